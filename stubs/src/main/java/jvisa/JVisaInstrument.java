/*
 * Stand-in for the jvisa wrapper of a native VISA library (no registry serves it and no
 * VISA library or lab instrument exists here). An instrument keeps what is written to it
 * and answers a query with the value last written for the same command header
 * ("SOUR:VOLT 3.3" then "SOUR:VOLT?" gives "3.3"); otherwise with its reply given for that
 * header in its setting (see JVisaResourceManager), "*IDN?" with its IDN reply. Bytes are the
 * reply's characters as ISO-8859-1, so a file given as a reply comes back byte for byte.
 */
package jvisa;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An opened stand-in instrument. */
public class JVisaInstrument {

    /** Every command and query that any stand-in instrument was sent, in order. */
    public static final List<String> SENT = new ArrayList<>();

    private final String name;
    private final Map<String, String> written = new HashMap<>();

    JVisaInstrument(String name, Map<String, String> replies) {
        this.name = name;
        replies.forEach((query, reply) -> written.put(header(query), reply));
    }

    /** The command header: the text before its first blank or '?', upper case. */
    private static String header(String command) {
        String c = command.trim();
        int end = c.length();
        for (int i = 0; i < c.length(); i++) {
            char ch = c.charAt(i);
            if (ch == '?' || Character.isWhitespace(ch)) {
                end = i;
                break;
            }
        }
        return c.substring(0, end).toUpperCase();
    }

    public void write(String command) throws JVisaException {
        SENT.add(command);
        String c = command.trim();
        String head = header(c);
        written.put(head, c.substring(head.length()).trim());
    }

    public String sendAndReceiveString(String query) throws JVisaException {
        SENT.add(query);
        String value = written.get(header(query));
        if (value == null) {
            throw new JVisaException(name + ": no value was written for " + query.trim());
        }
        return value;
    }

    public ByteBuffer sendAndReceiveBytes(String query, int maxBytes) throws JVisaException {
        byte[] reply = sendAndReceiveString(query).getBytes(StandardCharsets.ISO_8859_1);
        return ByteBuffer.wrap(reply, 0, Math.min(reply.length, maxBytes));
    }

    public void close() throws JVisaException {
    }
}
