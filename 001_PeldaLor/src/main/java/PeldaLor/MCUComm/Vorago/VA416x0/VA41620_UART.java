package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Common.Strings;
import PeldaLor.Common.Utils;
import PeldaLor.Common.XModem;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every frame starts with an 8-byte header. The top two bits of byte 0 pick the kind (0x40 read,
 * 0x00 write, 0x80 command), and the low 6 bits hold the interface ordinal or command ID. For
 * example, a read on an interface with ordinal 2 gives 0x42.
 */
public class VA41620_UART extends UARTBase
{
    private static final int vTotalUartCh = 3;
    private final Integer vCurrentUartCh;

    // Supported App IDs
    public static final int APP_ID_TEMP_SENSOR = 0x0;
    public static final int APP_ID_VOLTAGE_MONITOR = 0x1;
    public static final int APP_ID_BATTERY_MONITOR = 0x2;
    public static final int APP_ID_VERSAL_MONITOR = 0x3;

    public enum eAPP_id
    {
        TEMP_SENSOR,
        VOLTAGE_MONITOR,
        BATTERY_MONITOR,
        VERSAL_MONITOR;
    }

    /**
     * Kept in the same order as the APP_ID constants. It is offered as the allowed ApplicationID
     * values.
     */
    Integer[] Array_APP_ID = {
        APP_ID_TEMP_SENSOR,
        APP_ID_VOLTAGE_MONITOR,
        APP_ID_BATTERY_MONITOR,
        APP_ID_VERSAL_MONITOR
    };

    /**
     * The ordinals of these constants are the BoardID values offered to callers, so reordering or
     * inserting entries changes the numbers sent.
     */
    public enum eBOARD_id
    {
        ISL73141TSREFEV1Z_REV_B,
        ISL73141BMREFEV1Z_REV_A,
        ISL73141VMREFEV1Z_REV_B,
        ISL7X148VMREFEV1Z_REV_A;
    }

    public VA41620_UART()
    {
        super(null, 115200, eParity.NONE, 8, eStopBits.ONE, false);
        // Without a channel argument the stored channel stays null, and getCurrentUartCh() returns
        // null.
        vCurrentUartCh = null;
    }

    public VA41620_UART(int uart_ch)
    {
        super(null, 115200, eParity.NONE, 8, eStopBits.ONE, false);
        // Out-of-range channels are clamped instead of rejected: -1 becomes 0, and 3 or 5 become
        // 2, so the stored channel is always 0..2.
        vCurrentUartCh = (uart_ch < 0) ? 0 : (vTotalUartCh <= uart_ch) ? 2 : uart_ch;
    }

    public VA41620_UART(int uart_ch, String com_port, int baud_rate, boolean try_connect)
    {
        super(com_port, baud_rate, eParity.NONE, 8, eStopBits.ONE, try_connect);
        vCurrentUartCh = (uart_ch < 0) ? 0 : (vTotalUartCh <= uart_ch) ? 2 : uart_ch;
    }

    public VA41620_UART(int uart_ch, String com_port, int baud_rate, eParity parity, int data_bits, eStopBits stop_bits, boolean try_connect)
    {
        super(com_port, baud_rate, parity, data_bits, stop_bits, try_connect);
        vCurrentUartCh = (uart_ch < 0) ? 0 : (vTotalUartCh <= uart_ch) ? 2 : uart_ch;
    }

    @Override
    public int getTotalUartCh()
    {
        return vTotalUartCh;
    }

    @Override
    public Integer getCurrentUartCh()
    {
        return vCurrentUartCh;
    }

    @Override
    public HashMap<String, Object> getOptions()
    {
        return new HashMap<String, Object>();
    }

    @Override
    public ParameterMessage[] GetSupportedConfigs()
    {
        // Only 115200 is advertised as a baud rate. The other constructors still accept any rate.
        return new ParameterMessage[] {
            new ParameterMessage("COM Port", new ValueMessage(null, null), null),
            new ParameterMessage("BaudRate", new ValueMessage(null, new Integer[]{115200}), null)
        };
    }

    @Override
    public ArrayList<String> GetSupportedCommands()
    {
        return new ArrayList<String>(Arrays.asList( "StartCapture",
                                                    "StopCapture",
                                                    "GetSamples",
                                                    "GetFWVersion",
                                                    "UpdateFirmware",
                                                    "ShareBoardInfo"));
    }

    /**
     * ApplicationID choices come from Array_APP_ID and BoardID choices are the enum ordinals 0..3.
     * Both are sent as plain integers by StartCapture.
     */
    @Override
    public ParameterMessage[] GetSupportedParamMsgs()
    {
        return new ParameterMessage[] {
            new ParameterMessage("SampleRate", new ValueMessage(null, null), null),
            new ParameterMessage("CaptureSize", new ValueMessage(null, null), null),
            new ParameterMessage("SampleWidthInBits", new ValueMessage(null, null), null),
            new ParameterMessage("SampleSize", new ValueMessage(null, null), null),
            new ParameterMessage("BinFile", new ValueMessage(null, null), null),
            new ParameterMessage("ApplicationID", new ValueMessage(null, Array_APP_ID), null),
            new ParameterMessage("BoardID", new ValueMessage(null,
                                                             new Integer[] {eBOARD_id.ISL73141TSREFEV1Z_REV_B.ordinal(),
                                                                            eBOARD_id.ISL73141BMREFEV1Z_REV_A.ordinal(),
                                                                            eBOARD_id.ISL73141VMREFEV1Z_REV_B.ordinal(),
                                                                            eBOARD_id.ISL7X148VMREFEV1Z_REV_A.ordinal()}), null)
        };
    }

    @Override
    public Enums.eStatus Connect(ParameterMessage[] param_msg)
    {
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus Disconnect(ParameterMessage[] param_msg)
    {
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        // Both checks run before any byte is sent, so a failed check leaves the port untouched.
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");
        if(buf == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The buf is 'null'.");

        if(interface_name.equals(Enums.eDeviceInterface.GPIO.toString()))
        {
            /* [tx_buf structure]
            tx_buf[0]: interface type(&0xC0, READ)
            tx_buf[1]: subID(&0xFF, Mid-Level mode, Low-Level channel(not used))
            tx_buf[2]: Low-Level Pin Number
            tx_buf[3]: Low-Level Pin Address
            tx_buf[4]: Mid-Level Pin Offset
            tx_buf[5]: Mid-Level Pin Count
            tx_buf[6]: reserved(dummy data; should be 0) [from MSB]
            tx_buf[7]: reserved(dummy data; should be 0) [from MSB]
            */ 
            byte[] tx_buf = new byte[8];

            // preset GPIO read tx_buf(total 8B)
            tx_buf[0] = (byte)(0x40 |
                               (Enums.eDeviceInterface.valueOf(interface_name).ordinal()&0x3F));
            // An Integer mode is cut to its low 8 bits. Any other object, including null, sends
            // 0xFF, which is (byte)255 or -1 in Java.
            tx_buf[1] = (byte)(((mode instanceof Integer)) ? (int)mode :
                             ((1<<8) -1) ); // mid-level mode; if nothing is set then return 255
            tx_buf[2] = (byte)(device_addr); // low-level pin number
            tx_buf[3] = (byte)(offset); // low-level pin addr
            tx_buf[4] = (byte)(width); // mid-level pin offset
            tx_buf[5] = (byte)(0); // mid-level pin count
            tx_buf[6] = (byte)(0); // dummy data; reserved
            tx_buf[7] = (byte)(0); // dummy data; reserved

            // write buf(8B) data to device(e.g. MCU_VA41620)
            int numWrite = 0;
            numWrite = tJSerialPort.writeBytes(tx_buf, tx_buf.length);
            if(numWrite != tx_buf.length)
                return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and written does not match.");

            // wait for response
            for(int c = 0; (tJSerialPort.bytesAvailable() == 0) && (c < 10); c++)
            {
                Utils.Wait(100);
            }
            // The loop above polls 10 times at 100 ms, so the read fails when no byte arrives
            // within about one second.
            if(tJSerialPort.bytesAvailable() == 0)
            {
                GUIConfig.getUtilMsg().errMsg("Nothing returned for Read() after writeBytes()!\n");
                return Enums.eStatus.FAILURE;
            }

            // read data from device
            byte[] rx_buf = new byte[width];
            int numRead = 0;
            // Here width counts bytes: exactly width bytes must be read, or the call fails.
            numRead = tJSerialPort.readBytes(rx_buf, rx_buf.length);
            if(numRead != rx_buf.length)
                return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and read does not match.");

            // convert new endian before pass returning data
            for(int i=0; i<width; ++i)
            {
                // Byte order is reversed into buf. With width 3, buf[0]=rx[2], buf[1]=rx[1],
                // buf[2]=rx[0]. buf must hold at least width bytes.
                buf[0+i] = rx_buf[width-1-i];
            }
        }

        else if(interface_name.equals(Enums.eDeviceInterface.I2C.toString()))
        {
            /* [tx_buf structure]
            tx_buf[0]: interface type(&0xC0, READ)
            tx_buf[1]: subID(&0xFF, Mid-Level mode(default: SINGLE-DEVICE), Low-Level channel(not used))
            tx_buf[2]: Low-Level I2C Pin Number
            tx_buf[3]: Low-Level I2C Pin Addr
            tx_buf[4]: Mid-Level I2C Pin Offset
            tx_buf[5]: Mid-Level I2C Pin Count
            tx_buf[6]: reserved(dummy data; should be 0) [from MSB]
            tx_buf[7]: reserved(dummy data; should be 0) [total number of available Tx Bytes])
            tx_buf[8~]: Tx Bytes Available(up to reg_addr size)
            */
            // allocate rx_buf(totla N bytes)
            int required_regs_num = (offset+width+(reg_data_width_in_bytes*Byte.SIZE)-1)/(reg_data_width_in_bytes*Byte.SIZE);
            // With zero extra bytes, the I2C read request is the 8-byte header alone and the loop
            // below does not run.
            int required_tx_bytes_num = 0;
            byte[] tx_buf = new byte[8+required_tx_bytes_num];

            // preset tx_buf for I2C operation
            tx_buf[0] = (byte)(0x40 |
                               (Enums.eDeviceInterface.valueOf(interface_name).ordinal()&0x3F));
            // The caller's mode is masked to the device bits, and the single-device mode code is
            // always ORed in. A non-Integer mode sends 0xFF instead.
            tx_buf[1] = (byte)(((mode instanceof Integer)) ?
                            ((int)mode & (VA41620_I2C.eMode.DEVICE_MASK.GetCode())) | VA41620_I2C.eMode.I2C_SINGLE.GetCode(): 
                            ((1<<(8)) -1)); // mid-level mode; if nothing is set then return 255
            tx_buf[2] = (byte)(device_addr); // I2C slave address
            tx_buf[3] = (byte)(reg_addr); // first register address (not used)
            tx_buf[4] = (byte)(offset); // reg_addr offset(in bit) (not used)
            tx_buf[5] = (byte)(width); // total data width(in bit) for reading
            tx_buf[6] = (byte)(reg_data_width_in_bytes); // I2C reg data byte size
            tx_buf[7] = (byte)(required_tx_bytes_num); // total number of available reg_addr bytes in tx_buf (not used)
            for(int i=0; i < required_tx_bytes_num; ++i)
            {
                tx_buf[8+i] = (byte)(reg_addr + i); // sequentially incremented register address(not used)
            }

            // reserve rx_buf
            ArrayList<Byte> rx_buf = new ArrayList<Byte>();
            // required_regs_num is ceil((offset+width)/(reg bytes*8)). With offset 4, width 12 and
            // 1-byte registers that is (4+12+7)/8 = 2 registers, so 2 bytes are read. A
            // reg_data_width_in_bytes of 0 throws ArithmeticException on the division.
            int required_buf_in_bytes = required_regs_num * reg_data_width_in_bytes;

            // read data from device
            Enums.eStatus es = WriteBytesThenReadBytes(tx_buf, tx_buf.length, rx_buf, required_buf_in_bytes);
            if(es != Enums.eStatus.SUCCESS)
                return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": in I2C Read");

            // Write shifts by +offset before sending and Read shifts by -offset after receiving,
            // so the two stay inverse about the bit offset.
            byte[] rx_ary = Utils.ShiftBits(Utils.Convert.ByteListToArray(rx_buf), -offset);
            // ceil(width/8) bytes are returned. Width 12 gives 2 bytes, and buf must hold at least
            // that many.
            int return_buf_size_in_bytes = ((width+(Byte.SIZE-1))/Byte.SIZE); // msb aligned bytes in return buf(endian: little)
            for(int i=0; i < return_buf_size_in_bytes; ++i)
            {
                buf[0+i] = rx_ary[i];
            }
        }

        // Interface names other than GPIO and I2C send nothing, leave buf unchanged and still
        // report SUCCESS.
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");
        if(buf == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The buf is 'null'.");

        if(interface_name.equals(Enums.eDeviceInterface.GPIO.toString()))
        {
            /* [tx_buf structure]
            tx_buf[0]: interface type(&0xC0, WRITE)
            tx_buf[1]: subID(&0xFF, Mid-Level mode, Low-Level channel(not used))
            tx_buf[2]: Low-Level Pin Number
            tx_buf[3]: Low-Level Pin Address
            tx_buf[4]: Mid-Level Pin Offset
            tx_buf[5]: Mid-Level Pin Count
            tx_buf[6]: reserved(dummy data) [from MSB]
            tx_buf[7]: reserved(dummy data) [from MSB]
            tx_buf[8~]: GPIO output value(loaded from buf)
            */ 
            tTxBuf.clear();

            // preset GPIO write tx_buf header(total 8B)
            tTxBuf.add((byte)(0x00 |
                                   (Enums.eDeviceInterface.valueOf(interface_name).ordinal()&0x3F)));
            // Same mode rule as Read: an Integer keeps its low 8 bits, anything else sends 0xFF.
            tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode :
                             ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
            tTxBuf.add((byte)(device_addr)); // low-level gpio device id 
            tTxBuf.add((byte)(offset)); // low-level gpio bit position
            tTxBuf.add((byte)(width));
            tTxBuf.add((byte)(0));
            tTxBuf.add((byte)(0));
            // Width is sent twice, at header byte 4 and at byte 7.
            tTxBuf.add((byte)(width)); // width bits of buf data 

            // append buf data to tx_buf
            for(int i = 0; i < buf.length; ++i)
            {
                if(i >= 0)
                    tTxBuf.add(buf[i]);
            }

            // write tx_buf data to device(e.g. MCU_VA41620)
            byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
            int numWrite = 0;
            numWrite = tJSerialPort.writeBytes(tx_buf, tx_buf.length);
            if(numWrite != tx_buf.length)
                return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and written does not match.");
        }

        else if(interface_name.equals(Enums.eDeviceInterface.I2C.toString()))
        {
            /* [tx_buf structure]
            tx_buf[0]: interface type(&0xC0, WRITE)
            tx_buf[1]: subID(&0xFF, Mid-Level mode(default: SINGLE-DEVICE), Low-Level channel(not used))
            tx_buf[2]: Low-Level I2C Pin Number
            tx_buf[3]: Low-Level I2C Pin Addr
            tx_buf[4]: Mid-Level I2C Pin Offset
            tx_buf[5]: Mid-Level I2C Pin Count
            tx_buf[6]: reserved(dummy data; should be 0) [from MSB]
            tx_buf[7]: reserved(dummy data; should be 0) [total number of available Tx Bytes] 
            tx_buf[8~]: Tx Bytes Buf Loaded
            */
            // allocate tx_buf(totla N bytes)
            int required_regs_num = (offset+width+(reg_data_width_in_bytes*Byte.SIZE)-1)/(reg_data_width_in_bytes*Byte.SIZE);
            // Data bytes are whole registers. With offset 4, width 12 and 2-byte registers:
            // (4+12+15)/16 = 1 register, so 2 bytes and a 10-byte frame.
            int required_tx_bytes_num = required_regs_num * reg_data_width_in_bytes;
            byte[] tx_buf = new byte[8+required_tx_bytes_num];

            // preset tx_buf for I2C operation
            tx_buf[0] = (byte)(0x00 |
                               (Enums.eDeviceInterface.valueOf(interface_name).ordinal()&0x3F));
            tx_buf[1] = (byte)(((mode instanceof Integer)) ? 
                            ((int)mode & (VA41620_I2C.eMode.DEVICE_MASK.GetCode())) | VA41620_I2C.eMode.I2C_SINGLE.GetCode() :
                            ((1<<(8)) -1)); // mid-level mode; if nothing is set then return 255
            tx_buf[2] = (byte)(device_addr); // I2C slave address
            tx_buf[3] = (byte)(reg_addr); // reg addr for start (not used)
            tx_buf[4] = (byte)(offset); // reg_addr offset(in bit) (not used)
            tx_buf[5] = (byte)(width); // total data width(in bit) for writing
            tx_buf[6] = (byte)(reg_data_width_in_bytes); // I2C reg data byte size
            // The count travels in one byte, so more than 255 data bytes wraps modulo 256.
            tx_buf[7] = (byte)(required_tx_bytes_num); // total number of available data bytes in tx_buf
            byte[] tx_data_buf = new byte[required_tx_bytes_num];
            // The data byte count can never exceed required_tx_bytes_num for offset >= 0, because
            // whole registers cover offset+width bits. buf must supply ceil(width/8) bytes.
            int expected_buf_size_in_bytes = ((width+(Byte.SIZE-1))/Byte.SIZE); // msb aligned bytes in buf(endian: little)
            for(int i=0; i < expected_buf_size_in_bytes; ++i)
            {
                tx_data_buf[i] = buf[i];
            }
            tx_data_buf = Utils.ShiftBits(tx_data_buf, +offset);
            for(int i=0; i < tx_data_buf.length; ++i)
            {
                tx_buf[8+i] = tx_data_buf[i]; // I2C reg value(Tx Bytes available)
            }

            // write buf data to device
            Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length);
            if(es != Enums.eStatus.SUCCESS)
                return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": in I2C Write");
        }

        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus Command(String command_name, Object mode, ParameterMessage[] param_msg, ArrayList<Byte> buf)
    {
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");
        // A null list is treated as empty, so the parameter count byte becomes 0.
        if(param_msg == null)
            param_msg = new ParameterMessage[0];

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        // Each command builds its own header in tTxBuf, so the list is cleared before each frame
        // is built.
        switch(command_name)
        {
            case "StartCapture":
            case "StopCapture":
            {
                // UART Command: Start/Stop Capture; StartCapture also sends the input params(param_msg)
                /* [tx_buf structure]
                tx_buf[0]: UART Command Code(&0xC0, CONTROL)
                tx_buf[1]: Mid-Level Device ID
                tx_buf[2]: number of Param_Msg applied
                tx_buf[3]: reserved(dummy data; should be 0)
                tx_buf[4]: reserved(dummy data; should be 0)
                tx_buf[5]: reserved(dummy data; should be 0)
                tx_buf[6]: reserved(dummy data; should be 0)
                tx_buf[7]: total Bytes of applied param values
                tx_buf[8~]: per param: param ID, metric, value(6 bytes, LSB..MSB)
                */
                tTxBuf.clear(); // buf for UART Tx Bytes

                // preset command tx_buf(total 8B)
                tTxBuf.add((byte)(0x80 |
                                       (Strings.Command.GetID(command_name)&0x3F)));
                tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode :
                                 ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
                tTxBuf.add((byte)(param_msg.length)); // number of Param_Msg applied
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                // Each parameter is declared as 8 bytes in the header: ID, metric and 6 value
                // bytes.
                tTxBuf.add((byte)(param_msg.length * 8)); // total bytes of applied params

                if(command_name.equals("StartCapture"))
                {
                    // At most 6 parameters (48 payload bytes) are accepted. The check runs before
                    // anything is written, so an oversized request sends nothing.
                    if(param_msg.length >= 7)
                        return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of param_msg is more than limit(7 ea).");

                    // append params(8B each) to tx_buf
                    ArrayList<Byte> param_msg_buf = new ArrayList<Byte>();
                    int num_sent = 0;
                    for(int i=0; i < param_msg.length; i++)
                    {
                        param_msg_buf.clear();
                        switch(param_msg[i].Name)
                        {
                            case "ApplicationID":
                            case "BoardID":
                            case "CaptureSize":
                            case "SampleRate":
                            case "SampleWidthInBits":
                            {
                                param_msg_buf.add((byte)Strings.ParamMsg.GetID(param_msg[i].Name));
                                param_msg_buf.add((byte)Enums.eMETRIC.NONE.ordinal());
                                // The value is stored as 6 bytes, LSB first. For example, 115200
                                // (0x01C200) gives 00 C2 01 00 00 00. An Integer is sign-extended,
                                // so -1 gives six 0xFF bytes.
                                if(param_msg[i].Data.Value instanceof Integer)
                                {
                                    long value = ((Integer)param_msg[i].Data.Value).intValue();
                                    for(int b=0; b < 6; b++)
                                        param_msg_buf.add((byte)((value >> (b*Byte.SIZE)) & 0xFF));
                                }
                                else if(param_msg[i].Data.Value instanceof Number)
                                {
                                    // A Double (or other number) is truncated toward zero before
                                    // packing, so 2.9 is sent as 2. A parameter whose value is not
                                    // a number is not sent.
                                    long value = (long)((Number)param_msg[i].Data.Value).doubleValue();
                                    for(int b=0; b < 6; b++)
                                        param_msg_buf.add((byte)((value >> (b*Byte.SIZE)) & 0xFF));
                                }
                                if(param_msg_buf.size() == 8)
                                {
                                    for(Byte b : param_msg_buf)
                                        tTxBuf.add(b);
                                    num_sent++;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    tTxBuf.set(2, (byte)(num_sent)); // number of Param_Msg applied
                    tTxBuf.set(7, (byte)(num_sent * 8)); // total bytes of applied params
                }

                // write tx_buf data to device(e.g. MCU_VA41620)
                byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
                es = WriteBytes(tx_buf, tx_buf.length);
                break;
            }

            case "GetSamples":
            {
                // UART Command: Get the latest samples
                ArrayList<Byte> rx_buf = new ArrayList<Byte>();
                // The null check comes before the header is built, so nothing is sent when buf is
                // null.
                if(buf == null)
                    return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The buf is 'null'.");

                tTxBuf.clear(); // buf for UART Tx Bytes

                // preset command tx_buf(total 8B)
                tTxBuf.add((byte)(0x80 |
                                       (Strings.Command.GetID(command_name)&0x3F)));
                tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode :
                                 ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));

                // write buf(8B) data to device and read back all returned samples
                byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
                // Integer.MAX_VALUE is passed as the expected count, so no fixed sample size is
                // requested.
                es = WriteBytesThenReadBytes(tx_buf, tx_buf.length, rx_buf, Integer.MAX_VALUE);
                if(es != Enums.eStatus.SUCCESS)
                    return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Failed in GetSample() command.");

                // Received bytes are appended to the caller's list without clearing it first.
                for(Byte data : rx_buf)
                    buf.add(data);
                es = Enums.eStatus.SUCCESS;
                break;
            }

            case "GetFWVersion":
            {
                // UART Command: GetFWVersion
                /* [tx_buf structure]
                tx_buf[0]: UART Command Code(&0xC0, CONTROL)
                tx_buf[1]: Mid-Level Device ID
                tx_buf[2]: reserved(dummy data; should be 0) [number of Param_Msg applied]
                tx_buf[3]: reserved(dummy data; should be 0)
                tx_buf[4]: reserved(dummy data; should be 0)
                tx_buf[5]: reserved(dummy data; should be 0)
                tx_buf[6]: reserved(dummy data; should be 0)
                tx_buf[7]: reserved(dummy data; should be 0)
                */ 
                tTxBuf.clear(); // buf for UART Tx Bytes

                // preset command tx_buf(total 8B)
                tTxBuf.add((byte)(0x80 |
                                       (Strings.Command.GetID(command_name)&0x3F)));
                tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode :
                                 ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
                tTxBuf.add((byte)(param_msg.length)); // number of Param_Msg applied
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));

                // write buf(8B) data to device(e.g. MCU_VA41620)
                byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
                es = WriteBytesThenReadLine(tx_buf);
                
                // On success, the returned line text becomes the result value.
                if(es == Enums.eStatus.SUCCESS)
                    es.SetResult(es.Detail);
                break;
            }

            case "ShareBoardInfo":
            {
                tTxBuf.clear();
                /* [tx_buf structure]
                tx_buf[0]: UART Command Code (&0xC0)
                tx_buf[1]: subID(&0xFF, Mid-Level mode, Low-Level channel(not used))
                tx_buf[2]: reserved(dummy data; should be 0) [from MSB]
                tx_buf[3]: reserved(dummy data; should be 0) [from MSB]
                tx_buf[4]: reserved(dummy data; should be 0) [from MSB]
                tx_buf[5]: reserved(dummy data; should be 0) [from MSB]
                tx_buf[6]: reserved(dummy data; should be 0) [from MSB]
                tx_buf[7]: reserved(dummy data; should be 0) [from MSB]
                */ 
                tTxBuf.add((byte)(0x80 |
                                       (Strings.Command.GetID(command_name)&0x3F)));
                tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode : ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
                tTxBuf.add((byte)(0)); // number of param_msg
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));

                // write buf(8B) data to device(e.g. MCU_VA41620)
                byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
                es = WriteBytesThenReadLine(tx_buf, 2, false);
                // A reply line that reads exactly FAILURE turns a successful exchange into
                // FAILURE. The result must be a String for this cast.
                if((es == Enums.eStatus.SUCCESS) && ((String)es.GetResult()).equals(Enums.eStatus.FAILURE.toString()))
                {
                    es = Enums.eStatus.FAILURE;
                }
                break;
            }

            case "UpdateFirmware":
            {
                String bin_file_name = null;
                
                // set parameter
                for(int i=0; i < param_msg.length; i++)
                {
                    // Only a File value counts. When BinFile appears more than once, the last File
                    // value wins.
                    switch(param_msg[i].Name)
                    {
                        case "BinFile":
                            if(param_msg[i].Data.Value instanceof File)
                                bin_file_name = ((File)param_msg[i].Data.Value).toString();
                            break;
                        default:
                            break;
                    }
                }

                tTxBuf.clear(); // buf for UART Tx Bytes

                // preset command tx_buf(total 8B)
                tTxBuf.add((byte)(0x80 |
                                      (Strings.Command.GetID(command_name)&0x3F)));
                tTxBuf.add((byte)(((mode instanceof Integer)) ? (int)mode :
                                     ((1<<8) -1) )); // mid-level mode; if nothing is set then return 255
                tTxBuf.add((byte)(param_msg.length)); // number of param_msg
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));
                tTxBuf.add((byte)(0));

                // write buf(8B) data to device(e.g. MCU_VA41620)
                byte[] tx_buf = Utils.Convert.ByteListToArray(tTxBuf);
                // Pending bytes are discarded before the command so the XModem exchange and the
                // later ReadLine only see data from this update.
                tJSerialPort.flushIOBuffers();
                tJSerialPort.flushIOBuffers();
                es = WriteBytes(tx_buf, tx_buf.length);
                if(es != Enums.eStatus.SUCCESS)
                    return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": from WriteBytes(..) in Command.Update_Firmware");
                // The XModem transfer starts 500 ms after the command header has been written.
                Utils.Wait(500);
                
                try
                {
                    // use XModem protocol for file sending
                    XModem xmodem = new XModem(this.getInputStream(), this.getOutputStream());
                    xmodem.sendFile(bin_file_name);

                    // read return value
                    es = ReadLine();
                    if(es != Enums.eStatus.SUCCESS)
                        return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": from ReadLine() in Command.Update_Firmware");
                    // This returns directly, so only the exception path reaches the break below.
                    return (((es.Detail).equals(Enums.eStatus.SUCCESS.toString())))? es : Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": from Bootloader_DownloadBinToFram(...) in MCU");
                }
                catch(Exception ex)
                {
                    // Any exception from XModem or ReadLine is turned into FAILURE rather than
                    // thrown.
                    es = Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, "\nFirmware update is failed.");
                }
                break;
            }

            // An unknown command name sends nothing and returns SUCCESS.
            default:
                break;
        }
        return es;
    }
}
