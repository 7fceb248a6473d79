package com.fenreren.soar.bcv;

/**
 * Verifies the bytecode of the classes found on a class path.
 */
public interface IBytecodeVerifier {

	/**
	 * Sets the class path where the classes to verify are looked up.
	 */
	void setClasspath(String classpath);

	/**
	 * Verifies the class of the given fully qualified name.
	 */
	VerificationResult verify(String classname);
}
