/* Stand-in for STM32CubeMX's com.st.microxplorer.util.UserConstant (the host program, not available here). */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates the C-like expressions that values may hold: integer and decimal literals, hexadecimal
 * 0x, + - * / %, << >>, unary + -, parentheses, and the user constants (the MxSystem defines, whose
 * values are expressions too). Integers compute as C longs (integer division); a decimal operand
 * makes the result decimal. No served package evaluates this syntax (shifts, hex, C division).
 */
public class UserConstant {
	private static final Pattern TOKEN = Pattern
			.compile("\\s*(0[xX][0-9a-fA-F]+|\\d+\\.?\\d*|\\.\\d+|[A-Za-z_]\\w*|<<|>>|[-+*/%()])\\s*");
	private static final Pattern IDENTIFIER = Pattern.compile("\\b[A-Za-z_]\\w*");

	private final Map<String, String> defines = MxSystem.getMxSystem().getDefines();

	/** The constants are the MxSystem defines: the MCU is not needed to evaluate them. */
	public UserConstant(Mcu mcu) {
	}

	/**
	 * @return the value of the expression (decimal digits, a decimal point when it is decimal), or
	 *         null when it cannot be evaluated (syntax, unknown name, circular constant, division by 0)
	 */
	public String calculateExpression(String expression) {
		if (expression == null) {
			return null;
		}
		try {
			Number value = evaluate(expression, new HashSet<String>());
			return Double.isInfinite(value.doubleValue()) || Double.isNaN(value.doubleValue()) ? null : value.toString();
		} catch (ArithmeticException | IllegalArgumentException e) {
			return null;
		}
	}

	/** @return whether the expression names a defined user constant */
	public boolean containsConstants(String expression) {
		Matcher name = IDENTIFIER.matcher(expression);
		while (name.find()) {
			if (defines.containsKey(name.group())) {
				return true;
			}
		}
		return false;
	}

	private Number evaluate(String expression, Set<String> inProgress) {
		Parser parser = new Parser(expression, inProgress);
		Number value = parser.shift();
		if (parser.token != null) {
			throw new IllegalArgumentException("unexpected " + parser.token);
		}
		return value;
	}

	/** Recursive descent over the tokens, C precedence: shifts, then + -, then * / %, then unary. */
	private class Parser {
		private final List<String> tokens = new ArrayList<String>();
		private final Set<String> inProgress;
		private String token;

		Parser(String expression, Set<String> inProgress) {
			this.inProgress = inProgress;
			Matcher matcher = TOKEN.matcher(expression);
			for (int position = 0; position < expression.length(); position = matcher.end()) {
				if (!matcher.region(position, expression.length()).lookingAt()) {
					throw new IllegalArgumentException("unexpected " + expression.substring(position));
				}
				tokens.add(matcher.group(1));
			}
			next();
		}

		private void next() {
			token = tokens.isEmpty() ? null : tokens.remove(0);
		}

		private boolean accept(String operator) {
			if (operator.equals(token)) {
				next();
				return true;
			}
			return false;
		}

		Number shift() {
			Number value = additive();
			while (true) {
				if (accept("<<")) {
					value = asLong(value) << asLong(additive());
				} else if (accept(">>")) {
					value = asLong(value) >> asLong(additive());
				} else {
					return value;
				}
			}
		}

		Number additive() {
			Number value = term();
			while (true) {
				if (accept("+")) {
					value = apply('+', value, term());
				} else if (accept("-")) {
					value = apply('-', value, term());
				} else {
					return value;
				}
			}
		}

		Number term() {
			Number value = unary();
			while (true) {
				if (accept("*")) {
					value = apply('*', value, unary());
				} else if (accept("/")) {
					value = apply('/', value, unary());
				} else if (accept("%")) {
					value = asLong(value) % asLong(unary());
				} else {
					return value;
				}
			}
		}

		Number unary() {
			if (accept("+")) {
				return unary();
			}
			if (accept("-")) {
				Number value = unary();
				return value instanceof Long ? (Number) (-value.longValue()) : (Number) (-value.doubleValue());
			}
			return primary();
		}

		Number primary() {
			String current = token;
			if (current == null) {
				throw new IllegalArgumentException("missing operand");
			}
			next();
			if (current.equals("(")) {
				Number value = shift();
				if (!accept(")")) {
					throw new IllegalArgumentException("missing )");
				}
				return value;
			}
			if (current.startsWith("0x") || current.startsWith("0X")) {
				return Long.parseUnsignedLong(current.substring(2), 16);
			}
			if (Character.isDigit(current.charAt(0)) || current.startsWith(".")) {
				return current.contains(".") ? (Number) Double.valueOf(current) : (Number) Long.valueOf(current);
			}
			if (Character.isLetter(current.charAt(0)) || current.startsWith("_")) {
				String value = defines.get(current);
				if (value == null || !inProgress.add(current)) {
					throw new IllegalArgumentException("unknown or circular constant " + current);
				}
				Number result = evaluate(value, inProgress);
				inProgress.remove(current);
				return result;
			}
			throw new IllegalArgumentException("unexpected " + current);
		}
	}

	private static long asLong(Number value) {
		if (!(value instanceof Long)) {
			throw new IllegalArgumentException("integer operand expected");
		}
		return value.longValue();
	}

	private static Number apply(char operator, Number left, Number right) {
		if (left instanceof Long && right instanceof Long) {
			long a = left.longValue(), b = right.longValue();
			return operator == '+' ? a + b : operator == '-' ? a - b : operator == '*' ? a * b : a / b;
		}
		double a = left.doubleValue(), b = right.doubleValue();
		return operator == '+' ? a + b : operator == '-' ? a - b : operator == '*' ? a * b : a / b;
	}
}
