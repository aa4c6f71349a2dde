/*
 * Receives the outcome of a home data load: the data with its update flags and line index, or an
 * error.
 */
package app.home.data;

import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;

public interface DataInfoCallback {
    void onDataInfoGet(boolean needUpdate, int method, AsyncLineUpdateIndexInfo updateInfo, boolean isRecompose);


    void onDataInfoError(String error, TVErrorUtil.TVErrorData data, boolean isUpdateEmptyError);

}
