// Stand-in for the Tencent QQ open SDK: the sign-in/share result listener (no QQ service here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
