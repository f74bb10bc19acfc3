/*
 * Each test gets a fresh visible Main, built on the event thread in mostra and disposed in chiudi.
 * click only queues a button press and returns at once. The test thread then polls with dialog and
 * waitFor until the matching dialog shows, and closes it through answer or choose. Those helpers
 * act on the dialog through edt, which blocks until its task has run on the event thread. So any
 * read made through edt after a click sees that click's effects, and every wait fails the test
 * after WAIT_SECONDS.
 */
package dralelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives a real Main window as its user does: toolbar buttons are clicked on the event thread
 * while the test thread answers the modal dialogs they open. Needs a display (Xvfb on CI).
 */
class MainTest {

	// Generous, since the machine is shared and a first file chooser can be slow to build.
	private static final long WAIT_SECONDS = 60;

	/**
	 * JUnit makes a new directory for each test and removes it afterwards; the open and save tests
	 * write and check their files here.
	 */
	@TempDir
	Path dir;

	private Main main;

	@BeforeEach
	void mostra() throws Exception {
		// The window is created and shown on the event thread, and edt waits, so the window exists
		// before the test body runs.
		main = edt(() -> {
			Main m = new Main();
			m.setVisible(true);
			return m;
		});
	}

	@AfterEach
	void chiudi() throws Exception {
		edt(() -> {
			main.dispose();
			return null;
		});
	}

	@Test
	void avvioMostraLaFinestraConNimbus() throws Exception {
		// Main.main opens a second window next to the one from mostra, so the probe skips main;
		// this window is disposed here because chiudi only disposes main.
		Main.main(new String[0]);
		Main avviata = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Main && w != main && w.isShowing())
					return (Main) w;
			return null;
		});
		assertEquals("Senza nome - Blocco note", avviata.getTitle());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		edt(() -> {
			avviata.dispose();
			return null;
		});
	}

	@Test
	void nuovoPulisceSoloSeConfermato() throws Exception {
		edt(() -> {
			main.txtrTesto.setText("testo");
			main.setTitle("nota.txt - Blocco note");
			return null;
		});
		click("Nuovo");
		answer("Nuovo documento", JOptionPane.NO_OPTION);
		assertEquals("testo", edt(() -> main.txtrTesto.getText()));
		click("Nuovo");
		answer("Nuovo documento", JOptionPane.YES_OPTION);
		assertEquals("", edt(() -> main.txtrTesto.getText()));
		assertEquals("Senza nome - Blocco note", main.getTitle());
	}

	@Test
	void apriLeggeIlFile() throws Exception {
		// The text holds two lines and a trailing newline, and is later compared verbatim, so
		// loading must keep every line break.
		File file = Files.writeString(dir.resolve("nota.txt"), "prima\nseconda\n").toFile();
		edt(() -> {
			main.txtrTesto.setText("vecchio");
			return null;
		});
		click("Apri");
		// Opening shows the chooser first and the confirmation second; the test answers them in
		// that order.
		choose("FileChooser.openDialogTitleText", file);
		// A No keeps the unsaved text instead of the file.
		answer("Nuovo documento", JOptionPane.NO_OPTION);
		assertEquals("vecchio", edt(() -> main.txtrTesto.getText()));
		click("Apri");
		choose("FileChooser.openDialogTitleText", file);
		answer("Nuovo documento", JOptionPane.YES_OPTION);
		// answer returns the pane's message, so the success text itself is checked.
		assertEquals("File letto con successo", answer("Informazione", JOptionPane.OK_OPTION));
		assertEquals("prima\nseconda\n", edt(() -> main.txtrTesto.getText()));
		assertEquals("nota.txt - Blocco note", main.getTitle());
	}

	@Test
	void apriFileMancante() throws Exception {
		click("Apri");
		// manca.txt is never created, so reading it ends in the error pane.
		choose("FileChooser.openDialogTitleText", dir.resolve("manca.txt").toFile());
		answer("Nuovo documento", JOptionPane.YES_OPTION);
		assertEquals("File non trovato", answer("Errore", JOptionPane.OK_OPTION));
	}

	@Test
	void salvaAggiungeTxtSoloSeManca() throws Exception {
		edt(() -> {
			main.txtrTesto.setText("ciao");
			return null;
		});
		click("Salva");
		// The name is given without an extension: "nota" is saved as nota.txt, while "altra.txt"
		// below keeps its name and gets no second suffix.
		choose("FileChooser.saveDialogTitleText", dir.resolve("nota").toFile());
		assertEquals("File salvato con successo", answer("Informazione", JOptionPane.OK_OPTION));
		assertEquals("ciao", Files.readString(dir.resolve("nota.txt")));
		assertEquals("nota.txt - Blocco note", main.getTitle());
		click("Salva");
		choose("FileChooser.saveDialogTitleText", dir.resolve("altra.txt").toFile());
		answer("Informazione", JOptionPane.OK_OPTION);
		assertEquals("ciao", Files.readString(dir.resolve("altra.txt")));
		assertFalse(Files.exists(dir.resolve("altra.txt.txt")));
	}

	@Test
	void salvaInCartellaMancante() throws Exception {
		click("Salva");
		// The folder manca does not exist, so the write fails and shows the same message as a
		// missing file on open.
		choose("FileChooser.saveDialogTitleText", dir.resolve("manca/nota.txt").toFile());
		assertEquals("File non trovato", answer("Errore", JOptionPane.OK_OPTION));
	}

	@Test
	void tagliaCopiaIncollaUsanoGliAppunti() throws Exception {
		edt(() -> {
			main.txtrTesto.setText("uno due");
			// Selecting 0..3 in "uno due" takes "uno"; after the cut the text is " due", where
			// 1..4 is "due"; pasting at caret 0 then gives "due due".
			main.txtrTesto.select(0, 3);
			return null;
		});
		click("Taglia");
		assertEquals(" due", edt(() -> main.txtrTesto.getText()));
		// The earlier edt call was queued after the cut, so the clipboard is read only once the
		// cut has run.
		assertEquals("uno", appunti());
		edt(() -> {
			main.txtrTesto.select(1, 4);
			return null;
		});
		click("Copia");
		assertEquals(" due", edt(() -> main.txtrTesto.getText()));
		assertEquals("due", appunti());
		edt(() -> {
			main.txtrTesto.setCaretPosition(0);
			return null;
		});
		click("Incolla");
		assertEquals("due due", edt(() -> main.txtrTesto.getText()));
	}

	@Test
	void informazioniSu() throws Exception {
		click("Informazioni su...");
		assertEquals("Blocco note\nCopyright © Autore Esempio 2016",
				answer("Informazioni su Blocco note", JOptionPane.OK_OPTION));
	}

	/**
	 * Clicks later on the event thread, so that the test thread stays free to answer the modal
	 * dialog the click may open; a later edt() call runs after the click.
	 */
	private void click(String tooltip) {
		// find returns the first JToolBar in the window tree, and each of its buttons is matched
		// by tooltip text.
		for (Component c : find(main, JToolBar.class).getComponents())
			if (tooltip.equals(((JComponent) c).getToolTipText())) {
				EventQueue.invokeLater(((JButton) c)::doClick);
				return;
			}
		fail("no button " + tooltip);
	}

	/** Answers the showing option pane with this title and returns its message. */
	private static String answer(String title, int option) throws Exception {
		JOptionPane pane = dialog(title, JOptionPane.class);
		return edt(() -> {
			// Setting the value closes the option pane's dialog and becomes the result of the call
			// that opened it, in the thread blocked on the dialog.
			pane.setValue(option);
			return String.valueOf(pane.getMessage());
		});
	}

	/** The chooser's title comes from the look and feel, under the given key. */
	private static void choose(String titleKey, File file) throws Exception {
		JFileChooser fc = dialog(UIManager.getString(titleKey), JFileChooser.class);
		edt(() -> {
			fc.setSelectedFile(file);
			// approveSelection closes the chooser as if its approve button were pressed, so the
			// caller gets APPROVE_OPTION with this file.
			fc.approveSelection();
			return null;
		});
	}

	/**
	 * Window.getWindows is polled from the test thread; the first showing dialog with this exact
	 * title is searched for a component of the given type.
	 */
	private static <T> T dialog(String title, Class<T> type) throws InterruptedException {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return find(w, type);
			return null;
		});
	}

	private static <T> T find(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			// Depth-first and in component order; a match is returned without searching inside it.
			T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
		T found;
		// The probe runs at least once and then every 50 ms, about 1200 times before the 60 second
		// deadline fails the test.
		while ((found = probe.get()) == null) {
			if (System.nanoTime() > end)
				fail("timed out");
			Thread.sleep(50);
		}
		return found;
	}

	private static <T> T edt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		// get rethrows the task's exception wrapped in ExecutionException, or throws
		// TimeoutException if the event thread has not run the task within WAIT_SECONDS.
		EventQueue.invokeLater(future);
		return future.get(WAIT_SECONDS, TimeUnit.SECONDS);
	}

	private static String appunti() throws Exception {
		// stringFlavor data comes back as a String, hence the cast.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}
