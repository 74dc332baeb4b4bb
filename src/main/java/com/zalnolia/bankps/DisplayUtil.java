package com.zalnolia.bankps;

/**
 * Screen values and screen-state flags for the share, QR, web and floating-window screens. Sizes
 * and scale are LPUtils' own (measured once by LPUtils.calculateScreenSize at start), copied
 * when this class is first used.
 */
public final class DisplayUtil {
	/** Set while the share screen, the camera preview or the QR web page is up. */
	public static boolean shareActive, cameraOpened, webViewActive;

	public static int screenWidth = LPUtils.screenWidth_;
	public static int screenHeight = LPUtils.screenHeight_;
	/** The scale LPUtils.getScaledValue applies: 1 on a 320 pixel wide screen. */
	public static float density = (float) LPUtils.screenWidth_ / LPUtils.BASE_SCREEN_WIDTH;

	private DisplayUtil() {
	}

	/** A size given for the 320 pixel base screen, in pixels of this one. */
	public static int dip(int value) {
		return LPUtils.getScaledValue(value);
	}

	public static void log(Object o) {
		LPUtils.printOutToConsole(o);
	}
}
