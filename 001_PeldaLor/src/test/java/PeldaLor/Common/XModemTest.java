/*
 * Sends a file through XModem to a CRC-mode receiver written in the test and checks what arrives,
 * including one resent block and the padding of the last block. A second test checks that a
 * receiver that never answers makes sendFile throw within two seconds.
 */
package PeldaLor.Common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XModemTest {

    @TempDir
    Path dir;

    /** CRC-16/XMODEM, written here apart from the sender's */
    private static int crc(byte[] b) {
        int crc = 0;
        for (byte x : b)
            for (int i = 7; i >= 0; i--) {
                // Each message bit, high bit first, is XORed with the CRC's top bit, and the
                // polynomial 0x1021 is applied when they differ.
                boolean bit = ((x >> i) & 1) != 0, top = (crc & 0x8000) != 0;
                // The mask keeps the register at 16 bits after the left shift.
                crc = (crc << 1) & 0xFFFF;
                if (bit ^ top) crc ^= 0x1021;
            }
        return crc;
    }

    /** XModem-CRC receiver: NAKs the first try of block 2 once, returns the data received */
    private static byte[] receive(InputStream in, OutputStream out) throws IOException {
        DataInputStream din = new DataInputStream(in);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Sending 'C' asks the sender for CRC mode instead of checksum mode.
        out.write('C');
        out.flush();
        boolean naked = false;
        while (true) {
            int head = din.read();
            // 0x04 (EOT) ends the transfer; it is answered with ACK (0x06) and the collected
            // blocks are returned.
            if (head == 0x04) { out.write(0x06); out.flush(); return got.toByteArray(); }
            assertEquals(0x01, head);
            int num = din.read(), inv = din.read();
            byte[] block = new byte[128];
            din.readFully(block);
            // The CRC comes high byte first.
            int check = (din.read() << 8) | din.read();
            // A block number and its complement always add to 255, e.g. 2 and 253.
            assertEquals(0xFF, num + inv);
            assertEquals(crc(block), check);
            // The first copy of block 2 gets a NAK (0x15), so the sender must resend it; the
            // resent copy is stored and ACKed.
            if (num == 2 && !naked) { naked = true; out.write(0x15); out.flush(); continue; }
            got.write(block);
            out.write(0x06);
            out.flush();
        }
    }

    @Test
    void sendsFileToReceiver() throws Exception {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) data[i] = (byte)(i * 7);
        Path file = java.nio.file.Files.write(dir.resolve("fw.bin"), data);

        // The pipes cross: the sender writes toRx, which the receiver reads as rxIn, and the
        // receiver writes toTx, which the sender reads as txIn.
        PipedOutputStream toRx = new PipedOutputStream(), toTx = new PipedOutputStream();
        PipedInputStream rxIn = new PipedInputStream(toRx), txIn = new PipedInputStream(toTx);
        // The receiver runs on another thread because each side blocks on reads from its pipe.
        CompletableFuture<byte[]> rx = CompletableFuture.supplyAsync(() -> {
            try { return receive(rxIn, toTx); } catch (IOException e) { throw new RuntimeException(e); }
        });

        new XModem(txIn, toRx, 2000).sendFile(file.toString());

        byte[] got = rx.get(5, TimeUnit.SECONDS);
        // 300 bytes fill three 128-byte blocks, giving 384 bytes; the last 84 are 0x1A padding.
        assertEquals(384, got.length);
        assertArrayEquals(data, Arrays.copyOf(got, 300));
        for (int i = 300; i < 384; i++) assertEquals(0x1A, got[i]);
    }

    @Test
    void givesUpOnSilentReceiver() throws Exception {
        Path file = java.nio.file.Files.write(dir.resolve("fw.bin"), new byte[10]);
        // Nothing is ever written to the input pipe, so the sender never sees 'C'.
        XModem xmodem = new XModem(new PipedInputStream(new PipedOutputStream()), new ByteArrayOutputStream(), 100);
        long start = System.currentTimeMillis();
        assertThrows(IOException.class, () -> xmodem.sendFile(file.toString()));
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
