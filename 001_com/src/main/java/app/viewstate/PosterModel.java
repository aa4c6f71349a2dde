/*
 * Observable poster item state: title and subtitle spans, the poster view info and a movie info
 * object. The setters notify on every call. copyFrom syncs from another model and notifies only
 * for fields that differ.
 */
package app.viewstate;

import android.text.SpannableString;

import androidx.databinding.BaseObservable;

import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.qq.taf.jce.JceUtil;

public class PosterModel extends BaseObservable {
    private SpannableString titleText;
    private SpannableString subtitleText;
    /**
     * Final and created once; copyFrom updates it in place, so getMovieInfo keeps returning the
     * same object.
     */
    private final TRFMovieInfo movieInfo = new TRFMovieInfo();
    private PosterViewInfo poster;

    public SpannableString getTitleText() {
        return titleText;
    }

    public SpannableString getSubtitleText() {
        return subtitleText;
    }

    public PosterViewInfo getPoster() {
        return poster;
    }

    public TRFMovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void setTitleText(SpannableString titleText) {
        this.titleText = titleText;
        notifyPropertyChanged(14);
    }

    public void setSubtitleText(SpannableString subtitleText) {
        this.subtitleText = subtitleText;
        notifyPropertyChanged(23);
    }

    public void setPoster(PosterViewInfo poster) {
        this.poster = poster;
        notifyPropertyChanged(69);
    }

    /**
     * A null source is ignored. The movie info is always updated; the other three fields are
     * compared with JceUtil.equals and set only when they differ.
     */
    public void copyFrom(PosterModel vm) {
        if (vm == null) {
            return;
        }
        movieInfo.update(vm.movieInfo);
        if (!JceUtil.equals(poster, vm.poster)) {
            setPoster(vm.poster);
        }
        if (!JceUtil.equals(titleText, vm.titleText)) {
            setTitleText(vm.titleText);
        }
        if (!JceUtil.equals(subtitleText, vm.subtitleText)) {
            setSubtitleText(vm.subtitleText);
        }
    }
}
