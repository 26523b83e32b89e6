/*
 * Tests that a cloned ParameterMessage shares nothing with the original: name, values and option
 * arrays of both Data and Unit change only in the copy. It also tests GetParamDetail's lookup of a
 * parameter by name.
 */
package PeldaLor.Message;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MessageCloneTest {

    @Test
    void clonesAreIndependent() {
        ParameterMessage orig = new ParameterMessage("SampleRate",
                new ValueMessage(100, new Integer[] {100, 200}), new ValueMessage("KHz", new String[] {"Hz", "KHz"}));
        ParameterMessage copy = orig.clone();

        copy.Name = "CaptureSize";
        copy.Data.setValue(200);
        // Changing an element of the copy's option array must not reach the original, so clone
        // copies the arrays too.
        copy.Data.getValueOptions()[0] = 300;
        copy.Unit.setValue("Hz");
        copy.Unit.setValueOptions(null);

        assertEquals("SampleRate", orig.Name);
        int value = orig.Data.getValue();
        assertEquals(100, value);
        assertArrayEquals(new Integer[] {100, 200}, orig.Data.getValueOptions());
        assertEquals("KHz", orig.Unit.getValue());
        assertArrayEquals(new String[] {"Hz", "KHz"}, orig.Unit.getValueOptions());

        // A parameter with null Data clones to one with null Data.
        ParameterMessage empty = new ParameterMessage("BinFile", null, null).clone();
        assertNull(empty.Data);
    }

    @Test
    void paramDetailGivesValueOptionsOfTheNamedParameter() {
        Integer[] ids = {0, 1, 2};
        ParameterMessage[] msgs = {
            new ParameterMessage("BoardID", new ValueMessage(null, null), null),
            new ParameterMessage("ApplicationID", new ValueMessage(1, ids), null)
        };
        // With the last argument 1 the named parameter's option array comes back, with 0 its
        // value; an unknown name gives null.
        assertArrayEquals(ids, (Integer[])ParameterMessage.GetParamDetail(msgs, "ApplicationID", 0, 1));
        assertEquals(1, ParameterMessage.GetParamDetail(msgs, "ApplicationID", 0, 0));
        assertNull(ParameterMessage.GetParamDetail(msgs, "SampleRate", 0, 1));
    }
}
