/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which no registry serves: only the members the app
 * calls. QQ itself is another app on the device: the share goes to it by an Intent.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
