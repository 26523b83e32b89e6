/*
 * Drives HIDDongle_USBHID in a temporary folder through version queries, ping, I2C reads and
 * writes, and GPIO port listing. With no server program in the folder, version queries succeed,
 * while I2C access fails unless the hiddongle.attached system property is "true". A folder holding
 * an executable HIDDongleServer script has that program started and queried over a line protocol.
 * The class is given folders in backslash form with a trailing backslash, and a further test
 * checks that construction starts no child process.
 */
package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/** HIDDongle_USBHID against the stand-in server of stubs/ (when the folder holds no server program) and a server program in the folder. */
class HIDDongle_USBHIDTest
{
    @Test
    void standInServerAnswersVersionsAndReportsNoDongle(@TempDir Path dir)
    {
        // The folder is passed with backslash separators and a trailing backslash.
        HIDDongle_USBHID hid = new HIDDongle_USBHID(dir.toString().replace(File.separatorChar, '\\') + "\\");
        try
        {
            ParameterMessage[] info = {new ParameterMessage("DLL", null, null)};
            // The answer is written both into the shared SUCCESS result and into info[0].Data.
            assertEquals(eStatus.SUCCESS, hid.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, info, null));
            assertEquals("HID DLL stand-in 1.0", eStatus.SUCCESS.GetResult());
            assertEquals("HID DLL stand-in 1.0", info[0].Data.getValue());
            assertEquals(eStatus.SUCCESS, hid.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, info, null));
            assertEquals("HID server stand-in 1.0", info[0].Data.getValue());
            assertEquals(eStatus.SUCCESS, hid.PingPong());

            // Without the hiddongle.attached property the I2C read fails with this Detail and the
            // connection stays down.
            eStatus es = hid.Read(Enums.eDeviceInterface.I2C.toString(), null, 0x40, 0x01, 0, 8, 1, new byte[1]);
            assertEquals(eStatus.FAILURE, es);
            assertEquals("No HID dongle attached.", es.Detail);
            assertFalse(hid.IsConnected());
        }
        finally
        {
            hid.Disconnect();
        }
    }

    @Test
    void anI2CBitFieldIsWrittenAndReadWithoutTheOtherBitsOfTheRegister(@TempDir Path dir)
    {
        // The property makes a dongle count as attached; finally clears it so other tests see
        // none.
        System.setProperty("hiddongle.attached", "true");
        HIDDongle_USBHID hid = new HIDDongle_USBHID(dir.toString().replace(File.separatorChar, '\\') + "\\");
        try
        {
            String i2c = Enums.eDeviceInterface.I2C.toString();
            assertEquals(eStatus.SUCCESS, hid.Write(i2c, null, 0x40, 0x01, 0, 8, 1, new byte[] {(byte)0xFF}));
            // Writing 0 into the 2-bit field at bit 4 clears bits 4 and 5 of the 0xFF written
            // before: 0xFF & ~0x30 = 0xCF.
            assertEquals(eStatus.SUCCESS, hid.Write(i2c, null, 0x40, 0x01, 4, 2, 1, new byte[] {0}));
            byte[] reg = new byte[1];
            assertEquals(eStatus.SUCCESS, hid.Read(i2c, null, 0x40, 0x01, 0, 8, 1, reg));
            assertEquals((byte)0xCF, reg[0]);
            // Reading 4 bits from bit 0 of 0xCF gives 0x0F.
            assertEquals(eStatus.SUCCESS, hid.Read(i2c, null, 0x40, 0x01, 0, 4, 1, reg));
            assertEquals(0x0F, reg[0]);
        }
        finally
        {
            hid.Disconnect();
            System.clearProperty("hiddongle.attached");
        }
    }

    @Test
    void gpioListsTheTwoPortsOfTheDongle()
    {
        assertEquals(Map.of("P1", 1, "P2", 2), new HIDDongle_GPIO().getPortsInfo());
    }

    @Test
    void constructorStartsNothing()
    {
        // Counting child processes before and after shows that neither constructor launched a
        // server, and no folder named "no" is created.
        long children = ProcessHandle.current().children().count();
        assertFalse(new HIDDongle_USBHID(null).IsConnected());
        assertFalse(new HIDDongle_USBHID("no\\such\\folder\\").IsConnected());
        assertEquals(children, ProcessHandle.current().children().count());
        assertFalse(new File("no").exists());
    }

    /**
     * Skipped on Windows, where the sh script and its executable bit do not apply.
     */
    @Test
    @DisabledOnOs(OS.WINDOWS)
    void serverProgramInTheFolderIsStarted(@TempDir Path dir) throws IOException
    {
        // The script answers PING with PONG and SERVER_INFO with "OK", a tab and "native 2.0"; any
        // other line gets ERR.
        Path app = Files.writeString(dir.resolve("HIDDongleServer"), "#!/bin/sh\n" +
            "while read l; do case \"$l\" in PING) echo PONG;; SERVER_INFO) printf 'OK\\tnative 2.0\\n';; *) echo ERR;; esac; done\n");
        assertTrue(app.toFile().setExecutable(true));
        HIDDongle_USBHID hid = new HIDDongle_USBHID(dir.toString().replace(File.separatorChar, '\\') + "\\");
        try
        {
            assertEquals(eStatus.SUCCESS, hid.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null));
            // The result holds only the text after the tab.
            assertEquals("native 2.0", eStatus.SUCCESS.GetResult());
        }
        finally
        {
            hid.Disconnect();
        }
    }
}
