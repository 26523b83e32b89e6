/*
 * Base for script-driven types that hold an owner parameter name and an ordered list of
 * instructions, each naming one parameter. A subclass implements PerformType, which receives the
 * test parameters. The setters ignore input that Util rejects as invalid, and stored instructions
 * are new objects that copy only the parameter name. The nested Instruction class checks that a
 * name has been selected, tests membership by name, and converts to and from a "ParamName=<name>"
 * text line.
 */
package testautomation.common;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public abstract class ScriptBasedType {
    protected String tOwnerParamName;
    protected ArrayList<Instruction> tInstructions = new ArrayList<>();
    
    public static final String NOT_SELECTED = "NOT_SELECTED";
    
    /**
     * tOwnerParamName is set to null first. That way an owner name that Util.IsStringValid rejects
     * leaves the field null, and an invalid list leaves the instruction list empty.
     */
    public ScriptBasedType(String owner_param_name, ArrayList<Instruction> Instructions)
    {
        tOwnerParamName = null;
        setOwnerParamName(owner_param_name);
        setInstructions(Instructions);
    }
    
    public ArrayList<Instruction> getInstructions()
    {
        return tInstructions;
    }

    /**
     * An invalid list is ignored without clearing, so earlier instructions stay in place. A valid
     * list replaces the contents with new Instruction objects that carry only ParameterName, so
     * later changes to the caller's objects do not reach this list.
     */
    public void setInstructions(ArrayList<Instruction> instructions)
    {
        if (Util.IsListValid(instructions))
        {
            tInstructions.clear();
            for (Instruction inst : instructions)
            {
                tInstructions.add(new Instruction(inst.ParameterName));
            }
        }
    }
    
    public String getOwnerParamName()
    {
        return tOwnerParamName;
    }

    public void setOwnerParamName(String owner_param_name)
    {
        if (Util.IsStringValid(owner_param_name))
            tOwnerParamName = owner_param_name;
    }
    
    /**
     * Subclasses define what running the script against the given test parameters means and what
     * object it returns.
     */
    public abstract Object PerformType(ArrayList<TestParameter> test_parameters);
    
    public static class Instruction {
        public static class File {
            public static final String ParamKey = "ParamName";
        }
        
        public static final String OWNER = " (Owner)";
        public String ParameterName = NOT_SELECTED;
        
        public Instruction()
        {
            
        }

        /**
         * A name that Util.IsStringValid rejects leaves ParameterName at NOT_SELECTED, which
         * IsInstructionValid later refuses.
         */
        public Instruction(String setter_name)
        {
            if (Util.IsStringValid(setter_name))
                ParameterName = setter_name;
        }

        /**
         * The check shows a modal Swing dialog before returning false, so it must run where a UI
         * thread can show a dialog.
         */
        public boolean IsInstructionValid() {
            if (ParameterName.equals(NOT_SELECTED)) {
                JOptionPane.showMessageDialog(null, String.format("Please select other than \"%s\" in Instruction script, and try again.", NOT_SELECTED));
                return false;
            }
            
            return true;
        }
        
        /**
         * Membership is decided by equal ParameterName, not by object identity. An invalid list
         * always gives false.
         */
        public boolean IsContainedWithin(ArrayList<Instruction> instructions) {
            if (Util.IsListValid(instructions)) {
                for (Instruction inst : instructions) {
                    if (inst.ParameterName.equals(ParameterName))
                        return true;
                }
            }
            
            return false;
        }

        public static boolean IsContainedWithin(ArrayList<Instruction> instructions, String instruction_name) {
            if (Util.IsListValid(instructions) && Util.IsStringValid(instruction_name)) {
                for (Instruction inst : instructions) {
                    if (inst.ParameterName.equals(instruction_name))
                        return true;
                }
            }
            
            return false;
        }
        
        
        /**
         * The input must split on "=" into exactly two parts. "ParamName=Gain" yields an
         * Instruction named "Gain", while "a=b=c" and "ParamName=" both yield null, because split
         * drops the trailing empty part. The key text before "=" is not checked.
         */
        public static Instruction FromString(String inst_key_value_str) {
            Instruction inst = null;

            if (Util.IsStringValid(inst_key_value_str)) {
                String[] pair = inst_key_value_str.trim().split("=");
                if (pair.length == 2) {
                    inst = new Instruction(pair[1]);
                }
            }

            return inst;
        }
        
        /**
         * This is the inverse of FromString. An instruction named "Gain" gives "ParamName=Gain",
         * and null gives null.
         */
        public static String ToString(Instruction inst) {
            String inst_str = null;
            
            if (inst != null) {
                inst_str = File.ParamKey + "=" + inst.ParameterName;
            }
            
            return inst_str;
        }
    }
}
