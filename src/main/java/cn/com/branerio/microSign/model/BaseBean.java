/*
 * Generic envelope of the H5 API's answers: code, message and a typed data payload.
 */
package cn.com.branerio.microSign.model;

/**
 * Answer of the H5 API: code 0 is success; message explains any other code.
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Code 0 is success and every other value is not; an answer with no code field leaves it at 0
     * and so counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseBean{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
