package fenviRa.devices;

/**
 * Register information and the last value read from or written to it
 *
 */
public class Register 
{
	public enum Register_Type {RO,WO,RW};
	public enum Register_Group {Public,Internal,WithFuse};

	String name = null;
	String display_name = null;
	String description = null;  //register description
	String note = null;
	int display_order = -1; //Display order
	int value_width_in_bytes = 1; //register width in bytes
	int address = 0;
	int bit_len = 0; //width of the field in bits
	int bit_loc = 0; //first bit of the field
	long value = 0;
	long default_value = 0;
	long fuse_value = 0;
	Register_Type type = Register_Type.RW;
	Register_Group group = Register_Group.Public;

	/**
	 * rOption is passed as false by every definition and is not read.
	 * A new register holds its default value, and its display name is its name.
	 */
	public Register(String rName, int displayOrder, int valueWidthInBytes, boolean rOption, int rAddress, int bitLen, int bitLoc, long rDefault, Register_Type rType, Register_Group rGroup, String rDescription, String rNote)
	{
		name = rName;
		display_name = rName;
		display_order = displayOrder;
		value_width_in_bytes = valueWidthInBytes;
		address = rAddress;
		bit_len = bitLen;
		bit_loc = bitLoc;
		default_value = rDefault;
		value = default_value;
		type = rType;
		group = rGroup;
		description = rDescription;
		note = rNote;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return display_name;
	}

	public void setDisplayName(String dn)
	{
		display_name = dn;
	}

	public int getDisplayOrder()
	{
		return display_order;
	}

	public int getValueWidthInBytes()
	{
		return value_width_in_bytes;
	}

	public int getAddress()
	{
		return address;
	}

	public int getBitLen()
	{
		return bit_len;
	}

	public int getBitLoc()
	{
		return bit_loc;
	}

	public Register_Type getType()
	{
		return type;
	}

	public Register_Group getGroup()
	{
		return group;
	}

	public String getDescription()
	{
		return description;
	}

	public long getValue()
	{
		return value;
	}

	public void setValue(long v)
	{
		value = v;
	}

	public long getFuseValue()
	{
		return fuse_value;
	}
}
