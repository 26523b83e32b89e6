package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

/**
 * HIDDongle_I2C class represents the I2C master of the USB HID dongle. The transfers go through
 * HIDDongle_USBHID.
 */
public class HIDDongle_I2C extends I2CBase
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Map of supported features: the I2C_READ_START_TYPE value for a repeated start */
    private static final HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {{
        this.put("I2C.RepeatedStart", 1);
    }};

    /** Total supported number of I2C */
    private final static int vTOTAL_I2C_NUM = 1;

//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Constructor of HIDDongle_I2C class
     */
    public HIDDongle_I2C()
    {
        super();
    }

    /**
     * Get supported features in HIDDongle_I2C
     *
     * @return Map represents referenced feature tag
     */
    public final static HashMap<String, Object> GetSupportedFeatures()
    {
        return vSupportedFeatures;
    }

    @Override
    public int getTotalI2CNum()
    {
        return vTOTAL_I2C_NUM;
    }

    @Override
    public HashMap<String, Object> getSupportedFeatures()
    {
        return GetSupportedFeatures();
    }
}
