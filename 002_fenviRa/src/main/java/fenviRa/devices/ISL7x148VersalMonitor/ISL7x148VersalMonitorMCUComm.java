/*
 * Binds the VA41620 board MCU link to the ISL7X148VMREFEV1Z_REV_A board id when it is constructed.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.SoftSim.MCUCommSim.VA41620BoardMCUComm;

public class ISL7x148VersalMonitorMCUComm extends VA41620BoardMCUComm {
	public ISL7x148VersalMonitorMCUComm() {
		super(VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A);
	}
}
