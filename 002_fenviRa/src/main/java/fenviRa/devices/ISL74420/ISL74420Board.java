package fenviRa.devices.ISL74420;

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
     * No pins or registers are set here, as the Device Config feature does that.
     */
    @Override
    protected void initDevice() {
    }
}
