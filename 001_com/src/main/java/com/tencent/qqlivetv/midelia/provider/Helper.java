/*
 * Converts a parsed ZdataTemp into a ZdataRepository by building a page-name-to-type map, indexing
 * buttons by id and resolving each style's title and button lists, then keying styles by type. The
 * child-only variant runs the same steps but leaves search buttons out of the id index, so styles
 * lose them. The remaining static helpers turn a JSONObject into a string map, read a stream into
 * one string and check whether an entry action targets the current page.
 */
package com.tencent.qqlivetv.midelia.provider;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.midelia.data.ZdataRepository;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Helper {

    public static final String TAG = "zsc-Helper";

    /**
     * A null input gives null; a support of 0 returns a repository holding only that flag, with no
     * page map or style table set.
     */
    public static ZdataRepository convertZdata(ZdataTemp zdataTemp) {
        if(null == zdataTemp){
            return null;
        }
        ZdataRepository repository = new ZdataRepository();
        repository.setSupport(zdataTemp.support);
        if(repository.getSupport() == 0){
            return repository;
        }
        //页面项
        HashMap<String,Integer> pageTypeMap = new HashMap<>();
        if(null != zdataTemp.pages){
            for (ZdataTemp.Page p : zdataTemp.pages){
                // A repeated page name keeps the type of the last occurrence.
                pageTypeMap.put(p.name,p.type);
            }
        }
        repository.setPageTypeMap(pageTypeMap);
        //按钮项
        SparseArray<ZdataTemp.Button> buttonSparseArray = new SparseArray<>();
        if (null != zdataTemp.buttons) {
            for (ZdataTemp.Button b : zdataTemp.buttons) {
                //解析一下action
                parseBtnAction(b);

                // With duplicate ids the later button replaces the earlier one, so every style
                // reference to that id resolves to the last button.
                buttonSparseArray.put(b.id, b);
            }
        }

        //风格项
        SparseArray<ZdataTemp.Style> styleSparseArray = new SparseArray<>();
        if (null != zdataTemp.styles) {
            for (ZdataTemp.Style s : zdataTemp.styles) {
                // An index at or past the list size leaves title unchanged; with three titles,
                // titleIdx 3 is skipped.
                if (null != zdataTemp.titles && zdataTemp.titles.size() > s.titleIdx) {
                    s.title = zdataTemp.titles.get(s.titleIdx);
                }
                //中间按钮
                List<ZdataTemp.Button> centerBtns = new ArrayList<>();
                if (null != s.centerBtnIdxs) {
                    // Order follows the id list; for ids [2, 7, 2] where only id 2 exists, the
                    // result is [button2, button2].
                    for (int i : s.centerBtnIdxs) {
                        //容错
                        if (null != buttonSparseArray.get(i)) {
                            centerBtns.add(buttonSparseArray.get(i));
                        }
                    }
                }
                // Always a non-null list, empty when the id list is null or nothing resolved.
                s.centerBtns = centerBtns;
                //底部按钮
                List<ZdataTemp.Button> bottomBtns = new ArrayList<>();
                if (null != s.bottomBtnIdxs) {
                    for (int i : s.bottomBtnIdxs) {
                        //容错
                        if (null != buttonSparseArray.get(i)) {
                            bottomBtns.add(buttonSparseArray.get(i));
                        }
                    }
                }
                s.bottomBtns = bottomBtns;
                // Styles are keyed by type, so a later style with the same type replaces an
                // earlier one; the stored objects are the input's own, now carrying the resolved
                // fields.
                styleSparseArray.put(s.type, s);
            }
        }
        // The table holds the same Style objects as the input, so later changes to either show in
        // both.
        repository.setStyleTable(styleSparseArray);
        return repository;
    }

    /**
     * 与convertZdata相同，但过滤掉搜索按钮
     */
    public static ZdataRepository convertChildOnlyModeZdata(ZdataTemp zdataTemp) {
        if (null == zdataTemp) {
            return null;
        }
        ZdataRepository repository = new ZdataRepository();
        repository.setSupport(zdataTemp.support);
        if (repository.getSupport() == 0) {
            return repository;
        }
        //页面项
        HashMap<String, Integer> pageTypeMap = new HashMap<>();
        if (null != zdataTemp.pages) {
            for (ZdataTemp.Page p : zdataTemp.pages) {
                pageTypeMap.put(p.name, p.type);
            }
        }
        repository.setPageTypeMap(pageTypeMap);
        //按钮项 除搜索按钮之外的按钮
        SparseArray<ZdataTemp.Button> buttonSparseArray = new SparseArray<>();
        if (null != zdataTemp.buttons) {
            for (ZdataTemp.Button b : zdataTemp.buttons) {
                //解析一下action
                parseBtnAction(b);
                // Search buttons never enter the id index, so style ids that refer to them find
                // nothing below and are dropped.
                if(null != b && !b.isSearchBtn()){
                    buttonSparseArray.put(b.id, b);
                }
            }
        }

        //风格项
        SparseArray<ZdataTemp.Style> styleSparseArray = new SparseArray<>();
        if (null != zdataTemp.styles) {
            for (ZdataTemp.Style s : zdataTemp.styles) {
                if (null != zdataTemp.titles && zdataTemp.titles.size() > s.titleIdx) {
                    s.title = zdataTemp.titles.get(s.titleIdx);
                }
                //中间按钮
                List<ZdataTemp.Button> centerBtns = new ArrayList<>();
                if (null != s.centerBtnIdxs) {
                    for (int i : s.centerBtnIdxs) {
                        //容错
                        if (null != buttonSparseArray.get(i)) {
                            centerBtns.add(buttonSparseArray.get(i));
                        }
                    }
                }
                s.centerBtns = centerBtns;
                //底部按钮
                List<ZdataTemp.Button> bottomBtns = new ArrayList<>();
                if (null != s.bottomBtnIdxs) {
                    for (int i : s.bottomBtnIdxs) {
                        //容错
                        if (null != buttonSparseArray.get(i)) {
                            bottomBtns.add(buttonSparseArray.get(i));
                        }
                    }
                }
                s.bottomBtns = bottomBtns;
                styleSparseArray.put(s.type, s);
            }
        }
        repository.setStyleTable(styleSparseArray);
        return repository;
    }

    /**
     * Each call builds a fresh ActionValueMap and replaces any earlier valueMap; a button without
     * an action is left untouched.
     */
    private static void parseBtnAction(ZdataTemp.Button b) {
        //把action的args转成valueMap
        if (null != b && null != b.action) {
            ActionValueMap child = new ActionValueMap();
            // args可能为空，先判空
            if (null != b.action.args) {
                HashMap<String, String> args = b.action.args;
                for (String k : args.keySet()) {
                    // Empty keys and null values are skipped rather than copied.
                    if (!TextUtils.isEmpty(k) && null != args.get(k)) {
                        child.put(k, args.get(k));
                    }
                }
            }
            b.action.valueMap = child;
        }
    }

    /**
     * Returns an empty map for null input; each value is read with optString, so non-string values
     * are stored as their string form.
     */
    public static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> ret = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);
                ret.put(key, value);
            }
        }
        return ret;
    }

    public static final String getStringFromInputStream(InputStream is) {
        String read = "";
        BufferedReader bufferedReader = null;
        try {
            // available() only sizes the builder's starting capacity.
            StringBuilder stringBuffer = new StringBuilder(is.available());
            String line = "";
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            // readLine strips line endings, so lines are joined with nothing between them: "a\nb"
            // becomes "ab".
            while ((line = bufferedReader.readLine()) != null)
                stringBuffer.append(line);
            read = stringBuffer.toString();
        } catch (Exception e) {
            TvLog.e(TAG, "getStringFromInputStream " + e.getMessage());
        } finally {
            // Both the raw stream and the reader are closed in finally, whether or not reading
            // succeeded.
            PluginUtils.closeIO(is);
            PluginUtils.closeIO(bufferedReader);
        }
        return read;
    }

    /**
     * 入口页是否和当前页是同一个页面
     * @param activePageId 当前页面
     * @param actionid  后台返回的actionid
     * @return
     */
    public static boolean isSamePage(String activePageId, int actionid) {
        // Only three pairs match: "SEARCHPAGE" with 9, and "PersonalCenterPage#4" or
        // "PERSONLAPAGE#4" with 48. An empty page id or an actionid of 0 gives false, and so does
        // ("PERSONLAPAGE", 48), because the "#4" suffix is required.
        boolean isSamePage = false;
        if(!TextUtils.isEmpty(activePageId) && actionid != 0){
            if("SEARCHPAGE".equals(activePageId) && actionid == 9){
                isSamePage = true;
            }else if("PersonalCenterPage#4".equals(activePageId) && actionid == 48){
                isSamePage = true;
            }else if ("PERSONLAPAGE#4".equals(activePageId) && actionid == 48) {
                isSamePage = true;
            }
        }
        return isSamePage;
    }
}
