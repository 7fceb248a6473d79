/*
 * Drives the launch configuration pages of the file system, network, TLS and core engine
 * extensions without a UI. page collects a page's input options by property name and applies value
 * pairs, and the tests then read each option's validator message and enabled state, where null
 * means the value is accepted. Options on one page depend on each other, so setting one can change
 * another's message or enablement.
 */
package com.fenreren.wbe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microjvm.extension.CoreEngineExtension;
import com.fenreren.wbe.fsembedded.options.FSEmbeddedExtension;
import com.fenreren.wbe.fsembedded.options.validator.IntIntervalOptionValidator;
import com.fenreren.wbe.netembedded.extension.pages.support.Tools;
import com.fenreren.wbe.netembedded.options.NetEmbeddedExtension;
import com.fenreren.wbe.sslembedded.options.SSLEmbeddedExtension;

class LaunchPagesTest {

	private static final String NET = "com.fenreren.libraries.netembedded.networksettings.";

	/** The options of an extension's page, by property, after the values are applied. */
	private static Map<String, InputOption> page(Extension extension, int index, String... values) {
		Page[] pages = extension.getPages();
		Page page = pages[index];
		String parent = page.getParent();
		assertEquals(parent, pages[index - 1].getClass().getName(), "a page follows its parent");
		Map<String, InputOption> options = new LinkedHashMap<>();
		collect(page.getContent(), options);
		for (int i = 0; i < values.length; i += 2) {
			options.get(values[i]).setSelection(values[i + 1]);
		}
		return options;
	}

	/**
	 * Walks groups depth-first and keeps only input options, keyed by property; any other content
	 * is skipped.
	 */
	private static void collect(PageContent content, Map<String, InputOption> options) {
		if (content instanceof InputOption) {
			options.put(((InputOption) content).getPropertyName(), (InputOption) content);
		} else if (content instanceof Group) {
			for (PageContent child : ((Group) content).getContents()) {
				collect(child, options);
			}
		}
	}

	private static InputOption endingWith(Map<String, InputOption> options, String suffix) {
		// The LinkedHashMap keeps page order, so the first matching option wins, and get throws
		// when no property ends with suffix.
		return options.entrySet().stream().filter(e -> e.getKey().endsWith(suffix)).findFirst().get().getValue();
	}

	private static String error(InputOption option) {
		return option.getOptionValidator().getErrorMessage(option);
	}

	@Test
	void fileSystemOptions(@TempDir Path folder) {
		Map<String, InputOption> lib = page(new FSEmbeddedExtension(), 1,
				"com.fenreren.fs.embedded.resources.io.file.max.access", "0x3");
		// The hexadecimal form 0x3 is accepted for this integer option.
		assertNull(error(lib.get("com.fenreren.fs.embedded.resources.io.file.max.access")));
		lib.get("com.fenreren.fs.embedded.resources.io.max.rw").setSelection("0");
		assertEquals("Max number of simultaneous I/O operations must be at least 1",
				error(lib.get("com.fenreren.fs.embedded.resources.io.max.rw")));
		// The message joins the label and the rule with one space, so a label that ends in a space
		// gives the double space. The two-argument form with false rejects 11 against the bound
		// 10.
		assertEquals("Max file path length  must be an integer",
				new IntIntervalOptionValidator("Max file path length ", 1, 10).validate("ten"));
		assertEquals("Max file path length  must be at most 10",
				new IntIntervalOptionValidator("Max file path length ", 10, false).validate("11"));

		Map<String, InputOption> simulator = page(new FSEmbeddedExtension(), 3, "com.fenreren.fs.embedded.mock.root",
				folder.resolve("new").toString());
		// The mock root may name a folder that does not exist yet.
		assertNull(error(simulator.get("com.fenreren.fs.embedded.mock.root")));
	}

	@Test
	void networkIOResources() {
		Map<String, InputOption> net = page(new NetEmbeddedExtension(), 1, "com.fenreren.net.embedded.io.max.rw", "4");
		InputOption maxRW = net.get("com.fenreren.net.embedded.io.max.rw");
		assertNull(error(maxRW));
		maxRW.setSelection("8");
		assertNull(error(maxRW), "a valid value does not bound the field");
		maxRW.setSelection("0");
		assertEquals("Max number of simultaneous I/O operations must be at least 1", error(maxRW));
		assertEquals("Max I/O must be at most 10",
				new com.fenreren.wbe.netembedded.options.validator.IntIntervalOptionValidator("Max I/O", 10, false).validate("11"));
		net.get("com.fenreren.net.embedded.io.rw.buffer.size").setSelection("big");
		assertTrue(error(net.get("com.fenreren.net.embedded.io.rw.buffer.size")) != null);
	}

	@Test
	void networkSettings() {
		// DHCP is off, so the static address fields apply; the MAC address in mixed case is
		// accepted.
		Map<String, InputOption> settings = page(new NetEmbeddedExtension(), 2, NET + "dhcp.ip.conf", "false",
				NET + "device.ip.address.str", "192.168.1.10", NET + "netmask.str", "255.255.255.0",
				NET + "gateway.ip.address.str", "192.168.1.1", NET + "mac.address.conf", "true",
				NET + "mac.address.str", "00:1a:2B:3c:4D:5e");
		for (String key : new String[] { "device.ip.address.str", "netmask.str", "gateway.ip.address.str", "mac.address.str" }) {
			assertTrue(settings.get(NET + key).isEnabled(), key);
			assertNull(error(settings.get(NET + key)), key);
		}
		// With these settings the DNS-by-DHCP choice is disabled and the manual DNS field is
		// enabled.
		assertFalse(settings.get(NET + "dhcp.dns.ip.conf").isEnabled());
		assertTrue(settings.get(NET + "dns.ip.address.str").isEnabled());

		settings.get(NET + "gateway.ip.address.str").setSelection("192.168.2.1");
		assertEquals("Device IP address and Gateway IP address are not in the same network",
				error(settings.get(NET + "device.ip.address.str")));
		settings.get(NET + "netmask.str").setSelection("255.0.255.0");
		assertEquals("The netmask is not valid", error(settings.get(NET + "netmask.str")));
		// 256 does not fit in one byte of an IPv4 address.
		settings.get(NET + "device.ip.address.str").setSelection("192.168.1.256");
		assertEquals("Device IP address is not a valid IPv4 address", error(settings.get(NET + "device.ip.address.str")));
		// Five groups instead of six make the MAC address invalid.
		settings.get(NET + "mac.address.str").setSelection("00:1a:2B:3c:4D");
		assertTrue(error(settings.get(NET + "mac.address.str")).startsWith("The MAC address is not valid"));

		settings.get(NET + "dhcp.ip.conf").setSelection("true");
		settings.get(NET + "dhcp.dns.ip.conf").setSelection("true");
		// Turning DHCP on for the address and the DNS disables both manual fields.
		assertFalse(settings.get(NET + "device.ip.address.str").isEnabled());
		assertFalse(settings.get(NET + "dns.ip.address.str").isEnabled());
		// The four bytes are packed high to low: 192 = 0xC0, 168 = 0xA8, 1 = 0x01 and 10 = 0x0A
		// give 0xC0A8010A.
		assertEquals(0xC0A8010A, Tools.convertToRawIPv4("192.168.1.10"));
		assertTrue(Tools.parseNetmask("0.0.0.0") && Tools.parseNetmask("255.255.255.255"));
		// Three parts, a negative part and null are each rejected by returning false, not by
		// throwing.
		assertFalse(Tools.parseIPv4Address("1.2.3") || Tools.parseIPv4Address("1.2.3.-4") || Tools.parseIPv4Address(null));
	}

	@Test
	void tlsSizes() {
		// The non-numeric password size fails only its own option; the certificate key size keeps
		// its default 2048 and stays valid.
		Map<String, InputOption> tls = page(new SSLEmbeddedExtension(), 1, "com.fenreren.ssl.embedded.max.key.password.size", "x");
		assertNull(error(tls.get("com.fenreren.ssl.embedded.max.cert.key.size")));
		assertEquals("2048", tls.get("com.fenreren.ssl.embedded.max.cert.key.size").getSelection());
		assertTrue(error(tls.get("com.fenreren.ssl.embedded.max.key.password.size")) != null);
	}

	@Test
	void coreEngineOptions() {
		CoreEngineExtension extension = new CoreEngineExtension();
		assertTrue(extension.getPages()[1].getVisibility().evaluate());
		// A negative monitor count is rejected.
		Map<String, InputOption> core = page(extension, 1, "core.memory.thread.max.nb.monitors", "-1");
		assertTrue(error(core.get("core.memory.thread.max.nb.monitors")) != null);
		assertNull(error(core.get("core.memory.oome.nb.frames")));
		// The init size stays disabled until heap monitoring is enabled; it is found by suffix
		// because only the end of its property name is given here.
		InputOption initSize = endingWith(core, "heap.monitoring.init.size");
		assertFalse(initSize.isEnabled());
		endingWith(core, "heap.monitoring.enabled").setSelection("true");
		assertTrue(initSize.isEnabled());
		assertEquals("Core Engine", extension.getPages()[1].getName());
	}
}
