// Stand-in for the Amazon ads SDK's load error.
package com.amazon.device.ads;

public class AdError {

    public enum ErrorCode {
        NO_FILL,
        REQUEST_ERROR
    }

    private final ErrorCode mCode;
    private final String mMessage;

    public AdError(ErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public ErrorCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
