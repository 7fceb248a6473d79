/*
 * Checks the verifier on two classes written with ASM into a temp folder and on a class that does
 * not exist. Each written class has a static int value() that pushes one constant: ICONST_1 gives
 * a valid method, while ACONST_NULL returns a reference from an int method and must be rejected.
 */
package com.fenreren.soar.bcv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class BytecodeVerifierBCELTest {

	@TempDir
	Path folder;

	/** Writes the class p.name with a method int value() whose body pushes the given constant. */
	private void writeClass(String name, int pushOpcode) throws IOException {
		// COMPUTE_MAXS makes ASM compute the stack and local sizes itself, so the values passed to
		// visitMaxs(0, 0) are ignored.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "p/" + name, null, "java/lang/Object", null);
		MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "value", "()I", null, null);
		method.visitCode();
		method.visitInsn(pushOpcode);
		method.visitInsn(Opcodes.IRETURN);
		method.visitMaxs(0, 0);
		method.visitEnd();
		writer.visitEnd();
		Files.createDirectories(folder.resolve("p"));
		Files.write(folder.resolve("p/" + name + ".class"), writer.toByteArray());
	}

	@Test
	void soundBrokenAndMissingClasses() throws IOException {
		writeClass("Sound", Opcodes.ICONST_1);
		writeClass("Broken", Opcodes.ACONST_NULL);
		IBytecodeVerifier verifier = new BytecodeVerifierBCEL();
		// The JDK runtime image follows the temp folder on the classpath, so the superclass
		// java.lang.Object can be found.
		verifier.setClasspath(folder + File.pathSeparator + Path.of(System.getProperty("java.home"), "lib", "modules"));

		VerificationResult sound = verifier.verify("p.Sound");
		assertEquals(VerificationResult.Status.OK, sound.getStatus(), sound.getMessage());
		VerificationResult broken = verifier.verify("p.Broken");
		assertEquals(VerificationResult.Status.REJECTED, broken.getStatus());
		// The rejection message names the method it failed on.
		assertEquals(true, broken.getMessage().contains("value"), broken.getMessage());
		// A class not on the classpath is reported as rejected instead of throwing.
		assertEquals(VerificationResult.Status.REJECTED, verifier.verify("p.Missing").getStatus());
	}
}
