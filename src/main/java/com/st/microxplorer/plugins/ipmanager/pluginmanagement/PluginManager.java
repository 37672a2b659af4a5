/*
 * Finds IP plugin jars, reads each jar's Plugin.properties, instantiates the named class in its
 * own class loader and keeps the results in one ordered list. discoverPlugins resets the list and
 * the set of loaded names, then scans each plugin directory. addPlugin loads one more jar as
 * third-party without resetting either. Both return the internal list itself, so callers holding
 * it see later additions.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.components.util.ApplicationProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

public class PluginManager {
	// Instance of log file to debug Errors in the Class
	static final Logger log = Logger.getLogger(PluginManager.class.getName());
	private static final String NAME = "name";
	private static final String CLASS = "class";
	@SuppressWarnings("unused")
	private static final String DESCRIPTION = "description";
	@SuppressWarnings("unused")
	private static final String LICENSE = "license";
	@SuppressWarnings("unused")
	private static final String PROVIDER = "provider";
	private static final String IP_MATCH = "ipMatch";
	private static final String CATEGORY = "category";
	private static final String PROPERTIES_FILE_NAME = "Plugin";
	/**
	 * Prefix of the properties entry inside a jar; e.g. the name gpio gives
	 * com/st/microxplorer/plugins/ip/gpio/Plugin.properties.
	 */
	private static final String DEFAULT_PACKAGE_NAME = "com/st/microxplorer/plugins/ip/";
	private static final String APPLICATION_PLUGINS_SUB_FOLDER ="/plugins/ip";


	// Internal List that is active and that will be modified
	private List<IPUIPlugin> plugins = new ArrayList<IPUIPlugin>();

	// ------------------------------------------------------------
	// Discover plugins in plugins directory + parent plugins
	// ------------------------------------------------------------
	public List<IPUIPlugin> discoverPlugins(final Object clParent, boolean bDebugOn, String sRootpath,String sPluginNoLoad) {

		// Both are cleared so a repeated discovery rebuilds the list and does not skip names seen
		// the last time.
		plugins.clear();
		loaded.clear();
		// --- Plugins integrated in MX product release  
		for (String dir : ApplicationProperties.getDirectories(sRootpath, APPLICATION_PLUGINS_SUB_FOLDER)) {
			File clPluginsDir = new File( dir  );

			// In debug mode, directories whose path lacks patch are searched as build trees: each
			// subdirectory's target folder supplies a file ending in executable.jar.
			if (bDebugOn && !dir.contains("patch")) {

				// Look for jar in target sub-directories
				// ---------------------------------------------------
				File[] clChildrenDirs = clPluginsDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						// Select only sub-directory
						return new File(dir, name).isDirectory();
					}
				});

				if (clChildrenDirs != null) {
					for (int iCount = 0; iCount < clChildrenDirs.length; iCount++) {
						File clTargetDir=new File(clChildrenDirs[iCount]+"/target");
						File[] clTargetDirFiles =clTargetDir.listFiles(new FilenameFilter() {
							public boolean accept(File clTargetDir, String sName) {
								return sName.endsWith("executable.jar");
							}
						});
						// Only the first matching file is used, and listFiles gives no guaranteed
						// order.
						if (clTargetDirFiles!=null && clTargetDirFiles.length != 0) {
							loadPluginJar(clParent, bDebugOn, clTargetDirFiles[0],sPluginNoLoad,false);
						}
					}
				}
			} else {
				// Handle only jar in parent directory 
				File[] clChildrenFiles = clPluginsDir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(".jar");
					}
				});

				if (clChildrenFiles != null) {
					for (int iCount = 0; iCount < clChildrenFiles.length; iCount++) {
						loadPluginJar(clParent, bDebugOn, clChildrenFiles[iCount],sPluginNoLoad,false);
					}
				}
			}
		}
		return plugins;
	}
	
	/**
	 * Plugin names already tried, so the first directory searched wins for a given name.
	 */
	private HashSet<String> loaded = new HashSet<String>();

	// ------------------------------------------------------------
	// Load a plugin from a jar file
	// ------------------------------------------------------------
	private void loadPluginJar(Object clParent , boolean bDebugOn, File clPluginFile, String sIpPluginNoLoad, boolean thirdparty) {

		IPUIPlugin clIpPlugin = null;
		ZipEntry clPropertieFile = null;

		try {
			String sPluginName = clPluginFile.getName();


			// In debug mode the name ends before the first hyphen, e.g. gpio-1.0-executable.jar
			// gives gpio; otherwise only the last extension is removed, so gpio-1.0.jar gives
			// gpio-1.0.
			if (bDebugOn){
				if (sPluginName.contains("-")) {
					sPluginName = sPluginName.substring(0, sPluginName.indexOf("-"));
				}
				else {
					sPluginName = sPluginName.substring(0, sPluginName.lastIndexOf("."));
				}
			}
			else {
				sPluginName = sPluginName.substring(0, sPluginName.lastIndexOf("."));
			}

			if (loaded.contains(sPluginName))
				return;
			// Marked before the jar is opened, so a jar that fails to load still blocks later jars
			// with the same name.
			loaded.add(sPluginName);

			if (log.isDebugEnabled()) {
				log.debug("loadIPPluginJar : " + sPluginName + " " + clPluginFile.getAbsolutePath());
			}
			
			try (
					JarFile jarfile = new JarFile(clPluginFile);) {           

				// Plugin properties file should be in plugin package <DEFAULT_PACKAGE_NAME>.<pluginName>.Plugin.properties
				String sSearchName = DEFAULT_PACKAGE_NAME + sPluginName + "/" + PROPERTIES_FILE_NAME + ".properties";

				clPropertieFile = jarfile.getEntry(sSearchName);
				if (clPropertieFile != null) {

					Properties clProperties = new Properties();
					clProperties.load(jarfile.getInputStream(clPropertieFile));

					String sPluginClass = clProperties.getProperty(CLASS);

					if ((sPluginClass != null) && (!sPluginClass.isEmpty())) {
						String sPluginCategory = clProperties.getProperty(CATEGORY);
						if (sPluginCategory == null) {
							sPluginCategory = "base";
						}

						// Check if plugin category/name is allowed
						if ((!sIpPluginNoLoad.contains(sPluginCategory)) && (!sIpPluginNoLoad.contains(sPluginName))) {

							// The skip check above is substring containment, so a no-load value of
							// adc2 also excludes a plugin named adc.
							String sPluginMatch = clProperties.getProperty(IP_MATCH);
							if (sPluginMatch == null)
								sPluginMatch = "";

							// Instantiate an instance of the plugin class
							URL[] urls = new URL[] { new URL("file:" + clPluginFile.getAbsolutePath())};						
							// Each plugin gets its own loader over its jar, with clParent's class
							// loader as parent so IPUIPlugin resolves to the same class on both
							// sides.
							URLClassLoader child = new URLClassLoader(urls, clParent.getClass().getClassLoader());
							Object clObject = null;
							try {
								Class classToLoad =  Class.forName(sPluginClass, true, child);
								clObject = classToLoad.newInstance();
							} finally {
								// Release the jar when no plugin is kept from it
								if (!(clObject instanceof IPUIPlugin))
									child.close();
							}

							if (clObject instanceof IPUIPlugin) {
								clIpPlugin = (IPUIPlugin) clObject;
								// Third-party matches get .* appended, e.g. ADC becomes ADC.* and
								// an empty match becomes .*, which sends the plugin to the end of
								// the list.
								if (thirdparty) sPluginMatch+=".*";
								clIpPlugin.setIpMatch(sPluginMatch);
								clIpPlugin.setName(sPluginName);
								// Plugins matching exactly .* are appended, while the others are
								// inserted at index 0 ahead of them.
								if (sPluginMatch.equals(".*"))
									plugins.add(clIpPlugin);
								else
									plugins.add(0, clIpPlugin);
								log.info("loadIPPluginJar : add "+sPluginName);
							}
						}
					}
				}

			} catch (IOException ex) {
				log.fatal("Exception caught", ex);
			}
		}
		catch (InstantiationException ex) {
			log.fatal("Exception caught", ex);
		} catch (IllegalAccessException ex) {
			log.fatal("Exception caught", ex);
		} catch (ClassNotFoundException ex) {
			log.fatal("Exception caught", ex);
		} catch (Exception ex) {
			log.fatal("Exception caught", ex);
		}
	}

	// ------------------------------------------------------------
	// add a new plugin
	// ------------------------------------------------------------
	public List<IPUIPlugin> addPlugin(Object clParent, boolean debugMode, File clPluginFile, final String ipPluginNoLoad) {
		loadPluginJar(clParent, debugMode, clPluginFile,ipPluginNoLoad,true);
		return plugins;
	}


}
