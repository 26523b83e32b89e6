/*
 * Shows one feature's parameters as rows of Swing widgets and turns the widget contents back into
 * ParameterMessage arrays for the feature's command callbacks. Each parameter's widgets live in
 * parameter_input_map under the parameter's name. makeFeatureView creates a widget only when it is
 * missing, so check-box selection and on/off icons survive each rebuild. After the constructor,
 * init() copies the feature's capability flags and builds both the command row and the parameter
 * grid. Later, updateView either rebuilds or only refreshes values. The Monitor, Plot and Record
 * actions swap the shared on/off round icons, update the parameter definitions and the
 * MonitorPanel, and return the adjusted plot-window count to the caller.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.Parameter_Input;
import fenviRa.GUI.GraphicObjects.RoundIcon;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl.Data_Type;
import fenviRa.devices.IFFeatureControl.IFFeatureDef;
import fenviRa.devices.IFFeatureControl.IFParameterDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Panel bound to one IFFeatureDef and one NavigatorGUI. Most methods ask the frame whether the
 * current tab is a MonitorPanel and change their layout or their action targets to match. The
 * radio-button icons act as the stored on/off state for each parameter.
 */
public class FeaturePanel extends javax.swing.JPanel {

    /**
     * Label texts that match the literal texts given to the per-parameter radio buttons in
     * makeFeatureView.
     */
    public static final String str_On_Plot = "Plot";
    public static final String str_On_Monitor = "Monitor";
    public static final String str_On_Record = "Record";
    /**
     * The on/off colours passed to the two shared icons. Several methods read a parameter's state
     * by checking getColor().equals(color_on) on its button icon.
     */
    public static final Color color_on = Color.green;
    public static final Color color_off = Color.red;
    /**
     * Host frame. It supplies the current tab panel, the MonitorPanel, the GUI recording
     * parameters and a frame-wide updateView.
     */
    protected NavigatorGUI iRadFrame;
    protected JFrame parent_frame = null;
    /**
     * Feature definition shown by this panel. Its parameter map, ordered parameter list and
     * command callbacks drive every view built here.
     */
    protected IFFeatureDef currFeature;
    /**
     * Set to true after registerFeature in the add-to-monitor and add-to-plot actions. Cleared
     * when a remove-from-monitor pass leaves no parameter on monitor. It keeps the panel from
     * being registered more than once.
     */
    protected boolean isRegisteredToMonitor = false;  // To indicate whether this faeture was registered to Momitor Panel already.
    /**
     * Copied from the feature in init(). Before init() runs they keep their default of false, so
     * makeFeatureView then hides the monitor and select buttons.
     */
    protected boolean isOnMonitorSupported, isOnPlotSupported, isSelectableSupported;
    /**
     * Every radio button is given one of these two shared instances. State is read both by equals
     * against them and by colour, so a button icon should only ever be set to one of these two
     * objects.
     */
    public static RoundIcon offRoundIcon = new RoundIcon(color_off);
    public static RoundIcon onRoundIcon = new RoundIcon(color_on);
    /**
     * One widget bundle per parameter name, keyed by the same names as the feature's parameter
     * map. Entries are added in makeFeatureView and never removed, so widgets and their listeners
     * are reused on every rebuild.
     */
    protected Map<String, Parameter_Input> parameter_input_map = new HashMap<String, Parameter_Input>();

    /**
     * Lets outside code (for example the MonitorPanel side) reset the registration flag that the
     * add and remove actions keep.
     */
    public void setIsRegisteredToMonitor(boolean b) {
        isRegisteredToMonitor = b;
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change this panel's widgets
     * directly.
     */
    public Map<String, Parameter_Input> getParameterInputMap() {
        return this.parameter_input_map;
    }

    public NavigatorGUI getIRadFrame() {
        return this.iRadFrame;
    }

    public JFrame getParentFrame() {
        return this.parent_frame;
    }

    public void setParentFrame(JFrame pf) {
        this.parent_frame = pf;
    }

    /**
     * Returns false when the name has no widget bundle or the bundle has no Monitor button, which
     * is the case until the panel has been built with monitoring enabled. Otherwise it compares
     * the button's icon with the shared on icon.
     */
    public boolean getIsParaOnMonitor(String pName) {
        if (parameter_input_map.containsKey(pName) && parameter_input_map.get(pName).jRBAddToMonitor != null) {
            return (((RoundIcon) parameter_input_map.get(pName).jRBAddToMonitor.getIcon()).equals(onRoundIcon));
        } else {
            return false;
        }
    }

    /**
     * Same test as getIsParaOnMonitor, applied to the Plot button. Plot buttons are only created
     * while the panel is shown on the monitor tab, so before that this returns false.
     */
    public boolean getIsParaOnPlot(String pName) {
        if (parameter_input_map.containsKey(pName) && parameter_input_map.get(pName).jRBAddToPlot != null) {
            return (((RoundIcon) parameter_input_map.get(pName).jRBAddToPlot.getIcon()).equals(onRoundIcon));
        } else {
            return false;
        }
    }

    public IFFeatureDef getIFFeatureDef() {
        return currFeature;
    }

    /**
     * Reverse lookup by object identity, not by equals. It scans every entry, so it is linear in
     * the number of parameters, and it returns null for a bundle that is not stored in the map.
     */
    private String getParaNameOf(Parameter_Input pIn) {
        for (Map.Entry<String, Parameter_Input> entry : parameter_input_map.entrySet()) {
            if (entry.getValue() == pIn) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Two inputs are compatible when all three hold: their parameters have the same type, their
     * unit widgets match, and their value widgets match. Both inputs must be stored in
     * parameter_input_map, and their names must exist in the feature's parameter map. Example: two
     * text fields that both show a unit label "V" give true, but a text field paired with a value
     * combo gives false.
     */
    protected boolean isCompatibleParameterInput(Parameter_Input pIn1, Parameter_Input pIn2) {
        boolean rb = false;
        boolean checkValue = false;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        // Parameters are looked up by the map key of each input.
        if (parameterList.get(getParaNameOf(pIn1)).getParameterType() != parameterList.get(getParaNameOf(pIn2)).getParameterType()) {
            return rb;
        } else {
            // First unit case: neither side has any unit widget.
            if (pIn1.jLabUnit == null && pIn2.jLabUnit == null && pIn1.jCoBUnit == null && pIn2.jCoBUnit == null) {
                checkValue = true;
            } else if (pIn1.jCoBUnit == null && pIn2.jCoBUnit == null && (pIn1.jLabUnit != null && pIn2.jLabUnit != null) && pIn1.jLabUnit.getText().equals(pIn2.jLabUnit.getText())) {
                checkValue = true;
            } else if (pIn1.jLabUnit == null && pIn2.jLabUnit == null && pIn1.jCoBUnit != null && pIn2.jCoBUnit != null && pIn1.jCoBUnit.getItemCount() == pIn2.jCoBUnit.getItemCount()) {
                checkValue = true;
                for (int ii = 0; ii < pIn1.jCoBUnit.getItemCount(); ii++) {
                    if (!pIn1.jCoBUnit.getItemAt(ii).toString().equals(pIn2.jCoBUnit.getItemAt(ii).toString())) {
                        checkValue = false;
                        break;
                    }
                }
            }
            if (checkValue) {
                // Two plain text fields count as compatible without comparing their current texts.
                if (pIn1.jTFValue != null && pIn1.jCoBValue == null && pIn2.jTFValue != null && pIn2.jCoBValue == null) {
                    rb = true;
                } else if (pIn1.jTFValue == null && pIn1.jCoBValue != null && pIn2.jTFValue == null && pIn2.jCoBValue != null) {
                    if (pIn1.jCoBValue.getItemCount() == pIn2.jCoBValue.getItemCount()) {
                        rb = true;
                        for (int ii = 0; ii < pIn1.jCoBValue.getItemCount(); ii++) {
                            if (!pIn1.jCoBValue.getItemAt(ii).toString().equals(pIn2.jCoBValue.getItemAt(ii).toString())) {
                                rb = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return rb;
    }

    /**
     * Builds the message for one parameter. Name comes from the definition's MCU communication
     * name. Data holds the definition's value options plus the value parsed from the current
     * widget text. Unit holds the unit options plus the unit shown in the widgets. Returns null
     * when the feature has no such parameter.
     */
    protected ParameterMessage getParameterMessage(String paraName) {
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        if (parameterList != null && parameterList.containsKey(paraName)) {
            ParameterMessage paraMsg = new ParameterMessage();
            paraMsg.Name = parameterList.get(paraName).getParamMCUCommName();
            // Process value and unit of the parameter
            Object[] valueOptions = parameterList.get(paraName).getValueOptions();
            Object value = parameterList.get(paraName).getValue();
            // A definition with neither value options nor a value sends no Data block at all.
            if (valueOptions == null && value == null) {
                paraMsg.Data = null;
            } else {
                paraMsg.Data = new ValueMessage();
                // The allowed options travel with the value, so the receiver gets the same choice
                // list that the combo shows.
                paraMsg.Data.setValueOptions(valueOptions);
                // A text field takes precedence over a value combo. Without either, inValue stays
                // null and is passed to fromStringValue as null. Any exception here, such as
                // getSelectedItem returning null on a combo with no selection, is logged and the
                // Data value is set to null.
                try {
                    String inValue = null;
                    if (parameter_input_map.get(paraName).jTFValue != null) {
                        inValue = parameter_input_map.get(paraName).jTFValue.getText();
                    } else if (parameter_input_map.get(paraName).jCoBValue != null) {
                        inValue = ((JComboBox<String>) parameter_input_map.get(paraName).jCoBValue).getSelectedItem().toString();
                    }
                    value = parameterList.get(paraName).fromStringValue(inValue);
                    // A null parse result skips setValue, so Data carries only its options.
                    if (value != null) {
                        paraMsg.Data.setValue(value);
                    }
                } catch (Exception e) {
                    Util.dbgMsg("Exception caught in getParameterMessage()!\n");
                    paraMsg.Data.setValue(null);
                }
            }

            // Units are read the same way as values, but there is no parse step and no exception
            // handling.
            String[] unitOptions = parameterList.get(paraName).getUnitOptions();
            String unit = parameterList.get(paraName).getUnit();
            // Without unit options the Unit block is null, even when the panel shows a fixed unit
            // label for this parameter.
            if (unitOptions == null) {
                paraMsg.Unit = null;
            } else {
                paraMsg.Unit = new ValueMessage();
                paraMsg.Unit.setValueOptions(unitOptions);
                // A unit label takes precedence over a unit combo. If neither widget exists, the
                // Unit block is sent with a null value.
                if (parameter_input_map.get(paraName).jLabUnit != null) {
                    paraMsg.Unit.setValue(parameter_input_map.get(paraName).jLabUnit.getText());
                } else if (parameter_input_map.get(paraName).jCoBUnit != null) {
                    paraMsg.Unit.setValue(((JComboBox<String>) parameter_input_map.get(paraName).jCoBUnit).getSelectedItem().toString());
                } else {
                    paraMsg.Unit.setValue(null);
                }
            }
            return paraMsg;
        } else {
            return null;
        }
    }

    // API for Commands to this Feature to prepare their parameter lists
    public ParameterMessage[] getParameterMessages() {
        if (parameter_input_map != null && currFeature != null) {
            Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
            if (parameterList == null) {
                return null;
            }
            int numSelectedItems = 0;
            for (String paraName : parameter_input_map.keySet()) {
                if (parameter_input_map.get(paraName).jChBName != null && parameter_input_map.get(paraName).jChBName.isSelected()) {
                    if (parameterList.containsKey(paraName)) {
                        numSelectedItems += 1;
                    }
                }
            }
            ParameterMessage[] paraMsgs = new ParameterMessage[numSelectedItems];
            int idx = 0;
            for (String paraName : parameter_input_map.keySet()) {
                if (parameter_input_map.get(paraName).jChBName != null && parameter_input_map.get(paraName).jChBName.isSelected()) {
                    if (parameterList.containsKey(paraName)) {
                        // Cannot return null here, because containsKey was checked on the line
                        // before.
                        ParameterMessage paraMsg = getParameterMessage(paraName);
                        paraMsgs[idx++] = paraMsg;
                    }
                }
            }
            return paraMsgs;
        }
        return null;
    }

    // Enables or disables the Plot buttons of all parameters
    public void setBlockInMonitoring(boolean isBlocked) {
        // Bundles without a Plot button are skipped. Only the enabled state changes; the icons,
        // and with them the plot state, are left as they are.
        for (Parameter_Input input : parameter_input_map.values()) {
            if (input.jRBAddToPlot != null) {
                input.jRBAddToPlot.setEnabled(!isBlocked);
            }
        }
    }

    /**
     * Rebuilds the row of command buttons from the feature's command list. On the monitor tab,
     * when monitoring is supported, the row is hidden and left unbuilt. Each button's text falls
     * back to the command name when its callback has no widget text.
     */
    public void makeCommandView() {
        boolean isOnMonitorPanel = (iRadFrame.getCurrentTabPanel() instanceof MonitorPanel) && isOnMonitorSupported;
        if (isOnMonitorPanel) {
            jPCommandPanel.setVisible(false);
            return;
        } else {
            jPCommandPanel.setVisible(true);
        }
        FlowLayout flowLayout = new FlowLayout();
        // Clearing first lets repeated calls replace the buttons instead of appending a second
        // set.
        jPCommandPanel.removeAll();
        jPCommandPanel.setLayout(flowLayout);
        ArrayList<String> commandList = currFeature.getCommandList();
        if (commandList != null && commandList.size() > 0) {
            for (int ii = 0; ii < commandList.size(); ii++) {
                // An exception while building one button drops only that button, for example when
                // a command name has no entry in the callback map. The loop then continues with
                // the next command.
                try {
                    final JButton jButton = new JButton();
                    final String commandName = commandList.get(ii);
                    String widgetText = currFeature.getCommandCallbacks().get(commandName).getWidgetText();
                    if (widgetText == null) {
                        widgetText = commandName;
                    }
                    jButton.setText(widgetText);
                    jButton.setBorder(CommonDefs.unclickedBorder);
                    jButton.setBackground(CommonDefs.unclickedButtonColor);
                    jButton.addActionListener(new java.awt.event.ActionListener() {
                        // The callback and the message array are both fetched at click time. The
                        // parameters sent are therefore the ones checked when the button is
                        // pressed, not when it was built.
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            jButton.setBorder(CommonDefs.clickedBorder);
                            jButton.setBackground(CommonDefs.clickedButtonColor);
                            // receive all parameters of this featurePanel and its state, then pass it to its Command::Callback
                            currFeature.getCommandCallbacks().get(commandName).getCommandCallback().runCallback(getParameterMessages());
                            // After any click the button shows CommonDefs.unclickedButtonColor,
                            // not the callback's back colour applied on the later line.
                            jButton.setBorder(CommonDefs.unclickedBorder);
                            jButton.setBackground(CommonDefs.unclickedButtonColor);
                        }
                    });
                    // These three settings come after the earlier colour defaults, so the
                    // callback's enable flag and colours decide how the button first looks.
                    jButton.setEnabled(currFeature.getCommandCallbacks().get(commandName).getIsEnable());
                    jButton.setForeground(currFeature.getCommandCallbacks().get(commandName).getFrontColor());
                    jButton.setBackground(currFeature.getCommandCallbacks().get(commandName).getBackColor());
                    jPCommandPanel.add(jButton);
                } catch (Exception e) {
                };
            }
            jPCommandPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
    }

    /**
     * Apply positions of the selected paras for MonitorPanel uses.
     *
     * @param parameterList The parameter map of the feature
     * @return New Grid positions of selected paras
     *
     */
    public Map<String, Point> getAppliedGridPositions(Map<String, IFParameterDef> parameterList) {
        // Returns null when the feature has no grid positions, when the map is null or empty, when
        // any parameter lacks a grid position, or when no parameter is on monitor. Otherwise the
        // monitored parameters are packed into the lowest free cells, keeping their column-major
        // order.
        if (!currFeature.getIsGridPosAvailable() || parameterList == null || parameterList.isEmpty()) {
            return null;
        }
        // Used as the column stride of the sort key below. Keys stay unique only while every row
        // index is below the parameter count.
        int oriListLen = parameterList.size();
        int ti;
        Parameter_Input pInput;
        Map<String, Point> posiList = new HashMap<>();
        Map<Integer, String> paraList = new HashMap<>();
        if (oriListLen > 0) {
            // Highest row index seen in each column. Columns with no parameter hold -1.
            ArrayList<Integer> colLengths = new ArrayList<Integer>();
            pInput = null;
            ArrayList<Integer> tmpPos = new ArrayList<>();
            Point gp;
            for (String paraName : parameterList.keySet()) {  // find the longest parameter list in all columns and put into colLengths[].
                gp = parameterList.get(paraName).getGridPosition();
                if (gp != null) {
                    ti = colLengths.size();
                    if (gp.x >= ti) {
                        // Grows the list with -1 entries up to index gp.x. Example: size 1 and
                        // gp.x = 3 adds indices 1, 2 and 3.
                        for (int ii = ti; ii < gp.x + 1; ii++) {
                            colLengths.add(ii, -1);
                        }
                    }
                    if (colLengths.get(gp.x) < gp.y) {
                        colLengths.set(gp.x, gp.y);
                    }
                    if (parameter_input_map.containsKey(paraName)) {
                        pInput = parameter_input_map.get(paraName);
                        if (pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on)) {
                            // Key x * count + y sorts by column first, then by row. Example with 4
                            // parameters: (1,1) gets key 5.
                            paraList.put(gp.x * oriListLen + gp.y, paraName);
                            tmpPos.add(gp.x * oriListLen + gp.y);
                        }
                    }
                } else {
                    return null;
                }
            }
            // sort posx, posy to turn into compact positions
            if (tmpPos.isEmpty()) {
                return null;
            }
            int[] posArray = Util.intList2Array(tmpPos);
            // Worked example with A(0,0), B(0,1), C(1,0), D(1,1) and only A, C and D monitored.
            // The keys 0, 4 and 5 are placed as A→(0,0), C→(0,1), D→(1,0), because column 0 holds
            // rows 0 to 1 before posX moves on.
            Arrays.sort(posArray);
            int posX = 0, posY = 0;
            for (int ii = 0; ii < posArray.length; ii++) {
                String pName = paraList.get(posArray[ii]);
                posiList.put(pName, new Point(posX, posY));
                // A column accepts entries up to its original highest row, then filling moves to
                // row 0 of the next column.
                if (posY < colLengths.get(posX)) {
                    posY++;
                } else {
                    posX++;
                    posY = 0;
                }
            }
        }
        if (posiList.isEmpty()) {
            return null;
        }
        return posiList;
    }

    /**
     * Clears and rebuilds the parameter grid. Each parameter takes six grid columns starting at
     * gridXIdx: check box, value widget, unit, Monitor, Plot, Record. On the monitor tab, only
     * parameters whose Monitor icon is on are placed, at the packed positions from
     * getAppliedGridPositions. Widgets are taken from parameter_input_map or created once and
     * stored there.
     */
    protected void makeFeatureView() {
        boolean isOnMonitorPanel = (iRadFrame.getCurrentTabPanel() instanceof MonitorPanel) && isOnMonitorSupported;
        jBFeatureAddToPlot.setVisible(false);     // Plot buttons are hidden in the feature panel.
        jBFeatureRemoveFromPlot.setVisible(false);
        // The select buttons stay hidden on the monitor tab, and wherever the feature does not
        // support selection.
        jBFeatureSelectAll.setVisible(!(isOnMonitorPanel) & isSelectableSupported);
        jBFeatureDeselectAll.setVisible(!(isOnMonitorPanel) & isSelectableSupported);
        // Button visibility above is still applied when there is no feature, but no grid is built.
        if (currFeature == null) {
            return;
        }
        jPFeature.removeAll();
        // Replaces the placeholder GroupLayout set in initComponents. Removing all components
        // first drops parameters that this pass skips.
        jPFeature.setLayout(new java.awt.GridBagLayout());
        ((javax.swing.border.TitledBorder) this.getBorder()).setTitle(currFeature.getFeatureName());
        ((javax.swing.border.TitledBorder) this.getBorder()).setTitleColor(java.awt.Color.BLUE);
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Map<String, Point> newPosMap = null;
        // Only the monitor tab uses packed positions. Elsewhere newPosMap stays null and each
        // definition's own grid position, or the two-per-row fallback, is used.
        if (isOnMonitorPanel) {
            newPosMap = getAppliedGridPositions(parameterList);
        }
        GridBagConstraints c = new GridBagConstraints();
        // Hide Add To Monitor button if monitoring is not supported or the panel is on MonitorPanel now
        jBFeatureAddToMonitor.setVisible(!(isOnMonitorPanel) & isOnMonitorSupported);
        jBFeatureRemoveFromMonitor.setVisible(!(isOnMonitorPanel) & isOnMonitorSupported);
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 10, 0, 10);
        Parameter_Input pInput = null;
        // Column stride per parameter. Example: a parameter at grid x = 2 starts at column 12,
        // with its unit at column 14.
        final int numItems = 6; // item1: JCheckBox; item2: JComboBox(selectable) of parameter value
        int gridYIdx = 0;
        int cnt = 0;
        // Set if any parameter allows monitoring, and used at the end to enable the Add-to-Monitor
        // button.
        boolean isMonitorEnabled = false;
        boolean isAlwaysChecked = false;
        for (String paraName : parameterList.keySet()) {
            boolean isParaOnMonitor = false;
            if (parameterList.get(paraName).getIsMonitorEnabled()) { // we add the button as linked parameter is represented
                isMonitorEnabled = true;
            }
            // Reassigned for every parameter, so it only describes the parameter currently being
            // laid out.
            isAlwaysChecked = parameterList.get(paraName).getIsAlwaysChecked(); // we select the parameter always as linked parameter is represented
            if (parameter_input_map.containsKey(paraName)) {
                pInput = parameter_input_map.get(paraName);
                if (pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on)) {
                    isParaOnMonitor = true;
                }
            } else {
                // A bundle is stored even for a parameter that is skipped just below, so
                // getOrderedParaList lookups in the action methods find an entry.
                pInput = new Parameter_Input();
                parameter_input_map.put(paraName, pInput);
            }
            // On the monitor tab, parameters whose Monitor icon is off keep their widgets in the
            // map but are not added back to the grid.
            if (isOnMonitorPanel & !isParaOnMonitor) {
                continue;
            }
            // Fallback layout with two parameters per row. cnt alternates 0/1, giving columns 0
            // and 6. Only parameters that are actually placed advance cnt and gridYIdx.
            int gridXIdx = cnt * numItems;
            Point gp = parameterList.get(paraName).getGridPosition();
            if (newPosMap != null && newPosMap.containsKey(paraName)) {
                gp = newPosMap.get(paraName);
            }
            // Grid positions are used only when the feature declares them available. A missing
            // position falls back to the two-per-row layout.
            if (currFeature.getIsGridPosAvailable() && gp != null) {
                c.gridy = gp.y;
                gridXIdx = gp.x * numItems;
            } else {
                c.gridy = gridYIdx;
            }
            c.gridx = gridXIdx;
            // Created once, with the display name, hint, initial checked state and editable flag
            // taken from the definition. Later rebuilds keep whatever selection the user has made
            // since.
            if (pInput.jChBName == null) {
                pInput.jChBName = new javax.swing.JCheckBox();
                pInput.jChBName.setText(parameterList.get(paraName).getDisplayName());
                String tipMsg = parameterList.get(paraName).getParaHelpHint();
                if (tipMsg != null) {
                    pInput.jChBName.setToolTipText(tipMsg);
                }
                pInput.jChBName.setSelected(parameterList.get(paraName).getIsChecked());
                pInput.jChBName.setEnabled(parameterList.get(paraName).getIsEditable());
                pInput.jChBName.setBackground(Color.BLUE);
                pInput.jChBName.setForeground(Color.WHITE);
            }
            pInput.jChBName.setVisible(parameterList.get(paraName).getIsDisplay());
            // Applied on every rebuild, so an always-checked parameter is reselected even if it
            // was cleared in the meantime.
            if (isAlwaysChecked) { // we select the parameter always as linked parameter is represented
                pInput.jChBName.setSelected(true);
            }
            // The guard keeps rebuilds from stacking a further listener on a reused check box.
            if (pInput.jChBName.getItemListeners().length == 0) {
                pInput.jChBName.addItemListener(new java.awt.event.ItemListener() {
                    @Override
                    public void itemStateChanged(java.awt.event.ItemEvent evt) {
                        JCheckBox jch = (JCheckBox) evt.getSource();
                        // Forces the box back on when the feature does not support selection or
                        // the parameter is always checked. Either way, the final selection is
                        // written to the definition. The listener uses the parameter map fetched
                        // in the rebuild that added it.
                        if (!(currFeature.getIsSelectSupported()) || parameterList.get(paraName).getIsAlwaysChecked()) {
                            jch.setSelected(true);
                        }
                        parameterList.get(paraName).setIsChecked(jch.isSelected());
                    }
                });
            }
            jPFeature.add(pInput.jChBName, c);
            c.gridx = gridXIdx + 1;
            Object[] valueOptions = parameterList.get(paraName).getValueOptions();
            Object value = parameterList.get(paraName).getValue();
            if (valueOptions == null && value == null) {
            } else {
                // String options. The combo is replaced only when the item count or any item text
                // differs, so an unchanged combo keeps its listener and selection. A replacement
                // combo starts with no listener and gets one further down.
                if (valueOptions != null && valueOptions.length > 0 && (valueOptions[0] instanceof String)) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        if (pInput.jCoBValue == null || pInput.jCoBValue.getItemCount() != ((String[]) vOp).length) {
                            pInput.jCoBValue = new javax.swing.JComboBox<String>((String[]) vOp);
                            pInput.jCoBValue.setName(paraName + "#value");
                        } else {
                            boolean noChange = true;
                            for (int jj = 0; jj < ((String[]) vOp).length; jj++) {
                                if (!((String[]) vOp)[jj].equals((String) pInput.jCoBValue.getItemAt(jj))) {
                                    noChange = false;
                                    break;
                                }
                            }
                            if (!noChange) {
                                pInput.jCoBValue = new javax.swing.JComboBox<String>((String[]) vOp);
                                pInput.jCoBValue.setName(paraName + "#value");
                            }
                        }
                        // This branch needs a non-null value, because toString is called on it to
                        // pick the shown item.
                        pInput.jCoBValue.setSelectedItem(value.toString());
                        jPFeature.add(pInput.jCoBValue, c);
                        pInput.jCoBValue.setEnabled(parameterList.get(paraName).getIsEditable());
                        // A read-only parameter is always disabled, even when its definition marks
                        // it editable.
                        if (parameterList.get(paraName).getParameterType() == Data_Type.RO) {
                            pInput.jCoBValue.setEnabled(false);
                        }
                    }
                } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Integer) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        if (pInput.jCoBValue == null || pInput.jCoBValue.getItemCount() != ((Integer[]) vOp).length) {
                            pInput.jCoBValue = new javax.swing.JComboBox<Integer>((Integer[]) vOp);
                            pInput.jCoBValue.setName(paraName + "#value");
                        } else {
                            boolean noChange = true;
                            for (int jj = 0; jj < ((Integer[]) vOp).length; jj++) {
                                if (((Integer[]) vOp)[jj] != (Integer) (pInput.jCoBValue.getItemAt(jj))) {
                                    noChange = false;
                                    break;
                                }
                            }
                            if (!noChange) {
                                pInput.jCoBValue = new javax.swing.JComboBox<Integer>((Integer[]) vOp);
                                pInput.jCoBValue.setName(paraName + "#value");
                            }
                        }
                        pInput.jCoBValue.setSelectedItem((Integer) value);
                        jPFeature.add(pInput.jCoBValue, c);
                        pInput.jCoBValue.setEnabled(parameterList.get(paraName).getIsEditable());
                        if (parameterList.get(paraName).getParameterType() == Data_Type.RO) {
                            pInput.jCoBValue.setEnabled(false);
                        }
                    }
                } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Double) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        if (pInput.jCoBValue == null || pInput.jCoBValue.getItemCount() != ((Double[]) vOp).length) {
                            pInput.jCoBValue = new javax.swing.JComboBox<Double>((Double[]) vOp);
                            pInput.jCoBValue.setName(paraName + "#value");
                        } else {
                            boolean noChange = true;
                            for (int jj = 0; jj < ((Double[]) vOp).length; jj++) {
                                if (((Double[]) vOp)[jj] != (Double) (pInput.jCoBValue.getItemAt(jj))) {
                                    noChange = false;
                                    break;
                                }
                            }
                            if (!noChange) {
                                pInput.jCoBValue = new javax.swing.JComboBox<Double>((Double[]) vOp);
                                pInput.jCoBValue.setName(paraName + "#value");
                            }
                        }
                        pInput.jCoBValue.setSelectedItem(value);
                        jPFeature.add(pInput.jCoBValue, c);
                        pInput.jCoBValue.setEnabled(parameterList.get(paraName).getIsEditable());
                        if (parameterList.get(paraName).getParameterType() == Data_Type.RO) {
                            pInput.jCoBValue.setEnabled(false);
                        }
                    }
                } else {
                    // Text-field case, used when there are no options or the first option is none
                    // of the three handled types. Integer and Long values are written in the
                    // definition's number base, for example 255 in base 16 as "ff". Doubles get
                    // three decimals, for example 1.5 as "1.500". Other types leave the text
                    // empty.
                    try {
                        String valStr = null;
                        if (value instanceof Integer) {
                            valStr = Integer.toString((Integer) value, (parameterList.get(paraName).getNumberFormat()).getbase());
                        } else if (value instanceof Long) {
                            valStr = Long.toString((Long) value, (parameterList.get(paraName).getNumberFormat()).getbase());
                        } else if (value instanceof Double) {
                            valStr = String.format("%.3f", (Double) value);
                        } else if (value instanceof String) {
                            valStr = (String) value;
                        }
                        if (pInput.jTFValue == null) {
                            // Named with the bare parameter name, while combos carry "#value" or
                            // "#unit" suffixes. The component walk in updateFeatureViewOld relies
                            // on this to tell them apart.
                            pInput.jTFValue = new javax.swing.JTextField("", 10);
                            pInput.jTFValue.setName(paraName);
                            pInput.jTFValue.setHorizontalAlignment(SwingConstants.CENTER);
                            pInput.jTFValue.setFont(new Font("Dialog", Font.BOLD, 14));
                            // Numeric values get a type hint. Anything else uses the definition's
                            // own help message.
                            String helpStr = "Please input ";
                            if (value instanceof Integer) {
                                helpStr += "an Integer value!";
                            } else if (value instanceof Long) {
                                helpStr += "a Long value!";
                            } else if (value instanceof Double) {
                                helpStr += "a Double value!";
                            } else {
                                helpStr = parameterList.get(paraName).getTFHelpMsg();
                            }
                            pInput.jTFValue.setToolTipText(helpStr);
                        }
                        pInput.jTFValue.setText(valStr);
                        jPFeature.add(pInput.jTFValue, c);
                        pInput.jTFValue.setEnabled(parameterList.get(paraName).getIsEditable());
                        // Read-only parameters get setEditable(false) rather than being disabled,
                        // so the text can still be selected and copied.
                        if (parameterList.get(paraName).getParameterType() == Data_Type.RO) {
                            pInput.jTFValue.setEditable(false);
                        }
                    } catch (Exception e) {
                        // A formatting failure is only logged, and the text field may then be
                        // missing from the grid on this pass.
                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                    }
                }
                // Adds the Enter, mouse and focus handlers only once per text field. On Enter the
                // text is parsed according to the type of the value captured at build time: "ff"
                // in base 16 becomes 255. If parsing fails, valueActionPerformed still receives
                // null.
                if (pInput.jTFValue != null && (pInput.jTFValue.getActionListeners() == null || pInput.jTFValue.getActionListeners().length == 0)) {
                    pInput.jTFValue.addActionListener((ActionEvent evt) -> {
                        Object iv = null;
                        try {
                            if (value instanceof Integer) {
                                iv = Integer.valueOf(((JTextField) (evt.getSource())).getText(), (parameterList.get(paraName).getNumberFormat()).getbase());
                            } else if (value instanceof Long) {
                                iv = Long.valueOf(((JTextField) (evt.getSource())).getText(), (parameterList.get(paraName).getNumberFormat()).getbase());
                            } else if (value instanceof Double) {
                                iv = Double.valueOf(((JTextField) (evt.getSource())).getText());
                            } else {
                                iv = ((JTextField) (evt.getSource())).getText();
                            }
                        } catch (Exception e) {
                            Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                        }
                        parameterList.get(paraName).valueActionPerformed(iv);
                    }
                    );
                    // Mouse clicks and focus loss are passed on unchanged to the parameter
                    // definition.
                    pInput.jTFValue.addMouseListener(new java.awt.event.MouseAdapter() {
                        @Override
                        public void mouseClicked(java.awt.event.MouseEvent e) {
                            parameterList.get(paraName).textFieldMouseClicked(e);
                        }
                    });
                    pInput.jTFValue.addFocusListener(new java.awt.event.FocusAdapter() {
                        @Override
                        public void focusLost(java.awt.event.FocusEvent evt) {
                            parameterList.get(paraName).textFieldFocusLost(evt);
                        }
                    });
                }

                // Value combos pass their selected item straight to the definition. The guard also
                // covers combos that replaced an older one during this rebuild.
                if (pInput.jCoBValue != null && (pInput.jCoBValue.getActionListeners() == null || pInput.jCoBValue.getActionListeners().length == 0)) {
                    pInput.jCoBValue.addActionListener((java.awt.event.ActionEvent evt) -> {
                        Object iv = ((JComboBox) (evt.getSource())).getSelectedItem();
                        parameterList.get(paraName).valueActionPerformed(iv);
                    }
                    );
                }
                // Visibility follows the definition's display flag on every rebuild, including for
                // reused widgets.
                if (pInput.jCoBValue != null) {
                    pInput.jCoBValue.setVisible(parameterList.get(paraName).getIsDisplay());
                }
                if (pInput.jTFValue != null) {
                    pInput.jTFValue.setVisible(parameterList.get(paraName).getIsDisplay());
                }
            }
            c.gridx = gridXIdx + 2;
            String[] unitOptions = parameterList.get(paraName).getUnitOptions();
            // A unit combo is used when there is at least one unit option. It is replaced only
            // when the item count changes, and its listener is attached only when it is created.
            if (unitOptions != null && unitOptions.length > 0) {
                if (pInput.jCoBUnit == null || pInput.jCoBUnit.getItemCount() != unitOptions.length) {
                    pInput.jCoBUnit = new javax.swing.JComboBox<String>(unitOptions);
                    pInput.jCoBUnit.setName(paraName + "#unit");
                    // A unit change lets the definition return a converted value. A String result
                    // is selected in the value combo; otherwise Integer, Double or String results
                    // are written into the text field, with Doubles at six decimals, for example
                    // 0.25 as "0.250000".
                    pInput.jCoBUnit.addActionListener((java.awt.event.ActionEvent evt) -> {
                        Object iv = ((JComboBox) (evt.getSource())).getSelectedItem();
                        Object rv = parameterList.get(paraName).unitActionPerformed(iv);
                        Parameter_Input paraInput = parameter_input_map.get(paraName);
                        if (rv != null && paraInput != null) {
                            if (paraInput.jCoBValue != null && rv instanceof String) {
                                paraInput.jCoBValue.setSelectedItem(rv);
                            } else if (paraInput.jTFValue != null) {
                                try {
                                    String sv = null;
                                    if (rv instanceof Integer) {
                                        sv = ((Integer) rv).toString();
                                    } else if (rv instanceof Double) {
                                        sv = String.format("%.6f", rv);
                                    } else if (rv instanceof String) {
                                        sv = (String) rv;
                                    }
                                    if (sv != null) {
                                        paraInput.jTFValue.setText(sv);
                                    }
                                } catch (Exception e) {
                                    Util.dbgMsg("Data format is illegal in FeaturePanel.\n");
                                }
                            }
                        }
                    }
                    );
                }
                pInput.jCoBUnit.setEnabled(parameterList.get(paraName).getIsEditable());
                // The definition's unit is re-selected on every rebuild, which overrides a
                // selection the user has not yet pushed into the definition.
                pInput.jCoBUnit.setSelectedItem(parameterList.get(paraName).getUnit());
                jPFeature.add(pInput.jCoBUnit, c);
            } else if (unitOptions == null || (unitOptions.length == 1 && !unitOptions[0].isBlank())) {
                String unit = parameterList.get(paraName).getUnit();
                if (unit != null) {
                    if (pInput.jLabUnit == null) {
                        pInput.jLabUnit = new javax.swing.JLabel(unit);
                        pInput.jLabUnit.setForeground(Color.BLUE);
                    }
                    jPFeature.add(pInput.jLabUnit, c);
                }
            }
            if (pInput.jCoBUnit != null) {
                pInput.jCoBUnit.setVisible(parameterList.get(paraName).getIsDisplay());
            }
            if (pInput.jLabUnit != null) {
                pInput.jLabUnit.setVisible(parameterList.get(paraName).getIsDisplay());
            }

            // Monitor buttons exist only off the monitor tab, and only for parameters that allow
            // monitoring. They start with the off icon.
            if (isOnMonitorSupported && !(isOnMonitorPanel) && parameterList.get(paraName).getIsMonitorEnabled()) {
                c.gridx = gridXIdx + 3;
                if (pInput.jRBAddToMonitor == null) {
                    pInput.jRBAddToMonitor = new JRadioButton("Monitor");
                    pInput.jRBAddToMonitor.setName(paraName);
                    pInput.jRBAddToMonitor.setIcon(offRoundIcon);
                }
                jPFeature.add(pInput.jRBAddToMonitor, c);
            }
            if (pInput.jRBAddToMonitor != null) {
                pInput.jRBAddToMonitor.setVisible(parameterList.get(paraName).getIsDisplay());
            }
            // Plot buttons are created only while the panel is shown on the monitor tab.
            if (isOnPlotSupported && isOnMonitorPanel && parameterList.get(paraName).getIsPlotEnabled()) {
                c.gridx = gridXIdx + 4;
                if (pInput.jRBAddToPlot == null) {
                    pInput.jRBAddToPlot = new JRadioButton("Plot");
                    pInput.jRBAddToPlot.setName(paraName);
                    pInput.jRBAddToPlot.setIcon(offRoundIcon);
                }
                jPFeature.add(pInput.jRBAddToPlot, c);
            }
            if (pInput.jRBAddToPlot != null) {
                pInput.jRBAddToPlot.setVisible(parameterList.get(paraName).getIsDisplay());
            }
            // Every parameter placed on the monitor tab gets a Record button, starting off.
            if (isOnMonitorPanel) {
                c.gridx = gridXIdx + 5;
                if (pInput.jRBAddToRecord == null) {
                    pInput.jRBAddToRecord = new JRadioButton("Record");
                    pInput.jRBAddToRecord.setName(paraName);
                    pInput.jRBAddToRecord.setIcon(offRoundIcon);
                }
                jPFeature.add(pInput.jRBAddToRecord, c);
            }
            if (pInput.jRBAddToRecord != null) {
                pInput.jRBAddToRecord.setVisible(parameterList.get(paraName).getIsDisplay());
            }
            // Example: after the first parameter cnt becomes 1 and the row stays the same; after
            // the second cnt is 0 and gridYIdx moves down one row.
            cnt = (cnt + 1) & 0x01; // two parameters per row
            if (cnt == 0) {
                gridYIdx++;
            }
        }
        // The button stays disabled when no parameter allows monitoring.
        jBFeatureAddToMonitor.setEnabled(isMonitorEnabled);
        jPFeature.setSize(200, 200);
    }

    /**
     * Refreshes the values in place by walking the components already in jPFeature, with no
     * rebuild. Combos are matched by their "name#value" or "name#unit" names and text fields by
     * the bare parameter name. Unlike makeFeatureView, Integer and Long values are written in
     * decimal here.
     */
    protected void updateFeatureViewOld() {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        jBFeatureAddToPlot.setVisible(false);     // Plot buttons are hidden in the feature panel.
        jBFeatureRemoveFromPlot.setVisible(false);
        jBFeatureSelectAll.setVisible(!(isOnMonitorPanel) & isSelectableSupported);
        jBFeatureDeselectAll.setVisible(!(isOnMonitorPanel) & isSelectableSupported);
        if (currFeature == null) {
            return;
        }
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        

        // Hide Add To Monitor button if monitoring is not supported or the panel is on MonitorPanel now
        jBFeatureAddToMonitor.setVisible(!(isOnMonitorPanel) & isOnMonitorSupported);
        jBFeatureRemoveFromMonitor.setVisible(!(isOnMonitorPanel) & isOnMonitorSupported);
        // Update Feature panel
        for (Component comp : jPFeature.getComponents()) {
            if (comp instanceof JComboBox) {
                JComboBox jcob = (JComboBox) comp;
                String cName = jcob.getName();
                // A combo name that does not split into exactly two parts is logged and left
                // unchanged.
                String[] desc = cName.split("#");
                if (desc != null && desc.length == 2) {
                    String paraName = desc[0];
                    // Only value combos are refreshed. Unit combos keep their current selection.
                    if (desc[1].contains("value")) {
                        Object[] valueOptions = parameterList.get(paraName).getValueOptions();
                        Object value = parameterList.get(paraName).getValue();
                        if (valueOptions == null && value == null) {
                        } else {
                            if (valueOptions != null && valueOptions.length > 0 && (valueOptions[0] instanceof String)) {
                                Object vOp = Util.convertObjArray(valueOptions);
                                if (vOp != null) {
                                    jcob.setSelectedItem(value.toString());
                                }
                            } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Integer) {
                                Object vOp = Util.convertObjArray(valueOptions);
                                if (vOp != null) {
                                    jcob.setSelectedItem((Integer) value);
                                }
                            } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Double) {
                                Object vOp = Util.convertObjArray(valueOptions);
                                if (vOp != null) {
                                    jcob.setSelectedItem(value);
                                }
                            }
                        }
                    } else if (desc[1].contains("unit")) {  // no action for Combobox Unit.
                    }
                } else {
                    Util.dbgMsg("Unexpected desc in combobox in Feature pane.\n");
                }

            } else if (comp instanceof JTextField) {
                JTextField jtf = (JTextField) comp;
                String paraName = jtf.getName();
                Object[] valueOptions = parameterList.get(paraName).getValueOptions();
                Object value = parameterList.get(paraName).getValue();
                if (valueOptions == null && value == null) {
                } else {
                    try {
                        String valStr = null;
                        if (value instanceof Integer) {
                            valStr = Integer.toString((Integer) value);
                        } else if (value instanceof Long) {
                            valStr = Long.toString((Long) value);
                        } else if (value instanceof Double) {
                            valStr = String.format("%.3f", (Double) value);
                        } else if (value instanceof String) {
                            valStr = (String) value;
                        }
                        jtf.setText(valStr);
                    } catch (Exception e) {
                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                    }
                }
            }
        }
    }

    /**
     * Refreshes the existing widgets without rebuilding. For each bundle it first copies the
     * check-box state into the definition, then copies the definition's value back into the value
     * combo, or into the text field when there is no combo. Every key in parameter_input_map must
     * exist in the parameter map; makeFeatureView only creates bundles for such keys.
     */
    public void updateFeatureView() {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        if (currFeature == null) {
            return;
        }
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        for (String pName : parameter_input_map.keySet()) {
            Parameter_Input input = parameter_input_map.get(pName);
            JComboBox jcobValue = input.jCoBValue;
            JComboBox jcobUnit = input.jCoBUnit;
            JTextField jtfValue = input.jTFValue;
            JCheckBox jChB = input.jChBName;
            if (jChB != null) {
                parameterList.get(pName).setIsChecked(jChB.isSelected());
            }
            // A value combo takes precedence, so a bundle holding both widgets only has its combo
            // refreshed.
            if (jcobValue != null) {
                Object[] valueOptions = parameterList.get(pName).getValueOptions();
                Object value = parameterList.get(pName).getValue();
                if (valueOptions == null && value == null) {
                } else {
                    if (valueOptions != null && valueOptions.length > 0 && (valueOptions[0] instanceof String)) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            jcobValue.setSelectedItem(value.toString());
                        }
                    } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Integer) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            jcobValue.setSelectedItem((Integer) value);
                        }
                    } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Double) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            jcobValue.setSelectedItem(value);
                        }
                    }
                }
            } else if (jtfValue != null) {
                Object[] valueOptions = parameterList.get(pName).getValueOptions();
                Object value = parameterList.get(pName).getValue();
                if (valueOptions == null && value == null) {
                } else {
                    try {
                        String valStr = null;
                        // Same base-aware formatting as makeFeatureView, so a hex field keeps
                        // showing hex after a refresh.
                        if (value instanceof Integer) {
                            valStr = Integer.toString((Integer) value, (parameterList.get(pName).getNumberFormat()).getbase());
                        } else if (value instanceof Long) {
                            valStr = Long.toString((Long) value, (parameterList.get(pName).getNumberFormat()).getbase());
                        } else if (value instanceof Double) {
                            valStr = String.format("%.3f", (Double) value);
                        } else if (value instanceof String) {
                            valStr = (String) value;
                        }
                        jtfValue.setText(valStr);
                    } catch (Exception e) {
                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                    }
                }
            }
        }
        
    }

    /**
     * Needs currFeature, which the constructor sets. The flags must be copied before the two view
     * builders run, because both read them. makeFeatureView then overrides part of the visibility
     * set here: Plot buttons are hidden, and the monitor and select buttons are hidden on the
     * monitor tab.
     */
    public void init() {
        isOnMonitorSupported = currFeature.getIsMonitorSupported();
        isOnPlotSupported = currFeature.getIsPlotSupported();
        isSelectableSupported = currFeature.getIsSelectSupported();
        jBFeatureExecute.setVisible(currFeature.getIsExecutable());

        jBFeatureAddToMonitor.setVisible(isOnMonitorSupported);
        jBFeatureRemoveFromMonitor.setVisible(isOnMonitorSupported);
        jBFeatureAddToPlot.setVisible(isOnPlotSupported);
        jBFeatureRemoveFromPlot.setVisible(isOnPlotSupported);
        jBFeatureSelectAll.setVisible(isSelectableSupported);
        jBFeatureDeselectAll.setVisible(isSelectableSupported);

        makeCommandView();
        makeFeatureView();
    }

    /**
     * Wraps an untitled titled border inside a titled border with the new text. The next
     * makeFeatureView overwrites this title with the feature name.
     */
    public void setTitle(String title) {
        this.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), title));
        this.repaint();
        this.validate();
    }

    /**
     * initComponents must run first, because it sets a placeholder border that is replaced here.
     * The feature is handed this panel through setMyPanel. No parameter or command widgets are
     * built until init() is called.
     */
    public FeaturePanel(NavigatorGUI iRad, IFFeatureDef featureIF) {
        initComponents();
        this.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), featureIF.getFeatureName()));
        this.iRadFrame = iRad;
        this.currFeature = featureIF;
        jBFeatureDeselectAll.setVisible(currFeature.getIsSelectSupported());
        jBFeatureSelectAll.setVisible(currFeature.getIsSelectSupported());
        currFeature.setMyPanel(this);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jBRead = new javax.swing.JButton();
        jBFeatureWrite = new javax.swing.JButton();
        jBFeatureCopyToCompatible = new javax.swing.JButton();
        jBFeatureExecute = new javax.swing.JButton();
        jBFeatureAddToMonitor = new javax.swing.JButton();
        jSPFeature = new javax.swing.JScrollPane();
        jPFeature = new javax.swing.JPanel();
        jPCommandPanel = new javax.swing.JPanel();
        jBFeatureRemoveFromMonitor = new javax.swing.JButton();
        jBFeatureAddToPlot = new javax.swing.JButton();
        jBFeatureRemoveFromPlot = new javax.swing.JButton();
        jBFeatureSelectAll = new javax.swing.JButton();
        jBFeatureDeselectAll = new javax.swing.JButton();

        jBRead.setText("Read");

        jBFeatureWrite.setText("Write");

        jBFeatureCopyToCompatible.setText("<html>Copy to compatible <br> parameters</html>");

        jBFeatureExecute.setText("Execute");

        this.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), "Feature Name"));
        this.setMinimumSize(new java.awt.Dimension(150, 150));

        jBFeatureAddToMonitor.setBackground(new java.awt.Color(102, 255, 102));
        jBFeatureAddToMonitor.setFont(new java.awt.Font("Segoe UI", 0, 10)); // NOI18N
        jBFeatureAddToMonitor.setText("<html>Add Selected <br>To Monitor</hmtl>");
        jBFeatureAddToMonitor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureAddToMonitorActionPerformed(evt);
            }
        });

        jSPFeature.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSPFeature.setMinimumSize(new java.awt.Dimension(50, 50));

        jPFeature.setMinimumSize(new java.awt.Dimension(120, 100));

        // Placeholder layout with fixed gaps. makeFeatureView replaces it with a GridBagLayout.
        GroupLayout jPFeatureLayout = new GroupLayout(jPFeature);
        jPFeature.setLayout(jPFeatureLayout);
        jPFeatureLayout.setHorizontalGroup(
            jPFeatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 623, Short.MAX_VALUE)
        );
        jPFeatureLayout.setVerticalGroup(
            jPFeatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 276, Short.MAX_VALUE)
        );

        jSPFeature.setViewportView(jPFeature);

        // Placeholder layout. makeCommandView replaces it with a FlowLayout.
        GroupLayout jPCommandPanelLayout = new GroupLayout(jPCommandPanel);
        jPCommandPanel.setLayout(jPCommandPanelLayout);
        jPCommandPanelLayout.setHorizontalGroup(
            jPCommandPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPCommandPanelLayout.setVerticalGroup(
            jPCommandPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 31, Short.MAX_VALUE)
        );

        jBFeatureRemoveFromMonitor.setBackground(new java.awt.Color(255, 102, 102));
        jBFeatureRemoveFromMonitor.setFont(new java.awt.Font("Segoe UI", 0, 10)); // NOI18N
        jBFeatureRemoveFromMonitor.setText("<html>Remove Selected <br> From Monitor</html>");
        jBFeatureRemoveFromMonitor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureRemoveFromMonitorActionPerformed(evt);
            }
        });

        jBFeatureAddToPlot.setBackground(new java.awt.Color(102, 255, 102));
        jBFeatureAddToPlot.setFont(new java.awt.Font("Segoe UI", 0, 10)); // NOI18N
        jBFeatureAddToPlot.setText("<html>Add Selected <br>To Plot</html>");
        jBFeatureAddToPlot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureAddToPlotActionPerformed(evt);
            }
        });

        jBFeatureRemoveFromPlot.setBackground(new java.awt.Color(255, 102, 102));
        jBFeatureRemoveFromPlot.setFont(new java.awt.Font("Segoe UI", 0, 10)); // NOI18N
        jBFeatureRemoveFromPlot.setText("<html>Remove Selected<br>From Plot</html>");
        jBFeatureRemoveFromPlot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureRemoveFromPlotActionPerformed(evt);
            }
        });

        jBFeatureSelectAll.setFont(new java.awt.Font("Segoe UI", 1, 10)); // NOI18N
        jBFeatureSelectAll.setText("<html>Select All</html>");
        jBFeatureSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureSelectAllActionPerformed(evt);
            }
        });

        jBFeatureDeselectAll.setFont(new java.awt.Font("Segoe UI", 1, 10)); // NOI18N
        jBFeatureDeselectAll.setText("<html>Deselect All</html>");
        jBFeatureDeselectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFeatureDeselectAllActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The command row and scroll pane stretch across the full width, while the six action
        // buttons keep their preferred sizes and are followed by a flexible gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBFeatureAddToMonitor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBFeatureRemoveFromMonitor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBFeatureAddToPlot, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBFeatureRemoveFromPlot, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBFeatureSelectAll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBFeatureDeselectAll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jPCommandPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSPFeature, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The scroll pane takes all spare height between the command row and the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPCommandPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSPFeature, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jBFeatureAddToMonitor)
                    .addComponent(jBFeatureRemoveFromMonitor)
                    .addComponent(jBFeatureAddToPlot)
                    .addComponent(jBFeatureRemoveFromPlot)
                    .addComponent(jBFeatureSelectAll)
                    .addComponent(jBFeatureDeselectAll)))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the feature reload its parameters, then passes it the messages for the currently
     * checked parameters, built from the widget contents before any refresh. Finally it either
     * rebuilds both views or only refreshes the values.
     */
    public void updateView(boolean isRedrawTrue) {
        this.currFeature.updateParameters();
        currFeature.updateState(getParameterMessages());
        if (isRedrawTrue) {
            this.makeCommandView();
            this.makeFeatureView();
        } else {
            this.updateFeatureView();
        }
    }

    /**
     * For each parameter in the feature's order that is checked and has a Monitor button, turns
     * the icon on and sets the definition's on-monitor flag. Every ordered name needs a bundle in
     * parameter_input_map, which makeFeatureView creates.
     */
    public void FeatureAddToMonitorActionPerformed(java.awt.event.ActionEvent evt) {
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        boolean isChanged = false;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if (pInput.jChBName != null && pInput.jChBName.isSelected() && pInput.jRBAddToMonitor != null) {
                pInput.jRBAddToMonitor.setIcon(onRoundIcon);
                parameterList.get(paraName).setIsOnMonitor(true);
                isChanged = true;
            }
        }
        // The panel registers with the MonitorPanel only when something changed and it is not
        // already registered, so repeated clicks register it once.
        if (isChanged) {
            if (!isRegisteredToMonitor) {
                iRadFrame.getMonitorPanel().registerFeature(this);
                isRegisteredToMonitor = true;
            }
        }
        this.repaint();
        this.validate();
        iRadFrame.getMonitorPanel().validate();
    }

    private void jBFeatureAddToMonitorActionPerformed(java.awt.event.ActionEvent evt) {
        FeatureAddToMonitorActionPerformed(evt);
    }

    /**
     * Off the monitor tab, every parameter is considered; on it, only those whose Monitor icon is
     * on. Each checked one has its Monitor icon, Plot icon and Record icon turned off. The count
     * drops once for each plot channel whose removal returns SUCCESS, and the result is clamped at
     * 0. Example: a count of 3 with two plotted parameters removed gives 1.
     */
    public int removeFromMonitorActionPerformed(java.awt.event.ActionEvent evt, int curr_plt_win_cnt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        int currPltWinCnt = curr_plt_win_cnt;
        boolean isAllRemoved = true;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if ((!isOnMonitorPanel) || (isOnMonitorPanel && pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on))) {
                if (pInput.jChBName != null && pInput.jChBName.isSelected()) {
                    if (pInput.jRBAddToMonitor != null) {
                        pInput.jRBAddToMonitor.setIcon(offRoundIcon);
                        parameterList.get(paraName).setIsOnMonitor(false);
                        // The Plot state is cleared together with monitoring, because a parameter
                        // only appears in plots while it is monitored.
                        if (pInput.jRBAddToPlot != null && pInput.jRBAddToPlot.getIcon().equals(onRoundIcon)) {
                            pInput.jRBAddToPlot.setIcon(offRoundIcon);
                            parameterList.get(paraName).setIsOnPlot(false);
                            if (iRadFrame.getMonitorPanel().removeChannelData(paraName) == Enums.eStatus.SUCCESS) {
                                currPltWinCnt--;
                            }
                        }
                        if (pInput.jRBAddToRecord != null && pInput.jRBAddToRecord.getIcon().equals(onRoundIcon)) {
                            pInput.jRBAddToRecord.setIcon(offRoundIcon);
                        }
                    }
                } else if (pInput.jChBName != null && pInput.jRBAddToMonitor != null) {
                    RoundIcon cIcon = (RoundIcon) pInput.jRBAddToMonitor.getIcon();
                    if (cIcon.getColor().equals(color_on)) {
                        isAllRemoved = false;
                    }
                }
            }
        }
        // Removal from the MonitorPanel is by feature name. The flag is cleared so that a later
        // add registers the panel again.
        if (isAllRemoved) {
            iRadFrame.getMonitorPanel().removeFeature(currFeature.getFeatureName());  // delete this FeaturePanel from current MonitorPanel
            isRegisteredToMonitor = false;
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
        // A frame-wide refresh runs only once this panel is no longer registered.
        if (!isRegisteredToMonitor) {
            iRadFrame.updateView();
        }
        return (currPltWinCnt < 0)? 0 : currPltWinCnt;
    }

    private void jBFeatureRemoveFromMonitorActionPerformed(java.awt.event.ActionEvent evt) {
        // Reads the MonitorPanel's current plot-window count, lets the remove pass lower it, and
        // writes the result back.
        int curPltWinCnt = this.removeFromMonitorActionPerformed(evt, iRadFrame.getMonitorPanel().getCurrPlotWinCnt());
        iRadFrame.getMonitorPanel().setCurrPlotWinCnt(curPltWinCnt);
    }

    public void setRecordSize(int rSize) {
        // Acts only on the monitor tab. It reallocates the data buffer, with the given size, for
        // checked parameters whose Record icon is on. Elsewhere it changes nothing.
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if ((isOnMonitorPanel) && pInput.jRBAddToRecord != null && pInput.jChBName != null && pInput.jChBName.isSelected() && pInput.jRBAddToRecord != null) {
                RoundIcon cIcon = (RoundIcon) pInput.jRBAddToRecord.getIcon();
                if (cIcon.equals(onRoundIcon)) {
                    currFeature.getParameterMap().get(paraName).setParamDataBuffer(rSize);
                    // setParamDataBuffer can leave the buffer null, so the time-stamp flag is set
                    // only when a buffer exists. The flag is on when the recording GUI's
                    // time-stamp value contains the Enabled text.
                    if (currFeature.getParameterMap().get(paraName).getParamDataBuffer() != null) {
                        currFeature.getParameterMap().get(paraName).getParamDataBuffer().setIsTimeStampEnable(
                                iRadFrame.getGUIParameters().getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
                    }
                }
            }
        }
    }

    /**
     * On the monitor tab, every checked parameter with a Record button is marked as recording and
     * gets a fresh buffer of recordSize, even when it was already recording. Its icon is then
     * turned on.
     */
    public void addToRecordActionPerformed(java.awt.event.ActionEvent evt, int recordSize) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if ((isOnMonitorPanel) && pInput.jRBAddToRecord != null && pInput.jChBName != null && pInput.jChBName.isSelected() && pInput.jRBAddToRecord != null) {
                currFeature.getParameterMap().get(paraName).setIsOnRecording(true);
                currFeature.getParameterMap().get(paraName).setParamDataBuffer(recordSize);
                if (currFeature.getParameterMap().get(paraName).getParamDataBuffer() != null) {
                    currFeature.getParameterMap().get(paraName).getParamDataBuffer().setIsTimeStampEnable(
                            iRadFrame.getGUIParameters().getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
                }
                RoundIcon cIcon = (RoundIcon) pInput.jRBAddToRecord.getIcon();
                if (cIcon.equals(offRoundIcon)) {
                    pInput.jRBAddToRecord.setIcon(onRoundIcon);
                }
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }

        if (!isRegisteredToMonitor) {
            iRadFrame.updateView();
        }
    }

    /**
     * Works on every checked parameter that has a Record button, whichever tab is shown. Recording
     * is turned off and the buffer is set to null.
     */
    public void removeFromRecordActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if (pInput.jChBName != null && pInput.jChBName.isSelected()) {
                if (pInput.jRBAddToRecord != null) {
                    pInput.jRBAddToRecord.setIcon(offRoundIcon);
                    currFeature.getParameterMap().get(paraName).setIsOnRecording(false);
                    currFeature.getParameterMap().get(paraName).setParamDataBuffer(null);
                }
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
    }

    /**
     * Qualifying parameters are checked and have a Plot button; on the monitor tab their Monitor
     * icon must also be on. Each one is put on monitor and the panel is registered before
     * plotting. An unplotted one is added as a channel while the count is below max. Example:
     * count 2, max 3 and three unplotted parameters: the first is plotted (count 3), the second
     * hits the limit and stops the loop.
     */
    public int addToPlotActionPerformed(java.awt.event.ActionEvent evt, int curr_win_cnt, int max_win_cnt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        int currWinCnt = curr_win_cnt;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if ((!isOnMonitorPanel || (isOnMonitorPanel && pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on))) && pInput.jChBName != null && pInput.jChBName.isSelected() && pInput.jRBAddToPlot != null) {
                if (pInput.jRBAddToMonitor != null) {
                    RoundIcon cIcon = (RoundIcon) pInput.jRBAddToMonitor.getIcon();
                    if (cIcon.equals(offRoundIcon)) {
                        pInput.jRBAddToMonitor.setIcon(onRoundIcon);
                        parameterList.get(paraName).setIsOnMonitor(true);
                    }
                }
                if (!isRegisteredToMonitor) {
                    iRadFrame.getMonitorPanel().registerFeature(this);
                    isRegisteredToMonitor = true;
                }
                // Parameters that are already plotted are skipped without using up a plot window.
                RoundIcon cIcon = (RoundIcon) pInput.jRBAddToPlot.getIcon();
                if (cIcon.equals(offRoundIcon)) {
                    if (currWinCnt < max_win_cnt) {
                        pInput.jRBAddToPlot.setIcon(onRoundIcon);
                        parameterList.get(paraName).setIsOnPlot(true);
                        iRadFrame.getMonitorPanel().addChannelData(parameterList.get(paraName), paraName);
                        currWinCnt++;
                    } else {  // stop once the plot window limit is reached
                        break;
                    }
                }
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
        if (!isRegisteredToMonitor) {
            iRadFrame.updateView();
        }
        return currWinCnt;
    }

    private void jBFeatureAddToPlotActionPerformed(java.awt.event.ActionEvent evt) {
        int currWinCnt = this.addToPlotActionPerformed(evt, iRadFrame.getMonitorPanel().getCurrPlotWinCnt(), iRadFrame.getMonitorPanel().getMaxPlotWinCnt());  // curPltWinCnt is updated in the function, and returns the updated count value
        iRadFrame.getMonitorPanel().setCurrPlotWinCnt(currWinCnt);
    }

    /**
     * Uses the same scope rule as removeFromMonitorActionPerformed. Every checked parameter with a
     * Plot button has its icon turned off, whatever its current state. The count drops only when
     * removeChannelData returns SUCCESS, and the result is clamped at 0.
     */
    public int removeFromPlotActionPerformed(java.awt.event.ActionEvent evt, int curr_plt_win_cnt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFParameterDef> parameterList = currFeature.getParameterMap();
        Parameter_Input pInput;
        int currPltWinCnt = curr_plt_win_cnt;
        for (String paraName : currFeature.getOrderedParaList()) {
            pInput = parameter_input_map.get(paraName);
            if ((!(isOnMonitorPanel)) || (isOnMonitorPanel && pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on))) {
                if (pInput.jChBName != null && pInput.jChBName.isSelected()) {
                    if (pInput.jRBAddToPlot != null) {
                        pInput.jRBAddToPlot.setIcon(offRoundIcon);
                        parameterList.get(paraName).setIsOnPlot(false);
                        if (iRadFrame.getMonitorPanel().removeChannelData(paraName) == Enums.eStatus.SUCCESS) {
                            currPltWinCnt--;
                        }
                    }
                    // Only the Record icon changes here. The definition's recording flag and
                    // buffer stay as they were.
                    if (pInput.jRBAddToRecord != null) {
                        if (((RoundIcon) pInput.jRBAddToRecord.getIcon()).getColor().equals(color_on)) {
                            pInput.jRBAddToRecord.setIcon(offRoundIcon);
                        }
                    }
                }
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
        return (currPltWinCnt < 0) ? 0 : currPltWinCnt;
    }

    private void jBFeatureRemoveFromPlotActionPerformed(java.awt.event.ActionEvent evt) {
        // Reads the MonitorPanel's plot-window count, lets the remove-from-plot pass lower it, and
        // stores the result back.
        int currPlotCnt = this.removeFromPlotActionPerformed(evt, iRadFrame.getMonitorPanel().getCurrPlotWinCnt());
        iRadFrame.getMonitorPanel().setCurrPlotWinCnt(currPlotCnt);
    }

    /**
     * On the monitor tab, only parameters whose Monitor icon is on are selected; elsewhere every
     * check box is. Each change fires the check-box listener, which writes the selection into the
     * definition.
     */
    public void selectAllActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Parameter_Input pInput;
        for (String paraName : parameter_input_map.keySet()) {
            pInput = parameter_input_map.get(paraName);
            if (isOnMonitorPanel) {
                if (pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on) && pInput.jChBName != null) {
                    pInput.jChBName.setSelected(true);
                }
            } else if (pInput.jChBName != null) {
                pInput.jChBName.setSelected(true);
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
    }

    private void jBFeatureSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        this.selectAllActionPerformed(evt);
    }    
    
    /**
     * The check-box listener turns a box straight back on for always-checked parameters, or when
     * the feature does not support selection, so those boxes stay selected after this.
     */
    public void deselectAllActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Parameter_Input pInput;
        for (String paraName : parameter_input_map.keySet()) {
            pInput = parameter_input_map.get(paraName);
            if (isOnMonitorPanel) {
                if (pInput.jRBAddToMonitor != null && ((RoundIcon) pInput.jRBAddToMonitor.getIcon()).getColor().equals(color_on) && pInput.jChBName != null) {
                    pInput.jChBName.setSelected(false);
                }
            } else if (pInput.jChBName != null) {
                pInput.jChBName.setSelected(false);
            }
        }
        this.repaint();
        this.validate();
        if (isOnMonitorPanel) {
            iRadFrame.getMonitorPanel().validate();
        }
    }

    private void jBFeatureDeselectAllActionPerformed(java.awt.event.ActionEvent evt) {
        this.deselectAllActionPerformed(evt);
    }
    // Variables declaration
    public JButton jBFeatureAddToMonitor;
    protected JButton jBFeatureAddToPlot;
    private JButton jBFeatureCopyToCompatible;
    public JButton jBFeatureDeselectAll;
    private JButton jBFeatureExecute;
    protected JButton jBFeatureRemoveFromMonitor;
    protected JButton jBFeatureRemoveFromPlot;
    public JButton jBFeatureSelectAll;
    private JButton jBFeatureWrite;
    private JButton jBRead;
    /**
     * Emptied and refilled by makeCommandView, one button per command.
     */
    protected JPanel jPCommandPanel;
    /**
     * Emptied and refilled by makeFeatureView with the grid of parameter widgets.
     * updateFeatureViewOld reads its components back by name.
     */
    protected JPanel jPFeature;
    /**
     * Scrollable view around jPFeature, so a large grid stays reachable within the panel's fixed
     * layout.
     */
    private JScrollPane jSPFeature;
    // End of variables declaration
}
