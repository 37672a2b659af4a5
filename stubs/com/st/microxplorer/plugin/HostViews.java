/*
 * Stand-in for three of STM32CubeMX's own plug-in views that the IP manager plug-in asks through
 * PluginManage.getPlugin(name).getSpecificTask(..) (the host program is not available here; the class
 * names are ours): the "Project Manager" (the project's folder, name and settings, the files that an
 * external application adds to the project), the "Updater" (the firmware repository) and the "File
 * Manager" (the project file: told that the project changed). Task numbers as ExternalApplication and
 * IPsOverviews use them.
 */
package com.st.microxplorer.plugin;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

final class HostViews {

	private HostViews() {
	}

	static List<PluginView> create() {
		return Arrays.<PluginView>asList(new ProjectManager(), new Updater(), new FileManager());
	}

	/**
	 * The project's file follows the host's project events; its settings are project properties
	 * (saved with the project) under the keys of a project file, with plain defaults.
	 */
	static final class ProjectManager extends PluginView implements PropertyChangeListener {
		private File projectFile;

		ProjectManager() {
			MxSystem.getMxSystem().addPropertyChangeListener(this);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object value = evt.getNewValue();
			if (evt.getPropertyName().equals("EventMxSystemSaveProject")
					|| (evt.getPropertyName().equals("EventMxSystemChangeProject") && value instanceof String)) {
				projectFile = "new".equals(value) ? null : new File((String) value).getAbsoluteFile();
			} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
				projectFile = null;
			}
		}

		@Override
		public Object getSpecificTask(int task, Object param) {
			switch (task) {
			case 7: // files made by an external application, by group: added to the project
				for (Map.Entry<?, ?> group : ((Map<?, ?>) param).entrySet()) {
					MxSystem.getMxSystem().setProperty("ProjectManager.External" + group.getKey(),
							String.join(";", (List<String>) group.getValue()));
				}
				return null;
			case 8:
				return setting("CustomerFirmwarePackage", "");
			case 9: // the project has no folder yet: the user saves it
				JFileChooser chooser = new JFileChooser(new File("."));
				chooser.setDialogTitle("Save the project first");
				if (chooser.showSaveDialog(MicroXplorer.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
					CommandLineManager.runCommand("saveProject \"" + chooser.getSelectedFile().getPath() + "\"");
				}
				return null;
			case 10:
				return projectFile == null ? "" : projectFile.getParent();
			case 11:
				return setting("TargetToolchain", "STM32CubeIDE");
			case 14: // firmware copy: 0 all libraries, 1 the needed ones, 2 referenced from the repository
				return Integer.valueOf(setting("LibraryCopy", "0"));
			case 15:
				return setting("ToolChainLocation", "");
			case 16:
				return setting("UnderRoot", "false");
			case 17:
				return projectFile == null ? "" : projectFile.getName();
			case 18:
				return setting("FirmwarePackage", "STM32Cube_FW_" + MxSystem.getMxMcu().getFamily().replaceFirst("^STM32", ""));
			default:
				return null;
			}
		}

		private static String setting(String key, String defaultValue) {
			return MxSystem.getMxSystem().getProperty("ProjectManager." + key, defaultValue);
		}

		/** Not shown by the stand-in. */
		@Override
		public Component getUI() {
			return null;
		}

		@Override
		public String getName() {
			return "Project Manager";
		}
	}

	/** Task 3: the firmware repository folder (system property mx.repository). */
	static final class Updater extends PluginView {
		@Override
		public Object getSpecificTask(int task, Object param) {
			return task == 3 ? System.getProperty("mx.repository", System.getProperty("user.home") + "/STM32Cube/Repository/")
					: null;
		}

		/** Not shown by the stand-in. */
		@Override
		public Component getUI() {
			return null;
		}

		@Override
		public String getName() {
			return "Updater";
		}
	}

	/** Task 4: the project has changed (IPsOverviews converted its saved filters): the host marks it modified until it is saved. */
	static final class FileManager extends PluginView {
		@Override
		public Object getSpecificTask(int task, Object param) {
			if (task == 4) {
				MicroXplorer.getIMainFrame().getMainPanel().setModified();
			}
			return null;
		}

		/** Not shown by the stand-in. */
		@Override
		public Component getUI() {
			return null;
		}

		@Override
		public String getName() {
			return "File Manager";
		}
	}
}
