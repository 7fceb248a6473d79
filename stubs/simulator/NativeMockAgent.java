/*
 * Stand-in for the simulator engine (a host that can't be had): a Java agent
 * that sends each native call of a project class to a Java mock.
 *
 * Rule for finding a mock: the mock of class p.C is the class p.CMock, found
 * through the class loader of p.C. When it exists, each native method of p.C
 * gets a body that calls the static method of the same name and parameters on
 * p.CMock (for an instance method, the receiver is passed first) and returns
 * its result. Classes without such a mock are left as they are. The JDK's
 * java.net (opened) and sun.net.util (exported) packages are given to the
 * class path, for the device's class library.
 */
package simulator;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class NativeMockAgent implements ClassFileTransformer {

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new NativeMockAgent());
		// The device's class library reaches into the JDK's, as it does on the device.
		Set<Module> application = Set.of(ClassLoader.getSystemClassLoader().getUnnamedModule());
		instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of("sun.net.util", application),
				Map.of("java.net", application), Set.of(), Map.of());
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
			byte[] classFile) {
		String mock = className + "Mock";
		if (loader == null || className.startsWith("java/") || loader.getResource(mock + ".class") == null) {
			return null;
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9, writer) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
					String[] exceptions) {
				if ((access & Opcodes.ACC_NATIVE) == 0) {
					return super.visitMethod(access, name, descriptor, signature, exceptions);
				}
				MethodVisitor body = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, descriptor, signature,
						exceptions);
				boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
				String mockDescriptor = descriptor;
				int slot = 0;
				body.visitCode();
				if (!isStatic) {
					mockDescriptor = "(L" + className + ";" + descriptor.substring(1);
					body.visitVarInsn(Opcodes.ALOAD, slot++);
				}
				for (Type argument : Type.getArgumentTypes(descriptor)) {
					body.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
					slot += argument.getSize();
				}
				body.visitMethodInsn(Opcodes.INVOKESTATIC, mock, name, mockDescriptor, false);
				body.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
				body.visitMaxs(0, 0);
				body.visitEnd();
				return null;
			}
		}, 0);
		return writer.toByteArray();
	}
}
