package PeldaLor.MCUComm;

import java.util.ArrayList;

/**
 * PortBase class represents a GPIO port holding its pins
 */
public abstract class PortBase
{
    /**
     * PinBase class represents a pin of a port
     */
    public static class PinBase
    {
        /** Pin number */
        protected final int tNum;
        /** Pin state */
        protected int tState;
        /** Whether the pin is reserved */
        protected final boolean tIsReserved;

        /**
         * Constructor of PinBase class
         * @param num           Pin number
         * @param state         Pin state
         * @param is_reserved   Indicate whether the pin is reserved or not
         */
        protected PinBase(int num, int state, boolean is_reserved)
        {
            this.tNum = num;
            this.tState = state;
            this.tIsReserved = is_reserved;
        }
    }

    /** Port number */
    protected final int tPortNum;
    /** Pins of the port */
    protected final ArrayList<PinBase> tPins;
    /** Whether the port is reserved */
    protected final boolean tIsReserved;

    /**
     * Constructor of PortBase class
     * @param port_num      Port number
     * @param pins          List of Pin associated with port
     * @param is_reserved   Indicate whether the port can be used manually or not
     */
    protected PortBase(int port_num, ArrayList<PinBase> pins, boolean is_reserved)
    {
        this.tPortNum = port_num;
        this.tPins = (pins == null) ? new ArrayList<>() : pins;
        this.tIsReserved = is_reserved;
    }

    /**
     * Get total number of pin in current port
     * @return Total number of associated pins
     */
    public abstract int getTotalPinNum();
}
