/*
 * Holds one measured result: its data type, value, spreadsheet cell, the parameter it came from,
 * and when it was tested. Two helpers format a time as text, with a fixed default pattern when
 * none is given.
 */
package testautomation.common;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class TestResult {
    /**
     * Indexes into the two-element array returned by getCell.
     */
    public static final int ROW = 0;
    public static final int COLUMN = 1;

    private int[] vCell;
    private final Class<?> vClass;
    private Object vResult;
    private TestParameter vParam;
    private ZonedDateTime vTestedTime;

    // Constructor
    public TestResult (Class<?> cls, Object result, int row, int column, TestParameter param, ZonedDateTime tested_time) {
        vCell = new int[2];
        vResult = null;
        vParam = null;
        vTestedTime = null;
        vClass = cls;
        if (result != null) {
            vResult = result;
        }
        // Negative coordinates are clamped to 0. For example, row -3 is stored as 0.
        vCell[ROW] = row <= 0 ? 0 : row;
        vCell[COLUMN] = column <= 0 ? 0 : column;
        if (param != null) {
            vParam = param;
        }
        if (tested_time != null) {
            vTestedTime = tested_time;
        }
    }

    // Getter
    public Class<?> getDataType () {
        return vClass;
    }

    // Getter
    public Object getResult () {
        return vResult;
    }

    // Getter
    public int[] getCell () {
        // Returns the internal array, so writing to it changes this result's cell.
        return vCell;
    }

    // Getter
    public TestParameter getTestParameter () {
        return vParam;
    }

    // Getter
    public ZonedDateTime getTestedTime () {
        return vTestedTime;
    }

    // Getter
    public String GetTestedTimeAsString (String format) {
        // An unset time gives "" rather than an exception.
        if (vTestedTime == null)
            return "";

        // The default pattern uses hyphens and an underscore, with no colons or spaces. A
        // malformed custom pattern makes ofPattern throw IllegalArgumentException.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern((format == null) ? "uuuu-MM-dd_HH-mm-ss" : format);
        return dtf.format(vTestedTime);
    }

    // Get time in string
    public static String GetTimeAsString (ZonedDateTime time, String format) {
        if (time == null)
            return "";

        // The same formatting as GetTestedTimeAsString, but for any time passed in.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern((format == null) ? "uuuu-MM-dd_HH-mm-ss" : format);
        return dtf.format(time);
    }

}
