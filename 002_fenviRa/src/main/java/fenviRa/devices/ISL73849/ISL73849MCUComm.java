package fenviRa.devices.ISL73849;

import fenviRa.devices.ISL73849Demo.ISL73849DemoMCUComm;

/**
 * MCU communication of the ISL73849 board: the HID dongle links (real or simulated) and board
 * start of the ISL73849Demo board, which uses the same dongle.
 */
public class ISL73849MCUComm extends ISL73849DemoMCUComm {
}
