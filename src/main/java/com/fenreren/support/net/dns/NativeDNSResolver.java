/*
 * Resolves host names to raw IP address bytes, and addresses back to names, through native DNS
 * calls that share one I/O buffer. The buffer is reserved from NetworkResources and released in a
 * finally block. Each native call is made first with a false flag, then repeated with true while
 * it returns -22. Any other negative result becomes UnknownHostException.
 */
package com.fenreren.support.net.dns;

import com.fenreren.support.net.IDNS;
import com.fenreren.support.net.NetworkResources;
import com.fenreren.support.net.natives.NativeDNSNatives;

import ej.sni.SNI;

import java.net.UnknownHostException;

/**
 * Host name resolution using native functions.
 */
public class NativeDNSResolver implements IDNS {

	@Override
	public byte[][] getHostByName(String host) throws UnknownHostException {
		// Byte length of the name in the default charset, given to every native call as the name's
		// length in the buffer.
		int hostLength = host.getBytes().length;
		byte[] ioResource = NetworkResources.reserveIOResource();
		try {
			// get host count
			SNI.toCString(host, ioResource);

			// retry while the native side answers -22
			int count = NativeDNSNatives.getHostByNameCount(ioResource, 0, hostLength, false);
			while (count == -22) {
				count = NativeDNSNatives.getHostByNameCount(ioResource, 0, hostLength, true);
			}
			if (count < 0) {
				throw new UnknownHostException();
			}
			
			byte[] res[] = new byte[count][]; 	// contains IP address
			// Fills the result from the last index down to zero, so a count of 2 asks for index 1,
			// then index 0.
			while (--count >= 0) {
				// The name is written into the buffer again because the previous lookup overwrote
				// it with an address.
				SNI.toCString(host, ioResource);
				
				int protocolFamily = NativeDNSNatives.getHostByNameAt(count, ioResource, 0, hostLength, false);
				while (protocolFamily == -22) {
					protocolFamily = NativeDNSNatives.getHostByNameAt(count, ioResource, 0, hostLength, true);
				}
				if (protocolFamily < 0) {
					throw new UnknownHostException();
				}
				// ioResource contains the IP address and protocolFamily is the address length
				res[count] = new byte[protocolFamily];
				System.arraycopy(ioResource, 0, res[count], 0, protocolFamily);
			}
			return res;
		} finally {
			NetworkResources.releaseIOResource(ioResource);
		}
	}

	@Override
	public String getHostByAddr(byte[] addr) throws UnknownHostException {
		byte[] ioResource = NetworkResources.reserveIOResource();
		try {
			int length = addr.length;
			// The address goes at the start of the buffer, with its own length, so IPv4 and IPv6
			// lengths both pass through.
			System.arraycopy(addr, 0, ioResource, 0, length);

			int len = NativeDNSNatives.getHostByAddr(ioResource, 0, length, false);
			while (len == -22) {
				len = NativeDNSNatives.getHostByAddr(ioResource, 0, length, true);
			}
			if (len < 0) {
				throw new UnknownHostException();
			}
			// name of machine returned by NativeDNSNatives.getHostByAddr (String)
			return SNI.toJavaString(ioResource);
		} finally {
			NetworkResources.releaseIOResource(ioResource);
		}
	}

}
