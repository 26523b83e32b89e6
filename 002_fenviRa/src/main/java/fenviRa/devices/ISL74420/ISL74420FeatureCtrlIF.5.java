package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {

    ISL74420Eval myEval;

    public class PinConfig extends IFFeatureDef {

        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();


        @Override
        public Object updateParameters() {
            // Refreshes the combo selections from the live pins. The existing option list is
            // passed back, so only the selected item changes.
            String pinState = getOUTEN().toString();
            ((ComboBoxConfig) parameter_map.get(STR_OUTEN)).updateWidgetValue(pinState, parameter_map.get(STR_OUTEN).getValueOptions());
            pinState = getREADY().toString();
            ((ComboBoxConfig) parameter_map.get(STR_READY)).updateWidgetValue(pinState, parameter_map.get(STR_READY).getValueOptions());
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            //change the look of the feature panel according to panel's requirement
            //change what is to displayed on the button for select and deselect of all entries
            myPanel.jBFeatureSelectAll.setVisible(false); //make select all button not visible
            myPanel.jBFeatureDeselectAll.setVisible(false); //make de-select all button not visible
            return myPanel;
        }

        // drive the OUTEN pin of the device
        void setOUTEN(PinDef.Pin_State isEN) {
            // getPinControlIF must return an ISL74420PinCtrlIF, otherwise this cast throws
            // ClassCastException; the same holds for the two reads below.
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .write_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().OUTEN_pin, isEN);
        }

        // read back the OUTEN pin of the device
        PinDef.Pin_State getOUTEN() {
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().OUTEN_pin);
        }

        // read back the READY pin of the device
        PinDef.Pin_State getREADY() {
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().READY_pin);
        }


        /**
         * One row of label, value combo box and unit widget. The value combo's selected index is
         * the parameter value read and written by index.
         */
        class ComboBoxConfig extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                Long v = null;
                // Atom 1 is the value combo box because makeView always adds the label first and
                // the combo second. Adding an atom ahead of them would break this read.
                GUIAtom cob = atom_list.get(1);
                if ((cob != null) && (cob.atom_widget instanceof JComboBox)) {
                    v = Long.valueOf(((JComboBox) cob.atom_widget).getSelectedIndex());
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                if ((val != null) && (val instanceof Long)) {
                    // The long is narrowed to int. An index outside value_options keeps the
                    // previous value, still reselects it and still returns NORMAL. Only a null or
                    // non-Long argument gives EXCEPTION.
                    int idx = (int) ((Long) val).longValue();
                    if ((idx >= 0) && (idx < value_options.length)) {
                        value = value_options[idx];
                    }
                    ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public Object cbBoxValueChanged(Object Idx) {
                Object ret = null;
                return ret;
            }

            public Object cbBoxUnitChanged(Object Idx) {
                Object ret = null;

                return ret;
            }

            public void updateWidgetValue(Object val, Object[] valList) {
                if ((valList == null) || (atom_list == null) || atom_list.isEmpty()) {
                    return;
                }
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = (GUIAtom) atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        // value_options is assigned before the model is swapped and an item
                        // selected. setSelectedItem fires the action listener, which indexes
                        // value_options, so it must already hold the new list.
                        value_options = valList;
                        ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>((Object[]) value_options));
                        if (val != null) {
                            value = val;
                        } else {
                            // A null value falls back to the first option, so valList is expected
                            // to hold at least one entry.
                            value = value_options[0];
                        }
                        ((JComboBox) ga.atom_widget).setSelectedItem(value);
                        break;
                    }
                }
            }

            public void updateWidgetValueIdx(int vIdx) {

                // An index outside the current options is ignored without any change to the
                // widget.
                if ((vIdx < 0) || (vIdx >= value_options.length)) {
                    return;
                }
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = (GUIAtom) atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        ((JComboBox) ga.atom_widget).setSelectedIndex(vIdx);
                        break;
                    }
                }
            }

            public int getWidgetValueIdx() {

                // Stays -1 when no atom is a combo box or nothing is selected.
                int idx = -1;
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = (GUIAtom) atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {

                        idx = ((JComboBox) ga.atom_widget).getSelectedIndex();
                        break;
                    }
                }
                return idx;
            }

            /**
             * Builds the row left to right: label in column 0, value combo in column 1, and in
             * column 2 either a unit combo (when unit_options is given), a unit label or a hidden
             * placeholder.
             */
            public void makeView() {

                GUIAtom ga;
                int offsetY = 0;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox) ga.atom_widget).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Object ob = e.getSource();
                        if (ob instanceof JComboBox) {
                            // The value is looked up by selected index, so value_options and the
                            // combo model must hold the same list in the same order.
                            value = value_options[((JComboBox) ob).getSelectedIndex()];
                            cbBoxValueChanged(((JComboBox) ob).getSelectedIndex());
                        }
                    }
                });
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                //3rd atom
                if (unit_options != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    ((JComboBox) ga.atom_widget).addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Object ob = e.getSource();
                            if (ob instanceof JComboBox) {
                                unit = unit_options[((JComboBox) ob).getSelectedIndex()];
                                // The unit hook receives the current value, not the unit index.
                                cbBoxUnitChanged(value);
                            }
                        }
                    });
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {
                    if (unit != null) {
                        ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    } else {
                        // With no unit, a hidden "NA" label still fills column 2, so every row has
                        // exactly three atoms and the same width.
                        ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    atom_list.add(ga);
                }

            }

            /**
             * Null arguments keep the current setting; the widget is then refreshed from whatever
             * results.
             */
            public void setValueAndUnit(Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {

                if (oVal != null) {
                    value = oVal;
                }
                if (oValList != null) {
                    value_options = oValList;
                }
                if (sUnit != null) {
                    unit = sUnit;
                }
                if (sUnitList != null) {
                    unit_options = sUnitList;
                }
                updateWidgetValue(value, value_options);
            }

            Color foreColor = null;
            Color bgColor = null;

            public ComboBoxConfig(String name, String displayName,
                    Color fColor, Color bColor,
                    Object oVal, Object[] oValList,
                    String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;
                foreColor = fColor;
                bgColor = bColor;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                // makeView must run last, after every field it reads has been assigned.
                makeView();
            }
        }

        /**
         * A push button with no value of its own. Reads give null and writes always report
         * EXCEPTION; all of its behaviour is in the click handler.
         */
        class CommandButton extends IFParameterDef {

            public Object CheckActionPerformed(Object o) {
                Object ob = null;
                return ob;
            }

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                GUIAtom ga;
                int offsetY = 0;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {

                        // Dispatch goes by position in STR_Command_Names: index 0 reads OUTEN
                        // back, 1 writes OUTEN, 2 reads READY back. Reordering that array changes
                        // what each button does. The handler is wired to mouse clicks, so
                        // activating the button from the keyboard does not run these commands.
                        if (parameter_name.equals(STR_Command_Names[0])) {
                            PinDef.Pin_State isEN = getOUTEN();
                            ComboBoxConfig outEn = ((ComboBoxConfig) parameter_map.get(STR_OUTEN));
                            if (outEn != null) {
                                // The pin state's ordinal is used as the combo index, so the combo
                                // options must be listed in Pin_State declaration order. An
                                // ordinal outside the options is silently ignored by
                                // updateWidgetValueIdx.
                                outEn.updateWidgetValueIdx(isEN.ordinal());
                            }
                        } else if (parameter_name.equals(STR_Command_Names[1])) {
                            ComboBoxConfig outEn = ((ComboBoxConfig) parameter_map.get(STR_OUTEN));
                            if (outEn != null) {
                                Long v = (Long) outEn.read_parameter(null);
                                // Only indices 0 and 1 are written to the pin. A null result (no
                                // combo box at atom 1) or -1 (nothing selected) leaves the pin
                                // untouched.
                                if ((v != null) && ((v >= 0) && (v < 2))) {
                                    // Maps the combo index back to a Pin_State by ordinal, the
                                    // same order the read buttons rely on.
                                    setOUTEN(PinDef.Pin_State.values()[(int) v.longValue()]);
                                }
                            }
                        } else if (parameter_name.equals(STR_Command_Names[2])) {
                            PinDef.Pin_State isEN = getREADY();
                            ComboBoxConfig ready = ((ComboBoxConfig) parameter_map.get(STR_READY));
                            if (ready != null) {
                                ready.updateWidgetValueIdx(isEN.ordinal());
                            }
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
            }

        }

        /**
         * Read-only text field used as a monitored display; it is updated only through
         * write_parameter.
         */
        class LabelField extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only a String is accepted. When there are no atoms, the text is dropped but
                // NORMAL is still returned.
                if (val instanceof String) {

                    if ((atom_list != null) && (atom_list.size() > 0)) {
                        GUIAtom ga = (GUIAtom) (atom_list.get(0));
                        ((JTextField) ga.atom_widget).setText((String) val);

                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public LabelField(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                // Marked for monitoring in both the flag and setIsOnMonitor.
                isMonitorEnabled = true;
                GUIAtom ga;
                int offsetY = 0;

                //1st atom - the one that actually contains the value

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JTextField) ga.atom_widget).setEditable(false);
                ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));

                if (foreColor != null) {
                    ((JTextField) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JTextField) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        String STR_OUTEN = "OUTEN";

        String STR_READY = "READY";

        String STR_OUTEN_READ = "OUTEN Read";
        String STR_OUTEN_WRITE = "OUTEN Write";
        String STR_READY_READ = "READY Read";
        String[] STR_Command_Names = {STR_OUTEN_READ, STR_OUTEN_WRITE, STR_READY_READ};
        String STR_FREQ_Pins = "FREQ Pin0/1/2";
        String STR_PHASE_Pins = "PHASE Pin0/1/2";

        public void makeView() {

            int order_idx = 0;
            // Sized for exactly the five entries added below. The copy at the end trims the array
            // only when fewer are added.
            String[] orderedParaList = new String[5];
            parameter_map = new HashMap<>();

            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            JPanel jpanel = null;
            resetSubPaneList();

            //pane0
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
            addSubPaneList(jpanel);
            //pane1 for readback only

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

            addSubPaneList(jpanel);
            subPaneLoc.add(new Integer[]{0, 1});

            // Starts at Low, with options taken from Pin_State. The readback buttons assume this
            // same order.
            parameter_map.put(STR_OUTEN, new ComboBoxConfig(STR_OUTEN, "OUTEN Pin",
                    Color.BLACK, Color.BLUE,
                    PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(),
                    null, null)
            );
            parameter_map.get(STR_OUTEN).setGridPosition(0, 0);
            orderedParaList[order_idx++] = STR_OUTEN;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_OUTEN_READ, new CommandButton(STR_OUTEN_READ, "Read",
                    Color.WHITE, Color.BLUE)
            );
            // Each widget starts where the previous one ends: x = previous x + previous grid
            // width. Inserting a widget means re-chaining the ones after it.
            parameter_map.get(STR_OUTEN_READ).setGridPosition(
                    parameter_map.get(STR_OUTEN).getGridPosition().x
                    + parameter_map.get(STR_OUTEN).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OUTEN_READ;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_OUTEN_WRITE, new CommandButton(STR_OUTEN_WRITE, "Write",
                    Color.WHITE, Color.BLUE)
            );
            parameter_map.get(STR_OUTEN_WRITE).setGridPosition(
                    parameter_map.get(STR_OUTEN_READ).getGridPosition().x
                    + parameter_map.get(STR_OUTEN_READ).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OUTEN_WRITE;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_READY, new ComboBoxConfig(STR_READY, "READY Pin",
                    Color.BLACK, Color.BLUE,
                    PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(),
                    null, null)
            );

            // The extra +1 leaves one empty grid column between the OUTEN group and the READY
            // group. For example, with OUTEN at x 0 and a width of 3, Read lands at 3, Write at 4
            // and READY at 6.
            parameter_map.get(STR_READY).setGridPosition(
                    parameter_map.get(STR_OUTEN_WRITE).getGridPosition().x
                    + parameter_map.get(STR_OUTEN_WRITE).getGridDimension().width + 1, 0);
            orderedParaList[order_idx++] = STR_READY;

            // The READY combo and its Read button go to pane 1; the OUTEN group stays in pane 0.
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

            parameter_map.put(STR_READY_READ, new CommandButton(STR_READY_READ, "Read",
                    Color.WHITE, Color.BLUE)
            );
            parameter_map.get(STR_READY_READ).setGridPosition(
                    parameter_map.get(STR_READY).getGridPosition().x
                    + parameter_map.get(STR_READY).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_READY_READ;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }

        /**
         * A read-write, public feature with no monitoring; the whole view is built during
         * construction.
         */
        public PinConfig(String name) {
            super(name);
            this.feature_type = IFFeatureControl.Data_Type.RW;
            this.feature_group = IFFeatureControl.Data_Group.Public;
            this.isMonitorSupported = false;

            makeView();
        }

    }

    public class DevConfig extends IFFeatureDef {

        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String STR_Prescale = "Prescale";
        String STR_OUTEN = "OUTEN";
        String STR_READY = "READY";

        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

        Object[] phase_lists = new Object[5];

        /**
         * Returns SUCCESS when checkRules passes, or when it fails and the user confirms in the
         * dialog to proceed anyway.
         */
        public Enums.eStatus reviewRules() {
            String reviewInfo = "<html>";
            int rv;
            Enums.eStatus es = checkRules();
            if (es != Enums.eStatus.SUCCESS) {
                reviewInfo += es.GetResult().toString();
                reviewInfo += "<br> Do you still want to PROCEED?<br>";

            }
            reviewInfo += "</html>";
            if (es != Enums.eStatus.SUCCESS) {
                rv = JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Confirm", JOptionPane.YES_NO_OPTION);
                // The status is forced to FAILURE before the answer is checked, so closing the
                // dialog or answering NO both return FAILURE with the HTML message attached.
                es = Enums.eStatus.FAILURE;
                es.SetResult(reviewInfo);
                if (rv == JOptionPane.YES_OPTION) {
                    es = Enums.eStatus.SUCCESS;
                }

            }
            return es;
        }

        @Override
        public Object updateParameters() {
            int chID, v;
            String str_chID, str_chPin0, str_chPin1, str_chPin2, pinState;
            Object ob;
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            // Channels 0 to 3; keys are built as, e.g., "FREQ_OUT_2". The read results are not
            // used here.
            for (chID = 0; chID < 4; chID++) {
                str_chID = "_" + Integer.toString(chID);

                str_chPin0 = str_chID + "_Pin0";
                str_chPin1 = str_chID + "_Pin1";
                str_chPin2 = str_chID + "_Pin2";

                parameter_map.get(strCLKOutFREQ + str_chID).read_parameter(parameter_map.get(strCLKOutFREQ + str_chID).getUnit());
                parameter_map.get(strCLKOutPHASE + str_chID).read_parameter(parameter_map.get(strCLKOutPHASE + str_chID).getUnit());

            }
            // The register value is used directly as the combo index; updateWidgetValueIdx ignores
            // values outside the option list.
            v = (int) devI2CBUS.getRegAccess().read_register_single("PRESCL mode").longValue();
            ((ComboBoxConfig) parameter_map.get(STR_Prescale)).updateWidgetValueIdx(v);

            //          update the GUIs with same prescale value
            if ((v >= 0) && (v < 3)) {

                for (chID = 0; chID < 4; chID++) {
                    ob = parameter_map.get(strCLKOutFREQ + "_" + Integer.toString(chID));
                    // instanceof also filters out keys missing from the map (null) and entries
                    // that are not CLKFreq.
                    if (ob instanceof CLKFreq) {
                        ((CLKFreq) ob).updatePreScl(PinDef.TriPin_State.values()[v]);
                    }
                }

            }

            //update OUTEN And Ready
            pinState = getOUTEN().toString();
            ((ComboBoxConfig) parameter_map.get(STR_OUTEN)).updateWidgetValue(pinState, parameter_map.get(STR_OUTEN).getValueOptions());
            pinState = getREADY().toString();
            ((ComboBoxConfig) parameter_map.get(STR_READY)).updateWidgetValue(pinState, parameter_map.get(STR_READY).getValueOptions());

            return null;
        }

    }

}
