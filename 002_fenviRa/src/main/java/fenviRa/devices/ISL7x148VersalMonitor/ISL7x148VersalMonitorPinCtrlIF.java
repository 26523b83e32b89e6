/*
 * Declares three GPIO pins on the board-switch interface through the VA41620 board pin control. It
 * keeps the full pin keys that addPin returns, so callers can reach each pin through a field.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardPinCtrlIF;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef.Pin_State;

/**
 * Board switches on interface GUICommonStrings.ISL7x148VersalMonitorSwitch.
 */
public class ISL7x148VersalMonitorPinCtrlIF extends VA41620BoardPinCtrlIF {

	/**
	 * Full pin keys, "<interface>:<pin>".
	 */
	public class Pin_Names {
		public String power_KILL;
		public String SALERT;
		public String VCCINT_LOAD_ENB;
	}
	/**
	 * The constructor fills these keys; each one stays null until then.
	 */
	Pin_Names pin_names = new Pin_Names();
	public Pin_Names getPinNames() {
		return pin_names;
	}

	public ISL7x148VersalMonitorPinCtrlIF(ISL7x148VersalMonitorEval eval) {
		super(eval, GUICommonStrings.ISL7x148VersalMonitorSwitch);
		// power_KILL starts Low, which keeps the rails on. SALERT and VCCINT_LOAD_ENB start High,
		// which their descriptions give as the faults-cleared and load-off states.
		pin_names.power_KILL = pinDevice.addPin("power_KILL", Pin_State.Low, 0, 0,
				"KILL pin\nDescription: HIGH = power rails killed.\n LOW = power on (Recover).");
		pin_names.SALERT = pinDevice.addPin("SALERT", Pin_State.High, 0, 1,
				"SALERT pin\nDescription: PMBus alert of the ISL73849, active low.\n LOW = faults asserted.\n HIGH = faults cleared.");
		pin_names.VCCINT_LOAD_ENB = pinDevice.addPin("VCCINT_LOAD_ENB", Pin_State.High, 0, 2,
				"VCCINT_LOAD_ENB pin\nDescription: load enable of VCCINT, active low.\n LOW = load on.\n HIGH = load off.");
	}
}
