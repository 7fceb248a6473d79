package velroNo;

import java.io.File;

import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

/**
 * An image loaded by the heap dumper: its file, its Java world, the linker of its types and the
 * memory of its sections.
 */
public class LoadedImage {

	public final File file;
	public final ISoarWorld world;
	public final ISoarWorldLinker linker;
	private final Memory memory;

	public LoadedImage(File file, ISoarWorld world, ISoarWorldLinker linker, Memory memory) {
		this.file = file;
		this.world = world;
		this.linker = linker;
		this.memory = memory;
	}

	/** @return true if the address is in the memory of the image */
	public boolean contains(long address) {
		return memory != null && memory.containsRange(address, address + 1);
	}
}
