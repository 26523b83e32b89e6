package PeldaLor.Common;

import testautomation.common.Util;

import java.util.ArrayList;

/**
 * Small helpers of the library
 */
public class Utils
{
    /**
     * Make the current thread sleep
     * @param ms Milliseconds to sleep
     */
    public static void Wait(long ms)
    {
        Util.Wait(ms);
    }

    /**
     * Shift the bits of a little-endian byte array (byte 0 holds the lowest bits). Bits shifted
     * out are lost and the freed bits are 0; the length stays the same.
     * @param data  Bytes to shift (not changed)
     * @param shift Bits to shift: positive toward the higher bits, negative toward the lower
     * @return Shifted bytes
     */
    public static byte[] ShiftBits(byte[] data, int shift)
    {
        byte[] shifted = new byte[data.length];
        int total_bits = data.length * Byte.SIZE;

        for(int bit = 0; bit < total_bits; bit++)
        {
            int src = bit - shift;
            if((src >= 0) && (src < total_bits) && (((data[src / Byte.SIZE] >> (src % Byte.SIZE)) & 1) != 0))
                shifted[bit / Byte.SIZE] |= (byte)(1 << (bit % Byte.SIZE));
        }
        return shifted;
    }

    /**
     * Reverse the order of an array
     * @param array Array to reverse (not changed)
     * @return New array in reverse order
     */
    public static <T> T[] ReverseOrder(T[] array)
    {
        T[] reversed = array.clone();
        for(int i = 0; i < array.length; i++)
            reversed[i] = array[array.length - 1 - i];
        return reversed;
    }

    /** Conversions between byte containers */
    public static class Convert
    {
        public static byte[] ByteListToArray(ArrayList<Byte> list)
        {
            byte[] array = new byte[list.size()];
            for(int i = 0; i < array.length; i++)
                array[i] = list.get(i);
            return array;
        }

        public static byte[] BytesTobytes(Byte[] bytes)
        {
            byte[] array = new byte[bytes.length];
            for(int i = 0; i < array.length; i++)
                array[i] = bytes[i];
            return array;
        }
    }
}
