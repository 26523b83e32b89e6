/*
 * Keeps a fixed-capacity ring of the most recent int or double samples, optionally smoothing each
 * incoming sample with a running mean before it is stored. addSamples turns boxed, primitive or
 * Object[] input into one primitive array, runs doAverage over it in place, copies it in at endIdx
 * and advances startIdx and endIdx. getOrderedSamples and getLength read those same two indices
 * back. The first accepted input fixes the element type for the life of the object, because reset
 * clears the indices and the averaging window but not dataType.
 */
package fenviRa.devices;

import fenviRa.CommonDefs;

public class AveDataBuffer {
    int[] intData = null;
    double[] doubleData = null;
    /**
     * Averaging window of past raw samples, where null means no smoothing; averageBufIdx is its
     * next write slot and averageBufLen is how many slots hold data, capped at its length.
     */
    double[] rawForAverage = null;
    int averageBufIdx = 0;
    int averageBufLen = 0;
    int maxLen = 0;

    /**
     * Ring indices: startIdx is the oldest stored sample and endIdx is one past the newest; equal
     * indices mean empty, and endIdx may rest at exactly maxLen without wrapping to 0.
     */
    int startIdx = 0; //beginning
    int endIdx = 0;   //end
    CommonDefs.DATA_TYPE dataType = CommonDefs.DATA_TYPE.Unknown;

    /**
     * Replaces each element in place with the mean of the window just after that element is pushed
     * into it, so the caller's array is overwritten and the window carries over between calls.
     * With a window of 3 and input 3, 6, 9, 12 the output is 3, 4.5, 6, 9; the last is (12+6+9)/3
     * after 12 overwrites slot 0.
     */
    private void doAverage(Object inData)
    {
        if(inData instanceof double[])
        {
            for(int ii = 0; ii < ((double[])inData).length; ii++) {
                if (averageBufIdx >= rawForAverage.length)
                    averageBufIdx = 0;
                rawForAverage[averageBufIdx++] = ((double[])inData)[ii];
                if (averageBufLen < rawForAverage.length)
                    averageBufLen++;
                double sum = 0.0;
                for (int jj = 0; jj < averageBufLen; jj++) {
                    sum += rawForAverage[jj];
                }
                ((double[])inData)[ii] = sum / averageBufLen;
            }
        }else if(inData instanceof int[]) {
            for(int ii = 0; ii < ((int[])inData).length; ii++) {
                if (averageBufIdx >= rawForAverage.length)
                    averageBufIdx = 0;
                // Int samples are averaged in double and then truncated by the cast, so an input
                // of 3 then 4 gives 3 then 3.
                rawForAverage[averageBufIdx++] = ((int[])inData)[ii];
                if (averageBufLen < rawForAverage.length)
                    averageBufLen++;
                double sum = 0.0;
                for (int jj = 0; jj < averageBufLen; jj++) {
                    sum += rawForAverage[jj];
                }
                ((int[])inData)[ii] = (int)(sum / averageBufLen);
            }
        }
    }

    /**
     * Returns a new array holding at most outLen of the newest samples, oldest first, or null when
     * the buffer is empty or no type is set yet; a negative outLen makes the array allocation
     * throw.
     */
    public Object getOrderedSamples(int outLen)
    {
        int displayLen = outLen;
        if(dataType == CommonDefs.DATA_TYPE.DOUBLE)
        {
            //check if there is data to show
            double[] dd = null;
            if(endIdx == startIdx)
                return null;
            else if(endIdx > startIdx)
            {
                int dLen = endIdx - startIdx;
                dLen = dLen > displayLen? displayLen: dLen;
                dd = new double[dLen];
                System.arraycopy(doubleData, endIdx-dLen, dd, 0, dLen);
            }else {
                int dLen = maxLen - startIdx + endIdx;
                dLen = dLen > displayLen? displayLen: dLen;
                dd = new double[dLen];
                // If the newest dLen samples all sit before endIdx, one copy is enough; otherwise
                // the tail of storage is copied first and then the head. With maxLen 10, startIdx
                // 6, endIdx 3 and outLen 5, dLen is 7 clamped to 5, so slots 8 and 9 come first,
                // then slots 0 to 2.
                if(endIdx >= dLen)
                    System.arraycopy(doubleData, endIdx-dLen, dd, 0, dLen);
                else //wrap
                {
                    System.arraycopy(doubleData, doubleData.length-(dLen-endIdx), dd, 0, (dLen-endIdx));
                    System.arraycopy(doubleData, 0, dd, (dLen-endIdx), endIdx);
                }
            }
            return dd;
        }else if(dataType == CommonDefs.DATA_TYPE.INTEGER)
        {
            //check if there is data to show
            int[] id = null;
            if(endIdx == startIdx)
                return null;
            else if(endIdx > startIdx)
            {
                int dLen = endIdx - startIdx;
                dLen = dLen > displayLen? displayLen: dLen;
                id = new int[dLen];
                System.arraycopy(intData, endIdx-dLen, id, 0, dLen);
            }else {
                int dLen = maxLen - startIdx + endIdx;
                dLen = dLen > displayLen? displayLen: dLen;
                id = new int[dLen];
                if(endIdx >= dLen)
                    System.arraycopy(intData, endIdx-dLen, id, 0, dLen);
                else //wrap
                {
                    System.arraycopy(intData, intData.length-(dLen-endIdx), id, 0, (dLen-endIdx));
                    System.arraycopy(intData, 0, id, (dLen-endIdx), endIdx);
                }
            }
            return id;
        }else{
            return null;
        }
    }

    /**
     * Empties the buffer and the averaging window but keeps the stored values and dataType; the
     * window array is reused when its length already matches, and a length of zero or less turns
     * smoothing off.
     */
    public void reset(int aveWinLen)
    {
        endIdx = 0;startIdx = 0;
        averageBufIdx = 0;averageBufLen = 0;
        if(aveWinLen > 0) {
            if(rawForAverage == null || rawForAverage.length != aveWinLen)
                rawForAverage = new double[aveWinLen];
        }else{
            rawForAverage = null;
        }
    }

    public int getLength()
    {
        int len = 0;
        if(endIdx > startIdx)
            len = endIdx - startIdx;
        else if(endIdx < startIdx)
            len = maxLen - startIdx + endIdx;
        return len;
    }

    /**
     * Accepts double[], Double, int[], Integer, or an Object[] whose first element picks Double or
     * Integer; anything else, an empty Object[], or a type other than dataType is dropped
     * silently. Every element of an Object[] is cast to the first element's type, so a mixed array
     * throws ClassCastException.
     */
    public void addSamples(Object in)
    {
        if(in == null)
            return;
        int newSampleLen = 0;
        Object s = null;
        CommonDefs.DATA_TYPE inDataType = CommonDefs.DATA_TYPE.Unknown;
        if(in instanceof double[] || in instanceof Double)
        {
            inDataType = CommonDefs.DATA_TYPE.DOUBLE;
            s = in;
        }else if(in instanceof int[] ||in instanceof Integer)
        {
            inDataType = CommonDefs.DATA_TYPE.INTEGER;
            s = in;
        }else if(in instanceof Object[])
        {
            Object[] sa = (Object[])in;
            if(sa.length <= 0)
                return;
            if(sa[0] instanceof Double)
            {
                inDataType = CommonDefs.DATA_TYPE.DOUBLE;
                s = new double[sa.length];
                for(int ii = 0; ii < sa.length; ii++)
                {
                    ((double[])s)[ii] = ((Double)sa[ii]).doubleValue();
                }
            }else if(sa[0] instanceof Integer)
            {
                inDataType = CommonDefs.DATA_TYPE.INTEGER;
                s = new int[sa.length];
                for(int ii = 0; ii < sa.length; ii++)
                {
                    ((int[])s)[ii] = ((Integer)sa[ii]).intValue();
                }
            }else{
                return;
            }
        }else{
            return;
        }

        if(dataType == CommonDefs.DATA_TYPE.Unknown)
        {
            dataType = inDataType;
        }else if(inDataType != dataType)
        {
            return;
        }

        if(s instanceof double[])
            newSampleLen = ((double[])s).length;
        else if(s instanceof int[])
            newSampleLen = ((int[])s).length;
        else if(s instanceof Object[])
            newSampleLen = ((Object[])s).length;
        else if(s instanceof Integer || s instanceof Double)
            newSampleLen = 1;

        //check sample len is bigger than the whole storage size
        //in this case, only take the most recent samples
        if(newSampleLen >= maxLen)
        {
            // Input at least as long as storage replaces everything: the whole input is still
            // averaged, so the window sees every sample, and then only its last maxLen values are
            // copied in from slot 0.
            startIdx = 0;
            endIdx = maxLen;
            if(s instanceof double[])
            {
                double[] dd = (double[])s;
                if(rawForAverage != null && rawForAverage.length > 0)
                {
                    doAverage(dd);
                }
                System.arraycopy( dd, dd.length - maxLen, doubleData, 0, maxLen );
            }else if(s instanceof int[])
            {
                int[] id = (int[])s;
                if(rawForAverage != null && rawForAverage.length > 0)
                {
                    doAverage(id);
                }
                System.arraycopy( id, id.length - maxLen, intData, 0, maxLen );
            }
        }else {
            if(newSampleLen <= 0)
                return;
            //update the array, keep recent one
            int currEndIdx = endIdx;
            int currLen = getLength();
            endIdx += newSampleLen;
            while(endIdx > maxLen)
                endIdx = endIdx - maxLen;
            // Once the buffer would be full, startIdx moves one past endIdx so that a full buffer
            // never has equal indices, which would read as empty; a wrapped buffer therefore holds
            // maxLen-1 samples. With maxLen 10, 10 samples stored and endIdx at 10, adding 3 gives
            // endIdx 3 and startIdx 4, a length of 9.
            if(currLen+newSampleLen >= maxLen)
                startIdx = endIdx+1;
            if(startIdx >= maxLen)
                startIdx = 0;
            if(currEndIdx >= maxLen)
                currEndIdx = 0;
            //process sample, like moving data in buffer or overwriting
            if(s instanceof double[] || s instanceof Double)
            {
                double[] dd = null;
                if(s instanceof double[])
                    dd = (double[]) s;
                else{
                    dd = new double[1];
                    dd[0] = ((Double)s).doubleValue();
                }

                if(rawForAverage != null && rawForAverage.length > 0)
                {
                    doAverage(dd);
                }
                // A write that does not cross the end of storage takes one copy; otherwise it
                // fills up to maxLen and continues from slot 0. With maxLen 10, currEndIdx 8 and 5
                // samples, slots 8 and 9 take the first two and slots 0 to 2 take the rest.
                if(endIdx > currEndIdx)
                {
                    System.arraycopy(dd, 0, doubleData, currEndIdx, endIdx-currEndIdx);
                }else {
                    System.arraycopy(dd, 0, doubleData, currEndIdx, maxLen-currEndIdx);
                    System.arraycopy(dd, maxLen-currEndIdx, doubleData, 0, endIdx);
                }
            }else if(s instanceof int[] || s instanceof Integer)
            {
                int[] id = null;
                if(s instanceof int[])
                    id = (int[])s;
                else{
                    id = new int[1];
                    id[0] = ((Integer)s).intValue();
                }
                if(rawForAverage != null && rawForAverage.length > 0)
                {
                    doAverage(id);
                }
                if(endIdx > currEndIdx) {
                    System.arraycopy(id, 0, intData, currEndIdx, endIdx - currEndIdx);
                }else {
                    System.arraycopy(id, 0, intData, currEndIdx, maxLen-currEndIdx);
                    System.arraycopy(id, maxLen-currEndIdx, intData, 0, endIdx);
                }
            }
        }
    }

    public AveDataBuffer(int maxBufLen, int aveWinLen)
    {
        maxLen = maxBufLen;
        if(aveWinLen > 0)
            rawForAverage = new double[aveWinLen];
        intData = new int[maxLen];
        doubleData = new double[maxLen];
    }
}
