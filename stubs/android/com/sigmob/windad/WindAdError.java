// Stand-in for the Sigmob ad SDK (com.sigmob.windad): an error code and message
// (code 1: no ad for an empty placement id; code 2: no ad ready to show).
package com.sigmob.windad;

public class WindAdError {
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
