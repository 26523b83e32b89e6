/*
 * Gives the tests one device, DEV, with three functions. Volt parses its value as a double into
 * the static field last, Read returns last, and Mode is a combo of A, B and C with a Ch property.
 * Since last is static, all instances share it and it keeps its value from one test to the next.
 */
package testautomation.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A device "DEV" for the tests: Volt sets a value, Read returns it, Mode is a combo. */
class TestModule implements SubCategoryParameterBase {

    /**
     * This stays null until Volt first runs, so a Read before any set returns null.
     */
    static Double last = null;

    private final Map<String, FuncContent> functions = new HashMap<>();

    TestModule() {
        functions.put("Volt", new FuncContent("Volt", "set", null,
                new ArrayList<>(Arrays.asList(new Property("Range", new String[] {"LOW", "HIGH"}, "LOW"))),
                (key, value, props) -> { last = Double.valueOf(value); return "ok"; }));
        functions.put("Read", new FuncContent("Read", "get", null, null, (key, value, props) -> last));
        functions.put("Mode", new FuncContent("Mode", "combo", new String[] {"A", "B", "C"},
                new ArrayList<>(Arrays.asList(new Property("Ch", new String[] {"1", "2"}, "1"))), null));
    }

    public FuncContent GetModuleRunContent() { return null; }
    public FuncContent GetModuleConfigContent() { return null; }
    public ArrayList<String> GetAvailableDevices() { return new ArrayList<>(Arrays.asList("DEV")); }
    public ArrayList<String> GetAvailableDevices(Object arg) { return GetAvailableDevices(); }
    public ArrayList<String> GetSupportedFunctions(String device_name) { return new ArrayList<>(functions.keySet()); }
    public FuncContent GetFunctionContent(String device_name, String function_name) { return functions.get(function_name); }
}
