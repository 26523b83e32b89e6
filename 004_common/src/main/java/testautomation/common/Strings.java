/*
 * Shared string constants for a sectioned text format and its GUI. Sections are split by blank
 * lines and titled with triple angle brackets, parameters are wrapped in XML-like begin and end
 * tags, and components sit on tab-indented lines. The rest are keyword names, file-info labels,
 * file extensions, HTML-formatted error messages and tooltip text. Two constants are built from
 * others, so changing a base value changes them too.
 */
package testautomation.common;

public class Strings {
    /**
     * COMPONENT_SEPARATOR is built from this value, so changing the indentation also changes how
     * components are separated.
     */
    public static final String CONFIG_INDENTATION = "\t";
    /**
     * Three newlines leave two empty lines between sections. The value also holds PARAM_SEPARATOR
     * three times, so splitting on PARAM_SEPARATOR alone would also break at section boundaries.
     */
    public static final String SECTION_SEPARATOR  = "\n\n\n";
    /**
     * A section title is put together as open + keyword + close, for example "<<<" + "Environment"
     * + ">>>" gives "<<<Environment>>>".
     */
    public static final String SECTION_HEADER_OPEN  = "<<<";
    public static final String SECTION_HEADER_CLOSE = ">>>";
    public static final String PARAM_SEPARATOR  = "\n";
    /**
     * A parameter is bracketed like "<TestGroup>" … "</TestGroup>". The begin marker "<" is also a
     * prefix of the end marker "</" and of the section marker "<<<", so a test for a begin tag by
     * its first character alone would also match those.
     */
    public static final String PARAM_BEGIN_HEADER_OPEN  = "<";
    public static final String PARAM_BEGIN_HEADER_CLOSE = ">";
    public static final String PARAM_END_HEADER_OPEN  = "</";
    public static final String PARAM_END_HEADER_CLOSE = ">";
    /**
     * Evaluates to a newline followed by one tab.
     */
    public static final String COMPONENT_SEPARATOR  = "\n" + CONFIG_INDENTATION;
    /**
     * This separator and the next one hold the same text, so they cannot be told apart within one
     * string.
     */
    public static final String BG_PARAM_ELEMENT_SEPARATOR = "``";
    public static final String CONDITIONAL_PARAM_COMPONENT_ELEMENT_SEPARATOR = "``";
    /**
     * Key names for the elements of a conditional parameter: owner parameter name, instruction,
     * condition and search property.
     */
    public static final String CONDITIONAL_PARAM_OWNER_PARAM_NAME = "OwnerParamName";
    public static final String CONDITIONAL_PARAM_INSTRUCTION = "Instruction";
    public static final String CONDITIONAL_PARAM_CONDITION = "Condition";
    public static final String CONDITIONAL_PARAM_SEARCH_PROPERTY = "SearchProperty";

    // Element names for the configuration text file
    ///// Test Conditions section
    public static final String FILE_SECTION_KEYWORD_ENVIRONMENT = "Environment";
    public static final String FILE_SECTION_KEYWORD_BACK_PARAM = "Background Parameters";
    public static final String FILE_SECTION_KEYWORD_TEST_PARAM = "Test Parameters";
    public static final String FILE_SECTION_KEYWORD_TEST_NOTE = "Test Note";
    ///// Measurement Result section
    public static final String FILE_SECTION_KEYWORD_TEST_RESULT = "Measurement Result";
    ///// Background Parameter section, Parameter header
    public static final String FILE_PARAM_KEYWORD_DIRECTORIES = "Directories";
    ///// Test Parameter section, Parameter header
    public static final String FILE_PARAM_KEYWORD_TEST_GROUP = "TestGroup";
    public static final String FILE_PARAM_KEYWORD_PARAM = "Parameter";


    // Element names for the configuration text file
    ///// Background Parameter section, Directories parameter
    public static final String FILE_COMPONENT_KEYWORD_TEST_FOLDER = "TestFolder";
    ///// Test Note section, Versions parameter
    public static final String FILE_PARAM_KEYWORD_VERSIONS = "Versions";
    /**
     * Component names listed under the Versions parameter. The first two begin with a hyphen
     * rather than a word.
     */
    public static final String FILE_COMPONENT_KEYWORD_COMMON_VER = "-common.jar version";
    public static final String FILE_COMPONENT_KEYWORD_GUI_VER = "-gui.jar version";
    public static final String FILE_COMPONENT_KEYWORD_SOFTWARE_VER = "SoftwareTask module version";
    public static final String FILE_COMPONENT_KEYWORD_INSTRUMENT_VER = "InstrumentControl module version";
    ///// Measurement Result section, File Info parameter
    public static final String FILE_PARAM_KEYWORD_FILE_INFO = "File Info";
    /**
     * Two label values that distinguish a result file from a config file in the File Info
     * parameter.
     */
    public static final String FILE_INFO_JTA_RESULT = "JTestAutomation result file";
    public static final String FILE_INFO_JTA_CONFIG = "JTestAutomation config file";
    ///// Measurement Result section, table colum name for test note
    public static final String FILE_TEST_RESULT_NOTE_COLUMN = "Note";


    // Frequently used extensions
    public static final String FILE_JTA_CONFIG_EXTENSION = ".jtaconfig";
    /**
     * Both extensions include the leading dot, so they can be appended directly to a base name.
     */
    public static final String FILE_CSV_EXTENSION = ".csv";


    // Error messages for bounds checking of spreadsheet
    public static final String NO_TEST_GROUP = "<html>No Test Group in the spreadsheet. <br>Add a Test Group to the spreadsheet first.</html>";
    public static final String NO_TEST_PARAMETER = "<html>No test parameter in the Test Group. <br>Add a test parameter to the Test Group first.</html>";
    public static final String TYPE_NOT_SELECTED = "<html>The Type is 'NOT_SELECTED' in some parameters. <br>Select the Type first before adding to the spreadsheet.</html>";
    public static final String CATEGORY_NOT_SELECTED = "<html>The Category is 'NOT_SELECTED' in some parameters. <br>Select the Category first before adding to the spreadsheet.</html>";
    public static final String SPREADSHEET_COLUMN_NUMBER_MISMATCH = "<html>The number of columns are different. <br>Make changes to match the same size, or make a new spreadsheet.</html>";
    public static final String SPREADSHEET_COLUMN_ORDER_MISMATCH = "<html>The parameter orders are different. <br>Make changes to match the order, or make a new spreadsheet.</html>";

    // Strings for GUI
    public static final String TOOLTIPS_TEST_GROUP_PARAM_EDIT_MODE = "Active parameter for the column in the spreadsheet";
    /**
     * Text for the background parameter mode, as opposed to the spreadsheet-column parameter text
     * above.
     */
    public static final String TOOLTIPS_BACKGROUND_PARAM_EDIT_MODE = "Static parameter for initial configuration required by each module";
    public static final String NOTA = "None of the above";

}
