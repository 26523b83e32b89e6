package fenviRa.devices.ISL74420;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import java.util.HashMap;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {
	/////////////////////////////////////////
	// Feature Constants
	/////////////////////////////////////////
	public static String ISL74420_DEV_CONFIG="Device Config";
	
	/////////////////////////////////////////
	// Feature Definitions
	/////////////////////////////////////////
	ISL74420Eval myEval;
	ISL74420PinCtrlIF myPinCtrl;
	IFFeatureControl.FeatureProperties ISL74420FeatureProperties=null;
	
	IFFeatureDef pinConfig=null;
	public FeaturePanelExt getPinConfigPanel() {
		if(pinConfig!=null)
			return (FeaturePanelExt)pinConfig.getMyPanel();
		return null;
	}
	
	public ISL74420FeatureCtrlIF(ISL74420Eval cEval) {
		myEval=cEval;
		// The cast throws ClassCastException if the eval returns another pin control type.
		myPinCtrl=(ISL74420PinCtrlIF) myEval.getPinControlIF();
		
		pinConfig=new PinConfig("Pin Config");
		pinConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
		// Entries are added in the anonymous subclass's initializer at construction. Test mode is
		// added only for the internal_eval licence, and the command list below repeats that check,
		// so the two must stay in step.
		Feature_Map = new HashMap<String, IFFeatureDef>() {
			{
			put(ISL74420_DEV_CONFIG, new DevConfig(ISL74420_DEV_CONFIG));
			put(GUICommonStrings.HIDDongle_HIDGetInfo,new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
			put(GUICommonStrings.HIDDongle_HIDI2CConfig,new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
			
			// Internal or Eng Feature
			if (myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval))
				put(GUICommonStrings.ISL74420_Feature_TestMode,new ISL74420TestMode(GUICommonStrings.ISL74420_Feature_TestMode));
			}
		};
		
		// Must run after Feature_Map is filled, because its initializer looks up the HID entries
		// there and would throw a NullPointerException if they were missing.
		ISL74420FeatureProperties= new IFFeatureControl.FeatureProperties() {
			{
				// Only Device Config is a feature. The HID entries are commands, with selection
				// turned off.
				setFeatureNames(new String[] {ISL74420_DEV_CONFIG});

				String[] commandNames = null;

				// Internal or Eng Feature
				if (myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval))
					commandNames = new String[] {GUICommonStrings.HIDDongle_HIDGetInfo,GUICommonStrings.HIDDongle_HIDI2CConfig,GUICommonStrings.ISL74420_Feature_TestMode};
				else
					commandNames = new String[] {GUICommonStrings.HIDDongle_HIDGetInfo,GUICommonStrings.HIDDongle_HIDI2CConfig};
				
				setCommandNames(commandNames);
				
				((IFFeatureDef)ISL74420FeatureCtrlIF.this.Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo)).setIsSelectSupported(false);
				((IFFeatureDef)ISL74420FeatureCtrlIF.this.Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig)).setIsSelectSupported(false);
			}
		};
	}

}
