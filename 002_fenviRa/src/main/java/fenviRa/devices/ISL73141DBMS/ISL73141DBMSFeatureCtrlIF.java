/*
 * Builds the GUI feature set for an eight-cell battery voltage board, where each inner feature
 * class owns a parameter map, a list of command names and a map from those names to callback
 * objects that the framework's panels invoke. The Voltage Monitor feature pulls multi-slot ADC
 * frames from the MCU and splits them by slot into eight cell readings plus a summed battery
 * reading. Every ADC code is converted with the shared gain factor adjust_amp. The Select Voltage
 * feature instead drives mux pins to route one cell and takes a short single capture. Further
 * features configure the UART port, read or update firmware, switch a board pin and edit the gain.
 * The constructor fills Feature_Map first and then FeatureProperties, which splits the keys into
 * features and commands and adds the gain editor only for the internal license code.
 */
package fenviRa.devices.ISL73141DBMS;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.Profiler;
import fenviRa.Util;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ISL73141DBMSFeatureCtrlIF extends IFFeatureControl {

    /**
     * Key used both in Feature_Map and in the command-name list for the gain editor; the
     * constructor registers it only when the license code matches the internal evaluation code.
     */
    String STR_Gain_Update = "Gain Factor Update";
    final static boolean is_cal_included = false;
    String STR_Cell8_Ave_En = "Cell8 Average En";
    public String STR_Cell1_Cal = "Cell 1 Calibration";
    public String STR_Cell8_Cal = "Cell 8 Calibration";
    public String STR_Cell8_Cal_Ave = "Cell 8 Calibration Ave";
    public String STR_Cell8_Ave = "Cell 8 with Cal Ave";
    public String STR_Cell8_WO_Cal = "Cell 8 without Cal";
    /**
     * Flags set by GainFactorUpdate's Cal Enable parameters: writing the True string stores 1 and
     * writing any other string stores 0, and a read reports True only for exactly 1.
     */
    int cell1_en_i = 1;
    int cell8_en_i = 1;
    int MCUWriteDelay = 100;

    /**
     * Board evaluation object assigned first in the constructor; captures, pin access, UART
     * commands, monitor settings and GUI refreshes all go through it, and CommonFeatures.FWUpdate
     * receives it while Feature_Map is being built.
     */
    protected DeviceEval myEval;
    /**
     * Pin interface taken from myEval in the constructor; SelectVoltage uses it to drive the mux
     * pins and PinSwitch uses it to read and write its pin, both on the interface named by
     * getSwitchName().
     */
    IFPinControl myPinCtrl;

    /**
     * The board's ADC sample width; each board's GUI parameters hold their own.
     */
    protected ParameterMessage getADCNumberOfBits() {
        return ((ISL73141DBMSEval) myEval).getGUIParameters().getADCNumberOfBits();
    }

    /**
     * The pin interface of the board's switches.
     */
    protected String getSwitchName() {
        return GUICommonStrings.ISL73141DBMSSwitch;
    }

    /**
     * The mux pins SelectVoltage drives: mux_en, then the address pins mux_A0..mux_A3.
     */
    protected String[] getMuxPins() {
        ISL73141DBMSPinCtrlIF.Pin_Names pn = ((ISL73141DBMSPinCtrlIF) myPinCtrl).getPinNames();
        return new String[]{pn.mux_en, pn.mux_A0, pn.mux_A1, pn.mux_A2, pn.mux_A3};
    }


    /**
     * Returns the properties object built at the end of the constructor; before that assignment it
     * is null.
     */
    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73141DBMSFeatureProperties;
    }

    /**
     * Plain lookup by feature key; it returns null while Feature_Map is unset or when the name is
     * not one of the keys added in the constructor.
     */
    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        if (Feature_Map != null) {
            return Feature_Map.get(IFName);
        }
        return null;
    }

    /**
     * Joined by plain string concatenation, so no path separator is inserted between the folder
     * and the file name.
     */
    String block_diagram_folder = null;
    String block_diagram_file = null;

    /**
     * The argument is ignored. Until both the folder and the file name are set, the result is null
     * and no diagram path is offered.
     */
    @Override
    public String getBlockDiagramFileName(Object fName) {
        if (block_diagram_folder != null && block_diagram_file != null) {
            return block_diagram_folder + block_diagram_file;
        }
        return null;
    }

    /**
     * Maps a parameter name to a label position given as fractions of the image width and height;
     * while it is null or empty, the diagram is returned without labels.
     */
    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;

    /**
     * Loads the diagram image and writes the Voltage Monitor's current values on it in bold green
     * 20-point text, formatted to three decimals with a " mV" or " V" suffix taken from each
     * parameter's unit. A null fileName returns null without touching any file.
     */
    @Override
    public Image processBlockDiagramImage(String fileName) {
        Image rm = null;
        if (fileName != null) {
            try {
                rm = ImageIO.read(new File(fileName));
                Graphics g = rm.getGraphics();
                g.setFont(new Font("Arial", Font.BOLD, 20));
                g.setColor(Color.GREEN);
                // Each key of voltage_pos_map must also be a parameter of this feature. A missing
                // entry throws inside the loop, and the catch below then ends the drawing.
                VoltageMonitor vm = (VoltageMonitor) Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor);
                if (vm != null && voltage_pos_map != null && !voltage_pos_map.isEmpty()) {
                    for (String pName : voltage_pos_map.keySet()) {
                        // The stored value is a Double in the parameter's current unit, so the
                        // label follows whatever unit the user last chose.
                        double dv = (Double) vm.getParameterMap().get(pName).getValue();
                        String txt = "" + String.format("%.3f", dv);
                        String uv = vm.getParameterMap().get(pName).getUnit();
                        if (uv.equals(Enums.eUnitVolt.mVolts.toString())) {
                            txt += " mV";
                        } else if (uv.equals(Enums.eUnitVolt.Volts.toString())) {
                            txt += " V";
                        }
                        // Positions scale with the loaded image. For example, an 800 by 600 image
                        // with fractions 0.25 and 0.5 puts the label baseline at x 200 and y 300.
                        int x = (int) (rm.getWidth(null) * voltage_pos_map.get(pName).x);
                        int y = (int) (rm.getHeight(null) * voltage_pos_map.get(pName).y);
                        g.drawString(txt, x, y);
                    }
                }
            } catch (Exception e) {
                Util.errMsg("Failed in openning block diagram!\n");
            }
        }
        return rm;
    }

    /**
     * Maps a click position, given as fractions of the diagram size, to the first feature whose
     * diagram range contains it. Features without a range are skipped, and null means no match.
     */
    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
        String fName = null;
        if (Feature_Map != null) {
            for (String feature : Feature_Map.keySet()) {
                IFFeatureDef featureDef = Feature_Map.get(feature);
                Feature_Range range = featureDef.getFeatureRangeInDiagram();
                if (range != null) {
                    // The bounds are strict, so a point exactly on a range edge matches nothing.
                    // Overlapping ranges resolve in HashMap iteration order, which has no fixed
                    // order.
                    if (xRatio > range.getXLowerBound() && xRatio < range.getXHigherBound()
                            && yRatio > range.getYLowerBound() && yRatio < range.getYHigherBound()) {
                        fName = feature;
                        break;
                    }
                }
            }
        }
        return fName;
    }

    public String STR_Cell1 = "Cell 1";
    public String STR_Cell2 = "Cell 2";
    public String STR_Cell3 = "Cell 3";
    public String STR_Cell4 = "Cell 4";
    public String STR_Cell5 = "Cell 5";
    public String STR_Cell6 = "Cell 6";
    public String STR_Cell7 = "Cell 7";
    public String STR_Cell8 = "Cell 8";
    public String STR_Cell_Sum = "Battery Voltage";
    // gain correction applied to every converted ADC reading
    double adjust_amp = 1.153;

    /**
     * Reads all eight cells at once from one multi-slot capture. The one-shot Read command splits
     * the frames into per-parameter code lists. In monitor mode the first parameter read of each
     * cycle triggers a real-time capture that fills every parameter, and the rest only convert the
     * codes already handed to them.
     */
    public class VoltageMonitor extends IFFeatureDef {

        /**
         * Display names are HTML with an empty red span followed by the parameter name; the
         * constructor replaces the actual_para_name placeholder.
         */
        String style_template = "<html><span style=\"color: red\">" + "" + "</span> actual_para_name</html>";
        public String STR_Show_Cal = "Show calibration values";
        public String STR_Hide_Cal = "Hide calibration values";

        /**
         * Frame slot of each cell: Cell n sits at slot 8 - n, so Cell 1 reads slot 7 and Cell 8
         * reads slot 0. Slots 8 and 9 of each frame are not mapped and are discarded.
         */
        protected Map<String, Integer> voltage_address_map = null;
        // codes in each capture frame
        protected int sigCnt = 10;

        /**
         * One capture covering all sigCnt signal slots, at the board's configured ADC resolution.
         */
        ArrayList<Integer> readAllSignalsSingleTime() {
            return ADCSampleUtil.ReadAllSignalsSingleTime(sigCnt,
                    getADCNumberOfBits(),
                    (VA41620MCUComm) myEval.getBoard().getMCUComm(), myEval);
        }

        /**
         * Takes one real-time capture and hands every cell parameter its own list of codes, one
         * per complete frame, plus a per-frame sum for the battery parameter. A null capture
         * returns with nothing handed out.
         */
        @SuppressWarnings("unchecked")
        void readAllSignalsRealTime() {
            ArrayList<Integer> rv = null;
            rv = ADCSampleUtil.ReadAllSignalsRealTime(sigCnt,                    
                    getADCNumberOfBits(),
                    (VA41620MCUComm) myEval.getBoard().getMCUComm(), myEval);
            if (rv == null) {
                return;
            }
            // Only whole frames are used. For example, 25 codes with sigCnt 10 give 2 frames, the
            // last 5 codes are ignored, and Cell 1's code in frame 1 is element 17.
            int roundCnt = rv.size() / sigCnt;
            ArrayList<Integer>[] tBuffer = new ArrayList[sigCnt];
            for (int ii = 0; ii < sigCnt; ii++) {
                tBuffer[ii] = new ArrayList<Integer>();
            }
            ArrayList<Integer> sumBuffer = new ArrayList<Integer>();
            for (int ii = 0; ii < roundCnt; ii++) {
                int sum = 0;
                // The battery code of a frame is the plain sum of its eight cell codes, so it
                // converts with the same per-code scale as a single cell.
                for (String pName : voltage_address_map.keySet()) {
                    int idx = voltage_address_map.get(pName);
                    tBuffer[idx].add(rv.get(sigCnt * ii + idx));
                    sum += rv.get(sigCnt * ii + idx);
                }
                sumBuffer.add(sum);
            }
            // setRawCodes appends rather than replaces. In monitor mode it does not convert, so
            // the codes wait in each parameter until its read_parameter consumes them.
            for (String pName : voltage_address_map.keySet()) {
                ((VoltageOutput) (parameter_map.get(pName))).setRawCodes(tBuffer[voltage_address_map.get(pName)]);
            }
            // The sum goes to the battery parameter only if that key exists in parameter_map.
            if (parameter_map.containsKey(STR_Cell_Sum)) {
                ((VoltageOutput) (parameter_map.get(STR_Cell_Sum))).setRawCodes(sumBuffer);
            }
        }

        /**
         * Single shared instance, registered under STR_Show_Cal in the constructor's callback map.
         */
        ShowCalCommand showCalCommand = new ShowCalCommand();

        /**
         * Toggle button whose label flips between the show and hide texts on each press; the
         * current label records which state is active.
         */
        class ShowCalCommand extends Command {

            public ShowCalCommand() {
                // mapping command name and the call back function
                command_name = STR_Show_Cal;
                setWidgetText(STR_Show_Cal);
                command_callback = new CalCallback();
            }

            class CalCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // The label reads Show before the press when the values are to be displayed;
                    // after the flip it offers the opposite action. No parameter data changes
                    // here, only the label and a view refresh.
                    boolean toDisplay = widget_text.equals(STR_Show_Cal);
                    if (toDisplay) {
                        widget_text = STR_Hide_Cal;
                    } else {
                        widget_text = STR_Show_Cal;
                    }

                    // The refresh is skipped when there is no navigator GUI or the feature is
                    // already inside a GUI update, which keeps an update from starting another one
                    // from within itself.
                    if ((myEval.getGlobalSettings().getNavigatorGUI() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                /**
                 * One-shot read of all cells, used outside monitor mode. It resizes averaging
                 * windows, captures once and splits the frames by slot. Checked parameters are
                 * then converted at once through setRawCodes. It returns null when the capture
                 * fails or holds less than one frame, and NORMAL otherwise.
                 */
                @SuppressWarnings("unchecked")
                @Override
                public Object runCallback(Object obj) {
                    // The on-read flag is held for the whole callback, and each return path clears
                    // it again.
                    currentFeature.setIsOnRead(true);
                    for (String pName : parameter_map.keySet()) {
                        VoltageOutput vo = (VoltageOutput) parameter_map.get(pName);
                        // Parameters with averaging on and a positive window get their window
                        // buffer set to the configured length before new codes arrive.
                        if (vo.getIsAverageEnabled() && (vo.getAverageWinLen() > 0)) {
                            vo.setAveWinBuf(vo.getAverageWinLen());
                        }
                    }
                    ArrayList<Integer> rawCodes = readAllSignalsSingleTime();
                    if (rawCodes == null) {
                        currentFeature.setIsOnRead(false);
                        return null;
                    }

                    int round = 0;
                    // A capture shorter than sigCnt leaves round at 0, and the read ends with null
                    // and no parameter changed.
                    if (rawCodes.size() >= sigCnt) {
                        round = rawCodes.size() / sigCnt;
                    }

                    if (round <= 0) {
                        currentFeature.setIsOnRead(false);
                        return null;
                    }

                    // Same slot split and per-frame sum as readAllSignalsRealTime, applied to the
                    // one-shot capture.
                    ArrayList<Integer>[] tBuffer = new ArrayList[sigCnt];
                    for (int ii = 0; ii < sigCnt; ii++) {
                        tBuffer[ii] = new ArrayList<Integer>();
                    }
                    ArrayList<Integer> sumBuffer = new ArrayList<Integer>();
                    for (int ii = 0; ii < round; ii++) {
                        int sum = 0;
                        for (String pName : voltage_address_map.keySet()) {
                            int idx = voltage_address_map.get(pName);
                            tBuffer[idx].add(rawCodes.get(sigCnt * ii + idx));
                            sum += rawCodes.get(sigCnt * ii + idx);
                        }
                        sumBuffer.add(sum);
                    }

                    // Only parameters whose checkbox is selected in the panel receive codes;
                    // unselected cells keep their previous value.
                    for (String pName : voltage_address_map.keySet()) {
                        if (myPanel.getParameterInputMap().get(pName).jChBName.isSelected()) {
                            ((VoltageOutput) parameter_map.get(pName)).setRawCodes(tBuffer[voltage_address_map.get(pName)]);
                        }
                    }
                    if (parameter_map.containsKey(STR_Cell_Sum) && myPanel.getParameterInputMap().get(STR_Cell_Sum).jChBName.isSelected()) {
                        ((VoltageOutput) parameter_map.get(STR_Cell_Sum)).setRawCodes(sumBuffer);
                    }

                    if ((myEval.getGlobalSettings().getNavigatorGUI() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    currentFeature.setIsOnRead(false);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }

        /**
         * One cell or battery reading. Captured codes collect in raw_codes until read_parameter
         * converts them to a value in volts or millivolts and clears the list.
         */
        protected class VoltageOutput extends IFParameterDef {

            /**
             * Volts of an ADC code: 14 bits on a 4.096 V reference, times the gain.
             */
            protected double codeToVolts(double code) {
                return code / 16384.0 * 4.096 * adjust_amp;
            }

            int average_raw_code = 0;
            /**
             * Handoff buffer between capture and conversion: setRawCodes appends to it and
             * read_parameter empties it after each conversion.
             */
            ArrayList<Integer> raw_codes = new ArrayList<Integer>();

            public void clear_raw_codes() {
                raw_codes.clear();
            }

            /**
             * Appends the given codes, optionally passes them through the averaging window, then
             * converts immediately when the parameter is checked and not being monitored; in
             * monitor mode the codes stay for the monitor's read.
             */
            @SuppressWarnings("unchecked")
            public void setRawCodes(ArrayList<Integer> ar) {
                for (int ii = 0; ii < ar.size(); ii++) {
                    raw_codes.add(ar.get(ii));
                }
                if (getIsAverageEnabled() && (getAverageWinLen() > 0)) {
                    AveDataBuffer adb = getAveWinBuf();
                    adb.addSamples(raw_codes.toArray());
                    // The whole current list, including any codes left from before, goes into the
                    // window buffer, and the list is replaced by the same number of ordered
                    // samples from it. The cast expects the buffer to return an int array.
                    raw_codes = (ArrayList)Arrays.stream((int[])adb.getOrderedSamples(raw_codes.size())).boxed().collect(Collectors.toList());
                }

                // Same condition as the one-shot branch of read_parameter, so conversion here
                // always takes that branch and empties raw_codes again.
                if (myEval != null && getIsChecked()) {
                    if (!getIsOnMonitor() || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                        read_parameter(unit);
                    }
                }
            }

            public ArrayList<Integer> getRawCodes() {
                return raw_codes;
            }

            /**
             * Integer mean of the pending codes, truncated toward zero; for example, codes 100 and
             * 101 give 100. It returns null when nothing is pending.
             */
            public Integer getAverageRawCodes() {
                if (raw_codes == null || raw_codes.size() <= 0) {
                    return null;
                }
                double sum = 0;
                for (int ii = 0; ii < raw_codes.size(); ii++) {
                    sum += raw_codes.get(ii);
                }
                Integer adcOut = (int) (sum / raw_codes.size());
                return adcOut;
            }

            /**
             * Before monitoring starts, the averaging window is set up afresh and pending codes
             * are dropped, so no codes from an earlier read mix into the first monitored cycle.
             */
            @Override
            public Enums.eStatus startMonitor(Object in) {
                if (getIsAverageEnabled() && (getAverageWinLen() > 0)) {
                    setAveWinBuf(getAverageWinLen());
                }
                clear_raw_codes();
                return Enums.eStatus.SUCCESS;
            }

            /**
             * Converts pending codes to a voltage. Outside monitor mode it returns one Double: the
             * average code in the caller's unit. In monitor mode it returns a double array with
             * one value per code in the parameter's own unit. It returns null when myEval is null
             * or no codes are available.
             */
            @Override
            public Object read_parameter(String cUnit) {
                if (myEval != null) {
                    // The one-shot branch runs when this parameter is not being monitored or the
                    // monitor is switched off; only a monitored parameter with the monitor running
                    // takes the array branch.
                    if (!getIsOnMonitor() || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                        int adcOut = 0;
                        double rValue = 0.0;
                        try {
                            if (raw_codes == null || raw_codes.size() <= 0) {
                                return null;
                            }
                            double sum = 0;
                            for (int ii = 0; ii < raw_codes.size(); ii++) {
                                sum += raw_codes.get(ii);
                            }
                            // The codes are averaged and truncated. For example, codes 8192 and
                            // 8193 give 8192, which converts to 8192 / 16384 * 4.096 * 1.153 =
                            // 2.361344 V.
                            adcOut = (int) (sum / raw_codes.size());

                            Enums.eUnitVolt curUnit = Enums.eUnitVolt.valueOf(cUnit);
                            if (curUnit == null) {
                                return null;
                            }

                            raw_code = (long) adcOut;
                            rValue = codeToVolts(raw_code);

                            // value keeps the parameter's own unit while the return uses the
                            // caller's unit cUnit. With unit mVolts and cUnit Volts, value becomes
                            // 2361.344 and the method returns 2.361344.
                            value = rValue;
                            if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                value = rValue * 1000.0;
                            }
                            if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                rValue *= 1000.0;
                            }
                        } catch (Exception e) {
                            Util.errMsg("%s Invalid data in %s\n", e.getMessage(), parameter_name);
                        }
                        // The pending codes are cleared even after a caught exception, so the next
                        // read starts from an empty list.
                        raw_codes.clear();
                        return rValue;
                    } else {
                        double rValue = 0.0;
                        // Only the first monitored parameter read in a cycle finds its list empty.
                        // It clears every parameter's list and takes one real-time capture that
                        // fills all of them, so the others in the same cycle reuse that capture.
                        if (raw_codes == null || raw_codes.size() <= 0) {
                            for (String pName : parameter_map.keySet()) {
                                ((VoltageOutput) parameter_map.get(pName)).clear_raw_codes();
                            }
                            readAllSignalsRealTime();
                        }
                        if (raw_codes == null || raw_codes.size() <= 0) {
                            return null;
                        }
                        double[] tempOut = new double[raw_codes.size()];
                        ArrayList<Integer> raw_codes_cell1_cal = null;
                        ArrayList<Integer> raw_codes_cell8_cal = null;
                        ArrayList<Integer> raw_codes_cell8_Cal_Ave = null;
                        // Each code converts on its own without averaging, so a frame-by-frame
                        // trace reaches the monitor and plot. Units follow the parameter's unit,
                        // not cUnit.
                        for (int ii = 0; ii < tempOut.length; ii++) {
                            rValue = codeToVolts(raw_codes.get(ii));

                            if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                rValue *= 1000.0;
                            }
                            tempOut[ii] = rValue;
                            // While recording is active and not finished, each converted sample
                            // also goes to the parameter's data buffer, with the current
                            // wall-clock time in milliseconds when time stamps are enabled.
                            if (isOnRecording && !isRecFinished) {
                                Object ob = tempOut[ii];
                                if (getParamDataBuffer().getIsTimeStampEnable()) {
                                    Long ts = System.currentTimeMillis();
                                    getParamDataBuffer().addSamples(ob, ts);
                                } else {
                                    getParamDataBuffer().addSamples(ob, null);
                                }
                            }
                        }
                        // rValue is already in the parameter's unit.
                        value = rValue;
                        // Emptying the list here lets the next monitor cycle's first read take a
                        // fresh capture.
                        raw_codes.clear();
                        return tempOut;
                    }
                } else {
                    return null;
                }
            }

            /**
             * The reading is read-only; writes are accepted and ignored.
             */
            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Rescales the stored value when the unit changes to Volts or mVolts, by a factor of
             * 1000; for example, 2361.344 becomes 2.361344 on a switch to Volts. The same unit or
             * any other string leaves the state unchanged and returns null.
             */
            @Override
            public Object unitActionPerformed(Object oUnit) {
                if ((oUnit instanceof String)
                        && (!((String) oUnit).equals(unit))) {
                    String cUnit = (String) oUnit;
                    if (cUnit.equals(Enums.eUnitVolt.Volts.toString())) {
                        unit = cUnit;
                        value = (Double) value / 1000.0;
                        return value;
                    } else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        unit = cUnit;
                        value = (Double) value * 1000.0;
                        return value;
                    }
                }
                return null;
            }

            /**
             * Starts at 0.0 in the first unit of the enum's option list; these readings can be
             * monitored and plotted.
             */
            public VoltageOutput(String name) {
                parameter_name = name;
                raw_code = null;
                value = 0.0;
                value_options = null;
                unit_options = Enums.eUnitVolt.toStringArray();
                unit = unit_options[0];
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = true;
                isPlotEnabled = true;
            }
        }

        VoltageOutput Cell1_Cal = null;
        VoltageOutput Cell8_Cal = null;

        /**
         * Wires the eight cells and the battery sum into the parameter map, names and places them
         * on the grid, and registers the Read and Show Cal commands.
         */
        @SuppressWarnings("unchecked")
        public VoltageMonitor(String name) {
            super(name);
            voltage_address_map = new HashMap<String, Integer>();

            voltage_address_map.put(STR_Cell1, 0x07);
            voltage_address_map.put(STR_Cell2, 0x06);
            voltage_address_map.put(STR_Cell3, 0x05);
            voltage_address_map.put(STR_Cell4, 0x04);
            voltage_address_map.put(STR_Cell5, 0x03);
            voltage_address_map.put(STR_Cell6, 0x02);
            voltage_address_map.put(STR_Cell7, 0x01);
            voltage_address_map.put(STR_Cell8, 0x00);

            String orderedList[] = {
                STR_Cell8,
                STR_Cell7,
                STR_Cell6,
                STR_Cell5,
                STR_Cell4,
                STR_Cell3,
                STR_Cell2,
                STR_Cell1,
                STR_Cell_Sum,
            };
            // Display order runs from Cell 8 down to Cell 1 and ends with the battery sum.
            setOrderedParaList(orderedList);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = true;
            isPlotSupported = true;

            // Keys match voltage_address_map plus STR_Cell_Sum; the sum has no slot and is filled
            // only from the per-frame sums.
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(STR_Cell1, new VoltageOutput(STR_Cell1));
                    put(STR_Cell2, new VoltageOutput(STR_Cell2));
                    put(STR_Cell3, new VoltageOutput(STR_Cell3));
                    put(STR_Cell4, new VoltageOutput(STR_Cell4));
                    put(STR_Cell5, new VoltageOutput(STR_Cell5));
                    put(STR_Cell6, new VoltageOutput(STR_Cell6));
                    put(STR_Cell7, new VoltageOutput(STR_Cell7));
                    put(STR_Cell8, new VoltageOutput(STR_Cell8));
                    put(STR_Cell_Sum, new VoltageOutput(STR_Cell_Sum));
                }
            };

            // Every parameter gets its HTML display name from style_template, with any " - " in
            // the name turned into a line break.
            for (int ii = 0; ii < orderedList.length; ii++) {
                String paraName = orderedList[ii];

                String disName = paraName.replace(" - ", "<br>");
                disName = style_template.replace("actual_para_name", disName);
                disName = disName.replace("number", Integer.toString(ii + 1));

                parameter_map.get(paraName).setDisplayName(disName);
            }

            setIsGridPosAvailable(true);
            // The second coordinate runs from 0 for the battery sum to 8 for Cell 1, so the grid
            // stacks the cells in the same reverse order as orderedList.
            setGridDimension(2, 9);
            parameter_map.get(STR_Cell1).setGridPosition(0, 8);
            parameter_map.get(STR_Cell2).setGridPosition(0, 7);
            parameter_map.get(STR_Cell3).setGridPosition(0, 6);
            parameter_map.get(STR_Cell4).setGridPosition(0, 5);
            parameter_map.get(STR_Cell5).setGridPosition(0, 4);
            parameter_map.get(STR_Cell6).setGridPosition(0, 3);
            parameter_map.get(STR_Cell7).setGridPosition(0, 2);
            parameter_map.get(STR_Cell8).setGridPosition(0, 1);
            parameter_map.get(STR_Cell_Sum).setGridPosition(0, 0);

            // Each command name shown in the panel must have a matching Command in
            // commandCallback_map, which is how a press reaches its callback.
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(STR_Show_Cal);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(STR_Show_Cal, showCalCommand);
        }
    }

    /**
     * Reads one selected cell at a time by driving the mux address pins and taking a two-sample
     * single capture, as opposed to VoltageMonitor's all-slot frames.
     */
    public class SelectVoltage extends IFFeatureDef {

        public String STR_VOLTAGE_OUTPUT = "Voltage Output";
        public String STR_VOLTAGE_SELECT = "Select Voltage";

        /**
         * Here the same numbers act as mux addresses: Cell n selects address 8 - n, from 7 for
         * Cell 1 down to 0 for Cell 8.
         */
        Map<String, Integer> voltage_address_map = null;
        String voltage_list[] = {
            STR_Cell1,
            STR_Cell2,
            STR_Cell3,
            STR_Cell4,
            STR_Cell5,
            STR_Cell6,
            STR_Cell7,
            STR_Cell8,};
        /**
         * Starts at Cell 1; VoltageSelect updates it on each read or GUI change, and VoltageOutput
         * reads it to pick the mux address.
         */
        String selected_voltage = voltage_list[0];

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                /**
                 * Expects the panel's parameter messages. The unit of the message named Voltage
                 * Output drives the read, and without such a message the result is EXCEPTION. The
                 * view is refreshed in every case, and Debug2 run mode adds profiler timing around
                 * the refresh.
                 */
                @Override
                public Object runCallback(Object obj) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                        Profiler curPro = myEval.getGlobalSettings().getProfiler();
                        curPro.reset();
                        curPro.setSysTimeInMS("Vol monitor all", System.currentTimeMillis());
                    }
                    Object ob = CommonDefs.RETURN_VALUE.EXCEPTION;
                    if (obj instanceof ParameterMessage[]) {
                        ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;

                        String volOutUnit = null;

                        for (int ii = 0; ii < paraMsgs.length; ii++) {
                            if (paraMsgs[ii].Name.equals(STR_VOLTAGE_OUTPUT)) {
                                volOutUnit = (String) paraMsgs[ii].Unit.getValue();
                            }
                        }

                        if (volOutUnit != null) {
                            // The select parameter is read first so selected_voltage matches the
                            // chosen cell before the output read drives the mux; only the output's
                            // result is returned.
                            ob = parameter_map.get(STR_VOLTAGE_SELECT).read_parameter(volOutUnit);

                            ob = parameter_map.get(STR_VOLTAGE_OUTPUT).read_parameter(volOutUnit);
                        }
                    }

                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                        long curTime = System.currentTimeMillis();
                        Profiler curPro = myEval.getGlobalSettings().getProfiler();
                        curPro.setSysTimeInMS("Vol monitor updateView", curTime);
                    }
                    if ((myEval.getGlobalSettings().getNavigatorGUI() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                        long curTime = System.currentTimeMillis();
                        Profiler curPro = myEval.getGlobalSettings().getProfiler();
                        curPro.addTotalTime("Vol monitor updateView", curTime - curPro.getSysTimeInMS("Vol monitor updateView"));
                        curPro.setSysTimeInMS(curTime);
                        Util.infoMsg(curPro.getResults());
                    }
                    return ob;
                }
            }
        }

        /**
         * Cell chooser holding one of the voltage_list names; it has no unit and is not monitored
         * or plotted.
         */
        class VoltageSelect extends IFParameterDef {

            /**
             * Reading copies the shown choice into selected_voltage, which is what keeps the mux
             * address in step with the GUI.
             */
            @Override
            public Object read_parameter(String cUnit) {
                selected_voltage = (String) value;
                return value;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * A GUI selection stores the new cell name at once; anything other than a String is
             * ignored.
             */
            @Override
            public Object valueActionPerformed(Object oUnit) {
                if ((oUnit instanceof String)) {
                    value = oUnit;
                    selected_voltage = (String) value;
                }
                return null;
            }

            public VoltageSelect(String name) {
                parameter_name = name;
                raw_code = null;
                value = voltage_list[0];
                value_options = voltage_list;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Reads the cell picked by VoltageSelect. It sets the mux enable and address pins,
         * captures two codes through the single-capture path, averages them and converts them with
         * the same 14-bit, 4.096 V and adjust_amp scale as VoltageMonitor. It returns null while
         * the monitor is running.
         */
        class VoltageOutput extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                if (myEval != null) {
                    if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                        int adcOut = 0;
                        double rValue = 0.0;
                        try {
                            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                                long curTime = System.currentTimeMillis();
                                Profiler curPro = myEval.getGlobalSettings().getProfiler();
                                curPro.setSysTimeInMS("pin setup", curTime);
                            }
                            IFPinControl.IFDeviceDef.PinAccess pa = myPinCtrl.getIFDevice(getSwitchName()).getPinAccess();
                            String[] muxPins = getMuxPins();
                            // The first entry of getMuxPins() is the enable pin; it is read and
                            // written Low only when it is not already Low, before any address bit
                            // changes.
                            PinDef.Pin_State ps = pa.read_pin_state(muxPins[0]);
                            if (ps != PinDef.Pin_State.Low) {
                                pa.write_pin_state(muxPins[0], PinDef.Pin_State.Low);
                            }

                            // A selected_voltage that is not a key yields a null Integer, and
                            // unboxing it throws. The catch below then logs the error and the
                            // method returns 0.0.
                            int mux_addr = voltage_address_map.get(selected_voltage);
                            if (mux_addr >= 10) {
                                return null;
                            }
                            PinDef.Pin_State pin_mux;
                            int rv;
                            // Address bits go out low bit first to the pins after the enable: bit
                            // 0 to the second entry up to bit 3 to the fifth. Cell 3, address 5 or
                            // binary 0101, gives High, Low, High, Low. A failed write returns its
                            // status code in place of a voltage.
                            pin_mux = ((mux_addr & 0x01) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                            rv = pa.write_pin_state(muxPins[1], pin_mux);
                            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                                return rv;
                            }

                            pin_mux = (((mux_addr >> 1) & 0x01) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                            rv = pa.write_pin_state(muxPins[2], pin_mux);
                            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                                return rv;
                            }

                            pin_mux = (((mux_addr >> 2) & 0x01) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                            rv = pa.write_pin_state(muxPins[3], pin_mux);
                            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                                return rv;
                            }

                            pin_mux = (((mux_addr >> 3) & 0x01) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                            rv = pa.write_pin_state(muxPins[4], pin_mux);
                            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                                return rv;
                            }

                            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                                long curTime = System.currentTimeMillis();
                                Profiler curPro = myEval.getGlobalSettings().getProfiler();
                                curPro.addTotalTime("pin setup", curTime - curPro.getSysTimeInMS("pin setup"));
                                curPro.setSysTimeInMS("pin setup", curTime);
                            }

                            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                                long curTime = System.currentTimeMillis();
                                Profiler curPro = myEval.getGlobalSettings().getProfiler();
                                curPro.setSysTimeInMS("single capture", curTime);
                            }

                            // The capture is started with the TEMP_SENSOR application id, which
                            // streams the one input the mux selects, and uses the sample rate set
                            // in the monitor settings.
                            @SuppressWarnings({"unchecked", "unchecked"})
                            ParameterMessage[] start_paras = new ParameterMessage[1];
                            start_paras[0] = new ParameterMessage(GUICommonStrings.Application_ID,
                                    new ValueMessage(VA41620_UART.eAPP_id.TEMP_SENSOR, null),
                                    null);

                            // Two codes are taken and averaged; tempBuf must receive at least that
                            // many, or the indexing below throws into the catch.
                            int samples4Average = 2;
                            ArrayList<Integer> tempBuf = new ArrayList<Integer>();
                            // The capture rate comes from the SampleRate entry of the monitor
                            // panel's additional settings, so this read follows the monitor
                            // configuration.
                            Enums.eStatus ri = ADCSampleUtil.runSingleCapture(samples4Average, tempBuf,
                                    (VA41620MCUComm) myEval.getBoard().getMCUComm(),
                                    getADCNumberOfBits(),
                                    myEval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(myEval.getMonitorPanelName()).get("SampleRate"),
                                    start_paras,
                                    myEval
                            );

                            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
                                long curTime = System.currentTimeMillis();
                                Profiler curPro = myEval.getGlobalSettings().getProfiler();
                                curPro.addTotalTime("single capture", curTime - curPro.getSysTimeInMS("single capture"));
                                curPro.setSysTimeInMS("single capture", curTime);
                            }
                            if (ri != Enums.eStatus.SUCCESS) {
                                return null;
                            }

                            // Truncated mean of the two codes. For example, 8000 and 8003 give
                            // 8001, which converts to 8001 / 16384 * 4.096 * 1.153, about 2.3063
                            // V.
                            double sum = 0;
                            for (int ii = 0; ii < samples4Average; ii++) {
                                sum += tempBuf.get(ii);
                            }
                            adcOut = (int) (sum / samples4Average);

                            Enums.eUnitVolt curUnit = Enums.eUnitVolt.valueOf(cUnit);
                            if (curUnit == null) {
                                return null;
                            }

                            raw_code = (long) adcOut;
                            rValue = raw_code / 16384.0 * 4.096; // 14bit, 4.096 reference
                            rValue *= adjust_amp;

                            // As in VoltageMonitor, value is stored in the parameter's own unit
                            // and the return uses the caller's cUnit.
                            value = rValue;
                            if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                value = rValue * 1000.0;
                            }
                            if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                rValue *= 1000.0;
                            }
                        } catch (Exception e) {
                            Util.errMsg("Invalid data in " + selected_voltage + "\n");
                        }
                        return rValue;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            @Override
            public Object unitActionPerformed(Object oUnit) {
                if ((oUnit instanceof String)
                        && (!((String) oUnit).equals(unit))) {
                    String cUnit = (String) oUnit;
                    if (cUnit.equals(Enums.eUnitVolt.Volts.toString())) {
                        unit = cUnit;
                        value = (Double) value / 1000.0;
                        return value;
                    } else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        unit = cUnit;
                        value = (Double) value * 1000.0;
                        return value;
                    }
                }
                return null;
            }

            /**
             * Unlike VoltageMonitor's outputs, this reading is neither monitored nor plotted.
             */
            public VoltageOutput(String name) {
                parameter_name = name;
                raw_code = null;
                value = 0.0;
                value_options = null;
                unit_options = Enums.eUnitVolt.toStringArray();
                unit = unit_options[0];
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Builds the mux address map, the select and output parameters side by side, and the
         * single Read command.
         */
        @SuppressWarnings("unchecked")
        public SelectVoltage(String name) {
            super(name);
            voltage_address_map = new HashMap<String, Integer>();

            voltage_address_map.put(STR_Cell1, 0x07);
            voltage_address_map.put(STR_Cell2, 0x06);
            voltage_address_map.put(STR_Cell3, 0x05);
            voltage_address_map.put(STR_Cell4, 0x04);
            voltage_address_map.put(STR_Cell5, 0x03);
            voltage_address_map.put(STR_Cell6, 0x02);
            voltage_address_map.put(STR_Cell7, 0x01);
            voltage_address_map.put(STR_Cell8, 0x00);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = true;
            isPlotSupported = true;

            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(STR_VOLTAGE_SELECT, new VoltageSelect(STR_VOLTAGE_SELECT));
                    put(STR_VOLTAGE_OUTPUT, new VoltageOutput(STR_VOLTAGE_OUTPUT));

                }
            };

            setIsGridPosAvailable(true);
            setGridDimension(1, 2);
            parameter_map.get(STR_VOLTAGE_SELECT).setGridPosition(0, 1);
            parameter_map.get(STR_VOLTAGE_OUTPUT).setGridPosition(0, 0);

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }
    }

    /**
     * Same single-capture helper as SelectVoltage uses, with the monitor's sample rate but no
     * start parameters; capLen codes are appended to tempBuf.
     */
    protected Enums.eStatus runSingleCapture(int capLen, ArrayList<Integer> tempBuf) {
        return ADCSampleUtil.runSingleCapture(capLen, tempBuf,
                (VA41620MCUComm) myEval.getBoard().getMCUComm(),
                getADCNumberOfBits(),
                myEval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(myEval.getMonitorPanelName()).get("SampleRate"),
                null,
                myEval
        );
    }

    /**
     * Lets the user pick the serial port and see or set the baud rate of the MCU link, both sent
     * as configuration to the board's UART PC interface.
     */
    public class ConfigureCOMPort extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // The base class's readRunCallback reads the parameters; the panel is then
                    // redrawn unless a GUI update is already in progress.
                    Object o = readRunCallback(obj);

                    if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }

                    return o;
                }
            }
        }

        WriteCommand writeCommand = new WriteCommand();

        class WriteCommand extends Command {

            public WriteCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }
            }
        }

        /**
         * Port chooser filled from the system's port list when it is built and again on each read.
         */
        class SelectPort extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                // The helper returns an array of three items: a status whose result is an optional
                // message, the current port, and the list of available ports.
                Object[] ro = Util.findComPortNames();
                value_options = (Object[]) ro[2];
                value = ro[1];
                Enums.eStatus es = (Enums.eStatus) ro[0];
                String rs = (String) es.GetResult();
                if ((rs != null) && !rs.isEmpty()) {
                    Util.infoMsg(rs);
                }
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                // Only a port from the last listed options is accepted; anything else returns
                // EXCEPTION without contacting the board.
                if (Util.findObjectInArray(cValue, value_options) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                ParameterMessage[] param_msgs = new ParameterMessage[1];
                ParameterMessage param_msg = new ParameterMessage("COM Port",
                        new ValueMessage(cValue, value_options),
                        new ValueMessage(null, null)// no unit parameter
                );
                param_msgs[0] = param_msg;

                
                Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).SetConfig(param_msgs);
                // Failure is judged by declaration order: any status declared at or before FAILURE
                // counts as failed, and value then keeps the old port.
                if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal()) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                value = cValue;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public SelectPort(String name) {
                parameter_name = name;
                Object[] ro = Util.findComPortNames();
                value_options = (Object[]) ro[2];
                value = ro[1];
                Enums.eStatus es = (Enums.eStatus) ro[0];
                String rs = (String) es.GetResult();
                if ((rs != null) && !rs.isEmpty()) {
                    Util.infoMsg(rs);
                }
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Baud rate of the UART link. Reads ask the interface for the current value and options,
         * and writes send the chosen value, with value updated only on success.
         */
        class BaudRate extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                // Reads need a board and a unit from unit_options; otherwise null is returned and
                // nothing changes.
                if ((myEval.getBoard() == null) || (Util.findStringInArray(cUnit, unit_options) < 0)) {
                    return null;
                }

                ParameterMessage[] param_msgs = new ParameterMessage[1];
                ParameterMessage param_msg = new ParameterMessage("BaudRate",
                        new ValueMessage(value, value_options),
                        new ValueMessage(cUnit, unit_options)
                );
                param_msgs[0] = param_msg;

                // GetConfig fills the message's Data in place, and the current value and allowed
                // options are taken back from it.
                Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).GetConfig(param_msgs);
                if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal()) {
                    return null;
                }

                unit = cUnit;
                value = param_msgs[0].Data.getValue();
                value_options = param_msgs[0].Data.getValueOptions();
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                // Only the unit is validated here; the rate itself is passed on to SetConfig as
                // given.
                if (Util.findStringInArray(cUnit, unit_options) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                ParameterMessage[] param_msgs = new ParameterMessage[1];
                ParameterMessage param_msg = new ParameterMessage("BaudRate",
                        new ValueMessage(cValue, value_options),
                        new ValueMessage(cUnit, unit_options)
                );
                param_msgs[0] = param_msg;

                Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).SetConfig(param_msgs);
                if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal()) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                unit = cUnit;
                value = cValue;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Starts with 115200 as its only option until a read replaces the option list from the
             * interface.
             */
            public BaudRate(String name) {
                parameter_name = name;
                unit_options = Enums.eBaudRate.toStringArray();
                unit = Enums.eBaudRate.bps.toString();
                value_options = new Integer[]{115200};
                value = value_options[0];
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strSelectPort = "Select Port";
        String strBaudRate = "Baud Rate";
        int channelNumber = -1;

        public void setChannelNumber(int id) {
            channelNumber = id;
        }

        @SuppressWarnings("unchecked")
        public ConfigureCOMPort(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strSelectPort, new SelectPort(strSelectPort));
                    put(strBaudRate, new BaudRate(strBaudRate));
                }
            };

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            setIsGridPosAvailable(true);
            setGridDimension(1, 2);
            parameter_map.get(strSelectPort).setGridPosition(0, 0);
            parameter_map.get(strBaudRate).setGridPosition(0, 1);
        }
    }

    /**
     * Shows the firmware version and build time reported by the MCU, both filled by the Read
     * command; its parameters only return what that command stored.
     */
    public class SWInfo extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    String FWVer = null;

                    VA41620MCUComm va41620_comm = (VA41620MCUComm) myEval.getBoard().getMCUComm();

                    // GetFWVersion returns its text in the status result; any status other than
                    // SUCCESS makes the read return EXCEPTION.
                    Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
                    if (es == Enums.eStatus.SUCCESS) {
                        FWVer = (String) es.GetResult();
                        if ((FWVer != null)) {
                            // Only the first "-" splits the text. For example, "1.4-build7-rc"
                            // gives version "1.4" and build time "build7-rc", and text without "-"
                            // fills only the version.
                            String[] ss = FWVer.split("-", 2);
                            if (ss != null && ss.length > 0) {
                                parameter_map.get(strFWVersion).setValue(ss[0]);
                            }
                            if (ss != null && ss.length > 1) {
                                parameter_map.get(strFWBuiltTime).setValue(ss[1]);
                            }

                            if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                                currentFeature.getMyPanel().updateView(false);
                                currentFeature.getMyPanel().validate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }
                        // On success the raw firmware string is returned, even when it is null and
                        // nothing was shown.
                        return FWVer;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
        }



        /**
         * Read-only holder; writes are refused with EXCEPTION and the value changes only through
         * the Read command.
         */
        class FWVersion extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public FWVersion(String name) {
                parameter_name = name;
                value = "";
                value_options = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Same read-only holder as FWVersion, for the part of the text after the first "-".
         */
        class FWBuiltTime extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public FWBuiltTime(String name) {
                parameter_name = name;
                unit_options = null;
                unit = null;
                value_options = null;
                value = "";
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        String strFWVersion = "FW Version";
        String strFWBuiltTime = "FW Built Time";
        int channelNumber = -1;

        public void setChannelNumber(int id) {
            channelNumber = id;
        }

        @SuppressWarnings("unchecked")
        public SWInfo(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strFWVersion, new FWVersion(strFWVersion));
                    put(strFWBuiltTime, new FWBuiltTime(strFWBuiltTime));
                }
            };

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);

            setIsGridPosAvailable(true);
            setGridDimension(1, 2);
            parameter_map.get(strFWVersion).setGridPosition(0, 0);
            parameter_map.get(strFWBuiltTime).setGridPosition(0, 1);
        }
    }

    /**
     * One board pin switched through Read/Write Selected: ON drives it High, OFF drives it Low
     * (e.g. a heater enable or a power kill pin on the board's switch interface).
     */
    public class PinSwitch extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    Object o = readRunCallback(obj);
                    if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    return o;
                }
            }
        }

        WriteCommand writeCommand = new WriteCommand();

        class WriteCommand extends Command {

            public WriteCommand() {
                // mapping command name and the call back function
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }
            }
        }

        /**
         * Maps one pin to an ON or OFF choice; pinKey names the pin on the switch interface.
         */
        class PinState extends IFParameterDef {

            String pinKey;

            @Override
            public Object read_parameter(String cUnit) {
                PinDef.Pin_State ps = myPinCtrl.getIFDevice(getSwitchName()).getPinAccess().read_pin_state(pinKey);
                // A failed pin read leaves the shown state unchanged.
                if (ps == null) {
                    return null;
                }
                // Only a High pin reads as ON; any other non-null state reads as OFF.
                value = (ps == PinDef.Pin_State.High) ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                // Only the exact ON string drives the pin High; any other value, including null,
                // drives it Low.
                PinDef.Pin_State ps = Enums.eSwitch.ON.toString().equals(cValue) ? PinDef.Pin_State.High : PinDef.Pin_State.Low;
                int rv = myPinCtrl.getIFDevice(getSwitchName()).getPinAccess().write_pin_state(pinKey, ps);
                if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                    return rv;
                }
                // The shown state changes only after the pin write succeeds, so a failed write
                // leaves the old state and returns the error code.
                value = (ps == PinDef.Pin_State.High) ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            /**
             * Starts as OFF without reading the pin, so the panel shows OFF until the first read
             * even if the pin is High.
             */
            public PinState(String name, String pin) {
                parameter_name = name;
                pinKey = pin;
                value = Enums.eSwitch.OFF.toString();
                value_options = Enums.eSwitch.ToStrings();
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * paraName becomes both the parameter key and its label, and it is the only entry in
         * parameter_map.
         */
        @SuppressWarnings("unchecked")
        public PinSwitch(String name, String paraName, String pinKey) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(paraName, new PinState(paraName, pinKey));
                }
            };

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            setIsGridPosAvailable(true);
            setGridDimension(1, 1);
            parameter_map.get(paraName).setGridPosition(0, 0);
        }
    }

    /**
     * Turns averaging on or off and sets the averaging window length of VoltageMonitor's
     * STR_Cell8_Cal_Ave parameter, looked up by name on each call.
     */
    public class Cell8CalAve extends IFFeatureDef {

        final String STR_Ave_Write = "Write";
        final String STR_Ave_Read = "Read";

        WriteCommand writeCommand = new WriteCommand();

        class WriteCommand extends Command {

            public WriteCommand() {
                // mapping command name and the call back function
                command_name = STR_Ave_Write;
                command_callback = new WriteCallback();
            }

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }
            }
        }
        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = STR_Ave_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    Object ob = readRunCallback(obj);
                    if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    return ob;
                }
            }
        }

        /**
         * Averaging switch. Each call looks the target parameter up in the Voltage Monitor
         * feature's map, so it acts on whatever parameter that key holds at the time.
         */
        class AveEn extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                IFParameterDef ip = Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor)
                        .getParameterMap().get(STR_Cell8_Cal_Ave);

                // When the target parameter is absent or has averaging off, the switch reads OFF.
                if (ip != null && ip.getIsAverageEnabled()) {
                    value = Enums.eSwitch.ON.toString();
                } else {
                    value = Enums.eSwitch.OFF.toString();
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                IFParameterDef ip = Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor)
                        .getParameterMap().get(STR_Cell8_Cal_Ave);
                String curEn = (String) val;
                if (ip != null) {
                    boolean en = ip.getIsAverageEnabled();
                    value = Enums.eSwitch.OFF.toString();
                    if (en) {
                        value = Enums.eSwitch.ON.toString();
                    }
                    // A request matching the current state returns NORMAL without touching the
                    // target.
                    if (curEn.equals(value)) {
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    value = curEn;
                    // Only the OFF string disables averaging; any other string enables it. The
                    // method returns EXCEPTION only when the target parameter is absent.
                    if (((String) value).equals(Enums.eSwitch.OFF.toString())) {
                        ip.setIsAverageEnabled(false);
                    } else {
                        ip.setIsAverageEnabled(true);
                    }

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Shows ON before the first read, whatever the target's actual state.
             */
            public AveEn(String name) {
                parameter_name = name;
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Averaging window length of the same target parameter; writes rebuild its window buffer.
         */
        class AveWinLen extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                IFParameterDef ip = Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor)
                        .getParameterMap().get(STR_Cell8_Cal_Ave);

                if (ip != null) {
                    // The current length is copied into value and the method returns null, so the
                    // shown number comes from value.
                    value = ip.getAverageWinLen();
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                IFParameterDef ip = Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor)
                        .getParameterMap().get(STR_Cell8_Cal_Ave);

                // Only a positive Integer is accepted; it becomes the shown value and resizes the
                // target's window buffer.
                if (ip != null && (val instanceof Integer) && ((Integer) val > 0)) {
                    value = val;
                    ip.setAveWinBuf((Integer) value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public AveWinLen(String name) {
                parameter_name = name;
                value = 0;
                value_options = null;
                unit = "pixels";
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        String strAveEn = "Enable";
        String strAveWinLen = "Average Win Size";

        /**
         * Registers the Write and Read commands under their own short names, with the switch and
         * the window length placed side by side.
         */
        @SuppressWarnings("unchecked")
        public Cell8CalAve(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strAveEn, new AveEn(strAveEn));
                    put(strAveWinLen, new AveWinLen(strAveWinLen));
                }
            };

            command_list = new ArrayList<String>();
            command_list.add(STR_Ave_Write);
            command_list.add(STR_Ave_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_Ave_Write, writeCommand);
            commandCallback_map.put(STR_Ave_Read, readCommand);

            setIsGridPosAvailable(true);
            setGridDimension(1, 2);
            parameter_map.get(strAveEn).setGridPosition(0, 0);
            parameter_map.get(strAveWinLen).setGridPosition(0, 1);
        }
    }

    /**
     * Editor for adjust_amp, the gain every voltage conversion in this class multiplies by; the
     * constructor creates it only for the internal license code.
     */
    public class GainFactorUpdate extends IFFeatureDef {

        final String STR_Gain_READ = "Read";
        final String STR_Gain_UPDATE = "Write";

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = STR_Gain_READ;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    Object ob = readRunCallback(obj);
                    if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    return ob;
                }
            }
        }
        UpdateCommand updateCommand = new UpdateCommand();

        class UpdateCommand extends Command {

            public UpdateCommand() {
                // mapping command name and the call back function
                command_name = STR_Gain_UPDATE;
                command_callback = new UpdateCallback();
            }

            class UpdateCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }
            }
        }

        /**
         * Reads and writes the outer adjust_amp directly, so a write changes every later
         * conversion in both voltage features. Values already converted stay as they were.
         */
        class GainFactor extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                value = adjust_amp;
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // The value must be a Double; any other type makes the cast throw, and adjust_amp
                // keeps its old value.
                value = val;
                adjust_amp = (Double) value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public GainFactor(String name) {
                parameter_name = name;
                raw_code = null;
                value = adjust_amp;
                value_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Parameter for cell1_en_i: True maps to 1 and any other string to 0.
         */
        class Cell1CalEn extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                value = (cell1_en_i == 1) ? Enums.eLogic.True.toString() : Enums.eLogic.False.toString();
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                value = val;
                cell1_en_i = ((String) value).equals(Enums.eLogic.True.toString()) ? 1 : 0;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public Cell1CalEn(String name) {
                parameter_name = name;
                raw_code = null;
                value = Enums.eLogic.True.toString();
                value_options = Enums.eLogic.toStringArray();
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        
        /**
         * Parameter for cell8_en_i, mapped the same way as Cell1CalEn.
         */
        class Cell8CalEn extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                value = (cell8_en_i == 1) ? Enums.eLogic.True.toString() : Enums.eLogic.False.toString();
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                value = val;
                cell8_en_i = ((String) value).equals(Enums.eLogic.True.toString()) ? 1 : 0;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public Cell8CalEn(String name) {
                parameter_name = name;
                raw_code = null;
                value = Enums.eLogic.True.toString();
                value_options = Enums.eLogic.toStringArray();
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strGainFactor = "Gain Factor";
        String strCell1CalEn = "Cell 1 Cal Enable";
        String strCell8CalEn = "Cell 8 Cal Enable";

        /**
         * Only the gain factor goes into the map; Read and Write run through the base class's read
         * and write callbacks.
         */
        @SuppressWarnings("unchecked")
        public GainFactorUpdate(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strGainFactor, new GainFactor(strGainFactor));
                }
            };

            setIsGridPosAvailable(true);
            setGridDimension(1, 3);
            parameter_map.get(strGainFactor).setGridPosition(0, 0);

            command_list = new ArrayList<String>();
            command_list.add(STR_Gain_READ);
            command_list.add(STR_Gain_UPDATE);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_Gain_READ, readCommand);
            commandCallback_map.put(STR_Gain_UPDATE, updateCommand);
        }
    }

    /**
     * Firmware update panel. Select File chooses a .bin image, Update FW sends it over UART, and
     * Read FW Ver shows the reported version string unsplit.
     */
    public class FWUpdate extends IFFeatureDef {

        /**
         * Chosen image, set by Select File; Update FW refuses to run while it is null.
         */
        File bin_file = null;
        final String STR_FWUPDATE_READ = "Read FW Ver";
        final String STR_FWUPDATE_UPDATE = "Update FW";
        final String STR_FWUPDATE_FILE = "Select File";
        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command {

            public ReadCommand() {
                // mapping command name and the call back function
                command_name = STR_FWUPDATE_READ;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements CommandCallback {

                /**
                 * Stores the whole version string, unlike SWInfo, which splits it. It returns
                 * NORMAL after a successful command even if the text is null, and EXCEPTION when
                 * the command fails.
                 */
                @Override
                public Object runCallback(Object obj) {
                    VA41620MCUComm va41620_comm = (VA41620MCUComm) myEval.getBoard().getMCUComm();

                    String FWVer = null;

                    Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
                    if (es == Enums.eStatus.SUCCESS) {
                        FWVer = (String) es.GetResult();
                        if ((FWVer != null)) {
                            parameter_map.get(strFWVersion).setValue((String) es.GetResult());

                            if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                                currentFeature.getMyPanel().updateView(false);
                                currentFeature.getMyPanel().validate();
                                currentFeature.getMyPanel().repaint();
                            }
                        } else {
                            Util.errMsg("Failed in reading FW version!");
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
        }

        FileCommand fileCommand = new FileCommand();

        class FileCommand extends Command {

            public FileCommand() {
                // mapping command name and the call back function
                command_name = STR_FWUPDATE_FILE;
                command_callback = new FileCallback();
            }

            class FileCallback implements CommandCallback {

                /**
                 * Opens a file dialog filtered to .bin; a null result counts as no selection and
                 * returns EXCEPTION. Otherwise the absolute path is shown in the File Name
                 * parameter.
                 */
                @Override
                public Object runCallback(Object obj) {
                    bin_file = Files.SelectFile(null, true,
                            null,
                            new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
                    if (bin_file == null) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        String fName = bin_file.getAbsolutePath();

                        parameter_map.get(strFileName).setValue(fName);

                        if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().updateView(false);
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                }
            }
        }
        UpdateCommand updateCommand = new UpdateCommand();

        class UpdateCommand extends Command {

            public UpdateCommand() {
                // mapping command name and the call back function
                command_name = STR_FWUPDATE_UPDATE;
                command_callback = new UpdateCallback();
            }

            class UpdateCallback implements CommandCallback {

                /**
                 * Sends the chosen image with the UpdateFirmware command, then queries the version
                 * again to show it. It warns and returns EXCEPTION when no file was chosen or the
                 * update fails, and ends with a dialog asking the user to restart the GUI.
                 */
                @Override
                public Object runCallback(Object obj) {
                    if (bin_file == null) {
                        // warning dialog

                        JOptionPane.showMessageDialog(null, "No FW image selected. Please select file first!", "Warning Message", JOptionPane.WARNING_MESSAGE);
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        VA41620MCUComm va41620_comm = (VA41620MCUComm) myEval.getBoard().getMCUComm();
                        Enums.eStatus status = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("UpdateFirmware", null,
                                new ParameterMessage[]{new ParameterMessage("BinFile",
                                    new ValueMessage(bin_file, null),
                                    null)},
                                null);
                        if (status == Enums.eStatus.SUCCESS) {
                            // Waits two seconds after a successful update before the version query
                            // is sent.
                            Util.sleep(2000);

                            String FWVer = null;
                            Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
                            if (es == Enums.eStatus.SUCCESS) {
                                FWVer = (String) es.GetResult();
                                if ((FWVer != null)) {
                                    parameter_map.get(strFWVersion).setValue(FWVer);

                                    if ((currentFeature.getMyPanel() != null) && !currentFeature.getIsOnGUIUpdate()) {
                                        currentFeature.getMyPanel().updateView(false);
                                        currentFeature.getMyPanel().validate();
                                        currentFeature.getMyPanel().repaint();
                                    }
                                } else {
                                    Util.errMsg("Failed in reading FW version!");
                                }

                                // warning dialog
                                JOptionPane.showMessageDialog(null, "FW update completed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);

                                return CommonDefs.RETURN_VALUE.NORMAL;
                            }
                            // When the version query after a successful update fails, the method
                            // returns EXCEPTION without showing either dialog.
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                        // warning dialog
                        JOptionPane.showMessageDialog(null, "FW update failed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);

                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }

                }
            }
        }

        /**
         * Read-only display of the chosen file path; writes are refused and only the Select File
         * command sets it.
         */
        class FileName extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public FileName(String name) {
                parameter_name = name;
                value = "";
                value_options = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Read-only display of the last version string; only the Read and Update commands set it.
         */
        class FWVersion extends IFParameterDef {

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object cValue, String cUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public FWVersion(String name) {
                parameter_name = name;
                value = "";
                value_options = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        String strFileName = "File Name";
        String strFWVersion = "FW Version";

        /**
         * Registers the read, update and file commands under their own names, with the file path
         * and version side by side.
         */
        @SuppressWarnings("unchecked")
        public FWUpdate(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strFileName, new FileName(strFileName));
                    put(strFWVersion, new FWVersion(strFWVersion));
                }
            };

            command_list = new ArrayList<String>();
            command_list.add(STR_FWUPDATE_READ);
            command_list.add(STR_FWUPDATE_UPDATE);
            command_list.add(STR_FWUPDATE_FILE);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
            commandCallback_map.put(STR_FWUPDATE_FILE, fileCommand);
            commandCallback_map.put(STR_FWUPDATE_UPDATE, updateCommand);

            setIsGridPosAvailable(true);
            setGridDimension(1, 2);
            parameter_map.get(strFileName).setGridPosition(0, 0);
            parameter_map.get(strFWVersion).setGridPosition(0, 1);
        }
    }
    /**
     * Built at the end of the constructor; getFeatureControlProperties returns it.
     */
    FeatureProperties ISL73141DBMSFeatureProperties
            = null;

    /**
     * Does nothing; the license-dependent gain feature is decided once in the constructor.
     */
    @Override
    public void updateLicCode() {

    }

    /**
     * Builds every feature and the properties that present them. myEval and myPinCtrl are assigned
     * first because the features built next reach the board through them.
     */
    @SuppressWarnings("unchecked")
    public ISL73141DBMSFeatureCtrlIF(DeviceEval cEval) {
        myEval = cEval;
        myPinCtrl = myEval.getPinControlIF();
        // Keys are the GUI strings shown in the panels. Only the monitor, the port setup and the
        // firmware update are always present; the gain editor is added under the internal license
        // code.
        Feature_Map = new HashMap<String, IFFeatureDef>() {
            {
                put(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor,
                        new VoltageMonitor(GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor));
                put(GUICommonStrings.ISL73141VoltMonitor_SelectPort,
                        new ConfigureCOMPort(GUICommonStrings.ISL73141VoltMonitor_SelectPort));
                
                
                put(GUICommonStrings.Vorago_FW_Update,
                        new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));

                // The license code is compared once here, so the gain editor's presence is fixed
                // for the life of this object.
                if(myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval)){
                    put(STR_Gain_Update,
                        new GainFactorUpdate(STR_Gain_Update));
                }
            }
        };

        ISL73141DBMSFeatureProperties = new FeatureProperties() {
            {
                // Only the Voltage Monitor is listed as a feature; the other keys appear as
                // commands.
                setFeatureNames(new String[]{
                    GUICommonStrings.ISL73141VoltMonitor_Volt_Monitor,
                });

                // The command list must follow the same license check as Feature_Map so that every
                // listed command has a feature behind it.
                if(myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval)){
                    setCommandNames(new String[] {
                        GUICommonStrings.ISL73141VoltMonitor_SelectPort,
                        GUICommonStrings.Vorago_FW_Update,
                        STR_Gain_Update,
                    });
                }else{
                    setCommandNames(new String[] {
                        GUICommonStrings.ISL73141VoltMonitor_SelectPort,
                        GUICommonStrings.Vorago_FW_Update
                    });
                }
                // These lookups need the entries added to Feature_Map above, which is why the map
                // is built before this block.
                Feature_Map.get(GUICommonStrings.ISL73141VoltMonitor_SelectPort).setIsSelectSupported(false);
                Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);

                setIsFeatureGridPosAvailable(false);
                setIsCommandGridPosAvailable(false);
            }
        };
    }
}
