/*
 * Declares what a custom scan frame must supply: a setup step, its height and width, and its
 * framing rectangle.
 */
package com.torvenex.developtools.scan;

import android.graphics.Rect;

/**
 * 扫描框, 完全自定义
 */
public interface IViewFinder {
    /**
     * 设置自定义扫描框
     */
    void setupViewFinder();

    /**
     * 得到自定义扫描框高度
     */
    int getHeight();

    /**
     * 得到自定义扫描框宽度
     */
    int getWidth();

    Rect getFramingRect();
}
