package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL7x148VersalMonitor.ISL7x148VersalMonitorFeatureCtrlIF;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

import jvisa.JVisaInstrument;
import testautomation.InstrumentControl.LecroyHDO8108;
import testautomation.InstrumentControl.LecroyHDO8108.ISL73849DemoFeatures.eFAULT_LIST;

/**
 * Feature control of the ISL73849 demo board: the demo monitor, which runs the board's demo
 * features one at a time or in a cycle from its FeatureCycle panel, the telemetry, and the plot
 * group selector over the telemetry signals. A demo feature drives the demo pins and registers,
 * and configures the oscilloscope for it when one was found.
 */
public class ISL73849DemoFeatureCtrlIF extends IFFeatureControl {

	public static String strDemoMonitor = "Demo Monitor";
	public static String strPGSel = "Plot Group Select";

	ISL73849DemoEval myEval;
	ISL73849DemoPinCtrlIF myPinCtrl;
	DemoMonitor demoMonitor = null;
	FeatureProperties ISL73849DemoFeatureProperties = null;

	@Override
	public Object init(Object ob) {
		Iterator<IFFeatureDef> it = Feature_Map.values().iterator();
		while (it.hasNext()) {
			it.next().init(ob);
		}
		return Enums.eStatus.SUCCESS;
	}

	@Override
	public FeatureProperties getFeatureControlProperties() {
		return ISL73849DemoFeatureProperties;
	}

	@Override
	public IFFeatureDef getIFFeature(String IFName) {
		if (Feature_Map != null)
			return Feature_Map.get(IFName);
		else
			return null;
	}

	/**
	 * VOUT_COMMAND holds VREF in steps of 8 mV: 0.6 V is 75 (0x4B) and 1.2 V is 150 (0x96).
	 */
	static double VOUT_COMMAND_PER_VOLT = 125.0;
	/**
	 * A running demo feature is ticked, and a cycle counts its period, in steps of this length.
	 */
	static int TICK_MS = 500;

	IFRegisterControl.IFDeviceDef getPMBus() {
		return myEval.getRegisterControlIF().getIFDevice("PMBus:Commands");
	}

	int writePin(String pinName, PinDef.Pin_State ps) {
		return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Demo).getPinAccess().write_pin_state(pinName, ps);
	}

	/**
	 * The VREF level last read or written, from the cached VOUT_COMMAND value.
	 */
	double getVRef() {
		return getPMBus().getCommandList().get("VOUT_COMMAND").getValue() / VOUT_COMMAND_PER_VOLT;
	}

	int writeVRef(double v) {
		return getPMBus().getRegAccess().write_register_single("VOUT_COMMAND", Math.round(v * VOUT_COMMAND_PER_VOLT));
	}

	/**
	 * null when no oscilloscope was found; the scope steps are then skipped.
	 */
	JVisaInstrument getOScopeInst() {
		return ((ISL73849DemoEval.ISL73849Demo_GUI_Parameters) myEval.getGUIParameters()).getOScopeInst();
	}

	/**
	 * Runs the ticks of the started demo feature, or the demo features of a cycle, until
	 * stopDemo. Only one runs at a time.
	 */
	Thread demoThread = null;
	volatile boolean isDemoOn = false;
	volatile boolean isCyclePaused = false;

	/**
	 * Waits one tick; false once the demo is stopped.
	 */
	boolean waitTick() {
		try {
			Thread.sleep(TICK_MS);
		} catch (InterruptedException e) {
			return false;
		}
		return isDemoOn;
	}

	/**
	 * Returns after the thread has ended, so a cycle's current feature is stopped by then.
	 */
	void stopDemo() {
		isDemoOn = false;
		if (demoThread != null) {
			demoThread.interrupt();
			try {
				demoThread.join();
			} catch (InterruptedException e) {
			}
			demoThread = null;
		}
	}

	public void StartFeatureActionPerformed(String fName, boolean isStart) {
		DemoMonitor.DemoCommand dc = demoMonitor.getDemoCommand(fName);
		if (dc == null)
			return;
		if (isStart) {
			dc.start();
			isDemoOn = true;
			demoThread = new Thread(() -> {
				while (waitTick())
					dc.tick();
			});
			demoThread.start();
		} else {
			stopDemo();
			dc.stop();
		}
	}

	/**
	 * Runs the named features in turn, each for the cycle period, over and over until stopped.
	 * While paused the current feature stays on and its period does not run down.
	 */
	public void StartCycleActionPerformed(String[] fNames, boolean isStart) {
		if (!isStart) {
			stopDemo();
			return;
		}
		ArrayList<DemoMonitor.DemoCommand> cycle = new ArrayList<>();
		for (String fName : fNames) {
			if (demoMonitor.getDemoCommand(fName) != null)
				cycle.add(demoMonitor.getDemoCommand(fName));
		}
		if (cycle.isEmpty())
			return;
		Double periodSec = demoMonitor.getFeatureCycle().getCyclePeriodInSec();
		if (periodSec == null)
			return;
		double periodMs = periodSec * 1000;
		isCyclePaused = false;
		isDemoOn = true;
		demoThread = new Thread(() -> {
			for (int ii = 0; isDemoOn; ii = (ii + 1) % cycle.size()) {
				DemoMonitor.DemoCommand dc = cycle.get(ii);
				SwingUtilities.invokeLater(() -> demoMonitor.getFeatureCycle().updateFeatureInCycle(dc.getName()));
				dc.start();
				int runMs = 0;
				while (runMs < periodMs && waitTick()) {
					if (!isCyclePaused) {
						runMs += TICK_MS;
						dc.tick();
					}
				}
				dc.stop();
			}
		});
		demoThread.start();
	}

	public void PauseCycleActionPerformed(boolean isPause) {
		isCyclePaused = isPause;
	}

	/**
	 * Setting choices, keyed by the setting label; a feature reads its own label.
	 */
	Map<String, Integer> settingIdx_map = new HashMap<>();

	public void SettingActionPerformed(String label, int idx) {
		settingIdx_map.put(label, idx);
	}

	/**
	 * Shows the VREF control for manual VOUT control, the setting of a feature that has one, and
	 * hides the rest.
	 */
	public void FeatureListActionPerformed(String fName) {
		FeatureCycle fc = demoMonitor.getFeatureCycle();
		if (fName.contains(FeatureCycle.STR_VOUT_MANUAL_CTRL)) {
			fc.hideSetting();
			fc.showVRef();
			fc.setVRefSlider(getVRef());
			return;
		}
		fc.hideVRef();
		DemoMonitor.DemoCommand dc = demoMonitor.getDemoCommand(fName);
		if (dc != null && dc.setting_label != null) {
			fc.showSetting();
			fc.setSettings(dc.setting_label, dc.setting_options, dc.getSettingIdx());
		} else {
			fc.hideSetting();
		}
	}

	/**
	 * Manual VOUT control: the level is clamped to 0.2 .. 1.2 V as FeatureCycle.setVRefSlider
	 * does, written to VOUT_COMMAND and shown on the slider.
	 */
	public void setVRefLevel(Double dv) {
		double v = (dv < 0.2) ? 0.2 : ((dv > 1.2) ? 1.2 : dv);
		if (writeVRef(v) < CommonDefs.RETURN_VALUE.NORMAL)
			Util.errMsg("Failed in writing VOUT_COMMAND!\n");
		demoMonitor.getFeatureCycle().setVRefSlider(v);
	}

	/**
	 * The demo features of the board. Its panel holds the FeatureCycle that starts them, and it
	 * has no parameters.
	 */
	public class DemoMonitor extends IFFeatureDef {

		FeatureCycle featureCycle = null;
		String[] feature_list = null;

		public FeatureCycle getFeatureCycle() {
			return featureCycle;
		}

		public String[] getFeatureList() {
			return feature_list;
		}

		public ISL73849DemoFeatureCtrlIF getFeatureControl() {
			return ISL73849DemoFeatureCtrlIF.this;
		}

		DemoCommand getDemoCommand(String fName) {
			return (DemoCommand) commandCallback_map.get(fName);
		}

		@Override
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			ISL73849DemoFeaturePanel fp = new ISL73849DemoFeaturePanel(iRad, this);
			fp.init();
			fp.setCommandView(featureCycle);
			return fp;
		}

		/**
		 * A demo feature: its callback starts it with Boolean.TRUE and stops it otherwise. A
		 * feature with a setting shows it in the FeatureCycle while selected.
		 */
		abstract class DemoCommand extends Command {
			String setting_label = null;
			String[] setting_options = null;

			abstract void start();

			abstract void stop();

			/**
			 * Called every TICK_MS while the feature runs.
			 */
			void tick() {
			}

			String getName() {
				return command_name;
			}

			int getSettingIdx() {
				return settingIdx_map.getOrDefault(setting_label, 0);
			}

			DemoCommand(String name) {
				command_name = name;
				command_callback = new CommandCallback() {
					public Object runCallback(Object obj) {
						if (Boolean.TRUE.equals(obj))
							start();
						else
							stop();
						return Enums.eStatus.SUCCESS;
					}
				};
			}
		}

		/**
		 * Raises a fault with its fault pin (High), or for the OC faults with OC and LD_ENB both
		 * Low; stop takes the pins back and clears the faults. The scope levels follow the
		 * register defaults: OV at 110 % and UV at 90 % of VREF, OC1 at 75 mV and NOC at -75 mV.
		 */
		class FaultCommand extends DemoCommand {
			eFAULT_LIST fault;

			String getFaultPin() {
				ISL73849DemoPinCtrlIF.Pin_Names pn = myPinCtrl.getPinNames();
				switch (fault) {
				case VOUT_OV_FAULT:
					return pn.Fault_OV_pin;
				case VOUT_UV_FAULT:
					return pn.Fault_UV_pin;
				case NOC_PH1_FAULT:
					return pn.Fault_NOCPH1_pin;
				case NOC_PH2_FAULT:
					return pn.Fault_NOCPH2_pin;
				default:
					return pn.Fault_OC_pin;
				}
			}

			void start() {
				JVisaInstrument inst = getOScopeInst();
				if (inst != null) {
					// The scope levels are chosen (the code gives none): OV 110 % and UV 90 % of
					// VREF, NOC -75 mV and OC 75 mV.
					double level;
					switch (fault) {
					case VOUT_OV_FAULT:
						level = getVRef() * 1.10;
						break;
					case VOUT_UV_FAULT:
						level = getVRef() * 0.90;
						break;
					case NOC_PH1_FAULT:
					case NOC_PH2_FAULT:
						level = -0.075;
						break;
					default:
						level = 0.075;
					}
					LecroyHDO8108.ISL73849DemoFeatures.ConfigFault(inst, fault, level, level);
				}
				String pin = getFaultPin();
				if (pin.equals(myPinCtrl.getPinNames().Fault_OC_pin)) {
					writePin(myPinCtrl.getPinNames().LD_ENB_pin, PinDef.Pin_State.Low);
					writePin(pin, PinDef.Pin_State.Low);
				} else {
					writePin(pin, PinDef.Pin_State.High);
				}
			}

			void stop() {
				String pin = getFaultPin();
				if (pin.equals(myPinCtrl.getPinNames().Fault_OC_pin)) {
					writePin(pin, PinDef.Pin_State.High);
					writePin(myPinCtrl.getPinNames().LD_ENB_pin, PinDef.Pin_State.High);
				} else {
					writePin(pin, PinDef.Pin_State.Low);
				}
				getPMBus().getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
			}

			FaultCommand(eFAULT_LIST f) {
				super(f.toString().replace('_', ' '));
				fault = f;
			}
		}

		/**
		 * LD_ENB Low with LD25 and LD50 Low gives the full load step; stop returns the three pins
		 * to High. The scope triggers on the VOUT droop 10 mV below VREF.
		 */
		class LoadTransientCommand extends DemoCommand {
			void start() {
				JVisaInstrument inst = getOScopeInst();
				if (inst != null)
					LecroyHDO8108.ISL73849DemoFeatures.Config_LOAD_TRANSIENT_25to100(inst, getVRef() - 0.01, getVRef());
				ISL73849DemoPinCtrlIF.Pin_Names pn = myPinCtrl.getPinNames();
				writePin(pn.LD25_pin, PinDef.Pin_State.Low);
				writePin(pn.LD50_pin, PinDef.Pin_State.Low);
				writePin(pn.LD_ENB_pin, PinDef.Pin_State.Low);
			}

			void stop() {
				ISL73849DemoPinCtrlIF.Pin_Names pn = myPinCtrl.getPinNames();
				writePin(pn.LD_ENB_pin, PinDef.Pin_State.High);
				writePin(pn.LD25_pin, PinDef.Pin_State.High);
				writePin(pn.LD50_pin, PinDef.Pin_State.High);
			}

			LoadTransientCommand() {
				super("LOAD TRANSIENT 25 TO 100%");
			}
		}

		/**
		 * Moves VREF through the chosen pattern between 0.2 and 1.2 V, one VOUT_COMMAND write per
		 * tick; stop restores the VREF level from before.
		 */
		class VoutPatternCommand extends DemoCommand {
			CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.2, 0.2, CommonDefs.ePattern.Triangle);
			double vref = 0;

			void start() {
				vref = getVRef();
				JVisaInstrument inst = getOScopeInst();
				if (inst != null)
					LecroyHDO8108.ISL73849DemoFeatures.Config_VOUT_PATTERNS(inst, vref);
				patternGen.reset(CommonDefs.ePattern.values()[getSettingIdx()]);
				patternGen.reset();
			}

			void tick() {
				writeVRef(patternGen.get());
			}

			void stop() {
				writeVRef(vref);
			}

			VoutPatternCommand() {
				super("VOUT PATTERNS");
				setting_label = "Pattern";
				setting_options = CommonDefs.ePattern.Sine.toStringArray();
			}
		}

		/**
		 * Starts the regulator up from EN: EN Low, then High. Stop leaves EN High.
		 */
		class EnStartUpCommand extends DemoCommand {
			void start() {
				JVisaInstrument inst = getOScopeInst();
				if (inst != null)
					LecroyHDO8108.ISL73849DemoFeatures.Config_VEN_START_UP(inst);
				writePin(myPinCtrl.getPinNames().EN_pin, PinDef.Pin_State.Low);
				Util.sleep(200);
				writePin(myPinCtrl.getPinNames().EN_pin, PinDef.Pin_State.High);
			}

			void stop() {
				writePin(myPinCtrl.getPinNames().EN_pin, PinDef.Pin_State.High);
			}

			EnStartUpCommand() {
				super("EN START UP");
			}
		}

		/**
		 * Writes the chosen soft start time to SS_CONFIG (code = index) through the protected
		 * write, whose OPERATION off and on restarts the regulator with it.
		 */
		class SoftStartCommand extends DemoCommand {
			double[] ss_times_in_ms = { 1, 2, 4, 8, 16, 32, 64, 0.5 };

			void start() {
				JVisaInstrument inst = getOScopeInst();
				if (inst != null)
					LecroyHDO8108.ISL73849DemoFeatures.Config_SOFT_START_XXms(inst, ss_times_in_ms[getSettingIdx()]);
				((ISL73849DemoRegisterCtrlIF.ISL73849DemoPMBUS.ISL73849DemoPMBUSActions) getPMBus().getRegAccess())
						.write_register_single_protected("SS_CONFIG", getSettingIdx());
			}

			void stop() {
			}

			SoftStartCommand() {
				super("SOFT START");
				setting_label = "Soft Start Time";
				setting_options = new String[] { "1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms" };
			}
		}

		/**
		 * Writes the chosen rate to VOUT_TRANSRATE (code = index), then steps VREF between 0.4
		 * and 0.6 V each tick; stop restores the VREF level from before.
		 */
		class TransitionRateCommand extends DemoCommand {
			double[] rates_in_mV = { 12.5, 25, 50, 100, 200, 400, 800, 1600, 3200, 6400 };
			double vref = 0;
			boolean isHigh = false;

			void start() {
				vref = getVRef();
				getPMBus().getRegAccess().write_register_single("VOUT_TRANSRATE", getSettingIdx());
				isHigh = false;
			}

			void tick() {
				isHigh = !isHigh;
				double v = isHigh ? 0.6 : 0.4;
				JVisaInstrument inst = getOScopeInst();
				if (inst != null)
					LecroyHDO8108.ISL73849DemoFeatures.Config_VOUT_TRANSITION_RATE(inst, rates_in_mV[getSettingIdx()], v * 1000);
				writeVRef(v);
			}

			void stop() {
				writeVRef(vref);
			}

			TransitionRateCommand() {
				super("VOUT TRANSITION RATE");
				setting_label = "Transition Rate";
				setting_options = new String[] { "12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms",
						"400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms", "6400 mV/ms" };
			}
		}

		public DemoMonitor(String name) {
			super(name, myEval.getGUIParameters());
			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			isSelectSupported = false;

			parameter_map = new HashMap<>();
			ArrayList<DemoCommand> demos = new ArrayList<>();
			for (eFAULT_LIST f : eFAULT_LIST.values())
				demos.add(new FaultCommand(f));
			demos.add(new LoadTransientCommand());
			demos.add(new VoutPatternCommand());
			demos.add(new EnStartUpCommand());
			demos.add(new SoftStartCommand());
			demos.add(new TransitionRateCommand());
			commandCallback_map = new HashMap<>();
			String[] cycle_list = new String[demos.size()];
			boolean[] cycle_check_list = new boolean[demos.size()];
			for (int ii = 0; ii < demos.size(); ii++) {
				commandCallback_map.put(demos.get(ii).getName(), demos.get(ii));
				cycle_list[ii] = demos.get(ii).getName();
				cycle_check_list[ii] = true;
			}
			// manual VOUT control is run from its Write button, not started or cycled
			feature_list = new String[cycle_list.length + 1];
			System.arraycopy(cycle_list, 0, feature_list, 0, cycle_list.length);
			feature_list[cycle_list.length] = FeatureCycle.STR_VOUT_MANUAL_CTRL;

			featureCycle = new FeatureCycle(this, myEval.getGUIParameters());
			featureCycle.setCycleFeatureList(cycle_list);
			featureCycle.setCycleFeatureCheckList(cycle_check_list);
			featureCycle.setFeatureList(feature_list, 0);
		}
	}

	/**
	 * The telemetry signals of the ISL73849, read while they are on a plot of the plot group
	 * selector. The ISL73849 board has the same telemetry, read from its own eval.
	 */
	public static class Telemetry extends IFFeatureDef {

		DeviceEval eval;

		IFRegisterControl.IFDeviceDef getPMBus() {
			return eval.getRegisterControlIF().getIFDevice("PMBus:Commands");
		}

		/**
		 * The plot group selector over the telemetry signals, all of them selected.
		 */
		public CommonFeatures.PlotGroupSel newPlotGroupSel(String name) {
			CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(name, eval.getGUIParameters());
			ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
			fList.add(this);
			pgSel.setIFParameterList(fList);
			pgSel.makeGroupSel();
			pgSel.selectAll();
			return pgSel;
		}

		/**
		 * Registers the telemetry with the monitor, as the Versal board's monitor features do, so
		 * that a monitoring pass reads it.
		 */
		@Override
		public Object init(Object ob) {
			if (getMyPanel() != null)
				getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			return Enums.eStatus.SUCCESS;
		}

		/**
		 * Reads the telemetry of the signals on a plot: TELEMETRY_REQ selects the code, then its
		 * READ_ register is read.
		 */
		@Override
		public Object readAll(Object ob) {
			for (int ii = 0; ii < tele_signals.length; ii++) {
				TeleSignal ts = (TeleSignal) parameter_map.get(tele_signals[ii]);
				if (!ts.getIsOnPlot())
					continue;
				if (Enums.eStatus.SUCCESS != getPMBus().getRegAccess().write_register_single_ext("TELEMETRY_REQ", tele_codes[ii])) {
					Util.errMsg("Failed in I2C access!\n");
					return Enums.eStatus.FAILURE;
				}
				Long rv = getPMBus().getRegAccess().read_register_single(tele_registers[ii]);
				if (rv == null) {
					Util.errMsg("Failed in I2C access!\n");
					return Enums.eStatus.FAILURE;
				}
				ts.write_parameter(rv.intValue(), ts.getUnit());
			}
			return Enums.eStatus.SUCCESS;
		}

		/**
		 * Telemetry signals; the three arrays are parallel. The codes select them in TELEMETRY_REQ.
		 */
		String[] tele_signals = { "VOUT", "VREF", "VDROOP", "VFB+", "VIN", "VFB-", "ISEN1", "ISEN2", "IOUT", "fSW", "TEMP" };
		String[] tele_registers = { "READ_VOUT", "READ_VREF", "READ_VDROOP", "READ_VFBP", "READ_VIN", "READ_VFBN",
				"READ_ISEN1", "READ_ISEN2", "READ_IOUT", "READ_FREQ", "READ_TEMP" };
		long[] tele_codes = { 0, 1, 2, 3, 4, 10, 5, 6, 7, 8, 9 };

		class TeleSignal extends IFParameterDef {

			public Object read_parameter(String unit) {
				return value;
			}

			/**
			 * Converts a raw telemetry code (Integer) to the signal's unit, as the Versal board's
			 * demo monitor does for the same chip.
			 */
			public int write_parameter(Object val, String curUnit) {
				if (!(val instanceof Integer))
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				value = ISL7x148VersalMonitorFeatureCtrlIF.teleCodeToValue(display_name, (Integer) val, value);
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			public TeleSignal(String name, String uNit) {
				setParentFeaure(Telemetry.this);
				parameter_name = name;
				display_name = name;
				value = 0.0;
				unit = uNit;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = true;
				isPlotEnabled = true;
			}
		}

		public Telemetry(String name, DeviceEval dEval) {
			super(name);
			eval = dEval;
			feature_type = Data_Type.RO;
			feature_group = Data_Group.Public;
			String volts = Enums.eUnitVolt.Volts.toString(), amps = Enums.eUnitCurrent.Amps.toString();
			String[] tele_units = { volts, volts, volts, volts, volts, volts, amps, amps, amps,
					Enums.eUnitFrequency.KHz.toString(), Enums.eUnitTemp.deg_C.toString() };
			parameter_map = new HashMap<>();
			for (int ii = 0; ii < tele_signals.length; ii++)
				parameter_map.put(tele_signals[ii], new TeleSignal(tele_signals[ii], tele_units[ii]));
			setOrderedParaList(tele_signals);
		}
	}

	public ISL73849DemoFeatureCtrlIF(ISL73849DemoEval cEval) {
		super();
		myEval = cEval;
		myPinCtrl = (ISL73849DemoPinCtrlIF) myEval.getPinControlIF();
		ISL73849DemoFeatureProperties = new FeatureProperties() {
			{
				// the Feature Control tab shows the demo monitor's panel
				setFeatureNames(new String[] { strDemoMonitor });
				setCommandNames(new String[] {});
				setIsFeatureGridPosAvailable(false);
				setIsCommandGridPosAvailable(false);
			}
		};

		demoMonitor = new DemoMonitor(strDemoMonitor);
		// the first feature is shown as selected; the list selection reports only later changes
		FeatureListActionPerformed(demoMonitor.getFeatureList()[0]);
		// plot group control over the telemetry signals
		Telemetry telemetry = new Telemetry(GUICommonStrings.ISL73849Demo_Telemetry, myEval);
		CommonFeatures.PlotGroupSel pgSel = telemetry.newPlotGroupSel(strPGSel);

		Feature_Map = new HashMap<String, IFFeatureDef>() {
			{
				put(strDemoMonitor, demoMonitor);
				put(GUICommonStrings.ISL73849Demo_Telemetry, telemetry);
				put(strPGSel, pgSel);
			}
		};
	}
}
