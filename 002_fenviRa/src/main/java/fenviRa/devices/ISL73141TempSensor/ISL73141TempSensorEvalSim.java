package fenviRa.devices.ISL73141TempSensor;

import fenviRa.devices.DeviceEval;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEvalSim;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

/**
 * Simulated board: the DBMS sim's getSamples with frames of one sample, the sensor channel the
 * TEMP_SENSOR application streams.
 */
public class ISL73141TempSensorEvalSim extends ISL73141DBMSEvalSim {

	public ISL73141TempSensorEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		commandSim.groupSize = 1;
	}
}
