package fenviRa.devices;

/**
 * Recording buffer of one parameter: a fixed-capacity ring of samples (Integer, Long, Double or
 * String), each with an optional time stamp. When full, a new sample replaces the oldest.
 */
public class ParamDataBuffer {
    Object[] samples = null;
    Long[] timeStamps = null;
    /**
     * Valid samples run from startIdx for count entries, wrapping at the capacity.
     */
    int startIdx = 0;
    int count = 0;
    boolean isTimeStampEnable = false;

    /**
     * Empties the buffer and sets its capacity. The time-stamp setting is kept.
     */
    public void reset(int length)
    {
        int len = length > 0 ? length : 0;
        samples = new Object[len];
        timeStamps = new Long[len];
        reset();
    }

    /**
     * Empties the buffer, keeping its capacity and time-stamp setting.
     */
    public void reset()
    {
        startIdx = 0;
        count = 0;
    }

    public int getLength()
    {
        return count;
    }

    public boolean getIsTimeStampEnable()
    {
        return isTimeStampEnable;
    }

    public void setIsTimeStampEnable(boolean b)
    {
        isTimeStampEnable = b;
    }

    /**
     * Adds one sample and its time stamp (null when time stamps are off). A null sample or a
     * buffer of no capacity adds nothing.
     */
    public void addSamples(Object sample, Long timeStamp)
    {
        if(sample == null || samples.length == 0)
            return;
        int idx = (startIdx + count) % samples.length;
        samples[idx] = sample;
        timeStamps[idx] = timeStamp;
        if(count < samples.length)
            count++;
        else
            startIdx = (startIdx + 1) % samples.length;
    }

    /**
     * Returns Object[]{Object[] samples, Long[] timeStamps}, oldest first; the time stamps are null
     * when time stamps are off. Returns null when the buffer is empty.
     */
    public Object getOrderedSamples()
    {
        if(count == 0)
            return null;
        Object[] outSamples = new Object[count];
        Long[] outStamps = isTimeStampEnable ? new Long[count] : null;
        for(int ii = 0; ii < count; ii++)
        {
            int idx = (startIdx + ii) % samples.length;
            outSamples[ii] = samples[idx];
            if(outStamps != null)
                outStamps[ii] = timeStamps[idx];
        }
        return new Object[]{outSamples, outStamps};
    }

    /**
     * The parameter's value options, unit and unit options are passed along but not kept; the
     * samples are stored as given.
     */
    public ParamDataBuffer(int length, Object[] valueOpts, String unitStr, String[] unitOpts)
    {
        reset(length);
    }
}
