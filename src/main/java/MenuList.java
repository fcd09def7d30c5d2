/*
 * Builds a JMenuBar in two steps: mainlist adds the top-level menus in order, then element appends
 * an item to a menu chosen by its index. Every item is wired to the one listener given at
 * construction. getItem finds an item by the same two indexes, which listeners compare against
 * event sources.
 */
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Class to create a list of MenuItems
 */
public class MenuList {

	private JMenuBar mybar = new JMenuBar();
	private ActionListener mylistener;
	private ArrayList<JMenu> mymenus = new ArrayList<JMenu>();
	private int menucount = -1;

	public MenuList(ActionListener listener) {
		this.mylistener = listener;
	}

	public void mainlist(String[] elements) {
		for (String element : elements) {
			JMenu item = new JMenu(element);
			mymenus.add(item);
			mybar.add(item);
		}
	}

	public void element(int addTo, String name) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(mylistener);
		mymenus.get(addTo).add(item);
	}

	public JMenuBar getIt() {
		return mybar;
	}

	public JMenuItem getItem(int menu, int item) {
		return mymenus.get(menu).getItem(item);
	}
}
