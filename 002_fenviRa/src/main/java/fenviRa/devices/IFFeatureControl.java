/*
 * Describes device features and their parameters for a GUI. An IFFeatureControl holds a name-keyed
 * map of IFFeatureDef objects plus an optional narrower view map. Each IFFeatureDef holds a
 * name-keyed map of IFParameterDef objects, grid placement data and its FeaturePanel. Arrays of
 * ParameterMessage passed to a feature's read or write run callback are matched to parameters by
 * name and forwarded to read_parameter or write_parameter. Many base methods return null, -1 or
 * SUCCESS, or do nothing, so their real behaviour must come from overriding classes.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds the feature maps of one device. Its non-static inner classes FeatureProperties and
 * Feature_Range can only be created through an instance of this class.
 */
public class IFFeatureControl {

    /**
     * Access kind of a feature or parameter. writeRunCallback skips parameters of type RO and
     * writes every other type.
     */
    public enum Data_Type {
        RO, WO, RW, NA 
    }
    /**
     * Group tag for a feature or parameter. Nothing in this class branches on it.
     */
    public enum Data_Group {
        Public, Internal, Deubg, NA
    }
    
    protected Map<String, IFFeatureDef> FeatureView_List = null ; // may ONLY contains features to be monitored
    
    /**
     * Returns the view map when one is set, otherwise the full Feature_Map. Both can still be
     * null, because neither map is created here.
     */
    public Map<String, IFFeatureDef>getFeatureViewList(){
            if(FeatureView_List == null) return Feature_Map;
            return FeatureView_List;
    }
    
    /**
     * Full name-to-feature map. It starts as null and is only returned by the getters here, so it
     * must be assigned elsewhere before use.
     */
    protected Map<String, IFFeatureDef> Feature_Map = null;
    
    public Map<String, IFFeatureDef>getFeatureMap(){
            return Feature_Map;
    }
    
    /**
     * Layout and naming settings for the feature and command grids. This is a plain holder: the
     * setters store the given references without copying or checking them.
     */
    public class FeatureProperties{
        String[] featureNames= null;
        String[] commandNames = null;
        boolean isFeatureGridPosAvailable = false;
        boolean isCommandGridPosAvailable = false;
        Dimension featureGridDimension = null;
        Dimension commandGridDimension = null;
        IFFeatureDef initFeature = null;
        
        public IFFeatureDef getInitFeature(){
            return initFeature;
        }
        /**
         * ife must be non-null because it is dereferenced right away. Replacing an earlier init
         * feature does not clear the isInitCommand flag on the old one.
         */
        public void setInitFeature(IFFeatureDef ife){
            initFeature = ife;
            initFeature.setIsInitCommand(true);
        }
        
        public Dimension getFeatureGridDimension (){
            return featureGridDimension;
        }
        public void setFeatureGridDimension (Dimension d){
            featureGridDimension = d;
        }
        
        public Dimension getCommandGridDimension (){
            return commandGridDimension;
        }
        public void setCommandGridDimension (Dimension d){
            commandGridDimension = d;
        }
        
        public boolean getIsFeatureGridPosAvailable(){
            return isFeatureGridPosAvailable;
        }
        public void setIsFeatureGridPosAvailable(boolean b){
            isFeatureGridPosAvailable = b;
        }
        
        public boolean getIsCommandGridPosAvailable(){
            return isCommandGridPosAvailable;
        }
        public void setIsCommandGridPosAvailable(boolean b){
            isCommandGridPosAvailable = b;
        }
        
        public String[] getFeatureNames(){
            return featureNames;
        }
        public void setFeatureNames(String[] iStr){
            featureNames = iStr;
        }
        
        public String[] getCommandNames(){
            return commandNames;
        }
        public void setCommandNames(String[] iStr){
            commandNames = iStr;
        }
    }
    
    /**
     * The base implementation returns null, so callers must handle null unless an override
     * supplies a value.
     */
    public FeatureProperties getFeatureControlProperties(){
        return null;
    }
    
    /**
     * Returns null here rather than looking anything up in Feature_Map. Any lookup by name has to
     * be supplied by an override.
     */
    public IFFeatureDef getIFFeature(String IFName){
        return null;
    }
    
    /**
     * getBlockDiagramFileName, setBlockDiagramFileName and processBlockDiagramImage return null or
     * do nothing in this class.
     */
    public String getBlockDiagramFileName(Object featureName){
        return null;
    }
    
    public void setBlockDiagramFileName(Object featureName){
        
    }
    
    public Image processBlockDiagramImage(String fileName){
        return null;
    }
        
    /**
     * Always returns null in this class, whatever ratios are given.
     */
    public String getFeatureNameUsingRatios(double xRatio, double yRatio){
       return null;
    }
    
    public void updateLicCode(){
        
    }
    
    /**
     * Returns null and touches no state in this class, so calling it on the base type sets nothing
     * up.
     */
    public Object init(Object ob){
        return null;
    }
    
    public IFFeatureDef getDeviceParaFeature ( ) {
        return null;
    }
    
    /**
     * Rectangle of a feature inside a diagram, kept as four doubles. The constructor stores the
     * values as given and does not check that a lower bound lies below its matching higher bound.
     */
    public class Feature_Range {
        double  x_lower_bound_in_ration, 
                x_higher_bound_in_ration, 
                y_lower_bound_in_ration, 
                y_higher_bound_in_ration;
        
        public Feature_Range(double xL, double xH, double yL, double yH){
            x_lower_bound_in_ration = xL;
            x_higher_bound_in_ration = xH;
            y_lower_bound_in_ration = yL;
            y_higher_bound_in_ration = yH;
        }
        
        public double getXLowerBound(){return x_lower_bound_in_ration;}
        public double getYLowerBound(){return y_lower_bound_in_ration;}
        public double getXHigherBound(){return x_higher_bound_in_ration;}
        public double getYHigherBound(){return y_higher_bound_in_ration;}
    }
    
    /**
     * Static, so it can be created without an IFFeatureControl instance. Owns the parameters of
     * one feature and routes incoming parameter messages to them.
     */
    public static class IFFeatureDef{
        
        /**
         * isSelectSupported is the only flag here that starts as true. Every other capability flag
         * starts as false until its setter is called.
         */
        protected boolean 
                isInitCommand = false,
                isMonitorSupported = false,
                isPlotSupported = false,
                isSelectSupported = true,
                isExecutable = false;
        
        protected String feature_name = null;
        protected Data_Type feature_type;
        protected Data_Group feature_group;
        /**
         * Cached order of the parameter names. It is rebuilt by getOrderedParaList whenever its
         * length no longer matches parameter_map.
         */
        protected String[] orderedParaList = null;
        protected Map<String, IFParameterDef> parameter_map = null;
        protected Feature_Range range_in_diagram;
        protected Point gridPosition = null;
        protected Dimension gridDimension = null;
        protected ArrayList<String> command_list = null;
        protected Map<String, Command> commandCallback_map = null;
        protected boolean isGridPosAvailable = false;
        protected String 
            helpMsg = null,
            startMsg = null,
            endMsg = null;
        protected boolean isOnRead = false; // a flag that indicates that the user is doing parameter read
        protected boolean isOnGUIUpdate = false; // a flag that indicates that the user is doing GUI Update
        /**
         * Set to this object by both constructors.
         */
        protected IFFeatureDef currentFeature = null;
        protected boolean isUpdateWithRead = true;
        protected FeaturePanel myPanel = null;
        /**
         * Created empty here and never replaced, so a list obtained from getSubPaneList stays
         * linked to this feature across calls to resetSubPaneList.
         */
        protected ArrayList<JPanel> feature_subPane_list = new ArrayList<JPanel>();
        protected ArrayList<Object> subPane_loc_list = null;
        protected Dimension prefer_panel_size = null;
        
        public void setPrefPanelSize(Dimension box){
            prefer_panel_size = box;
        }
        public Dimension getPrefPanelSize(){
            return prefer_panel_size;
        }
        
        public void setSubPaneLocList(ArrayList<Object> pL){
            subPane_loc_list = pL;
        }
        public ArrayList<Object> getSubPaneLocList(){
            return subPane_loc_list; 
        }
        
        /**
         * Removing the list from itself empties it in place and keeps the same list instance.
         */
        public void resetSubPaneList(){
            feature_subPane_list.removeAll(feature_subPane_list);
        }
        public void addSubPaneList(JPanel jp){
            feature_subPane_list.add(jp);
        }
        public ArrayList<JPanel> getSubPaneList(){
            return feature_subPane_list;
        }
        
        public Object init(Object ob){
            return null;
        }
        
        /**
         * Builds a new panel bound to this feature and initialises it. The new panel replaces any
         * earlier myPanel, so a second call drops the reference to the first panel.
         */
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad){
            myPanel = new FeaturePanel(iRad, this);
            myPanel.init();
            return myPanel;
        }
        
        /**
         * The cached array is rebuilt only when parameter_map exists and the cache is null or has
         * a different length. For example, a cache of 2 names with a 3-entry map is rebuilt to
         * hold 3 names. A cache of the same length is kept even if the keys have changed, and so
         * is a custom order set through setOrderedParaList.
         */
        public String[] getOrderedParaList(){
            if(parameter_map != null 
                    && (orderedParaList == null 
                        || orderedParaList.length != parameter_map.size())){
                // The new order follows the map's keySet iteration order, which depends on the Map
                // implementation that was set.
                orderedParaList =new String[parameter_map.size()];

                int ii=0;
                // ii ends at parameter_map.size(), which fills the array exactly.
                for (String pName: parameter_map.keySet())
                    orderedParaList[ii++] = pName;
            }
            return orderedParaList;
        }
        /**
         * Returns a new array holding the display names of the parameters in the order given by
         * getOrderedParaList. The orderedParaList cache keeps parameter names only. Without a
         * parameter map this returns whatever getOrderedParaList returns.
         */
        public String[] getOrderedDisplayList(){
            String[] names = getOrderedParaList();
            if(parameter_map == null || names == null)
                return names;
            String[] displayList = new String[names.length];
            for (int ii=0; ii<names.length; ii++){
                IFParameterDef pd = parameter_map.get(names[ii]);
                displayList[ii] = (pd != null) ? pd.getDisplayName() : names[ii];
            }
            return displayList;
        }
        
        public void setOrderedParaList(String[] ol){
            orderedParaList = ol;
        }
        
        public FeaturePanel getMyPanel(){
            return myPanel;
        }
        public void setMyPanel(FeaturePanel fp){
            myPanel = fp;
        }
        
        public boolean getIsUpdateWithRead(){
            return isUpdateWithRead;
        }
        public void setIsUpdateWithRead(boolean iu){
            isUpdateWithRead = iu;
        }
        
        public boolean getIsOnGUIUpdate(){
            return isOnGUIUpdate;
        }
        public void setIsOnGUIUpdate(boolean in){
            isOnGUIUpdate = in;
        }
        
        public boolean getIsOnRead(){
            return isOnRead;
        }
        public void setIsOnRead(boolean in){
            isOnRead = in;
        }
        
        public Object updateParameters(){
            return null;
        }
        
        public Object readAll(Object obj){
            return null;
        }
        
        public Object readRunCallback(Object obj){
            // Any input that is not a ParameterMessage array is ignored, and NORMAL is still
            // returned.
            if(obj instanceof ParameterMessage[] paraMsgs){
                for(int ii=0; ii<paraMsgs.length; ii++){
                    
                    // parameter_map must be set, and each array element must be non-null, because
                    // both are dereferenced without checks. Names that are not in the map are
                    // skipped.
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if(paraDef != null){
                        String unitValue = null;
                        // The unit is passed on as null when the message carries none. A
                        // non-String unit value would fail the cast.
                        if(paraMsgs[ii].Unit != null)
                            unitValue = (String) paraMsgs[ii].Unit.getValue();
                        // The result of read_parameter is discarded, so this callback reports
                        // NORMAL even when individual reads return something else.
                        paraDef.read_parameter(unitValue);
                    }
                }
            }    
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        
        /**
         * Writes each message to its parameter. It stops at the first write whose result is not
         * NORMAL and returns that result, so parameters later in the array are left unwritten.
         */
        public Object writeRunCallback(Object obj){
            int rv = CommonDefs.RETURN_VALUE.NORMAL;
            if(obj instanceof ParameterMessage[] paraMsgs){
                for(int ii=0; ii<paraMsgs.length; ii++){
                    // Null elements, unknown names and RO parameters are skipped silently.
                    // parameter_map itself must be non-null.
                    if(paraMsgs[ii] != null){
                        IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                        if(paraDef != null){
                            // getParameterType must return a non-null value here, since equals is
                            // called on it.
                            if(!paraDef.getParameterType().equals(Data_Type.RO)){
                                String unitValue = null;
                                if(paraMsgs[ii].Unit != null)
                                    unitValue = (String) paraMsgs[ii].Unit.getValue();

                                // When Data is null, no write is made and rv keeps its previous
                                // value. That value is NORMAL, because any other result would
                                // already have been returned.
                                if(paraMsgs[ii].Data != null)
                                    rv = paraDef.write_parameter(paraMsgs[ii].Data.getValue(), unitValue);

                                if(rv != CommonDefs.RETURN_VALUE.NORMAL)
                                    return rv;
                            }
                        }
                    }
                }
            }
            // Returns NORMAL for non-array input, for an empty array, or when no write fails.
            return rv;
        }
        
        public Object updateState(Object o){
            return null;
        }
                
        public boolean getIsInitCommand(){
            return isInitCommand;
        }
        public void setIsInitCommand(boolean b){
            isInitCommand = b;
        }
        
        public String getHelpMsg(){
            return helpMsg;
        }
        public void setHelpMsg(String s){
            helpMsg = s;
        }
        public String getStartMsg(){
            return startMsg;
        }
        public void setStartMsg(String s){
            startMsg = s;
        }
        public String getEndMsg(){
            return endMsg;
        }
        public void setEndMsg(String s){
            endMsg = s;
        }
        
        public Point getGridPosition(){
            return gridPosition;
        }
        public void setGridPosition(int x, int y){
            gridPosition = new Point(x,y);
        }
        public Dimension getGridDimension(){
            return gridDimension;
        }
        public void setGridDimension(int w, int h){
            gridDimension = new Dimension(w,h);
        }
        public boolean getIsGridPosAvailable(){
            return isGridPosAvailable;
        }
        public void setIsGridPosAvailable(boolean b){
            isGridPosAvailable = b;
        }

        public ArrayList<String>  getCommandList(){
            return command_list;
        }
        public Map<String, Command> getCommandCallbacks(){
            return commandCallback_map;
        }

        public boolean getIsMonitorSupported(){
            return isMonitorSupported;
        }
        public void setIsMonitorSupported(boolean b){
            isMonitorSupported = b;
        }
        public boolean getIsPlotSupported(){
            return isPlotSupported;
        }
        public void setIsPlotSupported(boolean b){
            isPlotSupported = b;
        }
        public boolean getIsSelectSupported(){
            return isSelectSupported;
        }
        public void setIsSelectSupported(boolean b){
            isSelectSupported = b;
        }
        public boolean getIsExecutable(){
            return isExecutable;
        }
        public void setIsExecutable(boolean b){
            isExecutable = b;
        }

        public String getFeatureName(){
            return feature_name;
        }
        public Data_Type getFeatureType(){
            return feature_type;
        }
        public Data_Group getFeatureGroup(){
            return feature_group;
        }
        public Map<String, IFParameterDef> getParameterMap(){
            return parameter_map;
        }
        public void setParameterMap(Map<String, IFParameterDef> m){
            parameter_map = m;
        }
        public Feature_Range getFeatureRangeInDiagram(){
            return range_in_diagram;
        }
        /**
         * Only the first non-null range is kept. Later calls are ignored once a range is stored,
         * but passing null while no range is set leaves room for a later call.
         */
        public void setFeatureRangeInDiagram(Feature_Range range){
            if(range_in_diagram ==null)
                range_in_diagram = range;
        }
        public GUIParameters getGUIParameters(){
            return guiParameters;
        }

        /**
         * Leaves guiParameters as null. Use the two-argument constructor when GUI settings are
         * needed.
         */
        public IFFeatureDef(String name) {
            feature_name = name;
            currentFeature = this;
        }
        
        protected GUIParameters guiParameters = null;
        
        public IFFeatureDef(String name, GUIParameters gui) {
            feature_name = name;
            currentFeature = this;
            guiParameters = gui;
        }
        
    }
    
    /**
     * Static holder for a single parameter: its value and unit with their options, its monitor,
     * plot and record flags, its averaging and data buffers, and the GUIAtom widgets that lay it
     * out on a grid.
     */
    public static class IFParameterDef{

        protected IFFeatureDef parent_feature = null;
        
        protected String parameter_name = null;
        protected String para_MCUComm_name = null;
        protected String display_name = null;
        protected Long raw_code = null;
        protected Object value = null;
        protected Object[] value_options = null;
        protected String unit = null;
        protected String[] unit_options = null;
        protected Object value_min = null;
        protected Object value_max = null;
        protected double realSampleRate = 0.0;
        protected int realNumBits = -1;
        protected boolean isSignedInput = false;
        
        protected Data_Type type;
        protected Data_Group group;
        
        protected boolean 
                isMonitorEnabled = false, isPlotEnabled = false, isRecordEnabled = false,
                isOnMonitor = false, isOnPlot = false, isOnRecord = false, isAlwaysChecked = false;
        
        protected Point gridPosition = null;
        /**
         * Starts at 0 by 0, so the first call to getGridDimension derives the size from the atoms.
         */
        protected Dimension gridDimension = new Dimension(0,0);
        /**
         * These display flags all start as true, unlike the monitor, plot and record flags above.
         */
        protected boolean isChecked = true, 
                    isEditable = true,
                    isDisplay = true;
        
        protected boolean isAverageEnabled = false;
        protected int averageWinLen = 0;
        protected AveDataBuffer aveWinBuf = null;
        
        protected String helpMsg;
        protected boolean isOnRecording = false, isRecFinished = true;
        protected CommonDefs.eNumberFormat numberFormat = CommonDefs.eNumberFormat.decimal;
        protected ParamDataBuffer paramDataBuffer = null;
         
        /**
         * Margins given as fractions, so 0.01 means 1 percent.
         */
        protected double top_margin_percent = 0.01, bottom_margin_percent = 0.01;
        
        protected String strTFDefaultHelpMsg = "Warning! Unknown input format!";
        protected String strParaHelpHint = null;
            
        public void setParaHelpHint(String msg){
            strParaHelpHint = msg;
        }
        
        public String getParaHelpHint(){
            return strParaHelpHint;
        }
        
        public void setTFHelpMsg(String msg){strTFDefaultHelpMsg = msg;}
        public String getTFHelpMsg(){return strTFDefaultHelpMsg;}

        public double getTopMarginPercent(){return top_margin_percent;}
        public double getBottomMarginPercent(){return bottom_margin_percent;}
        
        public void setTopMarginPercent(double d){top_margin_percent = d;}
        public void setBottomMarginPercent(double d){bottom_margin_percent = d;}
        
        protected ArrayList<GUIAtom> atom_list = new ArrayList<GUIAtom>();
        
        public int panel_ID = 0;
        
        public int getPaneID(){
            return panel_ID;
        }
        public void setPaneID(int id){
            panel_ID = id;
        }
        
        /**
         * Every widget must be a JComponent, or the cast throws ClassCastException.
         */
        public void setAtomsInvisible(){
            if(!atom_list.isEmpty())
                for(int ii=0; ii<atom_list.size(); ii++)
                    ((JComponent)atom_list.get(ii).atom_widget).setVisible(false);
        }
        
        /**
         * Computes the bounding box of all atoms in grid units and writes it into the shared
         * gridDimension object, which is also the object returned. For example, atoms at x 0 with
         * width 2 and at x 3 with width 1 span from x 0 to x 4, so the width is 4. No atoms gives
         * 0 by 0.
         */
        public Dimension calcGridDimension(){
            if(atom_list.isEmpty())
                gridDimension.setSize(0, 0);
            else {
                // bounding box of all atoms, in grid units
                int start_x = atom_list.get(0).offsetX_in_grids;
                int start_y = atom_list.get(0).offsetY_in_grids;
                int end_x = start_x + atom_list.get(0).width_in_grids;
                int end_y = start_y + atom_list.get(0).height_in_grids;
                // The loop starts at index 1 because the first atom seeds the bounds above.
                for(int ii=1; ii<atom_list.size(); ii++){
                    int t_start_x = atom_list.get(ii).offsetX_in_grids;
                    int t_start_y = atom_list.get(ii).offsetY_in_grids;
                    int t_end_x = t_start_x + atom_list.get(ii).width_in_grids;
                    int t_end_y = t_start_y + atom_list.get(ii).height_in_grids;
                    
                    if(start_x > t_start_x) start_x = t_start_x;
                    if(start_y > t_start_y) start_y = t_start_y;
                    if(end_x < t_end_x) end_x = t_end_x;
                    if(end_y < t_end_y) end_y = t_end_y;
                }
                // Empty space before the leftmost or topmost atom is not counted, because the size
                // runs from the smallest start to the largest end.
                int width_in_grids = end_x - start_x;
                int height_in_grids = end_y - start_y;
                gridDimension.setSize(width_in_grids, height_in_grids);
            }
            return gridDimension;
        }
        
        /**
         * Recomputes only when a side is 0 or negative. A positive size set through
         * setGridDimension is kept even after atoms are added or removed later.
         */
        public Dimension getGridDimension(){
            if(gridDimension.height<=0 || gridDimension.width <= 0)
                calcGridDimension();
            
            return gridDimension;
        }
        
        public void setGridDimension(int width, int height){
            gridDimension.setSize(width, height);
        }
        
        public void addAtom(GUIAtom ga){
            atom_list.add(ga);
        }
        /**
         * Removes by index only when id is below the list size. A negative id still throws from
         * ArrayList.remove.
         */
        public void removeAtom(int id){
            if(atom_list.size()>id)
                atom_list.remove(id);
        }
        /**
         * Removes the first atom equal to ga, and does nothing if ga is not in the list.
         */
        public void removeAtom(GUIAtom ga){
            atom_list.remove(ga);
        }
        /**
         * Removes from the front until the list is empty, keeping the same list instance.
         */
        public void clearAtomList(){
            while(!atom_list.isEmpty())
                atom_list.remove(0);
        }
        public ArrayList<GUIAtom> getAtomList(){
            return atom_list;
        }
        
        public boolean getIsAverageEnabled(){
            return isAverageEnabled;
        }
        public void setIsAverageEnabled(boolean b){
            isAverageEnabled = b;
        }
        public int getAverageWinLen(){
            return averageWinLen;
        }
        public AveDataBuffer getAveWinBuf(){
            return aveWinBuf;
        }
        /**
         * Reuses the buffer when its reported length equals winLen. Otherwise it builds a new
         * AveDataBuffer(1024, winLen). averageWinLen is updated in both cases.
         */
        public void setAveWinBuf(int winLen){
            if(aveWinBuf != null && aveWinBuf.getLength() == winLen)
                aveWinBuf.reset(winLen);
            else aveWinBuf = new AveDataBuffer(1024, winLen);
            averageWinLen = winLen;
        }
        
        /**
         * startMonitor and stopMonitor report SUCCESS without doing anything in this class.
         */
        public Enums.eStatus startMonitor (Object in){
            return Enums.eStatus.SUCCESS;
        }
        public Enums.eStatus stopMonitor (Object in){
            return Enums.eStatus.SUCCESS;
        }
        
        public CommonDefs.eNumberFormat getNumberFormat(){
            return numberFormat;
        }
        public void setNumberFormat(CommonDefs.eNumberFormat nf){
            numberFormat = nf;
        }
        
        /**
         * Falls back to parameter_name when no display name is set, so the result is null only if
         * both are unset.
         */
        public String getDisplayName(){
        	if(display_name == null) return parameter_name;
        	return display_name;
        }
        
        public void setDisplayName(String dn){
            display_name = dn;
        }
        public void setIsDisplay(boolean b){
        	isDisplay = b;
        }
        public boolean getIsDisplay(){
        	return isDisplay;
        }
        
        public boolean getIsOnMonitor(){
            return isOnMonitor;
        }
        public boolean getIsOnPlot(){
            return isOnPlot;
        }
        
        public void setIsOnMonitor(boolean b){
            isOnMonitor = b;
        }
        public void setIsOnPlot(boolean b){
            isOnPlot = b;
        }
        public void setIsOnRecord(boolean b){
            isOnRecord = b;
        }
        public boolean getIsOnRecord(){
            return isOnRecord;
        }
        
        public boolean getIsRecFinished(){
        	return isRecFinished;
        }
        public void setIsRecFinished(boolean b){
        	isRecFinished = b;
        }
        
        public boolean getIsOnRecording(){
        	return isOnRecording;
        }
        public void setIsOnRecording(boolean b){
        	isOnRecording = b;
        }
       
        public ParamDataBuffer getParamDataBuffer(){
            return paramDataBuffer;
        }
        public void setParamDataBuffer(ParamDataBuffer pDataBuf){
        	paramDataBuffer = pDataBuf;
        }
        /**
         * The first call builds a buffer from the value options, unit and unit options held at
         * that moment. Later calls only pass the new length to reset, so those three fields are
         * not passed to the buffer again.
         */
        public void setParamDataBuffer(int length){
            if(paramDataBuffer == null){
                paramDataBuffer = new ParamDataBuffer(length, 
                        value_options, unit, unit_options);
            } else {
                paramDataBuffer.reset(length);
            }
        }        
        
        public String getHelpMsg(){
            return helpMsg;
        }
        public void setHelpMsg(String s){
        	helpMsg = s;
        }
        
        public boolean getIsChecked(){
            return isChecked;
        }
        public void setIsChecked(boolean is){
            isChecked = is;
        }
        public boolean getIsEditable(){
            return isEditable;
        }
        public void setIsEditable(boolean is){
            isEditable = is;
        }
        
        public Point getGridPosition(){
            return gridPosition;
        }
        public void setGridPosition(int x, int y){
            gridPosition = new Point(x,y);
        }
        
        public Object valueActionPerformed(Object o){
			return null; 
        }

        public Object unitActionPerformed(Object o){
            return null;  }

        public Object textFieldMouseClicked(Object o){
        	return null; 
        }
        public Object textFieldFocusLost(Object o){
        	return null;
        }

        public Object read_parameter(String unit){
        	return null;
        }
        /**
         * Returns -1 in this class. writeRunCallback returns this result as soon as it differs
         * from NORMAL.
         */
        public int write_parameter(Object value, String unit){
            return -1;
        }

        public void regOKActionPerformed(){};
        public void command_read_all(){};
        
        public String getParamName(){
            return parameter_name;
        }
        public void setParamName(String n){
            parameter_name = n;
        }
        
        /**
         * Falls back to parameter_name when no separate name has been set for MCU communication.
         */
        public String getParamMCUCommName(){
            if(para_MCUComm_name == null) return parameter_name;
            else return para_MCUComm_name;
        }        
        public void setParamMCUCommName(String n){
            para_MCUComm_name = n;
        }        
        
        public boolean getIsSignedInput(){
            return isSignedInput;
        }
        public void setIsSignedInput(boolean r){
            isSignedInput = r;
        }
        
        public int getNumBits(){return realNumBits;}
        public void setNumBits(int r){realNumBits = r;}
        
        public double getSampleRate(){return realSampleRate;}
        public void setSampleRate(double r){realSampleRate = r;}
        
        /**
         * Parses text into the same type as the current value. A null value, or a type other than
         * String, Integer, Long or Double, gives null, and so does null or blank input.
         */
        public Object fromStringValue(String inValue) {
            Object val = null;
        	if(inValue !=null){
        	
        		if(inValue.isBlank() == false){
        			if(value instanceof String){
        				val = inValue;
        			} else if (value instanceof Integer){
        				// Integer and Long parse in the radix from the number format. For example,
        				// if getbase() returns 16, "1F" becomes 31. Text that is not valid in that
        				// radix throws NumberFormatException.
        				val = Integer.valueOf(inValue,getNumberFormat().getbase());
        			} else if (value instanceof Long){
        				val = Long.valueOf(inValue,getNumberFormat().getbase());
        			} else if (value instanceof Double){
        				// Double parsing ignores the number format's base. Text that is not a
        				// valid number throws NumberFormatException.
        				val = Double.valueOf(inValue);
        			}
        		}
        	}
        	return val;
        }
        
        public void setValue(Object obj){
        	value = obj;
        }
        
        public Object getValue(){
            return value;
        }
        
        
        public Object getValueMin(){
            return value_min;
        }
        public Object getValueMax(){
            return value_max;
        }
        
        public Object[] getValueOptions(){
            return value_options;
        }
        public void setValueOptions(Object[] vo){
            value_options = vo;
        }
        
        public void setUnit(String u){unit = u;}
        public String getUnit(){
            return unit;
        }
        
        public String[] getUnitOptions(){
            return unit_options;
        }
        
        public Data_Type getParameterType(){
            return type;
        }
        public Data_Group getParameterGroup(){
            return group;
        }
        
        public boolean getIsMonitorEnabled(){
            return isMonitorEnabled;
        }
        public boolean getIsPlotEnabled(){
            return isPlotEnabled;
        }
        public boolean getIsRecordEnabled(){
            return isRecordEnabled;
        }
        
        public boolean getIsAlwaysChecked(){
            return isAlwaysChecked;
        }
        
        public IFFeatureDef getParentFeature(){
            return parent_feature;
        }
        
        /**
         * Only stores the reference. It does not add this parameter to the feature's
         * parameter_map.
         */
        public void setParentFeaure (IFFeatureDef feature ){
            parent_feature = feature;
        }
    }
 
}
