package fenviRa.devices.ISL73141TempSensor;

import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

/**
 * Simulated board: DeviceEvalSim's getSamples gives frames of one sample, the sensor channel
 * the TEMP_SENSOR application streams.
 */
public class ISL73141TempSensorEvalSim extends DeviceEvalSim {

	public ISL73141TempSensorEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		commandSim.groupSize = 1;
	}
}
