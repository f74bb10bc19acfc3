/*
 * Shows a small Swing text editor. main sets the Nimbus look and feel and builds the frame on the
 * event dispatch thread. The constructor wires each action to two entry points, a menu item and a
 * toolbar button, which call the same handler method. All handlers work on the one JTextArea
 * txtrTesto, and the frame title shows the name of the last file opened or saved. apri calls nuovo
 * after a file is chosen, so the user must confirm before the current text is replaced; salva
 * appends .txt when the chosen name lacks it.
 */
package dralelin;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main extends JFrame {

	/**
	 * Shared by every handler; it is assigned at the end of the constructor, and handlers can only
	 * fire after that, so they never see it null.
	 */
	public JTextArea txtrTesto;

	public static void main(String[] args) {
		// If the look and feel cannot be set, the trace is printed and the default look is kept.
		try {
			UIManager
					.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Builds and shows the frame on the event dispatch thread, where Swing components are
		// meant to be created and changed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Main frame = new Main();
					frame.setVisible(true);
				} catch (Exception e) {
					// A constructor failure lands here, for example a missing icon, so the program
					// keeps running with no window shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every icon path must exist under /dralelin/img, since a missing one makes getResource
	 * return null and the ImageIcon constructor throw, so no window is shown and main only prints
	 * the trace.
	 */
	public Main() {
		// nuovo resets the title to this same text, so the two strings must stay equal.
		setTitle("Senza nome - Blocco note");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu mnFile = new JMenu("File");
		mnFile.setMnemonic('F');
		menuBar.add(mnFile);

		JMenuItem mntmNuovo = new JMenuItem("Nuovo");
		mntmNuovo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		mntmNuovo.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/nuovo.png")));
		mntmNuovo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nuovo();
			}
		});
		mnFile.add(mntmNuovo);

		JMenuItem mntmApri = new JMenuItem("Apri...");
		mntmApri.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		mntmApri.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/apri.png")));
		mntmApri.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				apri();
			}
		});
		mnFile.add(mntmApri);

		JMenuItem mntmSalva = new JMenuItem("Salva...");
		mntmSalva.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		mntmSalva.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/salva.png")));
		mntmSalva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salva();
			}
		});
		mnFile.add(mntmSalva);

		JSeparator separator = new JSeparator();
		mnFile.add(separator);

		JMenuItem mntmEsci = new JMenuItem("Esci");
		// Alt+F4 and the Esci item reach System.exit directly, with no confirm dialog, unlike
		// nuovo.
		mntmEsci.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
		mntmEsci.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once; any unsaved text is dropped.
				System.exit(0);
			}
		});
		mnFile.add(mntmEsci);

		JMenu mnModifica = new JMenu("Modifica");
		mnModifica.setMnemonic('M');
		menuBar.add(mnModifica);

		JMenuItem mntmTaglia = new JMenuItem("Taglia");
		mntmTaglia.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		mntmTaglia.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/taglia.png")));
		mntmTaglia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				taglia();
			}
		});
		mnModifica.add(mntmTaglia);

		JMenuItem mntmCopia = new JMenuItem("Copia");
		mntmCopia.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		mntmCopia.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/copia.png")));
		mntmCopia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copia();
			}
		});
		mnModifica.add(mntmCopia);

		JMenuItem mntmIncolla = new JMenuItem("Incolla");
		mntmIncolla.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		mntmIncolla.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/incolla.png")));
		mntmIncolla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				incolla();
			}
		});
		mnModifica.add(mntmIncolla);

		JMenu mnAiuto = new JMenu("?");
		mnAiuto.setMnemonic('?');
		menuBar.add(mnAiuto);

		JMenuItem mntmInformazioniSu = new JMenuItem("Informazioni su...");
		mntmInformazioniSu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
		mntmInformazioniSu.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/informazioni.png")));
		mntmInformazioniSu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				informazioniSu();
			}
		});
		mnAiuto.add(mntmInformazioniSu);

		// BorderLayout keeps the toolbar at the top and gives all leftover space to the scroll
		// pane in CENTER, so the text area grows as the window is resized.
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JToolBar toolBar = new JToolBar();
		contentPane.add(toolBar, BorderLayout.NORTH);

		// The empty label leaves room only for the icon, the tooltip carries the name, and
		// setFocusPainted(false) hides the focus ring after a click.
		JButton btnNuovo = new JButton("");
		btnNuovo.setFocusPainted(false);
		btnNuovo.setToolTipText("Nuovo");
		btnNuovo.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/nuovo.png")));
		btnNuovo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nuovo();
			}
		});
		toolBar.add(btnNuovo);

		JButton btnApri = new JButton("");
		btnApri.setFocusPainted(false);
		btnApri.setToolTipText("Apri");
		btnApri.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/apri.png")));
		btnApri.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				apri();
			}
		});
		toolBar.add(btnApri);

		JButton btnSalva = new JButton("");
		btnSalva.setFocusPainted(false);
		btnSalva.setToolTipText("Salva");
		btnSalva.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/salva.png")));
		btnSalva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				salva();
			}
		});
		toolBar.add(btnSalva);

		JSeparator separator1 = new JSeparator();
		separator1.setOrientation(SwingConstants.VERTICAL);
		toolBar.add(separator1);

		JButton btnTaglia = new JButton("");
		btnTaglia.setFocusPainted(false);
		btnTaglia.setToolTipText("Taglia");
		btnTaglia.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/taglia.png")));
		btnTaglia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				taglia();
			}
		});
		toolBar.add(btnTaglia);

		JButton btnCopia = new JButton("");
		btnCopia.setFocusPainted(false);
		btnCopia.setToolTipText("Copia");
		btnCopia.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/copia.png")));
		btnCopia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copia();
			}
		});
		toolBar.add(btnCopia);

		JButton btnIncolla = new JButton("");
		btnIncolla.setFocusPainted(false);
		btnIncolla.setToolTipText("Incolla");
		btnIncolla.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/incolla.png")));
		btnIncolla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				incolla();
			}
		});
		toolBar.add(btnIncolla);

		JSeparator separator2 = new JSeparator();
		separator2.setOrientation(SwingConstants.VERTICAL);
		toolBar.add(separator2);

		JButton btnInformazionisu = new JButton("");
		btnInformazionisu.setFocusPainted(false);
		btnInformazionisu.setToolTipText("Informazioni su...");
		btnInformazionisu.setIcon(new ImageIcon(Main.class.getResource("/dralelin/img/informazioni.png")));
		btnInformazionisu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				informazioniSu();
			}
		});
		toolBar.add(btnInformazionisu);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, BorderLayout.CENTER);
		// A monospaced font makes columns of plain text line up.
		txtrTesto = new JTextArea();
		txtrTesto.setFont(new Font("Monospaced", Font.PLAIN, 12));
		scrollPane.setViewportView(txtrTesto);
	}

	/**
	 * Only an explicit Yes clears the text and title; No or closing the dialog leaves the document
	 * untouched. Returns whether it was cleared.
	 */
	public boolean nuovo() {
		// Only the Yes button returns YES_OPTION; No and closing the dialog with the window button
		// both take the false branch.
		if (JOptionPane
				.showConfirmDialog(
						this,
						"Se non è stato salvato, il documento corrente andrà perso.\n"
								+ "Desideri continuare?",
						"Nuovo documento", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			txtrTesto.setText("");
			setTitle("Senza nome - Blocco note");
			return true;
		}
		return false;
	}

	public void apri() {
		JFileChooser fc = new JFileChooser();
		// Turning the accept-all filter off, adding the txt filter and then turning accept-all
		// back on lists the txt filter ahead of the accept-all entry.
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new FileNameExtensionFilter(
				"Documenti di testo (*.txt)", "txt"));
		fc.setAcceptAllFileFilterUsed(true);
		// Cancel or closing the chooser returns without touching the text.
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The file replaces the current text only if the user agrees to lose it.
			if (!nuovo())
				return;
			try {
				// try-with-resources closes the reader even when read throws. FileReader decodes
				// with the platform default charset, and read replaces the area's contents with
				// the stream's text.
				try (FileReader fr = new FileReader(fc.getSelectedFile())) {
					txtrTesto.read(fr, null);
				}
				// The title changes only after a full read. On failure nuovo has already cleared
				// the text and reset the title, so the user is left with an empty untitled
				// document.
				setTitle(fc.getSelectedFile().getName() + " - Blocco note");
				JOptionPane.showMessageDialog(this, "File letto con successo",
						"Informazione", JOptionPane.INFORMATION_MESSAGE);
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(this, "File non trovato",
						"Errore", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this,
						"Errore di lettura del file", "Errore",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void salva() {
		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new FileNameExtensionFilter(
				"Documenti di testo (*.txt)", "txt"));
		fc.setAcceptAllFileFilterUsed(true);
		// Unlike apri, saving asks for no confirmation, including when it replaces an existing
		// file.
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				// The check is case-sensitive and tests the whole path. "note" becomes "note.txt",
				// "note.txt" is kept, and "note.TXT" becomes "note.TXT.txt".
				if (!fc.getSelectedFile().getPath().endsWith(".txt"))
					fc.setSelectedFile(new File(fc.getSelectedFile().getPath()
							+ ".txt"));
				// FileWriter truncates an existing file and encodes with the platform default
				// charset. try-with-resources flushes and closes it even if write throws.
				try (FileWriter fw = new FileWriter(fc.getSelectedFile())) {
					fw.write(txtrTesto.getText());
				}
				// Uses the final name, including any added .txt, so the title matches the file on
				// disk.
				setTitle(fc.getSelectedFile().getName() + " - Blocco note");
				JOptionPane.showMessageDialog(this, "File salvato con successo",
						"Informazione", JOptionPane.INFORMATION_MESSAGE);
			} catch (FileNotFoundException e) {
				// FileWriter reports a target it cannot open this way, for example a directory or
				// a path without write permission, even when nothing is missing.
				JOptionPane.showMessageDialog(this, "File non trovato",
						"Errore", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this,
						"Errore di scrittura del file", "Errore",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void taglia() {
		// cut, copy and paste act on the text area's current selection and caret through the
		// system clipboard. With no selection, cut and copy leave the text unchanged.
		txtrTesto.cut();
	}

	public void copia() {
		txtrTesto.copy();
	}

	public void incolla() {
		// Replaces any selection with the clipboard text, or inserts at the caret when nothing is
		// selected.
		txtrTesto.paste();
	}

	public void informazioniSu() {
		// Modal, like the other dialogs here: it blocks input to the frame until the user
		// dismisses it.
		JOptionPane.showMessageDialog(this,
				"Blocco note\n" + "Copyright © Autore Esempio 2016",
				"Informazioni su Blocco note", JOptionPane.INFORMATION_MESSAGE);
	}

}
