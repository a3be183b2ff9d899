package com.talvolor.android.ui.chat.push;

import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushSubject {
    /**
     * Created eagerly in the static initializer, so every caller shares one subscriber map.
     */
    private static final PushSubject instance;

    static {
        instance = new PushSubject();
    }

    /**
     * Built lazily on the first addObserver call; stays null until then, so readers must check it.
     */
    private HashMap<String, List<PushObserver>> observerMap;

    private PushSubject() {
    }

    public static PushSubject getInstance() {
        return instance;
    }

    /**
     * Adds the observer once per non-empty name; adding it twice under one name means it is listed
     * twice. A null observer is ignored.
     */
    public void addObserver(PushObserver observer, String... pushInterfaces) {
        if (observer != null) {
            if (observerMap == null)
                observerMap = new HashMap<>();
            for (String str : pushInterfaces) {
                if (!TextTools.isEmpty(str)) {
                    List<PushObserver> objectList = observerMap.get(str);
                    if (objectList == null) {
                        objectList = new ArrayList<>();
                        observerMap.put(str, objectList);
                    }
                    objectList.add(observer);
                }
            }
        }
    }

    /**
     * Removes one occurrence per name; empty lists are kept in the map rather than dropped.
     */
    public void removeObserver(PushObserver observer, String... pushInterfaces) {
        if (pushInterfaces != null && pushInterfaces.length > 0 && observer != null && observerMap != null) {
            for (String str : pushInterfaces) {
                if (!TextTools.isEmpty(str)) {
                    List<PushObserver> objectList = observerMap.get(str);
                    if (objectList != null) {
                        objectList.remove(observer);
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, or null for an empty name, an unknown name or when nothing was ever
     * registered.
     */
    public List<PushObserver> getPushObservers(String pushInterface) {
        if (!TextTools.isEmpty(pushInterface) && observerMap != null) {
            return observerMap.get(pushInterface);
        }
        return null;
    }
}
