package testautomation.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Common and universal methods only which depend on each other.
 */
public class Util {
	/*
	 * Major version = manual assignment by developer. Will be updated whenever
	 * this "Util" is significantly revised. Minor version = date-based revision
	 * of "Util".
	 */
	private static final String vMajorVer = "2.3";
	private static final String vMinorVer = "20230228.1";

	/*
	 * This will simply make the current thread to sleep with the given
	 * millisecond amount. Just use TimUnit class in Java.
	 */

	public static void Wait(long ms) {
		try {
			TimeUnit.MILLISECONDS.sleep(ms);
		} catch (InterruptedException e) {
			// The sleep ends early and the thread's interrupted status is set again for callers.
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	/*
	 * This will select a file with the given JFileChooser. If no chooser is
	 * given, simply make a new file selection dialog. Preferred file name
	 * possible. Show Open file chooser if the flag is true. Returns the
	 * selected file, or null if nothing was approved.
	 */

	public static File SelectFile(JFileChooser jFile_chooser, boolean is_open_dialog, String preferred_name,
			FileFilter filFilter) {
		JFileChooser file_chooser = new JFileChooser();

		if (jFile_chooser != null) {
			file_chooser = jFile_chooser;
		}

		if (preferred_name != null) {
			file_chooser.setSelectedFile(new File(preferred_name));
		}
		file_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		file_chooser.setFileFilter(filFilter);

		int option;
		if (is_open_dialog) {
			option = file_chooser.showOpenDialog(null);
		} else {
			option = file_chooser.showSaveDialog(null);
		}

		// The filter is removed after the dialog, so a chooser passed in again does not pile up
		// filters.
		file_chooser.removeChoosableFileFilter(filFilter);

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = file_chooser.getSelectedFile();

			return file;
		}

		return null;
	}

	/*
	 * This will select an existing directory with the given JFileChooser.
	 * Show Open file chooser if the flag is true. Returns the selected directory.
	 * When a preferred name is given, it will ask to confirm making a new
	 * directory with that name inside the selected one.
	 */

	public static File SelectDirectory(JFileChooser jFile_chooser, boolean is_open_dialog, String preferred_name,
			boolean ask_create_preferred_directory) {
		JFileChooser file_chooser = new JFileChooser();

		if (jFile_chooser != null) {
			file_chooser = jFile_chooser;
		}

		file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int option;
		if (is_open_dialog) {
			option = file_chooser.showOpenDialog(null);
		} else {
			option = file_chooser.showSaveDialog(null);
		}

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = file_chooser.getSelectedFile();

			if (preferred_name != null && !preferred_name.isEmpty()) {
				if (JOptionPane.showConfirmDialog(null,
						String.format("<html>Do you want to create the new directory \"%s\" here?</html>",
								preferred_name)) == JOptionPane.YES_OPTION) {
					try {
						// The new directory is created inside the selected one, but the selected
						// parent is still returned. Creation fails if the name already exists, and
						// that failure only shows a message.
						Files.createDirectory(file.toPath().resolve(preferred_name));
					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, e.toString());
					}
				}
			}
			return file;
		}

		return null;
	}

	private static BufferedReader vOpenFileWithChooser(JFileChooser file_chooser, FileFilter file_filter) {
		BufferedReader reader = null;
		File file = SelectFile(file_chooser, true, null, file_filter);

		if (file != null) {
			try {
				// No charset is given, so the platform default is used. The caller owns the reader
				// and must close it; null means the dialog was cancelled or the file could not be
				// opened.
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, String.format("Error accessing file: \n%s\n", e.getMessage()));
				return null;
			}
		} else {
			return null;
		}

		return reader;
	}

	/*
	 * This will read a text-readable file with JFileChooser consecutively and
	 * return the read result(strings). If with_file_chooser flag is false, then
	 * just use full path(file + name + extension). You can also put a file filter
	 * as you like. Supposed to read text file only.
	 */

	public static String ReadFile(boolean with_file_chooser, FileFilter file_filter, String file_path_name) {
		try {
			String line = null;
			String ret_str = null;
			BufferedReader reader;

			if (with_file_chooser) {
				JFileChooser file_chooser = new JFileChooser();
				reader = vOpenFileWithChooser(file_chooser, file_filter);
			} else {
				if (file_path_name == null || file_path_name.isEmpty()) {
					return null;
				}
				File file = new File(file_path_name);
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
			}

			if (reader != null) {
				ret_str = "";
				while ((line = reader.readLine()) != null) {
					// Every line gets "\n", so the result always ends with a newline and CRLF line
					// endings become LF. An empty file gives "", while a cancelled dialog, an
					// empty path or a read error gives null.
					ret_str += line + "\n";
				}

				reader.close();
			}

			return ret_str;

		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error occured in reading from a file.");
			e.printStackTrace();
			return null;
		}
	}

	private static BufferedWriter vSaveFileWithChooser(JFileChooser file_chooser, FileFilter file_filter,
			String preferred_file_name, String extension, boolean append) {
		BufferedWriter writer = null;
		File file = SelectFile(file_chooser, false, preferred_file_name, file_filter);

		if (file != null) {
			try {
				if (extension != null && !extension.isEmpty() && !file.getPath().endsWith(extension)) {
					// The extension is appended to the path the user picked unless it already
					// ends with it. Example: "report" with ".csv" becomes "report.csv".
					file = new File(file.getPath() + extension);
				}

				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath(), append)));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, String.format("Error accessing file: \n%s\n", e.getMessage()));
				return null;
			}
		} else {
			return null;
		}

		return writer;
	}

	/*
	 * This can write strings to a possibly new file with JFileChooser and return
	 * success flag. If with_file_chooser flag is false, give full preferred file
	 * name to save. You can also put a file filter as you like. This overloaded
	 * function can be used with no file chooser.
	 */

	public static boolean WriteFile(boolean with_file_chooser, FileFilter file_filter, String preferred_file_name,
			String extension, boolean append, String wdata) {
		try {
			BufferedWriter writer;

			if (!with_file_chooser) {
				File file = new File(preferred_file_name + extension);
				// A newly created file is written from the start. An existing file is appended to
				// or overwritten according to the append flag.
				if (file.createNewFile()) {
					writer = new BufferedWriter(new FileWriter(file));
					writer.write(wdata);
				} else {
					writer = new BufferedWriter(new FileWriter(file, append));
					if (append) {
						writer.append(wdata);
					} else {
						writer.write(wdata);
					}
				}
				writer.close();

				return true;
			} else {
				// A fresh chooser is made per call, so the last used directory is not remembered;
				// pass a chooser to the other overload for that.
				JFileChooser file_chooser = new JFileChooser();

				writer = vSaveFileWithChooser(file_chooser, file_filter, preferred_file_name, extension, append);
				if (writer != null) {
					if (append) {
						writer.append(wdata);
					} else {
						writer.write(wdata);
					}
					writer.close();

					return true;
				} else {
					JOptionPane.showMessageDialog(null, "Error occured in preparing a file.");
					return false;
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error occured in writing strings to a file.");
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * This can write strings to a possibly new file with JFileChooser and return
	 * success flag. This overloaded function uses the given file chooser; without
	 * one, it writes directly to the preferred file name.
	 */

	public static boolean WriteFile(JFileChooser file_chooser, FileFilter file_filter, String preferred_file_name,
			String extension, boolean append, String wdata) {
		if (file_chooser == null) {
			// Without a chooser, the call falls back to writing preferred_file_name + extension
			// directly.
			return WriteFile(false, file_filter, preferred_file_name, extension, append, wdata);
		}

		try {
			BufferedWriter writer;
			writer = vSaveFileWithChooser(file_chooser, file_filter, preferred_file_name, extension, append);

			if (writer != null) {
				if (append) {
					writer.append(wdata);
				} else {
					writer.write(wdata);
				}
				writer.close();

				return true;
			} else {
				JOptionPane.showMessageDialog(null, "Error occured in preparing a file.");
				return false;
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error occured in writing strings to a file.");
			return false;
		}
	}

	/*
	 * This will return file name only with directory path if given.
	 * If remove_all_extensions==true and filename = "abc.multiple.extensions.mp3", result = "abc"
	 * If remove_all_extensions==false and filename = "abc.multiple.extensions.mp3", result = "abc.multiple.extensions"
	 */
	public static String RemoveFileExtension(String filename, boolean remove_all_extensions) {
		if (!Util.IsStringValid(filename))
			return filename;
		
		// The lookbehind skips a dot at position 0, so ".bashrc" is returned unchanged. With
		// remove_all_extensions false, only the text after the last dot goes: "abc.mp3" becomes
		// "abc".
		String extPattern = "(?<!^)[.]" + (remove_all_extensions ? ".*" : "[^.]*$");
		return filename.replaceAll(extPattern, "");		
	}

	/*
	 * This can write a binary to a possibly new file with JFileChooser and return
	 * success flag. If with_file_chooser flag is false, give full preferred file
	 * name to save. You can also put a file filter as you like.
	 */

	public static boolean WriteBinary(boolean with_file_chooser, FileFilter file_filter, String preferred_file_name,
			String extension, boolean append, byte[] wdata) {
		try {
			FileOutputStream writer;

			if (!with_file_chooser) {
				File file = new File(preferred_file_name + extension);
				if (file.createNewFile()) {
					writer = new FileOutputStream(file);
				} else {
					writer = new FileOutputStream(file, append);
				}

				writer.write(wdata);
				writer.close();

				return true;
			}

			else {
				JFileChooser file_chooser = new JFileChooser();

				// Unlike WriteFile, the extension only seeds the suggested name and is not
				// appended to the file the user finally picks.
				File file = SelectFile(file_chooser, false, preferred_file_name + extension, file_filter);
				if (file != null) {
					writer = new FileOutputStream(file, append);
					writer.write(wdata);
					writer.close();

					return true;
				} else {
					JOptionPane.showMessageDialog(null, "Error occured in preparing a file.");
					return false;
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error occured in writing binary to a file.");
			e.printStackTrace();
			return false;
		}
	}

	private static String vGetJarCreationTimeByClassName(Class<?> cls) {
		try {
			String cls_path = cls.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
			File jar_file = new File(cls_path);
			Path path = Paths.get(jar_file.toString());
			// This throws when the location is missing, so the error text is returned rather than
			// a zero timestamp from lastModified.
			Files.readAttributes(path, BasicFileAttributes.class);
			Date last_modified = new Date(jar_file.lastModified());

			// For a class loaded from a directory, this is the directory's time. Example output:
			// "20230228.143005".
			return new SimpleDateFormat("yyyyMMdd.HHmmss").format(last_modified);
		} catch (Exception e) {
			e.printStackTrace();
			// The error text starts with a newline, so callers building a version string get it on
			// its own line.
			return "\nError in " + "vGetJarCreationTimeByClassName(Class<?> cls)" + "\n";
		}
	}

	/*
	 * Version information of Util. Major version and minor version are separated
	 * with a dot. With a class given, the minor version is the last modified time
	 * of the jar (or directory) containing that class.
	 */

	public static String GetMajorVerInfo() {
		return vMajorVer;
	}

	public static String GetMinorVerInfo() {
		return vMinorVer;
	}

	public static String GetFullVerInfo() {
		// Example: "2.3" and "20230228.1" give "2.3.20230228.1".
		return GetMajorVerInfo() + "." + GetMinorVerInfo();
	}

	public static String GetMinorVerInfo(Class<?> class_name) {
		return vGetJarCreationTimeByClassName(class_name);
	}

	public static String GetFullVerInfo(Class<?> class_name) {
		return GetMajorVerInfo() + "." + vGetJarCreationTimeByClassName(class_name);
	}

	/*
	 * This function will return whether a given string(String) is valid(if str is
	 * meaningful and usable) or not.
	 */

	public static boolean IsStringValid(String str) {
		// Whitespace-only strings count as valid.
		if (str != null && !str.equals("")) {
			return true;
		}
		return false;
	}
	
	/*
	 * This function will return whether a given list(List) is valid(if any element
	 * does exist). It usually returns false for a null list or empty list.
	 * If the list has one element, it will return true. If it is null or empty, then
	 * it returns false.
	 */

	public static <E> boolean IsListValid(List<E> list) {
		if (list != null && !list.isEmpty()) {
			return true;
		}
		return false;
	}

	/*
	 * This function will return whether a given array is valid(if any element
	 * does exist). It returns false for a null array or an empty array.
	 */

	public static <T> boolean IsArrayValid(T[] array) {
		if (array != null && array.length > 0) {
			return true;
		}
		return false;
	}

	/*
	 * This function will return whether a given map(Map) is valid(if any key-value
	 * pair does exist) or not. It usually returns false for a null map or empty
	 * map. If the map has one pair, it will return true. If it is null or empty,
	 * then it returns false.
	 */

	public static <K, V> boolean IsMapValid(Map<K, V> map) {
		if (map != null && !map.isEmpty()) {
			return true;
		}
		return false;
	}

	/*
	 * This function will carry out a faster rounding.
	 */

	public static double RoundQuickly(double value, int decimal_places, boolean round_up) {
		if (decimal_places < 0) {
			decimal_places = 0;
		}

		long factor = (long) Math.pow(10, decimal_places);
		value = value * factor;
		double temp;
		if (round_up) {
			// Math.round rounds half up to the nearest integer, while the cast below drops the
			// fraction toward zero. Example: 2.346 at 2 places scales to 234.6, giving 2.35 when
			// rounding up and 2.34 otherwise.
			temp = Math.round(value);
		} else {
			temp = (long) value;
		}

		return temp / factor;
	}

	/*
	 * This function will carry out a more accurate rounding using BigDecimal
	 * class.
	 */

	public static double RoundAccurately(double value, int decimal_places, boolean round_up) {
		if (decimal_places < 0) {
			decimal_places = 0;
		}

		// valueOf goes through Double.toString, so 2.675 is taken as exactly 2.675. Unlike
		// RoundQuickly, round_up false still rounds to the nearest value and only ties go down:
		// 2.675 becomes 2.68 with HALF_UP and 2.67 with HALF_DOWN.
		BigDecimal bd = BigDecimal.valueOf(value);

		if (round_up) {
			bd = bd.setScale(decimal_places, RoundingMode.HALF_UP);
		} else {
			bd = bd.setScale(decimal_places, RoundingMode.HALF_DOWN);
		}

		return bd.doubleValue();
	}

	/*
	 * This will convert enum class to strings(String[]).
	 */

	public static <T> String[] EnumToStrings(T[] enum_values) {
		String[] enum_strings = new String[enum_values.length];

		for (int i = 0; i < enum_values.length; i++) {
			// toString is used, so an enum that overrides it yields that text rather than its
			// name.
			enum_strings[i] = enum_values[i].toString();
		}

		return enum_strings;
	}


	/*
	 * This will find a mid point between given low end and upper end within offset.
	 */

	public static double GetMidPoint(double low_end, double high_end, double mid_offset) {
		BigDecimal low = BigDecimal.valueOf(low_end);
		BigDecimal high = BigDecimal.valueOf(high_end);
		// Dividing by 2 always ends in a finite decimal, so divide() needs no rounding mode here.
		// Example: low 1, high 4, offset 0 gives 2.5; the offset is added after the midpoint.
		BigDecimal mid = high.subtract(low).divide(new BigDecimal(2)).add(low);

		return mid.add(BigDecimal.valueOf(mid_offset)).doubleValue();
	}

	/*
	 * This will generate scan points using binary search algorithm.
	 */

	public static ArrayList<Double> SearchBinaryScanPoints(double min, double max, int scan_depth, int decimal_places, Enums.eSEARCH_ALGO search_algo) {
		ArrayList<Double> scan_points = new ArrayList<Double>();
		BigDecimal low = BigDecimal.valueOf(min);
		BigDecimal high = BigDecimal.valueOf(max);

		// Option for binary scan
		boolean now_low_to_high;
		if (search_algo == Enums.eSEARCH_ALGO.LOW_TO_HIGH_BINARY_SCAN) {
			now_low_to_high = true;
		} else if (search_algo == Enums.eSEARCH_ALGO.HIGH_TO_LOW_BINARY_SCAN) {
			now_low_to_high = false;
		} else {
			now_low_to_high = true; // default setting
		}

		Double new_high = null;
		for (int i = 0; i < scan_depth; i++) {
			BigDecimal offset = high.subtract(low);

			// Level i emits 1 << i points spaced one full interval apart, starting half an
			// interval above low. Example: min 0, max 8, depth 3, LOW_TO_HIGH gives 4, 2, 6, 1, 3,
			// 5, 7, so the list holds 2^depth - 1 points; a depth of 0 or less gives an empty
			// list.
			for (int j = 0; j < (1 << i); j++) {
				int offset_coefficient;

				if (now_low_to_high) {
					offset_coefficient = j;
				} else {
					// Reversing the coefficient only changes the emitting order within a level.
					// With HIGH_TO_LOW, level 1 of the example above gives 6 then 2.
					offset_coefficient = ((1 << i) - 1) - j;
				}

				double mid = GetMidPoint(low.doubleValue(), high.doubleValue(),
						offset.multiply(new BigDecimal(offset_coefficient)).doubleValue());

				scan_points.add(RoundQuickly(mid, decimal_places, true));

				// Coefficient 0 is the lowest point of the level and comes up in every level in
				// either direction. It becomes the next high, so the next interval is half as
				// wide; the unrounded mid is kept, not the rounded point.
				if (offset_coefficient == 0) {
					new_high = mid;
				}
			}

			high = BigDecimal.valueOf(new_high.doubleValue());

			// Set Next search direction for next level
			if (search_algo == Enums.eSEARCH_ALGO.ALTERNATE_BINARY_SCAN) {
				if (now_low_to_high)
					now_low_to_high = false;

				else
					now_low_to_high = true;
			}

		}

		return scan_points;
	}

	/*
	 * This inner class gives basic supports in constructing and parsing a JTA
	 * (JavaTestAutomation) test instruction file.
	 */

	public static class JtaFile {
		/*
		 * JTA file is constructed as sections seperated with a header.
		 */

		public static String SectionHeaderToString(String section_separator, String section_keyword) {
			// Example: "##" and "SETUP" give "##<<<SETUP>>>".
			return section_separator + "<<<" + section_keyword + ">>>";
		}

		/*
		 * JTA file is constructed as sections seperated with a header.
		 */

		public static String SectionFromString(String section_separator, String section_keyword,
				String config_file_read) {
			String[] sections = config_file_read.trim().split(section_separator);
			String section = null;
			for (int i = 0; i < sections.length; i++) {
				// A section body containing ">>>" is cut at that point. When several sections
				// share the keyword, the last one wins.
				String[] header_n_param = sections[i].split(">>>");

				if (header_n_param[0].length() >= "<<<".length()
						&& header_n_param[0].substring("<<<".length()).equals(section_keyword)) {
					section = header_n_param.length > 1 ? header_n_param[1] : "";
				}
			}

			return section != null ? section.trim() : null;
		}

		/*
		 * This function is for taking a term of parameter means a text sentence written
		 * between "<ParamKeyword>" and "</ParamKeyword>"
		 */

		public static String SectionParameterToString(String param_separator, String param_keyword, String component) {
			String param_begin_header = "<" + param_keyword + ">";
			String param_end_header = "</" + param_keyword + ">";

			String ret_str = "";

			ret_str += param_separator + param_begin_header;
			ret_str += component;
			ret_str += param_separator + param_end_header;

			return ret_str;
		}

		/*
		 * This function is for taking a term of parameter means a text sentence written
		 * between "<ParamKeyword>" and "</ParamKeyword>"
		 */

		public static String SectionParameterFromString(String param_separator, String param_keyword,
				String section_str) {
			String param_begin_header = "<" + param_keyword + ">";
			String param_end_header = "</" + param_keyword + ">";

			// The text is split on the end tag first, so only the first occurrence of the
			// parameter is read. Tags are treated as regular expressions. Example: "\n<P>x\n</P>"
			// returns "x\n", keeping the separator written before the end tag.
			String[] the_param_n_else = section_str.trim().split(param_end_header);
			String[] else_n_the_param = the_param_n_else[0].split(param_begin_header);

			return else_n_the_param.length > 1 ? else_n_the_param[1] : "";
		}

		/*
		 * This function is for taking a temr of components means key and value of sub
		 * parameter written between separator and "="
		 */

		public static String SectionParamComponentToString(String component_separator, String[] keys,
				String[] values) {
			String components_into_one_str = "";

			if (keys != null && values != null) {
				int length = keys.length <= values.length ? keys.length : values.length;

				for (int i = 0; i < length; i++) {
					// Only pairs up to the shorter array are written, and each pair is prefixed by
					// the separator. Example: ";" with keys a,b and values 1,2 gives ";a=1;b=2".
					components_into_one_str += component_separator + keys[i] + "=" + values[i];
				}
			}

			return components_into_one_str;
		}

		/*
		 * This function is for getting a term of value of sub parameter means one
		 * sentence written between separator and "="
		 */

		public static String SectionParamComponentValueFromString(String component_separator, String component_keyword,
				String components_str) {
			String ret_str = null;

			String[] components = components_str.trim().split(component_separator);
			String keyword = null;

			for (String component : components) {
				int index = component.indexOf("=");
				if (index < 0) {
					continue;
				}
				// The value is everything after the first "=", so values may contain "=". When a
				// key repeats, the last match is returned.
				keyword = component.substring(0, index);

				if (keyword.equals(component_keyword)) {
					ret_str = component.substring(index + 1);
				}
			}

			return ret_str;
		}

		/*
		 * This function is for taking a term of parameter mean a text sentence written
		 * between "<ParamKeyword>" and "</ParamKeyword>"
		 */

		private static String vTestParamsToParamComponentString(String component_separator,
				ArrayList<TestParameter> params, Enums.eFileSaveFormat format) {
			/* This function is for taking a term of components means key and value of sub
			 * parameter
			 * written between separator and '=' OR <TESTING-PARAM-NAME
			 * ~COMPONENT-TITLE>PARAM-VALUE</TESTING-PARAM-NAME ~COMPONENT-TITLE>
			 * Make sure to keep the same order with the one from vTestParamsToParamComponentTable()
			 */

			String params_into_one_str = "";

			// Only INST_BG_PARAM produces output; any other format returns an empty string.
			switch (format) {
				case INST_BG_PARAM:
					if (Util.IsListValid(params)) {
						for (TestParameter param : params) {
							params_into_one_str += component_separator + TestParameter.ToString("``", param, format);
						}
					}
					break;

				default:
					break;
			} // End of switch (format)

			return params_into_one_str;
		}

		/*
		 * This function is for converting an all test parameter instance to each table
		 * element
		 * of the element of the titles array as the generalized table format OR
		 * <TESTING-PARAM-NAME ~COMPONENT-TITLE>PARAM-VALUE</TESTING-PARAM-NAME
		 * ~COMPONENT-TITLE> Make sure to keep the same order with the one from
		 * vTestParamsToParamComponentTitles()
		 */

		private static String[][] vTestParamsToParamComponentTable(ArrayList<TestParameter> params,
				Enums.eFileSaveFormat format) {
			ArrayList<String[]> params_elements = new ArrayList<String[]>();

			switch (format) {
				case INST_BG_PARAM:
					ArrayList<TestParameter> inst_bg_params = params;

					if (Util.IsListValid(inst_bg_params)) {
						for (TestParameter param : inst_bg_params) {
							String[] elements = TestParameter.ToStrings("``", param, format);
							ArrayList<String> element_values = new ArrayList<String>();

							for (String element : elements) {
								// Each cell keeps the text after the first "="; an element without
								// "=" is kept whole.
								element_values.add(element.substring(element.indexOf("=") + 1));
							}

							params_elements.add(element_values.toArray(new String[element_values.size()]));
						}
					}
					break;

				default:
					break;
			} // End of switch (format)

			return params_elements.toArray(new String[params_elements.size()][]);
		}

		/*
		 * This function is for extracting all test parameter names as String array
		 * written between "<ParamKeyword>"
		 * and "</ParamKeyword>" OR EXTRACT components of only first test parameter
		 * element from the generalized table format
		 * OR <TESTING-PARAM-NAME ~COMPONENT-TITLE>PARAM-VALUE</TESTING-PARAM-NAME
		 * ~COMPONENT-TITLE> Make sure to keep the same order with the one from
		 * vTestParamsToParamComponentTable()
		 */

		private static String[] vTestParamsToParamComponentTitles(ArrayList<TestParameter> params,
				Enums.eFileSaveFormat format) {
			ArrayList<String> param_element_titles = new ArrayList<String>();

			// Titles are taken from the first parameter only
			switch (format) {
				case INST_BG_PARAM:
					ArrayList<TestParameter> inst_bg_params = params;

					if (Util.IsListValid(inst_bg_params)) {
						// Titles are read from the first parameter only, so every parameter is
						// expected to produce the same keys in the same order as the table rows.
						String[] elements = TestParameter.ToStrings("``", inst_bg_params.get(0),
								Enums.eFileSaveFormat.INST_BG_PARAM);
						for (String element : elements) {
							param_element_titles.add(element.split("=")[0]);
						}
					}
					break;

				default:
					break;
			} // End of switch (format)

			return param_element_titles.toArray(new String[param_element_titles.size()]);
		}

		/*
		 * This function will convert param keys and values to a CSV string.
		 */

		private static String vSectionParamComponentToCsv(String[] keys, String[] values,
				int horizontal_param_num, boolean is_aligned_horizontally) {
			String components_into_one_str = "";

			if (keys != null && values != null) {
				int length = keys.length <= values.length ? keys.length : values.length;
				horizontal_param_num = horizontal_param_num > length ? length : horizontal_param_num;

				String values_only = "";
				for (int i = 0; i < length; i++) {
					if (is_aligned_horizontally) {
						components_into_one_str += keys[i] + "," + values[i];

						// Rows hold horizontal_param_num entries and the last entry always ends a
						// row. The value must be at least 1 when there are pairs, because the
						// modulo divides by it. Example: keys a,b,c, values 1,2,3 and 2 per row
						// give "a,1,b,2\nc,3\n".
						if (i % horizontal_param_num != (horizontal_param_num - 1) && i != length - 1) {
							components_into_one_str += ",";
						}

						else {
							components_into_one_str += "\n";
						}
					}

					else {
						components_into_one_str += keys[i];
						values_only += values[i];

						if (i % horizontal_param_num != (horizontal_param_num - 1) && i != length - 1) {
							components_into_one_str += ",";
							values_only += ",";
						}

						else {
							// When not aligned horizontally, each row of keys is followed by a row
							// of its values. The example above gives "a,b\n1,2\nc\n3\n".
							components_into_one_str += "\n";
							components_into_one_str += values_only + "\n";
							values_only = "";
						}
					}
				}
			}

			return components_into_one_str;
		}

		/*
		 * This function will return a CSV format string converted from a test result
		 * table set(2D string array and titles).
		 */

		public static String ConvertTestTableToCsv(String[] table_titles, String[][] table_data, String test_note,
				boolean no_index_column) {
			int row_count = table_data != null ? table_data.length : 0;
			int col_count = row_count > 0 ? table_data[0].length : 0;
			String csv_table = "";

			// The column count comes from the first row only, and the titles must match it, or
			// null is returned after a message. Cells are not quoted, so a comma inside a value
			// shifts later columns. Example: titles A,B, row 1,2, note "n" and an index column
			// give "Note, ,A,B\nn,0,1,2\n".
			if (table_titles != null && table_data != null && table_titles.length == col_count) {
				if (test_note != null) {
					csv_table += "Note,";
				}

				if (!no_index_column) {
					csv_table += " ,";
				}

				for (int c = 0; c < col_count; c++) {
					csv_table += table_titles[c];

					if (c < col_count - 1) {
						csv_table += ",";
					}

					else {
						csv_table += "\n";
					}
				}

				for (int r = 0; r < row_count; r++) {
					if (test_note != null) {
						csv_table += test_note + ",";
					}

					if (!no_index_column) {
						csv_table += String.format("%d,", r);
					}

					for (int c = 0; c < col_count; c++) {
						csv_table += table_data[r][c];

						if (c < col_count - 1) {
							csv_table += ",";
						}

						else {
							csv_table += "\n";
						}
					}
				}
			}

			else {
				JOptionPane.showMessageDialog(null,
						"The result table cannot be converted as CSV format. \nCheck the number of parameter name and columns.");
				return null;
			}

			return csv_table;
		}
	} // End of JtaFile class
	
}
