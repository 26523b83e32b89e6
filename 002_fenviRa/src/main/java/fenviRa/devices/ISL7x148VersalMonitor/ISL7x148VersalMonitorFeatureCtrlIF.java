/*
 * Builds the features of the evaluation GUI and wires them together. There are two monitor
 * features: one samples ADC channels through the MCU, and one reads telemetry and fault registers
 * through the PMBus register device. There is also a pane for the fault response, mask and limit
 * registers, averaging settings shared by both monitors, and COM port, firmware information and
 * firmware update commands. The constructor puts every feature into Feature_Map, keyed by panel or
 * command name, and fills the diagram text positions; init later calls init on each feature. Both
 * monitors share the demoMonitorPanel and versalMonitorPanel references, so a Start Demo click on
 * either one starts or stops capture on both and relabels both buttons. Raw codes flow from the
 * board into each signal's list, through optional window averaging, into a converted value that is
 * shown in the signal's text field and drawn on the block diagram.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620MCUComm;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.PCInterface.IMCUToPC;
import fenviRa.GUI.GUIAtom;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JTextField;
import fenviRa.devices.AveDataBuffer;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import fenviRa.devices.Command;
import java.awt.GridBagLayout;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import java.awt.GridBagConstraints;
import javax.swing.JLabel;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.Common.Files;
import fenviRa.devices.CommonFeatures;
import javax.swing.filechooser.FileNameExtensionFilter;

// Feature control for the ISL7x148 Versal monitor: telemetry signal maps, block diagram
// rendering, feature lookup by diagram position, and the Versal monitor feature with its
// averaging, kill control and DUT read logic.
public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
	
	/**
	 * Serves both as the parameter key of the demo button in each monitor and as the label meaning
	 * capture is stopped; StartDemoClicked treats any other label as a request to stop.
	 */
	String STR_Start_Demo="Start Demo";
	String STR_Stop_Demo="Stop Demo";
    /* Global Variables and constants */
	public static String STR_TELE_VOUT="VOUT";
	/**
	 * Telemetry display names. Each telemetry signal is stored under "Master:" plus its name, and
	 * teleCodeToValue picks its formula by comparing against these exact strings, so renaming one
	 * changes both the key and the conversion chosen.
	 */
	public static String STR_TELE_VREF="VREF";
	public static String STR_TELE_VDROOP="VDROOP";
	public static String STR_TELE_FBP="VFB+";
	public static String STR_TELE_VIN="VIN";
	public static String STR_TELE_ISEN1="ISEN1";
	public static String STR_TELE_ISEN2="ISEN2";
	public static String STR_TELE_IOUT="IOUT";
	public static String STR_TELE_FOSC="fSW";
	public static String STR_TELE_TEMP="TEMP";
	public static String STR_TELE_FBN="VFB-";

    /**
     * Converts the raw ISL73849 telemetry code iv of the signal named display_name to its unit. A
     * name that is no telemetry signal keeps value as it is.
     */
    public static Object teleCodeToValue(String display_name, int iv, Object value) {
        // Worked example: a VOUT or VIN code of 1932 gives 1932/161 - 0.08 = 11.92. The first
        // matching branch wins, and for any other name value comes back unchanged, so callers pass
        // the previous value as the default.
        if (display_name.equals(STR_TELE_VOUT)) {
            value = iv / 161d-0.08;
        } else if (display_name.equals(STR_TELE_VIN )) {
            value = iv / 161d-0.08;
        } else if (display_name.equals(STR_TELE_VREF) || display_name.equals(STR_TELE_VDROOP) || display_name.equals(STR_TELE_FBP)) {
            // VREF, VDROOP and VFB+ share one scale: a code of 2007 gives 1.0 - 0.001 = 0.999.
            value = iv / 2007d-0.001;
        } else if (display_name.equals(STR_TELE_FBN)) {
            // readings above 60000 are negative 16-bit values
            if (iv > 0xEA60) iv =iv - (1<<16);
            value = iv / 2007d-0.001;
        } else if (display_name.equals(STR_TELE_ISEN1) || display_name.equals(STR_TELE_ISEN2)) {
            // ISEN1 and ISEN2 divide by 10.5 while IOUT divides by 5.25, so a code of 1000 gives
            // (0.5 - 0.18)/10.5, about 0.0305, for an ISEN channel and about 0.0610 for IOUT.
            value = (iv / 2000d -0.180) / 10.5d;
        } else if (display_name.equals(STR_TELE_IOUT)) {
            value = (iv / 2000d -0.180) / 5.250d;
        } else if (display_name.equals(STR_TELE_TEMP)) {
            // A TEMP code of 600 gives 300 - 273.15 = 26.85.
            value = iv * 0.5d - 273.15d;
        } else if (display_name.equals(STR_TELE_FOSC)) {
            // A fSW code of 80 gives 32000/80 = 400; because the division is done in double, a
            // code of 0 yields Infinity rather than an exception.
            value = 32000d / iv;
        }
        return value;
    }

	
	/**
	 * Telemetry name to telemetry code. The same code serves as the bit position in selection
	 * masks and as the value written to TELEMETRY_REQ. Built with double-brace initialization, so
	 * each of these maps is an anonymous HashMap subclass that holds a reference to this object.
	 */
	Map<String,Integer> Tele_Signal_Map= new HashMap() 
	{{
		put(STR_TELE_VOUT,0);
		put(STR_TELE_VREF,1);
		put(STR_TELE_VDROOP,2);
		put(STR_TELE_FBP,3);
		put(STR_TELE_VIN,4);
		put(STR_TELE_ISEN1,5);
		put(STR_TELE_ISEN2,6);
		put(STR_TELE_IOUT,7);
		put(STR_TELE_FOSC,8);
		put(STR_TELE_TEMP,9);
		put(STR_TELE_FBN,10);
	}};
	
	/**
	 * Inverse of Tele_Signal_Map. readTeleCommandClicked and updateTeleResults walk codes 0 to 10
	 * through this map, so telemetry results are ordered by code, not by the display order of
	 * tele_signals (VFB- is code 10 but sits sixth on screen).
	 */
	Map<Integer,String> Tele_Code_Signal_Map= new HashMap() 
	{{
		put(0,STR_TELE_VOUT);
		put(1,STR_TELE_VREF);
		put(2,STR_TELE_VDROOP);
		put(3,STR_TELE_FBP);
		put(4,STR_TELE_VIN);
		put(5,STR_TELE_ISEN1);
		put(6,STR_TELE_ISEN2);
		put(7,STR_TELE_IOUT);
		put(8,STR_TELE_FOSC);
		put(9,STR_TELE_TEMP);
		put(10,STR_TELE_FBN);
	}};
	
	/**
	 * Code to the register name that getTeleResultsFromDUT reads after requesting that code. Its
	 * size also bounds the loop there, so all three code maps need the same eleven keys.
	 */
	public Map<Integer,String> Tele_Code_Map= new HashMap() 
	{{
		put(0,"READ_VOUT");
		put(1,"READ_VREF");
		put(2,"READ_VDROOP");
		put(3,"READ_VFBP");
		put(4,"READ_VIN");
		put(5,"READ_ISEN1");
		put(6,"READ_ISEN2");
		put(7,"READ_IOUT");
		put(8,"READ_FREQ");
		put(9,"READ_TEMP");
		put(10,"READ_VFBN");
	}};
		
	/**
	 * Register name back to telemetry code, filled at the end of the constructor.
	 */
	Map<String,Integer> Telemetry_Value_Map=null;
	int MCUWriteDelay=100;
	ISL7x148VersalMonitorEval myEval;
	
	/**
	 * Cast of the eval's pin control, taken once in the constructor. Pin reads for SALERT and
	 * power_KILL go through it, while most pin writes fetch the pin control from myEval again.
	 */
	ISL7x148VersalMonitorPinCtrlIF myPinCtrl;

	/**
	 * Folder plus file name with no root, so ImageIO resolves the diagram path against the working
	 * directory.
	 */
	String block_diagram_folder="data\\ISL7x148VersalMonitor\\";
	String block_diagram_file="ISL7x148Versal.jpg"; 
	/**
	 * Assigned once in the constructor with the command names shown in the GUI;
	 * getFeatureControlProperties returns the same object.
	 */
	FeatureProperties ISL7x148VersalMonitorFeatureProperties=null;
	
	/**
	 * Calls init on every feature in Feature_Map in HashMap iteration order. Both monitor features
	 * set the domain panel in their init, so whichever is initialised last decides the panel
	 * shown. The status returned by each feature's init is not checked, and this method returns
	 * SUCCESS in every case.
	 */
	@Override
	public Object init(Object ob) {
		
		
        Iterator it = Feature_Map.values().iterator();
    	while (it.hasNext()) {
    		IFFeatureDef feature = (IFFeatureDef) it.next();
    		feature.init(ob);
    	}
		
		return Enums.eStatus.SUCCESS;
	}

	@Override
	public FeatureProperties getFeatureControlProperties() {
		return ISL7x148VersalMonitorFeatureProperties;
	}
	
	/**
	 * Returns null rather than throwing when called before the constructor has built Feature_Map.
	 */
	@Override
	public IFFeatureDef getIFFeature(String IFName) {
		if(Feature_Map!=null)
			return Feature_Map.get(IFName);
		else
			return null;
	}
	
	/**
	 * The argument is not used; every feature shares the one diagram file.
	 */
	@Override
	public String getBlockDiagramFileName(Object fName) {
		return block_diagram_folder+block_diagram_file;
	}
	
	/**
	 * Keys are "Master:" plus a signal name; values are x and y as fractions of the image width
	 * and height. Filled in the constructor with the Versal channel names and the telemetry names,
	 * and read by processBlockDiagramImage.
	 */
	Map<String,CommonDefs.PointDouble> voltage_pos_map=null;
	
	/**
	 * Loads the diagram image and draws the latest value of each mapped signal on it. A value
	 * found in the Versal monitor is drawn green and takes priority; a name found only in the
	 * telemetry monitor is drawn red; a name found in neither shows "NA". Any exception, such as a
	 * missing file or a value that is not a Double, is logged, and the image as drawn so far is
	 * returned, or null when loading failed.
	 */
	@Override
	public Image processBlockDiagramImage(String fileName) {
		Image rm=null;
		try {
			rm=ImageIO.read(new File(fileName));
			Graphics g=rm.getGraphics();
			g.setFont(new Font("Arial", Font.BOLD, 28));
			
			g.setColor(Color.GREEN);
			
			VersalMonitor vm=(VersalMonitor)Feature_Map.get(myEval.strVersalPanelName);
			DemoMonitor dm=(DemoMonitor)Feature_Map.get(myEval.strTelePanelName);
			
			// With no Versal monitor or no mapped positions nothing is drawn and the plain image
			// is returned.
			if(vm!=null && voltage_pos_map!=null && !voltage_pos_map.isEmpty()) {
				for(String pName:voltage_pos_map.keySet()) {
					String txt="NA";
					String uv="";
					// The cast expects a Double value; a ClassCastException falls into the catch
					// below and stops drawing the remaining names.
					if(vm.getParameterMap().get(pName)!=null) {
						g.setColor(Color.GREEN);
						double dv=((Double)vm.getParameterMap().get(pName).getValue()).doubleValue();
						txt=String.format("%.3f",dv);
						uv=vm.getParameterMap().get(pName).getUnit();
					}else if(dm!=null && dm.getParameterMap().get(pName)!=null) {
						g.setColor(Color.RED);
						double dv=((Double)dm.getParameterMap().get(pName).getValue()).doubleValue();
						txt=String.format("%.3f",dv);
						uv=dm.getParameterMap().get(pName).getUnit();
					}
					
					// The unit string picks the suffix. With no match uv is appended as it is, so
					// an "NA" entry, whose uv stays empty, ends in a single space.
					if(uv.equals(Enums.eUnitVolt.mVolts.toString())) {
						txt+=" mV";
					}else if(uv.equals(Enums.eUnitVolt.Volts.toString())) {
						txt+=" V";
					}else if(uv.equals(Enums.eUnitCurrent.Amps.toString())) {
						txt+=" A";
					}else if(uv.equals(Enums.eUnitCurrent.Amps.toString())) {
						txt+=" A";
					}else if(uv.equals(Enums.eUnitTemp.deg_C.toString())) {
						txt+=" C";
					}else {
						txt+=" "+uv;
					}
					// Positions scale with the image: for a 1000 by 800 image a point at (0.27,
					// 0.45) is drawn at pixel (270, 360), with y as the text baseline.
					int x=(int)(rm.getWidth(null)*(voltage_pos_map.get(pName).x));
					int y=(int)(rm.getHeight(null)*(voltage_pos_map.get(pName).y));
					g.drawString(txt, x, y);
				}
			}
			
			
			
		}catch(Exception e) {	
			// The error is logged and not rethrown, so the caller still gets an image or null.
			Util.errMsg("Failed in drawing block diagram: %s\n", e);
		}
		
		return rm;
	}
	
	/**
	 * Returns the key of the first feature whose diagram range strictly contains the click ratios,
	 * or null. A point exactly on an edge matches nothing, and where ranges overlap, the feature
	 * found first depends on HashMap iteration order.
	 */
	@Override
	public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
		String fName=null;
		if(Feature_Map!=null) {
			Iterator it = Feature_Map.keySet().iterator();
			while (it.hasNext()) {
				String feature = (String) it.next();
				IFFeatureDef featureDef=Feature_Map.get(feature);
				Feature_Range range=featureDef.getFeatureRangeInDiagram();
				// Features without a range in the diagram are skipped.
				if(range!=null && 
					(xRatio>(range.getXLowerBound())) && (xRatio<(range.getXHigherBound())) && (yRatio>(range.getYLowerBound())) && (yRatio<(range.getYHigherBound()))
				) {
					fName=feature;
					break;
				}
			}
			
		}
		return fName;
	}
	/**
	 * Found by panel name during the init of VersalMonitor or DemoMonitor. Both features use these
	 * references to start and stop capture together; null means the panel has not been found yet.
	 */
	MonitorPanel versalMonitorPanel=null;
	MonitorPanel demoMonitorPanel=null;
	
	/**
	 * Monitor feature for the ADC channels in versal_signals. A read collects interleaved raw
	 * codes from the board, splits them into one list per channel using voltage_address_map, and
	 * hands each list to its VersalSignal, which converts the codes to volts. The feature also
	 * holds the kill button and the demo start and stop button.
	 */
	public class VersalMonitor extends IFFeatureDef {
		
		/**
		 * These four names select the scaling in VersalSignal: 5VBUS2 is multiplied by 4 and the
		 * other three by 2.
		 */
		public String STR_ISL73007_5VBUS2="ISL73007_5VBUS2";
		public String STR_ADC_ISENSE="ADC_ISENSE";
		public String STR_ISL73007_VCCO_50X_HDIO="ISL73007_VCCO_50X_HDIO";
		public String STR_ISL73007_DDR_VPP="ISL73007_DDR_VPP";
		/**
		 * The kill button is keyed by STR_Kill_Down; its label alternates between these two
		 * strings, and KillClicked chooses the pin level from the current label.
		 */
		String STR_Kill_Up="Recover - Rails up";
		String STR_Kill_Down="KILL - Rails Down";
		
		/**
		 * Channel name to its position within one round of interleaved samples. The debug dump in
		 * readAllSignalsRealTime indexes tBuffer by versal_signals position, so each index here
		 * must equal the name's position in versal_signals.
		 */
		Map<String,Integer> voltage_address_map=null;
		
		/**
		 * With single averaging on and a positive length, the length is passed to ADCSampleUtil as
		 * an extra first argument; otherwise the overload without it is used. The result is split
		 * by its callers into rounds of versal_signals.length codes in channel order; null signals
		 * failure.
		 */
		ArrayList<Integer> readAllSignalsSingleTime(){
			int rndCnt=getSingleAveLen();
			if(getSingleAveEn() && rndCnt>0) {
				return ADCSampleUtil.ReadAllSignalsSingleTime(rndCnt,versal_signals.length,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
			}
			return ADCSampleUtil.ReadAllSignalsSingleTime(versal_signals.length,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
			
		}
		
		
		/**
		 * Real-time read used by VersalSignal.read_parameter while monitoring. When the telemetry
		 * panel is also monitoring, it first reads the fault status, refreshes the telemetry
		 * values and paints the fault bits without a second bus read. Then it samples all
		 * channels, splits the samples per channel and passes them only to signals that are on the
		 * monitor.
		 */
		void readAllSignalsRealTime() {
			
			// Also drains pending UART bytes and may clear faults on the device; the returned pair
			// feeds the telemetry fault display below.
			Object[] obj=updateFaultStatusFromDUTTest();
			if(demoMonitorPanel!=null && demoMonitorPanel.getIsMonitorOnGoing()) {
				((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).readTeleCommandClicked();
				// The pair is used only when it holds a Long status and a pin state, which is what
				// updateFaultStatusFromDUTTest returns on success; on failure it returns null and
				// the fault display is left as it was.
				if(obj!=null && obj.length==2 && obj[0] instanceof Long && obj[1] instanceof PinDef.Pin_State) {
					((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).updateFaultStatusGUIOnly((Long)obj[0],(PinDef.Pin_State)obj[1]);
				}
			}
			
			ArrayList<Integer> rv=null;
			int sigCnt=versal_signals.length;
			// Null means the read failed; no signal gets new codes in that case.
			rv=ADCSampleUtil.ReadAllSignalsRealTimeExt(sigCnt,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
			if(rv==null)
				return;
			// Samples come in rounds of sigCnt; with 12 channels and 40 codes roundCnt is 3, and
			// the last 4 codes are dropped by the integer division.
			int roundCnt=rv.size()/sigCnt;
			// one buffer of raw codes per signal
			@SuppressWarnings("unchecked")
			ArrayList<Integer> tBuffer[] = new ArrayList[sigCnt]; 
			for(int ii=0;ii<sigCnt;ii++) {
				tBuffer[ii]=new ArrayList<Integer>();
			}
			
			// Deinterleave: channel idx takes rv[sigCnt*ii + idx], so with 12 channels channel 4
			// gets rv[4], rv[16] and rv[28].
			for(int ii=0;ii<roundCnt;ii++) {
				for(String pName:voltage_address_map.keySet()) {
					int idx=(voltage_address_map.get(pName)).intValue();
					tBuffer[idx].add(rv.get(sigCnt*ii+idx));
				}
				//This is for debug only
				if(CommonDefs.runMode==GUIConfig.eRunningMode.Debug1) {
				// rIdx is the round just added, so only the newest sample of each channel is
				// checked and printed.
				int rIdx=tBuffer[0].size()-1;
				int adcCode=(tBuffer[(voltage_address_map.get(STR_ISL73007_5VBUS2)).intValue()]).get(rIdx).intValue();
				// Only the 5VBUS2 channel is checked; a code below 3000 or above 5500 triggers a
				// timestamped dump of every channel's newest code.
				if(adcCode<3000 || adcCode>5500) {
					// date object
			        LocalDateTime now = LocalDateTime.now();

			        // pattern to display date and time
			        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

			        // format the date and time
			        String formattedDateTime = now.format(formatter);

			        Util.dbgMsg("======================signal out of range at: "+formattedDateTime+"\n");

			            for (int idx=0;idx<versal_signals.length;idx++) {
			            	String pName=versal_signals[idx];
			            	int pVal=tBuffer[idx].get(rIdx).intValue();
			            	// Same scale as read_parameter, code/8192 x 2.5 V, so 4096 prints 1.25
			            	// V before the channel multiplier; no 14-bit sign extension is applied
			            	// in this dump.
			            	double dValue=pVal/8192.0*2.5;
			            	
			            	if(pName.equals(this.STR_ISL73007_5VBUS2)) {
		            			dValue*=4.0; 	
			            	}else if(pName.equals(this.STR_ADC_ISENSE) || pName.equals(this.STR_ISL73007_VCCO_50X_HDIO) || pName.equals(this.STR_ISL73007_DDR_VPP)) {
		            			dValue*=2.0;	
			            	}
				    			
			            	Util.dbgMsg(pName+": "+Integer.toString(pVal)+": "+
								Integer.toHexString(pVal)+" (hex): "+String.format("%.3f", dValue)+" Volts"+"\n");
			            	}
					}
				}
			}
			// Signals off the monitor keep their previous codes; only monitored ones receive the
			// new lists. The key "Master:" plus the name must match the one used in makeView.
			for(String pName:voltage_address_map.keySet()) {
				if(parameter_map.get("Master:"+pName).getIsOnMonitor())
					((VersalSignal)(parameter_map.get("Master:"+pName))).setRawCodes(tBuffer[(voltage_address_map.get(pName)).intValue()]);
			}
			
		}
		/**
		 * Registers this feature's panel with the main monitor panel, finds both monitor panels by
		 * name, makes the Versal panel the domain panel, then initialises and applies its plot
		 * settings. The Versal panel must be present in the list, because its methods are called
		 * without a null check.
		 */
		@Override
		public Object init(Object ob) {
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			// Both panel fields of the outer object are set here, so DemoMonitor.init skips its
			// own search when this init runs first.
			ArrayList<MonitorPanel> mpList=this.getMyPanel().getIRadFrame().getMonitorPanelList();
			for(MonitorPanel mp:mpList) {
				if(mp.getPanelName().equals(myEval.strTelePanelName)) {
					demoMonitorPanel=mp;
				}else 
					if(mp.getPanelName().equals(myEval.strVersalPanelName)) {
					versalMonitorPanel=mp;
				}
			}
			
			//Set the default monitor panel
			this.getMyPanel().getIRadFrame().setDomainPanel(versalMonitorPanel);
			
			versalMonitorPanel.initPlotSettings();
			versalMonitorPanel.OKPlotSettingsActionPerformed();
			
			return Enums.eStatus.SUCCESS;
		}
		
		/**
		 * makeView builds parameter_map and the sub panes before the panel object is created. The
		 * generic select and deselect buttons are hidden because this feature adds its own Select
		 * all and Deselect all buttons.
		 */
		@Override
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			makeView();
			myPanel=new FeaturePanelExt(iRad,this);
			myPanel.init();
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}
		
		/**
		 * Averaging settings, all on with length 5 at first; EnAverage replaces the lengths with 5
		 * and 20 when it is built. The single settings only affect readAllSignalsSingleTime; the
		 * continuous ones are copied into each VersalSignal.
		 */
		boolean singleAveEn=true;
		int singleAveLen=5;
		boolean continuousAveEn=true;
		int continuousAveLen=5;
		public void setSingleAveEn(boolean b) {
			this.singleAveEn=b;
		}
		
		public boolean getSingleAveEn() {
			return singleAveEn;
		}
		public boolean getContinuousAveEn() {
			return continuousAveEn;
		}
		public int getSingleAveLen() {
			return singleAveLen;
		}
		public int getContinuousAveLen() {
			return continuousAveLen;
		}
		
		public void setSingleAveLen(int len) {
			this.singleAveLen=len;
		}
		/**
		 * Only signals whose flag differs are changed, and their window buffer is reset to the
		 * signal's current length so samples gathered under the old setting do not mix with new
		 * ones.
		 */
		public void setContinuousAveEn(boolean b) {
			continuousAveEn=b;
			for(String teleName:versal_signals) {
				VersalSignal tele=(VersalSignal)parameter_map.get("Master:" + teleName);
				if(tele!=null && tele.getIsAverageEnabled()!=b) {
					tele.setIsAverageEnabled(b);
					tele.getAveWinBuf().reset(tele.getAverageWinLen());
				}
			}
		}
		/**
		 * Zero, negative or unchanged lengths are ignored. A signal's window is reset to the new
		 * length only when its own length differs, and continuousAveLen is updated after the loop.
		 */
		public void setContinuousAveLen(int len) {
			if(len>0 && len!=this.continuousAveLen) {
				for(String teleName:versal_signals) {
					VersalSignal tele=(VersalSignal)parameter_map.get("Master:" + teleName);
					if(tele!=null && tele.getAverageWinLen()!=len) {
						tele.getAveWinBuf().reset(len);
					}
				}
				this.continuousAveLen=len;
			}
		}
		
		/**
		 * The current label decides the action: while it reads "KILL - Rails Down", a click drives
		 * power_KILL High and relabels the button to "Recover - Rails up"; any other label drives
		 * the pin Low and restores the kill label.
		 */
		public void KillClicked(String dispName) {
			if(dispName.equals(STR_Kill_Down)) {
				((CommandButton)(parameter_map.get(STR_Kill_Down))).setDisplayName(STR_Kill_Up); 
				myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)(myEval.getPinControlIF())).getPinNames().power_KILL, PinDef.Pin_State.High);
			}else {
				((CommandButton)(parameter_map.get(STR_Kill_Down))).setDisplayName(STR_Kill_Down); 
				myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)(myEval.getPinControlIF())).getPinNames().power_KILL, PinDef.Pin_State.Low);
			}
		}
		
		/**
		 * Single read of all channels. isOnRead on currentFeature is set for the duration and
		 * cleared on every return path. Fewer codes than one full round count as failure.
		 */
		public Enums.eStatus getVersalResultsFromDUT() {
			currentFeature.setIsOnRead(true);
			ArrayList<Integer> rawCodes=readAllSignalsSingleTime();
			if(rawCodes==null) {
				currentFeature.setIsOnRead(false);
				return Enums.eStatus.FAILURE;
			}
			// With 12 channels, 25 codes give round 2 and the last code is dropped; 11 codes give
			// round 0 and FAILURE.
			int round=0;
			if(rawCodes.size()>=versal_signals.length)
				round=rawCodes.size()/versal_signals.length;
			if(round<=0) {
				currentFeature.setIsOnRead(false);
				return Enums.eStatus.FAILURE;
			}
			@SuppressWarnings("unchecked")
			ArrayList<Integer> tBuffer[] = new ArrayList[versal_signals.length]; 
			for(int ii=0;ii<versal_signals.length;ii++) {
				tBuffer[ii]=new ArrayList<Integer>();
			}
			
			for(int ii=0;ii<round;ii++) {
				for(String pName:voltage_address_map.keySet()) {
					int idx=(voltage_address_map.get(pName)).intValue();
					tBuffer[idx].add(rawCodes.get(versal_signals.length*ii+idx));
				}
			}
			// Every channel receives its codes, checked or not; the caller decides which ones to
			// convert.
			for(String pName:voltage_address_map.keySet()) {
				((VersalSignal)(parameter_map.get("Master:"+pName))).setRawCodes(tBuffer[(voltage_address_map.get(pName)).intValue()]);
			}
			currentFeature.setIsOnRead(false);
			return Enums.eStatus.SUCCESS;
		}

        /**
         * Fifteen names in reverse bit order: entry 0 stands for bit 14 of FAULT_STATUS and the
         * last entry for bit 0.
         */
        String[] fault_status_list = {"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2",
            "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};

        String STR_SAlert_Pin = "SAlert Pin";

        // LED RED:ON and GRN:OFF
        Color Fault_ON = Color.red;
        Color Fault_OFF = Color.green;
        Color Fault_NA = Color.gray;

        /**
         * index is a bit mask over versal_signals positions; a set bit ii makes signal ii convert
         * its stored codes in its own unit. Example: index 17, bits 0 and 4, reads 5VBUS2 and
         * VCCINT. SUCCESS is returned whatever the reads give.
         */
        public Enums.eStatus updateVersalResults(int index) {

            for (int ii = 0; ii < versal_signals.length; ii++) {
                if (((index >> ii) & 1) == 1) {
                    String rName = versal_signals[ii];
                    VersalSignal ts = (VersalSignal) (parameter_map.get("Master:" + rName));
                    if (ts != null) {
                        ts.read_parameter(ts.getUnit());
                    }
                }
            }
            return Enums.eStatus.SUCCESS;
        }
        
        /**
         * Reads FAULT_STATUS and sets the matching fault labels, then reads the SALERT pin and
         * marks its label when the pin is Low. Faults are cleared only when at least one bit is
         * set and monitoring is on. A failed register read returns before the pin is touched.
         */
        public Enums.eStatus updateFaultStatusFromDUT() {
            
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = ((ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));        
            
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C Access!\n");
                return Enums.eStatus.FAILURE;
            }
            boolean clearNeeded = false;
            // Bits run opposite to the list: bit 0 maps to the last entry "FLT#" and bit 14 to "VO
            // TRANS". Only the low 15 bits are examined.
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

            // A null pin state means the pin read failed; the fault labels set above keep their
            // new state even then.
            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SALERT);
            if (pin_sa != null) {
                ((LabelButton) (parameter_map.get("Master" + STR_SAlert_Pin))).setStatus(pin_sa == PinDef.Pin_State.Low);
                // The clear happens only after the pin was read, so a failed pin read never writes
                // CLEAR_FAULTS.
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
         * Same register and pin sequence as updateFaultStatusFromDUT but without touching any
         * label. It returns {status Long, SALERT pin state} so the telemetry monitor can paint
         * them, or null when the register or pin read fails.
         */
        public Object[] updateFaultStatusFromDUTTest() {

            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = ((ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));
            // drains pending UART bytes before reading the fault status; in Debug1 mode reports how many were pending
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                VA41620MCUComm va41620_comm = (VA41620MCUComm)myEval.getBoard().getMCUComm();
                IMCUToPC uart_if = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString());                
                ArrayList<Byte> testList = new ArrayList<>();
                // Integer.MAX_VALUE is passed as the byte limit so every pending byte is taken.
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
                        
            // Faults found here are cleared when monitoring is on even though the caller paints
            // the returned status only afterwards, so the display shows the status as read before
            // the clear.
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C Access!\n");
                return null;
            }
            boolean clearNeeded = false;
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
                // Slot 0 holds the raw status and slot 1 the pin state, the order
                // readAllSignalsRealTime checks for.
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
         * Read-only fault indicator: a non-editable text field whose background shows the state;
         * reading and writing do nothing.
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

            /**
             * Red for on, green for off. A field whose background is Fault_NA is left as it is;
             * the comparison uses !=, so only that same Color instance counts.
             */
            public void setStatus(boolean isON) {
                Color bgColor = ((JTextField) atom_list.get(0).atom_widget).getBackground();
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

            /**
             * One text field atom of one grid cell; null colors keep the defaults. These
             * indicators stay off the monitor.
             */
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
         * Builds a bit mask of the checked signals, reads all channels once and converts only the
         * checked ones. Example: with only signals 0 and 4 checked, index is 17 and cnt 2. Nothing
         * is read when none is checked, and conversion is skipped when the read fails.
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
         * commName is the button's current label. On start both monitor panels begin capture and
         * their Start Monitor buttons are disabled; on stop capture ends and the buttons are
         * enabled again. This feature's demo button and the telemetry monitor's are both
         * relabelled so they stay in step.
         */
        public void StartDemoClicked(String commName) {
            if(commName.equals(STR_Start_Demo)) {
                
                ((CommandButton)parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);
                
                if(demoMonitorPanel != null) {
                    demoMonitorPanel.startCapture();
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

        /**
         * Push button atom whose mouse clicks are dispatched on parameter_name; the demo and kill
         * buttons pass their current label so one button serves both of its states.
         */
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
             * Updates display_name and the button text together; a button without atoms is left
             * unchanged, so the stored name and the shown text stay equal.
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
                        

            /**
             * The listener compares parameter_name, not the label, so relabelling a button does
             * not change which action it runs.
             */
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
                        // Keys are matched in order; a name matching none of them makes the click
                        // do nothing.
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
        /**
         * One ADC channel. Raw codes arrive through setRawCodes, may pass through the averaging
         * window, and read_parameter turns them into volts: codes are 14-bit two's complement,
         * 8192 counts make 2.5 V, and some channels get a further multiplier. Atom order is fixed:
         * 0 check box, 1 value field, 2 unit label, 3 plot radio, 4 record radio.
         */
        class VersalSignal extends IFParameterDef {
            /**
             * On each monitor start the window buffer is recreated at the current length when
             * averaging is on.
             */
            @Override
            public Enums.eStatus startMonitor(Object in) {
                if(getIsAverageEnabled()&&getAverageWinLen()>0) {
                    setAveWinBuf(getAverageWinLen());
                }
                return Enums.eStatus.SUCCESS;
            }
            public Object CheckActionPerformed(Object o){
                return null;
            }
            /**
             * raw_codes collects codes between conversions; read_parameter clears it after each
             * conversion.
             */
            int average_raw_code = 0;
            ArrayList<Integer> raw_codes = new ArrayList<Integer>();
            /**
             * New codes are appended to those not yet converted. With averaging on, the whole
             * pending list is pushed into the window buffer and replaced by the same number of
             * samples taken back from it.
             */
            public void setRawCodes(ArrayList<Integer> ar){
                //here we check if enableaverage is enabled for this signal and process the code here
                for(int ii=0;ii<ar.size();ii++){
                    raw_codes.add(ar.get(ii));
                }

                if(getIsAverageEnabled()&&getAverageWinLen()>0) {
                    AveDataBuffer adb = getAveWinBuf();
                    adb.addSamples(raw_codes.toArray());
                    raw_codes = (ArrayList<Integer>) Arrays.stream((int[])adb.getOrderedSamples(raw_codes.size()))
                            .boxed()
                            .collect(Collectors.toList());
                }

                // already read need to store and collect to average
                if((myEval!=null)&&(!getIsOnMonitor()||!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                    // When the signal is off the monitor or monitoring is off, the codes are
                    // converted at once; otherwise they wait for the next read_parameter call from
                    // the monitor.
                    read_parameter(unit);
                }
            }
            /**
             * Averaging follows the feature's continuous settings at construction time; later
             * changes arrive through setContinuousAveEn and setContinuousAveLen. Plot margins are
             * 5% for 5VBUS2, 2% for names containing MGTY or DDR, and 1% otherwise.
             */
            public VersalSignal(String name, String displayName, Double val, String uNit){
                setParentFeaure(currentFeature);
                parameter_name = name;
                display_name = displayName;
                value_options = null;
                value = val;
                unit_options = null;
                unit = uNit;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = true;
                isPlotEnabled = true;
                isRecordEnabled = true;
                if (display_name.equals(STR_ISL73007_5VBUS2)){
                    setTopMarginPercent(0.05);
                    setBottomMarginPercent(0.05);
                } else if(display_name.contains("MGTY")
                        ||display_name.contains("DDR")){
                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);
                } else {
                    setTopMarginPercent(0.01);
                    setBottomMarginPercent(0.01);

                }
                setIsAverageEnabled(continuousAveEn);
                setAveWinBuf(continuousAveLen);

                // The atoms sit at offsetX 0, 1, 3, 4 and 5 in one row; read_parameter and the
                // plot and record setters rely on this order of atom_list.
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 0;
                ga.offsetY_in_grids     = offsetY;
                ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name+":Value", null, GUICommonStrings.Widget_Type_TextField);
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name+":Unit", unit, GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 3;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name+":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 4;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name+":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids  = 1;
                ga.offsetX_in_grids     = 5;
                ga.offsetY_in_grids     = offsetY;
                atom_list.add(ga);

                setIsOnMonitor(true);
                setIsChecked(true);

            }

            /**
             * Two modes. When not monitoring, or with this signal off the monitor, the pending
             * codes are averaged into one code, converted, and a double in cUnit is returned.
             * While monitoring, every pending code is converted and recorded if recording, and the
             * double[] of all samples is returned with value set to the last one. In both modes
             * the value field then shows value with three decimals.
             */
            public Object read_parameter(String cUnit){
                Object ro = null;
                if((myEval!=null)&&(!getIsOnMonitor()||!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                    int adcOut = 0;
                    double rValue = 0.0;
                    long rc = 0x0;
                    try {
                        // Returning here leaves the method before the value field is updated.
                        if (raw_codes == null || raw_codes.size() <= 0) return null;
                        double sum =0;
                        for (int ii = 0; ii < raw_codes.size() ; ii++) {
                            sum = sum + raw_codes.get(ii);
                        }
                        // The integer cast truncates: codes 100, 101 and 103 average to 101.
                        adcOut = (int)(sum / (double)raw_codes.size());
                        // An unknown or null unit name makes valueOf throw; the catch logs it, the
                        // codes are still cleared and 0.0 is returned.
                        Enums.eUnitVolt curUnit = Enums.eUnitVolt.valueOf(cUnit);
                        if(curUnit==null) return null;
                        raw_code = (long)adcOut;
                        rc = raw_code;
                        // 14-bit two's complement sign extension
                        if(((rc>>13)&0x1) == 0x1){
                            rc = (rc^0x3FFF) & 0x3FFF;
                            rc += 1;
                            rc = rc*(-1);
                        }
                        // Examples: 4096 gives 1.25 V, or 5.0 V for 5VBUS2 after the x4; 0x2000
                        // has bit 13 set, so it becomes -(0x1FFF + 1) = -8192, which is -2.5 V.
                        rValue = ( rc / 8192.0 ) * 2.5;
                        if(display_name.equals(STR_ISL73007_5VBUS2)){
                            rValue*=4.0;
                        }else if(display_name.equals(STR_ADC_ISENSE)
                                ||display_name.equals(STR_ISL73007_VCCO_50X_HDIO)
                                ||display_name.equals(STR_ISL73007_DDR_VPP)
                        ){
                            rValue*=2.0;
                        }
                        value = rValue;

                        // value keeps this signal's own unit while the returned rValue follows
                        // cUnit, so the two can differ by a factor of 1000.
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            value = rValue * 1000;
                        }
                        if (cUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            rValue *= 1000;
                        }
                    } catch (Exception e) {
                        Util.errMsg("Invalid data in " + parameter_name + "\n");
                    }
                    // Clearing consumes the codes, so a second read with no new data returns null.
                    raw_codes.clear();
                    ro = rValue;
                }else if(myEval!=null){
                    // Monitoring mode: when this signal has no pending codes, every signal's list
                    // is cleared and one real-time acquisition fills all monitored signals at
                    // once.
                    double rValue = 0.0;
                    int rc = 0x0;
                    if(raw_codes == null || raw_codes.size()<=0) {
                        for(String pName:parameter_map.keySet()) {
                            if(parameter_map.get(pName) instanceof VersalSignal) {
                                (((VersalSignal)parameter_map.get(pName)).raw_codes).clear();
                            }
                        }
                        readAllSignalsRealTime();
                    }
                    if(raw_codes == null || raw_codes.size()<=0) return null;
                    double[] tempOut = new double[raw_codes.size()];
                    for(int ii = 0;ii<tempOut.length;ii++){
                        rc = raw_codes.get(ii);
                        if(((rc>>13)&0x1) == 0x1){
                            rc = ((rc^0x3FFF) & 0x3FFF);
                            rc = rc+1;
                            rc = rc*(-1);
                        }
                        rValue = ( rc / 8192.0 ) * 2.5;
                        if(display_name.equals(STR_ISL73007_5VBUS2)){
                            if(CommonDefs.runMode== GUIConfig.eRunningMode.Debug1 &&(raw_codes.get(ii)<4000 ||raw_codes.get(ii)>4400))
                                    Util.dbgMsg(STR_ISL73007_5VBUS2+" out of range!\n");

                            rValue*=4.0;
                        }else if(display_name.equals(STR_ADC_ISENSE)
                                ||display_name.equals(STR_ISL73007_VCCO_50X_HDIO)
                                ||display_name.equals(STR_ISL73007_DDR_VPP)
                        ){
                            rValue*=2.0;
                        }
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            rValue *= 1000;
                        }
                        tempOut[ii] = rValue;
                        // Each converted sample goes into the record buffer, with a millisecond
                        // timestamp when the buffer asks for one.
                        if(isOnRecording&&!isRecFinished){
                            Object ob = (Object)tempOut[ii];
                            if(getParamDataBuffer().getIsTimeStampEnable()){
                                Long ts = System.currentTimeMillis();
                                getParamDataBuffer().addSamples(ob,ts);
                            }else{
                                getParamDataBuffer().addSamples(ob,null);
                            }
                        }
                    }
                    // raw_code and value reflect the newest sample only.
                    raw_code = (long)raw_codes.get(tempOut.length-1);
                    rValue = tempOut[tempOut.length-1];
                    value = rValue;
                    if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        value = rValue * 1000;
                    }
                    raw_codes.clear();
                    ro = tempOut;
                } else {
                    ro = null;
                }
                // The value field is updated even when ro is null because no board is attached.
                if (atom_list!=null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(1);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JTextField) {
                                ((JTextField)obb).setText(String.format("%.3f",value));
                            }
                        }
                    }
                }
                return ro;
            }
            /**
             * The signal is read-only; any value is ignored and NORMAL is returned.
             */
            public int write_parameter(Object val, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){
            }
            public void command_read_all(){

            }
            /**
             * The checked state lives in the check box atom itself, so it follows user clicks
             * without a separate field.
             */
            public void setIsChecked(boolean isOn){
                if (atom_list!=null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JCheckBox) {
                                ((JCheckBox)obb).setSelected(isOn);
                            }
                        }
                    }
                }


            }
            public boolean getIsChecked(){

                if(atom_list != null && !(atom_list.isEmpty())) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JCheckBox) {
                                return (((JCheckBox)obb).isSelected());
                            }
                        }
                    }
                }

                return false;

            }
            /**
             * Stores the flag and swaps the icon of the plot radio, atom 3.
             */
            public void setIsOnPlot(boolean b){
                isOnPlot = b;
                if (atom_list!=null && atom_list.size()>3) {
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JRadioButton) {
                                if(isOnPlot){
                                    ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                                }else{
                                    ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * Recording starts or stops together with the flag; atom 4 shows the state.
             */
            public void setIsOnRecord(boolean b){
                isOnRecord = b;
                isOnRecording = b;
                if (atom_list!=null && atom_list.size()>4) {
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null) {
                            if(obb instanceof JRadioButton) {
                                if(isOnRecord){
                                    ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                                }else{
                                    ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        public String   STR_ISL73007_VCCO_XPIO      ="ISL73007_VCCO_XPIO";
        public String   STR_ISL73849_VCCINT         ="ISL73849_VCCINT";
        public String   STR_ISL73007_VCCAUX         ="ISL73007_VCCAUX";
        public String   STR_ISL75054_MGTY_AVCC      ="ISL75054_MGTY_AVCC";
        public String   STR_ISL75054_MGTY_AVCCAUX   ="ISL75054_MGTY_AVCCAUX";
        public String   STR_ISL71001_MGTY_AVTT      ="ISL71001_MGTY_AVTT";
        public String   STR_ISL70005_DDR_VDD        ="ISL70005_DDR_VDD";
        public String   STR_ISL70005_DDR_VTT        ="ISL70005_DDR_VTT";
        /**
         * The order sets the channel index and the bit used in selection masks; keep it matching
         * voltage_address_map and versal_signal_units.
         */
        String[] versal_signals = {
                STR_ISL73007_5VBUS2,
                STR_ADC_ISENSE,
                STR_ISL73007_VCCO_50X_HDIO,
                STR_ISL73007_VCCO_XPIO,
                STR_ISL73849_VCCINT,
                STR_ISL73007_VCCAUX,
                STR_ISL75054_MGTY_AVCC,
                STR_ISL75054_MGTY_AVCCAUX,
                STR_ISL71001_MGTY_AVTT,
                STR_ISL70005_DDR_VDD,
                STR_ISL70005_DDR_VTT,
                STR_ISL73007_DDR_VPP};
        /**
         * Unit per channel, aligned by index with versal_signals.
         */
        String[] versal_signal_units = new String[] {
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString()};
        /**
         * Only entries 0, 2 and 3 become buttons in this feature's view; the array length also
         * sizes orderedParaList in makeView.
         */
        String[] button_list = {
                "Read Versal",
                "Read Fault",
                "Select all",
                "Deselect all",
                "RED:ON",
                "GRN:OFF",
                "Clear Fault"
        };

        /**
         * Applies to every channel regardless of monitoring; names missing from the map are
         * skipped.
         */
        public void setVersalSelection(boolean isOn){
            Object ob;
            for(String tName: versal_signals){
                ob = parameter_map.get("Master:"+tName);
                if (ob != null && ob instanceof VersalSignal) {
                    ((VersalSignal) ob).setIsChecked(isOn);
                }
            }
        }

/**
 * Rebuilds parameter_map and the sub panes from scratch: pane 0 holds Start Demo, pane 1 the Read,
 * Select all and Deselect all buttons above the channel rows, pane 2 the kill button.
 * orderedParaList gets 35 slots and is trimmed to the 17 entries actually used.
 */
void makeView()
        {
        int button_idx=0;
        int order_idx=0;
        String[] orderedParaList=null;
        orderedParaList=new String[versal_signals.length+fault_status_list.length+button_list.length+1];

        int paneId=0;
        JPanel jpanel=null;

        // Clears panes from an earlier call so that repeated makeView calls do not stack panels.
        resetSubPaneList();
        parameter_map=new HashMap<String, IFParameterDef>();
        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        this.addSubPaneList(jpanel);

        //1st buton
        parameter_map.put(STR_Start_Demo, new CommandButton(STR_Start_Demo, STR_Start_Demo, Color.WHITE, Color.blue));
        parameter_map.get(STR_Start_Demo).setGridPosition(0, 0);
        orderedParaList[order_idx++]=STR_Start_Demo;
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        paneId++;

        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Versal signals"));
        this.addSubPaneList(jpanel);

        // Keyed "Read Versal" but labelled "Read"; the click listener matches the key.
        parameter_map.put(button_list[0], new CommandButton(button_list[0], "Read",
                Color.WHITE, Color.blue));
        parameter_map.get(button_list[0]).setGridPosition(4, 0);
        orderedParaList[order_idx++]=button_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[2], new CommandButton(button_list[2], "<html>Select<br>all</html>",
                Color.WHITE, Color.blue));
        parameter_map.get(button_list[2]).setGridPosition(6, 0);
        orderedParaList[order_idx++]=button_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[3], new CommandButton(button_list[3], "<html>Deselect<br>all</html>",
                Color.WHITE, Color.blue));
        parameter_map.get(button_list[3]).setGridPosition(7, 0);
        orderedParaList[order_idx++]=button_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        // The first channel row starts right under the Deselect all button: that button's y plus
        // its height.
        parameter_map.put("Master:"+versal_signals[0], new VersalSignal("Master:"+versal_signals[0],
                versal_signals[0], 0.0, versal_signal_units[0]));
        parameter_map.get("Master:"+versal_signals[0]).setGridPosition(0,
                parameter_map.get(button_list[3]).getGridPosition().y+parameter_map.get(button_list[3]).getGridDimension().height);
        orderedParaList[order_idx++]="Master:"+versal_signals[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // two signals per row: even ones start a new row, odd ones sit right of the previous
        for(int ii=1; ii<versal_signals.length; ii++)
            {
            parameter_map.put("Master:"+versal_signals[ii], new VersalSignal("Master:"+versal_signals[ii],
                    versal_signals[ii], 0.0, versal_signal_units[ii]));
            // Example: channel 2 goes to x 0 on the row below channel 1, and channel 3 takes
            // channel 2's x plus its width; 12 channels fill six rows.
            if(((ii/2))*2==ii)
                {
                parameter_map.get("Master:"+versal_signals[ii]).setGridPosition(0,
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().y
                    +parameter_map.get("Master:"+versal_signals[ii-1]).getGridDimension().height);
                }
            else
                {
                parameter_map.get("Master:"+versal_signals[ii]).setGridPosition(
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().x
                    +parameter_map.get("Master:"+versal_signals[ii-1]).getGridDimension().width,
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().y);
                }
            orderedParaList[order_idx++]="Master:"+versal_signals[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            }

        paneId++;

        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Commands"));
        this.addSubPaneList(jpanel);

        // Keyed by STR_Kill_Down whatever its current label, so KillClicked and the listener
        // always find it by that key.
        parameter_map.put(STR_Kill_Down, new CommandButton(STR_Kill_Down, STR_Kill_Down,
                Color.WHITE, Color.blue));
        parameter_map.get(STR_Kill_Down).setGridPosition(0, 0);
        parameter_map.get(STR_Kill_Down).setPaneID(paneId);
        orderedParaList[order_idx++]=STR_Kill_Down;

        // Trims the list to the filled length; a completely full list is passed as it is.
        if(order_idx>0 && order_idx<orderedParaList.length)
            {
            String ts[]=new String[order_idx];
            System.arraycopy(orderedParaList, 0, ts, 0, order_idx);
            setOrderedParaList(ts);
            }
        else
            {
            setOrderedParaList(orderedParaList);
            }

        }
/**
 * The index map is filled in the constructor so it exists before makeView or any read uses it.
 */
public VersalMonitor(String name)
    {
    super(name);
    feature_type=Data_Type.RW;
    feature_group=Data_Group.Public;
    isMonitorSupported=false;
    voltage_address_map=new HashMap<String, Integer>();
    voltage_address_map.put(STR_ISL73007_5VBUS2, 0);
    voltage_address_map.put(STR_ADC_ISENSE, 1);
    voltage_address_map.put(STR_ISL73007_VCCO_50X_HDIO, 2);
    voltage_address_map.put(STR_ISL73007_VCCO_XPIO, 3);
    voltage_address_map.put(STR_ISL73849_VCCINT, 4);
    voltage_address_map.put(STR_ISL73007_VCCAUX, 5);
    voltage_address_map.put(STR_ISL75054_MGTY_AVCC, 6);
    voltage_address_map.put(STR_ISL75054_MGTY_AVCCAUX, 7);
    voltage_address_map.put(STR_ISL71001_MGTY_AVTT, 8);
    voltage_address_map.put(STR_ISL70005_DDR_VDD, 9);
    voltage_address_map.put(STR_ISL70005_DDR_VTT, 10);
    voltage_address_map.put(STR_ISL73007_DDR_VPP, 11);
    }
		
	}

/**
 * Command pane for averaging. Its four parameters keep no settings of their own: reads report what
 * the monitors hold, and writes change the monitors directly.
 */
public class EnAverage extends IFFeatureDef
{
final String STR_Ave_Write="Write";
final String STR_Ave_Read="Read";
/**
 * Write and Read delegate to writeRunCallback and readRunCallback of this feature.
 */
class WriteCommand extends Command
    {
    class WriteCallback implements CommandCallback
        {

        @Override
        public Object runCallback(Object obj)
            {
            return EnAverage.this.writeRunCallback(obj);
            }
        }
    public WriteCommand()
        {
        command_name=STR_Ave_Write;
        command_callback = new WriteCallback();
        }
    }
WriteCommand writeCommand=new WriteCommand();
class ReadCommand extends Command
    {
    class ReadCallback implements CommandCallback
        {

        @Override
        public Object runCallback(Object obj)
            {
            // After the read the panel is redrawn unless a GUI update is already running.
            Object ob=EnAverage.this.readRunCallback(obj);
            if(EnAverage.this.currentFeature.getMyPanel() != null && !EnAverage.this.currentFeature.getIsOnGUIUpdate())
                {
                EnAverage.this.currentFeature.getMyPanel().updateView(false);
                EnAverage.this.currentFeature.getMyPanel().validate();
                EnAverage.this.currentFeature.getMyPanel().repaint();
                }
            return ob;
            }
        }
    public ReadCommand()
        {
        command_name=STR_Ave_Read;
        command_callback = new ReadCallback();
        }
    }
ReadCommand readCommand=new ReadCommand();
// settings are kept in sync on both the demo and the Versal monitor
class AveEn extends IFParameterDef
    {

    @Override
    public Object read_parameter(String cUnit)
        {
        // Both monitors are queried, but the Versal monitor's answer is assigned last and is the
        // one returned.
        if(parameter_name.equals(strSingleAveEn))
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getSingleAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getSingleAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            }
        else
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getContinuousAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getContinuousAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            }
        return value;
        }

    @Override
    public int write_parameter(Object val, String unit)
        {
        // val must be a String; a string equal to the ON name enables averaging and any other
        // string disables it. A non-String val throws ClassCastException.
        String curEn=(String)val;
        value=curEn;
        boolean en=value.equals(Enums.eSwitch.ON.toString());
        if(parameter_name.equals(strSingleAveEn))
            {
            ((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).setSingleAveEn(en);
            ((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).setSingleAveEn(en);
            }
        else
            {
            ((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).setContinuousAveEn(en);
            ((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).setContinuousAveEn(en);
            }
        return CommonDefs.RETURN_VALUE.NORMAL;
        }

    @Override
    public void regOKActionPerformed()
        {
        }

    @Override
    public void command_read_all()
        {
        }

    /**
     * Looks both monitors up in Feature_Map, so it must be built after both are in the map.
     */
    public AveEn(String name)
        {
        this.parameter_name=name;
        if(parameter_name.equals(strSingleAveEn))
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getSingleAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getSingleAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            }
        else
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getContinuousAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getContinuousAveEn()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
            }
        value_options=Enums.eSwitch.ToStrings();
        this.type=Data_Type.RW;
        this.group=Data_Group.Public;
        isMonitorEnabled=false;
        isPlotEnabled=false;
        }
    }
/**
 * Window length parameter; reads report the Versal monitor's length and writes set both monitors.
 */
class AveWinLen extends IFParameterDef
    {

    @Override
    public Object read_parameter(String cUnit)
        {
        if(parameter_name.equals(strSingleAveWinLen))
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getSingleAveLen();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getSingleAveLen();
            }
        else
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getContinuousAveLen();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getContinuousAveLen();
            }
        return value;
        }

    @Override
    public int write_parameter(Object val, String unit)
        {
        // Only positive Integers are accepted; 0, negatives and other types return EXCEPTION and
        // change nothing.
        if(!(val instanceof Integer))
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        if(((Integer)val)<=0)
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        value=val;
        if(parameter_name.equals(strSingleAveWinLen))
            {
            ((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).setSingleAveLen((Integer)value);
            ((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).setSingleAveLen((Integer)value);
            }
        else
            {
            ((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).setContinuousAveLen((Integer)value);
            ((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).setContinuousAveLen((Integer)value);
            }
        return CommonDefs.RETURN_VALUE.NORMAL;
        }

    @Override
    public void regOKActionPerformed()
        {
        }

    @Override
    public void command_read_all()
        {
        }

    public AveWinLen(String name)
        {
        this.parameter_name=name;
        if(parameter_name.equals(strSingleAveWinLen))
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getSingleAveLen();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getSingleAveLen();
            }
        else
            {
            value=((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).getContinuousAveLen();
            value=((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).getContinuousAveLen();
            }
        value_options=null;
        this.unit="pixels";
        unit_options=null;
        this.type=Data_Type.RW;
        this.group=Data_Group.Public;
        isMonitorEnabled=false;
        isPlotEnabled=false;
        }
    }
/**
 * Parameter keys; AveEn and AveWinLen pick single or continuous mode by comparing their own name
 * with these.
 */
String strSingleAveEn="Single Read Average Enable";
String strSingleAveWinLen="Single Read Average Win Size";
String strContinuousAveEn="Continuous Read Average Enable";
String strContinuousAveWinLen="Continuous Read Average Win Size";
public EnAverage(String name)
    {
    super(name);
    this.feature_type=Data_Type.RO;
    this.feature_group=Data_Group.Public;
    isMonitorSupported=false;
    parameter_map=new HashMap<String, IFParameterDef>()
        {
            {
                put(strSingleAveEn, new AveEn(strSingleAveEn));
                put(strSingleAveWinLen, new AveWinLen(strSingleAveWinLen));
                put(strContinuousAveEn, new AveEn(strContinuousAveEn));
                put(strContinuousAveWinLen, new AveWinLen(strContinuousAveWinLen));
            }
        };
    // Applies start-up lengths through write_parameter: 5 for single reads and 20 for the
    // continuous window. The continuous write resets each signal window whose length differs from
    // 20.
    parameter_map.get(strSingleAveWinLen).write_parameter(5, parameter_map.get(strSingleAveWinLen).getUnit());
    parameter_map.get(strContinuousAveWinLen).write_parameter(20, parameter_map.get(strContinuousAveWinLen).getUnit());
    command_list=new ArrayList();
    command_list.add("Write");
    command_list.add("Read");
    commandCallback_map=new HashMap();
    commandCallback_map.put("Write", writeCommand);
    commandCallback_map.put("Read", readCommand);
    // A grid of one column and four rows, one parameter per row.
    setIsGridPosAvailable(true);
    setGridDimension(1, 4);
    parameter_map.get(strSingleAveEn).setGridPosition(0, 0);
    parameter_map.get(strSingleAveWinLen).setGridPosition(0, 1);
    parameter_map.get(strContinuousAveEn).setGridPosition(0, 2);
    parameter_map.get(strContinuousAveWinLen).setGridPosition(0, 3);
    }
}

    /**
     * Telemetry monitor. It reads selected telemetry codes through the PMBus register device,
     * optionally averaging several single reads, converts them with teleCodeToValue, and shows the
     * fault status bits and the SALERT pin. It also drives the load enable pin, starts and stops
     * demo capture together with VersalMonitor, and can write a VOUT pattern.
     */
    public class DemoMonitor extends IFFeatureControl.IFFeatureDef {

        /**
         * Pattern source for updateVoutPattern; its shape and limits are reset from the pattern
         * controls when pattern generation starts.
         */
        CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.0, 0.6, CommonDefs.ePattern.Triangle);
        String[] fault_status_list = {"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};
        String STR_SAlert_Pin = "SAlert Pin";

        Color Fault_ON = Color.red;
        Color Fault_OFF = Color.green;
        Color Fault_NA = Color.gray;

        @Override
        public Object init(Object ob) {

            // Registers this panel with the first extra monitor panel of the eval.
            ISL7x148VersalMonitorFeatureCtrlIF.this.myEval.getExtraMonitorPanels().get(0).registerFeature(getMyPanel());

            // locate the demo and Versal monitor panels once
            if (null == ISL7x148VersalMonitorFeatureCtrlIF.this.demoMonitorPanel) {
                java.util.ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
                for (MonitorPanel mp : mpList) {
                    if (mp.getPanelName().equals(myEval.strTelePanelName)) {
                        demoMonitorPanel = mp;
                    } else if (mp.getPanelName().equals(myEval.strVersalPanelName)) {
                        versalMonitorPanel = mp;
                    }
                }
            }

            // Makes the telemetry panel the domain panel and applies its plot settings; the panel
            // must have been found, as it is used without a null check.
            getMyPanel().getIRadFrame().setDomainPanel(demoMonitorPanel);
            demoMonitorPanel.initPlotSettings();
            demoMonitorPanel.OKPlotSettingsActionPerformed();

            return Enums.eStatus.SUCCESS;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            makeView();
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();

            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        /**
         * While the Versal panel is monitoring, readAllSignalsRealTime already reads telemetry and
         * fault status whenever the telemetry panel is monitoring too.
         */
        @Override
        public Object readAll(Object ob) {
            // only read while the Versal monitor is not running
            if (versalMonitorPanel == null || !versalMonitorPanel.getIsMonitorOnGoing()) {
                readTeleCommandClicked();
                readFaultCommandClicked();
            }
            return Enums.eStatus.SUCCESS;
        }

        // averaging settings, enabled by default
        boolean singleAveEn = true;
        int singleAveLen = 5;
        boolean continuousAveEn = true;
        int continuousAveLen = 5;

        public void setSingleAveEn(boolean b) {
            singleAveEn = b;
        }

        public boolean getSingleAveEn() {
            return singleAveEn;
        }

        public boolean getContinuousAveEn() {
            return continuousAveEn;
        }

        public int getSingleAveLen() {
            return singleAveLen;
        }
        
        public int getContinuousAveLen() {
            return continuousAveLen;
        }

        public void setSingleAveLen(int len) {
            singleAveLen = len;
        }
        /**
         * Same rules as VersalMonitor.setContinuousAveEn, applied to the telemetry signals.
         */
        public void setContinuousAveEn(boolean b) {
            continuousAveEn = b;

            // update the signal setting if changed
            for (String teleName: tele_signals) {
                TeleSignal tele = (TeleSignal)parameter_map.get("Master:" + teleName);
                if (tele != null && tele.getIsAverageEnabled() != b) {
                    tele.setIsAverageEnabled(b);

                    // need to reset window to take care of changes!
                    tele.getAveWinBuf().reset(tele.getAverageWinLen());
                }
            }
        }

        public void setContinuousAveLen(int len) {
            if (len > 0 && len != continuousAveLen) {

                // update the signal setting if changed
                for (String teleName: tele_signals) {
                    TeleSignal tele = (TeleSignal)parameter_map.get("Master:" + teleName);
                    if (tele != null && tele.getAverageWinLen() != len) {

                        // need to reset window to take care of changes!
                        tele.getAveWinBuf().reset(len);
                    }
                }

                continuousAveLen = len;
            }
        }

        /**
         * Reads each telemetry code whose bit is set in teleIndex: write the code to
         * TELEMETRY_REQ, read the register named in Tele_Code_Map, repeat repeatCnt times, and
         * store the truncated mean. Returns null on any bus failure. Example: teleIndex 9 (bits 0
         * and 3) with three VOUT reads of 100, 101 and 103 stores 101 in teleValues[0], the VFB+
         * mean in teleValues[1], and returns 9.
         */
        public Integer getTeleResultsFromDUT(int teleIndex, int[] teleValues) {
            if (teleValues == null || teleValues.length < 1) return null;
            
            int jj = 0, rIdx = 0, len = 0;
            String rName;
            
            // note: we do a simple average here, but other average methods can be defined here
            double sum;

            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

            // Repeated reads apply only to single reads with monitoring off; during monitoring
            // each code is read once and the per-signal window does the averaging.
            int repeatCnt = 1;
            if (singleAveEn && (singleAveLen > 0) && myEval != null && !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                repeatCnt = singleAveLen;
            }
            
            for (int ii=0; ii<Tele_Code_Map.size(); ii++) {
                if ((teleIndex >> ii & 1) == 1) {
                    rName = Tele_Code_Map.get(ii);

                    // need to read DUT
                    sum = 0;
                    
                    jj=0;
                    while (jj < repeatCnt) {
                        // Each repeat writes the request again before its read.
                        if (Enums.eStatus.SUCCESS != devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", ii)) {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }

                        Long rv = devPMBUS.getRegAccess().read_register_single(rName);
                        if (null == rv) {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        } else {
                            sum += rv;
                            jj++;
                        }
                    }
                    
                    // A set bit beyond the array's room is still read from the bus, then dropped,
                    // and the mask of codes stored so far is returned.
                    if (teleValues.length <= len) return rIdx;
                    
                    teleValues[len++] = (int) (sum/repeatCnt);
                    
                    rIdx |= 1 << ii;
                }
            }
            
            // bit ii of the result marks telemetry code ii as read; the values are
            // stored in teleValues in ascending bit order
            return rIdx;
        }

        /**
         * Walks the bits of teleIndex in ascending order and takes teleValues in that order,
         * matching how getTeleResultsFromDUT filled them; it stops early if teleValues runs out.
         */
        public void updateTeleResults(int teleIndex, int[] teleValues) {
            if (teleValues == null || teleValues.length < 1) return;

            String rName;
            TeleSignal ts;
            int curVal, rIdx = 0;

            for (int ii=0; ii<Tele_Code_Signal_Map.size(); ii++) {
                if ((teleIndex >> ii & 1) == 1) {
                    if (rIdx >= teleValues.length) return;
                    
                    curVal = teleValues[rIdx++];
                    rName = Tele_Code_Signal_Map.get(ii);

                    ts = (TeleSignal)parameter_map.get("Master:" + rName);
                    if (null != ts) {
                        // Passing the signal's own unit satisfies the unit check in
                        // TeleSignal.write_parameter, which then averages and converts the raw
                        // code.
                        ts.write_parameter(curVal, ts.getUnit());
                    }
                }
            }
            
            
        }
        
        /**
         * Paints fault status that was read elsewhere, with the same bit order as
         * updateFaultStatusFromDUT, but never writes to the device. The fault labels are painted
         * before the pin state is checked.
         */
        public Enums.eStatus updateFaultStatusGUIOnly(Long rv, PinDef.Pin_State pin_sa) {

            // I2C read failed
            if (null == rv) {
                return Enums.eStatus.FAILURE;
            }

            boolean clearNeeded = false;
            
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii & 1) == 1);
                ( (LabelButton) parameter_map.get("Master" + fault_status_list[fault_status_list.length-1-ii])).setStatus(isOn);
                
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length-1-ii] + " is detected!\n");
                    }
                    clearNeeded = true;
                }
            }

            // pinCntrl read failed
            if (null != pin_sa) {
                ((LabelButton) parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);
            } else {
                Util.errMsg("Failed in Pin Access!\n");
                return Enums.eStatus.FAILURE;
            }   
            return Enums.eStatus.SUCCESS;
        }
        
        /**
         * Reads FAULT_STATUS and the SALERT pin and paints both. A clear writes CLEAR_FAULTS and
         * then drives SALERT High, and it happens only when at least one fault bit is set. A
         * failed register read returns before the pin is read.
         */
        public Enums.eStatus updateFaultStatusFromDUT()  {
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");

            // I2C read failed
            if (null == rv) {
                Util.errMsg("Failed in I2C Access!\n");
                return Enums.eStatus.FAILURE;
            }

            boolean clearNeeded = false;
            
            // Bit ii maps to the list entry counted from the end: bit 0 is "FLT#" and bit 14 "VO
            // TRANS".
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                boolean isOn = ((rv >> ii & 1) == 1);
                ( (LabelButton) parameter_map.get("Master" + fault_status_list[fault_status_list.length-1-ii])).setStatus(isOn);
                
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length-1-ii] + " is detected!\n");
                    clearNeeded = true;
                }
            }

            // read the SALERT pin; null means the pin access failed
            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SALERT);
            if (null != pin_sa) {
                ((LabelButton) parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);

                // clear faults when monitor is on
                if (clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                    devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
                }
            } else {
                Util.errMsg("Failed in Pin Access!\n");
                return Enums.eStatus.FAILURE;
            }

            return Enums.eStatus.SUCCESS;
        }

        /**
         * Runs one pattern step while the pattern button is started: the next generator value in
         * volts is scaled by 125, written to VOUT_COMMAND, and followed by a 1 ms sleep. When
         * stopped, the generator is reset so the next start begins afresh.
         */
        public void updateVoutPattern() {
            ActionVoutPattern vp = (ActionVoutPattern)parameter_map.get(action_list[0]);
            if (null != vp && vp.getIsStarted()) {
                ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
                double val = patternGen.get();
                
                // Same scale as the config pane: 0.8 V gives 100, and the Debug1 bounds 25 and 150
                // correspond to 0.2 V and 1.2 V, the limits of the VOUT field.
                long lv = (long)(val*125);
                if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1 &&
                    (lv > 150 || lv < 25))
                    Util.dbgMsg(String.format("NOTE: VOUTCOMMAND out of range at %08x\n", lv));
                
                devPMBUS.getRegAccess().write_register_single("VOUT_COMMAND", lv);
                Util.sleep(1);
            } else {
                patternGen.reset();
            }
        }

        /**
         * Builds the mask of checked telemetry signals in code order, reads them and paints the
         * results. The value array holds exactly one slot per checked signal, and a null result
         * skips painting.
         */
        public void readTeleCommandClicked() {
            Integer index = 0;
            TeleSignal ts;
            int cnt = 0;
            String rName;
            
            // decide which cmd to read...
            for (int ii=0; ii<Tele_Code_Signal_Map.size(); ii++) {
                rName = Tele_Code_Signal_Map.get(ii);

                ts = (TeleSignal)parameter_map.get("Master:" + rName);
                if (null != ts && ts.getIsChecked()) {
                    index |= 1<<ii;
                    cnt++;
                }
            }
            
            if (cnt > 0) {
                int[] ra = new int[cnt];
                index = getTeleResultsFromDUT(index, ra);
                if (index != null) {
                    updateTeleResults(index, ra);
                }
            }
        }

        public void readFaultCommandClicked() {
            updateFaultStatusFromDUT();
        }

        /**
         * Unlike the automatic clear, this writes CLEAR_FAULTS whether or not a fault is set or
         * monitoring is on.
         */
        public void clearFaultCommandClicked() {
            ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);

            // de-assert the SALERT pin as well
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().SALERT, PinDef.Pin_State.High);
        }

        /**
         * Drives VCCINT_LOAD_ENB to the level chosen by the load button.
         */
        public void LoadEnClicked(PinDef.Pin_State pinS) {
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state( ((ISL7x148VersalMonitorPinCtrlIF) myEval.getPinControlIF()).getPinNames().VCCINT_LOAD_ENB, pinS);
        }

        /**
         * Mirror of VersalMonitor.StartDemoClicked: toggles capture on both panels and relabels
         * both demo buttons.
         */
        public void StartDemoClicked(String commName) {
            if (commName.equals(STR_Start_Demo)) {
                ((CommandButton) parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);
                if (demoMonitorPanel != null) {
                    demoMonitorPanel.startCapture();
                    demoMonitorPanel.disableStartMonitor();
                }
                if (versalMonitorPanel != null) {
                    versalMonitorPanel.startCapture();
                    versalMonitorPanel.disableStartMonitor();
                }

                // command panel demo button
                ((VersalMonitor.CommandButton) ((VersalMonitor) Feature_Map.get(myEval.strVersalPanelName)).getParameterMap().get(STR_Start_Demo)).setDisplayName(STR_Stop_Demo);

            } else {
                ((CommandButton) parameter_map.get(STR_Start_Demo)).setDisplayName(STR_Start_Demo);
                if (demoMonitorPanel != null) {
                    demoMonitorPanel.stopCapture();
                    demoMonitorPanel.enableStartMonitor();
                }
                if (versalMonitorPanel != null) {
                    versalMonitorPanel.stopCapture();
                    versalMonitorPanel.enableStartMonitor();
                }

                // command panel demo button
                ((VersalMonitor.CommandButton) ((VersalMonitor) Feature_Map.get(myEval.strVersalPanelName)).getParameterMap().get(STR_Start_Demo)).setDisplayName(STR_Start_Demo);
            }
        }

        /**
         * Fault indicator like VersalMonitor.LabelButton, but it is kept on the monitor and has
         * monitoring enabled.
         */
        class LabelButton extends IFParameterDef
        {

            @Override
            public Object read_parameter(String read_type) {return null;}
            @Override
            public int write_parameter(Object val, String w_w_rule) {return CommonDefs.RETURN_VALUE.EXCEPTION;}
            @Override
            public void regOKActionPerformed() {}

            @Override
            public void command_read_all() {}

            public void setStatus(boolean isON)
            {
                Color bgColor = ((JTextField)atom_list.get(0).atom_widget).getBackground();
                if (bgColor != Fault_NA) {
                    ((JTextField)atom_list.get(0).atom_widget).setBackground(isON?Fault_ON:Fault_OFF);
                }
            }

            public LabelButton(String pName, String dispName, Color fgC, Color bkC)
            {

                parameter_name = pName;
                display_name = dispName;
                isMonitorEnabled = true;
                isChecked = false;

                int offsetY = 0;
                GUIAtom ga;
                String aName = GUICommonStrings.Feature_Command_Read;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));

                if (null != fgC) ((JTextField)ga.atom_widget).setForeground(fgC);
                if (null != bkC) ((JTextField)ga.atom_widget).setBackground(bkC);

                atom_list.add(ga);
                this.setIsOnMonitor(true);
            }
        } //end LabelButton
        
        /**
         * Entries 0, 1, 2, 3 and 6 become buttons in makeView; 4 and 5 are not placed. The click
         * listener matches by index, so the order here must not change.
         */
        String[] button_list = {
                "Read Tele",
                "Read Fault",
                "Select all",
                "Deselect all",
                "RED:ON",
                "GRN:OFF",
                "Clear Fault"
        };
        /**
         * The load button's label doubles as its state; entry 0 is also the button's parameter key
         * through action_list.
         */
        String[] load_en_states = {
                "Load Enable", "Load Disable"
        };
        /**
         * Button whose clicks are dispatched on parameter_name by comparing it with button_list
         * entries, action_list[0] and STR_Start_Demo.
         */
        class CommandButton extends IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                if (parameter_name.equals(action_list[0])) {
                }
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed() {
            }
            public void command_read_all(){
            }
            public void setDisplayName(String dn) {
                if (atom_list != null && atom_list.size() > 0) {
                    display_name = dn;
                    GUIAtom ga = atom_list.get(0);
                    if (ga != null && ga.atom_widget instanceof JButton) {
                        ((JButton) ga.atom_widget).setText(dn);
                    }
                }
            }
            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                isChecked = false;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // Only the load button gets a fixed 60 by 22 size.
                if (parameter_name.equals(action_list[0])) {

                    ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 22));
                }
                ((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.equals(button_list[2])) {
                            setTeleSelection(true);
                        } else if (parameter_name.equals(button_list[3])) {
                            setTeleSelection(false);
                        } else if (parameter_name.equals(button_list[0])) {
                            readTeleCommandClicked();
                        } else if (parameter_name.equals(button_list[1])) {
                            readFaultCommandClicked();
                        } else if (parameter_name.equals(button_list[6])) {
                            clearFaultCommandClicked();
                        } else if (parameter_name.equals(action_list[0])) {
                            // Toggle the load enable button text and drive the pin accordingly
                            JButton jb = (JButton)e.getSource();
                            // While the label reads "Load Enable", a click drives the pin Low and
                            // relabels to "Load Disable"; otherwise it drives the pin High and
                            // relabels to "Load Enable".
                            PinDef.Pin_State pinS = PinDef.Pin_State.Low;
                            if(jb.getText().equals(load_en_states[0])){
                                jb.setText(load_en_states[1]);
                            }else{
                                jb.setText(load_en_states[0]);
                                pinS = PinDef.Pin_State.High;
                            }
                            LoadEnClicked(pinS);
                        } else if (parameter_name.equals(STR_Start_Demo)) {
                            StartDemoClicked(display_name);
                        }
                    }
                });
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                setIsOnMonitor(true);
            }

        }

        /**
         * One telemetry value. Unlike VersalSignal, conversion happens on write: write_parameter
         * takes a raw code, averages and converts it, and read_parameter only returns and records
         * the stored value.
         */
        class TeleSignal extends IFParameterDef {

            @Override
            public Enums.eStatus startMonitor(Object in) {
                if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                    // Re-init AveBuf always on re-start monitor
                    setAveWinBuf(getAverageWinLen());
                }
                return Enums.eStatus.SUCCESS;
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            /**
             * Returns the value last set by write_parameter; reads without a new write in between
             * record the same value again.
             */
            public Object read_parameter(String unit) {
                // While recording, store the current value, with a time stamp if enabled
                if (isOnRecording && !isRecFinished) {
                    if (getParamDataBuffer().getIsTimeStampEnable()) {
                        Long ts = System.currentTimeMillis();
                        getParamDataBuffer().addSamples(value, ts);
                    } else
                        getParamDataBuffer().addSamples(value, null);
                }
                return value;
            }

            /**
             * Rejects anything but an Integer code given in the signal's own unit. With averaging
             * on, the code joins the window and one sample is taken back; when that is not a
             * single int, the raw code is used. Updates value and the value field.
             */
            public int write_parameter(Object val, String curUnit) {
                if (!(val instanceof Integer) || !curUnit.equals(unit)) return CommonDefs.RETURN_VALUE.EXCEPTION;
                int iv = (Integer)val;
                // Average the raw reading over the window when enabled
                if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                    AveDataBuffer adb = getAveWinBuf();
                    adb.addSamples(iv);
                    Object ia = adb.getOrderedSamples(1);
                    if (ia != null && ia instanceof int[] && ((int[]) ia).length == 1) {
                        iv = ((int[]) ia)[0];
                    }
                }
                // The previous value is passed so that a name without a conversion keeps it.
                value = teleCodeToValue(display_name, iv, value);
                if (null != atom_list && !atom_list.isEmpty()) {
                    Object ob =  atom_list.get(1);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JTextField)
                            ((JTextField) obb).setText(String.format("%.3f", value));
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all(){
            }
            /**
             * Same atom layout as VersalSignal: 0 check box, 1 value field, 3 plot radio, 4 record
             * radio.
             */
            public void setIsChecked(boolean isOn) {
                if (null != atom_list && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JCheckBox)
                            ((JCheckBox) obb).setSelected(isOn);
                    }
                }
            }

            public boolean getIsChecked() {
                if (null != atom_list && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JCheckBox)
                            return (((JCheckBox) obb).isSelected());
                    }
                }
                return false;
            }

            public void setIsOnPlot(boolean b) {
                isOnPlot = b;
                if (null != atom_list && atom_list.size() > 3) {
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            if (isOnPlot)
                                ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }

            public void setIsOnRecord(boolean b) {
                isOnRecord = b;
                isOnRecording = b;
                if (null != atom_list && atom_list.size() > 4) {
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            if (isOnRecord)
                                ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }

            /**
             * Every telemetry signal uses 2% plot margins and takes averaging from the feature's
             * continuous settings at construction time; new signals start checked.
             */
            public TeleSignal(String name, String displayName, Double val, String uNit) {
                setParentFeaure(currentFeature);
                parameter_name = name;
                display_name = displayName;
                value_options = null;
                value = val;
                unit_options = null;
                unit = uNit;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = true;
                isPlotEnabled = true;
                isRecordEnabled = true;
                setTopMarginPercent(0.02d);
                setBottomMarginPercent(0.02d);
                setIsAverageEnabled(continuousAveEn);
                setAveWinBuf(continuousAveLen);
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ((JCheckBox)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 3;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 4;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 5;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                setIsOnMonitor(true);
                setIsChecked(true);
            }
        }

        /**
         * Pattern generator controls whose state lives in the widgets: atom 1 is the pattern
         * combo, atom 2 the start and stop button whose label is the running flag, atoms 4 and 7
         * the max and min fields.
         */
        class ActionVoutPattern extends IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all(){
            }

            /**
             * Running exactly when the button reads "Stop PatternGen".
             */
            public boolean getIsStarted() {
                return ((((JButton)(atom_list.get(2).atom_widget)).getText()).equals("Stop PatternGen"));
            }

            /**
             * The combo text must be a valid ePattern name, or valueOf throws.
             */
            public CommonDefs.ePattern getPattern() {
                String ep = (String)((JComboBox)atom_list.get(1).atom_widget).getSelectedItem();
                return CommonDefs.ePattern.valueOf(ep);
            }
            /**
             * Parses the field text; non-numeric text throws NumberFormatException.
             */
            public double getMaxValue() {
                String maxV = ((JTextField)atom_list.get(4).atom_widget).getText();
                return Double.parseDouble(maxV);
            }
            public double getMinValue() {
                String minV = ((JTextField)atom_list.get(7).atom_widget).getText();
                return Double.parseDouble(minV);
            }
            /**
             * Defaults are 1.2 V max and 0.2 V min; the first button is disabled and serves as a
             * heading.
             */
            public ActionVoutPattern(String name, String displayName) {
                parameter_name = name;
                display_name = displayName;
                value_options = CommonDefs.ePattern.Sine.toStringArray();
                value = value_options[0];
                type= Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                ((JButton) ga.atom_widget).setBackground(Color.yellow);
                ((JButton) ga.atom_widget).setEnabled(false);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_ComboBox);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setSelectedItem(value);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Generate pattern", "Start PatternGen", GUICommonStrings.Widget_Type_Button);
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JButton pb = (JButton)e.getSource();
                        if (pb != null) {
                            // When a check fails, a warning names the missing steps and the label
                            // stays as it is, so the pattern does not start. A click on the stop
                            // label only relabels; updateVoutPattern then resets the generator on
                            // its next call.
                            if (pb.getText().equals("Start PatternGen")) {
                                // Pattern generation needs VOUT selected and the monitor running
                                TeleSignal vout = (TeleSignal)parameter_map.get("Master:"+tele_signals[0]);
                                String voutCheck = "";
                                String startMon = "";
                                if (!vout.getIsChecked()) {
                                    voutCheck = " select VOUT in Telemetry, ";
                                }
                                if (!myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel().getIsMonitorOnGoing()){
                                    startMon = " click Start Monitor button, ";
                                }
                                if (!(voutCheck.isEmpty()) || !(startMon.isEmpty())) {
                                    String msg = "Please" + voutCheck + startMon + "then start patten gen.";
                                    JOptionPane.showMessageDialog(myPanel, msg,"Warning", JOptionPane.WARNING_MESSAGE);
                                    return;
                                }
                                // Pattern, limits and position are reset in that order before the
                                // label changes, so the first step uses the new settings.
                                patternGen.reset(getPattern());
                                patternGen.reset(getMaxValue(),getMinValue());
                                patternGen.reset();
                                pb.setText("Stop PatternGen");
                            } else {
                                pb.setText("Start PatternGen");
                            }
                        }
                    }
                });
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 2;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max:", "Max:", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 3;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max Value", "1.2", GUICommonStrings.Widget_Type_TextField);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 4;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Max Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 5;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min:", "Min:", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 6;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min Value", "0.2", GUICommonStrings.Widget_Type_TextField);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 7;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + "Min Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.offsetX_in_grids = 8;
                ga.offsetY_in_grids = offsetY;
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }
		
		/**
		 * Display order of the telemetry rows; tele_signal_units is aligned with it by index: six
		 * in volts, three in amps, then frequency and temperature.
		 */
		String[] tele_signals = { STR_TELE_VOUT, STR_TELE_VREF, STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VIN, 
				STR_TELE_FBN, STR_TELE_ISEN1, STR_TELE_ISEN2, STR_TELE_IOUT, STR_TELE_FOSC, STR_TELE_TEMP };
		String[] tele_signal_units = { Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), 
				Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), 
				Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(), Enums.eUnitCurrent.Amps.toString(), 
				Enums.eUnitCurrent.Amps.toString(), Enums.eUnitFrequency.KHz.toString(), Enums.eUnitTemp.deg_C.toString() };
		/**
		 * One action: the load button, keyed by its initial label.
		 */
		String[] action_list = { load_en_states[0] };
      
		/**
		 * Checks or unchecks every telemetry signal; names missing from the map are skipped.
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
		/**
		 * Rebuilds the view: pane 0 Start Demo; pane 1 telemetry with Read, Select all and
		 * Deselect all; pane 2 fault status with Read, Clear Fault, the fault labels and the
		 * SAlert label; pane 3 the load button. 34 of the 35 slots are used, so the list is
		 * trimmed.
		 */
		void makeView() {
			String[] orderedParaList = null;
			int button_idx = 0, order_idx=0;
			orderedParaList = new String[tele_signals.length + fault_status_list.length + button_list.length + action_list.length + 1];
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
	    	    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	    paneId++;
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder("ISL73849 Telemetry"));
			addSubPaneList(jpanel);
			// Keyed "Read Tele" but labelled "Read"; the listener matches the key.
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
			parameter_map.get(("Master:" + tele_signals[0])).setGridPosition(0, (parameter_map.get(button_list[3]).getGridPosition().y + parameter_map.get(button_list[3]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master:" + tele_signals[0]);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// two telemetry signals per row
			for(int ii=1; ii<tele_signals.length; ii++){
				parameter_map.put(("Master:" + tele_signals[ii]), new TeleSignal(("Master:" + tele_signals[ii]), tele_signals[ii], 0.0, tele_signal_units[ii]));
				// With 11 signals the rows hold 0-1, 2-3, 4-5, 6-7, 8-9 and 10 alone.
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
			// Fault labels start green; their keys are "Master" plus the name with no colon,
			// unlike the signals.
			parameter_map.put(("Master" + fault_status_list[0]), new LabelButton(("Master" + fault_status_list[0]), fault_status_list[0], Color.BLACK, Fault_OFF));
			parameter_map.get(("Master" + fault_status_list[0])).setGridPosition(0, (parameter_map.get(button_list[1]).getGridPosition().y + parameter_map.get(button_list[1]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master" + fault_status_list[0]);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			// fault labels split over two rows
			int Nlab = (fault_status_list.length + 1) / (2);
			for(int ii=1; ii<fault_status_list.length; ii++){
				parameter_map.put(("Master" + fault_status_list[ii]), new LabelButton(("Master" + fault_status_list[ii]), fault_status_list[ii], Color.BLACK, Fault_OFF));
				// Nlab is (15 + 1) / 2 = 8, so labels 0 to 7 share the first row and label 8
				// starts the second.
				if((ii/Nlab)*Nlab == ii) {
					parameter_map.get(("Master" + fault_status_list[ii])).setGridPosition(0, (parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().y + parameter_map.get(("Master" + fault_status_list[ii-1])).getGridDimension().height));
				}else {
					parameter_map.get(("Master" + fault_status_list[ii])).setGridPosition((parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().x + parameter_map.get(("Master" + fault_status_list[ii-1])).getGridDimension().width), (parameter_map.get(("Master" + fault_status_list[ii-1])).getGridPosition().y));
				}
				orderedParaList[order_idx++] = ("Master" + fault_status_list[ii]);
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			// The SAlert label goes on its own row below the last fault label.
			parameter_map.put(("Master" + STR_SAlert_Pin), new LabelButton(("Master" + STR_SAlert_Pin), STR_SAlert_Pin, Color.BLACK, Fault_OFF)); 
			parameter_map.get(("Master" + STR_SAlert_Pin)).setGridPosition(0, (parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height));
			orderedParaList[order_idx++] = ("Master" + STR_SAlert_Pin);
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

	paneId++;
			jpanel = new javax.swing.JPanel();
			jpanel.setLayout(new java.awt.GridBagLayout());
			jpanel.setBorder(BorderFactory.createTitledBorder("Commands"));
			addSubPaneList(jpanel);
			// The load button starts labelled "Load Enable", which the click handler reads as the
			// disabled state.
			parameter_map.put(action_list[0], new CommandButton(action_list[0], action_list[0], Color.WHITE, Color.blue));
	    	    parameter_map.get(action_list[0]).setGridPosition(0, 0);
	    	    parameter_map.get(action_list[0]).setPaneID(paneId);
	    	    orderedParaList[order_idx++] = action_list[0];

		  	    // Trims the list to the filled length; a full list is passed as it is.
		  	    if((order_idx > 0) && (order_idx < orderedParaList.length)) {
		  	    	String[] ts=new String[order_idx]; 
		  	    	System.arraycopy(orderedParaList, 0, ts, 0, order_idx);
		  	    	setOrderedParaList(ts);
		  	    }else {
		  	    	setOrderedParaList(orderedParaList);
		  	    }
		}

	    /**
	     * Parameters are built by newFeaturePanel through makeView, not in the constructor.
	     */
	    public DemoMonitor(String name) {
	    	super(name);
	    	feature_type = Data_Type.RW;
	    	feature_group = Data_Group.Public;
	    	isMonitorSupported = false;
	    }

    }
	
    /**
     * Holds the widget definitions and register bit layouts for the fault, combo box and on/off
     * controls. Field initializers run in declaration order, so each map below must stay after the
     * arrays it indexes, or building it throws NullPointerException.
     */
	//  Demo config pane
	public class DemoConfig extends IFFeatureDef {
		
		/**
		 * Options of the KILL State display; index 1 means the power_KILL pin read High.
		 */
		String[] KILL_States = { "OFF", "ON" };

	    /**
	     * Refreshes the pane by running the ReadOne command registered in currentFeature's
	     * callbacks.
	     */
	    @Override
		public Object updateParameters(){
	    	currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne).getCommandCallback().runCallback(null);
	    	return null;
	    }
	    
	    /**
	     * Unlike the monitors, no makeView call is needed here because the constructor has already
	     * built the parameters.
	     */
	    @Override
	    public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
				myPanel = new FeaturePanelExt(iRad, this);
				myPanel.init();
				myPanel.jBFeatureSelectAll.setVisible(false);
				myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}	
		
		class ReadCommand extends Command {
			// Reads the configuration registers in turn and stops at the first failed access.
			class ReadCallback implements CommandCallback {
				@Override
				public Object runCallback(Object obj) {
					// Each successful read paints its control before the next read; on a failure
					// the remaining controls keep their old contents.
					ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands"));
					String rName = "FAULT_RESPONSE";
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
													// The low byte times 8 mV: a register value of 100
													// shows as 0.8 V.
													setVoltTextField(v, CoB_Config_names[4], 8.0e-3);
													// OPERATION is read through the Operation control,
													// which also repaints its radio and state button.
													parameter_map.get(CoB_Config_names[5]).read_parameter(null);
													PinDef.Pin_State pinS = myEval.getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().read_pin_state(myPinCtrl.getPinNames().power_KILL);
													String sv = KILL_States[0]; 
													if(pinS==PinDef.Pin_State.High) { sv = KILL_States[1]; }
													// The KILL combo is set by index: 0 for "OFF", or 1
													// for "ON" when the pin reads High.
													parameter_map.get(CoB_Config_names[6]).write_parameter((long) Arrays.asList(KILL_States).indexOf(sv), null);													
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

		// Test commands
		ReadCommand readCommand = new ReadCommand();
		/**
		 * Registered under the ReadOne and WriteOne command names in the constructor.
		 */
		WriteCommand writeCommand = new WriteCommand();
		
		/**
		 * Each list is read by position. Entry 0 is the group prefix and entries 1 and 2 complete
		 * the names of the group's two check boxes, so every list needs at least three entries.
		 * The key must equal the first ":" tag of the widget names that look it up. Filled where
		 * the lists are set, as they are declared after this map.
		 */
		Map<String, String[]> comm_name_map = new HashMap<String, String[]>();

		/**
		 * Group prefix to the fault names whose SelectButtons a Select all click sets; filled in
		 * the constructor next to comm_name_map.
		 */
		Map<String, String[]> fault_name_map = new HashMap<String, String[]>();

		class WriteCommand extends Command {

			class WriteCallback implements CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					// Writes in a fixed order: fault response, mask, mask override and
					// VOUT_COMMAND first, then the four limits while the output is off. Returns
					// null on a failed OPERATION read or when the output cannot be confirmed off,
					// EXCEPTION when the restore write or any other register write fails, and
					// SUCCESS otherwise.
					String err_msg;

					ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
					String rName = "FAULT_RESPONSE";
					// A null from a getter means some button could not report its state; that
					// register is then skipped rather than written.
					Long v = getFaultResponse();
					boolean wrFailed = false;
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						}
					}
					rName = "FAULT_MASK";
					v = getFaultMask();
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						}
					}
					rName = "FAULT_MASK_OVERRIDE";
					v = getFaultMaskORide();
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						}
					}

					rName = "VOUT_COMMAND";
					// Clamps the field to its limits and scales by 125, so 0.8 V is written as
					// 100; the 1 ms sleep follows only this write.
					v = getVoltTextField(CoB_Config_names[4], 125.0);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						} 
						Util.sleep(1);
					}

					// switch OPERATION off while the limits below are written
					int orig_op = -1;
					Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
					if (op != null) {
						// Only a value whose low two bits are binary 10 is switched off by writing
						// 0; with low bits 01 or 11 nothing is written and the check below aborts.
						if ((op & 0x03)  == 0x02) {
							orig_op = 0x02;
							op = (long)0x00;
							devPMBUS.getRegAccess().write_register_single("OPERATION", op);
						}

						// Reads back to confirm the output is off before the limits are written.
						op = devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (op == null) {
							Util.errMsg("Failed in I2C Access!\n");
							return null;
						}

						if ((op & 0x03)  != 0x00) {
							if (orig_op == 0x02)  // restore the OPERATION from OFF to existing state.
								devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);

							return null;
						}
					} else {
						Util.errMsg("Failed in I2C Access!\n");
						return null;
					}
	
					// Each combo writes its selected index as the register value.
					rName = "VOUT_OV_LIMIT";
					v = getComboBoxConfig(CoB_Config_names[0]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						} 
					}
	
					rName = "VOUT_UV_LIMIT";
					v = getComboBoxConfig(CoB_Config_names[1]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						} 
					}
	
					rName = "SS_CONFIG";
					v = getComboBoxConfig(CoB_Config_names[2]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						} 
					}
	
					rName = "PG_DLY_OC_TH";
					v = getComboBoxConfig(CoB_Config_names[3]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v.longValue()) != CommonDefs.RETURN_VALUE.NORMAL) {
							wrFailed = true;
						} 
					}
	
					// The restore runs before wrFailed is looked at, so the output is turned back
					// on even when an earlier write failed.
					if (orig_op == 0x02) {  // restore the OPERATION from OFF to existing state.
						int rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
						if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
							err_msg = "Failed in write_parameter for Operation.\n";
							Util.dbgMsg(err_msg);
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
					if (wrFailed) {
						Util.errMsg("Failed in I2C Access!\n");
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
	
					return Enums.eStatus.SUCCESS;
				}
			}

			public WriteCommand() {

				command_name = GUICommonStrings.Feature_Command_WriteOne;
				command_callback = new WriteCallback();

			}
		}

		/**
		 * Group title shown as a button with no action.
		 */
		class LabelButton extends IFParameterDef {

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}


			public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;
				String aName = GUICommonStrings.Feature_Command_Read;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null)
					((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);

			}

		}

		/**
		 * Check box for the RED or GRN choice of a group; boxes whose name contains "GRN" start
		 * selected.
		 */
		class CheckBox extends IFParameterDef {

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {

				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_CheckBox
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null)
					((JCheckBox)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JCheckBox)ga.atom_widget).setBackground(bgColor);

				if (parameter_name.contains("GRN"))
					((JCheckBox)ga.atom_widget).setSelected(true);

				// selecting one check box of a group clears its counterpart
				((JCheckBox)ga.atom_widget).addActionListener(e -> { 
					// The partner is found from the text before the first colon, so "Mask
					// Override:GRN:Unmasked" gives the group "Mask Override". Deselecting a box
					// clears nothing, so both can end up unselected.
					JCheckBox curCoB = (JCheckBox)(ga.atom_widget);
					if (curCoB.isSelected()) {
						if (parameter_name.contains("GRN")) {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									String pName = names[0] + ":" + names[1];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((CheckBox)ob).getAtomList().get(0).atom_widget;
										ad.setSelected(false);
									}
								} 
							}
						} else {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									String pName = names[0] + ":" + names[2];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((CheckBox)ob).getAtomList().get(0).atom_widget;
										ad.setSelected(false);
									}
								} 
							}
						}
					}
				});

				atom_list.add(ga);

			}

		}

		/**
		 * Select all button of a group. A click applies the group's current RED or GRN choice to
		 * every fault SelectButton in it: red turns them all on, green turns them all off, and
		 * with neither checked nothing changes.
		 */
		class CommandButton extends IFParameterDef {

			public Object CheckActionPerformed(Object value) {
				Object ob = null;

				return ob;
			}

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}


			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
				
					public void mouseClicked(MouseEvent e) {

						if (parameter_name.contains("Select all")) {
							String [] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									boolean isOnChecked = false;
									String pName = names[0] + ":" + names[1];
									Object ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((CheckBox)ob).getAtomList().get(0).atom_widget;
										isOnChecked = ad.isSelected();
									}
									boolean isOffChecked = false;
									pName = names[0] + ":" + names[2];
									ob = DemoConfig.this.parameter_map.get(pName);
									if (ob instanceof CheckBox)  {
										JCheckBox ad = (JCheckBox) ((CheckBox)ob).getAtomList().get(0).atom_widget;
										isOffChecked = ad.isSelected();
									}
									// If both boxes are selected, the RED choice wins because
									// isOnChecked is what gets applied.
									if (isOnChecked || isOffChecked) { 
										for (String sName : fault_name_map.get(names[0])) {
											String psName = names[0] + ":" + sName;
											ob =  DemoConfig.this.parameter_map.get(psName);
											if (ob instanceof SelectButton)  {
												((SelectButton)ob).setState(isOnChecked);
											}
										}
									}
								} 
							}
						}
					}
				});
				if (foreColor != null)
					((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);

			}

		}

		/**
		 * Toggle button whose background color is its state: on_color, red, means set and
		 * off_color, green, means clear.
		 */
		class SelectButton extends IFParameterDef {

			public Object CheckActionPerformed(Object value) {
				Object ob = null;

				return ob;
			}

			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			public Color color_on = null;
			public Color color_off = null;

			/**
			 * Paints the state; getState reads it back from the same background.
			 */
			public void setState(boolean bo) { 
				if (atom_list == null || atom_list.isEmpty())
					return;
				JButton jb  = (JButton) atom_list.get(0).atom_widget;
				if (jb == null) return;
				else if (bo)
					jb.setBackground(on_color);
				else
					jb.setBackground(off_color);
			}

			/**
			 * Returns null when there is no button; the register getters treat null as unknown and
			 * return null themselves.
			 */
			public Boolean getState() { 
				Boolean bo = null;
				if (atom_list == null || atom_list.isEmpty())
					return bo;
				JButton jb  = (JButton) atom_list.get(0).atom_widget;
				if (jb == null) return bo;
				bo = jb.getBackground().equals(on_color);
				return bo;
			}

			Color on_color = Color.RED;
			Color off_color = Color.GREEN;

			public SelectButton(String name, String displayName, Color onColor, Color offColor) {
	
				parameter_name = name;
				display_name = displayName;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Button
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
				
					public void mouseClicked(MouseEvent e) {

						// Any background other than off_color toggles to off, so an unexpected
						// color becomes green on the next click.
						JButton jb = (JButton) ga.atom_widget;
						if (jb.getBackground().equals(off_color))
							jb.setBackground(on_color);
						else
							jb.setBackground(off_color);
					}
				});

				((JButton)ga.atom_widget).setPreferredSize(new Dimension(30, 20));
				((JButton)ga.atom_widget).setForeground(Color.BLACK);
				((JButton)ga.atom_widget).setBackground(off_color);
				atom_list.add(ga);

			}

		}

		/**
		 * Labelled numeric text field with an optional unit combo or label, and optional limits
		 * shown as a tooltip. Atom 1 is the text field.
		 */
		class TextFieldConfig extends IFParameterDef {
	
			/**
			 * Parses the field text into value and returns it converted to curUnit: for a Volts
			 * field read in another unit the value is multiplied by 1000, so 0.8 reads as 800.
			 * Non-numeric text throws NumberFormatException.
			 */
			public Object read_parameter(String curUnit) {

				Double rv = Double.valueOf(((JTextField) atom_list.get(1).atom_widget).getText());
				if (rv != null) {
					value = rv;
					if (!curUnit.equals(unit)) {
						if (unit.equals(Enums.eUnitVolt.Volts.toString())) 
							rv = 1000 * (double) value;
						else
							rv = (double) value / 1000;
							
					}
				}
		
				return rv;

			}

			@Override
			public int write_parameter(Object val, String curUnit) {

				// Stores the value in the field's own unit and writes its text; a mV input into a
				// Volts field is divided by 1000, so 800 becomes 0.8. When the units differ, val
				// must be a Double.
				if (curUnit.equals(unit)) {
					value = val;
				} else {
					if (unit.equals(Enums.eUnitVolt.Volts.toString())) 
						value = (double) val / 1000;
					else
						value = (double) val * 1000;
					
				}

				((JTextField) atom_list.get(1).atom_widget).setText(value.toString());

				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			public void regOKActionPerformed() { }

			@Override
			public void command_read_all() {}

			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;

			/**
			 * Creates the limit holders on first use; the tooltip is set only when both limits are
			 * Doubles. Example: limits 1.2 and 0.2 give "Value needs to be <= 1.200 ... and >=
			 * 0.200 ..." with the unit names filled in.
			 */
			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {

	
				if (lowerLimit == null)
					lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null)
					upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				if ((uVal instanceof Double) && (lVal instanceof Double)) {
					hintMsg = "Value needs to be <= " + String.format("%.3f", ((Double) uVal)) + " " + uUnit + " and >= " + String.format("%.3f", ((Double) lVal)) + " " + lUnit + "\n";
					((JTextField) atom_list.get(1).atom_widget).setToolTipText(hintMsg);
				}

			}

			/**
			 * Returns the stored limit when the units match; otherwise a factor of 1000 is chosen
			 * from the requested unit alone. Null when no limit is set.
			 */
			public Object getUpperLimit(String uUnit) {

				Object rv = null;
				if (upperLimit != null) {
					if (uUnit.equals(upperLimit.unit)) {
						rv = upperLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {  // V
						rv = (double) upperLimit.value * 1000;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) { // mV
						rv = (double) upperLimit.value / 1000;
					}
				}

				return rv;

			}

			public Object getLowerLimit(String uUnit) {
	
				Object rv = null;
				if (lowerLimit != null) {
					if (uUnit.equals(lowerLimit.unit)) {
						rv = lowerLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {  // V
						rv = (double) lowerLimit.value * 1000;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) { // mV
						rv = (double) lowerLimit.value / 1000;
					}
				}

				return rv;

			}

			/**
			 * oVal must not be null, since its text fills the field.
			 */
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, String sUnit, String[] sUnitList) {
	
				parameter_name = name;
				display_name = displayName;
				value = oVal;
				unit = sUnit;
				unit_options = sUnitList;

				int offsetY = 0;

				GUIAtom ga = new GUIAtom(
						parameter_name,
						display_name,
						GUICommonStrings.Widget_Type_Label
						);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				if (foreColor != null)
					((JLabel)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null)
					((JLabel)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);


				ga = new GUIAtom(
						parameter_name + ":Value",
						display_name,
						GUICommonStrings.Widget_Type_TextField
						);
				((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
				((JTextField)ga.atom_widget).setText(oVal.toString());
				ga.offsetX_in_grids = 1;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
		
				// A unit list gives a unit combo in column 2, a single unit gives a label there,
				// and neither adds nothing.
				if (sUnitList != null) {
					ga = new GUIAtom(
						parameter_name + ":Unit",
						display_name,
						GUICommonStrings.Widget_Type_ComboBox
						);
					((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
					if (unit != null)
						((JComboBox)ga.atom_widget).setSelectedItem(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					atom_list.add(ga);
				} else if (sUnit != null) {
					ga = new GUIAtom(
						parameter_name + ":Unit",
						sUnit,
						GUICommonStrings.Widget_Type_Label
						);
					((JLabel)ga.atom_widget).setText(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					if (foreColor != null)
						((JLabel)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null)
						((JLabel)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
				}

			}

		}
        /**
         * Labelled combo box whose register value is the selected index: read_parameter returns
         * that index as a Long, and write_parameter selects by index.
         */
        class ComboBoxConfig extends IFParameterDef
        {

            @Override
            public Object read_parameter(String unit)
            {
                Long v = null;
                GUIAtom cob = this.atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox)
                {
                    v = ((Integer) (((JComboBox) cob.atom_widget).getSelectedIndex())).longValue();
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only Long values are accepted. An out-of-range index keeps the previous value,
                // which is selected again, and NORMAL is still returned.
                if (val != null && val instanceof Long)
                {
                    int idx = ((Long) val).intValue();
                    if (idx >= 0 && idx < value_options.length)
                    {
                        value = value_options[idx];
                    }
                    ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed()
            {
            }

            @Override
            public void command_read_all()
            {
            } // value is individually able to update

            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                parameter_name = name;
                display_name = displayName;

                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (foreColor != null)
                {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }

                if (bgColor != null)
                {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }

                this.atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":" + "Value", display_name, GUICommonStrings.Widget_Type_ComboBox);

                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));

                if (this.value != null)
                {
                    ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // The OC_NOC combo spans three columns for its long option strings; the KILL State
                // combo is disabled because it only shows the pin.
                if (parameter_name.equals(OC_NOC))
                {
                    ga.width_in_grids = 3;
                }
                else
                {
                    ga.width_in_grids = 1;
                }

                ga.height_in_grids = 1;
                if (parameter_name.equals(KILL_State))
                {
                    ((JComboBox) ga.atom_widget).setEnabled(false);
                }
                this.atom_list.add(ga);

                if (sUnitList != null)
                {
                    ga = new GUIAtom(parameter_name + ":" + "Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);

                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                    if (this.unit != null)
                    {
                        ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;

                    this.atom_list.add(ga);
                }
                else
                {
                    if (sUnit != null)
                    {
                        ga = new GUIAtom(parameter_name + ":" + "Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(this.unit);

                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;

                        if (foreColor != null)
                        {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }

                        if (bgColor != null)
                        {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    else
                    {  //Label to avoid centering the panel
                        ga = new GUIAtom(parameter_name + ":" + "Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);

                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    this.atom_list.add(ga);
                }
            }
        }

        /**
         * On and off control for the OPERATION register: a radio button that writes the register
         * when clicked, and a button showing the state, red for off and green for on.
         */
        class RadioButtonConfig extends IFParameterDef
        {
            @Override
            public void setIsChecked(boolean isOn)
            {
                if (this.atom_list != null && !this.atom_list.isEmpty())
                {
                    Object ob = this.atom_list.get(0);
                    if (ob != null)
                    {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                        {
                            ((JRadioButton) obb).setSelected(isOn);
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked()
            {
                if (this.atom_list != null && !this.atom_list.isEmpty())
                {
                    Object ob = this.atom_list.get(0);
                    if (ob != null)
                    {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                        {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            /**
             * Any nonzero OPERATION value counts as ON; the button text becomes the display name
             * plus the state. A failed read returns null and leaves the widgets unchanged.
             */
            @Override
            public Object read_parameter(String unit)
            {
                ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

                String rName = "OPERATION";

                Long v = devPMBUS.getRegAccess().read_register_single(rName);

                if (v == null)
                {
                    Util.errMsg("Failed in I2C Access!\n");
                    return null;
                }
                else if (v.longValue() == 0L)
                {
                    this.value = Enums.eSwitch.OFF.toString();
                }
                else
                {
                    this.value = Enums.eSwitch.ON.toString();
                }

                ((JButton) this.atom_list.get(1).atom_widget).setText(display_name + " " + value);
                ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected((v.longValue() != 0L));
                ((JButton) this.atom_list.get(1).atom_widget).setBackground((v.longValue() == 0L) ? Color.red : Color.green);

                return this.value;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Accepts only the ON or OFF names; ON writes 2 and OFF writes 0. The widgets are
                // updated before the register write, whose return code is what this method
                // returns.
                if (((val instanceof String) && (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0)))
                {
                    this.value = val;

                    ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS devPMBUS = (ISL7x148VersalMonitorRegisterCtrlIF.ISL7x148VersalMonitorPMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");

                    String rName = "OPERATION";

                    long v = (val.equals(Enums.eSwitch.ON.toString())) ? 2 : 0;

                    ((JButton) this.atom_list.get(1).atom_widget).setText(display_name + " " + value);
                    ((JRadioButton) this.atom_list.get(0).atom_widget).setSelected((v != 0L));
                    ((JButton) this.atom_list.get(1).atom_widget).setBackground((v == 0L) ? Color.red : Color.green);

                    return devPMBUS.getRegAccess().write_register_single(rName, v);
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed()
            {
            }

            @Override
            public void command_read_all()
            {
            } // value is individually able to update

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;

                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;

                // Atom 0 is the radio and atom 1 the state button; read and write address them by
                // these positions.
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);

                ((JRadioButton) ga.atom_widget).addActionListener(
                        l ->
                        {
                            // The radio's new selection becomes the requested state and is written
                            // to the device at once.
                            JRadioButton jb = (JRadioButton) l.getSource();
                            String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                            write_parameter(val, null);
                        });
                this.atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":" + "Value", display_name, GUICommonStrings.Widget_Type_Button);

                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                this.atom_list.add(ga);
            }

        }

        /**
         * Each fault's bit comes from fResponse_loc_map, and a set bit turns its Response button
         * on. Example: 0x101 turns on "VO OV SE" (bit 8) and "FLT#" (bit 0).
         */
        void setFaultResponse(Long regVal)
        {
            for (int i = 0; i < faults_response_list.length; i++)
            {
                boolean isLatch = (((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).setState(isLatch);
            }
        }

        /**
         * Rebuilds the register from the buttons; any button without a state makes the result
         * null. Example: only "VO OV SE" and "NOC" on gives 0x100 | 0x4 = 0x104.
         */
        Long getFaultResponse()
        {
            long rv = 0;
            for (int i = 0; i < faults_response_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    rv |= (1 << fResponse_loc_map.get(faults_response_list[i]));
                }
            }
            return rv;
        }

        /**
         * Same bit walk for FAULT_MASK, over the 13 positions in fMask_loc_map.
         */
        void setFaultMask(Long regVal)
        {
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMask()
        {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    rv |= (1 << fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        /**
         * FAULT_MASK_OVERRIDE uses the same bit layout as FAULT_MASK but its own buttons under the
         * "Mask Override" prefix.
         */
        void setFaultMaskORide(Long regVal)
        {
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1);
                ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMaskORide()
        {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; i++)
            {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null)
                {
                    return null;
                }
                if (isLatch)
                {
                    rv |= (1 << fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        /**
         * Only the low byte counts: 0x164 is taken as 0x64 = 100, and 100 x 8e-3 gives 0.8 V.
         */
        void setVoltTextField(Long dv, String pName, double convRate)
        {
            long v = (dv & 0xFF);
            double vVolts = v * convRate;

            TextFieldConfig tfc = (TextFieldConfig) this.parameter_map.get(pName);
            if (tfc != null)
            {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Clamps the field into its limits and writes the clamped value back, so the field shows
         * what is sent, then scales. Example: 1.5 V becomes 1.2 V and 1.2 x 125 = 150. The long
         * cast truncates, so 0.81 V gives 101. Throws when pName has no TextFieldConfig or the
         * text is not numeric.
         */
        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig) this.parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if (vVolts != null && uL != null && lL != null)
            {
                if (vVolts < lL)
                {
                    vVolts = lL;
                    Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                    tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                }
                if (vVolts > uL)
                {
                    vVolts = uL;
                    Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                    tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                }
            }
            if (vVolts != null)
            {
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * The low byte is the combo index; a value past the option list leaves the combo
         * unchanged.
         */
        void setComboBoxConfig(Long dv, String pName)
        {
            Long v = (dv & 0xFF);
            ComboBoxConfig tfc = (ComboBoxConfig) this.parameter_map.get(pName);
            if (tfc == null)
            {
                return;
            }
            tfc.write_parameter(v, null);
        }

        /**
         * Returns the selected index, or null for an unknown name.
         */
        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) this.parameter_map.get(pName);
            if (tfc != null)
            {
                v = ((Long) tfc.read_parameter(null));
            }
            return v;
        }

        /**
         * Response fault names; each bit comes from fResponse_loc_map, so the order here only sets
         * the layout order.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};

        /**
         * Bit positions in FAULT_RESPONSE, from 8 for the first name down to 0 for the last.
         */
        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>()
                                        {
                                            {
                                                put(faults_response_list[0], (byte) 8); // FR_Voltage_Overvoltage_Severe
                                                put(faults_response_list[1], (byte) 7); // FR_Voltage_Undervoltage_Severe
                                                put(faults_response_list[2], (byte) 6); // FR_Voltage_Overvoltage
                                                put(faults_response_list[3], (byte) 5); // FR_Voltage_Undervoltage
                                                put(faults_response_list[4], (byte) 4); // FR_Current2
                                                put(faults_response_list[5], (byte) 3); // FR_Current1
                                                put(faults_response_list[6], (byte) 2); // FR_Current_NOC
                                                put(faults_response_list[7], (byte) 1); // FR_Power_FAULT_Asserted
                                                put(faults_response_list[8], (byte) 0); // FR_Power_FLT_
                                            }
                                        };

        /**
         * Mask fault names, shared by the Mask and Mask Override groups; positions come from
         * fMask_loc_map.
         */
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};

        /**
         * Bit positions in FAULT_MASK and FAULT_MASK_OVERRIDE, from 12 for the first name down to
         * 0 for the last.
         */
        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>()
                                            {
                                                {
                                                    put(faults_mask_list[0], (byte) 12); // FM_VO_Transition
                                                    put(faults_mask_list[1], (byte) 11); // FM_VO_Out_of_Range
                                                    put(faults_mask_list[2], (byte) 10); // FM_CML
                                                    put(faults_mask_list[3], (byte) 9); // FM_Global_Mask
                                                    put(faults_mask_list[4], (byte) 8); // FM_Voltage_Overvoltage_Severe
                                                    put(faults_mask_list[5], (byte) 7); // FM_Voltage_Undervoltage_Severe
                                                    put(faults_mask_list[6], (byte) 6); // FM_Voltage_Overvoltage
                                                    put(faults_mask_list[7], (byte) 5); // FM_Voltage_Undervoltage
                                                    put(faults_mask_list[8], (byte) 4); // FM_Current2
                                                    put(faults_mask_list[9], (byte) 3); // FM_Current1
                                                    put(faults_mask_list[10], (byte) 2); // FM_Current_NOC
                                                    put(faults_mask_list[11], (byte) 1); // FM_Power_FAULT_Asserted
                                                    put(faults_mask_list[12], (byte) 0); // FM_Power_FLT_
                                                }
                                            };

        /**
         * Entry 3 names the group's Select all button; for that button the RED entry means set and
         * the GRN entry means clear.
         */
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};

        /**
         * Combo options listed by register index: index 0 is the first entry.
         */
        String[] OV_Limst_Values =
        {
            "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"
        };

        String[] UV_Limst_Values =
        {
            "75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"
        };

        String[] OC1_OC2_NOC =
        {
            "OC1=75mV/OC2=100mV/NOC=-75mV",
            "OC1=80mV/OC2=100mV/NOC=-75mV",
            "OC1=85mV/OC2=100mV/NOC=-75mV",
            "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV",
            "OC1=40mV/OC2=50mV/NOC=-37mV",
            "OC1=42mV/OC2=50mV/NOC=-37mV",
            "OC1=45mV/OC2=50mV/NOC=-37mV"
        };

        String[] SS_Time_Values =
        {
            "1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"
        };

        String OC_NOC = "OC_NOC";

        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";

        String KILL_State = "KILL State";
        /**
         * Keys of the controls in the last two panes; the read and write callbacks address them by
         * position here, so the order must not change.
         */
        String[] CoB_Config_names =
        {
            "OV_Limit", "UV_Limit", "SS_Time", OC_NOC, VOUT_Command, Operation, KILL_State
        };
		
		/**
		 * Builds every pane in the constructor: response title row, response fault buttons, mask
		 * title row, mask buttons, override title row, override buttons, then two panes of
		 * register controls. Each element's position is derived from the one placed before it.
		 */
		public DemoConfig(String name)
		{
			super(name);		
			
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

			int button_idx = 0;		
		    int order_idx = 0;
		    
		    // 9 + 2 x 13 + 3 x 4 + 7 = 54 slots, exactly the number of entries added below, so the
		    // list needs no trimming.
		    String[] orderedParaList = new String[faults_response_list.length + 2*faults_mask_list.length + comm_response_list.length + comm_mask_list.length + comm_MORide_list.length + CoB_Config_names.length];
			
			comm_name_map.put("Response", comm_response_list);
			comm_name_map.put("Mask", comm_mask_list);
			comm_name_map.put("Mask Override", comm_MORide_list);
			fault_name_map.put("Response", faults_response_list);
			fault_name_map.put("Mask", faults_mask_list);
			fault_name_map.put("Mask Override", faults_mask_list);
			//==== Parameter definitions - start ====
			parameter_map = new HashMap<>(); 
			int paneId = 0;
			
			JPanel jpanel = null;
			
			resetSubPaneList();

			// COMM RESPONSE: Faults  
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			addSubPaneList(jpanel);

			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			// The RED box sits right of the title, at the title's x plus its width on the same
			// row.
			parameter_map.put(comm_response_list[0]+":"+comm_response_list[1], new CheckBox(comm_response_list[0]+":"+comm_response_list[1], comm_response_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridPosition(parameter_map.get(comm_response_list[0]).getGridPosition().x + parameter_map.get(comm_response_list[0]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]).getGridPosition().y);
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[1]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0]+":"+comm_response_list[2], new CheckBox(comm_response_list[0]+":"+comm_response_list[2], comm_response_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridPosition(parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).getGridPosition().y);
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_response_list[0]+":"+comm_response_list[3], new CommandButton(comm_response_list[0]+":"+comm_response_list[3], comm_response_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridPosition(parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridDimension().width, 
				parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).getGridPosition().y);
			parameter_map.get( comm_response_list[0]+":"+comm_response_list[3]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+comm_response_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	
			paneId++;
			
			// LATCH and HICCUP fault selections
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			// VO OV SE
			parameter_map.put(comm_response_list[0]+":"+faults_response_list[0], new SelectButton(comm_response_list[0]+":"+faults_response_list[0], faults_response_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_response_list[0]+":"+faults_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0]+":"+faults_response_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
					
			// Response buttons wrap at index 4: 0 to 3 on the first row and 4 to 8 on the second.
			for(int ii = 1;ii<faults_response_list.length; ii ++)
			{
				parameter_map.put(comm_response_list[0]+":"+faults_response_list[ii], new SelectButton(comm_response_list[0]+":"+faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().x + parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().y;
				if( 4 == ii )
				{
					yPos += parameter_map.get( comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_response_list[0]+":"+faults_response_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;

			// COMM MASK
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());			
			addSubPaneList(jpanel);
			
			// Mask label and its selectors
			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		
			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[1], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[1], comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).setGridPosition(parameter_map.get(comm_mask_list[0]).getGridPosition().x + parameter_map.get(comm_mask_list[0]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[2], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).setGridPosition(parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[3], new CommandButton(comm_mask_list[0]+":"+comm_mask_list[3], comm_mask_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[3]).setGridPosition(parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridDimension().width, 
				parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+comm_mask_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
	
			paneId++;
			
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[0], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// Starts below the last placed element, at that element's y plus its height.
			parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0]+":"+faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
						
			// Mask buttons wrap at index 6: 0 to 5 on the first row and 6 to 12 on the second.
			for(int ii = 1;ii<faults_mask_list.length; ii ++)
			{
				parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
				if( 6 == ii )
				{
					yPos += parameter_map.get( comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0]+":"+ faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;
			
			// MASK OVERRIDE
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());			
			addSubPaneList(jpanel);
			
			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[1], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[1], comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).setGridPosition(parameter_map.get(comm_MORide_list[0]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[2], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[2], comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).setGridPosition(parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[3], new CommandButton(comm_MORide_list[0]+":"+comm_MORide_list[3], comm_MORide_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[3]).setGridPosition(parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridDimension().width, 
				parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			paneId++;
			
			// MASK OVERRIDE CHOICES
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());	
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			
			// VO TRANS
			parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[0], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0]+":"+faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
					
			for(int ii = 1;ii<faults_mask_list.length; ii ++)
			{
				parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width;
				int yPos =  parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
				if( 6 == ii )
				{
					yPos += parameter_map.get( comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0]+":"+ faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			
			paneId++;

			// CoB config panel
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			// CoB config parameters
			parameter_map.put(CoB_Config_names[0], new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], Color.BLACK, Color.BLUE, OV_Limst_Values[0], OV_Limst_Values, null, null));
			// The first combo pane holds the OV and UV limits side by side with soft start below.
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);		

			orderedParaList[order_idx++] = CoB_Config_names[0];
			
			parameter_map.put(CoB_Config_names[1], new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], Color.BLACK, Color.BLUE, UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(parameter_map.get(CoB_Config_names[0]).getGridPosition().x + parameter_map.get(CoB_Config_names[0]).getGridDimension().width, parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[1];

			parameter_map.put(CoB_Config_names[2], new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], Color.BLACK, Color.BLUE, SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0, parameter_map.get(CoB_Config_names[0]).getGridPosition().y + parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[2];

			paneId++;

			// CoB config panel
			jpanel = new JPanel();	
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(CoB_Config_names[3], new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], Color.BLACK, Color.BLUE, OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[3];
			
			// The VOUT field starts at 0.0 V with limits 0.2 to 1.2 V, which getVoltTextField
			// enforces on write.
			parameter_map.put(CoB_Config_names[4], new TextFieldConfig(CoB_Config_names[4], CoB_Config_names[4], Color.BLACK, Color.BLUE, 0.0, Enums.eUnitVolt.Volts.toString(), null));
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0, parameter_map.get(CoB_Config_names[2]).getGridPosition().y + parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			
			((TextFieldConfig)parameter_map.get(CoB_Config_names[4])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(), 0.2, Enums.eUnitVolt.Volts.toString());
			
			orderedParaList[order_idx++] = CoB_Config_names[4];

			// The Operation control reads and writes OPERATION directly when clicked, outside the
			// Write command.
			parameter_map.put(CoB_Config_names[5], new RadioButtonConfig(CoB_Config_names[5], CoB_Config_names[5], Enums.eSwitch.ON.toString()));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0, parameter_map.get(CoB_Config_names[4]).getGridPosition().y + parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[5];

			// KILL State only shows the pin level; its combo is disabled.
			parameter_map.put(CoB_Config_names[6], new ComboBoxConfig(CoB_Config_names[6], CoB_Config_names[6], Color.BLACK, Color.BLUE, KILL_States[0], KILL_States, null, null));
			parameter_map.get(CoB_Config_names[6]).setGridPosition(0, parameter_map.get(CoB_Config_names[5]).getGridPosition().y + parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			
			orderedParaList[order_idx++] = CoB_Config_names[6];

			//==== Parameter definitions - end ====
			
			setOrderedParaList(orderedParaList);

			
			//===== Commands definitions =====
			command_list = new ArrayList<String>();	

			// ReadOne and WriteOne map to the chained register read and the ordered register
			// write.
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			commandCallback_map = new HashMap<>();
			
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);	
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);			
		}

	}
	// End of DemoConfig

	protected Enums.eStatus runSingleCapture(int capLen, ArrayList<Integer> tempBuf)
	{
		// Capture through ADCSampleUtil, using the eval's ADC bit count and the SampleRate entry
		// of the additional monitor settings for this device name.
		return ADCSampleUtil.runSingleCapture(capLen, tempBuf, (VA41620MCUComm)myEval.getBoard().getMCUComm(), 
			myEval.getGUIParameters().getADCNumberOfBits(),
			myEval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(myEval.getDeviceName()).get("SampleRate"), null, myEval);
	}

	// Configure COM Port
	public class ConfigureCOMPort extends IFFeatureDef {
		/**
		 * Port selection and baud rate for the UART link; values reach the UART interface through
		 * SetConfig and GetConfig.
		 */
		ConfigureCOMPort.ReadCommand readCommand = new ConfigureCOMPort.ReadCommand();
		ConfigureCOMPort.WriteCommand writeCommand = new ConfigureCOMPort.WriteCommand();
		class SelectPort extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				// findComPortNames returns the status, the current port and the list of options in
				// slots 0, 1 and 2; any message in the status result is shown.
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
				// Only a port from the current option list is accepted, and the value changes only
				// when SetConfig succeeds.
				if (Util.findObjectInArray(cValue, value_options) < 0)
					return CommonDefs.RETURN_VALUE.EXCEPTION;

				ParameterMessage[] param_msgs = new ParameterMessage[1];
				ParameterMessage param_msg = new ParameterMessage(
						"COM Port", 
						new ValueMessage(cValue, value_options),
						new ValueMessage(null, null));
				param_msgs[0] = param_msg;
				
				// Use SetConfig
				Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).SetConfig(param_msgs);
				// Statuses at or below FAILURE in enum order count as failure.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal())
					return CommonDefs.RETURN_VALUE.EXCEPTION;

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
				// Returns null with no board or an unknown unit; on success value and its options
				// are replaced by what GetConfig returns.
				if (myEval.getBoard() == null)
					return null;

				if (Util.findStringInArray(cUnit, unit_options) < 0)
					return null;

				ParameterMessage[] param_msgs = new ParameterMessage[1];
				ParameterMessage param_msg = new ParameterMessage(
						"BaudRate", 
						new ValueMessage(value, value_options),
						new ValueMessage(cUnit, unit_options));
				param_msgs[0] = param_msg;
				
				// Use GetConfig
				Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).GetConfig(param_msgs);
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal())
					return null;

				this.unit = cUnit;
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
				Enums.eStatus es = myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString()).SetConfig(param_msgs);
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

			/**
			 * 115200 is the only rate offered.
			 */
			public BaudRate(String name){
				parameter_name = name;
				unit_options = Enums.eBaudRate.toStringArray();
				unit = Enums.eBaudRate.bps.toString();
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
					// Reads through readRunCallback, then redraws the panel unless a GUI update is
					// already running.
					Object o = readRunCallback(obj);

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
		/**
		 * Read-only feature shown as a grid of one column and two rows.
		 */
		public ConfigureCOMPort(String name){
		  super(name);
	
		  feature_type = Data_Type.RO;
		  feature_group = Data_Group.Public;
		  isMonitorSupported = false;
	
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
	  	  setGridDimension(1, 2);
	  	  
	  	  (parameter_map.get(strSelectPort)).setGridPosition(0, 0);
	  	  (parameter_map.get(strBaudRate)).setGridPosition(0, 1);
		}
	  }

	// SW Info
	public class SWInfo extends IFFeatureDef {

		/**
		 * Asks the firmware for its version and splits the answer at the first "-": "1.4-abc-def"
		 * shows "1.4" as version and "abc-def" as build time, and a string without "-" fills only
		 * the version. Returns the full string, or EXCEPTION when the command fails.
		 */
		class ReadCommand extends Command{

			class ReadCallback implements CommandCallback{
				public Object runCallback(Object obj){
					String FWVer = null;
					ISL7x148VersalMonitorMCUComm va41620_comm = (ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();

					Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).Command("GetFWVersion", null, null, null);
			
					if (es == Enums.eStatus.SUCCESS)
					{
						FWVer = (String) es.GetResult();
						if (FWVer != null)
						{
							String[] ss = FWVer.split("-", 2);
							if (ss != null && ss.length > 0)
								parameter_map.get(strFWVersion).setValue(ss[0]);
							if (ss != null && ss.length > 1)
								parameter_map.get(strFWBuiltTime).setValue(ss[1]);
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
			/**
			 * Returns the stored string that the read command sets through setValue.
			 */
			@Override
			public Object read_parameter(String cUnit) {
				return this.value;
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

			public FWVersion(String name){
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

		// Build Time
		class FWBuiltTime extends IFParameterDef{
			@Override
			public Object read_parameter(String cUnit) {
				return this.value;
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

    /**
     * Three commands: read the firmware version, pick a .bin file, and send it to the firmware.
     * The chosen file is kept in bin_file between commands.
     */
    public class FWUpdate extends IFFeatureDef{
        /**
         * Null until a file is picked; Update refuses to run while it is null.
         */
        File bin_file=null;
        final String STR_FWUPDATE_READ="Read FW Ver";
        final String STR_FWUPDATE_UPDATE="Update FW";
        final String STR_FWUPDATE_FILE="Select File";
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    ISL7x148VersalMonitorMCUComm va41620_comm=(ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();
                    String FWVer=null;
                    Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).
                    Command("GetFWVersion", null, null, null);
                    if(es==Enums.eStatus.SUCCESS){
                        FWVer=(String)es.GetResult();
                        if(FWVer!=null){
                            // The whole version string is stored, without the split that SWInfo
                            // applies.
                            parameter_map.get(strFWVersion).setValue((String)es.GetResult());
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
                    // A cancelled dialog returns null, which also replaces any earlier choice, and
                    // the command returns EXCEPTION.
                    bin_file=Files.SelectFile(null,true,null,
                    new FileNameExtensionFilter(String.format("%s (*%s)",".bin File",".bin"), "BIN"));
                    if(bin_file==null)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    String fName=bin_file.getAbsolutePath();
                    parameter_map.get(strFileName).setValue(fName);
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
                    if(bin_file==null){
                        JOptionPane.showMessageDialog(null,"No FW image selected. Please select file first!", "Warning Message", JOptionPane.WARNING_MESSAGE);
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    ISL7x148VersalMonitorMCUComm va41620_comm=(ISL7x148VersalMonitorMCUComm)myEval.getBoard().getMCUComm();
                    // Sends the file with UpdateFirmware, waits 2000 ms, then reads the version
                    // back; both the success and the failure message ask the user to restart the
                    // GUI.
                    Enums.eStatus status = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).
                    Command("UpdateFirmware",null,
                    new ParameterMessage[]{new ParameterMessage("BinFile",new ValueMessage(bin_file,null),null)},null);
                    if(status==Enums.eStatus.SUCCESS){
                        Util.sleep(2000);
                        String FWVer=null;
                        Enums.eStatus es = va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString()).
                        Command("GetFWVersion", null, null, null);
                        if(es==Enums.eStatus.SUCCESS){
                            FWVer=(String)es.GetResult();
                            if(FWVer!=null){
                                parameter_map.get(strFWVersion).setValue(FWVer);
                                if(currentFeature.getMyPanel()!=null 
                                   && !currentFeature.getIsOnGUIUpdate()){
                                    currentFeature.getMyPanel().updateView(false);
                                    currentFeature.getMyPanel().validate();
                                    currentFeature.getMyPanel().repaint();
                                }
                            }else{
                                Util.errMsg("Failed in reading FW version!");
                            }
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
        /**
         * Read-only text holding the selected file's absolute path.
         */
        class FileName extends IFParameterDef{
            public Object read_parameter(String cUnit){
                return value;
            }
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
        /**
         * Commands are listed in the order Read FW Ver, Update FW, Select File.
         */
        public FWUpdate(String name){
            super(name);
            feature_type=Data_Type.RO;
            feature_group=Data_Group.Public;
            isMonitorSupported=false;
            parameter_map = new HashMap<String, IFParameterDef>()
            {{
                put(strFileName,new FileName(strFileName));
                put(strFWVersion,new FWVersion(strFWVersion));
            }};
            command_list = new ArrayList();
            command_list.add(STR_FWUPDATE_READ);
            command_list.add(STR_FWUPDATE_UPDATE);
            command_list.add(STR_FWUPDATE_FILE);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_FWUPDATE_READ,readCommand);
            commandCallback_map.put(STR_FWUPDATE_FILE,fileCommand);
            commandCallback_map.put(STR_FWUPDATE_UPDATE,updateCommand);
            setIsGridPosAvailable(true);
            setGridDimension(1,2);
            parameter_map.get(strFileName).setGridPosition(0, 0);
            parameter_map.get(strFWVersion).setGridPosition(0, 1);
        }
    }
    
    public void updateLicCode(){
    }

    /**
     * Key of DemoConfig in Feature_Map and its command name.
     */
    String strDemoConfig="Demo Config";

    /**
     * Keys of the plot group selectors for the telemetry and Versal monitors.
     */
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
        // The pin control must be an ISL7x148VersalMonitorPinCtrlIF or this cast throws.
        myPinCtrl=(ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF();
        // The feature name list is empty; only command names are set, in this order.
        ISL7x148VersalMonitorFeatureProperties = new FeatureProperties()
        {{
            setFeatureNames(new String[]{
            });
            setCommandNames(new String[]{
                GUICommonStrings.ISL7x148VersalMonitor_SelectPort,
                GUICommonStrings.ISL7x148VersalMonitor_SWInfo,
                GUICommonStrings.Vorago_FW_Update,
                strDemoConfig,
                strAveEnable
            });
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        
        /* Creating all the Feature Objects and add them to the map */
        /* Create Demo Monitor feature*/
        IFFeatureDef demoMonitor = new DemoMonitor(myEval.strTelePanelName);
        // The monitor panel is built before Feature_Map exists; the plot group selector then wraps
        // this single feature and selects all of it.
        demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
        //add plot group control
        CommonFeatures.PlotGroupSel dPgSel=new CommonFeatures.PlotGroupSel(strDMPGSel,myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList1=new ArrayList<IFFeatureDef>();
        fList1.add(demoMonitor);
        dPgSel.setIFParameterList(fList1);
        dPgSel.makeGroupSel();
        dPgSel.selectAll();
        //create versal monitor
        IFFeatureDef versalMonitor = new VersalMonitor(myEval.strVersalPanelName);
        // Same set-up for the Versal monitor.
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
            // Both monitors must be in the map before EnAverage is built and before the position
            // map below reads the Versal monitor's names.
            put(strDMPGSel, dPgSel);
            put(myEval.strTelePanelName, demoMonitor);
            put(strDemoConfig, new DemoConfig(strDemoConfig));
            put(strVMPGSel, vPgSel);
            put(myEval.strVersalPanelName, versalMonitor);
            /* Add Commands */
            put(GUICommonStrings.ISL7x148VersalMonitor_SelectPort, 
            new ConfigureCOMPort(GUICommonStrings.ISL7x148VersalMonitor_SelectPort));
            put(GUICommonStrings.ISL7x148VersalMonitor_SWInfo, 
            new SWInfo(GUICommonStrings.ISL7x148VersalMonitor_SWInfo));
            put(GUICommonStrings.Vorago_FW_Update,
            new FWUpdate(GUICommonStrings.Vorago_FW_Update));
        }};
        // EnAverage reads both monitors from Feature_Map, so it is built once the map is assigned.
        Feature_Map.put(strAveEnable, new EnAverage(strAveEnable));
        // These three command features do not support selection.
        Feature_Map.get(GUICommonStrings.ISL7x148VersalMonitor_SelectPort).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.ISL7x148VersalMonitor_SWInfo).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
        //map for voltage positions
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();
        // Diagram positions for the Versal channels at x 0.25 to 0.27; 5VBUS2 and ADC_ISENSE have
        // no position and are not drawn.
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
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL70005_DDR_VDD,
            new CommonDefs.PointDouble(0.25,0.86));
        voltage_pos_map.put(
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL70005_DDR_VTT,
            new CommonDefs.PointDouble(0.25,0.91));
        voltage_pos_map.put( 
            "Master:"+((VersalMonitor)Feature_Map.get(myEval.strVersalPanelName)).STR_ISL73007_DDR_VPP,
            new CommonDefs.PointDouble(0.25,0.98));

        // Telemetry positions at x 0.48; these names exist only in the telemetry monitor, so
        // processBlockDiagramImage draws them red.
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


        // Register name to telemetry code, the inverse of Tele_Code_Map.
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
