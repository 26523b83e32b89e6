package fenviRa.devices.ITC121212;
import PeldaLor.Common.Files;
import PeldaLor.Message.ParameterMessage;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
       
    /**
     * Static, so one chooser is shared by every instance.
     */
    static JFileChooser file_chooser = new JFileChooser();
    
    ITC121212Eval myEval;
    
    /**
     * Builds the CSV text for a run in this order: the IRef and ICell "before" tables from the
     * first element, one block of rows per element, then the "after" tables from the last element.
     * Each table is emitted only when its array has exactly 256 entries. Returns null for a null
     * or empty list.
     */
    public String getTTModeTestResults(ArrayList<TestElement> elements) {
        String s = "";
        String[] iref_vals_b4_test = null;
        String[] iref_vals_after_test = null;
        String[] icell_vals_b4_test = null;
        String[] icell_vals_after_test = null;
        
        if (elements != null && ! elements.isEmpty()) {
            int round = 0;
            iref_vals_b4_test = elements.get(0).getIRefBefore();
            icell_vals_b4_test = elements.get(0).getICellBefore();
            if (iref_vals_b4_test != null && iref_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            // Flattens row, byte and bit into one index, with 64 entries per row
                            // and 8 per byte. For example, row 1, byte 2, bit 3 gives 64 + 16 + 3
                            // = 83. The four rows cover exactly the 256 entries that the length
                            // check requires.
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_b4_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_b4_test != null && icell_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_b4_test[idx]);
                        }
                    }
                }           
            }
            
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,Data errors\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                // Written as lowercase hex without padding, e.g. 0xa5a5.
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                // Every element needs bank error counts with at least three entries. resetData
                // leaves them null.
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]) + ",";

                byte[] byte_array = element.getErrLocs();
                for (int jj = 0; jj < element.getErrLocCnt(); jj++) {
                    // Continuation rows start with ten empty fields, so each extra error lands
                    // under the eleventh header column, "Data errors".
                    if (jj > 0)
                        s = s + ",,,,,,,,,,";
                    // Only the first getErrLocCnt() slots of errLocs hold register indexes (0 to
                    // 15). The rest are -1 or untouched zeros and must not be read.
                    int loc = byte_array[jj];
                    // Register index 0 is printed as NVM1, matching the NVM_DATA1 to NVM_DATA16
                    // names in ReadNVMRegData.
                    s = s + "NVM" + Integer.toString(loc+1) + ",";                          
                    s = s + "0x" + Integer.toString(element.getNVMRegValues()[loc], 16) + ",";            
                    s = s + "\n";                  
                }
                s = s + "\n";; 
            }
            
            iref_vals_after_test = elements.get(elements.size()-1).getIRefAfter();
            icell_vals_after_test = elements.get(elements.size()-1).getICellAfter();
            if (iref_vals_after_test != null && iref_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_after_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_after_test != null && icell_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_after_test[idx]);
                        }
                    }
                }           
            }
            
        }
        if (! s.isBlank())
            return(s);
        else
            return(null);
    }
    
    public boolean SaveTTModeTestElements(ArrayList<TestElement> elements, boolean just_report, String Pathname, int RunCount)     {

        // Nothing is saved or reported when the results string is null, which happens for a null
        // or empty list.
        String StringToSave = getTTModeTestResults(elements);
        
        if (StringToSave != null && ! StringToSave.isBlank()) {
            // Reporting only writes to the debug log. The method then falls through to return
            // false, so true means a file was written.
            if (just_report) {
                Util.dbgMsg("\n\n" + StringToSave + "\n\n");
            } else if (Pathname!=null && !Pathname.isBlank()) {
                String hwVersionStr = ((ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
                String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
                // Slashes, colons and spaces from the mode and timestamp become underscores so the
                // text can be used as a file name. For example, "12:30" becomes "12_30".
                FileNameToSave = FileNameToSave.replace("/", "_");
                FileNameToSave = FileNameToSave.replace(":", "_");
                FileNameToSave = FileNameToSave.replace(" ", "_");
                FileNameToSave = FileNameToSave + "Run" + RunCount;
                FileNameToSave = hwVersionStr + "_" + FileNameToSave;
                // Strips any trailing backslashes before adding exactly one. "D:\logs\\" and
                // "D:\logs" both give "D:\logs\<hw>_<name>Run<n>".
                FileNameToSave = Pathname.replaceAll("\\\\+$", "") + "\\" + FileNameToSave;
                return (Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, StringToSave));
            } else {
                String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
                FileNameToSave = FileNameToSave.replace("/", "_");
                FileNameToSave = FileNameToSave.replace(":", "_");
                FileNameToSave = FileNameToSave.replace(" ", "_");
                return(Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, StringToSave));
            }
        }
        return(false);
    }

    /**
     * Same row layout as SaveTTModeTestElements, but it lists every NVM register value per element
     * instead of only those in error, and it has no IRef or ICell tables. The text is reported or
     * written even when it is empty.
     */
    public boolean SaveTTModeAllBanks(ArrayList<TestElement> elements, boolean just_report, String Pathname, int RunCount)     {

        String s = "";
        String[] iref_vals_b4_test = null;
        String[] iref_vals_after_test = null;
        String[] icell_vals_b4_test = null;
        String[] icell_vals_after_test = null;
        
        if (elements != null && elements.size() != 0) {
            int round = 0;
            
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,Data errors\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]) + ",";

                int[] int_array = element.getNVMRegValues();
                for (int jj = 0; jj < int_array.length; jj++) {
                    if (jj > 0)
                        s = s + ",,,,,,,,,,";
                    int loc = jj;
                    s = s + "NVM" + Integer.toString(loc+1) + ",";                          
                    s = s + "0x" + Integer.toString(int_array[loc], 16) + ",";            
                    s = s + "\n";                  
                }
                s = s + "\n";; 
            }
            
        }
        
        if (just_report) {
            Util.dbgMsg("\n\n" + s + "\n\n");
        } else if (Pathname!=null && !Pathname.isBlank()) {
            String hwVersionStr = ((ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
            // The file name comes from the first element, so the file branches need a non-empty
            // list.
            String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
            FileNameToSave = FileNameToSave.replace("/", "_");
            FileNameToSave = FileNameToSave.replace(":", "_");
            FileNameToSave = FileNameToSave.replace(" ", "_");
            FileNameToSave = FileNameToSave + "Run" + RunCount;
            FileNameToSave = hwVersionStr + "_" + FileNameToSave;
            FileNameToSave = Pathname.replaceAll("\\\\+$", "") + "\\" + FileNameToSave;
            return (Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, s));
        } else {
            String FileNameToSave = elements.get(0).getTestMode() + elements.get(0).getTSStart();
            FileNameToSave = FileNameToSave.replace("/", "_");
            FileNameToSave = FileNameToSave.replace(":", "_");
            FileNameToSave = FileNameToSave.replace(" ", "_");
            return(Files.WriteFile(file_chooser, new FileNameExtensionFilter("CSV file (.csv)", "csv"), FileNameToSave, ".csv", false, s));
        }
        return(false);
    }

    /**
     * Sends the summary to the info log. For a null or empty list only the surrounding blank lines
     * are shown.
     */
    public void ReportTTModeTestElements(ArrayList<TestElement> elements) {
        
        String s = "";
        if (elements != null && elements.size() != 0) {
            int round = 0;
            s = s + "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount\n";
            for (TestElement element : elements) {
                s = s + element.getTestMode() + ",";
                round++;
                s = s + Integer.toString(round) + ",";
                s = s + Byte.toString(element.getDUTNum()) + ",";
                s = s + element.getBankTTMode() + ",";
                s = s + element.getTSStart() + ",";
                s = s + element.getTSStop() + ",";
                s = s + "0x" + Integer.toString(element.getRefPattern(), 16) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[0]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[1]) + ",";
                s = s + Integer.toString(element.getBankErrCounts()[2]); 
            }
        }
        
        Util.infoMsg("\n\n" + s + "\n\n");
    }

    /**
     * Logs the "before" tables of one element. Each table appears only when its array has exactly
     * 256 entries.
     */
    public void ReportTTModeICellBefore(TestElement element) {
        
        String s = "";
        String[] iref_vals_b4_test = null;
        String[] icell_vals_b4_test = null;

        if (element != null) {
            iref_vals_b4_test = element.getIRefBefore();
            icell_vals_b4_test = element.getICellBefore();
            if (iref_vals_b4_test != null && iref_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_b4_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_b4_test != null && icell_vals_b4_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell Before Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_b4_test[idx]);
                        }
                    }
                }           
            }
        }
        
        Util.infoMsg("\n\n" + s + "\n\n");
    }    

    /**
     * Logs the "after" tables of one element, under the same 256-entry rule as the "before"
     * tables.
     */
    public void ReportTTModeICellAfter(TestElement element) {
        
        String s = "";
        String[] iref_vals_after_test = null;
        String[] icell_vals_after_test = null;

        if (element != null) {
            iref_vals_after_test = element.getIRefAfter();
            icell_vals_after_test = element.getICellAfter();
            if (iref_vals_after_test != null && iref_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, IRef After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, iref_vals_after_test[idx]);
                        }
                    }
                }            
            }
            if (icell_vals_after_test != null && icell_vals_after_test.length == 256) {
                s = s + "\nrow, byte, bit, ICell After Val\n";
                for (int row = 0; row < 4; row++) {
                    for (int byte_pos = 0; byte_pos < 8; byte_pos++) {
                        for (int bit_pos = 0; bit_pos < 8; bit_pos++) {
                            int idx = (row<<6) + (byte_pos<<3) + bit_pos;
                            s = s + String.format("%d,%d,%d,%s\n", row, byte_pos, bit_pos, icell_vals_after_test[idx]);
                        }
                    }
                }           
            }
        }
        
        Util.infoMsg("\n\n" + s + "\n\n");
    }    
    
    /**
     * One test round: mode, reference pattern, timestamps, the NVM register values read back, and
     * which registers differ from the pattern.
     */
    public static class TestElement {
        
        public enum Mode {
            NA,
            NON_TTMODE_READ_ONLY,
            NON_TTMODE_WRITE_THEN_READ,
            TTMODE
        };
        
        String[] iCellB4Test = null;
        String[] iCellAfterTest = null;
        String[] iRefB4Test = null;
        String[] iRefAfterTest = null;       
        
        String testMode = Mode.NA.toString();
        
        int[] regValues = null;
        
        Integer refPattern = null;

        String tsStart = null;
        String tsStop = null;
        String tsICellBefore;
        String tsICellAfter;
        
        int errCount = 0;
        int[] bankErrCount = null;
        
        byte[] errLocs = new byte[16];  // one slot per NVM data register
        /**
         * Number of valid entries in errLocs; the next location is written at this index.
         */
        byte errLocIdx = 0;        
        
        /**
         * -1 until a DUT number is set.
         */
        byte DUTNum = -1;

        String bankTTMode = "";
        
        /**
         * Clears the measured data for another round. Mode, reference pattern, DUT number and bank
         * mode are kept.
         */
        public void resetData() {
            
            iCellB4Test = null;
            iCellAfterTest = null;
            iRefB4Test = null;
            iRefAfterTest = null;       
            
            regValues = null;
            
            tsStart = null;
            tsStop = null;
            errCount = 0;
            bankErrCount = null;
            // -1 marks an unused location slot.
            Arrays.fill(errLocs, (byte)-1);
            errLocIdx = 0;
        }
                
        public TestElement(String test_mode, int ref_pattern) {
            setTestMode(test_mode);
            setRefPattern(ref_pattern);
        }

        public String[] getICellBefore() {
            return(iCellB4Test);
        }
        public String[] getICellAfter() {
            return(iCellAfterTest);
        }
        public String[] getIRefBefore() {
            return(iRefB4Test);
        }
        public String[] getIRefAfter() {
            return(iRefAfterTest);
        } 
        public void setICellBefore(String[] d) {
            iCellB4Test = d;
        }
        public void setICellAfter(String[] d) {
            iCellAfterTest = d;
        }
        public void setIRefBefore(String[] d) {
            iRefB4Test = d;
        }
        public void setIRefAfter(String[] d) {
            iRefAfterTest = d;
        } 
        public String getBankTTMode() {
            return(bankTTMode);
        }
        public void setBankTTMode(String bm) {
            bankTTMode = bm;
        }
        public byte getDUTNum() {
            return(DUTNum);
        }
        public void setDUTNum(byte dn) {
            DUTNum = dn;
        }
        public byte[] getErrLocs() {
            return(errLocs);
        }
        public byte getErrLocCnt() {
            return(errLocIdx);
        }
        public String getTestMode() {
            return(testMode);
        } 
        public void setTestMode(String test_mode) {
            // Only the three non-NA mode names are accepted. Any other string leaves the current
            // mode unchanged, and the mode starts as NA. test_mode must not be null.
            if (test_mode.equals(Mode.NON_TTMODE_READ_ONLY.toString()) ||
                test_mode.equals(Mode.NON_TTMODE_WRITE_THEN_READ.toString()) ||
                test_mode.equals(Mode.TTMODE.toString())) {
                testMode = test_mode;
            }
        }                
        public int[] getNVMRegValues() {
            return(regValues);
        }
        public void setNVMRegValues(int[] reg_values) {
            regValues = reg_values;
        }        
        /**
         * The constructor always sets refPattern, so this unboxing has a value.
         */
        public int getRefPattern() {
            return(refPattern);
        }
        public void setRefPattern(int ref_pattern) {
            refPattern = ref_pattern;
        }      
        public String getTSICellBefore() {
            return(tsICellBefore);
        }
        public void setTSICellBefore(String ts_start) {
            tsICellBefore = ts_start;
        }        
        public String getTSICellAfter() {
            return(tsICellAfter);
        }
        public void setTSICellAfter(String ts_start) {
            tsICellAfter = ts_start;
        }        
        public String getTSStart() {
            return(tsStart);
        }
        public void setTSStart(String ts_start) {
            tsStart = ts_start;
        }
        public String getTSStop() {
            return(tsStop);
        }  
        public void setTSStop(String ts_stop) {
            tsStop = ts_stop;
        }        
        public int getErrCount() {
            return(errCount);
        }
        public void setErrCount(int err_count) {
            errCount = err_count;
        }        
        public int[] getBankErrCounts() {
            return(bankErrCount);
        }
        public void setBankErrCounts(int[] bank_err_count) {
            bankErrCount = bank_err_count;
        }

        /**
         * Every key from NVM_DATA1 to NVM_DATA16 must be present in parameter_map. Index 0 of the
         * result holds NVM_DATA1.
         */
        public int[] ReadNVMRegData(Map<String, IFFeatureControl.IFParameterDef> parameter_map) {
            int[] reg_values = new int[16];
            /* read all registers first, then collect their values */
            parameter_map.get("NVM_DATA1").read_parameter(null);
            parameter_map.get("NVM_DATA2").read_parameter(null);
            parameter_map.get("NVM_DATA3").read_parameter(null);
            parameter_map.get("NVM_DATA4").read_parameter(null);
            parameter_map.get("NVM_DATA5").read_parameter(null);
            parameter_map.get("NVM_DATA6").read_parameter(null);
            parameter_map.get("NVM_DATA7").read_parameter(null);
            parameter_map.get("NVM_DATA8").read_parameter(null);
            parameter_map.get("NVM_DATA9").read_parameter(null);
            parameter_map.get("NVM_DATA10").read_parameter(null);
            parameter_map.get("NVM_DATA11").read_parameter(null);
            parameter_map.get("NVM_DATA12").read_parameter(null);
            parameter_map.get("NVM_DATA13").read_parameter(null);
            parameter_map.get("NVM_DATA14").read_parameter(null);
            parameter_map.get("NVM_DATA15").read_parameter(null);
            parameter_map.get("NVM_DATA16").read_parameter(null);

            reg_values[0] = (int)(parameter_map.get("NVM_DATA1").getValue());
            reg_values[1] = (int)(parameter_map.get("NVM_DATA2").getValue());
            reg_values[2] = (int)(parameter_map.get("NVM_DATA3").getValue());
            reg_values[3] = (int)(parameter_map.get("NVM_DATA4").getValue());
            reg_values[4] = (int)(parameter_map.get("NVM_DATA5").getValue());
            reg_values[5] = (int)(parameter_map.get("NVM_DATA6").getValue());
            reg_values[6] = (int)(parameter_map.get("NVM_DATA7").getValue());
            reg_values[7] = (int)(parameter_map.get("NVM_DATA8").getValue());
            reg_values[8] = (int)(parameter_map.get("NVM_DATA9").getValue());
            reg_values[9] = (int)(parameter_map.get("NVM_DATA10").getValue());
            reg_values[10] = (int)(parameter_map.get("NVM_DATA11").getValue());
            reg_values[11] = (int)(parameter_map.get("NVM_DATA12").getValue());
            reg_values[12] = (int)(parameter_map.get("NVM_DATA13").getValue());
            reg_values[13] = (int)(parameter_map.get("NVM_DATA14").getValue());
            reg_values[14] = (int)(parameter_map.get("NVM_DATA15").getValue());
            reg_values[15] = (int)(parameter_map.get("NVM_DATA16").getValue());
            
            return(reg_values);
        }

        /**
         * Counts mismatched bits, not registers, over the lowest bit_width bits of each value.
         * Each register with at least one mismatch is recorded once. Example with bit_width 16:
         * pattern 0x00FF against a register holding 0x00F0 gives 4 errors and one location.
         * Earlier locations are cleared first, so each call replaces them.
         */
        public int GetErrorCount(int ref_pattern, int[] reg_values, int bit_width) {
            int err_count = 0;
            int mask = 0;
            
            Arrays.fill(errLocs, (byte)-1);
            errLocIdx = 0;
            
            for(byte ii = 0; ii < reg_values.length; ii++) {
                boolean errFound = false;
                for (int bit = 0; bit < bit_width; bit++) {
                    mask = 1 << bit;
                    if ((ref_pattern & mask) != (reg_values[ii] & mask)) {
                        err_count++;
                        errFound = true;
                    }
                }
                if (errFound) {
                    // errLocs has 16 slots, one per register, so reg_values may hold at most 16
                    // values here.
                    errLocs[errLocIdx++] = ii;
                }
            }

            return (err_count);
        }        
    }
         
    /**
     * ref_pattern is parsed as plain hex without a "0x" prefix, so "A5A5" becomes 0xA5A5. Start is
     * stamped before PORReset and stop after the read, so the span covers both. Values are
     * compared on 16 bits. Bank error counts are not set here.
     */
    public TestElement readOnlyTest(String ref_pattern, byte dut, Map<String, IFFeatureControl.IFParameterDef> paraMap) {
        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_READ_ONLY.toString(), Integer.valueOf(ref_pattern, 16));
        element.setTSStart(Util.GetCurrentTimeStamp(false));
        PORReset();
        element.setNVMRegValues(element.ReadNVMRegData(paraMap));
        element.setTSStop(Util.GetCurrentTimeStamp(false));
        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
        element.setDUTNum(dut);
        return(element);
    }
  

}
