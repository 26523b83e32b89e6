/*
 * Builds the pin control tab of the active device: a combo of interface types, a grid with one row
 * of read and write controls per pin, and a description area. init gets the pin control properties
 * through DeviceGUIControl and fills the combo; selecting an interface loads its pin list,
 * rebuilds the grid with make_pin_panel and reads every pin from the device. Reads and writes go
 * through the IFDeviceDef of the interface selected when they run. The per-pin maps are replaced
 * on each rebuild, and the bulk buttons, wired once, look them up at each click.
 */
package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Pin Control Tab: per interface, each pin of the device with read, write and its state.
 */
public class PinControlPanel extends javax.swing.JPanel {

	/**
	 * Set by init from the active eval; stay null when there is none.
	 */
	protected DeviceEval devEval = null;
	protected NavigatorGUI iRADFrame = null;
	protected String devName = null;

	/**
	 * Set by init; interfaceProperties stays null for a device without pin control.
	 */
	DeviceGUIControl.PinControl pinControl = null;
	IFPinControl.DevicePinProperties interfaceProperties = null;

	protected JButton jBPinSelectAll = new JButton("<html>Select<br /> All</html>");
	protected JButton jBPinDeSelectAll = new JButton("<html>Deselect<br /> All</html>");
	protected JButton jBPinReadSelect = new JButton("<html>&emsp Read &ensp Selected &emsp</html>");
	protected JButton jBPinWriteSelect = new JButton("<html>&emsp Write &ensp Selected &emsp</html>");
	protected JButton jBPinAddToMonitor = new JButton("<html>&emsp Add Selected <br /> &emsp To Monitor &emsp</html>");

	/**
	 * Keyed by pin name and rebuilt by each make_pin_panel call.
	 */
	protected Map<String, JCheckBox> jChBMap;
	/**
	 * Same pin-name keys as jChBMap, rebuilt together by make_pin_panel.
	 */
	protected Map<String, JTextField> jTFReadMap;
	protected Map<String, JComboBox<String>> jCoBWriteMap;

	/** pin_list: pins of the selected interface by name */
	protected Map<String, PinDef> pin_list = null;

	/**
	 * Holds the interface types of interfaceProperties; its selection picks the device used by
	 * every read and write.
	 */
	protected JComboBox<String> jCoBIFType = new JComboBox<>();
	protected JPanel jPanelPinCommands = new JPanel();
	protected JTextArea jTAPinDes = new JTextArea();

	/**
	 * Needs a selected interface and a device with pin control, which hold once make_pin_panel has
	 * built a grid.
	 */
	IFPinControl.IFDeviceDef getPinDevice() {
		return pinControl.getPinControlIF(devName).getIFDevice(jCoBIFType.getSelectedItem().toString());
	}

	/**
	 * Reads the pin from the device and shows its state. Returns null on a failed read.
	 */
	public PinDef.Pin_State read_pin_state(String pinName) {
		// A null state leaves the read field showing its earlier text.
		PinDef.Pin_State ps = getPinDevice().getPinAccess().read_pin_state(pinName);
		if (ps != null)
			jTFReadMap.get(pinName).setText(ps.toString());
		return ps;
	}

	public int write_pin_state(String pinName, PinDef.Pin_State value) {
		return getPinDevice().getPinAccess().write_pin_state(pinName, value);
	}

	/**
	 * An unknown or missing state name throws; the exception is only logged, so a bulk write goes
	 * on with the next pin.
	 */
	protected void jBPinWriteActionPerformed(String pinName) {
		Object sel = jCoBWriteMap.get(pinName).getSelectedItem();
		try {
			write_pin_state(pinName, PinDef.Pin_State.valueOf(sel.toString()));
		} catch (Exception e) {
			Util.dbgMsg("Pin state is not Correct! please check.\n");
		}
	}

	/**
	 * Each read updates that pin's read field.
	 */
	public void command_read_all_and_update() {
		for (String pName : pin_list.keySet()) {
			read_pin_state(pName);
		}
	}

	protected void make_pin_panel() {
		jPanelPinCommands.removeAll();
		jPanelPinCommands.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 10, 0, 10);
		// Row 0 holds the bulk-action buttons; each pin row uses gridy = display order + 1.
		c.gridy = 0;
		c.gridx = 0;
		jPanelPinCommands.add(jBPinSelectAll, c);
		c.gridx = 1;
		jPanelPinCommands.add(jBPinDeSelectAll, c);
		c.gridx = 2;
		c.gridwidth = 2;
		jPanelPinCommands.add(jBPinReadSelect, c);
		c.gridx = 4;
		jPanelPinCommands.add(jBPinWriteSelect, c);
		c.gridx = 6;
		jPanelPinCommands.add(jBPinAddToMonitor, c);

		// New maps for each build, so the widgets of pins from the previous interface are no
		// longer reached by the bulk buttons.
		jChBMap = new HashMap<>();
		jTFReadMap = new HashMap<>();
		jCoBWriteMap = new HashMap<>();
		for (String pName : pin_list.keySet()) {
			PinDef currPin = pin_list.get(pName);
			// Display order 0 goes to row 1, just below the buttons of row 0.
			c.gridy = currPin.getDisplayOrder() + 1;
			c.gridwidth = 2;
			c.gridx = 0;
			JCheckBox jChB = new JCheckBox(pName);
			jChBMap.put(pName, jChB);
			jPanelPinCommands.add(jChB, c);

			c.gridwidth = 1;
			c.gridx = 2;
			JButton jBRead = new JButton("Read");
			jBRead.addActionListener(evt -> read_pin_state(pName));
			jPanelPinCommands.add(jBRead, c);

			c.gridx = 3;
			// Starts with the stored pin state; display_panels then overwrites it with the value
			// read from the device.
			JTextField jTFRead = new JTextField(currPin.getState().toString(), 6);
			jTFRead.setEditable(false);
			jTFReadMap.put(pName, jTFRead);
			jPanelPinCommands.add(jTFRead, c);

			c.gridx = 4;
			JButton jBWrite = new JButton("Write");
			jBWrite.addActionListener(evt -> jBPinWriteActionPerformed(pName));
			jPanelPinCommands.add(jBWrite, c);

			c.gridx = 5;
			// The write choices are the pin's value options, preselected to its current state.
			JComboBox<String> jCoBWrite = new JComboBox<>(new DefaultComboBoxModel<>(currPin.getValueOptionsInString()));
			jCoBWrite.setSelectedItem(currPin.getState().toString());
			jCoBWriteMap.put(pName, jCoBWrite);
			jPanelPinCommands.add(jCoBWrite, c);

			// One listener serves both the pin name and its read field; a note, when present,
			// follows the description after a blank line.
			MouseAdapter showDescription = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent me) {
					jTAPinDes.setText(currPin.getDescription() + (currPin.getNote() == null ? "" : "\n\n" + currPin.getNote()));
					jTAPinDes.setCaretPosition(0);
				}
			};
			jChB.addMouseListener(showDescription);
			jTFRead.addMouseListener(showDescription);
		}
	}

	/**
	 * Display pin control for the active eval
	 */
	public void display_panels() {
		// Nothing is shown until an interface has been selected.
		if (pin_list == null)
			return;
		make_pin_panel();
		command_read_all_and_update();
		// Components were removed and added on a visible panel, so layout and painting are redone.
		validate();
		repaint();
	}

	protected void add_listeners() {
		// The lambdas read jChBMap when clicked, so they act on the latest grid.
		jBPinSelectAll.addActionListener(evt -> jChBMap.values().forEach(b -> b.setSelected(true)));
		jBPinDeSelectAll.addActionListener(evt -> jChBMap.values().forEach(b -> b.setSelected(false)));
		jBPinReadSelect.addActionListener(evt -> {
			for (String pName : jChBMap.keySet())
				if (jChBMap.get(pName).isSelected())
					read_pin_state(pName);
		});
		jBPinWriteSelect.addActionListener(evt -> {
			for (String pName : jChBMap.keySet())
				if (jChBMap.get(pName).isSelected())
					jBPinWriteActionPerformed(pName);
		});
		// Selected pins are shown and polled in the Pin States area of the monitor panel.
		jBPinAddToMonitor.addActionListener(evt -> {
			// Pins are sent to the monitor only when the navigator has a monitor panel.
			for (String pName : jChBMap.keySet())
				if (jChBMap.get(pName).isSelected() && iRADFrame.getMonitorPanel() != null)
					iRADFrame.getMonitorPanel().registerPin(pName, pin_list.get(pName));
		});
		jCoBIFType.addActionListener(evt -> {
			// removeAllItems in init fires this with no item selected.
			if (jCoBIFType.getSelectedItem() == null)
				return;
			// The pin list is replaced for each interface chosen.
			pin_list = getPinDevice().getPinDefList();
			display_panels();
		});
	}

	protected void init() {
		// With no active eval the tab stays empty.
		devEval = iRADFrame.getGlobalSettings().getActiveEval();
		if (devEval == null)
			return;
		devName = devEval.getDeviceName();
		pinControl = iRADFrame.getDeviceGUIControl().getPinControl();
		interfaceProperties = pinControl.getPinControlProperties(devName);
		// Cleared before the properties check, so a device without pin control shows an empty
		// combo.
		jCoBIFType.removeAllItems();
		if (interfaceProperties == null)
			return;
		// setSelectedIndex(0) needs at least one interface type in the list.
		jCoBIFType.setModel(new DefaultComboBoxModel<>(interfaceProperties.getInterfaceType()));
		// Selecting fires the combo listener, which loads pin_list and builds the panels.
		jCoBIFType.setSelectedIndex(0);
	}

	/**
	 * The parent must be a NavigatorGUI, or the cast throws.
	 */
	public PinControlPanel(javax.swing.JFrame parent) {
		iRADFrame = (NavigatorGUI) parent;
		setLayout(new BorderLayout());
		JPanel jPanelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jPanelTop.add(new JLabel("Interface"));
		jPanelTop.add(jCoBIFType);
		add(jPanelTop, BorderLayout.NORTH);

		jPanelPinCommands.setBorder(BorderFactory.createTitledBorder("Pin Commands"));
		jTAPinDes.setEditable(false);
		jTAPinDes.setText("Click a pin name or state to see its description.");
		JScrollPane jSPDes = new JScrollPane(jTAPinDes);
		jSPDes.setBorder(BorderFactory.createTitledBorder("Pin Description"));
		JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jPanelPinCommands), jSPDes);
		jSplitPane.setDividerLocation(700);
		add(jSplitPane, BorderLayout.CENTER);

		// Listeners must be attached before init, so the selection made in init builds the grid.
		add_listeners();
		init();
	}
}
