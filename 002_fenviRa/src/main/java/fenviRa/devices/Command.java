package fenviRa.devices;

import fenviRa.CommonDefs;

import java.awt.Color;

/**
 * A command of a feature, shown as a button by FeaturePanel. Subclasses set command_name and
 * command_callback; the button runs the callback with the feature's parameter messages.
 */
public abstract class Command
{
	/**
	 * Called when the command button is pressed. The argument is the feature's
	 * ParameterMessage[] or null.
	 */
	public interface CommandCallback
	{
		public Object runCallback(Object obj);
	}

	protected String command_name = null;
	protected CommandCallback command_callback = null;
	/**
	 * Button text; null shows the command name. Read by polling threads, hence volatile.
	 */
	protected volatile String widget_text = null;
	protected boolean isEnable = true;
	protected Color front_color = Color.BLACK;
	protected Color back_color = CommonDefs.unclickedButtonColor;

	public CommandCallback getCommandCallback()
	{
		return command_callback;
	}

	public String getWidgetText()
	{
		return widget_text;
	}

	public void setWidgetText(String s)
	{
		widget_text = s;
	}

	public boolean getIsEnable()
	{
		return isEnable;
	}

	public void setIsEnable(boolean b)
	{
		isEnable = b;
	}

	public Color getFrontColor()
	{
		return front_color;
	}

	public Color getBackColor()
	{
		return back_color;
	}
}
