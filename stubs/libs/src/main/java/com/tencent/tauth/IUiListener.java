// Stand-in for the QQ sign-in SDK's IUiListener: the answer of a login or profile request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
