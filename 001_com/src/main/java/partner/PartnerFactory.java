/*
 * Maps a resolved partner name to a PlatformBridge by exact, case-sensitive string comparison. It
 * returns whatever the chosen class's static accessor yields. Six branches forward dbcv to the
 * accessor (CH, CHIQ, LETV, SNMKTBOX, ICNKTTV, ICNKTBOX); the rest ignore it. Names come from
 * PartnerManager.resolvePartnerName, so its alias values must equal these literals character for
 * character.
 */
package partner;

import android.text.TextUtils;

import app.host.PlatformBridge;
import app.partner.AccountPartnerInterface;
import app.partner.DefaultPartnerInterface;
import app.partner.DetectPartnerInterfaceProvider;
import app.partner.FallbackPartnerInterface;
import app.partner.KuaiKanPartnerInterface;
import app.partner.LeTVAuthPartnerInterface;
import app.partner.LeTVPartnerInterface;
import app.partner.LoginPartnerInterface;
import app.partner.PartnerInterfaceProvider;
import app.partner.PlayerPartnerInterface;
import app.partner.ProxyPartnerInterface;
import app.partner.QuaternaryPartnerInterface;
import app.partner.ReportPartnerInterface;
import app.partner.SecondaryPartnerInterface;
import app.partner.SettingsPartnerInterface;
import app.partner.TertiaryPartnerInterface;
import app.partner.VipPartnerInterface;

/**
 * App侧的PartnerFactory, 用来根据不同的partner实现创建不同的PartnerInterface实例
 *
 */

public class PartnerFactory {

    /**
     * 根据不同的partner名字创建不同的PartnerInterface实例
     *
     * @param partnerName partner实现名字
     * @return             partner接口实现
     */
    public static PlatformBridge createPartner(String partnerName, int dbcv) {

        // Every branch assigns this, so it is null at the end only if the chosen accessor returned
        // null.
        PlatformBridge partner = null;

        // TextUtils.equals handles null, so a null partnerName matches no branch and ends at the
        // default instance.
        if (TextUtils.equals(partnerName, "PARTNER_CH")) {
            partner = ProxyPartnerInterface.getPartnerInterface(dbcv);
        } else if (TextUtils.equals(partnerName, "PARTNER_CHIQ")) {
            partner = SecondaryPartnerInterface.getInstanceFor(dbcv);
        } else if (TextUtils.equals(partnerName, "PARTNER_TCL")) {
            partner = PlayerPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_PHILIPS")) {
            partner = DetectPartnerInterfaceProvider.getPartnerInterface();
        } else if (TextUtils.equals(partnerName, "PARTNER_OTTAPP")) {
            partner = KuaiKanPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_LETV ")) {
            partner = LeTVPartnerInterface.getInstance(dbcv);
        } else if (TextUtils.equals(partnerName, "PARTNER_KK")) {
            partner = SettingsPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_KONKA")) {
            partner = LoginPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_KKCIBN")) {
            partner = LeTVAuthPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_KTBOX")) {
            partner = PartnerInterfaceProvider.getPartnerInterface();
        } else if (TextUtils.equals(partnerName, "PARTNER_SNMAPP")) {
            partner = AccountPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_SHARP")) {
            partner = VipPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_XUNMA")) {
            partner = ReportPartnerInterface.getInstance();
        } else if (TextUtils.equals(partnerName, "PARTNER_SNMKTBOX")) {
            partner = FallbackPartnerInterface.getInterfaceFor(dbcv);
        } else if (TextUtils.equals(partnerName, "PARTNER_ICNKTTV")) {
            partner = QuaternaryPartnerInterface.getInterfaceFor(dbcv);
        } else if (TextUtils.equals(partnerName, "PARTNER_ICNKTBOX")) {
            partner = TertiaryPartnerInterface.getInterfaceFor(dbcv);
        } else {
            partner = DefaultPartnerInterface.getInstance();
        }
        return partner;
    }
}
