package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl
{

    /**
     * Holds the widget definitions and register bit layouts for the fault, combo box and on/off
     * controls. Field initializers run in declaration order, so each map below must stay after the
     * arrays it indexes, or building it throws NullPointerException.
     */
    public class DemoConfig extends IFFeatureDef
    {
        /**
         * Lays out one row: atom 0 is the name label in column 0, atom 1 is the value combo in
         * column 1, and atom 2 is the unit in column 2. The read and write methods depend on atom
         * 1 being the value combo.
         */
        class ComboBoxConfig extends IFParameterDef
        {

            @Override
            public Object read_parameter(String unit)
            {
                // Returns the selected index, not the option text, so callers get the register
                // code. An empty selection gives -1, and a missing combo gives null.
                Long v = null;
                GUIAtom cob = this.atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox)
                {
                    v = ((Integer) (((JComboBox) cob.atom_widget).getSelectedIndex())).longValue();
                }
                return v;
            }

            /**
             * val is an option index carried in a Long, such as the low byte of a register. An
             * out-of-range index keeps the previous value, reselects it and still returns NORMAL.
             * Any other type returns EXCEPTION and leaves the widgets untouched.
             */
            @Override
            public int write_parameter(Object val, String unit)
            {
                if (val != null && val instanceof Long)
                {
                    int idx = ((Long) val).intValue();
                    if (idx >= 0 && idx < value_options.length)
                    {
                        value = value_options[idx];
                    }
                    ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed()
            {
            }

            @Override
            public void command_read_all()
            {
            } // value is individually able to update

            /**
             * Index 0 of oValList must be register code 0, because the combo index is written back
             * as the value.
             */
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                parameter_name = name;
                display_name = displayName;

                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (foreColor != null)
                {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }

                if (bgColor != null)
                {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }

                this.atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":" + "Value", display_name, GUICommonStrings.Widget_Type_ComboBox);

                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));

                if (this.value != null)
                {
                    ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // The OC/NOC option strings are long, so this combo spans three columns.
                if (parameter_name.equals(OC_NOC))
                {
                    ga.width_in_grids = 3;
                }
                else
                {
                    ga.width_in_grids = 1;
                }

                ga.height_in_grids = 1;
                // Display only. The user cannot change the KILL state here.
                if (parameter_name.equals(KILL_State))
                {
                    ((JComboBox) ga.atom_widget).setEnabled(false);
                }
                this.atom_list.add(ga);

                // Each branch adds exactly one third atom, so atom_list always holds three entries
                // after construction.
                if (sUnitList != null)
                {
                    ga = new GUIAtom(parameter_name + ":" + "Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);

                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                    if (this.unit != null)
                    {
                        ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;

                    this.atom_list.add(ga);
                }
                else
                {
                    if (sUnit != null)
                    {
                        ga = new GUIAtom(parameter_name + ":" + "Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(this.unit);

                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;

                        if (foreColor != null)
                        {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }

                        if (bgColor != null)
                        {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    else
                    {  //Label to avoid centering the panel
                        ga = new GUIAtom(parameter_name + ":" + "Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);

                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    this.atom_list.add(ga);
                }
            }
        }

        /**
         * Atom 0 is the radio button and atom 1 is the labelled status button. The state is the
         * OPERATION register reached through myEval's PMBus command device.
         */
        class RadioButtonConfig extends IFParameterDef
        {
            /**
             * Sets only the radio button. The register and the status button are left as they are.
             */
            @Override
            public void setIsChecked(boolean isOn)
            {
                if (this.atom_list != null && !this.atom_list.isEmpty())
                {
                    Object ob = this.atom_list.get(0);
                    if (ob != null)
                    {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                        {
                            ((JRadioButton) obb).setSelected(isOn);
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked()
            {
                if (this.atom_list != null && !this.atom_list.isEmpty())
                {
                    Object ob = this.atom_list.get(0);
                    if (ob != null)
                    {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                        {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            /**
             * Reads OPERATION. Any nonzero value counts as ON. The unit argument is ignored.
             */
            @Override
            public Object read_parameter(String unit)
            {
                ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

                String rName = "OPERATION";

                Long v = devPMBUS.getRegAccess().read_register_single(rName);

                // When the read fails, value and widgets keep their previous state and null is
                // returned.
                if (v == null)
                {
                    Util.errMsg("Failed in I2C Access!\n");
                    return null;
                }
                else if (v.longValue() == 0L)
                {
                    this.value = Enums.eSwitch.OFF.toString();
                }
                else
                {
                    this.value = Enums.eSwitch.ON.toString();
                }

                ((JButton) this.atom_list.get(1).atom_widget).setText(display_name + " " + value);
                ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected((v.longValue() != 0L));
                ((JButton) this.atom_list.get(1).atom_widget).setBackground((v.longValue() == 0L) ? Color.red : Color.green);

                return this.value;
            }

            /**
             * Accepts only the eSwitch strings. Anything else returns EXCEPTION without touching
             * the register.
             */
            @Override
            public int write_parameter(Object val, String unit)
            {
                if (((val instanceof String) && (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0)))
                {
                    this.value = val;

                    ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

                    String rName = "OPERATION";

                    // ON writes 2 and OFF writes 0. Reads treat any nonzero value as ON.
                    long v = (val.equals(Enums.eSwitch.ON.toString())) ? 2 : 0;

                    ((JButton) this.atom_list.get(1).atom_widget).setText(display_name + " " + value);
                    ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected((v != 0L));
                    ((JButton) this.atom_list.get(1).atom_widget).setBackground((v == 0L) ? Color.red : Color.green);

                    // The widgets already show the requested state before this write, so they stay
                    // that way even if the write result is not NORMAL.
                    return devPMBUS.getRegAccess().write_register_single(rName, v);
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed()
            {
            }

            @Override
            public void command_read_all()
            {
            } // value is individually able to update

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;

                // Always starts as ON, whatever oVal is. The real state appears only after
                // read_parameter.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);

                ((JRadioButton) ga.atom_widget).addActionListener(
                        l ->
                        {
                            // A user click writes the new state to OPERATION at once, with no
                            // separate OK step.
                            JRadioButton jb = (JRadioButton) l.getSource();
                            String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                            write_parameter(val, null);
                        });
                this.atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":" + "Value", display_name, GUICommonStrings.Widget_Type_Button);

                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                this.atom_list.add(ga);
            }

        }

        /**
         * Each name's bit in regVal comes from fResponse_loc_map, and a set bit means latch. For
         * example, regVal 0x105 sets bits 8, 2 and 0, which latches "VO OV SE", "NOC" and "FLT#".
         * Each button is looked up by the key "Response:<name>".
         */
        void setFaultResponse(Long regVal)
        {
            for (int i = 0; i < faults_response_list.length; i++)
            {
                boolean isLatch = (((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).setState(isLatch);
            }
        }

        /**
         * Inverse of setFaultResponse. Returns null as soon as any button has no state, so a
         * partial mask is never returned.
         */
        Long getFaultResponse()
        {
            long rv = 0;
            for (int i = 0; i < faults_response_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    // The shift is done in int. That is fine because positions stop at 12.
                    rv |= (1 << fResponse_loc_map.get(faults_response_list[i]));
                }
            }
            return rv;
        }

        /**
         * Mask and Mask Override use the same names and bit positions. They differ only in the key
         * prefix, "Mask:" or "Mask Override:".
         */
        void setFaultMask(Long regVal)
        {
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMask()
        {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    rv |= (1 << fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        /**
         * Same decoding as setFaultMask, but it fills the "Mask Override:" buttons.
         */
        void setFaultMaskORide(Long regVal)
        {
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMaskORide()
        {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    rv |= (1 << fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        /**
         * Only the low byte counts, multiplied by convRate. For example, dv 0x1C8 gives 0xC8 =
         * 200, and with convRate 0.01 that is 2.0 V. An unregistered pName is ignored.
         */
        void setVoltTextField(Long dv, String pName, double convRate)
        {
            long v = (dv & 0xFF);
            double vVolts = v * convRate;

            TextFieldConfig tfc = (TextFieldConfig) this.parameter_map.get(pName);
            if (tfc != null)
            {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Here convRate multiplies volts, so callers pass the inverse of the setter's rate. For
         * example, 2.0 V times 100 gives 200. pName must name a registered TextFieldConfig.
         */
        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig) this.parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            // Clamping happens only when both limits exist. The field is rewritten with the limit
            // so the display matches what is returned.
            if (vVolts != null && uL != null && lL != null)
            {
                if (vVolts < lL)
                {
                    vVolts = lL;
                    Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                    tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                }
                if (vVolts > uL)
                {
                    vVolts = uL;
                    Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                    tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                }
            }
            if (vVolts != null)
            {
                // The cast truncates toward zero. For example, 1.999 V times 100 gives 199, not
                // 200. An unreadable field returns null.
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * The low byte is used as the option index. An index beyond the options leaves the
         * selection as it was, and an unregistered pName is ignored.
         */
        void setComboBoxConfig(Long dv, String pName)
        {
            Long v = (dv & 0xFF);
            ComboBoxConfig tfc = (ComboBoxConfig) this.parameter_map.get(pName);
            if (tfc == null)
            {
                return;
            }
            tfc.write_parameter(v, null);
        }

        /**
         * Returns null for an unregistered pName, and -1 when nothing is selected.
         */
        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) this.parameter_map.get(pName);
            if (tfc != null)
            {
                v = ((Long) tfc.read_parameter(null));
            }
            return v;
        }

        /**
         * Order sets the row order of the Response buttons. Bit positions come from
         * fResponse_loc_map, not from the array index.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};

        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>()
                                        {
                                            {
                                                put(faults_response_list[0], (byte) 8); // FR_Voltage_Overvoltage_Severe
                                                put(faults_response_list[1], (byte) 7); // FR_Voltage_Undervoltage_Severe
                                                put(faults_response_list[2], (byte) 6); // FR_Voltage_Overvoltage
                                                put(faults_response_list[3], (byte) 5); // FR_Voltage_Undervoltage
                                                put(faults_response_list[4], (byte) 4); // FR_Current2
                                                put(faults_response_list[5], (byte) 3); // FR_Current1
                                                put(faults_response_list[6], (byte) 2); // FR_Current_NOC
                                                put(faults_response_list[7], (byte) 1); // FR_Power_FAULT_Asserted
                                                put(faults_response_list[8], (byte) 0); // FR_Power_FLT_
                                            }
                                        };

        /**
         * The last nine names match faults_response_list and use the same bits 8 to 0. The first
         * four add bits 12 to 9.
         */
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};

        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>()
                                            {
                                                {
                                                    put(faults_mask_list[0], (byte) 12); // FM_VO_Transition
                                                    put(faults_mask_list[1], (byte) 11); // FM_VO_Out_of_Range
                                                    put(faults_mask_list[2], (byte) 10); // FM_CML
                                                    put(faults_mask_list[3], (byte) 9); // FM_Global_Mask
                                                    put(faults_mask_list[4], (byte) 8); // FM_Voltage_Overvoltage_Severe
                                                    put(faults_mask_list[5], (byte) 7); // FM_Voltage_Undervoltage_Severe
                                                    put(faults_mask_list[6], (byte) 6); // FM_Voltage_Overvoltage
                                                    put(faults_mask_list[7], (byte) 5); // FM_Voltage_Undervoltage
                                                    put(faults_mask_list[8], (byte) 4); // FM_Current2
                                                    put(faults_mask_list[9], (byte) 3); // FM_Current1
                                                    put(faults_mask_list[10], (byte) 2); // FM_Current_NOC
                                                    put(faults_mask_list[11], (byte) 1); // FM_Power_FAULT_Asserted
                                                    put(faults_mask_list[12], (byte) 0); // FM_Power_FLT_
                                                }
                                            };

        /**
         * Entry 0 is the group name. It is used as the parameter_map key prefix and as the key in
         * comm_name_map and fault_name_map.
         */
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};

        Map<String, String[]> comm_name_map = new HashMap<String, String[]>()
                                        {
                                            {
                                                put("Response", comm_response_list);
                                                put("Mask", comm_mask_list);
                                                put("Mask Override", comm_MORide_list);
                                            }
                                        };

        /**
         * Mask and Mask Override share one fault list, so both groups use fMask_loc_map.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>()
                                            {
                                                {
                                                    put("Response", faults_response_list);
                                                    put("Mask", faults_mask_list);
                                                    put("Mask Override", faults_mask_list);
                                                }
                                            };

        /**
         * Array index is the register code, so the order must not change.
         */
        String[] OV_Limst_Values =
        {
            "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"
        };

        String[] UV_Limst_Values =
        {
            "75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"
        };

        /**
         * Codes 0 to 3 and codes 4 to 7 form two threshold sets, with OC2 and NOC fixed within
         * each set.
         */
        String[] OC1_OC2_NOC =
        {
            "OC1=75mV/OC2=100mV/NOC=-75mV",
            "OC1=80mV/OC2=100mV/NOC=-75mV",
            "OC1=85mV/OC2=100mV/NOC=-75mV",
            "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV",
            "OC1=40mV/OC2=50mV/NOC=-37mV",
            "OC1=42mV/OC2=50mV/NOC=-37mV",
            "OC1=45mV/OC2=50mV/NOC=-37mV"
        };

        /**
         * Code 7 is 0.5 ms, out of ascending order. Sorting this array would shift every code.
         */
        String[] SS_Time_Values =
        {
            "1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"
        };

        String OC_NOC = "OC_NOC";

        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";

        String[] KILL_States =
        {
            "OFF", "ON"
        };

        String KILL_State = "KILL State";
        /**
         * Names of the ComboBoxConfig rows. OC_NOC and KILL_State are compared in the
         * ComboBoxConfig constructor to set width and enabled state.
         */
        String[] CoB_Config_names =
        {
            "OV_Limit", "UV_Limit", "SS_Time", OC_NOC, VOUT_Command, Operation, KILL_State
        };
    }

    /**
     * RadioButtonConfig reaches the PMBus device through this, so it must be set before any on/off
     * read or write.
     */
    ISL7x148VersalMonitorEval myEval;
}
