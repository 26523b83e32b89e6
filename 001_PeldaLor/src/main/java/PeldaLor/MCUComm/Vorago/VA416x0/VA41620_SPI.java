/*
 * Reports one SPI bus and no supported features.
 */
package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.DeviceInterface.SPIBase;

import java.util.HashMap;

public class VA41620_SPI  extends SPIBase {

	private static final int vTOTAL_SPI_NUM = 1;

	@Override
	public int getTotalSPINum() {
		return vTOTAL_SPI_NUM;
	}

	@Override
	public HashMap<String, Object> getSupportedFeatures() {
		// Each call builds a new empty map.
		return new HashMap<>();

	}
	
}
