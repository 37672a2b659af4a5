/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.ContextAllowed (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/** The ways an IP may be split over the contexts; the active split holds its contexts. */
public class ContextAllowed {

	private final List<ContextSplit> splits = new ArrayList<ContextSplit>();

	public List<ContextSplit> getSplits() {
		return splits;
	}

	/** The active split, or null. */
	public ContextSplit getSplitContainingIP() {
		for (ContextSplit split : splits) {
			if (split.isActiveSplit()) {
				return split;
			}
		}
		return null;
	}

	public List<Context> getContextsContainingIP() {
		ContextSplit split = getSplitContainingIP();
		return split == null ? new ArrayList<Context>() : split.getSelectedContexts();
	}

	/** A group of contexts the IP can be assigned to, one of them initializing it. */
	public static class ContextSplit {

		private final List<Context> selectedContexts = new ArrayList<Context>();
		private Context initializerContext;
		private boolean activeSplit;

		public boolean isActiveSplit() {
			return activeSplit;
		}

		public void setActiveSplit(boolean activeSplit) {
			this.activeSplit = activeSplit;
		}

		public boolean isInitializer(Context context) {
			return context != null && context == initializerContext;
		}

		public List<Context> getSelectedContexts() {
			return selectedContexts;
		}

		public Context getInitializerContext() {
			return initializerContext;
		}

		public void setInitializerContext(Context initializerContext) {
			this.initializerContext = initializerContext;
		}
	}
}
