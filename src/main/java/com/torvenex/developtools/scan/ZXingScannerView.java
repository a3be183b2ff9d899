/*
 * Scanner view that adds nothing to its parent except a context-only constructor.
 */
package com.torvenex.developtools.scan;

import android.content.Context;

/**
 * 二维码扫描控件, 重写 createViewFinderView 自定义扫描框.
 */
public class ZXingScannerView extends com.torvenex.zxing_scanner.ZXingScannerView {

    public ZXingScannerView(Context context) {
        super(context);
    }
}
