package PeldaLor.Common;

import testautomation.common.Util;

import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File selection and writing, done by testautomation.common.Util
 */
public class Files
{
    /**
     * Select a file
     * @param file_chooser      Chooser to use, or null for a new one
     * @param is_open_dialog    Open dialog if true, else save dialog
     * @param preferred_name    Preferred file name, or null
     * @param file_filter       File filter
     * @return Selected file, or null if nothing was approved
     */
    public static File SelectFile(JFileChooser file_chooser, boolean is_open_dialog, String preferred_name, FileFilter file_filter)
    {
        return Util.SelectFile(file_chooser, is_open_dialog, preferred_name, file_filter);
    }

    /**
     * Write a string to a file, chosen in a new chooser or named directly
     * @return true if written
     */
    public static boolean WriteFile(boolean with_file_chooser, FileFilter file_filter, String preferred_file_name, String extension, boolean append, String wdata)
    {
        return Util.WriteFile(with_file_chooser, file_filter, preferred_file_name, extension, append, wdata);
    }

    /**
     * Write a string to a file, chosen in the given chooser or, without one, named directly
     * @return true if written
     */
    public static boolean WriteFile(JFileChooser file_chooser, FileFilter file_filter, String preferred_file_name, String extension, boolean append, String wdata)
    {
        return Util.WriteFile(file_chooser, file_filter, preferred_file_name, extension, append, wdata);
    }
}
