/*
 * Searches for the first value of an owner test parameter at which one or two numeric conditions
 * on parameter readings hold, and reads and writes that setup as delimited text. PerformType
 * drives the search. It validates the fields and builds scan points from the SearchProperty:
 * Initial first, then Min, then Max, then binary-scan points. For each point it runs the scripted
 * setter callbacks, reads the getter callbacks into each Condition, and tests their combined
 * truth. The first passing point is kept as the adjusted value, and any failure shows a Swing
 * dialog and yields null. Condition, Property and SearchProperty copy their inputs on construction
 * and have matching FromString and ToString text forms keyed by a fixed element order.
 */
package testautomation.common;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * Holds its own copies of the conditions and search property, so later changes to the caller's
 * objects do not reach it. tAdjustedValue is written only by PerformType.
 */
public class ConditionalType extends ScriptBasedType {
    /**
     * When filled by the constructor, it holds at most MAX_CONDITION entries, and the last one's
     * LogicOperator is forced to END.
     */
    protected ArrayList<Condition> tConditions = new ArrayList(); // multiple combined conditional statements
    protected SearchProperty tSearchProperty = new SearchProperty();
    /**
     * Null until PerformType runs. It is reset to null whenever a search fails validation or finds
     * no passing point.
     */
    protected Double tAdjustedValue = null;

    public ConditionalType(String owner_param_name, ArrayList<Instruction> other_instructions,
                           ArrayList<Condition> conditions, SearchProperty search_property) {
        super(owner_param_name, other_instructions);
        // A list that fails IsListValid leaves tConditions empty, and no END is forced in that
        // case.
        if (Util.IsListValid(conditions)) {
            int size = conditions.size();
            // Example: given three conditions, a dialog is shown, the first two are copied, and
            // the second one's LogicOperator is then overwritten with END.
            if (conditions.size() > MAX_CONDITION) {
                JOptionPane.showMessageDialog(null,
                        String.format("Up to %d combined conditional statements are supported at this time.\nOnly the first two conditions will be taken.",
                                MAX_CONDITION));
                size = MAX_CONDITION;
            }
            for (int i = 0; i < size; i++) {
                tConditions.add(new Condition(conditions.get(i)));
            }
            WrapUpConditions(tConditions);
        }
        // A null search_property keeps the default SearchProperty, whose five elements all have
        // empty values. The first of these fails validation with a dialog when a search runs.
        setSearchProperty(search_property);
    }

    /**
     * Copies field by field through the main constructor, so the copy gets fresh Condition and
     * SearchProperty objects and the same cap and END rule. A null source yields an empty
     * conditions list and a default SearchProperty. tAdjustedValue is not copied, so a copy starts
     * at null.
     */
    public ConditionalType(ConditionalType conditional_type) {
        this(conditional_type != null && Util.IsStringValid(conditional_type.getOwnerParamName())
                        ? conditional_type.getOwnerParamName()
                        : null,
                conditional_type != null ? conditional_type.getInstructions() : null,
                conditional_type != null ? conditional_type.getConditions() : null,
                conditional_type != null ? conditional_type.getSearchProperty() : null);
    }

    /**
     * Returns the live list, so edits made by callers change this object's conditions directly.
     */
    public ArrayList<Condition> getConditions() {
        return tConditions;
    }

    /**
     * Replaces the contents with copies, and a list failing IsListValid leaves the current
     * conditions untouched. Here the count is not capped and no END is forced;
     * vFindInConditionValue reapplies END to tConditions before searching.
     */
    public void setConditions(ArrayList<Condition> conditions) {
        if (Util.IsListValid(conditions)) {
            tConditions.clear();
            for (Condition cond : conditions) {
                tConditions.add(new Condition(cond));
            }
        }
    }

    public SearchProperty getSearchProperty() {
        return tSearchProperty;
    }

    /**
     * Null is ignored and the current property kept; otherwise a copy is stored.
     */
    public void setSearchProperty(SearchProperty search_property) {
        if (search_property != null) tSearchProperty = new SearchProperty(search_property);
    }

    public Double getAdjustedValue() {
        return tAdjustedValue;
    }

    // Scan points in order of Initial-Min-Max-Binary Scan
    private ArrayList<Double> vGetScanPoints(ArrayList<Property> properties) {
        // Returns null after a dialog in three cases: Min or Max is missing, Max is not above Min,
        // or Default or an enabled Initial lies outside Min..Max. Example: Min 0, Max 10 and
        // enabled Initial 3 give [3.0, 0.0, 10.0] followed by the binary-scan points. Default is
        // range-checked but never scanned.
        ArrayList<Double> scan_points = new ArrayList();

        // Elements are looked up by eELEMENT ordinal, and Property.GetValue turns a blank or
        // unparsable Value into null.
        Double min_value = properties.get(SearchProperty.eELEMENT.MIN.ordinal()).GetValue();
        Double max_value = properties.get(SearchProperty.eELEMENT.MAX.ordinal()).GetValue();
        Double default_value = properties.get(SearchProperty.eELEMENT.DEFAULT.ordinal()).GetValue();
        Double initial_value = properties.get(SearchProperty.eELEMENT.INITIAL.ordinal()).GetValue();
        Double resolution = properties.get(SearchProperty.eELEMENT.RESOLUTION.ordinal()).GetValue();

        // Min and Max value shall be valid since they are NOT optional fields and validated prior to this method
        if (min_value == null || max_value == null) {
            JOptionPane.showMessageDialog(null, "The Min value or Max value is not defined. Please try again.");
            return null;
        }

        // Equal bounds are rejected as well, e.g. Min 5 and Max 5.
        if (max_value <= min_value) {
            JOptionPane.showMessageDialog(null, "The Min value is bigger than Max value. Please try again.");
            return null;
        }

        if (default_value < min_value || max_value < default_value) {
            JOptionPane.showMessageDialog(null, "The Default value is out of Min ~ Max range. Please try again.");
            return null;
        }

        // A disabled Initial is skipped even when it has a value. An Initial equal to Min is still
        // added, so that point is tried twice.
        if (initial_value != null && properties.get(SearchProperty.eELEMENT.INITIAL.ordinal()).IsEnabled) {
            if (initial_value < min_value || max_value < initial_value) {
                JOptionPane.showMessageDialog(null, "The Initial value is out of Min ~ Max range. Please try again.");
                return null;
            }
            scan_points.add(initial_value);
        }

        scan_points.add(min_value);
        scan_points.add(max_value);

        // A missing Resolution falls back to 8, and intValue truncates a fractional one, e.g. 8.9
        // becomes 8. The binary points are appended after Min and Max, so they are tried last.
        ArrayList<Double> binary_scan_points = Util.SearchBinaryScanPoints(min_value, max_value,
                (resolution != null ? resolution.intValue() : 8),
                5,
                Enums.eSEARCH_ALGO.ALTERNATE_BINARY_SCAN);
        for (Double value : binary_scan_points) {
            scan_points.add(value);
        }

        return scan_points;
    }

    // This method returns the truth of combined conditional statements
    private boolean vCheckConditions(ArrayList<Condition> conditions) {
        // Only the first two conditions count, joined by the first one's LogicOperator; the second
        // one's operator is ignored. An empty or invalid list gives false.
        if (!Util.IsListValid(conditions)) return false;

        // IsTrue is false for an invalid condition or one with no reading, and it shows a dialog
        // for an invalid one.
        boolean current = conditions.get(0).IsTrue();
        boolean next;
        // With one condition, next mirrors current, so AND and OR both return that condition's own
        // truth.
        if (conditions.size() > 1)
            next = conditions.get(1).IsTrue();
        else
            next = current;

        // Example: a true first condition with AND and a false second gives false; with OR it
        // gives true. END, NOT_SELECTED or any other operator returns the first condition alone.
        switch (conditions.get(0).LogicOperator) {
            case AND:
                current = current && next;
                break;

            case OR:
                current = current || next;
                break;

            case END:
            default:
                break;
        }
        return current;
    }

    /**
     * Returns the first scan point at which the combined conditions hold. It returns null when
     * validation fails, a parameter is missing, no scan points exist or no point passes. Each
     * point runs the full sequence: all instructions set parameters, then all conditions read
     * theirs, then the conditions are combined.
     */
    private Double vFindInConditionValue(ArrayList<TestParameter> params, String owner_param_name,
                                         ArrayList<Instruction> instructions, ArrayList<Condition> conditions,
                                         SearchProperty search_property) {
        // ValidateFields checks that the script, conditions and properties are present and well
        // formed. ValidateRun checks that every named setter and getter exists in params.
        if (!ValidateFields(instructions, conditions, search_property)) return null; // validate fields only
        // Validate run with TestGroup parameters
        if (!ValidateRun(params, instructions, conditions)) return null;

        // The list changed here is the field tConditions, which is the same list as conditions
        // when called from PerformType.
        WrapUpConditions(tConditions); // wrap up, so the last condition ends the chain

        // Search engine
        String log = "";
        ArrayList<Property> properties = search_property.getElements();
        // A null or empty list, for example after a range dialog, ends the search with null.
        ArrayList<Double> scan_points = vGetScanPoints(properties);
        if (!Util.IsListValid(scan_points)) return null;
        TestParameter setter, getter;
        Object return_object;
        Double result;
        for (Double the_value : scan_points) { // check all scan points
            for (Instruction inst : instructions) { // run instruction sets
                // Uses the same lookup flags as ValidateRun, so names are resolved the same way in
                // both places.
                setter = TestParameter.GetSameNameParamFromParams(params, inst.ParameterName, true, true);
                if (setter == null) {
                    JOptionPane.showMessageDialog(null,
                            String.format("The SETTER TestParameter, \"%s\", does not belong to the TestGroup parameters.",
                                    inst.ParameterName), "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                // Only the owner parameter's setter receives the scan value. Every other setter is
                // given its start value, so the non-owner parameters are set the same way at each
                // point.
                if (setter.getName().equals(owner_param_name)) {
                    return_object = setter.RunCallback(the_value);
                } else {
                    return_object = setter.RunCallback(setter.getStartValue());
                }
                // Append to debug log
                log += (return_object != null ? "sro==" + return_object.toString() : "sro==null");
                log += "\n";
            }
            for (Condition cond : conditions) { // run multiple conditions (Get(x)>Get(y) )
                getter = TestParameter.GetSameNameParamFromParams(params, cond.ParameterName, true, true);
                if (getter == null) {
                    JOptionPane.showMessageDialog(null,
                            String.format("The GETTER TestParameter, \"%s\", does not belong to the TestGroup parameters.",
                                    cond.ParameterName), "Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                // The getter callback is also passed the current scan value.
                return_object = getter.RunCallback(the_value);
                // SetReturn ignores a null or blank reading. Without this reset, a failed read
                // would leave the previous point's value in place and could make the condition
                // pass on stale data.
                cond.vReturn = null; // drop the reading from the previous scan point
                cond.SetReturn(return_object != null ? return_object.toString() : null);
                result = cond.GetReturn();
                // Append to debug log
                log += (result != null ? "result==" + result.toString() : "null");
                log += "\n";
            }
            // Stops at the first passing point, so scan order decides which value wins: an enabled
            // Initial is tried before Min and Max.
            if (vCheckConditions(conditions)) return the_value;
            log += "\n";
        }
        return null;
    }

    /**
     * Runs the search on this object's own fields and stores the outcome in tAdjustedValue,
     * overwriting any earlier result with null on failure. The returned Object is that same
     * Double.
     */
    @Override
    public Object PerformType(ArrayList<TestParameter> test_group_params) {
        Double result = vFindInConditionValue(test_group_params, tOwnerParamName, tInstructions, tConditions,
                tSearchProperty);
        tAdjustedValue = (result != null) ? Double.valueOf(result) : null;
        return tAdjustedValue;
    }

    /**
     * Forces the last condition's operator to END. The list needs at least one element or get
     * throws IndexOutOfBoundsException; the constructor calls it only after IsListValid passes.
     */
    public static void WrapUpConditions(ArrayList<Condition> conditions) {
        Condition last_condition = conditions.get(conditions.size() - 1);
        if (last_condition.LogicOperator != Enums.eLOGIC_OPERATOR.END)
            last_condition.LogicOperator = Enums.eLOGIC_OPERATOR.END;
    }

    /**
     * Returns false at the first failing check. List-level failures show a dialog here, while item
     * failures rely on each item's own check for any message. Item order is instructions, then
     * conditions, then the search properties.
     */
    public static boolean ValidateFields(ArrayList<Instruction> instructions, ArrayList<Condition> conditions,
                                         SearchProperty search_property) {
        if (!Util.IsListValid(instructions)) {
            JOptionPane.showMessageDialog(null,
                    String.format("The instruction script is none or invalid. Please double-check."));
            return false;
        }
        if (!Util.IsListValid(conditions)) {
            JOptionPane.showMessageDialog(null,
                    String.format("The condition statement is none or invalid. Please double-check."));
            return false;
        }
        if (search_property == null || !Util.IsListValid(search_property.getElements())) {
            JOptionPane.showMessageDialog(null,
                    String.format("The search properties are none or invalid. Please double-check."));
            return false;
        }

        for (Instruction inst : instructions) {
            if (!inst.IsInstructionValid()) return false;
        }
        for (Condition cond : conditions) {
            if (!cond.IsConditionValid()) return false;
        }
        for (Property prop : search_property.getElements()) {
            if (!prop.IsPropertyValid()) return false;
        }

        return true;
    }

    /**
     * Confirms that every setter and getter name is non-blank and resolves to a parameter in
     * test_group_params, stopping at the first failure with an error dialog. Item values are not
     * checked here; ValidateFields does that.
     */
    public static boolean ValidateRun(ArrayList<TestParameter> test_group_params,
                                      ArrayList<Instruction> instructions, ArrayList<Condition> conditions) {
        if (!Util.IsListValid(test_group_params)) {
            JOptionPane.showMessageDialog(null, "The TestGroup parameters are invalid.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Util.IsListValid(instructions)) {
            JOptionPane.showMessageDialog(null, "The set of script instructions are invalid.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!Util.IsListValid(conditions)) {
            JOptionPane.showMessageDialog(null, "The set of conditions are invalid.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        for (Instruction inst : instructions) {
            if (!Util.IsStringValid(inst.ParameterName)) {
                JOptionPane.showMessageDialog(null,
                        String.format("There is an invalid setter in the script instruction."), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (TestParameter.GetSameNameParamFromParams(test_group_params, inst.ParameterName, true, true) == null) {
                JOptionPane.showMessageDialog(null,
                        String.format("The setter, \"%s\", does not exist in the TestGroup parameters.",
                                inst.ParameterName), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (Condition cond : conditions) {
            if (!Util.IsStringValid(cond.ParameterName)) {
                JOptionPane.showMessageDialog(null, String.format("There is an invalid getter in the condition."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (TestParameter.GetSameNameParamFromParams(test_group_params, cond.ParameterName, true, true) == null) {
                JOptionPane.showMessageDialog(null,
                        String.format("The getter, \"%s\", does not exist in the TestGroup parameters.",
                                cond.ParameterName), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds an instance from the text that ToString writes. Util.JtaFile pulls out four named
     * sections using separator, and components inside a section are split on separator followed by
     * a tab. Returns null when either argument fails IsStringValid.
     */
    public static ConditionalType FromString(String separator, String conditional_type_str) {
        ConditionalType ct = null;

        if (Util.IsStringValid(separator) && Util.IsStringValid(conditional_type_str)) {
            // OwnerParamName
            String owner_param_name =
                    Util.JtaFile.SectionParameterFromString(separator, "OwnerParamName", conditional_type_str).trim();

            // Instruction
            String inst_part = Util.JtaFile.SectionParameterFromString(separator, "Instruction", conditional_type_str);
            // String.split treats separator plus tab as a regular expression, so a separator
            // containing regex metacharacters changes how the text splits.
            String[] inst_strings = inst_part.trim().split(separator + "\t");
            ArrayList<Instruction> instructions = new ArrayList();
            for (String inst_str : inst_strings) {
                instructions.add(Instruction.FromString(inst_str));
            }
            // Condition
            String cond_part = Util.JtaFile.SectionParameterFromString(separator, "Condition", conditional_type_str);
            String[] cond_strings = cond_part.trim().split(separator + "\t");
            ArrayList<Condition> conditions = new ArrayList();
            for (String cond_str : cond_strings) {
                // Condition fields are joined by "``". An element that fails to parse is added as
                // null, and the constructor's copy turns it into a Condition with NOT_SELECTED
                // defaults.
                conditions.add(Condition.FromString("``", cond_str));
            }
            // SearchProperty
            String sp_part = Util.JtaFile.SectionParameterFromString(separator, "SearchProperty",
                            conditional_type_str).trim();
            // A search property that fails to parse comes back null, and the constructor then
            // keeps its default SearchProperty.
            SearchProperty search_property = SearchProperty.FromString(separator + "\t", sp_part);

            // Going through the constructor applies the MAX_CONDITION cap and the END rule to the
            // parsed conditions.
            ct = new ConditionalType(owner_param_name, instructions, conditions, search_property);
        }
        return ct;
    }

    /**
     * Returns null for a blank separator or a null instance. Each instruction, condition and
     * property is written with separator plus tab in front of it, which is the boundary FromString
     * splits on. Condition and property fields are joined by "``".
     */
    public static String ToString(String separator, ConditionalType conditional_type) {
        String ct_str = null;

        if (Util.IsStringValid(separator) && conditional_type != null) {
            final String component_separator = separator + "\t";
            ct_str = "";
            ct_str += Util.JtaFile.SectionParameterToString(separator, "OwnerParamName",
                            component_separator + conditional_type.getOwnerParamName());
            // Instruction
            String inst_strings = "";
            for (Instruction inst : conditional_type.getInstructions()) {
                inst_strings += component_separator + Instruction.ToString(inst);
            }
            ct_str += Util.JtaFile.SectionParameterToString(separator, "Instruction", inst_strings);

            // Condition
            String cond_strings = "";
            for (Condition cond : conditional_type.getConditions()) {
                cond_strings += component_separator + Condition.ToString("``", cond);
            }
            ct_str += Util.JtaFile.SectionParameterToString(separator, "Condition", cond_strings);

            // Search Property
            String sp_string = SearchProperty.ToString(component_separator, conditional_type.getSearchProperty());
            ct_str += Util.JtaFile.SectionParameterToString(separator, "SearchProperty", sp_string);
        }
        return ct_str;
    }

    //
    // Constants
    //
    public static final Integer MAX_CONDITION = 2;

    /**
     * One comparison: the getter parameter's reading, kept as text in vReturn, against the
     * threshold in Value using MathSymbol. LogicOperator links it to the next condition. Metric is
     * stored and serialized but not used in any comparison here.
     */
    public static class Condition {
        // Class Fields
        public String ParameterName;
        public Enums.eMATH_SYMBOL MathSymbol;
        public String Value;
        public Enums.eMETRIC Metric;
        public Enums.eLOGIC_OPERATOR LogicOperator;
        // Internal Fields
        private String vReturn;

        /**
         * The NOT_SELECTED markers make a fresh condition fail IsConditionValid until a name,
         * symbol and operator are chosen.
         */
        public Condition() {
            this.ParameterName = "NOT_SELECTED";
            this.MathSymbol = Enums.eMATH_SYMBOL.NOT_SELECTED;
            this.Value = "";
            this.Metric = Enums.eMETRIC.NONE;
            this.LogicOperator = Enums.eLOGIC_OPERATOR.NOT_SELECTED;
            vReturn = null;
        }

        /**
         * A blank name or value keeps the default; the three enum arguments are stored exactly as
         * given.
         */
        public Condition(String getter_name, Enums.eMATH_SYMBOL math_symbol, String value, Enums.eMETRIC metric,
                         Enums.eLOGIC_OPERATOR logic_operator) {
            this();
            this.MathSymbol = math_symbol;
            this.Metric = metric;
            this.LogicOperator = logic_operator;

            if (Util.IsStringValid(getter_name)) this.ParameterName = getter_name;
            if (Util.IsStringValid(value)) this.Value = value;
        }

        /**
         * A null source gives the same state as the no-argument constructor. vReturn is not
         * copied, so a copy starts with no reading.
         */
        public Condition(Condition condition) {
            this(condition != null ? condition.ParameterName : "NOT_SELECTED",
                    condition != null ? condition.MathSymbol : Enums.eMATH_SYMBOL.NOT_SELECTED,
                    condition != null ? condition.Value : "",
                    condition != null ? condition.Metric : Enums.eMETRIC.NONE,
                    condition != null ? condition.LogicOperator : Enums.eLOGIC_OPERATOR.NOT_SELECTED);
        }

        /**
         * Double.valueOf accepts forms such as "100", "-2.5" and "1e3", surrounding spaces, and
         * also "NaN" and "Infinity". A blank or null Value fails with a dialog, because the caught
         * exception covers both.
         */
        public boolean IsValueValid() {
            try {
                Double.valueOf(this.Value);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        String.format(
                                "Please double-check the user value field in Condition statement, and try again."));
                return false;
            }
            return true;
        }

        public boolean IsConditionValid() {
            // ParameterName, MathSymbol, LogicOperator can NOT be "NOT_SELECTED"
            if (this.ParameterName.equals("NOT_SELECTED")
                    || this.MathSymbol == Enums.eMATH_SYMBOL.NOT_SELECTED
                    || this.LogicOperator == Enums.eLOGIC_OPERATOR.NOT_SELECTED) {
                JOptionPane.showMessageDialog(null,
                        String.format("Please select other than \"%s\" in Condition statement, and try again.",
                                "NOT_SELECTED"));
                return false;
            }
            // A non-numeric threshold fails here, so IsTrue can parse Value without guarding
            // against an exception.
            if (!IsValueValid()) return false;
            return true;
        }

        /**
         * Gives null instead of throwing for an unparsable threshold, and shows no dialog.
         */
        public Double GetValue() {
            try {
                return Double.valueOf(this.Value);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Blank and unparsable readings both give null, which IsTrue treats as not true.
         */
        public Double GetReturn() {
            try {
                if (!Util.IsStringValid(this.vReturn)) throw new Exception();
                return Double.valueOf(this.vReturn);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Null and blank input are ignored and the old reading kept, so callers that need a fresh
         * reading clear vReturn first.
         */
        public void SetReturn(String number) {
            if (Util.IsStringValid(number)) this.vReturn = number;
        }

        /**
         * False when the condition is invalid or has no numeric reading. Otherwise it compares
         * reading, MathSymbol and Value; e.g. reading "120", GREATER_THAN and Value "100" give
         * true.
         */
        public boolean IsTrue() {
            boolean result = false;
            if (IsConditionValid()) {
                if (GetReturn() != null) {
                    result = CompareNumber(Double.valueOf(this.vReturn), this.MathSymbol, Double.valueOf(this.Value));
                }
            }
            return result;
        }

        /**
         * Uses Double.compareTo, so NaN equals NaN and -0.0 is less than 0.0, unlike the == and <
         * operators. A symbol not listed, such as NOT_SELECTED, gives false.
         */
        public boolean CompareNumber(Double x, Enums.eMATH_SYMBOL symbol, Double y) {
            boolean result = false;
            if (symbol == Enums.eMATH_SYMBOL.EQUAL_TO) result = (x.compareTo(y) == 0);
            else if (symbol == Enums.eMATH_SYMBOL.NOT_EQUAL_TO) result = (x.compareTo(y) != 0);
            else if (symbol == Enums.eMATH_SYMBOL.LESS_THAN_EQUAL_TO) result = (x.compareTo(y) <= 0);
            else if (symbol == Enums.eMATH_SYMBOL.GREATER_THAN_EQUAL_TO) result = (x.compareTo(y) >= 0);
            else if (symbol == Enums.eMATH_SYMBOL.LESS_THAN) result = (x.compareTo(y) < 0);
            else if (symbol == Enums.eMATH_SYMBOL.GREATER_THAN) result = (x.compareTo(y) > 0);
            return result;
        }

        /**
         * Keys and eKEY share one order. FromString and ToString index both the key names and the
         * parsed values by eKEY ordinal, so reordering one without the other mislabels fields.
         */
        public static class File {
            // {"ParamName", "MathSymbol", "Value", "Metric", "LogicOperator" } Strings
            public static final ArrayList<String> Keys = new ArrayList(Arrays.asList("ParamName",
                    "MathSymbol", "Value", "Metric", "LogicOperator"));

            public static enum eKEY {
                PARAM,
                MATH,
                VALUE,
                METRIC,
                LOGIC
            }
        }

        /**
         * Needs exactly five elements after splitting on element_separator, and each must split on
         * "=" into exactly two parts. An empty value such as "Value=" splits into one part and
         * yields null. Key names are not checked; values are taken by position. An unknown enum
         * name makes valueOf throw IllegalArgumentException, which is not caught here.
         */
        public static Condition FromString(String element_separator, String condition_str) {
            // Condition:
            // ParamName=Current``MathSymbol=GREATER_THAN``Value=100``Metric=NONE``LogicOperator=END
            Condition cond = null;

            if (Util.IsStringValid(element_separator) && Util.IsStringValid(condition_str)) {
                String[] elements = condition_str.trim().split(element_separator);
                if (elements.length == File.Keys.size()) {
                    ArrayList<String> element_values = new ArrayList();
                    for (String element : elements) {
                        if (!Util.IsStringValid(element)) return null;
                        String[] pair = element.split("=");
                        if (pair.length != 2) return null;
                        element_values.add(pair[1]);
                    }

                    cond = new Condition(element_values.get(File.eKEY.PARAM.ordinal()),
                            Enums.eMATH_SYMBOL.valueOf(element_values.get(File.eKEY.MATH.ordinal())),
                            element_values.get(File.eKEY.VALUE.ordinal()),
                            Enums.eMETRIC.valueOf(element_values.get(File.eKEY.METRIC.ordinal())),
                            Enums.eLOGIC_OPERATOR.valueOf(element_values.get(File.eKEY.LOGIC.ordinal())));
                }
            }
            return cond;
        }

        /**
         * Writes the five key=value pairs in eKEY order, with element_separator only between them,
         * never trailing. The reading in vReturn is not written. Returns null for a blank
         * separator or a null condition.
         */
        public static String ToString(String element_separator, Condition condition) {
            // Condition:
            // ParamName=Current``MathSymbol=GREATER_THAN``Value=100``Metric=NONE``LogicOperator=END
            String cond_str = null;

            if (Util.IsStringValid(element_separator) && condition != null) {
                cond_str = "";
                int size = File.eKEY.values().length;
                for (int i = 0; i < size; i++) {
                    if (i == File.eKEY.PARAM.ordinal()) cond_str += File.Keys.get(i) + "=" + condition.ParameterName;
                    else if (i == File.eKEY.MATH.ordinal())
                        cond_str += File.Keys.get(i) + "=" + condition.MathSymbol.toString();
                    else if (i == File.eKEY.VALUE.ordinal()) cond_str += File.Keys.get(i) + "=" + condition.Value;
                    else if (i == File.eKEY.METRIC.ordinal())
                        cond_str += File.Keys.get(i) + "=" + condition.Metric.toString();
                    else if (i == File.eKEY.LOGIC.ordinal())
                        cond_str += File.Keys.get(i) + "=" + condition.LogicOperator.toString();

                    if (i < size - 1) cond_str += element_separator;
                }
            }
            return cond_str;
        }
    }

    /**
     * One named numeric setting. A required property (IsOptional false) is always validated; an
     * optional one only while IsEnabled is true.
     */
    public static class Property {
        // Class Fields
        public boolean IsOptional;
        public boolean IsEnabled;
        public String Name;
        public String Value;

        /**
         * Optional, disabled and blank, so a default Property passes IsPropertyValid as it stands.
         */
        public Property() {
            this.IsOptional = true;
            this.IsEnabled = false;
            this.Name = "";
            this.Value = "";
        }

        /**
         * A blank name or value keeps the empty default; both flags are taken as given.
         */
        public Property(boolean is_optional, boolean is_enabled, String name, String value) {
            this();

            this.IsOptional = is_optional;
            this.IsEnabled = is_enabled;
            if (Util.IsStringValid(name)) this.Name = name;
            if (Util.IsStringValid(value)) this.Value = value;
        }

        /**
         * A null source gives the same state as the no-argument constructor.
         */
        public Property(Property property) {
            this(property != null ? property.IsOptional : true,
                    property != null ? property.IsEnabled : false,
                    property != null ? property.Name : "",
                    property != null ? property.Value : "");
        }

        /**
         * Same parse rule as Condition.IsValueValid; the dialog names this property so the user
         * can find the bad field.
         */
        public boolean IsValueValid() {
            try {
                Double.valueOf(this.Value);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null,
                        String.format("Please double-check the value field in \"%s\" property, and try again.",
                                this.Name));
                return false;
            }
            return true;
        }

        /**
         * A blank Name fails without a dialog; a bad Value fails with one.
         */
        private boolean vIsNameValuePairValid() {
            if (!Util.IsStringValid(this.Name)) return false; // "Name" cannot be undefined
            if (!IsValueValid()) return false; // "Value" cannot be undefined
            return true;
        }

        /**
         * Example: an optional, disabled property with Value "abc" passes, while the same property
         * enabled fails.
         */
        public boolean IsPropertyValid() {
            if (!this.IsOptional) {
                return vIsNameValuePairValid();
            } else {
                if (!this.IsEnabled)
                    return true;
                else
                    return vIsNameValuePairValid();
            }
        }

        /**
         * Null for a blank or unparsable Value; vGetScanPoints relies on this to detect missing
         * bounds.
         */
        public Double GetValue() {
            try {
                return Double.valueOf(this.Value);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Keys and eKEY must stay in the same order, because both text methods index them by
         * ordinal.
         */
        public static class File {
            // {"IsOptional", "IsEnabled", "Name", "Value" } Strings
            public static final ArrayList<String> Keys = new ArrayList(Arrays.asList("IsOptional",
                    "IsEnabled", "Name", "Value"));

            public static enum eKEY {
                OPTIONAL,
                ENABLED,
                NAME,
                VALUE
            }
        }

        /**
         * Same splitting rules as Condition.FromString, with four elements. A flag is true only
         * for "true" in any case and false for anything else. A Value of "null" in any case
         * becomes empty.
         */
        public static Property FromString(String element_separator, String property_str) {
            Property prop = null;

            if (Util.IsStringValid(element_separator) && Util.IsStringValid(property_str)) {
                String[] elements = property_str.trim().split(element_separator);
                if (elements.length == File.Keys.size()) {
                    ArrayList<String> element_values = new ArrayList();
                    for (String element : elements) {
                        if (!Util.IsStringValid(element)) return null;
                        String[] pair = element.split("=");
                        if (pair.length != 2) return null;
                        element_values.add(pair[1]);
                    }

                    prop = new Property(
                            element_values.get(File.eKEY.OPTIONAL.ordinal()).equalsIgnoreCase("true"),
                            element_values.get(File.eKEY.ENABLED.ordinal()).equalsIgnoreCase("true"),
                            element_values.get(File.eKEY.NAME.ordinal()),
                            (element_values.get(File.eKEY.VALUE.ordinal()).equalsIgnoreCase("null")
                                    ? ""
                                    : element_values.get(File.eKEY.VALUE.ordinal())));
                }
            }
            return prop;
        }

        /**
         * A blank Value is written as "null" so its pair still splits into two parts when read
         * back, and FromString maps it back to empty.
         */
        public static String ToString(String element_separator, Property property) {
            String prop_str = null;

            if (Util.IsStringValid(element_separator) && property != null) {
                prop_str = "";
                int size = File.eKEY.values().length;
                for (int i = 0; i < size; i++) {
                    if (i == File.eKEY.OPTIONAL.ordinal())
                        prop_str += File.Keys.get(i) + "=" + (property.IsOptional ? "true" : "false");
                    else if (i == File.eKEY.ENABLED.ordinal())
                        prop_str += File.Keys.get(i) + "=" + (property.IsEnabled ? "true" : "false");
                    else if (i == File.eKEY.NAME.ordinal()) prop_str += File.Keys.get(i) + "=" + property.Name;
                    else if (i == File.eKEY.VALUE.ordinal())
                        prop_str += File.Keys.get(i) + "=" +
                                (Util.IsStringValid(property.Value) ? property.Value : "null");

                    if (i < size - 1) prop_str += element_separator;
                }
            }
            return prop_str;
        }
    }

    /**
     * Holds exactly five Property entries, one per eELEMENT, each at the index of its constant's
     * ordinal: DEFAULT 0, INITIAL 1, MIN 2, MAX 3, RESOLUTION 4. Every constructor goes through
     * setElements, which keeps that layout and copies each given Property.
     */
    public static class SearchProperty {
        /**
         * The order of these constants sets both the list layout and the text order, so reordering
         * them changes both.
         */
        public static enum eELEMENT {
            DEFAULT, INITIAL, MIN, MAX, RESOLUTION;
        }
        private ArrayList<Property> vElements = new ArrayList(); // Property {IsOptional, IsEnabled, Name, Value} elements

        /**
         * All five default entries are enabled with empty values, and only Initial is optional.
         */
        public SearchProperty() {
            setElements(null,
                    null,
                    null,
                    null,
                    null);
        }

        public SearchProperty(Property Default, Property initial, Property min, Property max, Property resolution) {
            setElements(Default,
                    initial,
                    min,
                    max,
                    resolution);
        }

        /**
         * A null source gives the defaults; otherwise setElements copies each element, so the two
         * instances share no Property object.
         */
        public SearchProperty(SearchProperty search_property) {
            this(search_property != null ? search_property.getElements().get(eELEMENT.DEFAULT.ordinal()) : null,
                    search_property != null ? search_property.getElements().get(eELEMENT.INITIAL.ordinal()) : null,
                    search_property != null ? search_property.getElements().get(eELEMENT.MIN.ordinal()) : null,
                    search_property != null ? search_property.getElements().get(eELEMENT.MAX.ordinal()) : null,
                    search_property != null ? search_property.getElements().get(eELEMENT.RESOLUTION.ordinal()) : null);
        }

        /**
         * A null value gives empty text, and String.valueOf renders a Double such as 5 as "5.0".
         */
        private static Property vNewDefaultProperty(Double default_value)
        {
            return new Property(
                    false,
                    true,
                    "Default value",
                    (default_value == null ? "" : String.valueOf(default_value)) );
        }

        private static Property vNewInitialProperty(Double initial_value) {
            return new Property(
                    true,
                    true,
                    "Initial value",
                    (initial_value == null ? "" : String.valueOf(initial_value)) );
        }

        private static Property vNewMinProperty(Double min_value) {
            return new Property(
                    false,
                    true,
                    "Min value",
                    (min_value == null ? "" : String.valueOf(min_value)) );
        }

        private static Property vNewMaxProperty(Double max_value) {
            return new Property(
                    false,
                    true,
                    "Max value",
                    (max_value == null ? "" : String.valueOf(max_value)) );
        }

        private static Property vNewResolutionProperty(Integer resolution) {
            return new Property(
                    false,
                    true,
                    "Resolution (about 2^N points)",
                    (resolution == null ? "" : String.valueOf(resolution)) );
        }

        /**
         * Returns the live list, so edits to its Property objects change this SearchProperty
         * directly.
         */
        public ArrayList<Property> getElements() {
            return vElements;
        }

        /**
         * Null is ignored; otherwise the slot is replaced by a copy, keeping the five-entry
         * layout.
         */
        public void SetDefaultProperty(Property Default) {
            if (Default != null) vElements.set(eELEMENT.DEFAULT.ordinal(), new Property(Default));
        }

        public void SetInitialProperty(Property initial) {
            if (initial != null) vElements.set(eELEMENT.INITIAL.ordinal(), new Property(initial));
        }

        public void SetMinProperty(Property min) {
            if (min != null) vElements.set(eELEMENT.MIN.ordinal(), new Property(min));
        }

        public void SetMaxProperty(Property max) {
            if (max != null) vElements.set(eELEMENT.MAX.ordinal(), new Property(max));
        }

        public void SetResolutionProperty(Property resolution) {
            if (resolution != null) vElements.set(eELEMENT.RESOLUTION.ordinal(), new Property(resolution));
        }

        /**
         * Clears and rebuilds all five slots in ordinal order, so each add lands at the index of
         * its constant. A null argument gets the default Property for that slot.
         */
        public void setElements(Property Default, Property initial, Property min, Property max, Property resolution) {
            vElements.clear();
            vElements.add(eELEMENT.DEFAULT.ordinal(), (Default != null) ? new Property(Default) :
                    vNewDefaultProperty(null));
            vElements.add(eELEMENT.INITIAL.ordinal(), (initial != null) ? new Property(initial) :
                    vNewInitialProperty(null));
            vElements.add(eELEMENT.MIN.ordinal(), (min != null) ? new Property(min) :
                    vNewMinProperty(null));
            vElements.add(eELEMENT.MAX.ordinal(), (max != null) ? new Property(max) :
                    vNewMaxProperty(null));
            vElements.add(eELEMENT.RESOLUTION.ordinal(), (resolution != null) ? new Property(resolution) :
                    vNewResolutionProperty(null));
        }

        /**
         * Edits the existing Property's text in place, keeping its flags and name. Null clears the
         * value, which then fails validation for an enabled or required entry.
         */
        public void SetDefaultPropertyValue(Double Default) {
            vElements.get(eELEMENT.DEFAULT.ordinal()).Value = (Default != null) ? String.valueOf(Default) : "";
        }

        public void SetInitialPropertyValue(Double initial) {
            vElements.get(eELEMENT.INITIAL.ordinal()).Value = (initial != null) ? String.valueOf(initial) : "";
        }

        public void SetMinPropertyValue(Double min) {
            vElements.get(eELEMENT.MIN.ordinal()).Value = (min != null) ? String.valueOf(min) : "";
        }

        public void SetMaxPropertyValue(Double max) {
            vElements.get(eELEMENT.MAX.ordinal()).Value = (max != null) ? String.valueOf(max) : "";
        }

        /**
         * Written as integer text, e.g. 8 becomes "8".
         */
        public void SetResolutionPropertyValue(Integer resolution) {
            vElements.get(eELEMENT.RESOLUTION.ordinal()).Value = (resolution != null) ? String.valueOf(resolution) : "";
        }

        /**
         * Sets all five values in turn. A null argument clears that value rather than leaving it
         * unchanged.
         */
        public void SetPropertyValues(Double default_value, Double initial_value,
                                      Double min_value, Double max_value, Integer resolution) {
            SetDefaultPropertyValue(default_value);
            SetInitialPropertyValue(initial_value);
            SetMinPropertyValue(min_value);
            SetMaxPropertyValue(max_value);
            SetResolutionPropertyValue(resolution);
        }

        /**
         * Needs exactly five components, each parsed with "``" between its fields. A component
         * that fails to parse falls back to that slot's default Property through setElements. A
         * blank component or a wrong count returns null.
         */
        public static SearchProperty FromString(String component_separator, String search_property_str) {
            // Search Property: one Property per eELEMENT, in eELEMENT order, separated by component_separator
            SearchProperty sp = null;

            if (Util.IsStringValid(component_separator) && Util.IsStringValid(search_property_str)) {
                String[] elements = search_property_str.trim().split(component_separator);
                if (elements.length == eELEMENT.values().length) {
                    ArrayList<Property> properties = new ArrayList();
                    for (String element : elements) {
                        if (!Util.IsStringValid(element)) return null;
                        properties.add(Property.FromString("``", element));
                    }

                    sp = new SearchProperty(
                            properties.get(eELEMENT.DEFAULT.ordinal()),
                            properties.get(eELEMENT.INITIAL.ordinal()),
                            properties.get(eELEMENT.MIN.ordinal()),
                            properties.get(eELEMENT.MAX.ordinal()),
                            properties.get(eELEMENT.RESOLUTION.ordinal()));
                }
            }
            return sp;
        }

        /**
         * Writes the five properties in eELEMENT order, each preceded by component_separator,
         * including the first one.
         */
        public static String ToString(String component_separator, SearchProperty search_property) {
            String sp_str = null;

            if (Util.IsStringValid(component_separator) && search_property != null) {
                sp_str = "";
                ArrayList<Property> properties = search_property.getElements();
                int size = eELEMENT.values().length;
                for (int i = 0; i < size; i++) {
                    sp_str += component_separator + Property.ToString("``", properties.get(i));
                }
            }
            return sp_str;
        }
    }
}
