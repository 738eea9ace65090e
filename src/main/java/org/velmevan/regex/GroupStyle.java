package org.velmevan.regex;

/**
 * While by default creating a group is Capturing ('(....)') this enum allows to 'tailor' other 
 * available options of representing a group.
 */
enum GroupStyle {

	CAPTURING {
		@Override
		String getGroupStart() {
			return "(";
		}
	},
	NON_CAPTURING {
		@Override
		String getGroupStart() {
			return "(?:";
		}
	},
	ZERO_POSITIVE_LOOKAHEAD {
		@Override
		String getGroupStart() {
			return "(?=";
		}
	},
	ZERO_NEGATIVE_LOOKAHEAD {
		@Override
		String getGroupStart() {
			return "(?!";
		}
	},
	ZERO_POZITIVE_LOOKBEHIND {
		@Override
		String getGroupStart() {
			return "(?<=";
		}
	},
	ZERO_NEGATIVE_LOOKBEHIND {
		@Override
		String getGroupStart() {
			return "(?<!";
		}
	},
	INDEPENDET_NON_CAPTURING {
		@Override
		String getGroupStart() {
			return "(?>";
		}
	};

	/**
	 * Every RegEx method closes a group with a single ')', and makeLikeOutOfLastEq expects exactly
	 * these prefixes after '('.
	 */
	abstract String getGroupStart();

}
