package fenviRa.devices.ISL74420;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISL74420FeatureCtrlIF extends IFFeatureControl
{
    /**
     * Every register access and command in this class goes through this field, so it must be set
     * before any parameter is read or written or any command runs.
     */
    ISL74420Eval myEval;
    
    /************************************************************
        ISL74420 Test Mode
     ************************************************************/
    public class ISL74420TestMode extends IFFeatureDef {
        /**
         * strEnter is the command name, the map key and the starting label. Changing it also
         * changes which branch runCallback takes.
         */
        String strEnter = "Enter Test Mode";
        String strExit = "Exit Test Mode";
        
        String strOSCVTST = "OSC_VTST";
        class OSCVtst extends IFParameterDef {
            public OSCVtst(String name) {
                parameter_name = name;
                value_options = new Integer[] {0, 1, 2, 3, 4, 5, 6, 7};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                // Each read fetches TEST_CTRL0 again, and a null register value is passed on as a
                // null result.
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // The three-bit field gives 0 to 7. For example, 0xA0 gives (0xA0 >> 5) & 7 = 5,
                // which selects value_options[5].
                v = (v >> 5)&0x7;
                // The mask keeps v within the eight options, so this guard only matters if
                // value_options is shortened.
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Writing is not supported through this parameter; it always returns EXCEPTION,
                // and value changes only on reads.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strINTOSCPowDn = "intosc_pow_dn";
        class INTOSCPowDn extends IFParameterDef {
            public INTOSCPowDn(String name) {
                parameter_name = name;
                // The extracted bit is used directly as an index here, so entry 0 stands for a
                // cleared bit and entry 1 for a set bit.
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // For example, 0x14 gives (0x14 >> 4) & 1 = 1, so entry 1 is reported.
                v = (v >> 4)&0x1;
                // If the logic array has fewer entries than the bit value, the result is null
                // rather than an index error.
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strMaskVinOK = "msk_VinOK";
        class MaskVinOK extends IFParameterDef {
            public MaskVinOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                v = (v >> 3)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strMaskVccOK = "msk_VccOK";
        class MaskVccOK extends IFParameterDef {
            public MaskVccOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                v = (v >> 2)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strMaskBGOK = "msk_bgOK";
        class MaskBGOK extends IFParameterDef {
            public MaskBGOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                v = (v >> 1)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strMaskIRefOK = "msk_IRefOK";
        class MaskIRefOK extends IFParameterDef {
            public MaskIRefOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                v = v&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strDigTestMode = "Digital_Test_Mode";
        class DigTestMode extends IFParameterDef {
            Map<String, Integer> name_map = null;
            public DigTestMode(String name) {
                //name: String name, value: Integer
                name_map = new HashMap<>();
                name_map.put("master_clock", 0);
                name_map.put("prescl_clk", 1);
                name_map.put("VIN_OK", 2);
                name_map.put("VCC_OK", 3);
                name_map.put("BG_OK", 4);
                name_map.put("IREF_OK", 5);
                name_map.put("500kHz_osc", 6);
                // Codes 7 to 9 have no name. Reading one of them, or any code up to 63 without an
                // entry, makes read_parameter return null.
                name_map.put("sdo2_out", 10);
                name_map.put("IntOsc_bi_clk", 11);
                name_map.put("i2c_scl", 12);
                name_map.put("i2c_sda", 13);
                name_map.put("outen", 14);
                name_map.put("prescl_tld_hi", 15);
                name_map.put("prescl_tld_fl", 16);
                name_map.put("prescl_tld_lo", 17);
                name_map.put("burnin_tld_fl", 18);
                name_map.put("burnin_tld_hi", 19);
                name_map.put("ch3freq0_tld_3_fl", 20);
                name_map.put("ch3freq0_tld_3_hi", 21);
                name_map.put("ch3freq0_tld_3_lo", 22);
                name_map.put("ch3freq1_tld_3_fl", 23);
                name_map.put("ch3freq1_tld_3_hi", 24);
                name_map.put("ch3freq1_tld_3_lo", 25);
                name_map.put("ch3freq2_tld_3_fl", 26);
                name_map.put("ch3freq2_tld_3_hi", 27);
                name_map.put("ch3freq2_tld_3_lo", 28);
                name_map.put("master_slave_en", 29);
                name_map.put("en_mstr", 30);
                name_map.put("en_toggle_det", 31);
                name_map.put("cfg_done_r", 32);
                name_map.put("ready", 33);
                name_map.put("master_clock_en", 34);

                parameter_name = name;
                // The options follow the HashMap keySet order, not the code order, so
                // value_options[0] is whichever name the map yields first.
                value_options = new String[name_map.size()];
                int ii = 0;
                for (String sn : name_map.keySet()) {
                    value_options[ii++] = sn;
                }
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_DIGI_MODE";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // The low six bits of TEST_DIGI_MODE hold the mode code, 0 to 63. A register value
                // of 0x5F gives 0x1F = 31, which reads as en_toggle_det.
                v = v & 0x3F;
                boolean nameFound = false;
                // The codes in name_map are all distinct, so at most one name can match.
                for (String sn : name_map.keySet()) {
                    if (v.longValue() == name_map.get(sn).intValue()) {
                        nameFound = true;
                        value = sn;
                        break;
                    }
                }
                if (nameFound == false) {
                    return null;
                }
                return (value);
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = "TEST_DIGI_MODE";
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                // A null or non-String value is rejected with EXCEPTION before any bus access.
                if (val == null || !(val instanceof String) ) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                try {
                    // A name not in name_map returns NORMAL without writing, and value is left
                    // unchanged.
                    if (name_map.containsKey((String)val) == false) {
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    // The written value is the bare code, for example 12 for i2c_scl. value is
                    // updated only after the write reports NORMAL.
                    int v = devI2CBUS.getRegAccess().write_register_single(rName, name_map.get((String)val).intValue());
                    if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    value = (String)val;
                }
                catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
        }

        String strAnalogTestMode = "Analog_Test_Mode";
        class AnalogTestMode extends IFParameterDef {
            public AnalogTestMode(String name) {
                parameter_name = name;
                value_options = new String[] {"test_IB40u", "test_VR2VS", "test_out_I", "test_vbg", "test_vref1p2"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL2";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Field values 0 to 4 map to the options in array order. Values 5 to 7 fail the
                // length check and return null.
                v = v&0x7;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        String strForceReadyLow = "Force_READY_Low";
        class ForceReadyLow extends IFParameterDef {
            public ForceReadyLow(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL2";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 3 lies outside the three-bit analog field, so both parameters can be read
                // from the same TEST_CTRL2 value.
                v = (v >> 3)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        public void setChannelNumber(int id) {
            channelNumber = id;
        }
        /**
         * This stays -1 until setChannelNumber is called, and nothing in this class reads it.
         */
        int channelNumber = -1;

        class EnterCommand extends Command {
            public EnterCommand() {
                command_name = strEnter;
                widget_text = strEnter;
                command_callback = new EnterCommCallback();
            }
            
            class EnterCommCallback implements Command.CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    String rName = "TEST_ENTRY";
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    try {
                        if (widget_text.equals(strEnter)) {
                            // Write the entry key sequence; on any failure write 0x47 to leave test mode
                            int v = devI2CBUS.getRegAccess().write_register_single(rName, 0x53L);
                            // Only a result below RETURN_VALUE.NORMAL aborts the sequence. The
                            // 0x47 write's own result is not checked, and the caller gets
                            // EXCEPTION either way.
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x72L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x41L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x6DL);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            // The enter-versus-exit choice is made only from widget_text, so the
                            // label flips to strExit only after all four writes have succeeded.
                            // Read and Write are usable only while this label says the device is
                            // in test mode.
                            widget_text = strExit;
                            readCommand.setIsEnable(true);
                            writeCommand.setIsEnable(true);
                        }
                        else {
                            // Exit is a single write. If it fails, the label stays at strExit and
                            // Read and Write stay enabled.
                            int v = devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            widget_text = strEnter;
                            readCommand.setIsEnable(false);
                            writeCommand.setIsEnable(false);
                        }
                    }
                    catch (Exception e) {
                        Util.dbgMsg("Failed in command for " + rName + ".\n");
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    // The panel refreshes only after a successful enter or exit. The IsOnGUIUpdate
                    // flag is raised around updateView(false), and the refresh is skipped entirely
                    // while that flag is already raised.
                    if (currentFeature.getMyPanel() != null) {
                        if ( currentFeature.getIsOnGUIUpdate() == false ) {
                            currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                            currentFeature.getMyPanel().updateView(false);
                            currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }
        EnterCommand enterCommand;
        
        ReadCommand readCommand;
        WriteCommand writeCommand;
        

        public ISL74420TestMode(String name) {
            super(name);
            readCommand = new ReadCommand();
            writeCommand = new WriteCommand();
            enterCommand = new EnterCommand();
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            // strEnter stays the key in both command_list and commandCallback_map even while the
            // button shows strExit. A lookup by the current label would not find this command.
            command_list.add(strEnter);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
            commandCallback_map.put(strEnter, enterCommand);
            
            // Each key must equal the name passed to its constructor, since that name becomes
            // parameter_name.
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strOSCVTST, new OSCVtst(strOSCVTST));
                put(strINTOSCPowDn, new INTOSCPowDn(strINTOSCPowDn));
                put(strMaskVinOK, new MaskVinOK(strMaskVinOK));
                put(strMaskVccOK, new MaskVccOK(strMaskVccOK));
                put(strMaskBGOK, new MaskBGOK(strMaskBGOK));
                put(strMaskIRefOK, new MaskIRefOK(strMaskIRefOK));
                put(strDigTestMode, new DigTestMode(strDigTestMode));
                put(strForceReadyLow, new ForceReadyLow(strForceReadyLow));
                put(strAnalogTestMode, new AnalogTestMode(strAnalogTestMode));
            }};
            setIsGridPosAvailable(true);
            parameter_map.get(strOSCVTST).setGridPosition(0, 0);
            parameter_map.get(strINTOSCPowDn).setGridPosition(0, 1);
            parameter_map.get(strMaskVinOK).setGridPosition(0, 2);
            parameter_map.get(strMaskVccOK).setGridPosition(0, 3);
            parameter_map.get(strMaskBGOK).setGridPosition(0, 4);
            parameter_map.get(strMaskIRefOK).setGridPosition(0, 5);
            // The first grid argument is 0 for the six TEST_CTRL0 parameters and 1 for the rest.
            // Position (1, 1) is left unused.
            parameter_map.get(strDigTestMode).setGridPosition(1, 0);
            parameter_map.get(strForceReadyLow).setGridPosition(1, 2);
            parameter_map.get(strAnalogTestMode).setGridPosition(1, 3);
        }
    }
}
