package PeldaLor.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * XModem sender: sends a file in 128-byte blocks to a receiver. The receiver picks the check:
 * 'C' asks for CRC-16, NAK for the 8-bit checksum.
 */
public class XModem
{
    private static final int SOH = 0x01;
    private static final int EOT = 0x04;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int CAN = 0x18;
    private static final int CRC_START = 'C';
    /** Pads the last block */
    private static final byte SUB = 0x1A;
    private static final int BLOCK_SIZE = 128;
    /** Tries per block, and for the end of transfer */
    private static final int MAX_RETRIES = 10;
    /** Default wait for each answer of the receiver */
    private static final long DEFAULT_TIMEOUT_MS = 10000;

    private final InputStream vIn;
    private final OutputStream vOut;
    private final long vTimeoutMs;

    /**
     * Constructor of XModem class
     * @param in    Stream from the receiver
     * @param out   Stream to the receiver
     */
    public XModem(InputStream in, OutputStream out)
    {
        this(in, out, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Constructor of XModem class
     * @param in            Stream from the receiver
     * @param out           Stream to the receiver
     * @param timeout_ms    Wait for each answer of the receiver
     */
    public XModem(InputStream in, OutputStream out, long timeout_ms)
    {
        this.vIn = in;
        this.vOut = out;
        this.vTimeoutMs = timeout_ms;
    }

    /**
     * Send a file
     * @param file_path Path of the file
     * @throws IOException when the file can't be read, the receiver cancels, stays silent or
     * refuses a block MAX_RETRIES times
     */
    public void sendFile(String file_path) throws IOException
    {
        byte[] data = java.nio.file.Files.readAllBytes(Paths.get(file_path));

        // the receiver starts the transfer and chooses the check
        boolean use_crc;
        long start_deadline = System.currentTimeMillis() + vTimeoutMs;
        while(true)
        {
            int c = vReadByte();
            if(c == CRC_START || c == NAK)
            {
                use_crc = (c == CRC_START);
                break;
            }
            if(c == CAN)
                throw new IOException("XModem: transfer canceled by the receiver");
            if((c < 0) || (System.currentTimeMillis() >= start_deadline))
                throw new IOException("XModem: no answer from the receiver");
        }

        int block_num = 1;
        for(int pos = 0; pos < data.length; pos += BLOCK_SIZE, block_num++)
        {
            byte[] block = new byte[BLOCK_SIZE];
            int len = Math.min(BLOCK_SIZE, data.length - pos);
            System.arraycopy(data, pos, block, 0, len);
            for(int i = len; i < BLOCK_SIZE; i++)
                block[i] = SUB;

            byte[] frame = vMakeFrame(block_num, block, use_crc);
            vSendUntilAck(frame, "block " + block_num);
        }

        vSendUntilAck(new byte[] {EOT}, "end of transfer");
    }

    /**
     * Build a frame: SOH, block number, its complement, data, checksum or CRC-16 (high byte first)
     */
    private static byte[] vMakeFrame(int block_num, byte[] block, boolean use_crc)
    {
        byte[] frame = new byte[3 + BLOCK_SIZE + (use_crc ? 2 : 1)];
        frame[0] = SOH;
        frame[1] = (byte)block_num;
        frame[2] = (byte)(~block_num);
        System.arraycopy(block, 0, frame, 3, BLOCK_SIZE);
        if(use_crc)
        {
            int crc = CRC16(block);
            frame[3 + BLOCK_SIZE] = (byte)(crc >> 8);
            frame[4 + BLOCK_SIZE] = (byte)crc;
        }
        else
        {
            int sum = 0;
            for(byte b : block)
                sum += b & 0xFF;
            frame[3 + BLOCK_SIZE] = (byte)sum;
        }
        return frame;
    }

    /**
     * CRC-16/XMODEM: polynomial 0x1021, initial value 0
     * @param data Bytes to check
     * @return CRC in the low 16 bits
     */
    private static int CRC16(byte[] data)
    {
        int crc = 0;
        for(byte b : data)
        {
            crc ^= (b & 0xFF) << 8;
            for(int i = 0; i < 8; i++)
                crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
        }
        return crc & 0xFFFF;
    }

    /**
     * Send a frame until the receiver answers ACK; NAK or silence sends it again
     */
    private void vSendUntilAck(byte[] frame, String what) throws IOException
    {
        for(int tries = 0; tries < MAX_RETRIES; tries++)
        {
            vOut.write(frame);
            vOut.flush();

            int c = vReadByte();
            if(c == ACK)
                return;
            if(c == CAN)
                throw new IOException("XModem: transfer canceled by the receiver at " + what);
        }
        throw new IOException("XModem: no ACK for " + what + " after " + MAX_RETRIES + " tries");
    }

    /**
     * Read a byte, waiting at most the timeout
     * @return The byte, or -1 when none came in time
     */
    private int vReadByte() throws IOException
    {
        long deadline = System.currentTimeMillis() + vTimeoutMs;
        while(vIn.available() <= 0)
        {
            if(System.currentTimeMillis() >= deadline)
                return -1;
            Utils.Wait(1);
        }
        return vIn.read();
    }
}
