package com.tencent.qmethod.pandoraex.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The scene pages the app is in, for rules that hold only in some scenes.
 */
public class PandoraExSceneHelper {

    private static final Set<String> SCENE_PAGES = new CopyOnWriteArraySet<>();

    public static void enterScenePage(String page) {
        if (page != null) {
            SCENE_PAGES.add(page);
        }
    }

    public static void exitScenePage(String page) {
        SCENE_PAGES.remove(page);
    }
}
