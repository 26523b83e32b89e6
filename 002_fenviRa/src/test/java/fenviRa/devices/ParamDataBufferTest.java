package fenviRa.devices;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * A parameter's recording buffer, as IFParameterDef makes it and MonitorPanel reads it back.
 */
class ParamDataBufferTest {

    @Test
    void keepsTheNewestSamplesInOrderWithTheirTimeStampsAcrossAWrap() {
        IFFeatureControl.IFParameterDef para = new IFFeatureControl.IFParameterDef();
        para.setParamDataBuffer(3);
        ParamDataBuffer buf = para.getParamDataBuffer();
        buf.setIsTimeStampEnable(true);
        for (int ii = 1; ii <= 5; ii++)
            buf.addSamples(ii * 1.5, 1000L + ii);

        // full: the recording counts as done once the length reaches the record size
        assertEquals(3, buf.getLength());
        Object[] data = (Object[]) buf.getOrderedSamples();
        assertArrayEquals(new Object[] {4.5, 6.0, 7.5}, (Object[]) data[0]);
        assertArrayEquals(new Long[] {1003L, 1004L, 1005L}, (Long[]) data[1]);

        // a new recording on the same parameter starts empty, with the new size
        para.setParamDataBuffer(4);
        assertSame(buf, para.getParamDataBuffer());
        assertEquals(0, buf.getLength());
        assertNull(buf.getOrderedSamples());
        buf.setIsTimeStampEnable(false);
        buf.addSamples(7L, null);
        data = (Object[]) buf.getOrderedSamples();
        assertArrayEquals(new Object[] {7L}, (Object[]) data[0]);
        assertNull(data[1]);
    }
}
