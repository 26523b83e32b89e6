/*
 * Fixes the board id this link sends; the simulated MCU rejects other ids on ShareBoardInfo.
 */
package fenviRa.devices.ISL73141VoltageMonitor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardMCUComm;

public class ISL73141VoltageMonitorMCUComm extends VA41620BoardMCUComm {
	public ISL73141VoltageMonitorMCUComm() {
		super(VA41620_UART.eBOARD_id.ISL73141VMREFEV1Z_REV_B);
	}
}
