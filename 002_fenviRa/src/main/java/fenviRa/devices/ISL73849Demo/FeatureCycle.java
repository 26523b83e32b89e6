/*
 * Swing panel that lets a user run one demo feature at a time, cycle through a chosen set of
 * features, pick a setting, and set a VREF DAC voltage, passing each action to the feature control
 * reached through the DemoMonitor. The owner fills the feature combo with setFeatureList and the
 * cycle candidates with setCycleFeatureList and setCycleFeatureCheckList. The panel's own
 * refreshes then hand the monitor's current names to updateFeatureList, which shows them only when
 * their count matches that first list. The Start, Start Cycle and Pause buttons are toggles whose
 * current label decides what a click means, and while a feature or cycle runs the other start
 * button and the monitor panel's start are disabled. A CommonFeatures.SimpleSelect and its frame
 * are built lazily by whichever of updateFeatureList or the CycleSetting button gets there first,
 * and once built, its checked names replace the full cycle list.
 */
package fenviRa.devices.ISL73849Demo;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIParameters;
import fenviRa.Util;
import fenviRa.devices.CommonFeatures;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FeatureCycle extends javax.swing.JPanel {
	/**
	 * Matched with contains, not equals, when a feature is picked: any combo entry holding this
	 * text hides the single-feature Start button, and the entry is still forwarded to
	 * FeatureListActionPerformed.
	 */
	public static String STR_VOUT_MANUAL_CTRL = "VOUT Manual Control";

	/**
	 * Supplies the names passed to updateFeatureList and the feature control that every button and
	 * combo action is forwarded to; it must be non-null before any of those handlers fires.
	 */
	ISL73849DemoFeatureCtrlIF.DemoMonitor monitor = null;
	/**
	 * Its length is the reference that updateFeatureList compares against, and the CycleSetting
	 * button refuses to open while it is null or empty.
	 */
	String[] featureList = null; // full feature list given by setFeatureList(.)
	/**
	 * Holds the last list given to updateFeatureList, stored even when the length check then
	 * rejects it.
	 */
	String[] displayList = null; // monitor.getFeatureList().
	/**
	 * Without a selector this whole array is cycled. It must be set before the selector is built,
	 * because both builders loop over its length.
	 */
	String[] cycleFeatureList = null; // user can check some to cycle
	// initial check state of the cycleFeatureList entries
	boolean[] cycleFeatureCheckList = null;
	/**
	 * Stays null until built lazily; once present, Start Cycle cycles only the names checked in it
	 * instead of cycleFeatureList.
	 */
	CommonFeatures.SimpleSelect cycleSel = null;
	/**
	 * Path to the navigator GUI, used to block or allow the monitor panel's start and to host the
	 * selector's feature panel.
	 */
	GUIParameters guiParameters = null;

	/**
	 * Hides all nine VREF controls as one group; showVRef reverses exactly the same set, so a
	 * control added to one list belongs in the other too.
	 */
	public void hideVRef() {
		jLVRef.setVisible(false);
		jLVRefN.setVisible(false);
		jSVRef.setVisible(false);
		jLVRefP.setVisible(false);
		jLVRefMin.setVisible(false);
		jLVRefMax.setVisible(false);
		jLVRefUnit.setVisible(false);
		jTFVRef.setVisible(false);
		jBVRefWrite.setVisible(false);
	}

	public void showVRef() {
		jLVRef.setVisible(true);
		jLVRefN.setVisible(true);
		jSVRef.setVisible(true);
		jLVRefP.setVisible(true);
		jLVRefMin.setVisible(true);
		jLVRefMax.setVisible(true);
		jLVRefUnit.setVisible(true);
		jTFVRef.setVisible(true);
		jBVRefWrite.setVisible(true);
	}

	/**
	 * Parses the period field, whose default text "20" is set in initComponents. Double.valueOf
	 * trims spaces and accepts any double text, so zero, negative or NaN values come back
	 * unchecked. Only text that fails to parse shows an error and yields null, which callers must
	 * handle.
	 */
	public Double getCyclePeriodInSec() {
		Double ri = null;
		Double d = null;
		try {
			d = Double.valueOf(jTFPeriod.getText());
		} catch (NumberFormatException ex) {
			// d stays null, which is reported below
		}

		if (d != null)
			return d;

		Util.errMsg("Invalid cycle period!\n");

		return null;
	}

	/**
	 * Positions the slider for a known voltage, the inverse of the constructor's change listener.
	 * Example: dv = 0.1 is raised to 0.2, giving iv = 0 and text "0.200"; dv = 5 is cut to 1.2,
	 * the slider's top. The int cast truncates: dv = 0.555 gives 35.5, so iv = 35.
	 */
	public void setVRefSlider(double dv) {
		// clamp to 0.2 .. 1.2 V, slider runs 0 .. 100
		double v = (dv < 0.2) ? 0.2 : ((dv > 1.2) ? 1.2 : dv);

		int iv = (int) ((v - 0.2) * 100);

		// setValue fires the change listener only when the position actually moves, so the next
		// line writes the text itself. It also replaces the listener's text with v exactly: for
		// 0.555 the listener writes "0.550", then this overwrites it with "0.555".
		jSVRef.setValue(iv);
		jTFVRef.setText(String.format("%.3f", v));

	}

	/**
	 * The setting label and combo are hidden and shown as a pair by this method and showSetting.
	 */
	public void hideSetting() {
		jLSetting.setVisible(false);
		jCBSetting.setVisible(false);
	}

	public void showSetting() {
		jLSetting.setVisible(true);
		jCBSetting.setVisible(true);
	}

	/**
	 * Only the reference is stored; it is read when the selector is first built.
	 */
	public void setCycleFeatureCheckList(boolean[] checkList) {
		cycleFeatureCheckList = checkList;
	}

	public void setCycleFeatureList(String[] options) {
		cycleFeatureList = options;
	}

	/**
	 * A null or empty array is ignored and leaves all state as it was. idx is not used: the first
	 * entry is selected. The item listener forwards a selection only when its name differs from
	 * the last one it forwarded.
	 */
	public void setFeatureList(String[] options, int idx) {
		if (options == null || options.length <= 0)
			return;

		featureList = options;
		displayList = options;

		jCBFeatureList.setModel(new javax.swing.DefaultComboBoxModel<String>(options));
		
		jCBFeatureList.setSelectedItem(options[0]);
	}

	/**
	 * Precondition: setFeatureList has run, because featureList is dereferenced below. The caller
	 * passes the index it read from this combo before the call.
	 */
	public void updateFeatureList(String[] options, int idx) {

		if (options == null)
			return;

		displayList = options;

		// A list of a different length is not shown and no selector is built; the combo keeps its
		// old entries.
		if (featureList.length != displayList.length) {
			return;
		}

		// The index was read before this model swap, so the same position is selected again even
		// when its label text has changed. The length check keeps an index that came from this
		// combo within the new range.
		jCBFeatureList.setModel(new javax.swing.DefaultComboBoxModel<String>(options));
		jCBFeatureList.setSelectedIndex(idx);

		// The first refresh that gets this far builds the frame and selector, sharing them with
		// the CycleSetting button; from then on Start Cycle uses the selector's checked names.
		if (cycleSettingFrame == null) {
			cycleSettingFrame = new JFrame("Cycle Setting");
		}

		if (cycleSel == null) {
			cycleSel = new CommonFeatures.SimpleSelect("Select features for the cycle:", cycleFeatureList,
					cycleFeatureCheckList, cycleSettingFrame);
			cycleSel.setNumColomn(4);
			cycleSel.setSignalTitle("Features in cycle");
			cycleSel.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI());
		}

		// Resets every display name to the raw feature name on each refresh; cycleFeatureList must
		// be non-null here.
		for (int ii = 0; ii < cycleFeatureList.length; ii++) {
			cycleSel.setDisplayname(cycleFeatureList[ii], cycleFeatureList[ii]);
		}
	}

	/**
	 * Returns -1 when nothing is selected; callers pass this index back to updateFeatureList to
	 * keep the same position.
	 */
	public int getFeatureListIdx() {
		return jCBFeatureList.getSelectedIndex();
	}

	/**
	 * The label text becomes the key that jCBSettingActionPerformed sends to
	 * SettingActionPerformed. idx must be -1 or a valid index into options, or setSelectedIndex
	 * throws IllegalArgumentException.
	 */
	public void setSettings(String label, String[] options, int idx) {
		jLSetting.setText(label);
		jCBSetting.setModel(new javax.swing.DefaultComboBoxModel<String>(options));
		jCBSetting.setSelectedIndex(idx);
	}

	/**
	 * There is no catch here: non-numeric text throws NumberFormatException to the caller, unlike
	 * getCyclePeriodInSec, which reports the error and returns null.
	 */
	public Double getVOUTManualValue() {
		return Double.valueOf(jTFVRef.getText());
	}

	/**
	 * Creates the feature and cycle control panel, working with
	 * CommonFeatures.SimpleSelect. Call setFeatureList(.) first.
	 * 
	 * @param demoMonitor
	 * @param gui
	 */
	public FeatureCycle(ISL73849DemoFeatureCtrlIF.DemoMonitor demoMonitor, GUIParameters gui) {
		// The components must exist before the field assignments, visibility calls and listener
		// below use them.
		initComponents();

		monitor = demoMonitor;
		guiParameters = gui;

		// The cycle status row stays hidden until a cycle starts; jBStartCycleActionPerformed
		// shows it on start and hides it on stop.
		jLFeatureInCycle.setVisible(false);
		jTFFeatureInCycle.setVisible(false);

		jBPauseCycle.setEnabled(false); // enable after cycle starts

		// Mirrors each slider position into the text field: value 0 gives "0.200", 50 (JSlider's
		// default start) gives "0.700", and 100 gives "1.200". Nothing is sent to the device here.
		jSVRef.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				JSlider js = (JSlider) evt.getSource();
				int val = js.getValue();
				double dv = 0.2 + val / 100.00;
				jTFVRef.setText(String.format("%.3f", dv));
			}
		});

	}

	/**
	 * Only start buttons whose label still contains Start, meaning they are idle, are enabled or
	 * disabled. A button showing Stop is left alone, so a running feature or cycle can still be
	 * stopped. "Start Cycle" contains "Start", so the cycle button counts as idle under that
	 * label.
	 */
	public void hideStarts(boolean isTrue) {
		if (isTrue) {
			if (jBStartCycle.getText().contains("Start"))
				jBStartCycle.setEnabled(false);
			if (jBStartFeature.getText().contains("Start"))
				jBStartFeature.setEnabled(false);

		} else {
			if (jBStartCycle.getText().contains("Start"))
				jBStartCycle.setEnabled(true);
			if (jBStartFeature.getText().contains("Start"))
				jBStartFeature.setEnabled(true);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jBStartFeature = new javax.swing.JButton();
		jCBFeatureList = new javax.swing.JComboBox<>();
		jBStartCycle = new javax.swing.JButton();
		jBPauseCycle = new javax.swing.JButton();
		jSVRef = new javax.swing.JSlider();
		jLVRefN = new javax.swing.JLabel();
		jLVRef = new javax.swing.JLabel();
		jLVRefP = new javax.swing.JLabel();
		jLVRefMin = new javax.swing.JLabel();
		jLVRefUnit = new javax.swing.JLabel();
		jTFVRef = new javax.swing.JTextField();
		jLVRefMax = new javax.swing.JLabel();
		jBCycleSetting = new javax.swing.JButton();
		jLSetting = new javax.swing.JLabel();
		jCBSetting = new javax.swing.JComboBox<>();
		jLFeatureInCycle = new javax.swing.JLabel();
		jTFFeatureInCycle = new javax.swing.JTextField();
		jLPeriod = new javax.swing.JLabel();
		jTFPeriod = new javax.swing.JTextField();
		jLPeriodUnit = new javax.swing.JLabel();
		jBVRefWrite = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JSeparator();

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Feature Control"));

		jBStartFeature.setBackground(new java.awt.Color(51, 51, 255));
		jBStartFeature.setForeground(new java.awt.Color(255, 255, 255));
		jBStartFeature.setText("Start");
		jBStartFeature.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBStartFeatureActionPerformed(evt);
			}
		});

		// Placeholder entries, replaced by setFeatureList.
		jCBFeatureList.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		jCBFeatureList.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCBFeatureListItemStateChanged(evt);
			}
		});
		jCBFeatureList.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				jCBFeatureListFocusGained(evt);
			}
		});

		jBStartCycle.setBackground(new java.awt.Color(51, 51, 255));
		jBStartCycle.setForeground(new java.awt.Color(255, 255, 255));
		jBStartCycle.setText("Start Cycle");
		jBStartCycle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBStartCycleActionPerformed(evt);
			}
		});

		jBPauseCycle.setBackground(new java.awt.Color(51, 51, 255));
		jBPauseCycle.setForeground(new java.awt.Color(255, 255, 255));
		jBPauseCycle.setText("Pause Cycle");
		jBPauseCycle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBPauseCycleActionPerformed(evt);
			}
		});

		// The release handler is empty; slider changes are handled by the change listener added in
		// the constructor.
		jSVRef.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jSVRefMouseReleased(evt);
			}
		});

		jLVRefN.setFont(new java.awt.Font("Segoe UI", 1, 48)); // NOI18N
		jLVRefN.setForeground(new java.awt.Color(51, 51, 255));
		jLVRefN.setText("-");

		jLVRef.setText("VREF DAC");

		jLVRefP.setFont(new java.awt.Font("Segoe UI", 1, 36)); // NOI18N
		jLVRefP.setForeground(new java.awt.Color(51, 51, 255));
		jLVRefP.setText("+");

		jLVRefMin.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
		jLVRefMin.setText("0.2");

		jLVRefUnit.setText("Volts");

		// This text stays until the slider moves or setVRefSlider runs, so pressing Write first
		// sends 0.0.
		jTFVRef.setText("0.000");

		jLVRefMax.setFont(new java.awt.Font("Segoe UI", 0, 18)); // NOI18N
		jLVRefMax.setText("1.2");

		jBCycleSetting.setBackground(new java.awt.Color(51, 51, 255));
		jBCycleSetting.setForeground(new java.awt.Color(255, 255, 255));
		jBCycleSetting.setText("CycleSetting");
		jBCycleSetting.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCycleSettingActionPerformed(evt);
			}
		});

		// Placeholder label, replaced by setSettings; its text is later sent as the setting key.
		jLSetting.setText("jLabel7");

		jCBSetting.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		jCBSetting.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBSettingActionPerformed(evt);
			}
		});

		jLFeatureInCycle.setText("Feature in cycle");

		// Default cycle period, read by getCyclePeriodInSec.
		jTFPeriod.setText("20");

		jLPeriod.setText("Cycle Period");

		jLPeriodUnit.setText("Sec");

		jBVRefWrite.setBackground(new java.awt.Color(51, 51, 255));
		jBVRefWrite.setForeground(new java.awt.Color(255, 255, 255));
		jBVRefWrite.setText("Write");
		jBVRefWrite.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBVRefWriteActionPerformed(evt);
			}
		});

		jSeparator1.setBackground(new java.awt.Color(102, 102, 0));
		jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
		jSeparator1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

		// Horizontal layout of the titled panel: the cycle buttons, period and status row on the
		// left, then the vertical separator, then the feature start button and combo, the setting
		// combo, and the VREF group on the right.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGroup(jPanel1Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(jPanel1Layout.createSequentialGroup()
												.addComponent(jLFeatureInCycle, javax.swing.GroupLayout.PREFERRED_SIZE, 108,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jTFFeatureInCycle, javax.swing.GroupLayout.PREFERRED_SIZE, 200,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(jPanel1Layout.createSequentialGroup().addComponent(jBStartCycle)
												.addGap(18, 18, 18).addComponent(jBPauseCycle).addGap(18, 18, 18)
												.addComponent(jBCycleSetting).addGap(18, 18, 18)
												.addGroup(jPanel1Layout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout.createSequentialGroup()
																		.addComponent(jTFPeriod,
																				javax.swing.GroupLayout.PREFERRED_SIZE, 51,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(jLPeriodUnit))
														.addComponent(jLPeriod, javax.swing.GroupLayout.PREFERRED_SIZE,
																100, javax.swing.GroupLayout.PREFERRED_SIZE))))
								.addGap(7, 7, 7).addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jBStartFeature, javax.swing.GroupLayout.PREFERRED_SIZE, 85,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jCBFeatureList, javax.swing.GroupLayout.PREFERRED_SIZE, 200,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(jPanel1Layout.createSequentialGroup()
												.addComponent(jCBSetting, javax.swing.GroupLayout.PREFERRED_SIZE, 90,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(28, 28, 28).addComponent(jLVRef))
										.addComponent(jLSetting, javax.swing.GroupLayout.PREFERRED_SIZE, 120,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(23, 23, 23)
								.addGroup(jPanel1Layout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
										.addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLVRefN)
												.addGroup(jPanel1Layout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(jPanel1Layout.createSequentialGroup()
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(jSVRef, javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(jLVRefP))
														.addGroup(jPanel1Layout.createSequentialGroup().addGap(79, 79, 79)
																.addComponent(jBVRefWrite))))
										.addGroup(jPanel1Layout.createSequentialGroup()
												.addComponent(jLVRefMin, javax.swing.GroupLayout.PREFERRED_SIZE, 32,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
														javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(jTFVRef, javax.swing.GroupLayout.PREFERRED_SIZE, 76,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(jLVRefUnit).addGap(40, 40, 40).addComponent(jLVRefMax,
														javax.swing.GroupLayout.PREFERRED_SIZE, 32,
														javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Vertically, the VREF, feature and cycle rows form parallel columns, while the separator
		// is pinned to the bottom edge with a fixed height of 147.
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanel1Layout.createSequentialGroup()
										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanel1Layout.createSequentialGroup().addGap(25, 25, 25)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																		.addGroup(
																				jPanel1Layout.createSequentialGroup()
																						.addGap(11, 11, 11)
																						.addComponent(jLVRefP))
																		.addGroup(jPanel1Layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(jLVRef)
																				.addComponent(jLVRefN))))
												.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING)
																		.addComponent(jBStartFeature).addComponent(jLSetting))
														.addGap(18, 18, 18)
														.addGroup(jPanel1Layout.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
																.addComponent(jCBFeatureList,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jCBSetting,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGroup(jPanel1Layout.createSequentialGroup().addGap(14, 14, 14)
														.addComponent(jBVRefWrite)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(jSVRef, javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(jPanel1Layout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLVRefUnit)
														.addComponent(jTFVRef, javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
												.addComponent(jLVRefMin).addComponent(jLVRefMax)))
								.addGroup(jPanel1Layout.createSequentialGroup().addGap(20, 20, 20)
										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jBStartCycle).addComponent(jBPauseCycle)
												.addComponent(jBCycleSetting).addComponent(jLPeriod))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jTFPeriod, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jLPeriodUnit))
										.addGap(1, 1, 1)
										.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLFeatureInCycle).addComponent(jTFFeatureInCycle,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						jPanel1Layout.createSequentialGroup()
								.addGap(0, 0, Short.MAX_VALUE)
								.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 147,
										javax.swing.GroupLayout.PREFERRED_SIZE)));

		// The outer layout stretches jPanel1 to full width and centres it vertically between two
		// flexible gaps with a minimum of zero.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE)));
	}

	/**
	 * A toggle keyed on the label: cName holds the text from before the change, so
	 * cName.contains("Start") later means a start was requested. A start refreshes the combo from
	 * the monitor, locks the combo and cycle button, and blocks the monitor panel's start; a stop
	 * undoes those three.
	 */
	private void jBStartFeatureActionPerformed(java.awt.event.ActionEvent evt) {
		// start the selected feature, stop it if clicked again
		String cName = jBStartFeature.getText();
		if (cName.contains("Start")) {
			// The refresh runs before the selected item is read at the end, so the control
			// receives the current label of the chosen position. It can also build the cycle
			// selector as a side effect.
			updateFeatureList(monitor.getFeatureList(), getFeatureListIdx());
			jBStartFeature.setText("Stop");
			jCBFeatureList.setEnabled(false);
			jBStartCycle.setEnabled(false);
			guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI().getMonitorPanel().disableStartMonitor();
		} else if (cName.contains("Stop")) {
			jBStartFeature.setText("Start");
			jCBFeatureList.setEnabled(true);
			jBStartCycle.setEnabled(true);
			guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI().getMonitorPanel().enableStartMonitor();
		}

		// Reached for both start and stop; on stop the selection is the one started, because the
		// combo was locked at start.
		monitor.getFeatureControl().StartFeatureActionPerformed((String) jCBFeatureList.getSelectedItem(), cName.contains("Start"));

	}

	/**
	 * paintImmediately draws the name at once instead of queuing a repaint, so it appears even
	 * while the event thread is still busy with other work.
	 */
	public void updateFeatureInCycle(String fName) {
		jTFFeatureInCycle.setText(fName);
		jTFFeatureInCycle.paintImmediately(jTFFeatureInCycle.getBounds());
	}

	/**
	 * The same label-keyed toggle as the single feature: a start shows Stop Cycle, blocks
	 * single-feature Start and the monitor panel's start, enables Pause and shows the status row,
	 * and a stop reverses all of it. These interface changes happen before the feature list is
	 * checked below.
	 */
	private void jBStartCycleActionPerformed(java.awt.event.ActionEvent evt) {
		// start cycles, stop it if click again
		String cName = jBStartCycle.getText();
		if (cName.contains("Start")) {
			jBStartCycle.setText("Stop Cycle");
			jBStartFeature.setEnabled(false);
			jBPauseCycle.setEnabled(true);
			guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI().getMonitorPanel().disableStartMonitor();

			// show which feature is currently in the cycle
			jLFeatureInCycle.setVisible(true);
			jTFFeatureInCycle.setVisible(true);

		} else if (cName.contains("Stop")) {
			jBStartCycle.setText("Start Cycle");
			jBStartFeature.setEnabled(true);
			jBPauseCycle.setEnabled(false);
			guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI().getMonitorPanel().enableStartMonitor();

			jLFeatureInCycle.setVisible(false);
			jTFFeatureInCycle.setVisible(false);

		}

		// Working with CommonFeatures.SimpleSelect
		String[] cycleList = null; // user select which to cycle
		if (cycleSel == null) {
			// for those not using SimpleSelect, cycle them all
			if (cycleFeatureList != null && cycleFeatureList.length > 0) {
				monitor.getFeatureControl().StartCycleActionPerformed(cycleFeatureList, cName.contains("Start"));
			}
		} else {
			// With a selector, only the features checked there are cycled, and an empty selection
			// does not start a cycle: it stops here with an error message.
			cycleList = cycleSel.getSelectedDisplayNames();
			// Only a start is blocked on an empty selection; a stop always reaches the control
			// with whatever is checked at that moment.
			if ((cycleList == null || cycleList.length <= 0) && cName.contains("Start")) {
				Util.errMsg("No feature available for running cycle!\n");
				return;
			}

			monitor.getFeatureControl().StartCycleActionPerformed(cycleList, cName.contains("Start"));
		}
	}

	/**
	 * A two-state toggle: the first click shows Resume and pauses, and the next shows Pause and
	 * resumes. The initial label "Pause Cycle" contains "Pause", so it counts as the running
	 * state. The button is enabled only between Start Cycle and Stop Cycle.
	 */
	private void jBPauseCycleActionPerformed(java.awt.event.ActionEvent evt) {
		if (jBPauseCycle.getText().contains("Pause")) {
			jBPauseCycle.setText("Resume");
			monitor.getFeatureControl().PauseCycleActionPerformed(true);
		} else {
			jBPauseCycle.setText("Pause");
			monitor.getFeatureControl().PauseCycleActionPerformed(false);
		}
	}

	/**
	 * Window shared by the selector and the CycleSetting popup; it is created once by whichever
	 * path needs it first and then reused.
	 */
	JFrame cycleSettingFrame = null;

	/**
	 * Refuses to open when setFeatureList has not supplied any names. Otherwise it builds the
	 * frame and selector if no refresh has done so yet, then pops up the selector's panel at 950
	 * by 550. Once built, the selector stays, and Start Cycle uses its checked names.
	 */
	private void jBCycleSettingActionPerformed(java.awt.event.ActionEvent evt) {
		if (featureList == null || featureList.length <= 0) {
			javax.swing.JOptionPane.showMessageDialog(this, "No feature avaialbe to run!", "Warning",
					javax.swing.JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (cycleSettingFrame == null) {
			cycleSettingFrame = new JFrame("Cycle Setting");
		}
		// CommonFeatures.SimpleSelect
		if (cycleSel == null) {
			cycleSel = new CommonFeatures.SimpleSelect("Select features for the cycle:", cycleFeatureList,
					cycleFeatureCheckList, cycleSettingFrame);
			cycleSel.setNumColomn(4);
			cycleSel.setSignalTitle("Features in cycle");
			cycleSel.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI());

			// Sets the same raw-name display names as updateFeatureList, done only on the path
			// that builds the selector.
			for (int ii = 0; ii < cycleFeatureList.length; ii++) {
				cycleSel.setDisplayname(cycleFeatureList[ii], cycleFeatureList[ii]);
			}
		}

		javax.swing.JPanel jp = cycleSel.getMyPanel();
		if (jp != null)
			Util.popupWinLookAndFeelWithNewFrame(cycleSettingFrame, jp, CommonDefs.RenesasLogoFileDir,
					"Cycle Setting", 950, 550);
		else
			Util.errMsg("Cannot open FeaturePanel!\n");
	}

	/**
	 * Sends the setting combo's label and chosen index, then refreshes the feature combo from the
	 * monitor while keeping the selected position; that refresh can also build the selector.
	 */
	private void jCBSettingActionPerformed(java.awt.event.ActionEvent evt) {
		monitor.getFeatureControl().SettingActionPerformed(jLSetting.getText(), jCBSetting.getSelectedIndex());
		updateFeatureList(monitor.getFeatureList(), getFeatureListIdx());
	}

	/**
	 * Left empty: the constructor's change listener already mirrors every move into the text
	 * field, and nothing reaches the device until Write is pressed.
	 */
	private void jSVRefMouseReleased(java.awt.event.MouseEvent evt) {
	}

	/**
	 * Item events arrive as a deselect and select pair, and both read the same selected name, so
	 * comparing against this field forwards each new selection only once.
	 */
	String preSelectedFeatureName = "";
	private javax.swing.JButton jBCycleSetting;
	private javax.swing.JButton jBPauseCycle;
	private javax.swing.JButton jBStartCycle;
	private javax.swing.JButton jBStartFeature;
	private javax.swing.JButton jBVRefWrite;
	private javax.swing.JComboBox<String> jCBFeatureList;
	private javax.swing.JComboBox<String> jCBSetting;
	private javax.swing.JLabel jLFeatureInCycle;
	private javax.swing.JLabel jLPeriod;
	private javax.swing.JLabel jLPeriodUnit;
	private javax.swing.JLabel jLSetting;
	private javax.swing.JLabel jLVRef;
	private javax.swing.JLabel jLVRefMax;
	private javax.swing.JLabel jLVRefMin;
	private javax.swing.JLabel jLVRefN;
	private javax.swing.JLabel jLVRefP;
	private javax.swing.JLabel jLVRefUnit;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JSlider jSVRef;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JTextField jTFFeatureInCycle;
	private javax.swing.JTextField jTFPeriod;
	private javax.swing.JTextField jTFVRef;

	/**
	 * A null selection, as with an empty model, is ignored. The Start button is hidden for any
	 * entry containing STR_VOUT_MANUAL_CTRL and shown for all others, before the name is forwarded
	 * to the control.
	 */
	private void jCBFeatureListItemStateChanged(java.awt.event.ItemEvent evt) {
		String fName = (String) jCBFeatureList.getSelectedItem();

		if (fName == null || fName.equals(preSelectedFeatureName))
			return;

		preSelectedFeatureName = fName;

		if (fName.contains(STR_VOUT_MANUAL_CTRL)) {
			jBStartFeature.setVisible(false);
		} else {
			jBStartFeature.setVisible(true);
		}

		monitor.getFeatureControl().FeatureListActionPerformed(fName);

	}

	private void jCBFeatureListFocusGained(java.awt.event.FocusEvent evt) {
	}

	/**
	 * The value goes to the control with no range check, so any typed number passes, not only the
	 * slider's 0.2 to 1.2. Non-numeric text throws NumberFormatException out of this listener.
	 */
	private void jBVRefWriteActionPerformed(java.awt.event.ActionEvent evt) {
		Double dv = getVOUTManualValue();

		monitor.getFeatureControl().setVRefLevel(dv);
	}

}
