import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/**
 * <p>
 * This class will handle the Menu Bar
 */
public class MenuBar {
	private MenuList list;

	public JMenuBar getMain() {
		// A new MenuList is built on each call; listListener compares against this one.
		list = new MenuList(new listListener());
		list.mainlist(new String[] { "Datei" });
		list.element(0, "Öffnen...");
		list.element(0, "Speichern...");
		list.element(0, "Beenden");
		return list.getIt();
	}

	class listListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Items are found by position: menu 0, item 0..2 in the order added in getMain().
			// Reordering the element() calls changes which action runs.
			if (e.getSource() == list.getItem(0, 0)) {
				JFileChooser fc = new JFileChooser();
				int f = fc.showOpenDialog(null);
				if (f == JFileChooser.APPROVE_OPTION) {
					// Runs before the new window is built, because the constructor replaces
					// instance.
					// The new file opens only when the current window was closed.
					if (Clipport_LanguageFile_Editor.instance.closeCurrent()) {
						Clipport_LanguageFile_Editor app = new Clipport_LanguageFile_Editor(
								fc.getSelectedFile().getPath());
						app.display();
					}
				}
			}
			if (e.getSource() == list.getItem(0, 1)) {
				Clipport_LanguageFile_Editor.instance.save();
			}
			if (e.getSource() == list.getItem(0, 2)) {
				// Same close logic as the window's close button.
				int s = Clipport_LanguageFile_Editor.instance.closeConfirm();
				if (s == JOptionPane.YES_OPTION) {
					// A failed save keeps the program open, so the changes are not lost.
					if (Clipport_LanguageFile_Editor.instance.save()) {
						System.exit(-1);
					}
				} else if (s == JOptionPane.CANCEL_OPTION) {
					// do nothing
				} else { // no (and when there haven't been any changes)
					System.exit(-1);
				}
			}

		}
	}
}
