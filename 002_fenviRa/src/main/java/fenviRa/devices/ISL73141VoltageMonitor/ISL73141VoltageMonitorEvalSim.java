package fenviRa.devices.ISL73141VoltageMonitor;

import fenviRa.devices.DeviceEval;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEvalSim;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

/**
 * Simulated board: the DBMS sim's getSamples, with frames of the board's 10 mux slots that the
 * Volt_Monitor feature reads, and the slot the mux pins select in the TEMP_SENSOR capture of
 * Volt_Select.
 */
public class ISL73141VoltageMonitorEvalSim extends ISL73141DBMSEvalSim {

	public ISL73141VoltageMonitorEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		commandSim.groupSize = 10;
	}
}
