/*
 * Turns a PageData2 read from JSON into a ContentState. Page tags become a name-to-type count map,
 * buttons get their action args copied into an ActionValueMap and are indexed by id, and each
 * block is resolved into included and excluded button lists and indexed by type. Buttons must be
 * indexed before blocks, because block id lists are looked up in that index. Helpers read a stream
 * into one string, copy a JSONObject into a string map and test page name/type pairs.
 */
package tv.midelia;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.vip.ContentState;
import app.vip.PageData2;

public class MideliaConfigParser {

    public static ContentState parse(PageData2 zdata) {
        if (zdata == null) return null;
        ContentState contentState = new ContentState();
        contentState.setSelectedIndex(zdata.type);
        // A selected index of 0 returns the state with no count or block map set.
        if (contentState.getSelectedIndex() == 0) {
            return contentState;
        }
        HashMap<String, Integer> pageCount = new HashMap<>();
        List<PageData2.Tag2> tags = zdata.tags;
        if (tags != null) {
            for (PageData2.Tag2 tag : tags) {
                // Duplicate tag names keep the last value seen.
                pageCount.put(tag.name, tag.value);
            }
        }
        contentState.setCountMap(pageCount);
        SparseArray<PageData2.Button2> buttonsMap = new SparseArray<>();
        List<PageData2.Button2> buttons = zdata.buttons;
        if (buttons != null) {
            for (PageData2.Button2 button : buttons) {
                fillActionValues(button);
                // Buttons with equal ids overwrite earlier ones in the index.
                buttonsMap.put(button.id, button);
            }
        }
        SparseArray<PageData2.Block> blocksMap = new SparseArray<>();
        List<PageData2.Block> blocks = zdata.blocks;
        PageData2.Button2 button;
        if (blocks != null) {
            for (PageData2.Block block : blocks) {
                if (block == null) continue;
                // titleIdx picks a keyword by position. For example, titleIdx 2 with three
                // keywords takes the third, while an index past the end leaves the title
                // unchanged.
                if (zdata.keywords != null && zdata.keywords.size() > block.titleIdx) {
                    block.title = zdata.keywords.get(block.titleIdx);
                }
                List<PageData2.Button2> cButtons = new ArrayList<>();
                if (block.includedIds != null) {
                    for (Integer id : block.includedIds) {
                        // Ids missing from the button index are dropped, so unknown ids in the
                        // config are ignored.
                        if (buttonsMap.get(id)!=null) {
                            cButtons.add(buttonsMap.get(id));
                        }
                    }
                }
                block.buttons = cButtons;
                // When debug logging is on, each block gets the memory-dump placeholder after its
                // configured buttons.
                if (TVCommonLog.isDebug()) {
                    button = createDumpButton();
                    block.buttons.add(button);
                }

                List<PageData2.Button2> bButtons = new ArrayList<>();
                if (block.excludedIds != null) {
                    for (Integer id : block.excludedIds) {
                        if (buttonsMap.get(id) != null) {
                            bButtons.add(buttonsMap.get(id));
                        }
                    }
                }
                block.moreButtons =  bButtons;
                // Blocks sharing a type overwrite earlier ones in the map.
                blocksMap.put(block.type, block);
            }
        }
        contentState.setBlockMap(blocksMap);
        return contentState;
    }

    // 内存dump占位按钮
    private static PageData2.Button2 createDumpButton() {
        // Id 99 and actionId 99 mark this placeholder. It is built fresh for each block, so blocks
        // never share an instance.
        PageData2.Button2 button = new PageData2.Button2();
        PageData2.Action2 action = new PageData2.Action2();
        action.actionId = 99;
        action.type = 2;
        button.action = action;
        button.id = 99;
        button.nick = "sl_dump_btn";
        button.title = "dump内存";
        button.imageUrl = "https://images.example/setting.png";
        button.focusImageUrl = "https://images.example/setting_focus.png";
        return button;
    }

    /**
     * Warning: Ownership of the InputStream is responsibility of this method.
     */
    public static String readStream(InputStream stream) {
        StringBuilder responseStr = null;
        BufferedReader reader = null;
        try {
            // available() only sizes the builder's starting capacity; the builder grows as lines
            // are appended.
            responseStr = new StringBuilder(stream.available());
            String readLine;
            reader = new BufferedReader(new InputStreamReader(stream));
            while ((readLine = reader.readLine()) != null) {
                // readLine drops line terminators, so all lines are joined without newlines. JSON
                // still parses because newlines there are only whitespace.
                responseStr.append(readLine);
            }
        } catch (Exception exception) {
            TvLog.e("zsc-Helper", "getStringFromInputStream " + exception.getMessage());
            // The finally block still closes the stream and the reader before this empty string is
            // returned.
            return "";
        } finally {
            PluginUtils.closeIO(stream);
            PluginUtils.closeIO(reader);
        }
        return responseStr.toString();
    }

    public static boolean isSpecialPage(String pageName, int pageType) {
        // An empty name or type 0 never matches. Only SEARCHPAGE with 9 and the two
        // personal-center names with 48 return true.
        if (!TextUtils.isEmpty(pageName) && pageType != 0) {
            if ("SEARCHPAGE".equals(pageName) && pageType == 9) {
                return true;
            }

            if ("PersonalCenterPage#4".equals(pageName) && pageType == 48) {
                return true;
            }
            return "PERSONLAPAGE#4".equals(pageName) && pageType == 48;
        }
        return false;
    }

    private static void fillActionValues(PageData2.Button2 button) {
        if (button == null || button.action == null) return;
        // Entries with an empty key or a null value are skipped. actionValues is set even when
        // args is null, so any button with an action ends up with a non-null map.
        ActionValueMap avm = new ActionValueMap();
        if (button.action.args != null) {
            for (Map.Entry<String, String> entry : button.action.args.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && entry.getValue() != null) {
                    avm.put(key, entry.getValue());
                }
            }
        }
        button.action.actionValues = avm;
    }

    public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns each value into a string, so 5 becomes "5". A null json gives an
                // empty map.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
