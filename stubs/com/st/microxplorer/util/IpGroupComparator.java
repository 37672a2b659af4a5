/* Stand-in for STM32CubeMX's com.st.microxplorer.util.IpGroupComparator (the host program, not available here). */
package com.st.microxplorer.util;

import java.util.Comparator;

/**
 * Orders group names alphabetically, ignoring case (names differing only by case stay distinct).
 */
public class IpGroupComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		int result = a.compareToIgnoreCase(b);
		return result != 0 ? result : a.compareTo(b);
	}
}
