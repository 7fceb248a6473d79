/*
 * Stand-in for the device VM's pool of immortal byte buffers (outside code):
 * a fixed number of buffers of one size; reserve() waits for a free one.
 */
package ej.sni;

import java.util.ArrayDeque;

import ej.bon.Immortals;

public class PoolOfImmortalByteBuffers {

	private final ArrayDeque<byte[]> free = new ArrayDeque<>();

	public PoolOfImmortalByteBuffers(int count, int size) {
		for (int i = 0; i < count; i++) {
			free.add((byte[]) Immortals.setImmortal(new byte[size]));
		}
	}

	public synchronized Object reserve() {
		while (free.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		return free.poll();
	}

	public synchronized void release(Object buffer) {
		free.add((byte[]) buffer);
		notifyAll();
	}
}
