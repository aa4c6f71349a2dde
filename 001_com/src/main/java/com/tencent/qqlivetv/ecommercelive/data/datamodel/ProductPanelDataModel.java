package com.tencent.qqlivetv.ecommercelive.data.datamodel;

import com.tencent.qqlivetv.ecommercelive.data.IntroducingProductRequest;
import com.tencent.qqlivetv.ecommercelive.data.ProductItem;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.HashMap;
import java.util.Map;

/**
 * Data of the product panel of an e-commerce live room: the live's cid and vid, its report info
 * and title. EcommerceLiveActivity builds it and sets the fields again for each detail result;
 * ProductPanelViewModel hands them on when it opens the product list. It also holds the product
 * the panel shows, which its product load (IntroducingProductRequest) fills.
 */
public class ProductPanelDataModel {
    private String cid;
    private String vid;
    private String dtReportInfo;
    private String title;
    private ProductItem product;

    public ProductPanelDataModel(String cid, String vid, String dtReportInfo, String title) {
        this.cid = cid;
        this.vid = vid;
        this.dtReportInfo = dtReportInfo;
        this.title = title;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDtReportInfo() {
        return dtReportInfo;
    }

    public void setDtReportInfo(String dtReportInfo) {
        this.dtReportInfo = dtReportInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The product the panel shows, or null while none is held. */
    public ProductItem getProduct() {
        return product;
    }

    /** Id of the product the panel shows; 0 while none is held. */
    public long getProductId() {
        return product != null ? product.getId() : 0;
    }

    public void clearProduct() {
        product = null;
    }

    /**
     * Loads the product now introduced in the live (for the current cid and vid) and keeps it; a
     * reply without a product clears the held one. The callback gets the reply's product.
     */
    public void a(final ITVResponse<ProductItem> callback) {
        IntroducingProductRequest request = new IntroducingProductRequest(cid, vid);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<ProductItem>() {
            @Override
            public void onSuccess(ProductItem result, boolean fromCache) {
                product = result;
                if (callback != null) {
                    callback.onSuccess(result, fromCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Report params of the panel's product card: the live's cid and vid and its report info
     * (empty values left out).
     */
    public Map<String, String> c() {
        Map<String, String> params = new HashMap<>();
        if (cid != null && !cid.isEmpty()) {
            params.put("cid", cid);
        }
        if (vid != null && !vid.isEmpty()) {
            params.put("vid", vid);
        }
        if (dtReportInfo != null && !dtReportInfo.isEmpty()) {
            params.put("dt_report_info", dtReportInfo);
        }
        return params;
    }
}
