package fenviRa.GUI.Plot;

import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Plots the monitored channels over a shared domain (time), one stacked plot per channel. The
 * channels come from the monitor panel, or from a single plot manager when one is set; the
 * select panel on the left shows or hides each channel's plot.
 */
public class DomainPanel extends JPanel {

    JFrame parentFrame = null;
    int maxPlots = 0;
    String domainType = null;
    String deviceName = null;
    MonitorPanel monitorPanel = null;
    MonitorPanel.SinglePlotManager singlePlotManager = null;

    /** Select boxes by channel name, in channel order. */
    Map<String, JCheckBox> selectChanMap = new LinkedHashMap<>();
    JPanel jPSelect = new JPanel();

    CombinedDomainXYPlot combinedPlot = null;
    ChartPanel chartPanel = null;
    /** Channels on the plot and their series, by position. */
    ArrayList<ChannelData> plotChanList = new ArrayList<>();
    ArrayList<XYSeries> plotSeriesList = new ArrayList<>();

    public DomainPanel(JFrame parent, int maxPlotCnt, String dType, String dev, MonitorPanel mp) {
        parentFrame = parent;
        maxPlots = maxPlotCnt;
        domainType = dType;
        deviceName = dev;
        monitorPanel = mp;

        combinedPlot = new CombinedDomainXYPlot(new NumberAxis(domainType + " (s)"));
        combinedPlot.setGap(8.0);
        chartPanel = new ChartPanel(new JFreeChart(deviceName, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, false));

        jPSelect.setLayout(new BoxLayout(jPSelect, BoxLayout.Y_AXIS));
        JScrollPane jSPSelect = new JScrollPane(jPSelect);
        jSPSelect.setBorder(BorderFactory.createTitledBorder("Channels"));
        jSPSelect.setPreferredSize(new Dimension(GUICommonStrings.SelectPanelWidth / 2, GUICommonStrings.SelectPanelHeight));

        setLayout(new BorderLayout());
        add(jSPSelect, BorderLayout.WEST);
        add(chartPanel, BorderLayout.CENTER);
    }

    /**
     * A new manager's channels replace the select boxes of the one before (a plot group page is
     * built again on each Plot Settings OK).
     */
    public void setSinglePlotManager(MonitorPanel.SinglePlotManager spm) {
        if (spm != singlePlotManager) {
            singlePlotManager = spm;
            setSelectWin(spm.chanNameList.size());
        }
    }

    boolean[] getChanEnable() {
        return (singlePlotManager != null) ? singlePlotManager.getChanEnable() : monitorPanel.getChanEnable();
    }

    ChannelData getChannelData(int id) {
        return (singlePlotManager != null) ? singlePlotManager.getChannelData(id) : monitorPanel.getChannelData(id);
    }

    /**
     * Adds the channel's select box at position idx, shown.
     */
    public void setSelectPanelChan(String chName, int idx) {
        JCheckBox jChB = new JCheckBox(chName, true);
        jChB.addActionListener(evt -> restartPlots());
        selectChanMap.put(chName, jChB);
        jPSelect.add(jChB, Math.min(Math.max(idx, 0), jPSelect.getComponentCount()));
        jPSelect.revalidate();
    }

    public void removeSelectPanelChan(String chName) {
        JCheckBox jChB = selectChanMap.remove(chName);
        if (jChB != null) {
            jPSelect.remove(jChB);
            jPSelect.revalidate();
            jPSelect.repaint();
        }
    }

    /**
     * Rebuilds the select panel for the first chanCnt channels, keeping the choices already made.
     */
    public void setSelectWin(int chanCnt) {
        Map<String, JCheckBox> oldMap = new LinkedHashMap<>(selectChanMap);
        selectChanMap.clear();
        jPSelect.removeAll();
        for (int ii = 0; ii < chanCnt; ii++) {
            ChannelData cd = getChannelData(ii);
            if (cd != null) {
                setSelectPanelChan(cd.getName(), ii);
                if (oldMap.containsKey(cd.getName())) {
                    selectChanMap.get(cd.getName()).setSelected(oldMap.get(cd.getName()).isSelected());
                }
            }
        }
        jPSelect.repaint();
    }

    /**
     * Rebuilds the plots, empty, for every enabled and selected channel, up to maxPlots.
     */
    public void restartPlots() {
        for (Object plot : new ArrayList<>(combinedPlot.getSubplots())) {
            combinedPlot.remove((XYPlot) plot);
        }
        plotChanList.clear();
        plotSeriesList.clear();
        boolean[] chanEnable = getChanEnable();
        if (chanEnable == null) {
            return;
        }
        for (int ii = 0; ii < chanEnable.length && plotChanList.size() < maxPlots; ii++) {
            ChannelData cd = getChannelData(ii);
            JCheckBox jChB = (cd == null) ? null : selectChanMap.get(cd.getName());
            if (cd == null || !chanEnable[ii] || (jChB != null && !jChB.isSelected())) {
                continue;
            }
            XYSeries series = new XYSeries(cd.getName(), false, true);
            NumberAxis rangeAxis = new NumberAxis(cd.getName());
            rangeAxis.setLabelFont(rangeAxis.getTickLabelFont());
            rangeAxis.setAutoRangeIncludesZero(false);
            XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
            renderer.setSeriesPaint(0, monitorPanel.getPlotSettings().getLineColor(plotChanList.size()));
            combinedPlot.add(new XYPlot(new XYSeriesCollection(series), null, rangeAxis, renderer));
            plotChanList.add(cd);
            plotSeriesList.add(series);
        }
        fitRanges();
    }

    /**
     * With auto data fitting on, each range follows its data with the parameter's margins;
     * otherwise it spans the parameter's minimum to maximum, when both are numbers.
     */
    void fitRanges() {
        Boolean autoFit = monitorPanel.getGUIParameters().getMonitorGUIParameters().getCommonParameters().get("AutoDataFitting").Data.getValue();
        for (int ii = 0; ii < plotChanList.size(); ii++) {
            IFFeatureControl.IFParameterDef para = plotChanList.get(ii).getIFParameterDef();
            NumberAxis rangeAxis = (NumberAxis) ((XYPlot) combinedPlot.getSubplots().get(ii)).getRangeAxis();
            if (autoFit || !(para.getValueMin() instanceof Number && para.getValueMax() instanceof Number)) {
                rangeAxis.setUpperMargin(para.getTopMarginPercent());
                rangeAxis.setLowerMargin(para.getBottomMarginPercent());
                rangeAxis.setAutoRange(true);
            } else {
                rangeAxis.setRange(((Number) para.getValueMin()).doubleValue(), ((Number) para.getValueMax()).doubleValue());
            }
        }
    }

    /**
     * Copies every plotted channel's samples to its plot. Runs on the event thread, since it is
     * called from the monitoring worker.
     */
    public void updateAll() {
        SwingUtilities.invokeLater(() -> {
            for (int ii = 0; ii < plotChanList.size(); ii++) {
                XYSeries series = plotSeriesList.get(ii);
                series.setNotify(false);
                series.clear();
                for (double[] sample : plotChanList.get(ii).getSamples()) {
                    series.add(sample[0], sample[1], false);
                }
                series.setNotify(true);
            }
        });
    }

    public void resetZoom(boolean isDomain, boolean isRange) {
        if (isDomain) {
            chartPanel.restoreAutoDomainBounds();
        }
        if (isRange) {
            chartPanel.restoreAutoRangeBounds();
        }
    }
}
