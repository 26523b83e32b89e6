/*
 * A Swing tab that reads and writes device registers for the active DeviceEval, either by raw
 * address or per named register. Each access goes through the register-access object of the
 * interface chosen in jCoBIFType. init loads the register list and width maps for the first
 * interface and wires the fixed buttons. Selecting an interface reloads those maps and calls
 * display_panels, which rebuilds the address row and the per-register command grid, then fills
 * every field with a fresh read. Every value field is text in the base picked in the Number Base
 * combo; valueBase and preValueBase are shared by all parsing and formatting, so a base change can
 * convert the text already shown. When the interface reports fuse support, extra columns read a
 * fuse copy of a register at an address shifted from the TBB space into the fuse space.
 */
package fenviRa.GUI;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Register Control Tab
 */
public class RegisterControlPanel extends javax.swing.JPanel {
	/** preValueBase: previous value base for number format  */
	protected int preValueBase = 16;
	/** valueBase: current value base for number format  */
	protected int valueBase = 16;
	
	/**
	 * Active evaluation taken from the frame's global settings in init; when it is null, init
	 * returns early and nothing else is loaded.
	 */
	protected DeviceEval devEval = null;

	/**
	 * Owning frame, cast from the constructor's parent, used only in init to reach the global
	 * settings and the device GUI control.
	 */
	protected NavigatorGUI iRADFrame = null;
	/**
	 * Device name of the active evaluation; every register-control lookup in this panel is keyed
	 * by it together with the selected interface name.
	 */
	protected String devName = null;
	
	/**
	 * Source of the per-device, per-interface objects; every read and write goes through
	 * getRegisterControlIF(devName).getIFDevice(selected interface).
	 */
	DeviceGUIControl.RegisterControl registerControl = null;
	/**
	 * Interface properties for devName; init fills jCoBIFType from its interface types, and fuse
	 * controls are only created when it is not null.
	 */
	IFRegisterControl.DeviceRegProperties interfaceProperties = null;

	/**
	 * Fixed header buttons of the command grid; make_command_panel places them on row 0 each time
	 * the grid is rebuilt, and add_listeners wires them once.
	 */
	protected JButton jBCommSelectAll =new JButton("<html>Select<br /> All</html>");
	protected JButton jBCommDeSelectAll=new JButton("<html>Deselect<br /> All</html>");
	protected JButton jBCommReadSelect=new JButton("<html>&emsp Read &ensp Selected &emsp</html>");
	protected JButton jBCommWriteSelect=new JButton("<html>&emsp Write &ensp Selected &emsp</html>");

	/**
	 * Per-register widgets keyed by register name; make_command_panel replaces all five maps on
	 * each rebuild, and the handlers find their row through the clicked component's name, which is
	 * that same register name.
	 */
	protected Map<String, JCheckBox> jChBMap;
	protected Map<String, JTextField> jTFReadMap;
	protected Map<String, JTextField> jTFWriteMap;
	protected Map<String, JButton> jBReadMap;
	protected Map<String, JButton> jBWriteMap;	
	
	/** command_list: registers by name
	 *  reg_WidInBytes_list: registers widths in bytes
	 */	
	protected Map<String, Register> command_list=null;	
	protected Map<String, Integer> reg_WidInBytes_list=null;
	
	/** address based value width in bytes */	
	protected Map<Integer, Integer> addr_WidInBytes_map=null;
	
	
	/**
	 * Set by make_common_panel for the selected interface and read by make_command_panel and the
	 * reformatting code; jTFReadFuseMap is only created while it is true.
	 */
	protected boolean isFuseAvailable =false;
	protected JButton jBCommReadFuseSelect=new JButton("<html>&emsp Read &ensp Selected &emsp<br /> &emsp&ensp(Fuse)</html>");
	/**
	 * Fuse read fields keyed by register name, created only when the grid is built with fuse
	 * support.
	 */
	protected Map<String, JTextField> jTFReadFuseMap;
	
	/**
	 * Per-row fuse read: the clicked button's name is the register name, the register's address is
	 * moved from TBB space into fuse space, and the register's own bit position and length are
	 * read there. Example: TBB start 0x40, fuse start 0x10 and register address 0x42 give fuse
	 * address 0x12. Any exception only produces a debug message, and a null read leaves the field
	 * unchanged.
	 */
	protected void jBCommandReadFuseActionPerformed(java.awt.event.ActionEvent evt) {
		JButton clickedButton = (JButton) evt.getSource();
		String name = clickedButton.getName();
		Register reg = command_list.get(name);
		JTextField regTF = jTFReadFuseMap.get(name);
		Long rt;
		try{
			//get tbb, fuse space start addr
			String ifName = jCoBIFType.getSelectedItem().toString();
			int tbbStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.TBB_Start_Addre);
			int fuseStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.Fuse_Start_Addre);

			// read_register_by_address checks the shifted address against the interface's width
			// map and warns before any access if it is not listed.
			rt=read_register_by_address(reg.getAddress()-tbbStartAddr+fuseStartAddr, reg.getBitLoc(), reg.getBitLen());
			if(rt!=null)
				regTF.setText(Long.toString(rt,valueBase));
		}catch(Exception e){
			Util.dbgMsg("Data format invalide in reading fuse register.\n");
		}

	}

	/**
	 * Function regarding Fuse value
	 * @param evt
	 */
	protected void jBRegReadFuseActionPerformed(java.awt.event.ActionEvent evt) {
		try{
			//get tbb, fuse space start addr
			String ifName = jCoBIFType.getSelectedItem().toString();
			int tbbStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.TBB_Start_Addre);
			int fuseStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.Fuse_Start_Addre);
	
			int addr=Integer.valueOf(jTFRegAddr.getText(), valueBase);
			addr=addr-tbbStartAddr+fuseStartAddr;
			
			//check if address has related FUSE or not
			if(addr<0){
				JOptionPane.showMessageDialog(this, "This address doesn't have related FUSE","Info",JOptionPane.INFORMATION_MESSAGE );
			}
			else{
				// The width comes from addr_WidInBytes_map for the shifted address; when the map
				// has no entry the multiplication throws and the catch below reports only a debug
				// message.
				Long value=read_register_by_address(addr, 0, addr_WidInBytes_map.get(addr)*8);
				if(value!=null)
					jTFRegReadFuse.setText(Long.toString(value, valueBase));
			}
		}catch(Exception e){
			Util.dbgMsg("Data format invalide in reading fuse register.\n");
		}
	}	
	/**
	 * Function regarding Fuse/TBB value
	 * @param evt
	 */
	protected void jBCommandReadFuseSelectedActionPerformed(java.awt.event.ActionEvent evt) {
		try{
			//get tbb, fuse space start addr
			String ifName = jCoBIFType.getSelectedItem().toString();
			int tbbStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.TBB_Start_Addre);
			int fuseStartAddr=(int)registerControl.getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties().get(GUICommonStrings.Fuse_Start_Addre);

			for (String rName : command_list.keySet()) {
				Register currReg = command_list.get(rName);
				String commName = currReg.getName();
				
				Long rt;
				// All three conditions must hold; a checked WO register or one outside WithFuse is
				// skipped without any message.
				if( jChBMap.get(commName).isSelected()
						&& currReg.getGroup()==Register.Register_Group.WithFuse
						&& (currReg.getType()==Register.Register_Type.RO
								|| currReg.getType()==Register.Register_Type.RW ) 
				){
					JTextField regTF = jTFReadFuseMap.get(commName);	
					rt=read_register_by_address(currReg.getAddress()-tbbStartAddr+fuseStartAddr, currReg.getBitLoc(), currReg.getBitLen());
					if(rt!=null)
						regTF.setText(Long.toString(rt,valueBase));
				}

			}
		}catch(Exception e){
			Util.dbgMsg("Data format invalide in reading fuse register.\n");
		}
	}	
	
	/**
	 * Set the register list used by the command panel
	 * @param clist -- registers by name
	 */
	protected void set_command_list(Map<String, Register> clist ) {	
		command_list=clist;	
	}
	
	
	
	/** 
	 * Register access by address.
	 * An address unknown to the selected device shows a warning and is not accessed.
	 */
	public Long read_register_by_address(int addr, int startBit, int bitLen){
		String ifType = jCoBIFType.getSelectedItem().toString();
		Long value=null;
		Map<Integer, Integer> valWidMap=registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getValueWidInBytesByAddMap();
		if(!valWidMap.containsKey(addr)){
			JOptionPane.showMessageDialog(this, "Address is invalid for selected device!","Warning",JOptionPane.WARNING_MESSAGE);
			return value;
		}
		else{
			return registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().read_register_by_address(addr, startBit, bitLen, valWidMap.get(addr));
		}
	
	}	
	/**
	 * Same address check as the read path: an unknown address shows a warning and returns
	 * CommonDefs.RETURN_VALUE.EXCEPTION without calling the interface, otherwise the interface's
	 * result code is returned. Callers in this panel ignore that code.
	 */
	public int write_register_by_address(int addr, long value, int startBit, int bitLen){
		String ifType = jCoBIFType.getSelectedItem().toString();
		Map<Integer, Integer> valWidMap=registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getValueWidInBytesByAddMap();
		if(!valWidMap.containsKey(addr)){
			JOptionPane.showMessageDialog(this, "Address is invalid for selected device!","Warning",JOptionPane.WARNING_MESSAGE);
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		else{
			return registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().write_register_by_address(addr, value, startBit, bitLen, valWidMap.get(addr));

		}	
	}
		
	/** 
	 * Register access by register name
	 */
	public Long read_register_single(String regName){
		String ifType = jCoBIFType.getSelectedItem().toString();
		return registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().read_register_single(regName);				
	}
	public int write_register_single(String regName, long value){
		String ifType = jCoBIFType.getSelectedItem().toString();
		return registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().write_register_single(regName, value);				
	}
	/**
	 * Fills every register row after a rebuild. Each row starts from 0; a readable (RO or RW)
	 * register whose read returns non-null shows the register object's getValue() rather than the
	 * returned value. The same text goes into both the read and write fields, so the write field
	 * holds the value just read. WithFuse registers also get getFuseValue() in their fuse field,
	 * and non-readable ones show the 0 carried over. One exception ends the loop for all later
	 * rows.
	 */
	public void command_read_all_and_update(){
		String ifType = jCoBIFType.getSelectedItem().toString();
		try{
			for (String rName : command_list.keySet()) {
				Register currReg = command_list.get(rName);
				String commName = currReg.getName();

				// 0 is what write-only registers and failed reads display.
				Long rt=(long) 0;
				JTextField regTFRead = jTFReadMap.get(commName);
				JTextField regTFWrite = jTFWriteMap.get(commName);
				if((currReg.getType()==Register.Register_Type.RO || currReg.getType()==Register.Register_Type.RW)
						&&(read_register_single(commName)!=null))
					rt=currReg.getValue();
				
				regTFRead.setText(Long.toString(rt,valueBase));
				regTFWrite.setText(Long.toString(rt,valueBase));
				
				// Only WithFuse rows use the fuse column; the lookup below needs jTFReadFuseMap,
				// which make_command_panel creates only when fuse is available.
				if(currReg.getGroup()!=Register.Register_Group.WithFuse)
					continue;
				JTextField regTFReadFuse = jTFReadFuseMap.get(commName);
				if(currReg.getType()==Register.Register_Type.RO || currReg.getType()==Register.Register_Type.RW)
					rt=currReg.getFuseValue();
				regTFReadFuse.setText(Long.toString(rt,valueBase));		
			}
		}catch(Exception e){
			Util.dbgMsg("Data format invalide in reading register.\n");
		}
	}
	
	/**
	 * Reads every checked RO or RW register by name; a null result leaves that row's read field as
	 * it was, and write-only registers are skipped even when checked.
	 */
	protected void jBCommandReadSelectedActionPerformed(java.awt.event.ActionEvent evt) {
		for (String rName : command_list.keySet()) {
			Register currReg = command_list.get(rName);
			String commName = currReg.getName();
			
			Long rt;
			if( jChBMap.get(commName).isSelected()
					&& (currReg.getType()==Register.Register_Type.RO
							|| currReg.getType()==Register.Register_Type.RW ) 
			){
				JTextField regTF = jTFReadMap.get(commName);
				rt=read_register_single(commName);
				if(rt!=null)
					regTF.setText(Long.toString(rt,valueBase));
			}
		}
	}

	/**
	 * Writes every checked WO or RW register from its write field parsed in the current base. Each
	 * row has its own try, so text that does not parse (for example "12" in Binary) only skips
	 * that row with a debug message while the rest are still written.
	 */
	protected void jBCommandWriteSelectedActionPerformed(java.awt.event.ActionEvent evt) {
		for (String rName : command_list.keySet()) {
			Register currReg = command_list.get(rName);
			String commName = currReg.getName();
			
			if( jChBMap.get(commName).isSelected()
					&& (currReg.getType()==Register.Register_Type.WO
					|| currReg.getType()==Register.Register_Type.RW ) 
			){
				JTextField regTF = jTFWriteMap.get(commName);
				try{
					Long value=Long.valueOf(regTF.getText(), valueBase);	
					write_register_single(commName, value);
				}catch(Exception e){
					Util.dbgMsg("Data format is not Correct! please check.\n");
				}	
			}
		}
	}

	/**
	 * Checks every row's box, looking each box up by register name; make_command_panel puts one
	 * box per register in jChBMap.
	 */
	protected void jBCommandSelectAllActionPerformed(java.awt.event.ActionEvent evt) {           
		for (String rName : command_list.keySet()) {
			Register currReg = command_list.get(rName);
			String cName=currReg.getName();
			JCheckBox jChB=jChBMap.get(cName);
			jChB.setSelected(true);
		}
	}

	/**
	 * Same walk as select-all, clearing every box.
	 */
	protected void jBCommandDeSelectAllActionPerformed(java.awt.event.ActionEvent evt) {           
		for (String rName : command_list.keySet()) {
			Register currReg = command_list.get(rName);
			String cName=currReg.getName();
			JCheckBox jChB=jChBMap.get(cName);
			jChB.setSelected(false);
		}
	}

	/**
	 * Row read button: the button's name is the register name, set in make_command_panel, and a
	 * null read leaves the field as it was.
	 */
	protected void jBCommandReadActionPerformed(java.awt.event.ActionEvent evt) {
		JButton clickedButton = (JButton) evt.getSource();
		String name = clickedButton.getName();
		Register reg = command_list.get(name);
		JTextField regTF = jTFReadMap.get(name);
		Long rt=read_register_single(reg.getName());
		if(rt!=null)
			regTF.setText(Long.toString(rt,valueBase));
	}

	/**
	 * Row write button: parses the row's write field in the current base and writes it by name; a
	 * parse error only gives a debug message and nothing is written.
	 */
	protected void jBCommandWriteActionPerformed(java.awt.event.ActionEvent evt) {
		JButton clickedButton = (JButton) evt.getSource();
		String name = clickedButton.getName();
		Register reg = command_list.get(name);
		JTextField regTF = jTFWriteMap.get(name);
		try{
			Long value=Long.valueOf(regTF.getText(), valueBase);	
			write_register_single(reg.getName(), value);
		}catch(Exception e){
			Util.dbgMsg("Data format is not Correct! please check.\n");
		}
	}
	
	/**
	 * Address-row read: parses the address in the current base and reads the full width, bytes
	 * from addr_WidInBytes_map times 8, starting at bit 0. Example: Hex text "10" with width 4
	 * gives address 16 and bit length 32. A null result or a missing width throws inside the try,
	 * and the read field keeps its text.
	 */
	protected void jBRegReadActionPerformed(java.awt.event.ActionEvent evt) {
		try{
			int addr=Integer.valueOf(jTFRegAddr.getText(), valueBase);
			Long value=read_register_by_address(addr, 0 , addr_WidInBytes_map.get(addr)*8);
			jTFRegRead.setText(Long.toString(value, valueBase));
		}catch(Exception e){
			Util.dbgMsg("Data format is invalid in reading register address.\n");
		}
	}

	/**
	 * Address-row write: address and value are parsed in the current base, and the whole width at
	 * that address is written from bit 0.
	 */
	protected void jBRegWriteActionPerformed(java.awt.event.ActionEvent evt) {
		try{
			int addr=Integer.valueOf(jTFRegAddr.getText(), valueBase);
			// The value is parsed as a long in the current base, so a full 32-bit value such as
			// "ffffffff" in Hex is accepted.
			long value=Long.valueOf(jTFRegWrite.getText(), valueBase);
			
			// An unknown address logs an error here, and the width lookup on the next line then
			// throws into the catch, so nothing is written.
			if(!addr_WidInBytes_map.containsKey(addr))
				Util.errMsg("Reg address is not supported.\n");
			write_register_by_address(addr, value, 0 , addr_WidInBytes_map.get(addr)*8);
		}catch(Exception e){
			Util.dbgMsg("Data format is not Correct! please check.\n");
		}
	}

	/**
	 * Shows the clicked register's description in the description pane, finding the register
	 * through the field's name. The caret is set to 0 so the pane shows the start of a long
	 * description. The fuse read fields use this handler too.
	 */
	public void jTFReadMousePressed(MouseEvent me) {         
		JTextField jTFRead = (JTextField)me.getSource();
		String cName=jTFRead.getName();
		Register reg = command_list.get(cName);
		jTACommandDes.setText(reg.getDescription());
		jTACommandDes.setCaretPosition(0);
	}

	/**
	 * Same as the read-field handler, for the write fields.
	 */
	public void jTFWriteMousePressed(MouseEvent me) {         
		JTextField jTFWrite = (JTextField)me.getSource();     
		String cName=jTFWrite.getName();
		Register reg = command_list.get(cName);
		jTACommandDes.setText(reg.getDescription());
		jTACommandDes.setCaretPosition(0);
	}
	
/**
 * Reformats the address row, then the command grid; both parse in preValueBase and print in
 * valueBase, so they must run after the base combo has updated both values.
 */
protected void update_value_format(){
		update_value_reg_panel(); 
		update_value_command_panel();
		
	}

	/**
	 * Relabels each row's buttons with the three-letter base suffix ("Bin", "Hex" or "Dec") and
	 * converts each row's read, fuse and write text from preValueBase to valueBase. Example: Hex
	 * "ff" becomes Binary "11111111" or Decimal "255". The button maps are checked for null
	 * because they only exist once make_command_panel has run.
	 */
	protected void update_value_command_panel(){
		String format=" ("+((String) jCBRegValueFormat.getSelectedItem()).substring(0, 3)+")";
		for (String rName : command_list.keySet()) {
			String commName=command_list.get(rName).getName();
			if(jBReadMap!=null){
				JButton jb=jBReadMap.get(commName);
				if(jb!=null)
					jb.setText("Read"+format);
			}
			if(jBWriteMap!=null){
				JButton jb=jBWriteMap.get(commName);
				if(jb!=null)
					jb.setText("Write"+format);
			}
			JTextField jTFRead = jTFReadMap.get(commName);	
			try{
				// Fields are reformatted through a long, so text that does not parse in the old
				// base, or that exceeds the long range, is cleared rather than kept.
				long v=Long.valueOf(jTFRead.getText(), preValueBase);	
				jTFRead.setText(Long.toString(v,valueBase));
			}catch(Exception e){
				jTFRead.setText("");
			}	
			if(isFuseAvailable){
				jTFRead = jTFReadFuseMap.get(commName);	
				try{
					long v=Long.valueOf(jTFRead.getText(), preValueBase);	
					jTFRead.setText(Long.toString(v,valueBase));
				}catch(Exception e){
					jTFRead.setText("");
				}
			}			
			JTextField jTFWrite = jTFWriteMap.get(commName);	
			try{
				long v=Long.valueOf(jTFWrite.getText(), preValueBase);	
				jTFWrite.setText(Long.toString(v,valueBase));
			}catch(Exception e){
				jTFWrite.setText("");
			}			
		}
	}
	/**
	 * Relabels the address row and converts its address, read, write and, with fuse, fuse-read
	 * text from the old base to the new one. The address goes through Integer, so a Hex address
	 * such as "ffffffff" exceeds the int range and the field is cleared; the values go through
	 * Long.
	 */
	protected void update_value_reg_panel(){
		String format=" ("+((String) jCBRegValueFormat.getSelectedItem()).substring(0, 3)+")";
		jLabel1.setText("Address"+format);
		jBRegRead.setText("Read"+format);
		jBRegWrite.setText("Write"+format);
		jBRegReadFuse.setText("Read Fuse"+format);
		
		try{
			int v=Integer.valueOf(jTFRegAddr.getText(), preValueBase);	
			jTFRegAddr.setText(Integer.toString(v,valueBase));
		}catch(Exception e){
			jTFRegAddr.setText("");
		}
		try{
			long v=Long.valueOf(jTFRegRead.getText(), preValueBase);	
			jTFRegRead.setText(Long.toString(v,valueBase));
		}catch(Exception e){
			jTFRegRead.setText("");
		}
		
		try{
			long v=Long.valueOf(jTFRegWrite.getText(), preValueBase);	
			jTFRegWrite.setText(Long.toString(v,valueBase));
		}catch(Exception e){
			jTFRegWrite.setText("");
		}
		if(isFuseAvailable){
			try{
				long v=Long.valueOf(jTFRegReadFuse.getText(), preValueBase);
				jTFRegReadFuse.setText(Long.toString(v,valueBase));
			}catch(Exception e){
				jTFRegReadFuse.setText("");
			}
		}
	}
		
	/**
	 * Wires the fixed buttons to their handlers. init calls it once; a second call would add
	 * another listener to each button and run each action twice.
	 */
	protected void add_listeners(){
		jBRegRead.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBRegReadActionPerformed(evt);
			}
		});		
		jBRegWrite.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBRegWriteActionPerformed(evt);
			}
		});		
		
		jBCommSelectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCommandSelectAllActionPerformed(evt);
			}
		});		
		jBCommDeSelectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCommandDeSelectAllActionPerformed(evt);
			}
		});
		
		jBCommReadSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCommandReadSelectedActionPerformed(evt);
			}
		});		
		jBCommWriteSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCommandWriteSelectedActionPerformed(evt);
			}
		});	
		jBRegReadFuse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBRegReadFuseActionPerformed(evt);
			}
		});
		jBCommReadFuseSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBCommandReadFuseSelectedActionPerformed(evt);
			}
		});
		

	}
	
	/**
	 * Create panel according to interface properties
	 */
	protected void make_common_panel(){
		String ifType = jCoBIFType.getSelectedItem().toString();
		String format=" ("+((String) jCBRegValueFormat.getSelectedItem()).substring(0, 3)+")";
		jLabel1.setText("Address"+format);
		jBRegRead.setText("Read"+format);
		jBRegWrite.setText("Write"+format);
		jBRegReadFuse.setText("Read Fuse"+format);
		jBRegReadFuse.setVisible(false);
		jTFRegReadFuse.setVisible(false);
		// isFuseAvailable is reset here, so it reflects only the currently selected interface.
		isFuseAvailable=false;
		if( interfaceProperties!=null && (isFuseAvailable || registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getIsFuseAvailable()) ){
			isFuseAvailable=true;
			jBRegReadFuse.setVisible(true);
			jTFRegReadFuse.setVisible(true);
			jTFRegReadFuse.setText("0");
		}
		/** Device Address Combo Box */

		String[] devAddrStrings=registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getDeviceAddressInStrings();
		int addrIdx=registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getCurrDeviceAddrSelect();
		
		
		try{
			// A null or empty address list gives an empty model rather than leaving the
			// placeholder items.
			if(devAddrStrings!=null && devAddrStrings.length>0){
				jCoBDeviceAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
			}
			else{
				String[] newdevAddrStrings=new String[0];
				jCoBDeviceAddr.setModel(new DefaultComboBoxModel(newdevAddrStrings));
			}
		}
		catch(Exception e){
			jTFRegWrite.setText("");
			jCoBDeviceAddr.setModel(new DefaultComboBoxModel(new String[0]));  
		}	
		
		// The combo selection and the interface's current address are set from the same index, so
		// both agree after a rebuild.
		jCoBDeviceAddr.setSelectedIndex(addrIdx);
		registerControl.getRegisterControlIF(devName).getIFDevice(ifType).setCurrDeviceAddressUsingIdx(addrIdx);
		jTFRegRead.setText("0");
		jTFRegAddr.setText("");
		jTFRegWrite.setText("0");
	
	}
	
	
	/**
	 * Builds the register grid on a GridBagLayout. Row 0 holds the header buttons, and each
	 * register goes to row getDisplayOrder()+1. Its checkbox spans columns 0-1, its read button
	 * and field sit in 2-3, its write button and field in 4-5, and with fuse support a fuse button
	 * and field in 6-7. Read controls are disabled unless the register is RO or RW, write controls
	 * unless WO or RW, and fuse controls unless WithFuse.
	 */
	protected void make_command_panel(){
		String ifType = jCoBIFType.getSelectedItem().toString();

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 10, 0, 10);
		jPanelRegCommands.add(jBCommSelectAll,c);
		c.gridx = 1;
		jPanelRegCommands.add(jBCommDeSelectAll,c);
		c.gridx = 2;
		// gridwidth 2 stays for the later header buttons, so read-selected, write-selected and
		// fuse-selected each span the two columns of a button and its field.
		c.gridwidth=2;
		jPanelRegCommands.add(jBCommReadSelect,c);
		c.gridx = 4;
		jPanelRegCommands.add(jBCommWriteSelect,c);
		// isFuseAvailable was set by make_common_panel, which display_panels runs first;
		// jTFReadFuseMap is only created on this branch.
		if( interfaceProperties!=null && (isFuseAvailable || registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getIsFuseAvailable()) ){
			isFuseAvailable=true;
			c.gridx = 6;
			jPanelRegCommands.add(jBCommReadFuseSelect,c);
			jTFReadFuseMap= new HashMap<>();
		}
		// Fresh maps on every rebuild, so widgets from an earlier interface, already removed from
		// jPanelRegCommands, are no longer reachable through them.
		jChBMap = new HashMap<>();
		jTFReadMap= new HashMap<>();
		jTFWriteMap= new HashMap<>();
		jBReadMap=new HashMap<>();
		jBWriteMap=new HashMap<>();		
		for (String rName : command_list.keySet()) {
			Register currReg = command_list.get(rName);
			String commName = currReg.getName();
			
			// The display order decides the row, so the iteration order of command_list does not
			// affect the layout; the +1 keeps row 0 for the header buttons.
			c.gridy = currReg.getDisplayOrder()+1;
			c.gridwidth=2;
			c.gridx = 0;
			JCheckBox jChB = new JCheckBox(commName);
			jChB.setText( currReg.getDisplayName());
			jChB.setName(commName);
			jChBMap.put(commName, jChB);
			jPanelRegCommands.add(jChB,c);
			
			// The suffix is the first three characters of the selected base name, giving for
			// example " (Hex)".
			String format=" ("+((String) jCBRegValueFormat.getSelectedItem()).substring(0, 3)+")";
			c.gridwidth=1;
			c.gridx = 2;
			JButton jBRead = new JButton("Read"+format);
			// Naming each widget after the register lets the shared handlers find the row's
			// register and fields from the event source alone.
			jBRead.setName(commName);
			jBRead.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					jBCommandReadActionPerformed(evt);
				}
			});
			jPanelRegCommands.add(jBRead,c);
			jBReadMap.put(commName, jBRead);
			
			c.gridx = 3;
			JTextField jTFRead = new JTextField();
			jTFRead.setName(commName);
			jTFRead.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent me) {  }                   
                public void mousePressed(MouseEvent me) { jTFReadMousePressed(me);  }                  
                public void mouseReleased(MouseEvent me) {  }
                public void mouseEntered(MouseEvent me) {   }                   
                public void mouseExited(MouseEvent me) {    }
            });	
			jTFRead.setToolTipText("Click to see register command description.");	
			jPanelRegCommands.add(jTFRead,c);
			jTFReadMap.put(commName, jTFRead);
			if(!(currReg.getType()==Register.Register_Type.RO
					|| currReg.getType()==Register.Register_Type.RW )){
				jBRead.setEnabled(false);
				jTFRead.setEnabled(false);
			}
			c.gridx = 4;
			JButton jBWrite = new JButton("Write"+format);
			jBWrite.setName(commName);
			jBWrite.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					jBCommandWriteActionPerformed(evt);
				}
			});
			jPanelRegCommands.add(jBWrite,c);
			jBWriteMap.put(commName, jBWrite);
			
			c.gridx = 5;
			JTextField jTFWrite = new JTextField();
			jTFWrite.setName(commName);
			jTFWrite.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent me) {  }                   
                public void mousePressed(MouseEvent me) { jTFWriteMousePressed(me);  }                  
                public void mouseReleased(MouseEvent me) {  }
                public void mouseEntered(MouseEvent me) {   }                   
                public void mouseExited(MouseEvent me) {    }
            });	
			jTFWrite.setToolTipText("Click to see register command description.");	
			jPanelRegCommands.add(jTFWrite,c);
			jTFWriteMap.put(commName, jTFWrite);
			
			if(!(currReg.getType()==Register.Register_Type.WO
					|| currReg.getType()==Register.Register_Type.RW )){
				jBWrite.setEnabled(false);
				jTFWrite.setEnabled(false);
			}
			if(isFuseAvailable){
				c.gridx = 6;
				JButton jBReadFuse = new JButton("<html>Read<Br /> Fuse</html>");
				jBReadFuse.setName(commName);
				jBReadFuse.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jBCommandReadFuseActionPerformed(evt);
					}
				});
				jPanelRegCommands.add(jBReadFuse,c);
				if(currReg.getGroup()!=Register.Register_Group.WithFuse){
					jBReadFuse.setEnabled(false);
				}
				c.gridx = 7;
				JTextField jTFReadFuse = new JTextField();
				jTFReadFuse.setMinimumSize(new Dimension(100, 100));
				jTFReadFuse.setName(commName);
				jTFReadFuse.addMouseListener(new MouseListener() {
					public void mouseClicked(MouseEvent me) {  }                   
					public void mousePressed(MouseEvent me) { jTFReadMousePressed(me);  }                  
					public void mouseReleased(MouseEvent me) {  }
					public void mouseEntered(MouseEvent me) {   }                   
					public void mouseExited(MouseEvent me) {    }
				});	
				jTFReadFuse.setToolTipText("Click to see register command description.");	
				jPanelRegCommands.add(jTFReadFuse,c);
				jTFReadFuseMap.put(commName, jTFReadFuse);
				if(currReg.getGroup()!=Register.Register_Group.WithFuse){
					jTFReadFuse.setEnabled(false);
				}
			}
			
		}

	}
	

	

	/** 
	 * Display register control and eval for active eval using dynamic parameters  
	 */
	public void display_panels(){
		jPanelRegCommands.removeAll();
		jPanelRegCommands.setLayout(new GridBagLayout());	

		make_common_panel();
		make_command_panel();
		command_read_all_and_update();
		
		if(embeddedRegMapPanel!=null && embeddedRegMapPanel instanceof FeaturePanel){
			((FeaturePanel) embeddedRegMapPanel).currFeature.updateParameters();
		}
	
	}	
	
	/**
	 * Loads device state from the active evaluation. The interface combo gets the interface types
	 * from interfaceProperties with the first one selected, and the register list and both width
	 * maps come from that first interface. Then the fixed buttons are wired. With no active
	 * evaluation it returns before any of this, leaving registerControl and the maps null.
	 */
	protected void init(){
		devEval = iRADFrame.getGlobalSettings().getActiveEval();
		if(devEval==null)
			return;
		
		devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
		registerControl =iRADFrame.getDeviceGUIControl().getRegisterControl(); 
		interfaceProperties = registerControl.getRegisterControlProperties(devName);
		jCoBIFType.removeAllItems();
		jCoBIFType.setModel(new javax.swing.DefaultComboBoxModel(interfaceProperties.getInterfaceType()) ); 
		jCoBIFType.setSelectedIndex(0);
		String defaultIFType = jCoBIFType.getItemAt(0).toString();
		// These lists come from the first interface type. jCoBIFTypeActionPerformed reloads them
		// for each later selection.
		command_list = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getCommandList();
		reg_WidInBytes_list = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidthMap();
		addr_WidInBytes_map = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidInBytesByAddMap();
		
		add_listeners();
	}
		
	/** Used to hold Register map JPanel from Feature */
	 JPanel embeddedRegMapPanel = null;

	/** 
	  * @param obj is an instance of JPanel, used to Embed regMapFeature
	  */
	public Object setRegMapPanel(Object obj){
		if (obj instanceof JPanel ){
			JPanel jp=(JPanel) obj;

			jp.setPreferredSize(new Dimension(800, 120));
			jPanelRegMap.removeAll();
			jPanelRegMap.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			
			jPanelRegMap.add(jp);
			jp.repaint();
			jp.validate();

			embeddedRegMapPanel=jp;

			jPanelRegMap.setVisible(true);
			jPanelRegMap.repaint();
			jPanelRegMap.validate();
		}
		return null;
	}
	public JPanel getRegMapPanel(){
		return embeddedRegMapPanel;
	}


	/** Creates new form RegisterControl
	 * @param parent 
	 */
	public RegisterControlPanel(javax.swing.JFrame parent) {
		initComponents();
		iRADFrame = (NavigatorGUI)parent;
		jTACommandDes.setText("Click command read/write input filed\n to see description for that command."); 

		jBRegClickOK.setVisible(false);
		jPanelRegMap.setVisible(false);
		init();
	}


	/**
	  * This method is called from within the constructor to
	  * initialize the form.
	  */
	 @SuppressWarnings("unchecked")
	 private void initComponents() {

		 jPanelRegAddr = new JPanel();
		 jLabel1 = new JLabel();
		 jTFRegAddr = new JTextField();
		 jBRegRead = new JButton();
		 jTFRegRead = new JTextField();
		 jBRegWrite = new JButton();
		 jTFRegWrite = new JTextField();
		 jBRegReadFuse = new JButton();
		 jTFRegReadFuse = new JTextField();
		 jPanelRegMap = new JPanel();
		 jBRegClickOK = new JButton();
		 jLabel2 = new JLabel();
		 jCBRegValueFormat = new JComboBox<>();
		 jLabel3 = new JLabel();
		 jCoBIFType = new JComboBox<>();
		 jLabel4 = new JLabel();
		 jSplitPane1 = new JSplitPane();
		 jScrollPane1 = new JScrollPane();
		 jPanelRegCommands = new JPanel();
		 jPanelCommDes = new JPanel();
		 jScrollPaneCommandDes = new JScrollPane();
		 jTACommandDes = new JTextArea();
		 jCoBDeviceAddr = new JComboBox<>();
		 jLabel5 = new JLabel();

		 jPanelRegAddr.setBorder(BorderFactory.createEtchedBorder());

		 jLabel1.setText("Address");

		 jTFRegAddr.setText("jTextField1");

		 jBRegRead.setText("Read");

		 jTFRegRead.setText("jTextField1");

		 jBRegWrite.setText("Write");

		 jTFRegWrite.setText("jTextField1");

		 jBRegReadFuse.setText("Read Fuse");

		 jTFRegReadFuse.setText("jTextField1");

		 GroupLayout jPanelRegAddrLayout = new GroupLayout(jPanelRegAddr);
		 jPanelRegAddr.setLayout(jPanelRegAddrLayout);
		 jPanelRegAddrLayout.setHorizontalGroup(
				 jPanelRegAddrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGroup(jPanelRegAddrLayout.createSequentialGroup()
						 .addContainerGap()
						 .addComponent(jLabel1)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						 .addComponent(jTFRegAddr, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						 .addGap(18, 18, 18)
						 .addComponent(jBRegRead)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						 .addComponent(jTFRegRead, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						 .addComponent(jBRegWrite)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						 .addComponent(jTFRegWrite, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						 .addGap(18, 18, 18)
						 .addComponent(jBRegReadFuse)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						 .addComponent(jTFRegReadFuse, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						 .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		 jPanelRegAddrLayout.setVerticalGroup(
				 jPanelRegAddrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGroup(jPanelRegAddrLayout.createSequentialGroup()
						 .addContainerGap()
						 .addGroup(jPanelRegAddrLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								 .addComponent(jLabel1)
								 .addComponent(jTFRegAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								 .addComponent(jBRegRead)
								 .addComponent(jTFRegRead, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								 .addComponent(jBRegWrite)
								 .addComponent(jTFRegWrite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								 .addComponent(jBRegReadFuse)
								 .addComponent(jTFRegReadFuse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							 .addContainerGap(21, Short.MAX_VALUE))
				);

		 jPanelRegMap.setBorder(BorderFactory.createEtchedBorder());

		 GroupLayout jPanelRegMapLayout = new GroupLayout(jPanelRegMap);
		 jPanelRegMap.setLayout(jPanelRegMapLayout);
		 jPanelRegMapLayout.setHorizontalGroup(
				 jPanelRegMapLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGap(0, 0, Short.MAX_VALUE)
				);
		 jPanelRegMapLayout.setVerticalGroup(
				 jPanelRegMapLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGap(0, 28, Short.MAX_VALUE)
				);

		 jBRegClickOK.setText("OK");
		 jBRegClickOK.setHorizontalTextPosition(SwingConstants.CENTER);
		 jBRegClickOK.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 jBRegClickOKActionPerformed(evt);
			 }
		 });

		 jLabel2.setText("Number Base");

		 // Hex at index 1 matches the initial valueBase and preValueBase of 16; the text of each
		 // entry is what jCBRegValueFormatActionPerformed switches on, and its first three letters
		 // label the buttons.
		 jCBRegValueFormat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Binary", "Hex", "Decimal" }));
		 jCBRegValueFormat.setSelectedIndex(1);
		 jCBRegValueFormat.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 jCBRegValueFormatActionPerformed(evt);
			 }
		 });

		 jLabel3.setText("<html>Interface Description</html>");

		 // Placeholder items; init replaces the model with the device's interface types.
		 jCoBIFType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		 jCoBIFType.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 jCoBIFTypeActionPerformed(evt);
			 }
		 });

		 jLabel4.setText("!Note: all the input/output are/need to be pure numbers. The number base is selected from the checkbox of 'Number Base'.");

		 jSplitPane1.setDividerLocation(700);

		 jPanelRegCommands.setBorder(BorderFactory.createTitledBorder("Register Commands"));

		 // This GroupLayout only sets the panel's initial size; display_panels replaces it with a
		 // GridBagLayout.
		 GroupLayout jPanelRegCommandsLayout = new GroupLayout(jPanelRegCommands);
		 jPanelRegCommands.setLayout(jPanelRegCommandsLayout);
		 jPanelRegCommandsLayout.setHorizontalGroup(
				 jPanelRegCommandsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGap(0, 769, Short.MAX_VALUE)
				);
		 jPanelRegCommandsLayout.setVerticalGroup(
				 jPanelRegCommandsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGap(0, 387, Short.MAX_VALUE)
				);

		 jScrollPane1.setViewportView(jPanelRegCommands);

		 jSplitPane1.setLeftComponent(jScrollPane1);

		 jPanelCommDes.setBorder(BorderFactory.createTitledBorder("Command Description"));

		 jTACommandDes.setColumns(20);
		 jTACommandDes.setRows(5);
		 jScrollPaneCommandDes.setViewportView(jTACommandDes);

		 GroupLayout jPanelCommDesLayout = new GroupLayout(jPanelCommDes);
		 jPanelCommDes.setLayout(jPanelCommDesLayout);
		 jPanelCommDesLayout.setHorizontalGroup(
				 jPanelCommDesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addComponent(jScrollPaneCommandDes)
				);
		 jPanelCommDesLayout.setVerticalGroup(
				 jPanelCommDesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addComponent(jScrollPaneCommandDes, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
				);

		 jSplitPane1.setRightComponent(jPanelCommDes);

		 // Placeholder items; make_common_panel replaces the model with the interface's device
		 // addresses.
		 jCoBDeviceAddr.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		 jCoBDeviceAddr.addActionListener(new java.awt.event.ActionListener() {
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 jCoBDeviceAddrActionPerformed(evt);
			 }
		 });

		 jLabel5.setText("Device Address");

		 GroupLayout layout = new GroupLayout(this);
		 setLayout(layout);
		 layout.setHorizontalGroup(
				 layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						 .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						 .addComponent(jBRegClickOK)
						 .addGap(436, 436, 436))
				 .addGroup(layout.createSequentialGroup()
						 .addContainerGap()
						 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								 .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1022, Short.MAX_VALUE)
								 .addComponent(jPanelRegMap, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								 .addGroup(layout.createSequentialGroup()
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												 .addGroup(layout.createSequentialGroup()
														 .addComponent(jPanelRegAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																 .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																 .addComponent(jCBRegValueFormat, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														 .addGap(18, 18, 18)
														 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																 .addComponent(jLabel3)
																 .addComponent(jCoBIFType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
												 .addComponent(jLabel4))
										 .addGap(56, 56, 56)
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												 .addComponent(jCoBDeviceAddr, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												 .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE))))
				.addContainerGap())
				);
		 layout.setVerticalGroup(
				 layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				 .addGroup(layout.createSequentialGroup()
						 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								 .addComponent(jPanelRegAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								 .addGroup(layout.createSequentialGroup()
										 .addContainerGap()
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												 .addComponent(jLabel2)
												 .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												 .addComponent(jCBRegValueFormat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												 .addComponent(jCoBIFType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												 .addComponent(jLabel5))
										 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												 .addComponent(jLabel4)
												 .addComponent(jCoBDeviceAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
						 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						 .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
						 .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						 .addComponent(jPanelRegMap, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						 .addGap(22, 22, 22)
						 .addComponent(jBRegClickOK))
				);
	 }

	 private void jBRegOKActionPerformed(java.awt.event.ActionEvent evt) {
		 regOKActionPerformed(evt);
	 }

	 /**
	  * Saves the old base in preValueBase before setting the new one, so the reformatting code can
	  * parse existing text in the base it was written in. Example: Hex to Decimal gives
	  * preValueBase 16 and valueBase 10, and "1f" becomes "31". An unknown entry leaves valueBase
	  * unchanged, so both bases are equal and the reformatting keeps the text.
	  */
	 private void jCBRegValueFormatActionPerformed(java.awt.event.ActionEvent evt) {
		 preValueBase=valueBase;
		 switch((String) jCBRegValueFormat.getSelectedItem()){
		 case "Binary":valueBase=2;break;
		 case "Hex":valueBase=16;break;
		 case "Decimal":valueBase=10;break;
		 default: break;
		 }
		 update_value_format();
	 }




	 /**
	  * Lets the selected interface's register access handle OK, then hides this panel.
	  */
	 protected void regOKActionPerformed(java.awt.event.ActionEvent evt) {
		 String ifType = jCoBIFType.getSelectedItem().toString();
		 registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().regOKActionPerformed();

		 setVisible(false);
	 }

	 private void formWindowClosing(java.awt.event.WindowEvent evt) {
	 }

	 /**
	  * Reloads the register list and both width maps for the newly selected interface and rebuilds
	  * the whole panel. Returns early when the combo has no selected item, as after its items have
	  * been removed.
	  */
	 private void jCoBIFTypeActionPerformed(java.awt.event.ActionEvent evt) {
		 if(jCoBIFType.getSelectedItem()==null){
			 return;
		 }
		 String defaultIFType = jCoBIFType.getSelectedItem().toString();
		 command_list = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getCommandList();
		 reg_WidInBytes_list = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidthMap();
		 addr_WidInBytes_map = registerControl.getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidInBytesByAddMap();

		 display_panels();
		 this.validate();
		 this.repaint();
	 }

	 private void jBRegClickOKActionPerformed(java.awt.event.ActionEvent evt) {
		 regOKActionPerformed(evt);
	 }

	 /**
	  * Keeps the interface's current device address in step with the combo; make_common_panel sets
	  * the combo from the interface after a rebuild.
	  */
	 private void jCoBDeviceAddrActionPerformed(java.awt.event.ActionEvent evt) {
		 int selectIdx=jCoBDeviceAddr.getSelectedIndex();

		 registerControl.getRegisterControlIF(devName).getIFDevice(jCoBIFType.getSelectedItem().toString()).getDeviceAddress();
		 jCoBDeviceAddr.setSelectedIndex(selectIdx);
		 registerControl.getRegisterControlIF(devName).getIFDevice(jCoBIFType.getSelectedItem().toString()).setCurrDeviceAddressUsingIdx(selectIdx);
	 }
	 protected JButton jBRegClickOK;
	 protected JButton jBRegRead;
	 protected JButton jBRegReadFuse;
	 protected JButton jBRegWrite;
	 /**
	  * The selected text of this combo sets valueBase and the three-letter suffix on the button
	  * labels.
	  */
	 private JComboBox<String> jCBRegValueFormat;
	 private JComboBox<String> jCoBDeviceAddr;
	 /**
	  * The selected item's text is the interface name passed to getIFDevice by every read, write
	  * and rebuild.
	  */
	 private JComboBox<String> jCoBIFType;
	 private JLabel jLabel1;
	 private JLabel jLabel2;
	 private JLabel jLabel3;
	 private JLabel jLabel4;
	 private JLabel jLabel5;
	 protected JPanel jPanelCommDes;
	 protected JPanel jPanelRegAddr;
	 protected JPanel jPanelRegCommands;
	 protected JPanel jPanelRegMap;
	 private JScrollPane jScrollPane1;
	 protected JScrollPane jScrollPaneCommandDes;
	 private JSplitPane jSplitPane1;
	 protected JTextArea jTACommandDes;
	 protected JTextField jTFRegAddr;
	 protected JTextField jTFRegRead;
	 protected JTextField jTFRegReadFuse;
	 protected JTextField jTFRegWrite;
}
