/* Stand-in for STM32CubeMX's com.st.microxplorer.util.CommonComponent (the host program, not available here). */
package com.st.microxplorer.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The shared components shown in the configuration of several IPs: the GPIO, NVIC and DMA settings of an
 * IP, that is the GPIO parameters of the pins carrying its signals, its interrupt vectors and its DMA
 * requests (vectors and requests named after its instance), as plain read-only tables. The listener of a
 * component is the IP plug-in of its service, which registers itself.
 */
public class CommonComponent {

	private static final List<String> COMPONENTS = Arrays.asList("GPIO", "NVIC", "DMA");
	private static final Map<String, ActionDoneListener> listeners = new HashMap<String, ActionDoneListener>();
	private static final String[] COLUMNS = { "IP", "Entry", "Setting", "Value" };

	/** One setting of an entry of a service: its value read from the MCU model, its restore to the default. */
	public static final class Setting {
		private final String[] row;
		private final RefParameter parameter;
		private final Supplier<String> value;
		private final Runnable restore;

		Setting(String ip, String entry, String name, RefParameter parameter, Supplier<String> value, Runnable restore) {
			this.row = new String[] { ip, entry, name };
			this.parameter = parameter;
			this.value = value;
			this.restore = restore;
		}

		/** The value as shown: a list value by its comment. */
		String getDisplayValue() {
			return parameter == null ? value.get() : parameter.getComment(value.get());
		}

		boolean isValid() {
			return parameter == null || parameter.getValueErrorDiagnostic(value.get()) == null;
		}
	}

	public static List<String> getCommonComponentList() {
		return COMPONENTS;
	}

	public static boolean isCommonComponentSupported(String component, IP ip) {
		return !getSettings(component, ip).isEmpty();
	}

	/** @return Error when a value does not fit its parameter, else CONFIGURED; null when the IP has no entry */
	public static String getCommonComponentState(String component, IP ip) {
		List<Setting> settings = getSettings(component, ip);
		if (settings.isEmpty()) {
			return null;
		}
		for (Setting setting : settings) {
			if (!setting.isValid()) {
				return "Error";
			}
		}
		return "CONFIGURED";
	}

	/** @return the table of the IP's entries, null when there is none */
	public static Component getCommonComponent(String component, IP ip) {
		List<Setting> settings = getSettings(component, ip);
		return settings.isEmpty() ? null : table(settings);
	}

	/** @return the listener of the component's actions, null when its service has no plug-in */
	public static ActionDoneListener getActionDoneListener(String component) {
		return listeners.get(component);
	}

	/** @return null: the tables fire no property change */
	public static Component getCommonComponentPropertyChangeFirer(String component, IP ip) {
		return null;
	}

	/** Called by the IP plug-in of a service: it listens to the actions on its component. */
	public static void setActionDoneListener(IP service, ActionDoneListener listener) {
		listeners.put(getComponent(service), listener);
	}

	/** @return GPIO, NVIC or DMA for a service, null for another IP */
	public static String getComponent(IP service) {
		return service instanceof GPIOService ? "GPIO"
				: service instanceof NVICService ? "NVIC" : service instanceof DMAService ? "DMA" : null;
	}

	/** The settings of the IP's entries in the services of the component. */
	public static List<Setting> getSettings(String component, IP ip) {
		List<Setting> settings = new ArrayList<Setting>();
		for (IP service : MxSystem.getMxMcu().getListOfIP()) {
			if (component.equals(getComponent(service))) {
				settings.addAll(getSettings(service, ip));
			}
		}
		return settings;
	}

	/** The settings of the IP's entries in the service. */
	public static List<Setting> getSettings(IP service, IP ip) {
		String owner = ip.getInstanceName();
		List<Setting> settings = new ArrayList<Setting>();
		if (service instanceof GPIOService) {
			for (Pin pin : MxSystem.getMxMcu().getMappedPins()) {
				for (Signal signal : pin.getMappedSignals()) {
					if (signal.getIpName().equals(owner)) {
						for (RefParameter parameter : pin.getGPIOParameters()) {
							settings.add(new Setting(owner, pin.getName() + " " + signal.getName(), parameter.getComment(), parameter,
									() -> pin.getGPIOParameterValue(parameter.getName()), () -> pin.setGPIOParameterValue(parameter.getName(), null)));
						}
					}
				}
			}
		} else if (service instanceof DMAService) {
			for (UserDMARequest request : ((DMAService) service).getUserRequests()) {
				if (request.getRequestName().startsWith(owner + "_")) {
					for (RefParameter parameter : request.getRequestParameters()) {
						settings.add(new Setting(owner, request.getRequestName(), parameter.getComment(), parameter,
								() -> request.getRequestParameterValue(parameter.getName()), () -> request.setRequestParameterValue(parameter.getName(), null)));
					}
				}
			}
		} else if (service instanceof NVICService) {
			for (NvicVector vector : ((NVICService) service).getVector(null)) {
				if (vector.getName().startsWith(owner + "_")) {
					settings.add(new Setting(owner, vector.getComment(), "Enabled", null, () -> String.valueOf(vector.isEnabled()), vector::restore));
					settings.add(new Setting(owner, vector.getComment(), "Preemption Priority", null,
							() -> String.valueOf(vector.getInterruptPreemptionPriority()), vector::restore));
					settings.add(new Setting(owner, vector.getComment(), "Sub Priority", null,
							() -> String.valueOf(vector.getInterruptSubPriority()), vector::restore));
				}
			}
		}
		return settings;
	}

	/** Puts the IP's entries of the component back to their default values. */
	public static void restore(String component, IP ip) {
		for (Setting setting : getSettings(component, ip)) {
			setting.restore.run();
		}
	}

	/** A read-only table of the settings, whose values are read when it is painted. */
	public static JPanel table(final List<Setting> settings) {
		JTable table = new JTable(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return settings.size();
			}

			@Override
			public int getColumnCount() {
				return COLUMNS.length;
			}

			@Override
			public String getColumnName(int column) {
				return COLUMNS[column];
			}

			@Override
			public Object getValueAt(int row, int column) {
				return column < 3 ? settings.get(row).row[column] : settings.get(row).getDisplayValue();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(table.getTableHeader(), BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		return panel;
	}
}
