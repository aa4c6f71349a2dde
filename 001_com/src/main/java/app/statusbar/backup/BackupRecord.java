/*
 * Holds one status bar fallback entry: a version stamp, the parsed response and the raw JSON text.
 * It is filled either through create or the three-argument constructor, or through setters after
 * the no-argument constructor.
 */
package app.statusbar.backup;

import com.tencent.qqlivetv.statusbar.data.GetItemResponse;

/**
 * 状态栏兜底数据记录：数据版本、解析后的响应和原始 json
 */
public class BackupRecord {

    // 本地兜底数据版本：取自同步时间戳
    long dataVersion = 0;

    /**
     * Read directly as a field by the manager in this package; it has no getter.
     */
    GetItemResponse response = null;

    /**
     * The manager sets this to the clipped JSON only while saving, then back to empty.
     */
    String rawResponse = null;

    /**
     * Leaves version 0 and both fields null; the manager uses one such instance as its marker for
     * a scene with nothing stored.
     */
    public BackupRecord() {
    }

    public static BackupRecord create(long version, GetItemResponse response, String res) {
        return new BackupRecord(version, response, res);
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public void setResponse(GetItemResponse response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "BackupRecord{" +
                "mDataVersion=" + dataVersion +
                ", mResponse=" + response +
                ", mRawResponse='" + rawResponse + '\'' +
                '}';
    }

    public BackupRecord(long version, GetItemResponse response, String res) {
        this.dataVersion = version;
        this.response = response;
        this.rawResponse = res;
    }
}
