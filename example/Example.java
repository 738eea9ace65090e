import java.util.Arrays;
import java.util.Map;

import org.velmevan.regex.Boundary;
import org.velmevan.regex.CharacterClass;
import org.velmevan.regex.PredefinedPattern;
import org.velmevan.regex.RegEx;

/**
 * A short use of the library. After the build, run it with:
 * java -cp target/classes example/Example.java
 */
public class Example {

	public static void main(String[] args) {
		// key=value pairs: a word, '=', then anything up to the next ','
		RegEx pair = RegEx.start().eqClassAtLeastThisSize(CharacterClass.WORD, 1).eq("=").eqAnythingExcept(',');
		for (Map<Integer, String> found : pair.getAllOccurencesOfGroups("name=Ann,city=Oslo,zip=0150", 1, 3))
			System.out.println(found.get(1) + " -> " + found.get(3));

		// "cat" as a whole word only
		String b = Boundary.WORD_BOUNDARY.getRepresentation();
		RegEx word = RegEx.start().eqList(b + "cat" + b);
		for (String line : new String[] { "a cat sat", "a concat", "the cathedral" })
			System.out.println(line + ": " + word.matches(line));

		// numbers after a prefix
		RegEx price = RegEx.start().eq("price=").eqPattern(PredefinedPattern.FLOATING_POINT);
		System.out.println(Arrays.toString(price.getAllOccurenceOfGroup("price=42; price=-3.5; price=.5", 2)));
		System.out.println(price.getRegEx());
	}
}
