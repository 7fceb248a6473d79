package examples;

import com.fenreren.soar.bcv.BytecodeVerifierBCEL;
import com.fenreren.soar.bcv.IBytecodeVerifier;
import com.fenreren.soar.bcv.VerificationResult;

/**
 * Verifies classes: the first argument is the class path, the others are the class names.
 */
public class BytecodeVerifierExample {

	public static void main(String[] args) {
		IBytecodeVerifier verifier = new BytecodeVerifierBCEL();
		verifier.setClasspath(args[0]);
		for (int i = 1; i < args.length; i++) {
			VerificationResult result = verifier.verify(args[i]);
			System.out.println(args[i] + ": " + result.getStatus() + " " + result.getMessage().trim());
		}
	}
}
