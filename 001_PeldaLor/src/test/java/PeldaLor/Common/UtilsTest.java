package PeldaLor.Common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void shiftBitsBothDirections() {
        // little-endian: 0x0ABC shifted up by 4 crosses into the next byte
        byte[] data = {(byte)0xBC, (byte)0x0A, 0x00};
        byte[] up = Utils.ShiftBits(data, 4);
        assertArrayEquals(new byte[] {(byte)0xC0, (byte)0xAB, 0x00}, up);
        assertArrayEquals(data, Utils.ShiftBits(up, -4));

        // bits shifted past either end are lost
        assertArrayEquals(new byte[] {0x01, 0x00}, Utils.ShiftBits(new byte[] {0x00, (byte)0x80}, -15));
        assertArrayEquals(new byte[] {0x00, 0x00}, Utils.ShiftBits(new byte[] {0x00, (byte)0x80}, 1));
        assertArrayEquals(new byte[] {0x01, 0x02}, Utils.ShiftBits(new byte[] {0x01, 0x02}, 0));
    }
}
