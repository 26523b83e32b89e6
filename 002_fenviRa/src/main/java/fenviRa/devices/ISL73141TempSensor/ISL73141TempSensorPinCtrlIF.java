/*
 * Registers a single output pin, heater_en, on GPIO port 0 pin 0, defaulting Low, and stores its
 * key for the Heater Select feature.
 */
package fenviRa.devices.ISL73141TempSensor;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardPinCtrlIF;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef.Pin_State;

/**
 * The heater switch of the board, on interface GUICommonStrings.ISL73141TempSensorSwitch.
 */
public class ISL73141TempSensorPinCtrlIF extends VA41620BoardPinCtrlIF {

	/**
	 * Full pin keys, "<interface>:<pin>".
	 */
	public class Pin_Names {
		public String heater_en;
	}
	Pin_Names pin_names = new Pin_Names();
	public Pin_Names getPinNames() {
		return pin_names;
	}

	public ISL73141TempSensorPinCtrlIF(ISL73141TempSensorEval eval) {
		super(eval, GUICommonStrings.ISL73141TempSensorSwitch);
		// The stored key is the interface name, a colon and heater_en; PinSwitch receives it to
		// drive the pin.
		pin_names.heater_en = pinDevice.addPin("heater_en", Pin_State.Low, 0, 0,
				"HEATER_EN pin\nDescription: HIGH = heater on.\n LOW = heater off (driven Low at board init).");
	}
}
