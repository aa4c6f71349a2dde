/*
 * Plain data holders for one configuration: a support flag, a title list, buttons, styles and
 * supported pages. Styles point into titles by index and into buttons by id, and
 * Helper.convertZdata fills the derived fields (Action.valueMap, Style.title, centerBtns,
 * bottomBtns) by editing these same objects.
 */
package com.tencent.qqlivetv.midelia.data;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.HashMap;
import java.util.List;

public class ZdataTemp {

    public static class Action {
        public int type;
        public int actionid;
        public HashMap<String, String> args;
        public ActionValueMap  valueMap;//由args解析得到
        @Override
        public String toString() {
            // Leaves valueMap out, so an action prints the same whether or not its args have been
            // parsed yet.
            return "Action{" +
                    "type=" + type +
                    ", actionid=" + actionid +
                    ", args=" + args +
                    '}';
        }
    }

    public static class Button {
        public int type;
        public int id;
        public String title;  //--button title
        public String pic;   //--button pic url
        public String nick;
        public Action action;  //--button action
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        //搜索型Button actionId9 type1
        public boolean isSearchBtn(){
            // A button whose action is null is never treated as a search button.
            return action != null && action.actionid == 9 && action.type == 1;
        }
    }

    public static class Style {
        public int type;
        public int titleIdx; //-- 标题在titles中的下标
        public String title; //-- 保存一份title的String值
        /**
         * Entries are matched against Button.id; ids with no button are dropped when resolving,
         * and a repeated id adds the same button twice.
         */
        public List<Integer> centerBtnIdxs;//-- 中间按钮的buttonid
        public int selectId;
        public List<Integer> bottomBtnIdxs;//-- 底部按钮的buttonid
        public List<Button> centerBtns;// 存放用buttonIdx在按钮列表找到的按钮实例
        public List<Button> bottomBtns;// 存放用buttonIdx在按钮列表找到的按钮实例
    }

    public static class Page {
        public String name;
        public int type;
    }

    public int support;
    public List<String> titles;
    public List<Button> buttons;
    public List<Style> styles;
    public List<Page> pages; //保存支持的页面

}
