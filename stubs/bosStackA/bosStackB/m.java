/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the whole
 * managed memory.
 */
package bosStackA.bosStackB;

public class m {

	private static final s MEMORY = new s(0, Integer.MAX_VALUE, null);

	private m() {
	}

	public static s b() {
		return MEMORY;
	}
}
