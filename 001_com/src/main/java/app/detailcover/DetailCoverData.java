/*
 * Holds the parameters of one detail-cover player card: the action values it was opened with, an
 * optional card detail record and a tag that prefixes its cache key. A Builder gathers them and
 * the constructor copies them. Subclasses turn the parameters into a DetailCoverModel through
 * createModel, and getCacheKey yields the identity that the factory and play info built on it
 * report.
 */
package app.detailcover;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;

public abstract class DetailCoverData<M extends DetailCoverModel<?>> extends PlayParamBase {
    private final ActionValueMap actionValues;
    private final String keyPrefix;
    /**
     * Filled on the first getCacheKey call and reused after that.
     */
    private String cachedKey = null;
    protected final PlayerCardDetailInfo detailInfo;

    public DetailCoverData(Builder<?> builder) {
        super(builder);
        this.actionValues = builder.actionValues;
        this.detailInfo = builder.detailInfo;
        this.keyPrefix = builder.cacheTag;
    }

    public ActionValueMap getActionValues() {
        return actionValues;
    }

    @SuppressWarnings("unchecked")
    public String getChannelId() {
        return TvVideoUtils.getStringFromKeys(actionValues, null, "channel_id");
    }

    public abstract M createModel();

    /**
     * Built once from the tag, ':', the playable id and the action map, using appendPlayableId and
     * appendActionMap; the default empty tag gives a key starting with ':'. The map is read
     * through the overridable getActionValues(), and values changed after the first call are not
     * reflected.
     */
    public String getCacheKey() {
        if (this.cachedKey == null) {
            StringBuilder sb = new StringBuilder(this.keyPrefix);
            sb.append(":");
            appendPlayableId(sb, getPlayableId());
            appendActionMap(sb, getActionValues());
            this.cachedKey = sb.toString();
        }
        return this.cachedKey;
    }

    @SuppressWarnings("unchecked")
    public boolean is4kChannel() {
        return 1 == TvVideoUtils.getIntFromKeys(actionValues, 0, "is_from_4k_channel");
    }

    public static class Builder<T extends Builder<?>> extends PlayParamBase.Builder<T> {
        public final ActionValueMap actionValues;
        public PlayerCardDetailInfo detailInfo;
        public String cacheTag = ""; // prefix of the cache key
        public String sectionId;

        public Builder(ActionValueMap actionValues) {
            this.actionValues = actionValues;
        }

        @SuppressWarnings("unchecked")
        public T withViewInfo(PlayerCardViewInfo viewInfo) {
            // A null view info leaves the playable id and detail info untouched.
            if (viewInfo != null) {
                setPlayableId(viewInfo.playableID);
                this.detailInfo = viewInfo.detailInfo;
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withCacheTag(String tag) {
            this.cacheTag = tag;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setSectionId(String sectionId) {
            this.sectionId = sectionId;
            return (T) this;
        }
    }
}
