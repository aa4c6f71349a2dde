/*
 * Builds and decodes the expand-panel info request. The full constructors carry the extend type,
 * vid, cid and tab ids. The action-map-only constructor sets mapOnly, which leaves these out of
 * the URL when the map is non-null. parseJce decodes a RennoRiaResponse and returns its info only
 * when the header reports success.
 */
package app.rennoria;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaResponse;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class RennoRiaRequest extends BaseJceRequest<RennoRiaInfo> {
    private final ActionValueMap actionValues;
    private final boolean mapOnly;

    private String mainTabId = "";
    private String tabId = "";
    private int extendType = 0;
    private String vid = "";
    private String cid = "";

    private boolean includeVid = false;

    /**
     * Same as the full constructor with includeVid false, so vid is sent only when both tab ids
     * are empty.
     */
    public RennoRiaRequest(int extendType, String vid, String cid, String main_tab_id, String tab_id, ActionValueMap actionValues) {
        this(extendType, vid, cid, main_tab_id, tab_id, actionValues, false);
    }

    public RennoRiaRequest(int extendType, String vid, String cid, String main_tab_id, String tab_id, ActionValueMap actionValues, boolean includeVid) {
        super();
        this.mapOnly = false;
        this.extendType = extendType;
        this.vid = vid;
        this.cid = cid;
        this.mainTabId = main_tab_id;
        this.tabId = tab_id;
        this.actionValues = actionValues;
        this.includeVid = includeVid;
    }

    public RennoRiaRequest(ActionValueMap actionValues) {
        super();
        this.mapOnly = true;
        this.actionValues = actionValues;
    }

    @Override
    public RennoRiaInfo parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<RennoRiaResponse> convertor = new SafeJceCommonConvertor<>(RennoRiaResponse.class);
        RennoRiaResponse response = convertor.convertBytes(data);
        if (response == null) {
            return null;
        }
        // A null decode gives null, and a missing header counts as success. A nonzero ret is kept
        // in mReturnCode and the result is null.
        OttHead result = response.result;
        if (result != null) {
            if (result.ret != 0) {
                mReturnCode = result.ret;
                return null;
            }
        }
        return response.rennoRiaInfo;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(TvVideoUtils.makeRequestUrl(CgiUrls.expandPanelInfoUrl, actionValues));
        // With the map-only constructor and a null map, the fields keep their defaults, which puts
        // extend_type=0, an empty cid and an empty vid in the URL.
        if (!mapOnly || actionValues == null) {
            sb.append("&extend_type=").append(extendType);
            sb.append("&cid=").append(cid);
            // vid is sent alone when no tab id is set. With either tab id present, the non-empty
            // ones are added, and vid only when includeVid is true. Example: tab_id "a", an empty
            // main_tab_id and includeVid false give &tab_id=a only.
            if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(mainTabId)) {
                sb.append("&vid=").append(vid);
            } else {
                if (!TextUtils.isEmpty(tabId)) {
                    sb.append("&tab_id=").append(tabId);
                }
                if (!TextUtils.isEmpty(mainTabId)) {
                    sb.append("&main_tab_id=").append(mainTabId);
                }
                if (includeVid) {
                    sb.append("&vid=").append(vid);
                }
            }
        }
        return sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix()).toString();
    }

    @Override
    public String getRequstName() {
        return null;
    }
}
