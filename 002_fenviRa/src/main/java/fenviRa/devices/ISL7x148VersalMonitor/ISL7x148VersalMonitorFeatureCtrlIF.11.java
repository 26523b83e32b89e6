package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
	ISL7x148VersalMonitorEval						myEval;
	protected Enums.eStatus runSingleCapture(int capLen, ArrayList<Integer> tempBuf)
	{
		// The board's MCU link is cast to VA41620MCUComm. The sample rate comes from this device's
		// additional monitor settings under the key "SampleRate".
		return ADCSampleUtil.runSingleCapture(capLen, tempBuf, (VA41620MCUComm)myEval.getBoard().getMCUComm(), 
			myEval.getGUIParameters().getADCNumberOfBits(),
			(ParameterMessage) myEval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(myEval.getDeviceName()).get("SampleRate"), null, myEval);
	}

	// Configure COM Port
	public class ConfigureCOMPort extends IFFeatureDef {
		ConfigureCOMPort.ReadCommand readCommand = new ConfigureCOMPort.ReadCommand();
		ConfigureCOMPort.WriteCommand writeCommand = new ConfigureCOMPort.WriteCommand();
		class SelectPort extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				// findComPortNames returns a triple: [0] is the eStatus, [1] the current port, [2]
				// the array of available ports. Any message in the status result is shown to the
				// user.
				Object[] ro = Util.findComPortNames();
				this.value_options = (Object[]) ro[2];
				this.value = ro[1];
				Enums.eStatus es = (Enums.eStatus) ro[0];
				String rs = (String) es.GetResult();
				if (rs != null && !rs.isEmpty())
					Util.infoMsg(rs);
			
				return value;
			}

			@Override
			public int write_parameter(Object cValue, String cUnit) {
				// Only a port from the last scanned list is sent; anything else is rejected
				// without contacting the board.
				if (Util.findObjectInArray(cValue, value_options) < 0)
					return CommonDefs.RETURN_VALUE.EXCEPTION;

				ParameterMessage[] param_msgs = new ParameterMessage[1];
				ParameterMessage param_msg = new ParameterMessage(
						"COM Port", 
						new ValueMessage(cValue, value_options),
						new ValueMessage(null, null));
				param_msgs[0] = param_msg;
				
				// Use SetConfig
				Enums.eStatus es = ((IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString())).SetConfig(param_msgs);
				// The check relies on the declaration order of Enums.eStatus: any status declared
				// at or before FAILURE counts as a failure. Reordering that enum changes which
				// replies are rejected here.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal())
					return CommonDefs.RETURN_VALUE.EXCEPTION;

				// The cached port is updated only after the UART layer accepted the new setting.
				this.value = cValue;

				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {
			}
			
			@Override
			public void command_read_all() {
			}

			public SelectPort(String name){
				parameter_name = name;
				Object[] ro = Util.findComPortNames();
				this.value_options = (Object[]) ro[2];
				this.value = ro[1];
				Enums.eStatus es = (Enums.eStatus) ro[0];
				String rs = (String) es.GetResult();
				if (rs != null && !rs.isEmpty())
					Util.infoMsg(rs);
				unit_options = null;
				unit = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
	  	  		isPlotEnabled = false;
			}
		}

		class BaudRate extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				if (myEval.getBoard() == null)
					return null;

				// The unit must be one of the eBaudRate names; otherwise nothing is requested and
				// null is returned.
				if (Util.findStringInArray(cUnit, unit_options) < 0)
					return null;

				ParameterMessage[] param_msgs = new ParameterMessage[1];
				ParameterMessage param_msg = new ParameterMessage(
						"BaudRate", 
						new ValueMessage(value, value_options),
						new ValueMessage(cUnit, unit_options));
				param_msgs[0] = param_msg;
				
				// Use GetConfig
				Enums.eStatus es = ((IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString())).GetConfig(param_msgs);
				// Any status ordinal at or below FAILURE is a failure; the cached value, unit and
				// options then stay as they were.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal())
					return null;

				this.unit = cUnit;
				// The reply replaces both the value and the option list; the unit is kept from the
				// request.
				this.value = param_msgs[0].Data.getValue();
				this.value_options = param_msgs[0].Data.getValueOptions();
				
				return this.value;
			}

			@Override
			public int write_parameter(Object cValue, String cUnit) {
				if (Util.findStringInArray(cUnit, unit_options) < 0)
					return CommonDefs.RETURN_VALUE.EXCEPTION;

				ParameterMessage[] param_msgs = new ParameterMessage[1];
				ParameterMessage param_msg = new ParameterMessage(
						"BaudRate", 
						new ValueMessage(cValue, value_options),
						new ValueMessage(cUnit, unit_options));
				param_msgs[0] = param_msg;

				// Use SetConfig
				Enums.eStatus es = ((IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString())).SetConfig(param_msgs);
				// On a failed SetConfig the cached value and unit are left unchanged, so the panel
				// keeps showing the last accepted setting.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal())
					return CommonDefs.RETURN_VALUE.EXCEPTION;

				this.unit = cUnit;
				this.value = cValue;

				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {
			}
			
			@Override
			public void command_read_all() {
			}

			public BaudRate(String name){
				parameter_name = name;
				unit_options = Enums.eBaudRate.toStringArray();
				unit = Enums.eBaudRate.bps.toString();
				// 115200 is the only offered rate until a read replaces the option list.
				value_options = new Integer[] { 115200 };
				value = value_options[0];
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
	  	  		isPlotEnabled = false;
			}
		}

		class ReadCommand extends Command{

			class ReadCallback implements CommandCallback{
				public Object runCallback(Object obj){
					Object o = readRunCallback(obj);

					// The panel is refreshed only when one exists and it is not already in a GUI
					// update.
					if (currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate())
					{
						currentFeature.getMyPanel().updateView(false);
						currentFeature.getMyPanel().validate();
						currentFeature.getMyPanel().repaint();
					}
					
					return o;
				}
			}

			public ReadCommand(){
				command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}
		}

		class WriteCommand extends Command{

			class WriteCallback implements CommandCallback{
				public Object runCallback(Object obj){
					return writeRunCallback(obj);
				}
			}

			public WriteCommand(){
		  		command_name = GUICommonStrings.Feature_Command_Write;
		  		command_callback = new WriteCallback();
			}
		}

		String strSelectPort = "Select Port";
		String strBaudRate = "Baud Rate"; 
		int channelNumber = -1;
		public void setChannelNumber(int id) {channelNumber = id;}
		public ConfigureCOMPort(String name){
		  super(name);
	
		  feature_type = Data_Type.RO;
		  feature_group = Data_Group.Public;
		  isMonitorSupported = false;
	
		  // The map keys must be the same strings used for the grid positions below, or the get
		  // calls return null.
		  parameter_map = new HashMap<String, IFParameterDef>()
		  {{
			  put(strSelectPort, new SelectPort(strSelectPort));
			  put(strBaudRate, new BaudRate(strBaudRate));
		  }};
	
		  command_list = new ArrayList<String>();
		  command_list.add(GUICommonStrings.Feature_Command_Read);
		  command_list.add(GUICommonStrings.Feature_Command_Write);
	
		  commandCallback_map = new HashMap<String, Command>();
		  commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		  commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
	
		  setIsGridPosAvailable(true);
	  	  // One row with two columns: the port at (0,0) and the baud rate at (0,1).
	  	  setGridDimension(1, 2);
	  	  
	  	  (parameter_map.get(strSelectPort)).setGridPosition(0, 0);
	  	  (parameter_map.get(strBaudRate)).setGridPosition(0, 1);
		}
	  }

	// SW Info
	public class SWInfo extends IFFeatureDef {

		class ReadCommand extends Command{

			class ReadCallback implements CommandCallback{
				public Object runCallback(Object obj){
					String FWVer = null;
					ISL7x148VersalMonitorMCUComm va41620_comm = (ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();

					Enums.eStatus es = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Command("GetFWVersion", null, null, null);
			
					// Only an exact SUCCESS counts here. The callback returns either the version
					// string, which may be null, or the integer EXCEPTION code.
					if (es == Enums.eStatus.SUCCESS)
					{
						FWVer = (String) es.GetResult();
						if (FWVer != null)
						{
							// A limit of 2 splits only at the first dash. For example,
							// "1.2-abc-def" gives version "1.2" and build time "abc-def". Without
							// a dash, only the version is set and the build time keeps its
							// previous value.
							String[] ss = FWVer.split("-", 2);
							if (ss != null && ss.length > 0)
								((IFParameterDef) parameter_map.get(strFWVersion)).setValue(ss[0]);
							if (ss != null && ss.length > 1)
								((IFParameterDef) parameter_map.get(strFWBuiltTime)).setValue(ss[1]);
							if (currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate())
							{
								currentFeature.getMyPanel().updateView(false);
								currentFeature.getMyPanel().validate();
								currentFeature.getMyPanel().repaint();
							}
						}	
						return FWVer;
					}
					else
					{
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
				}
			}

			public ReadCommand(){
				command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}
		}

		// Version
		class FWVersion extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				return this.value;
			}

			@Override
			public int write_parameter(Object cValue, String cUnit) {
				// Firmware fields are read-only; every write is rejected.
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			@Override
			public void regOKActionPerformed() {
			}
			
			@Override
			public void command_read_all() {
			}

			public FWVersion(String name){
				parameter_name = name;
				// Stays empty until the Read command fills it from the firmware reply.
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

		// Build Time
		class FWBuiltTime extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				return this.value;
			}

			@Override
			public int write_parameter(Object cValue, String cUnit) {
				// Read-only; every write is rejected.
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			@Override
			public void regOKActionPerformed() {
			}
			
			@Override
			public void command_read_all() {
			}

			public FWBuiltTime(String name){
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

		ReadCommand readCommand = new ReadCommand();
		String strFWVersion = "FW Version";
		String strFWBuiltTime = "FW Built Time";
		int channelNumber = -1;
		public void setChannelNumber(int id) {channelNumber = id;}
		public SWInfo(String name){
		  super(name);
	
		  feature_type = Data_Type.RO;
		  feature_group = Data_Group.Public;
		  isMonitorSupported = false;
	
		  parameter_map = new HashMap<String, IFParameterDef>()
		  {{
			  put(strFWVersion, new FWVersion(strFWVersion));
			  put(strFWBuiltTime, new FWBuiltTime(strFWBuiltTime));
		  }};
	
		  command_list = new ArrayList<String>();
		  command_list.add(GUICommonStrings.Feature_Command_Read);
	
		  commandCallback_map = new HashMap<String, Command>();
		  commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
	
		  setIsGridPosAvailable(true);
	  	  setGridDimension(1, 2);
	  	  
	  	  (parameter_map.get(strFWVersion)).setGridPosition(0, 0);
	  	  (parameter_map.get(strFWBuiltTime)).setGridPosition(0, 1);
		}
	  }
}
