package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.UserConstant;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class EditConstantDialog.
 * 
 */
public class EditConstantDialog extends JDialog implements UserConstantsInterface {
	static final Logger log = Logger
			.getLogger(EditConstantDialog.class.getName());

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5324460769156556677L;

	/** The btn ok. */
	protected JButton btnOK;

	/** The btn cancel. */
	protected JButton btnCancel;

	/** The choices panel. */
	protected JPanel choicesPanel;

	/** The add flag. */
	protected boolean addFlag = false;

	/** The previous name. */
	private String previousName = "";

	/** The previous value. */
	private String previousValue = "";

	/** The column value name. */
	private String columnValueName = "";

	/** The constant name. */
	private JTextField constantName;

	/** The constant value. */
	private JTextField constantValue;

	/** The constant state check box. */
	private Checkbox constantStateCheckBox;

	/** The characters not allowed in a constant name. */
	protected String allowedCharacters = "[^_a-zA-Z0-9]";

	/** The parent. */
	private Window parent;

	/** The constant list. */
	private Map<String, String> constantList;

	/** The constants. */
	private Map<String, String> constants;

	/** The ret. */
	private Double ret;

	/** The calculate value. */
	private String calculateValue;

	/**
	 * Names rejected by isCKeyword; the match is exact and case-sensitive, so "Int" is allowed.
	 */
	private static final String[] keywords = { "auto", "break", "case", "char",
			"const", "continue", "default", "do", "double", "else", "enum",
			"extern", "float", "for", "goto", "if", "int", "long", "register",
			"return", "short", "signed", "sizeof", "static", "struct",
			"switch", "typedef", "union", "unsigned", "void", "volatile",
			"while" };

	/**
	 * Instantiates a new edits the constant dialog.
	 * 
	 * @param parent
	 *            the parent
	 * @param values
	 *            the values
	 * @param constantList
	 *            the constant list
	 */
	public EditConstantDialog(Window parent, Vector<Object> values,
			Map<String, String> constantList) {
		super(parent, "User Constants", Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		this.constantList = constantList;
		parent.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);

		pack();
		buildPanel(values);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		pack();
		setLocationRelativeTo(parent);
		setResizable(false);
		// On a modal dialog, setVisible blocks until dispose, so when the constructor returns,
		// getaddFlag and the text fields hold the user's result.
		setVisible(true);
	}

	/**
	 * Builds the panel.
	 * 
	 * @param values
	 *            the initial name and value of the constant
	 */
	protected void buildPanel(Vector<Object> values) {
		setLayout(new BorderLayout());

		buildChoicesPanel(values);

		add(choicesPanel, BorderLayout.CENTER);

		JPanel panelButtons = new JPanel();

		btnOK = new JButton("OK");
		btnOK.addActionListener(listenerForOK);

		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(listenerForCancel);

		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);

		add(panelButtons, BorderLayout.SOUTH);
	}// End of buildPanel

	/**
	 * Listener for cancel.
	 */
	protected ActionListener listenerForCancel = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			addFlag = false;
			dispose();
		}

	}; // end of listenerForCancel

	/**
	 * Listener for ok. Add the new constant, but before decide if it is valid
	 * or not.
	 */
	protected ActionListener listenerForOK = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			String errorValue = "Value is not valid!";
			String errorName = "Name is not valid!";

			NameVerifier nameVerifier;
			ValueVerifier valueVerifier;
			valueVerifier = new ValueVerifier();
			nameVerifier = new NameVerifier();

			// Checks run in this order: empty fields, value, name syntax, C keyword, uniqueness.
			// The first failure shows its message and keeps the dialog open.
			if (constantName.getText().isEmpty()
					|| constantValue.getText().isEmpty()) {
				String textToDisplay = "You should fill all the fields! ";
				String title = "User Constant Error";
				JOptionPane.showMessageDialog(parent, textToDisplay, title,
						JOptionPane.ERROR_MESSAGE);

			}
			else {
				if (!valueVerifier.verify(constantValue))

				{
					JOptionPane.showMessageDialog(parent, errorValue,
							"Constant Value Error", JOptionPane.ERROR_MESSAGE);

				} else {
					if (!nameVerifier.verify(constantName)) {
						JOptionPane.showMessageDialog(parent, errorName,
								"Constant Name Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						if (isCKeyword(constantName.getText())) {
							JOptionPane
									.showMessageDialog(
											parent,
											"This Constant Name is a Keyword in C!",
											"Constant Name Error",
											JOptionPane.ERROR_MESSAGE);
						} else {
							// Uniqueness is checked on the trimmed name.
							if (!isUniqueNameConstant(constantName.getText()
									.trim(), constantList)) {
								JOptionPane
										.showMessageDialog(
												parent,
												"The constant name is already defined! Please try with another constant name.",
												"Name Constant duplicated",
												JOptionPane.ERROR_MESSAGE);

							} else {
								// This is the only place addFlag becomes true; Cancel and closing
								// the window leave it false.
								addFlag = true;
								dispose();

							}
						}

					}
				}

			}
		}// End of actionPerformed()

	}; // End of listenerForOK

	/**
	 * Builds the choices panel.
	 */

	protected void buildChoicesPanel(Vector<Object> values) {

		choicesPanel = new JPanel();
		choicesPanel.setBorder(BorderFactory.createEmptyBorder(BORDERSIZE,
				BORDERSIZE, 0, BORDERSIZE));
		choicesPanel.setLayout(new GridLayout(3, 2));

		// Constant Name
		// //////////////

		JLabel nameLabel = new JLabel(constantColumnNames[CONSTANT_NAME_COLUMN]);
		// values must hold Strings at both column indices, or the cast throws ClassCastException.
		previousName = (String) values.elementAt(CONSTANT_NAME_COLUMN);
		constantName = new JTextField(previousName); // Creating dialog with
														// initial value

		// Constant Value
		// //////////////
		JLabel constantValueLabel = new JLabel(constantColumnNames[CONSTANT_VALUE_COLUMN]);

		columnValueName = (String) values.elementAt(CONSTANT_VALUE_COLUMN);
		constantValue = new JTextField(columnValueName);

		choicesPanel.add(nameLabel);
		choicesPanel.add(constantName);
		choicesPanel.add(constantValueLabel);
		choicesPanel.add(constantValue);

	}// End of buildChoicesPanel

	/**
	 * Checks if is unique name constant.
	 * 
	 * @param nameConstant
	 *            the name constant
	 * @param nameConstantList
	 *            the name constant list
	 * @return true, if is unique name constant
	 */
	boolean isUniqueNameConstant(String nameConstant,
			Map<String, String> nameConstantList) {
		boolean isUnique = true;
		// A name clashes when it is already a key or appears among the values of the map.
		if (nameConstantList.containsKey(nameConstant)
				|| nameConstantList.containsValue(nameConstant)) {
			isUnique = false;
		}
		return isUnique;
	} // End of isUniqueNameConstant
	
	

	/**
	 * Checks whether the value is not a plain number, so that it needs no
	 * expression evaluation.
	 */
	boolean isAstringValue(String value) {
		boolean isAstringValue = false;
		// Plain strings skip evaluation. The value counts as one when it is not all digits and has
		// no digit, starts with '.' or ',', or has neither '.' nor ','. Examples: "ABC" and "A+1"
		// give true, while "12" and "1.5" give false.
		if (!(StringUtils.isNumeric(value))
				&& ((!(value.contains("0") || value.contains("1")
						|| value.contains("2") || value.contains("3")
						|| value.contains("4") || value.contains("5")
						|| value.contains("6") || value.contains("7")
						|| value.contains("8") || value.contains("9")))
				|| value.startsWith(".") || value.startsWith(",")

				|| !(value.contains(".")) && !(value.contains(",")))) {

			isAstringValue = true;
		}
		return isAstringValue;
	}

	/**
	 * Is C keyword ?
	 * 
	 * @param identifier
	 *            the identifier
	 * @return true, if is c keyword
	 */
	public static boolean isCKeyword(String identifier) {
		return Arrays.asList(keywords).contains(identifier);
	}

	/**
	 * Read after the constructor returns: true only if OK passed every check.
	 */
	public Boolean getaddFlag() {
		return addFlag;
	}

	public JTextField getConstantName() {
		return constantName;
	}

	public JTextField getConstantValue() {
		return constantValue;
	}

	/**
	 * Helper Class.
	 */
	public class ValueVerifier extends InputVerifier {

		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;
			String text = source.getText().trim();
			if (text.isEmpty()) {
				return false;
			} else {
				// Text judged a plain string is accepted without the operator checks or the
				// evaluation.
				if (isAstringValue(text)) {
					return true;
				} else {
					if (!isValidValue(text)) {

						return false;

					}

					calculateValue = null;
					try {
						// Create new Constant Object
						// with calculation
						UserConstant constant = new UserConstant(
								MxSystem.getMxMcu());
						calculateValue = constant.calculateExpression(text);
					} catch (Exception e) {
						log.info("can evaluate this value");
					}
					if (calculateValue == null) {
						return false;
					} else {

						// When all the constants exists, substitute name
						// constant with value constant
						Set<Map.Entry<String, String>> set = constantList
								.entrySet();
						Iterator<Map.Entry<String, String>> i = set.iterator();
						while (i.hasNext()) {
							Map.Entry<String, String> me = i
									.next();
							if (text.contains(me.getKey())) {

								text = text.replaceAll(me.getKey(),

										me.getValue());

							}
						}

						return true;
					}
				}
			}

		}
	}

	/**
	 * Is it a valid constant value.
	 * 
	 * @param value
	 *            the value
	 * @return true, if it is a valid value
	 */
	public boolean isValidValue(String value) {
		// Logical, comparison, assignment, xor and increment operators make the value invalid;
		// only shifts may use '<' or '>'.
		if (value.contains("|") | value.contains("&") | value.contains("!")
				| value.contains("=") | value.contains("^")
				| value.contains("++") | value.contains("--")) {
			return false;
		}

		if (value.contains("<")) {
			if (!value.contains("<<")) {
				return false;
			} else {
				// A lone '<' left after splitting on "<<" is rejected. Example: "1<<3" passes,
				// while "1<3" and "1<<<3" fail.
				String[] parts = value.split("<<");
				for (String elt : parts) {
					if (elt.contains("<")) {
						return false;
					}
				}
			}
		}
		if (value.contains(">")) {
			if (!value.contains(">>")) {
				return false;
			} else {
				String[] parts = value.split(">>");
				for (String elt : parts) {
					if (elt.contains(">")) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Helper Class.
	 */
	public class NameVerifier extends InputVerifier {

		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;
			String text = source.getText().trim();
			// Every disallowed character becomes a space, which the space check below rejects.
			// Example: "my-const" becomes "my const" and fails.
			text = text.replaceAll(allowedCharacters, " ");
			if (text.isEmpty()) {
				return false;
			} else {
				// we don't want to begin with a number or contain a space
				if (Character.isDigit(text.charAt(0))
						| text.contains(" ")) {
					return false;
				} else {

					return true;
				}
			}
		}
	}

	/**
	 * Sorts the map by descending length of the constant names, so that longer
	 * names come before the names they contain.
	 * 
	 * @param map
	 *            the map
	 * @return the linked hash map
	 */
	public LinkedHashMap<String, String> sortMapByValue(
			Map<String, String> map) {
		// Keys are ordered by descending length. Example: keys A, AB, ABC come out as ABC, AB, A;
		// keys of equal length are all kept.
		HashMap<String, Integer> mapTpm = new HashMap<String, Integer>();
		Set<Map.Entry<String, String>> set = map.entrySet();
		// Get an iterator
		Iterator<Map.Entry<String, String>> i = set.iterator();
		while (i.hasNext()) {
			Map.Entry<String, String> me = i.next();

			mapTpm.put(me.getKey(), me.getKey().length());

		}
		ValueComparator bvc = new ValueComparator(mapTpm);
		TreeMap<String, Integer> sorted_map = new TreeMap<String, Integer>(bvc);
		sorted_map.putAll(mapTpm);

		LinkedHashMap<String, String> mapResult = new LinkedHashMap<String, String>();

		Set<Map.Entry<String, Integer>> set1 = sorted_map.entrySet();
		// Get an iterator
		Iterator<Map.Entry<String, Integer>> i1 = set1.iterator();
		while (i1.hasNext()) {
			Map.Entry<String, Integer> me1 = i1.next();

			// Values come from the original map, because sorted_map cannot find keys by lookup:
			// its comparator never returns 0.
			mapResult.put(me1.getKey(), map.get(me1.getKey()));

		}
		return mapResult;
	}

	/**
	 * The Class ValueComparator.
	 */
	class ValueComparator implements java.util.Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		public int compare(String a, String b) {
			// Both keys must be present in base; a missing one unboxes null and throws
			// NullPointerException.
			if (base.get(a) >= base.get(b)) {

				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}
}
