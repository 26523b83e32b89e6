package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

/**
 * DevicecommI2C class represents all I2C channels of Device Comm
 */
public class DevicecommI2C extends I2CBase
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Supported modes in DevicecommI2C*/
    public static enum eMode
    {
        /**Reads/writes single byte I2C protocol*/
        I2C_SINGLE(0x00),
        /**Reads burst of data I2C protocol*/
        I2C_MULTI_BURST(0x01),
        /**Reads/writes multiple bytes to random addresses at one transaction I2C protocol*/
        I2C_MULTI_RANDOM(0x02),
        /**I2C protocols mask*/
        I2C_MASK(0x03),
        /**Touch RH EEPROM protocol*/
        DUT_I2C_PROTOCOL_MASK(0x7C),
        /** DUT1 module off modes*/
        MODULE_OFF(0x0),
        /** DUT1 module on modes*/
        MODULE_ON(0x80),
        /**DUT1 modules mask modes*/
        MODULE_MASK(0x80),
        /** Unknown mode */
        UNKNOWN(0xFF);
        
        /** Reference code */
        private final int vCODE;
        
        /**
         * Constructor for enum
         * @param code Reference code tag
         */
        private eMode(int code)
        {
            // Codes are not unique: MODULE_OFF has the same code as I2C_SINGLE, and MODULE_ON the
            // same as MODULE_MASK, so a code alone cannot identify one constant.
            this.vCODE = code;
        }
        
        /**
         * Get reference code
         * @return Reference code
         */
        public int GetCode()
        {
            return this.vCODE;
        }
    }
    
    /** Supported configs by string tag */
    public static class Config
    {
    }
    
    /** Supported states by string tag */
    public static class State
    {
    }
    
    /** Supported modes by string tag */
    public static class Mode
    {
        /**Reads/writes single byte I2C protocol*/
        public static final String I2C_SINGLE = eMode.I2C_SINGLE.toString();
        /**Reads burst of data I2C protocol*/
        public static final String I2C_MULTI_BURST = eMode.I2C_MULTI_BURST.toString();
        /**Reads/writes multiple bytes to random addresses at one transaction I2C protocol*/
        public static final String I2C_MULTI_RANDOM = eMode.I2C_MULTI_RANDOM.toString();
        /**Touch RH EEPROM protocol*/
        public static final String DEVICE_RH_EEPROM = eMode.DUT_I2C_PROTOCOL_MASK.toString();
    }
    
    /** Map of supported features */
    private static final HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {{
        // eMode does not override toString, so the keys are the constant names, for example
        // "I2C_SINGLE". The values are the Integer codes 0, 1, 2 and 0x7C.
        this.put(Mode.I2C_SINGLE, eMode.I2C_SINGLE.GetCode());
        this.put(Mode.I2C_MULTI_BURST, eMode.I2C_MULTI_BURST.GetCode());
        this.put(Mode.I2C_MULTI_RANDOM, eMode.I2C_MULTI_RANDOM.GetCode());
        // The key is the string "DUT_I2C_PROTOCOL_MASK", not "DEVICE_RH_EEPROM", because the Mode
        // field takes its value from that enum constant's name.
        this.put(Mode.DEVICE_RH_EEPROM, eMode.DUT_I2C_PROTOCOL_MASK.GetCode());
    }};
    
    /**Total supported number of I2C */
    private final static int vTOTAL_I2C_NUM = 1;

//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Constructor of DevicecommI2C class
     * 
     * @param slave_addr_7bit Slave address of I2C device
     */
    public DevicecommI2C(Byte slave_addr_7bit)
    {
        // Unboxing a null Byte throws NullPointerException before the base constructor is reached.
        super(slave_addr_7bit.byteValue());
    }
    
    /**
     * Constructor of DevicecommI2C class
     */
    public DevicecommI2C()
    {
        super();
    }
    
    /**
     * Get supported features in DevicecommI2C
     * 
     * @return Map represents referenced feature tag
     */
    public final static HashMap<String, Object> GetSupportedFeatures()
    {
        return vSupportedFeatures;
    }

    /**
     * Get total supported I2C controller
     *
     * @return Number of I2C controller
     */
    @Override
    public int getTotalI2CNum()
    {
        return vTOTAL_I2C_NUM;
    }
    
    /**
     * Get supported features in DevicecommI2C
     * 
     * @return Map represents referenced feature tag
     */
    @Override
    public HashMap<String, Object> getSupportedFeatures()
    {
        // Delegates to the static getter, so instance and static callers share one map and see
        // each other's changes.
        return GetSupportedFeatures();
    }
}
