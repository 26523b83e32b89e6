/*
 * Registers six outputs on GPIO port 0, all defaulting Low: the mux enable and address pins on
 * pins 0 to 4, and the power kill on pin 5. Their keys go to Pin_Names, which the feature code
 * reads for the mux pins and Power_KillIn.
 */
package fenviRa.devices.ISL73141VoltageMonitor;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardPinCtrlIF;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef.Pin_State;

/**
 * Pins of the board's 16-channel mux and its power kill, on interface
 * GUICommonStrings.ISL73141VoltageMonitorSwitch.
 */
public class ISL73141VoltageMonitorPinCtrlIF extends VA41620BoardPinCtrlIF {

	/**
	 * Full pin keys, "<interface>:<pin>".
	 */
	public class Pin_Names {
		public String mux_en;
		public String mux_A0;
		public String mux_A1;
		public String mux_A2;
		public String mux_A3;
		public String power_KILL;
	}
	Pin_Names pin_names = new Pin_Names();
	public Pin_Names getPinNames() {
		return pin_names;
	}

	public ISL73141VoltageMonitorPinCtrlIF(ISL73141VoltageMonitorEval eval) {
		super(eval, GUICommonStrings.ISL73141VoltageMonitorSwitch);
		// The call order sets each pin's index in the pin list, so mux_en, A0 to A3 and power_KILL
		// get indices 0 to 5.
		pin_names.mux_en = pinDevice.addPin("mux_en", Pin_State.Low, 0, 0,
				"MUX_EN pin\nDescription: enable of the 16-channel analog mux; driven Low at board init and before the address pins change.");
		pin_names.mux_A0 = pinDevice.addPin("mux_A0", Pin_State.Low, 0, 1, "MUX_A0 pin\nDescription: mux address bit 0 (LSB).");
		pin_names.mux_A1 = pinDevice.addPin("mux_A1", Pin_State.Low, 0, 2, "MUX_A1 pin\nDescription: mux address bit 1.");
		pin_names.mux_A2 = pinDevice.addPin("mux_A2", Pin_State.Low, 0, 3, "MUX_A2 pin\nDescription: mux address bit 2.");
		pin_names.mux_A3 = pinDevice.addPin("mux_A3", Pin_State.Low, 0, 4, "MUX_A3 pin\nDescription: mux address bit 3 (MSB).");
		// power_KILL comes last, after the mux pins, and is not among the pins that getMuxPins
		// returns.
		pin_names.power_KILL = pinDevice.addPin("power_KILL", Pin_State.Low, 0, 5,
				"KILL pin\nDescription: HIGH = power rails killed.\n LOW = power on.");
	}
}
