package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.SPIBase;

import java.util.HashMap;

/**
 * DevicecommSPI class represents all SPI channels of Device Comm
 */
public class DevicecommSPI extends SPIBase
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Supported modes in DevicecommSPI */
    public static enum eMode
    {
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
    }
    
    /** Map of supported features */
    private static final HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {{
    }};
    
    /**Total supported number of SPI */
    private final static int vTOTAL_SPI_NUM = 1;
//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Get supported features in DevicecommSPI
     * 
     * @return Map represents referenced feature tag
     */
    public final static HashMap<String, Object> GetSupportedFeatures()
    {
        // Returns the shared static map, which is empty, so a caller's put changes what every
        // instance reports.
        return vSupportedFeatures;
    }

    /**
     * Get total supported SPI controller
     *
     * @return Number of SPI controller
     */
    @Override
    public int getTotalSPINum()
    {
        // Fixed at one controller for every instance.
        return vTOTAL_SPI_NUM;
    }
    
    /**
     * Get supported features in DevicecommSPI
     * 
     * @return Map represents referenced feature tag
     */
    @Override
    public HashMap<String, Object> getSupportedFeatures()
    {
        // Delegates to the static getter, so both calls return the same map object.
        return GetSupportedFeatures();
    }
}
