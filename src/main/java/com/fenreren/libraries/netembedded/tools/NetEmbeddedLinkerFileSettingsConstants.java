/*
 * Names the elements and attributes of an XML linker fragment, plus the section and symbol names
 * that describe network settings in it. Each section name is built by joining two prefixes and a
 * suffix.
 */
package com.fenreren.libraries.netembedded.tools;

public interface NetEmbeddedLinkerFileSettingsConstants {
	
	public static final String LSCF_ROOT_ELEMENT="lscFragment";
	public static final String LSCF_DEFSYMBOL_ELEMENT="defSymbol";
	public static final String LSCF_DEFSECTION_ELEMENT="defSection";
	public static final String LSCF_U4_ELEMENT="u4";
	
	public static final String LSCF_NAME_ATTRIBUTE="name";
	public static final String LSCF_VALUE_ATTRIBUTE="value";
	public static final String LSCF_ROOTSYMBOL_ATTRIBUTE="rootSymbol";
	public static final String LSCF_SIZE_ATTRIBUTE="size";
	
	/**
	 * Comes first in every section name, ahead of the package-style prefix below.
	 */
	static final String RODATA_SECTION_PREFIX =".rodata.";
	
	static final String NETEMBEDDED_SECTION_PREFIX ="com.fenreren.libraries.netembedded.networksettings.";
	
	/**
	 * For example, ".rodata." + NETEMBEDDED_SECTION_PREFIX + "ip.address".
	 */
	static final String DEVICE_IP_SECTION_NAME=RODATA_SECTION_PREFIX + NETEMBEDDED_SECTION_PREFIX + "ip.address";
	static final String NETMASK_SECTION_NAME=RODATA_SECTION_PREFIX + NETEMBEDDED_SECTION_PREFIX + "netmask";
	static final String GATEWAY_IP_SECTION_NAME=RODATA_SECTION_PREFIX + NETEMBEDDED_SECTION_PREFIX + "gateway.ip";
	static final String DNS_IP_SECTION_NAME=RODATA_SECTION_PREFIX + NETEMBEDDED_SECTION_PREFIX + "dns.ip";
	static final String MAC_ADDR_SECTION_NAME=RODATA_SECTION_PREFIX + NETEMBEDDED_SECTION_PREFIX + "mac.address";
	
	/**
	 * The generator gives each of these address symbols the value START(section), pointing at its
	 * matching section.
	 */
	static final String DEVICE_IP_SYMBOL_NAME="LLNET_DEVICE_IP_ADDRESS";
	static final String NETMASK_SYMBOL_NAME="LLNET_NETMASK";
	static final String GATEWAY_IP_SYMBOL_NAME="LLNET_GATEWAY_IP_ADDRESS";
	static final String DNS_IP_SYMBOL_NAME="LLNET_DNS_IP_ADDRESS";
	/**
	 * These flag symbols have no section; their value is "1" for true and "-1" for false.
	 */
	static final String DHCP_CONF_SYMBOL_NAME="LLNET_DHCP_CONF";
	static final String DHCP_DNS_CONF_SYMBOL_NAME="LLNET_DHCP_DNS_CONF";
	static final String MAC_ADDR_SYMBOL_NAME="LLNET_MAC_ADDRESS";
	static final String MAC_CONF_SYMBOL_NAME="LLNET_MAC_CONF";


}
