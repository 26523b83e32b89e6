package fenviRa.devices.ITC121212;
import PeldaLor.Message.ParameterMessage;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.SwingWorker;

public class ITC121212FeatureCtrlIF extends IFFeatureControl{
    /**
     * These strings are keys into parameter_map. The load command reads them in this order:
     * sixteen NVM data registers followed by four bank CRCs.
     */
    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";
    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";
    /**
     * Shared by both test loops. The worker sets it false when it starts and true when it
     * finishes, whether it ends normally or by an exception. The stop branch of each command spins
     * until it is true again before it reports.
     */
    boolean isThreadDone = true;
    ITC121212Eval myEval;

    ArrayList<TestElement> testElements = new ArrayList<>();


    // Programs the EEPROM, then reads the NVM registers back and counts the errors against the reference pattern
    public TestElement writeOnlyTest(String ref_pattern, byte dut, Map<String,IFParameterDef> paraMap, Object obj){
        // The pattern is parsed as hex, so "A5" becomes 165. An empty or non-hex string throws
        // NumberFormatException before anything is programmed.
        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), Integer.valueOf(ref_pattern,16));
        element.setTSStart(Util.GetCurrentTimeStamp(false));
        ProgramEEPROM(obj, paraMap);
        element.setNVMRegValues(element.ReadNVMRegData(paraMap));
        element.setTSStop(Util.GetCurrentTimeStamp(false));
        // The error count compares the reference pattern with the register values read back, after
        // the stop timestamp is taken.
        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
        // The DUT number is attached after the test, so it does not affect the timing.
        element.setDUTNum(dut);
        return element;

    }



    /**
     * Feature holding the non TT mode tests and the commands that program, load and save the NVM
     * data.
     */
    public class NonTTModeTest extends IFFeatureDef{
        /*
         * Passes the unit values of the incoming parameter messages to the matching parameters
         */
        public Object updateState(Object obj){
            if (obj instanceof ParameterMessage[]) {
                // Messages are ignored until the board is initialised. The method always returns
                // null.
                if (!myEval.getBoard().isInited() ) return null;
                ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
                for (int ii=0;ii<paraMsgs.length;ii++) {
                    // Messages whose name has no matching parameter are skipped.
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue=null;
                        // A message without a unit passes null to read_parameter.
                        if (paraMsgs[ii].Unit != null) {
                            unitValue = (String)paraMsgs[ii].Unit.getValue();
                        }
                        paraDef.read_parameter(unitValue);
                    }

                }
            }
            return null;
        }
        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Test_Period = "Test Period";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";


        public final String STR_Command_Save = "Save";
        public final String STR_Command_Write = "Write";
        public final String STR_Command_Load = "Read";
        public final String STR_Read_Only_Start = "Start Read Only Test";
        public final String STR_Read_Only_Stop = "Stop Read Only Test";
        public final String STR_Write_Then_Read_Start = "Start Write Then Read Test";
        public final String STR_Write_Then_Read_Stop = "Stop Write Then Read Test";
        public final String STR_Command_Read_Save = "Read and Save";
        public final String STR_Command_Write_Save = "Write and Save";

        /**
         * The commands are held as fields so each callback can check another command's widget text
         * and run state.
         */
        StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
        StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        LoadCommand loadCommand = new LoadCommand();
        SaveCommand saveCommand = new SaveCommand();
        ReadSaveCommand readSaveCommand = new ReadSaveCommand();
        WriteSaveCommand writeSaveCommand = new WriteSaveCommand();


        // Toggles a background loop of read only tests; stopping it reports the collected elements
        class StartReadOnlyCommand extends Command {
            class StartReadOnlyCallback implements CommandCallback {

                public Object runCallback(Object obj) {
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();

                    if (getWidgetText().contains(STR_Read_Only_Start)) {
                        // A read only run may not start while a write then read run is active.
                        // Both loops fill the same testElements list and drive the same
                        // isThreadDone flag.
                        if(startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop))
                            return obj;

                        setWidgetText(STR_Read_Only_Stop);
                        // The list is cleared here and again in the worker, so a run never reports
                        // elements from an earlier run.
                        testElements.clear();
                        Util.dbgMsg("\n. ");
                        ((Command)commandCallback_map.get(STR_Write_Then_Read_Start)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Load)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Write)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Save)).setIsEnable(false);
                        // The panel is rebuilt only when a navigator GUI exists and no GUI update
                        // is already in progress.
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                        SwingWorker sw_ro = new SwingWorker() {
                            protected String doInBackground() {
                                try {
                                    testElements.clear();
                                    isThreadDone = false;
                                    TestElement element;
                                    // The widget text doubles as the run state. The loop keeps
                                    // running while the button reads "Stop", and it ends once the
                                    // stop branch sets the text back to the start label.
                                    while(getWidgetText().contains(STR_Read_Only_Stop)) {

                                        //get desired pattern
                                        String ref_pattern = ((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", "");
                                        //get desired DUT
                                        element = readOnlyTest(ref_pattern, (byte) ((int) parameter_map.get(STR_Select_Part).getValue()), parameter_map);
                                        testElements.add(element);
                                        // Pauses between iterations so the stop request can be
                                        // noticed.
                                        Util.sleep(30);
                                        Util.dbgMsg(". ");
                                    }
                                }catch(Exception e){
                                    Util.errMsg("Exception in doInBackGround\n");
                                }
                                isThreadDone = true;
                                return "Done";
                            }


                            protected void done() {

                            }
                        };
                        sw_ro.execute();
                    } else {
                        // Restoring the start label ends the worker loop. The other commands are
                        // re-enabled before the wait so they are usable again as soon as the
                        // report is done.
                        setWidgetText(STR_Read_Only_Start);
                        ((Command)commandCallback_map.get(STR_Write_Then_Read_Start)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Load)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Write)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Save)).setIsEnable(true);
                        // wait for the worker to finish before reporting
                        while(isThreadDone == false) {
                            Util.sleep(2);
                        }
                        // Runs only after the worker has finished, so the list is no longer being
                        // appended to while it is reported.
                        SaveNonTTModeTestElements(testElements, true);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                    }
                    return obj;
                }
            }

            public StartReadOnlyCommand() {
                command_name = STR_Read_Only_Start;
                setWidgetText(STR_Read_Only_Start);
                command_callback = new StartReadOnlyCallback();
            }
        }

        // Toggles a background loop that programs the EEPROM and reads it back; stopping it reports the collected elements
        class StartWriteThenReadCommand extends Command {
            class StartWriteThenReadCallback implements CommandCallback {

                public Object runCallback(Object obj) {
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                    if (getWidgetText().contains(STR_Write_Then_Read_Start)) {
                        // A write then read run may not start while a read only run is active,
                        // because the two share testElements and isThreadDone.
                        if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop))
                            return obj;

                        setWidgetText(STR_Write_Then_Read_Stop);
                        testElements.clear();
                        Util.dbgMsg("\n. ");
                        ((Command) commandCallback_map.get(STR_Read_Only_Start)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Load)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Write)).setIsEnable(false);
                        ((Command)commandCallback_map.get(STR_Command_Save)).setIsEnable(false);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                        SwingWorker sw_wtr = new SwingWorker() {
                            protected String doInBackground() {
                                try {
                                    testElements.clear();
                                    isThreadDone = false;
                                    while(getWidgetText().contains(STR_Write_Then_Read_Stop)) {

                                        //get desired pattern
                                        String ref_pattern = ((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", "");
                                        // This iteration repeats writeOnlyTest, but the DUT is
                                        // read after the test is timed, so a part change made
                                        // during the iteration is recorded with it.
                                        TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), Integer.valueOf(ref_pattern, 16));
                                        element.setTSStart(Util.GetCurrentTimeStamp(false));
                                        // obj is the argument of the callback that started the
                                        // run. The worker reuses it on every iteration.
                                        ProgramEEPROM(obj, parameter_map);
                                        element.setNVMRegValues(element.ReadNVMRegData(parameter_map));
                                        element.setTSStop(Util.GetCurrentTimeStamp(false));
                                        element.setErrCount(element.GetErrorCount(element.getRefPattern(), element.getNVMRegValues(), 16));
                                        //get desired DUT
                                        byte dut = (byte) ((int) parameter_map.get(STR_Select_Part).getValue());
                                        element.setDUTNum(dut);
                                        testElements.add(element);
                                        Util.sleep(30);
                                        Util.dbgMsg(". ");
                                    }
                                }catch(Exception e){
                                    Util.errMsg("Exception in doInBackGround\n");
                                }
                                isThreadDone = true;
                                return "Done";
                            }


                            protected void done() {

                            }
                        };
                        sw_wtr.execute();
                    } else {
                        setWidgetText(STR_Write_Then_Read_Start);
                        ((Command) commandCallback_map.get(STR_Read_Only_Start)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Load)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Write)).setIsEnable(true);
                        ((Command)commandCallback_map.get(STR_Command_Save)).setIsEnable(true);
                        // wait for the worker to finish before reporting
                        while(isThreadDone == false) {
                            Util.sleep(2);
                        }
                        SaveNonTTModeTestElements(testElements, true);
                        if(myEval.getGlobalSettings().getNavigatorGUI()!=null &&!currentFeature.getIsOnGUIUpdate()) {
                            currentFeature.getMyPanel().makeCommandView();
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }

                    }
                    return obj;

                }
            }
            public StartWriteThenReadCommand() {
                command_name = STR_Write_Then_Read_Start;
                setWidgetText(STR_Write_Then_Read_Start);
                command_callback = new StartWriteThenReadCallback();
            }
        }

        /**
         * Programs the EEPROM once with the current parameters and returns what ProgramEEPROM
         * returns.
         */
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {

                public Object runCallback(Object obj) {
                    return ProgramEEPROM(obj, parameter_map);
                }
            }
            
            public WriteCommand() {
                command_name = STR_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class LoadCommand extends Command {
            class LoadCallback implements CommandCallback {

                public Object runCallback(Object obj) {

                    // The reset comes before the register reads below, so all values are read
                    // after it.
                    PORReset();
                    // Every register name must be a key in parameter_map; a missing one throws
                    // NullPointerException.
                    parameter_map.get(STR_REG_H80).read_parameter(null);
                    parameter_map.get(STR_REG_H81).read_parameter(null);
                    parameter_map.get(STR_REG_H82).read_parameter(null);
                    parameter_map.get(STR_REG_H83).read_parameter(null);
                    parameter_map.get(STR_REG_H84).read_parameter(null);
                    parameter_map.get(STR_REG_H85).read_parameter(null);
                    parameter_map.get(STR_REG_H86).read_parameter(null);
                    parameter_map.get(STR_REG_H87).read_parameter(null);
                    parameter_map.get(STR_REG_H88).read_parameter(null);
                    parameter_map.get(STR_REG_H89).read_parameter(null);
                    parameter_map.get(STR_REG_H8a).read_parameter(null);
                    parameter_map.get(STR_REG_H8b).read_parameter(null);
                    parameter_map.get(STR_REG_H8c).read_parameter(null);
                    parameter_map.get(STR_REG_H8d).read_parameter(null);
                    parameter_map.get(STR_REG_H8e).read_parameter(null);
                    parameter_map.get(STR_REG_H8f).read_parameter(null);

                    parameter_map.get(STR_REG_CGld).read_parameter(null);
                    parameter_map.get(STR_REG_CB1).read_parameter(null);
                    parameter_map.get(STR_REG_CB2).read_parameter(null);
                    parameter_map.get(STR_REG_CB3).read_parameter(null);

                    // The view refresh is skipped while a GUI update is in progress.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null &&!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return null;
                }
            }
            

            
            public LoadCommand() {
                command_name = STR_Command_Load;
                command_callback = new LoadCallback();
            }
        }

        class SaveCommand extends Command {
            class SaveCallback implements CommandCallback {
                public Object runCallback(Object obj) {

                	// Saving is refused while either loop runs, since its worker is still
                	// appending to testElements.
                	if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop) || startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop))
                	    return obj;
                    String fPath = (String) parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer) parameter_map.get(STR_Run_Number).read_parameter(null);
                    // An empty list and a failed save give the same message. In both cases the
                    // list is still cleared and the run number still advances.
                    if(testElements.isEmpty() || SaveNonTTModeTestElements(testElements, fPath, rnumber) == false){
                        Util.infoMsg("Save failed in saving file!\n");
                    }

                    testElements.clear();
                    // The run number advances after every save attempt, so run 4 becomes 5. A null
                    // run number would throw when it is unboxed.
                    parameter_map.get(STR_Run_Number).write_parameter((int)rnumber + 1, null);
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null &&!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return null;
                }
            }
            
            public SaveCommand() {
                command_name = STR_Command_Save;
                command_callback = new SaveCallback();
            }
        }
	}
}
