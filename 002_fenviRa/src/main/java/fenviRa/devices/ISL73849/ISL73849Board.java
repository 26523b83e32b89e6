package fenviRa.devices.ISL73849;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.ISL73849Demo.ISL73849DemoBoard;
import fenviRa.devices.PinDef;

/**
 * ISL73849 board on the HID dongle. Bus access and closing are those of the ISL73849Demo board;
 * the device start differs: it has only the EN and SAlert pins and no oscilloscope.
 */
public class ISL73849Board extends ISL73849DemoBoard {

    public ISL73849Board(ISL73849Eval eval) {
        super(eval, new ISL73849MCUComm());
    }

    /**
     * The chip is enabled (EN High), and OPERATION is set on (0x02) with VOUT_COMMAND 0x4B.
     */
    @Override
    protected void initDevice() {
        ISL73849PinCtrlIF.Pin_Names pinNames = ((ISL73849PinCtrlIF) myEval.getPinControlIF()).getPinNames();
        myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849).getPinAccess().write_pin_state(pinNames.EN_pin, PinDef.Pin_State.High);

        myEval.getRegisterControlIF().getIFDevice(ISL73849GUICommonStrings.STR_PMBUS).getRegAccess().write_register_single(ISL73849GUICommonStrings.STR_OPERATION, 0x02L);
        myEval.getRegisterControlIF().getIFDevice(ISL73849GUICommonStrings.STR_PMBUS).getRegAccess().write_register_single(ISL73849GUICommonStrings.STR_VOUT_COMMAND, 0x4BL);
    }
}
