/* Stand-in for ST's component library com.st.components.util.ValuesMap (not available here). */
package com.st.components.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers on the settings maps (group -> key -> value) produced by the code generation.
 */
public class ValuesMap {

	private ValuesMap() {
	}

	/**
	 * Merges two settings maps into a new one (the arguments are not changed). Groups and keys found in one
	 * map only are taken as they are; for a key in both, the values are joined with ";", leaving out the
	 * elements of the second value already in the first.
	 *
	 * @param a may be null
	 * @param b may be null
	 */
	public static HashMap<String, HashMap<String, String>> mergeSettings(HashMap<String, HashMap<String, String>> a,
			HashMap<String, HashMap<String, String>> b) {
		HashMap<String, HashMap<String, String>> merged = new HashMap<String, HashMap<String, String>>();
		if (a != null) {
			for (Map.Entry<String, HashMap<String, String>> group : a.entrySet()) {
				merged.put(group.getKey(), group.getValue() == null ? null : new HashMap<String, String>(group.getValue()));
			}
		}
		if (b == null) {
			return merged;
		}
		for (Map.Entry<String, HashMap<String, String>> group : b.entrySet()) {
			HashMap<String, String> keys = merged.get(group.getKey());
			if (keys == null) {
				merged.put(group.getKey(), group.getValue() == null ? null : new HashMap<String, String>(group.getValue()));
			} else if (group.getValue() != null) {
				for (Map.Entry<String, String> entry : group.getValue().entrySet()) {
					keys.put(entry.getKey(), mergeValues(keys.get(entry.getKey()), entry.getValue()));
				}
			}
		}
		return merged;
	}

	private static String mergeValues(String first, String second) {
		if (first == null || first.isEmpty()) {
			return second;
		}
		if (second == null) {
			return first;
		}
		StringBuilder merged = new StringBuilder(first);
		List<String> elements = new ArrayList<String>(Arrays.asList(first.split(";")));
		for (String element : second.split(";")) {
			if (!element.isEmpty() && !elements.contains(element)) {
				elements.add(element);
				if (merged.charAt(merged.length() - 1) != ';') {
					merged.append(';');
				}
				merged.append(element);
			}
		}
		return merged.toString();
	}
}
