package testautomation.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One step of a test sequence: a getter or setter on a device function, with its value plan,
 * delays and position. It also converts to and from the CONFIG_VERTICAL and INST_BG_PARAM text
 * formats.
 */
public class TestParameter {

	public enum eCategory {
		/**
		 * Names are saved with toString() and read back with valueOf(), so renaming a constant
		 * breaks existing config files.
		 */
		NOT_SELECTED,
		SOFTWARE_TASK,
		REGISTER_CONTROL,
		INSTRUMENT_CONTROL;
		
		// Convert value list of enum to Array<String>
		public static String[] ToStrings() {
			String[] enums = new String[eCategory.values().length];
			for (int i = 0; i < eCategory.values().length; i++) {
				enums[i] = eCategory.values()[i].toString();
			}
			return enums;
		}
	};
	
	public enum eActionType {
		/**
		 * As with eCategory, names are saved and parsed back, so renaming breaks existing files.
		 */
		NOT_SELECTED,
		GETTER,
		SETTER_SINGLE,
		SETTER_SWEEP,
		SETTER_CONDITIONAL;
		
		// Convert value list of enum to Array<String>
		public static String[] ToStrings() {
			String[] enums = new String[eActionType.values().length];
			for (int i = 0; i < eActionType.values().length; i++) {
				enums[i] = eActionType.values()[i].toString();
			}
			return enums;
		}
	};
	
	// These components are used in "FromString()" and "ToString()"
	// XXX For any changes in the order of these enums, need to revise "FromString()" and "ToString()"
	public enum eComponent {
		/**
		 * This order is the write order of ToString and the slot layout in FromString.
		 * CONDITIONAL_SETUP's ordinal is also its insert position, and the names are the keys in
		 * saved files.
		 */
		NAME,
		CATEGORY,
		DEVICE,
		FUNCTION,
		TYPE,
		CONDITIONAL_SETUP,
		NO_ACTION,
		COMBO_VALUE,
		START_VALUE,
		END_VALUE,
		STEP_VALUE,
		BEFORE_DELAY,
		AFTER_DELAY,
		ORDER,
		PROPERTIES;
		
		// Convert value list of enum to Array<String>
		public static String[] ToStrings() {
			String[] enums = new String[eComponent.values().length];
			for (int i = 0; i < eComponent.values().length; i++) {
				enums[i] = eComponent.values()[i].toString();
			}
			return enums;
		}
	};
	
	
	// Basic information
	private String name;
	private eCategory category;
	private SubCategoryParameterBase vSubCategoryParamModule;
	private String selectedDevice;     	// Device name
	private String selectedFunction;   	// Functionality name
	private eActionType type;            // Type of action
	private boolean noAction;
	private double startValue;
	private double endValue;
	private double stepValue;
	private int beforeDelay;
	private int afterDelay;
	private int order;
	
	// The following "values" are for storing the value before execution
	private ArrayList<Double> originalValues = new ArrayList<Double>();      // For SETTER_SINGLE or SETTER_CONDITIONAL, store the value; For SETTER_SWEEP, store the generated values from start to end
	/**
	 * One entry per combination of all parameters' cases, filled by GenerateExtendedValuesBy.
	 */
	private ArrayList<Double> extendedValues = new ArrayList<Double>();    // The original values duplicated by test cases of other parameters
	
	private ArrayList<String> vFuncPropertyValues = new ArrayList<String>();                          // Values of the selected function's properties

	
	
	// Constructor
	public TestParameter (String name,
			              eCategory category,
			              SubCategoryParameterBase sub_category_param_module,
			              String selected_device,
			              String selected_function,
			              eActionType type,
			              boolean no_action,
			              double start_value,
			              double end_value,
			              double step_value,
			              String[] property_values,
			              int before_delay,
			              int after_delay,
			              int order)
	{
		int cases;
		
		this.name = name;
		this.category = category;
		this.plugSubCategoryParameterModule(sub_category_param_module);
		this.selectedDevice = selected_device;
		this.selectedFunction = selected_function;
		this.type = type;
		this.noAction = no_action;
		this.startValue = start_value;
		this.endValue = end_value;
		this.stepValue = step_value;
		// Without a module the property list stays empty.
		if (sub_category_param_module != null) {
			this.SetFuncPropertyValues(property_values, sub_category_param_module.GetFunctionContent(this.selectedDevice, this.selectedFunction));
		}
		this.beforeDelay = before_delay;
		this.afterDelay = after_delay;
		this.order = order;
		
		// Generate values according to the type AFTER other parameters' assignment
		if (this.type == eActionType.SETTER_SINGLE) {
			this.endValue = this.startValue;
			this.stepValue = 0.0;
			this.originalValues.add(this.startValue);
		}
		else if (this.type == eActionType.SETTER_CONDITIONAL) {
			// A conditional setter ignores the given start value; its single original value is
			// always TBD.
			this.startValue = TBD;
			this.endValue = this.startValue;
			this.stepValue = 0.0;
			this.originalValues.add(this.startValue);
		}
		else if (this.type == eActionType.SETTER_SWEEP) {
			// Get the original values of the parameter
			cases = this.GetTestCases();
			// Counts above Error.eInfo.SUCCESS.Code are used as case counts. Anything else is
			// taken as an error code from GetTestCases and logged, and the original values stay
			// empty.
			if (cases > Error.eInfo.SUCCESS.Code) {
				BigDecimal value = BigDecimal.valueOf(this.startValue);
			
				// The running value stays a BigDecimal so repeated steps do not drift. Start 0.1,
				// step 0.1 and 3 cases give 0.1, 0.2, 0.3 rather than 0.30000000000000004.
				for (int i = 0; i < cases; i++) {
					this.originalValues.add(value.doubleValue());
					value = value.add(BigDecimal.valueOf(this.stepValue));
				}
			}
			else {
				Error.eInfo.getEnum(cases).UpdateLog(Error.eInfo.getDetail(cases), true);
			}
		}
		// The constructor taking a ConditionalType sets this after this call returns.
		this.vConditionalType = null;
	}
	
	public TestParameter () {
		// The module is null, so ToString, ToStrings and RunCallback cannot be used until one is
		// plugged.
		this ("EmptyParameter",  // Name
			  eCategory.NOT_SELECTED,           // Category
			  null,                // SubCategoryParameterBase
			  "No device selected",          // Selected instrument
			  "No function selected",      // Selected function
			  eActionType.NOT_SELECTED,        // Type
			  true,                    // No action
			  0,                       // Start value
			  0,                       // End value
			  0,                       // Step value
			  null, 
			  0,                       // Before delay
			  0,                       // After delay
			  0);                      // Order
	};
	
	private ConditionalType vConditionalType = null;
	public static final double TBD = -1.0;
		
	// Conditional type
	public TestParameter (String name,
			              eCategory category,
			              SubCategoryParameterBase sub_category_param_module,
			              String selected_device,
			              String selected_function,
			              eActionType type,
			              boolean no_action,
			              double start_value,
			              double end_value,
			              double step_value,
			              String[] property_values,
			              int before_delay,
			              int after_delay,
			              int order,
			              ConditionalType conditional_type) {
		this(                  name,          // Name
				              category,       // Category
				 sub_category_param_module,   // Sub category parameter
				           selected_device,   // Selected instrument
				         selected_function,   // Selected function
				                      type,   // Type
				                 no_action,   // No action
				               start_value,   // Start value
				                 end_value,   // End value
				                step_value,   // Step value
				            property_values,   // Property values
				               before_delay,   // Before delay
				                after_delay,   // After delay
				                      order);
	
		if (conditional_type != null) {
			this.setConditionalTypeConfiguration(conditional_type);
		}
	};
	
	
	// Constructor: by a new TestParameter
	public TestParameter (TestParameter param) {
		// The module reference is shared, property values are copied into a new array, and the
		// conditional setup is copied by setConditionalTypeConfiguration. Own values are rebuilt
		// from start, end and step, so values set with setOwnValues and any extended values do not
		// carry over. A conditional setter's start becomes TBD again. An empty property list is
		// passed as null so the copy takes the default options.
		this (param.getName(),
			  param.getCategory(),
			  param.getSubCategoryParameterModule(),
			  param.getSelectedDevice(),
			  param.getSelectedFunction(),
			  param.getType(),
			  param.getNoAction(),
			  param.getStartValue(),
			  param.getEndValue(),
			  param.getStepValue(),
			  (param.getFuncPropertyValues().size() > 0) ? (param.getFuncPropertyValues().toArray(new String[param.getFuncPropertyValues().size()])) : null,
			  param.getBeforeDelay(),
			  param.getAfterDelay(),
			  param.getOrder(),
			  param.getConditionalTypeConfiguration());
	};
	
	
	
	// Method: getConditionalTypeConfiguration
	// Brief: 
	public ConditionalType getConditionalTypeConfiguration () {
		return this.vConditionalType;
	};
	
	
	// Method: setConditionalTypeConfiguration
	// Brief: 
	public void setConditionalTypeConfiguration (ConditionalType conditional_type){
		if (conditional_type != null) {
			// Stores a copy, so later changes to the argument do not reach this parameter. Null is
			// ignored, so the setup cannot be cleared here.
			this.vConditionalType= new ConditionalType(conditional_type);
		}
	};
	

	// Method: getName
	// Brief: 
	public String getName() {
		return this.name;
	};
	
	
	// Method: setName
	// Brief: 
	public void setName(String name) {
		this.name = name;
	};
	
	
	// Method: getCategory
	// Brief: 
	public eCategory getCategory() {
		return this.category;
	};
	
	
	// Method: setCategory
	// Brief: 
	public void setCategory(eCategory category) {
		this.category = category;
	};
	
	
	// Method: getSubCategoryParameterModule
	// Brief: 
	public SubCategoryParameterBase getSubCategoryParameterModule () {
		return this.vSubCategoryParamModule;
	};
	
	
	// Method: plugSubCategoryParameterModule
	// Brief: TODO: how to select a compatible sub-category parameter module by the category
	public void plugSubCategoryParameterModule (SubCategoryParameterBase sub_category_param_module){
		// Null is ignored, so a plugged module can be replaced but never removed.
		if (sub_category_param_module != null) {
			this.vSubCategoryParamModule = sub_category_param_module;
		}
	};
	
	
	// Method: getSelectedDevice
	// Brief: 
	public String getSelectedDevice() {
		return this.selectedDevice;
	};
	
	
	// Method: setSelectedDevice
	// Brief: 
	public void setSelectedDevice(String new_device) {
		this.selectedDevice = new_device;
	};
	
	
	// Method: getSelectedFunction
	// Brief: 
	public String getSelectedFunction() {
		return this.selectedFunction;
	};
	
	
	// Method: setSelectedFunction
	// Brief: 
	public void setSelectedFunction(String new_function) {
		this.selectedFunction = new_function;
	};
	
	
	// Method: getType
	// Brief: 
	public eActionType getType() {
		return this.type;
	};
	
	
	// Method: setType
	// Brief: 
	public void setType(eActionType type) {
		this.type = type;
	};
	
	
	// Method: getNoAction
	// Brief: 
	public boolean getNoAction() {
		return this.noAction;
	};
	
	
	// Method: setNoAction
	// Brief: 
	public void setNoAction(boolean no_action) {
		this.noAction = no_action;
	};
	
	
	// Method: getStartValue
	// Brief: 
	public double getStartValue() {
		return this.startValue;
	};
	
	
	// Method: setStartValue
	// Brief: 
	public void setStartValue(double start_value) {
		this.startValue = start_value;
	};
	
	
	// Method: getEndValue
	// Brief: 
	public double getEndValue() {
		return this.endValue;
	};
	
	
	// Method: setEndValue
	// Brief: 
	public void setEndValue(double end_value) {
		this.endValue = end_value;
	};
	
	
	// Method: getStepValue
	// Brief: 
	public double getStepValue() {
		return this.stepValue;
	};
	
	
	// Method: setStepValue
	// Brief: 
	public void setStepValue(double step_value) {
		this.stepValue = step_value;
	};
	
	
	// Method: GetTestCases
	// Brief: 
	public int GetTestCases() {
		int rv = 1;
		BigDecimal bigger, smaller, step;
		
		// Start - End - Step checking
		if ((this.startValue > this.endValue) && (this.stepValue > 0.0 ) ||
			(this.startValue < this.endValue) && (this.stepValue < 0.0)) {
			rv = Error.eInfo.ERR_OF_START_END_STEP.Code;
		}
		else {
			if (this.stepValue > 0.0) {
				bigger = BigDecimal.valueOf(this.endValue);
				smaller = BigDecimal.valueOf(this.startValue);
				step = BigDecimal.valueOf(this.stepValue);
				// BigDecimal keeps decimal steps exact: start 0.1, end 0.3, step 0.1 gives (0.3 -
				// 0.1) / 0.1 = 2, so 3 cases. divide() without a MathContext throws
				// ArithmeticException when the quotient does not terminate (range 1, step 0.3).
				// intValueExact() throws when the quotient has a fraction (range 1, step 0.4 gives
				// 2.5). Neither is caught here or in the constructor.
				rv = bigger.subtract(smaller).divide(step).intValueExact() + 1;
			}
			else if (this.stepValue < 0.0) {
				bigger = BigDecimal.valueOf(this.startValue);
				smaller = BigDecimal.valueOf(this.endValue);
				step = BigDecimal.valueOf(-this.stepValue);
				rv = bigger.subtract(smaller).divide(step).intValueExact() + 1;
			}
			else {
				// A zero step always gives 1 case, even when start and end differ.
				rv = 1;
			}
		}
		
		return rv;
	}
	
	
	// Method: getFuncPropertyValues
	// Brief: Return the content of values of function's property
	public ArrayList<String> getFuncPropertyValues ()
	{
		// Returns the live list; changes through it alter this parameter.
		return this.vFuncPropertyValues;
	};
	
	
	// Method: SetFuncPropertyValues
	// Brief: Assign the values of function's property by the given arguments
	public void SetFuncPropertyValues (String[] property_values,
			                           SubCategoryParameterBase.FuncContent content)
	{
		// Appends to the existing list without clearing; the CopyNewPropertyValuesOf overloads
		// clear first, and two calls otherwise double the list. Given values are used only when
		// their count equals the function's property count. Otherwise each property takes its
		// first option, so every property needs at least one. A null content leaves the list
		// unchanged.
		if (content == null) return;
		
		// Function PROPERTY  
		if ((property_values != null) &&
			(property_values.length == content.getProperties().size())) {
			for (String value : property_values){
				this.vFuncPropertyValues.add(value);
			}
		}
		else {
			for (SubCategoryParameterBase.Property property : content.getProperties()) {
				this.vFuncPropertyValues.add(property.Options[0]);
			}
		}
	};
	
	
	// Method: ClearFuncPropertyValues
	// Brief: Clear values of function's property
	public void ClearFuncPropertyValues ()
	{
		this.vFuncPropertyValues.clear();
	};
	
	
	// Method: setFuncPropertyValues
	// Brief: just update the existing reference
	public void setFuncPropertyValues (List<String> property_values) {
	
		// Need to make sure that argument property_values is valid
		if (Util.IsListValid(property_values)) {
			// Replaces the contents in place, so references obtained from getFuncPropertyValues()
			// see the new values. Unlike SetFuncPropertyValues, nothing checks the count against
			// the function's properties. A list rejected by Util.IsListValid leaves the values
			// unchanged.
			this.vFuncPropertyValues.clear();
			for (String value : property_values) {
				this.vFuncPropertyValues.add(value);
			}
		}
	};

	
	// Method: CopyNewPropertyValuesOf
	// Brief: Clear existing property values and copy the new property values from the given TestParameter - new_param
	// XXX: Note that, parameter with the same name and function will be possible to have different property!?
	public void CopyNewPropertyValuesOf (TestParameter new_param)
	{
		if (new_param == null) return;
		// new_param must have a module plugged.
		SubCategoryParameterBase.FuncContent content = new_param.getSubCategoryParameterModule().GetFunctionContent(new_param.getSelectedDevice(),
				                                                                                                    new_param.getSelectedFunction());
		if (content == null) return;
		
		// The source array is built after this clear, so passing this parameter itself yields the
		// defaults instead of its current values.
		this.ClearFuncPropertyValues();
		this.SetFuncPropertyValues(new_param.getFuncPropertyValues().toArray(new String[new_param.getFuncPropertyValues().size()]),
				                   content); 
	};
	
	
	// Method: CopyNewPropertyValuesOf
	// Brief: Clear existing property values and copy the new property values from the given new_property_values
	public void CopyNewPropertyValuesOf (ArrayList<String> new_property_values,
			                             SubCategoryParameterBase.FuncContent content)
	{
		if (content == null) return;
		
		// As above, passing this parameter's own property list gives the defaults, since the list
		// is cleared before it is copied.
		this.ClearFuncPropertyValues();
		this.SetFuncPropertyValues(new_property_values.toArray(new String[new_property_values.size()]),
				                   content); 
	};
	
	
	// Method: CopyNewPropertyValuesOf
	// Brief: Clear existing property values and copy the new property values from the given new_property_values
	public void CopyNewPropertyValuesOf (String[] new_property_values,
			                             SubCategoryParameterBase.FuncContent content)
	{
		if (content == null) return;
		
		this.ClearFuncPropertyValues();
		this.SetFuncPropertyValues(new_property_values,
				                   content); 
	};
	
	// Method: getBeforeDelay
	// Brief: 
	public int getBeforeDelay() {
		return this.beforeDelay;
	};
	
	
	// Method: setBeforeDelay
	// Brief: 
	public void setBeforeDelay(int delay) {
		this.beforeDelay = delay;
	};
	
	
	// Method: getAfterDelay
	// Brief:
	public int getAfterDelay() {
		return this.afterDelay;
	};
	
	
	// Method: setAfterDelay
	// Brief: 
	public void setAfterDelay(int delay) {
		this.afterDelay = delay;
	};
	
	
	// Method: getOrder
	// Brief: 
	public int getOrder() {
		return this.order;
	};
	
	
	// Method: setOrder
	// Brief: 
	public void setOrder(int order) {
		this.order = order;
	};
	
	
	// Method: getOwnValues
	// Brief: 
	public ArrayList<Double> getOwnValues() {
		// Returns the live list; changes through it alter this parameter.
		return this.originalValues;
	};
	

	// Method: setOwnValues
	// Brief: 
	public void setOwnValues(ArrayList<Double> values) {
		// Clears before copying, so passing this parameter's own list leaves it empty. A null
		// element fails when unboxed to double.
		this.originalValues.clear();
		
		for (double value : values) {
			this.originalValues.add(value);
		}
	};
	

	// Method: MakeSureOriginalValuesOf
	// Brief: Regenerate the original values of the given parameter according to its type
	public ArrayList<Double> MakeSureOriginalValuesOf (TestParameter param) {
		// Works on param, not on this. It resets param's end and step for single and conditional
		// setters, replaces param's own values and returns param's live list. Unlike the
		// constructor, a conditional setter keeps its current start value, and a sweep error code
		// yields an empty list without logging. GETTER and NOT_SELECTED end with no own values. A
		// null param gives a new empty list.
		BigDecimal value = null;
		ArrayList<Double> original_values = new ArrayList<Double>();
	
		if (param != null) {
			switch (param.getType()) {
			case SETTER_SINGLE:
				param.setEndValue(param.getStartValue());
				param.setStepValue(0.0);
				original_values.add(param.getStartValue());
				break;
					
			
			case SETTER_CONDITIONAL:
				param.setEndValue(param.getStartValue());
				param.setStepValue(0.0);
				original_values.add(param.getStartValue());
				break;
					
					
			case SETTER_SWEEP:
				// Get the original values of the parameter
				int cases = param.GetTestCases();
				if (cases > Error.eInfo.SUCCESS.Code) {
					value = BigDecimal.valueOf(param.getStartValue());
					
					for (int i = 0; i < cases; i++) {
						original_values.add(value.doubleValue());
						// Skipping the last step leaves the values identical to the constructor's.
						if (i < (cases - 1)) {
							value = value.add(BigDecimal.valueOf(param.getStepValue()));
						}
					}
				}
				break;
					
			default:
				break;
			}
			
			param.setOwnValues(original_values);
			original_values = param.getOwnValues();
		}
		
		return original_values;
	}
	
	
	// Method: getExtendedValues
	// Brief: 
	public ArrayList<Double> getExtendedValues() {
		return this.extendedValues;
	};
	
	
	// Method: SetSingleExtendedValue
	// Brief: Set the value of extended_values by index
	public void SetSingleExtendedValue(int index, Double value) {
		// Indexes at or past the end are ignored. A negative index reaches ArrayList.set and
		// throws IndexOutOfBoundsException.
		if ((this.extendedValues.size() > 0) &&
			(this.extendedValues.size() > index)) {
			this.extendedValues.set(index, value);
		}
	};
	
	
	// Method: GenerateExtendedValuesBy
	// Brief: test_cases means how many cases of each setter parameter, order is Excel order
	public void GenerateExtendedValuesBy (List<Integer> test_cases) {
		// Generate extended cases based on the value type of the parameter
		int total_combination = 1;
		int total_front_cases = 1;           // Product of test cases of the parameters before this order
		int total_back_cases = 1;            // Product of test cases of the parameters after this order
		
		// GETTER, NOT_SELECTED and SETTER_CONDITIONAL get only placeholders, one per combination.
		// An empty test_cases gives a product of 1 and so one placeholder.
		if (this.type == eActionType.GETTER) {
			for (int i = 0; i < test_cases.size(); i++) {
				total_combination = total_combination * test_cases.get(i);
			}
			
			// Make sure extended_values is empty and record value 0 for each test_cases
			this.extendedValues.clear();
			for (int i = 0; i < total_combination; i++) {
				this.extendedValues.add(0.0);
			}
		}
		else if (this.type == eActionType.NOT_SELECTED) {
			for (int i = 0; i < test_cases.size(); i++) {
				total_combination = total_combination * test_cases.get(i);
			}
			
			// Make sure extended_values is empty and record value 0 for each test_cases
			this.extendedValues.clear();
			for (int i = 0; i < total_combination; i++) {
				this.extendedValues.add(0.0);
			}
		}
		else if (this.type == eActionType.SETTER_CONDITIONAL) {
			for (int i = 0; i < test_cases.size(); i++) {
				total_combination = total_combination * test_cases.get(i);
			}
			
			// Make sure extended_values is empty and record value TBD for each test_cases
			this.extendedValues.clear();
			for (int i = 0; i < total_combination; i++) {
				this.extendedValues.add(TBD);
			}
		}
		else {
			// order is the index of this parameter's own count in test_cases, and that count is in
			// neither product. Example: values [a, b, c] at order 1 with test_cases [2, 3, 2] give
			// back = 2 and front = 2. new_values is then a a b b c c, and the extended list is
			// that sequence twice: 12 entries, matching 2 * 3 * 2. The length only matches the
			// other parameters' lists while originalValues.size() equals test_cases.get(order).
			for (int i = 0; i < test_cases.size(); i++) {
				total_combination = total_combination * test_cases.get(i);
				if (i < this.order) {
					total_front_cases = total_front_cases * test_cases.get(i);
				}
				if (i > this.order) {
					total_back_cases = total_back_cases * test_cases.get(i);
				}
			}
			
			// Repeat each original value by the cases of the parameters after this one
			ArrayList<Double> new_values = new ArrayList<Double>();
			for (int j = 0; j < this.originalValues.size(); j++) {
				for (int i = 0; i < total_back_cases; i++) {
					new_values.add(this.originalValues.get(j));
				}
			}
			
			// Repeat the whole sequence by the cases of the parameters before this one
			this.extendedValues.clear();
			for (int i = 0; i < total_front_cases; i++) {
				for (double value : new_values) {
					this.extendedValues.add(value);
				}
			}
		}
	};
	
	
	// Method: FromString
	// Brief: Retrieve properties of the TestParameter from config
	public static TestParameter FromString (String component_separator,
			                                String config,
			                                Enums.eFileSaveFormat format,
			                                Map<eCategory, SubCategoryParameterBase> modules) {
		// Stays null when the format matches no case or the INST_BG_PARAM function content is not
		// found.
		TestParameter param = null;
		String[] components;
		
		switch (format) {
			case CONFIG_VERTICAL:
				String set, cond_type_param_separator, cond_type_str, others_str, properties_str;
				ArrayList<String> others;
				eCategory category;
				eActionType type;
				
				components = new String[TestParameter.eComponent.ToStrings().length];
				// PROPERTIES must be the last component. Everything after its last occurrence,
				// skipping the following '=', is property text; everything before it holds the
				// other components. A config without PROPERTIES makes lastIndexOf return -1, and
				// substring throws.
				others_str = config.substring(0, config.lastIndexOf(TestParameter.eComponent.PROPERTIES.toString()));
				properties_str = config.substring(config.lastIndexOf(TestParameter.eComponent.PROPERTIES.toString()) + TestParameter.eComponent.PROPERTIES.toString().length() + 1, config.length());
				
				// Get the data string of "conditional setup" section
				cond_type_param_separator = component_separator + "\t";
				// The conditional section is nested one tab deeper, using component_separator plus
				// a tab. It is cut out with its tags before splitting, so its inner separators do
				// not break the component list.
				cond_type_str = Util.JtaFile.SectionParameterFromString(cond_type_param_separator, TestParameter.eComponent.CONDITIONAL_SETUP.toString(), others_str);
	 			others_str = others_str.replace(cond_type_str, "");
	 			others_str = others_str.replace(cond_type_param_separator + "<" + TestParameter.eComponent.CONDITIONAL_SETUP.toString() + ">", "");
	 			others_str = others_str.replace("</" + TestParameter.eComponent.CONDITIONAL_SETUP.toString() + ">", "");
				// split() treats component_separator as a regular expression, while replace()
				// above matches it literally. A separator with regex metacharacters such as '|' or
				// '.' must be escaped by the caller.
				others = new ArrayList<String>(Arrays.asList(others_str.trim().split(component_separator)));
				if (others.contains(TestParameter.eComponent.CONDITIONAL_SETUP.toString()) == false) {
					// Guarantees a CONDITIONAL_SETUP entry so the loop fills its slot from
					// cond_type_str. Inserting at its ordinal (5) needs at least five other
					// entries, or add() throws IndexOutOfBoundsException. The position itself does
					// not matter, since entries are matched by key.
					others.add(TestParameter.eComponent.CONDITIONAL_SETUP.ordinal(), TestParameter.eComponent.CONDITIONAL_SETUP.toString() + "=" + cond_type_str);
				}
				
				for (String component : others) {
					// Only text between the first and second '=' is kept, so a value containing
					// '=' is cut short. An entry with an empty value such as "NAME=" has no index
					// 1 and throws. valueOf() throws IllegalArgumentException for an unknown key.
					// COMBO_VALUE matches no branch and is skipped, so the start value comes from
					// START_VALUE only.
					set = component.split("=")[0];   // set can be NAME, CATEGORY TYPE, and so on.
					
					if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.NAME)
						components[TestParameter.eComponent.NAME.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.CATEGORY)
						components[TestParameter.eComponent.CATEGORY.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.DEVICE)
						components[TestParameter.eComponent.DEVICE.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.FUNCTION)
						components[TestParameter.eComponent.FUNCTION.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.TYPE)
						components[TestParameter.eComponent.TYPE.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.CONDITIONAL_SETUP)
						components[TestParameter.eComponent.CONDITIONAL_SETUP.ordinal()] = cond_type_str;  // convert directly
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.NO_ACTION)
						components[TestParameter.eComponent.NO_ACTION.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.START_VALUE)
						components[TestParameter.eComponent.START_VALUE.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.END_VALUE)
						components[TestParameter.eComponent.END_VALUE.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.STEP_VALUE)
						components[TestParameter.eComponent.STEP_VALUE.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.BEFORE_DELAY)
						components[TestParameter.eComponent.BEFORE_DELAY.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.AFTER_DELAY)
						components[TestParameter.eComponent.AFTER_DELAY.ordinal()] = component.split("=")[1];
					else if (TestParameter.eComponent.valueOf(set) == TestParameter.eComponent.ORDER)
						components[TestParameter.eComponent.ORDER.ordinal()] = component.split("=")[1];
				}
				
				// A slot with no matching entry stays null, and the conversions here and below
				// then throw. Only NAME, DEVICE and FUNCTION may be left null.
				category = eCategory.valueOf(components[TestParameter.eComponent.CATEGORY.ordinal()]);
				type = TestParameter.eActionType.valueOf(components[TestParameter.eComponent.TYPE.ordinal()]);
				
				// modules.get() gives null for a category with no module, leaving the parameter
				// with no module and no property values. NO_ACTION is true only for "true" in any
				// letter case. For SETTER_CONDITIONAL the constructor replaces the saved start
				// value with TBD.
				param = new TestParameter(components[TestParameter.eComponent.NAME.ordinal()],
										  category,
										  modules.get(category),
										  components[TestParameter.eComponent.DEVICE.ordinal()],
										  components[TestParameter.eComponent.FUNCTION.ordinal()],
										  type,
										  components[TestParameter.eComponent.NO_ACTION.ordinal()].equalsIgnoreCase("true") ? true : false,
										  Double.valueOf(components[TestParameter.eComponent.START_VALUE.ordinal()]),
										  Double.valueOf(components[TestParameter.eComponent.END_VALUE.ordinal()]),
										  Double.valueOf(components[TestParameter.eComponent.STEP_VALUE.ordinal()]),
										  SubCategoryParameterBase.Property.ValuesFromString(component_separator + "\t", properties_str, format),
										  Integer.valueOf(components[TestParameter.eComponent.BEFORE_DELAY.ordinal()]),
										  Integer.valueOf(components[TestParameter.eComponent.AFTER_DELAY.ordinal()]),
										  Integer.valueOf(components[TestParameter.eComponent.ORDER.ordinal()]),
										  ConditionalType.FromString(cond_type_param_separator, components[TestParameter.eComponent.CONDITIONAL_SETUP.ordinal()]));
				break;
			
			case INST_BG_PARAM:
				String element_separator = component_separator;
				String param_name = null;
				String value = null;
				String[] others_and_properties;
				String bg_str = config;
				String[] bg_ex_elements = new String[Enums.eINST_BG_PARAM.ToStrings().length];
				
				// The other elements and the property text must be divided by a doubled separator;
				// without one, index 1 below throws.
				others_and_properties = bg_str.split(element_separator + element_separator);
				others = new ArrayList<String>(Arrays.asList(others_and_properties[0].split(element_separator)));
				
				// ToString writes the NAME slot as "<param name>=<value>" and omits the empty
				// VALUE slot. So NAME is read at its own index and every later element at i - 1.
				// This holds only while NAME precedes VALUE and every other element follows VALUE
				// in Enums.eINST_BG_PARAM.
				for (int i = 0; i < bg_ex_elements.length; i++) {
					if (i == Enums.eINST_BG_PARAM.NAME.ordinal()) {
						param_name = others.get(i).split("=")[0];
						value = others.get(i).split("=")[1];
					}
					else if ((i != Enums.eINST_BG_PARAM.VALUE.ordinal()) &&
						     (i != Enums.eINST_BG_PARAM.PROPERTIES.ordinal())) {
						bg_ex_elements[i] = others.get(i - 1).split("=")[1];   // Since "VALUE" entry is "empty"
					}
				}
				// The remaining string holds the properties
				bg_ex_elements[Enums.eINST_BG_PARAM.PROPERTIES.ordinal()] = others_and_properties[1];
				
				Double start_value;
				SubCategoryParameterBase.FuncContent func_content = modules.get(eCategory.INSTRUMENT_CONTROL).GetFunctionContent(bg_ex_elements[Enums.eINST_BG_PARAM.INSTRUMENT.ordinal()],
						                                                                                                        bg_ex_elements[Enums.eINST_BG_PARAM.FUNCTION.ordinal()]);
				if (func_content != null) {
					// Combo functions store the index of the value as start value
					start_value = (func_content.getValues() == null) ? Double.valueOf(value) : Arrays.asList(func_content.getValues()).indexOf(value);
				
					param = new TestParameter(param_name, // Name
											  eCategory.INSTRUMENT_CONTROL,
											  modules.get(eCategory.INSTRUMENT_CONTROL),
											  bg_ex_elements[Enums.eINST_BG_PARAM.INSTRUMENT.ordinal()],
											  bg_ex_elements[Enums.eINST_BG_PARAM.FUNCTION.ordinal()],
											  eActionType.SETTER_SINGLE,            // Type
											  false,
											  start_value,
											  0.0,                                  // end_value
											  0.0,                                  // step_value
											  SubCategoryParameterBase.Property.ValuesFromString(element_separator, bg_ex_elements[Enums.eINST_BG_PARAM.PROPERTIES.ordinal()], format),
											  0,             // Before delay
											  Integer.valueOf(bg_ex_elements[Enums.eINST_BG_PARAM.DELAY.ordinal()]),          // After delay
											  0);                                  // Order
				}
				break;
		}
		
		return param;
	};
	
	
	// Method: ToString
	// Brief: 
	public static String ToString (String component_separator,
			                       TestParameter param,
			                       Enums.eFileSaveFormat format) {
		String ret_str = "";
		String[] components = TestParameter.eComponent.ToStrings();
		
		// Looked up before the switch for every format, so vSubCategoryParamModule must be
		// plugged; the no-argument constructor leaves it null. COMBO_VALUE, PROPERTIES and
		// INST_BG_PARAM also need a non-null function content.
		SubCategoryParameterBase.FuncContent func_content = param.vSubCategoryParamModule.GetFunctionContent(param.selectedDevice,
                                                                                                             param.selectedFunction);
		
		switch (format) {
		case CONFIG_VERTICAL:
			// Components are written in eComponent order, each preceded by the separator, so the
			// result starts with one. PROPERTIES must stay last because FromString takes
			// everything after it as property text.
			for (String component : components) {
				if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.NAME)
					ret_str = ret_str + component_separator + component + "=" + param.name;
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.CATEGORY)
					ret_str = ret_str + component_separator + TestParameter.eComponent.CATEGORY.toString() + "=" + param.category.toString();
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.DEVICE)
					ret_str = ret_str + component_separator + TestParameter.eComponent.DEVICE.toString() + "=" + param.selectedDevice;
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.FUNCTION)
					ret_str = ret_str + component_separator + TestParameter.eComponent.FUNCTION.toString() + "=" + param.selectedFunction;
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.TYPE)
					ret_str = ret_str + component_separator + TestParameter.eComponent.TYPE.toString() + "=" + param.type.toString();
					// For ConditionalType
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.CONDITIONAL_SETUP) {
					ret_str = ret_str + component_separator + TestParameter.eComponent.CONDITIONAL_SETUP.toString() + "=";
					String cond_type_param_separator = component_separator + "\t";
					if (param.getConditionalTypeConfiguration() == null) {
						// The literal "null" marks a parameter with no conditional setup.
						ret_str = ret_str + "null";                         // Means no conditional
					}
					else {
						// Each nesting level adds one tab: the section uses the separator plus one
						// tab, its content the separator plus two.
						ret_str = ret_str + Util.JtaFile.SectionParameterToString(cond_type_param_separator,
								                                                  TestParameter.eComponent.CONDITIONAL_SETUP.toString(),
								                                                  param.getConditionalTypeConfiguration() == null ? "" : ConditionalType.ToString(cond_type_param_separator + "\t", param.getConditionalTypeConfiguration()));
					}
				}
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.NO_ACTION)
					ret_str = ret_str + component_separator + TestParameter.eComponent.NO_ACTION.toString() + "=" + (param.noAction ? "true" : "false");
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.COMBO_VALUE) {
					String[] value = func_content.getValues();
					// Shows the option text of a combo function, picked by rounding startValue to
					// an index (2.4 gives index 2). Non-combo functions and a negative index (such
					// as TBD) write "null". FromString ignores this entry.
					ret_str = ret_str + component_separator + TestParameter.eComponent.COMBO_VALUE.toString() + "=" + ((value == null || Math.round(param.startValue) < 0) ? "null" : value[(int)Math.round(param.startValue)]);     // startValue is set as the index of value 
				}
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.START_VALUE)
					ret_str = ret_str + component_separator + TestParameter.eComponent.START_VALUE.toString() + "=" + Double.toString(param.startValue);
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.END_VALUE)
					ret_str = ret_str + component_separator + TestParameter.eComponent.END_VALUE.toString() + "=" + Double.toString(param.endValue);
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.STEP_VALUE)
					ret_str = ret_str + component_separator + TestParameter.eComponent.STEP_VALUE.toString() + "=" + Double.toString(param.stepValue);
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.BEFORE_DELAY)
					ret_str = ret_str + component_separator + TestParameter.eComponent.BEFORE_DELAY.toString() + "=" + Integer.toString(param.beforeDelay);
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.AFTER_DELAY)
					ret_str = ret_str + component_separator + TestParameter.eComponent.AFTER_DELAY.toString() + "=" + Integer.toString(param.afterDelay);
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.ORDER)
					ret_str = ret_str + component_separator + TestParameter.eComponent.ORDER.toString() + "=" + Integer.toString(param.order);
				// XXX This must be the last component!, can not change the order of "PROPERTIES" ordinal!!!
				else if (TestParameter.eComponent.valueOf(component) == TestParameter.eComponent.PROPERTIES) {
					ret_str = ret_str + component_separator + TestParameter.eComponent.PROPERTIES.toString() + "=" + SubCategoryParameterBase.Property.ToString(component_separator + "\t",
																								                                                    func_content.getProperties(),
																								                                                    param.getFuncPropertyValues().toArray(new String[param.getFuncPropertyValues().size()]),
																								                                                    format);
				}
			}
			break;
			
		// XXX: Currently INSTRUMENT background setup is implemented by TestParameter
		case INST_BG_PARAM:
			String element_separator = component_separator;
			// Same rounding as COMBO_VALUE: combo functions write the option text, others the
			// start value as a double string.
			String value = (func_content.getValues() == null) ? Double.toString(param.getStartValue()) : func_content.getValues()[(int)Math.round(param.getStartValue())];
			String[] bg_ex_elements = Enums.eINST_BG_PARAM.ToStrings();
			
			// The parameter name is the key of the value entry. The VALUE slot is left empty and
			// skipped below, which FromString relies on when it shifts indexes.
			bg_ex_elements[Enums.eINST_BG_PARAM.NAME.ordinal()] = param.getName() + "=" + value;
			bg_ex_elements[Enums.eINST_BG_PARAM.VALUE.ordinal()] = "";
			bg_ex_elements[Enums.eINST_BG_PARAM.INSTRUMENT.ordinal()] = Enums.eINST_BG_PARAM.INSTRUMENT.toString() + "=" + param.getSelectedDevice();
			bg_ex_elements[Enums.eINST_BG_PARAM.FUNCTION.ordinal()] = Enums.eINST_BG_PARAM.FUNCTION.toString() + "=" + param.getSelectedFunction();
			bg_ex_elements[Enums.eINST_BG_PARAM.DELAY.ordinal()] = Enums.eINST_BG_PARAM.DELAY.toString() + "=" + param.getAfterDelay();
			bg_ex_elements[Enums.eINST_BG_PARAM.PROPERTIES.ordinal()] = SubCategoryParameterBase.Property.ToString(element_separator,
																	                                               func_content.getProperties(),
																	                                               param.getFuncPropertyValues().toArray(new String[param.getFuncPropertyValues().size()]),
																	                                               format);
			
			for (int i = 0; i < bg_ex_elements.length; i++) {
				if (i != Enums.eINST_BG_PARAM.VALUE.ordinal())
					ret_str = ret_str + element_separator + bg_ex_elements[i];
			}
			// Drops the separator added before the first element.
			ret_str = ret_str.substring(element_separator.length());
			break;
		}
		
		return ret_str;
	};
	
	
	// Method: ToStrings
	// Brief: Used to generate pair strings - ["NAME=...", "VALUE=...", "INSTRUMENT=...", "FUNCTION=...", "DELAY=...", properties...]
	public static String[] ToStrings (String separator,
			                          TestParameter param,
			                          Enums.eFileSaveFormat format) {
		String value;
		String[] properties;
		ArrayList<String> components = new ArrayList<String>();
		
		SubCategoryParameterBase.FuncContent func_content = param.vSubCategoryParamModule.GetFunctionContent(param.selectedDevice,
               param.selectedFunction);
		
		// Formats other than INST_BG_PARAM give an empty array.
		switch (format) {
		// XXX: Currently INSTRUMENT background setup is implemented by TestParameter
		case INST_BG_PARAM:
			value = (func_content.getValues() == null) ? Double.toString(param.getStartValue()) : func_content.getValues()[(int)Math.round(param.getStartValue())];
			// Assumes the trimmed property text begins with the separator. That separator is
			// removed before splitting, so each property becomes its own entry.
			properties = SubCategoryParameterBase.Property.ToString(separator,
					                                                func_content.getProperties(),
					                                                param.getFuncPropertyValues().toArray(new String[param.getFuncPropertyValues().size()]),
					                                                format).trim().substring(separator.length()).split(separator);
			
			// Unlike ToString, NAME and VALUE are separate "NAME=..." and "VALUE=..." entries
			// here.
			for (int i = 0; i < Enums.eINST_BG_PARAM.values().length; i++) {
				if (i == Enums.eINST_BG_PARAM.NAME.ordinal()) {
					components.add(Enums.eINST_BG_PARAM.NAME.toString() + "=" + param.getName());
				}
				else if (i == Enums.eINST_BG_PARAM.VALUE.ordinal()) {
					components.add(Enums.eINST_BG_PARAM.VALUE.toString() + "=" + value);
				}
				else if (i == Enums.eINST_BG_PARAM.INSTRUMENT.ordinal()) {
					components.add(Enums.eINST_BG_PARAM.INSTRUMENT.toString() + "=" + param.getSelectedDevice());
				}
				else if (i == Enums.eINST_BG_PARAM.FUNCTION.ordinal()) {
					components.add(Enums.eINST_BG_PARAM.FUNCTION.toString() + "=" + param.getSelectedFunction());
				}
				else if (i == Enums.eINST_BG_PARAM.DELAY.ordinal()) {
					components.add(Enums.eINST_BG_PARAM.DELAY.toString() + "=" + param.getAfterDelay());
				}
				else if (i == Enums.eINST_BG_PARAM.PROPERTIES.ordinal()) {
					for (String property : properties)
						components.add(property);
				}
			}
			break;
		}
		
		return components.toArray(new String[components.size()]);
	}
	
	
	// Method: GetObjResult
	// Brief: Virtual method: GetObjResult
	public Object GetObjResult() {
		// Returns a new list (0, 2, 4) on every call, whatever the parameter's state.
		return new ArrayList<Short>(Arrays.asList((short)0, (short)2, (short)4));
	};
	
	
	// Method: RunCallback
	// Brief: Run the callback of the selected function with the given value
	public Object RunCallback (Double value)
	{
		Object callback = null;
		// Needs a plugged module and a known function, since func_content is used without a null
		// check.
		SubCategoryParameterBase.FuncContent func_content = this.getSubCategoryParameterModule().GetFunctionContent(this.getSelectedDevice(), this.getSelectedFunction());
		// With an option list, the value indexes it: below 0 gives index 0, past the end gives the
		// last index, so 7.0 with five options gives index 4. Without one, the value is passed as
		// text, 1.5 as "1.5". The property array has at least one slot per function property;
		// slots with no stored value are null.
		String[] possible_values = func_content.getValues();
	
		// The value is used as an index into possible values, clamped to their range
		callback = func_content.getCallback().Run(this.getSelectedDevice(),
                                                  (possible_values == null || possible_values.length == 0) ? 
                                                	value.toString() : 
													possible_values[(value < 0) ? 0 : (possible_values.length - 1 < value) ? possible_values.length - 1 : (int)Util.RoundQuickly(value, 0, true)],
                                                  this.getFuncPropertyValues().toArray(new String[func_content.getProperties().size()]));
		
		return callback;
	};
	
	
	// Method: RunCallback
	// Brief: Run the callback of the given parameter
	public static Object RunCallback (TestParameter param,
			                          Double value)
	{
		return param.RunCallback(value);
	};
	
	
	// Method: GetSameNameParamIndexesFromParams
	// Brief: Get the index of params indicates where those parameters use the same name
	// 
	// params: 
	// param_name: name of current parameter
	// return: indexes
	public static ArrayList<Integer> GetSameNameParamIndexesFromParams (ArrayList<TestParameter> params,
            															String param_name) {
		ArrayList<Integer> same_name_param_indexes = new ArrayList<Integer>();

		if (Util.IsListValid(params) && (param_name != null)) {
			for (int i = 0; i < params.size(); i++) {
				// Every parameter in params needs a non-null name; a null param_name returns an
				// empty list.
				if (params.get(i).getName().equals(param_name)) {
					same_name_param_indexes.add(i);
				}
			}
		}
		
		return same_name_param_indexes;
	}
	
	
	// Method: GetSameFuncParamIndexesFromParams
	// Brief: Get the indexes of params that use the same function
	public static ArrayList<Integer> GetSameFuncParamIndexesFromParams (ArrayList<TestParameter> params,
                                                                        String function) {
		ArrayList<Integer> same_func_param_indexes = new ArrayList<Integer>();

		if (Util.IsListValid(params) && Util.IsStringValid(function)) {
			for (int i = 0; i < params.size(); i++) {
				// Every parameter in params needs a non-null function name.
				if (params.get(i).getSelectedFunction().equals(function)) {
					same_func_param_indexes.add(i);
				}
			}
		}
		return same_func_param_indexes;
	}
	
	
	// Method: GetSameNameParamFromParams
	// Brief: Find the same test parameter within params
	// 
	// Arguments
	// params: 
	// param_name: 
	// get_last_param: 
	// is_order_0: For "filling" search result
	// return: 
	public static TestParameter GetSameNameParamFromParams ( ArrayList<TestParameter> params,
			                                                 String param_name,
			                                                 boolean get_last_param, 
			                                                 boolean is_order_0) {
		int index = 0;
		TestParameter param = null;
		
		ArrayList<Integer> indexes = TestParameter.GetSameNameParamIndexesFromParams(params, param_name);
			
		// Returns a copy made by the copy constructor, never the list element itself; null when no
		// name matches.
		if (Util.IsListValid(indexes)) {
			// for copy last one (used for assign GETTER parameter that right after the conditional setting)
			// or copy first one (used for assign GETTER parameter NO conditional setting)
			index = (get_last_param == true) ? indexes.size() - 1 : 0;
			
			// For correct the order for placing on test sequence
			param = new TestParameter(params.get(indexes.get(index)));
			if (is_order_0) param.setOrder(0);
		}
		
		return param;
	};
	
	
	// Method: GetGetterIndexesWithinParams
	// Brief: Get the indexes of GETTER parameters within params
	// 	
	// Arguments
	// params: 
	// return: 
	public static ArrayList<Integer> GetGetterIndexesWithinParams (ArrayList<TestParameter> params) {
		ArrayList<Integer> columns = new ArrayList<Integer>();   // Index of getter parameter among whole parameters
		
		if (Util.IsListValid(params)) {
			for (int i = 0; i < params.size(); i++) {
				if (params.get(i).getType() == eActionType.GETTER) columns.add(i);
			}
		}

		return columns;
	}
	
	
	// Method: GetConditionalParamIndexesWithinParams
	// Brief: Note: So far the designed type of conditional parameter is SETTER_CONDITIONAL
	// 
	// Arguments
	// params: 
	// return: 
	public static ArrayList<Integer> GetConditionalParamIndexesWithinParams (ArrayList<TestParameter> params) {
		ArrayList<Integer> columns = new ArrayList<Integer>();   // Index of conditional parameter among whole parameters
		
		if (Util.IsListValid(params)) {
			for (int i = 0; i < params.size(); i++) {
				if (params.get(i).getType() == eActionType.SETTER_CONDITIONAL) {
					columns.add(i);
				}
			}
		}

		return columns;
	}
	
};
