/*
 * Stand-in for the HID dongle's server program (a host program that drives the USB HID-to-I2C/GPIO
 * dongle; neither the program nor a dongle exists here). PeldaLor's HIDDongle_USBHID starts it when
 * the dongle folder holds no server program. It speaks that class's protocol on standard input and
 * output (one tab-separated line each way): it answers the handshake (PING -> PONG) and the version
 * queries (DLL_INFO, SERVER_INFO) and ends on QUIT or end of input. By default no dongle is
 * attached and every other request is answered with an error saying so. The system property
 * "hiddongle.attached" (-Dhiddongle.attached=true, handed on by HIDDongle_USBHID) attaches a plain
 * stand-in dongle, which is memory only (no chip behind it): OPEN, CLOSE and SET_LED succeed; a
 * GPIO port keeps its latch; an I2C slave keeps the bytes last written per register (never written
 * reads 0); the GPIO and I2C settings keep the values last set (never set reads 0).
 */
package hiddongle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/** The stand-in server program. */
public class HIDDongleServerStandIn {

    /** Reply to every request that needs the dongle. */
    public static final String NO_DONGLE = "No HID dongle attached.";

    /** The setting that attaches the stand-in dongle. */
    public static final String ATTACHED_PROPERTY = "hiddongle.attached";

    /** GPIO latch by port, I2C bytes by "address register", GPIO and I2C settings by name */
    private static final Map<String, Integer> latches = new HashMap<>();
    private static final Map<String, byte[]> i2c = new HashMap<>();
    private static final Map<String, String> settings = new HashMap<>();

    public static void main(String[] args) throws IOException {
        boolean attached = Boolean.getBoolean(ATTACHED_PROPERTY);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String name = line.split("\t", 2)[0];
            if (name.equals("QUIT")) {
                return;
            }
            switch (name) {
                case "PING": System.out.println("PONG"); break;
                case "DLL_INFO": System.out.println("OK\tHID DLL stand-in 1.0"); break;
                case "SERVER_INFO": System.out.println("OK\tHID server stand-in 1.0"); break;
                default: System.out.println(attached ? dongle(line.split("\t", -1)) : "ERR\t" + NO_DONGLE); break;
            }
            System.out.flush();
        }
    }

    /** The attached dongle's reply to one request (name and fields as HIDDongle_USBHID sends them) */
    private static String dongle(String[] f) {
        StringBuilder reply = new StringBuilder("OK");
        switch (f[0]) {
            case "OPEN": case "CLOSE": case "SET_LED": break;
            case "GPIO_READ": reply.append('\t').append(latches.getOrDefault(f[1], 0)); break;
            case "GPIO_WRITE":
                int mask = Integer.parseInt(f[3]);
                latches.put(f[1], latches.getOrDefault(f[1], 0) & ~mask | Integer.parseInt(f[2]) & mask);
                break;
            case "I2C_READ":
                byte[] bytes = Arrays.copyOf(i2c.getOrDefault(f[1] + " " + f[2], new byte[0]), Integer.parseInt(f[3]));
                reply.append('\t').append(HexFormat.of().formatHex(bytes));
                break;
            case "I2C_WRITE": i2c.put(f[1] + " " + f[2], HexFormat.of().parseHex(f[3])); break;
            case "GET_GPIO_CONFIG": case "GET_I2C_CONFIG":
                for (int i = 1; i < f.length; i++) {
                    reply.append('\t').append(settings.getOrDefault(f[i], "0"));
                }
                break;
            case "SET_GPIO_CONFIG": case "SET_I2C_CONFIG":
                for (int i = 1; i + 1 < f.length; i += 2) {
                    settings.put(f[i], f[i + 1]);
                }
                break;
            default: return "ERR\tRequest " + f[0] + " is not known.";
        }
        return reply.toString();
    }
}
