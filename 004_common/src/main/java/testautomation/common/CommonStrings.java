/*
 * Holds the string constants shared across the test-automation code: module and device names,
 * function keys, configuration and performance labels, units, instrument names, state labels and
 * interface search patterns. Every member is a public static final field, and the class declares
 * no methods and keeps no instance state, so code reads each constant through the class name. Any
 * string comparison sees the values, not the field names, and several values differ from their
 * field names or repeat one another. Most settings have a Set key and a Get key declared next to
 * each other.
 */
package testautomation.common;

/**
 * 
 * This is common class which includes all common parameters used by parent and child classes
 *
 */

public class CommonStrings {

    //
    // Modules
    //
    public final static String MODULE_SoftwareTask = "SoftwareTaskModule";
    /**
     * Like the first module name, this value is the field suffix followed by "Module", so
     * InstrumentControl becomes "InstrumentControlModule".
     */
    public final static String MODULE_InstrumentControl = "InstrumentControlModule";

    //
    // DriverName
    //
    public final static String ISL73141DevName = "ISL73141";
    /**
     * The device names hold only the bare part number. ISL73148 and ISL71148 differ by a single
     * digit, so telling them apart needs an exact match; a prefix test on "ISL7" would match all
     * three.
     */
    public final static String ISL73148DevName = "ISL73148";
    public final static String ISL71148DevName = "ISL71148";

    //
    // Functions
    //
    public final static String FUNC_SetCaptureSize = "SetCaptureSize";
    /**
     * Each capture setup step has its own key. Of these four, only the sample rate also has a
     * getter key, FUNC_GetSampleRate, further down.
     */
    public final static String FUNC_SetDataFormat = "SetDataFormat";
    public final static String FUNC_SetSampleRate = "SetSampleRate";
    public final static String FUNC_StartCapture = "StartCapture";

    /**
     * Each value is the field suffix unchanged and lines up with a performance label once "Get" is
     * dropped. For example, FUNC_GetSNR holds "GetSNR" and Performance_SNR holds "SNR".
     */
    public final static String FUNC_GetSNR = "GetSNR";
    public final static String FUNC_GetTHD = "GetTHD";
    public final static String FUNC_GetSINAD = "GetSINAD";
    public final static String FUNC_GetSFDR = "GetSFDR";
    public final static String FUNC_GetENOB = "GetENOB";
    public final static String FUNC_GetIRadConfig = "GetIRadConfig";
    public final static String FUNC_InitIRad = "InitIRad";

    /**
     * These three grouped performance keys name the same three groups as the screenshot keys
     * below: time, Fourier (FT) and IDNL.
     */
    public final static String FUNC_GetTimePerformance = "GetTimePerformance";
    public final static String FUNC_GetFourierPerformance = "GetFourierPerformance";
    public final static String FUNC_GetIDNLPerformance = "GetIDNLPerformance";

    /**
     * Each screenshot key pairs with one of the grouped performance keys above, by group name.
     */
    public final static String FUNC_GetFTScreenshot = "GetFTScreenshot";
    public final static String FUNC_GetIDNLScreenshot = "GetIDNLScreenshot"; //Screenshot
    public final static String FUNC_GetTimeScreenshot = "GetTimeScreenshot";
    public final static String FUNC_GetRawData = "GetRawData";
    /**
     * Unlike its neighbours, this value starts with a lowercase "g". A case-sensitive lookup
     * therefore needs "getSampleRate" exactly.
     */
    public final static String FUNC_GetSampleRate = "getSampleRate";
    /**
     * The value is "GetFin", not the field name. The next key likewise holds "GetFinPower", while
     * the matching performance labels are "Fin" and "FinPwr".
     */
    public final static String FUNC_GetFounFreq = "GetFin";
    public final static String FUNC_GetFounFreqPower = "GetFinPower";
    public final static String FUNC_GetHD2 = "GetHD2";
    public final static String FUNC_GetHD3 = "GetHD3";
    /**
     * The key holds "GetSFDR23", but its performance label Performance_SFDR23 holds "SFDRx23", so
     * the two cannot be derived from each other by dropping "Get".
     */
    public final static String FUNC_GetSFDR23 = "GetSFDR23";
    public final static String FUNC_GetNoisePerHz = "GetNoisePerHz";
    public final static String FUNC_GetAverageBinNoise = "GetAverageBinNoise";
    public final static String FUNC_GetTimeDomainMean = "GetTimeDomainMean";
    public final static String FUNC_GetTimeDomainRMS = "GetTimeDomainRMS";
    public final static String FUNC_GetTimeDomainMin = "GetTimeDomainMin";
    public final static String FUNC_GetTimeDomainMax = "GetTimeDomainMax";
    public final static String FUNC_GetTimeDomainRange = "GetTimeDomainRange";
    /**
     * The FZSE keys pair with the labels "SE Average", "SE Min" and "SE Max", which leave out the
     * leading letters of the key names.
     */
    public final static String FUNC_GetFZSEAverage = "GetFZSEAverage";
    public final static String FUNC_GetFZSEMin = "GetFZSEMin";
    public final static String FUNC_GetFZSEMax = "GetFZSEMax";
    public final static String FUNC_GetDNLMax = "GetDNLMax";
    public final static String FUNC_GetDNLMin = "GetDNLMin";
    public final static String FUNC_GetINLMax = "GetINLMax";
    public final static String FUNC_GetINLMin = "GetINLMin";
    /**
     * The IDNL code keys pair with the labels "Max Code" and "Min Code". GetDNLMissingCode pairs
     * with the plural "Missing Codes".
     */
    public final static String FUNC_GetIDNLMaxCode = "GetIDNLMaxCode";
    public final static String FUNC_GetIDNLMinCode = "GetIDNLMinCode";
    public final static String FUNC_GetDNLMissingCode = "GetDNLMissingCode";


    /**
     * Each of these three setters has a getter key below with the same suffix. The two gain
     * setters that follow have no getter key.
     */
    public final static String FUNC_SetIsPGABypass = "SetIsPGABypass";
    public final static String FUNC_SetIsSCANMode = "SetIsSCANMode";
    public final static String FUNC_SetInfoBitsEnable = "SetInfoBitsEnable";

    public final static String FUNC_SetSCANModeGain = "SetSCANModeGain";
    public final static String FUNC_SetChannelGain = "SetChannelGain";

    public final static String FUNC_GetIsPGABypass = "GetIsPGABypass";
    public final static String FUNC_GetIsSCANMode = "GetIsSCANMode";
    public final static String FUNC_GetInfoBitsEnable = "GetInfoBitsEnable";

    /**
     * The clock and signal frequencies each have a Set/Get pair. The coherent signal frequency
     * below has only a getter key.
     */
    public final static String FUNC_SetInputClockFreq = "SetInputClockFreq";
    public final static String FUNC_GetInputClockFreq = "GetInputClockFreq";

    public final static String FUNC_SetInputSignalFreq = "SetInputSignalFreq";
    public final static String FUNC_GetInputSignalFreq = "GetInputSignalFreq";

    public final static String FUNC_GetCoherentSignalFreq = "GetCoherentSignalFreq";

    public final static String FUNC_SetChannel = "SetChannel";

    public final static String FUNC_SetMode = "SetMode";
    public final static String FUNC_GetMode = "GetMode";

    /**
     * The digital pot write key comes as a Set/Get pair, like the mode keys just above it.
     */
    public final static String FUNC_SetDigPotWR = "SetDigPotWR";
    public final static String FUNC_GetDigPotWR = "GetDigPotWR";
    
    
    
    //
    // BasicConfigs
    //
    public final static String Config_FPGARev = "FPGA Rev";
    /**
     * The configuration labels are readable text with spaces and mixed case, for example "FPGA
     * Rev". Spelling, spacing and case must all match exactly for an equality check to succeed.
     */
    public final static String Config_FWRev = "FW Rev";
    public final static String Config_DeviceName = "Device Name";
    public final static String Config_DeviceRev = "Device Rev";
    public final static String Config_BoardVariant = "Board Variant";
    public final static String Config_CaptureSize = "Capture Size";
    public final static String Config_InputClockFreq = "Input Clock Freq";
    public final static String Config_InputSignalFreq = "Input Signal Freq";
    public final static String Config_SampleRate = "Sample Rate";
    public final static String Config_SignedInput = "Signed Input";
    public final static String Config_NumberOfBits = "Number Of Bits";
    /**
     * The ZSE/FSE labels do not share a spelling: "ZSE/FSE Enable", "FSE StraightCode Enable" and
     * "Z/FSE type", the last with a lowercase "type".
     */
    public final static String Config_IsZFSEEnabled = "ZSE/FSE Enable";
    public final static String Config_IsFSEStraightCodeEnabled = "FSE StraightCode Enable";
    public final static String Config_ZFSEType = "Z/FSE type";
    public final static String Config_LSBTrunc = "LSB Truncation";
    public final static String Config_MSBTrunc = "MSB Truncation";
    public final static String Config_SignedTrunc = "Signed Truncation";
    /**
     * The value reads "TimeOut Scale", which has more words than the field name Config_TimeOut.
     */
    public final static String Config_TimeOut = "TimeOut Scale";
    public final static String Config_FundBinWidth = "Fundamental Bin Width";
    public final static String Config_HarmonicBinWidth = "Harmonic Bin Width";
    public final static String Config_DCBinWidth = "DC Bin Width";
    public final static String Config_IsAveragedFT = "Averaged FT";
    public final static String Config_CSBWidth = "CSB Width";
    public final static String Config_IsScanMode = "Scan Mode Enable";
    public final static String Config_IsLPM = "Low Power Mode Enable";
    public final static String Config_IsPGABypass = "PGA Bypass Enable";
    public final static String Config_IsInfoBits = "Info Bits Enable";
    public final static String Config_ChannelNumber = "Channel Number";
    /**
     * There is one gain label per channel, from 0 to 7. Only the digit changes, so channel n's
     * label equals "Channel " + n + " Gain"; for n = 3 that gives "Channel 3 Gain".
     */
    public final static String Config_Channel0_Gain = "Channel 0 Gain";
    public final static String Config_Channel1_Gain = "Channel 1 Gain";
    public final static String Config_Channel2_Gain = "Channel 2 Gain";
    public final static String Config_Channel3_Gain = "Channel 3 Gain";
    public final static String Config_Channel4_Gain = "Channel 4 Gain";
    public final static String Config_Channel5_Gain = "Channel 5 Gain";
    public final static String Config_Channel6_Gain = "Channel 6 Gain";
    public final static String Config_Channel7_Gain = "Channel 7 Gain";
    public final static String Config_ScanModeGain = "Scan Mode Gain";
    

    //
    // Performances
    //
    public final static String Performance_SNR = "SNR";
    /**
     * The performance labels are short, mostly abbreviations. Several time-domain ones are single
     * common words ("Mean", "Min", "Max", "Range") with no prefix.
     */
    public final static String Performance_THD = "THD";
    public final static String Performance_SFDR = "SFDR";
    public final static String Performance_SINAD = "SINAD";
    public final static String Performance_ENOB = "ENOB";
    public final static String Performance_FounFreq = "Fin";
    public final static String Performance_FounFreqPower = "FinPwr";
    public final static String Performance_HD2 = "HD2";
    public final static String Performance_HD3 = "HD3";
    public final static String Performance_SFDR23 = "SFDRx23";
    /**
     * This label contains a slash, "Noise/Hz". That matters wherever the text is split on "/" or
     * used as part of a file name.
     */
    public final static String Performance_NoisePerHz = "Noise/Hz";
    public final static String Performance_AverageBinNoise = "Average Bin Noise";
    public final static String Performance_TimeDomainMean = "Mean";
    public final static String Performance_TimeDomainRMS = "RMS";
    public final static String Performance_TimeDomainMin = "Min";
    public final static String Performance_TimeDomainMax = "Max";
    public final static String Performance_TimeDomainRange = "Range";
    /**
     * All three FZSE labels start with "SE" rather than the field's FZSE letters.
     */
    public final static String Performance_FZSEMax = "SE Max";
    public final static String Performance_FZSEMin = "SE Min";
    public final static String Performance_FZSEAverage = "SE Average";
    public final static String Performance_DNLMax = "Max DNL";
    public final static String Performance_DNLMin = "Min DNL";
    public final static String Performance_INLMax = "Max INL";
    public final static String Performance_INLMin = "Min INL";
    public final static String Performance_IDNLMaxCode = "Max Code";
    public final static String Performance_IDNLMinCode = "Min Code";
    public final static String Performance_DNLMissingCode = "Missing Codes";

    
    //
    // Polarity
    //
    public final static String Polarity_Signed = "Signed";
    /**
     * Polarity has exactly two values, "Signed" and "Unsigned". Config_SignedInput and
     * Config_SignedTrunc use the same word in their labels.
     */
    public final static String Polarity_Unsigned = "Unsigned";


    //
    // Units
    //
    public final static String Unit_DBFS = "dBFS";
    /**
     * Unit_DBFS is written "dBFS", with mixed case, while the other two unit values here are
     * "Codes" and "LSB".
     */
    public final static String Unit_CODES = "Codes";
    public final static String Unit_LSB = "LSB";

    //
    // Modes
    //
    public final static String Mode_Normal = "Normal Mode";
    /**
     * Mode_LPM holds "Low Power Mode", which is Config_IsLPM's label without the trailing "
     * Enable".
     */
    public final static String Mode_LPM = "Low Power Mode"; //LPM

    //
    // Instrument Names
    //
    public final static String Instrument_E36312A = "E36312A";
    /**
     * Three instrument names are model numbers. The last two are generic box names, "SwitchBox"
     * and "FilterBox".
     */
    public final static String Instrument_SMA100A = "SMA100A";
    public final static String Instrument_34401A = "34401A";
    public final static String Instrument_Switch = "SwitchBox";
    public final static String Instrument_Filter = "FilterBox";
    
    //
    // Instrument Functions
    //
    public final static String FUNC_SetAVCC = "SetAVCC";
    /**
     * The AVCC and DVCC supplies each have a Set/Get pair.
     */
    public final static String FUNC_GetAVCC = "GetAVCC";
      
    public final static String FUNC_SetDVCC = "SetDVCC";
    public final static String FUNC_GetDVCC = "GetDVCC";
    
    /**
     * These routing keys name a target signal or supply and have no getter keys.
     */
    public final static String FUNC_SwitchGenRF = "SwitchGenRF";
    public final static String FUNC_SwitchGenCLK = "SwitchGenCLK";
    public final static String FUNC_SwitchPSLogic = "SwitchPSLogic";
    public final static String FUNC_SwitchPSRails = "SwitchPSRails";
    
     
    /**
     * The generator clock, RF frequency and RF amplitude each have a Set/Get pair.
     */
    public final static String FUNC_SetGenCLK = "SetGenCLK";
    public final static String FUNC_GetGenCLK = "GetGenCLK";
    
    public final static String FUNC_SetGenRF = "SetGenRF";
    public final static String FUNC_GetGenRF = "GetGenRF";
    
    public final static String FUNC_SetGenRFAmp = "SetGenRFAmp";
    public final static String FUNC_GetGenRFAmp = "GetGenRFAmp";
    
    
    public final static String FUNC_PSINIT = "PSINIT";
    
    public final static String FUNC_PSsMeasure = "PSsMeasure";
    public final static String FUNC_GetDVCCV = "GetDVCCV";
    public final static String FUNC_GetDVCCI = "GetDVCCI";
    public final static String FUNC_GetAVCCV = "GetAVCCV";
    public final static String FUNC_GetAVCCI = "GetAVCCI";
    public final static String FUNC_GetPosRailI = "GetPosRailI";
    public final static String FUNC_GetNegRailI = "GetNegRailI";
    public final static String FUNC_GetPosRailV = "GetPosRailV";
    public final static String FUNC_GetNegRailV = "GetNegRailV";
    
    /**
     * FUNC_NA and NA further down both hold "N/A", so an equality check on the value cannot tell
     * them apart.
     */
    public final static String FUNC_NA = "N/A";
    
    //
    // General Properties
    //
    public final static String PROPERTY_CH = "Channel";    
    public final static String PROPERTY_UNIT = "Unit";     
    /**
     * Both saving prefixes end in a space, so a number appended directly reads correctly, for
     * example "Limit: up to " + 10 gives "Limit: up to 10".
     */
    public final static String PROPERTY_Saving_Freq = "Frequency: once every ";
    public final static String PROPERTY_Saving_Limit = "Limit: up to ";
    
    //
    // Switches
    //
    public final static String Switch_ON = "ON";
    /**
     * The switch states are uppercase, "ON" and "OFF", unlike the title-case Logic_True and
     * Logic_False.
     */
    public final static String Switch_OFF = "OFF";
    
    //
    // Frequency Units
    //
    public final static String Freq_MHz = "MHz";
    /**
     * Freq_Hz and UNIT_Hz both hold "Hz". Freq_KHz uses an uppercase "K", the same letter as
     * METRIC_K.
     */
    public final static String Freq_KHz = "KHz";
    public final static String Freq_Hz = "Hz";

    //
    // Capture Types
    //
    public final static String Capture_None = "NONE";
    /**
     * Capture types are uppercase words, giving three states: none, once and continuous.
     */
    public final static String Capture_Once = "ONCE";
    public final static String Capture_Continuous = "CONTINUOUS";

    //
    // ZFSE Type
    //
    public final static String ZFSEType_ZSESelected = "ZSE Selected";
    /**
     * The two FSE selections differ only in their leading "+" or "-" sign.
     */
    public final static String ZFSEType_PFSESelected = "+FSE Selected";
    public final static String ZFSEType_NFSESelected = "-FSE Selected";
        
    //
    // Logic State
    //
    public final static String Logic_True = "True";
    /**
     * Logic values add a third state, "None", next to "True" and "False".
     */
    public final static String Logic_False = "False";
    public final static String Logic_None = "None";
    
    //
    // Common Strings used by CSB
    //
    public final static String CSB_OLD_TIMING = "Old Timing";
    /**
     * The two timing labels differ only in their first word.
     */
    public final static String CSB_New_TIMING = "New Timing";    
    
    //
    // Module State Stats
    //
    public final static String MODULE_CONFIG_INIT = "Init";
    /**
     * Module configuration state labels: "Init", "Get" and "Complete".
     */
    public final static String MODULE_CONFIG_GET = "Get";
    public final static String MODULE_CONFIG_COMPLETE = "Complete";
    
    /**
     * The run state values read "Run Start" and "Run Stop", although the field names say INIT and
     * COMPLETE.
     */
    public final static String MODULE_RUN_INIT = "Run Start";
    public final static String MODULE_RUN_COMPLETE = "Run Stop";

    //
    // Instrument State Stats
    //
    public final static String Status_OFFLINE = "Offline";   

    //
    // Gain Settings
    //
    public final static String[] GAIN_Settings = new String[]{"1","2","3","4","6","8","12","16"};
    
        
    //===========================================================================
    //                          =TEST PARAMETER
    //===========================================================================
    //
    // Application Strings    
    //    
    public final static String Action_Interval = "Action Interval";
    /**
     * Like the other application strings, this value is a readable label with spaces, not an
     * identifier.
     */
    public final static String Action_Total_Limit = "Action Total Limit";     
    public final static String Action_Start_Position = "Action Start Position";
    /**
     * The label is "Use Coherent Freq". It shares the word "Coherent" with
     * FUNC_GetCoherentSignalFreq.
     */
    public final static String Coherent_Enable = "Use Coherent Freq";  //Coherent Configuration Setup    
    public final static String Plotting_Enable = "Sample Plotting Enable";
    
    //===========================================================================
    //                          INSTRUEMNT DISCOVERY
    //===========================================================================
    //
    // Instrument Discovery Strings
    //
    public final static String INSTRUMNET_NO_NAME = "Unknown Model";
    /**
     * The InterfaceExpr values follow VISA resource-expression syntax, where "?*" matches any run
     * of characters. For example, "USB?*" matches any resource string that begins with USB.
     */
    public final static String InterfaceExpr_USB = "USB?*";
    public final static String InterfaceExpr_GPIB = "GPIB?*";
    public final static String InterfaceExpr_ASRL = "ASRL?*";
    public final static String InterfaceExpr_TCPIP = "TCPIP?*";
    /**
     * Here the wildcard comes first, so this matches any resource string ending in INSTR, whatever
     * its interface.
     */
    public final static String InterfaceExpr_INSTR = "?*INSTR";
    /**
     * A bare "?*" matches every resource string.
     */
    public final static String InterfaceExpr_ALL = "?*";
    /**
     * Each plain interface name equals its pattern with the trailing "?*" removed; for example,
     * "GPIB?*" becomes "GPIB".
     */
    public final static String Interface_USB = "USB";
    public final static String Interface_GPIB = "GPIB";
    public final static String Interface_ASRL = "ASRL";
    public final static String Interface_TCPIP = "TCPIP";


    //
    // Measure Unit
    //
    
    //METRIC
    public final static String METRIC_M = "M";  //Mega
    /**
     * These prefix letters equal the constant names of Enums.eMETRIC, so eMETRIC.valueOf(METRIC_K)
     * yields eMETRIC.K. Case matters: "m" and "M" are distinct prefixes.
     */
    public final static String METRIC_K = "K";  //Kilo
    public final static String METRIC_m = "m";  //milli
    public final static String METRIC_u = "u";  //micro
    
    //
    //UNIT
    //
    public final static String UNIT_V = "V";  //Volt
    public final static String UNIT_A = "A";  //Ampere

    /**
     * "dBm" and "dB" differ only by the trailing "m", so any matching must compare the whole
     * string.
     */
    public final static String UNIT_Hz = "Hz"; //Hertz
    public final static String UNIT_Vpp = "Vpp"; //Voltage peak to peak 
    public final static String UNIT_dBm = "dBm"; //decibals referenced to a milliwatt
    public final static String UNIT_dB = "dB"; //decibals
    
    //
    // Not Available
    //
    public final static String NA = "N/A"; //Not Available
    
    //
    // Backplane Signalss
    //
    public final static String BP_SIG_FREQ = "[BP]SigFreq";
    /**
     * Both backplane keys share the "[BP]" prefix, so the two can be recognised by their first
     * four characters.
     */
    public final static String BP_CLK_FREQ = "[BP]ClkFreq";

}
