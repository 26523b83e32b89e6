package PeldaLor.Common;

import testautomation.common.Util;

/**
 * Shared enums of the library. eMETRIC is the one of testautomation.common.Enums, inherited as a
 * member type.
 */
public class Enums extends testautomation.common.Enums
{
    /**
     * Result of an operation. FAILURE is declared before SUCCESS: callers test
     * ordinal() > FAILURE.ordinal() for success. Detail and the result are held on the shared
     * constant, so they tell of the last operation that set them.
     */
    public static enum eStatus
    {
        FAILURE,
        SUCCESS;

        /** Text of the last operation that set it */
        public String Detail = "";

        /** Value returned by the last operation that set it */
        private Object vResult = null;

        public void SetResult(Object result)
        {
            this.vResult = result;
        }

        public Object GetResult()
        {
            return this.vResult;
        }

        /**
         * Set the detail of the status
         * @param status Status to return
         * @param details Detail text, replaces the former one
         * @return status
         */
        public static eStatus getTheStatusWithDetails(eStatus status, String details)
        {
            status.Detail = details;
            return status;
        }

        /**
         * Append to the detail of the status
         * @param status Status to return
         * @param more_details Text appended to the former detail
         * @return status
         */
        public static eStatus getTheStatusWithMoreDetails(eStatus status, String more_details)
        {
            status.Detail = ((status.Detail == null) ? "" : status.Detail) + more_details;
            return status;
        }
    }

    /** Links between the PC and the MCU; the name is the key into getPCComms() */
    public static enum ePCInterface
    {
        UART,
        USB_HID;
    }

    /**
     * Links between the MCU and the device; the name is the key into getDeviceComms().
     * The ordinal goes on the wire in the low 6 bits of the first header byte, so this order is
     * the protocol (chosen here, the one place it is set): GPIO=0, I2C=1, SPI=2.
     */
    public static enum eDeviceInterface
    {
        GPIO,
        I2C,
        SPI;
    }

    public static enum eUnitVolt
    {
        Volts, mVolts;

        public static String[] toStringArray() { return Util.EnumToStrings(values()); }
        public static String[] ToStrings() { return Util.EnumToStrings(values()); }
    }

    public static enum eUnitCurrent
    {
        Amps, mAmps, uAmps, nAmps;

        public static String[] ToStrings() { return Util.EnumToStrings(values()); }
    }

    public static enum eUnitFrequency
    {
        Hz, KHz, MHz;

        public static String[] toStringArray() { return Util.EnumToStrings(values()); }
    }

    public static enum eUnitTemp
    {
        deg_C, deg_F;
    }

    public static enum eTimePeriod
    {
        MilliSeconds, Seconds, Minutes, Hours;
    }

    public static enum eLogic
    {
        False, True;

        public static String[] toStringArray() { return Util.EnumToStrings(values()); }
    }

    public static enum eSwitch
    {
        OFF, ON;

        public static String[] ToStrings() { return Util.EnumToStrings(values()); }
    }

    public static enum eBaudRate
    {
        bps;

        public static String[] toStringArray() { return Util.EnumToStrings(values()); }
    }
}
