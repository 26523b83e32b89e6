package fenviRa.devices.ISL73141VoltageMonitor;

import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

/**
 * Simulated board: DeviceEvalSim's getSamples gives frames of the board's 10 mux slots, the
 * frame the Volt_Monitor feature reads.
 */
public class ISL73141VoltageMonitorEvalSim extends DeviceEvalSim {

	public ISL73141VoltageMonitorEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		commandSim.groupSize = 10;
	}
}
