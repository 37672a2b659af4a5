/* Stand-in for the MCU database reader of STM32CubeMX (the host program, not available here); reads the stand-in's own MCU XML format. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.RefConfigFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds an {@link Mcu} from an MCU XML file. The format (an element or attribute not listed here is
 * an error for elements, ignored for attributes; a missing attribute takes the plain default of the
 * model class: "", false, 0, or the one named):
 *
 * <pre>
 * &lt;Mcu Name Family HALSupported(true) TrustZoneEnable TZConsistencyStatus&gt;
 *       TrustZoneEnable: the MCU has a TZService, TZConsistencyStatus its warnings ("" = none).
 *   &lt;Core Name/&gt;                          a core name (Mcu.getCores)
 *   &lt;Context Name LongName(=Name) GenType/&gt; before any element naming it
 *   &lt;IP&gt; &lt;DMAService&gt; &lt;GPIOService&gt; &lt;NVICService&gt; &lt;Middleware&gt; &lt;ThirdPartySw&gt;
 *       the element name is the IP's class; attributes: those of IP (Name InstanceName(=Name)
 *       UserName Version Group PowerDomain ShortDescription LongDescription HalSupported(true)
 *       ParametersInContext(true)), DMAService: HasFifo, ThirdPartySw: PackName Description DbPath.
 *       Children, any IP kind:
 *     &lt;Mode Name Set Boolean&gt;              nested Modes are its values (Set: the value is set), or
 *         modes of their own (a sub-peripheral); a top Mode without sub-modes is a Boolean one
 *     &lt;RefParameter ...&gt;                  attributes of RefParameter (Name Id Comment DefaultValue
 *         Type(String) Group Tab Mode NoCheckOpt Condition Description Diagnostic Unit Separator(:)
 *         Base(10) ArraySize ArrayTypeElement(int) Min Max Visible(true)), children:
 *       &lt;PossibleValue Value Comment(=Value) ErrorCondition/&gt;
 *       &lt;Semaphore Name/&gt;
 *     &lt;Value Name Value/&gt;                  a parameter value set by the project
 *     &lt;ContextSplit Contexts Initializer Active/&gt;  Contexts: context names separated by ","
 *     &lt;IpDependency Name/&gt;                instance name of an IP to refresh with this one
 *       DMAService only:
 *     &lt;RequestParameter ...&gt;              as RefParameter: a parameter of every request
 *     &lt;Request Name Flow Fifo&gt;             a user DMA request; children &lt;Value Name Value/&gt;
 *       NVICService only:
 *     &lt;Vector Name Comment(=Name) Enable PreemptionPriority SubPriority CodeOutsideMspInit
 *             IrqHandlerGenerated(true) HalHandlerNeeded(true)/&gt;
 *       GPIOService only:
 *     &lt;PinParameter ...&gt;                  as RefParameter: a GPIO parameter of every pin
 *       Middleware and ThirdPartySw only:
 *     &lt;BspDependency Name Solution/&gt;
 *       Middleware only (what a duplicated tab clones besides its parameters):
 *     &lt;ConfigFile Name&gt;                   a configuration file of the generated code; children &lt;Argument&gt;
 *     &lt;Config&gt;                           a code-generation configuration; children &lt;LibMethod&gt;, the
 *                                        library methods it calls, whose children are &lt;Argument&gt;
 *     &lt;Argument Name ParameterName VariableName&gt;  nested Arguments are its sub-arguments
 *   &lt;Pin Name Label SingleMapped Context&gt; after the GPIOService; Context: the assigned context
 *     &lt;Signal Name IpName/&gt;
 *     &lt;Value Name Value/&gt;                  a GPIO parameter value
 * </pre>
 */
public class McuLoader {

	private final Map<String, Context> contexts = new HashMap<String, Context>();
	private final List<Element> pinParameters = new ArrayList<Element>();

	private McuLoader() {
	}

	public static Mcu load(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		if (!root.getTagName().equals("Mcu")) {
			throw new IllegalArgumentException(file + ": the root element is <" + root.getTagName() + ">, not <Mcu>");
		}
		return new McuLoader().mcu(root);
	}

	private Mcu mcu(Element root) {
		Mcu mcu = new Mcu(required(root, "Name"), attribute(root, "Family"));
		mcu.setHALSupported(!root.hasAttribute("HALSupported") || Boolean.parseBoolean(attribute(root, "HALSupported")));
		mcu.setTrustZoneEnable(Boolean.parseBoolean(attribute(root, "TrustZoneEnable")));
		if (mcu.getTrustZoneEnable()) {
			mcu.setTZService(new TZService(attribute(root, "TZConsistencyStatus")));
		}
		for (Element e : children(root)) {
			Map<String, String> attributes = attributes(e);
			switch (e.getTagName()) {
			case "Core":
				mcu.getCores().add(required(e, "Name"));
				break;
			case "Context":
				Context context = new Context(required(e, "Name"), attribute(e, "LongName"), attribute(e, "GenType"));
				contexts.put(context.getName(), context);
				mcu.addContext(context);
				break;
			case "IP":
				mcu.addIP(ip(new IP(attributes), e));
				break;
			case "DMAService":
				mcu.addIP(ip(new DMAService(attributes), e));
				break;
			case "GPIOService":
				mcu.addIP(ip(new GPIOService(attributes), e));
				break;
			case "NVICService":
				mcu.addIP(ip(new NVICService(attributes), e));
				break;
			case "Middleware":
				mcu.addIP(ip(new Middleware(attributes), e));
				break;
			case "ThirdPartySw":
				mcu.addIP(ip(new ThirdPartySw(attributes), e));
				break;
			case "Pin":
				mcu.addPin(pin(e));
				break;
			default:
				throw unexpected(e);
			}
		}
		return mcu;
	}

	private IP ip(IP ip, Element element) {
		for (Element e : children(element)) {
			switch (e.getTagName()) {
			case "Mode":
				ip.getModes().add(mode(e, true));
				break;
			case "RefParameter":
				ip.addRefParameter(parameter(e));
				break;
			case "Value":
				ip.setParameterValue(required(e, "Name"), required(e, "Value"));
				break;
			case "ContextSplit":
				ip.getContextAllowed().getSplits().add(split(e));
				break;
			case "IpDependency":
				ip.getIpDependencies().add(required(e, "Name"));
				break;
			case "RequestParameter": // read with each Request
				as(DMAService.class, ip, e);
				break;
			case "Request":
				as(DMAService.class, ip, e).getUserRequests().add(request(e, children(element, "RequestParameter")));
				break;
			case "Vector":
				as(NVICService.class, ip, e).addVector(new NvicVector(attributes(e)));
				break;
			case "PinParameter":
				as(GPIOService.class, ip, e);
				pinParameters.add(e);
				break;
			case "BspDependency":
				as(Middleware.class, ip, e).getBspConfig().put(required(e, "Name"), new BspDependency(attribute(e, "Solution")));
				break;
			case "ConfigFile":
				RefConfigFile configFile = new RefConfigFile(required(e, "Name"));
				configFile.getArguments().addAll(arguments(e));
				as(Middleware.class, ip, e).getListOfRefConfigFiles().add(configFile);
				break;
			case "Config":
				Config config = new Config();
				for (Element method : children(e)) {
					if (!method.getTagName().equals("LibMethod")) {
						throw unexpected(method);
					}
					LibMethod libMethod = new LibMethod();
					libMethod.getArguments().addAll(arguments(method));
					config.addLibMethod(Collections.singletonList(libMethod));
				}
				as(Middleware.class, ip, e).getListOfRefConfigs().add(config);
				break;
			default:
				throw unexpected(e);
			}
		}
		return ip;
	}

	private static Mode mode(Element element, boolean top) {
		Mode mode = new Mode(required(element, "Name"), Boolean.parseBoolean(attribute(element, "Boolean"))
				|| (top && children(element).isEmpty()));
		mode.setSet(Boolean.parseBoolean(attribute(element, "Set")));
		for (Element e : children(element)) {
			if (!e.getTagName().equals("Mode")) {
				throw unexpected(e);
			}
			mode.addMode(mode(e, false));
		}
		return mode;
	}

	/** A RefParameter (or RequestParameter, PinParameter) element. */
	private static RefParameter parameter(Element element) {
		required(element, "Name");
		RefParameter parameter = new RefParameter(attributes(element));
		for (Element e : children(element)) {
			if (e.getTagName().equals("PossibleValue")) {
				parameter.addPossibleValue(new RefParameter.ParamValue(required(e, "Value"), attribute(e, "Comment"),
						attribute(e, "ErrorCondition")));
			} else if (e.getTagName().equals("Semaphore")) {
				parameter.getSemaphores().add(new RefParameterSemaphore(required(e, "Name")));
			} else {
				throw unexpected(e);
			}
		}
		return parameter;
	}

	/** The Argument children of element, with their sub-arguments. */
	private static List<Argument> arguments(Element element) {
		List<Argument> arguments = new ArrayList<Argument>();
		for (Element e : children(element)) {
			if (!e.getTagName().equals("Argument")) {
				throw unexpected(e);
			}
			Argument argument = new Argument();
			argument.setName(required(e, "Name"));
			argument.setParameterName(e.getAttribute("ParameterName"));
			argument.setVariableName(e.getAttribute("VariableName"));
			argument.getArgument().addAll(arguments(e));
			arguments.add(argument);
		}
		return arguments;
	}

	private ContextAllowed.ContextSplit split(Element element) {
		ContextAllowed.ContextSplit split = new ContextAllowed.ContextSplit();
		for (String name : required(element, "Contexts").split(",")) {
			split.getSelectedContexts().add(context(name.trim(), element));
		}
		if (element.hasAttribute("Initializer")) {
			split.setInitializerContext(context(attribute(element, "Initializer"), element));
		}
		split.setActiveSplit(Boolean.parseBoolean(attribute(element, "Active")));
		return split;
	}

	private static UserDMARequest request(Element element, List<Element> parameters) {
		UserDMARequest request = new UserDMARequest(required(element, "Name"), attribute(element, "Flow"),
				Boolean.parseBoolean(attribute(element, "Fifo")));
		Map<String, String> values = new HashMap<String, String>();
		for (Element e : children(element)) {
			if (!e.getTagName().equals("Value")) {
				throw unexpected(e);
			}
			values.put(required(e, "Name"), required(e, "Value"));
		}
		for (Element e : parameters) {
			RefParameter parameter = parameter(e);
			request.addRequestParameter(parameter, values.get(parameter.getName()));
		}
		return request;
	}

	private Pin pin(Element element) {
		Pin pin = new Pin(required(element, "Name"), attribute(element, "Label"),
				Boolean.parseBoolean(attribute(element, "SingleMapped")));
		if (element.hasAttribute("Context")) {
			pin.setAssignedContext(context(attribute(element, "Context"), element));
		}
		for (Element e : pinParameters) {
			pin.getGPIOParameters().add(parameter(e));
		}
		for (Element e : children(element)) {
			if (e.getTagName().equals("Signal")) {
				pin.getMappedSignals().add(new Signal(required(e, "Name"), attribute(e, "IpName")));
			} else if (e.getTagName().equals("Value")) {
				pin.setGPIOParameterValue(required(e, "Name"), required(e, "Value"));
			} else {
				throw unexpected(e);
			}
		}
		return pin;
	}

	private Context context(String name, Element element) {
		Context context = contexts.get(name);
		if (context == null) {
			throw new IllegalArgumentException("<" + element.getTagName() + "> names the context \"" + name
					+ "\", which no <Context> before it defines");
		}
		return context;
	}

	private static <T extends IP> T as(Class<T> type, IP ip, Element element) {
		if (!type.isInstance(ip)) {
			throw unexpected(element);
		}
		return type.cast(ip);
	}

	private static IllegalArgumentException unexpected(Element element) {
		return new IllegalArgumentException("unexpected <" + element.getTagName() + "> in <"
				+ ((Element) element.getParentNode()).getTagName() + " Name=\""
				+ ((Element) element.getParentNode()).getAttribute("Name") + "\">");
	}

	private static List<Element> children(Element element) {
		return children(element, null);
	}

	/** The child elements, only those named tagName unless it is null. */
	private static List<Element> children(Element element, String tagName) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tagName == null || ((Element) node).getTagName().equals(tagName))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NamedNodeMap nodes = element.getAttributes();
		for (int i = 0; i < nodes.getLength(); i++) {
			attributes.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeValue());
		}
		return attributes;
	}

	/** The attribute's value, or null when it is absent. */
	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static String required(Element element, String name) {
		if (!element.hasAttribute(name)) {
			throw new IllegalArgumentException("<" + element.getTagName() + "> without " + name + " attribute");
		}
		return element.getAttribute(name);
	}
}
