/*
 * Edits a path as text: a read-only text field plus a button that opens a file chooser in the
 * user's home directory. The constructor sets the chooser's selection mode from the path type, and
 * for "exefile" it also sets a name filter. A chosen file is passed to setValue, which checks and
 * normalizes it before showing it. The last accepted text is kept as the fallback for later
 * rejected or null values, and getValue returns whatever the field shows.
 */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class PathEditor extends AbstractPropertyEditor {
       
	/**
	 * The base button to get the file path 
	 */
	protected JButton base;
	/**
	 * The file chooser used to select the path
	 */
	protected JFileChooser fileChooser;
	
	protected JTextField textField;

	/**
	 * Fallback text shown when a null value or a non-executable "exefile" value is rejected; it
	 * starts as this prompt.
	 */
	private Object lastGoodValue = "Select a valid path";
	private String pathType;
	private String filePattern;
	private static final Icon OPENFOLDER_ICON = IconsList.OpenFolder.getIcon(STGuiConst.resizeInt(11.0));
	private FileFilter exeFilter = new FileFilter() {
		@Override
		public String getDescription() {
			return filePattern; 
		}

		@Override
		public boolean accept(File clFile) {
			// The name is matched as a regular expression against the whole name; directories
			// always pass so the chooser can still browse into folders.
			return (clFile.getName().matches(filePattern) || clFile.isDirectory());
		}
	};
	/**
	 * Create a {@link PropertyEditor} for a path.
	 * @param type the path type to edit. It can be a file, a path, or an exefile path
	 * @param exefilePattern the name of executable file that is selected
	 */
	public PathEditor(String type, String exefilePattern) {
		editor = new JPanel(new GridBagLayout());
		textField = new JTextField();
		// Read-only, so the text only changes through setValue, normally from the chooser.
		textField.setEditable(false);

		pathType = type;
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		fileChooser = new JFileChooser();
		fileChooser.setFileView(new STFileView());
		fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));

		// Any other type string keeps the chooser's default mode and adds no filter.
		switch (pathType) {
		case "path":
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			break;
			
		case "file":
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			break;
			
		case "exefile":
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Example: "tool.exe not found. Please select it." becomes "tool.exe", then
			// "tool.*exe" on the next line.
			filePattern = exefilePattern.replace(" not found. Please select it.", "");
			filePattern = filePattern.replace(".exe", ".*exe");
			fileChooser.addChoosableFileFilter(exeFilter);
			fileChooser.setFileFilter(exeFilter);
			fileChooser.setAcceptAllFileFilterUsed(false);
			break;
		default:
			break;
		}
		
		base = new JButton(OPENFOLDER_ICON);
		base.addActionListener(new FileChooserAction());
		base.setText(null);
		base.setOpaque(false);
		textField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);				
		((JPanel) editor).add(textField, gbc);
		gbc.weightx = 0;
		gbc.gridx++;
		((JPanel) editor).add(base, gbc);
	}

	@Override
	public Object getValue() {
		return textField.getText();
	}

	@Override
	public void setValue(Object value) {
		if (value == null)
			textField.setText(lastGoodValue.toString());

		else {
			// For "exefile", a file that is not executable (or does not exist) is refused and the
			// previous good text stays.
			if (pathType.equals("exefile") &&
					!(new File(value.toString()).canExecute()))
			textField.setText(lastGoodValue.toString());
		else if (new File(value.toString()).isDirectory() && !value.toString().endsWith(File.separator)) 
			textField.setText(value.toString() + File.separator);
		else
			textField.setText(value.toString());
		
		// Only non-null values reach here, so the fallback follows the text now shown.
		lastGoodValue = textField.getText();
		}
	}

	/**
	 * The {@link ActionListener} to load the selected file into the text field.
	 */
	class FileChooserAction implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			// Cancelling or closing the dialog leaves the field unchanged.
			if (fileChooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION)
				PathEditor.this.setValue(fileChooser.getSelectedFile());
		}
	}
	
}
