package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.GPIOBase;
import PeldaLor.MCUComm.PortBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DevicecommGPIO class represents all GPIOs of Device Comm
 */
public class DevicecommGPIO extends GPIOBase
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Supported modes in DevicecommGPIO */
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
    
    /** Total number of available ports */
    private final static int vTOTAL_PORT_NUM = 7;

//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Constructor of DevicecommGPIO class
    */
    public DevicecommGPIO()
    {
        // Ports are built in a static helper because no instance members can be used before the
        // base constructor runs.
        super(vGetAllPorts());
    }
    
    /**
     * Get all ports of DevicecommPort
     * @return Array list of port object
     */
    private static ArrayList<PortBase> vGetAllPorts()
    {
        ArrayList<PortBase> ports = new ArrayList<>();
        
        // Each call builds new port and pin lists, so two GPIO objects never share port or pin
        // objects.
        for(int port = 0; port < vTOTAL_PORT_NUM; port++)
        {
            ArrayList<PortBase.PinBase> pins = new ArrayList<>();
            // Ports 0 to 5 have 16 pins and the last port, 6, has 8, giving 6 * 16 + 8 = 104 pins
            // in total.
            int total_pin_num = ( port < 6 ) ? 16 : 8;
            for(int pin = 0; pin < total_pin_num; pin++)
            {
                // Every pin starts unreserved with state -1, which is neither of the Low/High
                // values DevicecommPort lists.
                pins.add(new DevicecommPort.DevicecommPin(pin, -1, false));
            }
            
            ports.add(new DevicecommPort(port, pins, false));
        }
        
        return ports;
    }
    
    /**
     * Get supported feature in DevicecommGPIO
     * 
     * @return Map represents referenced feature tag
     */
    public final static HashMap<String, Object> GetSupportedFeatures()
    {
        // Returns the shared static map itself, so a caller's put or remove changes what every
        // instance reports.
        return vSupportedFeatures;
    }

    /**
     * Get total supported GPIO ports
     *
     * @return Number of total available ports
     */
    @Override
    public int getTotalPortNum()
    {
        return vTOTAL_PORT_NUM;
    }
    
    /**
     * Get supported features in DevicecommGPIO
     * 
     * @return Map represents referenced feature tag
     */
    @Override
    public HashMap<String, Object> getSupportedFeatures()
    {
        return vSupportedFeatures;
    }
}
