package fenviRa.GUI.Plot;

import java.awt.Color;

/**
 * Look of the monitor plots shared by all channels of a monitor panel.
 */
public class PlotSettings {

    /** Line colour by plot position; it repeats past the end. */
    Color[] lineColors = {Color.BLUE, Color.RED, new Color(0, 128, 0), Color.MAGENTA,
        Color.ORANGE, new Color(0, 128, 128), Color.DARK_GRAY, new Color(128, 0, 128)};

    public Color getLineColor(int idx) {
        return lineColors[idx % lineColors.length];
    }
}
