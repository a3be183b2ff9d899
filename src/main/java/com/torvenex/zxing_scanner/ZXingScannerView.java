/*
 * Frame layout that hosts the scanner's view finder and holds a ResultHandler. startCamera creates
 * the finder once, through the overridable createViewFinderView, and adds it as a child if it is a
 * View. stopCamera does nothing, and resumeCameraPreview only replaces the handler.
 */
package com.torvenex.zxing_scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.torvenex.developtools.scan.IViewFinder;

/**
 * 二维码扫描控件: 扫描框; 摄像头预览不在此实现 (startCamera 只显示扫描框).
 * 解码结果通过 ResultHandler 交给页面.
 */
public class ZXingScannerView extends FrameLayout {

    /**
     * Receives a decoded result; it is set through setResultHandler or resumeCameraPreview.
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private IViewFinder viewFinderView;
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * 自定义扫描框时重写
     */
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    public void startCamera() {
        // The null check means repeated calls create and add the finder only once.
        if (viewFinderView == null) {
            viewFinderView = createViewFinderView(getContext());
            // A finder that is not a View is kept but never added to the layout.
            if (viewFinderView instanceof View) {
                addView((View) viewFinderView);
            }
        }
    }

    /**
     * 没有摄像头预览, 无需释放
     */
    public void stopCamera() {
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        // Only stores the handler again; no preview is restarted.
        this.resultHandler = resultHandler;
    }
}
