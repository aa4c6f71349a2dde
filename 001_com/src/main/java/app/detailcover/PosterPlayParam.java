/*
 * Play parameter for a pay-poster player, whose builder takes the playable id from the pay view
 * info or the pay grid. The play key is fixed at construction, and buildExternalParam always
 * starts that key at the stored position without checking the playlist.
 */
package app.detailcover;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;

import playback.control.BasePlaylist;

public class PosterPlayParam extends PlayParamBase {
    private final PosterPlayerInfo posterInfo;
    private final PayPosterPlayerViewInfo payViewInfo;
    private final PayPosterPlayerGrid payGrid;
    private final String playKey;
    private long position = 0L;

    /**
     * A non-empty sub-vid is preferred over the vid; with no playable id the key stays null.
     */
    public PosterPlayParam(PosterBuilder builder) {
        super(builder);
        this.posterInfo = builder.posterInfo;
        this.payViewInfo = builder.payViewInfo;
        this.payGrid = builder.payGrid;

        // 如果有分片ID优先使用
        PlayableID id = getPlayableId();
        if (id == null) {
            playKey = null;
            return;
        }
        if (!TextUtils.isEmpty(id.midSubVid)) {
            playKey = id.midSubVid;
        } else {
            playKey = id.vid;
        }
    }

    /**
     * The collection is not read; position is 0 until setPosition is called, and no sub-vid is
     * passed.
     */
    @Override
    public PlayExternalParam buildExternalParam(BasePlaylist collection) {
        return new PlayExternalParam(playKey, position, false, null, true);
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public static final class PosterBuilder extends Builder<PosterBuilder> {
        public PosterPlayerInfo posterInfo;
        public PayPosterPlayerViewInfo payViewInfo;
        public PayPosterPlayerGrid payGrid;

        /**
         * A null argument changes nothing; otherwise the id is replaced, so whichever of
         * setPayViewInfo and setPayGrid runs last decides the playable id.
         */
        public PosterBuilder setPayViewInfo(PayPosterPlayerViewInfo payViewInfo) {
            if (payViewInfo != null) {
                setPlayableId(payViewInfo.playableID);
                this.payViewInfo = payViewInfo;
            }
            return this;
        }

        public PosterBuilder setPayGrid(PayPosterPlayerGrid payGrid) {
            if (payGrid != null) {
                setPlayableId(payGrid.playableID);
                this.payGrid = payGrid;
            }
            return this;
        }

        public PosterPlayParam build() {
            return new PosterPlayParam(this);
        }
    }
}
