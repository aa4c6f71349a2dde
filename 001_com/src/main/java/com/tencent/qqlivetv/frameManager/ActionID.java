package com.tencent.qqlivetv.frameManager;

import com.tencent.qqlivetv.framemgr.PageType;
import com.tencent.qqlivetv.midelia.Compat.FrameActionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Action ids as the frame manager sees them: which kind of page an action opens, and the ids that
 * open Java pages (the list handed to the voice scene).
 */
public class ActionID {

    // The actions that FrameActionChecker lists as pure Java pages.
    private static final int[] JAVA_PAGE_IDS = {
            7, 8, 13, 16, 18, 26, 27, 28, 29, 32, 33, 40, 47, 51, 53, 54, 56, 58, 65, 68, 70, 74,
            83, 93, 194, 198
    };

    private static List<Integer> sIdList;

    /**
     * Every action not listed as a Java page opens a cocos page, so PAGE_UNKNOW is never returned.
     */
    public static PageType checkTargetPageType(int actionId) {
        FrameActionChecker.PAGETYPE type = FrameActionChecker.checkTargetPageType(actionId);
        if (type == FrameActionChecker.PAGETYPE.PAGE_JAVA) {
            return PageType.PAGE_JAVA;
        }
        if (type == FrameActionChecker.PAGETYPE.PAGE_COCOS) {
            return PageType.PAGE_COCOS;
        }
        return PageType.PAGE_UNKNOW;
    }

    public static synchronized Collection<Integer> getIdList() {
        if (sIdList == null) {
            List<Integer> ids = new ArrayList<>(JAVA_PAGE_IDS.length);
            for (int id : JAVA_PAGE_IDS) {
                ids.add(id);
            }
            sIdList = Collections.unmodifiableList(ids);
        }
        return sIdList;
    }
}
