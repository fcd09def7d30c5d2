/*
 * Holds one entry of a language file: a key plus its texts, where index 0 is German and index 1 is
 * English. The getters show an error dialog and return null when a text is missing.
 */
import javax.swing.JOptionPane;

/**
 * <p>
 * This is a whole item
 */
public class Item {

	private String[] values;
	private String key;

	public Item(String key, String... values) {
		this.key = key;
		// The varargs array is kept as passed, so Item(name, "", "") gives two text slots.
		this.values = values;
	}

	public String getKey() {
		return key;
	}

	public String getEN() {
		try {
			return values[1];
		} catch (ArrayIndexOutOfBoundsException ex) {
			JOptionPane.showMessageDialog(null,
					"Fehler:\nKein englisches Element für " + key
							+ " verfügbar.\n\n" + ex, "Fehler",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	public String getDE() {
		try {
			return values[0];
		} catch (ArrayIndexOutOfBoundsException ex) {
			JOptionPane.showMessageDialog(null,
					"Fehler:\nKein deutsches Element für " + key
							+ " verfügbar.\n\n" + ex, "Fehler",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	public void setEN(String str) {
		values[1] = str;
	}

	public void setDE(String str) {
		values[0] = str;
	}

}
