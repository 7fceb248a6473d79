package ej.kf;

/**
 * A reference to an object of another module, through which that module is called.
 */
public class Proxy<T> {

	T ref;

	public Proxy(T ref) {
		this.ref = ref;
	}
}
