/*
 * Tests a stream over bytes loaded into the mocked device memory: single and block reads, mark and
 * reset, skip with negative and overlarge counts, and failure after close. The first load shows
 * that the stream from a later load starts at that load's own data.
 */
package com.fenreren.vm.support.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class MemoryInputStreamTest {

	@Test
	void readMarkResetSkipClose() throws IOException {
		DeviceMemory.load(new byte[] { 9, 9 });
		MemoryInputStream in = DeviceMemory.load(new byte[] { 1, 2, 3, 4, 5 });
		assertEquals(1, in.read());
		in.mark(0);
		byte[] b = new byte[2];
		assertEquals(2, in.read(b));
		assertEquals(3, b[1]);
		in.reset();
		assertEquals(2, in.read());
		// After two bytes have been read the position is 2, so skip(-10) stops at the start and
		// returns -2, and skip(10) then stops at the end and returns 5.
		assertEquals(-2, in.skip(-10));
		assertEquals(5, in.skip(10));
		assertEquals(-1, in.read());
		assertEquals(0, in.available());
		in.close();
		assertThrows(IOException.class, in::reset);
		assertThrows(IOException.class, () -> in.read(b, 0, 1));
	}
}
