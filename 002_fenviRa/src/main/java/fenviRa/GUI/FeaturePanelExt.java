/*
 * Extends FeaturePanel to lay out one feature's parameters as grid-bag sub-panels and to switch
 * recording on or off for its parameters. makeFeatureView creates numbered sub-panels as needed
 * and places each parameter's GUIAtom widgets at the parameter's grid position plus the atom's
 * offset. It then stacks the sub-panels one per row, or arranges them through a nested location
 * list walked by makeSubViews and makeNodeView. The recording methods walk the feature's ordered
 * parameter list, change the on-record flag and data buffer of checked, record-enabled parameters,
 * and revalidate the monitor panel. currFeature, iRadFrame, jPFeature and isRegisteredToMonitor
 * are inherited from FeaturePanel and shared by all methods here.
 */
package fenviRa.GUI;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FeaturePanelExt extends FeaturePanel {

    /**
     * The navigator frame and feature definition go to FeaturePanel; every method below reads them
     * through the inherited fields.
     */
    public FeaturePanelExt(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef featureIF) {
        super(iRad, featureIF);
    }
    
    /**
     *
     * @param evt
     * @param recordSize
     */
    @Override
    public void addToRecordActionPerformed(java.awt.event.ActionEvent evt, int recordSize) {
        // Parameters are put on record only while the monitor tab is current; from any other tab
        // the loop changes nothing, but the panel is still repainted and revalidated.
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = currFeature.getParameterMap();
        for (String paraName : currFeature.getOrderedParaList()) {
            if (isOnMonitorPanel) {
                IFFeatureControl.IFParameterDef para = parameterList.get(paraName);
                // A parameter needs both its checked flag and its record-enabled flag; it is
                // marked on record and given a buffer sized by recordSize.
                if (para.getIsChecked() && para.getIsRecordEnabled()) {
                    para.setIsOnRecord(true);
                    para.setParamDataBuffer(recordSize);
                    // Time stamps are enabled when the text of the Rec_Time_Stamp setting contains
                    // the name of eEnable.Enabled; the null check skips this when no buffer was
                    // created.
                    if (para.getParamDataBuffer() != null)
                        para.getParamDataBuffer().setIsTimeStampEnable(iRadFrame.getGUIParameters().getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
                }
            }
        }

        repaint();
        validate();
        if (isOnMonitorPanel)
            iRadFrame.getMonitorPanel().validate();
        // When this panel is not registered with the monitor panel, the whole frame view is
        // refreshed instead.
        if (!isRegisteredToMonitor)
            iRadFrame.updateView();

    }

    @Override
    public void removeFromRecordActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = currFeature.getParameterMap();
        for (String paraName : currFeature.getOrderedParaList()) {
            IFFeatureControl.IFParameterDef para = parameterList.get(paraName);
            // Unlike adding, removal does not depend on the current tab: every checked,
            // record-enabled parameter is taken off record and loses its buffer.
            if (para.getIsChecked() && para.getIsRecordEnabled()) {
                para.setIsOnRecord(false);
                para.setParamDataBuffer(null);

            }
        }

        repaint();
        validate();

        if (isOnMonitorPanel)
            iRadFrame.getMonitorPanel().validate();
    }

    /**
     *
     * @param evt
     */
    @Override
    public void FeatureAddToMonitorActionPerformed(java.awt.event.ActionEvent evt) {
        Map<String, IFFeatureControl.IFParameterDef> parameterList = currFeature.getParameterMap();
        boolean isChanged = false;
        for (String paraName : currFeature.getOrderedParaList()) {
        }

        // isRegisteredToMonitor makes registration happen at most once, so the monitor panel never
        // holds this panel twice.
        if (isChanged && !isRegisteredToMonitor) {
            iRadFrame.getMonitorPanel().registerFeature(this);
            isRegisteredToMonitor = true;
        }

        repaint();
        validate();
        if (iRadFrame.getMonitorPanel() != null)
            iRadFrame.getMonitorPanel().validate();

    }

    @Override
    protected void makeFeatureView() {

        // With no feature, or no parameters, the method returns before jPFeature is cleared, so
        // the previous view stays on screen.
        if ((currFeature == null) || (currFeature.getParameterMap() == null) || (currFeature.getParameterMap().isEmpty())) {
            return;
        }

        // New sub-panels are appended to the list the feature returns, and parameters pick their
        // sub-panel from it by pane ID.
        ArrayList<JPanel> feature_subPane_list = currFeature.getSubPaneList();

        Map<String, IFFeatureControl.IFParameterDef> para_map = currFeature.getParameterMap();

        jPFeature.removeAll();
        jPFeature.setLayout(new GridBagLayout());

        GridBagConstraints mainGbc = new GridBagConstraints();
        // REMAINDER ends the row, so each component added to jPFeature with mainGbc sits on its
        // own row.
        mainGbc.gridwidth = GridBagConstraints.REMAINDER; //end row
        mainGbc.anchor = GridBagConstraints.CENTER;

        Insets insets = new Insets(3, 3, 3, 3);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = insets; //padding on all sides
        // The same constraints object is reused for every atom, so each field used for placement
        // is reset per atom below.
        c.ipadx = 40;       //make this component wider

        for (String para_name : currFeature.getOrderedParaList()) {
            IFFeatureControl.IFParameterDef para = para_map.get(para_name);
            int paneID = para.getPaneID();
            // The list grows until index paneID exists: with one sub-panel and paneID 2, panels
            // are added at indexes 1 and 2, each with its own GridBagLayout and a gray line
            // border.
            if (feature_subPane_list.size() <= paneID) {
                for (int j = 0; j <= paneID; j++) {

                    if (feature_subPane_list.size() <= j) {
                        JPanel jp = new JPanel();
                        jp.removeAll();
                        jp.setLayout(new GridBagLayout());
                        jp.setBorder(BorderFactory.createLineBorder(Color.gray));
                        feature_subPane_list.add(jp);
                    }
                }
            }

            JPanel currPane = feature_subPane_list.get(paneID);
            // decide grids and grid positions
            Point posi = para.getGridPosition();
            Dimension dimen = para.calcGridDimension();

            // A parameter whose computed grid size has zero or negative width or height gets no
            // widgets.
            if ((dimen.width <= 0) || (dimen.height <= 0)) {
                continue;
            }

            ArrayList<GUIAtom> atomList = para.getAtomList();

            for (int i = 0; i < atomList.size(); i++) {
                GUIAtom ga = atomList.get(i);
                if ((ga.width_in_grids <= 0) || (ga.height_in_grids <= 0)) {
                    continue;
                }
                int offset_x = ga.offsetX_in_grids;
                int offset_y = ga.offsetY_in_grids;
                // Example: a parameter at grid position (2, 1) with an atom offset of (1, 0) puts
                // the atom at column 3, row 1, spanning width_in_grids columns and height_in_grids
                // rows.
                c.gridx = posi.x + ga.offsetX_in_grids;
                c.gridy = posi.y + ga.offsetY_in_grids;
                c.gridwidth = ga.width_in_grids;
                c.gridheight = ga.height_in_grids;

                // An atom without its own margin gets the shared 3-pixel insets; an atom without
                // an anchor gets LINE_START, so the NORTHWEST set earlier is always overwritten.
                if (ga.widgetMargin != null) {
                    c.insets = new Insets(ga.widgetMargin.top, ga.widgetMargin.left, ga.widgetMargin.bottom, ga.widgetMargin.right);
                } else {
                    c.insets = insets;
                }
                if (ga.anchor != null) {
                    c.anchor = ga.anchor;
                } else {
                    c.anchor = GridBagConstraints.LINE_START;
                }
                Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);
            }

        }

        //main grid bag control      
        mainGbc.insets = new Insets(10, 0, 10, 0);   //top and bottom padding
        ArrayList<Object> paneLoc = currFeature.getSubPaneLocList();

        JPanel jp;
        // With no location list, each sub-panel gets its own left-aligned row in index order.
        if ((paneLoc == null) || (paneLoc.isEmpty())) {
            for (int i = 0; i < feature_subPane_list.size(); i++) {
                JPanel tjp = new JPanel();
                tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                tjp.add(feature_subPane_list.get(i));
                jPFeature.add(tjp, mainGbc);
            }
        } else {

            // makeSubViews returns null when any entry of the tree is not an ArrayList; then no
            // sub-panel is added and the feature area stays empty.
            jp = makeSubViews(paneLoc, feature_subPane_list, mainGbc);
            if (jp != null)
                jPFeature.add(jp);
        }

    }

    /**
     *
     * @param paneLoc
     * @param feature_subPane_list
     * @param mainGbc
     * @return
     */
    protected JPanel makeNodeView(ArrayList<Integer[]> paneLoc, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) {
        // Each entry of paneLoc is one row of sub-panel indexes. For example, rows {0} and {1, 2}
        // give panel 0 alone on the first row and panels 1 and 2 side by side, 30 pixels apart, on
        // the second. Null or empty rows are skipped.
        if ((paneLoc == null) || (paneLoc.isEmpty())) {
            return null;
        }

        JPanel jp = new JPanel();
        jp.setLayout(new GridBagLayout());
        for (int i = 0; i < paneLoc.size(); i++) {
            JPanel tjp = new JPanel();
            tjp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            Integer[] parallelPanes = paneLoc.get(i);
            if ((parallelPanes == null) || (parallelPanes.length <= 0)) {
                continue;
            }

            if (parallelPanes.length > 1) {
                JPanel pjp = new JPanel(new FlowLayout());
                ((FlowLayout) pjp.getLayout()).setHgap(30);
                for (int j = 0; j < parallelPanes.length; j++) {
                    // A Swing component has only one parent, so an index listed twice ends up only
                    // in the container that added it last.
                    pjp.add(feature_subPane_list.get(parallelPanes[j]));
                }
                jp.add(pjp, mainGbc);

            } else {
                tjp.add(feature_subPane_list.get(parallelPanes[0]));
                jp.add(tjp, mainGbc);
            }
        }
        return jp;

    }

    /**
     *
     * @param paneLocList
     * @param feature_subPane_list
     * @param mainGbc
     * @return
     */
    protected JPanel makeSubViews(ArrayList<Object> paneLocList, ArrayList<JPanel> feature_subPane_list, GridBagConstraints mainGbc) {

        // paneLocList is a tree of ArrayLists: a non-empty list whose first element is an
        // Integer[] is a leaf drawn by makeNodeView, and any other list is walked recursively. An
        // element that is not an ArrayList, at any depth, makes this call return null and drops
        // the panels built so far.
        if ((paneLocList == null) || (paneLocList.isEmpty())) {
            return null;
        }
        JPanel jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        for (int i = 0; i < paneLocList.size(); i++) {
            Object obj = paneLocList.get(i);
            if (!(obj instanceof ArrayList<?>)) {
                return null;
            }

            ArrayList list = (ArrayList) obj;
            // A leaf is never empty, so makeNodeView does not return null here and no null check
            // is needed.
            if ((!list.isEmpty()) && (list.get(0) instanceof Integer[]))  //leaf
            {
                JPanel jp = makeNodeView((ArrayList) obj, feature_subPane_list, mainGbc);
                jpanel.add(jp, mainGbc);
            } else  //non-leaf
            {
                JPanel jp = makeSubViews((ArrayList) obj, feature_subPane_list, mainGbc);
                if (jp != null)
                    jpanel.add(jp, mainGbc);
            }
        }
        return jpanel;

    }

    /**
     *
     * @param rSize
     */
    @Override
    public void setRecordSize(int rSize) {
        boolean isOnMonitorPanel = iRadFrame.getCurrentTabPanel() instanceof MonitorPanel;
        Map<String, IFFeatureControl.IFParameterDef> parameterList = currFeature.getParameterMap();

        for (String paraName : currFeature.getOrderedParaList()) {
            IFFeatureControl.IFParameterDef para = currFeature.getParameterMap().get(paraName);

            // Buffers are resized only for parameters already on record, and only while the
            // monitor tab is current.
            if (isOnMonitorPanel && para.getIsRecordEnabled() && para.getIsChecked() && para.getIsOnRecord()) {
                para.setParamDataBuffer(rSize);
                if (para.getParamDataBuffer() != null)
                    para.getParamDataBuffer().setIsTimeStampEnable(iRadFrame.getGUIParameters().getRecordingGUIParameters().Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
            }
        }
    }
    
    @Override
    public void setBlockInMonitoring(boolean isBlocked) {
    }
}
