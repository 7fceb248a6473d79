package com.fenreren.kf;

/**
 * The fields that name the owner of a module.
 */
public class PrincipalData {

	final char[][] fields;

	public PrincipalData(char[][] fields) {
		this.fields = fields;
	}
}
