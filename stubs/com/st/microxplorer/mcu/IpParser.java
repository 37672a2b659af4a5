/* Stand-in for STM32CubeMX's condition parser of com.st.microxplorer.mcu (unnamed in the plug-in; the host program is not available here). */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;

import java.util.HashMap;
import java.util.Map;

/** Holds the semaphores defined so far and checks conditions against them. */
public class IpParser {

	private final Map<String, IMXSemaphore> semaphores = new HashMap<String, IMXSemaphore>();

	public void addSemaphore(String name, IMXSemaphore semaphore) {
		semaphores.put(name, semaphore);
	}

	/** True for an empty condition, a defined semaphore name, or "!name" of an undefined one. */
	public boolean checkCondition(String condition) {
		if (condition == null || condition.trim().isEmpty()) {
			return true;
		}
		String name = condition.trim();
		if (name.startsWith("!")) {
			return !semaphores.containsKey(name.substring(1).trim());
		}
		return semaphores.containsKey(name);
	}
}
