package fenviRa.devices.ISL73849;

import PeldaLor.Common.Enums;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849Demo.ISL73849DemoFeatureCtrlIF;
import fenviRa.devices.ISL74420.ISL74420FeatureCtrlIF;

import java.util.HashMap;

/**
 * Device commands of the ISL73849 board: HID Get Info and HID I2C Config of the dongle, the same
 * features as on the ISL74420 board. Its telemetry and the plot group selector over it are those
 * of the ISL73849Demo board, for the monitor.
 */
public class ISL73849FeatureCtrlIF extends IFFeatureControl {

    ISL73849Eval myEval = null;
    FeatureProperties ISL73849FeatureProperties = null;

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73849FeatureProperties;
    }

    /**
     * The telemetry registers itself with the monitor.
     */
    @Override
    public Object init(Object ob) {
        for (IFFeatureDef featureDef : Feature_Map.values())
            featureDef.init(ob);
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    public ISL73849FeatureCtrlIF(ISL73849Eval cEval) {
        myEval = cEval;
        Feature_Map = new HashMap<>();
        Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo,
                new ISL74420FeatureCtrlIF.HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo, myEval));
        Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig,
                new ISL74420FeatureCtrlIF.HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig, myEval));
        // Both are Device menu commands, not selectable features.
        for (IFFeatureDef featureDef : Feature_Map.values())
            featureDef.setIsSelectSupported(false);
        ISL73849DemoFeatureCtrlIF.Telemetry telemetry = new ISL73849DemoFeatureCtrlIF.Telemetry(GUICommonStrings.ISL73849_Telemetry, myEval);
        Feature_Map.put(GUICommonStrings.ISL73849_Telemetry, telemetry);
        Feature_Map.put(ISL73849DemoFeatureCtrlIF.strPGSel, telemetry.newPlotGroupSel(ISL73849DemoFeatureCtrlIF.strPGSel));

        ISL73849FeatureProperties = new FeatureProperties();
        ISL73849FeatureProperties.setCommandNames(new String[] {GUICommonStrings.HIDDongle_HIDGetInfo, GUICommonStrings.HIDDongle_HIDI2CConfig});
    }
}
