/*
 * Accumulates a regex as text: each eq, like, startsWith, endsWith and class call appends one
 * parenthesized group that opens with the current GroupStyle prefix and uses the current
 * Quantifiers constant, so the style and quantifier setters affect only groups appended after
 * them. Query methods go through lockPattern, which compiles the text the first time and keeps
 * that Pattern; text appended, or caseInsensitive called, after the first query is left out of it,
 * though getRegEx still shows it. Each like variant appends an eq group first and then widens it
 * in place with makeLikeOutOfLastEq.
 */
package org.velmevan.regex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fluent builder for java.util.regex patterns. Every eq/like call appends one group,
 * written in the current group style and quantifier.
 * 
 * By default, a RegEx uses capturing groups and greedy quantifiers; both can be
 * switched at any point of the construction.
 * 
 * In eq and like methods the given text is quoted (\ . ( ) [ ] { } ^ $ ? * + | are escaped).
 */
public class RegEx {

	/**
	 * Maps each repetition kind to its syntax in one of three modes: reluctant appends ?,
	 * possessive appends +, greedy adds nothing, so getBetweenNAndMTimes(2, 5) gives {2,5}?, {2,5}
	 * or {2,5}+.
	 */
	private enum Quantifiers {

		RELUCTANT {

			@Override
			public String getZeroOrMore() {
				return "*?";
			}

			@Override
			public String getOneOrMore() {
				return "+?";
			}

			@Override
			public String getNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append("}?");
				return sb.toString();
			}

			@Override
			public String getAtLeastNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",}?");
				return sb.toString();
			}

			@Override
			public String getBetweenNAndMTimes(int n, int m) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",").append(m).append("}?");
				return sb.toString();
			}
		},
		GREEDY {

			@Override
			public String getOneOrMore() {
				return "+";
			}

			@Override
			public String getNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append("}");
				return sb.toString();
			}

			@Override
			public String getAtLeastNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",}");
				return sb.toString();
			}

			@Override
			public String getBetweenNAndMTimes(int n, int m) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",").append(m).append("}");
				return sb.toString();
			}

			@Override
			public String getZeroOrMore() {
				return "*";
			}
		},
		POSSESSIVE {

			@Override
			public String getZeroOrMore() {
				return "*+";
			}

			@Override
			public String getOneOrMore() {
				return "++";
			}

			@Override
			public String getNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append("}+");
				return sb.toString();
			}

			@Override
			public String getAtLeastNTimes(int n) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",}+");
				return sb.toString();
			}

			@Override
			public String getBetweenNAndMTimes(int n, int m) {
				StringBuilder sb = new StringBuilder();
				sb.append("{").append(n).append(",").append(m).append("}+");
				return sb.toString();
			}
		};

		public abstract String getZeroOrMore();

		public abstract String getOneOrMore();

		public abstract String getNTimes(int n);

		public abstract String getAtLeastNTimes(int n);

		public abstract String getBetweenNAndMTimes(int n, int m);
	}

	/**
	 * Defaults that stay in force until a quantifier or group-style setter below replaces them.
	 */
	private Quantifiers quantifier = Quantifiers.GREEDY;
	private GroupStyle groupStyle = GroupStyle.CAPTURING;

	/**
	 * The regex text built so far; each appending method leaves it ending with the closing
	 * parenthesis of its own group.
	 */
	private StringBuilder sb = new StringBuilder();

	private boolean caseInsensitive;

	/**
	 * Once set it is never rebuilt, even if sb changes afterwards.
	 */
	private Pattern pattern; // compiled once, on first use

	public static RegEx start() {
		return new RegEx();
	}

	// private so that instances are created through start()
	private RegEx() {

	}

	/**
	 * Takes effect only if called before the first query, because lockPattern reads the flag once,
	 * when it compiles.
	 */
	public RegEx caseInsensitive() {
		this.caseInsensitive = true;
		return this;
	}

	/**
	 * Example with the defaults: like("a.b") appends (.*a\.b.*), the quoted value with anything
	 * allowed before and after it.
	 */
	public RegEx like(String value) {
		sb.append(groupStyle.getGroupStart()).append(".").append(quantifier.getZeroOrMore()).append(quote(value))
				.append(".").append(quantifier.getZeroOrMore()).append(")");
		return this;
	}

	/**
	 * No ^ anchor is added, so under find() the value may still start anywhere; startsWith("x")
	 * appends (x.*).
	 */
	public RegEx startsWith(String value) {
		sb.append(groupStyle.getGroupStart()).append(quote(value)).append(".").append(quantifier.getZeroOrMore())
				.append(")");
		return this;
	}

	public RegEx endsWith(String value) {
		sb.append(groupStyle.getGroupStart()).append(".").append(quantifier.getZeroOrMore()).append(quote(value))
				.append(")");
		return this;
	}

	public RegEx eq(String value) {
		sb.append(groupStyle.getGroupStart()).append(quote(value)).append(")");
		return this;
	}

	public RegEx likeClassAnySize(CharacterClass characterClass) {
		return likeClassAnySize(characterClass, false);
	}

	public RegEx likeClassThisSize(CharacterClass characterClass, int exactlyThisSize) {
		return likeClassThisSize(characterClass, exactlyThisSize, false);
	}

	public RegEx likeClassAtLeastThisSize(CharacterClass characterClass, int atLeastThisSize) {
		return likeClassAtLeastThisSize(characterClass, atLeastThisSize, false);
	}

	public RegEx likeClassBetweenSizes(CharacterClass characterClass, int lower, int upper) {
		return likeClassBetweenSizes(characterClass, lower, upper, false);
	}

	/**
	 * Builds the eq group first and then widens it, so for DIGIT with the defaults (\d*) becomes
	 * (.*\d*.*).
	 */
	public RegEx likeClassAnySize(CharacterClass characterClass, boolean not) {
		eqClassAnySize(characterClass, not);
		makeLikeOutOfLastEq();
		return this;
	}

	public RegEx likeClassThisSize(CharacterClass characterClass, int exactlyThisSize, boolean not) {
		eqClassThisSize(characterClass, exactlyThisSize, not);
		makeLikeOutOfLastEq();
		return this;
	}

	public RegEx likeClassAtLeastThisSize(CharacterClass characterClass, int atLeastThisSize, boolean not) {
		eqClassAtLeastThisSize(characterClass, atLeastThisSize, not);
		makeLikeOutOfLastEq();
		return this;
	}

	public RegEx likeClassBetweenSizes(CharacterClass characterClass, int lower, int upper, boolean not) {
		eqClassBetweenSizes(characterClass, lower, upper, not);
		makeLikeOutOfLastEq();
		return this;
	}

	public RegEx eqClassAnySize(CharacterClass characterClass) {
		return eqClassAnySize(characterClass, false);
	}

	/**
	 * The plain or negated text is read before anything is appended, so not=true on a class
	 * without a negation throws IllegalArgumentException and leaves sb unchanged;
	 * eqClassAnySize(DIGIT, true) appends (\D*).
	 */
	public RegEx eqClassAnySize(CharacterClass characterClass, boolean not) {
		sb.append(not ? groupStyle.getGroupStart() + characterClass.getNegation() + quantifier.getZeroOrMore() + ")"
				: groupStyle.getGroupStart() + characterClass.getRepresentation() + quantifier.getZeroOrMore() + ")");
		return this;
	}

	public RegEx eqClassThisSize(CharacterClass characterClass, int exactlyThisSize) {
		return eqClassThisSize(characterClass, exactlyThisSize, false);
	}

	public RegEx eqClassAtLeastThisSize(CharacterClass characterClass, int atLeastThisSize) {
		return eqClassAtLeastThisSize(characterClass, atLeastThisSize, false);
	}

	public RegEx eqClassBetweenSizes(CharacterClass characterClass, int lower, int upper) {
		return eqClassBetweenSizes(characterClass, lower, upper, false);
	}

	/**
	 * With WORD and 3 this appends (\w{3}) when greedy and (\w{3}?) when reluctant.
	 */
	public RegEx eqClassThisSize(CharacterClass characterClass, int exactlyThisSize, boolean not) {
		sb.append(not ? groupStyle.getGroupStart() + characterClass.getNegation()
				+ quantifier.getNTimes(exactlyThisSize) + ")"
				: groupStyle.getGroupStart() + characterClass.getRepresentation()
						+ quantifier.getNTimes(exactlyThisSize) + ")");
		return this;
	}

	public RegEx eqClassAtLeastThisSize(CharacterClass characterClass, int atLeastThisSize, boolean not) {
		sb.append(not ? groupStyle.getGroupStart() + characterClass.getNegation()
				+ quantifier.getAtLeastNTimes(atLeastThisSize) + ")"
				: groupStyle.getGroupStart() + characterClass.getRepresentation()
						+ quantifier.getAtLeastNTimes(atLeastThisSize) + ")");
		return this;
	}

	public RegEx eqClassBetweenSizes(CharacterClass characterClass, int lower, int upper, boolean not) {
		sb.append(not ? groupStyle.getGroupStart() + characterClass.getNegation()
				+ quantifier.getBetweenNAndMTimes(lower, upper) + ")"
				: groupStyle.getGroupStart() + characterClass.getRepresentation()
						+ quantifier.getBetweenNAndMTimes(lower, upper) + ")");
		return this;
	}

	public RegEx eqAnything() {
		sb.append(groupStyle.getGroupStart()).append(".").append(quantifier.getZeroOrMore()).append(")");
		return this;
	}

	/**
	 * Uses the one-or-more quantifier, so at least one character is required:
	 * eqAnythingExcept(',') appends ([^,]+) when greedy; c goes in unescaped.
	 */
	public RegEx eqAnythingExcept(char c) {
		sb.append(groupStyle.getGroupStart()).append("[^").append(c).append("]").append(quantifier.getOneOrMore())
				.append(")");
		return this;
	}

	/**
	 * Parts are joined raw, without quote, by a dot and the zero-or-more quantifier, and the
	 * joiner left after the last part is then cut off. Greedy example: eqList("a", "b") builds
	 * (a.*b.*, cutting 1 + 1 characters gives (a.*b, and the close gives (a.*b); with no parts the
	 * group is just ().
	 */
	public RegEx eqList(String... parts) {
		sb.append(groupStyle.getGroupStart());
		for (String part : parts) {
			sb.append(part).append(".").append(quantifier.getZeroOrMore());
		}

		// erasing the trailing specs
		if (parts.length > 0)
			sb.setLength(sb.length() - (quantifier.getZeroOrMore().length() + 1));

		sb.append(")");
		return this;
	}

	/**
	 * The representation is appended unquoted; when the pattern is flagged non-capturing, ?:
	 * follows the style prefix, so in CAPTURING style the group opens as (?:. FLOATING_POINT comes
	 * from the private constructor, so its flag is false.
	 */
	public RegEx eqPattern(PredefinedPattern pattern) {
		sb.append(groupStyle.getGroupStart()).append(pattern.isNonCapturing() ? "?:" : "")
				.append(pattern.getRepresentation()).append(")");
		return this;
	}

	public RegEx likeList(String... parts) {
		eqList(parts);
		makeLikeOutOfLastEq();
		return this;
	}

	/*
	 * Turns the last appended group into a 'like' one: inserts '.' plus the
	 * zero-or-more quantifier right after the group prefix and before the last
	 * closing parenthesis.
	 */
	private void makeLikeOutOfLastEq() {
		// Takes the last ( in sb to be the opening of the group just appended; the exception
		// covers an sb that holds no group at all.
		int k = sb.lastIndexOf("(");
		if (k < 0)
			throw new IllegalStateException("I expected a previous group here");

		// length of the group prefix after '(' (e.g. "?:", "?<=")
		int p = 0;
		// p counts the prefix characters after ( for non-capturing, atomic and lookaround groups,
		// and the length checks keep charAt inside sb. Example: for (?<=\d{3}) k points at (, p is
		// 3, and the first insert goes at k + 4, giving (?<=.*\d{3}).
		if (sb.length() - k > 2) {
			if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == ':')
				p = 2;
			if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == '=')
				p = 2;
			if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == '!')
				p = 2;
			if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == '>')
				p = 2;
			if (sb.length() - k > 3) {
				if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == '<' && sb.charAt(k + 3) == '=')
					p = 3;
				if (sb.charAt(k + 1) == '?' && sb.charAt(k + 2) == '<' && sb.charAt(k + 3) == '!')
					p = 3;
			}
		}

		sb.insert(k + p + 1, "." + quantifier.getZeroOrMore());

		// None of the zero-or-more strings contains ), so lastIndexOf still finds the group's
		// closing parenthesis after the first insert; the example above ends as (?<=.*\d{3}.*).
		sb.insert(sb.lastIndexOf(")"), "." + quantifier.getZeroOrMore());
	}

	/**
	 * Style and quantifier setters change only groups appended afterwards; text already in sb
	 * keeps its prefix and quantifier.
	 */
	public RegEx capturing() {
		groupStyle = GroupStyle.CAPTURING;
		return this;
	}

	public RegEx nonCapturing() {
		groupStyle = GroupStyle.NON_CAPTURING;
		return this;
	}

	public RegEx independentNonCapturing() {
		groupStyle = GroupStyle.INDEPENDET_NON_CAPTURING;
		return this;
	}

	public RegEx zeroPositiveLookahead() {
		groupStyle = GroupStyle.ZERO_POSITIVE_LOOKAHEAD;
		return this;
	}

	public RegEx zeroNegativeLookahead() {
		groupStyle = GroupStyle.ZERO_NEGATIVE_LOOKAHEAD;
		return this;
	}

	public RegEx zeroPositiveLookbehind() {
		groupStyle = GroupStyle.ZERO_POZITIVE_LOOKBEHIND;
		return this;
	}

	public RegEx zeroNegativeLookbehind() {
		groupStyle = GroupStyle.ZERO_NEGATIVE_LOOKBEHIND;
		return this;
	}

	public RegEx reluctant() {
		this.quantifier = Quantifiers.RELUCTANT;
		return this;
	}

	public RegEx greedy() {
		this.quantifier = Quantifiers.GREEDY;
		return this;
	}

	public RegEx possessive() {
		this.quantifier = Quantifiers.POSSESSIVE;
		return this;
	}

	public Pattern getPattern() {
		lockPattern();
		return pattern;
	}

	public Matcher getMatcher(String text) {
		return getPattern().matcher(text);
	}

	/**
	 * Uses find, so it is true when any substring matches, not only when the whole text does.
	 */
	public boolean matches(String text) {
		Matcher matcher = getMatcher(text);
		return matcher.find();
	}

	/**
	 * Returns the group from the first match, or null when nothing matches; Matcher.group throws
	 * IndexOutOfBoundsException for a group number the pattern lacks.
	 */
	public String getFirstOccurenceOfGroup(String text, int group) {
		lockPattern();
		Matcher matcher = getMatcher(text);
		if (matcher.find())
			return matcher.group(group);
		return null;
	}

	/**
	 * get the result as a Map, but not as a multi-map :), but this can be used in
	 * merging in some other collections easely
	 */
	public Map<Integer, String> getFirstOccurenceOfGroups(String text, int... groups) {
		// Returns null when there is no match and a map otherwise; a group number given twice
		// becomes one key, and a group that did not take part maps to null.
		lockPattern();
		Matcher matcher = getMatcher(text);
		Map<Integer, String> result = new HashMap<>();

		if (matcher.find())
		{
			for (int group : groups)
				result.put(group, matcher.group(group));

			return result;
		}
		return null;
	}

	/**
	 * Collects the group from each successive find; with no match the array is empty.
	 */
	public String[] getAllOccurenceOfGroup(String text, int group) {
		lockPattern();

		Matcher matcher = getMatcher(text);
		List<String> result = new ArrayList<>();

		while (matcher.find())
			result.add(matcher.group(group));

		return result.toArray(new String[result.size()]);
	}

	/**
	 * One map per match, in text order; unlike getFirstOccurenceOfGroups, no match gives an empty
	 * list, not null.
	 */
	public List<Map<Integer, String>> getAllOccurencesOfGroups(String text, int... groups) {
		lockPattern();

		Matcher matcher = getMatcher(text);
		List<Map<Integer, String>> result = new ArrayList<>();

		while (matcher.find()) {
			Map<Integer, String> oneResult = new HashMap<>();
			for (int group : groups)
				oneResult.put(group, matcher.group(group));
			result.add(oneResult);
		}
		return result;
	}

	/**
	 * Synchronized so that concurrent first queries compile the text only once and share one
	 * Pattern.
	 */
	private synchronized void lockPattern() {
		if (pattern == null)
			pattern = caseInsensitive ? Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE)
					: Pattern.compile(sb.toString());
	}

	/*
	 * This is available for convenience :)
	 */
	public String getRegEx() {
		// Returns the current text, which can differ from the compiled Pattern if groups were
		// appended after the first query.
		return this.sb.toString();
	}

	/*
	 * Regex metacharacters escaped by quote()
	 */
	private String[] specials = { "\\", ".", "(", ")", "[", "]", "{", "}", "^", "$", "?", "*", "+", "|" };

	/**
	 * Replaces each metacharacter in turn, the backslash first so that the escapes added later stay
	 * as they are. Example: quote("1.5*") returns 1\.5\*. Characters outside specials are copied
	 * unchanged.
	 */
	private String quote(String input) {
		// String.replace swaps every literal occurrence, so each pass escapes all copies of one
		// metacharacter: a|b|c becomes a\|b\|c.
		for (String special : specials)
			input = input.replace(special, "\\" + special);
		return input;
	}
}
