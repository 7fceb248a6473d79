/*
 * Applies Unix path rules to strings: normalize collapses runs of separators, resolve joins a
 * parent and a child and normalizes the result, and canonicalize turns any path into an absolute
 * one by dropping "." and empty names and letting ".." remove the previous name.
 */
package com.fenreren.java.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A {@link GenericFileSystem} with Unix path rules: one root "/", '/' as separator, case-sensitive
 * names.
 */
public class UnixLikeFileSystem extends GenericFileSystem {

	private static final char SEPARATOR = '/';

	@Override
	public String normalize(String path) {
		// Keeps a '/' only when the previous char was not one; e.g. "//a///b/" builds "/a/b/",
		// whose trailing '/' is then cut to give "/a/b", while "/" alone stays as is.
		StringBuilder normalized = new StringBuilder(path.length());
		char previous = 0;
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c != SEPARATOR || previous != SEPARATOR) {
				normalized.append(c);
			}
			previous = c;
		}
		if (normalized.length() > 1 && previous == SEPARATOR) {
			normalized.setLength(normalized.length() - 1);
		}
		return normalized.toString();
	}

	@Override
	public int prefixLength(String path) {
		return !path.isEmpty() && path.charAt(0) == SEPARATOR ? 1 : 0;
	}

	@Override
	public String resolve(String parent, String child) {
		if (child.isEmpty()) {
			return parent;
		}
		// An absolute child under the root File.separator is returned unchanged; any other pair,
		// e.g. "/a" and "/x", gives "/a//x", normalized to "/a/x".
		if (parent.isEmpty() || child.charAt(0) == SEPARATOR && parent.equals(File.separator)) {
			return child;
		}
		return normalize(parent + SEPARATOR + child);
	}

	@Override
	public String resolve(File file) {
		return isAbsolute(file) ? file.getPath() : resolve(getDefaultParent(), file.getPath());
	}

	@Override
	public String canonicalize(String path) throws IOException {
		ArrayList<String> names = new ArrayList<>();
		// A ".." at the root is ignored, so "/../a/./b/../c" yields "/a/c", and an empty or
		// relative path also comes back starting with '/'.
		for (String name : normalize(path).split(String.valueOf(SEPARATOR))) {
			if (name.equals("..")) {
				if (!names.isEmpty()) {
					names.remove(names.size() - 1);
				}
			} else if (!name.isEmpty() && !name.equals(".")) {
				names.add(name);
			}
		}
		return SEPARATOR + String.join(String.valueOf(SEPARATOR), names);
	}

	@Override
	public boolean isAbsolute(File file) {
		return prefixLength(file.getPath()) != 0;
	}

	@Override
	public File[] listRoots() {
		return new File[] { new File(File.separator) };
	}

	@Override
	protected boolean isRoot(String absolutePath) {
		return absolutePath.equals(File.separator);
	}

	@Override
	public int compare(String path1, String path2) {
		return path1.compareTo(path2);
	}

	@Override
	public int hashCode(File file) {
		return file.getPath().hashCode() ^ 1234321;
	}
}
