/*
 * Builds and drives a Swing panel that shows a device's block diagram image next to a
 * configuration area for one feature, or instead a grid of all feature or command panels. The
 * constructor lays out the components and reads the active device name and feature control from
 * the NavigatorGUI frame. It then fills featurePanelList through updateDevice and opens either the
 * init view, when the device defines an init feature, or the normal diagram view. Mouse moves and
 * clicks on the diagram are turned into ratios of the drawn image and mapped to feature names,
 * which decide the panel shown in jSPFunctionConfiguration. The isInitCompleted flag is cleared by
 * makeInitDiagramView and set again by completeInitCommand; while it is false, the view selector
 * and the function combo boxes are blocked. The image is scaled against fixed size limits when it
 * loads, and again on every resize to fit the scroll pane while keeping its aspect ratio.
 */
package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * BlockDiagrams contains block diagram and related components. It provides
 * way to load, draw and interact BlockDiagram components.
 *
 */
public class BlockDiagram extends javax.swing.JPanel {

    /**
     * Starting value of panelName. The constructor, updateDevice and insertBlockDiagramImage look
     * up the diagram file by panelName, so they use this name until setPanelName changes it.
     */
    public static String default_panel_name = "Feature Panel";
    String panelName = default_panel_name;
    /**
     * Read from the device's feature control properties in the constructor. When true, the feature
     * list view uses a GridBagLayout with a position and span for each feature instead of the
     * near-square grid.
     */
    boolean isFeaturesGridPosAvailable = false;
    /**
     * Read from the device's feature control properties in the constructor. When true,
     * createCommandListView reads each command's grid position rather than adding its panel to the
     * near-square grid.
     */
    boolean isCommandsGridPosAvailable= false;
    /**
     * Gate for the init step. It is false from makeInitDiagramView until completeInitCommand sets
     * it back. While it is false, the block diagram choice of the view selector and the action
     * handlers of jCBFunctions and jCoBCommandList do nothing. It starts as true, so a device
     * without an init feature is never blocked.
     */
    boolean isInitCompleted = true;
    
    /**
     * Diagram image path, passed through Util.localPath before loading. When it is null,
     * makeDiagramView and makeInitDiagramView hide the image and help split, and
     * processBlockDiagramImage returns at once.
     */
    String block_diagram_file = null;
    /**
     * Texts of the view selector entries. The dispatcher and the resize handler match the selected
     * item against them with contains, so they must stay equal to the combo model strings.
     */
    static String str_Block_Diagram_View = "Block Diagram View";
    static String str_Feature_List_View = "Feature List View";
    static String str_Command_List_View = "Command List View";
    JPanel jPFeatureListView = null;
    JPanel jPCommandListView = null;
    /**
     * Last loaded diagram at its loaded size. Every fit starts from this image, so each rescale is
     * computed from its own pixel size and not from an earlier scaled copy.
     */
    Image block_diagram_image = null;
    /**
     * Limits applied when a diagram loads. A width above 1000 or below 700 is scaled to that
     * limit, keeping the aspect ratio; after that, a height above 800 is scaled down to 800.
     */
    int max_diagram_width=1000, min_diagram_width=700, max_diagram_height=800, min_diagram_height=500;

    /**
     * The owning frame. The constructor casts its JFrame argument to NavigatorGUI, so passing any
     * other frame type throws ClassCastException there.
     */
    NavigatorGUI iRADFrame = null;
    /**
     * Maps each feature name to its panel and is rebuilt by updateDevice. makeDiagramView and
     * makeInitDiagramView return at once while this is null.
     */
    Map<String, FeaturePanel> featurePanelList = null;
    /**
     * Maps each command name to its panel. The command list view and the command combo handler
     * read it, and createCommandListView treats null as an empty list.
     */
    Map<String, FeaturePanel> commandPanelList = null;
    /**
     * Foreground given to whichever list label is marked as the current source of the shown panel;
     * the other label is set to black.
     */
    Color selectedColor = Color.BLUE;

    /**
     * Sets the path used by later image loads. insertBlockDiagramImage replaces it with a fresh
     * lookup, so it only lasts until the next diagram view rebuild.
     */
    public void setBDFileName(String fn) {
        block_diagram_file = fn;
    }

    /**
     * Returns the current diagram path, which may be null.
     */
    public String setBDFileName() {
        return block_diagram_file;
    }

    public String getPanelName() {
        return panelName;
    }

    /**
     * Only affects later lookups and does not reload the image. changeBlockDiagramImage loads the
     * diagram for the new name.
     */
    public void setPanelName(String pn) {
        panelName = pn;
    }
    
    /**
     * Shows or hides the whole left split, which holds both the diagram image and the help text.
     */
    public void setHelpPanelON(boolean isON) {
        jSplitPHelp.setVisible(isON);
    }
    
    /**
     * jPTitles holds the select button, the selected-function field, the feature combo and the
     * help button, so all of them toggle together with the view selector.
     */
    public void setFeatureSelection(boolean isEN) {
        jPTitles.setVisible(isEN);
        jCoBDiagramViewSelect.setVisible(isEN);
    }
    
    /**
     * Hides every selector, the help pane, the configuration scroll pane and the right-hand split,
     * leaving jLBlockDiagramImage as the only visible content.
     */
    public void showDiagramOnly() {
        jCoBFeatures.setVisible(false);
        jCoBDiagramViewSelect.setVisible(false);
        jBHelpSwitch.setVisible(false);
        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        jTextPHelpDisplay.setVisible(false);
        jSPFunctionConfiguration.setVisible(false);
        jSplitPane2.setVisible(false);
        jPTitles.setVisible(false);
        jLBlockDiagramImage.setVisible(true);
    }
    
    /**
     * The fraction comes from the active evaluation's GUI parameters, and only values strictly
     * between 0 and 1 are applied. For example, 0.6 on a 1000 px wide split puts the divider at
     * 600 px, while 0 or 1.0 leaves the divider where it is.
     */
    public void setBlockDiagramPercentage() {
        double diagramPer = iRADFrame.getGlobalSettings().getActiveEval().getGUIParameters().getBDiagramPercent();
        if (diagramPer > 0 && diagramPer < 1.0) {
            int wid = jSPDiagramView.getWidth();
            jSPDiagramView.setDividerLocation((int) (wid * diagramPer));
        }

        // When help text is shown, its divider goes to 70% of the split height, so a 500 px split
        // gives 350. A height of 0 means the split has not been laid out yet, so this step is
        // skipped.
        if (jTextPHelpDisplay.isVisible()) {
            int wid = jSplitPHelp.getHeight();
            if (wid > 0) {
                jSplitPHelp.setDividerLocation((int) (wid * 0.7));
            }
        }

    }

    /**
     * Builds a panel with one cell per command panel in a near-square grid. A null or empty map
     * yields an empty panel.
     */
    JPanel createCommandListView() {
        JPanel listView = new JPanel();

        if (commandPanelList != null) {
            int len = commandPanelList.size();
            if (len > 0) {
                // Columns are the ceiling of the square root of the count, and rows are the
                // ceiling of the count divided by the columns. For 10 commands, lenX goes from 3
                // to 4 and lenY from 2 to 3, giving GridLayout(3 rows, 4 columns).
                int lenX = (int) Math.sqrt(len);
                if (lenX * lenX < len) {
                    lenX++;
                }
                int lenY = len / lenX;
                if (lenX * lenY < len) {
                    lenY++;
                }
                GridLayout layout = new GridLayout(lenY, lenX);
                listView.setLayout(layout);

                Set<String> featureKeys = commandPanelList.keySet();
                for (String fName : featureKeys) {
                    FeaturePanel fPanel = commandPanelList.get(fName);
                    if (fPanel == null) {
                        continue;
                    }
                    // The isOnGUIUpdate flag is raised only while updateView(true) runs and
                    // lowered right after. Every panel refresh in this class uses this same
                    // three-step pattern before the panel is displayed.
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
                    fPanel.updateView(true);
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

                    if (isCommandsGridPosAvailable) {
                        featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridPosition();
                    } else {
                        listView.add(fPanel);
                    }

                }

            }
        }

        return listView;
    }

    /**
     * Builds the feature list panel. It uses a near-square GridLayout, or a GridBagLayout that
     * puts each panel at its own cell and span when the device supplies grid positions.
     */
    JPanel createFeatureListView() {
        JPanel listView = new JPanel();

        if (featurePanelList != null) {
            int len = featurePanelList.size();
            if (len > 0) {
                int lenX, lenY;
                // When the device supplies a grid, lenX is its column count and lenY its row
                // count. Both are used below as the denominators of each panel's weights.
                if (isFeaturesGridPosAvailable) {
                    Dimension fDim = featureControl.getFeatureControlProperties(devName).getFeatureGridDimension();
                    lenX = fDim.width;
                    lenY = fDim.height;
                } else {
                    // Same ceiling-of-square-root sizing as the command view: for 10 features,
                    // lenX becomes 4 and lenY becomes 3.
                    lenX = (int) Math.sqrt(len);
                    if (lenX * lenX < len) {
                        lenX++;
                    }
                    lenY = len / lenX;
                    if (lenX * lenY < len) {
                        lenY++;
                    }

                }
                
                if (isFeaturesGridPosAvailable) {
                    GridBagLayout layout = new GridBagLayout();
                    listView.setLayout(layout);
                
                } else {
             
                    // lenX is passed here as the row count and lenY as the column count, so 10
                    // features give 4 rows of 3.
                    GridLayout layout = new GridLayout(lenX, lenY);
                    listView.setLayout(layout);                   
                }

                // The loop follows the active evaluation's feature view list, not
                // featurePanelList, so only features named there are shown. A name with no panel
                // is reported through Util.errMsg and skipped.
                Set<String> featureKeys = iRADFrame.getGlobalSettings().getActiveEval().getFeatureControlIF().getFeatureViewList().keySet();
                for (String fName : featureKeys) {
                    FeaturePanel fPanel = featurePanelList.get(fName);
                    if (fPanel == null) {
                        Util.errMsg("Unexpected feature panel to display.\n");
                        continue;
                    }

                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
                    fPanel.updateView(true);
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);
                    
                    if (isFeaturesGridPosAvailable) {
                        GridBagConstraints c = new GridBagConstraints();                       
                        // get Feature panel grid's start position
                        Point gPos = featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridPosition();
                        // get Feature panel grid's dimensions
                        Dimension gDim = featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridDimension();
                        c.gridy = gPos.y;
                        c.gridx = gPos.x;
                        // Weights share extra space in proportion to a panel's span. In a 4 by 3
                        // grid, a panel 2 cells wide and 1 high gets weightx 0.5 and weighty about
                        // 0.33.
                        c.weightx = (double) gDim.width / lenX;
                        c.weighty = (double) gDim.height / lenY;
                        c.gridheight = gDim.height;
                        c.gridwidth = gDim.width;
                        // BOTH stretches the panel across every cell of its span.
                        c.fill = GridBagConstraints.BOTH;
                        c.anchor = GridBagConstraints.PAGE_START;
                        listView.add(fPanel, c);
                    } else {
                        listView.add(fPanel);
                    }

                }

            }
        }

        return listView;
    }

    /**
     * Replaces jPView's content with a newly built feature list panel and reuses jPView's existing
     * GroupLayout. GroupLayout adds a component to its host container when the component is placed
     * in a group, so setting the groups is what puts the new panel into jPView after removeAll.
     */
    void makeFeatureListView() {
        jPView.removeAll();
        jPFeatureListView = createFeatureListView();

        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        // The panel gets a container gap on each side, a preferred size of 738 by 394, and no
        // upper limit. The zero-size gap in the parallel group lets the group stretch to jPView's
        // full width.
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPFeatureListView, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap())));
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPFeatureListView, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap())));
        jPFeatureListView.setVisible(true);
        // The resize handler only acts while the block diagram view is selected, so in the list
        // view this call leaves the diagram untouched.
        jSPBlockDiagramImageComponentResized(null);
        jPFeatureListView.validate();
        jPFeatureListView.repaint();
    }

    /**
     * Same rebuild as makeFeatureListView, using the grid from createCommandListView.
     */
    void makeCommandListView() {
        jPView.removeAll();
        jPCommandListView = createCommandListView();

        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPCommandListView, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap())));
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPCommandListView, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap())));
        jPCommandListView.setVisible(true);
        jSPBlockDiagramImageComponentResized(null);
        jPCommandListView.validate();
        jPCommandListView.repaint();
    }

    /**
     * Starts the device's init step in the configuration pane. It turns help on, hides the view
     * selector and both function combos, and shows a new panel created from the init feature. It
     * returns at once when the device has no init feature, and before touching the pane when the
     * panel cannot be created.
     */
    public void runInitCommand() {
        IFFeatureControl.IFFeatureDef init_command = featureControl.getFeatureControlProperties(devName).getInitFeature();
        if (init_command == null) {
            return;
        }

        // Setting the text to the "on" label first makes the toggle handler take its "turn on"
        // branch. The help text becomes visible and the button then reads "Turn off Help".
        jBHelpSwitch.setText(str_Help_ON);
        jBHelpSwitchActionPerformed(null);

        jCoBDiagramViewSelect.setVisible(false);
        jCBFunctions.setVisible(false);
        jCoBCommandList.setVisible(false);

        IFFeatureControl.IFFeatureDef featureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();

        FeaturePanel fPanel = featureDef.newFeaturePanel(iRADFrame);
        if (fPanel == null) {
            return;
        }

        fPanel.validate();
        fPanel.repaint();

        // Resetting the view position to (0, 0) makes the new panel open scrolled to its top-left
        // corner.
        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
        fPanel.validate();
        fPanel.repaint();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();

        // Validating the whole panel recomputes the layout after the combos above have been
        // hidden.
        validate();
        repaint();
    }

    /**
     * Ends the init step. It hides help and reports the init feature's end message in a dialog.
     * Then it brings back the function combos and their labels, sets the gate, and rebuilds the
     * normal diagram view.
     */
    public void completeInitCommand() {
        // Mirror of runInitCommand: with the text set to the "off" label, the toggle handler hides
        // the help text and detaches it from the split.
        jBHelpSwitch.setText(str_Help_OFF);
        jBHelpSwitchActionPerformed(null);

        IFFeatureControl.IFFeatureDef initFeatureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();
        // showMessageDialog is modal, so the rest of this method, including setting
        // isInitCompleted, runs only after the user closes the dialog.
        JOptionPane.showMessageDialog(this, "Init Done\n" + initFeatureDef.getEndMsg(), "Init Completed", JOptionPane.INFORMATION_MESSAGE);

        jCBFunctions.setVisible(true);
        jCoBCommandList.setVisible(true);

        jLCommandList.setVisible(true);
        jLFeatureList.setVisible(true);

        // Must be set before the two calls below. CBFunctionsStateChanged ends in updateView,
        // whose block diagram branch is skipped while the flag is false.
        isInitCompleted = true;
        makeDiagramView();
        // Shows the panel for the current jCBFunctions item. Nothing changes if that combo has no
        // selection or no matching panel.
        CBFunctionsStateChanged(null);
    }

    /**
     * Init feature panel kept between calls, so repeated calls to makeInitDiagramView reuse one
     * panel instead of creating another.
     */
    FeaturePanel initFPanel = null;

    /**
     * Shows the init view and clears isInitCompleted. With isFeatureOnly false, it also reloads
     * the diagram, rebuilds jPView around the diagram split, and fills the help pane with the init
     * feature's help and start messages. With isFeatureOnly true, it only refreshes the init panel
     * and hides the selectors. It expects the device to define an init feature; the constructor
     * calls it only in that case.
     */
    public void makeInitDiagramView(boolean isFeatureOnly) {

        if (featurePanelList == null) {
            return;
        }

        if (!isFeatureOnly) {
            jPView.removeAll();
            jLBlockDiagramImage.setText("");
            try {
                // Reads the file with ImageIO directly, not through the feature control's
                // processBlockDiagramImage, then bounds it with the same limits as
                // insertBlockDiagramImage.
                block_diagram_image = javax.imageio.ImageIO.read(new java.io.File(Util.localPath(block_diagram_file)));
                int width = block_diagram_image.getWidth(null);
                int height = block_diagram_image.getHeight(null);
                double scale = 1;
                // A 1500 by 1200 image gives scale 1.5 and becomes 1000 by 800, which passes the
                // height check. A 500 by 900 image gives scale about 0.714 and becomes 700 by
                // 1260; the height check then rescales it to 444 by 800.
                if (width > max_diagram_width) {
                    scale = (double) width / max_diagram_width;
                } else if (width < min_diagram_width) {
                    scale = (double) width / min_diagram_width;
                }

                width = (int) (width / scale);
                height = (int) (height / scale);

                if (height > max_diagram_height) {
                    scale = (double) height / max_diagram_height;
                    width = (int) (width / scale);
                    height = (int) (height / scale);
                }
                jLBlockDiagramImage.setSize(width, height);
                jLBlockDiagramImage.setIcon(new javax.swing.ImageIcon(block_diagram_image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
            } catch (Exception e) {
            }
            jSPBlockDiagramImageComponentResized(null);
        }

        IFFeatureControl.IFFeatureDef initFeatureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();
        // create the init feature panel only once
        if (initFPanel == null) {
            initFPanel = initFeatureDef.newFeaturePanel(iRADFrame);
        }

        initFPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
        initFPanel.updateView(true);
        initFPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

        jSPFunctionConfiguration.setViewportView(initFPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
        initFPanel.validate();
        initFPanel.repaint();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();

        if (!isFeatureOnly) {
            javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
            jPViewLayout.setHorizontalGroup(
                    jPViewLayout.createParallelGroup(Alignment.LEADING)
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(jPViewLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(jSPDiagramView, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                            .addContainerGap())));
            jPViewLayout.setVerticalGroup(
                    jPViewLayout.createParallelGroup(Alignment.LEADING)
                            .addGap(0, 406, Short.MAX_VALUE)
                            .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(jPViewLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(jSPDiagramView, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                            .addContainerGap())));

            jSPBlockDiagramImageComponentResized(null);
            // A proportional divider location has no effect before JSplitPane has a size, so a
            // fixed 200 px is used while the height is still 0.
            if (jSplitPHelp.getHeight() > 0) {
                jSplitPHelp.setDividerLocation(0.5);
            } else {
                jSplitPHelp.setDividerLocation(200);
            }

            jBHelpSwitch.setText(str_Help_OFF);
            jTextPHelpDisplay.setVisible(true);
            // The content type is set before setText so the help and start messages are rendered
            // as HTML. In HTML the "\n" separators count as whitespace, not line breaks.
            jTextPHelpDisplay.setContentType("text/html");
            jSplitPHelp.setBottomComponent(jTextPHelpDisplay);
            jTextPHelpDisplay.setText(initFeatureDef.getHelpMsg() + "\n" + initFeatureDef.getStartMsg() + "\n");
        }

        // In both modes, every selector and the selected-function field are hidden, so nothing
        // else can be chosen during init.
        jCoBDiagramViewSelect.setVisible(false);
        jCBFunctions.setVisible(false);
        jCoBCommandList.setVisible(false);
        jLCommandList.setVisible(false);
        jLFeatureList.setVisible(false);
        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        

        // Without a diagram file, the whole image and help split is hidden, leaving only the
        // configuration side.
        if (block_diagram_file == null) {
            jSplitPHelp.setVisible(false);
        } else {
            jSplitPHelp.validate();
            jSplitPHelp.repaint();
        }

        jSPDiagramView.validate();
        jSPDiagramView.repaint();
        jPView.validate();
        jPView.repaint();
        
        isInitCompleted = false;
    }

    /*
     * scale block diagram image based on the jLBlockDiagramImage size  
     */
    public void processBlockDiagramImage() {
        // Fits the image to the label's current size, not the scroll pane's. Any failure during
        // the lookup, load or scaling is only logged through Util.dbgMsg in the catch below.
        if (block_diagram_file == null) {
            return;
        }

        jLBlockDiagramImage.setText("");

        try {
            block_diagram_image = featureControl.getFeatureControlIF(devName).processBlockDiagramImage(Util.localPath(block_diagram_file));
            if (block_diagram_image != null) {
                int width = jLBlockDiagramImage.getWidth();
                int height = jLBlockDiagramImage.getHeight();
                int oriWidth = block_diagram_image.getWidth(null);
                int oriHeight = block_diagram_image.getHeight(null);

                // The smaller ratio wins so the image fits in both directions. A 600 by 400 label
                // and a 1200 by 600 image give ratios 0.5 and about 0.67, so the height becomes
                // 300 and the icon is 600 by 300.
                double widthRatio = (double) width / oriWidth;
                double heightRatio = (double) height / oriHeight;

                if (widthRatio > heightRatio) {
                    //resize the width
                    width = (int) (oriWidth * heightRatio);
                } else {
                    height = (int) (oriHeight * widthRatio);
                }

                jLBlockDiagramImage.setIcon(new javax.swing.ImageIcon(block_diagram_image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
                jLBlockDiagramImage.setHorizontalAlignment(SwingConstants.CENTER);
                jLBlockDiagramImage.setVerticalAlignment(SwingConstants.CENTER);
                // paintImmediately draws the label right away instead of waiting for a queued
                // repaint.
                jLBlockDiagramImage.paintImmediately(jLBlockDiagramImage.getBounds());
            }
        } catch (Exception e) {
            Util.dbgMsg("Exception caught in InsertBlockDiagram.\n");

        }
    }

    /*
     * load the block diagram image and scale it within the diagram size limits  
     */
    public void insertBlockDiagramImage() {

        // Clears the label's text so only the icon shows.
        jLBlockDiagramImage.setText("");
        try {
            // Looks the file up again for the current panelName on every call, so a path set
            // through setBDFileName is replaced here.
            block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);
            // When the feature control returns null, scaling is skipped. The label keeps its
            // previous icon, and the resize step below has no image to fit.
            block_diagram_image = featureControl.getFeatureControlIF(devName).processBlockDiagramImage(Util.localPath(block_diagram_file));
            if (block_diagram_image != null) {
                int width = block_diagram_image.getWidth(null);
                int height = block_diagram_image.getHeight(null);
                double scale = 1;
                // Same limits as the init view: widths outside 700 to 1000 px are scaled to the
                // nearer limit, then heights above 800 are scaled down to 800, keeping the aspect
                // ratio throughout.
                if (width > max_diagram_width) {
                    scale = (double) width / max_diagram_width;
                } else if (width < min_diagram_width) {
                    scale = (double) width / min_diagram_width;
                }

                width = (int) (width / scale);
                height = (int) (height / scale);

                if (height > max_diagram_height) {
                    scale = (double) height / max_diagram_height;
                    width = (int) (width / scale);
                    height = (int) (height / scale);
                }
                jLBlockDiagramImage.setSize(width, height);
                jLBlockDiagramImage.setIcon(new javax.swing.ImageIcon(block_diagram_image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
                
            }
        } catch (Exception e) {
            // When this runs, block_diagram_file and block_diagram_image may already hold the new
            // values.
            Util.dbgMsg("Exception caught in InsertBlockDiagram.\n");
        }
        // Runs even after a failure. In the block diagram view it refits the icon to the scroll
        // pane, replacing the bounded size set above.
        jSPBlockDiagramImageComponentResized(null);
    }
    
    
    /**
     * Reloads the diagram for the current panelName without rebuilding the rest of the view.
     */
    public void changeBlockDiagramImage() {
        insertBlockDiagramImage();

    }

    /**
     * Rebuilds the normal diagram view. It reloads the image, shows the panel for jCoBFeatures'
     * current item on the right, and lays out jPView around the diagram split. It does nothing
     * until updateDevice has filled featurePanelList.
     */
    public void makeDiagramView() {
        if (featurePanelList == null) {
            return;
        }

        jPView.removeAll();

        insertBlockDiagramImage();

        FeaturePanel fPanel = null;
        if (jCoBFeatures.getSelectedItem() != null) {
            String funcName = jCoBFeatures.getSelectedItem().toString();
            fPanel = featurePanelList.get(funcName);
        }

        // With no selected feature or no matching panel, the right-hand split is hidden and only
        // the diagram remains.
        if (fPanel != null) {
            fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
            fPanel.updateView(true);
            fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

            jSPFunctionConfiguration.setViewportView(fPanel);
            jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
            fPanel.validate();
            fPanel.repaint();

            // A diagram-only panel (showDiagramOnly hides jCoBFeatures) keeps the split hidden.
            jSplitPane2.setVisible(jCoBFeatures.isVisible());
            jSPFunctionConfiguration.setVisible(true);
            jSPFunctionConfiguration.validate();
            jSPFunctionConfiguration.repaint();
        } else {
            jSplitPane2.setVisible(false);
        }

        // Same group structure as the list views, here holding jSPDiagramView. Setting the groups
        // adds it back to jPView after the removeAll above.
        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSPDiagramView, GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap())));
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSPDiagramView, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap())));
        jSPBlockDiagramImageComponentResized(null);
        // The split is only ever hidden here. When a file exists, it keeps whatever visibility
        // setHelpPanelON or makeInitDiagramView last gave it.
        if (block_diagram_file == null) {
            jSplitPHelp.setVisible(false);
        }

        jSPDiagramView.validate();
        jSPDiagramView.repaint();
        jPView.validate();
        jPView.repaint();

    }

    /**
     * Creates the block diagram panel for the given navigator frame.
     */
    public BlockDiagram(javax.swing.JFrame irad) {
        // The components must exist first, because every call below uses them.
        initComponents();

        // devName and featureControl are set here before updateDevice sets them again, because the
        // grid flags and the diagram file are read from them first.
        iRADFrame = (NavigatorGUI) irad;
        devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        featureControl = iRADFrame.getDeviceGUIControl().getFeatureControl();
        IFFeatureControl.IFFeatureDef init_command;
        // Both grid flags are read only here; updateDevice does not refresh them.
        isCommandsGridPosAvailable=featureControl.getFeatureControlProperties(devName).getIsCommandGridPosAvailable();
        isFeaturesGridPosAvailable=featureControl.getFeatureControlProperties(devName).getIsFeatureGridPosAvailable();
        block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);

        jCoBDiagramViewSelect.removeAllItems();
        // The selector offers only the block diagram and feature list views. Index 0 makes the
        // block diagram view current, and the resize handler needs a selection because it calls
        // toString on the selected item.
        jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{str_Block_Diagram_View, str_Feature_List_View}));
        jCoBDiagramViewSelect.setSelectedIndex(0);
        jCoBDiagramViewSelect.setVisible(false);

        // Must run before makeDiagramView or makeInitDiagramView, because both return at once
        // while featurePanelList is null.
        updateDevice();  // generate featurePanelList

        // Sets the toggle to its "off" state with the help text detached from the split. Later
        // toggle calls depend on this exact text.
        jBHelpSwitch.setText(str_Help_ON);
        jBHelpSwitch.setVisible(false);
        jTextPHelpDisplay.setEditable(true);
        jTextPHelpDisplay.setVisible(false);
        jSplitPHelp.setBottomComponent(null);
        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        
        init_command = featureControl.getFeatureControlProperties(devName).getInitFeature();
        // A device with an init feature starts in the init view, which clears isInitCompleted and
        // hides the selectors until completeInitCommand runs.
        if (init_command != null) {
            makeInitDiagramView(false);
        } else {
            makeDiagramView();
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the component tree. jSPDiagramView has jSplitPHelp (diagram above help text) on
        // the left and jSplitPane2 (jPTitles above the configuration scroll pane) on the right.
        // jPView holds jSPDiagramView, and the view selector sits above jPView.
        jLCommandList = new javax.swing.JLabel();
        jLFeatureList = new javax.swing.JLabel();
        jCoBCommandList = new javax.swing.JComboBox<>();
        jCBFunctions = new javax.swing.JComboBox<>();
        jCoBDiagramViewSelect = new javax.swing.JComboBox<>();
        jPView = new javax.swing.JPanel();
        jSPDiagramView = new javax.swing.JSplitPane();
        jSplitPane2 = new javax.swing.JSplitPane();
        jPTitles = new javax.swing.JPanel();
        jBSelectFunctions = new javax.swing.JButton();
        jBHelpSwitch = new javax.swing.JButton();
        jTFSelectedFunction = new javax.swing.JTextField();
        jCoBFeatures = new javax.swing.JComboBox<>();
        jSPFunctionConfiguration = new javax.swing.JScrollPane();
        jSplitPHelp = new javax.swing.JSplitPane();
        jSPBlockDiagramImage = new javax.swing.JScrollPane();
        jLBlockDiagramImage = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPHelpDisplay = new javax.swing.JTextPane();

        jLCommandList.setText("Command List");

        jLFeatureList.setText("Feature List");

        jCoBCommandList.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Both function combos forward item, mouse-release and action events to handlers. Only the
        // action handlers do work, and they are gated by isInitCompleted.
        jCoBCommandList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCoBCommandListItemStateChanged(evt);
            }
        });
        jCoBCommandList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jCoBCommandListMouseReleased(evt);
            }
        });
        jCoBCommandList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBCommandListActionPerformed(evt);
            }
        });

        jCBFunctions.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jCBFunctions.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBFunctionsItemStateChanged(evt);
            }
        });
        jCBFunctions.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jCBFunctionsMouseReleased(evt);
            }
        });
        jCBFunctions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBFunctionsActionPerformed(evt);
            }
        });

        jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Block Diagram View", "Feature List View"}));
        // Only the action listener has an effect. Each selection change rebuilds jPView through
        // CoBDiagramViewSelectStateChanged.
        jCoBDiagramViewSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCoBDiagramViewSelectItemStateChanged(evt);
            }
        });
        jCoBDiagramViewSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBDiagramViewSelectActionPerformed(evt);
            }
        });

        jPView.setBorder(
                javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // A resize weight of 0.8 gives the left side, the diagram and help split, 80% of any extra
        // width; the divider is 3 px wide.
        jSPDiagramView.setDividerLocation(300);
        jSPDiagramView.setDividerSize(3);
        jSPDiagramView.setResizeWeight(0.8);

        // Vertical split with the title bar on top, its divider at 50 px and 1 px wide.
        jSplitPane2.setDividerLocation(50);
        jSplitPane2.setDividerSize(1);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jPTitles.setBorder(
                javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jBSelectFunctions.setText("select functions");
        jBSelectFunctions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBSelectFunctionsActionPerformed(evt);
            }
        });

        // This initial text matches neither str_Help_ON nor str_Help_OFF, so the toggle handler
        // does nothing until the constructor sets str_Help_ON.
        jBHelpSwitch.setFont(new java.awt.Font("Segoe UI", 1, 10));
        jBHelpSwitch.setText("<html>Help Win On</html>");
        jBHelpSwitch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBHelpSwitchActionPerformed(evt);
            }
        });

        // jCoBFeatures has only an action listener, and that handler swaps the configuration panel
        // without the isInitCompleted gate used by the other combos.
        jCoBFeatures.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBFeaturesActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPTitlesLayout = new javax.swing.GroupLayout(jPTitles);
        jPTitles.setLayout(jPTitlesLayout);
        jPTitlesLayout.setHorizontalGroup(
                jPTitlesLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPTitlesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jBSelectFunctions)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFSelectedFunction, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jCoBFeatures, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jBHelpSwitch, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(137, Short.MAX_VALUE))
        );
        jPTitlesLayout.setVerticalGroup(
                jPTitlesLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPTitlesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPTitlesLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jBSelectFunctions)
                                        .addComponent(jBHelpSwitch)
                                        .addComponent(jTFSelectedFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jCoBFeatures, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        jSplitPane2.setLeftComponent(jPTitles);
        jSplitPane2.setRightComponent(jSPFunctionConfiguration);

        jSPDiagramView.setRightComponent(jSplitPane2);

        // A resize weight of 1.0 sends all extra height to the diagram on top, so the help pane
        // keeps its size.
        jSplitPHelp.setDividerLocation(350);
        jSplitPHelp.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPHelp.setResizeWeight(1.0);
        // Every size change of the image scroll pane refits the diagram, keeping the icon matched
        // to the visible area.
        jSPBlockDiagramImage.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jSPBlockDiagramImageComponentResized(evt);
            }
        });

        // The label starts top-left aligned. The fitting code switches it to centered, which is
        // the placement imageBounds uses when turning mouse positions into ratios.
        jLBlockDiagramImage.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLBlockDiagramImage.setText("jLabel1");
        jLBlockDiagramImage.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // Mouse motion drives the tooltip and clicks drive feature selection, both through the
        // same ratio lookup.
        jLBlockDiagramImage.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jLBlockDiagramImageMouseMoved(evt);
            }
        });
        jLBlockDiagramImage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLBlockDiagramImageMouseClicked(evt);
            }
        });
        jSPBlockDiagramImage.setViewportView(jLBlockDiagramImage);

        jSplitPHelp.setLeftComponent(jSPBlockDiagramImage);

        jScrollPane1.setViewportView(jTextPHelpDisplay);

        jSplitPHelp.setRightComponent(jScrollPane1);

        jSPDiagramView.setLeftComponent(jSplitPHelp);

        javax.swing.GroupLayout jPViewLayout = new javax.swing.GroupLayout(jPView);
        jPView.setLayout(jPViewLayout);
        // The initial layout fixes jSPDiagramView at 940 px wide. The make*View methods later
        // replace these groups with ones that can stretch.
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPViewLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jSPDiagramView, GroupLayout.PREFERRED_SIZE, 940, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPViewLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jSPDiagramView, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jCoBDiagramViewSelect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jPView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // The selector sits above jPView with an unrelated-size gap, and jPView takes the
        // remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jCoBDiagramViewSelect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jPView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }

    /**
     * Re-applies the current choice of the view selector, rebuilding jPView to match.
     */
    public void updateView() {
        CoBDiagramViewSelectStateChanged(null);
    }
    /**
     * funcSelectionPerformed compares its functionName with these menus' action commands. When no
     * action command is set, Swing returns the menu text, for example "Features".
     */
    javax.swing.JMenu featureMenu = new javax.swing.JMenu("Features");
    javax.swing.JMenu commandMenu = new javax.swing.JMenu("Commands");
    /**
     * Remembers the last menu selection. It stays unchanged when functionName matches neither
     * menu.
     */
    String funcNameSelected = null;
    String funcItemSelected = null;

    /**
     * Shows the panel for itemName from the feature or command map chosen by functionName. It
     * returns at once on a null argument. When functionName matches neither menu, no panel is
     * found, but the text field still shows the last remembered item.
     */
    void funcSelectionPerformed(String functionName, String itemName) {
        if (functionName == null || itemName == null) {
            return;
        }
        FeaturePanel fPanel = null;

        if ((functionName).equals(featureMenu.getActionCommand())) {
            funcNameSelected = functionName;
            funcItemSelected = itemName;
            fPanel = featurePanelList.get(itemName);
        } else if ((functionName).equals(commandMenu.getActionCommand())) {
            funcNameSelected = functionName;
            funcItemSelected = itemName;
            fPanel = commandPanelList.get(itemName);
        }
        if (funcItemSelected != null) {
            jTFSelectedFunction.setText(funcItemSelected);
        }

        if (fPanel != null) {
            fPanel.updateView(true);
            fPanel.repaint();
            fPanel.validate();
            jSPFunctionConfiguration.setViewportView(fPanel);
            jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
            jLCommandList.setForeground(selectedColor);
            jLFeatureList.setForeground(java.awt.Color.BLACK);
            jSPFunctionConfiguration.setVisible(true);
            jSPFunctionConfiguration.validate();
            jSPFunctionConfiguration.repaint();
            this.repaint();
            this.validate();
        }
    }

    /**
     * Active device name, used as the key for every featureControl lookup. Set in the constructor
     * and refreshed by updateDevice.
     */
    String devName;
    /**
     * Feature control from the frame's device GUI control. The mouse handlers return early while
     * it or devName is null.
     */
    DeviceGUIControl.FeatureControl featureControl;

    /**
     * Rebinds to the active evaluation's device and rebuilds featurePanelList from its feature
     * map. It reuses a feature's existing panel and creates one only when getMyPanel returns null.
     * Then it refills the feature combo from the property names and selects the first one; the
     * view itself is not redrawn here.
     */
    public void updateDevice() {
        devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        featureControl = iRADFrame.getDeviceGUIControl().getFeatureControl();
        block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);

        // creat the FeaturePanel list
        featurePanelList = new HashMap<>();

        // A new map is built on each call, so panels for features no longer in the device's map
        // are dropped.
        for (Map.Entry<String, IFFeatureControl.IFFeatureDef> entry : featureControl.getFeatureControlIF(devName).getFeatureMap().entrySet()) {
            String fName = entry.getKey();
            IFFeatureControl.IFFeatureDef featureDef = featureControl.getFeatureControlIF(devName).getIFFeature(fName);
            FeaturePanel featurePanel = featureDef.getMyPanel();
            if (featurePanel == null) {
                featurePanel = featureDef.newFeaturePanel(iRADFrame);
            }
            featurePanelList.put(fName, featurePanel);
        }

        // A null or empty name list leaves the combo empty. makeDiagramView then finds no
        // selection and hides the right-hand split.
        jCoBFeatures.removeAllItems();

        // fill the feature combo box
        if (featureControl.getFeatureControlProperties(devName).getFeatureNames() != null
                && featureControl.getFeatureControlProperties(devName).getFeatureNames().length > 0) {
            jCoBFeatures.setModel(new javax.swing.DefaultComboBoxModel<>(featureControl.getFeatureControlProperties(devName).getFeatureNames()));
            jCoBFeatures.setSelectedIndex(0);
        }

    }

    /**
     * Dispatches on the selector text with contains. The block diagram choice rebuilds the diagram
     * view only after init, the list choices rebuild their grids, and jPView and this panel are
     * revalidated in every case.
     */
    private void CoBDiagramViewSelectStateChanged(java.awt.event.ItemEvent evt) {
        if (jCoBDiagramViewSelect.getSelectedItem() == null) {
            return;
        }

        // During init, the block diagram choice leaves jPView untouched, so the init view stays in
        // place.
        if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Block_Diagram_View)) {
            // only go to DiagramView when Feature configuration is completed
            if (isInitCompleted) {
            jPView.removeAll();
            makeDiagramView();
            }
        } else if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Feature_List_View)) {
            jPView.removeAll();
            makeFeatureListView();

        } else if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Command_List_View)) {
            jPView.removeAll();
            makeCommandListView();

        }
        jPView.validate();
        jPView.repaint();
        this.validate();
        this.repaint();

    }

    /**
     * Every action event on the selector, including selection changes made in code, goes through
     * this dispatcher.
     */
    private void jCoBDiagramViewSelectActionPerformed(java.awt.event.ActionEvent evt) {
        CoBDiagramViewSelectStateChanged(null);
    }

    /**
     * Where the label draws its centered icon; the whole label when it has no icon.
     */
    private java.awt.Rectangle imageBounds() {
        // A 600 by 400 label with a 500 by 300 icon gives the rectangle (50, 50, 500, 300). When
        // the size difference is odd, integer division drops the half pixel.
        javax.swing.Icon icon = jLBlockDiagramImage.getIcon();
        if (icon == null) {
            return new java.awt.Rectangle(jLBlockDiagramImage.getSize());
        }
        return new java.awt.Rectangle((jLBlockDiagramImage.getWidth() - icon.getIconWidth()) / 2,
                (jLBlockDiagramImage.getHeight() - icon.getIconHeight()) / 2, icon.getIconWidth(), icon.getIconHeight());
    }

    /**
     * Selects the feature under a click. The feature control resolves the click's image ratios to
     * a name, and names not listed in jCoBFeatures are ignored.
     */
    private void jLBlockDiagramImageMouseClicked(java.awt.event.MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();

        java.awt.Rectangle image = imageBounds();
        // The click position is taken as fractions of the centered image size, so the feature
        // lookup works in ratios rather than pixels. For example, (250, 100) on a 500x400 image
        // gives (0.5, 0.25).
        double xRatio = (double) (x - image.x) / image.width;
        // Clicks in the margin around the centered image give ratios below 0 or above 1, and these
        // are passed on unchanged. The division is in double, so a zero-size image gives an
        // infinite or NaN ratio rather than an exception.
        double yRatio = (double) (y - image.y) / image.height;

        // Without a feature control or device name, no lookup can be made, so the click is
        // ignored.
        if (featureControl == null || devName == null) {
            return;
        }

        // get the name of appropriate IFFeatureDef object
        String fName = featureControl.getFeatureControlIF(devName).getFeatureNameUsingRatios(xRatio, yRatio);
        
        if (fName == null
                || ((javax.swing.DefaultComboBoxModel) jCoBFeatures.getModel()).getIndexOf(fName) == -1) {
            return;
        }
        // NOTE: both combo boxes should list the same feature names.
        jCoBFeatures.setSelectedItem(fName);
        jCBFunctions.setSelectedItem(fName); 
        // jCBFunctionsActionPerformed calls CBFunctionsStateChanged only once init is complete.
        // The jCoBFeatures selection above fires that combo's own handler, which has no such gate.
        jCBFunctionsActionPerformed(null);
    }

    /**
     * Shows the panel for jCBFunctions' current item, marks the feature label as selected, then
     * calls updateView. In the block diagram view, that rebuild goes through makeDiagramView,
     * which puts jCoBFeatures' panel in the pane. The panel finally shown therefore follows
     * jCoBFeatures; the click handler sets both combos to the same name.
     */
    public void CBFunctionsStateChanged(java.awt.event.ItemEvent evt) {
        if (jCBFunctions.getSelectedItem() == null) {
            return;
        }
        String funcName = jCBFunctions.getSelectedItem().toString();
        FeaturePanel fPanel = featurePanelList.get(funcName);
        if (fPanel == null) {
            return;
        }
        fPanel.updateView(true);
        fPanel.validate();
        fPanel.repaint();

        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
        jLCommandList.setForeground(java.awt.Color.BLACK);
        jLFeatureList.setForeground(selectedColor);
                
        updateView();
        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();

        this.validate();
        this.repaint();
    }

    /**
     * Uses the same ratio mapping as the click handler. It sets a tooltip naming the feature under
     * the pointer, or clears it to an empty string when no listed feature is found.
     */
    private void jLBlockDiagramImageMouseMoved(java.awt.event.MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();

        java.awt.Rectangle image = imageBounds();
        double xRatio = (double) (x - image.x) / image.width;
        double yRatio = (double) (y - image.y) / image.height;

        if (featureControl == null || devName == null) {
            return;
        }

        // get the name of appropriate IFFeatureDef object
        String fName = featureControl.getFeatureControlIF(devName).getFeatureNameUsingRatios(xRatio, yRatio);

        if (fName == null
                || ((javax.swing.DefaultComboBoxModel) jCoBFeatures.getModel()).getIndexOf(fName) == -1) {
            jLBlockDiagramImage.setToolTipText("");
            return;
        }

        jLBlockDiagramImage.setToolTipText("Please click to configure the feature for " + fName + "\n");
        // Each match is also logged, so this runs on every mouse move over a feature.
        Util.dbgMsg("find " + fName + "\n");
    }

    /**
     * Refits the diagram to the image scroll pane. It acts only in the block diagram view and
     * needs a selected item in the view selector.
     */
    private void jSPBlockDiagramImageComponentResized(java.awt.event.ComponentEvent evt) {
        if (!jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Block_Diagram_View)) {
            return;
        }

        int x = jSPBlockDiagramImage.getSize().width;
        int y = jSPBlockDiagramImage.getSize().height;

        // The label is sized to 99% of the scroll pane plus one pixel; a 600 by 400 pane gives 595
        // by 397. The icon is then fitted inside that size.
        int img_width = (int) (x * 0.99) + 1;
        int img_height = (int) (y * 0.99) + 1;
        jLBlockDiagramImage.setSize(img_width, img_height);

        if (block_diagram_image != null) {
            int width = jLBlockDiagramImage.getWidth();
            int height = jLBlockDiagramImage.getHeight();
            int oriWidth = block_diagram_image.getWidth(null);
            int oriHeight = block_diagram_image.getHeight(null);

            double widthRatio = (double) width / oriWidth;
            double heightRatio = (double) height / oriHeight;

            // The aspect ratio is kept by using the smaller ratio. A 1000 by 500 image in a 595 by
            // 397 label gives ratios 0.595 and about 0.79, so the width stays 595 and the height
            // becomes 297.
            if (widthRatio > heightRatio) {
                //resize the width
                width = (int) (oriWidth * heightRatio);
            } else {
                height = (int) (oriHeight * widthRatio);
            }

            // getScaledInstance rejects a zero size, so both sizes are held at 1 or more when the
            // pane is collapsed or not yet laid out.
            width = width <= 0 ? 1 : width;
            height = height <= 0 ? 1 : height;

            jLBlockDiagramImage.setIcon(new javax.swing.ImageIcon(block_diagram_image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
            jLBlockDiagramImage.setHorizontalAlignment(SwingConstants.CENTER);
            jLBlockDiagramImage.setVerticalAlignment(SwingConstants.CENTER);
            jLBlockDiagramImage.paintImmediately(jLBlockDiagramImage.getBounds());
        }

    }

    /**
     * Command counterpart of CBFunctionsStateChanged: shows the panel for jCoBCommandList's item,
     * marks the command label as selected, and re-applies the view. It returns when there is no
     * selection or no matching panel, and it needs commandPanelList to be non-null.
     */
    private void CoBCommandListStateChanged(java.awt.event.ItemEvent evt) {
        if (jCoBCommandList.getSelectedItem() == null) {
            return;
        }
        String funcName = jCoBCommandList.getSelectedItem().toString();
        FeaturePanel fPanel = commandPanelList.get(funcName);
        if (fPanel == null) {
            return;
        }
        fPanel.updateView(true);
        fPanel.validate();
        fPanel.repaint();

        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));

        jLCommandList.setForeground(selectedColor);
        jLFeatureList.setForeground(java.awt.Color.BLACK);

        updateView();
        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();

        this.validate();
        this.repaint();
    }

    private void jCoBDiagramViewSelectItemStateChanged(java.awt.event.ItemEvent evt) {

    }
    /**
     * Exact texts that the help toggle compares against. runInitCommand and completeInitCommand
     * set one of them before calling the toggle, to force its direction.
     */
    static final String str_Help_ON = "Turn on Help";
    static final String str_Help_OFF = "Turn off Help";

    /**
     * Toggles by the button's current text. The "on" label attaches and shows the help pane with
     * its divider at 70% of the split, and the "off" label detaches it. Any other text leaves
     * everything as it is.
     */
    private void jBHelpSwitchActionPerformed(java.awt.event.ActionEvent evt) {
        if (jBHelpSwitch.getText().equals(str_Help_ON)) {
            jBHelpSwitch.setText(str_Help_OFF);
            jTextPHelpDisplay.setVisible(true);
            jSplitPHelp.setBottomComponent(jTextPHelpDisplay);
            jSplitPHelp.setDividerLocation(0.7);
        } else if (jBHelpSwitch.getText().equals(str_Help_OFF)) {
            jBHelpSwitch.setText(str_Help_ON);
            jTextPHelpDisplay.setVisible(false);
            jSplitPHelp.setBottomComponent(null);
        }
    }

    /**
     * Until completeInitCommand has run, choosing a function here does nothing.
     */
    private void jCBFunctionsActionPerformed(java.awt.event.ActionEvent evt) {
        // only go to DiagramView when Feature configuration is completed
        if (isInitCompleted) {
        CBFunctionsStateChanged(null);
        }
    }

    private void jCBFunctionsMouseReleased(java.awt.event.MouseEvent evt) {
    }

    private void jCBFunctionsItemStateChanged(java.awt.event.ItemEvent evt) {
    }
    /**
     * Popup shown by the select functions button; that button does nothing while this is null.
     */
    javax.swing.JPopupMenu functionPopupMenu = null;

    /**
     * Applies the same isInitCompleted gate to the command combo.
     */
    private void jCoBCommandListActionPerformed(java.awt.event.ActionEvent evt) {
        // only go to DiagramView when Feature configuration is completed
        if (isInitCompleted) {
        CoBCommandListStateChanged(null);
        }
    }

    private void jCoBCommandListMouseReleased(java.awt.event.MouseEvent evt) {
    }

    private void jCoBCommandListItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void jBSelectFunctionsActionPerformed(java.awt.event.ActionEvent evt) {
        if (functionPopupMenu != null) {
            // The popup is placed at (20, 40) in jPTitles' coordinates.
            functionPopupMenu.show(jPTitles, 20, 40);
        }

    }

    /**
     * Runs for every action on jCoBFeatures, including setSelectedItem from the click handler. It
     * shows that feature's panel without checking isInitCompleted.
     */
    private void jCoBFeaturesActionPerformed(java.awt.event.ActionEvent evt) {
        if (jCoBFeatures.getSelectedItem() == null) {
            return;
        }
        String funcName = jCoBFeatures.getSelectedItem().toString();

        FeaturePanel fPanel = featurePanelList.get(funcName);
        if (fPanel != null) {
            fPanel.updateView(true);
            fPanel.repaint();
            fPanel.validate();
            jSPFunctionConfiguration.setViewportView(fPanel);
            jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
            jLCommandList.setForeground(selectedColor);
            jLFeatureList.setForeground(java.awt.Color.BLACK);

            jSPFunctionConfiguration.setVisible(true);
            jSPFunctionConfiguration.validate();
            jSPFunctionConfiguration.repaint();
            this.repaint();
            this.validate();
        }
    }

    // Variables declaration
    private javax.swing.JButton jBHelpSwitch;
    private javax.swing.JButton jBSelectFunctions;
    private javax.swing.JComboBox<String> jCBFunctions;
    private javax.swing.JComboBox<String> jCoBCommandList;
    private javax.swing.JComboBox<String> jCoBDiagramViewSelect;
    private javax.swing.JComboBox<String> jCoBFeatures;
    /**
     * Holds the scaled diagram as its icon. The fitting code sets its size, and imageBounds and
     * processBlockDiagramImage read it.
     */
    private javax.swing.JLabel jLBlockDiagramImage;
    private javax.swing.JLabel jLCommandList;
    private javax.swing.JLabel jLFeatureList;
    private javax.swing.JPanel jPTitles;
    /**
     * Host for the current view; each make*View method rewrites its GroupLayout groups.
     */
    private javax.swing.JPanel jPView;
    private javax.swing.JScrollPane jSPBlockDiagramImage;
    private javax.swing.JSplitPane jSPDiagramView;
    /**
     * Its viewport holds whichever feature, command or init panel is currently being configured.
     */
    private javax.swing.JScrollPane jSPFunctionConfiguration;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPHelp;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTextField jTFSelectedFunction;
    private javax.swing.JTextPane jTextPHelpDisplay;
    // End of variables declaration
}
