/*
 * Four regex anchors, each constant overriding getRepresentation to return its token as text; the
 * escaped Java literals give the two-character strings \b and \B, while ^ and $ are single
 * characters.
 */
package org.velmevan.regex;

/**
 * There are 4 pre defined Boundaries:
 * 
 * LINE_BEGINING				"^"	
 * LINE_ENDING					"$"		
 * WORD_BOUNDARY				"\b"
 * NON_WORD_BOUNDARY			"\B"
 */
public enum Boundary {

	LINE_BEGINING {
		@Override
		public String getRepresentation() {
			return "^";
		}
	},
	LINE_ENDING {
		@Override
		public String getRepresentation() {
			return "$";
		}
	},
	WORD_BOUNDARY {
		@Override
		public String getRepresentation() {
			return "\\b";
		}
	},
	NON_WORD_BOUNDARY {
		@Override
		public String getRepresentation() {
			return "\\B";
		}
	};

	public abstract String getRepresentation();

}
