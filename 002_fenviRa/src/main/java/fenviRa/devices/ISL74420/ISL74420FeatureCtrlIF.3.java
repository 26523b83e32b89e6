package fenviRa.devices.ISL74420;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feature controls for the ISL74420: output pin control and test-mode register access.
 */
public class ISL74420FeatureCtrlIF extends IFFeatureControl {

    ISL74420Eval myEval;

    ISL74420PinCtrlIF myPinCtrl;

    /**
     * Output feature covering the READY pin, the OUTEN pin and the SW5 setting.
     */
    public class ISL74420OutControl extends IFFeatureDef {


        @Override
        public Object updateParameters() {
            parameter_map.get(strREADYPin).read_parameter(null);
            parameter_map.get(strOUTEn).read_parameter(null);
            parameter_map.get(strSW5).read_parameter(null);

            // SW5 is matched by the text of its value against eSwitch.Open. A value whose string
            // differs counts as closed.
            boolean isSW5Open = parameter_map.get(strSW5).getValue().toString().equals(CommonDefs.eSwitch.Open.toString());

            // Write is enabled only while SW5 is open. With SW5 closed, OUT_Enable is unchecked
            // and Write is disabled.
            if (isSW5Open) {
                parameter_map.get(strOUTEn).read_parameter(null);
                parameter_map.get(strOUTEn).setIsChecked(true);
                parameter_map.get(strOUTEn).setIsEditable(true);
                parameter_map.get(strOUTEn).setUnit(null);
                parameter_map.get(strREADYPin).setIsChecked(true);
                parameter_map.get(strREADYPin).setIsEditable(true);
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
            } else {
                parameter_map.get(strREADYPin).read_parameter(null);
                parameter_map.get(strREADYPin).setIsChecked(true);
                parameter_map.get(strREADYPin).setIsEditable(true);
                parameter_map.get(strOUTEn).setIsChecked(false);
                parameter_map.get(strOUTEn).setIsEditable(true);
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
            }
            return null;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {

                    Object ob = ISL74420OutControl.this.readRunCallback(obj);
                    // Each link is checked for null so a read still works before the GUI panels
                    // exist. The redraw is skipped during a GUI update.
                    if ((myEval.getGlobalSettings() != null) && (myEval.getGlobalSettings().getNavigatorGUI() != null) && (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (ISL74420OutControl.this.currentFeature != null)) {
                        if (!ISL74420OutControl.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return ob;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    return ISL74420OutControl.this.writeRunCallback(obj);
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class OutReady extends IFParameterDef {
            @Override
            public Object read_parameter(String rUnit) {

                PinDef.Pin_State pin = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(myPinCtrl.getPinNames().READY_pin);

                // A null pin state returns NUMBER_FAIL and leaves the last value in place.
                if (pin == null) {
                    Util.dbgMsg("Pin state returned Unknown for OutReady.\n");
                    return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
                }
                // High maps to index 1 ("Yes"); any other non-null state maps to 0. Read never
                // selects "Unknown" at index 2.
                int b = (pin == PinDef.Pin_State.High ? 1 : 0);
                value = value_options[b];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // OUT_READY is read-only, so writes always return EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {
            }


            public OutReady(String name) {
                parameter_name = name;
                value_options = new String[]{"No", "Yes", "Unknown"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        class OutEn extends IFParameterDef {
            @Override
            public Object read_parameter(String rUnit) {
                PinDef.Pin_State pin = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(myPinCtrl.getPinNames().OUTEN_pin);

                if (pin == null) {
                    Util.dbgMsg("Pin state returned Unknown for OutReady.\n");
                    return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
                }
                int b = (pin == PinDef.Pin_State.High ? 1 : 0);
                value = value_options[b];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int iv = Util.findObjectInArray(val, value_options);
                if ((iv < 0) || (iv >= value_options.length))
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                // Index 0 ("Disable") drives the pin Low and index 1 ("Enable") drives it High.
                // Values not in value_options were rejected just above.
                int b = (iv & 0x01);

                PinDef.Pin_State pin = (b == 1) ? PinDef.Pin_State.High : PinDef.Pin_State.Low;

                int rv = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(myPinCtrl.getPinNames().OUTEN_pin, pin);
                return rv;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {
            }


            public OutEn(String name) {
                parameter_name = name;
                value_options = new String[]{"Disable", "Enable"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        class SW5 extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                // SW5 isn't a pin. Its value lives in the eval's additional settings, and every
                // SW5 read, write and edit goes through that shared ParameterMessage.
                ParameterMessage pm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420Eval.STR_SW5);
                pm.Data.setValue(o);
                value = o;
                // Enable states are re-evaluated before the refresh. Reads are turned off during
                // the refresh so it redraws stored values instead of polling the pins again, and
                // they are turned back on afterwards.
                ISL74420OutControl.this.currentFeature.updateParameters();
                // The refresh is skipped when it runs inside a GUI update, which avoids starting a
                // nested refresh.
                if (!ISL74420OutControl.this.currentFeature.getIsOnGUIUpdate()) {
                    ISL74420OutControl.this.setIsUpdateWithRead(false);
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    ISL74420OutControl.this.setIsUpdateWithRead(true);
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                ParameterMessage sw5Para = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);

                // Options and units are reloaded on every read, so changes made to the shared
                // setting appear here.
                value = sw5Para.Data.getValue();
                value_options = sw5Para.Data.getValueOptions();
                unit = (String) sw5Para.Unit.getValue();
                unit_options = (String[]) sw5Para.Unit.getValueOptions();

                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                ParameterMessage sw5Para = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);
                sw5Para.Data.setValue(val);
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public SW5(String name) {
                parameter_name = name;
                // This constructor reads through myEval, so myEval must be set before an
                // ISL74420OutControl is built.
                ParameterMessage sw5Para = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);

                value = sw5Para.Data.getValue();
                value_options = sw5Para.Data.getValueOptions();
                unit = (String) sw5Para.Unit.getValue();
                unit_options = (String[]) sw5Para.Unit.getValueOptions();

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strREADYPin = "OUT_READY";
        String strOUTEn = "OUT_Enable";
        String strSW5 = ISL74420Eval.STR_SW5;
        int channelNumber = -1;
        public void setChannelNumber(int channelNum) {

        }

        public ISL74420OutControl(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            command_list = new ArrayList();

            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            commandCallback_map = new HashMap();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            // The string field initializers have already run when this block executes, so the keys
            // are set. Each parameter captures this feature instance.
            parameter_map = new HashMap<String, IFParameterDef> () {{
                put(strREADYPin, new OutReady(strREADYPin));
                put(strOUTEn, new OutEn(strOUTEn));
                put(strSW5, new SW5(strSW5));
            }};

            setIsGridPosAvailable(true);
            // The three parameters share row 0 in columns 0, 1 and 2.
            parameter_map.get(strREADYPin).setGridPosition(0, 0);
            parameter_map.get(strOUTEn).setGridPosition(0, 1);
            parameter_map.get(strSW5).setGridPosition(0, 2);

        }
    }

    /**
     * Test-mode feature that reads and writes fields of TEST_CTRL0 and TEST_CTRL2.
     */
    public class ISL74420TestMode extends IFFeatureDef {


        String strEnter = "Enter Test Mode";
        String strExit = "Exit Test Mode";
        String strOSCVTST = "OSC_VTST";
        String strINTOSCPowDn = "intosc_pow_dn";
        String strMaskVinOK = "msk_VinOK";
        String strMaskVccOK = "msk_VccOK";
        String strMaskBGOK = "msk_bgOK";
        String strMaskIRefOK = "msk_IRefOK";
        String strDigTestMode = "Digital_Test_Mode";
        String strForceReadyLow = "Force_READY_Low";
        String strAnalogTestMode = "Analog_Test_Mode";

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                /**
                 * Takes the field at bitshift, limited to bitmask, and selects the matching value
                 * option.
                 */
                int updateParameter(String paraName, long val, int bitshift, int bitmask) {
                    IFParameterDef paraIF = ISL74420TestMode.this.parameter_map.get(paraName);
                    // The mask keeps v non-negative. A field value with no matching option logs a
                    // message and leaves the parameter's value unchanged.
                    int v = (int) ((val >> bitshift) & bitmask);
                    if ((v < 0) || (v>= paraIF.getValueOptions().length)){
                        Util.dbgMsg("Read failed in test mode " + paraName + "\n");
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    paraIF.setValue(paraIF.getValueOptions()[v]);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public Object runCallback(Object obj) {
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    Long ctrl0 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL0");
                    Long ctrl2 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL2");
                    // A failed register read returns before any parameter is updated, so the shown
                    // values all come from one pair of reads.
                    if ((ctrl0 == null) || (ctrl2 == null)) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    // TEST_CTRL0 layout as read here is bits 7..5 OSC_VTST, bit 4 intosc_pow_dn,
                    // then one mask per bit from bit 3 down to bit 0. Example: ctrl0 = 0xB5 (1011
                    // 0101) gives OSC_VTST 5, intosc_pow_dn 1, msk_VinOK 0, msk_VccOK 1, msk_bgOK
                    // 0, msk_IRefOK 1.
                    updateParameter(strOSCVTST,ctrl0, 5, 7);
                    updateParameter(strINTOSCPowDn,ctrl0, 4, 1);
                    updateParameter(strMaskVinOK,ctrl0, 3, 1);
                    updateParameter(strMaskVccOK,ctrl0, 2, 1);
                    updateParameter(strMaskBGOK,ctrl0, 1, 1);
                    updateParameter(strMaskIRefOK,ctrl0, 0, 1);
                    // TEST_CTRL2 holds Analog_Test_Mode in bits 2..0 and Force_READY_Low in bit 3.
                    // Example: ctrl2 = 0x0E gives analog mode 6 and Force_READY_Low 1.
                    updateParameter(strAnalogTestMode,ctrl2, 0, 7);
                    updateParameter(strForceReadyLow,ctrl2, 3, 1);
                    // Digital_Test_Mode is taken from its own read_parameter rather than from the
                    // two registers.
                    ISL74420TestMode.this.parameter_map.get(strDigTestMode).read_parameter(null);
                    if ((myEval.getGlobalSettings() != null) && (myEval.getGlobalSettings().getNavigatorGUI() != null) && (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (ISL74420TestMode.this.currentFeature != null)) {
                        if (!ISL74420TestMode.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
                // Test-mode Read starts disabled and must be enabled elsewhere before it can run.
                setIsEnable(false);
            }
        }
        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                // insertBits places a field by its highest bit and its width
                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    // Both registers are read first, so bits the message doesn't touch keep their
                    // current values. If either read fails, nothing is written.
                    Long ctrl0 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL0");
                    Long ctrl2 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL2");
                    if ((ctrl0 == null) || (ctrl2 == null)) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }

                    // Any argument other than a ParameterMessage array writes nothing and returns
                    // NORMAL.
                    if (obj instanceof ParameterMessage[] paraMsgs) {
                        for (int ii = 0; ii < paraMsgs.length; ii ++) {
                            IFParameterDef paraDef = ISL74420TestMode.this.parameter_map.get(paraMsgs[ii].Name);
                            Object cv = paraMsgs[ii].Data.getValue();
                            if (paraDef.getParamName().equals(strOSCVTST)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    // These bit positions must stay in step with the shifts and
                                    // masks in ReadCallback. Field 7,3 covers bits 7..5, so option
                                    // index 5 (binary 101) sets those bits to 0xA0 and leaves bits
                                    // 4..0 as read.
                                    ctrl0 = Util.insertBits(ctrl0, iv, 7, 3);
                                }
                            } else if (paraDef.getParamName().equals(strINTOSCPowDn)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 4, 1);
                                }
                            }else if (paraDef.getParamName().equals(strMaskVinOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());

                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 3, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskVccOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 2, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskBGOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 1, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskIRefOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 0, 1);
                                }
                            } else if (paraDef.getParamName().equals(strForceReadyLow)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl2 = Util.insertBits(ctrl2, iv, 3, 1);
                                }
                            } else if (paraDef.getParamName().equals(strAnalogTestMode)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    // Field 2,3 covers bits 2..0, matching the shift-0, mask-7
                                    // read. Bit 3 (Force_READY_Low) is left as it was.
                                    ctrl2 = Util.insertBits(ctrl2, iv, 2, 3);
                                }
                            } else if (paraDef.getParamName().equals(strDigTestMode)) {
                                rv = paraDef.write_parameter(paraMsgs[ii].Data.getValue(), null);
                                if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
                                    break;
                                }
                            }

                        }
                        // TEST_CTRL2 is written only if the TEST_CTRL0 write succeeded, so one
                        // failed write never leaves both registers updated.
                        rv = devI2CBUS.getRegAccess().write_register_single("TEST_CTRL0", ctrl0);
                        if (rv >= CommonDefs.RETURN_VALUE.NORMAL) {
                            rv = devI2CBUS.getRegAccess().write_register_single("TEST_CTRL2", ctrl2);
                        }
                    }

                    return rv;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCommand.WriteCallback();
                // Test-mode Write also starts disabled.
                setIsEnable(false);
            }
        }

    }
}
