package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {

    ISL7x148VersalMonitorEval myEval;
    String STR_Start_Demo = "Start Demo";
    /**
     * write_parameter picks the conversion formula by comparing display_name with these strings.
     * Renaming one changes which formula a signal gets.
     */
    public String STR_TELE_VOUT = "VOUT";
    public String STR_TELE_VREF = "VREF";
    public String STR_TELE_VDROOP = "VDROOP";
    public String STR_TELE_FBP = "VFB+";
    public String STR_TELE_VIN = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT = "IOUT";
    public String STR_TELE_FOSC = "fSW";
    public String STR_TELE_TEMP = "TEMP";
    public String STR_TELE_FBN = "VFB-";

    public class DemoMonitor extends IFFeatureDef {
        /**
         * These are the defaults for every TeleSignal: averaging on, with a 5-sample window.
         */
        boolean continuousAveEn = true;
        int continuousAveLen = 5;
        
        String[] button_list = {
                "Read Tele",
                "Read Fault",
                "Select all",
                "Deselect all",
                "RED:ON",
                "GRN:OFF",
                "Clear Fault"
        };
        String[] load_en_states = {
                "Load Enable", "Load Disable"
        };
        /**
         * action_list[0] is the same string as load_en_states[0]. The button's parameter_name
         * stays "Load Enable" while its text toggles.
         */
        String[] action_list = {
                load_en_states[0],
        };
        class CommandButton extends IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                if (parameter_name.equals(action_list[0])) {
                }
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed() {
            }
            public void command_read_all(){
            }
            public void setDisplayName(String dn) {
                // With no atoms, display_name is left unchanged too. The widget text changes only
                // when atom 0 is a JButton.
                if (atom_list != null && atom_list.size() > 0) {
                    display_name = dn;
                    GUIAtom ga = atom_list.get(0);
                    if (ga != null && ga.atom_widget instanceof JButton) {
                        ((JButton) ga.atom_widget).setText(dn);
                    }
                }
            }
            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                isChecked = false;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // Only the load enable button gets the fixed 60x22 size.
                if (parameter_name.equals(action_list[0])) {

                    ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 22));
                }
                ((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.equals(button_list[2])) {
                            setTeleSelection(true);
                        } else if (parameter_name.equals(button_list[3])) {
                            setTeleSelection(false);
                        } else if (parameter_name.equals(button_list[0])) {
                            readTeleCommandClicked();
                        } else if (parameter_name.equals(button_list[1])) {
                            readFaultCommandClicked();
                        } else if (parameter_name.equals(button_list[6])) {
                            clearFaultCommandClicked();
                        } else if (parameter_name.equals(action_list[0])) {
                            // Toggle the load enable button text and drive the pin accordingly
                            JButton jb = (JButton)e.getSource();
                            // The button text names the next action. A click while it reads "Load
                            // Enable" switches it to "Load Disable" and drives the pin Low. A
                            // click while it reads "Load Disable" drives the pin High.
                            PinDef.Pin_State pinS = PinDef.Pin_State.Low;
                            if(jb.getText().equals(load_en_states[0])){
                                jb.setText(load_en_states[1]);
                            }else{
                                jb.setText(load_en_states[0]);
                                pinS = PinDef.Pin_State.High;
                            }
                            LoadEnClicked(pinS);
                        } else if (parameter_name.equals(STR_Start_Demo)) {
                            // display_name is passed as it stands at click time, so a label
                            // changed through setDisplayName reaches the handler.
                            StartDemoClicked(display_name);
                        }
                    }
                });
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                setIsOnMonitor(true);
            }

        }

        class TeleSignal extends IFParameterDef {

            @Override
            public Enums.eStatus startMonitor(Object in) {
                if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                    // Re-init AveBuf always on re-start monitor
                    setAveWinBuf(getAverageWinLen());
                }
                return Enums.eStatus.SUCCESS;
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            /**
             * This does not read the device. It records the last value converted by
             * write_parameter, so one sample is stored per call.
             */
            public Object read_parameter(String unit) {
                // While recording, store the current value, with a time stamp if enabled
                if (isOnRecording && !isRecFinished) {
                    if (getParamDataBuffer().getIsTimeStampEnable()) {
                        Long ts = System.currentTimeMillis();
                        getParamDataBuffer().addSamples(value, ts);
                    } else
                        getParamDataBuffer().addSamples(value, null);
                }
                return value;
            }

            public int write_parameter(Object val, String curUnit) {
                // curUnit must be non-null and equal this signal's unit, and val must be an
                // Integer. Anything else is rejected before any sample reaches the averaging
                // buffer.
                if (!(val instanceof Integer) || !curUnit.equals(unit)) return CommonDefs.RETURN_VALUE.EXCEPTION;
                int iv = (Integer)val;
                // Average the raw reading over the window when enabled
                if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                    AveDataBuffer adb = getAveWinBuf();
                    adb.addSamples(iv);
                    Object ia = adb.getOrderedSamples(1);
                    // The raw reading is replaced only when the buffer returns exactly one int.
                    // Otherwise the unaveraged reading is converted.
                    if (ia != null && ia instanceof int[] && ((int[]) ia).length == 1) {
                        iv = ((int[]) ia)[0];
                    }
                }
                if (display_name.equals(STR_TELE_VOUT)) {
                    // Example: raw 322 gives 322/161 - 0.08 = 1.92. VIN below uses the same scale
                    // and offset.
                    value = iv / 161d-0.08;
                } else if (display_name.equals(STR_TELE_VIN )) {
                    value = iv / 161d-0.08;
                } else if (display_name.equals(STR_TELE_VREF) || display_name.equals(STR_TELE_VDROOP) || display_name.equals(STR_TELE_FBP)) {
                    // Example: raw 2007 gives 1 - 0.001 = 0.999. VREF, VDROOP and VFB+ share this
                    // scale.
                    value = iv / 2007d-0.001;
                } else if (display_name.equals(STR_TELE_FBN)) {
                    // readings above 60000 are negative 16-bit values
                    if (iv > 0xEA60) iv =iv - (1<<16);
                    // Example: raw 65535 becomes -1 above, so the value is -1/2007 - 0.001 ≈
                    // -0.0015. Raw readings from 32768 up to 60000 stay positive and are not
                    // treated as negative.
                    value = iv / 2007d-0.001;
                } else if (display_name.equals(STR_TELE_ISEN1) || display_name.equals(STR_TELE_ISEN2)) {
                    // Example: raw 2360 gives (1.18 - 0.18) / 10.5 ≈ 0.0952.
                    value = (iv / 2000d -0.180) / 10.5d;
                } else if (display_name.equals(STR_TELE_IOUT)) {
                    // IOUT divides by 5.25, half the ISEN divisor, so the same raw reading gives
                    // twice the ISEN value: raw 2360 gives ≈ 0.1905.
                    value = (iv / 2000d -0.180) / 5.250d;
                } else if (display_name.equals(STR_TELE_TEMP)) {
                    // The raw reading counts half-kelvin steps. Example: raw 600 gives 300 -
                    // 273.15 = 26.85.
                    value = iv * 0.5d - 273.15d;
                } else if (display_name.equals(STR_TELE_FOSC)) {
                    // This is double division, so raw 0 yields Infinity, not an exception.
                    // Example: raw 100 gives 320.
                    value = 32000d / iv;
                }
                if (null != atom_list && !atom_list.isEmpty()) {
                    // Index 1 is the value text field, the second atom the constructor adds. The
                    // guard only checks for a non-empty list, so the value field must stay in that
                    // position.
                    Object ob =  atom_list.get(1);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JTextField)
                            ((JTextField) obb).setText(String.format("%.3f", value));
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all(){
            }
            /**
             * The checked state lives in the checkbox widget at index 0, not in the isChecked
             * field.
             */
            public void setIsChecked(boolean isOn) {
                if (null != atom_list && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JCheckBox)
                            ((JCheckBox) obb).setSelected(isOn);
                    }
                }
            }

            public boolean getIsChecked() {
                if (null != atom_list && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JCheckBox)
                            return (((JCheckBox) obb).isSelected());
                    }
                }
                return false;
            }

            public void setIsOnPlot(boolean b) {
                isOnPlot = b;
                if (null != atom_list && atom_list.size() > 3) {
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            if (isOnPlot)
                                ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }

            public void setIsOnRecord(boolean b) {
                isOnRecord = b;
                // Turning record on also sets isOnRecording, which makes read_parameter start
                // storing samples unless the recording has already finished.
                isOnRecording = b;
                if (null != atom_list && atom_list.size() > 4) {
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            if (isOnRecord)
                                ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }

            /**
             * The atom order is fixed: checkbox 0, value field 1, unit label 2, plot button 3,
             * record button 4. The index-based accessors in this class depend on it.
             */
            public TeleSignal(String name, String displayName, Double val, String uNit) {
                setParentFeaure(currentFeature);
                parameter_name = name;
                display_name = displayName;
                value_options = null;
                value = val;
                unit_options = null;
                unit = uNit;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = true;
                isPlotEnabled = true;
                isRecordEnabled = true;
                setTopMarginPercent(0.02d);
                setBottomMarginPercent(0.02d);
                // Every TeleSignal starts with averaging switched on and a window of
                // continuousAveLen.
                setIsAverageEnabled(continuousAveEn);
                setAveWinBuf(continuousAveLen);
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ((JCheckBox)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 3;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 4;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 5;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                setIsOnMonitor(true);
                // This must come after the checkbox atom is added, because setIsChecked acts on
                // the widget. Every signal starts selected.
                setIsChecked(true);
            }
        }

        class ActionVoutPattern extends IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all(){
            }

            /**
             * The running state is read from the text of the button at index 2, so that text and
             * the label set in the listener must match exactly.
             */
            public boolean getIsStarted() {
                return ((((JButton)(atom_list.get(2).atom_widget)).getText()).equals("Stop PatternGen"));
            }

            public CommonDefs.ePattern getPattern() {
                String ep = (String)((JComboBox)atom_list.get(1).atom_widget).getSelectedItem();
                // valueOf throws IllegalArgumentException when the selected item is not the name
                // of an ePattern constant.
                return CommonDefs.ePattern.valueOf(ep);
            }
            public double getMaxValue() {
                String maxV = ((JTextField)atom_list.get(4).atom_widget).getText();
                // Index 4 is the Max text field. Non-numeric text makes parseDouble throw
                // NumberFormatException.
                return Double.parseDouble(maxV);
            }
            public double getMinValue() {
                // Index 7 is the Min text field, with the same parse rule as Max.
                String minV = ((JTextField)atom_list.get(7).atom_widget).getText();
                return Double.parseDouble(minV);
            }
            public ActionVoutPattern(String name, String displayName) {
                parameter_name = name;
                display_name = displayName;
                value_options = CommonDefs.ePattern.Sine.toStringArray();
                value = value_options[0];
                type= Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                ((JButton) ga.atom_widget).setBackground(Color.yellow);
                ((JButton) ga.atom_widget).setEnabled(false);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_ComboBox);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setSelectedItem(value);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Generate pattern", "Start PatternGen", GUICommonStrings.Widget_Type_Button);
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JButton pb = (JButton)e.getSource();
                        if (pb != null) {
                            if (pb.getText().equals("Start PatternGen")) {
                                // Pattern generation needs VOUT selected and the monitor running
                                TeleSignal vout = (TeleSignal)parameter_map.get("Master:"+tele_signals[0]);
                                String voutCheck = "";
                                String startMon = "";
                                if (!vout.getIsChecked()) {
                                    voutCheck = " select VOUT in Telemetry, ";
                                }
                                if (!myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel().getIsMonitorOnGoing()){
                                    startMon = " click Start Monitor button, ";
                                }
                                // Both hints can appear together in one warning. Start is refused
                                // until neither applies.
                                if (!(voutCheck.isEmpty()) || !(startMon.isEmpty())) {
                                    String msg = "Please" + voutCheck + startMon + "then start patten gen.";
                                    JOptionPane.showMessageDialog(myPanel, msg,"Warning", JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                                // Pattern, max and min are read from the widgets only here, at
                                // start. Later edits to the combo box or text fields do not reach
                                // patternGen until the next start.
                                patternGen.reset(getPattern());
                                patternGen.reset(getMaxValue(),getMinValue());
                                patternGen.reset();
                                pb.setText("Stop PatternGen");
                            } else {
                                // Stopping only changes the button text, and getIsStarted reports
                                // stopped from that text.
                                pb.setText("Start PatternGen");
                            }
                        }
                    }
                });
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 2;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max:", "Max:", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 3;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max Value", "1.2", GUICommonStrings.Widget_Type_TextField);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 4;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 5;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min:", "Min:", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 6;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min Value", "0.2", GUICommonStrings.Widget_Type_TextField);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 7;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 8;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        /**
         * These starting settings differ from the 1.2 and 0.2 shown in the text fields. A start
         * passes the widget values to the generator.
         */
        CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.0d, 0.6d, CommonDefs.ePattern.Triangle);
    }


}
