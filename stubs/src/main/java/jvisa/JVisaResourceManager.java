/*
 * Stand-in for the jvisa wrapper of a native VISA library (no registry serves it and no
 * VISA library or lab instrument exists here). Its instruments are plain stand-ins named
 * by the system property "jvisa.instruments":
 *     -Djvisa.instruments="NAME=IDN reply;NAME2=IDN reply 2"
 * e.g. "USB0::1::INSTR=SCOPE,HDO8108,0001,1.0". None is named by default.
 */
package jvisa;

import java.util.LinkedHashMap;
import java.util.Map;

/** Finds and opens the instruments named by the "jvisa.instruments" setting. */
public class JVisaResourceManager {

    /** The setting that names the stand-in instruments. */
    public static final String INSTRUMENTS_PROPERTY = "jvisa.instruments";

    private final Map<String, String> idnByName = new LinkedHashMap<>();

    public JVisaResourceManager() throws JVisaException {
        String setting = System.getProperty(INSTRUMENTS_PROPERTY, "");
        for (String entry : setting.split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                idnByName.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
    }

    /** @return the names of all instruments, an empty array when none is named */
    public String[] findResources() throws JVisaException {
        return idnByName.keySet().toArray(new String[0]);
    }

    /** @return the names that match the VISA expression (a name, or "?*" for any part) */
    public String[] FindResourcesOf(String expression) throws JVisaException {
        String regex = expression.replace("?*", ".*").replace("?", ".");
        String[] found = idnByName.keySet().stream().filter(n -> n.matches(regex)).toArray(String[]::new);
        if (found.length == 0) {
            throw new JVisaException("No resource matches " + expression);
        }
        return found;
    }

    public JVisaInstrument openInstrument(String name) throws JVisaException {
        String idn = idnByName.get(name);
        if (idn == null) {
            throw new JVisaException("No resource named " + name);
        }
        return new JVisaInstrument(name, idn);
    }

    public void close() {
    }
}
