/*
 * Stand-in for the HID dongle's server program (a host program that drives the USB HID-to-I2C/GPIO
 * dongle; neither the program nor a dongle exists here). PeldaLor's HIDDongle_USBHID starts it when
 * the dongle folder holds no server program. It speaks that class's protocol on standard input and
 * output (one tab-separated line each way): it answers the handshake (PING -> PONG) and the version
 * queries (DLL_INFO, SERVER_INFO), ends on QUIT or end of input, and answers every other request
 * with an error saying that no dongle is attached.
 */
package hiddongle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The stand-in server program. */
public class HIDDongleServerStandIn {

    /** Reply to every request that needs the dongle. */
    public static final String NO_DONGLE = "No HID dongle attached.";

    public static void main(String[] args) throws IOException {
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
                default: System.out.println("ERR\t" + NO_DONGLE); break;
            }
            System.out.flush();
        }
    }
}
