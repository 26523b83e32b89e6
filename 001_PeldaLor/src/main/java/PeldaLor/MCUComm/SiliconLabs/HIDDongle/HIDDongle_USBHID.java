package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Utils;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * HIDDongle_USBHID is the PC link to the USB HID-to-I2C/GPIO dongle. The dongle is driven by a
 * separate server program kept in the folder given to the constructor; this class starts it and
 * talks to it through the program's standard input and output.
 * <p>
 * Protocol (chosen here, the one place it is set): one request line, one reply line, fields
 * separated by tabs. PING is answered PONG; every other request OK [value ...] or ERR message.
 * <pre>
 *   DLL_INFO, SERVER_INFO                 OK version
 *   OPEN, CLOSE                           OK            (open/close the dongle)
 *   GPIO_READ port                        OK latch      (bit n = pin n)
 *   GPIO_WRITE port value mask            OK            (pins in mask take their bit of value)
 *   I2C_READ addr reg count               OK hexbytes
 *   I2C_WRITE addr reg hexbytes           OK
 *   GET_GPIO_CONFIG / GET_I2C_CONFIG name ...         OK value ...   (Integers, I2C Frequency in KHz)
 *   SET_GPIO_CONFIG / SET_I2C_CONFIG name value ...   OK
 *   SET_LED mode                          OK
 *   QUIT                                  (no reply; the server ends)
 * </pre>
 * The names are the Command.ParamMsg strings.
 */
public class HIDDongle_USBHID implements IMCUToPC, Runnable
{
//------------------------------------------
// CONSTANTS
//------------------------------------------
    /** Supported commands by string tag */
    public static class Command
    {
        /** Result: version of the dongle's library, as the server reports it */
        public static final String GET_DLL_INFO = "GET_DLL_INFO";
        /** Result: version of the server program */
        public static final String GET_SERVER_INFO = "GET_SERVER_INFO";
        public static final String GET_GPIO_CONFIG = "GET_GPIO_CONFIG";
        public static final String SET_GPIO_CONFIG = "SET_GPIO_CONFIG";
        public static final String GET_I2C_CONFIG = "GET_I2C_CONFIG";
        public static final String SET_I2C_CONFIG = "SET_I2C_CONFIG";
        /** The mode is the LED pattern */
        public static final String SET_LED = "SET_LED";

        /**
         * Parameter names of the config commands. I2C_READ_START_TYPE and I2C_FREQ are also the
         * names of the GUI parameters they fill.
         */
        public static class ParamMsg
        {
            public static final String GPIO_P1_CONF = "GPIO P1 Config";
            public static final String GPIO_P2_CONF = "GPIO P2 Config";
            public static final String GPIO_WEAK_PUDIS = "GPIO Weak Pull-up Disable";
            /** Index: 0 no repeated start, 1 repeated start (HIDDongle_I2C "I2C.RepeatedStart") */
            public static final String I2C_READ_START_TYPE = "I2C Repeat Start";
            /** In KHz */
            public static final String I2C_FREQ = "I2C Frequency";
            public static final String I2C_EXT_HOLD = "I2C External Hold";
            public static final String I2C_PSEUDO_RANDOM_READ = "I2C Pseudo Random Read";
        }
    }

    /** Server program looked for in the folder */
    private static final String vSERVER_APP = "HIDDongleServer" +
        (System.getProperty("os.name").startsWith("Windows") ? ".exe" : "");

    /** Java main class started when the folder holds no server program (stubs/) */
    private static final String vSTAND_IN_SERVER = "hiddongle.HIDDongleServerStandIn";

    /** Setting of this program handed on to the stand-in server: true attaches its stand-in dongle */
    private static final String vSTAND_IN_DONGLE = "hiddongle.attached";

    /** Longest wait for one reply of the server */
    private static final long vREPLY_TIMEOUT_MS = 10000;

//------------------------------------------
// MEMBERS
//------------------------------------------
    /** Folder of the server program, ending with a separator; may be null */
    private final String vPath;
    private Process vServer = null;
    private PrintWriter vToServer = null;
    /** Reply lines of the running server, filled by run() */
    private LinkedBlockingQueue<String> vReplies = new LinkedBlockingQueue<>();
    /** Fields of the last reply */
    private String[] vElements = new String[0];
    private volatile boolean vIsConnected = false;
    private volatile boolean vIsBusy = false;

//------------------------------------------
// METHODS
//------------------------------------------
    /**
     * Constructor of HIDDongle_USBHID class. Nothing is started until the link is used.
     * @param path Folder of the server program, with a separator at the end ('\' or '/'); may be null
     */
    public HIDDongle_USBHID(String path)
    {
        vPath = path;
    }

    @Override
    public boolean IsConnected()
    {
        return vIsConnected;
    }

    @Override
    public boolean IsBusy()
    {
        return vIsBusy;
    }

    @Override
    public HashMap<String, Object> getOptions()
    {
        return new HashMap<String, Object>();
    }

    @Override
    public String getInterfaceName()
    {
        return Enums.ePCInterface.USB_HID.toString();
    }

    /**
     * Start the server when it does not run and open the dongle
     * @return SUCCESS, or FAILURE with the server's message
     */
    @Override
    public eStatus Connect()
    {
        eStatus es = vRequest("OPEN");
        vIsConnected = (es == eStatus.SUCCESS);
        return es;
    }

    @Override
    public eStatus Connect(ParameterMessage[] param_msg)
    {
        return Connect();
    }

    /**
     * Close the dongle and end the server
     * @return SUCCESS
     */
    @Override
    public synchronized eStatus Disconnect()
    {
        vIsConnected = false;
        if(vServer != null)
        {
            vToServer.println("QUIT");
            vToServer.close();
            try
            {
                if(!vServer.waitFor(1, TimeUnit.SECONDS))
                    vServer.destroy();
            }
            catch(InterruptedException ex)
            {
                vServer.destroy();
            }
            vServer = null;
        }
        return eStatus.SUCCESS;
    }

    @Override
    public eStatus Disconnect(ParameterMessage[] param_msg)
    {
        return Disconnect();
    }

    /** Nothing to set */
    @Override
    public eStatus SetConfig(ParameterMessage[] param_msgs)
    {
        return eStatus.SUCCESS;
    }

    /** Nothing to get */
    @Override
    public eStatus GetConfig(ParameterMessage[] param_msgs)
    {
        return eStatus.SUCCESS;
    }

    @Override
    public ParameterMessage[] GetSupportedConfigs()
    {
        return new ParameterMessage[0];
    }

    @Override
    public ArrayList<String> GetSupportedCommands()
    {
        return new ArrayList<String>(Arrays.asList(Command.GET_DLL_INFO, Command.GET_SERVER_INFO,
                                                   Command.GET_GPIO_CONFIG, Command.SET_GPIO_CONFIG,
                                                   Command.GET_I2C_CONFIG, Command.SET_I2C_CONFIG,
                                                   Command.SET_LED));
    }

    @Override
    public ParameterMessage[] GetSupportedParamMsgs()
    {
        return new ParameterMessage[] {
            new ParameterMessage(Command.ParamMsg.GPIO_P1_CONF, new ValueMessage(), null),
            new ParameterMessage(Command.ParamMsg.GPIO_P2_CONF, new ValueMessage(), null),
            new ParameterMessage(Command.ParamMsg.GPIO_WEAK_PUDIS, new ValueMessage(), null),
            new ParameterMessage(Command.ParamMsg.I2C_READ_START_TYPE, new ValueMessage(null, new Integer[]{0, 1}), null),
            new ParameterMessage(Command.ParamMsg.I2C_FREQ, new ValueMessage(), vKHz()),
            new ParameterMessage(Command.ParamMsg.I2C_EXT_HOLD, new ValueMessage(), null),
            new ParameterMessage(Command.ParamMsg.I2C_PSEUDO_RANDOM_READ, new ValueMessage(), null)
        };
    }

    /**
     * Read a GPIO port (device_addr; one byte per pin, pin offset+i into buf[i]) or an I2C slave
     * (width bits from bit offset of the registers at reg_addr, right-aligned into buf)
     */
    @Override
    public eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        if(buf == null)
            return vFailure("The buf is 'null'.");
        eStatus es = vOpen();
        if(es != eStatus.SUCCESS)
            return es;

        if(interface_name.equals(Enums.eDeviceInterface.GPIO.toString()))
        {
            es = vRequest("GPIO_READ", device_addr);
            if(es != eStatus.SUCCESS)
                return es;
            int latch = Integer.parseInt(vElements[1]);
            for(int i = 0; i < width; i++)
                buf[i] = (byte)((latch >> (offset + i)) & 1);
        }
        else if(interface_name.equals(Enums.eDeviceInterface.I2C.toString()))
        {
            es = vRequest("I2C_READ", device_addr, reg_addr, vI2CBytes(offset, width, reg_data_width_in_bytes));
            if(es != eStatus.SUCCESS)
                return es;
            byte[] rx = Utils.ShiftBits(HexFormat.of().parseHex(vElements[1]), -offset);
            System.arraycopy(rx, 0, buf, 0, (width + Byte.SIZE - 1) / Byte.SIZE);
            if(width % Byte.SIZE != 0)
                buf[width / Byte.SIZE] &= (byte)((1 << (width % Byte.SIZE)) - 1);
        }
        else
            return vFailure("Interface " + interface_name + " is not on the HID dongle.");
        return es;
    }

    /** Write a GPIO port or an I2C slave; arguments as in Read */
    @Override
    public eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        if(buf == null)
            return vFailure("The buf is 'null'.");
        eStatus es = vOpen();
        if(es != eStatus.SUCCESS)
            return es;

        if(interface_name.equals(Enums.eDeviceInterface.GPIO.toString()))
        {
            int value = 0, mask = 0;
            for(int i = 0; i < width; i++)
            {
                mask |= 1 << (offset + i);
                if(buf[i] != 0)
                    value |= 1 << (offset + i);
            }
            return vRequest("GPIO_WRITE", device_addr, value, mask);
        }
        else if(interface_name.equals(Enums.eDeviceInterface.I2C.toString()))
        {
            // Whole registers are sent, the caller's bits shifted to bit offset; the other bits
            // keep the values read from the device
            byte[] tx = new byte[vI2CBytes(offset, width, reg_data_width_in_bytes)];
            System.arraycopy(buf, 0, tx, 0, (width + Byte.SIZE - 1) / Byte.SIZE);
            tx = Utils.ShiftBits(tx, +offset);
            if(offset != 0 || width != Byte.SIZE * tx.length)
            {
                byte[] mask = new byte[tx.length];
                for(int i = 0; i < width; i++)
                    mask[i / Byte.SIZE] |= (byte)(1 << (i % Byte.SIZE));
                mask = Utils.ShiftBits(mask, +offset);
                es = vRequest("I2C_READ", device_addr, reg_addr, tx.length);
                if(es != eStatus.SUCCESS)
                    return es;
                byte[] old = HexFormat.of().parseHex(vElements[1]);
                for(int i = 0; i < tx.length; i++)
                    tx[i] = (byte)((old[i] & ~mask[i]) | (tx[i] & mask[i]));
            }
            return vRequest("I2C_WRITE", device_addr, reg_addr, HexFormat.of().formatHex(tx));
        }
        return vFailure("Interface " + interface_name + " is not on the HID dongle.");
    }

    /**
     * Run a command. GET_DLL_INFO and GET_SERVER_INFO need only the server: the version is the
     * Result and the Data of any param_msg given. GET_*_CONFIG fill the named param_msgs in place
     * (Data created when null); SET_*_CONFIG send those with a value; SET_LED sends the mode.
     */
    @Override
    public eStatus Command(String command_name, Object mode, ParameterMessage[] param_msg, ArrayList<Byte> buf)
    {
        ParameterMessage[] pms = (param_msg == null) ? new ParameterMessage[0] : param_msg;
        eStatus es;
        if(command_name.equals(Command.GET_DLL_INFO) || command_name.equals(Command.GET_SERVER_INFO))
        {
            es = vRequest(command_name.equals(Command.GET_DLL_INFO) ? "DLL_INFO" : "SERVER_INFO");
            if(es != eStatus.SUCCESS)
                return es;
            String version = String.join(" ", Arrays.copyOfRange(vElements, 1, vElements.length));
            for(ParameterMessage pm : pms)
            {
                if(pm.Data == null)
                    pm.Data = new ValueMessage();
                pm.Data.setValue(version);
            }
            es.SetResult(version);
            return es;
        }

        es = vOpen();
        if(es != eStatus.SUCCESS)
            return es;
        if(command_name.equals(Command.SET_LED))
            return vRequest("SET_LED", mode);

        if(!GetSupportedCommands().contains(command_name))
            return vFailure("Command " + command_name + " is not supported.");
        ArrayList<Object> fields = new ArrayList<>();
        fields.add(command_name);
        boolean isGet = command_name.startsWith("GET_");
        for(ParameterMessage pm : pms)
        {
            if(isGet)
                fields.add(pm.Name);
            else if(pm.Data != null && pm.Data.getValue() != null)
            {
                fields.add(pm.Name);
                fields.add(pm.Data.getValue());
            }
        }
        es = vRequest(fields.toArray());
        if(es != eStatus.SUCCESS || !isGet)
            return es;

        for(int i = 0; i < pms.length; i++)
        {
            if(pms[i].Data == null)
                pms[i].Data = new ValueMessage();
            pms[i].Data.setValue(Integer.valueOf(vElements[1 + i]));
            if(pms[i].Name.equals(Command.ParamMsg.I2C_FREQ))
                pms[i].Unit = vKHz();
        }
        return es;
    }

    /**
     * Reads the server's reply lines until it ends; started by StartServer
     */
    @Override
    public void run()
    {
        Process server = vServer;
        LinkedBlockingQueue<String> replies = vReplies;
        try(BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)))
        {
            for(String line; (line = in.readLine()) != null; )
                replies.add(line);
        }
        catch(IOException ex)
        {
        }
        replies.add("ERR\tThe HID server has ended.");
    }

    /**
     * Start the server program and shake hands with it. When the file is not there, the Java
     * stand-in server is started instead, if it is on the class path, with this program's
     * hiddongle.attached setting.
     * @param path_to_server_app_exe_file Server program
     * @return SUCCESS, or FAILURE with the reason
     */
    public synchronized eStatus StartServer(String path_to_server_app_exe_file)
    {
        File app = new File(path_to_server_app_exe_file);
        ProcessBuilder pb;
        String stand_in_path = vStandInClassPath();
        if(app.isFile())
            pb = new ProcessBuilder(app.getAbsolutePath());
        else if(stand_in_path != null)
            pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath(),
                                    "-D" + vSTAND_IN_DONGLE + "=" + Boolean.getBoolean(vSTAND_IN_DONGLE), "-cp", stand_in_path, vSTAND_IN_SERVER);
        else
            return vFailure("The HID server " + app.getPath() + " is not found.");

        Disconnect();
        vReplies = new LinkedBlockingQueue<>();
        try
        {
            vServer = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        }
        catch(IOException ex)
        {
            return vFailure("The HID server " + app.getPath() + " does not start: " + ex.getMessage());
        }
        vToServer = new PrintWriter(new OutputStreamWriter(vServer.getOutputStream(), StandardCharsets.UTF_8), true);
        Thread reader = new Thread(this, "HID server replies");
        reader.setDaemon(true);
        reader.start();
        return PingPong();
    }

    /**
     * Wait for the next reply of the server and split it into its fields
     * @return Number of fields, or -1 when no reply came in time
     */
    public int ReadProtocolElements()
    {
        String line = null;
        try
        {
            line = vReplies.poll(vREPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        catch(InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
        vElements = (line == null) ? new String[0] : line.split("\t");
        return (line == null) ? -1 : vElements.length;
    }

    /**
     * Handshake: the server answers PING with PONG
     * @return SUCCESS, or FAILURE when it did not
     */
    public synchronized eStatus PingPong()
    {
        if(vServer == null)
            return vFailure("The HID server is not started.");
        vReplies.clear();
        vToServer.println("PING");
        if(ReadProtocolElements() < 1 || !vElements[0].equals("PONG"))
            return vFailure("The HID server does not answer the handshake.");
        return eStatus.SUCCESS;
    }

    /**
     * Send one request, starting the server first when it does not run
     * @param fields Name and arguments
     * @return SUCCESS on an OK reply (its fields in vElements), else FAILURE with the message
     */
    private synchronized eStatus vRequest(Object... fields)
    {
        vIsBusy = true;
        try
        {
            if(vServer == null || !vServer.isAlive())
            {
                eStatus es = StartServer(((vPath == null) ? "" : vPath.replace('\\', File.separatorChar)) + vSERVER_APP);
                if(es != eStatus.SUCCESS)
                    return es;
            }
            vReplies.clear();
            StringBuilder line = new StringBuilder();
            for(Object field : fields)
                line.append((line.length() == 0) ? "" : "\t").append(field);
            vToServer.println(line);

            int n = ReadProtocolElements();
            if(n < 0)
                return vFailure("No reply of the HID server to " + fields[0] + ".");
            if(!vElements[0].equals("OK"))
                return vFailure(String.join(" ", Arrays.copyOfRange(vElements, Math.min(1, n), n)));
            eStatus.SUCCESS.SetResult(null);
            return eStatus.SUCCESS;
        }
        finally
        {
            vIsBusy = false;
        }
    }

    /** Open the dongle when it is not open */
    private eStatus vOpen()
    {
        return vIsConnected ? eStatus.SUCCESS : Connect();
    }

    /**
     * Class path of the stand-in server: the folder or jar its class is loaded from here (the
     * program's java.class.path need not hold it, e.g. under mvn exec:java)
     * @return The path, or null when the stand-in is not on the class path
     */
    private static String vStandInClassPath()
    {
        try
        {
            return new File(Class.forName(vSTAND_IN_SERVER, false, HIDDongle_USBHID.class.getClassLoader())
                             .getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /** Bytes of whole registers covering bits 0..offset+width-1 (bytes when no register width) */
    private static int vI2CBytes(int offset, int width, int reg_data_width_in_bytes)
    {
        int reg_bits = Byte.SIZE * Math.max(1, reg_data_width_in_bytes);
        return (offset + width + reg_bits - 1) / reg_bits * (reg_bits / Byte.SIZE);
    }

    private static ValueMessage vKHz()
    {
        return new ValueMessage(Enums.eUnitFrequency.KHz.toString(), new Object[]{Enums.eUnitFrequency.KHz.toString()});
    }

    private static eStatus vFailure(String detail)
    {
        eStatus.FAILURE.SetResult(null);
        return eStatus.getTheStatusWithDetails(eStatus.FAILURE, detail);
    }
}
