/*
 * Swing panel where the user picks signals from registered feature panels and pins, starts and
 * stops a timed monitoring loop, plots the chosen parameters and records them to a CSV file.
 * Feature panels and pins are registered into name-keyed maps, and updateView rebuilds the feature
 * grid, the pin-state table and the additional-settings area from them. Starting monitoring resets
 * the plot channels, opens the single plot window or the plot-group windows, and launches a
 * SwingWorker that runs block-diagram processing and realTimeMonitorUpdate on the event thread
 * once per update interval. The captions of the monitor and recording buttons serve as run state,
 * tested by the worker, stopCapture, startCapture and the recording handler. Plot and recording
 * limits live in the shared GUIParameters object; the two settings dialogs read it when opened and
 * write it on OK.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.CommonDefs.eEnable;
import fenviRa.CommonDefs.eFrequency;
import fenviRa.CommonDefs.eTimePeriod;
import fenviRa.GUI.Plot.ChannelData;
import fenviRa.GUI.Plot.DomainPanel;
import fenviRa.GUI.Plot.PlotSettings;
import fenviRa.Util;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.ParamDataBuffer;
import fenviRa.devices.PinDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * JPanel for settings for monitor plotting/recording conditions and switch to start/stop monitoring.
 * Also has features/pins panels for user to select signals to be plotted and recorded.
 */

public class MonitorPanel extends javax.swing.JPanel {

    /**
     * Name used to look up this panel's additional monitor settings and additional monitor feature
     * in the monitor GUI parameters; the constructor overwrites this default with the active
     * evaluation's monitor panel name.
     */
    String panelName = "Monitor panel";

    /**
     * Returns the single-window plot panel made in the constructor; it is the one redrawn whenever
     * no plot-group manager exists.
     */
    public DomainPanel getPlotMainPanel() {
        return plotMainPanel;
    }

    /**
     * These two strings are both the button captions and the monitor run state: the worker loop,
     * stopCapture, startCapture and getIsMonitorOnGoing all compare the Start/Stop button text
     * against them, so editing either text changes behavior.
     */
    String str_start_monitor = "Start Monitor";
    String str_stop_monitor = "Stop Monitor";

    public String getPanelName() {
        return panelName;
    }

    /**
     * Later lookups of additional settings use the new name at call time; widgets already built by
     * makeAdditionalMonitorSettings are not rebuilt by this setter.
     */
    public void setPanelName(String pn) {
        this.panelName = pn;
    }

    /**
     * Record how many plot windows have been allocated for all selected features. The value should be compared
     * with max_plot_count before adding/removing a plot window in each feature panel.
     */
    int max_plot_count = 0;
    /**
     * Number of plot windows currently allocated across feature panels; the add and remove plot
     * handlers pass it into each FeaturePanel and store the count that panel returns.
     */
    int curr_plot_win_count = 0;

    public int getMaxPlotWinCnt() {
        return max_plot_count;
    }

    public int getCurrPlotWinCnt() {
        return curr_plot_win_count;
    }

    /**
     * Overwrites the shared window count directly, with no comparison against max_plot_count.
     */
    public void setCurrPlotWinCnt(int sc) {
        curr_plot_win_count = sc;
    }

    /**
     * Data structure and functions to manage plots related to the monitored parameters
     */
    Map<String, ChannelData> chanDataList = null;
    /**
     * Keys run 0..n-1 without gaps; removeChannelData re-packs them so that getChannelData(int)
     * and chanEnable stay aligned with these indices.
     */
    Map<Integer, String> chanNameList = null; //If user remove channels, index changes thus need this map
    /**
     * Entry i belongs to the channel stored under key i of chanNameList; getChanEnable copies the
     * flags into a boolean array in that order.
     */
    ArrayList<Boolean> chanEnable = null; //If user temporarily disable the signal to be displayed without removing from plot

    /**
     * Appends a channel at index n, where n is the current channel count, and tells the plot panel
     * that index. If any of the three structures is null or their sizes disagree, all three are
     * recreated empty first, so existing channels are dropped rather than added to a mismatched
     * set.
     */
    protected void addChannelData(IFFeatureControl.IFParameterDef chParam, String nameDes) {

        if (chanNameList == null || chanDataList == null || chanEnable == null || chanNameList.size() != chanDataList.size() || chanNameList.size() != chanEnable.size()) {
            chanDataList = new HashMap<>();
            chanNameList = new HashMap<>();
            chanEnable = new ArrayList<>();
        }
        int bufSize = (guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue());
        // The ChannelData's own name becomes the key. A name already present replaces its map
        // entry but still appends a new index and flag, so the sizes then differ and the next call
        // starts from empty structures.
        ChannelData chData = new ChannelData(plotSettings, guiParameters, nameDes, chParam);
        chanNameList.put(chanNameList.size(), chData.getName());
        chanDataList.put(chData.getName(), chData);
        // The index passed is the one just assigned, the size minus one; for the first channel it
        // is 0.
        plotMainPanel.setSelectPanelChan(nameDes, chanNameList.size() - 1);
        chanEnable.add(Boolean.TRUE);
    }

    /**
     * Removes a channel by name and closes the gap in the index map. Returns FAILURE only when the
     * name is not a key of chanDataList; if the name is absent from chanNameList, the data entry
     * is still removed but the plot panel and index map are left alone.
     */
    public eStatus removeChannelData(String nameDes) {
        eStatus es = eStatus.SUCCESS;
        if (chanDataList.containsKey(nameDes)) {
            chanDataList.remove(nameDes);
            int idx = 0;
            // Linear search for the index holding nameDes; with no match, idx ends equal to the
            // size and the block below is skipped.
            for (idx = 0; idx < chanNameList.size(); idx++) {
                if (chanNameList.get(idx).equals(nameDes)) {
                    break;
                }
            }
            if (idx < chanNameList.size()) {
                plotMainPanel.removeSelectPanelChan(nameDes);
                // chanEnable is a list, so removing position idx already shifts the later flags
                // down; the name map needs the explicit shift below.
                chanEnable.remove(idx);
                chanNameList.remove(idx);
                //shift the following indices down so the keys stay contiguous
                int endIdx = chanNameList.size();
                // Example: names {0:A, 1:B, 2:C}; removing B leaves {0:A, 2:C} with endIdx 2, and
                // the single pass moves C to key 1 and removes key 2, giving {0:A, 1:C}.
                for (int ii = idx; ii < endIdx; ii++) {
                    chanNameList.put(ii, chanNameList.get(ii + 1));
                    chanNameList.remove(ii+1);
                }
            }           
        } else {
            es = eStatus.FAILURE;
        }
        return es;
    }

    /**
     * Lookup by channel name; unlike the index overload it has no null guard, so chanDataList must
     * exist, which happens once a channel has been added or plot groups have been built.
     */
    public ChannelData getChannelData(String name) {
        return chanDataList.get(name);
    }

    /**
     * Returns null for a negative or out-of-range id, for maps not yet created, and whenever the
     * name map and data map differ in size.
     */
    public ChannelData getChannelData(int id) {
        if (id >= 0 && chanDataList != null && chanNameList != null && chanNameList.size() == chanDataList.size()
                && chanDataList.size() > id) {
            return chanDataList.get(chanNameList.get(id));
        }
        return null;
    }

    /**
     * Returns null rather than an empty array when no channels exist, so callers must handle null.
     */
    public boolean[] getChanEnable() {
        if (chanEnable != null && chanEnable.size() > 0) {
            boolean[] ea = new boolean[chanEnable.size()];
            for (int ii = 0; ii < ea.length; ii++) {
                ea[ii] = chanEnable.get(ii);
            }
            return ea;
        }
        return null;
    }

    /**
     * JPanel objects for plots -- user can add selected signals to plots or remove signals from plots
     */
    DomainPanel plotMainPanel = null;
    /**
     * Frame hosting plotMainPanel; at monitor start an empty title decides whether it still needs
     * its first popup or only needs to be shown again.
     */
    JFrame plotMainFrame = null;

    /**
     * Get informations from iRAD navigator via APIs -- Global setting page, Monitor parameter
     * pages and GUI parameter pages
     */
    NavigatorGUI iRADFrame = null;
    /**
     * Created in the constructor and handed to every ChannelData this panel builds.
     */
    PlotSettings plotSettings = null;
    /**
     * Source of all monitor and recording settings; the settings dialogs fill their fields from it
     * when opened and write back to it on OK.
     */
    GUIParameters guiParameters = null;

    /**
     * All signals/parameters that are selected by user to display/plot/record are stored in
     * Feature_List and Pin_List.
     */
    Map<String, IFFeatureControl.IFFeatureDef> Feature_List = new HashMap<>();
    /**
     * Pins shown in the pin-state table, keyed by pin name; each pass of the monitor loop reads
     * the state of every entry.
     */
    Map<String, PinDef> Pin_List = new HashMap<>();
    Map<String, IFPinControl.IFDeviceDef> Pin_Device_List = new HashMap<>();

    /**
     * JPanel jPAdditional is for user to change additional settings at monitor panel, which are 
     * predefined by client code in parameter pages.
     */
    JPanel jPAdditional = new JPanel();

    /**
     * Manage different feature panels on each display page
     */
    Map<String, FeaturePanel> featurePanelList = new HashMap<>();

    /**
     * Reference to its parent device GUIName
     */
    String deviceName = null;

    /**
     * Constructor
     * @param iRad the main NavigatorGUI frame where a MonitorPanel instance is embedded.
     */
    public MonitorPanel(JFrame iRad) {
        // Must run first: every Swing field used below stays null until initComponents creates it.
        initComponents();

        // These borders replace the null borders initComponents gives the two settings buttons.
        jPMonitorFeatures.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jSPPinStates.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jPPinStates.setBorder(BorderFactory.createTitledBorder("Pin States"));
        jBPlotSettings.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jBRecSettings.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // The Time Stamp combo gets eEnable's string options; recording later tests whether the
        // stored choice contains the text of eEnable.Enabled.
        jCoBRecTimeStamp.setModel(new DefaultComboBoxModel<>(eEnable.Disabled.toStringArray()));
        jTFSelectedFile.setEditable(false);
        jTFSelectedFile1.setEditable(false);
        // The Read Selected button is hidden, so its handler stays wired but cannot be clicked.
        jBReadSelected.setVisible(false);

        // The frame passed in must be a NavigatorGUI; any other JFrame makes this cast throw
        // ClassCastException.
        iRADFrame = (NavigatorGUI) iRad;
        guiParameters = iRADFrame.getGUIParameters();
        // The maximum plot window count is read once here; later changes to the GUI parameters do
        // not reach max_plot_count or the plot panels built with it.
        max_plot_count = guiParameters.getMonitorGUIParameters().getMaxPlotWindows();
        deviceName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        // Overwrites the default panel name, so every later additional-settings lookup uses the
        // active evaluation's monitor panel name.
        panelName = iRADFrame.getGlobalSettings().getActiveEval().getMonitorPanelName();

        plotSettings = new PlotSettings();
        // The unit and capture-mode combos lose their initial items; the capture-mode options come
        // from the CaptureMode common parameter and are cast to String[], so they must be a String
        // array at run time.
        jCoBPlotTimeLimitUnit.removeAllItems();
        jCoBPlotTimeLimitUnit.setModel(new DefaultComboBoxModel<>(eTimePeriod.Minutes.toStringArray()));
        jCoBRecTimeLimitUnit.removeAllItems();
        jCoBRecTimeLimitUnit.setModel(new DefaultComboBoxModel<>(eTimePeriod.Minutes.toStringArray()));
        jCoBSamplingMode.removeAllItems();
        jCoBSamplingMode.setModel(new DefaultComboBoxModel<>(((String[]) guiParameters.getMonitorGUIParameters().getCommonParameters().get("CaptureMode").Data.getValueOptions())));

        // The plot time and sample limit inputs and their note are hidden, yet initPlotSettings
        // still fills them and OKPlotSettingsActionPerformed still parses and stores their text.
        jLabel4.setVisible(false);
        jTFPlotTimeLimit.setVisible(false);
        jCoBPlotTimeLimitUnit.setVisible(false);
        jLabel5.setVisible(false);
        jTFPlotSampleLimit.setVisible(false);
        jLabel6.setVisible(false);

        // jPAdditional becomes the scroll pane's view once; later rebuilds change its content and
        // layout, not the pane.
        jSPAdditional.setViewportView(jPAdditional);
        plotMainFrame = new JFrame();
        // The single plot panel receives this MonitorPanel, the device name and the maximum window
        // count read above.
        plotMainPanel = new DomainPanel(plotMainFrame, max_plot_count, GUICommonStrings.DomainTypeTime, deviceName, this);
        // Wires the pin table buttons, which are created as field initializers rather than in
        // initComponents.
        add_listeners();
    }

    /**
     * Hides margin settings on plot settings panel.
     */                                      
    public void hideMargins(){
        // Only hides the margin labels and fields; their texts are still parsed and stored on OK.
        jLabel2.setVisible(false);
        jLabel3.setVisible(false);
        jTFTopMargin.setVisible(false);
        jTFBottomMargin.setVisible(false);
    }

    /** 
     * JPanel -- get additional settings
     * @param pInput map of GUI controls to be displayed per parameter
     * @param pMsgs holds all values settings made by user. Each key is parameter name in a ParameterMessage. Value
     *              of each key may have different types (String, Integer, Double, etc.) or may have an array to represent
     *              possible options for user to choose. Unit of certain value may also be provided.
     */
    public void saveAdditionalParameters(Map<String, CommonDefs.Parameter_Input> pInput, Map<String, ParameterMessage> pMsgs) {
        // A null settings map means nothing to save; when pMsgs is non-null, pInput must be
        // non-null as well.
        if (pMsgs == null) {
            return;
        }
        try {
            // Only names present in both maps are written. A value combo box takes precedence over
            // a text field; text is parsed as Integer or Double according to the type of the value
            // already stored, and any other stored type leaves the value unchanged.
            for (String paraName : pInput.keySet()) {
                if (pMsgs.containsKey(paraName)) {
                    CommonDefs.Parameter_Input pI = pInput.get(paraName);
                    ParameterMessage pMsg = pMsgs.get(paraName);
                    if (pI.jCoBValue != null) {
                        pMsg.Data.setValue(pI.jCoBValue.getSelectedItem());
                    } else if (pI.jTFValue != null) {
                        Object oB = pMsg.Data.getValue();
                        if (oB instanceof Integer) {
                            pMsg.Data.setValue(Integer.valueOf(pI.jTFValue.getText()));
                        } else if (oB instanceof Double) {
                            pMsg.Data.setValue(Double.valueOf(pI.jTFValue.getText()));
                        }
                    }
                    // A unit label takes precedence over a unit combo; with neither, the stored
                    // unit is unchanged.
                    if (pI.jLabUnit != null) {
                        pMsg.Unit.setValue(pI.jLabUnit.getText());
                    } else if (pI.jCoBUnit != null) {
                        pMsg.Unit.setValue(pI.jCoBUnit.getSelectedItem().toString());
                    }
                }
            }
        } catch (Exception e) {
            // One catch covers the whole loop, so a text that fails to parse, such as "abc" for an
            // Integer value, stops the loop and leaves later parameters unsaved, with only a debug
            // message.
            Util.dbgMsg("Illegal data format in saveAdditionalParameters.\n");
        }
    }

    /**
     * Just get the pointer of additional monitor feature panel, and resize.
     */
    protected void refreshAdditionalMonitorSettings(){
        // Only resizes, and does nothing when there is no additional monitor feature or it has no
        // panel. The container is sized to the scroll pane's visible extent and the feature panel
        // to the same size, so the feature panel fills the viewport.
        IFFeatureControl.IFFeatureDef additionalMonitorFeature = guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if(additionalMonitorFeature != null && additionalMonitorFeature.getMyPanel()!=null){
            FeaturePanel aPanel = additionalMonitorFeature.getMyPanel();
            jPAdditional.setPreferredSize(jSPAdditional.getViewport().getExtentSize());
            jPAdditional.revalidate();
            jPAdditional.repaint();
            aPanel.setPreferredSize(jPAdditional.getPreferredSize());
            aPanel.revalidate();
            aPanel.repaint();
        }
    }
    /**
     * JPanel -- show additional settings
     */
    Map<String, CommonDefs.Parameter_Input> additional_param_input_map = new HashMap<>();
    /**
     * Rebuilds the additional settings area. The interval field is refreshed first in every case.
     * A defined additional monitor feature with a panel takes priority and is shown alone;
     * otherwise each additional parameter gets a row of checkbox, value widget and unit widget;
     * with neither, the scroll pane is hidden.
     */
    protected void makeAdditionalMonitorSettings() {
        // The interval is shown with two decimals, so 0.5 appears as 0.50.
        double intvSec = guiParameters.getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval").Data.getValue();
        jTFMonInterval.setText(String.format("%.2f", intvSec));
        Map<String, ParameterMessage> pMsgs = guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName());
        //If an additional monitor feature is defined, show that feature panel.
        IFFeatureControl.IFFeatureDef additionalMonitorFeature = guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if(additionalMonitorFeature != null && additionalMonitorFeature.getMyPanel() != null){
            FeaturePanel aPanel = additionalMonitorFeature.getMyPanel();
            // Clearing before adding keeps repeated updateView calls from stacking copies of the
            // feature panel.
            jPAdditional.removeAll();
            jPAdditional.setLayout(new BorderLayout());
            jPAdditional.add(aPanel);
        }
        else if (pMsgs != null && pMsgs.size() > 0) {
            jPAdditional.removeAll();
            jPAdditional.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            // Every row starts at column 0 with a 10-pixel gap above and at both sides.
            c.insets = new Insets(10, 10, 0, 10);

            CommonDefs.Parameter_Input pInput = null;
            // Starts at -1 so the first parameter lands on row 0; rows follow the settings map's
            // iteration order.
            int gridYIdx = -1;
            // Widgets are cached in additional_param_input_map and reused across rebuilds, so a
            // user's edits survive updateView; a new Parameter_Input is made only for a name not
            // seen before.
            for (String paraName : pMsgs.keySet()) {
                if (additional_param_input_map.containsKey(paraName)) {
                    pInput = additional_param_input_map.get(paraName);
                } else {
                    pInput = new CommonDefs.Parameter_Input();
                    additional_param_input_map.put(paraName, pInput);
                }
                int gridXIdx = 0;
                gridYIdx++;
                c.gridy = gridYIdx;
                c.gridx = gridXIdx;
                // The checkbox is made once, ticked and yellow; saveAdditionalParameters does not
                // consult its state.
                if (pInput.jChBName == null) {
                    pInput.jChBName = new JCheckBox();
                    pInput.jChBName.setText(paraName);
                    pInput.jChBName.setEnabled(true);
                    pInput.jChBName.setSelected(true);
                    pInput.jChBName.setBackground(Color.yellow);
                }
                jPAdditional.add(pInput.jChBName, c);
                c.gridx = gridXIdx + 1;
                // The value widget follows the class of the first option: String, Integer or
                // Double options give a combo box of that type built from Util.convertObjArray's
                // result; absent, empty or other-typed options give a text field. Null options
                // together with a null value leave the column empty.
                Object[] valueOptions = pMsgs.get(paraName).Data.getValueOptions();
                Object value = pMsgs.get(paraName).Data.getValue();
                if ((valueOptions == null) && (value == null)) {
                    //no values to monitor
                } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof String) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        // A cached combo keeps its current selection; the stored value is applied
                        // only when the combo is first created.
                        if (pInput.jCoBValue == null) {
                            pInput.jCoBValue = new JComboBox<>((String[]) vOp);
                            pInput.jCoBValue.setSelectedItem(value);
                        }
                        jPAdditional.add(pInput.jCoBValue, c);
                    }
                } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Integer) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        if (pInput.jCoBValue == null) {
                            pInput.jCoBValue = new JComboBox<>((Integer[]) vOp);
                            pInput.jCoBValue.setSelectedItem(value);
                        }
                        jPAdditional.add(pInput.jCoBValue, c);
                    }
                } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Double) {
                    Object vOp = Util.convertObjArray(valueOptions);
                    if (vOp != null) {
                        if (pInput.jCoBValue == null) {
                            pInput.jCoBValue = new JComboBox<>((Double[]) vOp);
                            pInput.jCoBValue.setSelectedItem(value);
                        }
                        jPAdditional.add(pInput.jCoBValue, c);
                    }
                } else {
                    try {
                        // A new text field starts with the value's text and a tooltip naming the
                        // expected type; for a value that is neither Integer nor Double, the text
                        // stays empty and the tooltip warns of an unknown format.
                        if (pInput.jTFValue == null) {
                            pInput.jTFValue = new JTextField("", 6);
                            String valStr = null;
                            String helpStr = "Please input ";
                            if (value instanceof Integer) {
                                helpStr += "an Integer value!";
                                valStr = Integer.toString((Integer) value);
                            } else if (value instanceof Double) {
                                helpStr += "a Double value!";
                                valStr = Double.toString((double) value);
                            } else {
                                helpStr = "Warning! Unknown input format!";
                            }
                            pInput.jTFValue.setToolTipText(helpStr);
                            // On Enter the text is parsed by the value's type only to log a format
                            // error; the value itself is stored later by saveAdditionalParameters
                            // on OK.
                            pInput.jTFValue.addActionListener(
                                    (java.awt.event.ActionEvent evt) -> {
                                        Object iv = null;
                                        try {
                                            if (value instanceof Integer) {
                                                iv = Integer.valueOf(((JTextField) evt.getSource()).getText());
                                            } else if (value instanceof Double) {
                                                iv = Double.valueOf(((JTextField) evt.getSource()).getText());
                                            }
                                        } catch (Exception e) {
                                            Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                                        }
                                    });
                            pInput.jTFValue.setText(valStr);
                        }
                        jPAdditional.add(pInput.jTFValue, c);
                    } catch (Exception e) {
                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                    }
                }
                // Column 2 holds the unit: a combo when unit options exist, otherwise a blue label
                // when the unit value is non-null; an empty options array shows no unit widget.
                c.gridx = gridXIdx + 2;
                if (pMsgs.get(paraName).Unit != null) {
                    String[] unitOptions = (String[]) pMsgs.get(paraName).Unit.getValueOptions();
                    if (unitOptions != null && unitOptions.length > 0) {
                        if (pInput.jCoBUnit == null) {                            
                            pInput.jCoBUnit = new JComboBox<>(unitOptions);
                        }
                        jPAdditional.add(pInput.jCoBUnit, c);
                    } else if (unitOptions == null || (unitOptions.length == 1 && unitOptions[0].isBlank())) {
                        String unit = (String) pMsgs.get(paraName).Unit.getValue();
                        if (unit != null) {
                            if (pInput.jLabUnit == null) {
                                pInput.jLabUnit = new JLabel(unit);
                                pInput.jLabUnit.setForeground(Color.BLUE);
                            }
                            jPAdditional.add(pInput.jLabUnit, c);
                        }
                    }
                }
            }
        }
        else {
            // Hides the scroll pane when there is neither a feature panel nor parameters to show.
            jSPAdditional.setVisible(false);
        }
    }

    /**
     * JPanel -- show selected pins (display data are the combo boxes to display pin states)
     */
    protected JButton jBPinSelectAll = new JButton("<html>Select<br /> All</html>");
    /**
     * The pin table buttons and label are created once and re-added by each makePinStateView;
     * their actions are attached in add_listeners.
     */
    protected JButton jBPinDeSelectAll = new JButton("<html>Deselect<br /> All</html>");
    protected JButton jBPinRemoveFromMonitor = new JButton("<html>&emsp Remove Selected <br /> &emsp From Monitor &emsp</html>");
    protected JLabel jLPinState = new JLabel("Pin State");
    /**
     * Pin name to its selection checkbox and to its read-only state combo; makePinStateView
     * creates both lazily and only removePin deletes entries.
     */
    protected Map<String, JCheckBox> jChBMap;
    protected Map<String, JComboBox> jCoBReadMap;

    public PlotSettings getPlotSettings() {
        return plotSettings;
    }

    /**
     * True whenever the feature name is registered, whether or not any of its parameters are
     * plotted or recorded.
     */
    public boolean getIsFeatureOnMonitor(String fName) {
        if (Feature_List.containsKey(fName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selected names are collected before removal because removePin deletes from jChBMap, which
     * the first loop iterates; the table is then rebuilt and repainted.
     */
    protected void jBPinRemoveFromMonitorActionPerformed(ActionEvent evt) {
        ArrayList<String> removeList = new ArrayList<>();
        JCheckBox jChB = null;
        for (String pinName : jChBMap.keySet()) {
            jChB = jChBMap.get(pinName);
            if (jChB.isSelected()) {
                removeList.add(pinName);
            }
        }
        for (String pinName : removeList) {
            removePin(pinName);
        }
        makePinStateView();
        validate();
        repaint();
    }

    /**
     * Expects a checkbox in jChBMap for every name in Pin_List, which makePinStateView creates.
     */
    protected void jBPinSelectAllActionPerformed(ActionEvent evt) {
        JCheckBox jChB = null;
        for (String pinName : Pin_List.keySet()) {
            jChB = jChBMap.get(pinName);
            jChB.setSelected(true);
        }
    }

    /**
     * Same precondition as select all: every registered pin needs its checkbox from
     * makePinStateView.
     */
    protected void jBPinDeSelectAllActionPerformed(ActionEvent evt) {
        JCheckBox jChB = null;
        for (String pinName : Pin_List.keySet()) {
            jChB = jChBMap.get(pinName);
            jChB.setSelected(false);
        }
    }

    /**
     * Called once from the constructor; a second call would attach a second listener to each
     * button.
     */
    private void add_listeners() {
        jBPinSelectAll.addActionListener(
                (java.awt.event.ActionEvent evt) -> {
                    jBPinSelectAllActionPerformed(evt);
                });
        jBPinDeSelectAll.addActionListener(
                (java.awt.event.ActionEvent evt) -> {
                    jBPinDeSelectAllActionPerformed(evt);
                });
        jBPinRemoveFromMonitor.addActionListener(
                (java.awt.event.ActionEvent evt) -> {
                    jBPinRemoveFromMonitorActionPerformed(evt);
                });
    }

    /**
     * JPanel -- Register/remove/update functions
     * Feature_List, Pin_List, Pin_Device_List
     */
    public void registerFeature(FeaturePanel fPanel) {
        // Stores the panel's feature under its feature name in both Feature_List and
        // featurePanelList, replacing any earlier panel for that name, and marks the panel
        // registered. The grid is not rebuilt here; updateView does that.
        String featureName = fPanel.getIFFeatureDef().getFeatureName();
        Feature_List.put(featureName, fPanel.getIFFeatureDef());
        if (featurePanelList == null) {
            featurePanelList = new HashMap<>();
        }
        if (featurePanelList.containsKey(featureName)) {
            featurePanelList.replace(featureName, fPanel);
        } else {
            featurePanelList.put(featureName, fPanel);
        }
        fPanel.setIsRegisteredToMonitor(true);
    }

    /**
     * Removes from both maps only when the feature is in Feature_List; the panel's registered flag
     * is left as it is.
     */
    void removeFeature(String featureName) {
        if (Feature_List.containsKey(featureName)) {
            Feature_List.remove(featureName);
            featurePanelList.remove(featureName);
        }
    }

    void removeAllFeatures() {
        // Names are copied to an array first because removing from a HashMap while iterating its
        // key set throws ConcurrentModificationException.
        Object[] fNames = Feature_List.keySet().toArray();
        for (Object fName : fNames) {
            Feature_List.remove((String) fName);
            featurePanelList.remove((String) fName);
        }
    }

    /**
     * Adds or replaces a pin; its widgets appear at the next makePinStateView.
     */
    public void registerPin(String pinName, PinDef pin) {
        Pin_List.put(pinName, pin);
    }

    /**
     * Drops the pin and its cached widgets; jChBMap and jCoBReadMap must already exist, which
     * requires a makePinStateView run with at least one pin.
     */
    void removePin(String pinName) {
        if (Pin_List.containsKey(pinName)) {
            Pin_List.remove(pinName);
        }
        if (jChBMap.containsKey(pinName)) {
            jChBMap.remove(pinName);
        }
        if (jCoBReadMap.containsKey(pinName)) {
            jCoBReadMap.remove(pinName);
        }
    }

    /**
     * Clears Pin_List only; widgets cached in jChBMap and jCoBReadMap remain.
     */
    void removeAllPins() {
        Object[] pNames = Pin_List.keySet().toArray();
        for (Object pName : pNames) {
            Pin_List.remove((String) pName);
        }
    }

    /**
     * Rebuild order is additional settings, feature grid, pin table, then one validate and repaint
     * for the whole panel.
     */
    void updateView() {
        makeAdditionalMonitorSettings();
        makeFeatureMonitorView();
        makePinStateView();
        validate();
        repaint();
    }

    /**
     * Unregisters all features and pins and rebuilds, leaving an empty feature grid and a hidden
     * pin table.
     */
    void reset() {
        removeAllFeatures();
        removeAllPins();
        updateView();
    }

    protected void makePinStateView() {
        // With pins present, the pin scroll pane is shown, the divider reset to 200 pixels and the
        // table rebuilt from scratch; with none it is hidden.
        if (Pin_List != null && Pin_List.size() > 0) {
            jSPPinStates.setVisible(true);
            jSplitPane1.setDividerLocation(200);
            jPPinStates.removeAll();

            jPPinStates.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            // Header row 0 holds the two selection buttons at columns 0 and 1, the label spanning
            // two columns from column 2, and the remove button at column 6, all with 30-pixel
            // insets.
            c.insets = new Insets(30, 30, 0, 30);

            jPPinStates.add(jBPinSelectAll, c);
            c.gridx = 1;
            jPPinStates.add(jBPinDeSelectAll, c);
            c.gridx = 2;
            c.gridwidth = 2;
            jPPinStates.add(jLPinState, c);
            c.gridx = 6;
            jPPinStates.add(jBPinRemoveFromMonitor, c);

            if (jChBMap == null) {
                jChBMap = new HashMap<>();
            }
            if (jCoBReadMap == null) {
                jCoBReadMap = new HashMap<>();
            }

            JCheckBox jChB = null;
            JComboBox jCoBRead = null;
            // Each pin takes the next row: its checkbox spans columns 0 and 1 and its state combo
            // sits at column 3. Widgets come from the caches so selections survive a rebuild.
            for (String pinName : Pin_List.keySet()) {
                PinDef currPin = Pin_List.get(pinName);
                c.gridy++;
                c.gridwidth = 2;
                c.gridx = 0;
                jChB = jChBMap.get(pinName);
                if (jChB == null) {
                    jChB = new JCheckBox(pinName);
                    jChB.setName(pinName);
                    jChBMap.put(pinName, jChB);
                }

                jPPinStates.add(jChB, c);
                c.gridwidth = 1;
                c.gridx = 3;
                jCoBRead = jCoBReadMap.get(pinName);
                // A new state combo is filled with the pin's value options as strings and
                // disabled, since it only displays the state that realTimeMonitorUpdate selects.
                if (jCoBRead == null) {
                    jCoBRead = new JComboBox<>();
                    jCoBRead.setName(pinName);
                    jCoBReadMap.put(pinName, jCoBRead);
                    jCoBRead.removeAll();
                    jCoBRead.setModel(new DefaultComboBoxModel<>(currPin.getValueOptionsInString()));
                    jCoBRead.setEnabled(false);
                }

                jPPinStates.add(jCoBRead, c);

            }
        } else {
            jSPPinStates.setVisible(false);
        }
    }

    /**
     * Lays the registered feature panels in a near-square grid: columns are the square root of the
     * count rounded up, rows the count divided by columns rounded up. Example: 5 panels give sqrt
     * 2, and 2x2 is below 5 so 3 columns; 5/3 is 1 row, raised to 2, so a 2-by-3 grid. Four panels
     * give 2 by 2.
     */
    void makeFeatureMonitorView() {
        jPMonitorFeatures.removeAll();
        if (featurePanelList != null) {
            int len = featurePanelList.size();
            if (len > 0) {
                int lenX = (int) Math.sqrt(len);
                if (lenX * lenX < len) {
                    lenX++;
                }
                int lenY = len / lenX;
                if (lenX * lenY < len) {
                    lenY++;
                }
                GridLayout layout = new GridLayout(lenY, lenX);
                jPMonitorFeatures.setLayout(layout);

                Set<String> featureKeys = featurePanelList.keySet();
                // Each panel is refreshed with updateView(true) before it is added, in the map's
                // key order.
                for (String fName : featureKeys) {
                    FeaturePanel fPanel = featurePanelList.get(fName);
                    fPanel.updateView(true);
                    jPMonitorFeatures.add(fPanel);
                }
            }
        }
        jPMonitorFeatures.validate();
        jPMonitorFeatures.repaint();
    }

    public GUIParameters getGUIParameters() {
        return guiParameters;
    }

    /**
     * Capture counts as ongoing while the Start/Stop button text contains the stop caption.
     */
    public boolean getIsCaptureOngoing() {
        return (jBMonitorStart.getText().contains(str_stop_monitor));
    }

    /**
     * Monitor capture with various options (plot sample size, recording sample limit | time limit)
     */
    public int getRecordSize() {
        // should return the need buffer size for each parameter, based on monitor interval & gui parameters & panels    
        int len = 0;
        // Per-parameter recording length: the recording sample limit, capped by the samples the
        // time limit allows at the sampling rate plus 5 percent, and at least 1. A time limit of 0
        // or below gives no cap. Example: limit 4096, 2 Minutes, interval 0.5 s gives 120 s x 2/s
        // x 1.05 = 252. With a SampleRate of 10 KHz the cap is 1,260,000, so 4096 stays.
        if (guiParameters != null && guiParameters.getRecordingGUIParameters() != null) {
            len = guiParameters.getRecordingGUIParameters().Sample_Limit.Data.getValue();
            double timeLimit = guiParameters.getRecordingGUIParameters().Time_Limit.Data.getValue();
            String tlUnit = guiParameters.getRecordingGUIParameters().Time_Limit.Unit.getValue().toString();
            // Units are matched by substring in the order Minutes, MilliSeconds, Hours; any unit
            // matching none of these is taken as seconds.
            if (tlUnit.contains(CommonDefs.eTimePeriod.Minutes.toString())) {
                timeLimit = timeLimit * 60;
            } else if (tlUnit.contains(CommonDefs.eTimePeriod.MilliSeconds.toString())) {
                timeLimit = timeLimit / 1000;
            } else if (tlUnit.contains(CommonDefs.eTimePeriod.Hours.toString())) {
                timeLimit = timeLimit * 3600;
            }

            double adcSampleRate = 0;
            // A SampleRate entry in the additional settings, scaled for KHz or MHz units, replaces
            // the rate derived from the update interval; its value must be a Double or the cast
            // throws.
            Map<String, ParameterMessage> addMoniPara = guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName());
            if (addMoniPara != null) {
                ParameterMessage adcSR = addMoniPara.get("SampleRate");
                if (adcSR != null) {
                    adcSampleRate = (double) adcSR.Data.getValue();
                    String srUnit = adcSR.Unit.getValue().toString();
                    if (srUnit.equals(eFrequency.KHz.toString())) {
                        adcSampleRate = adcSampleRate * 1000;
                    } else if (srUnit.equals(eFrequency.MHz.toString())) {
                        adcSampleRate = adcSampleRate * 1000000;
                    }
                }
            }
            // Rate from the update interval, so 0.5 s gives 2 per second. An interval of 0 makes
            // the rate infinite: a positive time limit then casts to Integer.MAX_VALUE, so the
            // sample limit wins, and a zero time limit yields NaN, which casts to 0 and applies no
            // cap.
            double tInv = guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.getValue();
            tInv = 1.0 / tInv;
            if (adcSampleRate > 0) {
                tInv = adcSampleRate;
            }
            // The int cast truncates, so 251.99 becomes 251.
            int sampleSize = (int) (1.05 * timeLimit * tInv);

            if (sampleSize > 0) {
                len = len < sampleSize ? len : sampleSize;
            }
        }
        // Guarantees at least 1, including when guiParameters or its recording parameters are null
        // and len stays 0.
        len = len < 1 ? 1 : len;
        return len;
    }

    /**
     * JPanel jBMonitorStart -- Switch button to start/stop real time monitoring and plotting
     */
    boolean isRealTimeMonitorUpdateDone = true;
    int testRealTimeUpdate = 0;
    /**
     * Incremented on each monitor start; every worker keeps its own id and stops once a newer
     * start has taken over. It is volatile so the worker thread sees increments made on the event
     * thread.
     */
    volatile int monitorRunId = 0;

    /**
     * One monitoring pass, run on the UI thread for each background worker cycle. It reads all registered features,
     * advances the plot channels, refreshes the pin states, reads parameters that are monitored
     * but not plotted, and then checks whether every recorded parameter has enough samples. The
     * done flag is false for the whole pass.
     */
    private void realTimeMonitorUpdate() {
        isRealTimeMonitorUpdateDone = false;
        //read features
        for (String featureName : featurePanelList.keySet()) {
            // readAll is called on every registered feature before any channel takes samples in
            // this pass.
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureControl.IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            currFeature.readAll(null);
        }
        //update Plot
        boolean isCaptureAllDone = true;
        // Each channel takes its new samples; the pass counts as complete only when every channel
        // reports its capture completed.
        if (chanNameList != null && (!chanNameList.isEmpty())) {
            for (String cName : chanNameList.values()) {
                chanDataList.get(cName).updateSamples();
                if (!chanDataList.get(cName).getIsCaptureCompleted()) {
                    isCaptureAllDone = false;
                }
            }
            // In Single mode, completion of all channels calls stopCapture, which changes the
            // button caption and so ends the worker loop; this check reads the combo's current
            // item, while the start path reads the stored Capture_Mode.
            if (jCoBSamplingMode.getSelectedItem().toString().equals(eCaptureMode.Single.toString())) {
                if (isCaptureAllDone) {
                    stopCapture();
                }
            }
            
            // With plot groups every group panel is redrawn; otherwise only the single plot panel
            // is.
            if (multiPlotManager != null) {
                if (multiPlotManager.plotPanelList != null && (!multiPlotManager.plotPanelList.isEmpty())) {
                    for (DomainPanel pPanel : multiPlotManager.plotPanelList) {
                        pPanel.updateAll();
                    }
                }
            } else {
                plotMainPanel.updateAll();
            }
        }
        //read pins
        JCheckBox jChB = null;
        JComboBox jCoBRead = null;
        // Each pin's state is read through its device's pin access and its combo set to the
        // state's text; this needs a jCoBReadMap entry for every pin, made by makePinStateView.
        for (String pinName : Pin_List.keySet()) {
            PinDef currPin = Pin_List.get(pinName);
            jCoBRead = jCoBReadMap.get(pinName);
            currPin.getPinDevice().getPinAccess().read_pin_state(pinName);
            jCoBRead.setSelectedItem(currPin.getState().toString());
        }
        //check if all parameters have got full recording samples
        boolean isAllRecordingDone = true;
        // For each parameter, a checked parameter that is monitored but not plotted gets a
        // read_parameter call: FeaturePanelExt panels decide from the parameter's own flags, other
        // panels from their maps and row checkbox. Any recorded parameter whose buffer is shorter
        // than getRecordSize keeps recording going.
        for (String featureName : featurePanelList.keySet()) {
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureControl.IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            for (String paraName : currFeature.getParameterMap().keySet()) {
                IFFeatureControl.IFParameterDef parameter = currFeature.getParameterMap().get(paraName);
                if (currFeaturePanel instanceof FeaturePanelExt) {
                    if (parameter.getIsOnMonitor() && (!parameter.getIsOnPlot()) && (parameter.getIsChecked())) {
                        parameter.read_parameter(parameter.getUnit());
                    }
                } else {
                    if ((!currFeaturePanel.getIsParaOnPlot(paraName)) && currFeaturePanel.getIsParaOnMonitor(paraName) && (currFeaturePanel.getParameterInputMap().get(paraName).jChBName.isSelected())) {
                        parameter.read_parameter(parameter.getUnit());
                    }
                }
                if (parameter.getIsOnRecording()) {
                    if (parameter.getParamDataBuffer().getLength() < getRecordSize()) {
                        //continue recording
                        isAllRecordingDone = false;
                    }
                }
            }
            // After its parameters are handled, each feature panel is refreshed with
            // updateView(false).
            currFeaturePanel.updateView(false);
        }
        // When recording runs and every recorded buffer is full, the user is asked on each pass.
        // Yes saves through the recording handler; No switches the caption to the save caption,
        // which stops the prompt because it requires the stop caption; Cancel or closing the
        // dialog keeps the caption, so the prompt returns next pass.
        if (jBMonRecording.getText().contains(Str_Stop_Recording)
                && isAllRecordingDone) {
            int r = JOptionPane.showConfirmDialog(
                    this, "Recording limit is reached for all signals! Do you want to stop recording and save file now.",
                    "INFO", JOptionPane.YES_NO_CANCEL_OPTION);
            if (r == JOptionPane.YES_OPTION) {
                jBMonRecordingActionPerformed(null);
            } else if (r == JOptionPane.NO_OPTION) {
                jBMonRecording.setText(Str_Save_Recording);
            }
        }
        // Set only at the end; an exception earlier leaves it false, but invokeAndWait then throws
        // in the worker, which leaves its loop.
        isRealTimeMonitorUpdateDone = true;
    }

    /**
     * Launches the background worker for one monitoring run, tagging it with the incremented
     * monitorRunId.
     */
    private void MonitorStartActionPerformed() {
        final int runId = ++monitorRunId;
        SwingWorker sw1 = new SwingWorker() {
            @Override
            protected String doInBackground() {
                try {
                    // The interval is read once when the worker starts; changing it during a run
                    // takes effect at the next start.
                    double interval = guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.getValue();
                    // The loop condition is the button label and this worker being the latest
                    // started. The stop branch of jBMonitorStartActionPerformed ends monitoring
                    // just by changing the text, and the pass in progress still finishes,
                    // including its sleep.
                    while (runId == monitorRunId && jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor)) {
                        //process block diagram setting images
                        SwingUtilities.invokeAndWait(() -> iRADFrame.getBlockDiagramPanel().processBlockDiagramImage());
                        
                        //update readings and plots
                        SwingUtilities.invokeAndWait(() -> realTimeMonitorUpdate());
                        // Sleeps the update interval in seconds, so 0.5 gives 500 ms, then polls
                        // every 2 ms until the last pass has set its done flag.
                        Thread.sleep((long) (1000 * interval));
                        while (!isRealTimeMonitorUpdateDone) {
                            Thread.sleep(2);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as an interrupted sleep or a failure inside a pass, ends
                    // the loop with an error message.
                    Util.errMsg("Exception in doInBackGround\n");
                }
                // This runs whenever the loop ends, whether after a normal stop or after an
                // exception that broke out of it, unless a newer worker has started since.
                if (runId == monitorRunId) {
                    // The active evaluation is told monitoring stopped, from the worker thread.
                    iRADFrame.getGlobalSettings().getActiveEval().stopMonitoring(null);
                }
                return "Done";
            }

            @Override
            protected void done() {
                // done runs on the event thread; for the latest worker it restores the Start
                // caption through stopCapture when the stop caption is still showing, as after an
                // exception ended the loop.
                if (runId == monitorRunId) {
                    stopCapture();
                }
            }
        };
        sw1.execute();
    }

    /**
     * Same test as getIsCaptureOngoing but on the whole caption, ignoring case.
     */
    public boolean getIsMonitorOnGoing() {
        return (jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor));
    }

    /**
     * Toggles only while monitoring runs, so a second call does nothing.
     */
    public void stopCapture() {
        if (jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor)) {
            jBMonitorStartActionPerformed(null);
        }
    }

    /**
     * Toggles only while stopped, so a second call does nothing.
     */
    public void startCapture() {
        if (jBMonitorStart.getText().equalsIgnoreCase(str_start_monitor)) {
            jBMonitorStartActionPerformed(null);
        }
    }

    public void disableStartMonitor() {
        // Only disables the button; a capture already running continues, and stopCapture still
        // works because it calls the handler directly.
        jBMonitorStart.setEnabled(false);
    }

    public void enableStartMonitor() {
        jBMonitorStart.setEnabled(true);
    }

    /**
     * The button caption decides the branch. Start builds plot groups if needed, resets and starts
     * every channel, opens plot windows, hands the record size to the feature panels and blocks
     * them, notifies the evaluation, sets the stop caption and then launches the worker. The
     * caption must change before the worker starts because its loop tests it. Stop restores the
     * caption, unblocks panels and stops channel monitoring.
     */
    private void jBMonitorStartActionPerformed(ActionEvent evt) {
        if (jBMonitorStart.getText().equalsIgnoreCase(str_start_monitor)) {
            // The plot group pages of the selected groups are built on a start before any Plot
            // Settings OK has built them.
            if (multiPlotManager == null) {
                // A manager is created only when the additional monitor feature is a plot group
                // selector; otherwise multiPlotManager stays null and the single plot window is
                // used.
                manageMultiPlottingPages();
            }

            // Channels and plot windows are touched only when at least one channel exists.
            if (chanDataList != null && chanDataList.size() > 0) {
                for (String cName : chanNameList.values()) {
                    // Each channel's buffer is cleared and its parameter starts monitoring before
                    // any window is shown.
                    chanDataList.get(cName).resetDataBuffer();
                    chanDataList.get(cName).getIFParameterDef().startMonitor(null);
                }
                if (multiPlotManager != null) {
                    // The two lists are parallel, index i holding group i's frame and panel; on a
                    // size mismatch no group window is opened and an error is logged.
                    if (multiPlotManager.plotFrameList != null && multiPlotManager.plotPanelList != null
                        && (multiPlotManager.plotFrameList.size() == multiPlotManager.plotPanelList.size())) {
                        for (int ii=0; ii<multiPlotManager.plotFrameList.size(); ii++) {
                            JFrame pFrame = multiPlotManager.plotFrameList.get(ii);
                            DomainPanel pPanel = multiPlotManager.plotPanelList.get(ii);
                            
                            // A frame without a title gets its first popup at 650 by 350; a titled
                            // frame is only made visible again when hidden.
                            if (pFrame.getTitle() == null || pFrame.getTitle().isEmpty()) {
                                Util.popupWinLookAndFeelWithNewFrame(pFrame, pPanel, CommonDefs.RenesasLogoFileDir, getPanelName(), 650, 350);
                            } else {    
                                if (!pFrame.isVisible()) {
                                    pFrame.setVisible(true);
                                }
                            }
                            // Every start restarts the plots and calls resetZoom(true, true)
                            // before redrawing panel and frame.
                            pPanel.restartPlots();
                            pPanel.resetZoom(true, true);
                            pPanel.validate();
                            pPanel.repaint();
                            pFrame.validate();
                            pFrame.repaint();
                        }
                    } else {
                        Util.errMsg("MultiPlotManager has different number of frames and panels!\n");
                    }
                } else {
                    if (plotMainFrame.getTitle() == null || plotMainFrame.getTitle().isEmpty()) {
                        // The plot panel is told the channel count before its frame is shown, in
                        // both branches.
                        plotMainPanel.setSelectWin(chanDataList.size());
                        Util.popupWinLookAndFeelWithNewFrame(plotMainFrame, plotMainPanel, CommonDefs.RenesasLogoFileDir, deviceName, 950, 500);
                    } else {
                        plotMainPanel.setSelectWin(chanDataList.size());
                        if (!plotMainFrame.isVisible()) {
                            plotMainFrame.setVisible(true);
                        }
                    }
                    
                    plotMainPanel.restartPlots();
                    plotMainPanel.resetZoom(true, true);
                    plotMainPanel.validate();
                    plotMainPanel.repaint();
                    plotMainFrame.validate();
                    plotMainFrame.repaint();
                }

                // In Single mode each buffer is reset again and stopMonitor is called on each
                // parameter right after the startMonitor above.
                String sampleMode = (String)guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue();                            
                if(sampleMode.equals(eCaptureMode.Single.toString())){
                    for (ChannelData chData : chanDataList.values()) {
                        chData.resetDataBuffer();
                        chData.getIFParameterDef().stopMonitor(null);
                    }
                }                
            }
            if (featurePanelList != null) {
                // One record size is computed and given to every feature panel, which is then
                // blocked for the run.
                int recSize = getRecordSize();
                for (FeaturePanel fPanel : featurePanelList.values()) {
                    fPanel.setRecordSize(recSize);
                    fPanel.setBlockInMonitoring(true);
                }
            }
            // The evaluation is notified before the caption changes and the worker starts.
            iRADFrame.getGlobalSettings().getActiveEval().startMonitoring(null);
            jBMonitorStart.setText(str_stop_monitor);
            MonitorStartActionPerformed();           
        } else {
            // The caption change ends the worker loop at its next check.
            jBMonitorStart.setText(str_start_monitor);

            if (featurePanelList != null) {
                for (FeaturePanel fPanel : featurePanelList.values()) {
                    fPanel.setBlockInMonitoring(false);
                }
            }
            if (chanDataList != null && chanDataList.size() > 0) {
                for (String cName : chanNameList.values()) {
                    chanDataList.get(cName).getIFParameterDef().stopMonitor(null);
                }
            }
            iRADFrame.setOtherMonitorPages(true);
        }
    }

    /**
     *  Take plot setting values from global settings and present to user
     */
    public void initPlotSettings() {
        // Copies the monitor parameters into the plot dialog fields without opening it; margins
        // and time limit get three decimals, so 20.0 shows as 20.000. A failing getter or cast is
        // only logged and leaves the remaining fields as they were.
        if (plotSettings == null) {
            return;
        }

        try {
            jCoBSamplingMode.setSelectedItem(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue().toString());
            jTFPlotWinSize.setText(Integer.toString(guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue()));
            jChBDataAutoFitting.setSelected((guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.getValue()));
            jTFTopMargin.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.getValue()));
            jTFBottomMargin.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.getValue()));
            jChBPlotWinSize.setSelected(guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.getValue());
            jTFPlotTimeLimit.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Time_Limit.Data.getValue()));
            jCoBPlotTimeLimitUnit.setSelectedItem(guiParameters.getMonitorGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFPlotSampleLimit.setText(Integer.toString(guiParameters.getMonitorGUIParameters().Sample_Limit.Data.getValue()));
        } catch (Exception e) {
            Util.errMsg("Data format invalid in plot settings!\n");
        }
    }

    /**
     * Fills the same fields as initPlotSettings, then opens the plot dialog at 500 by 500; if a
     * value fails to convert, a warning is shown and the dialog stays closed.
     */
    private void jBPlotSettingsActionPerformed(ActionEvent evt) {
        if (plotSettings == null) {
            return;
        }

        try {
            jCoBSamplingMode.setSelectedItem(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue().toString());
            jTFPlotWinSize.setText(Integer.toString(guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue()));
            jChBDataAutoFitting.setSelected((guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.getValue()));
            jTFTopMargin.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.getValue()));
            jTFBottomMargin.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.getValue()));
            jChBPlotWinSize.setSelected(guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.getValue());
            jTFPlotTimeLimit.setText(String.format("%.3f", (Object)guiParameters.getMonitorGUIParameters().Time_Limit.Data.getValue()));
            jCoBPlotTimeLimitUnit.setSelectedItem(guiParameters.getMonitorGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFPlotSampleLimit.setText(Integer.toString(guiParameters.getMonitorGUIParameters().Sample_Limit.Data.getValue()));

            Util.popupWinLookAndFeel(PlotSettingsDialog, CommonDefs.RenesasLogoFileDir, deviceName, 500, 500);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in plot settings!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }

    }
    /**
     * Channel set of one plot-group page, indexed like the panel-wide maps: keys 0..n-1 of
     * chanNameList name entries of chanDataList, with chanEnable flags in the same order.
     */
    public class SinglePlotManager{
        public Map<String, ChannelData> chanDataList = null;
        public Map<Integer, String> chanNameList = null; //If user remove channels, index changes thus need this map
        public ArrayList<Boolean> chanEnable = null; //If user temporarily disable the signal to be displayed without removing from plot
        public int plot_page_id = -1;
        
        /**
         * Same contract as the outer getChanEnable: null when the page has no channels.
         */
        public boolean[] getChanEnable() {
            if (chanEnable != null && chanEnable.size() > 0) {
                boolean[] ea = new boolean[chanEnable.size()];
                for (int ii = 0; ii < ea.length; ii++) {
                    ea[ii] = chanEnable.get(ii);
                }
                return ea;
            }
            return null;
        }
        /**
         * Same range and size checks as the outer index lookup.
         */
        public ChannelData getChannelData(int id) {
            if (id >= 0 && chanDataList != null && chanNameList != null && chanNameList.size() == chanDataList.size()
                    && chanDataList.size() > id) {
                return chanDataList.get(chanNameList.get(id));
            }
            return null;
        }
        /**
         * Starts with empty structures for the given page id; manageMultiPlottingPages fills them.
         */
        public SinglePlotManager(int id){
            this.plot_page_id = id;
            this.chanDataList = new HashMap<>();
            this.chanNameList = new HashMap<>();
            this.chanEnable = new ArrayList<>();
        }
    }
    /**
     * Window bookkeeping for plot groups: plotFrameList and plotPanelList are parallel, one frame
     * and panel per group, and paraLists holds each group's parameters as last selected.
     */
    class MultiPlotManager{
        public ArrayList<JFrame> plotFrameList = new ArrayList<>();
        public ArrayList<DomainPanel> plotPanelList = new ArrayList<>();
        public ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> paraLists = null;
    }
    /**
     * Null until a start or OK finds a plot group selector; once set, realTimeMonitorUpdate and
     * the start path use the group windows instead of the single plot window.
     */
    MultiPlotManager multiPlotManager = null;
    /**
     * Builds plot-group pages when the additional monitor feature is a PlotGroupSel; any other
     * feature leaves everything unchanged. The panel-wide channel maps are replaced, the window
     * lists are grown or shrunk to the group count, each group gets a fresh SinglePlotManager, and
     * the features owning the selected parameters are registered.
     */
    private void manageMultiPlottingPages() {       
        IFFeatureControl.IFFeatureDef additionalMonitorFeature = guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if(additionalMonitorFeature != null && additionalMonitorFeature instanceof CommonFeatures.PlotGroupSel){
            CommonFeatures.PlotGroupSel pgSel = (CommonFeatures.PlotGroupSel)additionalMonitorFeature;
            ArrayList<IFFeatureControl.IFFeatureDef> featureList = new ArrayList<>();
            ArrayList<IFFeatureControl.IFParameterDef> paraList = new ArrayList<>();
            // The panel-wide channels are replaced here, so channels added earlier through
            // addChannelData are gone once groups are built.
            chanDataList = new HashMap<>();
            chanNameList = new HashMap<>();
            chanEnable = new ArrayList<>();

            ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> signal_list = pgSel.getSelectedSignals();
            if (multiPlotManager == null) {
                multiPlotManager = new MultiPlotManager();
            }
            int frameCnt = signal_list.size();
            int availableFrameCnt = multiPlotManager.plotFrameList.size();
            // Example: 1 existing window and 3 groups adds windows 1 and 2; 3 windows and 1 group
            // removes and disposes two windows, each removal shifting the next one down to index
            // frameCnt.
            if (availableFrameCnt < frameCnt) {
                for (int ii = availableFrameCnt; ii < frameCnt; ii++) {
                    JFrame plotFrame = new JFrame();
                    multiPlotManager.plotFrameList.add(plotFrame);
                    DomainPanel plotPanel = new DomainPanel(plotMainFrame, max_plot_count, 
                            GUICommonStrings.DomainTypeTime, deviceName, this);
                    multiPlotManager.plotPanelList.add(plotPanel);
                }
            } else if (availableFrameCnt > frameCnt) {
                int ii = frameCnt;
                while (multiPlotManager.plotFrameList.size() > frameCnt) {
                    JFrame plotFrame = multiPlotManager.plotFrameList.get(ii);
                    multiPlotManager.plotFrameList.remove(ii);
                    multiPlotManager.plotPanelList.remove(ii);
                    plotFrame.setVisible(false);
                    plotFrame.dispose();
                }
            }
            if (signal_list != null && (!signal_list.isEmpty())) {
                multiPlotManager.paraLists = signal_list;
                for (int plotID=0; plotID<signal_list.size(); plotID++) {
                    ArrayList<IFFeatureControl.IFParameterDef> para_list = signal_list.get(plotID);
                    SinglePlotManager spManager = new SinglePlotManager(plotID);
                    DomainPanel plotPanel = multiPlotManager.plotPanelList.get(plotID);
                    // Channels are shared by display name: a parameter in two groups uses one
                    // ChannelData, so both pages show the same buffer, and the panel-wide maps
                    // list it once.
                    if (para_list != null && (!para_list.isEmpty())) {
                        for (int jj=0; jj<para_list.size(); jj++) {
                            IFFeatureControl.IFParameterDef para = para_list.get(jj);
                            if (para != null) {
                                if (!paraList.contains(para)) {
                                    paraList.add(para);
                                }
                                IFFeatureControl.IFFeatureDef feature = para.getParentFeature();
                                if (feature != null && (!featureList.contains(feature))) {
                                    featureList.add(feature);
                                }
                                // A ChannelData is constructed for every entry, then swapped for
                                // the existing one when that name is already known.
                                ChannelData chData = new ChannelData(plotSettings, guiParameters, para.getDisplayName(), para);
                                if (chanDataList.containsKey(chData.getName())) {
                                    chData = chanDataList.get(chData.getName());
                                }
                                spManager.chanNameList.put(spManager.chanNameList.size(), chData.getName());
                                spManager.chanDataList.put(chData.getName(), chData);
                                spManager.chanEnable.add(Boolean.TRUE);
                                if(!chanDataList.containsKey(chData.getName())){
                                    chanNameList.put(chanNameList.size(), chData.getName());
                                    chanDataList.put(chData.getName(), chData);
                                    chanEnable.add(Boolean.TRUE);
                                }
                                // The channel's index within its group goes to the group panel,
                                // and the group manager is set again per parameter; a group with
                                // no parameters gets no manager.
                                plotPanel.setSelectPanelChan(para.getDisplayName(), spManager.chanNameList.size()-1);
                                plotPanel.setSinglePlotManager(spManager);
                            }
                        }
                    }
                }
            }
            // Registered features join the feature grid at the next updateView; a feature without
            // a panel is skipped.
            if(!featureList.isEmpty()){
                for(IFFeatureControl.IFFeatureDef feature : featureList){
                    if(feature.getMyPanel()!=null){
                        registerFeature(feature.getMyPanel());
                    }
                }
            }
        }
    }
    
    /**
     * Refused with a warning while capture runs. Stores the dialog fields into the monitor
     * parameters, then the additional settings, then rebuilds plot groups and hides the dialog.
     * Fields are parsed and stored one at a time, so a bad value such as "x" in a margin leaves
     * earlier fields stored and the dialog open, with only a debug message.
     */
    public void OKPlotSettingsActionPerformed() {
        if (getIsCaptureOngoing()) {
            JOptionPane.showMessageDialog(this, "Capture is ongoing! Please stop first before changing settings.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (plotSettings == null) {
            return;
        }

        try {
            // The window size is parsed before anything is stored, so a bad size changes nothing.
            int winSize = Integer.valueOf(jTFPlotWinSize.getText());            
            guiParameters.getMonitorGUIParameters().Capture_Mode.Data.setValue(jCoBSamplingMode.getSelectedItem().toString());
            guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.setValue(winSize);
            guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.setValue(jChBDataAutoFitting.isSelected());
            guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.setValue(Double.valueOf(jTFTopMargin.getText()));
            guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.setValue(Double.valueOf(jTFBottomMargin.getText()));
            guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.setValue(jChBPlotWinSize.isSelected());
            guiParameters.getMonitorGUIParameters().Time_Limit.Data.setValue(Double.valueOf(jTFPlotTimeLimit.getText()));
            guiParameters.getMonitorGUIParameters().Time_Limit.Unit.setValue(jCoBPlotTimeLimitUnit.getSelectedItem());
            guiParameters.getMonitorGUIParameters().Sample_Limit.Data.setValue(Integer.valueOf(jTFPlotSampleLimit.getText()));
            
            // Reads the widgets made by makeAdditionalMonitorSettings back into this panel's
            // additional settings map.
            saveAdditionalParameters(additional_param_input_map, guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName()));   
                     
            // Rebuilding groups here lets a changed group selection take effect at the next start.
            manageMultiPlottingPages();
            
            PlotSettingsDialog.setVisible(false);

        } catch (Exception e) {
            Util.dbgMsg("Data format invalid in plot settings!");
        }
    }    
    private void jBOKPlotSettingsActionPerformed(ActionEvent evt) {
        OKPlotSettingsActionPerformed();
    }

    /**
     * Applied when the field loses focus, not on OK: a negative size becomes 16, and with rounding
     * ticked the size goes through Util.findNearestLargerPower2ValuePositive. The result is stored
     * and written back, so the field shows the stored value. Zero is not below 0 and so is not
     * replaced by 16.
     */
    private void jTFPlotWinSizeFocusLost(FocusEvent evt) {
        try {
            int winSize = Integer.valueOf(jTFPlotWinSize.getText());
            if (winSize < 0) {
                winSize=16;
            }
            if (jChBPlotWinSize.isSelected()) {
                winSize = Util.findNearestLargerPower2ValuePositive(winSize);
            }
            guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.setValue(winSize);            
            jTFPlotWinSize.setText(Integer.toString(winSize));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in plot settings!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void jChBPlotWinSizeActionPerformed(ActionEvent evt) {
        // Ticking or unticking rounding reapplies the size rule at once.
        jTFPlotWinSizeFocusLost(null);
    }

    /**
     * Forwards select all to every registered feature panel.
     */
    private void jBMonSelectAllActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();        
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.selectAllActionPerformed(evt);
        }
    }

    private void jBMonDeselectAllActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.deselectAllActionPerformed(evt);
        }
    }

    /**
     * Keys are copied to an array first, so the loop is unaffected if a panel's removal changes
     * featurePanelList; the window count is threaded through each call and the grid rebuilt once
     * at the end.
     */
    private void jBMonOffMonitorActionPerformed(ActionEvent evt) {
        if (featurePanelList.size() > 0) {
            String[] featureKeys = new String[featurePanelList.size()];
            int ii = 0;
            for (String fName : featurePanelList.keySet()) {
                featureKeys[ii++] = fName;
            }
            for (ii = 0; ii < featureKeys.length; ii++) {
                FeaturePanel fPanel = featurePanelList.get(featureKeys[ii]);
                curr_plot_win_count = fPanel.removeFromMonitorActionPerformed(evt, curr_plot_win_count);
            }
            makeFeatureMonitorView();
        }
    }

    /**
     * Each panel adds its selected parameters to plots given the running window count and the
     * maximum, and returns the new count; the loop stops once the count reaches the maximum,
     * leaving later panels untouched.
     */
    private void jBMonOnPlotActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            curr_plot_win_count = fPanel.addToPlotActionPerformed(evt, curr_plot_win_count, max_plot_count);
            if (curr_plot_win_count >= max_plot_count) {
                break;
            }
        }
    }

    /**
     * Each panel returns the reduced window count after removing its selected plots.
     */
    private void jBMonOffPlotActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            curr_plot_win_count = fPanel.removeFromPlotActionPerformed(evt, curr_plot_win_count);
        }
    }

    /**
     * Every panel gets the same record size; getRecordSize is evaluated per panel but depends only
     * on the settings.
     */
    private void jBMonOnRecActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            int recSize = getRecordSize();
            fPanel.addToRecordActionPerformed(evt, recSize);
        }
    }

    private void jBMonOffRecActionPerformed(ActionEvent evt) {
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.removeFromRecordActionPerformed(evt);
        }
    }

    /**
     * Reads once every monitored but unplotted parameter of each feature and refreshes the panel;
     * unlike the monitor loop it ignores the row checkbox and treats FeaturePanelExt like other
     * panels.
     */
    private void jBReadSelectedActionPerformed(ActionEvent evt) {
        //read features
        for (String featureName : featurePanelList.keySet()) {
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureControl.IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            for (String paraName : currFeature.getParameterMap().keySet()) {
                if ((!currFeaturePanel.getIsParaOnPlot(paraName)) && currFeaturePanel.getIsParaOnMonitor(paraName)) {
                    IFFeatureControl.IFParameterDef parameter = currFeature.getParameterMap().get(paraName);
                    parameter.read_parameter(parameter.getUnit());
                }
            }
            currFeaturePanel.updateView(false);
        }
    }

    /**
     * These three captions are the recording state: Start opens a file, Stop means samples are
     * being collected, and Save means the limits were reached and the user chose not to save at
     * once; from either Stop or Save the next click writes the file.
     */
    String Str_Stop_Recording = "Stop Recording";
    String Str_Start_Recording = "Start Recording";
    String Str_Save_Recording = "Save to file";

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any is configured, so the layout groups below can refer
        // to each of them.
        PlotSettingsDialog = new JDialog();
        jLSamplingMode = new JLabel();
        jCoBSamplingMode = new JComboBox<>();
        jLPlotWindowLen = new JLabel();
        jTFPlotWinSize = new JTextField();
        jChBPlotWinSize = new JCheckBox();
        jChBDataAutoFitting = new JCheckBox();
        jBOKPlotSettings = new JButton();
        jSPAdditional = new JScrollPane();
        jLabel2 = new JLabel();
        jTFTopMargin = new JTextField();
        jLabel3 = new JLabel();
        jTFBottomMargin = new JTextField();
        jLabel4 = new JLabel();
        jTFPlotTimeLimit = new JTextField();
        jCoBPlotTimeLimitUnit = new JComboBox<>();
        jLabel5 = new JLabel();
        jTFPlotSampleLimit = new JTextField();
        jLabel6 = new JLabel();
        RecSettingsDialog = new JDialog();
        jLRecFileMode = new JLabel();
        jCoBRecFileMode = new JComboBox<>();
        jBOKRecSettings = new JButton();
        jSPRecAdditional = new JScrollPane();
        jLRecTimeLimit = new JLabel();
        jTFRecTimeLimit = new JTextField();
        jCoBRecTimeLimitUnit = new JComboBox<>();
        jLRecSampleLimit = new JLabel();
        jTFRecSampleLimit = new JTextField();
        jLabel11 = new JLabel();
        jBRecSelectFile = new JButton();
        jTFSelectedFile1 = new JTextField();
        jLabel7 = new JLabel();
        jCoBRecTimeStamp = new JComboBox<>();
        jBMonitorStart = new JButton();
        jLMonitorInteval = new JLabel();
        jTFMonInterval = new JTextField();
        jLabel1 = new JLabel();
        jSplitPane1 = new JSplitPane();
        jPMonitorFeatures = new JPanel();
        jSPPinStates = new JScrollPane();
        jPPinStates = new JPanel();
        jBPlotSettings = new JButton();
        jBMonOffMonitor = new JButton();
        jBMonOnPlot = new JButton();
        jBMonOffPlot = new JButton();
        jBMonOnRec = new JButton();
        jBMonOffRec = new JButton();
        jBMonSelectAll = new JButton();
        jBMonDeselectAll = new JButton();
        jBMonRecording = new JButton();
        jBReadSelected = new JButton();
        jBRecSettings = new JButton();
        jTFSelectedFile = new JTextField();

        jLSamplingMode.setText("Sampling Mode");

        // Initial items only; the constructor replaces this model with the CaptureMode options.
        jCoBSamplingMode.setModel(new DefaultComboBoxModel<>(new String[] { "Continuous", "Single Capture" }));
        jCoBSamplingMode.setToolTipText("");

        jLPlotWindowLen.setText("<html>Plot Window Size<br/> (in number of samples)</html>");

        jTFPlotWinSize.setText("4096");
        // The window size is checked when focus leaves the field, before OK is pressed.
        jTFPlotWinSize.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFPlotWinSizeFocusLost(evt);
            }
        });

        jChBPlotWinSize.setText("<html>Round up to nearest larger  2^N samples</html>");
        jChBPlotWinSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jChBPlotWinSizeActionPerformed(evt);
            }
        });

        jChBDataAutoFitting.setText("Auto data fitting");

        jBOKPlotSettings.setText("OK");
        jBOKPlotSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBOKPlotSettingsActionPerformed(evt);
            }
        });

        jLabel2.setText("<html>Top <br> margin</html>");

        jTFTopMargin.setText("20");

        jLabel3.setText("<html>Bottom <br> margin</html>");

        jTFBottomMargin.setText("20");

        jLabel4.setText("Time limit");

        jTFPlotTimeLimit.setText("0");

        // Initial unit list only; the constructor replaces it with eTimePeriod's strings, which
        // getRecordSize matches by substring.
        jCoBPlotTimeLimitUnit.setModel(new DefaultComboBoxModel<>(new String[] { "Minutes", "Seconds", "Milli-seconds" }));

        jLabel5.setText("Sample limit");

        jTFPlotSampleLimit.setText("4096");

        jLabel6.setFont(new Font("Segoe UI", 1, 8)); // NOI18N
        jLabel6.setText("<html>* At single capture mode, capture stops when either time limit or sample limit is reached. <br>       These two limits also determine how many samples would be saved in files. If time limit &lt=0, then it is ignored.</hmtl>");

        // Plot dialog layout: sampling mode and window size rows, auto fitting with margins, the
        // hidden limits with their note, the additional settings pane and OK.
        GroupLayout PlotSettingsDialogLayout = new GroupLayout(PlotSettingsDialog.getContentPane());
        PlotSettingsDialog.getContentPane().setLayout(PlotSettingsDialogLayout);
        PlotSettingsDialogLayout.setHorizontalGroup(
            PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSPAdditional)
                        .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                            .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING, false)
                                        .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                            .addComponent(jLSamplingMode)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(jCoBSamplingMode, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                            .addComponent(jLPlotWindowLen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addComponent(jTFPlotWinSize)))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jChBPlotWinSize, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                    .addComponent(jChBDataAutoFitting)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFTopMargin, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFBottomMargin, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                    .addComponent(jLabel4)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFPlotTimeLimit, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jCoBPlotTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(jLabel5)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFPlotSampleLimit, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                            .addGap(0, 21, Short.MAX_VALUE))
                        .addComponent(jLabel6))
                    .addContainerGap())
                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                    .addGap(181, 181, 181)
                    .addComponent(jBOKPlotSettings)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        PlotSettingsDialogLayout.setVerticalGroup(
            PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jChBPlotWinSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                            .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLSamplingMode)
                                .addComponent(jCoBSamplingMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLPlotWindowLen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFPlotWinSize, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jChBDataAutoFitting)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTopMargin, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jTFBottomMargin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(jTFPlotTimeLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCoBPlotTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
                        .addComponent(jTFPlotSampleLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jSPAdditional, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jBOKPlotSettings))
        );

        jLRecFileMode.setText("File Mode");

        jCoBRecFileMode.setModel(new DefaultComboBoxModel<>(new String[] { "Overwrite", "Append" }));
        jCoBRecFileMode.setToolTipText("");
        // A file mode change acts at once, reopening the writer, not only on OK.
        jCoBRecFileMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCoBRecFileModeActionPerformed(evt);
            }
        });

        jBOKRecSettings.setText("OK");
        jBOKRecSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBOKRecSettingsActionPerformed(evt);
            }
        });

        jLRecTimeLimit.setText("Time limit");

        jTFRecTimeLimit.setText("0");

        jCoBRecTimeLimitUnit.setModel(new DefaultComboBoxModel<>(new String[] { "Minutes", "Seconds", "Milli-seconds" }));

        jLRecSampleLimit.setText("Sample limit");

        jTFRecSampleLimit.setText("4096");

        jLabel11.setFont(new Font("Segoe UI", 1, 8)); // NOI18N
        jLabel11.setText("<html>* Time limit and Sample limit determins how many data points per parameter will be recorded into the file. <br>Recording stops when either  limit is reached. <br>  If time limit &lt=0, then it is ignored.</hmtl>");

        jBRecSelectFile.setText("Select File");
        jBRecSelectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRecSelectFileActionPerformed(evt);
            }
        });

        jLabel7.setText("Time Stamp");

        // Recording dialog layout: file selection, file mode, time stamp, limits, note, an
        // additional pane and OK.
        GroupLayout RecSettingsDialogLayout = new GroupLayout(RecSettingsDialog.getContentPane());
        RecSettingsDialog.getContentPane().setLayout(RecSettingsDialogLayout);
        RecSettingsDialogLayout.setHorizontalGroup(
            RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSPRecAdditional)
                                .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                                .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                                    .addComponent(jBRecSelectFile)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jTFSelectedFile1, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.TRAILING, false)
                                            .addComponent(jCoBRecTimeStamp, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jCoBRecFileMode, Alignment.LEADING, 0, 120, Short.MAX_VALUE)))
                                    .addGap(0, 0, Short.MAX_VALUE))))
                        .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                            .addGap(181, 181, 181)
                            .addComponent(jBOKRecSettings))
                        .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLRecFileMode)
                                .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                                    .addComponent(jLRecTimeLimit)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFRecTimeLimit, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jCoBRecTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(jLRecSampleLimit)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jTFRecSampleLimit, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))))
                    .addContainerGap())
                .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel7)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        RecSettingsDialogLayout.setVerticalGroup(
            RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jBRecSelectFile)
                        .addComponent(jTFSelectedFile1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLRecFileMode)
                        .addComponent(jCoBRecFileMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(jCoBRecTimeStamp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(30, 30, 30)
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLRecTimeLimit)
                        .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jTFRecTimeLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCoBRecTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLRecSampleLimit)
                            .addComponent(jTFRecSampleLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGap(18, 18, 18)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jSPRecAdditional, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jBOKRecSettings))
        );

        // Its initial text must equal str_start_monitor, since the first click chooses the start
        // branch by comparing captions.
        jBMonitorStart.setBackground(new Color(204, 204, 255));
        jBMonitorStart.setFont(new Font("Segoe UI", 1, 12)); // NOI18N
        jBMonitorStart.setText("Start Monitor");
        jBMonitorStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonitorStartActionPerformed(evt);
            }
        });

        jLMonitorInteval.setText("Interval");

        jTFMonInterval.setText("0.5");
        // The interval is stored when the field loses focus; the worker reads it once at each
        // start.
        jTFMonInterval.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFMonIntervalFocusLost(evt);
            }
        });

        jLabel1.setText("Seconds");

        // Feature grid on top, pin-state table below; makePinStateView resets the divider to 200
        // whenever pins exist.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        // Placeholder layout; makeFeatureMonitorView replaces it with a GridLayout.
        GroupLayout jPMonitorFeaturesLayout = new GroupLayout(jPMonitorFeatures);
        jPMonitorFeatures.setLayout(jPMonitorFeaturesLayout);
        jPMonitorFeaturesLayout.setHorizontalGroup(
            jPMonitorFeaturesLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 1147, Short.MAX_VALUE)
        );
        jPMonitorFeaturesLayout.setVerticalGroup(
            jPMonitorFeaturesLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 200, Short.MAX_VALUE)
        );

        jSplitPane1.setTopComponent(jPMonitorFeatures);

        jSPPinStates.setBorder(null);

        // Placeholder layout; makePinStateView replaces it with a GridBagLayout.
        GroupLayout jPPinStatesLayout = new GroupLayout(jPPinStates);
        jPPinStates.setLayout(jPPinStatesLayout);
        jPPinStatesLayout.setHorizontalGroup(
            jPPinStatesLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 1174, Short.MAX_VALUE)
        );
        jPPinStatesLayout.setVerticalGroup(
            jPPinStatesLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 265, Short.MAX_VALUE)
        );

        jSPPinStates.setViewportView(jPPinStates);

        jSplitPane1.setRightComponent(jSPPinStates);

        jBPlotSettings.setBackground(new Color(204, 204, 204));
        jBPlotSettings.setFont(new Font("Segoe UI", 1, 12)); // NOI18N
        jBPlotSettings.setText("Plot Settings");
        jBPlotSettings.setBorder(null);
        jBPlotSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBPlotSettingsActionPerformed(evt);
            }
        });

        jBMonOffMonitor.setBackground(new Color(255, 102, 102));
        jBMonOffMonitor.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonOffMonitor.setText("Remove monitor");
        jBMonOffMonitor.setToolTipText("<html>Remove Selected <br> From Monitor</html>");
        jBMonOffMonitor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffMonitorActionPerformed(evt);
            }
        });

        jBMonOnPlot.setBackground(new Color(102, 255, 102));
        jBMonOnPlot.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonOnPlot.setText("Add plot");
        jBMonOnPlot.setToolTipText("<html>Add Selected <br>To Plot</html>");
        jBMonOnPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOnPlotActionPerformed(evt);
            }
        });

        jBMonOffPlot.setBackground(new Color(255, 102, 102));
        jBMonOffPlot.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonOffPlot.setText("Remove plot");
        jBMonOffPlot.setToolTipText("<html>Remove Selected<br>From Plot</html>");
        jBMonOffPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffPlotActionPerformed(evt);
            }
        });

        jBMonOnRec.setBackground(new Color(102, 255, 102));
        jBMonOnRec.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonOnRec.setText("Add recording");
        jBMonOnRec.setToolTipText("<html>Add Selected <br>To Recording</html>");
        jBMonOnRec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOnRecActionPerformed(evt);
            }
        });

        jBMonOffRec.setBackground(new Color(255, 102, 102));
        jBMonOffRec.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonOffRec.setText("Remove recording");
        jBMonOffRec.setToolTipText("<html>Remove Selected<br>From Recording</html>");
        jBMonOffRec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffRecActionPerformed(evt);
            }
        });

        jBMonSelectAll.setBackground(new Color(204, 204, 204));
        jBMonSelectAll.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonSelectAll.setText("Select All");
        jBMonSelectAll.setToolTipText("<html>Select<br>All</html>");
        jBMonSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonSelectAllActionPerformed(evt);
            }
        });

        jBMonDeselectAll.setBackground(new Color(204, 204, 204));
        jBMonDeselectAll.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBMonDeselectAll.setText("Deselect All");
        jBMonDeselectAll.setToolTipText("<html>Deselect<br>All</html>");
        jBMonDeselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonDeselectAllActionPerformed(evt);
            }
        });

        jBMonRecording.setBackground(new Color(204, 204, 255));
        jBMonRecording.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        // Initial text must equal Str_Start_Recording for the first click to open a file.
        jBMonRecording.setText("Start Recording");
        jBMonRecording.setToolTipText("<html>Start<br>Recording</html>");
        jBMonRecording.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonRecordingActionPerformed(evt);
            }
        });

        jBReadSelected.setBackground(new Color(204, 204, 255));
        jBReadSelected.setFont(new Font("Segoe UI", 1, 10)); // NOI18N
        jBReadSelected.setText("Read Selected");
        jBReadSelected.setToolTipText("<html>Read Selected features and pins.</html>");
        jBReadSelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBReadSelectedActionPerformed(evt);
            }
        });

        jBRecSettings.setBackground(new Color(204, 204, 204));
        jBRecSettings.setFont(new Font("Segoe UI", 1, 12)); // NOI18N
        jBRecSettings.setText("Rec Settings");
        jBRecSettings.setToolTipText("Recording settings");
        jBRecSettings.setBorder(null);
        jBRecSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRecSettingsActionPerformed(evt);
            }
        });

        jTFSelectedFile.setToolTipText("File for recording");

        // Main layout: two button rows above the split pane, which takes the remaining height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1147, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jBMonitorStart, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(jLMonitorInteval)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jTFMonInterval, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel1))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jBMonRecording)
                            .addGap(18, 18, 18)
                            .addComponent(jTFSelectedFile)))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(jBPlotSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBRecSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(43, 43, 43)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jBMonOffPlot)
                        .addComponent(jBMonOnPlot))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jBMonOnRec)
                        .addComponent(jBMonOffRec))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jBMonSelectAll)
                            .addGap(18, 18, 18)
                            .addComponent(jBReadSelected)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jBMonDeselectAll)
                            .addGap(18, 18, 18)
                            .addComponent(jBMonOffMonitor)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jBMonitorStart)
                        .addComponent(jLMonitorInteval)
                        .addComponent(jTFMonInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(jBPlotSettings)
                        .addComponent(jBMonOnPlot)
                        .addComponent(jBMonOnRec)
                        .addComponent(jBMonSelectAll)
                        .addComponent(jBReadSelected))
                    .addGap(4, 4, 4)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jBMonOffRec)
                        .addComponent(jBMonRecording)
                        .addComponent(jBMonOffPlot)
                        .addComponent(jBMonDeselectAll)
                        .addComponent(jBMonOffMonitor)
                        .addComponent(jBRecSettings)
                        .addComponent(jTFSelectedFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Three-state recording button. From Start: chooses a file if none is set, opens it, resets
     * the buffer and finished flag of each recorded parameter and enables time stamps when the
     * setting contains Enabled; the caption becomes Stop only if at least one parameter is
     * recorded. From Stop or Save: writes each unfinished recorded parameter that has samples,
     * marks it finished, closes the file and restores Start.
     */
    private void jBMonRecordingActionPerformed(ActionEvent evt) {
        if (jBMonRecording.getText().contains(Str_Start_Recording)) {
            if (getGUIParameters().getRecordingGUIParameters().getRecordFile() == null) {
                jBRecSelectFileActionPerformed(null);
            }
            // Recording starts only when openFile succeeds and a writer exists; otherwise an error
            // is logged and the caption stays.
            eStatus es = guiParameters.getRecordingGUIParameters().openFile();
            if ((es == eStatus.SUCCESS) && (getGUIParameters().getRecordingGUIParameters().getBufferedWriter() != null)) {
                boolean noParamSelected = true;
                //Reset recording datarr and rec_done_flag for each recording parameters
                for (String featureName : featurePanelList.keySet()) {
                    // Iterates featurePanelList but looks parameters up in Feature_List;
                    // registerFeature and removeFeature keep both keyed by the same feature names.
                    for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                        IFFeatureControl.IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                        if (param.getIsOnRecording()) {
                            param.setIsRecFinished(false);
                            noParamSelected = false;
                            param.getParamDataBuffer().reset();
                            param.getParamDataBuffer().setIsTimeStampEnable(guiParameters.getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(eEnable.Enabled.toString()));
                        }
                    }
                }
                if (!noParamSelected) {
                    jBMonRecording.setText(Str_Stop_Recording);
                } else {
                    JOptionPane.showMessageDialog(this, "No signals selected for recording! Please use 'Add recording' button to add signals to recording.",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                Util.errMsg("Failed in open file for recording!");
            }

        } else if (jBMonRecording.getText().contains(Str_Stop_Recording)
                || jBMonRecording.getText().contains(Str_Save_Recording)) {
            //save data to file
            for (String featureName : featurePanelList.keySet()) {
                for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                    IFFeatureControl.IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                    // A parameter with an empty buffer writes nothing but is still marked
                    // finished.
                    if (param.getIsOnRecording() && (!param.getIsRecFinished())) {
                        String unit = param.getUnit();
                        ParamDataBuffer buf = param.getParamDataBuffer();
                        if (buf.getLength() > 0) {
                            eStatus es = saveFile4Parameter(param);
                            if (es != eStatus.SUCCESS) {
                                Util.errMsg("File saving error: " + param.getParamName() + es.GetResult().toString() + "\n");
                            }
                        }
                        param.setIsRecFinished(true);
                    }
                }
            }
            //Close buffered writer
            guiParameters.getRecordingGUIParameters().closeFile();
            Util.infoMsg("saving file completed!\n");
            jBMonRecording.setText(Str_Start_Recording);
        }

    }

    /**
     * Appends one CSV block: a header "name, Value" plus ",Unit" for a non-null unit and
     * ",TimeStamp" when enabled, then one row per sample "index,value[,unit][,stamp]", then two
     * blank lines. Example: Vout, unit V, no stamps, samples 1.5 and 2 give "Vout, Value,Unit",
     * "0,1.50000,V", "1,2.00000,V". Without a writer it returns SUCCESS and writes nothing.
     */
    eStatus saveFile4Parameter(IFFeatureControl.IFParameterDef param) {
        eStatus es = eStatus.SUCCESS;
        BufferedWriter bw = guiParameters.getRecordingGUIParameters().getBufferedWriter();
        String line = "";
        boolean isTSOn = guiParameters.getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(eEnable.Enabled.toString());
        if (bw != null) {
            try {
                String unit = param.getUnit();
                line = param.getParamName();
                line = line + ", Value";
                if (unit != null) {
                    line += ",Unit";
                }
                if (isTSOn) {
                    line += ",TimeStamp";
                }
                line += "\n";
                bw.write(line, 0, line.length());
                Object[] samples = null;
                Long[] timeStamps = null;
                // The ordered samples are taken as an Object[] of two arrays: the samples at index
                // 0 and Long time stamps at index 1.
                Object data = param.getParamDataBuffer().getOrderedSamples();
                if (data != null) {
                    samples = (Object[]) ((Object[]) data)[0];
                    timeStamps = (Long[]) ((Object[]) data)[1];                    
                }
                // Stamps are written only when enabled and present; a stamp array shorter than the
                // samples leaves later rows without one.
                if(isTSOn && timeStamps!=null && timeStamps.length>0){ 
                    isTSOn = true;
                }
                else {
                    isTSOn = false;
                }
                if (samples != null && samples.length > 0) {
                    // The row format follows the first sample's type: Integer and Long as decimal,
                    // Double with five decimals, String as is. Any other type produces no rows but
                    // still gets the trailing blank lines; a later sample of a different type
                    // makes its cast throw, ending in FAILURE.
                    if (samples[0] instanceof Integer) {
                        for (int ii = 0; ii < samples.length; ii++) {
                            line = ii + "," + Integer.toString((Integer) samples[ii]);
                            if (unit != null) {
                                line += "," + unit;
                            }
                            if(isTSOn && ii<timeStamps.length){
                                line += "," + Long.toString(timeStamps[ii]);
                            }
                            line += "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if (samples[0] instanceof Long) {
                        for (int ii = 0; ii < samples.length; ii++) {
                            line = ii + "," + Long.toString((Long) samples[ii]);
                            if (unit != null) {
                                line += "," + unit;
                            }
                            if(isTSOn && ii<timeStamps.length){
                                line += "," + Long.toString(timeStamps[ii]);
                            }
                            line += "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if (samples[0] instanceof Double) {
                        for (int ii = 0; ii < samples.length; ii++) {
                            line = ii + "," + String.format("%.5f", (Double) samples[ii]);
                            if (unit != null) {
                                line += "," + unit;
                            }
                            if(isTSOn && ii<timeStamps.length){
                                line += "," + Long.toString(timeStamps[ii]);
                            }
                            line += "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if (samples[0] instanceof String) {
                        for (int ii = 0; ii < samples.length; ii++) {
                            line = ii + "," + ((String) samples[ii]);
                            if (unit != null) {
                                line += "," + unit;
                            }
                            if(isTSOn && ii<timeStamps.length){
                                line += "," + Long.toString(timeStamps[ii]);
                            }
                            line += "\n";
                            bw.write(line, 0, line.length());
                        }
                    }
                } else {
                    // No samples gives FAILURE with a message; the header is already written and
                    // the trailing blank lines are skipped.
                    es = eStatus.FAILURE;
                    es.SetResult("No samples found!");
                    return es;
                }
                line = "\n\n";
                bw.write(line, 0, line.length());

            } catch (Exception e) {
                // Any write or cast error becomes FAILURE carrying the exception text; rows
                // written before it stay in the writer.
                es = eStatus.FAILURE;
                es.SetResult(e.toString());
            }
        }
        return es;
    }

    private void jBOKRecSettingsActionPerformed(ActionEvent evt) {
        // Refused while capture runs. File mode and time stamp are stored before the limits are
        // parsed, so a bad number keeps those two changes and leaves the dialog open.
        if (getIsCaptureOngoing()) {
            JOptionPane.showMessageDialog(this, "Capture is ongoing! Please stop first before changing settings.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            //Update recording GUI parameters            
            guiParameters.getRecordingGUIParameters().Rec_File_mode.Data.setValue(jCoBRecFileMode.getSelectedItem());
            guiParameters.getRecordingGUIParameters().Rec_Time_Stamp.Data.setValue(jCoBRecTimeStamp.getSelectedItem().toString());
            int sampleSize = Integer.valueOf(jTFRecSampleLimit.getText());
            guiParameters.getRecordingGUIParameters().Sample_Limit.Data.setValue(sampleSize);
            double timeSize = Double.valueOf(jTFRecTimeLimit.getText());
            guiParameters.getRecordingGUIParameters().Time_Limit.Data.setValue(timeSize);            
            guiParameters.getRecordingGUIParameters().Time_Limit.Unit.setValue(jCoBRecTimeLimitUnit.getSelectedItem());                                   

            RecSettingsDialog.setVisible(false);

        } catch (Exception e) {
            Util.dbgMsg("Data format invalid in plot settings!");
        }
    }

    /**
     * Asks for a save file with a CSV filter and appends ".csv" when the name lacks it, so "run1"
     * becomes "run1.csv". The path goes into both path fields and the recording parameters; a null
     * file or an exception leaves all three unchanged.
     */
    private void jBRecSelectFileActionPerformed(ActionEvent evt) {
        File file = null;
        String extension = "csv";
        try {
            FileFilter filCon = new FileNameExtensionFilter("CSV file", extension);
            file = iRADFrame.selectFileWithChooser(false, filCon);
            if (file != null && (!file.getName().endsWith(extension))) {
                file = new File(file.toString() + "." + extension);
            }
        } catch (Exception e) {
            Util.errMsg("No file is assigned to save data. Action aborted\n");
        }
        if (file != null) {
            String f = file.getAbsolutePath();
            jTFSelectedFile1.setText(f);
            jTFSelectedFile.setText(f);
            getGUIParameters().getRecordingGUIParameters().setRecordFile(file);
        }
    }

    /**
     * Fills the recording dialog from the recording parameters and opens it at 900 by 500; the
     * path field keeps its text when no file is set.
     */
    private void jBRecSettingsActionPerformed(ActionEvent evt) {
        if (RecSettingsDialog == null) {
            return;
        }
        try {
            //Set initial values of GUI components from recording GUI parameters
            File file = guiParameters.getRecordingGUIParameters().getRecordFile();
            if (file != null) {
                jTFSelectedFile1.setText(file.getAbsolutePath());
            }
            jCoBRecFileMode.setSelectedItem(guiParameters.getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString());
            jCoBRecTimeStamp.setSelectedItem(guiParameters.getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString());
            jTFRecTimeLimit.setText(String.format("%.3f", (Object)guiParameters.getRecordingGUIParameters().Time_Limit.Data.getValue()));
            jCoBRecTimeLimitUnit.setSelectedItem(guiParameters.getRecordingGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFRecSampleLimit.setText(Integer.toString(guiParameters.getRecordingGUIParameters().Sample_Limit.Data.getValue()));
                        
            Util.popupWinLookAndFeel(RecSettingsDialog, CommonDefs.RenesasLogoFileDir, deviceName, 900, 500);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in Recording settings!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * When the selection differs from the stored mode, the mode is stored and, if a path is shown,
     * a new writer for that path is obtained from the navigator and stored with its file. The test
     * uses contains, so a selection containing the stored text counts as unchanged.
     */
    private void jCoBRecFileModeActionPerformed(ActionEvent evt) {
        String selectedType = jCoBRecFileMode.getSelectedItem().toString();
        if (selectedType.contains(guiParameters.getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString())) {

        } else {
            guiParameters.getRecordingGUIParameters().Rec_File_mode.Data.setValue(selectedType);
            //Need to update its file writer
            String fileName = jTFSelectedFile1.getText();
            if (fileName != null && (!fileName.isEmpty())) {
                BufferedWriter filWR = null;
                File file = null;
                try {
                    Object[] rObj = iRADFrame.saveFileWithName(fileName, ".csv");
                    if (rObj != null) {
                        filWR = (BufferedWriter) rObj[0];
                        file = (File) rObj[1];
                        if (filWR != null && file != null) {
                            getGUIParameters().getRecordingGUIParameters().setBufferedWriter(filWR);
                            getGUIParameters().getRecordingGUIParameters().setRecordFile(file);
                        }
                    }
                } catch (Exception e) {
                    Util.errMsg("Selected file is invalid. please check!\n");
                }
            }
        }
    }

    /**
     * A non-numeric entry is logged and the stored interval stays; the field text is not reset.
     */
    private void jTFMonIntervalFocusLost(FocusEvent evt) {
        try {
            double intv = Double.valueOf(jTFMonInterval.getText());
            guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.setValue(intv);
        } catch (Exception e) {
            Util.errMsg("Invalid input for update interval value.");
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JDialog PlotSettingsDialog;
    /**
     * Both dialogs are opened by their settings buttons and hidden by their OK handlers.
     */
    private JDialog RecSettingsDialog;
    public JButton jBMonDeselectAll;
    public JButton jBMonOffMonitor;
    public JButton jBMonOffPlot;
    public JButton jBMonOffRec;
    public JButton jBMonOnPlot;
    public JButton jBMonOnRec;
    /**
     * Its caption is the recording state described by the three recording captions.
     */
    private JButton jBMonRecording;
    public JButton jBMonSelectAll;
    /**
     * Its caption is the monitor state, read by the worker thread as well as the event thread.
     */
    private JButton jBMonitorStart;
    private JButton jBOKPlotSettings;
    private JButton jBOKRecSettings;
    private JButton jBPlotSettings;
    private JButton jBReadSelected;
    private JButton jBRecSelectFile;
    private JButton jBRecSettings;
    private JCheckBox jChBDataAutoFitting;
    private JCheckBox jChBPlotWinSize;
    private JComboBox<String> jCoBPlotTimeLimitUnit;
    private JComboBox<String> jCoBRecFileMode;
    private JComboBox<String> jCoBRecTimeLimitUnit;
    private JComboBox<String> jCoBRecTimeStamp;
    private JComboBox<String> jCoBSamplingMode;
    private JLabel jLMonitorInteval;
    private JLabel jLPlotWindowLen;
    private JLabel jLRecFileMode;
    private JLabel jLRecSampleLimit;
    private JLabel jLRecTimeLimit;
    private JLabel jLSamplingMode;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPMonitorFeatures;
    private JPanel jPPinStates;
    private JScrollPane jSPAdditional;
    private JScrollPane jSPPinStates;
    private JScrollPane jSPRecAdditional;
    private JSplitPane jSplitPane1;
    private JTextField jTFBottomMargin;
    private JTextField jTFMonInterval;
    private JTextField jTFPlotSampleLimit;
    private JTextField jTFPlotTimeLimit;
    private JTextField jTFPlotWinSize;
    private JTextField jTFRecSampleLimit;
    private JTextField jTFRecTimeLimit;
    private JTextField jTFSelectedFile;
    /**
     * Path field inside the recording dialog; the file mode handler reopens the writer from its
     * text.
     */
    private JTextField jTFSelectedFile1;
    private JTextField jTFTopMargin;
    // End of variables declaration//GEN-END:variables
}
