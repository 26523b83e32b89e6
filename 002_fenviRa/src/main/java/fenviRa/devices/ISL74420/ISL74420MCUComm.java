package fenviRa.devices.ISL74420;

import fenviRa.devices.ISL73849Demo.ISL73849DemoMCUComm;

/**
 * MCU communication of the ISL74420 board: the HID dongle links (real or simulated, the simulated
 * one answering I2C and GPIO from ISL74420EvalSim) and the dongle start of the ISL73849Demo
 * board, which uses the same dongle.
 */
public class ISL74420MCUComm extends ISL73849DemoMCUComm {
}
