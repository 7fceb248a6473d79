package java.lang;

import com.fenreren.s3.io.ResourceInputStream;
import com.fenreren.vm.support.lang.Systools;

import ej.annotation.Nullable;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Type;

/**
 * Instances of the class <code>Class</code> represent classes and interfaces in a
 * running VEE. Every array also belongs to a class that is reflected as a Class object that is shared by all arrays with the same element
 * type and number of dimensions. This implementation does not support primitive types and is not fully compliant with <code>Class</code>
 * specification.
 *
 * @param <T> the type of the class modeled by this <code>Class</code> object.
 *
 * @see java.lang.reflect
 *
 */
public final class Class<T> implements AnnotatedElement, GenericDeclaration, Serializable, Type {

    private int internalPtr;

	/**
	 * Private so that Class objects cannot be created from Java code.
	 */
	private Class() {

	}

	public <U> Class<? extends U> asSubclass(Class<U> clazz) {
		// Only assignability is checked; the returned object is this same Class.
		if (clazz.isAssignableFrom(this)) {
			return (Class<? extends U>) this;
		} else {
			throw new ClassCastException();
		}
	}

	@Nullable
	public T cast(@Nullable Object obj) {
		// null passes for any class and is returned unchanged.
		if ((obj != null) && !isInstance(obj)) {
			throw new ClassCastException();
		}

		return (T) obj;
	}

	private static final String EDC_PROPERTIES_PREFIX = "com.fenreren.edc.";
	private static final String ASSERTIONS_STATUS_PROPERTY = "assertions.status";

	public boolean desiredAssertionStatus() {
		// Assertions are enabled only when the property com.fenreren.edc.assertions.status equals
		// "true" ignoring case; any other value gives false.
		return new Boolean(System.getPropertyNoCheck(EDC_PROPERTIES_PREFIX + ASSERTIONS_STATUS_PROPERTY)).booleanValue();
	}

	@Nullable
	public native Class<? super T> getSuperclass();

	public static native Class<?> forName(String name) throws ClassNotFoundException;


	/**
	 * @return the fully qualified name of the class.
	 */
	public native String getName();

	@Nullable
	public Package getPackage() {
		return Package.getPackage(this);
	}

	/**
	 * @return the simple name of the class.
	 */
	public String getSimpleName() {
		return Systools.getSimpleName(getName());
	}

	/**
	 * Returns a stream to read the specified resource from the classpath.
	 * 
	 * @param name The absolute or relative path of the resource.
	 * @return a stream to read the specified resource from the classpath.
	 */
	@Nullable
	public InputStream getResourceAsStream(String name) {
		// decode resource path
		if (name.length() == 0) {
			// An empty name never resolves to a resource.
			return null;
		} else if (name.charAt(0) == '/') {
			// A leading slash makes the path absolute: it is stripped and the rest is looked up
			// from the classpath root.
			name = name.substring(1);
		} else {
			final int lastDot;
			final String classPackage;
			classPackage = getName().replace('.', '/');
			lastDot = classPackage.lastIndexOf('/');

			if (lastDot != -1) {
				// A relative name is prefixed with this class's package as a directory, slash
				// included; e.g. for class a.b.C, "x.png" becomes "a/b/x.png". A class with no
				// package keeps the name unchanged.
				name = new StringBuilder().append(classPackage.chars, 0, lastDot + 1).append(name).toString();
			}
		}

		final int handle = getResourceHandle(name.getBytes());

		// A handle of 0 means no resource matches the path, so null is returned instead of a
		// stream.
		if (handle != 0) {
			return new ResourceInputStream(handle);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the resource handle from its path
	 * 
	 * @param path The path of the resource to read from the classpath
	 *            represented as a byte array.
	 * @return the buffer handle to access the resource, or 0 if no resource
	 *         corresponds to path.
	 */
	private native int getResourceHandle(byte[] path);

	/**
	 * Gets the resource data from its path
	 * 
	 * @param path The path of the resource to read from the classpath
	 *            represented as a byte array.
	 * @return the buffer of the resource, or null if no resource corresponds
	 *         to path.
	 */
	@Nullable
	private native byte[] getResourceData(byte[] path);


	public native boolean isArray();

	public native boolean isAssignableFrom(Class<?> clazz);

	public native boolean isInstance(@Nullable Object obj);

	public native boolean isInterface();

	public native Object newInstance() throws InstantiationException, IllegalAccessException;

	public String toString() {
		if (isInterface()) {
			return "interface " + getName();
		} else {
			return "class " + getName();
		}
	}

	/**
	 * Returns the <code>Class</code> object associated with the class or interface with the given string name.
	 *
	 * @param name
	 *            the fully qualified name
	 *
	 * @param initialize
	 *            ignored
	 *
	 * @param loader
	 *            ignored
	 *
	 * @return the <code>Class</code> object for the class with the specified name
	 */
	private static Class<?> forName(String name, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
		// initialize and loader are ignored; the lookup uses the name only.
		return forName(name);
	}

}
