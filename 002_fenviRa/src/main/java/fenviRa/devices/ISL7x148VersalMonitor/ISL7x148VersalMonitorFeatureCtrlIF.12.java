package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl
{
    /* Global Variables and constants */
    public String STR_TELE_VOUT  = "VOUT";
    public String STR_TELE_VREF  = "VREF";
    public String STR_TELE_VDROOP  = "VDROOP";
    public String STR_TELE_FBP   = "VFB+";
    public String STR_TELE_VIN   = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT  = "IOUT";
    public String STR_TELE_FOSC  = "fSW";
    public String STR_TELE_TEMP  = "TEMP";
    public String STR_TELE_FBN    = "VFB-";
    
    /**
     * Filled in the constructor with the READ_* index table.
     */
    Map<String, Integer> Telemetry_Value_Map = null;

    ISL7x148VersalMonitorEval myEval;
    ISL7x148VersalMonitorPinCtrlIF myPinCtrl;
    
    FeatureProperties ISL7x148VersalMonitorFeatureProperties = null;

    /**
     * Filled in the constructor. Each key is "Master:" plus a signal name.
     */
    Map<String, CommonDefs.PointDouble> voltage_pos_map=null;

    public class FWUpdate extends IFFeatureDef{
        File bin_file=null;
        final String STR_FWUPDATE_READ="Read FW Ver";
        final String STR_FWUPDATE_UPDATE="Update FW";
        final String STR_FWUPDATE_FILE="Select File";
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    ISL7x148VersalMonitorMCUComm va41620_comm=(ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();
                    String FWVer=null;
                    // The command goes through the PC interface registered under the UART enum
                    // name, cast to IMCUToPC.
                    Enums.eStatus es = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).
                    Command("GetFWVersion", null, null, null);
                    // Only a SUCCESS status counts as a reply. A SUCCESS with a null result still
                    // returns NORMAL after reporting the error.
                    if(es==Enums.eStatus.SUCCESS){
                        FWVer=(String)es.GetResult();
                        if(FWVer!=null){
                            ((IFParameterDef) parameter_map.get(strFWVersion)).setValue((String)es.GetResult());
                            // The panel is redrawn only when it exists and no GUI update is
                            // already running. This avoids refreshing the view in the middle of an
                            // update.
                            if(currentFeature.getMyPanel()!=null 
                                     && !currentFeature.getIsOnGUIUpdate()){
                                currentFeature.getMyPanel().updateView(false);
                                currentFeature.getMyPanel().validate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }else{
                            Util.errMsg("Failed in reading FW version!");
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }else
                        return CommonDefs.RETURN_VALUE.EXCEPTION; 
                }
            };
            public ReadCommand(){
                command_name=STR_FWUPDATE_READ;
                command_callback=new ReadCallback();
            }
        }
        ReadCommand readCommand=new ReadCommand();
        class FileCommand extends Command {
            class FileCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    bin_file=Files.SelectFile(null,true,null,
                    new FileNameExtensionFilter(String.format("%s (*%s)",".bin File",".bin"), "BIN"));
                    // Cancelling the chooser stores null in bin_file, so a file picked earlier is
                    // dropped and Update will refuse until a new one is selected. The File Name
                    // parameter keeps showing the old path.
                    if(bin_file==null)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    String fName=bin_file.getAbsolutePath();
                    ((IFParameterDef) parameter_map.get(strFileName)).setValue(fName);
                    if(currentFeature.getMyPanel()!=null 
                            && !currentFeature.getIsOnGUIUpdate()){
                        currentFeature.getMyPanel().updateView(false);
                    currentFeature.getMyPanel().validate();
                    currentFeature.getMyPanel().repaint();
                }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            };
            public FileCommand(){
                command_name=STR_FWUPDATE_FILE;
                command_callback=new FileCallback();
            }
        }
        FileCommand fileCommand=new FileCommand();
        class UpdateCommand extends Command {
            class UpdateCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    // bin_file is shared by the three commands of this FWUpdate instance and is
                    // set only by the Select File callback. Update is refused until a file has
                    // been chosen there.
                    if(bin_file==null){
                        JOptionPane.showMessageDialog(null,"No FW image selected. Please select file first!", "Warning Message", JOptionPane.WARNING_MESSAGE);
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    ISL7x148VersalMonitorMCUComm va41620_comm=(ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();
                    Enums.eStatus status = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).
                    Command("UpdateFirmware",null,
                    new ParameterMessage[]{new ParameterMessage("BinFile",new ValueMessage(bin_file,null),null)},null);
                    if(status==Enums.eStatus.SUCCESS){
                        // Waits 2000 ms after a successful update before sending GetFWVersion on
                        // the same UART link. The version is only queried once this pause has
                        // passed.
                        Util.sleep(2000);
                        String FWVer=null;
                        Enums.eStatus es = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).
                        Command("GetFWVersion", null, null, null);
                        if(es==Enums.eStatus.SUCCESS){
                            FWVer=(String)es.GetResult();
                            if(FWVer!=null){
                                ((IFParameterDef) parameter_map.get(strFWVersion)).setValue((String)status.GetResult());
                                if(currentFeature.getMyPanel()!=null 
                                   && !currentFeature.getIsOnGUIUpdate()){
                                    currentFeature.getMyPanel().updateView(false);
                                    currentFeature.getMyPanel().validate();
                                    currentFeature.getMyPanel().repaint();
                                }
                            }else{
                                Util.errMsg("Failed in reading FW version!");
                            }
                            // This dialog appears whenever the follow-up GetFWVersion returns
                            // SUCCESS, even when its result is null and the error message was
                            // already shown.
                            JOptionPane.showMessageDialog(null,"FW update completed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
                            return CommonDefs.RETURN_VALUE.NORMAL;
                        }else
                            return CommonDefs.RETURN_VALUE.EXCEPTION; 
                    }else{
                        JOptionPane.showMessageDialog(null,"FW update failed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                }
            };
            public UpdateCommand(){
                command_name=STR_FWUPDATE_UPDATE;
                command_callback=new UpdateCallback();
            }
        }
        UpdateCommand updateCommand=new UpdateCommand();
        class FileName extends IFParameterDef{
            public Object read_parameter(String cUnit){
                return value;
            }
            /**
             * Writes always fail because the parameter is read-only. Its value changes only
             * through setValue in the command callbacks.
             */
            public int write_parameter(Object cValue, String cUnit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
    		public void command_read_all(){}
            public FileName(String name){
                parameter_name=name;
                value="";
                value_options=null;
                type=Data_Type.RO;
                group=Data_Group.Public;
                isMonitorEnabled=false;
                isPlotEnabled=false;
            } 
        }
        class FWVersion extends IFParameterDef{
            public Object read_parameter(String cUnit){
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
    		public void command_read_all(){}
            public FWVersion(String name){
                parameter_name=name;
                value="";
                value_options=null;
                type=Data_Type.RO;
                group=Data_Group.Public;
                isMonitorEnabled=false;
                isPlotEnabled=false;
            } 
        }
        String strFileName="File Name";
        String strFWVersion="FW Version";
        public FWUpdate(String name){
            super(name);
            feature_type=Data_Type.RO;
            feature_group=Data_Group.Public;
            isMonitorSupported=false;
            // The keys must stay equal to strFileName and strFWVersion, because the callbacks look
            // the parameters up by those names when they run.
            parameter_map = new HashMap<String, IFParameterDef>()
            {{
                put(strFileName,new FileName(strFileName));
                put(strFWVersion,new FWVersion(strFWVersion));
            }};
            // Each name listed here needs a matching entry in commandCallback_map below, or it has
            // no callback to run.
            command_list = new ArrayList();
            command_list.add(STR_FWUPDATE_READ);
            command_list.add(STR_FWUPDATE_UPDATE);
            command_list.add(STR_FWUPDATE_FILE);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_FWUPDATE_READ,readCommand);
            commandCallback_map.put(STR_FWUPDATE_FILE,fileCommand);
            commandCallback_map.put(STR_FWUPDATE_UPDATE,updateCommand);
            setIsGridPosAvailable(true);
            // The two grid positions set below must fit this 1x2 dimension.
            setGridDimension(1,2);
            parameter_map.get(strFileName).setGridPosition(0, 0);
            parameter_map.get(strFWVersion).setGridPosition(0, 1);
        }
    }
    
    public void updateLicCode(){
    }

    String strDemoConfig="Demo Config";

    public String strDMPGSel="DM_PG_Sel";
    public String strVMPGSel="VM_PG_Sel";
    String strAveEnable="Average En";
    /* Constructor */
    public ISL7x148VersalMonitorFeatureCtrlIF(ISL7x148VersalMonitorEval cEval)
    {
        /* Parent Constructor */
        super();
        /* Set the Eval as global variable */
        myEval = cEval;
        // The eval's pin control must be an ISL7x148VersalMonitorPinCtrlIF, or this cast throws
        // ClassCastException.
        myPinCtrl=(ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF();
        ISL7x148VersalMonitorFeatureProperties = new FeatureProperties()
        {{
            // No features are listed; every entry here is a command, and each command name must
            // also be a key in Feature_Map.
            setFeatureNames(new String[]{
            });
            setCommandNames(new String[]{
                GUICommonStrings.ISL7x148VersalMonitor_SelectPort,
                GUICommonStrings.ISL7x148VersalMonitor_SWInfo,
                GUICommonStrings.Vorago_FW_Update,
                strAveEnable
            });
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        
        /* Creating all the Feature Objects and add them to the map */
        /* Create Demo Monitor feature*/
        IFFeatureDef demoMonitor = new DemoMonitor(myEval.strTelePanelName);
        // The panel is created before the feature is handed to the plot group selector.
        demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
        //add plot group control
        CommonFeatures.PlotGroupSel dPgSel=new CommonFeatures.PlotGroupSel(strDMPGSel,myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList1=new ArrayList<IFFeatureDef>();
        fList1.add(demoMonitor);
        dPgSel.setIFParameterList(fList1);
        dPgSel.makeGroupSel();
        // All plots in the group start out selected.
        dPgSel.selectAll();
        //create versal monitor
        IFFeatureDef versalMonitor = new VersalMonitor(myEval.strVersalPanelName);
        versalMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
        //add plot group control
        CommonFeatures.PlotGroupSel vPgSel=new CommonFeatures.PlotGroupSel(strVMPGSel,myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList2=new ArrayList<IFFeatureDef>();
        fList2.add(versalMonitor);
        vPgSel.setIFParameterList(fList2);
        vPgSel.makeGroupSel();
        vPgSel.selectAll();
        /* Create Feature Map */
        Feature_Map = new HashMap<String, IFFeatureDef>()
        {{
            put(strDMPGSel, dPgSel);
            put(myEval.strTelePanelName, demoMonitor);
            put(strDemoConfig, new DemoConfig(strDemoConfig));
            put(strVMPGSel, vPgSel);
            put(myEval.strVersalPanelName, versalMonitor);
            /* Add Commands */
            put(strAveEnable, new EnAverage(strAveEnable));
            put(GUICommonStrings.ISL7x148VersalMonitor_SelectPort, 
            new ConfigureCOMPort(GUICommonStrings.ISL7x148VersalMonitor_SelectPort));
            put(GUICommonStrings.ISL7x148VersalMonitor_SWInfo, 
            new SWInfo(GUICommonStrings.ISL7x148VersalMonitor_SWInfo));
            put(GUICommonStrings.Vorago_FW_Update,
            new FWUpdate(GUICommonStrings.Vorago_FW_Update));
        }};
        // These three entries are commands only, so selection is turned off for them.
        Feature_Map.get(GUICommonStrings.ISL7x148VersalMonitor_SelectPort).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.ISL7x148VersalMonitor_SWInfo).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
        //map for voltage positions
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();
        // Keys are "Master:" followed by the rail name from VersalMonitor. Values are x,y pairs in
        // the range 0..1, for example (0.27, 0.23).
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73007_VCCO_50X_HDIO,
            new CommonDefs.PointDouble(0.27,0.23));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73007_VCCO_XPIO,
            new CommonDefs.PointDouble(0.27,0.30));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73849_VCCINT,
            new CommonDefs.PointDouble(0.27,0.45));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73007_VCCAUX,
            new CommonDefs.PointDouble(0.27,0.58));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL75054_MGTY_AVCC,
            new CommonDefs.PointDouble(0.27,0.65));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL75054_MGTY_AVCCAUX,
            new CommonDefs.PointDouble(0.27,0.71));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL71001_MGTY_AVTT,
            new CommonDefs.PointDouble(0.27,0.76));
        // The DDR rails use x 0.25 instead of 0.27, while y keeps rising from 0.86 to 0.98.
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL70005_DDR_VDD,
            new CommonDefs.PointDouble(0.25,0.86));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL70005_DDR_VTT,
            new CommonDefs.PointDouble(0.25,0.91));
        voltage_pos_map.put( 
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73007_DDR_VPP,
            new CommonDefs.PointDouble(0.25,0.98));

        // Telemetry entries share x 0.48 and step y by about 0.04, from 0.23 to 0.625. Renaming an
        // STR_TELE_* string changes its key here.
        voltage_pos_map.put("Master:"+this.STR_TELE_VREF, new CommonDefs.PointDouble(0.48,0.23));
        voltage_pos_map.put("Master:"+this.STR_TELE_VOUT, new CommonDefs.PointDouble(0.48,0.27));
        voltage_pos_map.put("Master:"+this.STR_TELE_VDROOP, new CommonDefs.PointDouble(0.48,0.315));
        voltage_pos_map.put("Master:"+this.STR_TELE_FBN, new CommonDefs.PointDouble(0.48,0.355));
        voltage_pos_map.put("Master:"+this.STR_TELE_FBP, new CommonDefs.PointDouble(0.48,0.39));
        voltage_pos_map.put("Master:"+this.STR_TELE_VIN, new CommonDefs.PointDouble(0.48,0.425));
        voltage_pos_map.put("Master:"+this.STR_TELE_ISEN1, new CommonDefs.PointDouble(0.48,0.465));
        voltage_pos_map.put("Master:"+this.STR_TELE_ISEN2, new CommonDefs.PointDouble(0.48,0.505));
        voltage_pos_map.put("Master:"+this.STR_TELE_IOUT, new CommonDefs.PointDouble(0.48,0.545));
        voltage_pos_map.put("Master:"+this.STR_TELE_FOSC, new CommonDefs.PointDouble(0.48,0.585));
        voltage_pos_map.put("Master:"+this.STR_TELE_TEMP, new CommonDefs.PointDouble(0.48,0.625));


        // Keys are READ_* names, not the STR_TELE_* labels, and the indices 0..10 are each used
        // once. The index order differs from the position order above: VOUT is index 0, while VREF
        // sits highest on screen, and VFB- is index 10 though it is placed fourth.
        Telemetry_Value_Map= new HashMap<String, Integer>();
        Telemetry_Value_Map.put("READ_VOUT" , 0);
        Telemetry_Value_Map.put("READ_VREF" , 1);
        Telemetry_Value_Map.put("READ_VDROOP" , 2);
        Telemetry_Value_Map.put("READ_VFBP" , 3);
        Telemetry_Value_Map.put("READ_VIN" , 4);
        Telemetry_Value_Map.put("READ_ISEN1" , 5);
        Telemetry_Value_Map.put("READ_ISEN2" , 6);
        Telemetry_Value_Map.put("READ_IOUT" , 7);
        Telemetry_Value_Map.put("READ_FREQ" , 8);
        Telemetry_Value_Map.put("READ_TEMP" , 9);
        Telemetry_Value_Map.put("READ_VFBN" , 10);

    }
}
