package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status, which Maven does not serve as a usable jar: a status
 * code and message, where a code of 0 or less is a success.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** Whether this status is a success. */
    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
