/*
 * Builds one-line action report strings and writes them to the Android debug log under the tag
 * "CH_ER_COLLECT". Every method appends the same fixed header, then semicolon-separated key=value
 * pairs carrying the version, the event's ids, an action and page label, and the encrypt, iv and
 * encryptType arguments as given. The version comes from PartnerManager.getChannel, read once when
 * the lazily created singleton is first built, and kept in a static field that all calls share.
 * The methods only log; nothing here sends the text anywhere else.
 */
package app.report;

import android.util.Log;

import partner.PartnerManager;

public class ReportLogger {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ReportLogger instance;
    /**
     * Set only in the constructor, so it holds the channel as of the first getInstance call.
     */
    private static String version;

    private ReportLogger() {
        version = PartnerManager.getChannel();
    }

    public static ReportLogger getInstance() {
        if (instance == null) {
            instance = new ReportLogger();
        }
        return instance;
    }

    /**
     * With cid "c1", encrypt true, iv "x" and encryptType "t", the logged text ends
     * "reportInfo:version=<channel>;cid=c1;action=add;Page=Video_Fav;encrypt=true;iv=x;encryptType=t".
     */
    public void reportFavAdd(String cid, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        // The header uses "key:value" pairs split by "|"; the reportInfo part uses "key=value"
        // pairs split by ";", with no trailing ";". Arguments are appended unescaped, and a null
        // String appears as the text "null".
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("cid=").append(cid).append(";")
                .append("action=add;").append("Page=Video_Fav;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        // Logged at debug priority.
        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    public void reportCatAdd(String action, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("action=add;")
                .append("Page=Video_Fav;").append("encrypt=").append(action).append(";")
                .append("Page=Video_Cat;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * Keyed on cid like reportFavAdd, but with action "Enter" and page "Detail_Page".
     */
    public void reportDetailEnter(String cid, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("cid=").append(cid).append(";")
                .append("action=Enter;").append("Page=Detail_Page;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * The id is written under "uid", after the action rather than before it.
     */
    public void reportUvip(String viewId, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("action=uvip;")
                .append("uid=").append(viewId).append(";").append("Page=Video_UVip;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * The id is written under "vid", with action "buy" on page "Video_Buy".
     */
    public void reportBuy(String viewId, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("vid=").append(viewId).append(";")
                .append("action=buy;").append("Page=Video_Buy;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * Same layout as reportLbStart; only the action differs ("Quit" instead of "Start").
     */
    public void reportLbQuit(String viewId, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("vid=").append(viewId).append(";")
                .append("action=Quit;").append("Page=Video_LB;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * Carries both vid and cid; it matches reportVodStart except for the action "Quit".
     */
    public void reportVodQuit(String viewId, String cid, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("vid=").append(viewId).append(";")
                .append("cid=").append(cid).append(";").append("action=Quit;")
                .append("Page=Video_VOD;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * The id goes under "cid" with action "rm", on the same page as reportFavAdd, so add and
     * remove differ only in the action value.
     */
    public void reportFavRemove(String viewId, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("cid=").append(viewId).append(";")
                .append("action=rm;").append("Page=Video_Fav;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * The query text and its result are placed between the action and the page, each as its own
     * key=value pair.
     */
    public void reportSearch(String query, String qResult, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("action=query;query=").append(query).append(";")
                .append("qresult=").append(qResult).append(";").append("Page=Video_Search;")
                .append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * Opens the "Video_LB" pair that reportLbQuit closes, both keyed on vid.
     */
    public void reportLbStart(String viewId, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("vid=").append(viewId).append(";")
                .append("action=Start;").append("Page=Video_LB;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }

    /**
     * Writes vid before cid, the same order reportVodQuit uses.
     */
    public void reportVodStart(String viewId, String cid, boolean encrypt, String iv, String encryptType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("reportType:action|saveType:append|sort:samplevendor|subClass:samplevendor|reportInfo:")
                .append("version=").append(version).append(";").append("vid=").append(viewId).append(";")
                .append("cid=").append(cid).append(";").append("action=Start;")
                .append("Page=Video_VOD;").append("encrypt=").append(encrypt).append(";")
                .append("iv=").append(iv).append(";").append("encryptType=").append(encryptType);

        Log.d("CH_ER_COLLECT", buffer.toString());
    }
}
