/*
 * Builds the pages of four launch extensions and walks each tree from its root pages. On the way
 * it applies key=value arguments to matching options, validates the enabled ones and collects
 * their selections. It finishes by printing the collected properties sorted by key. A hidden page
 * ends its branch, and only enabled options contribute properties.
 */
package examples;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microjvm.extension.CoreEngineExtension;
import com.fenreren.wbe.fsembedded.options.FSEmbeddedExtension;
import com.fenreren.wbe.netembedded.options.NetEmbeddedExtension;
import com.fenreren.wbe.sslembedded.options.SSLEmbeddedExtension;

/**
 * The launch dialog's part: builds each extension's page tree, applies the values given as
 * key=value arguments, runs the validators of the enabled options and prints each page with its
 * errors, then the launch properties.
 */
public class LaunchOptionsExample {

	public static void main(String[] args) {
		Map<String, String> values = new HashMap<>();
		for (String arg : args) {
			// The key is everything before the first '=': "a=b=c" gives key a and value b=c.
			int equals = arg.indexOf('=');
			values.put(arg.substring(0, equals), arg.substring(equals + 1));
		}
		// A TreeMap prints the properties sorted by key; a key set on a later page overwrites the
		// earlier value.
		Map<String, String> properties = new TreeMap<>();
		Extension[] extensions = { new FSEmbeddedExtension(), new NetEmbeddedExtension(), new SSLEmbeddedExtension(),
				new CoreEngineExtension() };
		for (Extension extension : extensions) {
			Page[] pages = extension.getPages();
			for (Page page : pages) {
				// Only pages without a parent start a walk; their children are reached through
				// show.
				if (page.getParent() == null) {
					show(page, pages, "", values, properties);
				}
			}
		}
		System.out.println("properties:");
		properties.forEach((key, value) -> System.out.println("  " + key + "=" + value));
	}

	private static void show(Page page, Page[] pages, String path, Map<String, String> values, Map<String, String> properties) {
		// Names are joined along the branch, so a child of page A is printed as "A > B".
		String name = path + page.getName();
		// A null visibility means the page is shown; a hidden page returns before its children, so
		// its whole subtree is skipped.
		if (page.getVisibility() != null && !page.getVisibility().evaluate()) {
			System.out.println("[" + name + "] hidden");
			return;
		}
		System.out.println("[" + name + "]");
		List<InputOption> options = new ArrayList<>();
		collect(page.getContent(), options);
		// Every selection of the page is applied before the next loop, so the enabled checks and
		// validators there see all of them.
		for (InputOption option : options) {
			if (values.containsKey(option.getPropertyName())) {
				option.setSelection(values.get(option.getPropertyName()));
			}
		}
		for (InputOption option : options) {
			if (!option.isEnabled()) {
				System.out.println("  " + option.getPropertyName() + " (disabled)");
				continue;
			}
			System.out.println("  " + option.getPropertyName() + " = " + option.getSelection());
			// An option without a validator reports no error.
			String error = option.getOptionValidator() == null ? null : option.getOptionValidator().getErrorMessage(option);
			if (error != null) {
				System.out.println("    ERROR: " + error);
			}
			// Only enabled options get past the continue above, so disabled ones never reach the
			// properties.
			properties.put(option.getPropertyName(), option.getSelection());
		}
		// The resolver is an anonymous PagesResolver that overrides nothing.
		page.finalize(new PagesResolver() {
		});
		for (Page child : pages) {
			// A child names its parent by the parent's class name, so the match compares against
			// page.getClass().getName().
			if (page.getClass().getName().equals(child.getParent())) {
				show(child, pages, name + " > ", values, properties);
			}
		}
	}

	/**
	 * Flattens content depth-first in order: options are kept, groups are descended into, and any
	 * other content is ignored.
	 */
	private static void collect(PageContent content, List<InputOption> options) {
		if (content instanceof InputOption) {
			options.add((InputOption) content);
		} else if (content instanceof Group) {
			for (PageContent child : ((Group) content).getContents()) {
				collect(child, options);
			}
		}
	}
}
