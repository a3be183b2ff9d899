/*
 * Keeps development log messages in memory, grouped by category name in first-use order; messages
 * without a category go to "default". Nothing is trimmed: the lists grow until a category, or
 * everything, is deleted.
 */
package com.torvenex.developtools.loginfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发时查看的日志: 按分类保存在内存中.
 */
public class LogWatcher {

    private static final String DEFAULT_CLASS = "default";

    private static LogWatcher instance;

    /**
     * Guarded by the instance lock that the synchronized methods take.
     */
    private final Map<String, List<String>> messages = new LinkedHashMap<String, List<String>>();

    public static synchronized LogWatcher getInstance() {
        if (instance == null) {
            instance = new LogWatcher();
        }
        return instance;
    }

    public void putMessage(String message) {
        putMessage(DEFAULT_CLASS, message);
    }

    public synchronized void putMessage(String className, String message) {
        List<String> list = messages.get(className);
        if (list == null) {
            list = new ArrayList<String>();
            messages.put(className, list);
        }
        list.add(message);
    }

    /**
     * Removes a whole category; an unknown name does nothing.
     */
    public synchronized void deleteClasses(String className) {
        messages.remove(className);
    }

    public synchronized void deleteAll() {
        messages.clear();
    }
}
