/*
 * Verifies a named class with BCEL's verifier, loading it from a path installed in BCEL's static
 * repository. setClasspath replaces that process-wide repository, so it must run before verify and
 * affects every BCEL user in the process. verify looks the class up, runs pass 1 and pass 2, then
 * passes 3a and 3b for each method index. It stops at the first failing pass, and thrown errors
 * also yield REJECTED.
 */
package com.fenreren.soar.bcv;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.util.Repository;
import org.apache.bcel.util.SyntheticRepository;
import org.apache.bcel.verifier.Verifier;
import org.apache.bcel.verifier.VerifierFactory;

public class BytecodeVerifierBCEL implements IBytecodeVerifier {
	
	public BytecodeVerifierBCEL() {
		// An empty path string is installed up front, so verify works before any explicit
		// setClasspath call.
		setClasspath("");
	}
	
	public void setClasspath(String classpath) {
		Repository repo = SyntheticRepository.getInstance( new BytecodeVerifierClasspath(classpath) );
		org.apache.bcel.Repository.setRepository( repo );
	}

	public VerificationResult verify( String classname ) {

		// Lookup class
		JavaClass jc = null;
	
		// Can fail if classname is not part of the classpath
		try {
			jc = org.apache.bcel.Repository.lookupClass(classname);
		} catch( Throwable t ) {
			// Covers a class missing from the path; the result carries the exception's message,
			// which can be null.
			return new VerificationResult( VerificationResult.Status.REJECTED, t.getMessage() );
		}
	
		// Create and initialize verifier
		VerifierFactory.clear();
		Verifier v = VerifierFactory.getVerifier(classname);
		// clear and flush discard cached pass results, so classes verified earlier cannot leak
		// stale verdicts into this run.
		v.flush();
		
		StringBuilder message = new StringBuilder();
		try {

			// Do Pass1
			if( checkResultError( v.doPass1(), message) ) {
				return new VerificationResult( VerificationResult.Status.REJECTED, message.toString() );
			}
		
			// Do Pass2
			if( checkResultError( v.doPass2(), message) ) {
				return new VerificationResult( VerificationResult.Status.REJECTED, message.toString() );
			}
			
			// Verify each method
			for( int i = 0; 
				 i < jc.getMethods().length;
				 i++ ) {
				
				// Do Pass3a
				if( checkResultError( v.doPass3a(i), message) ) {
					// Rejection here stops the loop: pass 3b never runs for this method, and later
					// methods are never checked.
					return new VerificationResult( VerificationResult.Status.REJECTED, message.toString() );
				}
				
				// Do Pass3b
				if( checkResultError( v.doPass3b(i), message) ) {
					return new VerificationResult( VerificationResult.Status.REJECTED, message.toString() );
				}
			}
			
		} catch( Throwable t ) {
			// Exceptions thrown inside any pass reject the class instead of propagating.
			return new VerificationResult( VerificationResult.Status.REJECTED, t.getMessage() );
		}
	
		// Reached only when every pass succeeded; a class with zero methods passes once pass 2
		// succeeds.
		return new VerificationResult( VerificationResult.Status.OK, "Verification passed." );
	}
	
	/**
	 * Returns true for any status other than VERIFIED_OK, appending that pass's message plus a
	 * newline to the shared builder.
	 */
	public boolean checkResultError( org.apache.bcel.verifier.VerificationResult vr, StringBuilder message ) {
		if ( vr.getStatus() != org.apache.bcel.verifier.VerificationResult.VERIFIED_OK) {
			message.append(vr.getMessage()).append('\n');
			return true;
		}
		return false;
	}
}
