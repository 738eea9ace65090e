/*
 * Holds the text of a regex character class and, optionally, of its negated form, which RegEx
 * reads through the package-private getters when it builds a group. The constants pair the
 * shorthand classes with their uppercase negations. The single-argument constructor and every
 * static factory leave the negation null, so asking such an instance for its negation throws. The
 * factories build bracket syntax directly from the given chars, using nested brackets for union
 * and &&[^...] for subtraction.
 */
package org.velmevan.regex;

/**
 * A character class used by RegEx. Predefined classes may carry a negated form;
 * custom classes are built by the static factory methods, where exclusions are
 * expressed through the "&&[^]" notation.
 */
public class CharacterClass {

	/**
	 *	DIGIT ([0-9])
	 */
	public static final CharacterClass DIGIT = new CharacterClass("\\d", "\\D");

	/**
	 *	WHITE SPACE ([ \t\n\x0B\f\r])
	 */
	public static final CharacterClass WHITE = new CharacterClass("\\s", "\\S");

	/**
	 *	WORD character ([a-zA-Z_0-9])
	 */
	public static final CharacterClass WORD = new CharacterClass("\\w", "\\W");

	/**
	 *	javaLowerCase, as defined by java.lang.Character.isLowerCase
	 */
	public static final CharacterClass JAVA_CHARACTER_LOWER = new CharacterClass("\\p{javaLowerCase}");

	/**
	 *	javaUpperCase, as defined by java.lang.Character.isUpperCase
	 */
	public static final CharacterClass JAVA_CHARACTER_UPPER = new CharacterClass("\\p{javaUpperCase}");
	
	/**
	 *	POSIX punctuation (\p{Punct})
	 */
	public static final CharacterClass POSIX_PUNCTUATION = new CharacterClass("\\p{Punct}");

	private String representation;
	/**
	 * Null unless the two-argument constructor set it; getNegation uses this to detect a class
	 * with no negated form.
	 */
	private String negation;

	public CharacterClass(String representation) {
		this.representation = representation;
	}

	public CharacterClass(String representation, String negation) {
		this.representation = representation;
		this.negation = negation;
	}

	String getRepresentation() {
		return this.representation;
	}

	String getNegation() {
		if (negation == null)
			throw new IllegalArgumentException("this class doesn't support a negation");

		return this.negation;
	}

	public static CharacterClass forCharacters(String chars) {
		return forCharacters(chars.toCharArray());
	}

	public static CharacterClass forCharacters(boolean not, String chars) {
		return forCharacters(not, chars.toCharArray());
	}

	public static CharacterClass forCharacters(char... chars) {
		return forCharacters(false, chars);
	}

	/**
	 * Example: forCharacters(true, 'a', '1') builds [^a1]; each char is appended as is, so a ] or
	 * - passed here keeps its meaning inside the class.
	 */
	public static CharacterClass forCharacters(boolean not, char... chars) {
		StringBuilder sb = new StringBuilder("[");
		if (not)
			sb.append("^");
		for (char c : chars)
			sb.append(c);
		sb.append("]");
		return new CharacterClass(sb.toString());
	}

	public static CharacterClass forAThruB(char a, char b) {
		StringBuilder sb = new StringBuilder("[").append(a).append("-").append(b).append("]");
		return new CharacterClass(sb.toString());
	}

	/**
	 * Two ranges side by side in one class form their union: ('a','z','A','Z') builds [a-zA-Z].
	 */
	public static CharacterClass forAThruBRangeMThruN(char a, char b, char m, char n) {
		StringBuilder sb = new StringBuilder("[").append(a).append("-").append(b).append(m).append("-").append(n).append("]");
		return new CharacterClass(sb.toString());
	}

	/**
	 * The same union written as a nested class, which Java regex accepts: ('a','z','A','Z') builds
	 * [a-z[A-Z]].
	 */
	public static CharacterClass forAThruBOrMThruN(char a, char b, char m, char n) {
		StringBuilder sb = new StringBuilder("[").append(a).append("-").append(b).append("[").append(m).append("-")
				.append(n).append("]]");
		return new CharacterClass(sb.toString());
	}

	/**
	 * Intersects the range with a negated set: ('a','z','e','i') builds [a-z&&[^ei]], every
	 * lowercase letter except e and i.
	 */
	public static CharacterClass forAThruBExceptChars(char a, char b, char... except) {
		StringBuilder sb = new StringBuilder("[").append(a).append("-").append(b).append("&&[^");
		for (char c : except)
			sb.append(c);
		sb.append("]]");
		return new CharacterClass(sb.toString());
	}

	/**
	 * Example: ('0','9','3','5') builds [0-9&&[^3-5]], which matches 0, 1, 2, 6, 7, 8 and 9.
	 */
	public static CharacterClass forAThruBExceptMThruN(char a, char b, char m, char n) {
		StringBuilder sb = new StringBuilder("[").append(a).append("-").append(b).append("&&[^");
		sb.append(m).append("-").append(n).append("]]");
		return new CharacterClass(sb.toString());
	}

}
