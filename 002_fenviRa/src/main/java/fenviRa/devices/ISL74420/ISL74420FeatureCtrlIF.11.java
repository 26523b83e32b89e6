package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Feature controls for the ISL74420 evaluation board. Every inner feature reaches the board
 * through myEval, so myEval must be set before any of them is constructed or run.
 */
public class ISL74420FeatureCtrlIF extends IFFeatureControl{
    ISL74420Eval myEval = null;
    
    // ******************************* USB HID functions ***********************************
    public class HIDGetInfo extends IFFeatureDef{

        /**
         * Read-only feature showing the version strings reported by the USB HID dongle. Its only
         * command is Read.
         */
        ReadCommand readCommand = new ReadCommand();
        @Override
        public Object updateParameters() {
            // Runs the callback registered under Feature_Command_Read, which the constructor
            // always adds. The result is discarded and null is returned.
            Command updateCommand = this.currentFeature.getCommandCallbacks().
                get(GUICommonStrings.Feature_Command_Read);
            updateCommand.getCommandCallback().runCallback(null);
            return null;
        }
        
        class ReadCommand extends Command {

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // In simulation mode nothing is queried and no parameter or view is touched.
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    String dll_ver = (String)(hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null)).
                            GetResult();
                    String hid_ver = (String)(hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null)).
                            GetResult();
                    
                    // A null result keeps the previous value, which is initially the empty string
                    // set by the constructor.
                    if(dll_ver != null){
                        IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
                        dll_info.setValue(dll_ver);
                    }
                    
                    if(hid_ver != null){
                        IFParameterDef hid_info = parameter_map.get(strHIDInfo);
                        hid_info.setValue(hid_ver);
                    }
                    
                    // Update GUI
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()){
                        // The update flag is raised only for the duration of updateView, and this
                        // block is skipped whenever the feature reports it set, so one refresh
                        // does not start another. validate and repaint run after the flag is
                        // cleared.
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }
        
        /**
         * Display-only parameter: read and write do nothing and report NORMAL. Its value is filled
         * only by the feature's Read callback.
         */
        class HIDInfo extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public HIDInfo(String name){
                parameter_name = name;
                value = "";
                value_options = null;
                unit_options = null;
                type = IFFeatureControl.Data_Type.RO;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        /**
         * Same as HIDInfo, for the DLL version string.
         */
        class HIDDLLInfo extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public HIDDLLInfo(String name){
                parameter_name = name;
                value_options = null;
                value = "";
                unit_options = null;
                type = IFFeatureControl.Data_Type.RO;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
        /**
         * Stays -1 until setChannelNumber is called.
         */
        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public HIDGetInfo(String name){
            super(name);
            
            feature_type = IFFeatureControl.Data_Type.RO;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            this.isMonitorSupported = false;
            
            // Double-brace initialization creates an anonymous HashMap subclass. The key fields
            // are already set here, because field initializers run after super(name) and before
            // the rest of the constructor.
            parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>(){
                {put(strHIDInfo, new HIDInfo(strHIDInfo));}
                {put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));}
            };
        
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }    
    }
    
    /**
     * I2C settings of the dongle, read with GET_I2C_CONFIG and written with SET_I2C_CONFIG.
     */
    public class HIDI2CConfig extends IFFeatureDef{

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        @Override
        public Object updateParameters() {
            Command updateCommand = this.currentFeature.getCommandCallbacks().
                get(GUICommonStrings.Feature_Command_Read);
            updateCommand.getCommandCallback().runCallback(null);
            return null;
        }
        
        class ReadCommand extends Command {

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // The order of this array fixes the indices used below: [0] is the read-start
                    // type and [1] the frequency. Data and Unit start as null and are checked
                    // after the call.
                    ParameterMessage	[]i2c_configs = 
                    new ParameterMessage[]{
                        new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,
                            null, null),
                        
                        new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,
                            null, null),
                    };
                    
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
                            
                    if(es == Enums.eStatus.SUCCESS){
                        IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
                        if(i2c_configs[0].Data != null){
                            // The dongle reports the repeat-start setting as an index, and it is
                            // stored as the matching option string, so index 1 becomes
                            // value_options[1].
                            int idx = (int)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]); // This is to fix the value that is presented by the GUI
                        }
                        
                        IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
                        if(i2c_configs[1].Data != null)
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        
                        if(i2c_configs[1].Unit != null)
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        
                    } else
                        i2c_configs = null;
                    
                    // Update GUI
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()){
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    
                    // Returns the filled array on success and null on failure. The view is
                    // refreshed in both cases.
                    return i2c_configs;
                }
            }
        }        
        class WriteCommand extends Command {

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }

            class WriteCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    HIDDongle_USBHID hid_usb;
                    // Only a non-empty ParameterMessage[] reaches the dongle. Anything else,
                    // including null, returns EXCEPTION without sending.
                    if(obj != null && obj instanceof ParameterMessage[]){
                        hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                        
                        ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
                        if(i2c_configs.length > 0){
                            Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG,
                                null, i2c_configs, null);
                            if(es == Enums.eStatus.SUCCESS){ // Update affected parameters!

                                // After a successful write, local parameters are updated from the
                                // sent messages, matched by Name against the parameter keys.
                                // Messages with other names are ignored, and a null Data or Unit
                                // keeps the old value.
                                for(ParameterMessage i2c_config : i2c_configs){
                                    if(i2c_config.Name.equals(strI2CRepeatStart)){
                                        if(i2c_config.Data !=  null)
                                            ((IFParameterDef)parameter_map.get(strI2CRepeatStart)).setValue(i2c_config.Data.getValue());
                                    } else if(i2c_config.Name.equals(strI2CFrequency)){
                                        if(i2c_config.Data != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setValue(i2c_config.Data.getValue());
                                        if(i2c_config.Unit != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setUnit(i2c_config.Unit.getValue().toString());
                                    }
                                }
                                
                                return CommonDefs.RETURN_VALUE.NORMAL;
                            } else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }   else
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }   else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
        }        
        /**
         * Read and write are no-ops. The value changes only through the feature's Read and Write
         * callbacks.
         */
        class I2CFrequency extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public I2CFrequency(String name){
                parameter_name = name;
                value_options = new Integer []{100, 200, 400, 600, 800, 1000};
                // The default is 400 in the KHz unit set below.
                value = value_options[2];
                unit_options = Enums.eUnitFrequency.toStringArray();
                unit = Enums.eUnitFrequency.KHz.toString();
                type = IFFeatureControl.Data_Type.RW;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        class I2CRepeatStart extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            /**
             * Maps the first option string to 0 and the second to 1. Null, blank or any other text
             * gives null.
             */
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                
                if(inValue != null && !inValue.isBlank()){
                    if(inValue.equals(value_options[0]))
                        val =  0;
                    else if(inValue.equals(value_options[1]))
                        val = 1;
                }
                return val;
            }
        
            public I2CRepeatStart(String name){
                parameter_name = name;
                value_options = CommonDefs.eEnable.Disabled.toStringArray();
                // The default is the first option, which fromStringValue maps to 0.
                value = value_options[0];
                unit_options = null;
                type = IFFeatureControl.Data_Type.RW;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public HIDI2CConfig(String name){
            super(name);
            
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            this.isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>(){
                {put(strI2CFrequency, new I2CFrequency(strI2CFrequency));}
                {put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));}
            };
            // Links each GUI parameter to the ParamMsg name the dongle uses for it.
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
        
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // myEval is read here during construction, so it must already be set. Under the
            // free_eval licence Write is still registered but disabled.
            if(myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.free_eval))
                writeCommand.setIsEnable(false); // Only read option for the dongle!
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

        }    
    }
    
    // ********************************************************************
    // ******************* Update IC config ***************************
    public class CLKCfgInit extends IFFeatureDef{

        /**
         * Returns a new map on each call, holding only the channel, clock-out and pin parameters.
         * Removing entries does not affect parameter_map, but the parameter objects are shared. A
         * key missing from parameter_map maps to null.
         */
        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            Map<String, IFParameterDef> pMap = new HashMap<>();
            pMap.put(strChanSelect, parameter_map.get(strChanSelect));
            pMap.put(strCLKOutFREQCh, parameter_map.get(strCLKOutFREQCh));
            pMap.put(strCLKOutPHASECh, parameter_map.get(strCLKOutPHASECh));

            pMap.put(strFREQPin0Ch, parameter_map.get(strFREQPin0Ch));
            pMap.put(strFREQPin1Ch, parameter_map.get(strFREQPin1Ch));
            pMap.put(strFREQPin2Ch, parameter_map.get(strFREQPin2Ch));
            pMap.put(strPHASEPin0Ch, parameter_map.get(strPHASEPin0Ch));
            pMap.put(strPHASEPin1Ch, parameter_map.get(strPHASEPin1Ch));
            pMap.put(strPHASEPin2Ch, parameter_map.get(strPHASEPin2Ch));

            return pMap;
        }
        @Override
        public Object updateParameters() {
            // SW5 counts as on when its setting text contains the Close string of eSwitch. The
            // additional-settings entry for STR_SW5 must exist and hold Data.
            boolean isSW5On = ((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().
                    get(ISL74420Eval.STR_SW5)).Data.getValue().toString().contains(CommonDefs.eSwitch.Close.toString());
                
            if(isSW5On){ // If SW5 is ON then one cannot edit the GUI
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setIsEnable(false);
            } else{
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setIsEnable(true);
            }
            PinDef.Pin_State rv = myEval.getPinControlIF().
                getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().
                read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin);
            
            // A null reading leaves the OUTEN state held by the Update command unchanged.
            // Otherwise only High counts as enabled.
            if(rv != null)
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setOUTENState(rv == PinDef.Pin_State.High);
            
            // Parameters are read only when update-with-read is set. Otherwise only the enable
            // states and OUTEN are refreshed.
            if(getIsUpdateWithRead()){
                // Read all the needed updated parameters here
                ((IFParameterDef)getParameterMap().get(strCLKOutFREQCh)).read_parameter(null);
                ((IFParameterDef)getParameterMap().get(strCLKOutPHASECh)).read_parameter(null);
            }
            return null;
        }
        
        // Helpers
        // Splits a selection index (0-26) into three base-3 pin states
        int Value2WritePins(int valIdx, String pinType){
            // Values outside 0..26 return EXCEPTION before any pin is written. 27 is 3 cubed, the
            // number of three-pin combinations.
            if(valIdx < 0 || valIdx > 26)
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        
            // Worked example: 14 gives pin0 = 14 - 4*3 = 2, pin1 = 14/3 = 4, reduced to 4 - 3 = 1,
            // and pin2 = 14/9 = 1, since 2 + 1*3 + 1*9 = 14. pin2 needs no reduction because
            // valIdx/9 is at most 2.
            int pin0 = valIdx - (valIdx/3)*3;
            int pin1 = valIdx/3;
            pin1 -= pin1/3*3;
            int pin2 = valIdx/9;
            // pinType selects the FREQ or the PHASE pin set. Any other name returns EXCEPTION with
            // nothing written. Each digit indexes pin_states, which must hold at least three
            // entries.
            if(pinType.equals(strCLKOutFREQCh)){
                parameter_map.get(strFREQPin0Ch).write_parameter(pin_states[pin0], null);
                parameter_map.get(strFREQPin1Ch).write_parameter(pin_states[pin1], null);
                parameter_map.get(strFREQPin2Ch).write_parameter(pin_states[pin2], null);
            }   else
            if(pinType.equals(strCLKOutPHASECh)){
                parameter_map.get(strPHASEPin0Ch).write_parameter(pin_states[pin0], null);
                parameter_map.get(strPHASEPin1Ch).write_parameter(pin_states[pin1], null);
                parameter_map.get(strPHASEPin2Ch).write_parameter(pin_states[pin2], null);
            }   else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        
        String strCLKOutFREQCh;
        String strCLKOutPHASECh;
        String strFREQPin0Ch;
        String strFREQPin1Ch;
        String strFREQPin2Ch;
        String strPHASEPin0Ch;
        String strPHASEPin1Ch;
        String strPHASEPin2Ch;
        /**
         * updateParameters casts the entry under this key to UpdateCommand.
         */
        String strUpdateButton = "Update Config on IC";
        String strChanSelect = "Chan Select";
        String []pin_states = PinDef.TriPin_State.Low.toStringArray();
        
        String strReviewButtName = "Review Settings";

        ReviewCommand reviewCommand = new ReviewCommand();
        
        ReadCommand readCommand = new ReadCommand();
        class ReadCommand extends Command{
            class ReadCallback implements Command.CommandCallback{

                @Override
                public Object runCallback(Object obj) {
                    // Read all the needed updated parameters here
                    ((IFParameterDef)getParameterMap().get(strCLKOutFREQCh)).read_parameter(null);
                    ((IFParameterDef)getParameterMap().get(strCLKOutPHASECh)).read_parameter(null);
                    // The block diagram is refreshed only when the whole chain from settings to
                    // panel exists and no GUI update is in progress. The parameters are read
                    // either way.
                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null &&
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && 
                            !currentFeature.getIsOnGUIUpdate()){
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        
        }
        
        WriteCommand writeCommand = new WriteCommand();
        class WriteCommand extends Command{
            class WriteCallback implements Command.CommandCallback{

                @Override
                public Object runCallback(Object obj) {
                    // All write handling is in writeRunCallback of the enclosing feature, and its
                    // result is returned unchanged.
                    return writeRunCallback(obj);
                }
            }
        
            public WriteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        
        }
        
        UpdateCommand updateCommand = new UpdateCommand();
    }
    
}
