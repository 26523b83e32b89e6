/*
 * Stand-in for the jvisa wrapper of a native VISA library (no registry serves it and no
 * VISA library or lab instrument exists here). Its instruments are plain stand-ins named
 * by the system property "jvisa.instruments":
 *     -Djvisa.instruments="NAME=IDN reply|HEADER=reply|HEADER2=@file;NAME2=IDN reply 2"
 * e.g. "USB0::1::INSTR=ACME,E36312A,0001,1.0|MEAS:VOLT=3.3". After the IDN reply, an entry may
 * carry replies to queries by command header, divided by '|'; a reply "@file" is the bytes of
 * that file (e.g. "HCSU=@data/Renesas_ICON.png"). None is named by default.
 */
package jvisa;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** Finds and opens the instruments named by the "jvisa.instruments" setting. */
public class JVisaResourceManager {

    /** The setting that names the stand-in instruments. */
    public static final String INSTRUMENTS_PROPERTY = "jvisa.instruments";

    /** The replies of each instrument by query header, its IDN reply under "*IDN". */
    private final Map<String, Map<String, String>> repliesByName = new LinkedHashMap<>();

    public JVisaResourceManager() throws JVisaException {
        String setting = System.getProperty(INSTRUMENTS_PROPERTY, "");
        for (String entry : setting.split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                String[] parts = entry.substring(eq + 1).split("\\|");
                Map<String, String> replies = new LinkedHashMap<>(Map.of("*IDN", parts[0].trim()));
                for (int i = 1; i < parts.length; i++) {
                    int is = parts[i].indexOf('=');
                    if (is > 0) {
                        String reply = parts[i].substring(is + 1).trim();
                        if (reply.startsWith("@")) {
                            try {
                                reply = new String(Files.readAllBytes(Paths.get(reply.substring(1))), StandardCharsets.ISO_8859_1);
                            } catch (IOException ex) {
                                throw new JVisaException("Cannot read " + reply.substring(1) + " for " + parts[i].substring(0, is));
                            }
                        }
                        replies.put(parts[i].substring(0, is), reply);
                    }
                }
                repliesByName.put(entry.substring(0, eq).trim(), replies);
            }
        }
    }

    /** @return the names of all instruments, an empty array when none is named */
    public String[] findResources() throws JVisaException {
        return repliesByName.keySet().toArray(new String[0]);
    }

    /** @return the names that match the VISA expression (a name, or "?*" for any part) */
    public String[] FindResourcesOf(String expression) throws JVisaException {
        String regex = expression.replace("?*", ".*").replace("?", ".");
        String[] found = repliesByName.keySet().stream().filter(n -> n.matches(regex)).toArray(String[]::new);
        if (found.length == 0) {
            throw new JVisaException("No resource matches " + expression);
        }
        return found;
    }

    public JVisaInstrument openInstrument(String name) throws JVisaException {
        Map<String, String> replies = repliesByName.get(name);
        if (replies == null) {
            throw new JVisaException("No resource named " + name);
        }
        return new JVisaInstrument(name, replies);
    }

    public void close() {
    }
}
