/*
 * Stand-in for the app's backend server: an error reply ({"code":code,"msg":msg}).
 */
package stubserver;

public final class ApiError extends RuntimeException {
    public final int code;
    /** Data sent with the error (e.g. why and until when a login is forbidden), or null. */
    public Object data;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiError with(Object data) {
        this.data = data;
        return this;
    }

    /** Code 401: the token is missing or no longer valid. */
    public static ApiError unauthorized() {
        return new ApiError(401, "token invalid");
    }

    public static ApiError bad(String msg) {
        return new ApiError(400, msg);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }
}
