package velroNo;

/**
 * The bytes given are not a 32-bit ELF image that the reader takes; the code tells what is wrong.
 */
public class velroNoFormatException extends RuntimeException {

	public int code;
	public String[] arguments = new String[0];

	public velroNoFormatException withCode(int code) {
		this.code = code;
		return this;
	}

	@Override
	public String getMessage() {
		return "Invalid ELF format (error " + code + (arguments.length == 0 ? "" : ", " + String.join(", ", arguments)) + ")";
	}
}
