// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * A chat colour or format code: the section sign followed by one character.
 */
public final class ChatColor {
	/** Colour codes 0-9 and a-f, then format codes k-o, then reset. */
	private static final String CODES = "0123456789abcdefklmnor";

	/** Resets colour and format. */
	public static final ChatColor RESET = new ChatColor('r');

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	/**
	 * Gets the code named by the first character of the given text.
	 *
	 * @param code Text whose first character is the code.
	 * @return The code, or null when it is unknown.
	 */
	public static ChatColor getByChar(String code) {
		if (code.isEmpty() || CODES.indexOf(code.charAt(0)) < 0)
			return null;
		return new ChatColor(code.charAt(0));
	}

	/**
	 * Tells whether this code is a colour, not a format or reset.
	 *
	 * @return Whether this is a colour.
	 */
	public boolean isColor() {
		return CODES.indexOf(code) < 16;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Turns the alternate character followed by a code into the section sign followed by that code.
	 *
	 * @param alternate Alternate character, such as '&amp;'.
	 * @param text Text to translate.
	 * @return Translated text.
	 */
	public static String translateAlternateColorCodes(char alternate, String text) {
		// Only lower-case codes match here, unlike Bukkit, which also translates and strips
		// upper-case ones.
		return text.replaceAll(Pattern.quote(String.valueOf(alternate)) + "(?=[" + CODES + "])", "\u00a7");
	}

	/**
	 * Removes every section sign followed by a code.
	 *
	 * @param text Text to strip.
	 * @return Text without codes.
	 */
	public static String stripColor(String text) {
		return text.replaceAll("\u00a7[" + CODES + "]", "");
	}
}
