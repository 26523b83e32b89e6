package PeldaLor.Common;

/**
 * Settings the GUI hands to the library: where messages go and the running mode.
 */
public class GUIConfig
{
    /** Running modes; Debug1..Debug3 turn on more output */
    public static enum eRunningMode
    {
        Normal,
        Debug1,
        Debug2,
        Debug3;
    }

    /** Receiver of the library's messages */
    public static interface UtilMsg
    {
        void errMsg(String str, Object... args);
        void infoMsg(String str, Object... args);
        void dbgMsg(String str, Object... args);
    }

    /** Used until the GUI sets its own: prints to the console */
    private static final UtilMsg vCONSOLE_MSG = new UtilMsg()
    {
        @Override
        public void errMsg(String str, Object... args) { System.err.print(vFormat(str, args)); }
        @Override
        public void infoMsg(String str, Object... args) { System.out.print(vFormat(str, args)); }
        @Override
        public void dbgMsg(String str, Object... args) { System.out.print(vFormat(str, args)); }
    };

    private static UtilMsg vUtilMsg = vCONSOLE_MSG;
    private static eRunningMode vRunMode = eRunningMode.Normal;

    private static String vFormat(String str, Object... args)
    {
        return ((args == null) || (args.length == 0)) ? str : String.format(str, args);
    }

    public static void setUtilMsg(UtilMsg util_msg)
    {
        vUtilMsg = (util_msg == null) ? vCONSOLE_MSG : util_msg;
    }

    /**
     * Get the message receiver
     * @return The one set by setUtilMsg, else one printing to the console; never null
     */
    public static UtilMsg getUtilMsg()
    {
        return vUtilMsg;
    }

    public static void setRunMode(eRunningMode run_mode)
    {
        vRunMode = run_mode;
    }
}
