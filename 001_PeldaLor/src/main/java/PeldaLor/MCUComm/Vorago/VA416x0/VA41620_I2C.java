/*
 * Describes one I2C controller's capabilities. eMode gives each mode a numeric code, with master
 * transfer modes in bits 0–1 and special device modes in bits 2–3. A static map keys four of those
 * codes by their enum names, and the overrides report one bus and that map.
 */
package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

public class VA41620_I2C extends I2CBase {
	public static class Config {}
	public static class State 	{}
	
	public static enum eMode
	{
		// modes for master
		I2C_SINGLE(0),
		I2C_MULTI_BURST(1),
		I2C_MULTI_RANDOM(2),
		I2C_MASK(3),
		
		// modes for accessing specials
		DEVICE_RH_EEPROM(1<<2),	
		DEVICE_ISL73849(2<<2),
		DEVICE_MASK(3<<2),	
		
		// Unknown
		UNKNOWN(255);	
		
		private final int vCODE;
	    private eMode(int code) {
	    	this.vCODE = code;
	    }
	    
	    public int GetCode() { return vCODE; }
	}
	
	public static class Mode {
		public static final String I2C_SINGLE =eMode.I2C_SINGLE.toString();
		public static final String I2C_MULTI_BURST =eMode.I2C_MULTI_BURST.toString();
		public static final String I2C_MULTI_RANDOM =eMode.I2C_MULTI_RANDOM.toString();		
		public static final String DEVICE_RH_EEPROM =eMode.DEVICE_RH_EEPROM.toString();		
	}
	
	// I2C features
	private static final HashMap<String, Object> vSupportedFeatures = new HashMap<>() {{
		// Keys are the enum constant names and values are boxed Integer codes; ISL73849, both
		// masks and UNKNOWN are left out.
		put(Mode.I2C_SINGLE, eMode.I2C_SINGLE.GetCode());
		put(Mode.I2C_MULTI_BURST, eMode.I2C_MULTI_BURST.GetCode());
		put(Mode.I2C_MULTI_RANDOM, eMode.I2C_MULTI_RANDOM.GetCode());
		put(Mode.DEVICE_RH_EEPROM, eMode.DEVICE_RH_EEPROM.GetCode());
	}};
	
	private static final int vTOTAL_I2C_NUM = 1;
	
	public VA41620_I2C (Byte slave_addr_7bit) {
		super(slave_addr_7bit);
	}	
	public VA41620_I2C () {}
	
	
	/**
	 * Returns the shared static map itself, not a copy.
	 */
	public static final HashMap<String, Object> GetSupportedFeatures () {
		return vSupportedFeatures;
	}
	
	@Override
	public int getTotalI2CNum() {	
		return vTOTAL_I2C_NUM;
	}

	@Override
	public HashMap<String,Object> getSupportedFeatures() {
		return GetSupportedFeatures();
	}

	
}
