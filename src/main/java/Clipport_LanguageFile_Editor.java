import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * <p>
 * This is the main Application Class and will contain several variables for
 * working with the Files, Languages and the GUI.
 */
public class Clipport_LanguageFile_Editor {

	/**
	 * Loaded once per window; save, add and delete all act on this object, and editors share it by
	 * reference.
	 */
	private LFile file;
	private JFrame frame;
	/**
	 * File name without its folder; used as the window title and in dialogs.
	 */
	private String orig_filename;
	// tracks if changes have to be saved
	private static boolean changes = false;

	// the TabbedPane
	private final JTabbedPane t_pane = new JTabbedPane(JTabbedPane.TOP);

	// The only area that isn't stored inside the editor itself has to be
	// inserted manually in this variable.
	private final JPanel p3 = new JPanel();

	/**
	 * The menu and delete handlers reach the current window through this field; the most recently
	 * built instance wins.
	 */
	public static Clipport_LanguageFile_Editor instance;

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ignore) {
		}

		// A path given as the first argument skips the chooser.
		if (args.length != 0) {
			Clipport_LanguageFile_Editor app = new Clipport_LanguageFile_Editor(
					args[0]);
			app.display();
		} else {
			// initialize a file chooser for manually selecting a file
			JFileChooser fc = new JFileChooser();
			int f = fc.showOpenDialog(null);
			if (f == JFileChooser.APPROVE_OPTION) {
				Clipport_LanguageFile_Editor app = new Clipport_LanguageFile_Editor(
						fc.getSelectedFile().getPath());
				app.display();
			} else {
				// Cancelling the first chooser ends the program, since there is no file to edit.
				System.exit(-1);
			}
		}
	}

	public Clipport_LanguageFile_Editor(String file) {
		this.file = FileLoader.load(file);
		// A file that could not be loaded leaves nothing to edit, so the program ends after the
		// error message, as when the first chooser is cancelled.
		if (this.file == null) {
			System.exit(-1);
		}
		// Only backslashes are split on: "C:\lang\de.txt" gives "de.txt". Without a backslash,
		// lastIndexOf gives -1, so the whole string is kept.
		orig_filename = file.substring(file.lastIndexOf("\\") + 1);
		instance = this;
	}

	/**
	 * Here the window will be initialized
	 */
	public void display() {
		frame = new JFrame(orig_filename);

		// prepare the main area (t_pane)
		Component[] ps = createScreens();
		// Tab order must match createScreens(): index 0 is German, 1 is English. revalidate() uses
		// the same order.
		t_pane.add("Deutsch", ps[0]);
		t_pane.add("Englisch", ps[1]);

		// add the button for saving the file
		JButton saveBT = new JButton("Speichern");
		saveBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// save the file; a failed save has shown its own error
				if (file.save()) {
					JOptionPane.showMessageDialog(null, orig_filename
							+ " erfolgreich gespeichert", "Gespeichert",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		// set up and fill p3
		p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
		p3.add(saveBT);
		JButton addBT = new JButton("hinzufügen");
		addBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String name = JOptionPane
						.showInputDialog(null, "Name des Feldes:");
				if (name != null) {
					// A new item gets empty German and English texts, so it always has both value
					// slots.
					file.add(new Item(name, "", ""));
					changed();
					// The tabs are rebuilt so the new row shows up and the delete buttons get
					// fresh indices.
					revalidate();
				}
			}
		});
		p3.add(addBT);
		// add third panel
		t_pane.add("Optionen", p3);

		// show all the stuff
		frame.add(t_pane);
		frame.setSize(700, 500);
		frame.setLocationRelativeTo(null);
		frame.addWindowListener(new editorCloseOperation());
		// Closing goes only through editorCloseOperation, so the user can still cancel.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setJMenuBar(new MenuBar().getMain());
		frame.add(new JLabel(
				"Copyright 2010 by Jan Muster and www.langedit.example"),
				BorderLayout.SOUTH);

		frame.setVisible(true);
	}

	public static void changed() {
		changes = true;
	}

	public static void fileSaved() {
		changes = false;
	}

	/**
	 * Returns YES_OPTION, NO_OPTION or CANCEL_OPTION from the dialog (closing the dialog counts as
	 * cancel), or -1 when there is nothing to save. Callers treat -1 like "no".
	 */
	public int closeConfirm() {
		if (changes) {
			int s = JOptionPane.showConfirmDialog(null, "Änderungen in "
					+ orig_filename + " speichern?", "Speichern?",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (s == JOptionPane.YES_OPTION) {
				return JOptionPane.YES_OPTION;
			} else {
				return s == JOptionPane.CLOSED_OPTION ? JOptionPane.CANCEL_OPTION : s; // cancel or no
			}
		} else {
			return -1;
		}
	}

	/**
	 * Returns false when the window stays open: on cancel, or when saving failed.
	 */
	public boolean closeCurrent() {
		int s = closeConfirm();
		// Both "no" and -1 hide the window without saving.
		if (s != JOptionPane.CANCEL_OPTION) {
			if (s == JOptionPane.YES_OPTION && !file.save()) {
				return false;
			}
			frame.setVisible(false);
			// Cleared here so the next file does not start out marked as changed.
			changes = false;
		}
		return s != JOptionPane.CANCEL_OPTION;
	}

	/**
	 * Handles the window's close button; only windowClosing does any work.
	 */
	class editorCloseOperation implements java.awt.event.WindowListener {

		@Override
		public void windowOpened(WindowEvent event) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
			// Same three-way choice as the "Beenden" menu item.
			int s = closeConfirm();
			if (s == JOptionPane.YES_OPTION) {
				// A failed save keeps the program open, so the changes are not lost.
				if (file.save()) {
					System.exit(-1);
				}
			} else if (s == JOptionPane.CANCEL_OPTION) {
				// do nothing
			} else { // no (and when there haven't been any changes)
				System.exit(-1);
			}
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent event) {
		}

		@Override
		public void windowDeiconified(WindowEvent event) {
		}

		@Override
		public void windowActivated(WindowEvent event) {
		}

		@Override
		public void windowDeactivated(WindowEvent event) {
		}
	}

	public boolean save() {
		return file.save();
	}

	/**
	 * Two editors over the same LFile: language 0 is German, 1 is English.
	 */
	private JScrollPane[] createScreens() {
		JScrollPane[] ps = new JScrollPane[2];
		JPanel p1 = new editor(file, 0).getPanel();
		JPanel p2 = new editor(file, 1).getPanel();
		// add the scroll bar
		JScrollPane jsp1 = new JScrollPane(p1);
		JScrollPane jsp2 = new JScrollPane(p2);
		jsp1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jsp1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jsp2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jsp2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		ps[0] = jsp1;
		ps[1] = jsp2;
		return ps;
	}

	/**
	 * Call after every add or delete: panels and row indices are built from the item list, so old
	 * delete buttons would point at shifted rows.
	 */
	public void revalidate() {
		// Removes the options tab too; it is re-added last so it stays at index 2.
		t_pane.removeAll();
		Component[] n = createScreens();
		t_pane.add("Deutsch", n[0]);
		t_pane.add("Englisch", n[1]);
		t_pane.add("Optionen", p3);
		System.gc();
	}
}
