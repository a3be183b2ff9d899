/* Stand-in for the QQ Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
