/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which no registry serves: only the members the app
 * calls. QQ itself is another app on the device: the share goes to it by an Intent.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage;
    }
}
