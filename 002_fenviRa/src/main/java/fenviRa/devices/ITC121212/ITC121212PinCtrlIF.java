package fenviRa.devices.ITC121212;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardPinCtrlIF;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef.Pin_State;

/**
 * Pins of the EEPROM under test on interface GUICommonStrings.IC_ITC121212, driven through the
 * GPIO of the board's UART link: A0/A1 pick one of the four parts, RESET gives a power-on reset.
 */
public class ITC121212PinCtrlIF extends VA41620BoardPinCtrlIF {

	/**
	 * Full pin keys, "<interface>:<pin>".
	 */
	public class Pin_Names {
		public String A0_pin;
		public String A1_pin;
		public String RESET_pin;
	}
	Pin_Names pin_names = new Pin_Names();
	public Pin_Names getPinNames() {
		return pin_names;
	}

	public ITC121212PinCtrlIF(ITC121212Eval eval) {
		super(eval, GUICommonStrings.IC_ITC121212);
		pin_names.A0_pin = pinDevice.addPin("A0", Pin_State.Low, 0, 0,
				"A0 pin\nDescription: bit 0 of the part select (Select Part).");
		pin_names.A1_pin = pinDevice.addPin("A1", Pin_State.Low, 0, 1,
				"A1 pin\nDescription: bit 1 of the part select (Select Part).");
		pin_names.RESET_pin = pinDevice.addPin("RESET", Pin_State.Low, 0, 2,
				"RESET pin\nDescription: HIGH = part held in reset.\n LOW = part running; a HIGH-LOW pulse is a power-on reset.");
	}
}
