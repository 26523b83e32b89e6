package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.MCUComm.MCUCommBase;

/**
 * VA41620MCUComm holds the links of a VA41620 MCU. The maps start empty: the board's MCUComm
 * puts the UART link and the device links (real or simulated) in them.
 */
public class VA41620MCUComm extends MCUCommBase
{
    public VA41620MCUComm()
    {
        super();
    }
}
