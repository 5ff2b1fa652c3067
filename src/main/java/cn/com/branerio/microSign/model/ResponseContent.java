/*
 * Holds the gateway's answer as plain fields with getters and setters; isSuccess is the only
 * logic.
 */
package cn.com.branerio.microSign.model;

/**
 * Answer of the SDK gateway as OkHttpUtils reads it: code 1 is success, content holds "data" (or
 * "content") as text.
 */
public class ResponseContent {
    private int code;
    private String content;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only code 1 counts as success. A fresh object with no code set holds 0, so it reads as
     * failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }
}
