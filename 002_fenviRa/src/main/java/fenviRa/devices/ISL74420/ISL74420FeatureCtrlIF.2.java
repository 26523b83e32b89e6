package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation for the ISL74420 Eval Board.
 */

public class ISL74420FeatureCtrlIF extends IFFeatureControl {
    /**
     * This must be set before any parameter is read, written or changed, since those paths
     * dereference it.
     */
    ISL74420Eval myEval = null;

    public class ISL74420CLKOutConfig extends IFFeatureDef {
        /**
         * Every ConfigPin uses this same array as its value_options.
         */
        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        UpdateCommand updateCommand = new UpdateCommand();

        class CLKFreq extends IFParameterDef
        {
            @Override
            public Object valueActionPerformed(Object o) {
                int v = Util.findObjectInArray(o, value_options);
                if (v >= 0 && v < value_options.length)
                {
                    value = o;
                    Value2WritePins(v, strCLKOutFREQ);
                    ((CLKPhase)parameter_map.get(strCLKOutPHASE)).updateByFreq(v);

                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI()!= null
                            &&  myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
                    {
                        if((currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()))
                        {
                            // The read-with-update flag is cleared only while the block diagram
                            // redraws, then set to true again. The redraw is skipped while
                            // currentFeature is already in a GUI update.
                            setIsUpdateWithRead(false);
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                            setIsUpdateWithRead(true);
                        }
                    }
                }

                // A value not found in value_options is ignored, but NORMAL is still returned.
                return CommonDefs.RETURN_VALUE.NORMAL;

            }

            @Override
            public Object read_parameter(String rUnit) {
                String rName = strCLKOutFREQ;

                // Register access goes through the device registered as "I2CBus:Commands". The
                // cast requires that device to be an ISL74420I2CBUS.
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v != null)
                {
                    // Only the low byte of the register is used, and it is taken as an index into
                    // value_options, not as a frequency.
                    int data = (int)((long)v &0x0ff);
                    if (data >= 0 && data < value_options.length) {
                        value = value_options[data];

                        Value2WritePins(data, rName);
                    ((CLKPhase) parameter_map.get(strCLKOutPHASE)).updateByFreq(data);
                    } else {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = strCLKOutFREQ;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try {
                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    // The register receives the option index, not the kHz value.
                    int v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    value = value_options[iv];
                    Value2WritePins(iv, rName);


                } catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public int updatePreScl(PinDef.TriPin_State prescl_setting)
            {
                int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                if(null == prescl_setting)
                    return rv;

                // The prescaler swaps the table but keeps the same index. For example, index 3
                // reads 4000 kHz with Low and 1000 kHz with High. If the current value is not in
                // the current table, the table is left unchanged and EXCEPTION is returned.
                int idx = Util.findObjectInArray(value, value_options);
                if(idx >= 0 && idx < value_options.length) {
                    switch (prescl_setting) {
                        case Float:
                            value_options = prescl_float;
                            break;
                        case High:
                            value_options = prescl_high;
                            break;
                        // Low and any other state use the low table.
                        default:
                            value_options = prescl_low;
                            break;
                    }

                    value = value_options[idx];
                    rv = CommonDefs.RETURN_VALUE.NORMAL;
                }

                return rv;
            }
            /**
             * All three tables have 14 entries in kHz, and index 0 is 48000 in each, so the
             * register index means the same position whichever prescaler is active.
             */
            Double[] prescl_low = {48000., 24000., 12000., 4000., 2000., 1000., 500., 400., 333., 250., 200., 167., 125., 100.};
            Double[] prescl_float = {48000., 12000., 6000., 2000., 1000., 500., 250., 200., 167., 125., 100., 83.3, 62.5, 50.};
            Double[] prescl_high = {48000., 6000., 3000., 1000.,500., 250., 125., 100., 83.3,62.5,50.,41.7,31.3,25.};

            public CLKFreq(String name) {
                parameter_name = name;
                value_options = prescl_low;
                value = value_options[0];

                unit_options = new String[]{Enums.eUnitFrequency.KHz.toString()};
                unit = unit_options[0];

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class CLKPhase extends IFParameterDef
        {
            @Override
            public Object valueActionPerformed(Object o) {
                int v = Util.findObjectInArray(o, value_options);
                if (v >= 0 && v < value_options.length)
                {
                    value = o;
                    Value2WritePins(v, strCLKOutPHASE);

                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI()!= null
                            &&  myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
                    {
                        if((currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()))
                        {
                            setIsUpdateWithRead(false);
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                            setIsUpdateWithRead(true);
                        }
                    }
                }


                return CommonDefs.RETURN_VALUE.NORMAL;

            }

            @Override
            public Object read_parameter(String rUnit) {
                String rName = strCLKOutPHASE;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v != null)
                {
                    // Only the low byte is kept, and it indexes the phase list that the last
                    // frequency selected.
                    int data = (int)((long)v &0x0ff);
                    if (data >= 0 && data < value_options.length) {
                        value = value_options[data];

                        Value2WritePins(data, rName);
                    } else {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = strCLKOutPHASE;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try {
                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    int v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    value = value_options[iv];

                    Value2WritePins(iv, rName);

                } catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public int updateByFreq(int freq_idx)
            {
                // The accepted range 0..13 matches the 14 entries of each prescaler frequency
                // table.
                if(freq_idx >= 0 &&  freq_idx <= 13) {
                    // frequency indexes above 4 all use the full phase list
                    int idx = (freq_idx > 4)?4:freq_idx;
                    // Frequency index 0 allows only 0 degrees, 1 gives 2 phases, 2 gives 4, 3
                    // gives 6, and index 4 through 13 give all 24 steps of 15 degrees. For
                    // example, freq_idx 7 uses phase_lists[4].
                    value_options = (Object[])phase_lists[idx];
                    // The current phase is kept if the new list still offers it; otherwise it
                    // falls back to 0 degrees.
                    idx = Util.findObjectInArray(value, value_options);
                    if(idx < 0 || idx >= value_options.length) {
                        value = value_options[0];
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * This stays null until the constructor fills it. updateByFreq relies on all five
             * lists being present.
             */
            Object[] phase_lists = null;
            public CLKPhase(String name) {
                parameter_name = name;
                phase_lists = new Object[5];
                phase_lists[0] = new Integer[] {0};
                phase_lists[1] = new Integer[] {0, 180};
                phase_lists[2] = new Integer[] {0, 90, 180, 270};
                phase_lists[3] = new Integer[] {0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[] {0, 15, 30, 45, 60, 75, 90,105,
                        120,135,150,165,180,195,210,225,
                        240,255,270,285,300,315,330,345};
                // Before any frequency is applied, every phase is offered.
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

        class ConfigPin extends IFParameterDef
        {

            /**
             * Read-only pin state: this returns the cached value and does not touch the hardware.
             */
            @Override
            public Object read_parameter(String rUnit) {

                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int iv;

                if(val instanceof String) {
                    // Only strings that appear in pin_states are accepted. Any other type or
                    // string leaves value unchanged and returns EXCEPTION.
                    iv = Util.findStringInArray((String) val, (String[]) value_options);
                    if (iv < 0 || iv >= value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    value = val;
                }
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public ConfigPin(String name) {
                parameter_name = name;
                value_options = pin_states;
                value = value_options[0];

                unit_options = null;
                unit = null;

                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strUpdateButton = "Update Config on IC";

        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";

        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";

        int channelNumber = -1;

        /**
         * The channel number is appended to every name, so channel 2 gives FREQ_OUT2 and
         * PHASE_Pin0_OUT2. A negative id leaves the names and parameter_map untouched.
         */
        public void setChannelNumber(int id)
        {
            channelNumber = id;
            if(channelNumber >= 0) {
                strCLKOutFREQ += channelNumber;
                strCLKOutPHASE += channelNumber;

                strFREQPin0 += channelNumber;
                strFREQPin1 += channelNumber;
                strFREQPin2 += channelNumber;

                strPHASEPin0 += channelNumber;
                strPHASEPin1 += channelNumber;
                strPHASEPin2 += channelNumber;

                // CLKFreq finds its CLKPhase through parameter_map under strCLKOutPHASE, so both
                // must be in this same map. The names must already carry the suffix before these
                // puts.
                parameter_map = new HashMap<String, IFParameterDef>() {{
                    put(strCLKOutFREQ, new CLKFreq(strCLKOutFREQ));
                    put(strCLKOutPHASE, new CLKPhase(strCLKOutPHASE));
                    put(strFREQPin0, new ConfigPin(strFREQPin0));
                    put(strFREQPin1, new ConfigPin(strFREQPin1));
                    put(strFREQPin2, new ConfigPin(strFREQPin2));
                    put(strPHASEPin0, new ConfigPin(strPHASEPin0));
                    put(strPHASEPin1, new ConfigPin(strPHASEPin1));
                    put(strPHASEPin2, new ConfigPin(strPHASEPin2));

                }};

                // Row 0 holds the frequency and its three pins, and row 1 holds the phase and its
                // three pins.
                setIsGridPosAvailable(true);
                parameter_map.get(strCLKOutFREQ).setGridPosition(0, 0);
                parameter_map.get(strFREQPin0).setGridPosition(0, 1);
                parameter_map.get(strFREQPin1).setGridPosition(0, 2);
                parameter_map.get(strFREQPin2).setGridPosition(0, 3);

                parameter_map.get(strCLKOutPHASE).setGridPosition(1, 0);
                parameter_map.get(strPHASEPin0).setGridPosition(1, 1);
                parameter_map.get(strPHASEPin1).setGridPosition(1, 2);
                parameter_map.get(strPHASEPin2).setGridPosition(1, 3);
            }

        }

        /**
         * Initialize fields, lists and call back hash maps.
         *
         * @param name feature name.
         */
        public ISL74420CLKOutConfig(String name) {
            // The command list order sets the order of Read, Write and the update button. Each
            // entry must have a matching key in commandCallback_map.
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            command_list = new ArrayList<>();

            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            command_list.add(strUpdateButton);

            //Assign call back function descriptions
            commandCallback_map = new HashMap<String, Command>();

            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            commandCallback_map.put(strUpdateButton, updateCommand);
        }
    }
}
