/*
 * Fixes the VA41620 board link's board id, the only one the simulated ShareBoardInfo accepts.
 */
package fenviRa.devices.ISL73141DBMS;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardMCUComm;

public class ISL73141DBMSMCUComm extends VA41620BoardMCUComm {
	public ISL73141DBMSMCUComm() {
		super(VA41620_UART.eBOARD_id.ISL73141BMREFEV1Z_REV_A);
	}
}
