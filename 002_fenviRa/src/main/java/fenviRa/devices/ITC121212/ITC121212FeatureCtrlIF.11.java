package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import jvisa.JVisaInstrument;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
    ITC121212Eval myEval;

    public class PSConfigure extends IFFeatureDef {
        @Override
        public Object updateState(Object obj) {
            // Messages arriving before the board is initialised are dropped. Entries whose Name is
            // not in parameter_map are skipped.
            if (obj instanceof ParameterMessage[]) {
                if (!myEval.getBoard().isInited()) return null;

                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue = null;
                        // A message without a unit passes a null unit to read_parameter.
                        if (paraMsgs[ii].Unit != null) unitValue = (String) paraMsgs[ii].Unit.getValue();
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            return null;
        }

        // Feature-wide variables
        public final String STR_FINDPS = "Find PS";
        String[] idn_list = null;
        Map<String, String> idn_resource_map = null;
        Map<String, JVisaInstrument> idn_instr_map = null;
        Map<String, CommonDefs.PowerSupplyParameters> ps_config_map = null;

        /**
         * Returns null for a signal that has no entry.
         */
        public CommonDefs.PowerSupplyParameters getPSParameters(String sigName) {
            if (ps_config_map.containsKey(sigName)) return ps_config_map.get(sigName);
            else return null;
        }

        /**
         * The three command objects are field initializers, so they already exist when the
         * constructor body below registers them in commandCallback_map.
         */
        FindPSCommand findPSCommand = new FindPSCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        // Command Classes
        class FindPSCommand extends fenviRa.devices.Command {
            class FindPSCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    Object ob = null;

                    return ob;
                }
            }

            public FindPSCommand() {
                command_name = STR_FINDPS;
                command_callback = new FindPSCallback();
            }
        }

        class ReadCommand extends fenviRa.devices.Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // The block diagram is redrawn after a read only when a panel exists and the
                    // feature is not already in a GUI update.
                    Object ob = PSConfigure.this.readRunCallback(obj);
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !PSConfigure.this.currentFeature.getIsOnGUIUpdate()) myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return ob;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends fenviRa.devices.Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    Object ob = PSConfigure.this.writeRunCallback(obj);
                    return ob;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Label cell in column 0. Writes are accepted and return NORMAL, but the cell stays
         * unchanged.
         */
        class SigName extends IFParameterDef {
            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public SigName(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Channel selector. Names containing "SMU" get channels "1" and "2", all others "1" to
         * "3". The first option is the default.
         */
        class CHNumber extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // A string that is not among the options leaves value unchanged. Non-string
                    // input is ignored.
                    int idx = Util.findStringInArray((String) o, (String[]) value_options);
                    if (idx >= 0 && idx < value_options.length) value = value_options[idx];
                }
                return null;
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String cUnit) {
                // Stores val as given, without checking it against value_options.
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public CHNumber(String name) {
                parameter_name = name;
                raw_code = null;
                if (name.contains("SMU")) value_options = new String[]{"1", "2"};
                else value_options = new String[]{"1", "2", "3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Instrument selector. Its value is the identity string used to look up the instrument in
         * getPSInstrMap.
         */
        class INSTName extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    int idx = Util.findStringInArray((String) o, (String[]) value_options);
                    if (idx >= 0 && idx < value_options.length) value = value_options[idx];
                }
                return null;
            }

            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // val must be a String.
                String sigName = (String) val;
                value = sigName;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public INSTName(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = myEval.getGUIParameters().getPSNames();
                // The default comes from the additional settings only when power supply names
                // exist. Names containing "SMU" take the STR_SMU entry, all others the STR_PS
                // entry.
                if (value_options != null && value_options.length > 0) {
                    String sv;
                    if (name.contains("SMU")) {
                        sv = (String) ((ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_SMU)).Data.getValue();
                        value = sv;
                    } else {
                        sv = (String) ((ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_PS)).Data.getValue();
                        value = sv;
                    }
                } else {
                    value = "";
                }
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class VoltageVal extends IFParameterDef {
            @Override
            public Object unitActionPerformed(Object oUnit) {
                // Rescales the stored number when the unit changes. For example, 2.5 V switched to
                // mV becomes 2500.0. Any other unit string only relabels the number. value must
                // hold a Double.
                if (oUnit instanceof String cUnit) {
                    if (!cUnit.equals(unit)) {
                        if (cUnit.equals(Enums.eUnitVolt.Volts.toString())) value = (double) value / 1000.0;
                        else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) value = (double) value * 1000.0;
                        unit = cUnit;
                    }
                    return value;
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                // The signal name is the parameter name minus its suffix, e.g. "SIG Val" gives
                // "SIG". The suffix must match the one the constructor uses when it builds the
                // keys.
                String[] s = parameter_name.split(" Val");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    // Relies on the sibling "<signal> Instr" and "<signal> Ch" entries, which the
                    // constructor always creates together with the value cell. The Instr value is
                    // the key into getPSInstrMap.
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        String val = null;
                        try {
                            // On an instrument whose identity contains "B2902A", the channel
                            // output is switched on only around the query and is switched off
                            // again after a successful read. A channel "1" gives the command "OUTP
                            // ON, (@1)".
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.PSGetVoltage(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            } else {
                                val = Util.PSGetVoltage(inst, idn, ch);
                            }

                            // The instrument reply is taken as volts. The cell keeps it in its own
                            // unit and the caller gets it in rUnit. With a reply of "1.2", a cell
                            // in mV stores 1200.0 and a Volts request returns 1.2. A reply that
                            // does not parse is caught below and yields null.
                            double vVolts = Double.valueOf(val);
                            if (unit.equals(Enums.eUnitVolt.Volts.toString())) value = vVolts;
                            else if (unit.equals(Enums.eUnitVolt.mVolts.toString())) value = vVolts * 1000.0;

                            // For an rUnit other than Volts or mVolts, the cell value is still
                            // updated, but null is returned.
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString())) return vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString())) return vVolts * 1000.0;
                            else return null;
                        } catch (Exception e) {
                            Util.errMsg("Illegal data in VoltageVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String[] s;
                String sVal;
                Double tV;
                s = parameter_name.split(" Val");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        // The cell adopts the caller's unit. val must be a Double.
                        unit = rUnit;
                        value = (Double) val;
                        tV = (Double) value;
                        // The instrument is always set in volts, so 500 mV is sent as "0.5".
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) tV = tV / 1000.0; // convert to V
                        try {
                            sVal = Double.toString(tV);
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            } else {
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                            }
                            // After the set, the voltage is read back and stored, so value holds
                            // the instrument's reading rather than the requested number.
                            sVal = Util.PSGetVoltage(inst, idn, ch);
                            double vVolts = Double.valueOf(sVal);
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString())) value = vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString())) value = vVolts * 1000.0;
                            else return CommonDefs.RETURN_VALUE.EXCEPTION;
                        } catch (Exception e) {
                            // Instrument errors are only reported through Util.errMsg. The method
                            // still returns NORMAL, as it also does when no instrument matches.
                            Util.errMsg("Exception in writing voltage value! \n" + e.toString());
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public VoltageVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0.0;
                unit_options = Enums.eUnitVolt.ToStrings();
                unit = unit_options[0];
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Read-only current cell used for the last signal row.
         */
        class CurrentVal extends IFParameterDef {
            @Override
            public Object unitActionPerformed(Object oUnit) {
                if (oUnit instanceof String cUnit) {
                    if (!cUnit.equals(unit)) {
                        double valInAmp = (double) value;
                        if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.mAmps) valInAmp = valInAmp * 1000.0;
                        else if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.uAmps) valInAmp = valInAmp * 1e6;
                        else if (Enums.eUnitCurrent.valueOf(unit) == Enums.eUnitCurrent.nAmps) valInAmp = valInAmp * 1e9;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.mAmps) value = valInAmp / 1000.0;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.uAmps) value = valInAmp / 1e6;
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.nAmps) value = valInAmp / 1e9;
                        unit = cUnit;
                    }
                    return value;
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                String[] s = parameter_name.split(" Amp");
                if (s != null && s.length > 0) {
                    String sigName = s[0];
                    String idn = (String) parameter_map.get(sigName + " Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String) parameter_map.get(sigName + " Ch").getValue();
                    if (inst != null) {
                        String val = null;
                        // Current is measured only on instruments whose identity contains
                        // "B2902A". For any other instrument, read returns null and value is
                        // unchanged.
                        if (idn.contains("B2902A")) {
                            try {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.SMUGetCurrent(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));

                                // The reply is in amps. For example, "0.000002" stored in a uAmps
                                // cell becomes 2.0.
                                double vCurrent = Double.valueOf(val);
                                if (unit.equals(Enums.eUnitCurrent.Amps.toString())) value = vCurrent;
                                else if (unit.equals(Enums.eUnitCurrent.mAmps.toString())) value = vCurrent * 1000.0;
                                else if (unit.equals(Enums.eUnitCurrent.uAmps.toString())) value = vCurrent * 1e6;
                                else if (unit.equals(Enums.eUnitCurrent.nAmps.toString())) value = vCurrent * 1e9;

                                if (rUnit.equals(Enums.eUnitCurrent.Amps.toString())) return vCurrent;
                                else if (rUnit.equals(Enums.eUnitCurrent.mAmps.toString())) return vCurrent * 1000.0;
                                else if (rUnit.equals(Enums.eUnitCurrent.uAmps.toString())) return vCurrent * 1e6;
                                else if (rUnit.equals(Enums.eUnitCurrent.nAmps.toString())) return vCurrent * 1e9;
                                else return null;
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in CurrentVal!\n");
                                return null;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Writes are always rejected.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public CurrentVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0.0;
                unit_options = Enums.eUnitCurrent.ToStrings();
                unit = unit_options[0];
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Lays out a grid of 4 columns (name, Instr, Ch, Val or Amp) with one row per signal from
         * getPSSignals. With a single signal there is only the current row.
         */
        public PSConfigure(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            String[] psSignals = myEval.getPSSignals();
            String psSignal;
            if (psSignals != null && psSignals.length > 0) {
                setIsGridPosAvailable(true);
                setGridDimension(4, psSignals.length + 1);

                parameter_map = new HashMap<>() {};

                // All signals but the last are voltage rows
                for (int ii = 0; ii < psSignals.length - 1; ii++) {
                    psSignal = psSignals[ii];
                    parameter_map.put(psSignal, new SigName(psSignal));
                    parameter_map.put(psSignal + " Instr", new INSTName(psSignal + " Instr"));
                    parameter_map.get(psSignal + " Instr").setDisplayName(" Instr");
                    parameter_map.put(psSignal + " Ch", new CHNumber(psSignal + " Ch"));
                    parameter_map.get(psSignal + " Ch").setDisplayName(" Ch");
                    parameter_map.put(psSignal + " Val", new VoltageVal(psSignal + " Val"));
                    parameter_map.get(psSignal + " Val").setDisplayName(" Val");
                    parameter_map.get(psSignal).setGridPosition(0, ii);
                    parameter_map.get(psSignal + " Instr").setGridPosition(1, ii);
                    parameter_map.get(psSignal + " Ch").setGridPosition(2, ii);
                    parameter_map.get(psSignal + " Val").setGridPosition(3, ii);
                }

                // The last signal is a current row
                psSignal = psSignals[psSignals.length - 1];
                parameter_map.put(psSignal, new SigName(psSignal));
                parameter_map.put(psSignal + " Instr", new INSTName(psSignal + " Instr"));
                parameter_map.get(psSignal + " Instr").setDisplayName(" Instr");
                parameter_map.put(psSignal + " Ch", new CHNumber(psSignal + " Ch"));
                parameter_map.get(psSignal + " Ch").setDisplayName(" Ch");
                parameter_map.put(psSignal + " Amp", new CurrentVal(psSignal + " Amp"));
                parameter_map.get(psSignal + " Amp").setDisplayName(" Amp");
                parameter_map.get(psSignal).setGridPosition(0, psSignals.length - 1);
                parameter_map.get(psSignal + " Instr").setGridPosition(1, psSignals.length - 1);
                parameter_map.get(psSignal + " Ch").setGridPosition(2, psSignals.length - 1);
                parameter_map.get(psSignal + " Amp").setGridPosition(3, psSignals.length - 1);
            }

            // Default values
            ((CHNumber) parameter_map.get(ITC121212Eval.STR_PS_VP + " Ch")).setValue("2"); // CH2
            ((CHNumber) parameter_map.get(ITC121212Eval.STR_PS_VCAP + " Ch")).setValue("3"); // CH3

            // Only Read and Write are registered. The Find PS command object is never added to
            // commandCallback_map.
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
    }

    public class PowerCycle extends IFFeatureDef {
        ExecuteCommand executeCommand = new ExecuteCommand();

        // Command Classes
        class ExecuteCommand extends fenviRa.devices.Command {
            class ExecuteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // Delegates to performPowerCycle of the enclosing feature control.
                    return ITC121212FeatureCtrlIF.this.performPowerCycle();
                }
            }

            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Execute;
                command_callback = new ExecuteCallback();
            }
        }

        class NoteInfo extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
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
             * The note text is held in value and is not editable.
             */
            public NoteInfo(String name) {
                parameter_name = name;
                value = "This is to power cycle the RH EEPROM board!";
                value_options = null;
                unit_options = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                isEditable = false;
            }
        }

        String strNoteInfo = "NOTE:";

        public PowerCycle(String name) {
            super(name);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;

            isMonitorSupported = false;

            parameter_map = new HashMap<>() {{
                put(strNoteInfo, new NoteInfo(strNoteInfo));
            }};

            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
    }

    double Erase_Level = 18;
    double Program_Level = 10;
    double VP_Pulse_Delay = 35;
    double Post_Erase_Delay = 35;

    public enum eHWVersion { VIS25("VIS25"), VIS15("VIS15");

        String name;
        eHWVersion(String n) {
            name = n;
        }

        @Override
        public String toString() {
            return name;
        }

        public static String[] toStrings() {
            return new String[]{VIS25.toString(), VIS15.toString()};
        }
    }

    /**
     * Stored as the display string from toString(), so it must be compared against toString()
     * rather than name().
     */
    String HW_Version = eHWVersion.VIS15.toString();

    enum eProgramMode { OneRow("One Row"), Mass("Mass");

        String name;
        eProgramMode(String n) {
            name = n;
        }

        @Override
        public String toString() {
            return name;
        }

        public static String[] toStrings() {
            return new String[]{OneRow.toString(), Mass.toString()};
        }
    }

    /**
     * Holds a display string such as "One Row", which differs from the constant name OneRow.
     * eProgramMode.valueOf cannot parse it back.
     */
    String Program_Mode = eProgramMode.OneRow.toString();

}
