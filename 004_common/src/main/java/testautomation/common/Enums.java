/*
 * Gathers the shared enums and their string helpers. Several enums offer ToStrings to turn their
 * constants into a String array, either through Util.EnumToStrings or by collecting toString()
 * directly. eMATH_SYMBOL pairs each constant with a numeric Code and a display Detail, indexes
 * both in static maps when the class loads, and looks a constant up from either value. The two
 * lookups differ on a miss: getEnum by code gives null, getEnum by detail gives NOT_SELECTED.
 */
package testautomation.common;

import java.util.HashMap;
import java.util.Map;

public class Enums {

    public static enum eFileSaveFormat {
        CONFIG_VERTICAL,
        INST_BG_PARAM,
        
    }

    public static enum eEvent {
        FREQ_CHANGE,
        
    }

    public static enum eMETRIC {
        NONE,
        u, //micro
        m, //milli
        K, //Kilo
        M; //Mega
        
        public static String[] ToStrings() {
            return Util.EnumToStrings(eMETRIC.values());
        }
    }
    
    
    public static enum eINST_BG_PARAM {
        NAME,
        VALUE,
        INSTRUMENT,
        FUNCTION,
        DELAY,
        PROPERTIES;
        
        public static String[] ToStrings() {
            // eINST_BG_PARAM does not override toString, so each entry is the constant's name, in
            // declaration order, for example {"NAME", "VALUE", ..., "PROPERTIES"}.
            String[] enums = new String[eINST_BG_PARAM.values().length];
            
            for(int i = 0; i < eINST_BG_PARAM.values().length; i++) {
                enums[i] = eINST_BG_PARAM.values()[i].toString();
            }
            return enums;
        }
    }

    public static enum eMATH_SYMBOL {
        NOT_SELECTED(0, "NOT_SELECTED"),
        EQUAL_TO(1, "=="),
        NOT_EQUAL_TO(2, "!="),
        LESS_THAN_EQUAL_TO(3, "<="),
        GREATER_THAN_EQUAL_TO(4, ">="),
        LESS_THAN(5, "<"),
        GREATER_THAN(6, ">");
        
        public final Integer Code;
        public final String Detail;
        
        eMATH_SYMBOL(Integer code, String detail) {
            this.Code = code;
            this.Detail = detail;
        }
        
        /**
         * The two maps are filled in the static block from values(), keyed by Code. Because the
         * seven codes 0 to 6 are unique, no entry overwrites another.
         */
        private final static Map<Integer, eMATH_SYMBOL> vCODES = new HashMap<>();
        private final static Map<Integer, String> vDETAILS = new HashMap<>();
        
        static {
            for (eMATH_SYMBOL code : values()) {
                vCODES.put(code.Code, code);
                vDETAILS.put(code.Code, code.Detail);
            }
        }
        
        /**
         * The value is a map lookup, so a code outside 0 to 6 returns null rather than
         * NOT_SELECTED.
         */
        public static eMATH_SYMBOL getEnum(int code) {
            return vCODES.get(code);
        }
        
        /**
         * The method scans the detail map for an exact match, so "<=" yields LESS_THAN_EQUAL_TO.
         * When Util.IsStringValid rejects the text, or no detail matches, it falls through to
         * NOT_SELECTED.
         */
        public static eMATH_SYMBOL getEnum(String detail) {
            if (Util.IsStringValid(detail)) {
                for (Map.Entry<Integer, String> pair : vDETAILS.entrySet()) {
                    if (pair.getValue().equals(detail)) {
                        return vCODES.get(pair.getKey());
                    }
                }
            }
            
            return NOT_SELECTED;
        }
        
        public static String getDetail(int code) {
            return vDETAILS.get(code);
        }
        
        /**
         * The details come out in declaration order, starting with "NOT_SELECTED" and then "==",
         * "!=", "<=", ">=", "<" and ">".
         */
        public static String[] DetailToStrings() {
            eMATH_SYMBOL[] symbols = values();
            String[] details = new String[symbols.length];
            for(int i = 0; i < symbols.length; i++) {
                details[i] = symbols[i].Detail;
            }
            
            return details;
        }
        
        public static String[] ToStrings() {
            return Util.EnumToStrings(eMATH_SYMBOL.values());
        }
    }

    public static enum eLOGIC_OPERATOR {
        NOT_SELECTED,
        AND,
        OR,
        END;
        
        public static String[] ToStrings() {
            return Util.EnumToStrings(eLOGIC_OPERATOR.values());
        }
        
    }

    public static enum eSEARCH_ALGO {
        LOW_TO_HIGH_BINARY_SCAN,
        HIGH_TO_LOW_BINARY_SCAN,
        ALTERNATE_BINARY_SCAN;
    }

}
