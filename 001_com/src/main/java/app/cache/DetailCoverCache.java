/*
 * Keeps cover detail page data in an MMKV-backed disk store as two entries per cover. A meta entry
 * holds the CoverCacheKey as UTF-8 JSON. A data entry holds the JCE-encoded
 * CoverDetailPageContent, under a key that carries the meta's produceTimeMs. Reads must go meta
 * first, because the data key can only be built from the decoded CoverCacheKey. Writes encode both
 * values before storing either. The class is also the store's KeyFilter: it maps either key form
 * back to its cover id and asks RecentViewChecker whether to skip it.
 */
package app.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.StringUtils;
import com.tencent.qqlivetv.utils.NetworkResult;

import app.detail.CoverCacheKey;
import app.detail.CoverPageCacheEntry;
import app.detail2.DetailPageUtils;

import dataengine.util.DataEngineUtils;

/**********************
 * 详情页的数据磁盘缓存
 * Key: String(CoverId)
 * - Key(Meta)    : [meta] + coverId -> 反序列化得到 CoverCacheKey
 * - Key(Content) : [data] + coverId + '@' + produceTimeMs
 * Value: byte[]
 */
public class DetailCoverCache implements Cache2<LoadRequest, CoverPageCacheEntry>, MmkvDiskCache.KeyFilter {

    private final MetaSerializer metaSerializer = new MetaSerializer();
    private final JceSerializer<CoverDetailPageContent> contentSerializer = new JceSerializer<>(CoverDetailPageContent.class, null);
    /**
     * Decides, per cover id, which stored keys the store skips through shouldSkip.
     */
    private final RecentViewChecker keyValidator = new RecentViewChecker();
    /**
     * Holds raw bytes. The serializers in this class do the real encoding, so the store's own
     * serializer passes bytes through.
     */
    private final Cache2<String, byte[]> store;

    /**
     * The store runs its serialization on CacheManager's serial executor and receives this
     * instance as its key filter.
     */
    public DetailCoverCache(String name, int maxDiskSpace) {
        this.store = new MmkvDiskCache<>(name, maxDiskSpace, new ByteArraySerializer(),
                CacheManager.getSerialExecutor(), this);
    }

    /**
     * Keys with neither prefix are never skipped.
     */
    @Override
    public boolean shouldSkip(String key) {
        if (key.startsWith("[meta]")) {
            return keyValidator.shouldSkip(extractMetaId(key));
        } else if (key.startsWith("[data]")) {
            return keyValidator.shouldSkip(extractDataId(key));
        } else {
            return false;
        }
    }

    private static String buildMetaKey(String coverId) {
        return "[meta]" + coverId;
    }

    private static String extractMetaId(String key) {
        return StringUtils.toNotNull(key.substring("[meta]".length()));
    }

    /**
     * Example: coverId "abc" with produceTimeMs 1000 gives "[data]abc@1000". A new produceTimeMs
     * gives a new data key, so the meta entry then leads only to the newer data.
     */
    private static String buildDataKey(String coverId, CoverCacheKey cacheKey) {
        return "[data]" + coverId + "@" + cacheKey.produceTimeMs;
    }

    /**
     * Takes the text after "[data]" up to the first "@", so "[data]abc@1000" yields "abc". If
     * there is no "@", null is passed to toNotNull.
     */
    private static String extractDataId(String key) {
        String postfix = StringUtils.toNotNull(key.substring("[data]".length()));
        final String separator = "@";
        int index = postfix.indexOf(separator);
        return StringUtils.toNotNull(index >= 0 ? postfix.substring(0, index) : null);
    }

    @Override
    public void clear() {
        store.clear();
    }

    /**
     * True only when the meta decodes, passes the validity check if one is requested, and the data
     * key it points to exists. The content itself is not decoded.
     */
    @Override
    public boolean contains(LoadRequest request) {
        CoverCacheKey cacheKey = loadMeta(request);
        if (cacheKey == null) {
            return false;
        }
        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        return store.contains(buildDataKey(coverId, cacheKey));
    }

    /**
     * Each missing or undecodable step returns an empty result, not an error. When the control
     * info carries a cover id, the sections are run again through
     * DataEngineUtils.processSectionList with that id and 2 before the entry is built.
     */
    @Override
    public NetworkResult<CoverPageCacheEntry> get(LoadRequest request) {
        CoverCacheKey cacheKey = loadMeta(request);
        if (cacheKey == null) {
            return NetworkResult.empty();
        }
        CoverDetailPageContent content = loadContent(request, cacheKey);
        if(content == null) {
            return NetworkResult.empty();
        }
        if (content.coverControlInfo != null && !TextUtils.isEmpty(content.coverControlInfo.coverId)) {
            content.sections = DataEngineUtils.processSectionList(content.sections,
                    content.coverControlInfo.coverId, 2);
        }
        return NetworkResult.success(new CoverPageCacheEntry(cacheKey, content));
    }

    /**
     * Returns null when the cover id is empty, the read fails, or JSON decoding fails. It also
     * returns null when the arguments ask for a valid cache and the key reports it is not valid.
     */
    private CoverCacheKey loadMeta(LoadRequest request) {

        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        if (TextUtils.isEmpty(coverId)) {
            return null;
        }

        byte[] metaBuffer = null;
        NetworkResult<byte[]> buffer = store.get(buildMetaKey(coverId));
        if (buffer.isSuccess()) {
            metaBuffer = buffer.getData();
        }
        if (metaBuffer == null) {
            return null;
        }
        CoverCacheKey cacheKey;
        cacheKey = metaSerializer.decode(coverId, metaBuffer);
        if (cacheKey == null) {
            return null;
        }
        if (request.getArguments().needValidCache() && !cacheKey.isValid()) {
            return null;
        }
        return cacheKey;
    }

    /**
     * Needs the CoverCacheKey read by loadMeta for the same cover, since only that key gives the
     * matching data key.
     */
    public CoverDetailPageContent loadContent(LoadRequest request, CoverCacheKey cacheKey) {

        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        if (TextUtils.isEmpty(coverId)) {
            return null;
        }

        byte[] contentBuffer = null;
        NetworkResult<byte[]> buffer = store.get(buildDataKey(coverId, cacheKey));
        if (buffer.isSuccess()) {
            contentBuffer = buffer.getData();
        }
        if (contentBuffer == null) {
            return null;
        }
        return contentSerializer.decode(coverId, contentBuffer);
    }

    /**
     * Both buffers are encoded before anything is written, so an encode failure leaves the earlier
     * pair untouched. The meta is written before the data. This method does not remove the data
     * entry stored under an earlier produceTimeMs.
     */
    @Override
    public void put(LoadRequest key, CoverPageCacheEntry entry) {
        String coverId = DetailPageUtils.toNonNullString(key.getArguments().getCoverId());
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        byte[] metaBuffer = metaSerializer.encode(coverId, entry.key);
        if (metaBuffer == null || metaBuffer.length == 0) {
            return;
        }
        byte[] contentBuffer = contentSerializer.encode(coverId, entry.content);
        if (contentBuffer == null || contentBuffer.length == 0) {
            return;
        }
        store.put(buildMetaKey(coverId), metaBuffer);
        store.put(buildDataKey(coverId, entry.key), contentBuffer);
    }

    /**
     * Passes bytes through, because the values it sees were already encoded by the serializers
     * here.
     */
    private static class ByteArraySerializer implements Serializer<byte[]> {

        @Override
        public byte[] encode(String coverId, byte[] data) {
            return data;
        }

        @Override
        public byte[] decode(String coverId, byte[] data) {
            return data;
        }

    }

    /**
     * Turns a key into JSON with the shared Gson from JsonParser, then into UTF-8 bytes with
     * Utf8StringSerializer.
     */
    private static class MetaSerializer implements Serializer<CoverCacheKey> {

        private final Utf8StringSerializer codec;
        private final Gson gson;

        public MetaSerializer() {
            this.codec = new Utf8StringSerializer();
            this.gson = JsonParser.GSON();
        }

        @Override
        public byte[] encode(String coverId, CoverCacheKey data) {
            String text = gson.toJson(data);
            return codec.encode(coverId, text);
        }

        /**
         * Returns null when decoding throws IllegalStateException or JsonParseException; other exceptions propagate.
         */
        @Override
        public CoverCacheKey decode(String coverId, byte[] data) {
            CoverCacheKey cacheKey = null;
            try {
                String text = codec.decode(coverId, data);
                cacheKey = gson.fromJson(text, CoverCacheKey.class);
            } catch (IllegalStateException | JsonParseException exception) {
                TVCommonLog.e("DetailCoverLiteDataDiskCache", "deserialize error", exception);
            }
            return cacheKey;
        }

    }

}
