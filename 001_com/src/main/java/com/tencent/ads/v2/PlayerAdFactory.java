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

    public static PlayerAd create(Context context, int adType, AdRequest request) {
        switch (adType) {
            case 1: {
                PlayerAd playerAd = new LinkageAdView2(context, adType, request);
                return playerAd;
            }
            case 2: {
                PauseAdView pauseAd = new PauseAdView(context, adType);
                return pauseAd;
            }
            case 3: {
                PlayerAd playerAd = new VideoAdView(context, adType, request);
                return playerAd;
            }
            case 4: {
                PlayerAd playerAd = new MidrollAd(context, adType, request);
                return playerAd;
            }
            case 5: {
                InVideoBannerBase inVideoBannerBase = new InVideoBannerBase(context, adType);
                return inVideoBannerBase;
            }
            case 6: {
                CornerAdView cornerAdView = new CornerAdView(context, adType);
                return cornerAdView;
            }
            case 7: {
                BarrageAdView barrageAdView = new BarrageAdView(context, adType);
                return barrageAdView;
            }
            case 8: {
                InVideoBannerView inVideoBannerView = new InVideoBannerView(context, adType);
                return inVideoBannerView;
            }
            case 9:{
                SuperCornerAdView superCornerAdView = new SuperCornerAdView(context, adType);
                return superCornerAdView;
            }
            case 15: {
                AnchorAdLoader anchorAdLoader = new AnchorAdLoader(context);
                return anchorAdLoader;
            }
            case 16: {
                WholeAdImpl wholeAdImpl = new WholeAdImpl(context);
                return wholeAdImpl;
            }
            case 17: {
                CmidrollAdController cmidrollAdController = new CmidrollAdController(context);
                return cmidrollAdController;
            }
            case 19: {
                ThlsAdImpl thlsAdImpl = new ThlsAdImpl();
                return thlsAdImpl;
            }
            case 20: {
                AnchorRichAdImpl anchorRichAdImpl = new AnchorRichAdImpl();
                return anchorRichAdImpl;
            }
            default:
                return null;
        }
    }

    public static PlayerAd create(Context context, int adType) {
        return create(context, adType, null);
    }
}
