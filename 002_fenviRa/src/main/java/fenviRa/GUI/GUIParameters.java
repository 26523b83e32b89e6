/*
 * Holds GUI-side settings in three inner classes for monitoring, recording and the device, all
 * created by the outer constructor; each fills a name-keyed map of ParameterMessage objects from
 * its own field defaults. The inner classes are non-static, so they read the outer deviceEval to
 * ask the monitor panel whether monitoring is running. Device updates enter through
 * updateDeviceParameters, which forwards to DeviceGUIParameters.updateParameters to overwrite Data
 * and Unit on entries found by name. Recording needs setRecordFile before openFile, and closeFile
 * afterwards releases the writer that openFile created.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines shared objects between GUI and non-GUI domains. 
 */
public class GUIParameters {
	/**
	 * Stays null until the constructor stores the argument; the getIsMonitorOn methods of the
	 * inner classes read it from here.
	 */
	DeviceEval deviceEval = null;
	
	boolean isSimMode = false;
	public class MonitorGUIParameters
	{
		/**
		 * Keyed by monitor panel name and created on first set, so lookups on a fresh instance
		 * return null rather than throwing.
		 */
		Map<String, IFFeatureControl.IFFeatureDef> Additional_Monitor_Feature_List = null;		
		Map<String, Map<String, ParameterMessage>> Additional_Monitor_Setters_List = null;
		Map <String, ParameterMessage> CommonParameters = null;
		
		int maxPlotWindows = 8;
		boolean isMultiPlotEnabled = false;				
				
		public int getMaxPlotWindows()
		{
			return maxPlotWindows;
		}		
		public void setMaxPlotWindows(int mw)
		{
			maxPlotWindows = mw;
		}		
		
		public boolean getIsMultiPlotEn()
		{
			return isMultiPlotEnabled;
		}		
		public void setIsMultiPlotEn(boolean b)
		{
			isMultiPlotEnabled = b;
		}
				
		public void set_Additional_Monitor_Feature(IFFeatureControl.IFFeatureDef fp, String monitorPanelName)
		{
			String mpName = monitorPanelName;
			// The map is built lazily here, and the containsKey branch below ends the same as a
			// plain put: the panel name maps to the latest feature.
			if (Additional_Monitor_Feature_List == null)
				Additional_Monitor_Feature_List = new HashMap<>();
			
			if (Additional_Monitor_Feature_List.containsKey(mpName))
				Additional_Monitor_Feature_List.replace(mpName, fp);
			else
				Additional_Monitor_Feature_List.put(mpName, fp);
		}
		public IFFeatureControl.IFFeatureDef get_Additional_Monitor_Feature(String monitorPanelName)
		{
			String mpName = monitorPanelName;
			// Returns null both when nothing has ever been set and when this panel name was never
			// registered, so callers cannot tell the two apart.
			if ( (Additional_Monitor_Feature_List != null) && (Additional_Monitor_Feature_List.containsKey(mpName)) )
				return Additional_Monitor_Feature_List.get(mpName);
			else
				return null;
		}
		
		public Map<String, ParameterMessage> getAdditionalMonitorSettings(String monitorPanelName)
		{
			String mpName = monitorPanelName;
			if ( (Additional_Monitor_Setters_List != null) && (Additional_Monitor_Setters_List.containsKey(mpName)) )
				return Additional_Monitor_Setters_List.get(mpName);
			else
				return null;
		}
		
		public void setAdditionalMonitorSettings(Map<String, ParameterMessage> pms, String monitorPanelName)
		{
			String mpName = monitorPanelName;
			// Same lazy-create-then-store pattern as set_Additional_Monitor_Feature, kept as a
			// separate map keyed by panel name.
			if (Additional_Monitor_Setters_List == null)
				Additional_Monitor_Setters_List = new HashMap<>();
			
			if (Additional_Monitor_Setters_List.containsKey(mpName))
				Additional_Monitor_Setters_List.replace(mpName, pms);
			else
				Additional_Monitor_Setters_List.put(mpName, pms);
		}		
					
		/**
		 * Field initializers run before the constructor body, so these objects already exist when
		 * CommonParameters is filled, and the map holds these same instances.
		 */
		ParameterMessage Plot_Win_Size = new ParameterMessage("PlotWindowSize", new ValueMessage(2048, null), null);
		ParameterMessage Monitor_Update_Interval = new ParameterMessage("MonitorUpdateInterval", new ValueMessage(0.5, null), new ValueMessage(CommonDefs.eTimePeriod.Seconds, null));
		/**
		 * The list of allowed values offered with the capture mode holds only Continuous.
		 */
		ParameterMessage Capture_Mode = new ParameterMessage("CaptureMode", new ValueMessage(CommonDefs.eCaptureMode.Continuous.toString(), new String[]{CommonDefs.eCaptureMode.Continuous.toString()} ), null);
				
		//Plotting Data Adjustment
		ParameterMessage Auto_Data_Fitting = new ParameterMessage("AutoDataFitting", new ValueMessage(true, null), null);
		ParameterMessage Fitting_TOP_Margin = new ParameterMessage("FittingTopMargin", new ValueMessage(1.0, null), null);
		ParameterMessage Fitting_Bottom_Margin = new ParameterMessage("FittingBottomMargin", new ValueMessage(1.0, null), null);
		ParameterMessage Win_Size_Rounding = new ParameterMessage("WinSizeRounding", new ValueMessage(true, null), null);
		
		//Recording and Capturing
		ParameterMessage Sample_Limit = new ParameterMessage("CaptureSize", new ValueMessage(2048, null), null);
		/**
		 * Monitor and recording each build their own Time_Limit and Sample_Limit objects under the
		 * same names, so an edit through one map does not touch the other.
		 */
		ParameterMessage Time_Limit = new ParameterMessage("TimeLimit", new ValueMessage(0.0, null), new ValueMessage(CommonDefs.eTimePeriod.Minutes, CommonDefs.eTimePeriod.Minutes.toStringArray() ));
					
		public Map<String, ParameterMessage> getCommonParameters()
		{
			return CommonParameters;
		}
		
		
		/**
		 * Returns false when there is no DeviceEval or the navigator has no monitor panel;
		 * otherwise reports the panel's own on-going flag.
		 */
		public boolean getIsMonitorOn()
		{
			if (deviceEval != null) {
				MonitorPanel mPanel = deviceEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel();
				if (mPanel != null) {
					return mPanel.getIsMonitorOnGoing();
				}
			}
			
			return false;
		}
		
		public MonitorGUIParameters() {
			// The initializer block inside the anonymous HashMap subclass registers each field
			// under its parameter name, so nine entries are reachable by name.
			CommonParameters = new HashMap<String, ParameterMessage>() {{
				put("MonitorUpdateInterval", Monitor_Update_Interval);
				put("CaptureMode", Capture_Mode);
				put("WinSizeRounding", Win_Size_Rounding);
				put("AutoDataFitting", Auto_Data_Fitting);
				put("FittingTopMargin", Fitting_TOP_Margin);
				put("FittingBottomMargin", Fitting_Bottom_Margin);
				put("PlotWindowSize", Plot_Win_Size);
				put("TimeLimit", Time_Limit);
				put("CaptureSize", Sample_Limit);				
			}};
		}		
	}
	
	public class RecordingGUIParameters
	{
		/**
		 * Starts true and turns false only after openFile builds a writer; closeFile sets it back
		 * only when close succeeds.
		 */
		boolean isFileClosed = true;
		BufferedWriter fileWR = null;
		File file = null;
		Map<String, ParameterMessage> Additional_Record_Setters = null;
		Map <String, ParameterMessage> CommonParameters = null;
		
		
		/**
		 * This is the same object the constructor puts under "RecFileMode", so a change made
		 * through CommonParameters decides the mode openFile uses.
		 */
		ParameterMessage Rec_File_mode = new ParameterMessage("RecFileMode", new ValueMessage(CommonDefs.eFileMode.Overwrite.toString(), CommonDefs.eFileMode.Overwrite.toStringArray()), null);		
		ParameterMessage Rec_Time_Stamp = new ParameterMessage("RecTimeStamp", new ValueMessage(CommonDefs.eEnable.Disabled.toString(), CommonDefs.eEnable.Disabled.toStringArray()), null);
		ParameterMessage Sample_Limit = new ParameterMessage("CaptureSize", new ValueMessage(2048, null), null);
		ParameterMessage Time_Limit = new ParameterMessage("TimeLimit", new ValueMessage(0.0, null), new ValueMessage(CommonDefs.eTimePeriod.Minutes, CommonDefs.eTimePeriod.Minutes.toStringArray() ));

		
		public boolean getIsFileClosed()
		{
			return isFileClosed;
		}
		public File getRecordFile()
		{
			return file;
		}
		public void setRecordFile(File f)
		{
			file = f;
		}
		public BufferedWriter getBufferedWriter()
		{
			return fileWR;
		}
		public void setBufferedWriter(BufferedWriter bw)
		{
			fileWR = bw;
		}
		public Enums.eStatus openFile()
		{			
			// Without a record file nothing is opened and FAILURE is returned without logging.
			if (file != null)
			{
				try
				{
					// Append mode is chosen when the record file mode setting names it
					FileWriter fw = new FileWriter(file, Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()) ? true : false );
					// Buffering wraps the writer; when the mode value is, for example, Overwrite,
					// the append flag is false and FileWriter truncates any existing content.
					fileWR = new BufferedWriter(fw);
					
					isFileClosed = false;
				}
				catch ( Exception e)
				{
					// Any failure while opening is logged and reported as FAILURE, leaving
					// isFileClosed unchanged.
					Util.errMsg("Error accessing file: %s\n", e.getMessage());
					return Enums.eStatus.FAILURE;
				}
				
				return Enums.eStatus.SUCCESS;
			}
			return Enums.eStatus.FAILURE;
		}
		
		public void closeFile()
		{			
			try {
				// fileWR is not cleared after closing, so a later call closes the same writer
				// again; if close throws, the flag stays false and the error is only logged.
				if (fileWR != null)
				{
					fileWR.close();
					isFileClosed = true;
				}
			}catch (Exception e)
			{
				Util.errMsg("Failed in closing reocording file: %s", e.toString() );
			}			
		}
		
		public Map<String, ParameterMessage> getAdditionalRecSettings()
		{
			return Additional_Record_Setters;
		}
		
		public void setAdditionalRecSettings(Map<String, ParameterMessage> pms)
		{
			// The caller's map is stored by reference, so later changes to it show through
			// getAdditionalRecSettings.
			Additional_Record_Setters = pms;
		}	
		
		public Map<String, ParameterMessage> getCommonParameters()
		{
			return CommonParameters;
		}
				
		
		public boolean getIsMonitorOn(){
			if (deviceEval != null) {
				MonitorPanel mPanel = deviceEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel();
				if (mPanel != null) {
					return mPanel.getIsMonitorOnGoing();
				}
			}
			
			return false;
		}
		
		public RecordingGUIParameters() {
			// Registers the four recording settings by name, sharing the field instances listed
			// above.
			CommonParameters = new HashMap<String, ParameterMessage>() {{				
				put("RecFileMode", Rec_File_mode);
				put("RecTimeStamp", Rec_Time_Stamp);
				put("TimeLimit", Time_Limit);
				put("CaptureSize", Sample_Limit);				
			}};
			
		}
	}
	
	public class DeviceGUIParameters
	{		
		/**
		 * Starts as SUCCESS and changes only through setPortStatus.
		 */
		Enums.eStatus port_status = Enums.eStatus.SUCCESS;
		Map <String, ParameterMessage> CommonParameters = null;
		Map<String, ParameterMessage> AdditionalParameters = null;
		
		public Enums.eStatus getPortStatus() {
			return port_status;
		}
		public void setPortStatus(Enums.eStatus es) {
			port_status = es;
		}
		
		public Map<String, ParameterMessage> getAdditionalSettings()
		{
			return AdditionalParameters;
		}
		
		public void setAdditionalSettings(Map<String, ParameterMessage> pms)
		{
			AdditionalParameters = pms;
		}	
		
		/**
		 * Returns EXCEPTION only for a null or empty array; otherwise it returns NORMAL even if no
		 * name matched, for example an array holding only an unknown name changes nothing and
		 * still yields NORMAL.
		 */
		public int updateParameters(ParameterMessage[] paraMsgs)
		{
			int rv = CommonDefs.RETURN_VALUE.NORMAL;
			
			if ( (paraMsgs != null) && (paraMsgs.length > 0) ) {			
				for (ParameterMessage paraMsg : paraMsgs) {
					ParameterMessage pMsg = null;
					
					// CommonParameters is searched first, so a name present in both maps updates
					// only the common entry.
					if ( (CommonParameters != null) && (CommonParameters.containsKey(paraMsg.Name)) ) {
						pMsg = CommonParameters.get(paraMsg.Name);
					}
					else if ( (AdditionalParameters != null) && (AdditionalParameters.containsKey(paraMsg.Name)) ) {
						pMsg = AdditionalParameters.get(paraMsg.Name);
					}
					
					// Unknown parameter names are skipped
					if (pMsg == null) {
						continue;
					}
							
					// A null Data or Unit in the incoming message clears the stored one instead of
					// keeping the old value; non-null values are stored via clone.
					if (paraMsg.Data != null) {
						pMsg.Data = paraMsg.Data.clone();
					}
					else {
						pMsg.Data = null;
					}
					
					if (paraMsg.Unit != null) {
						pMsg.Unit = paraMsg.Unit.clone();
					}
					else {
						pMsg.Unit = null;
					}							
				}
			}
			else
				rv = CommonDefs.RETURN_VALUE.EXCEPTION;
			
			return rv;
		}
		
		public Map<String, ParameterMessage> getCommonParameters()
		{
			return CommonParameters;
		}
	}
		
	public DeviceEval getDeviceEval() {
		return deviceEval;
	}

	public double getBDiagramPercent() {
		return blockDiagramPercentage;
	}

	public void setBDiagramPercent(double per) {
		blockDiagramPercentage = per;
	}

	public boolean getIsInfoDisplayOnMonitor() {
		return isInfoDisplayOnMonitor;
	}

	public void setIsInfoDisplayOnMonitor(boolean b) {
		isInfoDisplayOnMonitor = b;
	}	
	
	public ArrayList<String> getTimePerfParaList() {
		// Built on first use with five default names; the same list instance is returned every
		// time, so callers' edits persist, and setting null makes the next call rebuild the
		// defaults.
		if (TimePerfParaList == null)
			TimePerfParaList = new ArrayList<>(Arrays.asList( new String[]{"Mean", "RMS", "Min", "Max", "Range"} ));
		
		return TimePerfParaList;
	}
	
	public void setTimePerfParaList(ArrayList<String> al) {
		TimePerfParaList = al;
	}
	
	public boolean getIsSimMode() {
		return isSimMode;
	}

	public void setIsSimMode(boolean isSim) {
		isSimMode = isSim;
	}
	
	protected ArrayList<String> TimePerfParaList = null;
	protected boolean isInfoDisplayOnMonitor = false;
	protected double blockDiagramPercentage = 0.45;
			
	MonitorGUIParameters monitorGUIParameters = null;
	DeviceGUIParameters deviceGUIParameters = null;
	RecordingGUIParameters recordingGUIParameters = null;
	
	/**
	 * Does no work and returns NORMAL on every call.
	 */
	public int updateMonitorParameters()
	{		
		return CommonDefs.RETURN_VALUE.NORMAL;
	}
	
	public int updateDeviceParameters(ParameterMessage[] paraMsgs)
	{
		// Returns EXCEPTION when the device parameter object is absent; otherwise the result is
		// whatever updateParameters returns.
		if (deviceGUIParameters != null)
			return deviceGUIParameters.updateParameters(paraMsgs);
		
		return CommonDefs.RETURN_VALUE.EXCEPTION;
	}
	
	public RecordingGUIParameters getRecordingGUIParameters()
	{
		return recordingGUIParameters;
	}
	
	public MonitorGUIParameters getMonitorGUIParameters()
	{
		return monitorGUIParameters;
	}
	
	public DeviceGUIParameters getDeviceGUIParameters()
	{
		return deviceGUIParameters;
	}
	
	protected Dimension devParaPanelDim = new Dimension(650, 600);
	protected double infoDispRatio = 0.5;	

	/**
	 * Returns the stored Dimension itself, so a caller resizing it changes this setting directly.
	 */
	public Dimension getDevParaPanelSize() {
		return devParaPanelDim;
	}
	
	public double getInfoDispRatio() {
		return infoDispRatio;
	}

	public void setInfoDispRatio(double d) {
		infoDispRatio = d;
	}

	public void setDevParaPanelSize(Dimension d) {
		devParaPanelDim = d;
	}
	
	/**
	 * Each inner object is created with this instance as its enclosing object, which is how their
	 * getIsMonitorOn methods reach deviceEval.
	 */
	public GUIParameters(DeviceEval devEval)
	{		
		deviceEval = devEval;
		
		monitorGUIParameters = new MonitorGUIParameters();
		deviceGUIParameters = new DeviceGUIParameters();
		recordingGUIParameters = new RecordingGUIParameters();
	}
	
}
