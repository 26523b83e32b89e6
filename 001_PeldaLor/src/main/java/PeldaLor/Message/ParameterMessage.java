package PeldaLor.Message;

/**
 * ParameterMessage carries a named parameter: its value and options (Data) and its unit and
 * options (Unit)
 */
public class ParameterMessage implements Cloneable
{
    /** Parameter name */
    public String Name;
    /** Value and value options */
    public ValueMessage Data;
    /** Unit and unit options */
    public ValueMessage Unit;

    public ParameterMessage()
    {
        this(null, null, null);
    }

    /**
     * Constructor of ParameterMessage class
     * @param name Parameter name
     * @param data Value and value options, or null
     * @param unit Unit and unit options, or null
     */
    public ParameterMessage(String name, ValueMessage data, ValueMessage unit)
    {
        this.Name = name;
        this.Data = data;
        this.Unit = unit;
    }

    /**
     * Copy with its own Data and Unit, so changing one never changes the other
     * @return Copy of this message
     */
    @Override
    public ParameterMessage clone()
    {
        try
        {
            ParameterMessage copy = (ParameterMessage)super.clone();
            copy.Data = (this.Data == null) ? null : this.Data.clone();
            copy.Unit = (this.Unit == null) ? null : this.Unit.clone();
            return copy;
        }
        catch(CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }

    /**
     * Get a detail of the named parameter in a list
     * @param param_msgs List of parameters
     * @param name Name of the parameter
     * @param msg_idx 0: Data, 1: Unit
     * @param detail_idx 0: value, 1: value options
     * @return The detail, or null when the name, the part or the index is not there
     */
    public static Object GetParamDetail(ParameterMessage[] param_msgs, String name, int msg_idx, int detail_idx)
    {
        if((param_msgs == null) || (name == null))
            return null;

        for(ParameterMessage pm : param_msgs)
        {
            if((pm == null) || !name.equals(pm.Name))
                continue;

            ValueMessage vm = (msg_idx == 0) ? pm.Data : (msg_idx == 1) ? pm.Unit : null;
            if(vm == null)
                return null;
            return (detail_idx == 0) ? vm.Value : (detail_idx == 1) ? vm.getValueOptions() : null;
        }
        return null;
    }
}
