package testautomation.common;

/**
 * This interface has been created because some TestParameter needs some functions to be run.
 *
 */

public interface ParamFuncCallback {
    
    /**
     * Receives the parameter key, the function name and its arguments; what comes back is left to
     * each implementation.
     */
    public Object Run(String key, String func_name, String[] params);
}
