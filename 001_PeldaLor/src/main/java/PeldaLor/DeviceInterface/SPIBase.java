package PeldaLor.DeviceInterface;

import PeldaLor.Common.Enums;

import java.util.HashMap;

/**
 * SPIBase class implements interface of SPI communication for target device 
 * @note This class implements IMCUToDevice
 */
public abstract class SPIBase implements IMCUToDevice
{
    /**
     * Get interface name string tag
     * @return Interface name 
     */
    @Override
    public String getInterfaceName() 
    {
        // The tag comes from the shared interface enum, so renaming that constant changes the name
        // every SPI device reports.
        return Enums.eDeviceInterface.SPI.toString(); 
    }
    
    /**
     * Get total supported number of SPI
     * @return Number of SPI
     */
    public abstract int getTotalSPINum();
            
    /**
     * Get supported SPI feature
     * @return Map represents feature tag of each SPI config
     */
    @Override
    public abstract HashMap<String, Object> getSupportedFeatures();
    
}
