package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.MCUComm.PortBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
  * DevicecommPort class represents a GPIO port of Device Comm
  */
public class DevicecommPort extends PortBase
{
/*---------------------------------------------------------------------------
                             STRUCTURES
  ---------------------------------------------------------------------------*/
    /**
     * Pin class represents DevicecommPin custom
     */
    public static class DevicecommPin extends PortBase.PinBase
    {
        /**
         * Constructor of GPIO Pin class
         * 
         * @param num           Pin number
         * @param state         Pin state
         * @param is_reserved   Indicate whether the pin is reserved or not
         */
        protected DevicecommPin(int num, int state, boolean is_reserved)
        {
            // The constructor is protected, so only this package or subclasses can create pins, as
            // DevicecommGPIO does.
            super(num, state, is_reserved);
        }
    }
    
/*---------------------------------------------------------------------------
                             METHODS
  ---------------------------------------------------------------------------*/
    /**
     * Constructor of GPIO Port class
     * 
     * @param port_num      Port number
     * @param pins          List of Pin associated with port
     * @param is_reserved   Indicate whether the port can be used manually or not
     */
    protected DevicecommPort(int port_num, ArrayList<PortBase.PinBase> pins, boolean is_reserved)
    {
        super(port_num, pins, is_reserved);
    }
    
    /**
     * Get total number of pin in current port
     * 
     * @return Total number of associated pins
     */
    @Override
    public int getTotalPinNum()
    {
        // The count follows the list given at construction rather than a constant, so 16-pin and
        // 8-pin ports share this class.
        return this.tPins.size();
    }

    /**
     * Get supported states of each pin
     * @return Map of states
     */
    public HashMap<String, Integer> GetSupportedPinStates()
    {
        // A new map is built on each call, so a caller can change its copy without affecting
        // others. Low maps to 0 and High to 1.
        return new HashMap<String, Integer>()
        {{
            this.put("Low", 0);
            this.put("High", 1);
        }};
    }

    /**
     * Get supported configs of each pin
     * @return Map of configs
     */
    public HashMap<String, Integer> GetSupportedPinConfigs()
    {
        // Always returns a new, empty map, because no pin configs are defined for this port.
        return new HashMap<String, Integer>()
        {{
        }};
    }
}
