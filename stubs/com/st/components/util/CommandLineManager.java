/* Stand-in for ST's component library com.st.components.util.CommandLineManager (not available here). */
package com.st.components.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registry of the script commands: a script line is the command name followed by its arguments,
 * separated by blanks (an argument holding blanks is written between double quotes).
 */
public class CommandLineManager {

	static final Logger log = Logger.getLogger(CommandLineManager.class.getName());

	private static final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	private CommandLineManager() {
	}

	private static class Command {
		final String help;
		final int nbArgs;
		final CommandLineListener listener;

		Command(String help, int nbArgs, CommandLineListener listener) {
			this.help = help;
			this.nbArgs = nbArgs;
			this.listener = listener;
		}
	}

	/** Registers (or replaces) the command name, run by listener with exactly nbArgs arguments. */
	public static synchronized void addCommand(String name, String help, int nbArgs, CommandLineListener listener) {
		commands.put(name, new Command(help, nbArgs, listener));
	}

	/**
	 * Runs one script line.
	 *
	 * @return the listener's result; false for an empty line, an unknown command or a wrong number of arguments
	 */
	public static boolean runCommand(String line) {
		List<String> words = split(line == null ? "" : line);
		if (words.isEmpty()) {
			return false;
		}
		String name = words.remove(0);
		Command command;
		synchronized (CommandLineManager.class) {
			command = commands.get(name);
		}
		if (command == null) {
			log.error("Unknown command: " + name);
			return false;
		}
		if (words.size() != command.nbArgs) {
			log.error("Wrong number of arguments for " + name + " (" + command.nbArgs + " expected): " + command.help);
			return false;
		}
		return command.listener.onCommandEntered(words.toArray(new String[words.size()]));
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.trim().toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null) {
					word = new StringBuilder();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				if (word == null) {
					word = new StringBuilder();
				}
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
