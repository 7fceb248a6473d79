package velroNo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a heap dump: started on a stream, then the classes and the objects, then finished.
 */
public interface HeapDumpWriter {

	void start(OutputStream out) throws IOException;

	void writeClass(HeapOwner owner, long address, String name, long superclassAddress);

	void writeObject(HeapOwner owner, long address, long classAddress, String typeName, int size);

	void finish() throws IOException;
}
