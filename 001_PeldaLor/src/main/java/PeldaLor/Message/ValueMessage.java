package PeldaLor.Message;

/**
 * ValueMessage holds a value and the options it may take
 */
public class ValueMessage implements Cloneable
{
    /** Current value */
    public Object Value;

    /** Values it may take; null when any */
    private Object[] vValueOptions;

    public ValueMessage()
    {
        this(null, null);
    }

    /**
     * Constructor of ValueMessage class
     * @param value Current value
     * @param value_options Values it may take, or null
     */
    public ValueMessage(Object value, Object[] value_options)
    {
        this.Value = value;
        this.vValueOptions = value_options;
    }

    /**
     * Get the value as the type the caller assigns it to
     * @return Current value
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue()
    {
        return (T)this.Value;
    }

    public void setValue(Object value)
    {
        this.Value = value;
    }

    public Object[] getValueOptions()
    {
        return this.vValueOptions;
    }

    public void setValueOptions(Object[] value_options)
    {
        this.vValueOptions = value_options;
    }

    /**
     * Copy holding its own options array, so changing one never changes the other
     * @return Copy of this message
     */
    @Override
    public ValueMessage clone()
    {
        try
        {
            ValueMessage copy = (ValueMessage)super.clone();
            if(this.vValueOptions != null)
                copy.vValueOptions = this.vValueOptions.clone();
            return copy;
        }
        catch(CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }
}
