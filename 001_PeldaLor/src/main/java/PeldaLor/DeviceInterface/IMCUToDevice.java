package PeldaLor.DeviceInterface;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import java.util.HashMap;

/**
 * IMCUToDevice is a link between the MCU and the target device (GPIO, I2C, SPI)
 */
public interface IMCUToDevice
{
    /**
     * Get interface name string tag
     * @return Interface name (Enums.eDeviceInterface)
     */
    String getInterfaceName();

    /**
     * Get supported features
     * @return Map represents feature tag
     */
    HashMap<String, Object> getSupportedFeatures();

    /**
     * Get ports of the interface
     * @return Map of port name to its number; empty when it has none
     */
    default HashMap<String, Integer> getPortsInfo()
    {
        return new HashMap<>();
    }

    /**
     * Get supported modes
     * @return Map of mode name to its code; empty when it has none
     */
    default HashMap<String, Object> getModes()
    {
        return new HashMap<>();
    }

    /** Nothing to set by default */
    default Enums.eStatus SetConfig(ParameterMessage[] param_msg)
    {
        return Enums.eStatus.SUCCESS;
    }

    /** Nothing to get by default */
    default Enums.eStatus GetConfig(ParameterMessage[] param_msg)
    {
        return Enums.eStatus.SUCCESS;
    }
}
