import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * <p>
 * A static Class for loading Files.
 */
public class FileLoader {

	// static load method to load Language files
	public static LFile load(String from) {
		File f = new File(from);
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			LFile file = new LFile(f);
			String line;
			String[] values;
			int curline = 1;
			// Reads with the platform default charset, the same one LFile.save() writes with.
			while ((line = r.readLine()) != null) {
				// Each line is key|German|English. Any fields after the third are ignored.
				values = explode(line, '|');
				try {
					// values[0] is the key, values[1] and values[2] hold the German and English text
					Item i = new Item(values[0], values[1], values[2]);
					file.add(i);
				} catch (ArrayIndexOutOfBoundsException ignore) {
					int s = JOptionPane.showConfirmDialog(null, "Fehler in Zeile " + curline + "\nFortfahren?", "Fehler",
							JOptionPane.YES_NO_OPTION);
					if (s == JOptionPane.NO_OPTION) {
						System.exit(-1);
					}
				}
				// Counts every line, skipped ones too, so the message gives the real 1-based line
				// number.
				curline += 1;
			}
			r.close();
			return file;
		} catch (FileNotFoundException ex) {
			JOptionPane.showMessageDialog(null,
					"Datei existiert nicht", "Fehler",
					JOptionPane.ERROR_MESSAGE);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, ex.toString(),
					"IOException", JOptionPane.ERROR_MESSAGE);
		}
		// Reached only after an error message; the caller then gets null.
		return null;
	}

	// my own explode implementation for only parsing a char as delimeter
	public static String[] explode(String str, char delimeter) {
		ArrayList<String> elements = new ArrayList<String>();
		String cur = "";
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == delimeter) {
				elements.add(cur);
				cur = "";
			} else {
				cur += str.charAt(i);
			}
		}
		// The last field is kept even when empty, so "key|Neu|" still gives three values.
		elements.add(cur);
		// parse it to a string array
		String[] r = new String[elements.size()];
		int i = 0;
		for (String element : elements) {
			r[i] = element;
			i++;
		}
		return r;
	}
}
