package org.velmevan.regex;

/**
 * A ready-made pattern fragment that RegEx can wrap in a group.
 */
public final class PredefinedPattern {
	/**
	 *  FLOAT point type pattern: [-\+]{0,1}\d*\.{0,1}\d*
	 */
	public static final PredefinedPattern FLOATING_POINT = new PredefinedPattern("[-\\+]{0,1}\\d*\\.{0,1}\\d*");

	private String representation;
	private boolean nonCapturing;

	/**
	 * Leaves nonCapturing false, so these constants use whatever group style the RegEx has at the
	 * time.
	 */
	private PredefinedPattern(String representation) {
		this.representation = representation;
	}

	public PredefinedPattern(String representation, boolean nonCapturing) {
		this.representation = representation;
		this.nonCapturing = nonCapturing;
	}

	String getRepresentation() {
		return this.representation;
	}

	/**
	 * When true, eqPattern writes "?:" directly after the current group start.
	 */
	boolean isNonCapturing() {
		return this.nonCapturing;
	}

}
