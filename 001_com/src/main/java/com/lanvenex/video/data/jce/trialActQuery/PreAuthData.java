/*
 * Carries display texts, button lists, actions, maps and flags as one JCE struct, tagged 0 through
 * 36. readFrom fills each field from a JceInputStream, using the static cache_ objects as type
 * templates for lists, maps and nested structs. writeTo emits the same tags in the same ascending
 * order, writing every primitive and skipping any null reference. Nested PreViewButton, Action,
 * IncentiveAd, IncentiveAdInfo and HourlyVIPInfo values go through their own readFrom and writeTo,
 * so a tag changed in one method must be changed in the other.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PreAuthData
        extends JceStruct {
    /**
     * Each cache_ list holds exactly one element, added in the static block; stream.read uses that
     * element to learn what to build for the list's items.
     */
    static ArrayList<String> cache_buttons_text = new ArrayList();
    static ArrayList<Action> cache_buttons_action = new ArrayList();
    static ArrayList<PreViewButton> cache_buttons = new ArrayList();
    static ArrayList<PreViewButton> cache_bxbk_buttons = new ArrayList();
    static ArrayList<PreViewButton> cache_imax_buttons;
    static ArrayList<Action> cache_skip_ad_actions;
    /**
     * Map template whose single entry, added in the static block, gives the key and value types
     * for tag 19.
     */
    static Map<String, Action> cache_def_pay_actions;
    /**
     * Template for the deprecated tag 20 field, which readFrom and writeTo still handle.
     */
    @Deprecated
    static IncentiveAd cache_incentive_ad_info;
    static int cache_tips_type;
    static Action cache_trial_end_action;
    static Map<String, String> cache_skip_ad_texts;
    static IncentiveAdInfo cache_incentive_ad;
    static HourlyVIPInfo cache_hourly_vip;
    /**
     * is_fade_on_active and is_support_pread start true, the other two flags false; readFrom
     * passes each as its own fallback, so these are the values kept when tags 14, 32, 27 or 28 are
     * absent.
     */
    public boolean is_fade_on_active = true;
    public boolean is_nextvid_support_panel;
    public boolean is_support_pread = true;
    public boolean is_support_panel;
    public int has_act = 0;
    public int tv_actid = 0;
    public String text = "";
    public String button_text = "";
    public String dolby_tag_text = "";
    public String buy_url = "";
    public ArrayList<String> buttons_text = null;
    public ArrayList<Action> buttons_action = null;
    public String tips = "";
    public String trial_end_text = "";
    public String top_tips = "";
    public ArrayList<PreViewButton> buttons = null;

    public ArrayList<PreViewButton> bxbk_buttons = null;

    public int fade_countdown_seconds = 0;


    public ArrayList<PreViewButton> imax_buttons = null;

    public ArrayList<Action> skip_ad_actions = null;

    public String skip_ad_toast = "";


    public int pay_type = 0;
    public Map<String, Action> def_pay_actions = null;


    @Deprecated
    public IncentiveAd incentive_ad_info = null;

    public String bubble_text = "";
    public String fold_tips = "";
    public String trial_end_text_feeds = "";

    public int tips_type = 0;
    public String icon = "";

    public String text_color = "";

    /**
     * Unlike most reference fields, trial_end_action and shrink_button_text have no initializer
     * and start null, so writeTo omits tags 29 and 30 for a new instance.
     */
    public Action trial_end_action;
    public String shrink_button_text;

    public String highlight_color = "";
    public String expend_text = "";
    public Map<String, String> skip_ad_texts = null;

    /**
     * The types cross the names: incentive_ad is an IncentiveAdInfo at tag 35, while the
     * deprecated incentive_ad_info is an IncentiveAd at tag 20. This field and hourly_vip start
     * null, so tags 35 and 36 are written only after they are set.
     */
    public IncentiveAdInfo incentive_ad;
    public HourlyVIPInfo hourly_vip;

    static {
        cache_buttons_text.add("");
        cache_buttons_action.add(new Action());
        cache_buttons.add(new PreViewButton());
        cache_bxbk_buttons.add(new PreViewButton());
        cache_imax_buttons = new ArrayList();
        cache_imax_buttons.add(new PreViewButton());
        cache_skip_ad_actions = new ArrayList();
        cache_skip_ad_actions.add(new Action());
        cache_def_pay_actions = new HashMap();
        // The entry's key and value matter only for their types, String and Action.
        cache_def_pay_actions.put("", new Action());
        cache_incentive_ad_info = new IncentiveAd();
        cache_tips_type = 0;
        cache_trial_end_action = new Action();
        cache_skip_ad_texts = new HashMap();
        // Same pattern for tag 34, where both key and value are String.
        cache_skip_ad_texts.put("", "");
        cache_incentive_ad = new IncentiveAdInfo();
        cache_hourly_vip = new HourlyVIPInfo();
    }

    public PreAuthData() {
    }

    /**
     * Reads tags 0 through 36 in ascending order, matching writeTo. Int and boolean fields pass
     * their current value as fallback, string fields call readString with no fallback, and lists,
     * maps and structs are read against their cache_ templates and then cast to the field type.
     */
    @Override
    public void readFrom(JceInputStream stream) {
        this.has_act = stream.read(this.has_act, 0, false);
        this.tv_actid = stream.read(this.tv_actid, 1, false);
        this.text = stream.readString(2, false);
        this.button_text = stream.readString(3, false);
        this.dolby_tag_text = stream.readString(4, false);
        this.buy_url = stream.readString(5, false);
        this.buttons_text = (ArrayList) stream.read(cache_buttons_text, 6, false);
        this.buttons_action = (ArrayList) stream.read(cache_buttons_action, 7, false);
        this.tips = stream.readString(8, false);
        this.trial_end_text = stream.readString(9, false);
        this.top_tips = stream.readString(10, false);
        this.buttons = (ArrayList) stream.read(cache_buttons, 11, false);
        this.bxbk_buttons = (ArrayList) stream.read(cache_bxbk_buttons, 12, false);
        this.fade_countdown_seconds = stream.read(this.fade_countdown_seconds, 13, false);
        this.is_fade_on_active = stream.read(this.is_fade_on_active, 14, false);
        this.imax_buttons = (ArrayList) stream.read(cache_imax_buttons, 15, false);
        this.skip_ad_actions = (ArrayList) stream.read(cache_skip_ad_actions, 16, false);
        this.skip_ad_toast = stream.readString(17, false);
        this.pay_type = stream.read(this.pay_type, 18, false);
        // The raw Map cast is unchecked by the compiler; the real key and value types come from
        // the cache_def_pay_actions template.
        this.def_pay_actions = (Map) stream.read(cache_def_pay_actions, 19, false);
        // Deprecated, but still read from tag 20 and written back by writeTo, so the tag still
        // round-trips.
        this.incentive_ad_info = (IncentiveAd) stream.read(cache_incentive_ad_info, 20, false);
        this.bubble_text = stream.readString(21, false);
        this.fold_tips = stream.readString(22, false);
        this.trial_end_text_feeds = stream.readString(23, false);
        this.tips_type = stream.read(this.tips_type, 24, false);
        this.icon = stream.readString(25, false);
        this.text_color = stream.readString(26, false);
        this.is_support_panel = stream.read(this.is_support_panel, 27, false);
        this.is_nextvid_support_panel = stream.read(this.is_nextvid_support_panel, 28, false);
        this.trial_end_action = (Action) stream.read(cache_trial_end_action, 29, false);
        this.shrink_button_text = stream.readString(30, false);
        this.highlight_color = stream.readString(31, false);
        this.is_support_pread = stream.read(this.is_support_pread, 32, false);
        this.expend_text = stream.readString(33, false);
        this.skip_ad_texts = (Map) stream.read(cache_skip_ad_texts, 34, false);
        this.incentive_ad = (IncentiveAdInfo) stream.read(cache_incentive_ad, 35, false);

        // Highest tag read; a field added later needs the same tag number here and in writeTo.
        this.hourly_vip = (HourlyVIPInfo) stream.read(cache_hourly_vip, 36, false);
    }

    /**
     * Writes the same tags in ascending order. Ints and booleans (tags 0, 1, 13, 14, 18, 24, 27,
     * 28, 32) are always written; each reference field is written only when non-null, so a null
     * field just leaves its tag out of the output.
     */
    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.has_act, 0);
        stream.write(this.tv_actid, 1);
        String text = this.text;
        if (text != null) {
            stream.write(text, 2);
        }
        String button_text = this.button_text;
        if (button_text != null) {
            stream.write(button_text, 3);
        }
        String dolby_tag_text = this.dolby_tag_text;
        if (dolby_tag_text != null) {
            stream.write(dolby_tag_text, 4);
        }
        String buy_url = this.buy_url;
        if (buy_url != null) {
            stream.write(buy_url, 5);
        }
        ArrayList<String> buttons_text = this.buttons_text;
        if (buttons_text != null) {
            stream.write(buttons_text, 6);
        }
        ArrayList<Action> buttons_action = this.buttons_action;
        if (buttons_action != null) {
            stream.write(buttons_action, 7);
        }
        String tips = this.tips;
        if (tips != null) {
            stream.write(tips, 8);
        }
        String trial_end_text = this.trial_end_text;
        if (trial_end_text != null) {
            stream.write(trial_end_text, 9);
        }
        String top_tips = this.top_tips;
        if (top_tips != null) {
            stream.write(top_tips, 10);
        }
        ArrayList<PreViewButton> buttons = this.buttons;
        if (buttons != null) {
            stream.write(buttons, 11);
        }
        ArrayList<PreViewButton> bxbk_buttons = this.bxbk_buttons;
        if (bxbk_buttons != null) {
            stream.write(bxbk_buttons, 12);
        }
        // Example: a new instance writes 0 here and true for tag 14, writes each string field that
        // starts as an empty string, and skips every list and map, since those start null.
        stream.write(this.fade_countdown_seconds, 13);
        stream.write(this.is_fade_on_active, 14);
        ArrayList<PreViewButton> imax_buttons = this.imax_buttons;
        if (imax_buttons != null) {
            stream.write(imax_buttons, 15);
        }
        ArrayList<Action> skip_ad_actions = this.skip_ad_actions;
        if (skip_ad_actions != null) {
            stream.write(skip_ad_actions, 16);
        }
        String skip_ad_toast = this.skip_ad_toast;
        if (skip_ad_toast != null) {
            stream.write(skip_ad_toast, 17);
        }
        stream.write(this.pay_type, 18);
        Map<String, Action> def_pay_actions = this.def_pay_actions;
        if (def_pay_actions != null) {
            stream.write(def_pay_actions, 19);
        }
        IncentiveAd incentive_ad_info = this.incentive_ad_info;
        if (incentive_ad_info != null) {
            stream.write(incentive_ad_info, 20);
        }
        String bubble_text = this.bubble_text;
        if (bubble_text != null) {
            stream.write(bubble_text, 21);
        }
        String fold_tips = this.fold_tips;
        if (fold_tips != null) {
            stream.write(fold_tips, 22);
        }
        String trial_end_text_feeds = this.trial_end_text_feeds;
        if (trial_end_text_feeds != null) {
            stream.write(trial_end_text_feeds, 23);
        }
        stream.write(this.tips_type, 24);
        String icon = this.icon;
        if (icon != null) {
            stream.write(icon, 25);
        }
        String text_color = this.text_color;
        if (text_color != null) {
            stream.write(text_color, 26);
        }
        stream.write(this.is_support_panel, 27);
        stream.write(this.is_nextvid_support_panel, 28);
        Action trial_end_action = this.trial_end_action;
        if (trial_end_action != null) {
            stream.write(trial_end_action, 29);
        }
        String shrink_button_text = this.shrink_button_text;
        if (shrink_button_text != null) {
            stream.write(shrink_button_text, 30);
        }
        String highlight_color = this.highlight_color;
        if (highlight_color != null) {
            stream.write(highlight_color, 31);
        }
        stream.write(this.is_support_pread, 32);
        String expend_text = this.expend_text;
        if (expend_text != null) {
            stream.write(expend_text, 33);
        }
        Map<String, String> skip_ad_texts = this.skip_ad_texts;
        if (skip_ad_texts != null) {
            stream.write(skip_ad_texts, 34);
        }
        IncentiveAdInfo incentive_ad = this.incentive_ad;
        if (incentive_ad != null) {
            stream.write(incentive_ad, 35);
        }

        // Serialized through HourlyVIPInfo.writeTo, which writes only its own tags 1 and 2 inside
        // this nested struct.
        HourlyVIPInfo hourly_vip = this.hourly_vip;
        if (hourly_vip != null) {
            stream.write(hourly_vip, 36);
        }
    }
}
