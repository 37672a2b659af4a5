/* Stand-in for ST's component library com.st.components.util.ApplicationProperties (not available here). */
package com.st.components.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the application's installation.
 */
public class ApplicationProperties {

	private ApplicationProperties() {
	}

	/**
	 * @return the directory rootPath + subFolder in a list if it exists, otherwise an empty list
	 */
	public static List<String> getDirectories(String rootPath, String subFolder) {
		List<String> dirs = new ArrayList<String>();
		if (rootPath != null) {
			String dir = rootPath + (subFolder == null ? "" : subFolder);
			if (new File(dir).isDirectory()) {
				dirs.add(dir);
			}
		}
		return dirs;
	}
}
