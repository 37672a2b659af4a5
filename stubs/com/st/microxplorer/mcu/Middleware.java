/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Middleware (the host program, not available here). */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.RefConfigFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A middleware: an IP with platform dependencies and code-generation configurations. */
public class Middleware extends IP {

	private final Map<String, BspDependency> bspConfig = new LinkedHashMap<String, BspDependency>();
	private final List<RefConfigFile> refConfigFiles = new ArrayList<RefConfigFile>();
	private final List<Config> refConfigs = new ArrayList<Config>();
	private boolean codeInputListInitialized;

	public Middleware(Map<String, String> attributes) {
		super(attributes);
	}

	/** Platform dependencies by name (the live map). */
	public Map<String, BspDependency> getBspConfig() {
		return bspConfig;
	}

	@Override
	public boolean hasBspDependencyToSet() {
		return !bspConfig.isEmpty();
	}

	public void setCodeInputListInitialized(boolean codeInputListInitialized) {
		this.codeInputListInitialized = codeInputListInitialized;
	}

	/** Marks the code inputs as initialized (argument unused). */
	public void initializeCodeInputList(Object unused) {
		codeInputListInitialized = true;
	}

	public List<RefConfigFile> getListOfRefConfigFiles() {
		return refConfigFiles;
	}

	public List<Config> getListOfRefConfigs() {
		return refConfigs;
	}
}
