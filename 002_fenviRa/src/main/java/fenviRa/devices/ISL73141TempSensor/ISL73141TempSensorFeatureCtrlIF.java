package fenviRa.devices.ISL73141TempSensor;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSFeatureCtrlIF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The board's features are those of ISL73141DBMSFeatureCtrlIF (SelectPort, SW Info, the Firmware
 * Update and its monitor) on the board's one sensor channel, plus Heater Select on heater_en.
 */
public class ISL73141TempSensorFeatureCtrlIF extends ISL73141DBMSFeatureCtrlIF {

    public static String STR_Temp_Monitor = "Temp_Monitor";
    public String STR_Temp_Sensor = "Temp Sensor";
    String STR_Heater = "Heater";

    ISL73141TempSensorEval tsEval;

    @Override
    protected ParameterMessage getADCNumberOfBits() {
        return tsEval.getGUIParameters().getADCNumberOfBits();
    }

    @Override
    protected String getSwitchName() {
        return GUICommonStrings.ISL73141TempSensorSwitch;
    }

    /**
     * The monitor of the shared VoltageMonitor on the sensor channel, the one code in each frame
     * of the TEMP_SENSOR application the Eval starts. Averaging follows the monitor settings
     * SampleAverageEn and SampleAverageWindow; SampleRawDataEn (a setting of the internal licence
     * only) shows the ADC codes instead of volts.
     */
    public class TempMonitor extends VoltageMonitor {

        boolean isSettingOn(String name) {
            Map<String, ParameterMessage> settings = tsEval.getGUIParameters().getMonitorGUIParameters()
                    .getAdditionalMonitorSettings(tsEval.getMonitorPanelName());
            ParameterMessage pm = (settings == null) ? null : settings.get(name);
            return pm != null && pm.Data != null && CommonDefs.eCheckBox.On.toString().equals(pm.Data.getValue());
        }

        protected class TempOutput extends VoltageOutput {

            @Override
            protected double codeToVolts(double code) {
                if (isSettingOn(CommonDefs.str_Sample_Raw_Data_En)) {
                    // The code itself, undoing the mV scaling that follows.
                    return unit.equals(Enums.eUnitVolt.mVolts.toString()) ? code / 1000.0 : code;
                }
                return super.codeToVolts(code);
            }

            @Override
            public Enums.eStatus startMonitor(Object in) {
                setIsAverageEnabled(isSettingOn(CommonDefs.str_Sample_Average_En));
                Object win = tsEval.getGUIParameters().getMonitorGUIParameters()
                        .getAdditionalMonitorSettings(tsEval.getMonitorPanelName())
                        .get(CommonDefs.str_Sample_Average_Window).Data.getValue();
                if (win instanceof Integer && (Integer) win > 0) {
                    setAveWinBuf((Integer) win);
                }
                return super.startMonitor(in);
            }

            public TempOutput(String name) {
                super(name);
            }
        }

        @SuppressWarnings("unchecked")
        public TempMonitor(String name) {
            super(name);
            sigCnt = 1;
            voltage_address_map = new HashMap<String, Integer>();
            voltage_address_map.put(STR_Temp_Sensor, 0);
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(STR_Temp_Sensor, new TempOutput(STR_Temp_Sensor));
                }
            };
            setOrderedParaList(new String[]{STR_Temp_Sensor});
            setGridDimension(1, 1);
            parameter_map.get(STR_Temp_Sensor).setGridPosition(0, 0);
        }
    }

    public ISL73141TempSensorFeatureCtrlIF(ISL73141TempSensorEval cEval) {
        super(cEval);
        tsEval = cEval;
        Map<String, IFFeatureDef> features = getFeatureMap();
        features.remove(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
        features.put(STR_Temp_Monitor, new TempMonitor(STR_Temp_Monitor));
        features.put(GUICommonStrings.ISL73141TempSensor_Heater_Select,
                new PinSwitch(GUICommonStrings.ISL73141TempSensor_Heater_Select, STR_Heater,
                        ((ISL73141TempSensorPinCtrlIF) cEval.getPinControlIF()).getPinNames().heater_en));
        features.put(GUICommonStrings.ISL73141TempSensor_SWInfo, new SWInfo(GUICommonStrings.ISL73141TempSensor_SWInfo));
        features.get(GUICommonStrings.ISL73141TempSensor_Heater_Select).setIsSelectSupported(false);
        features.get(GUICommonStrings.ISL73141TempSensor_SWInfo).setIsSelectSupported(false);

        getFeatureControlProperties().setFeatureNames(new String[]{STR_Temp_Monitor});
        // The Device menu keeps the inherited SelectPort, Firmware Update and (internal licence)
        // gain factor, with SW Info after SelectPort and Heater Select at the end.
        ArrayList<String> commands = new ArrayList<>(Arrays.asList(getFeatureControlProperties().getCommandNames()));
        commands.add(1, GUICommonStrings.ISL73141TempSensor_SWInfo);
        commands.add(GUICommonStrings.ISL73141TempSensor_Heater_Select);
        getFeatureControlProperties().setCommandNames(commands.toArray(new String[0]));
    }
}
