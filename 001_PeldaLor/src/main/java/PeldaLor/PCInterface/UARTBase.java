package PeldaLor.PCInterface;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Common.Utils;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import com.fazecast.jSerialComm.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * UARTBase class is the serial link between the PC and the MCU, through jSerialComm.
 * Without an open port every exchange returns FAILURE.
 * @note This class implements IMCUToPC
 */
public abstract class UARTBase implements IMCUToPC
{
    /** Parity; the ordinal is jSerialComm's parity code */
    public static enum eParity
    {
        NONE, ODD, EVEN, MARK, SPACE;
    }

    /** Stop bits; the ordinal + 1 is jSerialComm's stop bits code */
    public static enum eStopBits
    {
        ONE, ONE_POINT_FIVE, TWO;
    }

    /** Config name of the port */
    private static final String vCONFIG_COM_PORT = "COM Port";
    /** Config name of the baud rate, in bps */
    private static final String vCONFIG_BAUD_RATE = "BaudRate";
    /** Wait for the first byte of a reply, and for each blocking read */
    private static final int vREPLY_TIMEOUT_MS = 1000;
    /** A reply of unknown length ends when no byte comes for this long */
    private static final int vQUIET_GAP_MS = 50;
    /** Wait for a line, in seconds */
    private static final int vLINE_TIMEOUT_SEC = 5;

    /** Open port, or null */
    protected SerialPort tJSerialPort = null;
    /** Bytes of the frame being built; reused */
    protected ArrayList<Byte> tTxBuf = new ArrayList<Byte>();

    private String vComPort;
    private int vBaudRate;
    private final eParity vParity;
    private final int vDataBits;
    private final eStopBits vStopBits;
    private volatile boolean vIsBusy = false;

    /**
     * Constructor of UARTBase class
     * @param com_port      Port name (e.g. COM3 or /dev/ttyUSB0), or null
     * @param baud_rate     Baud rate in bps
     * @param parity        Parity
     * @param data_bits     Data bits
     * @param stop_bits     Stop bits
     * @param try_connect   Open the port now; a failure is told through GUIConfig.getUtilMsg()
     */
    protected UARTBase(String com_port, int baud_rate, eParity parity, int data_bits, eStopBits stop_bits, boolean try_connect)
    {
        this.vComPort = com_port;
        this.vBaudRate = baud_rate;
        this.vParity = parity;
        this.vDataBits = data_bits;
        this.vStopBits = stop_bits;

        if(try_connect)
        {
            Enums.eStatus es = Connect();
            if(es != Enums.eStatus.SUCCESS)
                GUIConfig.getUtilMsg().errMsg(es.Detail + "\n");
        }
    }

    /**
     * Get total number of UART channels of the MCU
     * @return Number of channels
     */
    public abstract int getTotalUartCh();

    /**
     * Get UART channel in use
     * @return Channel, or null if not set
     */
    public abstract Integer getCurrentUartCh();

    @Override
    public boolean IsConnected()
    {
        return (tJSerialPort != null) && tJSerialPort.isOpen();
    }

    @Override
    public boolean IsBusy()
    {
        return vIsBusy;
    }

    @Override
    public String getInterfaceName()
    {
        return Enums.ePCInterface.UART.toString();
    }

    /**
     * Open the configured port
     * @return SUCCESS if open, else FAILURE with the reason in Detail
     */
    @Override
    public Enums.eStatus Connect()
    {
        if(IsConnected())
            return Enums.eStatus.SUCCESS;
        if(vComPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, "No COM port is set.");

        try
        {
            SerialPort port = SerialPort.getCommPort(vComPort);
            port.setComPortParameters(vBaudRate, vDataBits, vStopBits.ordinal() + 1, vParity.ordinal());
            port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, vREPLY_TIMEOUT_MS, vREPLY_TIMEOUT_MS);
            if(!port.openPort())
                return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, "Cannot open COM port '" + vComPort + "'.");
            tJSerialPort = port;
            return Enums.eStatus.SUCCESS;
        }
        catch(Exception | LinkageError ex)
        {
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, "Cannot open COM port '" + vComPort + "': " + ex.getMessage());
        }
    }

    /**
     * Close the port
     * @return SUCCESS
     */
    @Override
    public Enums.eStatus Disconnect()
    {
        if(tJSerialPort != null)
            tJSerialPort.closePort();
        tJSerialPort = null;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Set "COM Port" (String; used by the next Connect()) and "BaudRate" (Integer, bps; applied
     * at once to an open port). Other names are skipped.
     */
    @Override
    public Enums.eStatus SetConfig(ParameterMessage[] param_msgs)
    {
        if(param_msgs == null)
            return Enums.eStatus.SUCCESS;

        for(ParameterMessage pm : param_msgs)
        {
            if((pm == null) || (pm.Data == null))
                continue;
            if(vCONFIG_COM_PORT.equals(pm.Name) && (pm.Data.Value instanceof String))
                vComPort = (String)pm.Data.Value;
            else if(vCONFIG_BAUD_RATE.equals(pm.Name) && (pm.Data.Value instanceof Integer))
            {
                vBaudRate = (Integer)pm.Data.Value;
                if(tJSerialPort != null)
                    tJSerialPort.setBaudRate(vBaudRate);
            }
        }
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Fill "COM Port" and "BaudRate" in place, creating Data when null. Other names are skipped.
     */
    @Override
    public Enums.eStatus GetConfig(ParameterMessage[] param_msgs)
    {
        if(param_msgs == null)
            return Enums.eStatus.SUCCESS;

        for(ParameterMessage pm : param_msgs)
        {
            if(pm == null)
                continue;
            Object value = vCONFIG_COM_PORT.equals(pm.Name) ? (Object)vComPort :
                           vCONFIG_BAUD_RATE.equals(pm.Name) ? (Object)vBaudRate : null;
            if(value == null)
                continue;
            if(pm.Data == null)
                pm.Data = new ValueMessage();
            pm.Data.setValue(value);
        }
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Read the bytes that have arrived, without waiting
     * @param buf   Receives the bytes (appended)
     * @param max   Most bytes to read
     * @return SUCCESS, also when none had arrived; FAILURE without an open port
     */
    public Enums.eStatus ReadBytes(ArrayList<Byte> buf, int max)
    {
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");

        int available = tJSerialPort.bytesAvailable();
        if(available < 0)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort is closed.");

        int count = Math.min(available, max);
        if(count == 0)
            return Enums.eStatus.SUCCESS;

        byte[] rx_buf = new byte[count];
        int num_read = tJSerialPort.readBytes(rx_buf, count);
        for(int i = 0; i < num_read; i++)
            buf.add(rx_buf[i]);
        return (num_read < 0) ? Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": Read from the SerialPort failed.")
                              : Enums.eStatus.SUCCESS;
    }

    /**
     * Write bytes
     * @param tx_buf    Bytes to write
     * @param len       Number of bytes to write
     * @return SUCCESS if all were written
     */
    protected Enums.eStatus WriteBytes(byte[] tx_buf, int len)
    {
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");
        if(tJSerialPort.writeBytes(tx_buf, len) != len)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The number of requested and written does not match.");
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Write bytes, then read the reply
     * @param tx_buf    Bytes to write
     * @param len       Number of bytes to write
     * @param rx_buf    Receives the reply (appended)
     * @param num       Bytes expected; Integer.MAX_VALUE reads all that come until the line is
     *                  quiet, which may be none
     * @return SUCCESS, or FAILURE when fewer than num bytes came in time
     */
    protected Enums.eStatus WriteBytesThenReadBytes(byte[] tx_buf, int len, ArrayList<Byte> rx_buf, int num)
    {
        vIsBusy = true;
        try
        {
            Enums.eStatus es = WriteBytes(tx_buf, len);
            if(es != Enums.eStatus.SUCCESS)
                return es;

            int start = rx_buf.size();
            long deadline = System.currentTimeMillis() + vREPLY_TIMEOUT_MS;
            long last_rx = 0;
            while(rx_buf.size() - start < num)
            {
                int before = rx_buf.size();
                es = ReadBytes(rx_buf, num - (rx_buf.size() - start));
                if(es != Enums.eStatus.SUCCESS)
                    return es;

                long now = System.currentTimeMillis();
                if(rx_buf.size() > before)
                    last_rx = now;
                else if((num == Integer.MAX_VALUE) && (last_rx != 0) && (now - last_rx >= vQUIET_GAP_MS))
                    break;
                else if((last_rx == 0) ? (now >= deadline) : (now - last_rx >= vREPLY_TIMEOUT_MS))
                    break;
                else
                    Utils.Wait(1);
            }

            if((num != Integer.MAX_VALUE) && (rx_buf.size() - start < num))
                return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": " + (rx_buf.size() - start) + " of " + num + " bytes returned.");
            return Enums.eStatus.SUCCESS;
        }
        finally
        {
            vIsBusy = false;
        }
    }

    /**
     * Write bytes, then read a line into Detail
     * @param tx_buf Bytes to write
     * @return SUCCESS with the line in Detail
     */
    protected Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf)
    {
        return WriteBytesThenReadLine(tx_buf, vLINE_TIMEOUT_SEC, true);
    }

    /**
     * Write bytes, then read a line
     * @param tx_buf        Bytes to write
     * @param timeout_sec   Wait for the line, in seconds
     * @param to_detail     Line into Detail if true, else into the result (GetResult)
     * @return SUCCESS with the line, or FAILURE when no line came in time
     */
    protected Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf, int timeout_sec, boolean to_detail)
    {
        vIsBusy = true;
        try
        {
            Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length);
            if(es != Enums.eStatus.SUCCESS)
                return es;
            return vReadLine(timeout_sec, to_detail);
        }
        finally
        {
            vIsBusy = false;
        }
    }

    /**
     * Read a line into Detail
     * @return SUCCESS with the line in Detail, or FAILURE when no line came in time
     */
    protected Enums.eStatus ReadLine()
    {
        return vReadLine(vLINE_TIMEOUT_SEC, true);
    }

    /**
     * Read the next line that is not empty, without its line ending
     */
    private Enums.eStatus vReadLine(int timeout_sec, boolean to_detail)
    {
        if(tJSerialPort == null)
            return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": The SerialPort obj is 'null'.");

        StringBuilder line = new StringBuilder();
        ArrayList<Byte> rx = new ArrayList<Byte>();
        long deadline = System.currentTimeMillis() + timeout_sec * 1000L;
        while(System.currentTimeMillis() < deadline)
        {
            rx.clear();
            Enums.eStatus es = ReadBytes(rx, 1);
            if(es != Enums.eStatus.SUCCESS)
                return es;
            if(rx.isEmpty())
            {
                Utils.Wait(1);
                continue;
            }

            char c = (char)(rx.get(0) & 0xFF);
            if((c == '\n') && (line.length() > 0))
            {
                Enums.eStatus result = Enums.eStatus.SUCCESS;
                if(to_detail)
                    result.Detail = line.toString();
                else
                    result.SetResult(line.toString());
                return result;
            }
            if((c != '\r') && (c != '\n'))
                line.append(c);
        }
        return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": No line returned in " + timeout_sec + " s.");
    }

    /**
     * Get the stream from the port, e.g. for XModem
     * @return Stream, or null without a port
     */
    protected InputStream getInputStream()
    {
        return (tJSerialPort == null) ? null : tJSerialPort.getInputStream();
    }

    /**
     * Get the stream to the port, e.g. for XModem
     * @return Stream, or null without a port
     */
    protected OutputStream getOutputStream()
    {
        return (tJSerialPort == null) ? null : tJSerialPort.getOutputStream();
    }
}
