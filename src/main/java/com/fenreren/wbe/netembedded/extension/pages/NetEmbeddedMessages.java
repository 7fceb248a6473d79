/*
 * Holds the labels, descriptions and error messages for the network settings page and its
 * validators as public static fields. None of them is assigned here; their values come from the
 * NLS.initializeMessages call in the static block, which runs once when the class is first used.
 */
package com.fenreren.wbe.netembedded.extension.pages;

import com.fenreren.nls.NLS;

/**
 * NetEmbeddedMessages class provides strings for the MicroEJ SDK Wizard page.
 * 
 */
public class NetEmbeddedMessages {

	public static String CategoryNETEMBEDDEDNETWORKSETTINGS;

	// Labels

	public static String DNSConfiguration;

	public static String NetworkAddressConfiguration;

	public static String MACConfiguration;

	public static String DeviceIPAddressLabel;

	public static String NetmaskLabel;

	public static String GatewayIPAddressLabel;

	public static String DHCPLabel;

	public static String DHCPDNSLabel;

	public static String DNSIPAddressLabel;

	public static String StaticIPOptionGroupLabel;

	public static String MACAddressSpecificOptionLabel;

	public static String MACAddressOptionLabel;

	// Descriptions

	public static String DeviceIPAddressDescription;

	public static String NetmaskDescription;

	public static String GatewayIPAddressDescription;

	public static String DNSIPAddressDescription;

	// Errors

	public static String InvalidIPv4AddrError;

	/**
	 * Filled with two arguments, the device IP label and then the gateway label, when the gateway
	 * lies outside the device's network.
	 */
	public static String InvalidIPv4AddrNetworkError;

	public static String InvalidNetmaskError;

	public static String InvalidMACAddrError;

	static {
		// The fully qualified class name is passed along with the class, so moving or renaming
		// this class changes what the message lookup is keyed by.
		Class<NetEmbeddedMessages> thisClass = NetEmbeddedMessages.class;
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}
}
