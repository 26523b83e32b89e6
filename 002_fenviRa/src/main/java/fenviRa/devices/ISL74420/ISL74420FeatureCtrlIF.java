package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.BlockDiagram;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.awt.Image;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class ISL74420FeatureCtrlIF extends IFFeatureControl {

	ISL74420Eval myEval;

	ISL74420PinCtrlIF myPinCtrl;

	/**
	 * These are relative paths with backslash separators, resolved against the working directory
	 * when the file is opened.
	 */
	String blockDiagramFile = "data\\ISL74420\\BlockDiagram.jpg";
	String FPSelectHelpFile = "data\\ISL74420\\ISL74420FPSelect.jpg";
	String outClkRulesFile = "data\\ISL74420\\Rules.jpg";
	String typicalAppFile = "data\\ISL74420\\TypicalApp.jpg";
	String block_diagram_file = blockDiagramFile;

	FeatureProperties ISL74420FeatureProperties = null;

	@Override
	public FeatureProperties getFeatureControlProperties() {
		return ISL74420FeatureProperties;
	}

	@Override
	public IFFeatureDef getIFFeature(String IFName) {
		if (Feature_Map != null)
			return Feature_Map.get(IFName);
		else
			return null;
	}

	@Override
	public String getBlockDiagramFileName(Object fName) {
		// A non-String or unrecognised panel name returns null.
		if (fName != null && fName instanceof String) {
			String panelName = (String) fName;
			if (panelName.equals(BlockDiagram.default_panel_name))
				return FPSelectHelpFile;
			if (panelName.equals(ISL74420Eval.typical_app_name))
				return typicalAppFile;
			// This value is the one last set through setBlockDiagramFileName, or the default block
			// diagram otherwise.
			if (panelName.equals(ISL74420Eval.block_diagram_name))
				return block_diagram_file;
		}

		return null;
	}

	@Override
	public void setBlockDiagramFileName(Object fName) {
		if (fName != null && fName instanceof String) {
			block_diagram_file = (String) fName;
		}
	}

	@Override
	public Image processBlockDiagramImage(String fileName) {
		Image rm = null;
		try {
			// Any failure, including a missing file, shows the message and returns null.
			// ImageIO.read also returns null when no reader accepts the file.
			rm = ImageIO.read(new File(fileName));

		} catch (Exception e) {
			Util.errMsg("Failed in openning block diagram!\n");
		}
		return rm;
	}

	@Override
	public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
		String fName = null;
		if (Feature_Map != null) {
			for (Iterator iterator = Feature_Map.keySet().iterator(); iterator
					.hasNext();) {
				fName = (String) iterator.next();
				IFFeatureDef featureDef = Feature_Map.get(fName);
				Feature_Range range = featureDef.getFeatureRangeInDiagram();
				// Bounds are strict, so a point exactly on an edge matches no feature. When ranges
				// overlap, the first key in map iteration order wins. Features without a range are
				// skipped.
				if (range != null
						&& xRatio > range.getXLowerBound()
						&& xRatio < range.getXHigherBound()
						&& yRatio > range.getYLowerBound()
						&& yRatio < range.getYHigherBound())
					return fName;
			}
		}
		return null;
	}

	/**
	 * Zeroes the phase registers of the channels that have a frequency of their own under the
	 * given rule. Rule 5 clears all four, rule 4 clears channels 2 and 3, and rule 2 clears
	 * channel 3. Rules 1 and 3 change nothing. A rule outside 1..5 returns EXCEPTION.
	 */
	int commitRules(int rule) {
		int phase = -1;

		if (rule < 1 || rule > 5)
			return CommonDefs.RETURN_VALUE.EXCEPTION;

		switch (rule) {
		case 5:
			// Each register is read first so that a write goes out only when the phase is not
			// already 0.
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_0").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_0", 0L);
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_1").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_1", 0L);
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_2").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_2", 0L);
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_3").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_3", 0L);
			break;
		case 4:
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_2").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_2", 0L);
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_3").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_3", 0L);
			break;
		case 2:
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_3").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_3", 0L);
			break;
		case 1:
		case 3:
		default:
			break;
		}

		return CommonDefs.RETURN_VALUE.NORMAL;
	}

	Enums.eStatus checkRules() {
		Enums.eStatus es = Enums.eStatus.SUCCESS;
		int acc, rule;
		String rs = "";
		int[] freq = new int[4];
		int[] phase = new int[4];
		int[] valueCmp = new int[4];

		freq[0] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("FREQ_OUT_0").longValue();
		phase[0] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("PHASE_OUT_0").longValue();

		freq[1] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("FREQ_OUT_1").longValue();
		phase[1] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("PHASE_OUT_1").longValue();

		freq[2] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("FREQ_OUT_2").longValue();
		phase[2] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("PHASE_OUT_2").longValue();

		freq[3] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("FREQ_OUT_3").longValue();
		phase[3] = (int) myEval.getRegisterControlIF()
				.getIFDevice("I2CBus:Commands").getRegAccess()
				.read_register_single("PHASE_OUT_3").longValue();

		// Count the channels sharing each frequency, 3 bits per group,
		// keyed by the first channel that uses that frequency
		for (int ii = 0; ii < 4; ii++) {
			// Each channel starts with a 1 in its own 3-bit group at bit 3*ii. A channel whose
			// frequency matches an earlier channel takes that earlier channel's value instead, so
			// the sum counts channels per frequency, keyed by the lowest channel using it. For
			// example, frequencies A,A,B,B give 1,1,64,64, which sum to 130.
			valueCmp[ii] = 1 << ii * 3;
			for (int jj = 0; jj < ii; jj++) {
				if (freq[ii] == freq[jj]) {
					valueCmp[ii] = valueCmp[jj];
					break;
				}
			}
		}
		acc = valueCmp[0] + valueCmp[1] + valueCmp[2] + valueCmp[3];
		// Split the sum back into per-group counts. For example, 130 gives counts 2,0,2,0. A group
		// can hold at most 4, which fits in 3 bits, so groups never carry into each other.
		valueCmp[0] = (acc & 0x07);
		valueCmp[1] = (acc >> 3) & 0x07;
		valueCmp[2] = (acc >> 6) & 0x07;
		valueCmp[3] = (acc >> 9) & 0x07;
		acc = valueCmp[0] + valueCmp[1] + valueCmp[2] + valueCmp[3];
		// With four channels the counts always add up to 4. Any other total means the decoding
		// above broke, so the method fails before any rule is chosen.
		if (acc != 4) {
			es.SetResult("Un-expected error happened in Freq rule checking!");
			es = Enums.eStatus.FAILURE;
			return es;
		}

		// Rule numbers by frequency pattern: 5 means all four differ, 1 means all four match, 2
		// means three match, 3 means two pairs, and 4 means one pair plus two singles. commitRules
		// uses the same numbers.
		rule = -1;
		if (valueCmp[0] == 1 && valueCmp[1] == 1 && valueCmp[2] == 1
				&& valueCmp[0] == 1)
			rule = 5;
		else if (valueCmp[0] == 4)
			rule = 1;
		else if (valueCmp[0] == 3 || valueCmp[1] == 3)
			rule = 2;
		else if ((valueCmp[0] == 2 && valueCmp[1] == 2)
				|| (valueCmp[0] == 2 && valueCmp[2] == 2)
				|| (valueCmp[1] == 2 && valueCmp[2] == 2))
			rule = 3;
		else if ((valueCmp[0] == 2 && (valueCmp[1] == 1 || valueCmp[2] == 1 || valueCmp[3] == 1))
				|| (valueCmp[1] == 2 && (valueCmp[0] == 1 || valueCmp[2] == 1 || valueCmp[3] == 1))
				|| (valueCmp[2] == 2 && (valueCmp[0] == 1 || valueCmp[1] == 1 || valueCmp[3] == 1)))
			rule = 4;
		else {
			es.SetResult("Freq settings are un-expected!");
			es = Enums.eStatus.FAILURE;
			return es;
		}

		// Check phase settings
		switch (rule) {
		case 1:
			rs += "RULE 1 <br>";
			break;
		case 2:
			rs += "RULE 2 <br>";
			// A count of 1 keyed at channel 3 means channel 3 alone has its own frequency, so
			// channels 0 to 2 are the matching three.
			if (valueCmp[3] == 1) {
				if (phase[3] != 0)
					rs += "NOTE: Phase for channel 3 must be 0, <br>or it'll be set to 0 automatically.<br>";
			} else {
				rs += "<br> WARNING! settings are not correct!<br>";
				rs += "If three channels are having same frequency, <br>they have to be Channel 0, 1, and 2!<br>";
				rs += "Channel 3 must be the one having different frequency. <br>Its phase should be set to 0, or will be ignored.<br>";
				es = Enums.eStatus.FAILURE;
			}
			break;
		case 3:
			rs += "RULE 3 <br>";
			// Groups keyed only at channels 0 and 2 mean the pairs are 0/1 and 2/3. For example,
			// A,A,B,B gives 2,0,2,0 and passes, while A,B,A,B gives 2,2,0,0 and fails.
			if (valueCmp[1] != 0 || valueCmp[3] != 0) {
				rs += "<br> WARNING! settings are not correct!<br>";
				rs += "If 2 channels have same frequency <br>and the other 2 have different same freqency, <br>the pairs have to be channel 0 and 1, <br>and channel 2 and 3!<br>";
				es = Enums.eStatus.FAILURE;
			}
			break;
		case 4:
			rs += "RULE 4 <br>";
			// Channels 2 and 3 each keyed to themselves with count 1 means the pair must be
			// channels 0 and 1.
			if (valueCmp[2] == 1 && valueCmp[3] == 1) {
				if (phase[2] != 0 || phase[3] != 0)
					rs += "NOTE: Phase for channel 2 or 3 must be 0, <br>or it will be set to 0 automatically.<br>";
			} else {
				rs += "<br> WARNING! settings are not correct!<br>";
				rs += "If 2 channels have same frequency <br>and the other 2 have 2 different freqency <br>(3 different frequencies in total), <br>they have to be Channel 0 and 1 that have same frequency!<br>";
				rs += "The phase of Channel 2 or 3 must be set to 0, <br>or it will be ignored.<br>";
				es = Enums.eStatus.FAILURE;
			}
			break;
		case 5:
			rs += "RULE 5 <br>";
			if (phase[0] != 0 || phase[1] != 0 || phase[2] != 0
					|| phase[3] != 0) {
				rs += "NOTE: Because each channel has different frequency, <br>";
				rs += "The phase should be set to 0 for every channel, <br>or it will be set to 0 automatically.<br>";
			}
			break;
		default:
			es.SetResult("Freq settings are un-expected!");
			es = Enums.eStatus.FAILURE;
			return es;
		}
		es.SetResult(rs);
		return es;
	}

	public class ISL74420CLKOutConfig extends IFFeatureControl.IFFeatureDef {

		String strUpdateButton = "Update Config on IC";
		String strCLKOutFREQ = "FREQ_OUT";
		String strCLKOutPHASE = "PHASE_OUT";

		String strFREQPin0 = "FREQ_Pin0_OUT";
		String strFREQPin1 = "FREQ_Pin1_OUT";
		String strFREQPin2 = "FREQ_Pin2_OUT";

		String strPHASEPin0 = "PHASE_Pin0_OUT";
		String strPHASEPin1 = "PHASE_Pin1_OUT";
		String strPHASEPin2 = "PHASE_Pin2_OUT";

		String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

		@Override
		public Object updateParameters() {
			boolean isSW5On = ((ParameterMessage) myEval.getGUIParameters()
					.getDeviceGUIParameters().getAdditionalSettings()
					.get(ISL74420Eval.STR_SW5)).Data.getValue().toString()
					.contains(CommonDefs.eSwitch.Close.toString());
			// A closed SW5 disables both Write and the OUTEN toggle.
			if (isSW5On) {
				commandCallback_map.get(
						GUICommonStrings.Feature_Command_Write).setIsEnable(
						false);
				((UpdateCommand) commandCallback_map
						.get(strUpdateButton)).setIsEnable(false);
			} else {
				commandCallback_map.get(
						GUICommonStrings.Feature_Command_Write).setIsEnable(
						true);
				((UpdateCommand) commandCallback_map
						.get(strUpdateButton)).setIsEnable(true);
			}
			// setOUTENState runs after the SW5 step. A high OUTEN disables Write again, and a low
			// OUTEN re-enables Write only if SW5 is open. Write therefore ends up enabled only
			// when SW5 is open and OUTEN is low. If the pin read returns null, the buttons keep
			// their SW5-only state.
			PinDef.Pin_State rv = myEval.getPinControlIF()
					.getIFDevice(GUICommonStrings.IC_ISL74420)
					.getPinAccess()
					.read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF())
							.getPinNames().OUTEN_pin);
			if (rv != null) {
				((UpdateCommand) commandCallback_map.get(strUpdateButton))
						.setOUTENState(rv == PinDef.Pin_State.High);
			}
			// Parameters are re-read from the device only when update-with-read is set.
			if (getIsUpdateWithRead()) {
				((IFFeatureControl.IFParameterDef) getParameterMap().get(strCLKOutFREQ)).read_parameter(null);
				((IFFeatureControl.IFParameterDef) getParameterMap().get(strCLKOutPHASE)).read_parameter(null);
			}
			return null;
		}

		/**
		 * Treats valIdx as three base-3 digits, one per pin, so 0..26 covers all 27 pin
		 * combinations. For example, 23 gives pin0 = 2, pin1 = 1 and pin2 = 2. Each digit indexes
		 * pin_states. An unknown pinType returns EXCEPTION without writing any pin.
		 */
		int Value2WritePins(int valIdx, String pinType) {
			if (valIdx < 0 || valIdx > 26)
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			int pin0, pin1, pin2;
			// This computes valIdx mod 3 using integer division.
			pin0 = valIdx - (valIdx / 3) * 3;
			pin1 = valIdx / 3;
			pin1 = pin1 - (pin1 / 3) * 3;
			pin2 = valIdx / 9;

			if (pinType.equals(strCLKOutFREQ)) {
				parameter_map.get(strFREQPin0).write_parameter(
						pin_states[pin0], null);
				parameter_map.get(strFREQPin1).write_parameter(
						pin_states[pin1], null);
				parameter_map.get(strFREQPin2).write_parameter(
						pin_states[pin2], null);
			} else if (pinType.equals(strCLKOutPHASE)) {
				parameter_map.get(strPHASEPin0).write_parameter(
						pin_states[pin0], null);
				parameter_map.get(strPHASEPin1).write_parameter(
						pin_states[pin1], null);
				parameter_map.get(strPHASEPin2).write_parameter(
						pin_states[pin2], null);
			} else {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			return CommonDefs.RETURN_VALUE.NORMAL;
		}

		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		UpdateCommand updateCommand = new UpdateCommand();

		class ReadCommand extends Command {

			class ReadCallback implements Command.CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					((IFFeatureControl.IFParameterDef) getParameterMap().get(strCLKOutFREQ)).read_parameter(null);
					((IFFeatureControl.IFParameterDef) getParameterMap().get(strCLKOutPHASE)).read_parameter(null);
					// The same refresh guard as in the update callback applies here.
					if (myEval.getGlobalSettings().getNavigatorGUI()
							.getBlockDiagramPanel() != null
							&& !currentFeature.getIsOnGUIUpdate())
						myEval.getGlobalSettings().getNavigatorGUI()
								.getBlockDiagramPanel().updateView();
					return null;
				}

			}

			public ReadCommand() {
				command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = (CommandCallback) (new ReadCallback());
			}
		}

		class WriteCommand extends Command {

			class WriteCallback implements Command.CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					return writeRunCallback(obj);
				}
			}

			public WriteCommand() {
				command_name = GUICommonStrings.Feature_Command_Write;
				command_callback = (CommandCallback) (new WriteCallback());
			}
		}

		class UpdateCommand extends Command {

			String str_out_disable = "Disable OUTEN";
			String str_out_enable = "Enable OUTEN";

			public UpdateCommand() {
				command_name = "Update System";
				command_callback = (CommandCallback) (new UpdateCallback());
				// The button starts on the enable label until updateParameters reads the actual
				// OUTEN pin.
				setWidgetText(str_out_enable);
			}

			public void setOUTENState(boolean isOUTEnabled) {
				if (isOUTEnabled) {
					setWidgetText(str_out_disable);
					commandCallback_map.get(
							GUICommonStrings.Feature_Command_Write)
							.setIsEnable(false);
				} else {
					setWidgetText(str_out_enable);
					boolean isSW5On = ((ParameterMessage) myEval
							.getGUIParameters().getDeviceGUIParameters()
							.getAdditionalSettings().get(ISL74420Eval.STR_SW5)).Data
							.getValue().toString().contains(
									CommonDefs.eSwitch.Close.toString());
					if (!isSW5On)
						commandCallback_map.get(
								GUICommonStrings.Feature_Command_Write)
								.setIsEnable(true);
				}
			}

			class UpdateCallback implements Command.CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					Command parent = (Command) commandCallback_map.get(strUpdateButton);

					// The button label holds the toggle state. The enable label drives OUTEN high
					// and disables Write, and the disable label drives it low and re-enables
					// Write.
					if (parent.getWidgetText().contains(str_out_enable)) {
						parent.setWidgetText(str_out_disable);
						int rv = myEval.getPinControlIF()
								.getIFDevice(GUICommonStrings.IC_ISL74420)
								.getPinAccess()
								.write_pin_state(
										((ISL74420PinCtrlIF) myEval.getPinControlIF())
												.getPinNames().OUTEN_pin,
										PinDef.Pin_State.High);
						// A negative pin-write result is returned as it is, and the Write button
						// is left unchanged.
						if (rv < CommonDefs.RETURN_VALUE.NORMAL)
							return rv;

						commandCallback_map.get(
								GUICommonStrings.Feature_Command_Write)
								.setIsEnable(false);

					} else {
						parent.setWidgetText(str_out_enable);
						int rv = myEval.getPinControlIF()
								.getIFDevice(GUICommonStrings.IC_ISL74420)
								.getPinAccess()
								.write_pin_state(
										((ISL74420PinCtrlIF) myEval.getPinControlIF())
												.getPinNames().OUTEN_pin,
										PinDef.Pin_State.Low);
						if (rv < CommonDefs.RETURN_VALUE.NORMAL)
							return rv;

						commandCallback_map.get(
								GUICommonStrings.Feature_Command_Write)
								.setIsEnable(true);
					}
					// The diagram is refreshed only when its panel exists and this feature is not
					// already in a GUI update.
					if (myEval.getGlobalSettings().getNavigatorGUI()
							.getBlockDiagramPanel() != null)
						if (!currentFeature.getIsOnGUIUpdate())
							myEval.getGlobalSettings().getNavigatorGUI()
									.getBlockDiagramPanel().updateView();
					return CommonDefs.RETURN_VALUE.NORMAL;
				}

			}
		}
	}
}
