package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import javax.swing.JOptionPane;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {
    ISL74420Eval myEval;

    public class DevConfig extends IFFeatureDef {

        Object[] phase_lists = new Object[5];

        String strUpdateButton = "Update Config on IC";

        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";

        String[] prescl_list = {
                "0: Divide-by-2(PRESCL low)",
                "1: Divide-by-4(PRESCL floating)",
                "2: Divide-by-8(PRESCL high)"
        };
        String STR_Prescale = "Prescale";

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            if(myEval.getGUIParameters().getIsPinStrapMode()){
                myPanel.setTitle(feature_name +"(Non-I2C mode)");
            } else {
                myPanel.setTitle(feature_name +"(I2C mode)");
            }
            return myPanel;
        }

        int Value2WritePins(int valIdx, String pinType){
            /*
                valIdx \in [0, 26]
             */
            if(valIdx>=0 && valIdx<=26){
                long pin0 = ((valIdx) % 3);
                long pin1 = (valIdx / 3 ) % 3;
                long pin2 = (valIdx / 9) % 3;
                String pinStates = PinDef.TriPin_State.Low.toStringArray()[(int)pin2];
                pinStates += "/" + PinDef.TriPin_State.Low.toStringArray()[(int)pin1];
                pinStates += "/" + PinDef.TriPin_State.Low.toStringArray()[(int)pin0];

                if(pinType.contains("FREQ")||pinType.contains("PHASE")){
                    if(parameter_map.get(pinType + "_Pins")!=null) {
                        parameter_map.get(pinType + "_Pins").write_parameter(pinStates, null);
                    }
                } else return CommonDefs.RETURN_VALUE.EXCEPTION;
            } else return CommonDefs.RETURN_VALUE.EXCEPTION;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        String strReviewButtName = "Review Settings";

        ReviewCommand reviewCommand=new ReviewCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        UpdateCommand updateCommand=new UpdateCommand();

        void read_command_performed(){
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            Long v = null;
            CLKFreq freq = null;
            CLKPhase phase = null;

            Long prescl = devI2CBUS.getRegAccess().read_register_single("PRESCL mode");
            if(prescl!=null && prescl>=0 && prescl < prescl_list.length){
                ((ComboBoxConfig) parameter_map.get(STR_Prescale)).updateWidgetValueIdx((int)(long) prescl);
                v=devI2CBUS.getRegAccess().read_register_single("FREQ_OUT_0");
                freq = (CLKFreq) parameter_map.get(strCLKOutFREQ+"_0");
                freq.updateWidgetValueIdx((int)(long)v);
                v=devI2CBUS.getRegAccess().read_register_single("PHASE_OUT_0");
                phase = ((CLKPhase) parameter_map.get(strCLKOutPHASE+"_0"));
                phase.updateWidgetValue(((Integer [])phase_lists[4])[(int)(long)v], phase.getValueOptions());

                v=devI2CBUS.getRegAccess().read_register_single("FREQ_OUT_1");
                freq = (CLKFreq) parameter_map.get(strCLKOutFREQ+"_1");
                freq.updateWidgetValueIdx((int)(long)v);
                v=devI2CBUS.getRegAccess().read_register_single("PHASE_OUT_1");
                phase = ((CLKPhase) parameter_map.get(strCLKOutPHASE+"_1"));
                phase.updateWidgetValue(((Integer [])phase_lists[4])[(int)(long)v], phase.getValueOptions());

                v=devI2CBUS.getRegAccess().read_register_single("FREQ_OUT_2");
                freq = (CLKFreq) parameter_map.get(strCLKOutFREQ+"_2");
                freq.updateWidgetValueIdx((int)(long)v);
                v=devI2CBUS.getRegAccess().read_register_single("PHASE_OUT_2");
                phase = ((CLKPhase) parameter_map.get(strCLKOutPHASE+"_2"));
                phase.updateWidgetValue(((Integer [])phase_lists[4])[(int)(long)v], phase.getValueOptions());

                v=devI2CBUS.getRegAccess().read_register_single("FREQ_OUT_3");
                freq = (CLKFreq) parameter_map.get(strCLKOutFREQ+"_3");
                freq.updateWidgetValueIdx((int)(long)v);
                v=devI2CBUS.getRegAccess().read_register_single("PHASE_OUT_3");
                phase = ((CLKPhase) parameter_map.get(strCLKOutPHASE+"_3"));
                phase.updateWidgetValue(((Integer [])phase_lists[4])[(int)(long)v], phase.getValueOptions());
            }
        }

        void write_command_performed(boolean isFinal){
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            devI2CBUS.getRegAccess().write_register_single("PRESCL mode",
                    ((ComboBoxConfig) parameter_map.get(STR_Prescale)).getWidgetValueIdx());

            devI2CBUS.getRegAccess().write_register_single("FREQ_OUT_0",
                    ((ComboBoxConfig) parameter_map.get(strCLKOutFREQ+"_0")).getWidgetValueIdx());
            int phaseIdx = ((CLKPhase)parameter_map.get(strCLKOutPHASE+"_0")).getPhaseRegValueIdx();
            if(phaseIdx>=0 && phaseIdx<((Integer [])phase_lists[4]).length) {
                devI2CBUS.getRegAccess().write_register_single("PHASE_OUT_0",
                        phaseIdx);
            } else {
                Util.errMsg("Something wrong with the Phase index! Write is ignored.\n");
            }

            devI2CBUS.getRegAccess().write_register_single("FREQ_OUT_1",
                    ((ComboBoxConfig) parameter_map.get(strCLKOutFREQ+"_1")).getWidgetValueIdx());
            phaseIdx = ((CLKPhase)parameter_map.get(strCLKOutPHASE+"_1")).getPhaseRegValueIdx();
            if(phaseIdx>=0 && phaseIdx<((Integer [])phase_lists[4]).length) {
                devI2CBUS.getRegAccess().write_register_single("PHASE_OUT_1",
                        phaseIdx);
            } else {
                Util.errMsg("Something wrong with the Phase index! Write is ignored.\n");
            }

            devI2CBUS.getRegAccess().write_register_single("FREQ_OUT_2",
                    ((ComboBoxConfig) parameter_map.get(strCLKOutFREQ+"_2")).getWidgetValueIdx());
            phaseIdx = ((CLKPhase)parameter_map.get(strCLKOutPHASE+"_2")).getPhaseRegValueIdx();
            if(phaseIdx>=0 && phaseIdx<((Integer [])phase_lists[4]).length) {
                devI2CBUS.getRegAccess().write_register_single("PHASE_OUT_2",
                        phaseIdx);
            } else {
                Util.errMsg("Something wrong with the Phase index! Write is ignored.\n");
            }

            devI2CBUS.getRegAccess().write_register_single("FREQ_OUT_3",
                    ((ComboBoxConfig) parameter_map.get(strCLKOutFREQ+"_3")).getWidgetValueIdx());
            phaseIdx = ((CLKPhase)parameter_map.get(strCLKOutPHASE+"_3")).getPhaseRegValueIdx();
            if(phaseIdx>=0 && phaseIdx<((Integer [])phase_lists[4]).length) {
                devI2CBUS.getRegAccess().write_register_single("PHASE_OUT_3",
                        phaseIdx);
            } else {
                Util.errMsg("Something wrong with the Phase index! Write is ignored.\n");
            }

            if(isFinal){
                Enums.eStatus es = reviewRules();
                if(es!=null && es==Enums.eStatus.SUCCESS) {
                    devI2CBUS.getRegAccess().write_register_single("STROBE_WR", 1l);
                }
                updateParameters();
            }
            Util.sleep(1);
        }

        void review_command_performed(){

        }

        void setOUTEN(PinDef.Pin_State isEN){
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .write_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin, isEN);
        }

        PinDef.Pin_State getOUTEN(){
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin);
        }

        PinDef.Pin_State getREADY(){
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().READY_pin);
        }

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj) {
                    for(int ii=0; ii<4; ii++ ){
                        ((IFParameterDef)getParameterMap().get(strCLKOutFREQ+"_"+Integer.toString(ii)))
                                .read_parameter(null);
                        ((IFParameterDef)getParameterMap().get(strCLKOutPHASE+"_"+Integer.toString(ii)))
                                .read_parameter(null);
                    }

                    if( myEval.getGlobalSettings()!=null
                            && myEval.getGlobalSettings().getNavigatorGUI() != null
                            && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!= null
                            && !currentFeature.getIsOnGUIUpdate()){
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }
            }
            public WriteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class UpdateCommand extends Command {
            String str_out_disable=("Disable OUTEN");
            String str_out_enable=("Enable OUTEN");
            public void setOUTENState(boolean isOUTEnabled){
                if(isOUTEnabled){
                    this.setWidgetText(str_out_disable);
                    ((Command) commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(false);
                    ((Command) commandCallback_map.get(strUpdateButton)).setIsEnable(false);
                } else {
                    this.setWidgetText(str_out_enable);
                    boolean isSW5On = ((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters()
                            .getAdditionalSettings().get(ISL74420Eval.STR_SW5)).Data.getValue()
                            .toString().contains(CommonDefs.eSwitch.Close.toString());
                    if(!isSW5On){
                        ((Command) commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(true);
                    }
                }
            }

            class UpdateCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj) {
                    Command parent = (Command) commandCallback_map.get(strUpdateButton);
                    String reviewInfo="<html>";
                    boolean isInitGood = false;
                    if(!myEval.getGUIParameters().getIsPinStrapMode()) {
                        PinDef.Pin_State rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                .read_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().READY_pin);
                        if(rv!=null){
                            if(rv== PinDef.Pin_State.Low){
                                String rName = "STROBE_WR";
                                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                                int v = CommonDefs.RETURN_VALUE.EXCEPTION;
                                try{
                                    v = devI2CBUS.getRegAccess().
                                            write_register_single(rName,1l);
                                    if(v<CommonDefs.RETURN_VALUE.NORMAL) {
                                        reviewInfo += "Failed in writing register!<br>";
                                    }
                                } catch (Exception e){
                                    reviewInfo += "Failed in writing register!<br>";
                                }
                                if(v==CommonDefs.RETURN_VALUE.NORMAL) {
                                    PinDef.Pin_State ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                            .read_pin_state(((ISL74420PinCtrlIF) (myEval.getPinControlIF())).getPinNames().READY_pin);
                                    // Poll the READY pin until it goes High
                                    for (int ii = 0; ii < 5 && (ps != PinDef.Pin_State.High); ii++) {
                                        Util.sleep(500);
                                        ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                                .read_pin_state(((ISL74420PinCtrlIF) (myEval.getPinControlIF())).getPinNames().READY_pin);
                                    }
                                    if (ps != PinDef.Pin_State.High) {
                                        reviewInfo += "IC is not READY yet! please check.<br>";
                                    } else isInitGood = true;
                                }
                            } else {
                                reviewInfo += "WARNING: READY pin is already High in I2C mode!<br>It's not recommended to change channel configuration now.<br>";
                            }
                        } else{
                            reviewInfo += "WARNING: Failed in checking READY pin!<br>";
                        }
                    } else isInitGood = true;

                    if(isInitGood) {
                        if (parent.getWidgetText().contains(str_out_enable)) {
                            reviewInfo += "It is strongly recommended to review settings for all 4 channels before enabling OUTEN.<br>";
                            reviewInfo += "It is <font color='red'>NOT</font> recommended to change settings again after OUTEN enabled.<br>";
                            reviewInfo += "You can review the settings by clicking <font color='red'>"
                                    + strReviewButtName + "</font> button. <br>";
                            reviewInfo += "If you already reviewed and are satisfied with the settings, you can enable OUTEN now.<br>";
                            reviewInfo += "<br><br>Are you sure you want to proceed to enable OUTEN (clock outputs) now?";
                            reviewInfo += "</html>";

                            int dv = JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(),
                                    reviewInfo, "Enable OUTEN",
                                    JOptionPane.YES_NO_OPTION);
                            if (dv > 0) {
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                        }

                        if (parent.getWidgetText().contains(str_out_enable)) {
                            //Check Rules first
                            Enums.eStatus es = checkRules();
                            String rs = (String) es.GetResult();
                            if (es == Enums.eStatus.FAILURE) {
                                JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(),
                                        rs,
                                        "WARNING", JOptionPane.WARNING_MESSAGE);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            } else {
                                JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(),
                                        rs,
                                        "INFO", JOptionPane.INFORMATION_MESSAGE);
                            }

                            int ru = -1;
                            if (rs.contains("RULE 1")) {
                                ru = 1;
                            } else if (rs.contains("RULE 2")) {
                                ru = 2;
                            } else if (rs.contains("RULE 3")) {
                                ru = 3;
                            } else if (rs.contains("RULE 4")) {
                                ru = 4;
                            } else if (rs.contains("RULE 5")) {
                                ru = 5;
                            }
                            commitRules(ru);

                            parent.setWidgetText(str_out_disable);
                            int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                    .write_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin,
                                            PinDef.Pin_State.High);

                            if (rv < CommonDefs.RETURN_VALUE.NORMAL) return rv;
                            ((Command) commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(false);
                        } else {
                            parent.setWidgetText(str_out_enable);
                            int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                    .write_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin,
                                            PinDef.Pin_State.Low);

                            if (rv < CommonDefs.RETURN_VALUE.NORMAL) return rv;
                            ((Command) commandCallback_map.get(GUICommonStrings.Feature_Command_Write)).setIsEnable(true);
                        }
                        myEval.getGlobalSettings().getNavigatorGUI().initCompleted();
                        if( myEval.getGlobalSettings()!=null
                                && myEval.getGlobalSettings().getNavigatorGUI() != null
                                && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!= null
                                && currentFeature!=null && !currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    } else {
                        reviewInfo += "<br>It's recommended that you clean up errors before enabling OUTEN.<br>";
                        reviewInfo += "</html>";
                        JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(),
                                reviewInfo,
                                "WARNING", JOptionPane.WARNING_MESSAGE);
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                }
            }
            public UpdateCommand(){
                command_name = "Update System";
                command_callback = new UpdateCallback();
                setWidgetText(str_out_enable);
            }
        }
    }
}
