/*
 * Gathers static helpers for a Swing instrument GUI: log messages appended to one shared text
 * area, little- and big-endian byte packing and bit copying, array and string lookups, window and
 * dialog setup, serial-port discovery, SCPI power-supply and source-meter commands over JVisa, and
 * HTTP downloads. The only shared state is the static log level and message board. Every message
 * helper funnels into addToMsgBox, which does nothing until setMsgBoard has supplied a text area.
 * The instrument helpers choose their command syntax by searching the identity string the caller
 * passes, and report problems mostly through returned text or null rather than exceptions.
 * Downloads either run inline on the calling thread or in a SwingWorker that feeds a progress bar.
 */
package fenviRa;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import com.fazecast.jSerialComm.SerialPort;

import fenviRa.devices.GUICommonStrings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

import org.jfree.ui.RefineryUtilities;

public class Util {

    /**
     * Threshold checked by the formatted infoMsg and by dbgMsg. It starts at LOG_LEVEL_Debug, the
     * level dbgMsg requires, so debug output appears until setLogLevel changes it.
     */
    private static CommonDefs.eLogLevel log_level = CommonDefs.eLogLevel.LOG_LEVEL_Debug;
    private static String log_msg = "";
    /**
     * Text area that receives every message. While it is null, errMsg, infoMsg and dbgMsg drop
     * their text without any error.
     */
    private static JTextArea msg_board = null;

    public static void setLogLevel(CommonDefs.eLogLevel llev){log_level = llev;}
    public static CommonDefs.eLogLevel getLogLevel(){return log_level;}
    public static void setMsgBoard(JTextArea jta){msg_board = jta;}

    /**
     * Fixed one-second pause. An interrupt ends the wait early and is only reported on the message
     * board, so the caller carries on as if the full second had passed.
     */
    public static void sleep(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {errMsg("Exception in sleep()\n");}
    }

    public static void sleep(int msTime){
        try {
            Thread.sleep(msTime);
        } catch (InterruptedException e) {errMsg("Exception in sleep(int)\n");}
    }

    /**
     * Splits fractional milliseconds into whole milliseconds plus nanoseconds, e.g. 1.5 becomes
     * sleep(1, 500000). A negative msTime gives negative arguments, which Thread.sleep rejects
     * with IllegalArgumentException; only InterruptedException is caught here.
     */
    public static void sleep(double msTime){
        try {
            int ms = (int)msTime;
            int ns = (int)((msTime - ms)*1000000);
            Thread.sleep(ms, ns);
        } catch (InterruptedException e) {errMsg("Exception in sleep(double)\n");}
    }

    /**
     * Moving the caret to the end of the now empty text resets the scroll position to the top.
     */
    public static void clearMsgBox(){
        if(msg_board != null){
            msg_board.setText("");
            msg_board.setCaretPosition(msg_board.getText().length());
        }
    }

    /**
     * Each call replaces the whole text with old text plus the new message, so cost grows with the
     * length of the log. Moving the caret to the end keeps the newest line scrolled into view.
     */
    private static void addToMsgBox(String str, Object... args){
        String msgStr = String.format(str, args);
        if(msg_board != null){
            msg_board.setText(msg_board.getText() + msgStr);
            msg_board.paintImmediately(msg_board.getBounds()); // make sure each line is directly painted (if a long loop is to come)
            msg_board.setCaretPosition(msg_board.getText().length());
        }
    }

    /**
     * This overload does not pass the text through String.format, so a '%' in the message prints
     * as it stands instead of being read as a format specifier.
     */
    private static void addToMsgBox(String str){
        String msgStr = str;
        if(msg_board != null){
            msg_board.setText(msg_board.getText() + msgStr);
            msg_board.paintImmediately(msg_board.getBounds()); // make sure each line is directly painted (if a long loop is to come)
            msg_board.setCaretPosition(msg_board.getText().length());
        }
    }

    /**
     * Error messages ignore log_level and are always shown when a board is set. With no args the
     * text still goes through String.format, so a stray '%' in it throws.
     */
    public static void errMsg(String str, Object... args) {
        addToMsgBox(str, args);
    }

    /**
     * Java picks this fixed-arity overload for a single-string call such as infoMsg(conn + "\n"),
     * so those messages skip the log-level check that the varargs overload applies.
     */
    public static void infoMsg(String st) {
        addToMsgBox(st);
    }

    public static void infoMsg(String str, Object... args) {
        // Enum compareTo follows declaration order in CommonDefs.eLogLevel, so this passes when
        // the current level is declared at or after LOG_LEVEL_Important.
        if (log_level.compareTo(CommonDefs.eLogLevel.LOG_LEVEL_Important) >= 0) {

            addToMsgBox(str, args);
        }
    }

    public static void dbgMsg(String str, Object... args) {
        // Same ordering rule: only levels declared at or after LOG_LEVEL_Debug let debug text
        // through.
        if (log_level.compareTo(CommonDefs.eLogLevel.LOG_LEVEL_Debug) >= 0) {
            addToMsgBox(str, args);
        }
    }

    /**
     * Read Objects from jComboBox and return it as an object array.
     * @param jCob: combobox to be analyzed;
     * @return options of the combobox as an additional array
     */
    public static Object[] getJComboBoxItemsAsArray(JComboBox jCob) {
        // Stays null both for a null combobox and for one with no items, so callers must check for
        // null rather than for an empty array.
        Object[] ro = null;
        if (jCob != null) {
            if (jCob.getItemCount() > 0) {
                ro = new Object[jCob.getItemCount()];
                for (int ii = 0; ii < ro.length; ii++) {
                    ro[ii] = jCob.getItemAt(ii);
                }
            }
        }
        return ro;
    }


    /**
     * Get individual parameter message
     * @param paraName: parameter name in string format (should be the same as the key in the map);
     * @param parameter_input_map: parameter map;
     * @return
     */
    public static ParameterMessage getParameterMessage(String paraName, Map<String, CommonDefs.Parameter_Input> parameter_input_map) {
        // Builds the message from the widgets registered under paraName. A text field takes
        // priority over a combobox for the value. The options list is filled only in the combobox
        // case, as the items currently in that box.
        ParameterMessage paraMsg = new ParameterMessage();
        paraMsg.Name = paraName;
        Object[] valueOptions = null;
        Object value = null;

        paraMsg.Data = new ValueMessage();
        try {
            Object inValue = null;


            // Every lookup repeats parameter_input_map.get(paraName). Inside this try, any
            // exception from it leaves both value and options null rather than failing the call.
            if (parameter_input_map.get(paraName).jTFValue != null) {
                value = parameter_input_map.get(paraName).jTFValue
                        .getText();
            } else if (parameter_input_map.get(paraName).jCoBValue != null) {
                value = parameter_input_map.get(paraName).jCoBValue.getSelectedItem();
                valueOptions = getJComboBoxItemsAsArray(parameter_input_map.get(paraName).jCoBValue);
            }
            paraMsg.Data.setValue(value);
            paraMsg.Data.setValueOptions(valueOptions);
        } catch (Exception e) {
            dbgMsg("Exception caught in Util getParameterMessage()!\n");
            paraMsg.Data.setValue(null);
            paraMsg.Data.setValueOptions(null);
        }

        // The unit is read outside the try, so an exception raised here goes to the caller instead
        // of turning into null fields.
        paraMsg.Unit = new ValueMessage();

        if (parameter_input_map.get(paraName).jLabUnit != null) {
            paraMsg.Unit.setValue(parameter_input_map.get(paraName).jLabUnit.getText());
            paraMsg.Unit.setValueOptions(null);
        } else if (parameter_input_map.get(paraName).jCoBUnit != null) {
            // The selected unit is turned into a string, unlike the data value, which keeps
            // whatever object the combobox holds.
            paraMsg.Unit.setValue(parameter_input_map.get(paraName).jCoBUnit.getSelectedItem().toString());
            paraMsg.Unit.setValueOptions(getJComboBoxItemsAsArray(parameter_input_map.get(paraName).jCoBUnit));
        } else {
            paraMsg.Unit.setValue(null);
            paraMsg.Unit.setValueOptions(null);
        }
        return paraMsg;
    }

    public static ParameterMessage[] getParameterMessages(Map<String, CommonDefs.Parameter_Input> parameter_input_map) {
        // Null map gives null. A map with no ticked name checkboxes gives an empty array.
        if (parameter_input_map == null) {
            return null;
        } else {
            ParameterMessage paraMsg;

            // The first pass only counts ticked entries so the array can be sized exactly. The
            // second pass fills it in keySet iteration order, which sets the order of the returned
            // messages.
            int numSelectedItems = 0;
            int idx = 0;
            for (String paraName : parameter_input_map.keySet()) {
                if (parameter_input_map.get(paraName).jChBName.isSelected()) {
                    numSelectedItems++;
                }
            }
            ParameterMessage[] paraMsgs = new ParameterMessage[numSelectedItems];
            idx = 0;
            for (String paraName : parameter_input_map.keySet()) {

                if (parameter_input_map.get(paraName).jChBName.isSelected()) {
                    paraMsg = getParameterMessage(paraName, parameter_input_map);
                    paraMsgs[idx++] = paraMsg;
                }
            }

            return paraMsgs;
        }
    }

    /**
     * Reads a byte as unsigned: values 0..127 stay the same, and negative ones wrap up by 256,
     * e.g. -1 becomes 255 and -128 becomes 128.
     */
    public static short ubyteToShort(byte b) {
        if (b >= 0) {
            return (short) b;
        } else {
            return (short) ((256 + b));
        }
    }

    /**
     * Run-time files are named relative to the start folder with Windows separators
     * ("data\\x.png"); this gives the name with this platform's separator.
     */
    public static String localPath(String fileName) {
        return (fileName == null) ? null : fileName.replace('\\', File.separatorChar);
    }

    public static JFrame popupWinLookAndFeel(JFrame parent, JPanel jp, String logoFileDir, String title, int x, int y) {
        // Creates and shows a frame holding jp, centred on parent. The size is applied only when
        // both x and y are nonzero; otherwise the frame keeps its default size, as nothing packs
        // it. Closing disposes only this frame.
        JFrame newFrame = new JFrame();
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(localPath(logoFileDir));
        newFrame.setIconImage(logoImg);
        newFrame.add(jp);
        if (x != 0 && y != 0) {
            newFrame.setSize(x, y);
        }
        newFrame.setTitle(title);
        newFrame.setLocationRelativeTo(parent);
        newFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        newFrame.setVisible(true);
        return newFrame;
    }

    /**
     * Same setup on a caller-supplied frame, but centred on the screen. No close operation is set
     * here, so the frame keeps whatever the caller configured.
     */
    public static void popupWinLookAndFeelWithNewFrame(JFrame newFrame, JPanel jp, String logoFileDir, String title, int x, int y) {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(localPath(logoFileDir));
        newFrame.setIconImage(logoImg);
        newFrame.add(jp);
        if (x != 0 && y != 0) {
            newFrame.setSize(x, y);
        }
        newFrame.setTitle(title);
        newFrame.setLocationRelativeTo(null);
        newFrame.setVisible(true);
    }

    /**
     * Parentless variant: with either dimension zero the frame is packed to jp's preferred size
     * instead. No location is set, so the frame opens at the platform's default position.
     */
    public static JFrame popupWinLookAndFeel(JPanel jp, String logoFileDir, String title, int x, int y) {
        JFrame newFrame = new JFrame();
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(localPath(logoFileDir));
        newFrame.setIconImage(logoImg);
        newFrame.add(jp);
        if (x != 0 && y != 0) {
            newFrame.setSize(x, y);
        }
        newFrame.setTitle(title);
        if (x == 0 || y == 0) {
            newFrame.pack();
        }
        newFrame.setVisible(true);
        return newFrame;
    }

    /**
     * Dialog variant: centred on the screen through JFreeChart's RefineryUtilities. It is
     * validated and repainted before being shown, so its layout is settled when it appears.
     */
    public static void popupWinLookAndFeel(JDialog jd, String logoFileDir, String title, int x, int y) {
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(localPath(logoFileDir));
        jd.setIconImage(logoImg);
        if (x != 0 && y != 0) {
            jd.setSize(x, y);
        }
        jd.setTitle(title);
        RefineryUtilities.centerFrameOnScreen(jd);
        jd.isDoubleBuffered();
        jd.validate();
        jd.repaint();
        jd.setVisible(true);
    }

    /**
     * Trial division up to the square root. Example: 25 tests 2, 3, 4 and then 5, which divides
     * it, so the result is false. 0, 1 and negatives are rejected up front.
     */
    public static boolean isPrimeNumber(int n) {
        if (n <= 1) {
            return false;
        }
        for (int i = 2; i <= Math.sqrt(n); i++) {
            if ((n % i) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param iv Input Value: an integer value
     * @return the smallest 2-Power integer closest to the input value. Return
     * NUMBER_FAIL if the input value is negative.
     */
    public static int findNearestLargerPower2ValuePositive(int iv) {
        // Example: iv = 5 gives log2 ≈ 2.32, truncated to 2, so rv = 4. Since 4 < 5 it doubles to
        // 8. For iv = 0, log gives negative infinity, the cast gives Integer.MIN_VALUE and pow
        // yields 0, so 0 is returned.
        int rv;

        if (iv < 0) {
            return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
        }

        rv = 0;

        int log2V = (int) (Math.log(iv) / Math.log(2));
        rv = (int) Math.pow(2, log2V);
        if (rv < iv) {
            rv *= 2;
        }
        return rv;
    }

    /**
     * The first element alone picks the array type (String[], Integer[] or Double[]).
     * System.arraycopy throws ArrayStoreException if a later element is of another type. Any other
     * first-element type, or null or empty input, yields null.
     */
    public static Object convertObjArray(Object[] inArr) {
        if (inArr != null && inArr.length > 0) {
            if (inArr[0] instanceof String) {
                String[] oa = new String[inArr.length];
                System.arraycopy(inArr, 0, oa, 0, oa.length);
                return oa;
            } else if (inArr[0] instanceof Integer) {
                Integer[] oa = new Integer[inArr.length];
                System.arraycopy(inArr, 0, oa, 0, oa.length);
                return oa;
            } else if (inArr[0] instanceof Double) {
                Double[] oa = new Double[inArr.length];
                System.arraycopy(inArr, 0, oa, 0, oa.length);
                return oa;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the first message whose Name equals name, or -1.
     */
    public static int findStringInParameterMessageNames(String name, ParameterMessage[] paraMsgs) {
        if (paraMsgs != null && name != null && paraMsgs.length > 0) {
            for (int ii = 0; ii < paraMsgs.length; ii++) {
                if (paraMsgs[ii].Name.equals(name)) {
                    return ii;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Big-endian: the first byte becomes the most significant. Example: {0x12, 0x34} gives 0x1234.
     * With four bytes and a first byte of 0x80 or more the result is negative. Null, empty or
     * longer than four bytes gives null.
     */
    public static Integer byteArrayToInt(byte[] ba) {
        Integer rI = null;


        if (ba != null && ba.length > 0 && ba.length <= 4) {
            rI = 0;
            for (int idx = 0; idx < ba.length; idx++) {
                rI = (rI << 8) | (ba[idx] & 0xFF);
            }
            return rI;
        } else {
            return rI;
        }

    }

    /**
     * Little-endian output sized to whole bytes: bitWidth 12 needs (12+7)/8 = 2 bytes, so 0x1234
     * becomes {0x34, 0x12}. Bits above bitWidth inside the last byte are kept, not masked.
     * bitWidth outside 1..32 gives null.
     */
    public static byte[] IntegerToByteArray(int in, int bitWidth) {
        if (bitWidth <= 0 || bitWidth > 32) {
            return null;
        } else {
            byte[] out = new byte[(bitWidth + 7) / 8];
            int a = in;
            for (int idx = 0; idx < out.length; idx++) {
                out[idx] = (byte) (a & 0Xff);
                a = a >> 8;
            }
            return out;
        }
    }

    /**
     * Little-endian read of (bitLen+7)/8 bytes starting at idx, e.g. {0x34, 0x12} with bitLen 16
     * gives 0x1234. Null is returned when bitLen is not positive or the bytes would run past the
     * buffer end.
     */
    public static Long ByteArrayToLong(byte[] buf, int idx, int bitLen) {
        int byteLen = (bitLen + 7) / 8; // at least one byte
        long rv = 0;
        if (byteLen > 0 && buf.length >= idx + byteLen) {
            if (byteLen > 0) {
                for (int ii = 0; ii < byteLen; ii++) {
                    // The cast to long sign-extends the byte. The mask then keeps only the eight
                    // bits for this position, so 0xFF adds 0xFF << shift and not a run of ones.
                    long tv = ((long) buf[idx + ii] << (ii * 8)) & (0XFFL << (ii * 8));
                    rv = tv | rv;
                }
            }

            return rv;
        } else {
            return null;
        }
    }

    /**
     * Little-endian write of the low (bitLen+7)/8 bytes of rv at idx. It returns EXCEPTION without
     * writing when the range does not fit in buf.
     */
    public static int LongToByteArray(long rv, byte[] buf, int idx, int bitLen) {
        int byteLen = (bitLen + 7) / 8; // at least one byte

        if (byteLen > 0 && buf.length >= idx + byteLen) {
            for (int ii = 0; ii < byteLen; ii++) {
                buf[idx + ii] = (byte) (rv >> (ii * 8) & 0XFF);
            }

            return CommonDefs.RETURN_VALUE.NORMAL;
        } else {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
    }

    /**
     * This function reads a byte array with a specified length and converts it
     * into an integer value. The byte length should be larger than one because
     * we want to have flexible value range for any parameter;
     *
     * @param buf
     * @param idx
     * @param byteLen: maximum byteLen is "int" byte number (4);
     * @return
     */
    public static int ByteArrayToInteger(byte[] buf, int idx, int byteLen) {
        // the input byte length should be an integer number larger than or
        // equal to one. "int" byte number is 4, so 0<byteLen<=4.

        int rv = 0;
        // Little-endian read with no bounds or length check, so the caller must keep 1 <= byteLen
        // <= 4 and idx+byteLen within buf. Example: {0xFF, 0x01} with byteLen 2: the first byte
        // sign-extends to -1 and is masked to 0xFF, the second gives 0x100, so the result is
        // 0x1FF.
        for (int ii = 0; ii < byteLen; ii++) {
            int tv = ((int) buf[idx + ii] << (ii * 8));
            tv = tv & (0XFF << (ii * 8));
            rv = rv | tv;
        }

        return rv;
    }

    /**
     * This function reads a byte array list with a specified length and
     * converts it into an integer value. The byte length should be larger than
     * one because we want to have flexible value range for any parameter;
     *
     * @param bufList
     * @param idx
     * @param byteLen: maximum byteLen is "int" byte number (4);
     * @return
     */
    public static int ByteArrayListToInteger(ArrayList<Byte> bufList, int idx, int byteLen) {
        // the input byte length should be an integer number larger than or
        // equal to one. "int" byte number is 4, so 0<byteLen<=4.

        int rv = 0;
        // Same little-endian assembly as ByteArrayToInteger, but over a list of boxed bytes. Each
        // is unboxed, sign-extended and masked to its own byte lane.
        for (int ii = 0; ii < byteLen; ii++) {
            int tv = ((int) bufList.get(idx + ii) << (ii * 8));
            tv = tv & (0XFF << (ii * 8));
            rv = rv | tv;
        }

        return rv;
    }

    /**This function converts an integer value into a byte array with a specified length.
     *
     * @param val
     * @param buf
     * @param idx
     * @param byteLen
     * @return
     */
    public static int IntegerToByteArray(int val, byte[] buf, int idx, int byteLen) {
        // Little-endian write of the low byteLen bytes of val at idx. It returns NUMBER_FAIL,
        // leaving buf untouched, when buf is null or too short.
        if(buf != null && buf.length >= idx+byteLen){
            for (int ii = 0; ii < byteLen; ii++) {
                byte tv = (byte)((val >> (ii * 8)) & 0Xff);
                buf[idx + ii] = tv;
            }

            return CommonDefs.RETURN_VALUE.NORMAL;
        }else{
            return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
        }

    }

    /**
     * Exact equals match. The first hit wins, and -1 covers no match as well as null or empty
     * input.
     */
    public static int findStringInArray(String s, String[] sa) {
        int id = -1;

        if (sa != null && s != null && sa.length > 0) {
            for (int ii = 0; ii < sa.length; ii++) {
                if (sa[ii].equals(s)) {
                    id = ii;
                    return id;
                }
            }
            return id;
        } else {
            return id;
        }
    }

    /**
     * Matches the first element that contains s as a substring. A null element throws.
     */
    public static int containStringInArray(String s, String[] sa) {
        int id = -1;

        if (sa != null && s != null && sa.length > 0) {
            for (int ii = 0; ii < sa.length; ii++) {
                if (sa[ii].contains(s)) {
                    id = ii;
                    return id;
                }
            }
            return id;
        } else {
            return id;
        }
    }

    /**
     * The reverse test: the first element that occurs inside s. Example: {"COM", "USB"} against
     * "USB0" gives 1.
     */
    public static int containArrayInString(String[] sa, String s) {
        int id = -1;

        if ((sa != null) && (s != null) && (sa.length > 0)) {
            for (int ii = 0; ii < sa.length; ii++) {
                if (s.contains(sa[ii])) {
                    id = ii;
                    return id;
                }
            }
            return id;
        } else {
            return id;
        }
    }

    /**
     * The type of s decides the comparison. The first element of a different type ends the search
     * with -1, even if a match comes later. Example: 3 (Integer) in {3L, 3} gives -1 because the
     * first element is a Long. Types other than these four also give -1.
     */
    public static int findObjectInArray(Object s, Object[] sa) {
        int id = -1;

        if (sa != null && s != null && sa.length > 0) {
            for (int ii = 0; ii < sa.length; ii++) {
                if (s instanceof Integer) {
                    if (sa[ii] instanceof Integer) {
                        if (((Integer) s).intValue() == ((Integer) sa[ii]).intValue()) {
                            id = ii;
                            return id;
                        }
                    } else {
                        id = -1;
                        return id;
                    }

                } else if (s instanceof Long) {
                    if (sa[ii] instanceof Long) {
                        if (((Long) s).longValue() == ((Long) sa[ii]).longValue()) {
                            id = ii;
                            return id;
                        }
                    } else {
                        id = -1;
                        return id;
                    }

                } else if (s instanceof Double) {
                    if (sa[ii] instanceof Double) {
                        // Double.compare counts NaN as equal to NaN and tells 0.0 apart from -0.0,
                        // unlike ==.
                        if (Double.compare(((Double) sa[ii]).doubleValue(), ((Double) s).doubleValue()) == 0) {
                            id = ii;
                            return id;
                        }
                    } else {
                        id = -1;
                        return id;
                    }

                } else if (s instanceof String) {
                    if (sa[ii] instanceof String) {
                        if (((String) s).equals((String) sa[ii])) {
                            id = ii;
                            return id;
                        }
                    } else {
                        id = -1;
                        return id;
                    }
                } else {
                    id = -1;
                    return id;
                }
            }
        }

        return id;
    }

    /**
     * JOptionPane.createDialog makes a modal dialog, so this call blocks until the user closes it.
     */
    public static void displayOptionDialogOnTop(String title, String msg) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(msg);
        JDialog dialog = optionPane.createDialog(title);
        dialog.setAlwaysOnTop(true); // to show top of all other application
        dialog.setVisible(true); // to visible the dialog
    }

    /**
     * Copies bitLen bits, LSB-first within each byte, from src starting at bit srcBitOffset to dst
     * starting at bit dstBitOffset. Returns EXCEPTION when dst runs out before all bits are
     * written. If src runs out first, it returns NORMAL with the remaining bits unwritten.
     */
    public static int bitShiftAcrossByteArray(byte[] src, int srcBitOffset, byte[] dst, int dstBitOffset, int bitLen) {
        int rv = CommonDefs.RETURN_VALUE.NORMAL;
        int srcByteOffset = srcBitOffset / 8;
        byte srcBitStart = (byte) (srcBitOffset & 0x07);

        int dstByteOffset = dstBitOffset / 8;
        byte dstBitStart = (byte) (dstBitOffset & 0x07);

        int bitsToProcess = bitLen;
        int srcIdx = srcByteOffset;
        int dstIdx = dstByteOffset;
        // Each pass fills one destination byte. Only the first may start mid-byte; after it
        // dstBitStart is 0. Example: srcBitOffset 3, dstBitOffset 5, bitLen 10. Pass one puts src
        // bits 3..5 into dst[0] bits 5..7 and leaves 7 bits. Pass two puts src bits 6..13 into all
        // of dst[1], and the count drops below zero, which ends the loop.
        for (; srcIdx < src.length; ) {
            long nextByte = 0;
            if (srcIdx + 1 < src.length) {
                nextByte = (long) src[srcIdx + 1];
            }

            if (dstIdx < dst.length) {
                // Builds a 16-bit window, next byte high and current byte low, so that shifting
                // right by srcBitStart (0..7) still leaves eight valid source bits in the low
                // byte. The short cast drops the sign extension of nextByte.
                short tv = (short) (nextByte << 8 | (src[srcIdx] & 0Xff));
                tv = (short) (tv >> srcBitStart);
                byte dv = (byte) ((tv << dstBitStart) & 0xFF);

                // The low dstBitStart bits of the destination byte are kept and all bits above are
                // replaced. In the final byte, bits past bitLen therefore also receive the
                // following source bits.
                dst[dstIdx] = (byte) (dst[dstIdx] & ((1 << dstBitStart) - 1) | dv & 0Xff);

                // The source cursor advances by as many bits as were written. Carrying into srcIdx
                // and masking back to 0..7 keeps srcBitStart a bit position within src[srcIdx].
                bitsToProcess = bitsToProcess - (8 - dstBitStart);
                srcBitStart = (byte) (srcBitStart + 8 - dstBitStart);
                dstBitStart = 0;

                dstIdx++;
                srcIdx += srcBitStart / 8;
                srcBitStart = (byte) (srcBitStart & 0x07);
                if (bitsToProcess > 0) {
                    continue;
                } else {
                    break;
                }
            } else {
                rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                break;
            }
        }
        return rv;
    }

    /**
     * True when any list entry occurs inside ss. A null ss with a non-empty list throws.
     */
    public static boolean isContainedStringInList(String ss, ArrayList<String> list){
        boolean rb = false;
        for (String st : list){
            if(ss.contains(st)){
                rb = true;
                break;
            }
        }
        return rb;
    }

    /**
     * Returns {status, default choice, options}. The status is a shared enum constant whose
     * SetResult text is replaced on every call, so the message must be read before the next call.
     */
    public static Object[] findComPortNames(){
        Enums.eStatus es = null;
        Object[] ro;
        Object val = null;
        Object[] opt = null;
        ArrayList<String> ports = new ArrayList<String>();
        SerialPort[] cps = SerialPort.getCommPorts();
        if( cps != null && cps.length > 0 ){
            ArrayList<String> matchedPorts = new ArrayList<String>();
            ArrayList<String> availablePorts = new ArrayList<String>();
            // Sample output:
            //COM6: Prolific USB-to-Serial Comm Port (COM6)
            //COM1: Communications Port (COM1)
            //COM8: Intel(R) Standard Serial over Bluetooth link (COM8)
            int idx;
            String pName;
            for ( SerialPort port : cps ){
                pName = port.getSystemPortName();
                // A port counts as a known cable when its description contains any string in
                // CommonDefs.knownCables. Every port, matched or not, also goes into
                // availablePorts.
                if(isContainedStringInList(port.getPortDescription(), CommonDefs.knownCables)){
                    matchedPorts.add(pName);
                }
                availablePorts.add(pName);

            }

            // With matches, only matched ports are offered and the first is the default. A warning
            // text is set when more than one matches.
            if(!matchedPorts.isEmpty()){
                opt =  new Object[matchedPorts.size()];
                for(idx = 0; idx < opt.length; idx++){
                    opt[idx] = matchedPorts.get(idx);
                }
                val = opt[0];
                es = Enums.eStatus.SUCCESS;
                if(opt.length > 1){
                    es.SetResult("Seems like there are multiple known cables detected. Please make sure to use correct one!");
                } else {
                    es.SetResult(null);
                }
            } else {
                // With no match, all ports are offered plus a trailing "NA", which is also the
                // default, so the user must pick explicitly.
                idx = 0;
                opt =  new Object[availablePorts.size() + 1];
                val = "NA";
                for(idx = 0; idx < availablePorts.size(); idx++){
                    opt[idx] = availablePorts.get(idx);
                }
                opt[opt.length - 1] = val;
                es = Enums.eStatus.SUCCESS;
                es.SetResult("There is no known cable detected. Please make sure to select correct one from the " +
                        "list!\n");
            }



            ro = new Object[]{es, val, opt};
            return ro;
        } else {
            // No ports at all gives FAILURE with a single empty-string option and an empty
            // default.
            opt = new String[] {""};
            val = "";
            es = Enums.eStatus.FAILURE;
            es.SetResult("No legit port is detected. Please check the connection!\n");
            ro = new Object[]{es, val, opt};
            return ro;
        }

    }

    /**
     * Boxes each int into an Integer. Null or empty input gives null, not an empty array.
     */
    public static Object[] convertIntegerToObjectArray(int[] iArray){
        if(iArray != null && iArray.length > 0){
            Object[] oArray = new Object[iArray.length];
            for(int ii=0; ii<oArray.length; ii++){
                oArray[ii] = (Object)iArray[ii];
            }
            return oArray;
        }else{
            return null;
        }
    }

    /**
     * This function inserts bits from src to target.
     *
     * @param target
     * @param src
     * @param targetBitLoc
     * @param bitWid
     * @return
     */
    public static Long insertBits(Long target, Long src, int targetBitLoc, int bitWid){
        // targetBitLoc is the most significant bit of the field. Example: target 0xFF, src 0b10,
        // targetBitLoc 3, bitWid 2: mask 0b11 and shiftLen 2, so bits 3..2 are cleared to 0xF3 and
        // 0b1000 is ORed in, giving 0xFB. Bits of src above bitWid are dropped.
        long mask = (1L << bitWid) - 1;
        int shiftLen = targetBitLoc - bitWid + 1;
        long tV = (src & mask) << shiftLen;
        long val = (~(mask << shiftLen)) & target;
        val = tV | val;
        return val;
    }

    /**
     * Calculate PEC for any byte package. The byte package may contain all zeros.
     * @param data
     * @return
     */
    public static byte calculatePEC(byte[] data) {
        // CRC-8 with polynomial 0x07 (x^8+x^2+x+1), zero start value, most significant bit first
        // and no final XOR. An empty array gives 0. The shifts promote to int, and the byte cast
        // drops everything above bit 7.
        byte crc = 0;
        for(byte b: data){
            crc ^= b;
            for(int ii = 0; ii < 0x08; ii++) {
                if((crc & 0X80) != 0){
                    crc = (byte)((crc << 1) ^ 0X07);
                }else{
                    crc <<= 1;
                }
            }

        }

        return crc;
    }

    /**
     * Sets a supply output by picking SCPI syntax from substrings of idnStr. value and ch are
     * inserted into the commands as text. The first two branches report "Success" as soon as the
     * write returns, without reading the level back. Util.sleep(1) is the int overload, so the
     * pause is 1 ms.
     */
    public static String PSSetVoltage(JVisaInstrument inst, String idnStr, String value, String ch){
        if(idnStr.contains("E36312") || idnStr.contains("E36313")){
            try {
                inst.write(String.format("SOURce:VOLTage %s, (@%s)", value, ch));
                Util.sleep(1);
                return "Success";
            } catch (JVisaException ex) {
                errMsg("Error when setting voltage");
                return "Error when setting voltage";
            }
        }else if(idnStr.contains("B2902A")){
            try {
                inst.write(String.format("SOUR%s:VOLT %s", ch, value));
                Util.sleep(1);
                return "Success";
            } catch (JVisaException ex) {
                errMsg("Error when setting voltage");
                return "Error when setting voltage";
            }
        }else if(idnStr.contains("E3631A")){
            JVisaResourceManager manager = null;
            JVisaInstrument instrument = inst;
            if (instrument == null) {
                try {
                    manager = new JVisaResourceManager();
                } catch (JVisaException ex) {
                    return null;
                } catch (UnsatisfiedLinkError ex){
                    return null;
                }
                try {
                    String resourceNames[] = manager.FindResourcesOf("ASRL5::INSTR");
                    instrument = manager.openInstrument(resourceNames[0]);
                }catch(JVisaException ex){
                   manager.close();
                   return null;
                }
            }
            int ii;
            // Up to five tries to confirm the selected output is P25V. A wrong reply returns at
            // once with error text. Exceptions retry after 2 s, and if all five throw, execution
            // still continues to the write.
            for(ii = 0; ii < 5; ii++){
                try {
                    String rs = instrument.sendAndReceiveString(String.format("INST:SEL?\n"));
                    Util.sleep(500);
                    if(rs.contains("P25V")) break;
                    else {
                        rs= "PSSetVoltage failed in selecting P25V!\n";
                        Util.errMsg(rs);
                        closeOwnSession(manager, instrument);
                        return rs;
                    }
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", ii);
                    Util.sleep(2000);
                    continue;
                }
            }

            int jj;
            // Writes the level up to five times, stopping after the first write that does not
            // throw.
            for(jj = 0; jj < 5; jj++){
                try {
                    instrument.write(String.format("SOURce:VOLTage:IMMediate %s\n", value));
                    Util.sleep(500);
                    break;
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", jj);
                    Util.sleep(2000);
                    continue;
                }
            }
            // Reads the programmed level back, and that reply is what the caller receives on
            // success. If all five queries throw, the preset error text is returned instead.
            String rs = "Error when setting voltage";
            jj = 0;
            for(jj = 0; jj < 5; jj++){
                try {
                    rs = instrument.sendAndReceiveString(String.format("SOURce:VOLTage:IMMediate?\n"));
                    Util.sleep(500);
                    break;
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", jj);
                    Util.sleep(2000);
                    continue;
                }
            }
            closeOwnSession(manager, instrument);
            return rs;
        }else{
            return "Error when setting voltage";
        }
    }


    /**
     * Closes the instrument session and resource manager that PSSetVoltage opened itself. A null
     * manager means the instrument is the caller's, which stays open.
     */
    private static void closeOwnSession(JVisaResourceManager manager, JVisaInstrument instrument) {
        if (manager == null)
            return;
        // The instrument session is closed first, while the manager that opened it is still open.
        closeQuietly(instrument);
        manager.close();
    }

    /**
     * Any exception from close is swallowed, so this can be used in cleanup paths without masking
     * an earlier error. A null instrument is ignored.
     */
    public static void closeQuietly(JVisaInstrument instrument){
        if (instrument == null){
            return;
        }
        try {
            instrument.close();
        } catch (Exception e) {
            // nothing more can be done for this instrument
        }
    }

    /**
     * Reads a voltage using the same identity-substring dispatch as PSSetVoltage. The first two
     * branches return the instrument's measurement reply as raw text. Unlike PSSetVoltage, this
     * never opens its own session, so jv_inst must already be open.
     */
    public static String PSGetVoltage(JVisaInstrument jv_inst, String idnStr, String ch){
        if(idnStr.contains("E36312") || idnStr.contains("E36313")){
            try {
                return jv_inst.sendAndReceiveString(String.format("MEAS:VOLT? CH%s", ch));

            } catch (JVisaException ex) {
                return "Error when getting voltage";
            }
        }else if(idnStr.contains("B2902A")){
            try {
                return jv_inst.sendAndReceiveString(String.format("MEAS:VOLT? (@%s)", ch));

            } catch (JVisaException ex) {
                return "Error when getting voltage";
            }

        }else if(idnStr.contains("E3631A")){
            int ii;
            // The loop has no break, so the output-select command is sent on each of the five
            // passes, 500 ms apart, with a 2 s pause after any pass that throws.
            for(ii = 0; ii < 5; ii++){
                try {
                    jv_inst.write(String.format("INST P25V\n"));
                    Util.sleep(500);
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", ii);
                    Util.sleep(2000);
                    continue;
                }
            }
            // Confirms the selection, returning error text at once if the reply lacks P25V.
            for(ii = 0; ii < 5; ii++){
                try {
                    String rs = jv_inst.sendAndReceiveString(String.format("INST ?\n"));
                    Util.sleep(500);
                    if(rs.contains("P25V")) break;
                    else {
                        rs= "PSSetVoltage failed in selecting P25V!\n";
                        Util.errMsg(rs);
                        return rs;
                    }
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", ii);
                    Util.sleep(2000);
                    continue;
                }
            }

            String rs = "Error when setting voltage";
            // Queries the programmed level rather than a measurement. After five failing attempts
            // the preset error text is returned.
            for(ii = 0; ii < 5; ii++){
                try {
                    rs = jv_inst.sendAndReceiveString(String.format("SOURce:VOLTage:IMMediate?\n"));
                    Util.sleep(500);
                    break;
                } catch (JVisaException ex) {
                    Util.errMsg("PSSetVoltage failed (P25V) E3631A: %s", ii);
                    Util.sleep(2000);
                    continue;
                }
            }

            return rs;
        }else{
            return "Error when setting voltage";
        }
    }

    /**
     * Only one identity string is handled. Every other identity returns error text instead of
     * sending a command.
     */
    public static String SMUGetCurrent(JVisaInstrument jv_inst, String idnStr, String ch){
        if(idnStr.contains("B2902A")){
            try {
                return jv_inst.sendAndReceiveString(String.format("MEAS:CURR? (@%s)", ch));
            } catch (JVisaException ex) {
                return "Error when getting current";
            }
        }
        return "Error when setting current";
    }

    /**
     * Either raw epoch milliseconds as text or local time formatted month/day/year with
     * colon-separated hours, minutes, seconds and milliseconds.
     */
    public static String GetCurrentTimeStamp(boolean return_raw_millisecond){
        return return_raw_millisecond ? Long.toString(System.currentTimeMillis()) :
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()));
    }
    /**
     * This is a universal function to add GUI object to a specified panel under a given position;
     * Supported widgets:
     * 1. JButton                     : Widget_Type_Button;
     * 2. JCheckBox                   : Widget_Type_CheckBox;
     * 3. JComboBox                   : Widget_Type_ComboBox;
     * 4. Label                       : Widget_Type_Label;
     * 5. TextField                   : Widget_Type_TextField;
     * 6. JSeparator                  : Widget_Type_Separator;
     * 7. JRadioButton (non-selection): Widget_Type_RadioButton;
     * 8. JRadioButton (selection)    : Widget_Type_RadioSelButton;
     *
     * @param pane     : panel to add object to;
     * @param c        : Gridbag constraint
     * @param widget2Add: Object to be added;
     * @param wType           : widget type string;
     */
    public static void addObjToPanel(JPanel pane, GridBagConstraints c, Object widget2Add, String wType) {
        // Casts widget2Add to the class tied to wType and adds it with constraints c. A mismatched
        // class throws ClassCastException. An unknown wType, or any null among pane, widget and
        // type, adds nothing.
        if (pane != null && widget2Add != null && wType != null) {

            if (wType.equals(GUICommonStrings.Widget_Type_Button)) {
                pane.add((JButton) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_CheckBox)) {
                pane.add((JCheckBox) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_ComboBox)) {
                pane.add((JComboBox) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_Label)) {
                pane.add((JLabel) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_TextField)) {
                pane.add((JTextField) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_Separator)) {
                pane.add((JSeparator) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_RadioButton)) {
                pane.add((JRadioButton) widget2Add, c);
            } else if (wType.equals(GUICommonStrings.Widget_Type_RadioSelButton)) {
                // Selected and unselected radio buttons are added the same way; the type string
                // only tells the caller's bookkeeping apart.
                pane.add((JRadioButton) widget2Add, c);
            }

        }
    }




    /**
     * Only Long, Double and String are converted. Any other value, including an Integer or null,
     * gives an empty string.
     */
    public static String widgetValueToString(Object val){
        if(val instanceof Long){return Long.toString((Long)val);}
        else if(val instanceof Double){return Double.toString((Double)val);}
        else if(val instanceof String){return (String)val; }
        else return "";
    }

    /**
     * Unboxes each element, so a null entry throws NullPointerException. Null or empty input gives
     * null.
     */
    public static int[] intList2Array(ArrayList<Integer> list){
        if(list != null && !list.isEmpty()){
            int ii;
            int[] ia = new int[list.size()];
            for (ii = 0; ii < list.size(); ii ++){
                ia[ii] = list.get(ii);
            }
            return ia;
        }else {
            return null;
        }
    }

    /**
     * Blocking download on the calling thread that overwrites fileName if it exists. Any
     * IOException gives FAILURE, and bytes already written stay in the file.
     */
    public static Enums.eStatus downloadFromDownloadLink(String fileURL, String fileName) {
        try{
            URL url = new URL(fileURL);
            URLConnection urlConn = url.openConnection();
            urlConn.connect();
            long contentLength = urlConn.getContentLengthLong();

            // openStream opens a separate connection from urlConn, so the URL is requested twice.
            // The try-with-resources closes all three streams even when a read or write fails.
            try (InputStream ins = url.openStream();
                 BufferedInputStream in = new BufferedInputStream(ins);
                 FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {

                final int BUFF_SIZE = 1024;
                byte dataBuffer[] = new byte[BUFF_SIZE];
                int bytesRead;
                while ((bytesRead = in.read(dataBuffer, 0, BUFF_SIZE)) != -1){
                    fileOutputStream.write(dataBuffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            return Enums.eStatus.FAILURE;
        }

        return Enums.eStatus.SUCCESS;
    }

    /**
     * Frame with a 0..100 progress bar and a status label. Neither the constructor nor
     * downloadFile makes it visible, so the caller must show it to see progress.
     */
    public static class DownloadWithProgressBar extends JFrame {
        private JProgressBar progressBar;
        private JLabel label;
        String downloadedFile = null;

        public DownloadWithProgressBar() {
            setTitle("Download Progress");
            setSize(400, 100);
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setLocationRelativeTo(null);

            progressBar = new JProgressBar(0, 100);
            progressBar.setStringPainted(true);
            label = new JLabel("Downloading...");

            add(progressBar, BorderLayout.CENTER);
            add(label, BorderLayout.SOUTH);
        }

        /**
         * Null or blank arguments give null at once. Otherwise a SwingWorker downloads in the
         * background. downloadedFile is reset first so a result from an earlier call cannot leak
         * into this one.
         */
        public String downloadFile(String fileURL, String fileName, boolean toBlock) {
            if(fileURL == null || fileName == null ||
                    fileURL.isBlank() || fileName.isBlank()){
                return null;
            }else{
                downloadedFile = null;
                SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
                    @Override
                    protected Void doInBackground() throws Exception {
                        // Only an HTTP 200 reply downloads. Any other code just updates the label,
                        // and the method then reports null.
                        URL url = new URL(fileURL);
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        int responseCode = httpConn.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            long contentLength = httpConn.getContentLengthLong();
                            // The name is split at its last dot so a free name can be chosen.
                            // Example: "report.csv" splits into "report" and ".csv", and if that
                            // exists "report(1).csv", then "report(2).csv" are tried. A name
                            // without a dot, e.g. "data", becomes "data(1)".
                            int lastIdx = fileName.lastIndexOf('.');
                            if (lastIdx < 0) {
                                lastIdx = fileName.length();
                            }
                            String fNamePre = fileName.substring(0, lastIdx);
                            String nameSuf = fileName.substring(lastIdx, fileName.length());
                            String tFName = fNamePre + nameSuf;
                            int num = 1;
                            File tFile = new File(tFName);
                            // pick a free name by appending "(n)" before the suffix
                            while(tFile.exists()){
                                tFName = fNamePre + "(" + Integer.toString(num++) + ")" + nameSuf;
                                tFile = new File(tFName);
                            }
                            InputStream inputStream = httpConn.getInputStream();
                            FileOutputStream outputStream = null;
                            try {
                                outputStream = new FileOutputStream(tFName);

                                byte[] buffer = new byte[1024];
                                int bytesRead = -1;
                                long totalBytesRead = 0;
                                int percentCompleted = 0;
                                long fileSize = contentLength;

                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    totalBytesRead += bytesRead;
                                    outputStream.write(buffer, 0, bytesRead);
                                    // Percentage of the server-reported length. publish batches
                                    // values to process on the event thread, where the bar is
                                    // updated.
                                    percentCompleted = (int) (totalBytesRead * 100 / fileSize);
                                    publish(percentCompleted);
                                }
                            } finally {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                inputStream.close();
                                httpConn.disconnect();
                            }
                            label.setText("Download complete");
                            // Set only after the finally block has closed the streams, so a
                            // non-null result names a complete file.
                            downloadedFile = tFName;
                        } else {
                            label.setText("No file to download. Server replied HTTP code: " + responseCode);
                        }

                        httpConn.disconnect();
                        return null;
                    }

                    @Override
                    protected void process(List<Integer> chunks) {
                        for (int percent : chunks) {
                            progressBar.setValue(percent);
                        }
                    }

                    @Override
                    protected void done() {
                        try {
                            get();
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(null,"Download failed! Please check the network " +
                                    "connection." ,
                                    "Warning",
                                    JOptionPane.WARNING_MESSAGE);
                        }
                    }
                };
                worker.execute();


                // With toBlock the caller polls every 500 ms until the worker ends. Without it the
                // method returns right away, normally before the worker sets downloadedFile, so
                // the result is null. Because the wait goes through Util.sleep, which handles
                // interrupts itself, the catch here only sees other exceptions.
                while(toBlock && !worker.isDone() && !worker.isCancelled()){
                    try{sleep(500);}catch (Exception e){worker.cancel(false);
                        downloadedFile = null;}
                }

                return downloadedFile;
            }
        }
    }

    /**This function returns the version string found between start and end in the connection
     * description of a url link;
     *
     * @param link
     * @return
     */
    public static String checkVersionFromDownloadLink(String link, String start, String end){
        // Extracts the version from HttpURLConnection.toString(), which holds the connection's
        // URL. The version is the text between the first start and the next end after it. Example:
        // a URL ending "tool_V1.2.zip" with start "tool_" and end ".zip" gives "V1.2".
        if(link == null){
            return null;
        }
            String fileName = null;
            String version = null;

            HttpURLConnection httpConn = null;
            try {
                if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                    infoMsg("link: %s\n", link);
                }
                URL url = new URL(link);
                httpConn = (HttpURLConnection) url.openConnection();

                if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                    infoMsg("openConnection is done: %s\n", httpConn.toString());
                }

                // getResponseCode sends the request. Any exception from here on is logged and
                // leaves version null, and the finally block disconnects in every case.
                int respCode = httpConn.getResponseCode();

                if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                    infoMsg("respCode: %d\n", respCode);
                }

                // always check HTTP response code first
                if (respCode == HttpURLConnection.HTTP_OK){
                    String conn = httpConn.toString();

                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        infoMsg("respCode is HTTP_OK\n");
                        infoMsg(conn + "\n");
                    }

                    // Both markers must appear somewhere in the text. A missing one ends the call
                    // with null before any index is computed.
                    if(!conn.toString().contains(start) || !conn.toString().contains(end)){
                        return null;
                    }

                    int startIndex = conn.indexOf(start);
                    if (startIndex != -1) {
                        startIndex += start.length();

                        int endIndex = conn.indexOf(end, startIndex);
                        if (endIndex != -1) {
                            version = conn.substring(startIndex, endIndex);
                        }
                    }
                }
            } catch (Exception e) {
                errMsg("%s\n", e.toString());
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            // Rejects an empty result or one without a capital "V", so a match between the markers
            // that is not a version still yields null.
            if(version == null || version.isBlank() || !version.contains("V")){
                return null;
            }else{
                return version;
            }
    }

}
