package fenviRa.GUI.Plot;

import fenviRa.GUI.GUIParameters;
import fenviRa.devices.IFFeatureControl;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Samples of one monitored parameter over time, kept for its plot. At most the plot window size
 * (monitor setting "PlotWindowSize") of the latest samples are kept.
 */
public class ChannelData {

    PlotSettings plotSettings = null;
    GUIParameters guiParameters = null;
    String name = null;
    IFFeatureControl.IFParameterDef parameter = null;

    /** Each sample is {time in seconds since the reset, value}. */
    ArrayDeque<double[]> samples = new ArrayDeque<>();
    long sampleCount = 0;
    long startTime = System.currentTimeMillis();
    double lastTime = 0;

    public ChannelData(PlotSettings ps, GUIParameters gui, String chName, IFFeatureControl.IFParameterDef param) {
        plotSettings = ps;
        guiParameters = gui;
        name = chName;
        parameter = param;
    }

    public String getName() {
        return name;
    }

    public IFFeatureControl.IFParameterDef getIFParameterDef() {
        return parameter;
    }

    int getWinSize() {
        Integer ws = guiParameters.getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize").Data.getValue();
        return ws;
    }

    public synchronized void resetDataBuffer() {
        samples.clear();
        sampleCount = 0;
        startTime = System.currentTimeMillis();
        lastTime = 0;
    }

    /**
     * Reads the parameter once. A read that returns an array (a block of captured samples) adds
     * all of them, spread evenly since the previous read; any other read adds the parameter value.
     */
    public synchronized void updateSamples() {
        Object rv = parameter.read_parameter(parameter.getUnit());
        if (rv == null) {
            return;
        }
        double now = (System.currentTimeMillis() - startTime) / 1000.0;
        if (rv.getClass().isArray()) {
            int len = Array.getLength(rv);
            for (int ii = 0; ii < len; ii++) {
                addSample(lastTime + (now - lastTime) * (ii + 1) / len, Array.get(rv, ii));
            }
        } else {
            addSample(now, parameter.getValue());
        }
        lastTime = now;
    }

    void addSample(double time, Object value) {
        double dv;
        if (value instanceof Number) {
            dv = ((Number) value).doubleValue();
        } else if (value instanceof Boolean) {
            dv = ((Boolean) value) ? 1 : 0;
        } else {
            return;
        }
        samples.addLast(new double[]{time, dv});
        sampleCount++;
        int winSize = getWinSize();
        while (samples.size() > winSize) {
            samples.removeFirst();
        }
    }

    /**
     * A copy of the kept samples, oldest first.
     */
    public synchronized ArrayList<double[]> getSamples() {
        return new ArrayList<>(samples);
    }

    /**
     * True once a full plot window has been captured since the last reset.
     */
    public synchronized boolean getIsCaptureCompleted() {
        return sampleCount >= getWinSize();
    }
}
