/*
 * Holds shared string keys and labels, plus two int sizes, that device and GUI code look up by
 * value. Every member is a public static field that is not final, so an assignment anywhere
 * changes the value for all readers. Comparisons made with equals cannot tell apart members that
 * hold the same text, and several members here do.
 */
package fenviRa.devices;

//GUI control strings are stored in this file
public class GUICommonStrings {
    /**
     * Each doubled backslash in the literal stands for a single backslash, so the value ends with
     * one separator and a file name can be appended to it directly.
     */
    public static String HID_Path = "data\\HIDDongle\\";//this should have a path separator at the end

    public static String  Fuse_Support = "FUSE_SUPPORT";//Application
    public static String  Interface_Type = "Interface_Type";//Application

    /**
     * These values put the bus name, I2C or SPI, before a colon and the target after it.
     */
    public static String I2C_DigitalPotentiometer = "I2C:Digital Potentiometer";
    public static String I2C_ISL74420 = "I2C:ISL74420";
    public static String I2C_CSRFPGA = "I2C:CSR_FPGA";
    public static String SPI_FuseTBBB = "SPI:Fuse_TBB";

    /**
     * These values use an IC prefix before the colon, which sets them apart as text from the
     * bus-prefixed values above.
     */
    public static String  IC_ISL74420 = "IC:ISL74420";
    public static String  IC_ITC121212 = "IC:ITC121212";
    public static String  IC_ADCExample = "IC:ADC_Example";

    public static String  IF_Device_Addre = "Device_Address";//Application

    public static  String Fuse_Start_Addre = "Fuse_Start_Addre";
    public static  String TBB_Start_Addre = "TBB_Start_Addre";

    //Application
    public static String Logic_True = "True";
    /**
     * Not_Available holds NA, the same text as No_Command further down, so equals treats the two
     * as one value.
     */
    public static String Logic_False = "False";
    public static String Not_Available = "NA";
    public static String Application_ID = "FW_APP_ID";

    /**
     * Device names and switch keys are separate values; the demo device name is the base name with
     * a suffix added.
     */
    public static String ISL73141DBMSSwitch = "Discrete_BMS_Switch";
    public static String ISL73141DBMSDevName = "ISL73141_Discrete_BMS";
    public static String ISL74420DevName = "ISL74420";
    public static String ISL73849DevName = "ISL73849";
    public static String ISL73849DemoDevName = "ISL73849_Demo";
    public static String ITC121212DevName = "ITC121212";
    public static String ISL73141TempSensorDevName = "ISL73141_Temp_Sensor";
    public static String ISL73141VoltageMonitorDevName = "ISL73141_Voltage_Monitor";

    public static String ISL7x148VersalMonitorDevName = "ISL7x148_Versal_Monitor";
    public static String ISL73141TempSensorSwitch = "Temp_Sensor_Switch";
    public static String ISL73141VoltageMonitorSwitch = "Voltage_Monitor_Switch";
    public static String ISL7x148VersalMonitorSwitch = "Versal_Monitor_Switch";
    public static String ISL_ADCName = "ISL_ADC_Example";
    public static String ISL74420_Init = "ISL74420Init";
    /**
     * The four output-channel keys differ only in their final digit, 0 to 3.
     */
    public static String ISL74420_Feature_OutChannel0 = "ISL74420OutChan0";
    public static String ISL74420_Feature_OutChannel1 = "ISL74420OutChan1";
    public static String ISL74420_Feature_OutChannel2 = "ISL74420OutChan2";
    public static String ISL74420_Feature_OutChannel3 = "ISL74420OutChan3";
    public static String ISL74420_Feature_OutControl = "ISL74420OutControl";
    public static String ISL74420_Feature_TestMode = "ISL74420TestMode";
    public static String ISL74420_Register_Status = "ISL74420RegStatus";

    //ITC121212 Eval
    public static String ITC121212_PSConfig = "ITC121212PSConfig";
    /**
     * The two mode keys differ only by Non placed before TT.
     */
    public static String ITC121212_TTMode = "ITC121212TTMode";
    public static String ITC121212_NonTTMode = "ITC121212NonTTMode";

    //Monitoring
    public static String ADD_To_Monitor = "Add to Monitor";
    public static String Remove_From_Monitor = "Remove from Monitor";
    public static String Status_High = "High";
    public static String Status_Normal = "Normal";
    public static String Status_Low = "Low";
    public static String Status_Abnormal = "Abnormal";

    //ISL73849
    public static String ISL73849_VOut_Config = "VOut Config";
    public static String ISL73849_ADC_Config = "ADC Config";
    public static String ISL73849_PWM_Config = "PWM Config";
    public static String ISL73849_Fault_Response = "Fault Response";
    public static String ISL73849_Fault_Mask = "Fault Mask";
    public static String ISL73849_Fault_Status = "Fault Status";
    public static String ISL73849_PWM_Status = "PWM Status";
    public static String ISL73849_OC_PROG = "OC PROG";
    public static String IC_ISL73849 = "IC:ISL73849";
    public static String IC_ISL73849Demo = "IC:ISL73849Demo";

    public static String  HIDDongle_HIDGetInfo = "HID Get Info";
    public static String  HIDDongle_HIDI2CConfig = "HID I2C Config";
    public static String ISL73849_GetDevInfo = "Get Dev Info";
    public static String ISL73849_DeviceConfig = "Device Config";
    public static String ISL73849_Telemetry = "Telemetry";
    public static String ISL73849_TestMode = "Test Mode";

    /**
     * These repeat the labels above with the device name added, which keeps the two sets distinct
     * as text.
     */
    public static String ISL73849Demo_GetDevInfo = "Get ISL73849 Dev Info";
    public static String ISL73849Demo_DeviceConfig = "Device ISL73849 Config";
    public static String ISL73849Demo_Telemetry = "ISL73849 Telemetry";
    public static String ISL73849Demo_TestMode = "ISL73849 Test Mode";

    public static String Vorago_FW_Update = "Firmware Update";

    /**
     * Calibration, SelectPort and SW Info hold the same text as the matching voltage-monitor keys
     * below, so equals cannot tell which device such a key came from.
     */
    public static String ISL73141TempSensor_Mode_Config = "Mode Config";
    public static String ISL73141TempSensor_Heater_Select = "Heater Select";
    public static String ISL73141TempSensor_Calibration = "Calibration";
    public static String ISL73141TempSensor_SelectPort = "SelectPort";
    public static String ISL73141TempSensor_SWInfo = "SW Info";

    public static String ISL73141VoltMonitor_Volt_Monitor = "Volt_Monitor";
    public static String ISL73141VoltMonitor_Volt_Select = "Volt_Select";
    public static String ISL73141VoltMonitor_Power_KillIn = "Power_KillIn";
    public static String ISL73141VoltMonitor_Calibration = "Calibration";
    public static String ISL73141VoltMonitor_SelectPort = "SelectPort";
    public static String ISL73141VoltMonitor_SWInfo = "SW Info";

    /**
     * Every value in this group repeats a voltage-monitor value above.
     */
    public static String ISL7x148VersalMonitor_Volt_Monitor = "Volt_Monitor";
    public static String ISL7x148VersalMonitor_Volt_Select = "Volt_Select";
    public static String ISL7x148VersalMonitor_Power_KillIn = "Power_KillIn";
    public static String ISL7x148VersalMonitor_SelectPort = "SelectPort";
    public static String ISL7x148VersalMonitor_SWInfo = "SW Info";

    public static String BitPlotChartName = "BitPlot";
    /**
     * These two sizes are the only int members; every other member is a String.
     */
    public static int SelectPanelWidth =300;
    public static int SelectPanelHeight =500;
    public static String DomainTypeTime = "Time";

    //Feature Button
    public static String No_Command = "NA";
    /**
     * The mask pair differs only by the UN prefix, so a contains test for MASKED also matches the
     * unmasked value.
     */
    public static String BIT_MASK = "MASKED";
    public static String BIT_UNMASK = "UNMASKED";

    /**
     * The multi-item commands add Selected to the one-item text, so a startsWith test for Read or
     * Write matches both forms.
     */
    public static String Feature_Command_Read = "Read Selected";
    public static String Feature_Command_Write = "Write Selected";
    public static String Feature_Command_ReadOne = "Read";
    public static String Feature_Command_WriteOne = "Write";
    public static String Feature_Command_Execute = "Execute";
    public static String Feature_Command_Clear = "Clear";
    public static String Feature_Command_ClearAll = "Clear all";
    public static String Feature_Command_CopyToAll = "Copy to all";
    public static String Feature_Command_SelectAll = "Select all";
    public static String Feature_Command_Cancel = "Cancel";
    public static String Feature_Command_Close = "Close";
    public static String Command_Init = "Init Command";
    public static String Number_Format = "Number Format";

    /**
     * The button type's value is ClickButton rather than the shorter word in its field name, so
     * lookups must use the value.
     */
    public static String Widget_Type_CheckBox = "CheckBox";
    public static String Widget_Type_Button = "ClickButton";
    public static String Widget_Type_Label = "Label";
    public static String Widget_Type_ComboBox = "ComboBox";
    public static String Widget_Type_TextField = "TextField";
    public static String Widget_Type_TextPane = "TextPane";
    public static String Widget_Type_Separator = "Separator";
    public static String Widget_Type_RadioButton = "RadioButton";
    public static String Widget_Type_RadioSelButton = "RadioSelButton";

    /**
     * Value-kind names, each matching the suffix of its field name.
     */
    public static String Widget_Value_Long = "Long";
    public static String Widget_Value_Double = "Double";
    public static String Widget_Value_String = "String";
}
