/*
 * Builds the GUI features and parameter definitions that configure a four-output clock device and
 * switch its outputs on and off. Each output has a frequency index and a phase index that are read
 * from and written to named registers through the I2C register interface. The OUTEN and READY pins
 * are driven or read through the pin interface, and every selection index is also shown as three
 * tri-state pin values by splitting it into base-3 digits. The frequency choices come from one of
 * three 14-entry lists picked by the prescale setting, and each frequency index narrows the phase
 * choices. Before OUTEN is raised, checkRules classifies how the four frequencies group and
 * commitRules zeroes the phase registers that rule forbids. The constructor must run first: it
 * stores the eval object that every register, pin and GUI call goes through, builds the pin panel,
 * and fills Feature_Map, which the lookups below read.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.BlockDiagram;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.awt.Image;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import fenviRa.devices.GlobalSettings;
import java.util.LinkedHashMap;

/**
 * Implementation for the ISL74420 Eval Board.
 */
/**
 *
 * Feature control for the ISL74420: configures the frequency and phase of each of its four clock outputs.
 *
 */
public class ISL74420FeatureCtrlIF extends IFFeatureControl {

    /**
     * Every register access and command in this class goes through this field, so it must be set
     * before any parameter is read or written or any command runs.
     */
	/////////////////////////////////////////
	// Feature Definitions
	/////////////////////////////////////////
	ISL74420Eval myEval;

	/**
	 * Pin interface cast once in the constructor from myEval.getPinControlIF(); the OUT_READY and
	 * OUT_Enable parameters use it, while the other features fetch and cast the pin interface
	 * again on each call.
	 */
	ISL74420PinCtrlIF myPinCtrl;

	/**
	 * Image paths are relative to the process working directory and use backslash separators;
	 * getBlockDiagramFileName hands them out by panel name and processBlockDiagramImage loads
	 * whichever one it is given.
	 */
	String blockDiagramFile = "data\\ISL74420\\BlockDiagram.jpg";
	String FPSelectHelpFile = "data\\ISL74420\\ISL74420FPSelect.jpg";
	String outClkRulesFile = "data\\ISL74420\\Rules.jpg";
	String typicalAppFile = "data\\ISL74420\\TypicalApp.jpg";
	/**
	 * Starts out equal to blockDiagramFile, but setBlockDiagramFileName replaces it
	 * (showSelectClicked points it at the selection help image), so the block-diagram panel name
	 * resolves to whatever file was set last.
	 */
	String block_diagram_file = blockDiagramFile;

	/**
	 * Assigned in the constructor after Feature_Map has been filled, because its instance
	 * initializer reads Feature_Map; until then getFeatureControlProperties returns null.
	 */
	FeatureProperties ISL74420FeatureProperties = null;

	@Override
	public FeatureProperties getFeatureControlProperties() {
		// Returns the properties object built in the constructor, which names the feature shown as
		// the main feature and the features offered as commands.
		return ISL74420FeatureProperties;
	}

	@Override
	public IFFeatureDef getIFFeature(String IFName) {
		// Returns null both when Feature_Map has not been built yet and when no feature is
		// registered under IFName, so callers cannot tell these two cases apart.
		if (Feature_Map != null)
			return Feature_Map.get(IFName);
		else
			return null;
	}

	@Override
	public String getBlockDiagramFileName(Object fName) {
		// Only a String argument is considered; any other object or null falls through to the null
		// return, as does a string matching none of the three panel names.
		if (fName != null && fName instanceof String) {
			String panelName = (String) fName;
			// The default panel shows the frequency/phase selection help image, the
			// typical-application panel its own image, and the block-diagram panel whatever
			// block_diagram_file currently holds.
			if (panelName.equals(BlockDiagram.default_panel_name))
				return FPSelectHelpFile;
			if (panelName.equals(ISL74420Eval.typical_app_name))
				return typicalAppFile;
			if (panelName.equals(ISL74420Eval.block_diagram_name))
				return block_diagram_file;
		}

		return null;
	}

	@Override
	public void setBlockDiagramFileName(Object fName) {
		// Only the file behind the block-diagram panel name can be changed; null or non-String
		// arguments are ignored and the two other images stay fixed.
		if (fName != null && fName instanceof String) {
			block_diagram_file = (String) fName;
		}
	}

	@Override
	public Image processBlockDiagramImage(String fileName) {
		Image rm = null;
		try {
			// ImageIO.read returns null when no installed reader can decode the file, so the
			// result can be null without the error message; an I/O failure or missing file instead
			// lands in the catch and also yields null.
			rm = ImageIO.read(new File(fileName));

		} catch (Exception e) {
			Util.errMsg("Failed in openning block diagram!\n");
		}
		return rm;
	}

	@Override
	public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
		// Hit test of a click given as fractions of the diagram's width and height against each
		// feature's rectangle in the same fractional units.
		String fName = null;
		if (Feature_Map != null) {
			// Walks the HashMap's key set, so if two rectangles overlap the feature returned is
			// whichever comes first in HashMap iteration order.
			for (Iterator iterator = Feature_Map.keySet().iterator(); iterator
					.hasNext();) {
				fName = (String) iterator.next();
				IFFeatureDef featureDef = Feature_Map.get(fName);
				Feature_Range range = featureDef.getFeatureRangeInDiagram();
				// All four comparisons are strict: with a range of x 0.20 to 0.50 and y 0.10 to
				// 0.30, a click at (0.30, 0.20) returns that feature, but one at exactly x = 0.20
				// does not; features without a range are skipped.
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
	 * Zeroes the phase registers that the given frequency rule does not allow, so the device never
	 * receives a nonzero phase on a channel where checkRules says it will be ignored; the rule
	 * number comes from checkRules' result text. Returns EXCEPTION for a rule outside 1 to 5 and
	 * NORMAL otherwise, and does not report failed register writes.
	 */
	int commitRules(int rule) {
		int phase = -1;

		// The update commands pass -1 when no "RULE n" text is found, which ends here without
		// touching any register.
		if (rule < 1 || rule > 5)
			return CommonDefs.RETURN_VALUE.EXCEPTION;

		switch (rule) {
		// Rule 5 means all four frequencies differ, so every channel's phase is forced to 0.
		case 5:
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_0").longValue();
			// Each register is read first and written only when nonzero, so a channel already at
			// phase 0 costs a single read and no write.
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
		// Rule 4 (channels 0 and 1 share a frequency, channels 2 and 3 each have their own) clears
		// only the phases of channels 2 and 3.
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
		// Rule 2 (three channels share a frequency, channel 3 differs) clears only channel 3's
		// phase.
		case 2:
			phase = (int) myEval.getRegisterControlIF()
					.getIFDevice("I2CBus:Commands").getRegAccess()
					.read_register_single("PHASE_OUT_3").longValue();
			if (phase != 0)
				myEval.getRegisterControlIF()
						.getIFDevice("I2CBus:Commands").getRegAccess()
						.write_register_single("PHASE_OUT_3", 0L);
			break;
		// Rules 1 and 3 put no phase limit here, so no register is read or written for them.
		case 1:
		case 3:
		default:
			break;
		}

		return CommonDefs.RETURN_VALUE.NORMAL;
	}

	/**
	 * Reads all four frequency and phase registers, groups the channels by equal frequency, maps
	 * the grouping to rules 1 to 5, and checks that the channel placement is one the rule accepts.
	 * Returns SUCCESS with an HTML message (starting with "RULE n") when the placement is
	 * accepted, or FAILURE with the same message plus a warning when it is not; the review,
	 * finalize and update commands show this message and parse the rule number out of it.
	 */
	Enums.eStatus checkRules() {
		Enums.eStatus es = Enums.eStatus.SUCCESS;
		int acc, rule;
		String rs = "";
		int[] freq = new int[4];
		int[] phase = new int[4];
		int[] valueCmp = new int[4];

		// The eight registers are read one after another over I2C and narrowed to int; the
		// frequency values are only compared with each other, never looked up in a list.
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
			// Each channel starts with a 1 in its own 3-bit group: channel 0 gives 1, channel 1
			// gives 8, channel 2 gives 64 and channel 3 gives 512.
			valueCmp[ii] = 1 << ii * 3;
			for (int jj = 0; jj < ii; jj++) {
				if (freq[ii] == freq[jj]) {
					// An earlier valueCmp[jj] already holds the key of the first channel with that
					// frequency, so copying it makes every channel with an equal frequency count
					// in the group of the first such channel.
					valueCmp[ii] = valueCmp[jj];
					break;
				}
			}
		}
		// Worked example: frequencies {5, 5, 7, 7} give valueCmp {1, 1, 64, 64}, so acc = 130,
		// which unpacks to counts [2, 0, 2, 0].
		acc = valueCmp[0] + valueCmp[1] + valueCmp[2] + valueCmp[3];
		// After unpacking, valueCmp[k] is the number of channels whose frequency first appears at
		// channel k; a group holds at most 4, so the 3-bit fields never carry into each other.
		valueCmp[0] = (acc & 0x07);
		valueCmp[1] = (acc >> 3) & 0x07;
		valueCmp[2] = (acc >> 6) & 0x07;
		valueCmp[3] = (acc >> 9) & 0x07;
		// The counts always add up to four channels; the check only guards the packing step above.
		acc = valueCmp[0] + valueCmp[1] + valueCmp[2] + valueCmp[3];
		if (acc != 4) {
			es.SetResult("Un-expected error happened in Freq rule checking!");
			es = Enums.eStatus.FAILURE;
			return es;
		}

		// Maps the counts to a rule: [1,1,1,1] is rule 5 (once the first three counts are 1, the
		// total of 4 forces the fourth to be 1), [4,0,0,0] rule 1, a count of 3 at channel 0 or 1
		// rule 2, two counts of 2 rule 3, and one count of 2 with singles rule 4. Every split of
		// four channels matches one of these, so the else branch only guards the counting step.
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
			// Ends without building any rule text.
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
			// Rule 2 is accepted only when the lone channel is channel 3, i.e. counts [3,0,0,1];
			// channels 0, 1 and 3 at one frequency with channel 2 alone gives [3,0,1,0] and fails.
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
			// Rule 3 is accepted only as counts [2,0,2,0] (pairs 0/1 and 2/3); pairing channel 0
			// with 2 or 3 puts a 2 at index 1 and fails.
			if (valueCmp[1] != 0 || valueCmp[3] != 0) {
				rs += "<br> WARNING! settings are not correct!<br>";
				rs += "If 2 channels have same frequency <br>and the other 2 have different same freqency, <br>the pairs have to be channel 0 and 1, <br>and channel 2 and 3!<br>";
				es = Enums.eStatus.FAILURE;
			}
			break;
		case 4:
			rs += "RULE 4 <br>";
			// Rule 4 is accepted only as counts [2,0,1,1], where channels 0 and 1 form the pair;
			// for example channels 2 and 3 paired with 0 and 1 alone gives [1,1,2,0] and fails.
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
			// Under rule 5 any nonzero phase only adds a note, not a failure; commitRules later
			// clears those phases.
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
		// The text is attached to the returned status so callers can read it through GetResult.
		es.SetResult(rs);
		return es;
	}

	/**
	 * Single-channel frequency/phase feature: setChannelNumber must be called once before use,
	 * because it names the channel's registers and builds parameter_map; until then the parameter
	 * lookups below find nothing.
	 */
	public class ISL74420CLKOutConfig extends IFFeatureControl.IFFeatureDef {

		String strUpdateButton = "Update Config on IC";
		/**
		 * Base names for the channel's register parameters; setChannelNumber appends the channel
		 * digit, giving names such as FREQ_OUT2 and PHASE_OUT2.
		 */
		String strCLKOutFREQ = "FREQ_OUT";
		String strCLKOutPHASE = "PHASE_OUT";

		/**
		 * Names of the three read-only parameters that show the frequency index as tri-state pin
		 * values; the phase index has its own three below.
		 */
		String strFREQPin0 = "FREQ_Pin0_OUT";
		String strFREQPin1 = "FREQ_Pin1_OUT";
		String strFREQPin2 = "FREQ_Pin2_OUT";

		String strPHASEPin0 = "PHASE_Pin0_OUT";
		String strPHASEPin1 = "PHASE_Pin1_OUT";
		String strPHASEPin2 = "PHASE_Pin2_OUT";

		/**
		 * Option strings shared by every ConfigPin here; Value2WritePins picks entries by a base-3
		 * digit 0 to 2.
		 */
		String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

		@Override
		public Object updateParameters() {
			// SW5 is a GUI-side setting held in the device GUI parameters, not read from hardware;
			// its value counts as closed when its text contains the Close switch name.
			boolean isSW5On = myEval.getGUIParameters()
					.getDeviceGUIParameters().getAdditionalSettings()
					.get(ISL74420Eval.STR_SW5).Data.getValue().toString()
					.contains(CommonDefs.eSwitch.Close.toString());
			// With SW5 closed both the Write command and the OUTEN toggle are turned off,
			// otherwise both are turned on; the OUTEN read below can turn Write off again.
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
			// If the OUTEN pin reads High the toggle shows "Disable OUTEN" and Write is disabled;
			// a null pin read leaves the button as it was.
			PinDef.Pin_State rv = myEval.getPinControlIF()
					.getIFDevice(GUICommonStrings.IC_ISL74420)
					.getPinAccess()
					.read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF())
							.getPinNames().OUTEN_pin);
			if (rv != null) {
				((UpdateCommand) commandCallback_map.get(strUpdateButton))
						.setOUTENState(rv == PinDef.Pin_State.High);
			}
			// When a value change triggers a GUI refresh, isUpdateWithRead is turned off around
			// that refresh, so this re-read from the registers is skipped and does not overwrite
			// the selection just made.
			if (getIsUpdateWithRead()) {
				getParameterMap().get(strCLKOutFREQ).read_parameter(null);
				getParameterMap().get(strCLKOutPHASE).read_parameter(null);
			}
			return null;
		}

		/**
		 * Splits a selection index 0 to 26 into three base-3 digits and stores each digit's
		 * pin-state string in the matching read-only pin parameter; it writes no register. Indexes
		 * outside 0 to 26 and unknown types return EXCEPTION.
		 */
		int Value2WritePins(int valIdx, String pinType) {
			if (valIdx < 0 || valIdx > 26)
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			int pin0, pin1, pin2;
			// Example: valIdx 14 gives pin0 = 14 - 12 = 2, pin1 = (14 / 3) mod 3 = 1 and pin2 = 14
			// / 9 = 1; valIdx 26 gives 2, 2, 2.
			pin0 = valIdx - (valIdx / 3) * 3;
			pin1 = valIdx / 3;
			pin1 = pin1 - (pin1 / 3) * 3;
			pin2 = valIdx / 9;

			// The type must equal the channel's full parameter name (for example FREQ_OUT2), so
			// this only works after setChannelNumber has appended the channel digit.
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

		/**
		 * The commands are created as field initializers, which run before the constructor body,
		 * so they exist when the constructor puts them into commandCallback_map.
		 */
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		UpdateCommand updateCommand = new UpdateCommand();

		class ReadCommand extends Command {

			class ReadCallback implements Command.CommandCallback {

				@Override
				public Object runCallback(Object obj) {
					// Frequency is read first because its read narrows the phase options through
					// updateByFreq, and the phase register index is then looked up in that
					// narrowed list; reversed, the phase would be decoded against the previous
					// list.
					getParameterMap().get(strCLKOutFREQ).read_parameter(null);
					getParameterMap().get(strCLKOutPHASE).read_parameter(null);
					// The block diagram is refreshed only when a diagram panel exists and the
					// feature is not already inside a GUI update, which avoids a refresh running
					// inside another.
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
					// Delegates to the inherited writeRunCallback, which writes the feature's
					// parameters.
					return writeRunCallback(obj);
				}
			}

			public WriteCommand() {
				command_name = GUICommonStrings.Feature_Command_Write;
				command_callback = (CommandCallback) (new WriteCallback());
			}
		}

		class UpdateCommand extends Command {

			/**
			 * The button text is the toggle's only state: "Enable OUTEN" means the next press
			 * drives OUTEN High, "Disable OUTEN" means it drives it Low.
			 */
			String str_out_disable = "Disable OUTEN";
			String str_out_enable = "Enable OUTEN";

			public UpdateCommand() {
				command_name = "Update System";
				command_callback = (CommandCallback) (new UpdateCallback());
				setWidgetText(str_out_enable);
			}

			/**
			 * Keeps the button and the Write command in step with the actual OUTEN pin: while
			 * OUTEN is High Write stays disabled, and when Low Write is turned back on only if SW5
			 * is not closed.
			 */
			public void setOUTENState(boolean isOUTEnabled) {
				if (isOUTEnabled) {
					setWidgetText(str_out_disable);
					commandCallback_map.get(
							GUICommonStrings.Feature_Command_Write)
							.setIsEnable(false);
				} else {
					setWidgetText(str_out_enable);
					boolean isSW5On = myEval
							.getGUIParameters().getDeviceGUIParameters()
							.getAdditionalSettings().get(ISL74420Eval.STR_SW5).Data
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
					// The button's own Command object is fetched from the map so its widget text
					// can be read and flipped.
					Command parent = commandCallback_map.get(strUpdateButton);

					// The text is flipped before the pin write; if the write fails, the pin error
					// code is returned before Write is enabled or disabled.
					if (parent.getWidgetText().contains(str_out_enable)) {
						parent.setWidgetText(str_out_disable);
						int rv = myEval.getPinControlIF()
								.getIFDevice(GUICommonStrings.IC_ISL74420)
								.getPinAccess()
								.write_pin_state(
										((ISL74420PinCtrlIF) myEval.getPinControlIF())
												.getPinNames().OUTEN_pin,
										PinDef.Pin_State.High);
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
					// After a successful toggle the block diagram is redrawn, unless a GUI update
					// is already running.
					if (myEval.getGlobalSettings().getNavigatorGUI()
							.getBlockDiagramPanel() != null)
						if (!currentFeature.getIsOnGUIUpdate())
							myEval.getGlobalSettings().getNavigatorGUI()
									.getBlockDiagramPanel().updateView();
					return CommonDefs.RETURN_VALUE.NORMAL;
				}

			}
		}

        class CLKFreq extends IFParameterDef
        {
            @Override
            public Object valueActionPerformed(Object o) {
                int v = Util.findObjectInArray(o, value_options);
                if (v >= 0 && v < value_options.length)
                {
                    value = o;
                    Value2WritePins(v, strCLKOutFREQ);
                    ((CLKPhase)parameter_map.get(strCLKOutPHASE)).updateByFreq(v);

                    // Every link of the global settings chain is checked for null, so this also
                    // runs when no navigator or block diagram is present.
                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI()!= null
                            &&  myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
                    {
                        if((currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()))
                        {
                            // isUpdateWithRead is off during updateView so that updateParameters,
                            // if the refresh runs it, skips the register read that would replace
                            // the unsaved selection.
                            setIsUpdateWithRead(false);
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                            setIsUpdateWithRead(true);
                        }
                    }
                }

                return CommonDefs.RETURN_VALUE.NORMAL;

            }

            @Override
            public Object read_parameter(String rUnit) {
                // Reads the channel's frequency register, keeps the low byte as an index into the
                // active frequency list, and updates the value, the pin displays and the phase
                // options; a null read or an out-of-range index returns null and leaves everything
                // unchanged.
                String rName = strCLKOutFREQ;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v != null)
                {
                    // Example: a register value of 0x103 keeps only 3, which under the
                    // low-prescale list selects 4000.0 and shows pin digits 0, 1, 0.
                    int data = (int)((long)v &0x0ff);
                    if (data >= 0 && data < value_options.length) {
                        value = value_options[data];

                        Value2WritePins(data, rName);
                    ((CLKPhase) parameter_map.get(strCLKOutPHASE)).updateByFreq(data);
                    } else {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = strCLKOutFREQ;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try {
                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    int v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    value = value_options[iv];
                    Value2WritePins(iv, rName);


                } catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            /**
             * Swaps the frequency list for a prescale setting while keeping the same index,
             * because the register holds an index: 24000.0 at index 1 in the low list becomes
             * 12000.0 under Float and 6000.0 under High. When the current value is not found in
             * the list nothing changes and EXCEPTION is returned.
             */
            public int updatePreScl(PinDef.TriPin_State prescl_setting)
            {
                int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                if(null == prescl_setting)
                    return rv;

                int idx = Util.findObjectInArray(value, value_options);
                if(idx >= 0 && idx < value_options.length) {
                    switch (prescl_setting) {
                        case Float:
                            value_options = prescl_float;
                            break;
                        case High:
                            value_options = prescl_high;
                            break;
                        default:
                            value_options = prescl_low;
                            break;
                    }

                    value = value_options[idx];
                    rv = CommonDefs.RETURN_VALUE.NORMAL;
                }

                return rv;
            }
            /**
             * The three 14-entry lists, in kHz, match the 14 frequency indexes that
             * CLKPhase.updateByFreq accepts (0 to 13); index 0 is 48000 in all three.
             */
            Double[] prescl_low = {48000., 24000., 12000., 4000., 2000., 1000., 500., 400., 333., 250., 200., 167., 125., 100.};
            Double[] prescl_float = {48000., 12000., 6000., 2000., 1000., 500., 250., 200., 167., 125., 100., 83.3, 62.5, 50.};
            Double[] prescl_high = {48000., 6000., 3000., 1000.,500., 250., 125., 100., 83.3,62.5,50.,41.7,31.3,25.};

            /**
             * Starts on the low-prescale list at its first entry, with KHz as the only unit.
             */
            public CLKFreq(String name) {
                parameter_name = name;
                value_options = prescl_low;
                value = value_options[0];

                unit_options = new String[]{Enums.eUnitFrequency.KHz.toString()};
                unit = unit_options[0];

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class CLKPhase extends IFParameterDef
        {
            /**
             * Handles a phase selection in the GUI: stores it and updates the phase pin displays;
             * no register is written here.
             */
            @Override
            public Object valueActionPerformed(Object o) {
                int v = Util.findObjectInArray(o, value_options);
                if (v >= 0 && v < value_options.length)
                {
                    value = o;
                    Value2WritePins(v, strCLKOutPHASE);

                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI()!= null
                            &&  myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null)
                    {
                        if((currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()))
                        {
                            setIsUpdateWithRead(false);
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                            setIsUpdateWithRead(true);
                        }
                    }
                }


                return CommonDefs.RETURN_VALUE.NORMAL;

            }

            @Override
            public Object read_parameter(String rUnit) {
                String rName = strCLKOutPHASE;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v != null)
                {
                    int data = (int)((long)v &0x0ff);
                    if (data >= 0 && data < value_options.length) {
                        value = value_options[data];

                        Value2WritePins(data, rName);
                    } else {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = strCLKOutPHASE;

                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try {
                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    int v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;

                    value = value_options[iv];

                    Value2WritePins(iv, rName);

                } catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            /**
             * Narrows the phase options to the list for a frequency index 0 to 13 and keeps the
             * current phase if it is still allowed, otherwise resets it to 0 (the first entry).
             * Example: index 2 gives {0, 90, 180, 270}, so 90 is kept and 45 becomes 0.
             */
            public int updateByFreq(int freq_idx)
            {
                if(freq_idx >= 0 &&  freq_idx <= 13) {
                    // frequency indexes above 4 all use the full phase list
                    int idx = (freq_idx > 4)?4:freq_idx;
                    value_options = (Object[])phase_lists[idx];
                    idx = Util.findObjectInArray(value, value_options);
                    if(idx < 0 || idx >= value_options.length) {
                        value = value_options[0];
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * Five phase lists chosen by frequency index: index 0 allows only 0, 1 allows 0 and
             * 180, 2 allows quarter steps, 3 allows sixth steps, and 4 or more allows all 24 steps
             * of 15 degrees.
             */
            Object[] phase_lists = null;
            public CLKPhase(String name) {
                parameter_name = name;
                phase_lists = new Object[5];
                phase_lists[0] = new Integer[] {0};
                phase_lists[1] = new Integer[] {0, 180};
                phase_lists[2] = new Integer[] {0, 90, 180, 270};
                phase_lists[3] = new Integer[] {0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[] {0, 15, 30, 45, 60, 75, 90,105,
                        120,135,150,165,180,195,210,225,
                        240,255,270,285,300,315,330,345};
                // Starts on the full 24-step list, so any phase can be shown before a frequency
                // has been read.
                value_options = (Object[])phase_lists[4];
                value = value_options[0];

                unit_options = new String[]{"degrees"};
                unit = unit_options[0];

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Read-only display of one tri-state pin value; read_parameter returns the cached string
         * and never touches hardware, and only Value2WritePins changes it.
         */
        class ConfigPin extends IFParameterDef
        {

            @Override
            public Object read_parameter(String rUnit) {

                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int iv;

                if(val instanceof String) {
                    // Only a String that appears in the option list is accepted; anything else
                    // returns EXCEPTION and leaves the value unchanged.
                    iv = Util.findStringInArray((String) val, (String[]) value_options);
                    if (iv < 0 || iv >= value_options.length)
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    value = val;
                }
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public ConfigPin(String name) {
                parameter_name = name;
                value_options = pin_states;
                value = value_options[0];

                unit_options = null;
                unit = null;

                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        /**
         * Channel id given to setChannelNumber; stays -1 until then.
         */
        int channelNumber = -1;

        /**
         * Appends the id to the current name fields and rebuilds parameter_map from them. Each
         * call appends again, so two calls with 2 produce names such as FREQ_OUT22; a negative id
         * changes nothing and leaves the map unbuilt.
         */
        public void setChannelNumber(int id)
        {
            channelNumber = id;
            if(channelNumber >= 0) {
                strCLKOutFREQ += channelNumber;
                strCLKOutPHASE += channelNumber;

                strFREQPin0 += channelNumber;
                strFREQPin1 += channelNumber;
                strFREQPin2 += channelNumber;

                strPHASEPin0 += channelNumber;
                strPHASEPin1 += channelNumber;
                strPHASEPin2 += channelNumber;

                // A new map replaces any earlier one, so parameter values from a previous call are
                // discarded.
                parameter_map = new HashMap<String, IFParameterDef>() {{
                    put(strCLKOutFREQ, new CLKFreq(strCLKOutFREQ));
                    put(strCLKOutPHASE, new CLKPhase(strCLKOutPHASE));
                    put(strFREQPin0, new ConfigPin(strFREQPin0));
                    put(strFREQPin1, new ConfigPin(strFREQPin1));
                    put(strFREQPin2, new ConfigPin(strFREQPin2));
                    put(strPHASEPin0, new ConfigPin(strPHASEPin0));
                    put(strPHASEPin1, new ConfigPin(strPHASEPin1));
                    put(strPHASEPin2, new ConfigPin(strPHASEPin2));

                }};

                // The first setGridPosition argument separates the frequency group (0) from the
                // phase group (1); the second orders the value and its three pin displays 0 to 3.
                setIsGridPosAvailable(true);
                parameter_map.get(strCLKOutFREQ).setGridPosition(0, 0);
                parameter_map.get(strFREQPin0).setGridPosition(0, 1);
                parameter_map.get(strFREQPin1).setGridPosition(0, 2);
                parameter_map.get(strFREQPin2).setGridPosition(0, 3);

                parameter_map.get(strCLKOutPHASE).setGridPosition(1, 0);
                parameter_map.get(strPHASEPin0).setGridPosition(1, 1);
                parameter_map.get(strPHASEPin1).setGridPosition(1, 2);
                parameter_map.get(strPHASEPin2).setGridPosition(1, 3);
            }

        }

        /**
         * Initialize fields, lists and call back hash maps.
         *
         * @param name feature name.
         */
        public ISL74420CLKOutConfig(String name) {
            // The base constructor takes the feature name; the command names registered below must
            // match the keys of commandCallback_map.
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            // Command order here is the order the panel lists the buttons: Read, Write, then the
            // OUTEN toggle.
            command_list = new ArrayList<>();

            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            command_list.add(strUpdateButton);

            //Assign call back function descriptions
            commandCallback_map = new HashMap<String, Command>();

            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            commandCallback_map.put(strUpdateButton, updateCommand);
        }
	}

    /**
     * Shows the READY and OUTEN pins and the GUI-side SW5 setting, and lets the user set OUTEN
     * through the generic Write command; the pin parameters go through myPinCtrl.
     */
    public class ISL74420OutControl extends IFFeatureDef {


        @Override
        public Object updateParameters() {
            parameter_map.get(strREADYPin).read_parameter(null);
            parameter_map.get(strOUTEn).read_parameter(null);
            parameter_map.get(strSW5).read_parameter(null);

            // Compared against the Open switch name for an exact match, whereas other features
            // test for Close with contains.
            boolean isSW5Open = parameter_map.get(strSW5).getValue().toString().equals(CommonDefs.eSwitch.Open.toString());

            // With SW5 open, OUTEN is checked and writable and Write is enabled; otherwise OUTEN
            // is unchecked and Write is disabled, so a generic write leaves the pin alone.
            if (isSW5Open) {
                parameter_map.get(strOUTEn).read_parameter(null);
                parameter_map.get(strOUTEn).setIsChecked(true);
                parameter_map.get(strOUTEn).setIsEditable(true);
                parameter_map.get(strOUTEn).setUnit(null);
                parameter_map.get(strREADYPin).setIsChecked(true);
                parameter_map.get(strREADYPin).setIsEditable(true);
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
            } else {
                parameter_map.get(strREADYPin).read_parameter(null);
                parameter_map.get(strREADYPin).setIsChecked(true);
                parameter_map.get(strREADYPin).setIsEditable(true);
                parameter_map.get(strOUTEn).setIsChecked(false);
                parameter_map.get(strOUTEn).setIsEditable(true);
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
            }
            return null;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {

                    // Runs the inherited read of all parameters, then redraws the block diagram
                    // only when every link of the settings chain exists and no GUI update is
                    // already running.
                    Object ob = ISL74420OutControl.this.readRunCallback(obj);
                    if ((myEval.getGlobalSettings() != null) && (myEval.getGlobalSettings().getNavigatorGUI() != null) && (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (ISL74420OutControl.this.currentFeature != null)) {
                        if (!ISL74420OutControl.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return ob;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // Delegates to the inherited writeRunCallback, which writes the checked
                    // parameters, here OUT_Enable.
                    return ISL74420OutControl.this.writeRunCallback(obj);
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class OutReady extends IFParameterDef {
            @Override
            public Object read_parameter(String rUnit) {

                // A null pin state returns the NUMBER_FAIL code instead of an option and leaves
                // value as it was.
                PinDef.Pin_State pin = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(myPinCtrl.getPinNames().READY_pin);

                if (pin == null) {
                    Util.dbgMsg("Pin state returned Unknown for OutReady.\n");
                    return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
                }
                // High maps to "Yes" and every other non-null state to "No"; the third option,
                // "Unknown", is only an option and is never chosen by this read.
                int b = (pin == PinDef.Pin_State.High ? 1 : 0);
                value = value_options[b];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Read-only: any write is refused.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {
            }


            public OutReady(String name) {
                parameter_name = name;
                value_options = new String[]{"No", "Yes", "Unknown"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        class OutEn extends IFParameterDef {
            @Override
            public Object read_parameter(String rUnit) {
                // Same mapping as OUT_READY: High gives "Enable", any other non-null state gives
                // "Disable".
                PinDef.Pin_State pin = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(myPinCtrl.getPinNames().OUTEN_pin);

                if (pin == null) {
                    Util.dbgMsg("Pin state returned Unknown for OutReady.\n");
                    return CommonDefs.RETURN_VALUE.NUMBER_FAIL;
                }
                int b = (pin == PinDef.Pin_State.High ? 1 : 0);
                value = value_options[b];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // The written value must be one of the two option strings, otherwise EXCEPTION is
                // returned and no pin is driven.
                int iv = Util.findObjectInArray(val, value_options);
                if ((iv < 0) || (iv >= value_options.length))
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                // The option index's low bit chooses the level: "Enable" (index 1) drives OUTEN
                // High and "Disable" (index 0) drives it Low; the pin write's own return code is
                // returned.
                int b = (iv & 0x01);

                PinDef.Pin_State pin = (b == 1) ? PinDef.Pin_State.High : PinDef.Pin_State.Low;

                return myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(myPinCtrl.getPinNames().OUTEN_pin, pin);
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {
            }


            public OutEn(String name) {
                parameter_name = name;
                value_options = new String[]{"Disable", "Enable"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        /**
         * Mirrors the SW5 entry of the device GUI parameters' additional settings; changing it
         * changes only that setting, never the hardware.
         */
        class SW5 extends IFParameterDef {
            @Override
            public Object valueActionPerformed(Object o) {
                // The new value is written into the shared setting first, because updateParameters
                // and the other features read SW5 from there.
                ParameterMessage pm = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420Eval.STR_SW5);
                pm.Data.setValue(o);
                value = o;
                // Re-running updateParameters makes Write and OUTEN follow the new switch position
                // at once.
                ISL74420OutControl.this.currentFeature.updateParameters();
                if (!ISL74420OutControl.this.currentFeature.getIsOnGUIUpdate()) {
                    // The whole navigator view is refreshed with isUpdateWithRead off, so the
                    // refresh does not re-read the device over the values just set.
                    ISL74420OutControl.this.setIsUpdateWithRead(false);
                    myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    ISL74420OutControl.this.setIsUpdateWithRead(true);
                }
                return null;
            }

            @Override
            public Object read_parameter(String rUnit) {
                // Copies value, options, unit and unit options from the shared setting, so the
                // parameter always shows what the setting holds.
                ParameterMessage sw5Para = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);

                value = sw5Para.Data.getValue();
                value_options = sw5Para.Data.getValueOptions();
                unit = (String) sw5Para.Unit.getValue();
                unit_options = (String[]) sw5Para.Unit.getValueOptions();

                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                ParameterMessage sw5Para = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);
                sw5Para.Data.setValue(val);
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Reads the shared setting at construction, so the additional settings must already
             * contain the STR_SW5 entry when this feature is built.
             */
            public SW5(String name) {
                parameter_name = name;
                ParameterMessage sw5Para = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420OutControl.this.strSW5);

                value = sw5Para.Data.getValue();
                value_options = sw5Para.Data.getValueOptions();
                unit = (String) sw5Para.Unit.getValue();
                unit_options = (String[]) sw5Para.Unit.getValueOptions();

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strREADYPin = "OUT_READY";
        String strOUTEn = "OUT_Enable";
        /**
         * Uses the same key as the shared setting, so the parameter name and the setting name stay
         * identical.
         */
        String strSW5 = ISL74420Eval.STR_SW5;
        int channelNumber = -1;
        /**
         * Has no body: the three parameters here belong to the whole device, not to a channel.
         */
        public void setChannelNumber(int channelNum) {

        }

        public ISL74420OutControl(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            command_list = new ArrayList();

            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            commandCallback_map = new HashMap();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

            // Double-brace initializer: an anonymous HashMap subclass whose instance block puts
            // the three parameters, each keyed by its own name.
            parameter_map = new HashMap<String, IFParameterDef> () {{
                put(strREADYPin, new OutReady(strREADYPin));
                put(strOUTEn, new OutEn(strOUTEn));
                put(strSW5, new SW5(strSW5));
            }};

            setIsGridPosAvailable(true);
            parameter_map.get(strREADYPin).setGridPosition(0, 0);
            parameter_map.get(strOUTEn).setGridPosition(0, 1);
            parameter_map.get(strSW5).setGridPosition(0, 2);

        }
    }

    /************************************************************
        ISL74420 Test Mode
     ************************************************************/
    public class ISL74420TestMode extends IFFeatureDef {


        /**
         * Button text of the test-mode toggle; EnterCommand compares its widget text with strEnter
         * to decide whether to enter or leave test mode.
         */
        String strEnter = "Enter Test Mode";
        String strExit = "Exit Test Mode";
        /**
         * Parameter names; ReadCallback and WriteCallback use them to match each parameter to its
         * bit field in TEST_CTRL0 or TEST_CTRL2.
         */
        String strOSCVTST = "OSC_VTST";
        String strINTOSCPowDn = "intosc_pow_dn";
        String strMaskVinOK = "msk_VinOK";
        String strMaskVccOK = "msk_VccOK";
        String strMaskBGOK = "msk_bgOK";
        String strMaskIRefOK = "msk_IRefOK";
        String strDigTestMode = "Digital_Test_Mode";
        String strForceReadyLow = "Force_READY_Low";
        String strAnalogTestMode = "Analog_Test_Mode";

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                /**
                 * Extracts a field as (val >> bitshift) & bitmask and shows the option at that
                 * index. Example: TEST_CTRL0 = 0xB5 gives OSC_VTST 5 and bits 4 to 0 as 1, 0, 1,
                 * 0, 1.
                 */
                int updateParameter(String paraName, long val, int bitshift, int bitmask) {
                    IFParameterDef paraIF = ISL74420TestMode.this.parameter_map.get(paraName);
                    int v = (int) ((val >> bitshift) & bitmask);
                    // A masked value is never negative, so only the upper bound matters: it
                    // rejects codes 5 to 7 for the five analog test modes and leaves that
                    // parameter unchanged.
                    if ((v < 0) || (v>= paraIF.getValueOptions().length)){
                        Util.dbgMsg("Read failed in test mode " + paraName + "\n");
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    paraIF.setValue(paraIF.getValueOptions()[v]);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public Object runCallback(Object obj) {
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    // Both control registers are read before any parameter changes, so a failed
                    // read leaves every shown value as it was.
                    Long ctrl0 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL0");
                    Long ctrl2 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL2");
                    if ((ctrl0 == null) || (ctrl2 == null)) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    // TEST_CTRL0 holds OSC_VTST in bits 7 to 5 and single flags in bits 4 to 0;
                    // TEST_CTRL2 holds the analog test mode in bits 2 to 0 and Force READY Low in
                    // bit 3. WriteCallback uses the same layout.
                    updateParameter(strOSCVTST,ctrl0, 5, 7);
                    updateParameter(strINTOSCPowDn,ctrl0, 4, 1);
                    updateParameter(strMaskVinOK,ctrl0, 3, 1);
                    updateParameter(strMaskVccOK,ctrl0, 2, 1);
                    updateParameter(strMaskBGOK,ctrl0, 1, 1);
                    updateParameter(strMaskIRefOK,ctrl0, 0, 1);
                    updateParameter(strAnalogTestMode,ctrl2, 0, 7);
                    updateParameter(strForceReadyLow,ctrl2, 3, 1);
                    // The digital test mode is not in either control register, so its own
                    // parameter reads TEST_DIGI_MODE.
                    ISL74420TestMode.this.parameter_map.get(strDigTestMode).read_parameter(null);
                    if ((myEval.getGlobalSettings() != null) && (myEval.getGlobalSettings().getNavigatorGUI() != null) && (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && (ISL74420TestMode.this.currentFeature != null)) {
                        if (!ISL74420TestMode.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
                // Starts disabled; EnterCommand enables Read and Write only after the entry
                // sequence has succeeded, and disables them again on exit.
                setIsEnable(false);
            }
        }
        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                // insertBits places a field by its highest bit and its width
                @Override
                public Object runCallback(Object obj) {
                    // Read-modify-write of both control registers: each parameter message replaces
                    // only its own bits, so bits that no message names keep the value read from
                    // the device.
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    Long ctrl0 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL0");
                    Long ctrl2 = devI2CBUS.getRegAccess().read_register_single("TEST_CTRL2");
                    if ((ctrl0 == null) || (ctrl2 == null)) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }

                    // Only a ParameterMessage array is processed; any other argument returns
                    // NORMAL without writing either register.
                    if (obj instanceof ParameterMessage[] paraMsgs) {
                        for (int ii = 0; ii < paraMsgs.length; ii ++) {
                            IFParameterDef paraDef = ISL74420TestMode.this.parameter_map.get(paraMsgs[ii].Name);
                            Object cv = paraMsgs[ii].Data.getValue();
                            if (paraDef.getParamName().equals(strOSCVTST)) {
                                // The option's index is the field value: choosing OSC_VTST option
                                // 5 puts 101 into bits 7 to 5, and a value not found among the
                                // options leaves the bits unchanged.
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 7, 3);
                                }
                            } else if (paraDef.getParamName().equals(strINTOSCPowDn)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 4, 1);
                                }
                            }else if (paraDef.getParamName().equals(strMaskVinOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());

                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 3, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskVccOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 2, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskBGOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 1, 1);
                                }
                            } else if (paraDef.getParamName().equals(strMaskIRefOK)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    ctrl0 = Util.insertBits(ctrl0, iv, 0, 1);
                                }
                            } else if (paraDef.getParamName().equals(strForceReadyLow)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    // Force READY Low is bit 3 of TEST_CTRL2, matching the read
                                    // shift of 3.
                                    ctrl2 = Util.insertBits(ctrl2, iv, 3, 1);
                                }
                            } else if (paraDef.getParamName().equals(strAnalogTestMode)) {
                                long iv = Util.findObjectInArray(cv, paraDef.getValueOptions());
                                if ((iv >= 0) && (iv < paraDef.getValueOptions().length)) {
                                    // The analog test mode occupies bits 2 to 0 of TEST_CTRL2
                                    // (highest bit 2, width 3), matching the read mask of 7.
                                    ctrl2 = Util.insertBits(ctrl2, iv, 2, 3);
                                }
                            } else if (paraDef.getParamName().equals(strDigTestMode)) {
                                // The digital test mode is written at once through its own
                                // register, and a failure stops the loop before the later messages
                                // are applied.
                                rv = paraDef.write_parameter(paraMsgs[ii].Data.getValue(), null);
                                if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
                                    break;
                                }
                            }

                        }
                        // When the digital test mode write failed, neither control register is
                        // written.
                        if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
                            return rv;
                        }
                        // TEST_CTRL2 is written only after TEST_CTRL0 succeeded; the last write's
                        // return code is the result.
                        rv = devI2CBUS.getRegAccess().write_register_single("TEST_CTRL0", ctrl0);
                        if (rv >= CommonDefs.RETURN_VALUE.NORMAL) {
                            rv = devI2CBUS.getRegAccess().write_register_single("TEST_CTRL2", ctrl2);
                        }
                    }

                    return rv;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCommand.WriteCallback();
                setIsEnable(false);
            }
        }
        /**
         * OSC_VTST shows the 3-bit field in bits 7 to 5 of TEST_CTRL0 as a number 0 to 7; its own
         * write_parameter refuses, so changes go only through the feature's WriteCommand.
         */
        class OSCVtst extends IFParameterDef {
            public OSCVtst(String name) {
                parameter_name = name;
                value_options = new Integer[] {0, 1, 2, 3, 4, 5, 6, 7};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Shift then mask: TEST_CTRL0 = 0xE0 gives 7, the last option.
                v = (v >> 5)&0x7;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class INTOSCPowDn extends IFParameterDef {
            public INTOSCPowDn(String name) {
                parameter_name = name;
                // The logic option strings are indexed by the bit: index 0 for a clear bit and
                // index 1 for a set bit.
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 4 of TEST_CTRL0.
                v = (v >> 4)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class MaskVinOK extends IFParameterDef {
            public MaskVinOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 3 of TEST_CTRL0.
                v = (v >> 3)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class MaskVccOK extends IFParameterDef {
            public MaskVccOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 2 of TEST_CTRL0.
                v = (v >> 2)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class MaskBGOK extends IFParameterDef {
            public MaskBGOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 1 of TEST_CTRL0.
                v = (v >> 1)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class MaskIRefOK extends IFParameterDef {
            public MaskIRefOK(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL0";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 0 of TEST_CTRL0.
                v = v&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class DigTestMode extends IFParameterDef {
            /**
             * Maps each digital test-mode name to the 6-bit code written to TEST_DIGI_MODE; codes
             * 7 to 9 have no name.
             */
            Map<String, Integer> name_map = null;
            public DigTestMode(String name) {
                //name: String name, value: Integer
                name_map = new HashMap<>();
                name_map.put("master_clock", 0);
                name_map.put("prescl_clk", 1);
                name_map.put("VIN_OK", 2);
                name_map.put("VCC_OK", 3);
                name_map.put("BG_OK", 4);
                name_map.put("IREF_OK", 5);
                name_map.put("500kHz_osc", 6);
                name_map.put("sdo2_out", 10);
                name_map.put("IntOsc_bi_clk", 11);
                name_map.put("i2c_scl", 12);
                name_map.put("i2c_sda", 13);
                name_map.put("outen", 14);
                name_map.put("prescl_tld_hi", 15);
                name_map.put("prescl_tld_fl", 16);
                name_map.put("prescl_tld_lo", 17);
                name_map.put("burnin_tld_fl", 18);
                name_map.put("burnin_tld_hi", 19);
                name_map.put("ch3freq0_tld_3_fl", 20);
                name_map.put("ch3freq0_tld_3_hi", 21);
                name_map.put("ch3freq0_tld_3_lo", 22);
                name_map.put("ch3freq1_tld_3_fl", 23);
                name_map.put("ch3freq1_tld_3_hi", 24);
                name_map.put("ch3freq1_tld_3_lo", 25);
                name_map.put("ch3freq2_tld_3_fl", 26);
                name_map.put("ch3freq2_tld_3_hi", 27);
                name_map.put("ch3freq2_tld_3_lo", 28);
                name_map.put("master_slave_en", 29);
                name_map.put("en_mstr", 30);
                name_map.put("en_toggle_det", 31);
                name_map.put("cfg_done_r", 32);
                name_map.put("ready", 33);
                name_map.put("master_clock_en", 34);

                parameter_name = name;
                // The options are copied from the HashMap key set, so their order, and the default
                // value_options[0], follow HashMap iteration order rather than the order of the
                // puts above.
                value_options = new String[name_map.size()];
                int ii = 0;
                for (String sn : name_map.keySet()) {
                    value_options[ii++] = sn;
                }
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_DIGI_MODE";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Only the low 6 bits hold the mode code.
                v = v & 0x3F;
                boolean nameFound = false;
                // Reverse lookup by scanning the map; a code with no name (for example 8, or
                // anything from 35 to 63) returns null and keeps the previous value.
                for (String sn : name_map.keySet()) {
                    if (v.longValue() == name_map.get(sn).intValue()) {
                        nameFound = true;
                        value = sn;
                        break;
                    }
                }
                if (nameFound == false) {
                    return null;
                }
                return (value);
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String rName = "TEST_DIGI_MODE";
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                if (val == null || !(val instanceof String) ) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                try {
                    // A name not in the map returns NORMAL without writing the register or
                    // changing the value.
                    if (name_map.containsKey((String)val) == false) {
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    // The register receives the name's code, for example "outen" writes 14.
                    int v = devI2CBUS.getRegAccess().write_register_single(rName, name_map.get((String)val).intValue());
                    if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    value = (String)val;
                }
                catch (Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
        }
        class AnalogTestMode extends IFParameterDef {
            public AnalogTestMode(String name) {
                parameter_name = name;
                // Five options for a 3-bit field: codes 0 to 4 have names, and codes 5 to 7 read
                // back as null.
                value_options = new String[] {"test_IB40u", "test_VR2VS", "test_out_I", "test_vbg", "test_vref1p2"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL2";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bits 2 to 0 of TEST_CTRL2.
                v = v&0x7;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
        class ForceReadyLow extends IFParameterDef {
            public ForceReadyLow(String name) {
                parameter_name = name;
                value_options = CommonDefs.eLogic.False.toStringArray();
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed() {;}

            @Override
            public void command_read_all() {;}

            @Override
            public Object read_parameter(String rUnit) {
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                String rName = "TEST_CTRL2";
                Long v = devI2CBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                }
                // Bit 3 of TEST_CTRL2.
                v = (v >> 3)&0x1;
                if (v<0 || v>=value_options.length) {
                    return null;
                }
                value = value_options[v.intValue()];
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }

        public void setChannelNumber(int id) {
            // Stores the id only; no test-mode parameter depends on it.
            channelNumber = id;
        }
        int channelNumber = -1;

        /**
         * Toggle button that enters or leaves test mode by writing to TEST_ENTRY; the widget text
         * tells which action the next press does.
         */
        class EnterCommand extends Command {
            public EnterCommand() {
                command_name = strEnter;
                // Text and name start as "Enter Test Mode"; the callback swaps the text after each
                // successful action.
                widget_text = strEnter;
                command_callback = new EnterCommCallback();
            }
            
            class EnterCommCallback implements Command.CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    String rName = "TEST_ENTRY";
                    ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
                    try {
                        if (widget_text.equals(strEnter)) {
                            // Write the entry key sequence; on any failure write 0x47 to leave test mode
                            int v = devI2CBUS.getRegAccess().write_register_single(rName, 0x53L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            // Each step runs only after the previous write succeeded; the order of
                            // the four writes is fixed.
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x72L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x41L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            v = devI2CBUS.getRegAccess().write_register_single(rName, 0x6DL);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            // Only after all four writes succeed is the button flipped to exit and
                            // are Read and Write enabled, since test-mode registers are only
                            // meaningful inside test mode.
                            widget_text = strExit;
                            readCommand.setIsEnable(true);
                            writeCommand.setIsEnable(true);
                        }
                        else {
                            // Leaving test mode takes a single write; on failure the button keeps
                            // offering exit and Read and Write stay enabled.
                            int v = devI2CBUS.getRegAccess().write_register_single(rName, 0x47L);
                            if (v < CommonDefs.RETURN_VALUE.NORMAL) {
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                            widget_text = strEnter;
                            readCommand.setIsEnable(false);
                            writeCommand.setIsEnable(false);
                        }
                    }
                    catch (Exception e) {
                        // Any exception from the bus ends with EXCEPTION and no change to the
                        // button or commands.
                        Util.dbgMsg("Failed in command for " + rName + ".\n");
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    // setIsOnGUIUpdate(true) brackets updateView(false), so handlers that check
                    // getIsOnGUIUpdate, like the block-diagram refreshes in this file, skip their
                    // own refresh while the panel redraws the new button text.
                    if (currentFeature.getMyPanel() != null) {
                        if ( currentFeature.getIsOnGUIUpdate() == false ) {
                            currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                            currentFeature.getMyPanel().updateView(false);
                            currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                            currentFeature.getMyPanel().validate();
                            currentFeature.getMyPanel().repaint();
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }
        EnterCommand enterCommand;
        
        /**
         * Created in the constructor rather than as field initializers; EnterCommand's callback
         * enables and disables these two objects.
         */
        ReadCommand readCommand;
        WriteCommand writeCommand;
        

        /**
         * Creates the commands before filling commandCallback_map, so the map never holds nulls.
         */
        public ISL74420TestMode(String name) {
            super(name);
            readCommand = new ReadCommand();
            writeCommand = new WriteCommand();
            enterCommand = new EnterCommand();
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            // The button is registered under the enter text; its later text change alters only the
            // label, not this key.
            command_list.add(strEnter);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
            commandCallback_map.put(strEnter, enterCommand);
            
            // Double-brace HashMap holding one parameter per field name; the read and write
            // callbacks look parameters up by these names.
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strOSCVTST, new OSCVtst(strOSCVTST));
                put(strINTOSCPowDn, new INTOSCPowDn(strINTOSCPowDn));
                put(strMaskVinOK, new MaskVinOK(strMaskVinOK));
                put(strMaskVccOK, new MaskVccOK(strMaskVccOK));
                put(strMaskBGOK, new MaskBGOK(strMaskBGOK));
                put(strMaskIRefOK, new MaskIRefOK(strMaskIRefOK));
                put(strDigTestMode, new DigTestMode(strDigTestMode));
                put(strForceReadyLow, new ForceReadyLow(strForceReadyLow));
                put(strAnalogTestMode, new AnalogTestMode(strAnalogTestMode));
            }};
            setIsGridPosAvailable(true);
            parameter_map.get(strOSCVTST).setGridPosition(0, 0);
            parameter_map.get(strINTOSCPowDn).setGridPosition(0, 1);
            parameter_map.get(strMaskVinOK).setGridPosition(0, 2);
            parameter_map.get(strMaskVccOK).setGridPosition(0, 3);
            parameter_map.get(strMaskBGOK).setGridPosition(0, 4);
            parameter_map.get(strMaskIRefOK).setGridPosition(0, 5);
            // The six TEST_CTRL0 fields fill group 0; the other three share group 1, with position
            // 1 left empty.
            parameter_map.get(strDigTestMode).setGridPosition(1, 0);
            parameter_map.get(strForceReadyLow).setGridPosition(1, 2);
            parameter_map.get(strAnalogTestMode).setGridPosition(1, 3);
        }

    }

    /**
     * Small panel that reads and drives the OUTEN pin and reads the READY pin through combo boxes
     * and buttons; nothing here uses registers.
     */
    public class PinConfig extends IFFeatureDef {

        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();


        @Override
        public Object updateParameters() {
            String pinState = getOUTEN().toString();
            ((ComboBoxConfig) parameter_map.get(STR_OUTEN)).updateWidgetValue(pinState, parameter_map.get(STR_OUTEN).getValueOptions());
            pinState = getREADY().toString();
            ((ComboBoxConfig) parameter_map.get(STR_READY)).updateWidgetValue(pinState, parameter_map.get(STR_READY).getValueOptions());
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            //change the look of the feature panel according to panel's requirement
            //change what is to displayed on the button for select and deselect of all entries
            myPanel.jBFeatureSelectAll.setVisible(false); //make select all button not visible
            myPanel.jBFeatureDeselectAll.setVisible(false); //make de-select all button not visible
            return myPanel;
        }

        // drive the OUTEN pin of the device
        void setOUTEN(PinDef.Pin_State isEN) {
            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .write_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().OUTEN_pin, isEN);
        }

        // read back the OUTEN pin of the device
        PinDef.Pin_State getOUTEN() {
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().OUTEN_pin);
        }

        // read back the READY pin of the device
        PinDef.Pin_State getREADY() {
            return myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                    .read_pin_state(((ISL74420PinCtrlIF) myEval.getPinControlIF()).getPinNames().READY_pin);
        }


        /**
         * Parameter drawn as three GUI atoms in one row: a label (atom 0), the value combo box
         * (atom 1) and a unit combo or label (atom 2).
         */
        class ComboBoxConfig extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                Long v = null;
                GUIAtom cob = atom_list.get(1);
                if ((cob != null) && (cob.atom_widget instanceof JComboBox)) {
                    v = Long.valueOf(((JComboBox) cob.atom_widget).getSelectedIndex());
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                if ((val != null) && (val instanceof Long)) {
                    int idx = (int) ((Long) val).longValue();
                    if ((idx >= 0) && (idx < value_options.length)) {
                        value = value_options[idx];
                    }
                    ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public Object cbBoxValueChanged(Object Idx) {
                return null;
            }

            public Object cbBoxUnitChanged(Object Idx) {
                Object ret = null;

                return ret;
            }

            /**
             * Replaces the combo's model with valList and selects val, or the first option when
             * val is null; a null list or a missing widget leaves everything unchanged.
             */
            public void updateWidgetValue(Object val, Object[] valList) {
                if ((valList == null) || (atom_list == null) || atom_list.isEmpty()) {
                    return;
                }
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        value_options = valList;
                        ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                        if (val != null) {
                            value = val;
                        } else {
                            value = value_options[0];
                        }
                        ((JComboBox) ga.atom_widget).setSelectedItem(value);
                        break;
                    }
                }
            }

            /**
             * Selects an index in the combo without changing value_options; an index outside the
             * options is ignored.
             */
            public void updateWidgetValueIdx(int vIdx) {

                if ((vIdx < 0) || (vIdx >= value_options.length)) {
                    return;
                }
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        ((JComboBox) ga.atom_widget).setSelectedIndex(vIdx);
                        break;
                    }
                }
            }

            /**
             * Returns the first combo box's selected index, or -1 when the parameter has no combo
             * atom.
             */
            public int getWidgetValueIdx() {

                int idx = -1;
                for (int ii = 0; ii < atom_list.size(); ii++) {
                    GUIAtom ga = atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {

                        idx = ((JComboBox) ga.atom_widget).getSelectedIndex();
                        break;
                    }
                }
                return idx;
            }

            /**
             * Builds the atoms in order, so the value combo is always atom 1, which read_parameter
             * and write_parameter rely on.
             */
            public void makeView() {

                GUIAtom ga;
                int offsetY = 0;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox) ga.atom_widget).addActionListener(new ActionListener() {
                    // On every combo action the value follows the selected index, and the hook
                    // cbBoxValueChanged receives that index.
                    public void actionPerformed(ActionEvent e) {
                        Object ob = e.getSource();
                        if (ob instanceof JComboBox) {
                            value = value_options[((JComboBox) ob).getSelectedIndex()];
                            cbBoxValueChanged(((JComboBox) ob).getSelectedIndex());
                        }
                    }
                });
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                //3rd atom
                if (unit_options != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    ((JComboBox) ga.atom_widget).addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Object ob = e.getSource();
                            if (ob instanceof JComboBox) {
                                unit = unit_options[((JComboBox) ob).getSelectedIndex()];
                                cbBoxUnitChanged(value);
                            }
                        }
                    });
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {
                    if (unit != null) {
                        ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    } else {
                        ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    atom_list.add(ga);
                }

            }

            /**
             * Null arguments keep the current field, so a caller can change only the value, only
             * the list, or both; the combo is then rebuilt from the result.
             */
            public void setValueAndUnit(Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {

                if (oVal != null) {
                    value = oVal;
                }
                if (oValList != null) {
                    value_options = oValList;
                }
                if (sUnit != null) {
                    unit = sUnit;
                }
                if (sUnitList != null) {
                    unit_options = sUnitList;
                }
                updateWidgetValue(value, value_options);
            }

            Color foreColor = null;
            Color bgColor = null;

            /**
             * Fields are set before makeView runs, because makeView reads the colors, options and
             * unit to build the widgets.
             */
            public ComboBoxConfig(String name, String displayName,
                    Color fColor, Color bColor,
                    Object oVal, Object[] oValList,
                    String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;
                foreColor = fColor;
                bgColor = bColor;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                makeView();
            }
        }

        /**
         * Button parameter; what a click does is chosen by comparing the button's name with
         * STR_Command_Names.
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
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                GUIAtom ga;
                int offsetY = 0;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {

                        // OUTEN Read: the pin state's ordinal is used as the combo index, so the
                        // combo options must be in Pin_State order.
                        if (parameter_name.equals(STR_Command_Names[0])) {
                            PinDef.Pin_State isEN = getOUTEN();
                            ComboBoxConfig outEn = ((ComboBoxConfig) parameter_map.get(STR_OUTEN));
                            if (outEn != null) {
                                outEn.updateWidgetValueIdx(isEN.ordinal());
                            }
                        } else if (parameter_name.equals(STR_Command_Names[1])) {
                            ComboBoxConfig outEn = ((ComboBoxConfig) parameter_map.get(STR_OUTEN));
                            if (outEn != null) {
                                Long v = (Long) outEn.read_parameter(null);
                                // OUTEN Write: only indexes 0 and 1 are sent, each mapped back to
                                // the Pin_State with that ordinal, the inverse of the read above.
                                if ((v != null) && ((v >= 0) && (v < 2))) {
                                    setOUTEN(PinDef.Pin_State.values()[(int) v.longValue()]);
                                }
                            }
                        } else if (parameter_name.equals(STR_Command_Names[2])) {
                            // READY Read: same ordinal-to-index mapping as OUTEN Read; READY has
                            // no write button.
                            PinDef.Pin_State isEN = getREADY();
                            ComboBoxConfig ready = ((ComboBoxConfig) parameter_map.get(STR_READY));
                            if (ready != null) {
                                ready.updateWidgetValueIdx(isEN.ordinal());
                            }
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
            }

        }

        /**
         * Non-editable text field parameter; write_parameter sets its text and read_parameter
         * always returns null.
         */
        class LabelField extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                if (val instanceof String) {

                    if ((atom_list != null) && (atom_list.size() > 0)) {
                        GUIAtom ga = atom_list.get(0);
                        ((JTextField) ga.atom_widget).setText((String) val);

                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
                ;
            }

            @Override
            public void command_read_all() {
                ;
            }

            public LabelField(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                // Marked for monitoring, which setIsOnMonitor below also turns on.
                isMonitorEnabled = true;
                GUIAtom ga;
                int offsetY = 0;

                //1st atom - the one that actually contains the value

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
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
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        String STR_OUTEN = "OUTEN";

        String STR_READY = "READY";

        String STR_OUTEN_READ = "OUTEN Read";
        String STR_OUTEN_WRITE = "OUTEN Write";
        String STR_READY_READ = "READY Read";
        /**
         * Index 0 reads OUTEN, 1 writes it and 2 reads READY; CommandButton's click handler relies
         * on this order.
         */
        String[] STR_Command_Names = {STR_OUTEN_READ, STR_OUTEN_WRITE, STR_READY_READ};
        String STR_FREQ_Pins = "FREQ Pin0/1/2";
        String STR_PHASE_Pins = "PHASE Pin0/1/2";

        /**
         * Rebuilds parameter_map and the two sub-panes: pane 0 holds the OUTEN combo with its Read
         * and Write buttons, pane 1 holds the READY combo and its Read button.
         */
        public void makeView() {

            int order_idx = 0;
            String[] orderedParaList = new String[5];
            parameter_map = new HashMap<>();

            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            JPanel jpanel = null;
            resetSubPaneList();

            //pane0
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
            addSubPaneList(jpanel);
            //pane1 for readback only

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

            addSubPaneList(jpanel);
            // One layout entry listing panes 0 and 1 together.
            subPaneLoc.add(new Integer[]{0, 1});

            parameter_map.put(STR_OUTEN, new ComboBoxConfig(STR_OUTEN, "OUTEN Pin",
                    Color.BLACK, Color.BLUE,
                    PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(),
                    null, null)
            );
            parameter_map.get(STR_OUTEN).setGridPosition(0, 0);
            orderedParaList[order_idx++] = STR_OUTEN;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_OUTEN_READ, new CommandButton(STR_OUTEN_READ, "Read",
                    Color.WHITE, Color.BLUE)
            );
            // Each widget's x is the previous widget's x plus its grid width, so the buttons sit
            // right after the combo without fixed columns.
            parameter_map.get(STR_OUTEN_READ).setGridPosition(
                    parameter_map.get(STR_OUTEN).getGridPosition().x
                    + parameter_map.get(STR_OUTEN).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OUTEN_READ;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_OUTEN_WRITE, new CommandButton(STR_OUTEN_WRITE, "Write",
                    Color.WHITE, Color.BLUE)
            );
            parameter_map.get(STR_OUTEN_WRITE).setGridPosition(
                    parameter_map.get(STR_OUTEN_READ).getGridPosition().x
                    + parameter_map.get(STR_OUTEN_READ).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OUTEN_WRITE;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(0);

            parameter_map.put(STR_READY, new ComboBoxConfig(STR_READY, "READY Pin",
                    Color.BLACK, Color.BLUE,
                    PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(),
                    null, null)
            );

            // The extra 1 leaves an empty column between the OUTEN group and the READY group.
            parameter_map.get(STR_READY).setGridPosition(
                    parameter_map.get(STR_OUTEN_WRITE).getGridPosition().x
                    + parameter_map.get(STR_OUTEN_WRITE).getGridDimension().width + 1, 0);
            orderedParaList[order_idx++] = STR_READY;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

            parameter_map.put(STR_READY_READ, new CommandButton(STR_READY_READ, "Read",
                    Color.WHITE, Color.BLUE)
            );
            parameter_map.get(STR_READY_READ).setGridPosition(
                    parameter_map.get(STR_READY).getGridPosition().x
                    + parameter_map.get(STR_READY).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_READY_READ;

            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // The list is trimmed to the entries actually added; here exactly five are added, so
            // the full array is used.
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }

        public PinConfig(String name) {
            super(name);
            this.feature_type = IFFeatureControl.Data_Type.RW;
            this.feature_group = IFFeatureControl.Data_Group.Public;
            this.isMonitorSupported = false;

            // The view is built in the constructor, so every parameter exists as soon as the
            // feature does.
            makeView();
        }

    }

    /**
     * Main four-channel configuration feature: one panel with a frequency and phase combo for each
     * channel, their pin displays, the prescale choice, OUTEN and READY controls, and buttons to
     * read, write, finalize and show help.
     */
    public class DevConfig extends IFFeatureDef {

        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String STR_Prescale = "Prescale";
        String STR_OUTEN = "OUTEN";
        String STR_READY = "READY";

        String[] pin_states = PinDef.TriPin_State.Low.toStringArray();

        /**
         * Shared by every CLKPhase; each CLKPhase constructor refills the five lists, so they are
         * null until makeView has built the first one.
         */
        Object[] phase_lists = new Object[5];

        /**
         * Runs checkRules and, only when it does not return SUCCESS, shows the message and asks
         * whether to proceed; answering yes turns the result into SUCCESS, any other answer leaves
         * FAILURE carrying the message.
         */
        public Enums.eStatus reviewRules() {
            String reviewInfo = "<html>";
            int rv;
            Enums.eStatus es = checkRules();
            if (es != Enums.eStatus.SUCCESS) {
                reviewInfo += es.GetResult().toString();
                reviewInfo += "<br> Do you still want to PROCEED?<br>";

            }
            reviewInfo += "</html>";
            if (es != Enums.eStatus.SUCCESS) {
                rv = JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Confirm", JOptionPane.YES_NO_OPTION);
                es = Enums.eStatus.FAILURE;
                es.SetResult(reviewInfo);
                if (rv == JOptionPane.YES_OPTION) {
                    es = Enums.eStatus.SUCCESS;
                }

            }
            return es;
        }

        @Override
        public Object updateParameters() {
            int chID, v;
            String str_chID, str_chPin0, str_chPin1, str_chPin2, pinState;
            Object ob;
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            for (chID = 0; chID < 4; chID++) {
                str_chID = "_" + Integer.toString(chID);

                str_chPin0 = str_chID + "_Pin0";
                str_chPin1 = str_chID + "_Pin1";
                str_chPin2 = str_chID + "_Pin2";

                // Each frequency read also narrows that channel's phase options, so the phase
                // combo shows only phases the new frequency allows.
                parameter_map.get(strCLKOutFREQ + str_chID).read_parameter(parameter_map.get(strCLKOutFREQ + str_chID).getUnit());
                parameter_map.get(strCLKOutPHASE + str_chID).read_parameter(parameter_map.get(strCLKOutPHASE + str_chID).getUnit());

            }
            // A null read becomes -1, which updateWidgetValueIdx ignores and the range check below
            // skips.
            Long presclReg = devI2CBUS.getRegAccess().read_register_single("PRESCL mode");
            v = (presclReg == null) ? -1 : (int) presclReg.longValue();
            ((ComboBoxConfig) parameter_map.get(STR_Prescale)).updateWidgetValueIdx(v);

            //          update the GUIs with same prescale value
            if ((v >= 0) && (v < 3)) {

                // The prescale register value is used as a TriPin_State ordinal, so values 0, 1
                // and 2 must match the order of prescl_list (low, floating, high).
                for (chID = 0; chID < 4; chID++) {
                    ob = parameter_map.get(strCLKOutFREQ + "_" + Integer.toString(chID));
                    if (ob instanceof CLKFreq) {
                        ((CLKFreq) ob).updatePreScl(PinDef.TriPin_State.values()[v]);
                    }
                }

            }

            //update OUTEN And Ready
            PinDef.Pin_State ps = getOUTEN();
            // A null pin read leaves the combo showing its last value.
            if (ps != null) {
                pinState = ps.toString();
                ((ComboBoxConfig) parameter_map.get(STR_OUTEN)).updateWidgetValue(pinState, parameter_map.get(STR_OUTEN).getValueOptions());
            }
            ps = getREADY();
            if (ps != null) {
                pinState = ps.toString();
                ((ComboBoxConfig) parameter_map.get(STR_READY)).updateWidgetValue(pinState, parameter_map.get(STR_READY).getValueOptions());
            }

            return null;
        }

        String strUpdateButton = "Update Config on IC";

        /**
         * Combo labels whose positions are the prescale register values 0 to 2;
         * read_command_performed and handleCBBoxValueChanged accept only indexes inside this list.
         */
        String[] prescl_list = {
                "0: Divide-by-2(PRESCL low)",
                "1: Divide-by-4(PRESCL floating)",
                "2: Divide-by-8(PRESCL high)"
        };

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
                // Base-3 digits shown most significant first: valIdx 14 gives pin0 2, pin1 1 and
                // pin2 1, displayed as the strings for pin2/pin1/pin0.
                long pin0 = ((valIdx) % 3);
                long pin1 = (valIdx / 3 ) % 3;
                long pin2 = (valIdx / 9) % 3;
                String pinStates = PinDef.TriPin_State.Low.toStringArray()[(int)pin2];
                pinStates += "/" + PinDef.TriPin_State.Low.toStringArray()[(int)pin1];
                pinStates += "/" + PinDef.TriPin_State.Low.toStringArray()[(int)pin0];

                // The type is a parameter name such as FREQ_OUT_1, so the target key is
                // FREQ_OUT_1_Pins, the label makeView creates; a missing label is skipped and
                // NORMAL is still returned.
                if(pinType.contains("FREQ")||pinType.contains("PHASE")){
                    if(parameter_map.get(pinType + "_Pins")!=null) {
                        parameter_map.get(pinType + "_Pins").write_parameter(pinStates, null);
                    }
                } else return CommonDefs.RETURN_VALUE.EXCEPTION;
            } else return CommonDefs.RETURN_VALUE.EXCEPTION;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        /**
         * Label of the review button; the update prompt quotes it so the user knows which button
         * to press.
         */
        String strReviewButtName = "Review Settings";

        ReviewCommand reviewCommand=new ReviewCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        UpdateCommand updateCommand=new UpdateCommand();

        /**
         * Loads the prescale and all eight channel registers straight into the widgets; when the
         * prescale register is null or above 2, nothing is updated at all.
         */
        void read_command_performed(){
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            Long v = null;
            CLKFreq freq = null;
            CLKPhase phase = null;

            Long prescl = devI2CBUS.getRegAccess().read_register_single("PRESCL mode");
            if(prescl!=null && prescl>=0 && prescl < prescl_list.length){
                ((ComboBoxConfig) parameter_map.get(STR_Prescale)).updateWidgetValueIdx((int)(long) prescl);
                // The frequency register is used directly as the combo index; changing the
                // selection goes through the combo, whose listener calls cbBoxValueChanged and so
                // updates the pin label and the phase list.
                v=devI2CBUS.getRegAccess().read_register_single("FREQ_OUT_0");
                freq = (CLKFreq) parameter_map.get(strCLKOutFREQ+"_0");
                freq.updateWidgetValueIdx((int)(long)v);
                v=devI2CBUS.getRegAccess().read_register_single("PHASE_OUT_0");
                phase = ((CLKPhase) parameter_map.get(strCLKOutPHASE+"_0"));
                // The phase register is an index into the full 24-step list, so 6 shows as 90
                // degrees; it is selected within whatever narrowed list the combo now holds.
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

        /**
         * Writes the prescale and every channel's frequency and phase from the widgets; with
         * isFinal it then checks the rules, strobes the configuration in, and reloads everything.
         */
        void write_command_performed(boolean isFinal){
            ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");
            // The prescale combo index is written as the PRESCL mode value; none of these write
            // results is checked.
            devI2CBUS.getRegAccess().write_register_single("PRESCL mode",
                    ((ComboBoxConfig) parameter_map.get(STR_Prescale)).getWidgetValueIdx());

            devI2CBUS.getRegAccess().write_register_single("FREQ_OUT_0",
                    ((ComboBoxConfig) parameter_map.get(strCLKOutFREQ+"_0")).getWidgetValueIdx());
            // The phase is written as its index in the full 24-step list, not in the narrowed list
            // the combo shows; -1 means no selection and skips the write with an error message.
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

            // Finalizing: STROBE_WR is written only when the rules pass or the user confirms, and
            // the panel is reloaded either way.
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

        /**
         * Reads all eight channel registers through the parameters, so each frequency read also
         * updates its pin label and narrows its phase list before that channel's phase is read.
         */
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj) {
                    for(int ii=0; ii<4; ii++ ){
                        getParameterMap().get(strCLKOutFREQ+"_"+Integer.toString(ii))
                                .read_parameter(null);
                        getParameterMap().get(strCLKOutPHASE+"_"+Integer.toString(ii))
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
            /**
             * While OUTEN is High, Write and the update button are both disabled; when Low, Write
             * is enabled again only if SW5 is not closed.
             */
            public void setOUTENState(boolean isOUTEnabled){
                if(isOUTEnabled){
                    this.setWidgetText(str_out_disable);
                    commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
                    commandCallback_map.get(strUpdateButton).setIsEnable(false);
                } else {
                    this.setWidgetText(str_out_enable);
                    boolean isSW5On = myEval.getGUIParameters().getDeviceGUIParameters()
                            .getAdditionalSettings().get(ISL74420Eval.STR_SW5).Data.getValue()
                            .toString().contains(CommonDefs.eSwitch.Close.toString());
                    if(!isSW5On){
                        commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
                    }
                }
            }

            class UpdateCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj) {
                    // The update button's own Command is looked up so its text can tell whether
                    // this press enables or disables OUTEN.
                    Command parent = commandCallback_map.get(strUpdateButton);
                    String reviewInfo="<html>";
                    boolean isInitGood = false;
                    // In I2C mode the configuration must be strobed in before OUTEN may change; in
                    // pin-strap mode the device is taken as ready at once.
                    if(!myEval.getGUIParameters().getIsPinStrapMode()) {
                        PinDef.Pin_State rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                .read_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().READY_pin);
                        if(rv!=null){
                            // READY must still be Low before STROBE_WR is written; a READY already
                            // High only adds a warning and blocks the update.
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
                                    // After a successful strobe READY is polled up to five more
                                    // times, with Util.sleep(500) before each read, and the loop
                                    // ends as soon as it reads High.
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
                        // Enabling first asks for confirmation; a "no" returns EXCEPTION with
                        // nothing changed.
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
                            if (dv != JOptionPane.YES_OPTION) {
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

                            // The rule number is recovered from the "RULE n" header in the message
                            // so commitRules can clear the phases that rule forbids before OUTEN
                            // goes High.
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

                            // The button text is flipped before the pin write; on a pin error the
                            // code is returned before Write is disabled.
                            parent.setWidgetText(str_out_disable);
                            int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                    .write_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin,
                                            PinDef.Pin_State.High);

                            if (rv < CommonDefs.RETURN_VALUE.NORMAL) return rv;
                            commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
                        } else {
                            // Disabling drives OUTEN Low and re-enables Write so channels can be
                            // configured again.
                            parent.setWidgetText(str_out_enable);
                            int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess()
                                    .write_pin_state(((ISL74420PinCtrlIF)(myEval.getPinControlIF())).getPinNames().OUTEN_pin,
                                            PinDef.Pin_State.Low);

                            if (rv < CommonDefs.RETURN_VALUE.NORMAL) return rv;
                            commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
                        }
                        // initCompleted tells the navigator that setup has finished, whichever way
                        // OUTEN was switched.
                        myEval.getGlobalSettings().getNavigatorGUI().initCompleted();
                        if( myEval.getGlobalSettings()!=null
                                && myEval.getGlobalSettings().getNavigatorGUI() != null
                                && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!= null
                                && currentFeature!=null && !currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    } else {
                        // Any earlier warning (write failure, READY not High, READY already High,
                        // READY unreadable) is shown and the update ends with EXCEPTION.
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
        /**
         * Base names that reviewChannel joins to a channel digit; the panel's own labels use the
         * _Pins keys instead.
         */
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";

        /**
         * Same kHz lists as elsewhere in this file; CLKFreq.updatePreScl swaps between them by
         * prescale setting.
         */
        Double[] prescl_low = {48000.0, 24000.0, 12000.0, 4000.0, 2000.0, 1000.0, 500.0, 400.0, 333.0, 250.0, 200.0, 167.0, 125.0, 100.0};
        Double[] prescl_float = {48000.0, 12000.0, 6000.0, 2000.0, 1000.0, 500.0, 250.0, 200.0, 167.0, 125.0, 100.0, 83.3, 62.5, 50.0};
        Double[] prescl_high = {48000.0, 6000.0, 3000.0, 1000.0, 500.0, 250.0, 125.0, 100.0, 83.3, 62.5, 50.0, 41.7, 31.3, 25.0};

        /**
         * Read-only pin-state string; read returns the cached value and write accepts only strings
         * from pin_states.
         */
        class ConfigPin extends IFParameterDef {
            //Constructor
            public ConfigPin(final String name) {
                this.parameter_name = name;
                this.value_options = pin_states;
                this.value = value_options[0];
                this.unit_options = null;
                this.unit = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;

                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return this.value;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                if (value instanceof String) {
                    final int iv = Util.findStringInArray((String) value, (String[]) this.value_options);
                    if (iv < 0 || iv >= this.value_options.length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        this.value = value;
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }

        class ReviewCommand extends Command {

            /**
             * Class: ReviewCommand - command functionality. Internally using ReviewCallback
             */
            class ReviewCallback implements CommandCallback {
                /**
                 *
                 * Callback method supporting checking ISL74420 rules
                 *
                 * @param obj not used
                 * @return always NULL
                 */
                @Override
                public Object runCallback(final Object obj) {
                    // Rereads every channel from the device, builds one HTML line per channel,
                    // appends the rule check message and shows it all in one dialog.
                    String ReviewInfo = "<html>";
                    String sFreq;
                    String sPhase;

                    for (int ii = 0; ii < 4; ii++) {
                        // Rereading first means the dialog shows the registers, not unsaved widget
                        // selections.
                        reviewChannel(ii);

                        sFreq = parameter_map.get(strCLKOutFREQ + "_" + ii).getValue().toString();
                        sPhase = parameter_map.get(strCLKOutPHASE + "_" + ii).getValue().toString();

                        //Show the channel settings
                        ReviewInfo += "Ch" + ii + ": FREQ(<font color='red'>" + sFreq + "</font>)KHz - PHASE(<font color='red'>" + sPhase + "</font>)<br><br>";
                    }
                    //Check the rules
                    Enums.eStatus es = checkRules();
                    ReviewInfo += es.GetResult().toString();

                    ReviewInfo += "</html>";
                    //Show the message dialog
                    JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), ReviewInfo, "Channel settings", JOptionPane.INFORMATION_MESSAGE);

                    //if BD is not null update
                    if (myEval.getGlobalSettings() != null
                            && myEval.getGlobalSettings().getNavigatorGUI() != null
                            && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && !currentFeature.getIsOnGUIUpdate()) {

                        //update the view
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                    return null;
                }
            }

            //Constructor
            public ReviewCommand() {
                this.command_name = strReviewButtName;
                this.command_callback = new ReviewCallback();
            }
        }

        /**
         * Finds the channel from names such as FREQ_OUT_2 by searching for OUT_0 to OUT_3; a name
         * without OUT or without one of these returns -1.
         */
        public int findChanIDFromName(String rName){
            int rv = -1;
            if(rName != null
                &&
                    rName.contains("OUT")){
                if (rName.contains("OUT_0")) {
                    rv = 0;
                } else if (rName.contains("OUT_1")) {
                    rv = 1;
                } else if (rName.contains("OUT_2")) {
                    rv = 2;
                } else if (rName.contains("OUT_3")) {
                    rv = 3;
                }
            }
            return rv;
        }
        /**
         * Applies the GUI's prescaler to the channel's frequency list, then reads frequency and
         * phase from the device; a negative id does nothing.
         */
        public void reviewChannel(int id){
            String strCLKOutFREQChRev;
            String strCLKOutPHASEChRev;
            String strFREQPin0ChRev;
            String strFREQPin1ChRev;
            String strFREQPin2ChRev;
            String strPHASEPin0ChRev;
            String strPHASEPin1ChRev;
            String strPHASEPin2ChRev;

            int chanNumber = id;
            if(chanNumber >= 0){
                strCLKOutFREQChRev = strCLKOutFREQ + "_" + chanNumber;
                strCLKOutPHASEChRev = strCLKOutPHASE + "_" + chanNumber;
                strFREQPin0ChRev = strFREQPin0 + chanNumber;
                strFREQPin1ChRev = strFREQPin1 + chanNumber;
                strFREQPin2ChRev = strFREQPin2 + chanNumber;
                strPHASEPin0ChRev = strPHASEPin0 + chanNumber;
                strPHASEPin1ChRev = strPHASEPin1 + chanNumber;
                strPHASEPin2ChRev = strPHASEPin2 + chanNumber;

                //Update preScl first
                ((CLKFreq) parameter_map.get(strCLKOutFREQChRev)).updatePreScl(myEval.getGUIParameters().getPrescaler());
                //Read values from ISL74420
                parameter_map.get(strCLKOutFREQChRev).read_parameter(null);
                //Update the phase according to new frequency
                parameter_map.get(strCLKOutPHASEChRev).read_parameter(null);
            }

        }

        /**
         * Frequency combo for one channel; a selection updates its pin label and narrows the
         * matching phase combo, and reads and writes use the register named after the parameter.
         */
        class CLKFreq extends ComboBoxConfig {
            //Constructor
            public CLKFreq(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                super(name, displayName, foreColor, bgColor, oVal, oValList, sUnit, sUnitList);

            }

            @Override
            public Object cbBoxValueChanged(Object objIdx) {
                int v;
                if (objIdx instanceof Integer) {
                    v = (int) objIdx;

                    if (v >= 0 && v < this.value_options.length) {
                        //Update the freq with the selection
                        this.value = this.value_options[v];
                        //Write to pins as well
                        Value2WritePins(v, parameter_name);

                        //Update the phase to match the new frequency
                        int chId = findChanIDFromName(parameter_name);
                        // The phase combo of the same channel is found by name, for example
                        // FREQ_OUT_1 gives PHASE_OUT_1.
                        String pName = strCLKOutPHASE + "_" + Integer.toString(chId);
                        if (parameter_map.get(pName) != null) {
                            ((CLKPhase) parameter_map.get(pName)).updateByFreq(v);
                        }
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public Object read_parameter(final String unit) {
                // The parameter name doubles as the register name, for example FREQ_OUT_0.
                String rName = parameter_name;
                Long v = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands")).getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                } else {
                    //Keep the low byte only
                    v = v & 0xffL;
                    // Only the low byte is used as the index, and one outside the active list
                    // returns null with nothing changed.
                    if (v < 0 || v >= this.value_options.length) {
                        return null;
                    } else {
                        this.value = this.value_options[v.intValue()];    //update value of the parameter
                        Value2WritePins((int) (long) v, rName);
                        updateWidgetValue(value, value_options);

                        // If the name holds no channel digit the value and widget are still
                        // updated but null is returned.
                        int chId = findChanIDFromName(rName);
                        if (chId >= 0 && chId < 4) {
                            //Update the phase as well
                            String pName = strCLKOutPHASE + "_" + chId;
                            if (parameter_map.get(pName) != null) {
                                ((CLKPhase) parameter_map.get(pName)).updateByFreq((int) (long) v);
                            }
                            return this.value;
                        } else {
                            return null;
                        }
                    }
                }
            }

            @Override
            public int write_parameter(Object val, final String unit) {
                // Writes the position of val in the active list; an exception from the bus returns
                // EXCEPTION.
                String rName = this.parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                int v;
                if (val == null) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                try {
                    final int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                        if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }

                        this.value = this.value_options[iv];
                        Value2WritePins(iv, rName);
                    }
                } catch (final Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }


            /**
             * Swaps the frequency list for the prescale setting while keeping the selected index,
             * and rebuilds the combo: 24000.0 (index 1 of the low list) becomes 6000.0 under High.
             */
            public int updatePreScl(PinDef.TriPin_State prescl_setting) {
                int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                if (null == prescl_setting) {
                    return rv;
                }

                // With no value or list yet, index 0 is used.
                int idx = 0;
                if (this.value != null && this.value_options != null) {
                    idx = Util.findObjectInArray(this.value, this.value_options);
                }
                switch (prescl_setting) {
                    case Float:
                        this.value_options = prescl_float;
                        break;
                    case High:
                        this.value_options = prescl_high;
                        break;
                    case Low:
                    default:
                        this.value_options = prescl_low;
                        break;
                }
                //Update units and values
                setValueAndUnit(this.value_options[idx], this.value_options, Enums.eUnitFrequency.KHz.toString(), null);

                // The same index is used again for the stored value; EXCEPTION is returned when it
                // lies outside the new list.
                if (idx < 0 || idx >= this.value_options.length) {
                    return rv;
                } else {
                    this.value = this.value_options[idx];
                    rv = CommonDefs.RETURN_VALUE.NORMAL;
                    return rv;
                }

            }

        }

        /**
         * Phase combo for one channel; its options are narrowed by the channel's frequency, but
         * register values are indexes into the full 24-step list.
         */
        class CLKPhase extends ComboBoxConfig {
            public CLKPhase(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                super(name, displayName, foreColor, bgColor, oVal, oValList, sUnit, sUnitList);
                // Refills DevConfig's shared phase_lists; the superclass constructor has already
                // built the combo from the given initial list.
                phase_lists[0] = new Integer[]{0};
                phase_lists[1] = new Integer[]{0, 180};
                phase_lists[2] = new Integer[]{0, 90, 180, 270};
                phase_lists[3] = new Integer[]{0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[]{0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255, 270, 285, 300, 315, 330, 345};

            }

            @Override
            public Object cbBoxValueChanged(Object objIdx) {
                int v;
                if (objIdx instanceof Integer) {
                    v = (int) objIdx;

                    if (v >= 0 && v < this.value_options.length) {
                        //Update the phase with the selection
                        this.value = this.value_options[v];
                        //Write to pins as well
                        Value2WritePins(v, parameter_name);
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            /**
             * Same narrowing as the other phase parameters, but it also rebuilds the combo with
             * the new list and selection.
             */
            public int updateByFreq(int freq_idx) {
                int idx;
                if (freq_idx >= 0 && freq_idx <= 13) {
                    idx = freq_idx;
                    //Limit to Range [0, 4]
                    idx = idx > 4 ? 4 : idx;
                    this.value_options = (Object[]) phase_lists[idx];
                    idx = Util.findObjectInArray(value, value_options);
                    if (idx >= 0 && idx < value_options.length) {
                        this.value = this.value_options[idx];    //update value of the parameter
                    } else {
                        this.value = this.value_options[0];
                    }

                    updateWidgetValue(this.value, value_options);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            /**
             * Converts the combo selection to the register value: with list {0, 90, 180, 270} and
             * 180 selected (combo index 2), the result is 12, the position of 180 in the full
             * list; no selection gives -1.
             */
            public int getPhaseRegValueIdx() {
                int idx = -1;
                GUIAtom ga;

                //Get the values from Atom
                for (int ii = 0; ii < this.atom_list.size(); ii++) {
                    ga = this.atom_list.get(ii);
                    if (ga.atom_widget instanceof JComboBox) {
                        idx = ((JComboBox) ga.atom_widget).getSelectedIndex();
                        break;
                    }
                }

                if (idx >= 0 && idx < this.value_options.length) {
                    int val = (int) (Integer) this.value_options[idx];
                    idx = Util.findObjectInArray(val, (Integer[]) phase_lists[4]);
                } else {
                    idx = -1;
                }

                return idx;
            }

            @Override
            public Object read_parameter(final String unit) {
                // The register value is taken as an index into the full 24-step list, so 9 reads
                // as 135 degrees; the combo is not updated here.
                String rName = parameter_name;

                Long v = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands")).getRegAccess().read_register_single(rName);
                if (v == null) {
                    return null;
                } else {
                    //Keep the low byte only
                    v = v & 0xffL;
                    if (v < 0 || v >= ((Integer[]) phase_lists[4]).length) {
                        return null;
                    } else {
                        this.value = ((Integer[]) phase_lists[4])[v.intValue()];    //update value of the parameter
                        Value2WritePins((int) (long) v, rName);

                        return this.value;
                    }
                }
            }

            @Override
            public int write_parameter(Object val, final String unit) {
                String rName = this.parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands");

                int v;
                if (val == null) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                try {
                    final int iv = Util.findObjectInArray(val, (Integer[]) phase_lists[4]);
                    if (iv < 0 || iv > ((Integer[]) phase_lists[4]).length) {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    } else {
                        v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                        if (v != CommonDefs.RETURN_VALUE.NORMAL) {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }

                        this.value = ((Integer[]) phase_lists[4])[iv];
                        Value2WritePins(iv, rName);
                    }
                } catch (final Exception e) {
                    Util.dbgMsg("Failed in write_parameter for " + rName + ".\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

        }

        //Support Logic of Combo Box
        Object handleCBBoxValueChanged(Object objIdx, ComboBoxConfig configCBBox) {
            String pName = configCBBox.getParamMCUCommName();

            int prescl = -1;
            //Update Pins of Prescale
            if (pName.equals(STR_Prescale) && objIdx instanceof Integer) {
                prescl = (int) objIdx;
                if (prescl >= 0 && prescl < prescl_list.length) {
                    // The combo index is used as a TriPin_State ordinal, matching the order of
                    // prescl_list.
                    PinDef.TriPin_State pinState = PinDef.TriPin_State.values()[prescl];

                    //Update the PRESCL for all frequency registers
                    for (int ii = 0; ii < 4; ii++) {
                        CLKFreq freq = (CLKFreq) parameter_map.get(strCLKOutFREQ + "_" + ii);
                        freq.updatePreScl(pinState);
                    }
                }

            }

            return Enums.eStatus.SUCCESS;
        }
        
        String help_msg = "HELP Message\n";
        
        /**
         * Shown through setStartMsg when the feature starts; end_msg below is set through
         * setEndMsg.
         */
        String start_msg = "<html><p>Please configure Freq/Phase for 4 channels before enable OUTEN.<br> Click 'Write Selected' " +
                            "button to write your settings for each channel."+
                            "You can review the settings of 4 channels by clicking 'Review Settings' button<br><br>"+
                            
                            " If OUTEN pin is already High somehow, 'Write Selected' button and 'Disable OUTEN' button are disabled.<br>"+ 
                            " Please check the board and power supply and re-connect the board again " +
                            "if OUTEN pin is already High.<br></p></html>";
        String end_msg = "<html>OUTEN (clock outputs) are enabled now.</html>";
        Integer[] phase_init = new Integer[] {0};
        
        String STR_OUTEN_READ = "OUTEN Read";
        String STR_OUTEN_WRITE = "OUTEN Write";
        String STR_READY_READ = "READY Read";
        
        /**
         * The click handler selects its action by index: 0 read settings, 1 write settings, 2
         * OUTEN read, 3 OUTEN write, 4 READY read, 5 write to finalize, 6 show help.
         */
        String[] STR_Command_Names = new String[]{"Read settings", "Write settings", 
                STR_OUTEN_READ, STR_OUTEN_WRITE, STR_READY_READ, "Write to finalize", "Show Help"};  

        /**
         * The pin label text is built most significant first, matching Value2WritePins.
         */
        String STR_FREQ_Pins = "FREQ Pin2/1/0";
        String STR_PHASE_Pins = "PHASE Pin2/1/0";
        
        /**
         * Same three-atom combo row as PinConfig's version, but selections are passed to
         * handleCBBoxValueChanged and the combo width is set by its display name.
         */
        class ComboBoxConfig extends IFParameterDef{
            public Object read_parameter(String unit) { 
                Long v = null;
                
                GUIAtom cob = atom_list.get(1);
                
                if(cob != null && cob.atom_widget instanceof JComboBox)//value
                {
                    // Returns the selected index as a Long, -1 when nothing is selected.
                    v= (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    
                }
                return v;  
            }
        
            public int write_parameter(Object val, String unit) {
                
                if(val != null && val instanceof Long)
                {   
                    int idx = (int)((long)(Long) val);
                    if(idx >=0 && idx < value_options.length)
                    {
                        value = value_options[idx];
                        
                    }
                    
                    ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }  
                return CommonDefs.RETURN_VALUE.EXCEPTION; 
            }
        
            public void regOKActionPerformed(){ 
                
            }
        
            public void command_read_all( ){ 
                
            }
            
            public Object cbBoxValueChanged(Object Idx)
            {
                // Routes every plain combo's change to the feature-level handler; the frequency
                // and phase subclasses override this.
                return handleCBBoxValueChanged(Idx, this);    
            }
            
            public Object cbBoxUnitChanged(Object unit)
            {
                return null;
            }
            
            public void updateWidgetValue(Object val, Object[] valList)
            {
                if(valList != null && atom_list != null && !atom_list.isEmpty()){
                    
                    for(int ii =0; ii < atom_list.size(); ii++)
                    {
                        GUIAtom ga = atom_list.get(ii);
                        if(ga.atom_widget instanceof JComboBox)
                        {
                            value_options = valList;
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                            if(val != null)
                            {
                                value = val;    
                            } 
                            else
                            {
                                value = value_options[0];   
                            }
                            ((JComboBox) ga.atom_widget).setSelectedItem(value);     
                            break;
                        }
                    }
                }
            }
            
            public void updateWidgetValueIdx(int vIdx)
            {
                if(vIdx >= 0 && vIdx < value_options.length)
                {
                    for(int ii = 0; ii < atom_list.size(); ii++)
                    {
                        GUIAtom ga = atom_list.get(ii);
                        if(ga.atom_widget instanceof JComboBox)
                        {   
                            ((JComboBox) ga.atom_widget).setSelectedIndex(vIdx);  
                            break;
                        }
                    }
                }
            }
            
            public int getWidgetValueIdx()
            {
                int idx = -1;
                for(int ii =0; ii < atom_list.size(); ii++)
                {
                    GUIAtom ga = atom_list.get(ii);
                    if(ga.atom_widget instanceof JComboBox)  
                    {
                        idx = ((JComboBox)ga.atom_widget).getSelectedIndex();
                        break;
                    }
                
                }
                return idx;
            }
            
            public void makeView(){
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                if(foreColor != null){((JLabel) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JLabel) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
            
                ga = new GUIAtom(parameter_name +":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                // Preferred widths: frequency combos 50, phase combos 30 and the prescale combo
                // 150; any other name keeps the default size.
                if (display_name.contains("FREQ")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(50, 20));

                } else if (display_name.contains("PHASE")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(30, 20));
                } else if (display_name.contains("Prescale")) {
                    ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(150, 20));
                }

                ((JComboBox) ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        Object ob = e.getSource();
                        if(ob instanceof JComboBox)
                        {                    
                            // The value follows the selected index on every action, including
                            // selections made from code such as updateWidgetValueIdx.
                            value = value_options[((JComboBox) ob).getSelectedIndex()];   
                            cbBoxValueChanged(((JComboBox) ob).getSelectedIndex());                                                   
                        }             
                    }
                });
            
                if(value != null)  
                {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);  
                }
                
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids   = 1;
                ga.height_in_grids  = 1;
                
                atom_list.add(ga);
               
                if(unit_options != null)  
                {
                    ga = new GUIAtom(parameter_name +":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    ((JComboBox) ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            Object ob = e.getSource();
                            if(ob instanceof JComboBox)
                            {     
                                unit = unit_options[((JComboBox) ob).getSelectedIndex()]; 
                                cbBoxUnitChanged(value);
                            }
                        }
                    });
                    
                    if(unit != null)
                    {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids  = 1;
                    ga.width_in_grids   = 1;
                    
                    atom_list.add(ga);
                }
                else
                {
                    if(unit != null)
                    {
                        ga = new GUIAtom(parameter_name +":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids  = 1;
                        ga.width_in_grids   = 1;
                        
                        if(foreColor != null){((JLabel) ga.atom_widget).setForeground(foreColor);}
                        if(bgColor != null){((JLabel) ga.atom_widget).setBackground(bgColor);}
                    }
                    else
                    {
                        ga = new GUIAtom(parameter_name +":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids  = 1;
                        ga.width_in_grids   = 1;
                    }
                    atom_list.add(ga);
                    
                }
                
            }
            
            /**
             * Null arguments keep the current field; the combo is always rebuilt from the result.
             */
            public void setValueAndUnit(Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                if(oVal != null)
                {
                    this.value = oVal;
                }
                
                if(oValList != null)
                {
                    this.value_options = oValList;
                }
                
                if(sUnit != null)
                {
                    this.unit = sUnit;
                }
                
                if(sUnitList != null)
                {
                    this.unit_options = sUnitList;
                }
                updateWidgetValue(value,value_options);
            }
            
            Color foreColor = null;
            Color bgColor   = null;
            
            public ComboBoxConfig(String name, String displayName, 
                                    Color fColor,Color bColor,
                                    Object oVal, Object[] oValList,
                                    String sUnit, String[] sUnitList
                                ){
                
                this.parameter_name = name;
                this.display_name   = displayName;
                this.foreColor     = fColor;
                this.bgColor        = bColor;
                this.value          = oVal;
                this.value_options  = oValList;
                this.unit           = sUnit;
                this.unit_options   = sUnitList;
                makeView();
            }
        }
        
        /**
         * Button parameter whose click runs one of the feature's commands by name; every instance
         * also builds a help popup, which only the Show Help button opens.
         */
        class CommandButton extends IFParameterDef{
            public Object CheckActionPerformed(Object o){
                return null;
            }
        
            public Object read_parameter(String unit) {
                return null;
            }
        
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        
            public void regOKActionPerformed(){ 
               
            }
        
            public void command_read_all( ){
            
            }
            
            JPopupMenu   showHelpPopup = new JPopupMenu();
            JMenuItem showSelection = new JMenuItem("Show Selection Tables");
            JMenuItem closeHelpWin = new JMenuItem("Close Help Window");
            /**
             * The popup opens only for a left-button click and appears at the click point within
             * the button.
             */
            public void show_help_performed(MouseEvent e)
            {
                if(e != null && SwingUtilities.isLeftMouseButton(e)){

                    showHelpPopup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            
            public void showSelectClicked()
            {
                // Points the block-diagram panel's image at the selection help picture, shrinks
                // the diagram to 0.4 of the panel and turns the help panel on.
                ISL74420FeatureCtrlIF.this.setBlockDiagramFileName(FPSelectHelpFile);
                myEval.getGUIParameters().setBDiagramPercent(0.4);
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setBlockDiagramPercentage();
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setHelpPanelON(true);
            }
            
            public void closeHelpWinClicked()
            {
                myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().setHelpPanelON(false);
            }
            
            public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
            {
              
                this.parameter_name = name;
                this.display_name   = displayName;
                
                // Each menu item calls its own handler, and the two items are added to the popup
                // in this order.
                showHelpPopup.add(showSelection);
                showSelection.addActionListener
                (
                    new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            showSelectClicked();
                        }
                    }
                );
                
                showHelpPopup.add(closeHelpWin);
                closeHelpWin.addActionListener
                (
                    new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            closeHelpWinClicked();
                        }
                    }
                );
                
         
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Names are compared in a fixed order, and each button's name matches
                        // exactly one entry, so exactly one branch runs.
                        if(parameter_name.equals(STR_Command_Names[0]))//read settings
                        {
                            read_command_performed();
                        }
                        else if(parameter_name.equals(STR_Command_Names[1]))//Write settings
                        {
                            write_command_performed(false);
                        }
                        else if(parameter_name.equals(STR_Command_Names[5]))//Write to finalize
                        {
                            write_command_performed(true);
                           
                            
                        }
                        else if(parameter_name.equals(STR_Command_Names[6]))//show help
                        {
                            show_help_performed(e);
                        }
                        else if(parameter_name.equals(STR_Command_Names[2]))//OUTEN Read
                        {
                            PinDef.Pin_State isEN = getOUTEN();
                            ComboBoxConfig outEn = (ComboBoxConfig) parameter_map.get(STR_OUTEN);
                            if(outEn != null)
                            {
                                outEn.updateWidgetValueIdx(isEN.ordinal());
                            }
                        }
                        else if(parameter_name.equals(STR_Command_Names[3]))//OUTEN write
                        {
                            ComboBoxConfig outEn = (ComboBoxConfig) parameter_map.get(STR_OUTEN);
                            if(outEn != null){
                                // The OUTEN combo index is the Pin_State ordinal; only 0 and 1
                                // drive the pin.
                                Long v = (Long) outEn.read_parameter(null); 
                                if(v != null)
                                {
                                    if(v >= 0 && v < 2){
                                        setOUTEN(PinDef.Pin_State.values()[(int)(long) v]);
                                    }
                                }
                            }
                            
                        }
                        else if(parameter_name.equals(STR_Command_Names[4]))//ready read
                        {
                            PinDef.Pin_State isEN = getREADY();
                           
                            ComboBoxConfig ready = (ComboBoxConfig) parameter_map.get(STR_READY);
                            if(ready != null)
                            {
                                ready.updateWidgetValueIdx(isEN.ordinal());
                            }
                        }
                      
                    }
                });
                
                if(foreColor != null){((JButton) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JButton) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
                
                
            }
        }
        
      
        /**
         * Bold, non-editable text field; it shows pin-state strings written by Value2WritePins and
         * the two column headers.
         */
        class LabelField extends IFParameterDef{
            public Object read_parameter(String unit) { 
                return null;  
            }
        
            public int write_parameter(Object val, String unit) {
                
                if(val instanceof String)
                {   
                    if(atom_list !=null && atom_list.size() > 0)
                    {
                        GUIAtom ga = atom_list.get(0);
                        ((JTextField) ga.atom_widget).setText((String)val);
                    }
                    return CommonDefs.RETURN_VALUE.NORMAL;  
                }           
                return CommonDefs.RETURN_VALUE.EXCEPTION; 
            }
        
            public void regOKActionPerformed(){ 
               
            }
        
            public void command_read_all( ){
            
            }
            
            public LabelField(String name, String displayName, Color foreColor, Color bgColor)
            {
                this.parameter_name = name;
                this.display_name   = displayName;
                this.isMonitorEnabled =  true;
                
                int offsetY  = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids  = 1;
                ga.width_in_grids   = 1;
                
                ((JTextField) ga.atom_widget).setEditable(false);
                ((JTextField) ga.atom_widget).setPreferredSize(new java.awt.Dimension(80, 20));
                ((JTextField) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                
                if(foreColor != null){((JTextField) ga.atom_widget).setForeground(foreColor);}
                if(bgColor != null){((JTextField) ga.atom_widget).setBackground(bgColor);}
                
                atom_list.add(ga);
           
                setIsOnMonitor(true);
                
            }
        }

		public void makeView() {
			int order_idx=0;
			// Size 7 + 21 = 28, exactly the four buttons, two pin headers, eight channel combos,
			// eight pin labels, prescale, three OUTEN items and two READY items added below, so no
			// trimming occurs.
			String[] orderedParaList = new String[STR_Command_Names.length+21]; // for ordering of parameters
			parameter_map = new HashMap<String, IFParameterDef>();

			// 1st row(Row 0)
			ArrayList<Integer[]> subPaneLoc=new ArrayList<Integer[]>();
			ArrayList<Object> subPaneLocList=new ArrayList<Object>();
			JPanel jpanel=null;

			resetSubPaneList();
			
			jpanel=new JPanel(); jpanel.setLayout(new GridBagLayout());
    		addSubPaneList(jpanel );        // sub-pane 0
    		// Each layout entry lists the panes placed side by side: pane 0 alone, pane 1 alone,
    		// panes 2 and 3 together, and panes 4 and 5 together.
    		subPaneLoc.add(new Integer[] {0 });
    		
			jpanel=new JPanel(); jpanel.setLayout(new GridBagLayout());
    		addSubPaneList(jpanel );        // sub-pane 1
    		subPaneLoc.add(new Integer[] {1 });	// 1 row

    		jpanel=new JPanel();	// sub-pane 2
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );
    		jpanel=new JPanel();	// sub-pane 3
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );
    		
    		subPaneLoc.add(new Integer[] {2,3 }); // 2 rows
    		
    		// 2nd and 3rd rows, 2 separate panels
    		jpanel=new JPanel();
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );        // sub-pane 4
    		jpanel=new JPanel();
    			jpanel.setLayout(new GridBagLayout());
    			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    		addSubPaneList(jpanel );        // sub-pane 5
    		
    		subPaneLoc.add(new Integer[] {4,5 }); // 2 rows
			//
			// now define each parameter
			//
    		parameter_map.put(STR_Command_Names[0], new CommandButton(STR_Command_Names[0],STR_Command_Names[0],Color.WHITE, Color.BLUE));
        	// Buttons sit at x 0, 2, 4 and 5 of pane 0.
        	parameter_map.get(STR_Command_Names[0]).setGridPosition(0, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[0];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
    		
    		parameter_map.put(STR_Command_Names[1], new CommandButton(STR_Command_Names[1],STR_Command_Names[1],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[1]).setGridPosition(2, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[1];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);

        	parameter_map.put(STR_Command_Names[5], new CommandButton(STR_Command_Names[5],STR_Command_Names[5],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[5]).setGridPosition(4, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[5];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
        	
        	parameter_map.put(STR_Command_Names[6], new CommandButton(STR_Command_Names[6],STR_Command_Names[6],Color.WHITE, Color.BLUE));
        	parameter_map.get(STR_Command_Names[6]).setGridPosition(5, 0);
        	orderedParaList[order_idx++]=STR_Command_Names[6];
        	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(0);
        	
        	//
        	// 2nd row
        	//
			int posX=0,posY=0;
			parameter_map.put(STR_FREQ_Pins, new LabelField(STR_FREQ_Pins,STR_FREQ_Pins,Color.BLACK, Color.WHITE));
	    	// The column header goes above the pin labels in the first row; the channel rows start
	    	// one row lower.
	    	parameter_map.get(STR_FREQ_Pins).setGridPosition(3, posY);
	    	orderedParaList[order_idx++]=STR_FREQ_Pins;
	    	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(2);	// sub-pane 2

	    	posY++;	// next row
	    	for (int chID=0;chID<4;chID++) {
	        	String str_chID="_"+Integer.toString(chID);
	        	String str_chPins=str_chID+"_Pins";
				// Every channel starts on the low-prescale list at 48000 kHz; updateParameters or
				// the prescale combo later switch the list.
				parameter_map.put(strCLKOutFREQ+str_chID, new CLKFreq(
						strCLKOutFREQ+str_chID,strCLKOutFREQ+str_chID,
						Color.BLACK, Color.BLUE,
						prescl_low[0],prescl_low,
						Enums.eUnitFrequency.KHz.toString(),null)
			    		);
			    	parameter_map.get(strCLKOutFREQ+str_chID).setGridPosition(posX, posY);
			    	parameter_map.get(strCLKOutFREQ+str_chID).setPaneID(2);	// sub-pane 2
			    	orderedParaList[order_idx++]=strCLKOutFREQ+str_chID;

			    	parameter_map.put(strCLKOutFREQ+str_chPins, new LabelField(
			    			strCLKOutFREQ+str_chPins,
			    			PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString(),
			    			Color.BLACK, Color.WHITE)
			    		);
			    	// The pin label sits directly right of its frequency combo.
			    	parameter_map.get(strCLKOutFREQ+str_chPins).setGridPosition(
			    			parameter_map.get(strCLKOutFREQ+str_chID).getGridPosition().x
			    			+parameter_map.get(strCLKOutFREQ+str_chID).getGridDimension().width,
			    			posY);
			    	parameter_map.get(strCLKOutFREQ+str_chPins).setPaneID(2);	// sub-pane 2
			    	orderedParaList[order_idx++]=strCLKOutFREQ+str_chPins;
			    	posX=0;
			    	// The next channel's row starts just below the pin label just added.
			    	posY=parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y;
			    	posY+=parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height;
	    	}
	    	
	    	// now a row for PHASE
	    	posX=0;posY=0;

	    	parameter_map.put(STR_PHASE_Pins, new LabelField(STR_PHASE_Pins,STR_PHASE_Pins,Color.BLACK, Color.WHITE));
	    	parameter_map.get(STR_PHASE_Pins).setGridPosition(3, posY);
	    	orderedParaList[order_idx++]=STR_PHASE_Pins;
	    	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(3);	// sub-pane 3

	    	posY++;	// next row
	    	for (int chID=0;chID<4;chID++) {
	        	String str_chID="_"+Integer.toString(chID);
	        	String str_chPins=str_chID+"_Pins";
				// Every phase combo starts with only 0 degrees; a frequency read or selection
				// widens it through updateByFreq.
				parameter_map.put(strCLKOutPHASE+str_chID, new CLKPhase(
						strCLKOutPHASE+str_chID,strCLKOutPHASE+str_chID,
						Color.BLACK, Color.BLUE,
						phase_init[0],phase_init,
						"degrees",null)
			    		);
			    	parameter_map.get(strCLKOutPHASE+str_chID).setGridPosition(posX, posY);
			    	parameter_map.get(strCLKOutPHASE+str_chID).setPaneID(3);	// sub-pane 3
			    	orderedParaList[order_idx++]=strCLKOutPHASE+str_chID;

			    	parameter_map.put(strCLKOutPHASE+str_chPins, new LabelField(
			    			strCLKOutPHASE+str_chPins,
			    			PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString()+"/"+PinDef.TriPin_State.Low.toString(),
			    			Color.BLACK, Color.WHITE)
			    		);
			    	parameter_map.get(strCLKOutPHASE+str_chPins).setGridPosition(
			    			parameter_map.get(strCLKOutPHASE+str_chID).getGridPosition().x
			    			+parameter_map.get(strCLKOutPHASE+str_chID).getGridDimension().width,
			    			posY);
			    	parameter_map.get(strCLKOutPHASE+str_chPins).setPaneID(3);	// sub-pane 3
			    	orderedParaList[order_idx++]=strCLKOutPHASE+str_chPins;
			    	posX=0;
			    	posY=parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y;
			    	posY+=parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height;
	    	}
	    	
	    	// prescale
			parameter_map.put(STR_Prescale, new ComboBoxConfig(
					STR_Prescale,STR_Prescale,
					Color.BLACK, Color.BLUE,
					prescl_list[0],prescl_list,
					null,null)
		    		);
           	// The prescale combo alone fills pane 1.
           	parameter_map.get(STR_Prescale).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_Prescale;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(1);	// sub-pane 1

           	// OUTEN
           	parameter_map.put(STR_OUTEN, new ComboBoxConfig(
					STR_OUTEN,"OUTEN Pin",
					Color.BLACK, Color.BLUE,
					PinDef.Pin_State.Low.toString(),PinDef.Pin_State.Low.toStringArray(),
					null,null)
		    		);
           	// OUTEN and READY each start at position 0 of their own pane (4 and 5), with their
           	// buttons placed right after them.
           	parameter_map.get(STR_OUTEN).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_OUTEN;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);
           	
           	parameter_map.put(STR_OUTEN_READ, new CommandButton(
					STR_OUTEN_READ,
					"Read",
					Color.WHITE, Color.BLUE)
		    		);
           	parameter_map.get(STR_OUTEN_READ).setGridPosition(
           			parameter_map.get(STR_OUTEN).getGridPosition().x
           			+parameter_map.get(STR_OUTEN).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_OUTEN_READ;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);
           	
           	parameter_map.put(STR_OUTEN_WRITE, new CommandButton(
					STR_OUTEN_WRITE,
					"Write",
					Color.WHITE, Color.BLUE)
		    		);
           	parameter_map.get(STR_OUTEN_WRITE).setGridPosition(
           			parameter_map.get(STR_OUTEN_READ).getGridPosition().x
           			+parameter_map.get(STR_OUTEN_READ).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_OUTEN_WRITE;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(4);

           	// READY status
           	parameter_map.put(STR_READY, new ComboBoxConfig(
					STR_READY,"READY Pin",
					Color.BLACK, Color.BLUE,
					PinDef.Pin_State.Low.toString(),PinDef.Pin_State.Low.toStringArray(),
					null,null)
		    		);
           	parameter_map.get(STR_READY).setGridPosition(0, 0);
           	orderedParaList[order_idx++]=STR_READY;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(5);
           	
           	parameter_map.put(STR_READY_READ, new CommandButton(
					STR_READY_READ,
					"Read",
					Color.WHITE, Color.BLUE)
		    		);
           	parameter_map.get(STR_READY_READ).setGridPosition(
           			parameter_map.get(STR_READY).getGridPosition().x
           			+parameter_map.get(STR_READY).getGridDimension().width,
           			0);
           	orderedParaList[order_idx++]=STR_READY_READ;
           	parameter_map.get(orderedParaList[order_idx-1]).setPaneID(5);
	    	
           	if (!subPaneLoc.isEmpty()) { // sub-pane layout
				subPaneLocList.add(subPaneLoc);
				setSubPaneLocList(subPaneLocList);
			}

	        if (order_idx < orderedParaList.length) {
	            	String[] oList=new String[order_idx];
	            	System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
	        	setOrderedParaList(oList);
			}
	        else
	        	setOrderedParaList(orderedParaList);
		}

		public DevConfig(String NewName) {
			super(NewName);
			feature_type=Data_Type.RW;
			feature_group=Data_Group.Public;
			isMonitorSupported=false;
			// The view is built before the messages are set, so every parameter exists once the
			// constructor returns.
			makeView();
			
			setHelpMsg(help_msg);
			setStartMsg(start_msg);
			setEndMsg(end_msg);
		}

    }

    /**
     * Layout-only feature that arranges per-channel frequency, phase and pin combo boxes; its
     * commands and buttons carry no device action.
     */
    public class DemoConfig
            extends IFFeatureControl.IFFeatureDef {

        @Override
        public Object updateParameters() {
            // Runs the ReadOne command's callback, which returns null without reading anything.
            currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne).getCommandCallback().runCallback(null);
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback
                    implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // No body beyond returning null.
                    return null;
                }
            }

            public ReadCommand() {
                this.command_name = GUICommonStrings.Feature_Command_ReadOne;
                this.command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {

            class WriteCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Reports SUCCESS without writing anything.
                    return Enums.eStatus.SUCCESS;
                }
            }

            public WriteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_WriteOne;
                this.command_callback = new WriteCallback();
            }
        }

        class CommandButton extends IFFeatureControl.IFParameterDef {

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

            public CommandButton(String name, String display_name, Color color, Color bkcolor) {
                this.parameter_name = name;
                this.display_name = display_name;

                int iti = 0;

                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = iti;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // The matched branch is empty, so a click has no effect.
                        if (parameter_name.equals(STR_Command_Names[0])
                                || parameter_name.equals(STR_Command_Names[1])
                                || parameter_name.equals(STR_Command_Names[2])
                                || parameter_name.equals(STR_Command_Names[3])) {
                        }
                    }

                });
                if (color != null) {
                    ((JButton) ga.atom_widget).setForeground(color);
                }
                if (bkcolor != null) {
                    ((JButton) ga.atom_widget).setBackground(bkcolor);
                }

                atom_list.add(ga);

            }
        }

        /**
         * Like the other combo rows but without action listeners, so a user's selection does not
         * update value; read_parameter reads the combo directly instead.
         */
        class ComboBoxConfig extends IFFeatureControl.IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                Long value = null;
                GUIAtom cob = this.atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox) {
                    value = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                }
                return value;
            }

            @Override
            public int write_parameter(Object oValue, String unit) {
                if (oValue != null && oValue instanceof Long) {
                    int vi = (int) ((Long) oValue).longValue();
                    if (vi >= 0 && vi < this.value_options.length) {
                        value = this.value_options[vi];
                    }

                    ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public ComboBoxConfig(String name, String display_name, Color color, Color bkcolor, Object val, Object[] val_options, String unit, String[] unit_options) {
                this.parameter_name = name;
                this.display_name = display_name;
                this.value = val;
                this.value_options = val_options;
                this.unit = unit;
                this.unit_options = unit_options;
                int iti = 0;

                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);

                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = iti;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (color != null) {
                    ((JLabel) ga.atom_widget).setForeground(color);
                }
                if (bkcolor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkcolor);
                }

                atom_list.add(ga);
                ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (this.value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = iti;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                if (unit_options != null) {
                    ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = iti;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {

                    if (unit != null) {
                        ga = new GUIAtom(this.parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(this.unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = iti;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;

                        if (color != null) {
                            ((JLabel) ga.atom_widget).setForeground(color);
                        }
                        if (bkcolor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bkcolor);
                        }

                    } else {
                        // hidden placeholder keeps the unit column in the grid
                        ga = new GUIAtom(this.parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);

                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = iti;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }

                    atom_list.add(ga);

                }
            }

        }

        /**
         * Keeps the low byte and selects that index: 0x102 selects index 2. An index outside the
         * options keeps the old value, and an unknown parameter name is ignored.
         */
        void setComboBoxConfig(Long val, String parameterName) {
            Long cv = val & 0xFF;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(parameterName);
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(cv, null);
        }

        /**
         * Returns the selected index as a Long, or null when the parameter is not in the map.
         */
        Long getComboBoxConfig(String parameterName) {
            Long cv = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(parameterName);
            if (tfc != null) {
                cv = (Long) tfc.read_parameter(null);
            }
            return cv;
        }

        String[] STR_Command_Names = {"Read", "Write", "Review Settings", "Disable OUTEN"};

        /**
         * Eight names per channel in a fixed order: frequency, its three pins, phase, its three
         * pins; the constructor indexes them as i * 8 + k.
         */
        String[] STR_Element_Names = {
            "FREQ_OUT0", "FREQ_OUT0_Pin0", "FREQ_OUT0_Pin1", "FREQ_OUT0_Pin2", "PHASE_OUT0", "PHASE_OUT0_Pin0", "PHASE_OUT0_Pin1", "PHASE_OUT0_Pin2",
            "FREQ_OUT1", "FREQ_OUT1_Pin0", "FREQ_OUT1_Pin1", "FREQ_OUT1_Pin2", "PHASE_OUT1", "PHASE_OUT1_Pin0", "PHASE_OUT1_Pin1", "PHASE_OUT1_Pin2",
            "FREQ_OUT2", "FREQ_OUT2_Pin0", "FREQ_OUT2_Pin1", "FREQ_OUT2_Pin2", "PHASE_OUT2", "PHASE_OUT2_Pin0", "PHASE_OUT2_Pin1", "PHASE_OUT2_Pin2",
            "FREQ_OUT3", "FREQ_OUT3_Pin0", "FREQ_OUT3_Pin1", "FREQ_OUT3_Pin2", "PHASE_OUT3", "PHASE_OUT3_Pin0", "PHASE_OUT3_Pin1", "PHASE_OUT3_Pin2"
        };

    public DemoConfig(String Name) {
            super(Name);

            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            int order_idx = 0;
            // Size 4 + 32 = 36, and every slot is filled, so the array is passed untrimmed.
            String[] orderedParaList = new String[STR_Command_Names.length + STR_Element_Names.length];
            this.parameter_map = new HashMap<>();

            int paneID = 0;
            JPanel jpi = null;

            this.resetSubPaneList();
            jpi = new JPanel();
            jpi.setLayout(new GridBagLayout());
            this.addSubPaneList(jpi);
            this.parameter_map.put(this.STR_Command_Names[0], new CommandButton(this.STR_Command_Names[0], this.STR_Command_Names[0], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[0]).setGridPosition(0, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[0];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            this.parameter_map.put(this.STR_Command_Names[1], new CommandButton(this.STR_Command_Names[1], this.STR_Command_Names[1], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[1]).setGridPosition(2, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[1];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            this.parameter_map.put(this.STR_Command_Names[2], new CommandButton(this.STR_Command_Names[2], this.STR_Command_Names[2], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[2]).setGridPosition(4, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[2];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);                      
            this.parameter_map.put(this.STR_Command_Names[3], new CommandButton(this.STR_Command_Names[3], this.STR_Command_Names[3], Color.WHITE, Color.BLUE));
            this.parameter_map.get(this.STR_Command_Names[3]).setGridPosition(6, 0);
            orderedParaList[order_idx++] = this.STR_Command_Names[3];
            this.parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneID);
            paneID++;
            
            jpi = new JPanel();
            jpi.setLayout(new GridBagLayout());
            this.addSubPaneList(jpi);
            int x = 0, y = 0;

            // Each channel adds a frequency row and a phase row, each a value combo followed by
            // three pin combos placed at increasing x.
            for (int i = 0; i < 4; i++) {
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 0], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 0], this.STR_Element_Names[i * 8 + 0], Color.BLACK, Color.BLUE, null, null, null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).setGridPosition(x, y);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 0];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 1], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 1], "Pin 0", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 0]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 1];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 2], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 2], "Pin 1", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 1]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 2];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 3], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 3], "Pin 2", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 3]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 2]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 3]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 3];
                x = 0;
                y = this.parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 4], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 4], this.STR_Element_Names[i * 8 + 4], Color.BLACK, Color.BLUE, null, null, null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).setGridPosition(x, y);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 4];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 5], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 5], "Pin 0", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 4]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 5];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 6], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 6], "Pin 1", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 5]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 6];
                this.parameter_map.put(this.STR_Element_Names[i * 8 + 7], new ComboBoxConfig(this.STR_Element_Names[i * 8 + 7], "Pin 2", Color.BLACK, Color.BLUE, PinDef.Pin_State.Low.toString(), PinDef.Pin_State.Low.toStringArray(), null, null));
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 7]).setGridPosition(this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).getGridPosition().x + this.parameter_map.get(this.STR_Element_Names[i * 8 + 6]).getGridDimension().width, 0);
                this.parameter_map.get(this.STR_Element_Names[i * 8 + 7]).setPaneID(paneID);
                orderedParaList[order_idx++] = this.STR_Element_Names[i * 8 + 7];
                x = 0;
                y = this.parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;

            }
           
            this.setOrderedParaList(orderedParaList);

            this.command_list = new ArrayList<String>();
            // This feature registers the ReadOne and WriteOne commands instead of Read and Write.
            this.command_list.add(GUICommonStrings.Feature_Command_ReadOne);
            this.command_list.add(GUICommonStrings.Feature_Command_WriteOne);
            this.commandCallback_map = new HashMap<>();
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);

        }

    }
    
    // ******************************* USB HID functions ***********************************
    // Static, so that the other boards on the same dongle use them with their own eval.
    public static class HIDGetInfo extends IFFeatureDef{

        /**
         * Own eval reference, set from the constructor argument, since a static nested class
         * cannot reach the outer instance's myEval.
         */
        DeviceEval myEval;

        ReadCommand readCommand = new ReadCommand();
        @Override
        public Object updateParameters() {
            Command updateCommand = this.currentFeature.getCommandCallbacks().
                get(GUICommonStrings.Feature_Command_Read);
            updateCommand.getCommandCallback().runCallback(null);
            return null;
        }
        
        class ReadCommand extends Command {

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // In simulation mode no dongle is queried and the callback returns null.
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    // The HID interface is looked up in the board's PC communication map by its
                    // interface name.
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    String dll_ver = (String)(hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null)).
                            GetResult();
                    String hid_ver = (String)(hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null)).
                            GetResult();
                    
                    // A null string leaves the shown value unchanged.
                    if(dll_ver != null){
                        IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
                        dll_info.setValue(dll_ver);
                    }
                    
                    if(hid_ver != null){
                        IFParameterDef hid_info = parameter_map.get(strHIDInfo);
                        hid_info.setValue(hid_ver);
                    }
                    
                    // Update GUI
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()){
                        // Redraws the panel with isOnGUIUpdate set, so handlers that check it do
                        // not start another refresh.
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }
        
        /**
         * Display-only text holder; read_parameter and write_parameter do nothing and return
         * NORMAL, and the value is set only by the Read callback.
         */
        class HIDInfo extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public HIDInfo(String name){
                parameter_name = name;
                value = "";
                value_options = null;
                unit_options = null;
                type = IFFeatureControl.Data_Type.RO;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        class HIDDLLInfo extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public HIDDLLInfo(String name){
                parameter_name = name;
                value_options = null;
                value = "";
                unit_options = null;
                type = IFFeatureControl.Data_Type.RO;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public HIDGetInfo(String name, DeviceEval eval){
            super(name);
            myEval = eval;
            
            feature_type = IFFeatureControl.Data_Type.RO;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            this.isMonitorSupported = false;
            
            // Two instance blocks of an anonymous HashMap each add one parameter keyed by its
            // name.
            parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>(){
                {put(strHIDInfo, new HIDInfo(strHIDInfo));}
                {put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));}
            };
        
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }    
    }
    
    public static class HIDI2CConfig extends IFFeatureDef{

        DeviceEval myEval;

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        @Override
        public Object updateParameters() {
            Command updateCommand = this.currentFeature.getCommandCallbacks().
                get(GUICommonStrings.Feature_Command_Read);
            updateCommand.getCommandCallback().runCallback(null);
            return null;
        }
        
        class ReadCommand extends Command {

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

            class ReadCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // Request messages named by the dongle's I2C parameter names; the
                    // GET_I2C_CONFIG command fills their Data and Unit.
                    ParameterMessage	[]i2c_configs = 
                    new ParameterMessage[]{
                        new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,
                            null, null),
                        
                        new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,
                            null, null),
                    };
                    
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
                            
                    if(es == Enums.eStatus.SUCCESS){
                        IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
                        if(i2c_configs[0].Data != null){
                            // The start type comes back as an index and is shown as the option at
                            // that index, so 1 shows the second option string.
                            int idx = (int)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]); // This is to fix the value that is presented by the GUI
                        }
                        
                        IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
                        if(i2c_configs[1].Data != null)
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        
                        if(i2c_configs[1].Unit != null)
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        
                    } else
                        i2c_configs = null;
                    
                    // Update GUI
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()){
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(true);
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().getIFFeatureDef().setIsOnGUIUpdate(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    
                    // Returns the filled messages on success, or null when the command failed.
                    return i2c_configs;
                }
            }
        }        
        class WriteCommand extends Command {

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }

            class WriteCallback implements Command.CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    
                    HIDDongle_USBHID hid_usb;
                    // Only a ParameterMessage array with at least one entry is sent; any other
                    // input returns EXCEPTION.
                    if(obj != null && obj instanceof ParameterMessage[]){
                        hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().
                            getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                        
                        ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
                        if(i2c_configs.length > 0){
                            Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG,
                                null, i2c_configs, null);
                            if(es == Enums.eStatus.SUCCESS){ // Update affected parameters!

                                // After a successful set, only messages whose names equal the two
                                // parameter names update the shown values.
                                for(ParameterMessage i2c_config : i2c_configs){
                                    if(i2c_config.Name.equals(strI2CRepeatStart)){
                                        if(i2c_config.Data !=  null)
                                            parameter_map.get(strI2CRepeatStart).setValue(i2c_config.Data.getValue());
                                    } else if(i2c_config.Name.equals(strI2CFrequency)){
                                        if(i2c_config.Data != null)
                                            parameter_map.get(strI2CFrequency).setValue(i2c_config.Data.getValue());
                                        if(i2c_config.Unit != null)
                                            parameter_map.get(strI2CFrequency).setUnit(i2c_config.Unit.getValue().toString());
                                    }
                                }
                                
                                return CommonDefs.RETURN_VALUE.NORMAL;
                            } else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }   else
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }   else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }
        }        
        class I2CFrequency extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public I2CFrequency(String name){
                parameter_name = name;
                // I2C frequency choices in the chosen unit; the default is index 2, 400.
                value_options = new Integer []{100, 200, 400, 600, 800, 1000};
                value = value_options[2];
                unit_options = Enums.eUnitFrequency.toStringArray();
                unit = Enums.eUnitFrequency.KHz.toString();
                type = IFFeatureControl.Data_Type.RW;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        class I2CRepeatStart extends IFParameterDef{
            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                
                if(inValue != null && !inValue.isBlank()){
                    if(inValue.equals(value_options[0]))
                        val =  0;
                    else if(inValue.equals(value_options[1]))
                        val = 1;
                }
                return val;
            }
        
            public I2CRepeatStart(String name){
                parameter_name = name;
                value_options = CommonDefs.eEnable.Disabled.toStringArray();
                value = value_options[0];
                unit_options = null;
                type = IFFeatureControl.Data_Type.RW;
                group = IFFeatureControl.Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            @Override
            public void regOKActionPerformed(){};
            
            @Override
            public void command_read_all(){};
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public HIDI2CConfig(String name, DeviceEval eval){
            super(name);
            myEval = eval;
            
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            this.isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>(){
                {put(strI2CFrequency, new I2CFrequency(strI2CFrequency));}
                {put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));}
            };
            // Names used for these parameters when messages go to the dongle; they match the
            // request names used by the Read callback.
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
        
            command_list = new ArrayList<>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // With the free license the Write command is registered but disabled, so only reading
            // is possible.
            if(myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.free_eval))
                writeCommand.setIsEnable(false); // Only read option for the dongle!
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);

        }    
    }
    
    // ********************************************************************
    // ******************* Update IC config ***************************
    public class CLKCfgInit extends IFFeatureDef{

        /**
         * Per-channel configuration feature whose single set of widgets is retargeted to the
         * channel chosen in Chan Select; setChannelNumber must be called before use, since it
         * names the channel's parameters and creates parameter_map.
         */
        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            Map<String, IFParameterDef> pMap = new HashMap<>();
            pMap.put(strChanSelect, parameter_map.get(strChanSelect));
            pMap.put(strCLKOutFREQCh, parameter_map.get(strCLKOutFREQCh));
            pMap.put(strCLKOutPHASECh, parameter_map.get(strCLKOutPHASECh));

            pMap.put(strFREQPin0Ch, parameter_map.get(strFREQPin0Ch));
            pMap.put(strFREQPin1Ch, parameter_map.get(strFREQPin1Ch));
            pMap.put(strFREQPin2Ch, parameter_map.get(strFREQPin2Ch));
            pMap.put(strPHASEPin0Ch, parameter_map.get(strPHASEPin0Ch));
            pMap.put(strPHASEPin1Ch, parameter_map.get(strPHASEPin1Ch));
            pMap.put(strPHASEPin2Ch, parameter_map.get(strPHASEPin2Ch));

            return pMap;
        }
        @Override
        public Object updateParameters() {
            boolean isSW5On = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().
                    get(ISL74420Eval.STR_SW5).Data.getValue().toString().contains(CommonDefs.eSwitch.Close.toString());
                
            if(isSW5On){ // If SW5 is ON then one cannot edit the GUI
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false);
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setIsEnable(false);
            } else{
                commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setIsEnable(true);
            }
            PinDef.Pin_State rv = myEval.getPinControlIF().
                getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().
                read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin);
            
            if(rv != null)
                ((UpdateCommand)commandCallback_map.get(strUpdateButton)).setOUTENState(rv == PinDef.Pin_State.High);
            
            if(getIsUpdateWithRead()){
                // Read all the needed updated parameters here
                getParameterMap().get(strCLKOutFREQCh).read_parameter(null);
                getParameterMap().get(strCLKOutPHASECh).read_parameter(null);
            }
            return null;
        }
        
        // Helpers
        // Splits a selection index (0-26) into three base-3 pin states
        int Value2WritePins(int valIdx, String pinType){
            // Indexes above 26 cannot be shown as three base-3 digits and return EXCEPTION.
            if(valIdx < 0 || valIdx > 26)
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        
            // Example: valIdx 14 gives pin0 2, pin1 1 and pin2 1.
            int pin0 = valIdx - (valIdx/3)*3;
            int pin1 = valIdx/3;
            pin1 -= pin1/3*3;
            int pin2 = valIdx/9;
            // Pins change only when the type names the currently selected channel; a name for any
            // other channel returns EXCEPTION, so reading another channel leaves the pin displays
            // showing the selected one.
            if(pinType.equals(strCLKOutFREQCh)){
                parameter_map.get(strFREQPin0Ch).write_parameter(pin_states[pin0], null);
                parameter_map.get(strFREQPin1Ch).write_parameter(pin_states[pin1], null);
                parameter_map.get(strFREQPin2Ch).write_parameter(pin_states[pin2], null);
            }   else
            if(pinType.equals(strCLKOutPHASECh)){
                parameter_map.get(strPHASEPin0Ch).write_parameter(pin_states[pin0], null);
                parameter_map.get(strPHASEPin1Ch).write_parameter(pin_states[pin1], null);
                parameter_map.get(strPHASEPin2Ch).write_parameter(pin_states[pin2], null);
            }   else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        
        /**
         * Null until setChannelNumber sets them to the base name plus the channel digit, for
         * example FREQ_OUT3.
         */
        String strCLKOutFREQCh;
        String strCLKOutPHASECh;
        String strFREQPin0Ch;
        String strFREQPin1Ch;
        String strFREQPin2Ch;
        String strPHASEPin0Ch;
        String strPHASEPin1Ch;
        String strPHASEPin2Ch;
        String strUpdateButton = "Update Config on IC";
        String strChanSelect = "Chan Select";
        /**
         * Option strings shared by every ConfigPin of this feature.
         */
        String []pin_states = PinDef.TriPin_State.Low.toStringArray();
        
        String strReviewButtName = "Review Settings";

        ReviewCommand reviewCommand = new ReviewCommand();
        
        ReadCommand readCommand = new ReadCommand();
        class ReadCommand extends Command{
            class ReadCallback implements Command.CommandCallback{

                @Override
                public Object runCallback(Object obj) {
                    // Read all the needed updated parameters here
                    getParameterMap().get(strCLKOutFREQCh).read_parameter(null);
                    // Read after the frequency, which has narrowed the phase options the phase
                    // index is looked up in.
                    getParameterMap().get(strCLKOutPHASECh).read_parameter(null);
                    if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null &&
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && 
                            !currentFeature.getIsOnGUIUpdate()){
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
        
        WriteCommand writeCommand = new WriteCommand();
        class WriteCommand extends Command{
            class WriteCallback implements Command.CommandCallback{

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
        
        UpdateCommand updateCommand = new UpdateCommand();
        
		class ReviewCommand extends Command {
			
			class ReviewCallback implements CommandCallback {
				
				@Override
				public Object runCallback(Object obj) {		
					String reviewInfo = "<html>";
					// Each channel is reread through reviewChannel, which creates its parameters
					// if needed, so all four channels can be reviewed whichever one is selected.
					for ( int ii=0; ii<4; ii++ ) {
						reviewChannel(ii);
						// Keys have no separator here, for example FREQ_OUT0, matching what
						// reviewChannel creates.
						String freq = parameter_map.get(strCLKOutFREQ+ii).getValue().toString();
						String phase = parameter_map.get(strCLKOutPHASE+ii).getValue().toString();					
						reviewInfo += "Ch"+ii+": FREQ(<font color='red'>"+freq+"</font>)KHz - PHASE(<font color='red'>"+phase+"</font>)<br><br>";
					}
					Enums.eStatus es = checkRules();
					reviewInfo += es.GetResult().toString();
					reviewInfo += "</html>";
					JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Channel settings", JOptionPane.INFORMATION_MESSAGE);
	                if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
	                		&& (!currentFeature.getIsOnGUIUpdate()) ) {
	                		myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
	                	}
					return null;
				}
			}
			
			public ReviewCommand() {
				command_name = strReviewButtName;
			    command_callback   = new ReviewCallback();
			}			
		}
        class UpdateCommand extends Command {
        	
        	String str_out_disable = "Disable OUTEN";
        	String str_out_enable = "Enable OUTEN";
        	
        	/**
        	 * While OUTEN is High, Write and the update button are both disabled; when Low, Write
        	 * comes back only if SW5 is not closed.
        	 */
        	public void setOUTENState( boolean isOUTEnabled ) {
        		if ( isOUTEnabled ) {
        			setWidgetText( str_out_disable );
        			commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false); // disable write config to IC
        			commandCallback_map.get(strUpdateButton).setIsEnable(false); // disable update button
        		} else {
        			setWidgetText( str_out_enable );        			
        			// enable write config to IC unless SW5 is closed
        			boolean isSW5On = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL74420Eval.STR_SW5).Data.getValue().toString().contains(CommonDefs.eSwitch.Close.toString());
        			if ( !isSW5On ) {
        				commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true);
        			}
        		}
        	}
        	
        	class UpdateCallback implements CommandCallback {
		        		
				@Override
				public Object runCallback(Object obj) {
					// The update button's current text decides whether this press enables or
					// disables OUTEN.
					Command parent = commandCallback_map.get(strUpdateButton); 
					String reviewInfo = "<html>";
					boolean isInitGood = false;
					if ( !myEval.getGUIParameters().getIsPinStrapMode() ) {
						
						// READY pin must be Low before strobing the configuration in,
						// otherwise only a warning is reported
						PinDef.Pin_State rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
						if ( rv != null ) {
							if ( rv == PinDef.Pin_State.Low ) {
								String rName = "STROBE_WR";
								ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
								int v = CommonDefs.RETURN_VALUE.EXCEPTION;
								try {
									// STROBE_WR is set to 1 to latch the configuration before
									// READY is polled.
									v = devI2CBUS.getRegAccess().write_register_single(rName, 1L);	
									if (v < CommonDefs.RETURN_VALUE.NORMAL) {
										reviewInfo += "Failed in writing register!<br>";
									}
								} catch (Exception e) {
									reviewInfo += "Failed in writing register!<br>";
								}
								if ( v == CommonDefs.RETURN_VALUE.NORMAL ) {
									PinDef.Pin_State ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
									// Up to five waits of Util.sleep(500), each followed by a new
									// READY read, ending as soon as READY is High.
									for ( int ii=0; ii<5; ii++ ) {
										if ( ps != PinDef.Pin_State.High ) {
											Util.sleep(500);
											ps = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().read_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().READY_pin);
										} else {
											break;
										}
									}
									if ( ps != PinDef.Pin_State.High ) {
										reviewInfo += "IC is not READY yet! please check.<br>";
									} else {
										isInitGood = true;
									}
								}								
							} else {
								reviewInfo += "WARNING: READY pin is already High in I2C mode!<br>It's not recommended to change channel configuration now.<br>";
							}
						} else {
							reviewInfo += "WARNING: Failed in checking READY pin!<br>";
						}
					} else {
						isInitGood = true;
					}					
					if ( isInitGood ) {
						if ( parent.getWidgetText().contains(str_out_enable) ) {
							// prompt a warning to ask user's approval for proceeding					
							reviewInfo += "It is strongly recommended to review settings for all 4 channels before enabling OUTEN.<br>";
							reviewInfo += "It is <font color='red'>NOT</font> recommended to change settings again after OUTEN enabled.<br>";
							reviewInfo += "You can review the settings by clicking <font color='red'>"+strReviewButtName+"</font> button. <br>";
							reviewInfo += "If you already reviewed and are satisfied with the settings, you can enable OUTEN now.<br>";
							reviewInfo += "<br><br>Are you sure you want to proceed to enable OUTEN (clock outputs) now?";
							reviewInfo += "</html>";
							int dv = JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "Enable OUTEN", JOptionPane.YES_NO_OPTION);
							if ( dv != JOptionPane.YES_OPTION ) {
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							}
						}
						
						// first check all rules
						if ( parent.getWidgetText().contains(str_out_enable) ) {
							// Rules are checked only when enabling; a FAILURE stops before OUTEN
							// is touched.
							Enums.eStatus es = checkRules();
							String rs = (String)es.GetResult();
							if ( es == Enums.eStatus.FAILURE ) {
								JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), rs, "WARNING", JOptionPane.WARNING_MESSAGE);
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							} else {
								JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), rs, "INFO", JOptionPane.INFORMATION_MESSAGE);
								int ru=-1;
								if ( rs.contains("RULE 1") ) {
									ru = 1;
								} else if ( rs.contains("RULE 2") ) {
									ru = 2;
								} else if ( rs.contains("RULE 3") ) {
									ru = 3;
								} else if ( rs.contains("RULE 4") ) {
									ru = 4;
								} else if ( rs.contains("RULE 5") ) {
									ru = 5;
								}
								// A -1 from an unmatched message leaves the phase registers
								// untouched.
								commitRules(ru);
							}
						}
											
						
						if ( parent.getWidgetText().contains(str_out_enable) ) {
        					parent.setWidgetText( str_out_disable ); // OUTEN goes High, button now disables it
							int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin, PinDef.Pin_State.High);
							if ( rv < CommonDefs.RETURN_VALUE.NORMAL ) {
								return rv;
							} else {
								// finally set button to disable
								commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(false); // disable write config to IC
							}
						} else {
							parent.setWidgetText( str_out_enable ); // OUTEN goes Low, button now enables it
							int rv = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL74420).getPinAccess().write_pin_state(((ISL74420PinCtrlIF)myEval.getPinControlIF()).getPinNames().OUTEN_pin, PinDef.Pin_State.Low);
							if ( rv < CommonDefs.RETURN_VALUE.NORMAL ) {
								return rv;
							} else {
								// finally set button to enable
								commandCallback_map.get(GUICommonStrings.Feature_Command_Write).setIsEnable(true); // enable write config to IC
							}
						}
					
						// Tells the navigator that setup has finished, whichever way OUTEN was
						// switched.
						myEval.getGlobalSettings().getNavigatorGUI().initCompleted();
		                if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
		                		&& (currentFeature != null) && (!currentFeature.getIsOnGUIUpdate()) ) {
		                		myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
		                	}
					} else {
						reviewInfo += "<br>It's recommended that you clean up errors before enabling OUTEN.<br>";
						reviewInfo += "</html>";
						JOptionPane.showMessageDialog(myEval.getGlobalSettings().getNavigatorGUI(), reviewInfo, "WARNING", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					return CommonDefs.RETURN_VALUE.NORMAL;									
				}
			}
		    			
			public UpdateCommand() {
				command_name = "Update System";
			    command_callback   = new UpdateCallback();
			    setWidgetText( str_out_enable );
			}			
		}
		        
        /**
         * Base names; setChannelNumber and reviewChannel append the channel digit without a
         * separator.
         */
        String strCLKOutFREQ = "FREQ_OUT";
        String strCLKOutPHASE = "PHASE_OUT";
        String strFREQPin0 = "FREQ_Pin0_OUT";
        String strFREQPin1 = "FREQ_Pin1_OUT";
        String strFREQPin2 = "FREQ_Pin2_OUT";
        String strPHASEPin0 = "PHASE_Pin0_OUT";
        String strPHASEPin1 = "PHASE_Pin1_OUT";
        String strPHASEPin2 = "PHASE_Pin2_OUT";
                        
        // the channel id is the last character of the parameter name
        public int findChanIDFromName( String rName ) {
        	int rv = -1;
        	if ( rName != null ) {
        		int len = rName.length();
        		if ( len > 0 ) {
        			// Only the last character counts: PHASE_OUT3 gives 3, while Chan Select ends
        			// in a letter, so parsing fails and -1 is returned.
        			String idString = rName.substring(len-1);
        			try {
        				rv = Integer.parseInt(idString);
        			} catch (Exception e ) {
        				rv = -1;
        			}
        		}
        	}
        	return rv;
        }
        
        
        /**
         * Makes sure a channel's nine parameters exist (creating parameter_map with Chan Select if
         * needed), applies the GUI prescaler and reads frequency then phase from the device;
         * existing entries are reused, so earlier state is kept.
         */
        public void reviewChannel( int id ) {
        	int chanNumber = id;
        	if ( chanNumber>=0 ) {
        		final String strCLKOutFREQChRev = strCLKOutFREQ+chanNumber;
        		final String strCLKOutPHASEChRev = strCLKOutPHASE+chanNumber;
        		final String strFREQPin0ChRev = strFREQPin0+chanNumber;
        		final String strFREQPin1ChRev = strFREQPin1+chanNumber;
        		final String strFREQPin2ChRev = strFREQPin2+chanNumber;
        		final String strPHASEPin0ChRev = strPHASEPin0+chanNumber;
        		final String strPHASEPin1ChRev = strPHASEPin1+chanNumber;
        		final String strPHASEPin2ChRev = strPHASEPin2+chanNumber;

        		if ( parameter_map == null ) {
        			parameter_map = new HashMap<String, IFParameterDef>(){{
        				put(strChanSelect, new ChanSelect(strChanSelect));
        				put(strCLKOutFREQChRev, new CLKFreq(strCLKOutFREQChRev));
        				put(strCLKOutPHASEChRev, new CLKPhase(strCLKOutPHASEChRev));
        				put(strFREQPin0ChRev, new ConfigPin(strFREQPin0ChRev));
        				put(strFREQPin1ChRev, new ConfigPin(strFREQPin1ChRev));
        				put(strFREQPin2ChRev, new ConfigPin(strFREQPin2ChRev));
        				put(strPHASEPin0ChRev, new ConfigPin(strPHASEPin0ChRev));
        				put(strPHASEPin1ChRev, new ConfigPin(strPHASEPin1ChRev));
        				put(strPHASEPin2ChRev, new ConfigPin(strPHASEPin2ChRev));}};
        		} else {
        			// Only missing entries are added, so calling this for a channel already
        			// present neither replaces nor resets its parameters.
        			if ( !parameter_map.containsKey(strCLKOutFREQChRev) ) {
        				parameter_map.put(strCLKOutFREQChRev, new CLKFreq(strCLKOutFREQChRev));
        			}
        			if ( !parameter_map.containsKey(strCLKOutPHASEChRev) ) {
        				parameter_map.put(strCLKOutPHASEChRev, new CLKPhase(strCLKOutPHASEChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin0ChRev) ) {
        				parameter_map.put(strFREQPin0ChRev, new ConfigPin(strFREQPin0ChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin1ChRev) ) {
        				parameter_map.put(strFREQPin1ChRev, new ConfigPin(strFREQPin1ChRev));
        			}
        			if ( !parameter_map.containsKey(strFREQPin2ChRev) ) {
        				parameter_map.put(strFREQPin2ChRev, new ConfigPin(strFREQPin2ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin0ChRev) ) {
        				parameter_map.put(strPHASEPin0ChRev, new ConfigPin(strPHASEPin0ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin1ChRev) ) {
        				parameter_map.put(strPHASEPin1ChRev, new ConfigPin(strPHASEPin1ChRev));
        			}
        			if ( !parameter_map.containsKey(strPHASEPin2ChRev) ) {
        				parameter_map.put(strPHASEPin2ChRev, new ConfigPin(strPHASEPin2ChRev));
        			}
        		}
        		((CLKFreq)parameter_map.get(strCLKOutFREQChRev)).updatePreScl(myEval.getGUIParameters().getPrescaler());
        		// Frequency first, so the phase read decodes against the list that frequency
        		// allows.
        		parameter_map.get(strCLKOutFREQChRev).read_parameter(null);
        		parameter_map.get(strCLKOutPHASEChRev).read_parameter(null);
        	}
        }
        
        class CLKFreq extends IFParameterDef {
        	
        	@Override
        	public Object valueActionPerformed( Object o ) {
        		// Handles a GUI selection: stores the value, updates the pin displays if this is
        		// the selected channel, narrows the same channel's phase list, and redraws the
        		// diagram with isUpdateWithRead off so the refresh does not reread the device.
        		int v = Util.findObjectInArray(o, value_options);
        		if ( (v>=0) && (v<value_options.length) ) {
        			value = o;
        			Value2WritePins(v, parameter_name);
        			int chId = findChanIDFromName(parameter_name);
        			// The phase name is built from the last digit of this parameter's name, for
        			// example FREQ_OUT2 gives PHASE_OUT2.
        			String pName = strCLKOutPHASE+chId;
        			if ( CLKCfgInit.this.parameter_map.get(pName) != null ) {
        				((CLKPhase) CLKCfgInit.this.parameter_map.get(pName)).updateByFreq(v);
        			}
                    if ( myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null 
                    		&& (CLKCfgInit.this.currentFeature != null) && (!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) ) {
                    	CLKCfgInit.this.setIsUpdateWithRead(false);
                    	myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    	CLKCfgInit.this.setIsUpdateWithRead(true);
                    }
        		}
        		return CommonDefs.RETURN_VALUE.NORMAL;
        	}
        	
        	@Override
        	public Object read_parameter( String rUnit ) {        		
        		// The parameter name is the register name; the low byte is an index into the
        		// active frequency list.
        		String rName = parameter_name;
				ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
    			Long v = devI2CBUS.getRegAccess().read_register_single(rName);
    			if ( v != null ) {
    				// Example: 0x205 keeps 5, which under the low-prescale list is 1000.0 kHz.
    				v = v & 0xFFL;
    				if ( (v>=0) && (v<value_options.length) ) {
    					value = value_options[(int)v.longValue()];
    					Value2WritePins((int)v.longValue(), rName);
    					int chId = findChanIDFromName(rName);
            			String pName = strCLKOutPHASE+chId;
            			if ( CLKCfgInit.this.parameter_map.get(pName) != null ) {
            				((CLKPhase) CLKCfgInit.this.parameter_map.get(pName)).updateByFreq((int)v.longValue());
            			}
            			return value;    				
    				} else {
    					return null;
    				}
    			} else {
    				return null;
    			}
        	}

        	@Override
        	public int write_parameter(Object val, String rUnit) {
        		// Writes the option's index to the register; the value and pin displays change
        		// only after NORMAL comes back from the bus.
        		String rName = parameter_name;
    			ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS = ((ISL74420RegisterCtrlIF.ISL74420I2CBUS)myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));
        		if ( val == null ) {
            		return CommonDefs.RETURN_VALUE.EXCEPTION;
            	} else {
        			int iv = Util.findObjectInArray(val, value_options);
        			if ( (iv<0) || (iv>value_options.length) ) {
        				return CommonDefs.RETURN_VALUE.EXCEPTION;
        			}
            	}
            	int v;
				try {
					v = devI2CBUS.getRegAccess().write_register_single(rName, Util.findObjectInArray(val, value_options));
					if ( v != CommonDefs.RETURN_VALUE.NORMAL ) {
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					value = value_options[Util.findObjectInArray(val, value_options)];
					Value2WritePins(Util.findObjectInArray(val, value_options), rName);
			    } catch (Exception e) {
					Util.dbgMsg("Failed in write_parameter for "+rName+".\n");
				}
				return CommonDefs.RETURN_VALUE.NORMAL;
            }
        	
    		@Override
        	public void regOKActionPerformed() {}

    		@Override
        	public void command_read_all() {}
    		
        	/**
        	 * One 14-entry kHz list per prescale setting, all sharing index 0 at 48000.
        	 */
        	Double[] prescl_low = {48000.0, 24000.0, 12000.0, 4000.0, 2000.0, 1000.0, 500.0, 400.0, 333.0, 250.0, 200.0, 167.0, 125.0, 100.0};
            Double[] prescl_float = {48000.0, 12000.0, 6000.0, 2000.0, 1000.0, 500.0, 250.0, 200.0, 167.0, 125.0, 100.0, 83.3, 62.5, 50.0};
            Double[] prescl_high = {48000.0, 6000.0, 3000.0, 1000.0, 500.0, 250.0, 125.0, 100.0, 83.3, 62.5, 50.0, 41.7, 31.3, 25.0};

            /**
             * Swaps the list for the prescale setting while keeping the index; when the current
             * value is not found nothing changes and EXCEPTION is returned.
             */
            public int updatePreScl(PinDef.TriPin_State prescl_setting) {
            	int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
            	if ( null == prescl_setting ) {
            		return rv;
            	}
            	int idx = Util.findObjectInArray(value, value_options);
            	if ( (idx >= 0) && (idx < value_options.length) ) {
                	switch ( prescl_setting ) {
                	case Low:
                		value_options = prescl_low;
                		break;
                	case Float:
                		value_options = prescl_float;
                		break;
                	case High:
                		value_options = prescl_high;
                		break;
                	default:
                		value_options = prescl_low;
                		break;
                	}
                	value = value_options[idx];
                	rv = CommonDefs.RETURN_VALUE.NORMAL;
            	}
            	return rv;
            }
        	
        	/**
        	 * Starts on the low-prescale list at 48000 kHz.
        	 */
        	public CLKFreq( String name ) {
        		parameter_name = name;
        		value_options = prescl_low;
        		value = value_options[0];
        		unit_options = new String[]{Enums.eUnitFrequency.KHz.toString()};
        		unit = unit_options[0];
        		type  = Data_Type.RW;
        		group = Data_Group.Public;
        		isMonitorEnabled = false;
        		isPlotEnabled = false;
        	}
        }
        int channelNumber = -1;

        /**
         * Feature names for the four output channels, kept in channel order.
         */
        String[] chanNames = new String[]{
                GUICommonStrings.ISL74420_Feature_OutChannel0, GUICommonStrings.ISL74420_Feature_OutChannel1,
                GUICommonStrings.ISL74420_Feature_OutChannel2, GUICommonStrings.ISL74420_Feature_OutChannel3};
        /**
         * Switches the feature to a channel: sets the name fields, creates any missing parameters,
         * applies the GUI prescaler and moves the new channel's entries into the grid. A negative
         * id changes nothing.
         */
        public void setChannelNumber(int id) {

            this.channelNumber = id;

            if(channelNumber >= 0){
            //name all parameters of this feature after the selected channel
                strCLKOutFREQCh = strCLKOutFREQ + channelNumber;
                // The names are replaced, not appended to, so calling this again with another
                // channel retargets the feature.
                strCLKOutPHASECh = strCLKOutPHASE + channelNumber;
                strFREQPin0Ch = strFREQPin0 + channelNumber;
                strFREQPin1Ch = strFREQPin1 + channelNumber;
                strFREQPin2Ch = strFREQPin2 + channelNumber;
                strPHASEPin0Ch = strPHASEPin0 + channelNumber;
                strPHASEPin1Ch = strPHASEPin1 + channelNumber;
                strPHASEPin2Ch = strPHASEPin2 + channelNumber;

                // The first call creates the map together with Chan Select; later calls only add
                // what is missing for the new channel.
                if(parameter_map == null) {
                    parameter_map = new HashMap<String, IFParameterDef>() {{
                        put(strChanSelect, new ChanSelect(strChanSelect));
                        put(strCLKOutFREQCh, new CLKFreq(strCLKOutFREQCh));
                        put(strCLKOutPHASECh, new CLKPhase(strCLKOutPHASECh));
                        put(strFREQPin0Ch, new ConfigPin(strFREQPin0Ch));
                        put(strFREQPin1Ch, new ConfigPin(strFREQPin1Ch));
                        put(strFREQPin2Ch, new ConfigPin(strFREQPin2Ch));
                        put(strPHASEPin0Ch, new ConfigPin(strPHASEPin0Ch));
                        put(strPHASEPin1Ch, new ConfigPin(strPHASEPin1Ch));
                        put(strPHASEPin2Ch, new ConfigPin(strPHASEPin2Ch));
                    }
                    };
                }
                else
                {
                    // Existing entries are reused, so revisiting a channel keeps the values last
                    // read or chosen for it.
                    if(!parameter_map.containsKey(strCLKOutFREQCh))
                        parameter_map.put(strCLKOutFREQCh, new CLKFreq(strCLKOutFREQCh));
                    if(!parameter_map.containsKey(strCLKOutPHASECh))
                        parameter_map.put(strCLKOutPHASECh, new CLKPhase(strCLKOutPHASECh));
                    if(!parameter_map.containsKey(strFREQPin0Ch))
                        parameter_map.put(strFREQPin0Ch, new ConfigPin(strFREQPin0Ch));
                    if(!parameter_map.containsKey(strFREQPin1Ch))
                        parameter_map.put(strFREQPin1Ch, new ConfigPin(strFREQPin1Ch));
                    if(!parameter_map.containsKey(strFREQPin2Ch))
                        parameter_map.put(strFREQPin2Ch, new ConfigPin(strFREQPin2Ch));
                    if(!parameter_map.containsKey(strPHASEPin0Ch))
                        parameter_map.put(strPHASEPin0Ch, new ConfigPin(strPHASEPin0Ch));
                    if(!parameter_map.containsKey(strPHASEPin1Ch))
                        parameter_map.put(strPHASEPin1Ch, new ConfigPin(strPHASEPin1Ch));
                    if(!parameter_map.containsKey(strPHASEPin2Ch))
                        parameter_map.put(strPHASEPin2Ch, new ConfigPin(strPHASEPin2Ch));
                }

                ((CLKFreq)parameter_map.get(strCLKOutFREQCh)).updatePreScl(myEval.getGUIParameters().getPrescaler());
                //frequency items on the first row, phase items on the second.
                this.setIsGridPosAvailable(true);
                // Chan Select takes the first spot, ahead of the frequency group.
                parameter_map.get(strChanSelect).setGridPosition(0, 0);
                parameter_map.get(strCLKOutFREQCh).setGridPosition(0, 1);
                parameter_map.get(strFREQPin0Ch).setGridPosition(0, 2);
                parameter_map.get(strFREQPin1Ch).setGridPosition(0, 3);
                parameter_map.get(strFREQPin2Ch).setGridPosition(0, 4);
                parameter_map.get(strCLKOutPHASECh).setGridPosition(1, 1);
                parameter_map.get(strPHASEPin0Ch).setGridPosition(1, 2);
                parameter_map.get(strPHASEPin1Ch).setGridPosition(1, 3);
                parameter_map.get(strPHASEPin2Ch).setGridPosition(1, 4);

            }

        }

        String strReviewButton = "Review Settings";

        String help_msg = "HELP Message\n";
        /**
         * Shown through setStartMsg when the feature starts; end_msg is set through setEndMsg.
         */
        String start_msg = "<html>" +
                "<p>" +
                "Please configure Freq/Phase for 4 channels before enable OUTEN.<br>" +
                        " Click 'Write Selected' button to write your settings for each channel." +
                        "You can review the settings of 4 channels by clicking 'Review Settings' button<br><br> " +
                        "If OUTEN pin is already High somehow, 'Write Selected' button and 'Disable OUTEN' button are disabled.<br> " +
                        "Please check the board and power supply and re-connect the board again if OUTEN pin is already High.<br>" +
                        "</p></html>";
        String end_msg = "<html>OUTEN (clock outputs) are enabled now.</html>";


        /**
         * Read-only pin-state string set only by Value2WritePins; read returns the cached value.
         */
        class ConfigPin extends IFParameterDef{

            public ConfigPin(String name)
            {
                parameter_name = name;

                value_options = pin_states;
                value = value_options[0];
                unit_options = null;
                unit = null;

                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }

            public Object read_parameter(String rUnit) { return value;}
            /**
             * Only strings from pin_states are accepted; anything else returns EXCEPTION and
             * leaves the value unchanged.
             */
            public int write_parameter(Object val, String rUnit) {
                    int iv = -1;
                    if(val instanceof String)
                    {
                        iv = Util.findStringInArray((String)val, (String[])value_options);
                        if (iv < 0 || iv >= value_options.length)
                        {
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                        value = val;
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }

        /**
         * Phase parameter whose options are narrowed by the channel's frequency; register values
         * are indexes into the narrowed list.
         */
        class CLKPhase extends IFParameterDef{

            public Object valueActionPerformed(Object o)
            {
                // A value not in the current list is ignored but still returns NORMAL.
                int v = Util.findObjectInArray(o, value_options);
                if(v < 0 || v >= value_options.length)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                value = o;

                // Pin displays change only when this parameter belongs to the selected channel.
                CLKCfgInit.this.Value2WritePins(v, parameter_name);
                if (myEval.getGlobalSettings() != null) {
                    if (myEval.getGlobalSettings().getNavigatorGUI() != null) {
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                            {
                                if(CLKCfgInit.this.currentFeature != null) {
                                    if(!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) {
                                        CLKCfgInit.this.setIsUpdateWithRead(false);
                                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                                        CLKCfgInit.this.setIsUpdateWithRead(true);
                                    }
                                }
                            }
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public Object read_parameter(String rUnit)
            {

                // The low byte is an index into the current narrowed list: with list {0, 60, 120,
                // 180, 240, 300}, register 4 reads as 240.
                String rName = parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS =  (ISL74420RegisterCtrlIF.ISL74420I2CBUS)(myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));

                Long v;
                v = devI2CBUS.getRegAccess().read_register_single(rName);
                if(v == null)
                    return null;
                // keep only the low 8 bits of the register
                v = v & 0xFFL;
                if((v<value_options.length) && (v >= 0)) {
                    value = value_options[(int) v.longValue()];
                    CLKCfgInit.this.Value2WritePins((int) v.longValue(), rName);
                }
                else
                    return null;
                return value;
            }

            public int write_parameter(Object val, String rUnit)
            {

                // Writes the option's index in the current list; with list {0, 90, 180, 270},
                // choosing 90 writes 1.
                String rName = parameter_name;
                ISL74420RegisterCtrlIF.ISL74420I2CBUS devI2CBUS =  (ISL74420RegisterCtrlIF.ISL74420I2CBUS)(myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands"));

                if(val == null)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                try{

                    int iv = Util.findObjectInArray(val, value_options);
                    if (iv < 0 || iv > value_options.length)
                    {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    int v;
                    v = devI2CBUS.getRegAccess().write_register_single(rName, iv);
                    if (v != CommonDefs.RETURN_VALUE.NORMAL)
                    {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    value = value_options[iv];
                    CLKCfgInit.this.Value2WritePins(iv, rName);
                }catch(Exception e)
                {
                    Util.dbgMsg("Failed in write_parameter for "+rName+".\n");
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
             }
            public void regOKActionPerformed(){}
            public void command_read_all(){}

            /**
             * Same narrowing as the other phase parameters, without touching any widget; the
             * current phase is kept if allowed, otherwise reset to 0.
             */
            public int updateByFreq(int freq_idx){
                if(freq_idx < 0 || freq_idx > 13)
                    return CommonDefs.RETURN_VALUE.EXCEPTION;

                int idx_freq = 0;
                if(freq_idx <=4)
                    idx_freq = freq_idx;
                else
                    idx_freq = 4; // limit the value to specific range
                value_options = (Object[])phase_lists[idx_freq];
                idx_freq = Util.findObjectInArray(value, value_options);
                if(idx_freq < 0 || idx_freq >= value_options.length) {
                    value = value_options[0];
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            Object[] phase_lists = null;
            public CLKPhase(String name)
            {
                parameter_name = name;

                //set phase lists:
                phase_lists = new Object[5];
                phase_lists[0] = new Integer[]{0};
                phase_lists[1] = new Integer[]{0, 180};
                phase_lists[2] = new Integer[]{0, 90, 180, 270};
                phase_lists[3] = new Integer[]{0, 60, 120, 180, 240, 300};
                phase_lists[4] = new Integer[]{0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180, 195, 210, 225, 240, 255, 270, 285, 300, 315, 330, 345};

                //default to the full phase list
                value_options = (Object[])phase_lists[4];
                value = value_options[0];

                unit_options = new String[]{"degrees"};
                unit = unit_options[0];

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
        }

        /**
         * Channel chooser; picking a channel calls setChannelNumber, which retargets every other
         * parameter of the feature.
         */
        class ChanSelect extends IFParameterDef{
            public ChanSelect(String name)
            {
                parameter_name = name;
                this.value_options = new String[]{"Chan 0", "Chan 1", "Chan 2", "Chan 3"};
                value = value_options[0];
                unit_options = null;
                unit = "<html>Select chan<br> to configure</html>";

                type = Data_Type.RW;
                group = Data_Group.Public;

                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            public Object valueActionPerformed(Object o)
            {
                // Values not in the four options are ignored, and the option's index is the
                // channel number.
                int v = Util.findObjectInArray(o, value_options);
                if(v < 0 || v >= value_options.length)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                value = o;
                // The channel is switched before the diagram refresh, so the refresh already sees
                // the new channel's parameters.
                CLKCfgInit.this.setChannelNumber(v);
                if (myEval.getGlobalSettings() != null) {
                    if (myEval.getGlobalSettings().getNavigatorGUI() != null) {
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                            {
                                if(CLKCfgInit.this.currentFeature != null) {
                                    if(!CLKCfgInit.this.currentFeature.getIsOnGUIUpdate()) {
                                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();

                                    }
                                }
                            }
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public Object read_parameter(String rUnit) { return value;}
            /**
             * Stores any value without checking it and without switching channel; only
             * valueActionPerformed switches.
             */
            public int write_parameter(Object val, String rUnit) {
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        /**
         * Only the commands are set up here; parameter_map stays null until setChannelNumber runs.
         */
        public CLKCfgInit(String name)
        {
            super (name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);

            // Four commands in panel order: Read, Write, Review Settings and the OUTEN update
            // toggle.
            command_list.add(strReviewButton);
            command_list.add(strUpdateButton);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read , readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write,writeCommand);
            commandCallback_map.put(strReviewButton , reviewCommand);
            commandCallback_map.put(strUpdateButton, updateCommand);

            setHelpMsg(help_msg);
            setStartMsg(start_msg);
            setEndMsg(end_msg);

        }
    }

	/////////////////////////////////////////
	// Feature Constants
	/////////////////////////////////////////
    public static String ISL74420_DEV_CONFIG = "Device Config";
    /**
     * Built in the constructor; getPinConfigPanel returns its panel.
     */
    IFFeatureDef pinConfig = null;
    /**
     * Read-only register dump feature: nine registers read by address, each shown as a number and
     * available for monitoring and plotting.
     */
    public class ISL74420RegStatus extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();

        class ReadCommand extends Command{
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj){
                    //update some GUI items
                    Object ob = ISL74420RegStatus.this.readRunCallback(obj);
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                        if(!ISL74420RegStatus.this.currentFeature.getIsOnGUIUpdate()) {
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();

                        }
                    }
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }

        }

        /**
         * One register read by address; the address comes from setAddress and stays -1 (no read,
         * null result) until it is set.
         */
        class RegRead extends IFParameterDef{

            public RegRead(String name)
            {
                parameter_name = name;
                value = 0x0L;

                value_options = null;
                unit = null;

                type = Data_Type.RO;
                group = Data_Group.Public;

                isMonitorEnabled = true;
                isPlotEnabled = false;

            }

            public Object read_parameter(String rUnit) {
                if(RegAddr < 0)
                    return null;

                // The three extra arguments are passed to the register access as given.
                Long rv = myEval.getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegAccess().read_register_by_address(RegAddr, 0, 8, 1);

                // A failed read keeps the last value shown but returns null.
                if(rv != null)
                    value = rv;
                // While recording, every read adds one sample to the parameter's buffer, with -1
                // for a failed read and a timestamp only when the buffer has timestamps enabled.
                if (isOnRecording && !isRecFinished) {

                    // a failed read is recorded as -1
                    Object ob = -1L;
                    if (rv != null) {
                        ob = rv;
                    }
                    if (getParamDataBuffer().getIsTimeStampEnable()) {
                        Long ts = System.currentTimeMillis();
                        getParamDataBuffer().addSamples(ob, ts);
                    } else {
                        getParamDataBuffer().addSamples(ob, null);
                    }
                }

                return rv;
            }

            public int write_parameter(Object val, String rUnit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
            public void regOKActionPerformed(){}

            int RegAddr = -1;
            public void setAddress(int addr){
                this.RegAddr = addr;
            }

            public void command_read_all() {}
        }

        /**
         * Names carry the register address they show, matching the setAddress calls in the
         * constructor.
         */
        String StrReg0xD0 = "StrobeWR_0xD0";
        String StrReg0xD1 = "OUT0Freq_0xD1";
        String StrReg0xD2 = "OUT0PH_0xD2";
        String StrReg0xD3 = "OUT1Freq_0xD3";
        String StrReg0xD4 = "OUT1PH_0xD4";
        String StrReg0xD5 = "OUT2Freq_0xD5";
        String StrReg0xD6 = "OUT2PH_0xD6";
        String StrReg0xD7 = "OUT3Freq_0xD7";
        String StrReg0xD8 = "OUT3PH_0xD8";
        int channelNumber = -1;
        public void setChannelNumber(int id) { this.channelNumber = id;}

        public ISL74420RegStatus(String name)
        {
            super (name);

            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;

            isMonitorSupported = true;
            isPlotSupported = true;

            // LinkedHashMap keeps insertion order, so reads and iteration run from 0xD0 to 0xD8.
            parameter_map = new LinkedHashMap<String, IFParameterDef>() {{
                    put(StrReg0xD0, new RegRead(StrReg0xD0));
                    put(StrReg0xD1, new RegRead(StrReg0xD1));
                    put(StrReg0xD2, new RegRead(StrReg0xD2));
                    put(StrReg0xD3, new RegRead(StrReg0xD3));
                    put(StrReg0xD4, new RegRead(StrReg0xD4));
                    put(StrReg0xD5, new RegRead(StrReg0xD5));
                    put(StrReg0xD6, new RegRead(StrReg0xD6));
                    put(StrReg0xD7, new RegRead(StrReg0xD7));
                    put(StrReg0xD8, new RegRead(StrReg0xD8));
            }};
            ((RegRead)parameter_map.get(StrReg0xD0)).setAddress(0xD0);
            ((RegRead)parameter_map.get(StrReg0xD1)).setAddress(0xD1);
            ((RegRead)parameter_map.get(StrReg0xD2)).setAddress(0xD2);
            ((RegRead)parameter_map.get(StrReg0xD3)).setAddress(0xD3);
            ((RegRead)parameter_map.get(StrReg0xD4)).setAddress(0xD4);
            ((RegRead)parameter_map.get(StrReg0xD5)).setAddress(0xD5);
            ((RegRead)parameter_map.get(StrReg0xD6)).setAddress(0xD6);
            ((RegRead)parameter_map.get(StrReg0xD7)).setAddress(0xD7);
            ((RegRead)parameter_map.get(StrReg0xD8)).setAddress(0xD8);


            // Only Read is offered; these parameters refuse writes.
            this.command_list = new ArrayList<String>();
            this.command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read , readCommand);

            //lay the registers out on two rows.
            this.setIsGridPosAvailable(true);
            // Five registers in the first group and four in the second.
            parameter_map.get(StrReg0xD0).setGridPosition(0, 0);
            parameter_map.get(StrReg0xD1).setGridPosition(0, 1);
            parameter_map.get(StrReg0xD2).setGridPosition(0, 2);
            parameter_map.get(StrReg0xD3).setGridPosition(0, 3);
            parameter_map.get(StrReg0xD4).setGridPosition(0, 4);
            parameter_map.get(StrReg0xD5).setGridPosition(1, 0);
            parameter_map.get(StrReg0xD6).setGridPosition(1, 1);
            parameter_map.get(StrReg0xD7).setGridPosition(1, 2);
            parameter_map.get(StrReg0xD8).setGridPosition(1, 3);

        }


        /**
         * Reads every register in order and redraws the diagram after each one, unless a GUI
         * update is running.
         */
        public Object updateParameters(){
            for (IFParameterDef para : parameter_map.values()) {
                para.read_parameter(para.getUnit());

                if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                    if(!currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                }
            }
            return null;
        }
    }

    /**
     * Has no body; this feature set does nothing when the license code changes.
     */
    public void updateLicCode(){}
	/**
	 * Null when the pin panel was never built; otherwise the panel cast to the extended panel type
	 * that PinConfig.newFeaturePanel creates.
	 */
	public FeaturePanelExt getPinConfigPanel() {
		if(pinConfig!=null)
			return (FeaturePanelExt)pinConfig.getMyPanel();
		return null;
	}
	
	public ISL74420FeatureCtrlIF(ISL74420Eval cEval) {
		// Must be set first: every feature built below reaches the device and the GUI through
		// myEval.
		myEval=cEval;
		myPinCtrl=(ISL74420PinCtrlIF) myEval.getPinControlIF();
		
		// PinConfig gets its panel at once from the navigator, so the global settings must already
		// hold a NavigatorGUI when this runs.
		pinConfig=new PinConfig("Pin Config");
		pinConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
		// Double-brace HashMap: the configuration feature and both dongle features are always
		// added, the test-mode feature only under the internal license code.
		Feature_Map = new HashMap<String, IFFeatureDef>() {
			{
			put(ISL74420_DEV_CONFIG, new DevConfig(ISL74420_DEV_CONFIG));
			put(GUICommonStrings.HIDDongle_HIDGetInfo,new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo, myEval));
			put(GUICommonStrings.HIDDongle_HIDI2CConfig,new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig, myEval));
			
			// Internal or Eng Feature
			if (myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval))
				put(GUICommonStrings.ISL74420_Feature_TestMode,new ISL74420TestMode(GUICommonStrings.ISL74420_Feature_TestMode));
			}
		};
		
		// Built after Feature_Map because its initializer reads Feature_Map; the main feature list
		// holds only the device configuration, and the dongle features (plus test mode under the
		// internal license) are listed as commands.
		ISL74420FeatureProperties= new IFFeatureControl.FeatureProperties() {
			{
				setFeatureNames(new String[] {ISL74420_DEV_CONFIG});

				String[] commandNames = null;

				// Internal or Eng Feature
				if (myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval))
					commandNames = new String[] {GUICommonStrings.HIDDongle_HIDGetInfo,GUICommonStrings.HIDDongle_HIDI2CConfig,GUICommonStrings.ISL74420_Feature_TestMode};
				else
					commandNames = new String[] {GUICommonStrings.HIDDongle_HIDGetInfo,GUICommonStrings.HIDDongle_HIDI2CConfig};
				
				setCommandNames(commandNames);
				
				// The two dongle features are marked as not selectable.
				ISL74420FeatureCtrlIF.this.Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo).setIsSelectSupported(false);
				ISL74420FeatureCtrlIF.this.Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig).setIsSelectSupported(false);
			}
		};
	}
}
