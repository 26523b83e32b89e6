/*
 * Fixes this board link's board id, the only id the simulated MCU accepts on ShareBoardInfo.
 */
package fenviRa.devices.ISL73141TempSensor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardMCUComm;

public class ISL73141TempSensorMCUComm extends VA41620BoardMCUComm {
	public ISL73141TempSensorMCUComm() {
		super(VA41620_UART.eBOARD_id.ISL73141TSREFEV1Z_REV_B);
	}
}
