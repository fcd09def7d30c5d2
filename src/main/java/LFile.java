import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * This class makes accessing the file easier.
 * 
 */

public class LFile {

	private ArrayList<Item> items = new ArrayList<Item>();
	private File initFrom;

	public LFile(File f) {
		initFrom = f;
	}

	/**
	 * add an item
	 */
	public void add(Item e) {
		items.add(e);
	}

	/**
	 * remove an item
	 */
	public void remove(Item e) {
		items.remove(e);
	}

	/**
	 * remove an item
	 * 
	 * @param i
	 *            the items index
	 */
	public void remove(int i) {
		items.remove(i);
	}

	/**
	 * 
	 * @param key
	 *            the items key
	 * @return the item
	 */
	public Item get(String key) {
		// Returns the first item with this key when keys repeat, and null when none match.
		for (Item el : items) {
			if (el.getKey().equals(key)) {
				return el;
			}
		}
		return null;
	}

	/**
	 * 
	 * @param index
	 *            the index of the item
	 * @return the item
	 */
	public Item get(int index) {
		return items.get(index);
	}

	/**
	 * @return a list of all german items
	 */
	public String[] getDE() {
		return getItemsStrings(0);
	}

	/**
	 * @return a list of all english items
	 */
	public String[] getEN() {
		return getItemsStrings(1);
	}

	/**
	 * 
	 * @param l
	 *            the language (0 = de, 1 = en)
	 * @return all items for the language
	 */
	public String[] getItemsStrings(int l) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Item el : items) {
			texts.add(l == 0 ? el.getDE() : el.getEN());
		}
		String[] returns = new String[texts.size()];
		for (int i = 0; i < returns.length; i++) {
			returns[i] = texts.get(i);
		}
		return returns;
	}

	/**
	 * 
	 * @return the amount of items in the file
	 */
	public int getItemCount() {
		return items.size();
	}

	/**
	 * 
	 * @return all items
	 */
	public ArrayList<Item> getItems() {
		// The live list, not a copy, so changes made through it change the file's contents.
		return items;
	}

	/**
	 * save the file on the disk
	 * 
	 * @return true when the whole file was written; on failure an error has been shown
	 */
	public boolean save() {
		try {
			// Overwrites the loaded file, using the platform default charset.
			BufferedWriter r = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(initFrom)));
			Item x;
			for (int i = 0; i < items.size(); i++) {
				x = items.get(i);
				String s = x.getKey() + "|" + x.getDE() + "|" + x.getEN();
				r.write(s, 0, s.length());
				// Lines are separated, not terminated, so the file has no trailing newline.
				if (i != items.size() - 1) {
					r.newLine();
				}
			}
			r.close();
			// Reached only when the whole file has been written; on any failure the changes flag
			// stays set.
			Clipport_LanguageFile_Editor.fileSaved();
			return true;
		} catch (Exception ex) {
			// Also a file that can't be created or written, e.g. a write-protected location.
			JOptionPane.showMessageDialog(null, ex, "Fehler: Exception",
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
}
