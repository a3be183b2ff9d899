/*
 * Callbacks that add or remove a template content entry, identified by its title.
 */
package com.talvolor.android.ui.view;

/**
 * 模板点击事件监听
 */
public interface IZLContentListener
{
    void addZLContent(String title);

    void removeZLContent(String title);
}
