package velroNo;

/**
 * An error of the heap dumper: a code and its arguments, which the error handler turns into text.
 */
public class VelroNoException extends RuntimeException {

	public int code;
	public String[] arguments = new String[0];

	private VelroNoException with(int code, String... arguments) {
		this.code = code;
		this.arguments = arguments;
		return this;
	}

	public VelroNoException cannotReadFile(String file) {
		return with(3, file);
	}

	public VelroNoException cannotLoadFile(String file, String reason) {
		return with(7, file, reason);
	}

	public VelroNoException memoryError(long address, String reason) {
		return with(11, ElfReader.toHex(address), reason);
	}

	public VelroNoException invalidImage(String file, String reason) {
		return with(12, file, reason);
	}

	@Override
	public String getMessage() {
		return "error " + code + " " + String.join(", ", arguments);
	}
}
