package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.PCInterface.IMCUToPC;
import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JTextField;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {

    /**
     * "Start Demo" is both the button's map key and its starting label. The key never changes,
     * even while the label reads "Stop Demo".
     */
    String STR_Start_Demo = "Start Demo";
    String STR_Stop_Demo = "Stop Demo";

    ISL7x148VersalMonitorEval myEval;
    ISL7x148VersalMonitorPinCtrlIF myPinCtrl;

    MonitorPanel versalMonitorPanel = null;
    MonitorPanel demoMonitorPanel = null;

    public class VersalMonitor extends IFFeatureDef {

        /**
         * Entries run from the highest fault bit down to bit 0, so the 15 names cover FAULT_STATUS
         * bits 14..0. "VO TRANS" is bit 14 and "FLT#" is bit 0. Reordering or inserting names
         * shifts every bit mapping.
         */
        String[] fault_status_list = {"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2",
            "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};

        String STR_SAlert_Pin = "SAlert Pin";
        String STR_Kill_Down = "KILL - Rails Down";

        Color Fault_ON = Color.red;
        Color Fault_OFF = Color.green;
        Color Fault_NA = Color.gray;

        /**
         * Bit ii of index selects versal_signals[ii]. For example, index 0b101 refreshes signals 0
         * and 2. Java masks int shift counts to five bits, so this only works for up to 32
         * signals.
         */
        public Enums.eStatus updateVersalResults(int index) {

            for (int ii = 0; ii < versal_signals.length; ii++) {
                if (((index >> ii) & 1) == 1) {
                    String rName = versal_signals[ii];
                    // Versal signals are registered under "Master:" plus the name, with a colon.
                    // Fault labels use "Master" plus the name, without one.
                    VersalSignal ts = (VersalSignal) (parameter_map.get("Master:" + rName));
                    if (ts != null) {
                        // Each signal is re-read in the unit it already holds.
                        ts.read_parameter(ts.getUnit());
                    }
                }
            }
            return Enums.eStatus.SUCCESS;
        }
        
        /**
         * Refreshes every fault indicator and the SALERT indicator. If the monitor is running and
         * any fault bit was set, it clears the faults. On an I2C or pin read failure it returns
         * FAILURE; in the I2C case, no indicator is touched.
         */
        public Enums.eStatus updateFaultStatusFromDUT() {
            
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = ((ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));        
            
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C Access!\n");
                return Enums.eStatus.FAILURE;
            }
            boolean clearNeeded = false;
            // Bit ii maps to fault_status_list[length - 1 - ii]. With 15 names, bit 0 lights
            // "FLT#" and bit 14 lights "VO TRANS". Bits above 14 are ignored.
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii) & 1) == 1;
                ((LabelButton) (parameter_map.get("Master" + fault_status_list[fault_status_list.length - 1 - ii]))).setStatus(isOn);
                if(isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length - 1 - ii] + " is detected!\n");
                    }                    
                    clearNeeded = true;
                }                
            }

            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SALERT);
            // SALERT is active low, so the indicator turns on when the pin reads Low.
            if (pin_sa != null) {
                ((LabelButton) (parameter_map.get("Master" + STR_SAlert_Pin))).setStatus(pin_sa == PinDef.Pin_State.Low);
                // Faults are cleared only while monitoring is on. Otherwise they stay latched in
                // the device and show again on the next read.
                if(clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                    devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
                    // drive SALERT high again after clearing the faults
                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
                }
                return Enums.eStatus.SUCCESS;
            }
            else {
                Util.errMsg("Failed in Pin Access!\n");
                return Enums.eStatus.FAILURE;
            }            
        }

        /**
         * Same read-and-clear sequence as updateFaultStatusFromDUT, but no indicator is updated.
         * Returns {FAULT_STATUS as Long, SALERT as Pin_State}, or null if either access fails.
         */
        public Object[] updateFaultStatusFromDUTTest() {

            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = ((ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));
            // drains pending UART bytes before reading the fault status; in Debug1 mode reports how many were pending
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                VA41620MCUComm va41620_comm = (VA41620MCUComm)myEval.getBoard().getMCUComm();
                IMCUToPC uart_if = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString());                
                ArrayList<Byte> testList = new ArrayList<>();
                // Integer.MAX_VALUE puts no limit on the count, so everything pending is taken.
                Enums.eStatus es = ((VA41620_UART)uart_if).ReadBytes(testList, Integer.MAX_VALUE);
                if (es != Enums.eStatus.SUCCESS) {
                    Util.dbgMsg("Failed in ReadBytes in ReadAllSignalsRealTimeExt!\n");
                } else {
                    if (!testList.isEmpty()) {
                        LocalDateTime now = LocalDateTime.now();
                        // Define the format
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                        // Format the LocalDateTime
                        String formattedDateTime = now.format(formatter);
                        Util.dbgMsg("ReadBytes returns bytes before Get_Samples: " + Integer.toString(testList.size()) + " !  " + formattedDateTime +"\n");
                    }
                }
            } else {
                VA41620MCUComm va41620_comm = (VA41620MCUComm)myEval.getBoard().getMCUComm();
                IMCUToPC uart_if = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString());                
                ArrayList<Byte> testList = new ArrayList<>();
                ((VA41620_UART)uart_if).ReadBytes(testList, Integer.MAX_VALUE);
            }
                        
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C Access!\n");
                return null;
            }
            boolean clearNeeded = false;
            // Only used to decide whether a clear is needed, which is true when any of bits 0..14
            // is set.
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii) & 1) == 1;
                if(isOn) {
                    clearNeeded = true;
                }                
            }

            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SALERT);
            if (pin_sa != null) {
                if(clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                    devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
                }
                Object[] obj = new Object[2];
                obj[0] = rv;
                obj[1] = pin_sa;
                return obj;
            } else {
                Util.errMsg("Failed in Pin Access!\n");
                return null;
            }
        }
        
        /**
         * Display-only fault indicator. It cannot be read or written as a parameter, and
         * write_parameter always returns EXCEPTION.
         */
        class LabelButton extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void setStatus(boolean isON) {
                Color bgColor = ((JTextField) atom_list.get(0).atom_widget).getBackground();
                // A gray background marks an indicator as not applicable, and it is never
                // recolored. The check compares references, so only the Fault_NA instance itself
                // is exempt.
                if (bgColor != Fault_NA) {
                    ((JTextField) atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
                }
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                int offsetY = 0;

                String aName = GUICommonStrings.Feature_Command_Read;
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField) ga.atom_widget).setEditable(false);
                ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                if (foreColor != null) {
                    ((JTextField) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JTextField) ga.atom_widget).setBackground(bgColor);
                }
                this.atom_list.add(ga);
                setIsOnMonitor(false);

            }
        }

        /**
         * Builds a bitmask of the checked signals. The device is queried only when at least one
         * signal is checked, and results are applied only on SUCCESS.
         */
        public void readVersalCommandClicked() {
            int index = 0;
            int cnt = 0;
            for (int ii = 0; ii < versal_signals.length; ii++) {
                String rName = versal_signals[ii];
                VersalSignal ts = (VersalSignal) (parameter_map.get("Master:" + rName));
                if (ts != null && ts.getIsChecked()) {
                    index |= (1 << ii);
                    cnt++;
                }
            }
            if (cnt > 0) {
                Enums.eStatus es = getVersalResultsFromDUT();
                if(es == Enums.eStatus.SUCCESS) {
                    updateVersalResults(index);
                }
            }
        } 
               
        public void readFaultCommandClicked() { 
            updateFaultStatusFromDUT();
        }        
        
        /**
         * commName is the button's current label, so the label decides the direction. "Start Demo"
         * starts capture; any other label stops it.
         */
        public void StartDemoClicked(String commName) {
            if(commName.equals(STR_Start_Demo)) {
                
                ((CommandButton)parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);
                
                if(demoMonitorPanel != null) {
                    demoMonitorPanel.startCapture();
                    // Each panel's own start control stays disabled while the demo captures and is
                    // re-enabled when it stops.
                    demoMonitorPanel.disableStartMonitor();
                }
                if(versalMonitorPanel != null) {
                    versalMonitorPanel.startCapture();
                    versalMonitorPanel.disableStartMonitor();
                }
                
                ((DemoMonitor.CommandButton) (((DemoMonitor) (Feature_Map.get(myEval.strTelePanelName))).getParameterMap().get(STR_Start_Demo))).setDisplayName(STR_Stop_Demo); 
                return; 
            }
            else {
                
                ((CommandButton)parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Start_Demo);
                
                if(demoMonitorPanel != null) {
                    demoMonitorPanel.stopCapture();
                    demoMonitorPanel.enableStartMonitor();
                }
                if(versalMonitorPanel != null) {
                    versalMonitorPanel.stopCapture();
                    versalMonitorPanel.enableStartMonitor();
                }
                
                ((DemoMonitor.CommandButton) (((DemoMonitor) (Feature_Map.get(myEval.strTelePanelName))).getParameterMap().get(STR_Start_Demo))).setDisplayName(STR_Start_Demo);
                
                return;                
            }
        }        

        class CommandButton extends IFParameterDef {

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
            
            /**
             * Does nothing until the constructor has added the atom, leaving display_name
             * unchanged. Only a JButton widget has its text updated.
             */
            @Override
            public void setDisplayName(String dn) {
                if(atom_list == null || atom_list.size() <= 0)
                {
                    return;
                }
                display_name = dn;
                GUIAtom ga = atom_list.get(0);
                if(ga != null && ga.atom_widget instanceof JButton)
                {
                    ((JButton)ga.atom_widget).setText(dn);
                }
            }
                        

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Dispatch is by exact parameter_name, and names with no match ignore the
                        // click. Start Demo and Kill receive the current label rather than the
                        // name.
                        if(parameter_name.equals("Select all"))
                        {
                            setVersalSelection(true);
                        }
                        else if(parameter_name.equals("Deselect all"))
                        {
                            setVersalSelection(false);
                        }
                        else if(parameter_name.equals("Read Versal"))
                        {
                            readVersalCommandClicked();
                        }
                        else if(parameter_name.equals("Read Fault"))
                        {
                            readFaultCommandClicked();
                        }
                        else if(parameter_name.equals(STR_Start_Demo))
                        {
                            StartDemoClicked(display_name);
                        }
                        else if(parameter_name.equals(STR_Kill_Down))
                        {
                            KillClicked(display_name);
                        }
                    }
                });

                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }
                this.atom_list.add(ga);
                setIsOnMonitor(false);

            }
        }

    }
    
}
