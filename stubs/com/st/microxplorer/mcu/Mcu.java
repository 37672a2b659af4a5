/* Stand-in for STM32CubeMX's com.st.microxplorer.mcu.Mcu (the host program, not available here). */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/** The MCU: its IPs (services and middlewares included), contexts, pins and cores. */
public class Mcu {

	private final String name;
	private final String family;
	private boolean halSupported = true;
	private boolean trustZoneEnable;
	private TZService tzService;
	private final IpParser parser = new IpParser();
	private final List<String> cores = new ArrayList<String>();
	private final List<Context> contexts = new ArrayList<Context>();
	private final List<IP> ips = new ArrayList<IP>();
	private final List<Pin> pins = new ArrayList<Pin>();
	private final DmaSet dmaSet = new DmaSet();

	/** The family ("STM32F7" ...) is also defined as a semaphore of the MCU's parser. */
	public Mcu(String name, String family) {
		this.name = name;
		this.family = family == null ? "" : family;
		if (!this.family.isEmpty()) {
			parser.addSemaphore(this.family, new RefParameterSemaphore(this.family));
		}
	}

	public void setHALSupported(boolean halSupported) {
		this.halSupported = halSupported;
	}

	public void setTrustZoneEnable(boolean trustZoneEnable) {
		this.trustZoneEnable = trustZoneEnable;
	}

	public void setTZService(TZService tzService) {
		this.tzService = tzService;
	}

	/** Adds an IP to the MCU (a DMAService also to the DMA set). */
	public void addIP(IP ip) {
		ip.mcu = this;
		ips.add(ip);
		if (ip instanceof DMAService) {
			dmaSet.getDMAServiceList().add((DMAService) ip);
		}
	}

	public void addContext(Context context) {
		context.mcu = this;
		contexts.add(context);
	}

	public void addPin(Pin pin) {
		pins.add(pin);
	}

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	public boolean isHALSupported() {
		return halSupported;
	}

	public boolean getTrustZoneEnable() {
		return trustZoneEnable;
	}

	/** Core names (the live list). */
	public List<String> getCores() {
		return cores;
	}

	public List<Context> getContexts() {
		return contexts;
	}

	/** The IP with this instance name (else this name), or null. */
	public IP getIP(String name) {
		for (IP ip : ips) {
			if (ip.getInstanceName().equals(name)) {
				return ip;
			}
		}
		for (IP ip : ips) {
			if (ip.getName().equals(name)) {
				return ip;
			}
		}
		return null;
	}

	public List<IP> getListOfIP() {
		return ips;
	}

	public List<IP> getInUseIPs() {
		List<IP> result = new ArrayList<IP>();
		for (IP ip : ips) {
			if (ip.isUsed()) {
				result.add(ip);
			}
		}
		return result;
	}

	public List<Middleware> getMiddlewares() {
		List<Middleware> result = new ArrayList<Middleware>();
		for (IP ip : ips) {
			if (ip instanceof Middleware) {
				result.add((Middleware) ip);
			}
		}
		return result;
	}

	/** The pins with at least one signal mapped. */
	public List<Pin> getMappedPins() {
		List<Pin> result = new ArrayList<Pin>();
		for (Pin pin : pins) {
			if (!pin.getMappedSignals().isEmpty()) {
				result.add(pin);
			}
		}
		return result;
	}

	public GPIOService getGpioService() {
		for (IP ip : ips) {
			if (ip instanceof GPIOService) {
				return (GPIOService) ip;
			}
		}
		return null;
	}

	/** The DMA service with this instance name, or null. */
	public DMAService getDmaService(String instanceName) {
		for (DMAService dma : dmaSet.getDMAServiceList()) {
			if (dma.getInstanceName().equals(instanceName)) {
				return dma;
			}
		}
		return null;
	}

	public DmaSet getDmaSet() {
		return dmaSet;
	}

	/** The first NVIC service, or null. */
	public NVICService getNVICService() {
		List<NVICService> services = getNVICServiceList();
		return services.isEmpty() ? null : services.get(0);
	}

	public List<NVICService> getNVICServiceList() {
		List<NVICService> result = new ArrayList<NVICService>();
		for (IP ip : ips) {
			if (ip instanceof NVICService) {
				result.add((NVICService) ip);
			}
		}
		return result;
	}

	/** The TrustZone service, or null when the MCU has none. */
	public TZService getTZService() {
		return tzService;
	}

	public IpParser getParser() {
		return parser;
	}
}
