package PeldaLor.DeviceInterface;

import PeldaLor.Common.Enums;

/**
 * I2CBase class implements interface of I2C communication for target device
 * @note This class implements IMCUToDevice
 */
public abstract class I2CBase implements IMCUToDevice
{
    /** 7-bit slave address of the I2C device; null when not given */
    protected final Byte tSlaveAddr7bit;

    protected I2CBase()
    {
        this(null);
    }

    /**
     * Constructor of I2CBase class
     * @param slave_addr_7bit Slave address of I2C device
     */
    protected I2CBase(Byte slave_addr_7bit)
    {
        this.tSlaveAddr7bit = slave_addr_7bit;
    }

    /**
     * Get interface name string tag
     * @return Interface name
     */
    @Override
    public String getInterfaceName()
    {
        return Enums.eDeviceInterface.I2C.toString();
    }

    /**
     * Get total supported number of I2C
     * @return Number of I2C
     */
    public abstract int getTotalI2CNum();
}
