/*
 * Describes one item placed in a line: its item info, line index and line info, layout options,
 * and the section it belongs to. The main constructor stores these, asks LineDataHelper for the
 * line's cell count, copies scene and sceneId out of the section, and then drops compact mode when
 * the line has one cell or fewer. getColumnCount depends on that count and the compact flag. A
 * string map of extras collects only non-null key and value pairs.
 */
package home.channel;

import app.home.data.AsyncDataManager;

import com.lanvenex.video.data.jce.homePageLocal.LineIndex;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VirtualControlInfo;
import com.tencent.qqlivetv.arch.home.layouthelper.LineDataHelper;

import java.util.HashMap;
import java.util.Map;

public class LineItemContext {
    public final int scene;
    public final String sceneId;
    public String pageName = "PAGE_HOME";
    public final ItemInfo itemInfo;
    public final LineIndex lineIndex;
    public boolean isCompact;
    public VirtualControlInfo virtualControl;
    private final int maxSpan;
    public AsyncDataManager.SectionKey holder = null;
    public SectionInfo section;
    public int gridSpan;

    public final LineInfo lineInfo;
    public boolean isSelected = false;

    public boolean isLoaded = false;

    private Map<String, String> extras = new HashMap<>();

    /**
     * Passes nulls throughout, so scene is 0, sceneId is empty, and maxSpan is whatever
     * LineDataHelper reports for a context with no line or item.
     */
    public LineItemContext() {
        this(null, null, null);
    }

    /**
     * A null section gives scene 0, and sceneIdOf gives an empty string, so a missing section
     * still yields defined values.
     */
    private int sceneOf(SectionInfo section) {
        return section == null ? 0 : section.scene;
    }

    private String sceneIdOf(SectionInfo section) {
        return section == null ? "" : section.sceneId;
    }

    public boolean hasHolder() {
        return holder != null;
    }

    /**
     * Compact contexts report one column; otherwise the result is the LineDataHelper cell count,
     * so maxSpan 4 gives 4.
     */
    public int getColumnCount() {
        return isCompact ? 1 : maxSpan;
    }

    public boolean isReady() {
        return isLoaded;
    }

    /**
     * A pair with a null key or value is dropped without notice; a repeated key overwrites the
     * earlier value.
     */
    public void putExtra(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        extras.put(key, value);
    }

    /**
     * Sends each entry through putExtra, so null keys or values in the map are skipped rather than
     * stored.
     */
    public void putExtras(Map<String, String> newExtras) {
        if (newExtras == null) {
            return;
        }
        for (Map.Entry<String, String> entry : newExtras.entrySet()) {
            putExtra(entry.getKey(), entry.getValue());
        }
    }


    public LineItemContext(LineIndex lineIndex, ItemInfo itemInfo, LineInfo lineInfo) {
        this(lineIndex, itemInfo, lineInfo, false, 0, null, null);
    }

    public LineItemContext(LineIndex lineIndex, ItemInfo itemInfo, LineInfo lineInfo, boolean isCompact, int gridSpan, VirtualControlInfo virtualControl, SectionInfo section) {
        this.lineIndex = lineIndex;
        this.itemInfo = itemInfo;
        this.lineInfo = lineInfo;
        this.isCompact = isCompact;
        this.gridSpan = gridSpan;
        this.virtualControl = virtualControl;
        this.section = section;

        // LineDataHelper receives this, so the fields assigned above are already set when it runs,
        // while scene and sceneId still hold their defaults. Moving this line changes what it can
        // see.
        maxSpan = LineDataHelper.getLineCellCount(this);
        scene = sceneOf(section);
        sceneId = sceneIdOf(section);

        // A line with one cell or fewer is never compact. For example, maxSpan 1 with isCompact
        // true ends with isCompact false, and getColumnCount then returns 1.
        if (maxSpan <= 1) {
            this.isCompact = false;
        }
    }

}
