/*
 * Runs the settings generator's main with key=value arguments, parses the XML file it writes and
 * checks its contents in both byte orders. generate maps each section name to its 32-bit words and
 * turns each symbol into a name=value key with an empty list. Keys are kept in document order, so
 * the key list also checks the order in which entries are written.
 */
package com.fenreren.libraries.netembedded.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class NetEmbeddedLinkerFileSettingsGeneratorTest {

	private static final String SECTION = ".rodata.com.fenreren.libraries.netembedded.networksettings.";

	@TempDir
	Path folder;

	/** Runs main with the settings and reads back each section's size and words, and each symbol's value. */
	private Map<String, List<Integer>> generate(boolean bigEndian) throws Exception {
		File out = folder.resolve("settings" + bigEndian + ".lscf").toFile();
		// The same arguments serve both byte orders, so the two tests differ only in the order of
		// the bytes within each word.
		NetEmbeddedLinkerFileSettingsGenerator.main(new String[] { "linkfilePath=" + out, "deviceIPAddress=1.2.3.4",
				"netmask=10.0.0.1", "gatewayIPAddress=8", "dnsIPAddress=\u00e9", "macAddress=10.0.0.1", "dhcpConf=true",
				"bigEndianness=" + bigEndian });
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out).getDocumentElement();
		Map<String, List<Integer>> result = new LinkedHashMap<>();
		// getElementsByTagName with * returns every descendant element in document order, so
		// sections and symbols are seen in the order they were written.
		NodeList children = root.getElementsByTagName("*");
		for (int i = 0; i < children.getLength(); i++) {
			Element e = (Element) children.item(i);
			if (e.getTagName().equals("defSection")) {
				List<Integer> words = new ArrayList<>();
				NodeList u4 = e.getElementsByTagName("u4");
				for (int j = 0; j < u4.getLength(); j++) {
					words.add(Integer.valueOf(((Element) u4.item(j)).getAttribute("value")));
				}
				// A section's declared size must be 4 bytes per u4 word it holds; the section name
				// is the failure message.
				assertEquals(Integer.parseInt(e.getAttribute("size")), 4 * words.size(), e.getAttribute("name"));
				result.put(e.getAttribute("name"), words);
			} else if (e.getTagName().equals("defSymbol")) {
				assertEquals("true", e.getAttribute("rootSymbol"));
				// Each symbol must be a root symbol; the value is kept in the key because symbols
				// carry no words.
				result.put(e.getAttribute("name") + "=" + e.getAttribute("value"), List.of());
			}
		}
		return result;
	}

	@Test
	void fragmentLittleEndian() throws Exception {
		Map<String, List<Integer>> fragment = generate(false);
		// Word counts differ per value: ip.address has 2, netmask 3 ending in 0, gateway.ip and
		// dns.ip 1 each.
		assertEquals(List.of(775040561, 3419699), fragment.get(SECTION + "ip.address"));
		assertEquals(List.of(808333361, 825110574, 0), fragment.get(SECTION + "netmask"));
		assertEquals(List.of(56), fragment.get(SECTION + "gateway.ip"));
		assertEquals(List.of(43459), fragment.get(SECTION + "dns.ip"));
		// Each address symbol points to the START of its section and comes just before it;
		// dhcpConf=true gives LLNET_DHCP_CONF=1, while the two flags not passed give -1.
		assertEquals(List.of("LLNET_DEVICE_IP_ADDRESS=START(" + SECTION + "ip.address)", SECTION + "ip.address",
				"LLNET_NETMASK=START(" + SECTION + "netmask)", SECTION + "netmask",
				"LLNET_GATEWAY_IP_ADDRESS=START(" + SECTION + "gateway.ip)", SECTION + "gateway.ip",
				"LLNET_DNS_IP_ADDRESS=START(" + SECTION + "dns.ip)", SECTION + "dns.ip",
				"LLNET_MAC_ADDRESS=START(" + SECTION + "mac.address)", SECTION + "mac.address", "LLNET_DHCP_CONF=1",
				"LLNET_DHCP_DNS_CONF=-1", "LLNET_MAC_CONF=-1"), new ArrayList<>(fragment.keySet()));
	}

	@Test
	void fragmentBigEndian() throws Exception {
		Map<String, List<Integer>> fragment = generate(true);
		// Each word holds the little-endian word's bytes in reverse order, for example gateway.ip
		// 56 (0x38) becomes 939524096 (0x38000000).
		assertEquals(List.of(825111086, 858665984), fragment.get(SECTION + "ip.address"));
		assertEquals(List.of(825241136, 774909489, 0), fragment.get(SECTION + "netmask"));
		assertEquals(List.of(939524096), fragment.get(SECTION + "gateway.ip"));
		assertEquals(List.of(-1012334592), fragment.get(SECTION + "dns.ip"));
	}

	@Test
	void missingAddressFails() {
		NetEmbeddedLinkerFileSettingsGenerator generator = new NetEmbeddedLinkerFileSettingsGenerator();
		generator.setLinkfilePath(folder.resolve("none.lscf").toString());
		// Only the link file path is set, so execute fails with a NullPointerException when no
		// address is given.
		assertThrows(NullPointerException.class, generator::execute);
	}
}
