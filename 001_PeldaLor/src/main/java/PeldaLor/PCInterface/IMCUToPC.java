package PeldaLor.PCInterface;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * IMCUToPC is the link between the PC and the MCU, through which the MCU's device interfaces are
 * read, written and commanded
 */
public interface IMCUToPC
{
    boolean IsConnected();
    boolean IsBusy();
    HashMap<String, Object> getOptions();
    String getInterfaceName();

    eStatus Connect();
    eStatus Connect(ParameterMessage[] param_msg);
    eStatus Disconnect();
    eStatus Disconnect(ParameterMessage[] param_msg);
    eStatus SetConfig(ParameterMessage[] param_msgs);
    /** Fills the Data of each named config in place */
    eStatus GetConfig(ParameterMessage[] param_msgs);

    ParameterMessage[] GetSupportedConfigs();
    ArrayList<String> GetSupportedCommands();
    ParameterMessage[] GetSupportedParamMsgs();

    /**
     * Read from a device interface of the MCU
     * @param interface_name    Device interface name (Enums.eDeviceInterface)
     * @param mode              Interface mode
     * @param device_addr       Device (pin/port or slave) address
     * @param reg_addr          Register address
     * @param offset            Bit offset
     * @param width             Width in bits
     * @param reg_data_width_in_bytes Bytes per register
     * @param buf               Receives the data
     * @return SUCCESS or FAILURE
     */
    eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf);

    /** Write to a device interface of the MCU; arguments as in Read, buf holds the data */
    eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf);

    /**
     * Send a command to the MCU
     * @param command_name  One of GetSupportedCommands()
     * @param mode          Command mode
     * @param param_msg     Command parameters, or null
     * @param buf           Receives returned data, where the command has any
     * @return SUCCESS or FAILURE
     */
    eStatus Command(String command_name, Object mode, ParameterMessage[] param_msg, ArrayList<Byte> buf);
}
