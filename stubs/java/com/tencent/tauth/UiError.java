// Stand-in for the Tencent QQ open SDK: an error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        errorCode = code;
        errorMessage = message;
        errorDetail = detail;
    }
}
