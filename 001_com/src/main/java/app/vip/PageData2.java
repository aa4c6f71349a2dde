/*
 * Plain data holders for a page made of buttons, tags, keywords and blocks, where each button can
 * carry an action. All fields are public and unchecked, so readers must handle null lists.
 */
package app.vip;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.HashMap;
import java.util.List;

public class PageData2 {
    public int type;
    public List<Button2> buttons;
    public List<Tag2> tags;
    public List<String> keywords;
    public List<Block> blocks;
    public static class Button2 {
        public int id;
        public String nick;
        public int type;
        public String title;
        public String imageUrl;
        public String focusImageUrl;
        public String text;
        public int status;
        private boolean selected = false;
        public Action2 action;

    }

    public static class Action2 {
        public int type;
        public int actionId;
        public HashMap<String, String> args;
        public ActionValueMap actionValues;

        /**
         * Leaves out actionValues, so two actions that differ only in their action values print
         * the same.
         */
        @Override
        public String toString() {
            return "Action{"
                    + "type=" + type
                    + ", actionid=" + actionId
                    + ", args=" + args
                    + '}';
        }
    }

    /**
     * includedIds and excludedIds hold button ids (resolved into buttons and moreButtons), and count is a plain number with no checks on
     * it.
     */
    public static class Block {
        public int id;
        public int type;
        public int titleIdx;
        public int selectId;
        public String title;
        public List<Integer> includedIds;
        public List<Integer> excludedIds;
        public int count;
        public List<Button2> buttons;
        public List<Button2> moreButtons;

    }

    /**
     * A named integer value attached to the page.
     */
    public static class Tag2 {
        public String name;
        public int value;
    }
}
