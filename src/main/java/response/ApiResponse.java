package response;

/**
 * The reply envelope of the app's API: {"code":0,"msg":"...","data":...}. Code 0 means success.
 * Local results are also wrapped in it, as a value that is present (of/success) or absent (empty).
 */
public class ApiResponse<T> {
    public static final int CODE_SUCCESS = 0;

    public int code;
    public String msg;
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(CODE_SUCCESS, "", data);
    }

    public static <T> ApiResponse<T> of(T data) {
        return new ApiResponse<>(CODE_SUCCESS, "", data);
    }

    /** An absent result: no value, and not a success (callers fall back on isSuccess()). */
    public static <T> ApiResponse<T> empty() {
        return new ApiResponse<>(-1, "", null);
    }

    public static <T> ApiResponse<T> error(int code, String msg) {
        return new ApiResponse<>(code, msg, null);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    public boolean isPresent() {
        return data != null;
    }

    public T get() {
        if (data == null) {
            throw new java.util.NoSuchElementException("No value present");
        }
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
