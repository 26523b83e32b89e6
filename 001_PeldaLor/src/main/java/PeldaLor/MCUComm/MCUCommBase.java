package PeldaLor.MCUComm;

import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.PCInterface.IMCUToPC;

import java.util.HashMap;
import java.util.Map;

/**
 * MCUCommBase holds the links of an MCU: PC side (keyed by Enums.ePCInterface name) and device
 * side (keyed by Enums.eDeviceInterface name). Both maps are mutable, so a board can put real or
 * simulated links in them.
 */
public abstract class MCUCommBase
{
    private final Map<String, IMCUToPC> vPCComms = new HashMap<>();
    private final Map<String, IMCUToDevice> vDeviceComms = new HashMap<>();

    public Map<String, IMCUToPC> getPCComms()
    {
        return vPCComms;
    }

    public Map<String, IMCUToDevice> getDeviceComms()
    {
        return vDeviceComms;
    }
}
