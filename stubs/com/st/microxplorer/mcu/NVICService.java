/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.NVICService (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An interrupt controller and its vectors. */
public class NVICService extends IP {

	private final List<NvicVector> vectors = new ArrayList<NvicVector>();

	public NVICService(Map<String, String> attributes) {
		super(attributes);
	}

	public void addVector(NvicVector vector) {
		vectors.add(vector);
	}

	public List<NvicVector> getEnabledVectors() {
		List<NvicVector> result = new ArrayList<NvicVector>();
		for (NvicVector vector : vectors) {
			if (vector.isEnabled()) {
				result.add(vector);
			}
		}
		return result;
	}

	/** The vectors named name, or all of them when name is null. */
	public List<NvicVector> getVector(String name) {
		List<NvicVector> result = new ArrayList<NvicVector>();
		for (NvicVector vector : vectors) {
			if (name == null || name.equals(vector.name)) {
				result.add(vector);
			}
		}
		return result;
	}
}
