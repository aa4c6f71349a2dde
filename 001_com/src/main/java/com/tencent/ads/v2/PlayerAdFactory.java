/*
 * Maps an integer ad type to a newly constructed PlayerAd, so callers hold only the interface. The
 * request is forwarded only for types 1, 3 and 4, and the other types never receive it.
 */
package com.tencent.ads.v2;

import android.content.Context;

import com.tencent.ads.v2.anchorad.AnchorAdLoader;
import com.tencent.ads.v2.normalad.barrage.BarrageAdView;
import com.tencent.ads.v2.normalad.cmidroll.CmidrollAdController;
import com.tencent.ads.v2.normalad.corner.CornerAdView;
import com.tencent.ads.v2.normalad.der.AnchorRichAdImpl;
import com.tencent.ads.v2.normalad.ivb.InVideoBannerBase;
import com.tencent.ads.v2.normalad.ivb.InVideoBannerView;
import com.tencent.ads.v2.normalad.pause.PauseAdView;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerAdView;
import com.tencent.ads.v2.normalad.thls.ThlsAdImpl;
import com.tencent.ads.v2.normalad.whole.WholeAdImpl;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.v2.videoad.midroll.MidrollAd;
import com.tencent.ads.v2.videoad.preroll.LinkageAdView2;
import com.tencent.ads.view.AdRequest;

public class PlayerAdFactory {

    /**
     * Each call builds a new instance and nothing is cached. Codes with no case, such as 10 to 14
     * and 18, fall to default and return null, so callers must null-check the result. For example,
     * create(ctx, 3, req) yields a VideoAdView built with 3 and req, while create(ctx, 18, req)
     * yields null.
     */
    public static PlayerAd create(Context context, int adType, AdRequest request) {
        switch (adType) {
            case 1: {
                return new LinkageAdView2(context, adType, request);
            }
            case 2: {
                return new PauseAdView(context, adType);
            }
            case 3: {
                return new VideoAdView(context, adType, request);
            }
            case 4: {
                return new MidrollAd(context, adType, request);
            }
            case 5: {
                return new InVideoBannerBase(context, adType);
            }
            case 6: {
                return new CornerAdView(context, adType);
            }
            case 7: {
                return new BarrageAdView(context, adType);
            }
            case 8: {
                return new InVideoBannerView(context, adType);
            }
            case 9:{
                return new SuperCornerAdView(context, adType);
            }
            // Types 15, 16 and 17 receive only the context, and types 19 and 20 receive no
            // arguments, so none of them is given the type code.
            case 15: {
                return new AnchorAdLoader(context);
            }
            case 16: {
                return new WholeAdImpl(context);
            }
            case 17: {
                return new CmidrollAdController(context);
            }
            case 19: {
                return new ThlsAdImpl();
            }
            case 20: {
                return new AnchorRichAdImpl();
            }
            default:
                return null;
        }
    }

    /**
     * Convenience overload that passes a null request. For types 1, 3 and 4 that null reaches the
     * constructor; the other types never use it.
     */
    public static PlayerAd create(Context context, int adType) {
        return create(context, adType, null);
    }
}
