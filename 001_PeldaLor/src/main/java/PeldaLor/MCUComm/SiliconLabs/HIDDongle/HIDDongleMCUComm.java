package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;

/**
 * HIDDongleMCUComm holds the links of a board reached through the USB HID dongle. The maps start
 * empty: the board's MCUComm puts the USB_HID link (HIDDongle_USBHID) and the GPIO/I2C links
 * (HIDDongle_GPIO, HIDDongle_I2C), real or simulated, in them.
 */
public abstract class HIDDongleMCUComm extends MCUCommBase
{
    public HIDDongleMCUComm()
    {
        super();
    }

    /**
     * Initialize the board through the dongle
     * @param hid_dongle MCU comm holding the dongle links
     * @return Status of the InitBoard Operation
     */
    public abstract Enums.eStatus InitBoard(HIDDongleMCUComm hid_dongle);
}
