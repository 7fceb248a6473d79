package com.fenreren.kf;

/**
 * An entry of a feature's proxy table: the proxy, and the next entry of the same key.
 */
public class ProxyRef {

	public Object ref;
	public ProxyRef next;

	public ProxyRef(Object ref) {
		this.ref = ref;
	}
}
