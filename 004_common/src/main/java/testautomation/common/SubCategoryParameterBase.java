/*
 * Declares what a module supplies: content for running and configuring it, the devices it offers,
 * the functions each device supports, and the content of one device function. The nested Property
 * class describes one setting and infers from the shape of its options whether it is free text, a
 * true/false check or a choice list. Its static helpers convert between value arrays and
 * separator-joined "Name=value" text. The nested FuncContent class bundles a name, user note,
 * values, properties and callback, and flattens the properties into two-column rows for a table.
 */
package testautomation.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface SubCategoryParameterBase {

    FuncContent GetModuleRunContent ();
    FuncContent GetModuleConfigContent ();

    ArrayList<String> GetAvailableDevices ();
    ArrayList<String> GetAvailableDevices (Object arg);
    ArrayList<String> GetSupportedFunctions (String device_name);
    /**
     * Looks up content by a device name and a function name, such as a name returned by
     * GetSupportedFunctions for that device.
     */
    FuncContent GetFunctionContent (String device_name, String function_name);

    public class Property {
        /**
         * A single empty-string option marks a free-text property, and exactly "true" and "false"
         * (in either order) mark a check property.
         */
        public static final String TEXT_OPTION = "";
        public static final String CHECK_OPTION_TRUE = "true";
        public static final String CHECK_OPTION_FALSE = "false";

        public String Name;
        /**
         * Starts as an empty array and stays empty when the constructor gets null, so length
         * checks never meet null.
         */
        public String[] Options = new String[0];
        /**
         * Null means no default. GetPropertiesAsTableData then shows the first option, or "" if
         * there are no options.
         */
        public String Default = null;

        public Property (String name, String[] options, String default_value) {
            Name = name;
            if (options != null) {
                Options = options;
            }
            // GetPreferredUIFormat reads Options, so it must run after Options is assigned above.
            if (default_value != null) {
                switch (GetPreferredUIFormat()) {
                    case CHECK:
                    case COMBO:
                        // The options parameter cannot be null here: CHECK and COMBO need at least
                        // one option, and Options only gets one when options is non-null.
                        List<String> options_in_list = new ArrayList<>(Arrays.asList(options));
                        // A default outside the options falls back to the first option. For
                        // example, options {"A","B"} with default "C" give Default "A".
                        if (options_in_list.contains(default_value))
                            Default = default_value;
                        else
                            Default = Options[0];
                        break;
                    case TEXT:
                        Default = default_value;
                        break;
                    // With no options, any given default is dropped and Default stays null.
                    case NONE:
                    default:
                        break;
                }
            }
        }

        /**
         * Decides the format from the options alone. For example, {""} gives TEXT,
         * {"false","true"} gives CHECK, {"true"} or {"", "a"} gives COMBO, and {} gives NONE.
         */
        public eUIFormat GetPreferredUIFormat () {
            if (Options.length > 0) {
                if (Options.length == 1 && TEXT_OPTION.equals(Options[0])) {
                    return eUIFormat.TEXT;
                }
                else if (Options.length == 2 && ((CHECK_OPTION_TRUE.equals(Options[0]) && CHECK_OPTION_FALSE.equals(Options[1])) ||
                        (CHECK_OPTION_FALSE.equals(Options[0]) && CHECK_OPTION_TRUE.equals(Options[1])))) {
                    return eUIFormat.CHECK;
                }
                else {
                    return eUIFormat.COMBO;
                }
            }
            else {
                return eUIFormat.NONE;
            }
        }

        /**
         * Trims the text, splits it by the separator (String.split treats it as a regex), and
         * keeps whatever follows the first "=" in each piece. For example, separator ";" and
         * "a=1;b=x=y;c" give {"1","x=y",""}. Text that is exactly "null" gives null, as does any
         * format other than the two handled. A leading separator that survives trim yields an
         * empty first piece and so an extra "" value.
         */
        public static String[] ValuesFromString (String property_separator, String properties_str, Enums.eFileSaveFormat format) {
            String[] ret_property_values = null;

            switch (format) {
                case CONFIG_VERTICAL:
                    properties_str = properties_str.trim();
                    if (properties_str.equals("null")) {
                        return null;
                    }
                    ArrayList<String> properties = new ArrayList<String>(Arrays.asList(properties_str.split(property_separator)));
                    ret_property_values = new String[properties.size()];
                    for (int i=0; i < properties.size(); i++) {
                        String[] pair = properties.get(i).split("=", 2);
                        ret_property_values[i] = pair.length > 1 ? pair[1] : "";
                    }
                    break;
                // The same parsing as CONFIG_VERTICAL.
                case INST_BG_PARAM:
                    properties_str = properties_str.trim();
                    if (properties_str.equals("null")) {
                        return null;
                    }
                    properties = new ArrayList<String>(Arrays.asList(properties_str.split(property_separator)));
                    ret_property_values = new String[properties.size()];
                    for (int i=0; i < properties.size(); i++) {
                        String[] pair = properties.get(i).split("=", 2);
                        ret_property_values[i] = pair.length > 1 ? pair[1] : "";
                    }
                    break;
            }

            return ret_property_values;
        }

        /**
         * Appends separator + Name + "=" + value for each property in order. For example,
         * separator "\n\t", properties a and b, and values {"1","2"} give "\n\ta=1\n\tb=2". Values
         * are taken by property index, so there must be at least as many values as properties, and
         * extra values are ignored. Null or empty values give null, and unhandled formats give "".
         */
        public static String ToString (String property_separator, ArrayList<Property> properties, String[] property_values, Enums.eFileSaveFormat format) {
            String properties_str = "";

            switch (format) {
                case CONFIG_VERTICAL:
                    if (property_values == null || property_values.length == 0) {
                        return null;
                    }
                    for (int i = 0; i < properties.size(); i++) {
                        properties_str += property_separator + properties.get(i).Name + "=" + property_values[i];
                    }
                    break;
                case INST_BG_PARAM:
                    if (property_values == null || property_values.length == 0) {
                        return null;
                    }
                    for (int i = 0; i < properties.size(); i++) {
                        properties_str += property_separator + properties.get(i).Name + "=" + property_values[i];
                    }
                    break;
            }

            return properties_str;
        }

        public enum eUIFormat {
            NONE,
            CHECK,
            COMBO,
            TEXT
        }

    }

    /**
     * Carries one function's description: its name, user note, optional values, properties and
     * callback.
     */
    public class FuncContent {
        private String vName;
        private String vUserNote;
        /**
         * Stays null when no values are given or the array is empty.
         */
        private String[] vValues = null;
        private ArrayList<Property> vProperties = new ArrayList<>();
        private ParamFuncCallback vCallback;

        // Constructor
        public FuncContent (String name, String user_note, String[] values, ArrayList<Property> properties, ParamFuncCallback callback) {
            if (callback != null) {
                vCallback = callback;
            }
            vName = name;
            vUserNote = user_note;
            if (values != null && values.length > 0) {
                vValues = values;
            }
            // Copies the elements into this object's own list, so later adds or removes on the
            // caller's list do not affect it. The Property objects themselves are shared.
            if (properties != null && properties.size() > 0) {
                for (Property property : properties) {
                    vProperties.add(property);
                }
            }
        }

        // Constructor: Copy
        public FuncContent (FuncContent content) {
            // The properties list is new, but the values array, the Property objects and the
            // callback are the same instances as in the source.
            this (content.getName(), content.getUserNote(), content.getValues(), content.getProperties(), content.getCallback());
        }

        // Constructor: Default
        public FuncContent () {
            this ("N/A", "N/A", null, null, null);
        }

        /**
         * Returns the internal array, and getProperties returns the internal list, so callers that
         * change them change this content.
         */
        public String[] getValues () {
            return vValues;
        }

        public ParamFuncCallback getCallback () {
            return vCallback;
        }

        public String getName () {
            return vName;
        }

        public String getUserNote () {
            return vUserNote;
        }

        public ArrayList<Property> getProperties () {
            return vProperties;
        }

        /**
         * The first row is always {"User Note", note}, followed by one {Name, value} row per
         * property. The value is Default, else the first option, else "". For example, a property
         * Mode with options {"A","B"} and no default gives {"Mode","A"}.
         */
        public String[][] GetPropertiesAsTableData () {
            ArrayList<String[]> data = new ArrayList<>();

            data.add(new String[] {"User Note" , vUserNote});

            if (vProperties != null && vProperties.size() > 0) {
                // Get the property's data for the table
                for (Property prop : vProperties) {
                    // If there's a default value provided, set it to the selection
                    data.add(new String[]{prop.Name, prop.Default != null ? prop.Default : (prop.Options.length > 0 ? prop.Options[0] : "")});
                }
            }

            // Convert the ArrayList to String[][]
            return data.toArray(new String[data.size()][]);
        }

        /**
         * Returns null rather than an empty array when there are no properties.
         */
        public String[] GetPropertyNames () {
            String[] names = null;
            if (vProperties != null && vProperties.size() > 0) {
                names = new String[vProperties.size()];
                for (int i=0; i<vProperties.size(); i++) {
                    names[i] = vProperties.get(i).Name;
                }
            }

            return names;
        }
    }
}
