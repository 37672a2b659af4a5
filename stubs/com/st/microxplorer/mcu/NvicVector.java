/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.NvicVector (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.Map;

/**
 * An interrupt vector. Built from the attributes Name, Comment, Enable, PreemptionPriority,
 * SubPriority, CodeOutsideMspInit, IrqHandlerGenerated, HalHandlerNeeded.
 */
public class NvicVector {

	final String name;
	private final String comment;
	private boolean enable;
	private int preemptionPriority;
	private int subPriority;
	private final boolean codeOutsideMspInit;
	private final boolean irqHandlerGenerated;
	private final boolean halHandlerNeeded;

	public NvicVector(Map<String, String> attributes) {
		name = attributes.getOrDefault("Name", "");
		comment = attributes.getOrDefault("Comment", name);
		enable = Boolean.parseBoolean(attributes.get("Enable"));
		preemptionPriority = Integer.parseInt(attributes.getOrDefault("PreemptionPriority", "0"));
		subPriority = Integer.parseInt(attributes.getOrDefault("SubPriority", "0"));
		codeOutsideMspInit = Boolean.parseBoolean(attributes.get("CodeOutsideMspInit"));
		irqHandlerGenerated = Boolean.parseBoolean(attributes.getOrDefault("IrqHandlerGenerated", "true"));
		halHandlerNeeded = Boolean.parseBoolean(attributes.getOrDefault("HalHandlerNeeded", "true"));
	}

	public String getName() {
		return name;
	}

	/** Back to the default: disabled, priorities 0. */
	public void restore() {
		enable = false;
		preemptionPriority = 0;
		subPriority = 0;
	}

	public String getComment() {
		return comment;
	}

	public boolean getEnable() {
		return enable;
	}

	public boolean isEnabled() {
		return enable;
	}

	public int getInterruptPreemptionPriority() {
		return preemptionPriority;
	}

	public int getInterruptSubPriority() {
		return subPriority;
	}

	public boolean isCodeOutsideMspInit() {
		return codeOutsideMspInit;
	}

	public boolean isIrqHandlerGenerated() {
		return irqHandlerGenerated;
	}

	public boolean isHalHandlerNeeded() {
		return halHandlerNeeded;
	}
}
