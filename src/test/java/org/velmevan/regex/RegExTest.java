/*
 * Unit tests that fix both the pattern text the RegEx builder produces from chained calls and what
 * its match and extraction methods return for sample inputs. Each test builds a fresh RegEx from
 * RegEx.start() and then checks getRegEx() or a lookup result, so the tests share no state. Most
 * steps add one capturing group, so group 2 is usually the text matched by the second chained
 * call. The helpers wrap the common lookups; map builds the expected group-number maps.
 */
package org.velmevan.regex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.junit.Test;

public class RegExTest {

	// The start of the first match, or -1 when there is none.
	private static int firstMatchAt(RegEx regEx, String text) {
		// find() searches rather than anchoring, so the returned index shows where a lookaround
		// let the match begin.
		Matcher matcher = regEx.getMatcher(text);
		return matcher.find() ? matcher.start() : -1;
	}

	private static String first(RegEx regEx, String text) {
		// Group 1 is the first chained step's text; the result is null when nothing matches, as
		// noMatchAndMissingGroups checks.
		return regEx.getFirstOccurenceOfGroup(text, 1);
	}

	// The first run of one or more characters of the class.
	private static String firstRun(CharacterClass characterClass, String text) {
		return first(RegEx.start().eqClassAtLeastThisSize(characterClass, 1), text);
	}

	private static Map<Integer, String> map(Object... keysAndValues) {
		Map<Integer, String> map = new HashMap<>();
		// Arguments alternate key, value; HashMap keeps null values, which the expected map for an
		// unmatched group needs.
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((Integer) keysAndValues[i], (String) keysAndValues[i + 1]);
		return map;
	}

	@Test
	public void literalGroupsQuoteTheirText() {
		// matches finds the pattern anywhere in the text, and eq quotes the dot, so "125" fails.
		assertTrue(RegEx.start().eq("1.5").matches("x 1.5"));
		assertFalse(RegEx.start().eq("1.5").matches("125"));
		assertEquals("(a)^$?*", first(RegEx.start().eq("(a)^$?*"), "x(a)^$?*"));
		assertEquals("[1+1]{2}|c:\\d", first(RegEx.start().eq("[1+1]{2}|c:\\d"), "x[1+1]{2}|c:\\d"));
		// like, startsWith and endsWith pad with wildcards inside the group, so group 1 reaches
		// out to the ends of the text.
		assertEquals("ab.cd", first(RegEx.start().like("b.c"), "ab.cd"));
		assertEquals("ab yz", first(RegEx.start().startsWith("ab"), "x ab yz"));
		assertEquals("x ab", first(RegEx.start().endsWith("ab"), "x ab yz"));
	}

	@Test
	public void characterClassGroupsAndTheirNegation() {
		// eq("=") takes group 1, so the digit run is group 2.
		assertEquals("123", RegEx.start().eq("=").eqClassAnySize(CharacterClass.DIGIT).getFirstOccurenceOfGroup("=123x", 2));
		assertEquals("12", first(RegEx.start().eqClassThisSize(CharacterClass.DIGIT, 2), "a12345"));
		assertEquals("def", first(RegEx.start().eqClassAtLeastThisSize(CharacterClass.WORD, 3), "a bc def"));
		// In "1 2345" the lone "1" is too short, and the greedy run then takes three of the four
		// digits.
		assertEquals("234", first(RegEx.start().eqClassBetweenSizes(CharacterClass.DIGIT, 2, 3), "1 2345"));
		// The trailing true negates the class, giving the first non-space run.
		assertEquals("ab", first(RegEx.start().eqClassAtLeastThisSize(CharacterClass.WHITE, 1, true), "  ab c"));
		assertEquals("a", first(RegEx.start().eqClassThisSize(CharacterClass.DIGIT, 1, true), "12a"));

		// Negated WORD is written as \W, padded with .* on both sides.
		assertEquals("(.*\\W*.*)", RegEx.start().likeClassAnySize(CharacterClass.WORD, true).getRegEx());
		assertEquals("(.*\\d{2}.*)", RegEx.start().likeClassThisSize(CharacterClass.DIGIT, 2).getRegEx());
		assertTrue(RegEx.start().likeClassAtLeastThisSize(CharacterClass.DIGIT, 3).matches("x123y"));
		assertFalse(RegEx.start().likeClassAtLeastThisSize(CharacterClass.DIGIT, 3).matches("x12y"));
		assertEquals("x a b", first(RegEx.start().likeClassBetweenSizes(CharacterClass.WHITE, 1, 2, true), "x a b"));
	}

	@Test
	public void customCharacterClasses() {
		assertEquals("baa", firstRun(CharacterClass.forCharacters("ab"), "xxbaay"));
		assertEquals("xy", firstRun(CharacterClass.forCharacters(true, "ab"), "abxyab"));
		assertEquals("bcd", firstRun(CharacterClass.forAThruB('b', 'd'), "abcde"));
		assertEquals("0af9", firstRun(CharacterClass.forAThruBRangeMThruN('a', 'f', '0', '9'), "xyz 0af9g"));
		assertEquals("0af9", firstRun(CharacterClass.forAThruBOrMThruN('a', 'f', '0', '9'), "xyz 0af9g"));
		// The run stops at the excluded 'x', giving "ab".
		assertEquals("ab", firstRun(CharacterClass.forAThruBExceptChars('a', 'z', 'x', 'y'), "abxyz"));
		assertEquals("kl", firstRun(CharacterClass.forAThruBExceptMThruN('a', 'z', 'm', 'p'), "klmnoq"));
	}

	@Test
	public void wildcardsAndLists() {
		// eqAnything is greedy and runs to the end of the text.
		assertEquals("b c", RegEx.start().eq("a").eqAnything().getFirstOccurenceOfGroup("xab c", 2));
		assertEquals("ab", first(RegEx.start().eqAnythingExcept(','), "ab,cd"));
		// eqList joins its items with a wildcard in one group, so "abc" spans from 'a' to 'c'.
		assertEquals("abc", first(RegEx.start().eqList("a", "c"), "xabcd"));
		assertEquals("(.*a.*c.*)", RegEx.start().likeList("a", "c").getRegEx());
		assertEquals("xabcd", first(RegEx.start().likeList("a", "c"), "xabcd"));
	}

	@Test
	public void predefinedPatterns() {
		RegEx number = RegEx.start().eq("x=").eqPattern(PredefinedPattern.FLOATING_POINT);
		assertEquals("42", number.getFirstOccurenceOfGroup("x=42", 2));
		assertEquals("-3.5", number.getFirstOccurenceOfGroup("x=-3.5", 2));
		assertEquals(".5", number.getFirstOccurenceOfGroup("x=.5", 2));
		// The comma ends the number; at "x=|1" group 2 is the empty string, not null, so the
		// pattern can match zero characters.
		assertEquals("1", number.getFirstOccurenceOfGroup("x=1,5", 2));
		assertEquals("", number.getFirstOccurenceOfGroup("x=|1", 2));

		RegEx own = RegEx.start().eq("x").eqPattern(new PredefinedPattern("a|b", true)).eq("y");
		// Passing true wraps the custom pattern as non-capturing, so "y" is group 2.
		assertEquals("(x)(?:a|b)(y)", own.getRegEx());
		assertEquals("y", own.getFirstOccurenceOfGroup("xby", 2));
	}

	@Test
	public void groupStyles() {
		// nonCapturing lasts until capturing(), so "b" is group 1.
		assertEquals("b", first(RegEx.start().nonCapturing().eq("a").capturing().eq("b"), "ab"));
		assertTrue(RegEx.start().nonCapturing().eqClassAnySize(CharacterClass.DIGIT).eq("1").matches("121"));
		// The atomic group keeps all of "121" and gives none back, leaving no '1' for the last
		// step; the plain non-capturing group backtracks and matches.
		assertFalse(RegEx.start().independentNonCapturing().eqClassAnySize(CharacterClass.DIGIT).eq("1").matches("121"));

		RegEx lookahead = RegEx.start().eq("a").zeroPositiveLookahead().eq("b");
		// The lookahead consumes nothing, so the match is only the 'a' at index 3.
		assertEquals(3, firstMatchAt(lookahead, "ac ab"));
		assertEquals("a", lookahead.getFirstOccurenceOfGroup("ac ab", 0));
		assertEquals(3, firstMatchAt(RegEx.start().eq("a").zeroNegativeLookahead().eq("b"), "ab ac"));
		RegEx lookbehind = RegEx.start().zeroPositiveLookbehind().eq("x").capturing().eq("a");
		// The 'a' at index 4 is the only one preceded by 'x'.
		assertEquals(4, firstMatchAt(lookbehind, "ya xa"));
		assertEquals("a", lookbehind.getFirstOccurenceOfGroup("ya xa", 0));
		assertEquals(4, firstMatchAt(RegEx.start().zeroNegativeLookbehind().eq("x").capturing().eq("a"), "xa ya"));
	}

	@Test
	public void quantifierModes() {
		String text = "<a><b>";
		// On "<a><b>": greedy runs to the last '>', reluctant stops at the first, and possessive
		// eats the final '>' without giving it back, so nothing matches.
		assertEquals("a><b", RegEx.start().eq("<").eqAnything().eq(">").getFirstOccurenceOfGroup(text, 2));
		assertEquals("a", RegEx.start().reluctant().eq("<").eqAnything().eq(">").getFirstOccurenceOfGroup(text, 2));
		assertNull(RegEx.start().possessive().eq("<").eqAnything().eq(">").getFirstOccurenceOfGroup(text, 2));
	}

	@Test
	public void caseInsensitive() {
		assertTrue(RegEx.start().caseInsensitive().eq("abc").matches("xABC"));
		assertFalse(RegEx.start().eq("abc").matches("xABC"));
	}

	@Test
	public void extractionOverSeveralMatches() {
		RegEx pair = RegEx.start().eqClassAtLeastThisSize(CharacterClass.WORD, 1).eq("=")
				.eqClassAtLeastThisSize(CharacterClass.DIGIT, 1);
		String text = "a=1 b=22";
		assertTrue(pair.matches(text));
		// "At least one" is written as {1,}.
		assertEquals("(\\w{1,})(=)(\\d{1,})", pair.getRegEx());
		assertEquals(pair.getRegEx(), pair.getPattern().pattern());
		Matcher matcher = pair.getMatcher(text);
		// The second find() reaches "b=22".
		assertTrue(matcher.find() && matcher.find());
		assertEquals("22", matcher.group(3));
		assertEquals("a", pair.getFirstOccurenceOfGroup(text, 1));
		// Keys are the requested group numbers; the all-occurrences forms return one entry per
		// match, in text order.
		assertEquals(map(1, "a", 3, "1"), pair.getFirstOccurenceOfGroups(text, 1, 3));
		assertArrayEquals(new String[] { "1", "22" }, pair.getAllOccurenceOfGroup(text, 3));
		assertEquals(Arrays.asList(map(1, "a", 3, "1"), map(1, "b", 3, "22")), pair.getAllOccurencesOfGroups(text, 1, 3));
	}

	@Test
	public void boundariesAnchor() {
		String word = Boundary.WORD_BOUNDARY.getRepresentation();
		assertTrue(RegEx.start().eqList(word + "cat" + word).matches("a cat"));
		assertFalse(RegEx.start().eqList(word + "cat" + word).matches("concat"));
		String nonWord = Boundary.NON_WORD_BOUNDARY.getRepresentation();
		assertTrue(RegEx.start().eqList(nonWord + "cat").matches("concat"));
		assertFalse(RegEx.start().eqList(nonWord + "cat").matches("a cat"));
		// These line anchors bind to the whole input here, so "a cat" and "cats" fail.
		RegEx line = RegEx.start().eqList(Boundary.LINE_BEGINING.getRepresentation() + "cat"
				+ Boundary.LINE_ENDING.getRepresentation());
		assertTrue(line.matches("cat"));
		assertFalse(line.matches("a cat"));
		assertFalse(line.matches("cats"));
	}

	@Test
	public void missingNegationThrowsAndLeavesRegExAsItWas() {
		RegEx regEx = RegEx.start().eq("a");
		// This class and a class built by forAThruB reject negation, and the exception leaves the
		// text built so far unchanged.
		assertThrows(IllegalArgumentException.class,
				() -> regEx.eqClassAnySize(CharacterClass.JAVA_CHARACTER_LOWER, true));
		assertThrows(IllegalArgumentException.class,
				() -> regEx.likeClassThisSize(CharacterClass.forAThruB('a', 'c'), 2, true));
		assertEquals("(a)", regEx.getRegEx());
	}

	@Test
	public void likeIsInsertedAfterEachGroupPrefix() {
		// The like padding goes after each prefix, e.g. "(?:" then ".*\\d*.*".
		assertEquals("(?:.*\\d*.*)", RegEx.start().nonCapturing().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
		assertEquals("(?=.*\\d*.*)", RegEx.start().zeroPositiveLookahead().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
		assertEquals("(?!.*\\d*.*)", RegEx.start().zeroNegativeLookahead().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
		assertEquals("(?>.*\\d*.*)", RegEx.start().independentNonCapturing().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
		assertEquals("(?<=.*\\d*.*)", RegEx.start().zeroPositiveLookbehind().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
		assertEquals("(?<!.*\\d*.*)", RegEx.start().zeroNegativeLookbehind().likeClassAnySize(CharacterClass.DIGIT).getRegEx());
	}

	@Test
	public void eqListTrimsTrailingReluctantQuantifier() {
		RegEx list = RegEx.start().reluctant().eqList("a", "b");
		// A trailing reluctant wildcard is dropped, so the group ends at 'b' and picks the short
		// "axb".
		assertEquals("(a.*?b)", list.getRegEx());
		assertEquals("axb", first(list, "xaxbxb"));
	}

	@Test
	public void patternIsCompiledOnFirstUse() {
		RegEx regEx = RegEx.start().eq("a");
		// This first use compiles the pattern; the later eq and caseInsensitive change getRegEx()
		// but not the compiled pattern, so "A" still fails.
		assertTrue(regEx.matches("a"));
		regEx.eq("b").caseInsensitive();
		assertEquals("(a)(b)", regEx.getRegEx());
		assertEquals("(a)", regEx.getPattern().pattern());
		assertFalse(regEx.matches("A"));
	}

	@Test
	public void noMatchAndMissingGroups() {
		// The builder's own group is 1, so the embedded (x) and (y) become groups 2 and 3.
		RegEx regEx = RegEx.start().eqPattern(new PredefinedPattern("(x)|(y)", false));
		assertNull(regEx.getFirstOccurenceOfGroup("z", 1));
		assertNull(regEx.getFirstOccurenceOfGroups("z", 1));
		assertEquals(0, regEx.getAllOccurenceOfGroup("z", 1).length);
		assertNull(regEx.getFirstOccurenceOfGroup("y", 2));
		assertEquals(map(2, null, 3, "y"), regEx.getFirstOccurenceOfGroups("y", 2, 3));
		// Group 4 does not exist and throws rather than returning null.
		assertThrows(IndexOutOfBoundsException.class, () -> regEx.getFirstOccurenceOfGroup("y", 4));
	}
}
