/*
 * Builds the main window of a hardware evaluation tool and the modal dialog that leads to it. The
 * constructor lays out the Swing widgets, creates GlobalSettings and DeviceGUIControl, then
 * readies the device-select dialog. In that dialog, a tree pick fills a parameter pane, Connect
 * initialises the chosen board and rebuilds the tabs, and Start GUI sets isGUIStarted and hides
 * the dialog. Back in the constructor, that flag and an active eval decide between adding the
 * feature, register, pin and monitor tabs with the eval's menus, or disposing everything and
 * exiting. Tab changes trigger a per-type refresh of the selected panel, and the file helpers
 * share one JFileChooser.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class NavigatorGUI extends javax.swing.JFrame {
    
    /**
     * Created in the constructor with this frame passed in, and set to null before that. Most
     * methods reach the active eval, licence code and device tree through it, so calling them
     * before construction finishes fails.
     */
    GlobalSettings          gS = null;
    /**
     * Holds the feature, register and pin control registries. A device name is subscribed to each
     * of them before its tabs are built, and their isDeviceAvailable answers decide which tabs
     * exist.
     */
    DeviceGUIControl deviceGUIControl = null;
    
    /**
     * Records the menus that updateMenu added to the bar, so that the next call can remove exactly
     * those. The built-in File menu is never put in this list, so it stays on the bar.
     */
    ArrayList<JMenu>       additionalMenuList = new ArrayList<JMenu>();
    /**
     * Each of these panel references is null until the device offers that kind of control. The
     * tab-building code tests for null to avoid adding the same tab twice, and updateNavigator
     * resets them to null when the device changes.
     */
    BlockDiagram           bdPanel       = null;
    RegisterControlPanel   regPanel      = null;
    PinControlPanel        pinPanel      = null;
    MonitorPanel           monitorPanel  = null;

    /**
     * Set to true only by StartGUIActionPerformed. The constructor reads it after the
     * device-select dialog step to choose between building the main window and exiting, and a
     * second Start GUI click sees it already true and only warns.
     */
    boolean                isGUIStarted  = false;

    
    /**
     * Delegates to the active eval, so this throws if no eval has been made active yet. The save
     * helpers rely on it for the recording file mode.
     */
    public GUIParameters getGUIParameters(){
        return gS.getActiveEval().getGUIParameters();
    }
    
    public BlockDiagram getBlockDiagramPanel(){
       return bdPanel;
    }
    
    public MonitorPanel getMonitorPanel(){
       return monitorPanel;
    }
    
    public JTextArea getMsgBoard(){
       return jTAMsgBoard;
    }
    
    public GlobalSettings getGlobalSettings(){
       return gS;
    }
    public  DeviceGUIControl getDeviceGUIControl(){
        return deviceGUIControl;
    }
    
    /**
     * Caches the input widgets of each device parameter, keyed by parameter name.
     * makeParameterPane reuses an entry instead of creating new widgets, so a user's edits survive
     * a rebuild. ConnectActionPerformed turns this map into ParameterMessages, and resetCollection
     * empties it when a different hardware entry is selected.
     */
    Map<String, CommonDefs.Parameter_Input>   device_param_input_map
                                         = new HashMap<String, CommonDefs.Parameter_Input>();
    /**
     * Taken from GlobalSettings the first time initDeviceSelectWin runs. The selection and
     * Select-button listeners are attached only at that point, which keeps them from being
     * registered twice.
     */
    JTree                  deviceTree    = null;
    /**
     * Message area inside the device-select dialog that displayMsg writes to. It is created once
     * in initDeviceSelectWin and is separate from jTAMsgBoard in the main window.
     */
    JTextArea              devMsgBoard   = null;
    JPanel                 jPDevPara     = null;
    /**
     * The eval chosen in the hardware tree but not yet connected. It becomes the active eval only
     * after ConnectActionPerformed initialises its board successfully, and resetCollection clears
     * it.
     */
    DeviceEval             selectHWTestEval = null;
    JPopupMenu             msgBrdPopupMenu = null;
    /**
     * Name of the device whose tabs were last built. Tabs are rebuilt only when a new name differs
     * from this one, ignoring case, so "Dev1" after "DEV1" leaves the existing tabs in place.
     */
    String                 prevDeviceName = null;
    
    /**
     * Prepares the part-selection dialog. APPLICATION_MODAL blocks input to every other window of
     * the application while the dialog is shown.
     */
    void initDeviceInfoWin(){
        deviceInfoWin.setAlwaysOnTop(false);
        deviceInfoWin.setModal(true);
        deviceInfoWin.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        jCB_PartName.removeAllItems();
        
        // The combo's placeholder items are replaced with the devices that GlobalSettings reports
        // as supported.
        String sa[] = gS.getSupportedDevices();
        // A null list becomes one empty entry, so that the model has an item for
        // setSelectedIndex(0) to select.
        if(sa == null)
            sa = new String[]{""};
        jCB_PartName.setModel(new javax.swing.DefaultComboBoxModel<String>(sa));
        jCB_PartName.setSelectedIndex(0);
        
    }
    
    /**
     * Forwards the end of initialisation to the block diagram, if one exists. Nothing happens when
     * the device has no feature control.
     */
    public void initCompleted(){
        if(bdPanel!= null){
            bdPanel.completeInitCommand();
        }
        
    }
    
    public RegisterControlPanel getRegisterPanel(){
        return regPanel;
    }
    
    public PinControlPanel getPinPanel(){
        return pinPanel;
    }
    
    public JTabbedPane getTabbedPane(){
        return jTPDomain;
    }
    
    /**
     * The order here matters. Widgets must exist before they are styled, GlobalSettings needs this
     * frame, and the device-select dialog can only be prepared once gS exists. The tab build that
     * follows depends on what happened in that dialog.
     */
    public NavigatorGUI() {
        
        // Keeps the frame hidden while the device-select step runs. It becomes visible only at the
        // end of a successful build.
        setVisible(false);
        
        initComponents();
        
        // Gives Connect its resting look. ConnectActionPerformed switches it to the clicked style
        // while the board initialises and then back again.
        jBConnect.setBorder(CommonDefs.unclickedBorder);
        jBConnect.setBackground(CommonDefs.unclickedButtonColor);
        jBConnect.setPreferredSize(new Dimension(90, 30));

        
        // The test menu item is created and wired in initComponents but is hidden from users.
        jMITest.setVisible(false);
        
        // Registers a GUIMessage object and the run mode with the shared GUIConfig before any
        // device objects are created.
        CommonDefs.GUIMessage guiMsg = new CommonDefs.GUIMessage();

        GUIConfig.setUtilMsg(guiMsg);
        
        GUIConfig.setRunMode(CommonDefs.runMode);
        
        
        // This chooser is shared by every file helper below. They return null when it is missing.
        fileChooser = new JFileChooser();
        // Overrides the size that pack() chose in initComponents.
        this.setSize(1400, 800);
        
        // Util is given the main message board before GlobalSettings and the device dialog are set
        // up.
        Util.setMsgBoard(getMsgBoard());
        
        this.setTitle(CommonDefs.GUITitle);
         Toolkit kit = Toolkit.getDefaultToolkit();
        Image logoImg = kit.getImage(Util.localPath(CommonDefs.RenesasLogoFileDir));
        this.setIconImage(logoImg);
        // GlobalSettings receives this frame, so it is created only after initComponents has built
        // the widgets.
        gS = new GlobalSettings(this);
        
        deviceGUIControl = new DeviceGUIControl(this);
        
        
        
        // Needs gS for the licence code and the device tree, so it runs after GlobalSettings is
        // created.
        initDeviceSelectWin();
        
        
        
        // Styles the device-select dialog with the logo, a title and a 650 by 600 size.
        Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Info", 650, 600);
        
        // Both conditions must hold for the main window to be built: StartGUIActionPerformed must
        // have set isGUIStarted, and an eval must be active. Otherwise the else branch disposes
        // the frame and the dialog and ends the JVM.
        if((gS.getActiveEval() != null) && isGUIStarted){    
            String devName = gS.getActiveEval().getDeviceName();
            // Connect may already have created the panels through updateNavigator. The null tests
            // keep a second copy of each tab from being added.
            if(deviceGUIControl.getFeatureControl().isDeviceAvailable(devName)&&(bdPanel == null)){
                
                bdPanel = new BlockDiagram(this);
                
                
                jTPDomain.add("Feature Control", bdPanel);
            }
            // The contains test keeps the block diagram from being listed twice when the same
            // panel object is met again.
            if(bdPanel != null && !blockDiagramPanelList.contains(bdPanel))
                blockDiagramPanelList.add(bdPanel);
            
            // A register tab is added only when the register registry knows this device.
            if(deviceGUIControl.getRegisterControl().isDeviceAvailable(devName)&&(regPanel == null)){
                regPanel     = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }
            
            // The pin tab needs two things: pin data for the device, and a licence code equal to
            // internal_eval. With any other licence the tab is left out.
            if(deviceGUIControl.getPinControl().isDeviceAvailable(devName)&&(pinPanel == null) && gS.getLicCode().equals(GlobalSettings.internal_eval)){
                pinPanel = new PinControlPanel(this);
                
                jTPDomain.add("Pin Control", pinPanel);
            }
            
            // Run after the tab is added, so that the block diagram sizes itself inside its tab.
            if(bdPanel != null)
                bdPanel.setBlockDiagramPercentage();
            
            // The eval is asked to create its extra block diagrams before they are read. Each one
            // then becomes a tab under its own name and is tracked in blockDiagramPanelList.
            gS.getActiveEval().setExtraBDPanels();   
            // A null or empty list adds no tabs.
            ArrayList<BlockDiagram> bpl = gS.getActiveEval().getExtraBDPanels();
            if(bpl != null && !bpl.isEmpty()){
                for(BlockDiagram mp: bpl){
                    jTPDomain.add(mp.getPanelName(), mp);
                    blockDiagramPanelList.add(mp);
                }
            }
            
            // Only one main monitor panel is ever created. It is registered in monitorPanelList
            // together with the eval's extra monitors.
            if(monitorPanel == null){
                monitorPanel = new MonitorPanel(this);
                jTPDomain.add(monitorPanel.getPanelName(), monitorPanel);
                monitorPanelList.add(monitorPanel);
            }
            
            // Extra monitor panels follow the same pattern as the extra block diagrams: first
            // create them, then add each one as a tab and to the list.
            gS.getActiveEval().setExtraMonitorPanels();   
            ArrayList<MonitorPanel> mpl = gS.getActiveEval().getExtraMonitorPanels();
            if(mpl != null && !mpl.isEmpty()){
                for(MonitorPanel mp: mpl){
                    jTPDomain.add(mp.getPanelName(), mp);
                    monitorPanelList.add(mp);
                }
            }
            
            // do init to all features
            getDeviceGUIControl().getFeatureControl().getFeatureControlIF(gS.getActiveEval().getDeviceName()).init((String[])null);
            
            // These four calls run after the feature init above and after every tab exists, so
            // each init has its panel available.
            gS.getActiveEval().initMonitor();
            gS.getActiveEval().initRegPanel();
            gS.getActiveEval().initPinPanel();
            gS.getActiveEval().initBDPanel();
            
            
            // load menu setting
                    
            updateMenu();

            
            // The null event comes from code, not from a click. The call refreshes whichever tab
            // is selected now that every tab is in place.
            jTPDomainStateChanged(null);
            
            
            // The frame is laid out again after tabs and menus change, and only then shown.
            this.repaint();
            this.revalidate();
            
            
            // The frame becomes visible before the start message, so that the message dialog below
            // is centred on a showing window.
            this.setVisible(true);
            
            // show the start message of the init feature, if any
            IFFeatureControl.IFFeatureDef init_command = (getDeviceGUIControl().getFeatureControl().getFeatureControlProperties(gS.getActiveEval().getDeviceName()).getInitFeature());
            // The message box is shown only when the device defines an init feature and that
            // feature has a non-empty start message.
            if(init_command != null && !init_command.getStartMsg().isEmpty()){
                JOptionPane.showMessageDialog(this, init_command.getStartMsg(), "INFO", JOptionPane.INFORMATION_MESSAGE);
            }
        } else{
        
            // The exit path runs when Start GUI was never reached or no eval is active. Both
            // windows are released and the process ends.
            if(jDDeviceSelect != null){
                jDDeviceSelect.dispose();
                
            }
            
            this.dispose();
            System.exit(0);
        }
    }
    
    /**
     * Block diagram panels added as tabs: the main one, plus any extra panels the eval supplies.
     */
    ArrayList<BlockDiagram> blockDiagramPanelList = new ArrayList<BlockDiagram>();
    public ArrayList<BlockDiagram> getBlockDiagramPanelList(){
        return blockDiagramPanelList;
    }
    
    /**
     * Monitor panels added as tabs, whose order follows the order in which they were added.
     */
    ArrayList<MonitorPanel> monitorPanelList = new ArrayList<MonitorPanel>();
    public ArrayList<MonitorPanel> getMonitorPanelList(){
        return monitorPanelList;
    }
    
        
    /**
     * Selecting a tab in code also refreshes it, the same way a user click does through the change
     * listener.
     */
    public void setDomainPanel(JPanel jp){
        jTPDomain.setSelectedComponent(jp);
        jTPDomainStateChanged(null);
    }
    
    
    /**
     * Replaces the eval-supplied menus on the bar with the ones from the active eval. The built-in
     * File menu is never in additionalMenuList, so it stays in place. The method needs an active
     * eval.
     */
    public void updateMenu(){
        // remove the previously added menus
        if (additionalMenuList != null && !additionalMenuList.isEmpty()){
            for(JMenu aMenu: additionalMenuList){
                jMenuBar1.remove(aMenu);
            }
            additionalMenuList.clear();
        }
        
        // add new menus
        MenuParameters menuPara = gS.getActiveEval().getMenuParameters();
        
        // When the eval has no MenuParameters, or an empty menu list, the old menus are still
        // removed and none are added. Entries whose JMenu is null are skipped.
        if(menuPara != null){
            ArrayList<MenuParameters.MenuContent> menuList = menuPara.getMenuList();
            
            // Menus are added in list order after File, and each one is recorded so that the next
            // call can take it off the bar.
            if(menuList != null && !menuList.isEmpty()){
                for(int ii = 0; ii< menuList.size(); ii++){
                    JMenu jMenu = menuList.get(ii).getJMenu();
                    if(jMenu != null){
                        jMenuBar1.add(jMenu);
                        additionalMenuList.add(jMenu);
                    }
                }
            }
        }
        // a bar already shown is laid out and drawn again with its new menus
        jMenuBar1.revalidate();
        jMenuBar1.repaint();
    }
    
    /**
     * Assigned in the constructor after initComponents. Until then every file helper returns null.
     */
    private JFileChooser fileChooser = null;

    /**
     * Shows an open dialog when open is true and a save dialog otherwise. It returns the chosen
     * file, or null when the user cancels or the chooser is missing.
     */
    public File selectFileWithChooser(boolean open, FileFilter filFilter){
        if(fileChooser == null) return null;
        
        // The filter is applied only for this one dialog.
        fileChooser.setFileFilter(filFilter);
        
        int retVal;
        if (open)
            retVal = fileChooser.showOpenDialog(this);
        else retVal = fileChooser.showSaveDialog(this);
        
        // Removing the filter right after the dialog keeps filters from earlier calls from piling
        // up in the chooser's type list.
        fileChooser.removeChoosableFileFilter(filFilter);
        // Any answer other than approve, such as cancel or an error, gives null.
        if(retVal == JFileChooser.APPROVE_OPTION){
            return fileChooser.getSelectedFile();
        }
        else return null;
    }


    
    /**
     * Returns a reader on the chosen file, or null when the user cancels or the file cannot be
     * opened. The caller owns the reader and has to close it.
     */
    public BufferedReader openFileWithChooser(FileFilter filFilter){
        BufferedReader retBR = null;
        File file = selectFileWithChooser(true, filFilter);
        // A null file means the chooser step did not produce a file. The user sees an info
        // message, while an open failure below returns null with no message.
        if(file != null){
            try{
                FileInputStream fil = new FileInputStream(file.getAbsolutePath());
                DataInputStream filDS = new DataInputStream(fil);
                // The reader decodes bytes with the platform's default charset, because
                // InputStreamReader is built without a charset argument.
                retBR = new BufferedReader(new InputStreamReader(filDS));
                return retBR;
            } catch (Exception e) {
                return null;
            }
        }
        else{
            Util.infoMsg("File access cancelled by user.\n");
            return null;
        }
    }
    
    /**
     * Opens a writer for a name given by the caller. Names that do not end with the extension give
     * null, and no file is touched. For example, "run.csv" with ".csv" continues, but "run.txt"
     * with ".csv" returns null.
     */
    public Object[] saveFileWithName(String fileName, String extension){
        if(!fileName.endsWith(extension)) return null;
        
        try{
            // The result holds two entries: index 0 is the BufferedWriter and index 1 is the File.
            // The FileWriter appends when the recording mode's value text contains the Append
            // name, and it truncates the file otherwise.
            Object[] rObj = new Object[2];
            BufferedWriter retWR = null;
            File file = new File(fileName);
            // append or overwrite according to the recording file mode
            FileWriter fw = new FileWriter(file, getGUIParameters().getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()));  
            retWR   	 = new BufferedWriter(fw);
            rObj[0]  = retWR;
            rObj[1] = file;

            return rObj;
        } catch (Exception e) {
            // Any failure while opening, such as a missing directory, is reported on the message
            // board and gives null.
            Util.errMsg("Error accessing file: %s\n", e.getMessage());
            return null;
        }
    }
    
    /**
     * The chooser version of saveFileWithName. It returns the same two-entry array of writer and
     * File, or null on cancel or failure.
     */
    public Object[] saveFileWithChooser(FileFilter filFilter, String extension){
        Object[] rObj = new Object[2];
        BufferedWriter retWR = null;
        File file = selectFileWithChooser(false, filFilter);
        
        if (file != null){            
            // A missing extension is added. For example, "trace" with ".csv" becomes "trace.csv",
            // while "trace.csv" stays as it is.
            if (!file.getName().endsWith(extension))
                file = new File(file.toString() + extension);
        }
        if(file != null){
            try{
                // Append or overwrite follows the recording file mode, as in saveFileWithName.
                FileWriter fw = new FileWriter(file, getGUIParameters().getRecordingGUIParameters().Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()));  
                retWR   	 = new BufferedWriter(fw);
            } catch (Exception e) {
                Util.errMsg("Error accessing file: %s\n", e.getMessage());
                return null;
            }
        }
        else{
                // Reached when the user cancels the chooser. No message is shown.
                return null;
        }


        // The writer is open at this point, and the caller must close it.
        rObj[0] = retWR;
        rObj[1] = file;
        return rObj;
    }
    
    
    
    /**
     * The cast to JPanel holds for every tab this class adds. It returns null when no tab is
     * selected.
     */
    public JPanel getCurrentTabPanel(){
        return (JPanel)jTPDomain.getSelectedComponent();
    }
    
    /**
     * Creates and lays out every widget of the main frame, the part dialog and the device-select
     * dialog. Listeners here only forward to the named handler methods. Callers then replace some
     * initial values, such as the combo items and the password text.
     */
    private void initComponents() {

        jTFLicCode = new JTextField();
        deviceInfoWin = new JDialog();
        jL_PartName = new JLabel();
        jCB_PartName = new JComboBox<>();
        jL_BoardVariant = new JLabel();
        jCB_BoardVariant = new JComboBox<>();
        jB_DeviceDetect = new JButton();
        jScrollPane4 = new JScrollPane();
        jTA_DeviceInfo = new JTextArea();
        jB_DeviceOK = new JButton();
        jCB_ProgramBoard = new JCheckBox();
        jRBSimMode = new JRadioButton();
        jDDeviceSelect = new JDialog();
        jSPAddInfo = new JSplitPane();
        jSPMessagePane = new JScrollPane();
        jSPHWParameters = new JScrollPane();
        jBHWSelectStartGUI = new JButton();
        jLAvailableHW = new JLabel();
        jSPHWTree = new JScrollPane();
        jLSelectedHW = new JLabel();
        jTFSelectedHW = new JTextField();
        jBConnect = new JButton();
        jBSearchHW = new JButton();
        jTFSearchIn = new JTextField();
        jBDetect = new JButton();
        jTFDetect = new JTextField();
        jBSearchPrev = new JButton();
        jBSearchNext = new JButton();
        jRBSimulationMode = new JRadioButton();
        jSeparator1 = new JSeparator();
        jTFSearch = new JTextField();
        jSeparator2 = new JSeparator();
        jLabel1 = new JLabel();
        jBSelect = new JButton();
        jLLicCode = new JLabel();
        jPFLicCode = new JPasswordField();
        jSPNavigator = new JSplitPane();
        jTPDomain = new JTabbedPane();
        jSPSupple = new JScrollPane();
        jTAMsgBoard = new JTextArea();
        jMenuBar1 = new JMenuBar();
        jMFile = new JMenu();
        jMITest = new JMenuItem();
        jMIExit = new JMenuItem();

        // The items set in this dialog are placeholders. initDeviceInfoWin replaces the part list
        // with the supported devices.
        deviceInfoWin.setName("deviceInfoWin");

        jL_PartName.setText("Part Name");
        jL_PartName.setName("jL_PartName");

        jCB_PartName.setModel(new DefaultComboBoxModel<>(new String[] { "Unknown", "ISL73141", "ISL73148", "" }));
        jCB_PartName.setName("jCB_PartName");
        jCB_PartName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCB_PartNameActionPerformed(evt);
            }
        });

        jL_BoardVariant.setText("Board Variant");
        jL_BoardVariant.setName("jL_BoardVariant");

        jCB_BoardVariant.setModel(new DefaultComboBoxModel<>(new String[] { "Unknown", "3.3V", "5.0V", "File Mode" }));
        jCB_BoardVariant.setName("jCB_BoardVariant");
        jCB_BoardVariant.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCB_BoardVariantActionPerformed(evt);
            }
        });

        jB_DeviceDetect.setText("Detect");
        jB_DeviceDetect.setName("jB_DeviceDetect");
        jB_DeviceDetect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jB_DeviceDetectActionPerformed(evt);
            }
        });

        // The layouts below place widgets with fixed gaps in pixels. Changing them moves the
        // controls but does not change behaviour.
        jScrollPane4.setAutoscrolls(true);

        jTA_DeviceInfo.setColumns(20);
        jTA_DeviceInfo.setRows(5);
        jTA_DeviceInfo.setName("jTA_DeviceInfo");
        jScrollPane4.setViewportView(jTA_DeviceInfo);

        jB_DeviceOK.setText("OK");
        jB_DeviceOK.setName("jB_DeviceOK");
        jB_DeviceOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jB_DeviceOKActionPerformed(evt);
            }
        });

        jCB_ProgramBoard.setText("Program board for selected device");
        jCB_ProgramBoard.setToolTipText("");

        jRBSimMode.setText("Simulation mode");

        GroupLayout deviceInfoWinLayout = new GroupLayout(deviceInfoWin.getContentPane());
        deviceInfoWin.getContentPane().setLayout(deviceInfoWinLayout);
        deviceInfoWinLayout.setHorizontalGroup(
            deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, deviceInfoWinLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane4)
                .addGap(44, 44, 44))
            .addGroup(deviceInfoWinLayout.createSequentialGroup()
                .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGap(66, 66, 66)
                        .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(deviceInfoWinLayout.createSequentialGroup()
                                .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jL_BoardVariant)
                                    .addComponent(jL_PartName))
                                .addGap(26, 26, 26)
                                .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jCB_PartName, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jCB_BoardVariant, 0, 90, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addComponent(jB_DeviceDetect))
                            .addComponent(jCB_ProgramBoard, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGap(166, 166, 166)
                        .addComponent(jB_DeviceOK))
                    .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGap(71, 71, 71)
                        .addComponent(jRBSimMode)))
                .addContainerGap(68, Short.MAX_VALUE))
        );
        deviceInfoWinLayout.setVerticalGroup(
            deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(deviceInfoWinLayout.createSequentialGroup()
                .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jCB_PartName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jL_PartName))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(deviceInfoWinLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jL_BoardVariant)
                            .addComponent(jCB_BoardVariant, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(deviceInfoWinLayout.createSequentialGroup()
                        .addGap(44, 44, 44)
                        .addComponent(jB_DeviceDetect)))
                .addGap(17, 17, 17)
                .addComponent(jCB_ProgramBoard)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jRBSimMode)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addComponent(jB_DeviceOK))
        );

        // Parameters go in the top half of this split and messages in the bottom half.
        // makeParameterPane later sets the divider as a ratio.
        jSPAddInfo.setDividerLocation(30);
        jSPAddInfo.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSPAddInfo.setBottomComponent(jSPMessagePane);
        jSPAddInfo.setLeftComponent(jSPHWParameters);

        jBHWSelectStartGUI.setText("Start GUI");
        jBHWSelectStartGUI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBHWSelectStartGUIActionPerformed(evt);
            }
        });

        jLAvailableHW.setText("Available Hardware");

        // Search, detect and select buttons get no listener here. The Select listener is attached
        // in initDeviceSelectWin, while search and detect are disabled there.
        jSPHWTree.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jLSelectedHW.setText("Selected Hardware");

        jBConnect.setText("Connect");
        jBConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBConnectActionPerformed(evt);
            }
        });

        jBSearchHW.setText("<html>Search Hardware for</html>");

        jBDetect.setText("Detect in");

        jBSearchPrev.setText("previous");

        jBSearchNext.setText("next");

        jRBSimulationMode.setText("Simulation Mode");
        jRBSimulationMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRBSimulationModeActionPerformed(evt);
            }
        });

        jLabel1.setText("in");

        jBSelect.setText("Select");

        jLLicCode.setText("License key");

        // Placeholder text. initDeviceSelectWin overwrites it with the stored licence code.
        jPFLicCode.setText("jPasswordField1");

        // The device-select dialog places the hardware tree on the left and licence, detect,
        // search, select and connect controls on the right. The parameter and message split sits
        // below them, with Start GUI at the bottom.
        GroupLayout jDDeviceSelectLayout = new GroupLayout(jDDeviceSelect.getContentPane());
        jDDeviceSelect.getContentPane().setLayout(jDDeviceSelectLayout);
        jDDeviceSelectLayout.setHorizontalGroup(
            jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSPAddInfo, GroupLayout.Alignment.TRAILING)
                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                        .addComponent(jLAvailableHW)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                        .addComponent(jSPHWTree, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator1)
                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jSeparator2)
                                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jBConnect)
                                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                    .addComponent(jLabel1)
                                                    .addComponent(jBSearchHW, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addComponent(jTFSearch, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(jTFSearchIn, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
                                            .addComponent(jBSelect)
                                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                .addGap(19, 19, 19)
                                                .addComponent(jBHWSelectStartGUI))
                                            .addComponent(jTFSelectedHW, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                .addComponent(jLSelectedHW)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRBSimulationMode))
                                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                                .addGap(127, 127, 127)
                                                .addComponent(jBSearchPrev, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jBSearchNext, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                                .addGap(0, 7, Short.MAX_VALUE))
                            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                        .addComponent(jBDetect)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFDetect, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                                        .addComponent(jLLicCode, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPFLicCode, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        jDDeviceSelectLayout.setVerticalGroup(
            jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                .addComponent(jLAvailableHW)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jDDeviceSelectLayout.createSequentialGroup()
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLLicCode)
                            .addComponent(jPFLicCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(9, 9, 9)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jBDetect)
                            .addComponent(jTFDetect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTFSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBSearchHW, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTFSearchIn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jBSearchPrev)
                            .addComponent(jBSearchNext))
                        .addGap(9, 9, 9)
                        .addComponent(jBSelect)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jDDeviceSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLSelectedHW)
                            .addComponent(jRBSimulationMode))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTFSelectedHW, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBConnect))
                    .addComponent(jSPHWTree, GroupLayout.PREFERRED_SIZE, 312, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSPAddInfo, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBHWSelectStartGUI))
        );

        // Closing the frame ends the process. The windowClosed listener also exits when the frame
        // is disposed in code.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // Tabs go on top and the message board below. A resize weight of 0.5 splits extra height
        // evenly, so 100 extra pixels give 50 to each side.
        jSPNavigator.setDividerLocation(650);
        jSPNavigator.setDividerSize(3);
        jSPNavigator.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSPNavigator.setResizeWeight(0.5);
        jSPNavigator.setAutoscrolls(true);
        jSPNavigator.setPreferredSize(new Dimension(750, 550));

        jTPDomain.setMinimumSize(new Dimension(100, 100));
        // Every tab switch calls jTPDomainStateChanged, which refreshes the newly selected panel.
        jTPDomain.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jTPDomainStateChanged(evt);
            }
        });
        jSPNavigator.setTopComponent(jTPDomain);

        jTAMsgBoard.setColumns(20);
        jTAMsgBoard.setRows(5);
        // A mouse listener on the main board gives a right-click "Clear all" menu, handled in
        // jTAMsgBoardMouseClicked.
        jTAMsgBoard.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTAMsgBoardMouseClicked(evt);
            }
        });
        jSPSupple.setViewportView(jTAMsgBoard);

        jSPNavigator.setRightComponent(jSPSupple);

        jMFile.setText("File");

        // Wired to jMITestActionPerformed, but the constructor hides this item.
        jMITest.setText("test");
        jMITest.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMITestActionPerformed(evt);
            }
        });
        jMFile.add(jMITest);

        jMIExit.setText("Exit");
        jMIExit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMIExitActionPerformed(evt);
            }
        });
        jMFile.add(jMIExit);

        jMenuBar1.add(jMFile);

        // Only File is on the bar here. updateMenu adds the eval's menus after it later.
        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jSPNavigator, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPNavigator, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack() sizes the frame to the preferred sizes of its layout, and the constructor then
        // replaces that with 1400 by 800.
        pack();
    }
                
                
    // Variables declaration - do not modify//              GEN-BEGIN:variables
    private javax.swing.JDialog deviceInfoWin;
    private javax.swing.JButton jBConnect;
    private javax.swing.JButton jBDetect;
    public javax.swing.JButton jBHWSelectStartGUI;
    private javax.swing.JButton jBSearchHW;
    private javax.swing.JButton jBSearchNext;
    private javax.swing.JButton jBSearchPrev;
    private javax.swing.JButton jBSelect;
    private javax.swing.JButton jB_DeviceDetect;
    private javax.swing.JButton jB_DeviceOK;
    private javax.swing.JComboBox<String> jCB_BoardVariant;
    private javax.swing.JComboBox<String> jCB_PartName;
    private javax.swing.JCheckBox jCB_ProgramBoard;
    private javax.swing.JDialog jDDeviceSelect;
    private javax.swing.JLabel jLAvailableHW;
    private javax.swing.JLabel jLLicCode;
    private javax.swing.JLabel jLSelectedHW;
    private javax.swing.JLabel jL_BoardVariant;
    private javax.swing.JLabel jL_PartName;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenu jMFile;
    private javax.swing.JMenuItem jMIExit;
    private javax.swing.JMenuItem jMITest;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPasswordField jPFLicCode;
    private javax.swing.JRadioButton jRBSimMode;
    private javax.swing.JRadioButton jRBSimulationMode;
    private javax.swing.JSplitPane jSPAddInfo;
    private javax.swing.JScrollPane jSPHWParameters;
    private javax.swing.JScrollPane jSPHWTree;
    private javax.swing.JScrollPane jSPMessagePane;
    private javax.swing.JSplitPane jSPNavigator;
    private javax.swing.JScrollPane jSPSupple;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JTextArea jTAMsgBoard;
    private javax.swing.JTextArea jTA_DeviceInfo;
    private javax.swing.JTextField jTFDetect;
    private javax.swing.JTextField jTFLicCode;
    private javax.swing.JTextField jTFSearch;
    private javax.swing.JTextField jTFSearchIn;
    private javax.swing.JTextField jTFSelectedHW;
    private javax.swing.JTabbedPane jTPDomain;
    // End of variables declaration//GEN-END:variables

    /*****getActivePanel*********
     * Method, to return the currently active Panel*
     ****************************/
	public JPanel getActivePanel() { return (JPanel)(jTPDomain.getSelectedComponent()); }
		
    // enable or disable all monitor tabs other than the currently selected one
    public void setOtherMonitorPages(boolean enable){        
        // The count and selected index are read once before the loop. A tab's enabled state is
        // changed only when it is a monitor panel other than the selected one.
        int cnt = jTPDomain.getComponentCount();
        int currIdx = jTPDomain.getSelectedIndex();
        
        // Example: with tabs Feature, Register, Monitor and Monitor2, Monitor selected and enable
        // false, only Monitor2 is disabled. Tab 2 is skipped because it is the selected one.
        for(int ii = 0; ii < cnt; ii++){
            if(ii != currIdx){
                JPanel tabPanel = (JPanel) jTPDomain.getComponentAt(ii);
            
                    if(tabPanel instanceof MonitorPanel){
                        jTPDomain.setEnabledAt(ii, enable);
                    }
            }
        }
    }

    
    /**
     * Each kind of panel gets its own refresh: block diagrams and monitors call updateView,
     * register and pin panels call display_panels. Other panels, or no selection at all, do
     * nothing. The event is never read, so callers pass null.
     */
    private void jTPDomainStateChanged(javax.swing.event.ChangeEvent evt) {                                       
        
        JPanel tabPanel = (JPanel)jTPDomain.getSelectedComponent();
        
        // Because the tests are checked in order, a panel is refreshed by the first type it
        // matches.
        if(tabPanel instanceof BlockDiagram){
            ((BlockDiagram)tabPanel).updateView();
        }else if(tabPanel instanceof RegisterControlPanel){
            ((RegisterControlPanel)tabPanel).display_panels();
        }else if(tabPanel instanceof PinControlPanel){
            ((PinControlPanel)tabPanel).display_panels();
        }else if(tabPanel instanceof MonitorPanel){
            ((MonitorPanel)tabPanel).updateView();
        }
    }    
    
    /**
     * Refreshes the view of the currently selected tab
     */
    public void updateView() {
        
        // Does the same refresh that happens when a tab is selected, for the tab that is current
        // now.
        jTPDomainStateChanged(null);
    }
    
    private void jCB_PartNameActionPerformed(java.awt.event.ActionEvent evt) {                                     
        if(gS != null && jCB_PartName.getSelectedItem() != null){
            String pName = jCB_PartName.getSelectedItem().toString();
        }
        
    }                                    

    private void jCB_BoardVariantActionPerformed(java.awt.event.ActionEvent evt) {                                         
    }                                        

    private void jB_DeviceDetectActionPerformed(java.awt.event.ActionEvent evt) {                                         
        
    }                                        

    /**
     * Handles OK in the part dialog. The device is subscribed and made active first; a result at
     * or below LOGICAL_FAIL from either step shows an error and stops. Tabs are then built only
     * for a device name that differs from the previous one.
     */
    private void jB_DeviceOKActionPerformed(java.awt.event.ActionEvent evt) {                                         
        String pName              = jCB_PartName.getSelectedItem().toString();
        jCB_BoardVariant.getSelectedItem().toString();
        if(gS.subscribeDevice(pName) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
            Util.errMsg("Selected device is not supported! Please check.");
            return;
        }
        
        if(gS.setActiveEval(pName) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
            Util.errMsg("Selected device is not supported! Please check.");
            return;
        }
        
        
        int retVal = 0;
        jTA_DeviceInfo.setText("Communicating with HW ");
        // Progress is written into the dialog's info area until setIsDone is called below.
        CommonDefs.ProgressStatus proStatus = new CommonDefs.ProgressStatus(jTA_DeviceInfo, null);

        
        // The simulation choice is passed to the now-active eval before its controls are
        // subscribed.
        gS.getActiveEval().setIsSimMode(jRBSimMode.isSelected());
        // Subscribing the three registries and building tabs happen only for a new part name.
        // Choosing the same part again, in any letter case, goes straight to "Done".
        if(prevDeviceName == null || !prevDeviceName.equalsIgnoreCase(pName)){
            prevDeviceName = pName;
            deviceGUIControl.getRegisterControl().subscribeRegisterControl(pName);
            deviceGUIControl.getPinControl().subscribePinControl(pName);
            deviceGUIControl.getFeatureControl().subscribeFeatureControl(pName);
            
            
            String devName = gS.getActiveEval().getDeviceName();

            if(deviceGUIControl.getFeatureControl().isDeviceAvailable(devName)){
                bdPanel = new BlockDiagram(this);
                jTPDomain.add("Feature Control", bdPanel);
            }
            
            if(deviceGUIControl.getRegisterControl().isDeviceAvailable(devName)){
                regPanel     = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }
            
            // As in the constructor, the pin tab also needs the internal_eval licence code.
            if(deviceGUIControl.getPinControl().isDeviceAvailable(devName) && gS.getLicCode().equals(GlobalSettings.internal_eval)){
                pinPanel = new PinControlPanel(this);
                jTPDomain.add("Pin Control", pinPanel);
            }
            
            // An existing monitor panel is reset rather than recreated, so its tab and its entry
            // in monitorPanelList stay the same.
            if(monitorPanel != null)
                monitorPanel.reset();
            jTPDomainStateChanged(null);
            
        }
        
        // Ends the progress display before "Done" is added to the info text and the dialog is
        // hidden.
        proStatus.setIsDone(true);
        jTA_DeviceInfo.setText(jTA_DeviceInfo.getText() + "\nDone\n");
        deviceInfoWin.setVisible(false);

        this.validate();
        this.repaint();
        
    }       
    
    public JDialog getDeviceSelect(){
        return jDDeviceSelect;
    }

    
    /**
     * Forces the block diagram to re-run its function-selection handler and then lays out and
     * redraws the diagram, the tabs and the frame.
     */
    private void jMITestActionPerformed(java.awt.event.ActionEvent evt) {         
        
        if(bdPanel != null){
            bdPanel.CBFunctionsStateChanged(null);
            bdPanel.validate();
            bdPanel.repaint();
            jTPDomain.validate();
            jTPDomain.repaint();
            this.validate();
            this.repaint();
        }    }                                        
    
    
    
    /**
     * Clears the cached parameter widgets and the chosen eval. Called when a new hardware entry is
     * picked, so the next parameter pane starts with fresh widgets.
     */
    void resetCollection(){
                                
        device_param_input_map.clear();
        selectHWTestEval = null;
    }
    
    
    /**
     * Formats with String.format, so args must match the % specifiers; for example, ("%s ready\n",
     * "X") appends "X ready" and a newline. The text is appended to the dialog's message board and
     * the caret is moved to the end, which scrolls the view to the newest line.
     */
    public void displayMsg(String str, Object... args){
        String msgStr = String.format(str, args);
        
        if(devMsgBoard != null){
            devMsgBoard.setText(devMsgBoard.getText() + msgStr);
            // Drawing at once makes the text appear even when the caller then blocks the event
            // thread, as during initBoard in ConnectActionPerformed.
            devMsgBoard.paintImmediately(devMsgBoard.getBounds());
        }
        
        devMsgBoard.setCaretPosition(devMsgBoard.getText().length());
    }
    
    
    /**
     * Responds to tree selection. A branch node, one with children, copies its label into the
     * Detect and Search-in fields and disables Select. A leaf, which is one hardware item, enables
     * Select and colours it blue.
     */
    void treeSelectionPerformed(javax.swing.event.TreeSelectionEvent e){
        TreePath sPath = deviceTree.getSelectionPath();
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)
                    sPath.getLastPathComponent();
        
        int childCnt = lastNode.getChildCount();
        if(childCnt > 0){
            jTFDetect.setText(lastNode.toString());
            jTFSearchIn.setText(lastNode.toString());
            jBSelect.setEnabled(false);
            jBSelect.setForeground(Color.black);
        } else {
            jBSelect.setEnabled(true);
            jBSelect.setForeground(Color.blue);
        }
        
    }
    

    /**
     * Fills the dialog's parameter area for an eval. An eval that supplies its own
     * device-parameter feature gets that feature's panel and nothing else. Otherwise one grid row
     * is built per parameter from the eval's common and additional settings. The dialog is then
     * resized and the split divider is set from the eval's GUI parameters.
     */
    protected void makeParameterPane(DeviceEval cEval){
       
        IFFeatureControl.IFFeatureDef devParaFeature = cEval.getFeatureControlIF().getDeviceParaFeature();
        
        // The early return skips the generic grid entirely. It sizes the dialog in the same way as
        // the end of the method.
        if(devParaFeature != null){
            FeaturePanel devPanel = devParaFeature.newFeaturePanel(this);
            jSPHWParameters.setViewportView(devPanel);
            
            // Width and height come from the eval's GUI parameters and are applied directly to the
            // whole dialog.
            Dimension  pDim= cEval.getGUIParameters().getDevParaPanelSize();

            int pWid       = pDim.width;
            int pHeight    = pDim.height;

            // A fraction between 0 and 1 for setDividerLocation(double). For example, 0.6 on a
            // split 500 pixels tall puts the divider 300 pixels from the top.
            double rate    = cEval.getGUIParameters().getInfoDispRatio();
            
            jSPHWParameters.setVisible(true);
            jSPHWParameters.validate();
            jSPAddInfo.validate();
            jDDeviceSelect.setSize(pWid, pHeight);
            jDDeviceSelect.repaint();
            jDDeviceSelect.validate();
            // The proportional divider is set after the dialog has been resized and validated,
            // because the divider position is worked out from the split's current size.
            jSPAddInfo.setDividerLocation(rate);
            
            return;
        }
        
        
        // Parameters come in two maps. When a name appears in both, the common entry wins; for
        // example, "Port" present in both maps shows the common message.
        GUIParameters.DeviceGUIParameters paras = cEval.getGUIParameters().getDeviceGUIParameters();
        Map<String, ParameterMessage> cpMsgs = paras.getCommonParameters();
        Map<String, ParameterMessage> apMsgs = paras.getAdditionalSettings();
        
        // combine cpMsgs and apMsgs together to display in GUI
        Map<String, ParameterMessage> combinedMsgs = new HashMap<String, ParameterMessage>();
        // The combined map stores the same ParameterMessage objects, not copies. The widget
        // listeners below therefore change the eval's own parameter values.
        if(cpMsgs != null && cpMsgs.size() > 0) {
            for(String str: cpMsgs.keySet()){
                combinedMsgs.put(str, cpMsgs.get(str));
            }
        }
        
        if(apMsgs != null && apMsgs.size() > 0){
            for(String str: apMsgs.keySet()){
                if(!combinedMsgs.containsKey(str)) // in case of the duplication between apMsgs and cpMsgs
                    combinedMsgs.put(str, apMsgs.get(str));
            }
        }
        
        // With no parameters at all, the panel is emptied and the whole parameter area is hidden,
        // but the dialog is still sized below.
        if(combinedMsgs.size() <= 0){
            jPDevPara.removeAll();
            jPDevPara.repaint();
            jPDevPara.validate();
            
            jSPHWParameters.setVisible(false);
            jSPHWParameters.validate();
            jSPAddInfo.validate();

        } else{ // there are some contents here
            // The panel is cleared and rebuilt in full on every call. Cached widgets are added
            // again, not duplicated.
            jPDevPara.removeAll();
            jPDevPara.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill               = GridBagConstraints.HORIZONTAL;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            // Insets of 10 on the top, left and right keep the grid rows apart; the bottom inset
            // is 0.
            c.insets = new Insets(10, 10, 0, 10);

            CommonDefs.Parameter_Input pInput =null;
            // Starts at -1 because it is incremented before its first use, so the first parameter
            // sits on row 0. Row order follows the HashMap's key order, not the order in which the
            // parameters were defined.
            int gridYIdx = -1;
            for(String paraName: combinedMsgs.keySet()) {
                

                // Reusing a cached Parameter_Input keeps the widgets, and so the user's entries,
                // when the same eval's pane is rebuilt.
                if(device_param_input_map.containsKey(paraName)) {
                    pInput = device_param_input_map.get(paraName);
                }
                else{
                    pInput = new CommonDefs.Parameter_Input();
                    device_param_input_map.put(paraName, pInput);
                }
                
                
                int gridXIdx = 0;
                gridYIdx ++;
                
                c.gridy      = gridYIdx;
                c.gridx      = gridXIdx;

                // A new name checkbox starts checked, enabled and yellow. A cached one keeps
                // whatever the user set.
                if(pInput.jChBName == null){
                    pInput.jChBName=new JCheckBox();
                    pInput.jChBName.setText(paraName);
                    pInput.jChBName.setEnabled(true);
                    pInput.jChBName.setSelected(true);
                    pInput.jChBName.setBackground(Color.yellow);
                }
                jPDevPara.add(pInput.jChBName, c);

                                
                c.gridx      = gridXIdx +1;
                // The value options and the current value decide the widget in column 1.
                Object[] valueOptions = combinedMsgs.get(paraName).Data.getValueOptions();
                Object value          = combinedMsgs.get(paraName).Data.getValue();
                if(valueOptions != null || value != null){
                
                    boolean isTextField   = false;
                    
                    if(valueOptions != null && valueOptions.length >0){
                        // A combo box is used only when the first option is a String, Integer,
                        // Long or Double. Any other first-option type falls back to a text field.
                        if(valueOptions[0] instanceof String|| valueOptions[0] instanceof Integer || valueOptions[0] instanceof Long|| valueOptions[0] instanceof Double){
                            if(pInput.jCoBValue == null) {
                                // The combo is created once, starting at the current value. Later
                                // rebuilds reuse it, so its selection reflects the user's last
                                // choice.
                                pInput.jCoBValue= new JComboBox<Object>(valueOptions);
                                pInput.jCoBValue.setSelectedItem(value);
                                // On each change the selected item is cast to the type of the
                                // original value and written back into the parameter message. A
                                // failed cast is logged to debug output.
                                pInput.jCoBValue.addActionListener((event) -> {
                                    Object iv = null;
                                    try{
                                        if(value instanceof Integer )
                                            iv = (Integer)((JComboBox)event.getSource()).getSelectedItem();
                                        if(value instanceof Long )
                                            iv = (Long)((JComboBox)event.getSource()).getSelectedItem();
                                        if(value instanceof String)
                                            iv = (String)((JComboBox)event.getSource()).getSelectedItem();
                                        else if (value instanceof Double)
                                            iv = (Double)((JComboBox)event.getSource()).getSelectedItem();
                                        else if (value == null)
                                            iv = ((JComboBox)event.getSource()).getSelectedItem();
                                    } catch (Exception e1){
                                              Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                                    }
                                    

                                    // The write goes to the shared ParameterMessage, which is what
                                    // ConnectActionPerformed later sends to the board.
                                    combinedMsgs.get(paraName).Data.setValue(iv);
                                    
                                });
                            }
                            jPDevPara.add(pInput.jCoBValue, c);

                        }else{
                            isTextField = true; //combobox box does not match
                        }
                    }
                    
                   
                    // The text field is made once per parameter. Its tooltip and initial text
                    // depend on whether the current value is an Integer or a Double.
                    if(isTextField){
                        // use jTF instead of combobox
                        try {
                            if(pInput.jTFValue == null){
                                // A width of 6 columns sets the field's preferred size, not a
                                // limit on how many characters can be typed.
                                pInput.jTFValue = new JTextField("", 6);

                                String valStr   = null;
                                String helpStr    = "Please input ";
                                if(value instanceof Integer){
                                    helpStr += "an Integer value!";
                                    valStr = Integer.toString((Integer)value);
                                    
                                } else if(value instanceof Double){
                                    helpStr += "a Double value!";
                                    valStr  = Double.toString((Double)value);
                                    
                                } else {
                                    helpStr = "Warning! Unknown input format!";
                                }
                                
                                
                                pInput.jTFValue.setToolTipText(helpStr);
                                
                                // The listener fires when Enter is pressed. The text is parsed
                                // with the type of the original value. For example, "12" becomes
                                // Integer 12, but "12a" fails to parse, is logged, and leaves the
                                // stored value unchanged.
                                pInput.jTFValue.addActionListener((event) -> {
                                    Object iv = null;
                                    try {
                                        if(value instanceof Integer)
                                            iv = Integer.valueOf(((JTextField)event.getSource()).getText());
                                        else if(value instanceof Double)
                                            iv = Double.valueOf(((JTextField)event.getSource()).getText());
                                        
                                    } catch (Exception e){
                                        Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                                        return;
                                    }
                                    combinedMsgs.get(paraName).Data.setValue(iv);
                                });
                                
                                // valStr stays null for values that are neither Integer nor
                                // Double, and the field then starts empty.
                                pInput.jTFValue.setText(valStr);
                            }
                            jPDevPara.add(pInput.jTFValue, c);
                        } catch (Exception e){
                            Util.dbgMsg("Data format is wrong in Feature Panel.\n");
                        }
                    }
                }
                
                // add unit if there is one
                
                c.gridx      = gridXIdx +2;
                // A parameter without a unit message ends its row after the value column.
                if(combinedMsgs.get(paraName).Unit == null) continue;
                
                String[] unitOptions = (String[])combinedMsgs.get(paraName).Unit.getValueOptions();
                // When the unit has options, a combo lets the user choose one. The combo is
                // cached, but its selection is reset to the message's current unit on every
                // rebuild.
                if(unitOptions!= null && unitOptions.length > 0) {
                
                    if(pInput.jCoBUnit == null){
                        pInput.jCoBUnit = new JComboBox<String>(unitOptions);
                    }
                    
                    String unit = (String)combinedMsgs.get(paraName).Unit.getValue();
                    pInput.jCoBUnit.setSelectedItem(unit);
                    
                    jPDevPara.add(pInput.jCoBUnit, c);
                    
                }
                else if (unitOptions == null || unitOptions.length ==1 && (!unitOptions[0].isBlank())){
                    // When the unit has no option list, a blue label shows its current value, or
                    // nothing if that value is null.
                    String unit = (String)combinedMsgs.get(paraName).Unit.getValue();
                    if(unit != null){
                        if(pInput.jLabUnit == null) {
                            pInput.jLabUnit = new JLabel(unit);
                            pInput.jLabUnit.setForeground(Color.BLUE);
                        }
                        jPDevPara.add(pInput.jLabUnit, c);
                    } 
                }
                
            }

            // After all rows are added, the panel is redrawn and becomes the scroll pane's view,
            // replacing any feature panel shown before.
            jPDevPara.repaint();
            jPDevPara.validate();
        
            jSPHWParameters.setViewportView(jPDevPara);

        }
        
        
        
        // Same sizing as the early-return branch: the dialog size comes first, then the divider
        // ratio once the split has a size.
        Dimension  pDim= cEval.getGUIParameters().getDevParaPanelSize();

        int pWid       = pDim.width;
        int pHeight    = pDim.height;

        double rate    = cEval.getGUIParameters().getInfoDispRatio();

        jSPHWParameters.setVisible(true);
        jSPHWParameters.validate();
        jSPAddInfo.validate();
        jDDeviceSelect.setSize(pWid, pHeight);
        jDDeviceSelect.repaint();
        jDDeviceSelect.validate();
        jSPAddInfo.setDividerLocation(rate);
    }
    
    /****************************************************************
     * void HWSelectPerformed(ActionEvent e)
     * the last child of a branch represents a device. When it is 
     * selected it displays its parameters in the parameter pane.
     ****************************************************************/
     void HWSelectPerformed(ActionEvent e){

        // Handles Select. The licence key from the password field is checked first, and an
        // unaccepted key ends the handler with no change and no message here.
        TreePath sPath = deviceTree.getSelectionPath();
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)
                    sPath.getLastPathComponent();
        int childCnt = lastNode.getChildCount();


        String  licKey = new String(jPFLicCode.getPassword());
        if(gS.setLicCode(licKey) != Enums.eStatus.SUCCESS) 
            return;


        // Only a leaf node is accepted; a branch node gets a reminder message.
        if(childCnt > 0){
            this.displayMsg("Please select one individual Hardware! \n");
        } else {
            // Parameter widgets and the chosen eval from any earlier selection are dropped before
            // the new eval is looked up by the node's label.
            resetCollection();
            jTFSelectedHW.setText(lastNode.toString());
            // Set up Parameter panel here
            selectHWTestEval = gS.getEval4Test(lastNode.toString());
            // A label that GlobalSettings cannot map to an eval stops here, and Connect stays as
            // it was.
            if(selectHWTestEval == null) {
                this.displayMsg("Selected HW is not supported! \n");
            } else {
                
                
                // Connect appears once a supported hardware entry is picked. The eval inherits the
                // current simulation choice before its parameter pane is built.
                jBConnect.setVisible(true);
                selectHWTestEval.setIsSimMode(jRBSimulationMode.isSelected());
                
                makeParameterPane(selectHWTestEval);
                

                // The port status read after the pane is built decides whether Connect is enabled.
                // Simulation mode enables it even when the port is not ready.
                Enums.eStatus es = selectHWTestEval.getGUIParameters().getDeviceGUIParameters().getPortStatus();
                jBConnect.setEnabled( es == Enums.eStatus.SUCCESS || jRBSimulationMode.isSelected());
                // Any String result attached to the status is shown first, followed by guidance
                // suited to success or failure.
                if(es == Enums.eStatus.SUCCESS){
                    if(es.GetResult() != null && es.GetResult() instanceof String){
                        this.displayMsg("%s\n", (String)es.GetResult());
                    }
                    this.displayMsg("%s is selected. " +
                                    "You can click Connect button and connect to the HW. \n", lastNode.toString());
                    
                } else{
                    if(es.GetResult() != null && es.GetResult() instanceof String){
                        this.displayMsg("%s\n", (String)es.GetResult());
                        this.displayMsg("Selected HW is not ready for making connections!\n");
                        this.displayMsg("Please check your HW, or use simulation mode.\n");
                    }
                }
            }
        }
     }
     
    /*******************************************************************
     * Initialization routine for Device Selection Window
     ******************************************************************/
     void initDeviceSelectWin(){
        // The dialog is made application-modal, so the main frame gets no input while it is up.
        jDDeviceSelect.setAlwaysOnTop(false);
        jDDeviceSelect.setModal(true);
        jDDeviceSelect.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        
        
        // Both licence fields start with the stored code.
        jTFLicCode.setText(gS.getLicCode());
        jPFLicCode.setText(gS.getLicCode());
        // For the free_eval code, an echo character of 0 turns off masking so the key is shown in
        // plain text. Any other code is masked with '*'.
        if(gS.getLicCode().equals(GlobalSettings.free_eval)){
            jPFLicCode.setEchoChar((char)0);
        } else
            jPFLicCode.setEchoChar('*');
        
        // Detect, search and their fields are read-only or disabled. Select starts disabled until
        // treeSelectionPerformed sees a leaf.
        jTFDetect.setEditable(false);
        jTFSearchIn.setEditable(false);
        jTFSelectedHW.setEditable(false);
        jBSelect.setEnabled(false);
        jBSelect.setForeground(Color.black);
        jBDetect.setEnabled(false);
        jBSearchHW.setEnabled(false);

        jBSearchNext.setEnabled(false);
        
        jBSearchPrev.setEnabled(false);
        
        // The tree and its listeners are set up only on the first call, so repeated calls do not
        // register duplicate handlers. The tree is placed in its scroll pane on every call.
        if(deviceTree == null){
            deviceTree = gS.getDeviceTree();
            deviceTree.addTreeSelectionListener( e -> treeSelectionPerformed(e));
            jBSelect.addActionListener( l -> HWSelectPerformed(l));
            
        }
        jSPHWTree.setViewportView(deviceTree);
        // The dialog's message board and the parameter panel are also created just once and kept
        // for later calls.
        if(devMsgBoard == null){
            devMsgBoard = new JTextArea();
            devMsgBoard.setEditable(false);
            jSPMessagePane.setViewportView(devMsgBoard);
        }
        
        if(jPDevPara == null){
            jPDevPara = new JPanel();
            jSPHWParameters.setViewportView(jPDevPara);
        }
        // The parameter area is hidden until makeParameterPane is run for a selected hardware
        // entry.
        jSPHWParameters.setVisible(false);
         // initially no parameter pane will display at first, it shall be pasted
         // once a separate hardware is selected.
        jBConnect.setVisible(false);
        // Start GUI stays disabled until ConnectActionPerformed initialises a board.
        jBHWSelectStartGUI.setEnabled(false);
    }
    
    /**
     * Rebuilds the device tabs when the device name changes, ignoring case. Unlike the part-dialog
     * handler, it first removes the old tabs and clears the references, so each tab kind is
     * recreated only when the new device offers it.
     */
    void updateNavigator(String pName){
        if(prevDeviceName == null || !prevDeviceName.equalsIgnoreCase(pName)){
            prevDeviceName = pName;
            // the previous board's tabs give way to the new board's
            jTPDomain.remove(bdPanel);
            jTPDomain.remove(regPanel);
            jTPDomain.remove(pinPanel);
            bdPanel = null;
            regPanel = null;
            pinPanel = null;
            // The three registries are subscribed before availability is checked, and the checks
            // are made with the active eval's device name.
            deviceGUIControl.getRegisterControl().subscribeRegisterControl(pName);
            deviceGUIControl.getPinControl().subscribePinControl(pName);
            deviceGUIControl.getFeatureControl().subscribeFeatureControl(pName);
            String devName = gS.getActiveEval().getDeviceName();
            if(deviceGUIControl.getFeatureControl().isDeviceAvailable(devName)){
                bdPanel = new BlockDiagram(this);
                jTPDomain.add("Feature Control", bdPanel);
            }
            
            if(deviceGUIControl.getRegisterControl().isDeviceAvailable(devName)){
                regPanel     = new RegisterControlPanel(this);
                jTPDomain.add("Register Control", regPanel);
            }
            
            // The pin tab again needs both pin data and the internal_eval licence.
            if(deviceGUIControl.getPinControl().isDeviceAvailable(devName) && gS.getLicCode().equals(GlobalSettings.internal_eval)){
                pinPanel = new PinControlPanel(this);
                jTPDomain.add("Pin Control", pinPanel);
            }

            // Monitor panels are not rebuilt. The main one is reset, and it keeps its tab.
            if(monitorPanel != null)
                monitorPanel.reset();
            jTPDomainStateChanged(null);

        }
    }
    
    /**
     * Connects the selected hardware. In order, it checks the licence, pushes the simulation
     * choice and the edited parameters into the eval, initialises the board, and on success makes
     * it the active device, rebuilds tabs and menus and enables Start GUI. The board init blocks
     * the event thread until it returns.
     */
    void ConnectActionPerformed(ActionEvent evt){

        // test License
        String  licKey = new String(jPFLicCode.getPassword());
        // An unaccepted licence key ends the handler before anything changes.
        if(gS.setLicCode(licKey) != Enums.eStatus.SUCCESS) 
            return;

        // Both the tree and a chosen eval are needed. The guard returns before the button style
        // changes, so there is nothing to restore.
        if(deviceTree == null || selectHWTestEval == null) return;

        // The pressed look marks the blocking board init and is restored at the end on both
        // success and failure.
        jBConnect.setBorder(CommonDefs.clickedBorder);
        jBConnect.setBackground(CommonDefs.clickedButtonColor);

        // The device name is the label of the selected tree node, the same label that
        // HWSelectPerformed used to find the eval.
        TreePath sPath = deviceTree.getSelectionPath();
        String pName = sPath.getLastPathComponent().toString();

        boolean isSimMode = jRBSimulationMode.isSelected();
        selectHWTestEval.setIsSimMode(isSimMode);
        // The values edited in the parameter pane are gathered from device_param_input_map and
        // applied to the eval before the board is initialised.
        ParameterMessage[] pMsgs = Util.getParameterMessages(device_param_input_map);
        selectHWTestEval.getGUIParameters().updateDeviceParameters(pMsgs);
         
        this.displayMsg("Communicating with HW ");
        // display progress
        CommonDefs.ProgressStatus proStatus = new CommonDefs.ProgressStatus(devMsgBoard, null);           

        
        // Any String result of the init is shown whether or not it succeeded.
        Enums.eStatus es = selectHWTestEval.initBoard();
        if(es != null && es.GetResult() != null)
            this.displayMsg("%s", (String)es.GetResult());
        proStatus.setIsDone(true);
        // Success needs all three: a SUCCESS status, a board object, and a board that reports
        // itself initialised. Any one missing goes to the failure branch.
        if(es ==  Enums.eStatus.SUCCESS && selectHWTestEval.getBoard() != null && selectHWTestEval.getBoard().isInited()) {
            // The eval is registered under the node name and made active before initEval and the
            // tab rebuild, because updateNavigator reads the active eval's device name.
            gS.subscribeDevice(pName, selectHWTestEval);
            gS.setActiveEval(pName);
            // add new components to Navigation board

            selectHWTestEval.initEval();
            
            // Menus are updated after the tabs, so the eval's menus appear on the main bar.
            updateNavigator(pName);
            // the menus follow the new board, also when the GUI has already started
            updateMenu();

            // Start GUI becomes available only after a successful connect, which ties
            // StartGUIActionPerformed to an initialised board.
            jBHWSelectStartGUI.setEnabled(true);

            this.displayMsg("\nBoard init is successful! Please click Start GUI button to start GUI.\n");
        } else { 
            // Any failure detail is shown before the general failure message.
            if(es.Detail != null)
                this.displayMsg("\n%s\n", es.Detail);
            this.displayMsg("\nFailed in connecting to the board! Please check.\n");
        }

        // The normal button look comes back whatever the outcome.
        jBConnect.setBorder(CommonDefs.unclickedBorder);
        jBConnect.setBackground(CommonDefs.unclickedButtonColor);

    }
    
    /**
     * Handles Start GUI. After a licence check it sets isGUIStarted and hides the dialog, and the
     * constructor reads that flag once the modal dialog step is over. A second click only shows a
     * warning naming the active device.
     */
    void StartGUIActionPerformed(ActionEvent evt){
        
        // test License
        String  licKey = new String(jPFLicCode.getPassword());
        if(gS.setLicCode(licKey) != Enums.eStatus.SUCCESS) 
            return;
        
        // The confirm dialog's answer is ignored; either button leaves things as they are.
        if(isGUIStarted) {
            JOptionPane.showConfirmDialog(this, "GUI already started with " + gS.getActiveEval().getDeviceName(), "Warning", JOptionPane.OK_CANCEL_OPTION);
            return;
        }
        isGUIStarted = true;
        
        // Hiding the application-modal dialog ends its modal wait, so the code that showed it
        // carries on.
        jDDeviceSelect.setVisible(false);
        this.validate();
        this.repaint();
        
    }

    
    /**
     * Forwarders from the generated listeners to the real handlers.
     */
    private void jBConnectActionPerformed(java.awt.event.ActionEvent evt) {                                          
        this.ConnectActionPerformed(evt);
    }                                         

    private void jBHWSelectStartGUIActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        this.StartGUIActionPerformed(evt);
    }                                                   

    /**
     * Selecting simulation mode enables a disabled Connect. Clearing it does not disable Connect
     * again.
     */
    private void jRBSimulationModeActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        if(jRBSimulationMode.isSelected() && !jBConnect.isEnabled()){
            jBConnect.setEnabled(true);

        }
    }                                                 

    /**
     * Only a right click acts. The popup menu is built on the first right click and reused
     * afterwards.
     */
    private void jTAMsgBoardMouseClicked(java.awt.event.MouseEvent evt) {                                         
        
        boolean isRightClick = SwingUtilities.isRightMouseButton(evt);
        
        if(isRightClick){
            if(msgBrdPopupMenu == null){
                msgBrdPopupMenu = new JPopupMenu("");


                JMenuItem clearItem   = new JMenuItem("Clear all");     


                // Clear empties the main message board, redraws it at once and hides the popup.
                clearItem.addActionListener(l -> {
                    jTAMsgBoard.setText("");
                    jTAMsgBoard.paintImmediately(jTAMsgBoard.getBounds());
                    msgBrdPopupMenu.setVisible(false);
                });

                msgBrdPopupMenu.add(clearItem);

            } 
            
            // The menu opens at the click position, relative to the board that was clicked.
            msgBrdPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            
        }
        
    }                                        

    /**
     * Exit releases the device-select dialog and the frame, then ends the process.
     */
    private void jMIExitActionPerformed(java.awt.event.ActionEvent evt) {                                        
        if(jDDeviceSelect != null){
            jDDeviceSelect.dispose();
            
        }
            
        this.dispose();
        System.exit(0);
    }                                       

    /**
     * Runs when the frame is disposed, so code that disposes it also ends the JVM.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {                                  
        System.exit(0);
    }
    
                            
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Nimbus is used when it is installed; otherwise the default look and feel stays. Each
            // look-and-feel failure is only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(NavigatorGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is created on the event thread. The constructor itself runs the
                // device-select step and may call System.exit, so setVisible is reached only after
                // a successful build.
                new NavigatorGUI().setVisible(true);
            }
        });
    }           


}
