package fenviRa.devices.ISL73849;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.ISL73849Demo.ISL73849DemoBoard;
import fenviRa.devices.PinDef;

/**
 * ISL73849 board on the HID dongle. Bus access and closing are those of the ISL73849Demo board;
 * the start differs: it has only the EN and SAlert pins and no oscilloscope.
 */
public class ISL73849Board extends ISL73849DemoBoard {

    public ISL73849Board(ISL73849Eval eval) {
        super(eval, new ISL73849MCUComm());
    }

    /**
     * Sets the dongle links for the chosen mode and starts the dongle. On SUCCESS the chip is
     * enabled (EN High), OPERATION is set on (0x02) with VOUT_COMMAND 0x4B, and the dongle LEDs
     * are set.
     */
    @Override
    public Enums.eStatus initBoard() {
        mcuBoard.setSimMode(myEval.getGUIParameters().getIsSimMode());
        Enums.eStatus rv = mcuBoard.InitBoard(mcuBoard);
        if (rv == Enums.eStatus.SUCCESS) {
            ISL73849PinCtrlIF.Pin_Names pinNames = ((ISL73849PinCtrlIF) myEval.getPinControlIF()).getPinNames();
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849).getPinAccess().write_pin_state(pinNames.EN_pin, PinDef.Pin_State.High);

            myEval.getRegisterControlIF().getIFDevice(ISL73849GUICommonStrings.STR_PMBUS).getRegAccess().write_register_single(ISL73849GUICommonStrings.STR_OPERATION, 0x02L);
            myEval.getRegisterControlIF().getIFDevice(ISL73849GUICommonStrings.STR_PMBUS).getRegAccess().write_register_single(ISL73849GUICommonStrings.STR_VOUT_COMMAND, 0x4BL);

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
