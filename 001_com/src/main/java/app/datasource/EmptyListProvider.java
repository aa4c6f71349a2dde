/*
 * Fallback provider with empty image URLs, action text "暂无数据", type id 0, and null items and
 * classes, so isSupported returns false for every target.
 */
package app.datasource;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.List;

public class EmptyListProvider extends RecordListProvider {

    public EmptyListProvider() {
        super("", "");
    }
    
    @Override
    public CharSequence getActionText() {
        return "暂无数据";
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public List<ItemInfo> buildItems(String passThroughValue, DTReportInfo dtReportInfo) {
        return null;
    }

    @Override
    public List<Class<?>> getSupportedClasses() {
        return null;
    }
}
