package ej.microui.display;

/**
 * Internal.
 * 
 * Various formats of images.
 *
 */
public enum LLUIPainter$MicroUIImageFormat {
	/**
	 * Format of the display.
	 */
	MICROUI_IMAGE_FORMAT_LCD,

	/**
	 * 32 bits ARGB format.
	 */
	MICROUI_IMAGE_FORMAT_ARGB8888,

	/**
	 * 24 bits RGB format.
	 */
	MICROUI_IMAGE_FORMAT_RGB888,

	/**
	 * 16 bits RGB format.
	 */
	MICROUI_IMAGE_FORMAT_RGB565,

	/**
	 * 16 bits ARGB format with 1 bit alpha.
	 */
	MICROUI_IMAGE_FORMAT_ARGB1555,

	/**
	 * 16 bits ARGB format with 4 bits per channel.
	 */
	MICROUI_IMAGE_FORMAT_ARGB4444,

	/**
	 * 1 bit alpha [A] image format.
	 */
	MICROUI_IMAGE_FORMAT_A1,

	/**
	 * 2 bits alpha [AA] image format.
	 */
	MICROUI_IMAGE_FORMAT_A2,

	/**
	 * 4 bits alpha [AAAA] image format.
	 */
	MICROUI_IMAGE_FORMAT_A4,

	/**
	 * 8 bits alpha [AAAAAAAA] image format.
	 */
	MICROUI_IMAGE_FORMAT_A8,

	/**
	 * 1 bit color image format.
	 */
	MICROUI_IMAGE_FORMAT_C1,

	/**
	 * 2 bits color image format.
	 */
	MICROUI_IMAGE_FORMAT_C2,

	/**
	 * 4 bits color image format.
	 */
	MICROUI_IMAGE_FORMAT_C4,

	/**
	 * 1 bit alpha and 1 bit color image format.
	 */
	MICROUI_IMAGE_FORMAT_AC11,

	/**
	 * 2 bits alpha and 2 bits color image format.
	 */
	MICROUI_IMAGE_FORMAT_AC22,

	/**
	 * 4 bits alpha and 4 bits color image format.
	 */
	MICROUI_IMAGE_FORMAT_AC44,

	/**
	 * Inserting a constant here shifts the ordinal of every later constant, including the custom
	 * range CUSTOM_7 to CUSTOM_0 and INTERNAL that isCustomFormat refers to.
	 */
	MICROUI_IMAGE_FORMAT_LARGB8888,

	MICROUI_IMAGE_FORMAT_LRGB888,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_7,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_6,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_5,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_4,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_3,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_2,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_1,

	/**
	 * Custom format.
	 */
	MICROUI_IMAGE_FORMAT_CUSTOM_0,

	/**
	 * Internal format.
	 */
	MICROUI_IMAGE_FORMAT_INTERNAL

}
