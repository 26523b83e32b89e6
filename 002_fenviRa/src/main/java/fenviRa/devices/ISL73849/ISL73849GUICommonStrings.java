/*
 * Holds the string constants for this device: two fault response labels, the name of the PMBus
 * command interface, and the PMBus command names. Most values equal the field name without its
 * STR_ prefix. A few differ, so search by value when tracing use.
 */
package fenviRa.devices.ISL73849;

public class ISL73849GUICommonStrings {
    /**
     * The two fault response labels are not final, unlike the rest, so they can be reassigned at
     * runtime.
     */
    public static String FAULT_RESPONSE_LATCH = "LATCH";
    public static String FAULT_RESPONSE_HICCUP = "HICCUP";

    /**
     * Has the same text as the literal that ISL73849Eval passes to getIFDevice for the PMBus
     * register interface. The two must stay identical.
     */
    public static final String STR_PMBUS = "PMBus:Commands";

    public static final String STR_OPERATION = "OPERATION";
    public static final String STR_WRITE_PROTECT = "WRITE_PROTECT";
    public static final String STR_CAPABILITY = "CAPABILITY";
    public static final String STR_PMBUS_REV = "PMBUS_REV";
    /**
     * Its value has an underscore that the field name lacks.
     */
    public static final String STR_ICDEVICE_ID = "IC_DEVICE_ID";
    public static final String STR_ICDEVICE_REV = "IC_DEVICE_REV";
    public static final String STR_EN_PWM_PH = "EN_PWM_PH";
    public static final String STR_SS_CONFIG = "SS_CONFIG";
    public static final String STR_VOUT_COMMAND = "VOUT_COMMAND";
    public static final String STR_VOUT_MAX = "VOUT_MAX";
    public static final String STR_VOUT_TRANSRATE = "VOUT_TRANSRATE";
    public static final String STR_VOUT_MIN = "VOUT_MIN";
    public static final String STR_VREF_STABLE = "VREF_STABLE";
    public static final String STR_VOUT_OV_LIMIT = "VOUT_OV_LIMIT";
    public static final String STR_VOUT_UV_LIMIT = "VOUT_UV_LIMIT";
    public static final String STR_FAULT_STATUS = "FAULT_STATUS";
    public static final String STR_FAULT_RESPONSE = "FAULT_RESPONSE";
    public static final String STR_FAULT_MASK = "FAULT_MASK";
    public static final String STR_CLEAR_FAULTS = "CLEAR_FAULTS";
    public static final String STR_READ_ACQTIME = "READ_ACQTIME";
    public static final String STR_READ_VIN = "READ_VIN";
    public static final String STR_READ_VOUT = "READ_VOUT";
    public static final String STR_READ_IOUT= "READ_IOUT";
    public static final String STR_READ_TEMP = "READ_TEMP";
    public static final String STR_READ_FREQ = "READ_FREQ";
    public static final String STR_READ_VREF = "READ_VREF";
    public static final String STR_READ_VFBP = "READ_VFBP";
    public static final String STR_READ_VFBN = "READ_VFBN";
    public static final String STR_READ_ISEN1 = "READ_ISEN1";
    public static final String STR_READ_ISEN2= "READ_ISEN2";
    public static final String STR_READ_VDROOP = "READ_VDROOP";
    public static final String STR_TELEMETRY_REQ = "TELEMETRY_REQ";
    public static final String STR_OC_PROG = "OC_PROG";
    /**
     * The field name drops two underscores that are in the value, as does STR_PGDLY_OCTH below.
     */
    public static final String STR_FAULT_MASKOVERRIDE = "FAULT_MASK_OVERRIDE";
    public static final String STR_PGDLY_OCTH = "PG_DLY_OC_TH";

}
