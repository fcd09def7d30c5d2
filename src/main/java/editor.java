/*
 * Builds one language's editing grid over an LFile. The grid has a header row, then one row per
 * item with a delete button, the key, and a text field for the German text (language 0) or the
 * English text (any other value). Typing writes straight into the shared Item and marks the file
 * as changed. Deleting removes the item by index and rebuilds every tab.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class editor {

	private LFile file;
	private JPanel panel;

	private static final Dimension fD = new Dimension(200, 20);

	public editor(LFile file, int language) {
		this.file = file;
		// One extra row holds the headers, so three items give a grid of 4 rows by 3 columns.
		JPanel p = new JPanel(new GridLayout(file.getItemCount() + 1, 3));

		JLabel c1 = new JLabel("löschen");
		p.add(c1);
		JLabel c2 = new JLabel("Name");
		p.add(c2);
		JLabel c3;
		if (language == 0) {
			c3 = new JLabel("Deutsch");
		} else {
			c3 = new JLabel("Englisch");
		}
		p.add(c3);

		// Fill the panel with elements
		ArrayList<Item> items = file.getItems();

		for (int i = 0; i < items.size(); i++) {
			Item it = file.get(i);
			JButton rem = new JButton("löschen");
			// The index is fixed when the panel is built, and stays valid only because each delete
			// rebuilds every panel through revalidate.
			rem.addActionListener(new deleteListener(i));
			p.add(rem);
			JLabel name = new JLabel(it.getKey());
			p.add(name);
			JTextField f = new JTextField(20);
			f.setPreferredSize(fD);
			f.setSize(fD);
			f.addKeyListener(new valueChangeListener(f, it, language));
			if (language == 0) {
				f.setText(it.getDE());
			} else {
				f.setText(it.getEN());
			}
			p.add(f);
		}
		panel = p;
	}

	public JPanel getPanel() {
		return panel;
	}

	class valueChangeListener implements KeyListener {

		private Item item;
		private JTextField field;
		private int lang;

		public valueChangeListener(JTextField f, Item e, int language) {
			this.item = e;
			this.field = f;
			this.lang = language;
		}

		@Override
		public void keyPressed(KeyEvent ignore) {
		}

		@Override
		public void keyReleased(KeyEvent ignore) {
			if (lang == 0) {
				item.setDE(field.getText());
			} else {
				item.setEN(field.getText());
			}
			Clipport_LanguageFile_Editor.changed();
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}

	class deleteListener implements ActionListener {

		private int index;

		public deleteListener(int i) {
			this.index = i;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			file.remove(index);
			Clipport_LanguageFile_Editor.instance.revalidate();
			Clipport_LanguageFile_Editor.changed();
		}
	}
}
