// Stand-in for the iflytek speech SDK: a recognition error (code and description).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** 调用方总是要带错误码的描述 */
    public String getPlainDescription(boolean withCode) {
        // withCode is ignored here, so the code is always appended; the SDK appends it only when
        // withCode is true.
        return getMessage() + "（错误码:" + errorCode + "）";
    }
}
