package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.DeviceInterface.GPIOBase;
import PeldaLor.MCUComm.PortBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HIDDongle_GPIO class represents the GPIO ports of the USB HID dongle (P1 and P2, 8 pins each).
 * The pins are read and written through HIDDongle_USBHID with the port number as device address.
 */
public class HIDDongle_GPIO extends GPIOBase
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Map of supported features: pin states, and the GPIO_WEAK_PUDIS value enabling the weak pull-ups */
    private static final HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {{
        this.put("Low", 0);
        this.put("High", 1);
        this.put("WeakPullupEnabled", 0);
    }};

    /** Total number of available ports */
    private final static int vTOTAL_PORT_NUM = 2;

    /** Pins of each port */
    private final static int vTOTAL_PIN_NUM = 8;

//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Constructor of HIDDongle_GPIO class
     */
    public HIDDongle_GPIO()
    {
        super(vGetAllPorts());
    }

    /**
     * Get all ports of the dongle, numbered from 1
     * @return Array list of port object
     */
    private static ArrayList<PortBase> vGetAllPorts()
    {
        ArrayList<PortBase> ports = new ArrayList<>();
        for(int port = 1; port <= vTOTAL_PORT_NUM; port++)
        {
            ArrayList<PortBase.PinBase> pins = new ArrayList<>();
            for(int pin = 0; pin < vTOTAL_PIN_NUM; pin++)
                pins.add(new PortBase.PinBase(pin, -1, false){});

            ports.add(new PortBase(port, pins, false)
            {
                @Override
                public int getTotalPinNum()
                {
                    return this.tPins.size();
                }
            });
        }
        return ports;
    }

    /**
     * Get supported feature in HIDDongle_GPIO
     *
     * @return Map represents referenced feature tag
     */
    public final static HashMap<String, Object> GetSupportedFeatures()
    {
        return vSupportedFeatures;
    }

    @Override
    public int getTotalPortNum()
    {
        return vTOTAL_PORT_NUM;
    }

    /**
     * Get ports of the dongle
     * @return Map of port name (P1, P2) to its number
     */
    @Override
    public HashMap<String, Integer> getPortsInfo()
    {
        HashMap<String, Integer> ports = new HashMap<>();
        for(int port = 1; port <= vTOTAL_PORT_NUM; port++)
            ports.put("P" + port, port);
        return ports;
    }

    @Override
    public HashMap<String, Object> getSupportedFeatures()
    {
        return GetSupportedFeatures();
    }
}
