package com.fenreren.wbe.netembedded.extension.pages.support;

/**
 * Parsing of the network settings typed in the launch dialog.
 */
public class Tools {

	private Tools() {
	}

	/**
	 * @return true if the text is an IPv4 address in dotted decimal form, such as "192.168.0.1"
	 */
	public static boolean parseIPv4Address(String address) {
		if (address == null) {
			return false;
		}
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true if the text is an IPv4 address whose bits are ones followed by zeros, such as
	 *         "255.255.255.0"
	 */
	public static boolean parseNetmask(String netmask) {
		if (!parseIPv4Address(netmask)) {
			return false;
		}
		int inverted = ~convertToRawIPv4(netmask);
		return (inverted & (inverted + 1)) == 0;
	}

	/**
	 * @return the address as a 32-bit integer, first byte in the high bits
	 */
	public static int convertToRawIPv4(String address) {
		int raw = 0;
		for (String part : address.split("\\.")) {
			raw = (raw << 8) | Integer.parseInt(part);
		}
		return raw;
	}

	/**
	 * @return true if the text is a MAC address of six hexadecimal bytes separated by ':', such
	 *         as "00:1A:2b:3C:4d:5E"
	 */
	public static boolean parseMACAddress(String address) {
		return address != null && address.matches("[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}");
	}
}
