package fenviRa.devices.ISL73141VoltageMonitor;

import PeldaLor.Message.ParameterMessage;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSFeatureCtrlIF;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The board's features are those of ISL73141DBMSFeatureCtrlIF, which is written on this board's
 * keys: Volt_Monitor, SelectPort and the Firmware Update, plus Volt_Select (SelectVoltage) and SW
 * Info on this board's mux pins, and Power_KillIn on its kill pin.
 */
public class ISL73141VoltageMonitorFeatureCtrlIF extends ISL73141DBMSFeatureCtrlIF {

    ISL73141VoltageMonitorEval vmEval;

    String STR_Power_Kill = "Power Kill";

    @Override
    protected ParameterMessage getADCNumberOfBits() {
        return vmEval.getGUIParameters().getADCNumberOfBits();
    }

    @Override
    protected String getSwitchName() {
        return GUICommonStrings.ISL73141VoltageMonitorSwitch;
    }

    @Override
    protected String[] getMuxPins() {
        ISL73141VoltageMonitorPinCtrlIF.Pin_Names pn = ((ISL73141VoltageMonitorPinCtrlIF) vmEval.getPinControlIF()).getPinNames();
        return new String[]{pn.mux_en, pn.mux_A0, pn.mux_A1, pn.mux_A2, pn.mux_A3};
    }

    public ISL73141VoltageMonitorFeatureCtrlIF(ISL73141VoltageMonitorEval cEval) {
        super(cEval);
        vmEval = cEval;
        getFeatureMap().put(GUICommonStrings.ISL73141VoltMonitor_Volt_Select,
                new SelectVoltage(GUICommonStrings.ISL73141VoltMonitor_Volt_Select));
        getFeatureMap().put(GUICommonStrings.ISL73141VoltMonitor_Power_KillIn,
                new PinSwitch(GUICommonStrings.ISL73141VoltMonitor_Power_KillIn, STR_Power_Kill,
                        ((ISL73141VoltageMonitorPinCtrlIF) cEval.getPinControlIF()).getPinNames().power_KILL));
        getFeatureMap().put(GUICommonStrings.ISL73141VoltMonitor_SWInfo,
                new SWInfo(GUICommonStrings.ISL73141VoltMonitor_SWInfo));
        getFeatureMap().get(GUICommonStrings.ISL73141VoltMonitor_SWInfo).setIsSelectSupported(false);

        getFeatureControlProperties().setFeatureNames(new String[]{
            GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor,
            GUICommonStrings.ISL73141VoltMonitor_Volt_Select,
            GUICommonStrings.ISL73141VoltMonitor_Power_KillIn,
        });
        // The Device menu keeps the inherited SelectPort, Firmware Update and (internal licence)
        // gain factor, with SW Info after SelectPort.
        ArrayList<String> commands = new ArrayList<>(Arrays.asList(getFeatureControlProperties().getCommandNames()));
        commands.add(1, GUICommonStrings.ISL73141VoltMonitor_SWInfo);
        getFeatureControlProperties().setCommandNames(commands.toArray(new String[0]));
    }
}
