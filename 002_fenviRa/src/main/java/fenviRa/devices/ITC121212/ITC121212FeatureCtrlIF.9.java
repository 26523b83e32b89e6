package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

/**
 * Feature controls for the ITC121212 device.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * NumberFormat and SelectPattern use these names as parameter_map keys. Each must be in the
     * map before those run, because the result of get is used without a null check.
     */
    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";

    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";

    public String STR_REG_EB1 = "BANK_A1_ERRORS";
    public String STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";

    /**
     * This must be set before any parameter touches the pins or registers, since every hardware
     * access goes through it.
     */
    ITC121212Eval myEval;
    
    /**
     * This is the test-mode feature. Its parameters select the part through the A0/A1 pins, fill
     * the 16 NVM data registers with a pattern, and read back the bank CRCs and error counts.
     */
    public class TTModeTest extends IFFeatureDef {

        class NumberFormat extends IFParameterDef {
            
            public NumberFormat(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = CommonDefs.eNumberFormat.toStringArray();
                setNumberFormat(CommonDefs.eNumberFormat.hex);
                value = getNumberFormat().toString();
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof String)) {
                    return null;
                }
                // The chosen label is passed to eNumberFormat.valueOf below, so each entry of
                // value_options must equal an enum constant name, or valueOf throws
                // IllegalArgumentException.
                int value_id = Util.findStringInArray((String) value, (String[]) value_options);
                if ((value_id < 0) || (value_id >= value_options.length)) {
                    return null;
                }
                this.value = value_options[value_id];
                
                //set this parameter's number format
                setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                //apply the same format to the register parameters
                ((IFParameterDef) parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                
                ((IFParameterDef) parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                ((IFParameterDef) parameter_map.get(STR_REG_EB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_EB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));
                ((IFParameterDef) parameter_map.get(STR_REG_EB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)this.value));

                // The view is refreshed only when the block diagram panel exists and the feature
                // is not already in a GUI update. The formats above are applied either way.
                if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) &&
                        (currentFeature.getIsOnGUIUpdate() == false)) {
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            /**
             * The number format is display state only: writing does nothing on the device and
             * always reports NORMAL.
             */
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }


        class SelectPart extends IFParameterDef {
            public SelectPart (String name) {
                parameter_name = name;
                raw_code = null;
                // The four options cover every combination of the two address pins A0 and A1.
                value_options = new Integer [] {0, 1, 2, 3};
                // The default is only cached; the pins are not driven until write_parameter runs.
                value = (Integer)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof Integer)) {
                    return null;
                }
                // The return code of the write is dropped here. A failed write leaves the cached
                // part number unchanged.
                write_parameter(value, null);
                
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                int intVal = ((Integer) value).intValue();                                
                // Bit 0 drives A0 and bit 1 drives A1; higher bits are ignored, so 2 gives A0 Low,
                // A1 High, and 6 selects the same part as 2.
                PinDef.Pin_State a0_state = ((intVal & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                PinDef.Pin_State a1_state = (((intVal >> 1) & 0x1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                // A0 is written before A1. If A0 fails, nothing changes. If A1 fails, A0 already
                // holds its new level while value still reports the old part.
                int rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, a0_state);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, a1_state);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }

                // The cached part number changes only after both pins were written successfully.
                this.value = (Integer) intVal;

                return rv;
            }

            @Override
            public Object read_parameter(String unit) {
                //read the A0/A1 pin states and combine them into the part number
                PinDef.Pin_State a0_state;
                PinDef.Pin_State a1_state;
                int a0_value, a1_value;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                a0_state = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                a1_state = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);
                // If either pin can't be read, null is returned and the cached part number is left
                // as it was.
                if (a0_state == null || a1_state == null) {
                    return null;
                }

                a0_value = (a0_state == PinDef.Pin_State.High) ? 1 : 0;
                a1_value = (a1_state == PinDef.Pin_State.High) ? 1 : 0;

                // This is the inverse of write_parameter: A1 High with A0 Low gives (1 << 1) | 0 =
                // 2.
                value = (Integer)((a1_value << 1) | (a0_value));

                return value;
            }
        }

        // Writes the selected pattern to all 16 NVM data registers
        class SelectPattern extends IFParameterDef {
            public SelectPattern (String name) {
                parameter_name = name;
                
                raw_code = null;
                // These labels must match the case labels in write_parameter exactly, or the write
                // is rejected there.
                value_options = new String [] {"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = (String)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                if (!(value instanceof String)) {
                    return null;
                }
                // The pattern is written and the view refreshed only when the block diagram panel
                // exists and the feature is not in a GUI update. Otherwise the call does nothing
                // and value is not stored.
                if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) &&
                        (currentFeature.getIsOnGUIUpdate() == false)) {
                    write_parameter(value, null);
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                int data = 0;
                // A null value throws NullPointerException in the String switch and a non-String
                // value throws ClassCastException. An unknown label returns EXCEPTION before any
                // register is written.
                switch ((String)value) {
                    case "0x5555":
                        data = 0x5555;
                        break;
                    case "0xaaaa":
                        data = 0xaaaa;
                        break;
                    case "all ones":
                        // "all ones" sets all 16 bits of the data word.
                        data = 0xffff;
                        break;
                    case "0xa5a5":
                        data = 0xa5a5;
                        break;
                    case "0xc3c3":
                        data = 0xc3c3;
                        break;
                    default:
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
                ((IFParameterDef)parameter_map.get(STR_REG_H80)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H81)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H82)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H83)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H84)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H85)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H86)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H87)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H88)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H89)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8a)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8b)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8c)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8d)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8e)).write_parameter(data, null);
                ((IFParameterDef)parameter_map.get(STR_REG_H8f)).write_parameter(data, null);

                //update with actual input
                this.value = (String)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }

        //Select Bank: round robin or one of the three banks
        class SelectBank extends IFParameterDef {
            public SelectBank (String name) {
                parameter_name = name;
                raw_code = null;
                value_options = new String [] {"Round Robin", "Bank1 only", "Bank2 only", "Bank3 only"};
                value = (String)value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                // Non-String values and labels outside value_options are ignored without an error.
                if (value instanceof String) {
                    int id = Util.findStringInArray((String)value, (String[]) value_options);
                    if (id < 0 || id >= value_options.length) {
                        return null;
                    }
                    this.value = value;
                }
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                // Only the label is stored; the device is not accessed. A non-String value throws
                // ClassCastException on the cast.
                int id = Util.findStringInArray((String)value, (String[]) value_options);
                if (id < 0 || id >= value_options.length) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public Object read_parameter(String unit) {
                return value;
            }
        }

        // EEPROM register data
        class EEPROMRegData extends IFParameterDef {

            public EEPROMRegData (String name) {
                parameter_name = name;
                
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public Object valueActionPerformed(Object value) {
                // The value is stored locally only; nothing reaches the device until
                // write_parameter is called.
                if (!(value instanceof Integer)) {
                    return null;
                }
                this.value = value;
                return null;
            }

            @Override
            public void command_read_all() {
                return;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                // A non-Integer value throws ClassCastException here.
                int data = ((Integer) value).intValue();
                long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                // parameter_name is used as the register name on the "I2CBus:Commands" device, so
                // the name given at construction must match a register defined there.
                rv = (long) regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(this.parameter_name, data);
                //wait 20 ms after the write
                Util.sleep(20);
                // The delay runs before this check, so a failed write also waits 20 ms.
                if(rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return (int)rv;
                }

                // The cached value changes only after a successful write.
                this.value = data;
                return (int) rv;
            }

            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                if (rv != null) {
                    // intValue keeps only the low 32 bits of the register value.
                    data = rv.intValue();
                    value = data;
                } else {
                    // On a failed read the previously cached value is kept.
                    return null;
                }
                return value;
            }
        }

        //4 Bank CRC's
        class BankCRC extends IFParameterDef {
            public BankCRC (String name) {
                parameter_name = name;
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public void command_read_all() {
                return;
            }

            /**
             * Every write is refused with EXCEPTION; the value changes only through
             * read_parameter.
             */
            @Override
            public int write_parameter(Object value, String unit) { //read only
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                if (rv != null) {
                    data = rv.intValue();
                    value = data;
                } else {
                    return null;
                }
                return value;
            }
        }

        //3 Bank Error counts
        class BankErrorCnt extends IFParameterDef {
            public BankErrorCnt (String name) {
                parameter_name = name;
                raw_code = null;
                value = 0;
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {
                return;
            }

            @Override
            public void command_read_all() {
                return;
            }

            /**
             * Every write is refused with EXCEPTION; the value changes only through
             * read_parameter.
             */
            @Override
            public int write_parameter(Object value, String unit) { //read only
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public Object read_parameter(String unit) {
                int data;
                Long rv;

                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(this.parameter_name);
                if (rv != null) {
                    data = rv.intValue();
                    value = data;
                } else {
                    return null;
                }
                return value;
            }
        }
    }
}
