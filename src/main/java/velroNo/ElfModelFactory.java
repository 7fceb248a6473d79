package velroNo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the shared parts of the ELF model: each name is held once, so that names can be compared
 * by identity.
 */
public class ElfModelFactory {

	private final List<char[]> names = new ArrayList<>();

	/**
	 * @return the one instance of these characters
	 */
	public synchronized char[] intern(char[] name) {
		for (char[] known : names) {
			if (Arrays.equals(known, name)) {
				return known;
			}
		}
		names.add(name);
		return name;
	}
}
