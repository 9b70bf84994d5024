/*
 * Mutable pair of an int code and a message; setType and getCode use the same field, so a step's
 * setType(404) is what a listener's getCode() reads.
 */
package com.valvafen.workflow.engine;

/**
 * A status code with its message: the type that a step sets is the code that listeners read.
 */
public class DownloadStatus {
    private int code;
    private String message;

    public DownloadStatus() {
    }

    public DownloadStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setType(int type) {
        this.code = type;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
