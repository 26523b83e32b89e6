/*
 * Registers the mux pins as outputs on GPIO port 0, pins 0 to 4, all defaulting Low, and keeps
 * their returned keys in Pin_Names for the feature code.
 */
package fenviRa.devices.ISL73141DBMS;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardPinCtrlIF;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef.Pin_State;

/**
 * Pins of the board's 16-channel mux, on interface GUICommonStrings.ISL73141DBMSSwitch.
 */
public class ISL73141DBMSPinCtrlIF extends VA41620BoardPinCtrlIF {

	/**
	 * Full pin keys, "<interface>:<pin>".
	 */
	public class Pin_Names {
		public String mux_en;
		public String mux_A0;
		public String mux_A1;
		public String mux_A2;
		public String mux_A3;
	}
	Pin_Names pin_names = new Pin_Names();
	public Pin_Names getPinNames() {
		return pin_names;
	}

	public ISL73141DBMSPinCtrlIF(ISL73141DBMSEval eval) {
		super(eval, GUICommonStrings.ISL73141DBMSSwitch);
		// addPin appends to the pin list, so this call order fixes each pin's index and display
		// order, with mux_en first.
		pin_names.mux_en = pinDevice.addPin("mux_en", Pin_State.Low, 0, 0,
				"MUX_EN pin\nDescription: enable of the 16-channel analog mux; driven Low at board init and before the address pins change.");
		// A0 to A3 hold the address LSB first, so address 5 (binary 0101) means A0 and A2 High, A1
		// and A3 Low.
		pin_names.mux_A0 = pinDevice.addPin("mux_A0", Pin_State.Low, 0, 1, "MUX_A0 pin\nDescription: mux address bit 0 (LSB).");
		pin_names.mux_A1 = pinDevice.addPin("mux_A1", Pin_State.Low, 0, 2, "MUX_A1 pin\nDescription: mux address bit 1.");
		pin_names.mux_A2 = pinDevice.addPin("mux_A2", Pin_State.Low, 0, 3, "MUX_A2 pin\nDescription: mux address bit 2.");
		pin_names.mux_A3 = pinDevice.addPin("mux_A3", Pin_State.Low, 0, 4, "MUX_A3 pin\nDescription: mux address bit 3 (MSB).");
	}
}
