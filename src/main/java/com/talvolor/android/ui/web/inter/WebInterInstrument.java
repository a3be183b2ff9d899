package com.talvolor.android.ui.web.inter;

import android.webkit.JavascriptInterface;

/**
 * instrument调用的接口
 */
public interface WebInterInstrument {
    /**
     * 保存页面传入的数据
     *
     * @param jsonObject 数据
     */
    @JavascriptInterface
    void jsSaveData(String jsonObject);
}
