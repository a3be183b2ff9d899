/*
 * Binds QQ's inner ShareCallback to a given QQ instance through qq.super(); completion does
 * nothing.
 */
package unnamed;

import renravik.sharetools.qq.QQ;

public class QQShareCallbackB extends QQ.ShareCallback {

    final QQ qq;

    public QQShareCallbackB(QQ qq) {
        qq.super();
        this.qq = qq;
    }

    @Override
    public void onShareComplete(Object response) {
    }

}
