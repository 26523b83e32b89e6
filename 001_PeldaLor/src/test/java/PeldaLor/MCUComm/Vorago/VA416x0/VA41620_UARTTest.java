/*
 * Checks a UART on a port that does not exist: it starts disconnected, Connect fails with the port
 * name in Detail, commands, GPIO reads and byte reads all fail, and Disconnect still returns
 * SUCCESS.
 */
package PeldaLor.MCUComm.Vorago.VA416x0;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;

class VA41620_UARTTest {

    @Test
    void missingPortFailsCleanly() {
        VA41620_UART uart = new VA41620_UART(2, "/dev/ttyNoSuchPort42", 115200, true);

        assertFalse(uart.IsConnected());
        eStatus es = uart.Connect();
        assertEquals(eStatus.FAILURE, es);
        assertTrue(es.Detail.contains("ttyNoSuchPort42"));

        assertEquals(eStatus.FAILURE, uart.Command("ShareBoardInfo", 1, null, null));
        assertEquals(eStatus.FAILURE, uart.Read(Enums.eDeviceInterface.GPIO.toString(), 0, 0, 0, 0, 1, 1, new byte[1]));
        assertEquals(eStatus.FAILURE, uart.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE));
        assertEquals(eStatus.SUCCESS, uart.Disconnect());
    }
}
