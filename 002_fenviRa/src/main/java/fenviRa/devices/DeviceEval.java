package fenviRa.devices;

import PeldaLor.Common.Enums;

import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.board.IFBoard;

import java.util.ArrayList;

/**
 * Base for the device evaluation classes. Every init and set method here succeeds without doing
 * anything, except initBoard, which reports failure. Subclasses override what their device needs.
 * All fields other than gS stay null until a subclass sets them.
 */
public class DeviceEval {
    //this is the main class for each supported device
    //the common data should be stored and ready to use.
    //if possible
    //each device should implement this class to populate its own data
    protected String deviceName = null;

    protected IFRegisterControl devRegControlIF = null;
    protected IFPinControl devPinControlIF = null;
    protected IFFeatureControl devFeatureControlIF = null;

    protected GlobalSettings gS = null;
    protected IFBoard myBoard = null;

    //user configurable UI parameters
    protected GUIParameters guiParameters = null;
    //main MenuParameters is here, as well as optional
    //Menu settings in the panels
    protected MenuParameters menuParameters = null;

    protected String monitorPanelName = "Monitor Panel";
    public String getMonitorPanelName()
    {
        return monitorPanelName;
    }

    public Enums.eStatus initEval(){
        return Enums.eStatus.SUCCESS;
    }

    public Enums.eStatus initMonitor()
    {
        return Enums.eStatus.SUCCESS;
    }

    public Enums.eStatus initRegPanel()
    {
        return Enums.eStatus.SUCCESS;
    }
    public Enums.eStatus initPinPanel()
    {
        return Enums.eStatus.SUCCESS;
    }

    public Enums.eStatus initBDPanel()
    {
        return Enums.eStatus.SUCCESS;
    }

    /**
     * With no board defined, callers get FAILURE carrying a message in its result.
     */
    public Enums.eStatus initBoard() {
        //default no board is define
        Enums.eStatus es = Enums.eStatus.FAILURE;
        es.SetResult("Failed. No actual board init action is defind!");
        return es;
    }

    /**
     * Null unless a subclass builds the list, so callers must handle null. The same holds for the
     * monitor panel list.
     */
    protected ArrayList<BlockDiagram> extraBDPanelList = null;
    public ArrayList<BlockDiagram> getExtraBDPanels()
    {
        return extraBDPanelList;
    }
    public Enums.eStatus setExtraBDPanels()
    {
        return Enums.eStatus.SUCCESS;
    }

    protected ArrayList<MonitorPanel> extraMonPanelList = null;
    public ArrayList<MonitorPanel> getExtraMonitorPanels()
    {
        return extraMonPanelList;
    }
    public Enums.eStatus setExtraMonitorPanels()
    {
       return Enums.eStatus.SUCCESS;
    }

    public MenuParameters getMenuParameters(){return menuParameters;}
    public GUIParameters getGUIParameters()
    {
        return guiParameters;
    }
    public void setGUIParameters(GUIParameters gui)
    {
        guiParameters = gui;
    }
    /**
     * Requires guiParameters to have been set first, or this throws NullPointerException.
     */
    public void setIsSimMode(boolean isSim)
    {
        getGUIParameters().setIsSimMode(isSim);
    }

    /**
     * By default, starting and stopping monitoring do nothing and return null.
     */
    public Object startMonitoring(Object in)
    {
        return null;
    }

    public Object stopMonitoring(Object in)
    {
        return null;
    }

    public GlobalSettings getGlobalSettings()
    {
        return gS;
    }
    public IFBoard getBoard()
    {
        return myBoard;
    }

    /** The board's simulation; each Eval that has one narrows the type. */
    public Object getDeviceEvalSim()
    {
        return null;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public IFFeatureControl getFeatureControlIF()
    {
        return devFeatureControlIF;
    }

    public IFRegisterControl getRegisterControlIF() {
        return devRegControlIF;
    }
    public IFPinControl getPinControlIF()
    {
        return devPinControlIF;
    }

    public DeviceEval(GlobalSettings gs)
    {
        gS = gs;
    }
}
