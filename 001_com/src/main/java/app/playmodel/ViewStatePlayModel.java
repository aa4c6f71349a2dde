/*
 * Abstract play model that holds a view, a play-param LiveData and a playlist LiveData, and uses
 * the current video's title as its string form.
 */
package app.playmodel;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;

import app.detailcover.PlayParamBase;
import playback.control.PlaylistGroup;
import player.callback.VisibilityListener;

public abstract class ViewStatePlayModel extends BasePlayModel
        implements VisibilityListener {

    private MediatorLiveData<PlaylistGroup> dataLive;
    private MutableLiveData<PlayParamBase> infoLive;
    private View view;

    public View getView() {
        return view;
    }
    
    public MutableLiveData<PlayParamBase> getInfoLive() {
        return infoLive;
    }

    public LiveData<PlaylistGroup> getDataLive() {
        return dataLive;
    }

    protected ViewStatePlayModel() {
        // Both tag and player type reach the base as null.
        super(null, null);
    }

    @Override
    public String toString() {
        // Falls back to the default string when there is no playlist value or it has no current
        // video.
        PlaylistGroup data = dataLive.getValue();
        if (data == null) return super.toString();
        if (data.getCurrentVideo() == null) return super.toString();

       return data.getCurrentVideo().title;
    }
}
