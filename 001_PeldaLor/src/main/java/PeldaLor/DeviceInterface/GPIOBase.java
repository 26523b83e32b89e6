package PeldaLor.DeviceInterface;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.PortBase;

import java.util.ArrayList;

/**
 * GPIOBase class implements interface of GPIO communication for target device
 * @note This class implements IMCUToDevice
 */
public abstract class GPIOBase implements IMCUToDevice
{
    /** Ports of the GPIO */
    protected final ArrayList<PortBase> tPorts;

    /**
     * Constructor of GPIOBase class
     * @param ports List of ports
     */
    protected GPIOBase(ArrayList<PortBase> ports)
    {
        this.tPorts = (ports == null) ? new ArrayList<>() : ports;
    }

    /**
     * Get interface name string tag
     * @return Interface name
     */
    @Override
    public String getInterfaceName()
    {
        return Enums.eDeviceInterface.GPIO.toString();
    }

    /**
     * Get total supported GPIO ports
     * @return Number of ports
     */
    public abstract int getTotalPortNum();
}
