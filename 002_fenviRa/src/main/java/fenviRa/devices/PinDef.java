/*
 * Holds one pin's definition and live state: owning pin device, name, display order, current and
 * default state, type, group, port and pin numbers, and the states it may take. The full
 * constructor starts the current state at the default; the no-argument constructor leaves the
 * field defaults, and the setters fill it in afterwards. The nested enums give the two-state and
 * tri-state pin values, each with a string array for display.
 */
package fenviRa.devices;

/**
 * Pin information
 *
 */
public class PinDef 
{
	public enum Pin_Type {Input,Output,Unknown};
	public enum Pin_Group {Public,Internal,Deubg,NA};
	/**
	 * toStringArray lists Low then High, in declaration order.
	 */
	public enum Pin_State{Low,High; public String[] toStringArray()
	{ return new String[]{Low.toString(),High.toString()}; }};

	//Tri-State pins
	public enum TriPin_State{Low,Float,High;  public String[] toStringArray()
	{ return new String[]{Low.toString(),Float.toString(),High.toString()}; }};

	//pin device
	public IFPinControl.IFDeviceDef getPinDevice()
	{
		return this.pinDevice;
	}
	IFPinControl.IFDeviceDef pinDevice = null;
	
	String name = null;
	String description = null;  //pin description
	int display_order =-1; //Display order
	/**
	 * Current state; it changes through setState, separately from default_value.
	 */
	Pin_State  value=Pin_State.Low;
	Pin_State  default_value =Pin_State.Low;
	String note = null;
	Pin_Type type = Pin_Type.Unknown;
	Pin_Group group = Pin_Group.NA;
	Pin_State[]     value_options=null;
	int portNumber=-1;//port number
	/**
	 * Defaults to 1, unlike portNumber, which defaults to -1.
	 */
	int pinNumber=1;//pin number
	
	
	public PinDef()
	{
		//dummy def
		
	}
	public PinDef(IFPinControl.IFDeviceDef pinDev, int displayOrder,String rName,Pin_State rDefault, Pin_Type rType,Pin_Group rGroup,int portNum,int pinNum,String rDescription,String rNote,Pin_State[] valueOptions)
	{
		pinDevice = pinDev;
		display_order = displayOrder;
		name = rName;
		default_value = rDefault;
		// A new pin starts at its default state.
		value = default_value;
		type = rType;
		group = rGroup;
		description =rDescription;
		note = rNote;
		portNumber = portNum;
		pinNumber = pinNum;

		// Stored by reference; the caller's array is not copied.
		value_options = valueOptions;
	}

	public int getDisplayOrder()
	{
		return this.display_order;
	}
	
	public int getPinNumber()
	{
		return pinNumber;
	}
	public void setPinNumber(int pinNum)
	{
		pinNumber = pinNum;
	}
	
	public int getPortNumber()
	{
		return portNumber;
	}
	public void setPortNumber(int portNum)
	{
		portNumber = portNum;
	}

	public void setType(Pin_Type t)
	{
		type = t;
	}
	
	public Pin_Type getType()
	{
		return type;
	}
	public void setGroup(Pin_Group g)
	{
		group = g;
	}
	public Pin_Group getGroup()
	{
		return group;
	}
	public void setState(Pin_State v)
	{
		value = v;
	}
	
	public Pin_State getState()
	{
		return value;
	}
	
	public void setDefaultState(Pin_State v)
	{
		default_value = v;
	}
	
	public Pin_State getDefaultValue()
	{
		return default_value ;
	}
	public void setName(String n)
	{
		name = n;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setDescription(String s)
	{
		description =s;
	}
	
	public String getDescription()
	{
		return description;
	}
	public void setNote(String s)
	{
		note = s;
	}
	
	public String getNote()
	{
		return note;
	}
	
	public Pin_State[] getValueOptions()
	{
		return value_options;
	}
	
	/**
	 * Maps each allowed state to its name, in array order.
	 */
	public String[] getValueOptionsInString()
	{
		if(value_options!= null)
		{
			String[] options = new String[value_options.length];
			for(int ii=0;ii<options.length;ii++)
			{
				options[ii] = value_options[ii].toString();
			}
			return options;
		}
		else
			return new String[]{""};//empty
	}
	
}
