/*
 * Defines the status codes, each with a fixed integer and a message: 0 is success and the negative
 * values are failures. Static maps built at class load let a caller turn a raw integer back into a
 * constant or its message. UpdateLog writes caller-supplied text to a log file named error_log.txt
 * in the working directory. Inside this package, the simple name Error refers to this class rather
 * than java.lang.Error.
 */
package testautomation.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Error {

    public static enum eInfo {
        ERROR_OF_NON_VALID_FREQ_VALUE(-6, "Freq is non-valid."),
        ERROR_OF_PARAMETER_CONFLICT(-5, "Test Parameters conflict."),
        ERROR_OF_PARAMETER_NA(-4, "Test Parameter resource is not available."),
        ERR_OF_EXTENDED_VALUES_NOT_READY(-3, "Extended values are not ready."),
        ERR_OF_START_END_STEP(-2, "Start/End/Step range is not right."),
        FAILURE(-1, "General error without details"),
        SUCCESS(0, "Success");
        
        public final int Code;
        public final String Detail;
        
        eInfo(int code, String detail) {
            this.Code = code;
            this.Detail = detail;
        }

        public String Code2String() {
            return Integer.toString(Code);
        }
        
        /**
         * Both maps are keyed by Code and filled from values() in the static block. Codes run from
         * -6 to 0 with no repeats, so each code maps to exactly one constant.
         */
        private final static Map<Integer, eInfo> vCODES = new HashMap<>();
        private final static Map<Integer, String> vDETAILS = new HashMap<>();
        
        static {
            for (eInfo code : values()) {
                vCODES.put(code.Code, code);
                vDETAILS.put(code.Code, code.Detail);
            }
        }
        
        /**
         * The method is a plain map lookup. A code outside -6 to 0 returns null, and getDetail
         * returns null in that case too.
         */
        public static eInfo getEnum(int code) {
            return vCODES.get(code);
        }
        
        public static String getDetail(int code) {
            return vDETAILS.get(code);
        }
        
        /**
         * Only the details argument is written; the constant's own code and message are not. If
         * createNewFile makes the file, details is written whatever append says. Otherwise
         * append=true adds to the end, and append=false truncates the file first. An IOException
         * is printed and swallowed, so the caller gets no signal that the write failed.
         */
        public void UpdateLog(String details, boolean append) {
            final String FILE_PATH = "error_log.txt";
            BufferedWriter writer;
            
            try {
                 File log = new File(FILE_PATH);
                 if (log.createNewFile()) {
                     writer = new BufferedWriter(new FileWriter(log));
                     writer.write(details);
                 }
                 else {
                     writer = new BufferedWriter(new FileWriter(log, append));
                     if (append)
                         writer.append(details);
                     else
                         writer.write(details);
                     
                 }
                 
                 writer.close();
            }
            catch (IOException except) {
                System.out.println("Error occured in writing to a file.");
                except.printStackTrace();
            }
        }
    }

}
