package fenviRa.devices.ISL74420;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ISL74420FeatureCtrlIF extends IFFeatureControl{

    ISL74420Eval myEval;
    /**
     * Configures the output frequency and phase of one selected channel at a time, along with the
     * pin states derived from them.
     */
    public class CLKCfgInit extends IFFeatureDef {

        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

        ReviewCommand reviewCommand = new ReviewCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        UpdateCommand updateCommand = new UpdateCommand();

        String strUpdateButton = "Update Config on IC";
        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";

        String strCLKOutFREQCh;
        String strCLKOutPHASECh;
        String strFREQPin0Ch;
        String strFREQPin1Ch;
        String strFREQPin2Ch;
        String strPHASEPin0Ch;
        String strPHASEPin1Ch;
        String strPHASEPin2Ch;
        int channelNumber = -1;

        String[] chanNames = new String[]{
                GUICommonStrings.ISL74420_Feature_OutChannel0, GUICommonStrings.ISL74420_Feature_OutChannel1,
                GUICommonStrings.ISL74420_Feature_OutChannel2, GUICommonStrings.ISL74420_Feature_OutChannel3};
        public void setChannelNumber(int id) {

            this.channelNumber = id;

            // A negative id is stored but builds and moves nothing. Names get the channel number
            // appended, so channel 2 gives "FREQ_OUT2".
            if(channelNumber >= 0){
            //name all parameters of this feature after the selected channel
                strCLKOutFREQCh = strCLKOutFREQ + channelNumber;
                strCLKOutPHASECh = strCLKOutPHASE + channelNumber;
                strFREQPin0Ch = strFREQPin0 + channelNumber;
                strFREQPin1Ch = strFREQPin1 + channelNumber;
                strFREQPin2Ch = strFREQPin2 + channelNumber;
                strPHASEPin0Ch = strPHASEPin0 + channelNumber;
                strPHASEPin1Ch = strPHASEPin1 + channelNumber;
                strPHASEPin2Ch = strPHASEPin2 + channelNumber;

                // The map is built only on the first valid channel selection, and only then is
                // strChanSelect put in. Later selections add just the missing entries for the new
                // channel, so parameters of channels visited earlier stay in the map with their
                // values. After all four channels are visited the map holds 1 + 4*8 = 33 entries.
                if(parameter_map == null) {
                    parameter_map = new HashMap<String, IFParameterDef>() {{
                        put(strChanSelect, new ChanSelect(strChanSelect));
                        put(strCLKOutFREQCh, new CLKFreq(strCLKOutFREQCh));
                        put(strCLKOutPHASECh, new CLKPhase(strCLKOutPHASECh));
                        put(strFREQPin0Ch, new ConfigPin(strFREQPin0Ch));
                        put(strFREQPin1Ch, new ConfigPin(strFREQPin1Ch));
                        put(strFREQPin2Ch, new ConfigPin(strFREQPin2Ch));
                        put(strPHASEPin0Ch, new ConfigPin(strPHASEPin0Ch));
                        put(strPHASEPin1Ch, new ConfigPin(strPHASEPin1Ch));
                        put(strPHASEPin2Ch, new ConfigPin(strPHASEPin2Ch));
                    }
                    };
                }
                else
                {
                    if(!parameter_map.containsKey(strCLKOutFREQCh))
                        parameter_map.put(strCLKOutFREQCh, new CLKFreq(strCLKOutFREQCh));
                    if(!parameter_map.containsKey(strCLKOutPHASECh))
                        parameter_map.put(strCLKOutPHASECh, new CLKPhase(strCLKOutPHASECh));
                    if(!parameter_map.containsKey(strFREQPin0Ch))
                        parameter_map.put(strFREQPin0Ch, new ConfigPin(strFREQPin0Ch));
                    if(!parameter_map.containsKey(strFREQPin1Ch))
                        parameter_map.put(strFREQPin1Ch, new ConfigPin(strFREQPin1Ch));
                    if(!parameter_map.containsKey(strFREQPin2Ch))
                        parameter_map.put(strFREQPin2Ch, new ConfigPin(strFREQPin2Ch));
                    if(!parameter_map.containsKey(strPHASEPin0Ch))
                        parameter_map.put(strPHASEPin0Ch, new ConfigPin(strPHASEPin0Ch));
                    if(!parameter_map.containsKey(strPHASEPin1Ch))
                        parameter_map.put(strPHASEPin1Ch, new ConfigPin(strPHASEPin1Ch));
                    if(!parameter_map.containsKey(strPHASEPin2Ch))
                        parameter_map.put(strPHASEPin2Ch, new ConfigPin(strPHASEPin2Ch));
                }

                ((CLKFreq)parameter_map.get(strCLKOutFREQCh)).updatePreScl(myEval.getGUIParameters().getPrescaler());
                //frequency items on the first row, phase items on the second.
                this.setIsGridPosAvailable(true);
                // Only the current channel's parameters are placed here. Entries of other channels
                // keep the positions set when they were selected, which are the same cells.
                parameter_map.get(strChanSelect).setGridPosition(0, 0);
                parameter_map.get(strCLKOutFREQCh).setGridPosition(0, 1);
                parameter_map.get(strFREQPin0Ch).setGridPosition(0, 2);
                parameter_map.get(strFREQPin1Ch).setGridPosition(0, 3);
                parameter_map.get(strFREQPin2Ch).setGridPosition(0, 4);
                parameter_map.get(strCLKOutPHASECh).setGridPosition(1, 1);
                parameter_map.get(strPHASEPin0Ch).setGridPosition(1, 2);
                parameter_map.get(strPHASEPin1Ch).setGridPosition(1, 3);
                parameter_map.get(strPHASEPin2Ch).setGridPosition(1, 4);

            }

        }

        String strReviewButton = "Review Settings";
        String strChanSelect = "Chan Select";

        String help_msg = "HELP Message\n";
        String start_msg = "<html>" +
                "<p>" +
                "Please configure Freq/Phase for 4 channels before enable OUTEN.<br>" +
                        " Click 'Write Selected' button to write your settings for each channel." +
                        "You can review the settings of 4 channels by clicking 'Review Settings' button<br><br> " +
                        "If OUTEN pin is already High somehow, 'Write Selected' button and 'Disable OUTEN' button are disabled.<br> " +
                        "Please check the board and power supply and re-connect the board again if OUTEN pin is already High.<br>" +
                        "</p></html>";
        String end_msg = "<html>OUTEN (clock outputs) are enabled now.</html>";


        /**
         * One output pin state, which is shown but not set by the user.
         */
        class ConfigPin extends IFParameterDef{

            public ConfigPin(String name)
            {
                parameter_name = name;

                value_options = pin_states;
                value = value_options[0];
                unit_options = null;
                unit = null;

                // Read-only in the GUI, so these values change only through code such as
                // Value2WritePins.
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }

            public Object read_parameter(String rUnit) { return value;}
            /**
             * Only a String that is one of pin_states is accepted. Anything else returns EXCEPTION
             * and leaves value unchanged.
             */
            public int write_parameter(Object val, String rUnit) {
                    int iv = -1;
                    if(val instanceof String)
                    {
                        iv = Util.findStringInArray((String)val, (String[])value_options);
                        if (iv < 0 || iv >= value_options.length)
                        {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                        value = val;
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }

        /**
         * Output phase in degrees. The allowed values depend on the frequency, see updateByFreq.
         */
        class CLKPhase extends IFParameterDef{

            /**
             * A value not in the current option list returns NORMAL and changes nothing. The pins
             * are updated from the option index before the block diagram is redrawn.
             */
            public Object valueActionPerformed(Object o)
            {
                int v = Util.findObjectInArray(o, value_options);
                if(v < 0 || v >= value_options.length)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                value = o;

                CLKCfgInit.this.Value2WritePins(v, parameter_name);
                if (myEval.getGlobalSettings() != null) {
                    if (myEval.getGlobalSettings().getNavigatorGUI() != null) {
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                            {
                                // The diagram is redrawn only when the feature is not already in a
                                // GUI update, so this handler does not trigger itself again.
                                if(CLKCfgInit.this.currentFeature != null) {
                                    if(!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) {
                                        // The flag is cleared around the refresh and then always
                                        // set back to true, not to its earlier state.
                                        CLKCfgInit.this.setIsUpdateWithRead(false);
                                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                                        CLKCfgInit.this.setIsUpdateWithRead(true);
                                    }
                                }
                            }
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public Object read_parameter(String rUnit)
            {

                String rName = parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS =  (ISL74420RegisterCtrlIF.ISL74420I2CBUS)(myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));

                Long v;
                // A null register read returns null and leaves value and the pins unchanged.
                v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v == null)
                    return null;
                // keep only the low 8 bits of the register
                v = v & 0xFFL;
                if((v<value_options.length) && (v >= 0)) {
                    value = value_options[(int) v.longValue()];
                    CLKCfgInit.this.Value2WritePins((int) v.longValue(), rName);
                }
                else
                    return null;
                return value;
            }

            public int write_parameter(Object val, String rUnit)
            {

                String rName = parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS =  (ISL74420RegisterCtrlIF.ISL74420I2CBUS)(myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try{

                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                    {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    int v;
                    // The register receives the option index, not the degrees. With the four-entry
                    // list, 270 is written as 3.
                    v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    // A failed write returns EXCEPTION before value or the pins are touched.
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                    {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    value = value_options[iv];
                    CLKCfgInit.this.Value2WritePins(iv, rName);
                }catch(Exception e)
                {
                    Util.dbgMsg("Failed in write_parameter for "+rName+".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
             }
            public void regOKActionPerformed(){}
            public void command_read_all(){}

            /**
             * freq_idx must be 0..13. Indexes 0..4 pick the matching phase list, and 5..13 all use
             * the full 24-entry list. If the current value is not in the new list it falls back to
             * 0, e.g. 60 with freq_idx 2 becomes 0 because that list is {0, 90, 180, 270}.
             */
            public int updateByFreq(int freq_idx){
                if(freq_idx < 0 || freq_idx > 13)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                int idx_freq = 0;
                if(freq_idx <=4)
                    idx_freq = freq_idx;
                else
                    idx_freq = 4; // limit the value to specific range
                value_options = (Object[])phase_lists[idx_freq];
                idx_freq = Util.findObjectInArray(value, value_options);
                if(idx_freq < 0 || idx_freq >= value_options.length) {
                    value = value_options[0];
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            Object[] phase_lists = null;
            public CLKPhase(String name)
            {
                parameter_name = name;

                //set phase lists:
                phase_lists = new Object[5];
                // Each list splits 360 degrees evenly: 1, 2, 4, 6 and 24 entries, with steps of
                // 180, 90, 60 and 15 degrees.
                phase_lists[0] = new Integer[]{0};
                phase_lists[1] = new Integer[]{0, 180};
                phase_lists[2] = new Integer[]{0, 90, 180, 270};
                phase_lists[3] = new Integer[]{0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[]{0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255, 270, 285, 300, 315, 330, 345};

                //default to the full phase list
                value_options = (Object[])phase_lists[4];
                value = value_options[0];

                unit_options = new String[]{"degrees"};
                unit = unit_options[0];

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        /**
         * Chooses which of the four output channels the feature edits. The option index is the
         * channel number.
         */
        class ChanSelect extends IFParameterDef{
            public ChanSelect(String name)
            {
                parameter_name = name;
                this.value_options = new String[]{"Chan 0", "Chan 1", "Chan 2", "Chan 3"};
                value = value_options[0];
                unit_options = null;
                unit = "<html>Select chan<br> to configure</html>";

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            /**
             * Only a selection from this path switches the channel and rebuilds the per-channel
             * parameters. write_parameter below stores the value without doing so. An unknown
             * option returns NORMAL and changes nothing.
             */
            public Object valueActionPerformed(Object o)
            {
                int v = Util.findObjectInArray(o, value_options);
                if(v < 0 || v >= value_options.length)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                value = o;
                CLKCfgInit.this.setChannelNumber(v);
                if (myEval.getGlobalSettings() != null) {
                    if (myEval.getGlobalSettings().getNavigatorGUI() != null) {
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                            {
                                if(CLKCfgInit.this.currentFeature != null) {
                                    if(!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) {
                                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();

                                    }
                                }
                            }
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public Object read_parameter(String rUnit) { return value;}
            /**
             * Any value is accepted as is, with no check against value_options.
             */
            public int write_parameter(Object val, String rUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        /**
         * No parameters are built here. They are created by setChannelNumber on the first channel
         * selection.
         */
        public CLKCfgInit(String name)
        {
            super (name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            // Each command name here needs a matching callback entry below.
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            command_list.add(strReviewButton);
            command_list.add(strUpdateButton);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read , readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write,writeCommand);
            commandCallback_map.put(strReviewButton , reviewCommand);
            commandCallback_map.put(strUpdateButton, updateCommand);

            setHelpMsg(help_msg);
            setStartMsg(start_msg);
            setEndMsg(end_msg);

        }
    }

    public static String ISL74420_DEV_CONFIG = "Device Config";
    IFFeatureDef pinConfig = null;
    /**
     * Shows the raw strobe, frequency and phase registers of all four outputs.
     */
    public class ISL74420RegStatus extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command{
            class ReadCallback implements CommandCallback {
                /**
                 * The normal read runs first, so the diagram is redrawn with the freshly read
                 * values.
                 */
                public Object runCallback(Object obj){
                    //update some GUI items
                    Object ob = ISL74420RegStatus.this.readRunCallback(obj);
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                        if(!ISL74420RegStatus.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();

                        }
                    }
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

        }

        /**
         * Read-only view of one register, with optional recording for monitoring.
         */
        class RegRead extends IFParameterDef{

            public RegRead(String name)
            {
                parameter_name = name;
                value = 0x0L;

                value_options = null;
                unit = null;

                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = true;
                isPlotEnabled = false;

            }

            public Object read_parameter(String rUnit) {
                // Without an address set, nothing is read or recorded.
                if(RegAddr < 0)
                    return null;

                // Reads by the address given through setAddress.
                Long rv = myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegAccess().read_register_by_address(RegAddr, 0, 8, 1);

                // A failed read keeps the last good value shown.
                if(rv != null)
                    value = rv;
                if (isOnRecording && !isRecFinished) {

                    // a failed read is recorded as -1
                    Object ob = -1L;
                    if (rv != null) {
                        ob = rv;
                    }
                    // Timestamps are in milliseconds since the epoch when enabled.
                    if (getParamDataBuffer().getIsTimeStampEnable()) {
                        Long ts = System.currentTimeMillis();
                        getParamDataBuffer().addSamples(ob, ts);
                    } else {
                        getParamDataBuffer().addSamples(ob, null);
                    }
                }

                return rv;
            }

            public int write_parameter(Object val, String rUnit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
            public void regOKActionPerformed(){}

            /**
             * -1 means no address is set yet.
             */
            int RegAddr = -1;
            public void setAddress(int addr){
                this.RegAddr = addr;
            }

            public void command_read_all() {}
        }

        String StrReg0xD0 = "StrobeWR_0xD0";
        String StrReg0xD1 = "OUT0Freq_0xD1";
        String StrReg0xD2 = "OUT0PH_0xD2";
        String StrReg0xD3 = "OUT1Freq_0xD3";
        String StrReg0xD4 = "OUT1PH_0xD4";
        String StrReg0xD5 = "OUT2Freq_0xD5";
        String StrReg0xD6 = "OUT2PH_0xD6";
        String StrReg0xD7 = "OUT3Freq_0xD7";
        String StrReg0xD8 = "OUT3PH_0xD8";
        int channelNumber = -1;
        public void setChannelNumber(int id) { this.channelNumber = id;}

        public ISL74420RegStatus(String name)
        {
            super (name);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;

            isMonitorSupported = true;
            isPlotSupported = true;

            // A LinkedHashMap keeps insertion order, so updateParameters reads the registers in
            // address order from 0xD0 to 0xD8.
            parameter_map = new LinkedHashMap<String, IFParameterDef>() {{
                    put(StrReg0xD0, new RegRead(StrReg0xD0));
                    put(StrReg0xD1, new RegRead(StrReg0xD1));
                    put(StrReg0xD2, new RegRead(StrReg0xD2));
                    put(StrReg0xD3, new RegRead(StrReg0xD3));
                    put(StrReg0xD4, new RegRead(StrReg0xD4));
                    put(StrReg0xD5, new RegRead(StrReg0xD5));
                    put(StrReg0xD6, new RegRead(StrReg0xD6));
                    put(StrReg0xD7, new RegRead(StrReg0xD7));
                    put(StrReg0xD8, new RegRead(StrReg0xD8));
            }};
            ((RegRead)parameter_map.get(StrReg0xD0)).setAddress(0xD0);
            ((RegRead)parameter_map.get(StrReg0xD1)).setAddress(0xD1);
            ((RegRead)parameter_map.get(StrReg0xD2)).setAddress(0xD2);
            ((RegRead)parameter_map.get(StrReg0xD3)).setAddress(0xD3);
            ((RegRead)parameter_map.get(StrReg0xD4)).setAddress(0xD4);
            ((RegRead)parameter_map.get(StrReg0xD5)).setAddress(0xD5);
            ((RegRead)parameter_map.get(StrReg0xD6)).setAddress(0xD6);
            ((RegRead)parameter_map.get(StrReg0xD7)).setAddress(0xD7);
            ((RegRead)parameter_map.get(StrReg0xD8)).setAddress(0xD8);


            this.command_list = new ArrayList<String>();
            this.command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read , readCommand);

            //lay the registers out on two rows.
            this.setIsGridPosAvailable(true);
            // The first row shows 0xD0 to 0xD4, the second 0xD5 to 0xD8.
            parameter_map.get(StrReg0xD0).setGridPosition(0, 0);
            parameter_map.get(StrReg0xD1).setGridPosition(0, 1);
            parameter_map.get(StrReg0xD2).setGridPosition(0, 2);
            parameter_map.get(StrReg0xD3).setGridPosition(0, 3);
            parameter_map.get(StrReg0xD4).setGridPosition(0, 4);
            parameter_map.get(StrReg0xD5).setGridPosition(1, 0);
            parameter_map.get(StrReg0xD6).setGridPosition(1, 1);
            parameter_map.get(StrReg0xD7).setGridPosition(1, 2);
            parameter_map.get(StrReg0xD8).setGridPosition(1, 3);

        }


        /**
         * Reads every register and redraws the diagram after each read, nine times in all, unless
         * a GUI update is in progress. Always returns null.
         */
        public Object updateParameters(){
            for (IFParameterDef para : parameter_map.values()) {
                para.read_parameter(para.getUnit());

                if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                    if(!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                }
            }
            return null;
        }
    }

    public void updateLicCode(){}
}
