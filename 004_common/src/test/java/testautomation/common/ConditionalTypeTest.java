/*
 * Checks the condition search of ConditionalType with a setter SetV and a getter GetV on
 * TestModule's DEV. GetV returns whatever SetV last set, so each condition is in effect tested
 * against the scan point itself. search builds the two parameters, sets the range and runs the
 * search, which returns the first scan point meeting the conditions or null when none does.
 */
package testautomation.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import testautomation.common.ConditionalType.Condition;
import testautomation.common.ConditionalType.SearchProperty;
import testautomation.common.Enums.eLOGIC_OPERATOR;
import testautomation.common.Enums.eMATH_SYMBOL;
import testautomation.common.ScriptBasedType.Instruction;
import testautomation.common.TestParameter.eActionType;
import testautomation.common.TestParameter.eCategory;

/** The search sets SetV at each scan point (Initial 1, Min 0, Max 8, then 4, 6, 2, ...) and reads GetV back. */
class ConditionalTypeTest {

    private final TestModule module = new TestModule();
    private final SearchProperty range = new SearchProperty();

    private Object search(Condition... conditions) {
        ArrayList<TestParameter> group = new ArrayList<>(Arrays.asList(
                new TestParameter("SetV", eCategory.INSTRUMENT_CONTROL, module, "DEV", "Volt",
                        eActionType.SETTER_SINGLE, false, 0, 0, 0, null, 0, 0, 0),
                new TestParameter("GetV", eCategory.INSTRUMENT_CONTROL, module, "DEV", "Read",
                        eActionType.GETTER, false, 0, 0, 0, null, 0, 0, 1)));
        range.SetPropertyValues(0.0, 1.0, 0.0, 8.0, 3);
        ConditionalType ct = new ConditionalType("SetV", new ArrayList<>(Arrays.asList(new Instruction("SetV"))),
                new ArrayList<>(Arrays.asList(conditions)), range);
        return ct.PerformType(group);
    }

    @Test
    void searchReturnsTheFirstScanPointMeetingTheCondition() {
        // The scan goes 1, 0, 8, 4, 6, and 6 is the first point equal to 6; last being 6 shows the
        // search stopped there and set no later point.
        assertEquals(6.0, search(new Condition("GetV", eMATH_SYMBOL.EQUAL_TO, "6", Enums.eMETRIC.NONE, eLOGIC_OPERATOR.END)));
        assertEquals(6.0, TestModule.last);
    }

    @Test
    void conditionsJoinedByAndOrOr() {
        Condition atLeast6 = new Condition("GetV", eMATH_SYMBOL.GREATER_THAN_EQUAL_TO, "6", Enums.eMETRIC.NONE, eLOGIC_OPERATOR.AND);
        Condition below6 = new Condition("GetV", eMATH_SYMBOL.LESS_THAN, "6", Enums.eMETRIC.NONE, eLOGIC_OPERATOR.END);
        // No value is both at least 6 and below 6, so AND yields null; with OR the very first
        // point, the initial 1, already passes.
        assertNull(search(atLeast6, below6));

        atLeast6.LogicOperator = eLOGIC_OPERATOR.OR;
        assertEquals(1.0, search(atLeast6, below6));
    }

    @Test
    void aDisabledInitialValueIsNotScanned() {
        // With the initial value disabled, the scan starts at Min 0, which is already below 6.
        range.getElements().get(SearchProperty.eELEMENT.INITIAL.ordinal()).IsEnabled = false;
        assertEquals(0.0, search(new Condition("GetV", eMATH_SYMBOL.LESS_THAN, "6", Enums.eMETRIC.NONE, eLOGIC_OPERATOR.END)));
    }
}
