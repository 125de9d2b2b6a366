package unnamed;

/**
 * A billing error: the store's response code and its debug message.
 */
public class CodeHolder {
    private final int code;
    private final String message;

    public CodeHolder(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
