/*
 * Shared constants, small value holders and enums for a Swing application, plus three helpers with
 * behaviour of their own. SimplePatternGen returns one sample per get() call from a periodic
 * waveform, walking a step index that wraps every cycle_len calls. ProgressStatus starts a
 * SwingWorker as soon as it is built, and the worker redraws the component's original text with 0
 * to 7 trailing dots until setIsDone(true) is called. ComboBoxSelection only accepts a new
 * selection that exactly matches one of its stored options.
 */
package fenviRa;

import PeldaLor.Common.GUIConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.JTextComponent;

/**
 * Definitions common to the whole application
 */
public class CommonDefs {

    public static final GUIConfig.eRunningMode runMode = GUIConfig.eRunningMode.Normal;

    public static String GUITitle = "iRAD Navigator: Renesas's Rad-Hard device evaluation kit software";
    public static String RenesasLogoFileDir = "data\\Renesas_ICON.png";
    public static final Font stdFont = new Font ("SansSerif", Font.PLAIN, 11); // basic font used in the application

    public static String bigLogoFileDir = "data\\Renesas_Logo.jpg";

    /**
     * unclickedBorder and clickedBorder are separate instances of the same Metal button border, so
     * the two states differ only through the paired colours.
     */
    public static Border unclickedBorder = new MetalBorders.ButtonBorder();
    public static Color unclickedButtonColor = Color.LIGHT_GRAY;
    public static Border clickedBorder = new MetalBorders.ButtonBorder();
    public static Color clickedButtonColor = Color.GRAY;

    // record field names
    public static final String str_Monitor_Update_Int = "MonitorUpdateInterval";
    public static final String str_ADC_Sample_rate = "SampleRate";
    public static final String str_Sample_Average_En = "SampleAverageEn";
    public static final String str_Sample_Average_Window = "SampleAverageWindow";
    public static final String str_Sample_Raw_Data_En = "SampleRawDataEn";
    public static final String str_ADC_Number_Of_Bits = "SampleWidthInBits";
    public static final String str_ADC_Polarity = "ADCPolarity";
    public static final String str_Capture_Mode = "CaptureMode";
    public static final String str_Plot_Win_Size = "PlotWindowSize";
    public static final String str_Auto_Data_Fitting = "AutoDataFitting";
    public static final String str_Fitting_Top_Margin = "FittingTopMargin";
    public static final String str_Fitting_Bottom_Margin = "FittingBottomMargin";
    public static final String str_Win_Size_Rounding = "WinSizeRounding";
    public static final String str_Time_Limit = "TimeLimit";
    public static final String str_Sample_Limit = "CaptureSize";
    public static final String str_Rec_Selected_File = "RecSelectedFile";
    public static final String str_Rec_File_mode = "RecFileMode";
    public static final String str_Rec_Time_Stamp = "RecTimeStamp";

    /**
     * An ArrayList copy of the fixed array, so entries can be added or removed at runtime, and
     * every user of the static list sees the change.
     */
    public static ArrayList<String> knownCables = new ArrayList<>(Arrays.asList(new String[] {"FT232R USB", "TTL232R-3V3"}));

    public static final byte HeaderInBytesMCUComm = 0;


    /**
     * Pairs an untyped value with a unit string; it has no constructor, so both fields start as
     * null.
     */
    public static class ValueLimit {
        public Object value;
        public String unit;
    }

    /**
     * Contains a point with 2 values x and y, both double
     */
    public static class PointDouble {
        public double x;
        public double y;

        public PointDouble (double dx, double dy) {
            this.x = dx;
            this.y = dy;
        }
    }

    /**
     * Utility class that is used by GUIConfig to talk back to Util
     */

    public static class GUIMessage implements GUIConfig.UtilMsg {

        /**
         * Each method forwards its format string and varargs array unchanged to the Util method of
         * the same name.
         */
        public void errMsg (String str, Object ... args) {Util.errMsg (str, args);}
        public void infoMsg (String str, Object ... args) {Util.infoMsg (str, args);}
        public void dbgMsg (String str, Object ... args) {Util.dbgMsg (str, args);}
    }

    /**
     * Toggles the menu item which you click without closing the menu.
     */
    public static class StayOpenCheckBoxMenuItem extends JCheckBoxMenuItem
    {   
        public StayOpenCheckBoxMenuItem(String text)
        {   super(text);
        }
        /**
         * On a mouse release inside the item's bounds, doClick toggles the check state and fires
         * listeners, skipping the default release handling that would close the menu.
         * setArmed(true) keeps the item highlighted, and every other event gets the normal
         * handling.
         */
        @Override
        protected void processMouseEvent(MouseEvent e)
        {   if(e.getID() == MouseEvent.MOUSE_RELEASED && contains(e.getPoint()))
            {   doClick();
                setArmed(true);
            }
            else super.processMouseEvent(e);
        }
    }

    /**
     * pattern generator type
     *
     */
    public enum ePattern {
        // pattern type definition

        Sine ("Sine"), Saw_Tooth ("Saw Tooth"), Triangle ("Triangle"), Square ("Square");

        /**
         * The display label returned by toString, so Saw_Tooth shows as "Saw Tooth".
         */
        String name;

        ePattern (String n) {this.name = n;}

        @Override
        public String toString() {return name;}

        /**
         * An instance method that ignores its receiver, so any constant returns the same four
         * labels in declaration order.
         */
        public String[] toStringArray() {return new String[] {Sine.toString(), Saw_Tooth.toString(), Triangle.toString(), Square.toString()};}
    };

    /**
     * Simple pattern generator.
     */
    public static class SimplePatternGen {

        /**
         * Number of steps in one period; the constructor sets it from the pattern type.
         */
        int cycle_len = 0;
        double max_num = 0;
        double min_num = 0;
        ePattern type = ePattern.Triangle;
        /**
         * Current step, kept in the range 0 to cycle_len - 1 by the wrap check in get.
         */
        int idx = 0;

        public Double get () {
            Double rv = null;
            // The index advances before the value is computed, so the first call after
            // construction or reset() uses step 1, not step 0.
            idx++;
            if (idx >= cycle_len) idx = 0; // start over

            switch (type) {
            case Sine:
                // The sine is centred on the midpoint between min and max. With max 10, min 0 and
                // 64 steps, idx 16 gives sin(pi/2) = 1, so 10 * 1 / 2 + 0 + 5 = 10, and idx 0
                // gives 5.
                rv = (max_num - min_num) * Math.sin (2 * Math.PI * idx / cycle_len) / 2.0 + min_num + (max_num - min_num) / 2.0;
                break;
            case Saw_Tooth:
                // Rises linearly and never reaches max. With max 10, min 0 and 10 steps, idx 0 to
                // 9 yields 0 to 9.
                rv = idx * (max_num - min_num) / cycle_len + min_num;
                break;
            case Triangle:
                // Rises over the first half of the cycle and falls over the second. With 30 steps,
                // max 10 and min 0, idx 14 gives 14 * 10 / 15 = 9.33, idx 15 gives 10, and idx 29
                // gives 10 - 14 * 10 / 15 = 0.67.
                if (idx < cycle_len / 2.0) rv = idx * (max_num - min_num) / (cycle_len / 2.0) + min_num;
                else rv = max_num - (idx - cycle_len / 2.0) * (max_num - min_num) / (cycle_len / 2.0);
                break;
            case Square:
                // Holds min for steps below half the cycle and max for the rest; with 30 steps,
                // idx 0 to 14 gives min.
                if (idx < cycle_len / 2.0) rv = min_num;
                else rv = max_num;
                break;
            }

            return rv;
        }

        /**
         * Rewinds the step only, so bounds, type and cycle length are kept.
         */
        public void reset () {
            this.idx = 0;
        }

        /**
         * Changes the bounds but keeps the current step, so the waveform continues from the same
         * phase; note that max comes first.
         */
        public void reset (double maxN, double minN) {
            this.max_num = maxN;
            this.min_num = minN;
        }

        /**
         * Changes the waveform but keeps the cycle length chosen at construction. A generator
         * built as Triangle and switched to Sine therefore keeps 30 steps, not 64.
         */
        public void reset (ePattern ep) {
            this.type = ep;
        }

        /**
         * Does not touch idx; if idx is now at or past the new length, the next get wraps it to 0.
         */
        public void setCycleLen (int c) {
            this.cycle_len = c;
        }

        public int getCycleLen () {
            return cycle_len;
        }

        /**
         * Each type gets its own default period (64, 10, 30 or 30 steps), and idx starts at 0.
         */
        public SimplePatternGen (double maxNum, double minNum, ePattern ep) {
            max_num = maxNum;
            min_num = minNum;
            type = ep;
            switch (type) {
            case Sine: cycle_len = 64;
                break;
            case Saw_Tooth: cycle_len = 10;
                break;
            case Triangle: cycle_len = 30;
                break;
            case Square: cycle_len = 30;
                break;
            default: cycle_len = 60;
                break;
            }

        }
    }

    /**
     * Power Supply parameters
     *
     */
    public static class PowerSupplyParameters {
        String resource_name = null;
        String idn_name = null;
        int chan_number = -1;

        public String getResourceName () {return this.resource_name;}

        public String getIdnName () {return this.idn_name;}

        public int getChanNumber () {return this.chan_number;}

        /**
         * Replaces all three fields at once, just as the constructor does.
         */
        public void updateParameters (String rn, String in, int cn) {
            this.resource_name = rn;
            this.idn_name = in;
            this.chan_number = cn;
        }

        public void setResourceName (String s) {this.resource_name = s;}

        public void setIdnName (String s) {this.idn_name = s;}

        public void setChanNumber (int i) {this.chan_number = i;}

        public PowerSupplyParameters (String rn, String in, int cn) {
            this.resource_name = rn;
            this.idn_name = in;
            this.chan_number = cn;
        }
    }

    /**
     * small class to indicate progress on a long running task
     *
     */
    public static class ProgressStatus {
        /**
         * Volatile because the caller writes it while the worker's background loop and process on
         * the event thread read it.
         */
        volatile boolean isProgressDone = false;

        JTextComponent textComponent = null;
        /**
         * The component text captured at construction; each frame is this text plus the dots.
         */
        String oriText = null;

        private void runProgressStatus () {
            SwingWorker<String, String> sw1 = new SwingWorker<String, String>()    {

                @Override
                protected String doInBackground()  {
                    try {
                        int repeat = 0;
                        // The loop runs until setIsDone(true); nothing else stops the worker. The
                        // dots are published to process, which writes them on the event thread.
                        while (!isProgressDone) {
                            String dots = "";
                            for (int idx = 0; idx < repeat; idx++) {
                                dots += ".";
                            }
                            publish(oriText + dots);
                            Thread.sleep(100);
                            repeat++;
                            // Masking with 7 wraps 8 back to 0, so the dot count cycles 0 to 7. At
                            // one frame per 100 ms, a full cycle takes 0.8 s.
                            repeat = repeat & 7;

                        }
                    }
                    catch (Exception e) {
                        // An exception such as an interrupt during sleep ends the loop after
                        // publishing a message. process only shows that message if the flag is
                        // still false.
                        publish(oriText + "\nException in doInBackGround\n" + e.getMessage() + "\n");
                    }
                    return "Done";
                }

                // On the event thread; once the progress is done the text is left to the caller.
                @Override
                protected void process (java.util.List<String> texts) {
                    // publish may batch several frames into one call, so only the newest one is
                    // shown.
                    if (!isProgressDone)
                        textComponent.setText(texts.get(texts.size() - 1));
                }

                @Override
                protected void done () {
                }
            };

            // The loop runs on a worker thread, leaving the event thread free to apply the
            // published frames.
            sw1.execute();
        }

        public boolean getIsDone () {
            return this.isProgressDone;
        }

        /**
         * Setting true stops the loop within about one 100 ms sleep. Setting false afterwards does
         * not restart it, because only the constructor starts a worker.
         */
        public void setIsDone (boolean iDone) {
            this.isProgressDone = iDone;
        }

        /**
         * With a null component no worker is started, and the flag can still be read and set.
         */
        public ProgressStatus (JTextComponent textField, Object displayPattern) {
            this.textComponent = textField;
            if (this.textComponent != null) {
                oriText = textComponent.getText();
                runProgressStatus ();
            }
        }
    }

    /**
     * Different data types of parameters
     * 
     * <p>
     * Types are mutually exclusive
     * 
     *
     */
    public enum DATA_TYPE {
        DOUBLE,
        INTEGER,
        LONG,
        Unknown
    };

    /**
     * Parameter to be input for configuration 
     * 
     *
     */
    public static class Parameter_Input {
        /**
         * Groups the widgets for one configuration parameter row; every field is null until the
         * caller assigns it.
         */
        Object paValue = null;
        Object paUnit = null;
        public JCheckBox jChBName = null;
        public JComboBox jCoBValue = null;
        public JTextField jTFValue = null;
        public JComboBox jCoBUnit = null;
        public JLabel jLabUnit = null;
        public JRadioButton jRBAddToMonitor = null;
        public JRadioButton jRBAddToPlot = null;
        public JRadioButton jRBAddToRecord = null;

    }

    /**
     * multiple-choice for combo box
     * 
     *
     */
    public static class ComboBoxSelection {
        String[] CB_Options; // all options
        String CB_Selection; // selected option
        public String[] getOptions () {return CB_Options;}

        public String getSelection () {return CB_Selection;}

        /**
         * Sets the selection
         * 
         * @param sSel string representing the selection
         * 
         * @return success or fail
         */
        public int setSelection (String sSel) {
            // Starts at EXCEPTION (-2) and becomes NORMAL (1) only on an exact, case-sensitive
            // match. On no match the previous selection is kept, and a null argument never
            // matches.
            int rv = RETURN_VALUE.EXCEPTION;
            for (String selection : CB_Options)
                if (selection.equals (sSel)) {
                    CB_Selection = sSel;
                    rv = RETURN_VALUE.NORMAL;
                    break;
                }
            return rv;
        }

        /**
         * Constructor: takes an array of strings containing all of the varios options represented
         * in the combobox: and creates a simple structure.
         * 
         * @param options
         * @param selection default selection
         */
        public ComboBoxSelection (String[] options, String selection) {
            // Stores the array reference and the default selection as given, without checking that
            // the selection is one of the options.
            CB_Options = options;
            CB_Selection = selection;
        }
    }


    /**
     * Integer status codes whose fields are static but not final.
     */
    public static class RETURN_VALUE {
        public static int NORMAL = 1;
        public static int LOGICAL_FAIL = 0;
        public static int NUMBER_FAIL = -1;
        public static int EXCEPTION = -2;
    }

    /**
     * Levels rise with verbosity: 1 for critical only, up to 7 for everything.
     */
    public enum eLogLevel {
        LOG_LEVEL_Critical (1),
        LOG_LEVEL_Important (3),
        LOG_LEVEL_Debug (5),
        LOG_LEVEL_All (7);

        final int log_level;

        public int getValue () {return this.log_level;}
        
        private eLogLevel (int level) {
            this.log_level = level;
        }
    }

    public enum ePolarity {
        Signed, Unsigned;

        public String[] toStringArray () {return new String[] {Signed.toString(), Unsigned.toString()};}
    };


    public enum eUnitTemp {
        deg_C, deg_F;

        /**
         * Unlike the sibling enums, this toStringArray is static and can be called without a
         * constant.
         */
        public static String[] toStringArray () {return new String[] {deg_C.toString(),
                deg_F.toString()};}
    }

    public enum eNumberFormat {
        /**
         * Each constant carries its numeric base: 10, 16 or 2.
         */
        decimal(10), hex(16), binary(2);

        int base;
        eNumberFormat (int b) {this.base = b;}

        public int getbase ()  {
            return this.base;
        }

        public static String[] toStringArray () {return new String[] {decimal.toString(),
                hex.toString(), binary.toString()};}
    }

    public enum eCaptureMode {
        Single, Continuous;

        public String[] toStringArray() {return new String[] {Single.toString(), Continuous.toString()};}
    };

    public enum eSampleReadMode {
        Single, Fixed, All};

        /**
         * Although indented further, this and the following enums are still direct members of
         * CommonDefs, since eSampleReadMode closes on the line above.
         */
        public enum eTimePeriod {
            MilliSeconds, Seconds, Minutes, Hours;
            public String[] toStringArray () {return new String[] {MilliSeconds.toString(), Seconds.toString(), Minutes.toString(), Hours.toString()};}
        }

        public enum eLogic {
            False, True;
            public String[] toStringArray() {return new String[] {False.toString(), True.toString()};}
        }

        public enum eCheckBox {
            On, Off;
            public String[] toStringArray() {return new String[] {On.toString(), Off.toString()};}
        }

        public enum eFrequency {
            Hz ("Hz"),
            KHz ("KHz"),
            MHz ("MHz");

            String name;

            eFrequency (String n) {this.name = n;}

            /**
             * Returns the label, which here matches the constant name, e.g. "KHz".
             */
            public String getString () {return this.name;}

            /**
             * Like the other instance toStringArray methods, it returns the same labels whichever
             * constant it is called on.
             */
            public String[] toStringArray () {return new String[] {Hz.getString(), KHz.getString(), MHz.getString()};}
        }

        public enum Pin_State  {
            Low, High, Unknown };

            public enum eSwitch {
                Open, Close;
                public String[] toStringArray () {return new String[] {Open.toString(), Close.toString()};}
            }

            public enum eEnable {
                Disabled, Enabled;
                public String[] toStringArray () {return new String[] {Disabled.toString(), Enabled.toString()};}

            }

            public enum eFileMode {
                Overwrite, Append;
                public String[] toStringArray () {return new String[] {Overwrite.toString(), Append.toString()};}
            }

}
