/*
 * Callback for section page loading. It delivers loaded sections with scroll and selection
 * positions, the next page index and page report info. It also reports section updates split into
 * loaded and failed lists, a load error, and completion.
 */
package app.pagedata;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

public interface PageLoadListener {

    void onSectionsLoaded(
        ArrayList<SectionInfo> sections,
        int currScrollLineIndex,
        int currSelectLineIndex,
        int currSelectItemIndex,
        int nextPageIndex,
        DTReportInfo pageDTReport
    );

    void onSectionsUpdated(ArrayList<SectionInfo> loadedSections, ArrayList<SectionInfo> errorSections);

    void onLoadError(TVRespErrorData error);

    void onLoadComplete();
}
