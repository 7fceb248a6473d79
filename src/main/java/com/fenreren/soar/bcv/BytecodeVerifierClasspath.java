/*
 * Gives BCEL class bytes by locating a file for the given name and suffix on the path string and
 * opening its stream.
 */
package com.fenreren.soar.bcv;

import java.io.IOException;
import java.io.InputStream;

import org.apache.bcel.util.ClassPath;

public class BytecodeVerifierClasspath extends ClassPath {

	private static final long	serialVersionUID	= -6478573010609127563L;

	public BytecodeVerifierClasspath(String class_path) {
		super(class_path);
	}

	@Override
	public InputStream getInputStream( String name, String suffix ) throws IOException {
		// Any IOException raised while locating or opening the file propagates to the caller.
		return getClassFile(name, suffix).getInputStream();
	}

}
