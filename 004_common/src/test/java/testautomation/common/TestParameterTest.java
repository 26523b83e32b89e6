/*
 * Checks TestParameter's saved text forms and the values it generates, using TestModule's DEV.
 * param fixes the arguments the tests do not vary and adds no condition. The modules map lets
 * FromString find the module again by category when it reads text back.
 */
package testautomation.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import testautomation.common.ConditionalType.Condition;
import testautomation.common.ScriptBasedType.Instruction;
import testautomation.common.TestParameter.eActionType;
import testautomation.common.TestParameter.eCategory;

class TestParameterTest {

    private final TestModule module = new TestModule();
    private final Map<eCategory, SubCategoryParameterBase> modules = Map.of(eCategory.INSTRUMENT_CONTROL, module);

    private TestParameter param(String name, String function, eActionType type, double start, double end, double step,
                                String[] props, int order) {
        return new TestParameter(name, eCategory.INSTRUMENT_CONTROL, module, "DEV", function, type, false,
                start, end, step, props, 10, 20, order);
    }

    @Test
    void configVerticalRoundTripKeepsValuesPropertiesAndConditionalSetup() {
        ConditionalType ct = new ConditionalType("SetV", new ArrayList<>(Arrays.asList(new Instruction("SetV"))),
                new ArrayList<>(Arrays.asList(new Condition("GetV", Enums.eMATH_SYMBOL.GREATER_THAN, "3",
                        Enums.eMETRIC.NONE, Enums.eLOGIC_OPERATOR.END))), null);
        TestParameter sweep = new TestParameter("Sweep", eCategory.INSTRUMENT_CONTROL, module, "DEV", "Volt",
                eActionType.SETTER_SWEEP, false, 1.0, 2.0, 0.5, new String[] {"HIGH"}, 10, 20, 2, ct);

        // In the round trip, the text written, read back and written again must match character
        // for character.
        String text = TestParameter.ToString("\n", sweep, Enums.eFileSaveFormat.CONFIG_VERTICAL);
        TestParameter back = TestParameter.FromString("\n", text, Enums.eFileSaveFormat.CONFIG_VERTICAL, modules);

        assertEquals(text, TestParameter.ToString("\n", back, Enums.eFileSaveFormat.CONFIG_VERTICAL));
        // A sweep from 1.0 to 2.0 in steps of 0.5 gives three values.
        assertEquals(Arrays.asList(1.0, 1.5, 2.0), back.getOwnValues());
        assertEquals(Arrays.asList("HIGH"), back.getFuncPropertyValues());
        assertEquals("GetV", back.getConditionalTypeConfiguration().getConditions().get(0).ParameterName);
    }

    @Test
    void instBgParamRoundTripStoresComboOptionAndReadsItBackAsIndex() {
        // Start 2 is the index of option C in A, B, C; the text stores the name C, and FromString
        // turns it back into 2.0.
        TestParameter mode = param("ModeSel", "Mode", eActionType.SETTER_SINGLE, 2, 0, 0, new String[] {"2"}, 0);

        String text = TestParameter.ToString("``", mode, Enums.eFileSaveFormat.INST_BG_PARAM);
        // Fields are joined by the separator, and DELAY=20 shows the after-delay argument 20; the
        // separator appears twice before Ch=2.
        assertEquals("ModeSel=C``INSTRUMENT=DEV``FUNCTION=Mode``DELAY=20````Ch=2", text);

        TestParameter back = TestParameter.FromString("``", text, Enums.eFileSaveFormat.INST_BG_PARAM, modules);
        assertEquals("ModeSel", back.getName());
        assertEquals(2.0, back.getStartValue());
        assertEquals(20, back.getAfterDelay());
        assertEquals(Arrays.asList("2"), back.getFuncPropertyValues());
    }

    @Test
    void conditionalSetterOfAComboFunctionIsSaved() {
        TestParameter cond = param("ModeCond", "Mode", eActionType.SETTER_CONDITIONAL, 0, 0, 0, null, 0);
        // A conditional setter saves no combo option, and its text still holds COMBO_VALUE with
        // the word null on its own line.
        assertTrue(TestParameter.ToString("\n", cond, Enums.eFileSaveFormat.CONFIG_VERTICAL).contains("\nCOMBO_VALUE=null\n"));
    }

    @Test
    void savedPropertyValueKeepsItsEqualsSigns() {
        // Only the first equals sign splits name from value, so Note=a=b keeps a=b whole.
        assertArrayEquals(new String[] {"a=b"}, SubCategoryParameterBase.Property.ValuesFromString("\n",
                "\nNote=a=b", Enums.eFileSaveFormat.CONFIG_VERTICAL));
    }

    @Test
    void testCasesAndExtendedValuesFollowTheOrderOfEachParameter() {
        TestParameter sweep = param("Sweep", "Volt", eActionType.SETTER_SWEEP, 0.1, 0.3, 0.1, null, 1);
        assertEquals(3, sweep.GetTestCases());
        assertEquals(Arrays.asList(0.1, 0.2, 0.3), sweep.getOwnValues());

        // The list gives the case count of each parameter by order, and this sweep is order 1 with
        // 3 cases; each value repeats 2 times for the count before it, and the whole run repeats 2
        // times for the count after it, 2 × 3 × 2 = 12 values.
        sweep.GenerateExtendedValuesBy(Arrays.asList(2, 3, 2));
        assertEquals(Arrays.asList(0.1, 0.1, 0.2, 0.2, 0.3, 0.3, 0.1, 0.1, 0.2, 0.2, 0.3, 0.3), sweep.getExtendedValues());

        TestParameter getter = param("GetV", "Read", eActionType.GETTER, 0, 0, 0, null, 0);
        // The number of extended values is the product of the counts, 2 × 3 = 6.
        getter.GenerateExtendedValuesBy(Arrays.asList(2, 3));
        assertEquals(6, getter.getExtendedValues().size());
    }

    @Test
    void stepAgainstTheRangeIsReportedAsStartEndStepError() {
        // Start 5, end 1 and step 1 run the wrong way, so GetTestCases returns the error code
        // instead of a count.
        TestParameter p = param("P", "Volt", eActionType.SETTER_SINGLE, 5, 5, 0, null, 0);
        p.setEndValue(1);
        p.setStepValue(1);
        assertEquals(Error.eInfo.ERR_OF_START_END_STEP.Code, p.GetTestCases());
    }
}
