/*
 * Holds application-wide state for the navigator: the license code, version text, simulation flag,
 * the device tree shown in the GUI, and a name-keyed map of device evaluation objects plus the
 * currently active one. The constructor sets the free license code, builds the tree and, in Debug2
 * mode only, creates a profiler. Names in supportedDeviceList gate registration. subscribeDevice
 * fills supportedEvalMap, which starts null, and setActiveEval and getEval can only look names up
 * after that. getEval4Test builds an evaluation object for a name without registering it.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;

import fenviRa.CommonDefs;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Profiler;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEval;
import fenviRa.devices.ISL73141TempSensor.ISL73141TempSensorEval;
import fenviRa.devices.ISL73141VoltageMonitor.ISL73141VoltageMonitorEval;
import fenviRa.devices.ISL73849.ISL73849Eval;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;
import fenviRa.devices.ISL74420.ISL74420Eval;
import fenviRa.devices.ISL7x148VersalMonitor.ISL7x148VersalMonitorEval;
import fenviRa.devices.ITC121212.ITC121212Eval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class GlobalSettings {
	/**
	 * These two codes are the only values setLicCode accepts, compared by exact, case-sensitive
	 * equals.
	 */
	public static String free_eval = "Renesas-iRAD-Free-Eval";
	public static String internal_eval = "INTERNAL-LICENSE-KEY-PLACEHOLDER";
	
	/**
	 * Set to free_eval by the constructor and replaced only by a successful setLicCode.
	 */
	String lic_code;
	
	/**
	 * Read by getVersionNumber, formatted into versionStr, and split by initDeviceTree, which
	 * needs at least two dot-separated numeric parts.
	 */
	static String version = "2.0.00";
	/**
	 * Built once per instance from version when the object is created.
	 */
	final String versionStr = 
		String.format("<html><p style = 'color:blue; font-family:Arial; font-size:14px;'>"+
		"<b>iRAD Navigator version: %s</b>\n</p>"+
		"<p style = 'color:black; font-family:Arial; font-size:12px;'>Copyright 2023 - 2027\n</p>"+
		"<p style = 'color:black; font-family:Arial; font-size:12px;'>See www.renesas.com for more information\n</p></html>",version);
	
	boolean isSimEnabled = false; //by default it is false
	
	static String ITC121212DevName = GUICommonStrings.ITC121212DevName;
	static String ISL74420DevName = GUICommonStrings.ISL74420DevName;
	static String ISL73849DevName = GUICommonStrings.ISL73849DevName;
	static String ISL73849DemoDevName = GUICommonStrings.ISL73849DemoDevName;
	static String ISL73141TempSensorDevName = GUICommonStrings.ISL73141TempSensorDevName;
	static String ISL73141VoltageMonitorDevName = GUICommonStrings.ISL73141VoltageMonitorDevName;
	static String ISL73141DBMSDevName = GUICommonStrings.ISL73141DBMSDevName;
	static String ISL7x148VersalMonitorDevName = GUICommonStrings.ISL7x148VersalMonitorDevName;
	
    
    /**
     * Double-brace initialization creates an anonymous ArrayList subclass holding the eight names
     * in this order. getSupportedDevices returns them in this order, and both subscribeDevice
     * overloads and getEval4Test reject any name not listed here.
     */
    static List<String> supportedDeviceList = new ArrayList<String>() {{ 
									    add (ISL74420DevName); 
									    add (ISL73849DevName); 
									    add (ISL73849DemoDevName); 
									    add (ISL73141TempSensorDevName); 
									    add (ITC121212DevName); 
									    add (ISL73141VoltageMonitorDevName); 
									    add (ISL73141DBMSDevName); 
									    add (ISL7x148VersalMonitorDevName);
								    } 
								};
	/**
	 * Stays null until the first subscribeDevice or getEval4Test call with a listed name. Each
	 * name maps to at most one evaluation object because duplicates are refused.
	 */
	public Map<String, DeviceEval> supportedEvalMap = null;
	
	NavigatorGUI iRad = null; 
	/**
	 * Null until setActiveEval succeeds.
	 */
	DeviceEval activeEval = null;
    JTree device_tree = null;
    
	public String getVersionStr() { return versionStr; }
    public String getVersionNumber() { return version; }
    
    /**
     * On a mismatch this shows a modal warning and returns FAILURE, leaving the previous code in
     * place. A null s throws NullPointerException, because s is the receiver of equals.
     */
    public Enums.eStatus setLicCode(String s) { 
        if (!(s.equals(free_eval) || s.equals(internal_eval))) {
            JOptionPane.showMessageDialog(null, "Not a legit license key!", "Warning", JOptionPane.WARNING_MESSAGE);
        	return Enums.eStatus.FAILURE;
        }
        lic_code = s; 
    	return Enums.eStatus.SUCCESS;
    }
    public String getLicCode() {
    	return lic_code;
    }
    /**
     * Builds the device tree once, from the constructor. Every supported device gets a leaf under
     * its group.
     */
    void initDeviceTree() {
    	// The dot is escaped because split takes a regex. Only the major and minor parts are kept:
    	// "2.0.00" splits to [2, 0, 00] and gives 2.0, which passes the 1.08 check below. A
    	// version with a single part would throw ArrayIndexOutOfBoundsException here.
    	String[] verStrings = version.split("\\.");
    	Double dVersion = Double.valueOf(verStrings[0] + "." + verStrings[1]);
        DefaultMutableTreeNode supportedHW = new DefaultMutableTreeNode("Supported Hardware");
        DefaultMutableTreeNode adcHW = new DefaultMutableTreeNode("ADC Reference Designs");
        DefaultMutableTreeNode pmbusHW = new DefaultMutableTreeNode("PMBus Devices");
        DefaultMutableTreeNode otherHW = new DefaultMutableTreeNode("Other Devices");
        
        supportedHW.add(adcHW);
        supportedHW.add(pmbusHW);
        supportedHW.add(otherHW);
        
    	//add supported ADC devices	
		DefaultMutableTreeNode ISL73141VoltageMonitorRef = new DefaultMutableTreeNode(ISL73141VoltageMonitorDevName);
		adcHW.add(ISL73141VoltageMonitorRef);
	
		DefaultMutableTreeNode ISL73141TempSensorRef = new DefaultMutableTreeNode(ISL73141TempSensorDevName);
    	adcHW.add(ISL73141TempSensorRef);
    	    	
    	DefaultMutableTreeNode ISL73141DBMSRef= new DefaultMutableTreeNode(ISL73141DBMSDevName);
    	adcHW.add(ISL73141DBMSRef);
		
    	// Below 1.08, only the three ADC leaves are shown and the PMBus and Other groups stay
    	// empty. The comparison is on a double, so "1.10" reads as 1.1 and passes.
    	if (dVersion >= 1.08) {
    		// Devices with a PMBus address go under PMBus Devices, the rest under Other Devices.
    		for (String dName : new String[] {ISL73849DevName, ISL73849DemoDevName, ISL7x148VersalMonitorDevName}) pmbusHW.add(new DefaultMutableTreeNode(dName));
    		for (String dName : new String[] {ISL74420DevName, ITC121212DevName}) otherHW.add(new DefaultMutableTreeNode(dName));
    	}     	
    	// The three groups appear in the order they were added to the root.
    	device_tree = new JTree (supportedHW);
    }
    public JTree getDeviceTree() {
    	return device_tree;
    }
    public boolean getIsSimEnabled() {
    	return isSimEnabled;
    }
    public void setIsSimEnabled(boolean enSim) {
    	isSimEnabled = enSim;
    }
    public NavigatorGUI getNavigatorGUI() { return iRad; }
    public String[] getSupportedDevices() {
    	// Copies the list into a fresh array in list order, so callers cannot change the list
    	// through the array. Returns null, not an empty array, when the list is empty.
    	if (null != supportedDeviceList && supportedDeviceList.size() > 0) {
    		String sa[] = new String[supportedDeviceList.size()];
    		int ii = 0;
    		for (String eName : supportedDeviceList) {
    			sa[ii++] = eName;
    		}
    		return sa;
    	}
    	return null;
    }
    public DeviceEval getActiveEval() {return activeEval; } 
    /**
     * Returns LOGICAL_FAIL and keeps the previous active eval when the name was never subscribed.
     * supportedEvalMap must already exist, which takes at least one subscribeDevice or
     * getEval4Test call with a listed name.
     */
    public int setActiveEval(String evalName) {
    	int rv = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
    	if (supportedEvalMap.containsKey(evalName)) {
    		activeEval = supportedEvalMap.get(evalName);
    		rv = CommonDefs.RETURN_VALUE.NORMAL;
    	}
    	return rv;    	
    } 
	/**
	 * Has the same precondition on supportedEvalMap as setActiveEval and returns null for names
	 * that were never subscribed.
	 */
	public DeviceEval getEval(String evalName) {
		if (supportedEvalMap.containsKey(evalName)) {
			return supportedEvalMap.get(evalName);
		}
		return null;
	}
	
	/**
	 * For a listed name that is already subscribed, this returns the stored object. Otherwise it
	 * builds a new one bound to this settings object without storing it, so each call gives a
	 * separate instance. Unlisted names give null.
	 */
	public DeviceEval getEval4Test(String dName) {

		if (supportedDeviceList.contains(dName)) {
			// Creating the map here means later getEval and setActiveEval calls run against an
			// empty map rather than null.
			if (null == supportedEvalMap) {
		    	supportedEvalMap = new HashMap<>();	    		
	    	}
			if (!supportedEvalMap.containsKey(dName)) {
		    	if (dName.equals(ISL74420DevName)) {
		    		return new ISL74420Eval(this);
		    	}
		    	if (dName.equals(ITC121212DevName)) {
		    		return new ITC121212Eval(this);
		    	}
		    	if (dName.equals(ISL73849DevName)) {
		    		return new ISL73849Eval(this);
		    	}
		    	if (dName.equals(ISL73849DemoDevName)) {
		    		return new ISL73849DemoEval(this);
		    	}	
		    	if (dName.equals(ISL73141TempSensorDevName)) {
		    		return new ISL73141TempSensorEval(this);
		    	}
		    	if (dName.equals(ISL73141VoltageMonitorDevName)) {
		    		return new ISL73141VoltageMonitorEval(this);
		    	}	
		    	if (dName.equals(ISL7x148VersalMonitorDevName)) {
		    		return new ISL7x148VersalMonitorEval(this);
		    	}	
		    	if (dName.equals(ISL73141DBMSDevName)) {
		    		return new ISL73141DBMSEval(this);
		    	}	
		    	
		    	return null;
		    	
			} else {
				return supportedEvalMap.get(dName);
			}
		}
		return null;
	}

	/**
	 * Registers a caller-built evaluation object. Returns NORMAL only for a listed name not yet in
	 * the map. An existing entry is kept, not replaced, and EXCEPTION is returned both for that
	 * case and for an unlisted name.
	 */
	public int subscribeDevice(String evalName, DeviceEval eval) {
		
		if (supportedDeviceList.contains(evalName)) {
			if (null == supportedEvalMap) {
	    		supportedEvalMap = new HashMap<>();	    		
	    	}
			if (!supportedEvalMap.containsKey(evalName)) {
				supportedEvalMap.put(evalName, eval);
				return CommonDefs.RETURN_VALUE.NORMAL;
			} 
			return CommonDefs.RETURN_VALUE.EXCEPTION;// already exists
		}
		return CommonDefs.RETURN_VALUE.EXCEPTION;		
	}
	/**
	 * Works like the two-argument overload but builds the evaluation object itself, passing this
	 * so the object can reach these settings. Unlisted or already registered names get the same
	 * EXCEPTION result.
	 */
	public int subscribeDevice(String dName) {
		
		if (supportedDeviceList.contains(dName)) {
			if (null == supportedEvalMap) {
	    		supportedEvalMap = new HashMap<>();	    		
	    	}
			if (!supportedEvalMap.containsKey(dName)) {
		    	if (dName.equals(ISL74420DevName)) {
		    		supportedEvalMap.put(ISL74420DevName, new ISL74420Eval(this));
		    	} else if (dName.equals(ITC121212DevName)) {
		    		supportedEvalMap.put(ITC121212DevName, new ITC121212Eval(this));
		    	} else if (dName.equals(ISL73849DevName)) {
		    		supportedEvalMap.put(ISL73849DevName, new ISL73849Eval(this));
		    	} else if (dName.equals(ISL73849DemoDevName)) {
		    		supportedEvalMap.put(ISL73849DemoDevName, new ISL73849DemoEval(this));
		    	}else if(dName.equals(ISL73141TempSensorDevName)) {
		    		supportedEvalMap.put(ISL73141TempSensorDevName, new ISL73141TempSensorEval(this));
		    	}else if(dName.equals(ISL73141VoltageMonitorDevName)) {
		    		supportedEvalMap.put(ISL73141VoltageMonitorDevName, new ISL73141VoltageMonitorEval(this));
		    	} else if (dName.equals(ISL7x148VersalMonitorDevName)) {
		    		supportedEvalMap.put(ISL7x148VersalMonitorDevName, new ISL7x148VersalMonitorEval(this));
		    	} else if (dName.equals(ISL73141DBMSDevName)) {
		    		supportedEvalMap.put(ISL73141DBMSDevName, new ISL73141DBMSEval(this));
		    	} else {
		    		return CommonDefs.RETURN_VALUE.EXCEPTION;
		    	}
			} else {
				return CommonDefs.RETURN_VALUE.EXCEPTION;// already exists
			}
		} else {
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		return CommonDefs.RETURN_VALUE.NORMAL;
	}
	/**
	 * Stays null unless the constructor ran in Debug2 mode, so callers of getProfiler must handle
	 * null.
	 */
	public Profiler profiler = null;
	public Profiler getProfiler() { return profiler; }
	/**
	 * The order matters here. The GUI reference is stored first, then the license code is set,
	 * which always succeeds for free_eval so no warning dialog appears. The tree is built last, so
	 * getDeviceTree returns non-null afterwards.
	 */
	public GlobalSettings(NavigatorGUI iR) {
		iRad = iR;
		setLicCode(free_eval);
    	initDeviceTree();
		if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug2) {
			profiler = new Profiler();
		}
	}
}
