package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl
{
String STR_Start_Demo="Start Demo";
ISL7x148VersalMonitorEval myEval;

public class VersalMonitor extends IFFeatureDef
{
public  String STR_ISL73007_5VBUS2="ISL73007_5VBUS2";
public  String STR_ADC_ISENSE="ADC_ISENSE";
public  String STR_ISL73007_VCCO_50X_HDIO="ISL73007_VCCO_50X_HDIO";
public  String STR_ISL73007_VCCO_XPIO="ISL73007_VCCO_XPIO";
public  String STR_ISL73849_VCCINT="ISL73849_VCCINT";
public  String STR_ISL73007_VCCAUX="ISL73007_VCCAUX";
public  String STR_ISL75054_MGTY_AVCC="ISL75054_MGTY_AVCC";
public  String STR_ISL75054_MGTY_AVCCAUX="ISL75054_MGTY_AVCCAUX";
public  String STR_ISL71001_MGTY_AVTT="ISL71001_MGTY_AVTT";
public  String STR_ISL70005_DDR_VDD="ISL70005_DDR_VDD";
public  String STR_ISL70005_DDR_VTT="ISL70005_DDR_VTT";
public  String STR_ISL73007_DDR_VPP="ISL73007_DDR_VPP";
String[] fault_status_list={"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2",
        "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};
String[] button_list={"Read Versal", "Read Fault", "Select all", "Deselect all", "RED:ON", "GRN:OFF",
        "Clear Fault"};
String STR_Kill_Down="KILL - Rails Down";

void makeView()
        {
        int button_idx=0;
        int order_idx=0;
        String[] orderedParaList=null;
        // Sized for signals, fault flags and buttons plus one, which exceeds the entries actually
        // added (Start Demo, three buttons, each signal, Kill). The unused tail is trimmed before
        // the list is handed on.
        orderedParaList=new String[versal_signals.length+fault_status_list.length+button_list.length+1];

        int paneId=0;
        JPanel jpanel=null;

        // Rebuilds the pane list and parameter map from scratch on every call.
        resetSubPaneList();
        // Signal entries are keyed "Master:" plus the signal name. Buttons are keyed by their full
        // label, while the shown caption may differ (e.g. "Read").
        parameter_map=new HashMap<String, IFParameterDef>();
        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        this.addSubPaneList(jpanel);

        //1st buton
        parameter_map.put(STR_Start_Demo, new CommandButton(STR_Start_Demo, STR_Start_Demo, Color.WHITE, Color.blue));
        parameter_map.get(STR_Start_Demo).setGridPosition(0, 0);
        orderedParaList[order_idx++]=STR_Start_Demo;
        // paneId counts the panels added since resetSubPaneList. It must be incremented each time
        // a new JPanel is added, or entries land in the wrong panel.
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        paneId++;

        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Versal signals"));
        this.addSubPaneList(jpanel);

        parameter_map.put(button_list[0], new CommandButton(button_list[0], "Read",
                Color.WHITE, Color.blue));
        // Buttons share row 0 of the signals panel at x 4, 6 and 7.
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
        parameter_map.put("Master:"+versal_signals[0], new VersalSignal("Master:"+versal_signals[0],
                versal_signals[0], 0.0, versal_signal_units[0]));
        // The first signal row starts right below the Deselect all button, at its y plus its
        // height, so signals never overlap the button row.
        parameter_map.get("Master:"+versal_signals[0]).setGridPosition(0,
                parameter_map.get(button_list[3]).getGridPosition().y+parameter_map.get(button_list[3]).getGridDimension().height);
        orderedParaList[order_idx++]="Master:"+versal_signals[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // two signals per row: even ones start a new row, odd ones sit right of the previous
        for(int ii=1; ii<versal_signals.length; ii++)
            {
            parameter_map.put("Master:"+versal_signals[ii], new VersalSignal("Master:"+versal_signals[ii],
                    versal_signals[ii], 0.0, versal_signal_units[ii]));
            if(((int)(ii/2))*2==ii)
                {
                parameter_map.get("Master:"+versal_signals[ii]).setGridPosition(0,
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().y
                    +parameter_map.get("Master:"+versal_signals[ii-1]).getGridDimension().height);
                }
            else
                {
                // Worked example: if signal 0 sits at x=0 with width 1, signal 1 goes to x=1 on
                // the same y. Signal 2 then returns to x=0, one signal-height lower.
                parameter_map.get("Master:"+versal_signals[ii]).setGridPosition(
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().x
                    +parameter_map.get("Master:"+versal_signals[ii-1]).getGridDimension().width,
                    parameter_map.get("Master:"+versal_signals[ii-1]).getGridPosition().y);
                }
            orderedParaList[order_idx++]="Master:"+versal_signals[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            }

        // The Kill button gets its own panel with its own pane id.
        paneId++;

        jpanel=new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Commands"));
        this.addSubPaneList(jpanel);

        parameter_map.put(STR_Kill_Down, new CommandButton(STR_Kill_Down, STR_Kill_Down,
                Color.WHITE, Color.blue));
        parameter_map.get(STR_Kill_Down).setGridPosition(0, 0);
        parameter_map.get(STR_Kill_Down).setPaneID(paneId);
        orderedParaList[order_idx++]=STR_Kill_Down;

        // Hands on only the filled prefix so the ordered list holds no trailing nulls. The full
        // array is passed only when every slot was used.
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
Map<String, Integer> voltage_address_map=null;
public VersalMonitor(String name)
    {
    super(name);
    feature_type=Data_Type.RW;
    feature_group=Data_Group.Public;
    isMonitorSupported=false;
    // Fixed index 0 to 11 per rail name. Lookups for any other name return null.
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

public class EnAverage extends IFFeatureDef
{
final String STR_Ave_Write="Write";
final String STR_Ave_Read="Read";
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
            Object ob=EnAverage.this.readRunCallback(obj);
            // Refreshes only when a panel exists and no GUI update is already running, so a read
            // triggered from the view does not start a nested update.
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
        command_name=STR_Ave_Write;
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
        if(parameter_name.equals(strSingleAveEn))
            {
            // Feature_Map must already hold a DemoMonitor and a VersalMonitor under myEval's panel
            // names. A missing entry fails here with a NullPointerException, and a wrong type
            // fails with a ClassCastException.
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
        // A non-String value throws ClassCastException. Any string other than the ON text counts
        // as off.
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

    public AveEn(String name)
        {
        // Both monitor features must be registered before EnAverage is built, because the initial
        // value is read from them here.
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
        // Restricts the choice to the eSwitch strings.
        value_options=Enums.eSwitch.ToStrings();
        this.type=Data_Type.RW;
        this.group=Data_Group.Public;
        isMonitorEnabled=false;
        isPlotEnabled=false;
        }
    }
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
        // Non-Integer values and values of zero or less are rejected before either monitor is
        // touched, so a bad value never reaches just one of them.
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
        // No option list, so any integer can be entered, subject to the checks in write_parameter.
        value_options=null;
        this.unit="pixels";
        unit_options=null;
        this.type=Data_Type.RW;
        this.group=Data_Group.Public;
        isMonitorEnabled=false;
        isPlotEnabled=false;
        }
    }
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
    // The anonymous subclass fills the map at creation. Keys are the four setting names held in
    // the str fields.
    parameter_map=new HashMap<String, IFParameterDef>()
        {
            {
                put(strSingleAveEn, new AveEn(strSingleAveEn));
                put(strSingleAveWinLen, new AveWinLen(strSingleAveWinLen));
                put(strContinuousAveEn, new AveEn(strContinuousAveEn));
                put(strContinuousAveWinLen, new AveWinLen(strContinuousAveWinLen));
            }
        };
    // Default windows of 5 and 20 go through write_parameter, so they pass the same validation and
    // reach both monitors at construction.
    parameter_map.get(strSingleAveWinLen).write_parameter(5, parameter_map.get(strSingleAveWinLen).getUnit());
    parameter_map.get(strContinuousAveWinLen).write_parameter(20, parameter_map.get(strContinuousAveWinLen).getUnit());
    command_list=new ArrayList();
    command_list.add("Write");
    command_list.add("Read");
    commandCallback_map=new HashMap();
    commandCallback_map.put("Write", writeCommand);
    commandCallback_map.put("Read", readCommand);
    setIsGridPosAvailable(true);
    // One column of four rows, matching the grid positions 0 to 3 set below.
    setGridDimension(1, 4);
    parameter_map.get(strSingleAveEn).setGridPosition(0, 0);
    parameter_map.get(strSingleAveWinLen).setGridPosition(0, 1);
    parameter_map.get(strContinuousAveEn).setGridPosition(0, 2);
    parameter_map.get(strContinuousAveWinLen).setGridPosition(0, 3);
    }
}
}
