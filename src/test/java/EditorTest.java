/*
 * Runs the editor in real Swing windows and checks loading, typing, adding, deleting, saving,
 * opening and quitting against the language file on disk. Each test writes a file with
 * pipe-separated lines into a temporary folder and starts the editor's main on the event thread.
 * It then finds windows, dialogs and grid cells by type, title or text while they appear. Actions
 * that show a modal dialog are posted with invokeLater, so the test thread stays free to answer
 * the dialog. Actions that show none run with invokeAndWait.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Drives the editor in real windows (Xvfb where there is no display). Modal dialogs are answered
 * from the test thread through their own JOptionPane or JFileChooser.
 */
public class EditorTest {

	/**
	 * Gives each test a fresh folder, so a file name such as lang.txt can be reused across tests
	 * without clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An unexpected modal dialog blocks its caller; the test then fails instead of hanging. */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private File file(String name, String... lines) throws Exception {
		File f = tmp.newFile(name);
		// Files.write ends every line with the platform line separator and replaces any existing
		// content.
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	private File abc() throws Exception {
		// Three entries with a key and two texts each; the second text repeats the first, so a
		// cell's tab can be told from its value.
		return file("lang.txt", "a|A|AA", "b|B|BB", "c|C|CC");
	}

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every window after each test, so frames and dialogs from one test are never
		// matched by the searches of the next.
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// --- Swing helpers ---

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event queue has handled what was posted before. */
	private static void settle() throws Exception {
		// invokeAndWait runs this empty task only after every event posted earlier, so the earlier
		// events have been handled once it returns.
		onEdt(() -> {
		});
	}

	/** For actions that open a modal dialog: the test thread goes on to answer it. */
	private static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/**
	 * Depth-first search that includes nested containers. A match that is itself a container is
	 * searched too, so nested matches follow their parent in the list.
	 */
	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** Repeats the search for up to ten seconds until it gives something other than null. */
	private static <T> T await(String what, Supplier<T> search) throws Exception {
		// 200 tries with 50 ms pauses make up the ten seconds.
		for (int i = 0; i < 200; i++) {
			T found = search.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + what);
	}

	private static <T> T dialog(Class<T> type) throws Exception {
		return await("dialog with a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				// Only showing JDialogs are searched, so disposed or hidden dialogs are skipped.
				List<T> found = w instanceof JDialog && w.isShowing() ? all(w, type) : new ArrayList<T>();
				if (!found.isEmpty()) {
					return found.get(0);
				}
			}
			return null;
		});
	}

	/** Answers the showing JOptionPane and returns its message. */
	private static String answer(Object input, int value) throws Exception {
		// Setting the value on a pane shown by the JOptionPane show methods closes its dialog,
		// which ends the modal call blocked on the event thread.
		JOptionPane pane = dialog(JOptionPane.class);
		onEdt(() -> {
			if (input != null) {
				pane.setInputValue(input);
			}
			// The message is read after the answer, from the same pane object.
			pane.setValue(value);
		});
		return String.valueOf(pane.getMessage());
	}

	private static void choose(File f) throws Exception {
		// approveSelection closes the modal chooser as if its approve button were pressed, with
		// the given file selected.
		JFileChooser fc = dialog(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	private static JFrame frame(File f) throws Exception {
		return await("window for " + f, () -> {
			for (Frame w : Frame.getFrames()) {
				// Editor windows are matched by a title equal to the file's path, as given to main
				// or chosen.
				if (w.isShowing() && f.getPath().equals(w.getTitle())) {
					return (JFrame) w;
				}
			}
			return null;
		});
	}

	private static JFrame start(File f) throws Exception {
		// main may open dialogs such as error messages, so it is posted to the event thread rather
		// than called directly.
		later(() -> Clipport_LanguageFile_Editor.main(new String[] { f.getPath() }));
		return frame(f);
	}

	/** The rows of tab 0 (Deutsch) or 1 (Englisch): a grid of delete button, key and text field. */
	private static JPanel rows(JFrame f, int tab) {
		JTabbedPane t = all(f, JTabbedPane.class).get(0);
		// Each language tab holds a JScrollPane whose view is the grid panel.
		return (JPanel) ((JScrollPane) t.getComponentAt(tab)).getViewport().getView();
	}

	private static Component cell(JFrame f, int tab, int row, int column) {
		// The grid has three cells per row, and its first three cells are headings. For example,
		// row 0, column 2 is component 3 * 1 + 2 = 5.
		return rows(f, tab).getComponent(3 * (row + 1) + column);
	}

	/** The first grid row holds the headings. */
	private static int rowCount(JFrame f, int tab) {
		// For example, 12 components make 4 grid rows, of which 3 are entries.
		return rows(f, tab).getComponentCount() / 3 - 1;
	}

	private static List<String> keys(JFrame f, int tab) {
		List<String> keys = new ArrayList<String>();
		for (int r = 0; r < rowCount(f, tab); r++) {
			keys.add(((JLabel) cell(f, tab, r, 1)).getText());
		}
		return keys;
	}

	private static List<String> texts(JFrame f, int tab) {
		List<String> texts = new ArrayList<String>();
		for (int r = 0; r < rowCount(f, tab); r++) {
			texts.add(((JTextField) cell(f, tab, r, 2)).getText());
		}
		return texts;
	}

	private static void type(JFrame f, int tab, int row, String s) throws Exception {
		JTextField field = (JTextField) cell(f, tab, row, 2);
		onEdt(() -> {
			// The tab is selected first so that its field is in the showing tab while the keys
			// arrive.
			all(f, JTabbedPane.class).get(0).setSelectedIndex(tab);
			for (char c : s.toCharArray()) {
				long now = System.currentTimeMillis();
				// Events go straight to the field, so no keyboard focus is needed. KEY_TYPED
				// inserts the character at the caret, and KEY_RELEASED reaches listeners that
				// react to key releases.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0,
						KeyEvent.getExtendedKeyCodeForChar(c), c));
			}
		});
	}

	private static AbstractButton button(JFrame f, String text) {
		// Returns the first match in depth-first order, so two buttons with the same text would
		// resolve to the outer or earlier one.
		for (AbstractButton b : all(f, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static JMenuItem menu(JFrame f, String text) {
		// Only the first menu of the menu bar is searched.
		for (Component c : f.getJMenuBar().getMenu(0).getMenuComponents()) {
			if (text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	// --- tests ---

	@Test
	public void startWithPathShowsTabsAndRows() throws Exception {
		JFrame f = start(abc());
		JTabbedPane t = all(f, JTabbedPane.class).get(0);
		assertEquals(3, t.getTabCount());
		assertEquals("Deutsch", t.getTitleAt(0));
		assertEquals("Englisch", t.getTitleAt(1));
		assertEquals("Optionen", t.getTitleAt(2));
		// Tab 0 shows the second field of each line, and tab 1 shows the third.
		assertEquals(Arrays.asList("a", "b", "c"), keys(f, 0));
		assertEquals(Arrays.asList("A", "B", "C"), texts(f, 0));
		assertEquals(Arrays.asList("AA", "BB", "CC"), texts(f, 1));
	}

	@Test
	public void startWithoutPathOpensTheChosenFile() throws Exception {
		File lang = abc();
		// With no path, main shows a file chooser, and the chosen file is opened.
		later(() -> Clipport_LanguageFile_Editor.main(new String[0]));
		choose(lang);
		assertEquals(Arrays.asList("a", "b", "c"), keys(frame(lang), 0));
	}

	@Test
	public void loadSkipsUnreadableLinesAndKeepsEmptyLastFields() throws Exception {
		File lang = file("lang.txt", "a|A|AA", "x||", "broken", "", "b|B|BB|extra");
		later(() -> Clipport_LanguageFile_Editor.main(new String[] { lang.getPath() }));
		assertTrue(answer(null, JOptionPane.YES_OPTION).startsWith("Fehler in Zeile 3\n"));
		assertTrue(answer(null, JOptionPane.YES_OPTION).startsWith("Fehler in Zeile 4\n"));
		JFrame f = frame(lang);
		assertEquals(Arrays.asList("a", "x", "b"), keys(f, 0));
		assertEquals(Arrays.asList("A", "", "B"), texts(f, 0));
		assertEquals(Arrays.asList("AA", "", "BB"), texts(f, 1));

		// a missing file is reported, and no file is returned
		LFile[] loaded = { new LFile(lang) };
		// The loader shows a modal message on failure, so it runs on the event thread. loaded[0]
		// starts non-null, so the assertion proves that load returned null.
		later(() -> loaded[0] = FileLoader.load(new File(tmp.getRoot(), "missing.txt").getPath()));
		assertEquals("Datei existiert nicht", answer(null, JOptionPane.OK_OPTION));
		// Lets the assignment after the answered dialog run before it is checked.
		settle();
		assertNull(loaded[0]);
	}

	@Test
	public void typedTextsChangeTheEntriesAndAreSaved() throws Exception {
		File lang = abc();
		JFrame f = start(lang);
		type(f, 0, 0, "X");
		// Typed text is added after the existing text, so tab 1, row 2 becomes CC plus Y.
		type(f, 1, 2, "Y");
		assertEquals(Arrays.asList("AX", "B", "C"), texts(f, 0));
		// The menu save is clicked with invokeAndWait, which would block on a modal dialog; the
		// test therefore relies on this save showing none.
		onEdt(menu(f, "Speichern...")::doClick);
		assertEquals(Arrays.asList("a|AX|AA", "b|B|BB", "c|C|CCY"), lines(lang));
	}

	@Test
	public void saveButtonAndMenuWriteTheFile() throws Exception {
		File lang = file("lang.txt", "a|A|AA", "b|B|BB|extra");
		JFrame f = start(lang);
		List<String> saved = Arrays.asList("a|A|AA", "b|B|BB");
		// Deleting the file first shows that the save writes it anew. Both saves drop the extra
		// fourth field.
		assertTrue(lang.delete());
		later(button(f, "Speichern")::doClick);
		assertTrue(answer(null, JOptionPane.OK_OPTION).contains("erfolgreich gespeichert"));
		assertEquals(saved, lines(lang));
		assertTrue(lang.delete());
		onEdt(menu(f, "Speichern...")::doClick);
		assertEquals(saved, lines(lang));

		// a file that can't be written is reported, and not as saved
		assertTrue(lang.delete() && lang.mkdir());
		boolean[] done = { false };
		later(() -> {
			button(f, "Speichern").doClick();
			done[0] = true;
		});
		assertTrue(answer(null, JOptionPane.OK_OPTION).startsWith("java.io.FileNotFoundException"));
		// The click returns only after the error dialog is closed; waiting for it lets the save
		// finish before the windows are disposed.
		await("end of the save", () -> done[0] ? done : null);
	}

	@Test
	public void addedFieldShowsInBothTabsAndLoadsAgain() throws Exception {
		File lang = abc();
		JFrame f = start(lang);
		later(button(f, "hinzufügen")::doClick);
		// Cancelling the key question adds no row.
		answer(null, JOptionPane.CANCEL_OPTION);
		settle();
		assertEquals(3, rowCount(f, 0));

		later(button(f, "hinzufügen")::doClick);
		answer("newkey", JOptionPane.OK_OPTION);
		settle();
		assertEquals(Arrays.asList("a", "b", "c", "newkey"), keys(f, 0));
		assertEquals(Arrays.asList("a", "b", "c", "newkey"), keys(f, 1));
		type(f, 0, 3, "Neu");
		onEdt(menu(f, "Speichern...")::doClick);
		// Reloading from disk shows that the new key was written with the typed text in the second
		// field and an empty third field.
		LFile again = FileLoader.load(lang.getPath());
		assertEquals(4, again.getItemCount());
		assertEquals("Neu", again.get("newkey").getDE());
		assertEquals("", again.get("newkey").getEN());
	}

	@Test
	public void deleteRemovesTheRowInEitherTab() throws Exception {
		File lang = abc();
		JFrame f = start(lang);
		// Deleting in one tab removes the row from both. Tab 1, row 1 is c once a is gone, which
		// leaves only b.
		onEdt(((AbstractButton) cell(f, 0, 0, 0))::doClick);
		assertEquals(Arrays.asList("b", "c"), keys(f, 1));
		onEdt(((AbstractButton) cell(f, 1, 1, 0))::doClick);
		assertEquals(Arrays.asList("b"), keys(f, 0));
		onEdt(menu(f, "Speichern...")::doClick);
		assertEquals(Arrays.asList("b|B|BB"), lines(lang));
	}

	@Test
	public void openAnotherFileAfterDecliningToSave() throws Exception {
		File lang = abc();
		File other = file("other.txt", "o|O|OO", "p|P|PP");
		JFrame f = start(lang);
		// The typed change makes opening ask about unsaved changes after the file is chosen.
		type(f, 0, 0, "X");
		later(menu(f, "Öffnen...")::doClick);
		choose(other);
		// Cancelling the question opens no window for the other file.
		answer(null, JOptionPane.CANCEL_OPTION);
		settle();
		for (Frame w : Frame.getFrames()) {
			assertFalse(w.isShowing() && other.getPath().equals(w.getTitle()));
		}

		later(menu(f, "Öffnen...")::doClick);
		choose(other);
		// Answering no opens the other file, hides the old window and leaves the old file as it
		// was on disk.
		assertTrue(answer(null, JOptionPane.NO_OPTION).startsWith("Änderungen in "));
		assertEquals(Arrays.asList("o", "p"), keys(frame(other), 0));
		assertFalse(f.isShowing());
		assertEquals(Arrays.asList("a|A|AA", "b|B|BB", "c|C|CC"), lines(lang));
	}

	@Test
	public void quitCancelledKeepsTheWindowAndFile() throws Exception {
		File lang = abc();
		JFrame f = start(lang);
		type(f, 0, 0, "X");
		later(menu(f, "Beenden")::doClick);
		answer(null, JOptionPane.CANCEL_OPTION);
		// the window's close button asks the same question
		later(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		answer(null, JOptionPane.CANCEL_OPTION);
		// closing the question itself cancels too
		later(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		// The question's own window is found through its pane and closed as if by its close
		// button.
		Window question = SwingUtilities.getWindowAncestor(dialog(JOptionPane.class));
		onEdt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		settle();
		assertTrue(f.isShowing());
		assertEquals(Arrays.asList("a|A|AA", "b|B|BB", "c|C|CC"), lines(lang));

		// a save that fails keeps the program open
		assertTrue(lang.delete() && lang.mkdir());
		later(menu(f, "Beenden")::doClick);
		// Agreeing to save runs a save that fails against the directory; the error is reported and
		// the window stays open.
		answer(null, JOptionPane.YES_OPTION);
		assertTrue(answer(null, JOptionPane.OK_OPTION).startsWith("java.io.FileNotFoundException"));
		settle();
		assertTrue(f.isShowing());
	}
}
