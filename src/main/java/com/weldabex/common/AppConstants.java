package com.weldabex.common;

/**
 * Codes the screens pass between each other.
 */
public class AppConstants {

	/** Request codes of startActivityForResult. */
	public static class RequestCodes {
		/** Buying lelebi (coins) from the chat's gift panel. */
		public static final int MELEBI_BUY_RESPONSE = 170;
	}

	/** Result codes a picker screen gives back. */
	public static class DialogCodes {
		/** The location screen's chosen point and address. */
		public static final int RESULT_LOCATION = 162;
	}

	/** What the location screen is opened for. */
	public static class LocationMode {
		public static final int SHOW = 1006;
	}
}
