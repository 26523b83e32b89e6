package fenviRa.GUI.GraphicObjects;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Filled round icon of one colour, e.g. the on/off marks of the monitor, plot and record buttons.
 * Icons are compared by identity, so the shared on and off instances tell the state.
 */
public class RoundIcon implements Icon
{
	static final int ICON_SIZE = 12;

	Color color = null;

	public RoundIcon(Color c)
	{
		color = c;
	}

	public Color getColor()
	{
		return color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.fillOval(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
		g2.dispose();
	}

	@Override
	public int getIconWidth()
	{
		return ICON_SIZE;
	}

	@Override
	public int getIconHeight()
	{
		return ICON_SIZE;
	}
}
