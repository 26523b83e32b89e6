package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

import fenviRa.Util;
import fenviRa.devices.ISL73849Demo.ISL73849DemoBoard;

/**
 * ISL74420 board on the HID dongle. Bus access and closing are those of the ISL73849Demo board;
 * the start sets no pins or registers, as the Device Config feature does that.
 */
public class ISL74420Board extends ISL73849DemoBoard {

    public ISL74420Board(ISL74420Eval eval) {
        super(eval, new ISL74420MCUComm());
    }

    /**
     * Sets the dongle links for the chosen mode and starts the dongle; on SUCCESS the dongle LEDs
     * are set.
     */
    @Override
    public Enums.eStatus initBoard() {
        mcuBoard.setSimMode(myEval.getGUIParameters().getIsSimMode());
        Enums.eStatus rv = mcuBoard.InitBoard(mcuBoard);
        if (rv == Enums.eStatus.SUCCESS) {
            // An LED failure is only reported; the board still counts as initialised.
            try {
                HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) mcuBoard.getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 2, null, null);
            } catch (Exception e) {
                Util.errMsg("Exception in setting LEDs!\n");
            }
            isBoardInit = true;
        }
        return rv;
    }
}
