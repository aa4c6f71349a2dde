/*
 * Base for request-driven list play models that report load state as an int: 0 at start, 1 once
 * markReady is called, -1 after a failure. failWith stores the error before moving to -1, and each
 * change goes out through indexLive.
 */
package app.playmodel;

import androidx.lifecycle.MutableLiveData;

import app.player.detail.PlayDetailInfoListModel;

import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

public abstract class RequestPlayModel<T> extends PlayDetailInfoListModel {
    // 请求信息
    private ITVRequest<T> request = null;

    private int index = 0;
    private final MutableLiveData<Integer> indexLive = new MutableLiveData<>();

    private TVRespErrorData error;

    public RequestPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
        // setValue here means the model must be built on the main thread.
        indexLive.setValue(0);
    }

    /**
     * Posts only on a real change, so repeated markReady calls post once; postValue delivers
     * later, so a fast 1 then -1 may reach observers as -1 only.
     */
    private void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            indexLive.postValue(index);
        }
    }

    public TVRespErrorData createErrorData() {
        return new TVRespErrorData(6, 0, "", "");
    }

    protected final void failWithDefault() {
        failWith(createErrorData());
    }

    protected final void failWith(TVRespErrorData error) {
        this.error = error;
        setIndex(-1);
    }

    protected final void markReady() {
        setIndex(1);
    }

}
