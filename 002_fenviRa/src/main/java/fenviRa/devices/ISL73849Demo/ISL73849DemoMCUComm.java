package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Utils;
import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongleMCUComm;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_GPIO;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_I2C;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is to support MCU communication for ISL73849Demo board
 */
public class ISL73849DemoMCUComm extends HIDDongleMCUComm
{
    /**
     * Inner class to provide a simulated IMCUtoPC implementation to simulate the
     * operations of a USB-HID Dongle board, by implementing all interfaces
     * imitating the behavior of every interface to communicate with the device
     * to present existence of a physical board while working only on PC via
     * software.
     *
     * The interfaces simulated for the ISL73849Demo eval board are I2C and GPIO.
     */
    class IFTDIToPCUSBHIDSim extends HIDDongle_USBHID{
        /**
         * The argument is not used, and the parent is given null.
         */
        public IFTDIToPCUSBHIDSim(String ip)
        {
            super(null);
        }

        /**
         * Holds the simulated port settings, keyed by parameter name. SetConfig updates these
         * entries in place.
         */
        Map<String, ParameterMessage> configParameters = new HashMap<String, ParameterMessage>()
        {{
            put("COM Port",
                new ParameterMessage("COM Port",
                                     new ValueMessage("COM 0", new String[]{"COM 0", "COM 1", "COM 7"}),
                                     new ValueMessage(null, null)));

            put("BaudRate",
                new ParameterMessage("BaudRate",
                                     new ValueMessage(9600, null),
                                     new ValueMessage(CommonDefs.eFrequency.Hz.toString(),
                                                      CommonDefs.eFrequency.Hz.toStringArray())));
        }};

        /**
         * Always reports connected and idle so that callers go ahead without hardware present.
         */
        @Override
        public boolean IsConnected()
        {
            return true;
        }
        
        @Override
        public boolean IsBusy()
        {
            return false;
        }

        @Override
        public HashMap<String, Object> getOptions()
        {
            return null;
        }

        @Override
        public String getInterfaceName()
        {
            return null;
        }

        @Override
        public eStatus Connect()
        {
            //TODO: set myEvalSim
            return eStatus.SUCCESS;
        }

        @Override
        public eStatus Connect(ParameterMessage[] param_msg){
            //TODO: set myEvalSim
            return eStatus.SUCCESS;
        }

        @Override
        public eStatus Disconnect() {
            //TODO: unset myEvalSim
            return eStatus.SUCCESS;
        }

        @Override
        public eStatus Disconnect(ParameterMessage[] param_msg){
            //TODO: unset myEvalSim
            return eStatus.SUCCESS;
        }

        @Override
        public eStatus SetConfig(ParameterMessage[] param_msgs)
        {
            for (ParameterMessage paraMsg : param_msgs)
            {
                if(configParameters.containsKey(paraMsg.Name))
                {
                    ParameterMessage curMsg = configParameters.get(paraMsg.Name);

                    // Only names already in configParameters are updated; others are skipped. A
                    // non-null options array is stored as given.
                    curMsg.Data.setValue(paraMsg.Data.getValue());
                    if(paraMsg.Data.getValueOptions() == null)
                        curMsg.Data.setValueOptions(null);
                    else
                        curMsg.Data.setValueOptions(paraMsg.Data.getValueOptions());

                    curMsg.Unit.setValue(paraMsg.Unit.getValue());
                    if(paraMsg.Unit.getValueOptions()== null)
                        curMsg.Unit.setValueOptions(null);
                    else
                        curMsg.Unit.setValueOptions(paraMsg.Unit.getValueOptions());
                }
            }

            return eStatus.SUCCESS;
        }

        @Override
        public eStatus GetConfig(ParameterMessage[] param_msgs)
        {
            for (ParameterMessage paraMsg : param_msgs)
            {
                if(configParameters.containsKey(paraMsg.Name))
                {
                    ParameterMessage curMsg = configParameters.get(paraMsg.Name);

                    paraMsg.Data = new ValueMessage(curMsg.Data.getValue(), curMsg.Data.getValueOptions());
                    paraMsg.Unit = new ValueMessage(curMsg.Unit.getValue(), curMsg.Unit.getValueOptions());
                }
            }

            return eStatus.SUCCESS;
        }

        @Override
        public ParameterMessage[] GetSupportedConfigs()
        {
            return null;
        }

        @Override
        public ArrayList<String> GetSupportedCommands()
        {
            return null;
        }

        @Override
        public ParameterMessage[] GetSupportedParamMsgs()
        {
            return null;
        }

        /**
         * I2C and GPIO go to the simulated device (DeviceEvalSim.Read: GPIO pins, else a register
         * field). All transfers fail until setDeviceEval has supplied an eval object that returned
         * a simulator.
         */
        @Override
        public eStatus Read(String interface_name, Object mode, int device_addr,
                            int reg_addr, int offset, int width,
                            int reg_data_width_in_bytes, byte[] buf)
        {
            if (myEvalSim == null) return eStatus.FAILURE;
            return myEvalSim.Read(interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
        }

        @Override
        public eStatus Write(String interface_name, Object mode, int device_addr,
                            int reg_addr, int offset, int width,
                            int reg_data_width_in_bytes, byte[] buf)
        {
            if (myEvalSim == null) return eStatus.FAILURE;
            return myEvalSim.Write(interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
        }

        /**
         * The simulated device answers the commands it knows (DeviceEvalSim.Command); the dongle's
         * own commands fail.
         */
        @Override
        public eStatus Command(String command_name, Object mode,
                               ParameterMessage[] param_msgs, ArrayList<Byte> bufList)
        {
            if (myEvalSim == null) return eStatus.FAILURE;
            return myEvalSim.Command(command_name, mode, param_msgs, bufList);
        }

        @Override
        public void run()
        {
            throw new UnsupportedOperationException("Not supported yet.");
            //TODO: check eval interface connections
        }

        @Override
        public eStatus StartServer(String path_to_server_app_exe_file)
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public int ReadProtocolElements()
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public eStatus PingPong()
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Stub placed in the GPIO slot in simulation mode. Config calls always succeed, and queries
     * return null.
     */
    class IFTDIToDeviceGPIOSim implements IMCUToDevice{
        @Override
        public HashMap<String, Integer> getPortsInfo()
        {
            return null;
        }

        @Override
        public HashMap<String, Object> getModes()
        {
            return null;
        }

        @Override
        public String getInterfaceName()
        {
            return null;
        }

        @Override
        public HashMap<String, Object> getSupportedFeatures()
        {
            return null;
        }

        @Override
        public Enums.eStatus SetConfig(ParameterMessage[] param_msg)
        {
            return Enums.eStatus.SUCCESS;
        }

        @Override
        public Enums.eStatus GetConfig(ParameterMessage[] param_msg)
        {
            return Enums.eStatus.SUCCESS;
        }
    }

    /**
     * Stub placed in the I2C slot in simulation mode, with the same always-succeed config behavior
     * as the GPIO stub.
     */
    class IFTDIToDevicePMBusSim implements IMCUToDevice{
        @Override
        public HashMap<String, Integer> getPortsInfo()
        {
            return null;
        }

        @Override
        public HashMap<String, Object> getModes()
        {
            return null;
        }

        @Override
        public String getInterfaceName()
        {
            return null;
        }

        @Override
        public HashMap<String, Object> getSupportedFeatures()
        {
            return null;
        }

        @Override
        public Enums.eStatus SetConfig(ParameterMessage[] param_msg)
        {
            return Enums.eStatus.SUCCESS;
        }

        @Override
        public Enums.eStatus GetConfig(ParameterMessage[] param_msg)
        {
            return Enums.eStatus.SUCCESS;
        }
    }

    // required supported objects implementation
    DeviceEval myEval = null;
    DeviceEvalSim myEvalSim = null;
    IFTDIToPCUSBHIDSim iFTDIToPCUSBHIDSim = null;
    // simple device interface stubs used in simulation mode
    IFTDIToDeviceGPIOSim iFTDIToDeviceGPIOSim = new IFTDIToDeviceGPIOSim();
    IFTDIToDevicePMBusSim iFTDIToDevicePMBusSim = new IFTDIToDevicePMBusSim();

    public void setDeviceEval(DeviceEval eval)
    {
        myEval = eval;
        // Passing null clears myEval but leaves the previous simulator in place.
        if (eval != null && eval.getDeviceEvalSim() instanceof DeviceEvalSim) myEvalSim = (DeviceEvalSim) eval.getDeviceEvalSim();
    }

    public void setSimMode(boolean isSimEnabled)
    {
        if (isSimEnabled)
        {
            // A new simulated HID object is created each time simulation is enabled. Its transfers
            // read the outer myEvalSim when called, so setDeviceEval may run before or after this.
            iFTDIToPCUSBHIDSim = new IFTDIToPCUSBHIDSim(null);
            if (getPCComms().containsKey(Enums.ePCInterface.USB_HID.toString()))
                getPCComms().replace(Enums.ePCInterface.USB_HID.toString(), iFTDIToPCUSBHIDSim);
            else
                getPCComms().put(Enums.ePCInterface.USB_HID.toString(), iFTDIToPCUSBHIDSim);

            if (getDeviceComms().containsKey(Enums.eDeviceInterface.GPIO.toString()))
                getDeviceComms().replace(Enums.eDeviceInterface.GPIO.toString(), iFTDIToDeviceGPIOSim);
            else
                getDeviceComms().put(Enums.eDeviceInterface.GPIO.toString(), iFTDIToDeviceGPIOSim);

            // The I2C slot is given the PMBus stub. The transfers themselves go through the
            // simulated USB-HID Read/Write.
            if (getDeviceComms().containsKey(Enums.eDeviceInterface.I2C.toString()))
                getDeviceComms().replace(Enums.eDeviceInterface.I2C.toString(), iFTDIToDevicePMBusSim);
            else
                getDeviceComms().put(Enums.eDeviceInterface.I2C.toString(), iFTDIToDevicePMBusSim);
        }
        else
        {
            // On leaving simulation, only entries that hold simulation objects are replaced.
            // Existing real interfaces are kept, and missing keys get a new real interface.
            if (getPCComms().containsKey(Enums.ePCInterface.USB_HID.toString()) &&
                getPCComms().get(Enums.ePCInterface.USB_HID.toString()) instanceof IFTDIToPCUSBHIDSim)
                getPCComms().replace(Enums.ePCInterface.USB_HID.toString(), new HIDDongle_USBHID(GUICommonStrings.HID_Path));
            else if (!getPCComms().containsKey(Enums.ePCInterface.USB_HID.toString()))
                getPCComms().put(Enums.ePCInterface.USB_HID.toString(), new HIDDongle_USBHID(GUICommonStrings.HID_Path));

            if (getDeviceComms().containsKey(Enums.eDeviceInterface.GPIO.toString()) &&
                getDeviceComms().get(Enums.eDeviceInterface.GPIO.toString()) instanceof IFTDIToDeviceGPIOSim)
                getDeviceComms().replace(Enums.eDeviceInterface.GPIO.toString(), new HIDDongle_GPIO());
            else if (!getDeviceComms().containsKey(Enums.eDeviceInterface.GPIO.toString()))
                getDeviceComms().put(Enums.eDeviceInterface.GPIO.toString(), new HIDDongle_GPIO());

            if (getDeviceComms().containsKey(Enums.eDeviceInterface.I2C.toString()) &&
                getDeviceComms().get(Enums.eDeviceInterface.I2C.toString()) instanceof IFTDIToDevicePMBusSim)
                getDeviceComms().replace(Enums.eDeviceInterface.I2C.toString(), new HIDDongle_I2C());
            else if (!getDeviceComms().containsKey(Enums.eDeviceInterface.I2C.toString()))
                getDeviceComms().put(Enums.eDeviceInterface.I2C.toString(), new HIDDongle_I2C());
        }
    }

    /**
     * initialize the MCU communication interface connected to the ISL73849Demo
     * @return Status of the InitBoard Operation
     */
    @Override
    public Enums.eStatus InitBoard(HIDDongleMCUComm hid_dongle)
    {
        eStatus es = eStatus.SUCCESS;
        // hid_dongle is only checked for null. The interfaces used below come from this object's
        // own maps.
        if(hid_dongle == null){
            return eStatus.getTheStatusWithDetails(eStatus.FAILURE, "Passed HIDDongleMCUComm object is null.");
        }
        
        IMCUToPC hid_usb = getPCComms().get(Enums.ePCInterface.USB_HID.toString());

        if (hid_usb == null)
        {
            es = eStatus.FAILURE;
            es.SetResult("Could not find USB HID!");
            return es;
        }
        else
        {
            // In simulation mode all board setup is skipped and SUCCESS is returned.
            if(hid_usb instanceof IFTDIToPCUSBHIDSim) return es;
        }

        // Start with the GPIO initialization
        // TODO: use proper pin configuration for your board
        // the below configuration writes the given pin values to GPIO P1
        byte[] p1_buf = Utils.Convert.BytesTobytes(Utils.ReverseOrder(new Byte[]{(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01, (byte)0x01, (byte)0x00, (byte)0x01}));
        // ReverseOrder puts the last listed value first. {0,0,0,0,1,1,0,1} becomes
        // {1,0,1,1,0,0,0,0}, so p1_buf[0], [2] and [3] are 1. One byte is sent per pin.
        es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(),
                           null,
                           1,//gpio port
                           -1,//device address using 7-bit format
                           0,//offset of data any
                           8,//bits to write
                           -1,//register width, not applicable
                           p1_buf);
        // Each step returns on the first status that is not SUCCESS, and the later settings are
        // left unapplied.
        if (es != eStatus.SUCCESS) return es;

        // use proper pin configuration for your board
        // the below configuration writes value 0x00 to GPIO P2
        byte[] p2_buf = Utils.Convert.BytesTobytes(Utils.ReverseOrder(new Byte[]{(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00}));
        es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(),
                           null,
                           2,//gpio port
                           -1,//device address using 7-bit format
                           0,//offset of data any
                           8,//bits to write
                           -1,//register width, not applicable
                           p2_buf);
        if (es != eStatus.SUCCESS) return es;

        // use proper pin configuration for your board
        // set GPIO pull up and weak push pull here
        ParameterMessage[] gpio_configs = new ParameterMessage[]{
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_P1_CONF, null, null),
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_P2_CONF, null, null),
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_WEAK_PUDIS, null, null),
        };

        // first read out the GPIO configurations
        es = hid_usb.Command(HIDDongle_USBHID.Command.GET_GPIO_CONFIG, null, gpio_configs, null);
        // Reading first fills in the current P1, P2 and weak pull-up settings, so the SET below
        // writes P1 and P2 back unchanged and replaces only the weak pull-up entry.
        if (es != eStatus.SUCCESS) return es;

        // only enable the weak pull-up, leaving everything else untouched
        gpio_configs[2].Data.Value = HIDDongle_GPIO.GetSupportedFeatures().get("WeakPullupEnabled");

        //write GPIO settings
        es = hid_usb.Command(HIDDongle_USBHID.Command.SET_GPIO_CONFIG,
                    null,
                    gpio_configs,
                    null);
        if (es != eStatus.SUCCESS) return es;

        // Set the I2C settings as below to reduce the I2C speed to 400KHz.
        // TODO: appropriately use I2C repeated start and I2C external hold for your board
        ParameterMessage[] i2c_configs = new ParameterMessage[]{
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, null, null),
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_EXT_HOLD, null, null),
            new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_PSEUDO_RANDOM_READ, null, null),
        };

        // first read out the I2C configurations
        es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
        if (es != eStatus.SUCCESS) return es;

        // Only entries 0 and 1 are changed and sent, frequency first. External hold and
        // pseudo-random read are read but not written back.
        i2c_configs[0].Data.Value = HIDDongle_I2C.GetSupportedFeatures().get("I2C.RepeatedStart");
        i2c_configs[1].Data = new ValueMessage(400, null);
        // Sets the I2C frequency to 400 kHz. The unit list offers KHz only.
        i2c_configs[1].Unit = new ValueMessage(Enums.eUnitFrequency.KHz.toString(), new Object[]{Enums.eUnitFrequency.KHz.toString()});

        //write I2C settings
        es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG,
                    null,
                    new ParameterMessage[]{i2c_configs[1], i2c_configs[0]},
                    null);
        if (es != eStatus.SUCCESS) return es;

        // read back the GPIO ports to toggle the LED pins
        es = hid_usb.Read(Enums.eDeviceInterface.GPIO.toString(),
                          null,
                          1,//gpio port
                          -1,//device address using 7-bit format
                          0,//offset of data any
                          8,//bits to read
                          -1,//register width, not applicable
                          p1_buf);
        // These reads overwrite p1_buf and p2_buf with the pins' present state, which the toggle
        // below is based on.
        if (es != eStatus.SUCCESS) return es;

        es = hid_usb.Read(Enums.eDeviceInterface.GPIO.toString(),
                          null,
                          2,//gpio port
                          -1,//device address using 7-bit format
                          0,//offset of data any
                          8,//bits to read
                          -1,//register width, not applicable
                          p2_buf);
        if (es != eStatus.SUCCESS) return es;

        // The "Low" and "High" features must be Integer values. Anything else throws
        // ClassCastException at the cast.
        byte low = (byte)((Integer)HIDDongle_GPIO.GetSupportedFeatures().get("Low")).intValue();
        byte high = (byte)((Integer)HIDDongle_GPIO.GetSupportedFeatures().get("High")).intValue();
        // If pin 1 reads above low, it is driven low. Otherwise pins 1 and 2 are both driven high.
        // Only port 1 is written back.
        if(p1_buf[1] > low) p1_buf[1] = low;
        else
        {
            p1_buf[1] = high;
            p1_buf[2] = high;
        }
        
        es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(),
                          null,
                          1,//gpio port
                          -1,//device address using 7-bit format
                          0,//offset of data any
                          8,//bits to write
                          -1,//register width, not applicable
                          p1_buf);
        if (es != eStatus.SUCCESS) return es;
        
        return es;
    }
}
