package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.util.HashMap;
import javax.swing.BorderFactory;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {

	String STR_Start_Demo = "Start Demo";

	public class DemoMonitor extends IFFeatureDef {
		
		/**
		 * Parallel to tele_signal_units: makeView pairs each name with the unit at the same index,
		 * so both arrays must keep the same length and order.
		 */
		String[] tele_signals = { STR_TELE_VOUT, STR_TELE_VREF, STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VIN, 
				STR_TELE_FBN, STR_TELE_ISEN1, STR_TELE_ISEN2, STR_TELE_IOUT, STR_TELE_FOSC, STR_TELE_TEMP };
		String[] tele_signal_units = { Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), 
				Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), 
				Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(), Enums.eUnitCurrent.Amps.toString(), 
				Enums.eUnitCurrent.Amps.toString(), Enums.eUnitFrequency.KHz.toString(), Enums.eUnitTemp.deg_C.toString() };
		/**
		 * Order sets the grid order. With 15 entries, the first row holds indices 0 to 7 and the
		 * second row holds 8 to 14.
		 */
		String[] fault_status_list = { "VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#" };
		/**
		 * makeView picks these by index (0, 1, 2, 3 and 6), so reordering the array moves the
		 * buttons to other panes and positions.
		 */
		String[] button_list = { "Read Tele", "Read Fault", "Select all", "Deselect all",  "RED:ON", "GRN:OFF", "Clear Fault" };
		String[] load_en_states = { "Load Enable", "Load Disable" };
		String[] action_list = { load_en_states[0] };
		
    String STR_SAlert_Pin = "SAlert Pin";
      
		/**
		 * Only entries stored under "Master:" plus the signal name that are TeleSignal instances
		 * change; missing keys and other types are skipped.
		 */
		public void setTeleSelection(boolean isOn){
			for(int ii=0; ii<tele_signals.length; ii++){
				String tName = tele_signals[ii];
				Object ob = parameter_map.get("Master:"+tName);
				if(ob != null){
					if(ob instanceof TeleSignal){
						TeleSignal ts = (TeleSignal)ob;
						ts.setIsChecked(isOn);
					}
				}
			}
		}
		
		Color Fault_ON = Color.red; 
		Color Fault_OFF = Color.green; 
		Color Fault_NA = Color.gray;
		void makeView() {
			String[] orderedParaList = null;
			int button_idx = 0, order_idx=0;
			// Upper bound on the entries placed below: 11 + 15 + 7 + 1 + 1 = 35 slots. Only 34 get
			// filled, so the list is trimmed at the end.
			orderedParaList = new String[tele_signals.length + fault_status_list.length + button_list.length + action_list.length + 1];
			// Built fresh on each call, so entries from an earlier view are dropped.
			parameter_map = new HashMap<>();
			javax.swing.JPanel jpanel=null;
			int paneId = 0;

			resetSubPaneList();
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			addSubPaneList(jpanel);
 	      parameter_map.put(STR_Start_Demo, new CommandButton(STR_Start_Demo, STR_Start_Demo, Color.WHITE, Color.blue));
	    	    parameter_map.get(STR_Start_Demo).setGridPosition(0, 0);
	    	    orderedParaList[order_idx++] = STR_Start_Demo;
	    	    // order_idx-1 is the key just added, so each entry gets the pane of the panel
	    	    // created last.
	    	    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	    paneId++;
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder("ISL73849 Telemetry"));
			addSubPaneList(jpanel);
			parameter_map.put(button_list[0], new CommandButton(button_list[0], "Read", Color.WHITE, Color.blue));
			parameter_map.get(button_list[0]).setGridPosition(4, 0);
			orderedParaList[order_idx++] = button_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	    	    parameter_map.put(button_list[2], new CommandButton(button_list[2], "<html>Select<br>all</html>", Color.WHITE, Color.blue));
	    	    parameter_map.get(button_list[2]).setGridPosition(6, 0);
	    	    orderedParaList[order_idx++] = button_list[2];
	    	    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	    	    parameter_map.put(button_list[3], new CommandButton(button_list[3], "<html>Deselect<br>all</html>", Color.WHITE, Color.blue));
	    	    parameter_map.get(button_list[3]).setGridPosition(7, 0);
	    	    orderedParaList[order_idx++] = button_list[3];
	    	    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			parameter_map.put(("Master:" + tele_signals[0]), new TeleSignal(("Master:" + tele_signals[0]), tele_signals[0], 0.0, tele_signal_units[0]));
			// The first signal starts at column 0 on the row just below the bottom edge of
			// "Deselect all".
			parameter_map.get(("Master:" + tele_signals[0])).setGridPosition(0, (parameter_map.get(button_list[3]).getGridPosition().y + parameter_map.get(button_list[3]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master:" + tele_signals[0]);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// two telemetry signals per row
			for(int ii=1; ii<tele_signals.length; ii++){
				parameter_map.put(("Master:" + tele_signals[ii]), new TeleSignal(("Master:" + tele_signals[ii]), tele_signals[ii], 0.0, tele_signal_units[ii]));
				// Even indices start a new row under the previous signal, and odd ones sit to its
				// right. That gives two per row: 11 signals fill 6 rows, and the last row holds
				// only TEMP.
				if((ii/2)*2==ii) {
					parameter_map.get(("Master:" + tele_signals[ii])).setGridPosition(0, (parameter_map.get(("Master:" + tele_signals[ii-1])).getGridPosition().y + parameter_map.get(("Master:" + tele_signals[ii-1])).getGridDimension().height));
				}else {
					parameter_map.get(("Master:" + tele_signals[ii])).setGridPosition((parameter_map.get(("Master:" + tele_signals[ii-1])).getGridPosition().x + parameter_map.get(("Master:" + tele_signals[ii-1])).getGridDimension().width), (parameter_map.get(("Master:" + tele_signals[ii-1])).getGridPosition().y));
				}
				orderedParaList[order_idx++] = ("Master:" + tele_signals[ii]);
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
	paneId++;			
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder("ISL73849 Fault status"));
			addSubPaneList(jpanel);
			parameter_map.put(button_list[1], new CommandButton(button_list[1], "Read", Color.WHITE, Color.blue));
			parameter_map.get(button_list[1]).setGridPosition(3, 0);
			orderedParaList[order_idx++] = button_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	    	    parameter_map.put(button_list[6], new CommandButton(button_list[6], "Clear Fault", Color.WHITE, Color.blue));
	    	    parameter_map.get(button_list[6]).setGridPosition(5, 0);
	    	    orderedParaList[order_idx++] = button_list[6];
	    	    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// Fault keys use a "Master" prefix with no colon, unlike the telemetry keys, so
			// lookups must use this exact form.
			parameter_map.put(("Master" + fault_status_list[0]), new LabelButton(("Master" + fault_status_list[0]), fault_status_list[0], Color.BLACK, Fault_OFF));
			parameter_map.get(("Master" + fault_status_list[0])).setGridPosition(0, (parameter_map.get(button_list[1]).getGridPosition().y + parameter_map.get(button_list[1]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master" + fault_status_list[0]);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// fault labels split over two rows
			int Nlab = (fault_status_list.length + 1) / (2);
			for(int ii=1; ii<fault_status_list.length; ii++){
				parameter_map.put(("Master" + fault_status_list[ii]), new LabelButton(("Master" + fault_status_list[ii]), fault_status_list[ii], Color.BLACK, Fault_OFF));
				// True only when ii is a multiple of Nlab, which here means ii = 8. That label
				// wraps to column 0 on the next row.
				if((ii/Nlab)*Nlab == ii) {
					parameter_map.get(("Master" + fault_status_list[ii])).setGridPosition(0, (parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().y + parameter_map.get(("Master" + fault_status_list[ii-1])).getGridDimension().height));
				}else {
					parameter_map.get(("Master" + fault_status_list[ii])).setGridPosition((parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().x + parameter_map.get(("Master" + fault_status_list[ii-1])).getGridDimension().width), (parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().y));
				}
				orderedParaList[order_idx++] = ("Master" + fault_status_list[ii]);
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			parameter_map.put(("Master" + STR_SAlert_Pin), new LabelButton(("Master" + STR_SAlert_Pin), STR_SAlert_Pin, Color.BLACK, Fault_OFF)); 
			// Placed at column 0 below the last fault label, so it always gets its own row.
			parameter_map.get(("Master" + STR_SAlert_Pin)).setGridPosition(0, (parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master" + STR_SAlert_Pin);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

	paneId++;
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder("Commands"));
			addSubPaneList(jpanel);
			parameter_map.put(action_list[0], new CommandButton(action_list[0], action_list[0], Color.WHITE, Color.blue));
	    	    parameter_map.get(action_list[0]).setGridPosition(0, 0);
	    	    parameter_map.get(action_list[0]).setPaneID(paneId);
	    	    orderedParaList[order_idx++] = action_list[0];

		  	    // Passes only the filled prefix, so no null keys reach setOrderedParaList. A full
		  	    // array is passed as it is.
		  	    if((order_idx > 0) && (order_idx < orderedParaList.length)) {
		  	    	String[] ts=new String[order_idx]; 
		  	    	System.arraycopy(orderedParaList, 0, ts, 0, order_idx);
		  	    	setOrderedParaList(ts);
		  	    }else {
		  	    	setOrderedParaList(orderedParaList);
		  	    }
		}

	    /**
	     * Read/write, public, and not polled by the monitor.
	     */
	    public DemoMonitor(String name) {
	    	super(name);
	    	feature_type = Data_Type.RW;
	    	feature_group = Data_Group.Public;
	    	isMonitorSupported = false;
	    }
	}
	
	public class DemoConfig extends IFFeatureDef {
		
		String[] KILL_States = { "OFF", "ON" };

	    @Override
		public Object updateParameters(){
	    	((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
	    	return null;
	    }
	    
	    @Override
	    public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
				myPanel = new FeaturePanelExt(iRad, this);
				myPanel.init();
				// The config panel offers no select-all or deselect-all.
				myPanel.jBFeatureSelectAll.setVisible(false);
				myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}	
		
		class ReadCommand extends Command {
			// Reads the configuration registers in turn and stops at the first failed access.
			class ReadCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {
					ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));
					String rName = "FAULT_RESPONSE";
					// A null result marks a failed access. Reads go FAULT_RESPONSE, FAULT_MASK,
					// FAULT_MASK_OVERRIDE, VOUT_OV_LIMIT, VOUT_UV_LIMIT, SS_CONFIG, PG_DLY_OC_TH,
					// then VOUT_COMMAND. Values set before a failure stay shown, and nothing after
					// it is read.
					Long v = devPMBUS.getRegAccess().read_register_single(rName);
					if(v != null) {
						setFaultResponse(v);
						rName = "FAULT_MASK";
						v = devPMBUS.getRegAccess().read_register_single(rName);
						if(v != null) {
							setFaultMask(v);
							rName = "FAULT_MASK_OVERRIDE";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null) {
								setFaultMaskORide(v);
								rName = "VOUT_OV_LIMIT";
								v = devPMBUS.getRegAccess().read_register_single(rName);
								if(v != null) {
									setComboBoxConfig(v, CoB_Config_names[0]);
									rName = "VOUT_UV_LIMIT";
									v = devPMBUS.getRegAccess().read_register_single(rName);
									if(v != null) {
										setComboBoxConfig(v, CoB_Config_names[1]);
										rName = "SS_CONFIG";
										v = devPMBUS.getRegAccess().read_register_single(rName);
										if(v != null) {
											setComboBoxConfig(v, CoB_Config_names[2]);
											rName = "PG_DLY_OC_TH";
											v = devPMBUS.getRegAccess().read_register_single(rName);
											if(v != null) {
												setComboBoxConfig(v, CoB_Config_names[3]);
												rName = "VOUT_COMMAND";
												v = devPMBUS.getRegAccess().read_register_single(rName);
												if(v != null) {
													setVoltTextField(v, CoB_Config_names[4], 8.0e-3);
													((IFFeatureControl.IFParameterDef)parameter_map.get(CoB_Config_names[5])).read_parameter(null);
													PinDef.Pin_State pinS = myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().power_KILL);
													String sv = KILL_States[0]; 
													// Only a High pin shows "ON". Any other state shows
													// "OFF".
													if(pinS==PinDef.Pin_State.High) { sv = KILL_States[1]; }
													((IFFeatureControl.IFParameterDef)parameter_map.get(CoB_Config_names[6])).write_parameter(sv, null);													
												}else {
													Util.errMsg("Failed in I2C Access!\n");
												}
											}else{
												Util.errMsg("Failed in I2C Access!\n"); 
											}
										}else{
											Util.errMsg("Failed in I2C Access!\n");
										}
									}else{
										Util.errMsg("Failed in I2C Access!\n");
									}
								}else{
									Util.errMsg("Failed in I2C Access!\n");
								}
								
							}else{
								Util.errMsg("Failed in I2C Access!\n");
							}
						}else{
							Util.errMsg("Failed in I2C Access!\n");
						}
					}else{
						Util.errMsg("Failed in I2C Access!\n");
					}
					return null;
				}
			}
			public ReadCommand() {
				command_name = GUICommonStrings.Feature_Command_ReadOne;
				command_callback = new ReadCallback();
			}
		}

		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		/**
		 * ReadCallback maps these by index 0 to 6, in the order the registers are read, so any
		 * insertion or reordering must be matched there.
		 */
		String[] CoB_Config_names = { "OV_Limit", "UV_Limit", "SS_Time", OC_NOC, VOUT_Command, Operation, KILL_State };

	}
	// End of DemoConfig

	public String STR_TELE_VOUT = "VOUT";
	public String STR_TELE_VREF = "VREF";
	public String STR_TELE_VDROOP = "VDROOP";
	public String STR_TELE_FBP = "VFB+";
	public String STR_TELE_VIN = "VIN";
	public String STR_TELE_ISEN1 = "ISEN1";
	public String STR_TELE_ISEN2 = "ISEN2";
	public String STR_TELE_IOUT = "IOUT";
	public String STR_TELE_FOSC = "fSW";
	public String STR_TELE_TEMP = "TEMP";
	public String STR_TELE_FBN = "VFB-";
	
	ISL7x148VersalMonitorEval myEval;
	ISL7x148VersalMonitorPinCtrlIF myPinCtrl;
}
