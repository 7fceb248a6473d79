/*
 * Holds one network interface's index, name, addresses, prefixes and broadcasts, set once by the
 * constructor and read back through getters.
 */
package com.fenreren.support.net;

public class VMNetworkInterfaceData {

    private final int index;
    private final String name;
    private final byte[][] addresses;
    private final short[] prefixes;
    private final byte[][] broadcasts;

    public VMNetworkInterfaceData(int index, String name, byte[][] addresses, short[] prefixes, byte[][] broadcasts) {
	super();
	this.index = index;
	this.name = name;
	this.addresses = addresses;
	this.prefixes = prefixes;
	this.broadcasts = broadcasts;
    }

    public int getIndex() {
	return index;
    }

    public String getName() {
	return name;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes are seen through this
     * object.
     */
    public byte[][] getAddresses() {
	return addresses;
    }

    public short[] getPrefixes() {
	return prefixes;
    }

    public byte[][] getBroadcasts() {
	return broadcasts;
    }

}
