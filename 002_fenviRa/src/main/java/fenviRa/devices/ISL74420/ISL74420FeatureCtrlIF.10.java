package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {

    public class DemoConfig
            extends IFFeatureControl.IFFeatureDef {

        @Override
        public Object updateParameters() {
            ((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            // The select-all and deselect-all buttons are hidden for this feature, after init()
            // has built the panel.
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback
                    implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // This always returns null and reads nothing.
                    return null;
                }
            }

            public ReadCommand() {
                this.command_name = GUICommonStrings.Feature_Command_ReadOne;
                this.command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {

            class WriteCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // This always reports SUCCESS and writes nothing.
                    return Enums.eStatus.SUCCESS;
                }
            }

            public WriteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_WriteOne;
                this.command_callback = new WriteCallback();
            }
        }

        class CommandButton extends IFFeatureControl.IFParameterDef {

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object read_parameter(String unit) {
                // A command button has no value to read.
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // A command button holds no value, so writing to it always reports EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * This builds exactly one button atom at grid cell (0, 0) within the parameter's own
             * area. A null color or background color keeps the widget default.
             */
            public CommandButton(String name, String display_name, Color color, Color bkcolor) {
                this.parameter_name = name;
                this.display_name = display_name;

                int iti = 0;

                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = iti;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.equals(STR_Command_Names[0])
                                || parameter_name.equals(STR_Command_Names[1])
                                || parameter_name.equals(STR_Command_Names[2])
                                || parameter_name.equals(STR_Command_Names[3])) {
                        }
                    }

                });
                if (color != null) {
                    ((JButton) ga.atom_widget).setForeground(color);
                }
                if (bkcolor != null) {
                    ((JButton) ga.atom_widget).setBackground(bkcolor);
                }

                atom_list.add(ga);

            }
        }

        class ComboBoxConfig extends IFFeatureControl.IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                Long value = null;
                // Index 1 is always the value combo box, because the constructor adds the label
                // first, then the value box, then the unit atom. Changing that order breaks both
                // read_parameter and write_parameter.
                GUIAtom cob = this.atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox) {
                    // The result is the selected index, not the item, boxed as a Long. With no
                    // selection, getSelectedIndex gives -1, so -1 is returned.
                    value = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                }
                return value;
            }

            @Override
            public int write_parameter(Object oValue, String unit) {
                // The parameter value is an index into value_options and must be a Long. Any other
                // type, or null, leaves the widget untouched and reports EXCEPTION.
                if (oValue != null && oValue instanceof Long) {
                    // The narrowing cast keeps only the low 32 bits of the long. Values passed
                    // through setComboBoxConfig are already 0 to 255.
                    int vi = (int) ((Long) oValue).longValue();
                    // An index outside value_options leaves value as it was, so the box reselects
                    // the current value and NORMAL is still returned.
                    if (vi >= 0 && vi < this.value_options.length) {
                        value = this.value_options[vi];
                    }

                    ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * This always adds three atoms in a single row: the label in column 0, the value combo
             * box in column 1, and a unit atom in column 2. The unit atom is a combo box when
             * unit_options is given, a label showing the unit when only unit is given, and a
             * hidden "NA" label otherwise.
             */
            public ComboBoxConfig(String name, String display_name, Color color, Color bkcolor, Object val, Object[] val_options, String unit, String[] unit_options) {
                this.parameter_name = name;
                this.display_name = display_name;
                this.value = val;
                this.value_options = val_options;
                this.unit = unit;
                this.unit_options = unit_options;
                int iti = 0;

                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = iti;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (color != null) {
                    ((JLabel) ga.atom_widget).setForeground(color);
                }
                if (bkcolor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkcolor);
                }

                atom_list.add(ga);
                ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                // A null value leaves the combo box on the model's default selection.
                if (this.value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = iti;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                if (unit_options != null) {
                    ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = iti;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {

                    if (unit != null) {
                        ga = new GUIAtom(this.parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(this.unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = iti;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;

                        if (color != null) {
                            ((JLabel) ga.atom_widget).setForeground(color);
                        }
                        if (bkcolor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bkcolor);
                        }

                    } else {
                        // hidden placeholder keeps the unit column in the grid
                        ga = new GUIAtom(this.parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);

                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = iti;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }

                    atom_list.add(ga);

                }
            }

        }

        void setComboBoxConfig(Long val, String parameterName) {
            // The value is masked to its low byte before use, so 0x1A5 becomes 0xA5 (165), which
            // is then treated as an option index. val must not be null, because unboxing it for
            // the mask throws a NullPointerException.
            Long cv = val & 0xFF;
            // parameterName must name a combo-box entry from STR_Element_Names. A command name
            // maps to a CommandButton and fails this cast, while an unknown name gives null and
            // returns without any change.
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(parameterName);
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(cv, null);
        }

        /**
         * This returns the selected index of the named combo-box entry, or null when the name is
         * unknown.
         */
        Long getComboBoxConfig(String parameterName) {
            Long cv = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(parameterName);
            if (tfc != null) {
                cv = (Long) tfc.read_parameter(null);
            }
            return cv;
        }

        String[] STR_Command_Names = {"Read", "Write", "Review Settings", "Disable OUTEN"};

        String[] STR_Element_Names = {
            "FREQ_OUT0", "FREQ_OUT0_Pin0", "FREQ_OUT0_Pin1", "FREQ_OUT0_Pin2", "PHASE_OUT0", "PHASE_OUT0_Pin0", "PHASE_OUT0_Pin1", "PHASE_OUT0_Pin2",
            "FREQ_OUT1", "FREQ_OUT1_Pin0", "FREQ_OUT1_Pin1", "FREQ_OUT1_Pin2", "PHASE_OUT1", "PHASE_OUT1_Pin0", "PHASE_OUT1_Pin1", "PHASE_OUT1_Pin2",
            "FREQ_OUT2", "FREQ_OUT2_Pin0", "FREQ_OUT2_Pin1", "FREQ_OUT2_Pin2", "PHASE_OUT2", "PHASE_OUT2_Pin0", "PHASE_OUT2_Pin1", "PHASE_OUT2_Pin2",
            "FREQ_OUT3", "FREQ_OUT3_Pin0", "FREQ_OUT3_Pin1", "FREQ_OUT3_Pin2", "PHASE_OUT3", "PHASE_OUT3_Pin0", "PHASE_OUT3_Pin1", "PHASE_OUT3_Pin2"
        };

    public DemoConfig(String Name) {
            super(Name);

            // The feature is read-write and public, with monitoring turned off.
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            int order_idx = 0;
            // The list is sized as 4 command names plus 32 element names, giving 36 slots. Every
            // slot is filled only while the loop covers every element name; adding names without
            // extending the loop leaves trailing nulls.
            String[] orderedParaList = new String[STR_Command_Names.length + STR_Element_Names.length];
            this.parameter_map = new HashMap<>();

            int paneID = 0;
            JPanel jpi = null;

            // The sub-pane list is cleared first, so pane IDs match the order in which panels are
            // added: 0 holds the command buttons and 1 holds the output rows.
            this.resetSubPaneList();
            jpi = new JPanel();
            jpi.setLayout(new GridBagLayout());
            this.addSubPaneList(jpi);
            // Command names and element names are instance fields. They are usable here only
            // because this code runs after super(Name), once field initializers have completed.
            this.parameter_map.put(this.STR_Command_Names[0], new CommandButton(this.STR_Command_Names[0], this.STR_Command_Names[0], Color.WHITE, Color.BLUE));
            // The four buttons share row 0 at x = 0, 2, 4 and 6, leaving one grid column between
            // neighbours.
            this.parameter_map.get(this.STR_Command_Names[0]).setGridPosition(0, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[0];
            // order_idx has already been incremented, so order_idx - 1 refers to the name just
            // stored.
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            this.parameter_map.put(this.STR_Command_Names[1], new CommandButton(this.STR_Command_Names[1], this.STR_Command_Names[1], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[1]).setGridPosition(2, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[1];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            this.parameter_map.put(this.STR_Command_Names[2], new CommandButton(this.STR_Command_Names[2], this.STR_Command_Names[2], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[2]).setGridPosition(4, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[2];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);                      
            this.parameter_map.put(this.STR_Command_Names[3], new CommandButton(this.STR_Command_Names[3], this.STR_Command_Names[3], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[3]).setGridPosition(6, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[3];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            paneID++;
            
            jpi = new JPanel();
            jpi.setLayout(new GridBagLayout());
            this.addSubPaneList(jpi);
            int x = 0, y = 0;

            // Each of the four outputs owns eight consecutive names in STR_Element_Names: FREQ,
            // its three pins, PHASE, and its three pins. For example, i = 2 with offset 5 gives
            // index 21, "PHASE_OUT2_Pin0". The loop count and that grouping must match the array's
            // length of 32.
            for (int i = 0; i < 4; i++) {
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 0], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 0], this.STR_Element_Names[i * 8 + 0], Color.BLACK, Color.BLUE, null, null, null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).setGridPosition(x, y);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 0];
                // Pin entries start on Low's string form, and their choices are Low's string
                // array.
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 1], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 1], "Pin 0", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                // Each pin sits immediately right of the previous entry, so its x is that entry's
                // x plus its grid width.
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 1];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 2], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 2], "Pin 1", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 2];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 3], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 3], "Pin 2", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 3]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 3]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 3];
                x = 0;
                // The next row starts at the bottom edge of the last entry placed, which is its y
                // plus its grid height.
                y = this.parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 4], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 4], this.STR_Element_Names[i * 8 + 4], Color.BLACK, Color.BLUE, null, null, null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).setGridPosition(x, y);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 4];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 5], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 5], "Pin 0", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 5];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 6], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 6], "Pin 1", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 6];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 7], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 7], "Pin 2", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 7]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 7]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 7];
                x = 0;
                y = this.parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;

            }
           
            // This array fixes the order in which parameters are listed, independent of HashMap
            // iteration order.
            this.setOrderedParaList(orderedParaList);

            // These commands are registered after readCommand and writeCommand exist. Instance
            // field initializers run after super(Name) returns and before the rest of this body,
            // so both fields are non-null here.
            this.command_list = new ArrayList<String>();
            this.command_list.add(GUICommonStrings.Feature_Command_ReadOne);
            this.command_list.add(GUICommonStrings.Feature_Command_WriteOne);
            this.commandCallback_map = new HashMap<>();
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);

        }

    }
}
