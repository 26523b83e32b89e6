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

// Feature control for the ISL7x148 Versal monitor: telemetry signal maps, block diagram
// rendering, feature lookup by diagram position, and the Versal monitor feature with its
// averaging, kill control and DUT read logic.
public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
	
	String STR_Start_Demo="Start Demo";
	String STR_Stop_Demo="Stop Demo";
	public String STR_TELE_VOUT="VOUT";
	public String STR_TELE_VREF="VREF";
	public String STR_TELE_VDROOP="VDROOP";
	public String STR_TELE_FBP="VFB+";
	public String STR_TELE_VIN="VIN";
	public String STR_TELE_ISEN1="ISEN1";
	public String STR_TELE_ISEN2="ISEN2";
	public String STR_TELE_IOUT="IOUT";
	public String STR_TELE_FOSC="fSW";
	public String STR_TELE_TEMP="TEMP";
	public String STR_TELE_FBN="VFB-";
	
	/**
	 * Must stay the exact inverse of Tele_Code_Signal_Map. Both maps and Tele_Code_Map share the
	 * same 0..10 codes.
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
		
	Map<String,Integer> Telemetry_Value_Map=null;
	int MCUWriteDelay=100;
	ISL7x148VersalMonitorEval myEval;
	
	ISL7x148VersalMonitorPinCtrlIF myPinCtrl;

	String block_diagram_folder="data\\ISL7x148VersalMonitor\\";
	String block_diagram_file="ISL7x148Versal.jpg"; 
	FeatureProperties ISL7x148VersalMonitorFeatureProperties=null;
	
	@Override
	public Object init(Object ob) {
		
		
        // The same init argument is passed to every registered feature.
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
	
	@Override
	public IFFeatureDef getIFFeature(String IFName) {
		if(Feature_Map!=null)
			return Feature_Map.get(IFName);
		else
			return null;
	}
	
	@Override
	public String getBlockDiagramFileName(Object fName) {
		return block_diagram_folder+block_diagram_file;
	}
	
	Map<String,CommonDefs.PointDouble> voltage_pos_map=null;
	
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
			
			// Values from the Versal monitor are drawn in green and values from the demo monitor
			// in red. A name found in neither is drawn as "NA".
			if(vm!=null && voltage_pos_map!=null && !voltage_pos_map.isEmpty()) {
				for(String pName:voltage_pos_map.keySet()) {
					String txt="NA";
					String uv="";
					if(vm.getParameterMap().get(pName)!=null) {
						g.setColor(Color.GREEN);
						double dv=((Double)vm.getParameterMap().get(pName).getValue()).doubleValue();
						txt=String.format("%.3f",dv);
						uv=vm.getParameterMap().get(pName).getUnit();
					}else if(dm.getParameterMap().get(pName)!=null) {
						g.setColor(Color.RED);
						double dv=((Double)dm.getParameterMap().get(pName).getValue()).doubleValue();
						txt=String.format("%.3f",dv);
						uv=dm.getParameterMap().get(pName).getUnit();
					}
					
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
					// Positions are stored as fractions of the image size. For example, x 0.25 on
					// a 1600-pixel-wide image gives 400.
					int x=(int)(rm.getWidth(null)*(voltage_pos_map.get(pName).x));
					int y=(int)(rm.getHeight(null)*(voltage_pos_map.get(pName).y));
					g.drawString(txt, x, y);
				}
			}
			
			
			
		}catch(Exception e) {	
		}
		
		return rm;
	}
	
	@Override
	public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
		String fName=null;
		if(Feature_Map!=null) {
			Iterator it = Feature_Map.keySet().iterator();
			while (it.hasNext()) {
				String feature = (String) it.next();
				IFFeatureDef featureDef=Feature_Map.get(feature);
				Feature_Range range=featureDef.getFeatureRangeInDiagram();
				// Bounds are strict, so a point exactly on an edge matches no feature. When ranges
				// overlap, the first match in HashMap iteration order wins.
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
	MonitorPanel versalMonitorPanel=null;
	MonitorPanel demoMonitorPanel=null;
	
	public class VersalMonitor extends IFFeatureDef {
		
		public String STR_ISL73007_5VBUS2="ISL73007_5VBUS2";
		public String STR_ADC_ISENSE="ADC_ISENSE";
		public String STR_ISL73007_VCCO_50X_HDIO="ISL73007_VCCO_50X_HDIO";
		public String STR_ISL73007_DDR_VPP="ISL73007_DDR_VPP";
		String STR_Kill_Up="Recover - Rails up";
		String STR_Kill_Down="KILL - Rails Down";
		
		Map<String,Integer> voltage_address_map=null;
		
		ArrayList<Integer> readAllSignalsSingleTime(){
			int rndCnt=getSingleAveLen();
			// An averaged single read is used only when averaging is enabled and its length is
			// positive. Otherwise one plain read is taken.
			if(getSingleAveEn() && rndCnt>0) {
				ArrayList<Integer> signalADCRealTime=ADCSampleUtil.ReadAllSignalsSingleTime(rndCnt,versal_signals.length,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
				return signalADCRealTime;
			}
			return ADCSampleUtil.ReadAllSignalsSingleTime(versal_signals.length,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
			
		}
		
		
		void readAllSignalsRealTime() {
			
			// Fault status is read before the demo telemetry refresh. It reaches the demo GUI only
			// as a two-element Long and Pin_State result.
			Object[] obj=updateFaultStatusFromDUTTest();
			if(demoMonitorPanel!=null && demoMonitorPanel.getIsMonitorOnGoing()) {
				((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).readTeleCommandClicked();
				if(obj!=null && obj.length==2 && obj[0] instanceof Long && obj[1] instanceof PinDef.Pin_State) {
					((DemoMonitor)Feature_Map.get(myEval.strTelePanelName)).updateFaultStatusGUIOnly((Long)obj[0],(PinDef.Pin_State)obj[1]);
				}
			}
			
			ArrayList<Integer> rv=null;
			int sigCnt=versal_signals.length;
			rv=ADCSampleUtil.ReadAllSignalsRealTimeExt(sigCnt,myEval.getGUIParameters().getADCNumberOfBits(),((VA41620MCUComm)(myEval.getBoard().getMCUComm())),myEval);
			if(rv==null)
				return;
			// Codes arrive interleaved by round, with signal idx of round ii at sigCnt*ii+idx. For
			// example, with 4 signals and 14 codes there are 3 rounds, signal 2 of round 1 sits at
			// index 6, and the 2 trailing codes of the partial round are dropped.
			int roundCnt=rv.size()/sigCnt;
			// one buffer of raw codes per signal
			@SuppressWarnings("unchecked")
			ArrayList<Integer> tBuffer[] = new ArrayList[sigCnt]; 
			for(int ii=0;ii<sigCnt;ii++) {
				tBuffer[ii]=new ArrayList<Integer>();
			}
			
			for(int ii=0;ii<roundCnt;ii++) {
				for(String pName:voltage_address_map.keySet()) {
					int idx=(voltage_address_map.get(pName)).intValue();
					// Buffers are indexed by address, so every value in voltage_address_map must
					// be below versal_signals.length. Signals absent from the map keep an empty
					// buffer.
					tBuffer[idx].add(rv.get(sigCnt*ii+idx));
				}
				//This is for debug only
				if(CommonDefs.runMode==GUIConfig.eRunningMode.Debug1) {
				// The latest round is taken from buffer 0, which assumes address 0 is in
				// voltage_address_map and so gains one code every round.
				int rIdx=tBuffer[0].size()-1;
				int adcCode=(tBuffer[(voltage_address_map.get(STR_ISL73007_5VBUS2)).intValue()]).get(rIdx).intValue();
				// Window on the raw 5VBUS2 code. With the scaling below, 3000 is about 3.66 V and
				// 5500 about 6.71 V at the bus.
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
			            	int pVal=((Integer)(tBuffer[idx].get(rIdx))).intValue();
			            	// Example: code 4096 gives 4096/8192*2.5 = 1.25 V at the pin, which
			            	// becomes 5.0 V for 5VBUS2 (x4) or 2.5 V for the x2 signals.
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
			for(String pName:voltage_address_map.keySet()) {
				// Only signals currently on the monitor receive new codes. Every address-map key
				// needs a "Master:" entry in parameter_map.
				if(parameter_map.get("Master:"+pName).getIsOnMonitor())
					((VersalSignal)(parameter_map.get("Master:"+pName))).setRawCodes(tBuffer[(voltage_address_map.get(pName)).intValue()]);
			}
			
		}
		@Override
		public Object init(Object ob) {
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			ArrayList<MonitorPanel> mpList=this.getMyPanel().getIRadFrame().getMonitorPanelList();
			// Panels are found by name. versalMonitorPanel must be found here because it becomes
			// the default panel and is used directly below.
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
		
		@Override
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			makeView();
			myPanel=new FeaturePanelExt(iRad,this);
			myPanel.init();
			// Select-all and deselect-all are hidden for this feature.
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			return myPanel;
		}
		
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
		public void setContinuousAveEn(boolean b) {
			continuousAveEn=b;
			for(String teleName:versal_signals) {
				VersalSignal tele=(VersalSignal)parameter_map.get("Master:" + teleName);
				if(tele!=null && tele.getIsAverageEnabled()!=b) {
					tele.setIsAverageEnabled(b);
					// The window is reset on toggle so samples from before the change are not
					// mixed into the new mode.
					tele.getAveWinBuf().reset(tele.getAverageWinLen());
				}
			}
		}
		public void setContinuousAveLen(int len) {
			// Lengths of zero or below, and unchanged lengths, are ignored.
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
		 * The button label holds the state. Clicking the KILL label drives power_KILL High and
		 * relabels the button to recover, while any other label drives it Low and restores KILL.
		 */
		public void KillClicked(String dispName) {
			if(dispName.equals(STR_Kill_Down)) {
				((CommandButton)(parameter_map.get(STR_Kill_Down))).setDisplayName(STR_Kill_Up); 
				((ISL7x148VersalMonitorEval) myEval).getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)(((ISL7x148VersalMonitorEval) myEval).getPinControlIF())).getPinNames().power_KILL, PinDef.Pin_State.High);
			}else {
				((CommandButton)(parameter_map.get(STR_Kill_Down))).setDisplayName(STR_Kill_Down); 
				((ISL7x148VersalMonitorEval) myEval).getPinControlIF().getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).getPinAccess().write_pin_state(((ISL7x148VersalMonitorPinCtrlIF)(((ISL7x148VersalMonitorEval) myEval).getPinControlIF())).getPinNames().power_KILL, PinDef.Pin_State.Low);
			}
		}
		
		public Enums.eStatus getVersalResultsFromDUT() {
			// The read flag stays set for the whole DUT read and is cleared on every return path.
			currentFeature.setIsOnRead(true);
			ArrayList<Integer> rawCodes=readAllSignalsSingleTime();
			if(rawCodes==null) {
				currentFeature.setIsOnRead(false);
				return Enums.eStatus.FAILURE;
			}
			int round=0;
			// Fewer codes than signals means no complete round, so the read fails.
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
			for(String pName:voltage_address_map.keySet()) {
				((VersalSignal)(parameter_map.get("Master:"+pName))).setRawCodes(tBuffer[(voltage_address_map.get(pName)).intValue()]);
			}
			currentFeature.setIsOnRead(false);
			return Enums.eStatus.SUCCESS;
		}
		
	}
}
