package com.fenreren.vm.support.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class wraps a data buffer
 * so one can easily read data from it.
 */
public class MemoryInputStream extends InputStream {
  /**
   * Indicates the address of the data buffer
   */
  int startAddress;
  /**
   * Indicates the end address of the data buffer
   */
  int endAddress;
  /**
   * Indicates the address of the next data to read in memory
   */
  int currentPtr;
  /**
   * Indicates the address for the next reset
   */
  int markPtr;
  
  /**
   * Set by close() and never cleared; afterwards available() returns 0, mark() does nothing, and
   * reset(), skip() and read(byte[], int, int) throw.
   */
  boolean isClosed;
  
  /**
   * Returns the number of bytes still available for further reading,
   * or 0 if the stream is closed.
   */
  public int available() throws IOException {
    if (isClosed) {
      return 0;
    }
    return endAddress-currentPtr;
  }
  
  /**
   * Indicates that this InputStream supports the mark and
   * reset operations (returns true)
   */
  public boolean markSupported() {
    return true;
  }

  /**
   * Keeps the current pointer. To be used with
   * reset().
   */
  public synchronized void mark(int readlimit) {
    if (isClosed) {
      return;
    }
    // readlimit is ignored: the whole buffer stays addressable, so a mark stays valid however far
    // reading goes.
    markPtr = currentPtr;
  }
  
  /**
   * Resets the current pointer to the last value 
   * set by mark().
   */
  public synchronized void reset() throws IOException {
    if (isClosed) {
      throw new IOException();
    }
    currentPtr = markPtr;
  }

  /**
   * See read(byte[], int, int) for complete documentation.
   */
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
  
  /**
   * Skips n bytes of data. As in the parent class,
   * these can actually be negative, which allows
   * a sort of 'seek'.
   * The returned value is the number of bytes
   * skipped (eventually negative if reverse skip),
   * or 0 if we couldn't seek.
   */
  public long skip(long n) throws IOException {
    if (isClosed) {
      throw new IOException();
    }
    int oldPtr = currentPtr;
    int available = endAddress-oldPtr;
    // Forward skips stop at endAddress; e.g. end 200, current 150, skip(80) moves only 50 bytes
    // and returns 50.
    if (n>available) {
      n = available;
    }
    int newPtr = oldPtr + (int) n;
    // Negative n moves backward but never before startAddress; e.g. start 100, current 150,
    // skip(-80) stops at 100 and returns -50.
    if (newPtr<startAddress) {
      newPtr = startAddress;
    }
    currentPtr = newPtr;
    return newPtr-oldPtr;
  }
  
  /**
   * Reads an array of bytes in the data buffer,
   * just as there were values in a java byte[].
   */
  public int read(byte[] b, int off, int len) throws IOException {
    if (isClosed) {
      throw new IOException();
    }
    return readArray(b, off, len);
  }
  
  /**
   * Closes this stream. No exception is thrown.
   */
  public void close() throws IOException {
    isClosed = true;
  }

  /**
   * Reads a single byte of data.
   */
  public native int read() throws IOException;
  
  /**
   * Reads an array of bytes (java byte[]).
   */
  public native int readArray(byte[] b, int off, int len) throws IOException;
  

}
