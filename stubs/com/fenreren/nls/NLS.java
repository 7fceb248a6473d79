/*
 * Stand-in for the IDE's message bundles (a host that can't be had): fills the
 * public static String fields of a messages class from the .properties file of
 * the same name, and binds arguments to {0}, {1}...
 */
package com.fenreren.nls;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

public class NLS {

	private NLS() {
	}

	public static void initializeMessages(String bundleName, Class<?> clazz) {
		Properties messages = new Properties();
		try (InputStream in = clazz.getClassLoader().getResourceAsStream(bundleName.replace('.', '/') + ".properties")) {
			if (in != null) {
				messages.load(in);
			}
		} catch (IOException e) {
			// the fields then keep their missing-message text
		}
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && field.getType() == String.class) {
				try {
					field.set(null, messages.getProperty(field.getName(), "NLS missing message: " + field.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static String bind(String message, Object... bindings) {
		String result = message;
		for (int i = 0; i < bindings.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(bindings[i]));
		}
		return result;
	}
}
