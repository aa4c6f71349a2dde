/*
 * Content row of a card filled from a JSON object: a picture, a title, a subtitle, up to two
 * highlight tags and a body text. setContetView reads every field first and only then hands each
 * to a private setter that shows or hides its part of the layout, so a parse error stops the
 * update before any view changes. setItemIcon also moves and resizes the title depending on
 * whether a picture is present. The subtitle row is hidden by setContetView rather than by
 * setSubTitle.
 */
package com.lanvenex.tvagent.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.lanvenex.tvability.R;
import util.LogUtil.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateItemView extends LinearLayout {
    public TemplateItemView(@NonNull Context context) {
        super(context);
    }

    public TemplateItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TemplateItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set by onFinishInflate after the child views are looked up; each private setter returns
     * early until then.
     */
    private boolean inflated;

    private NetworkImageView picIcon;

    private LinearLayout titleLayout;
    private LinearLayout subTitleLayout;
    private LinearLayout contextLayout;
    private LinearLayout importTagLayout;

    private TextView subTitleView;
    private TextView titleView;

    private TextView importTitleView;
    private TextView importTitleView2;
    private TextView contentView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        picIcon = (NetworkImageView) findViewById(R.id.pic_icon);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        subTitleLayout = (LinearLayout) findViewById(R.id.sub_title_layout);
        contextLayout = (LinearLayout) findViewById(R.id.context_layout);
        importTagLayout = (LinearLayout) findViewById(R.id.important_tag);

        titleView = (TextView) findViewById(R.id.content_title);
        subTitleView = (TextView) findViewById(R.id.content_sub_title);
        importTitleView = (TextView) findViewById(R.id.content_import_title);
        importTitleView2 = (TextView) findViewById(R.id.content_import_title2);
        contentView = (TextView) findViewById(R.id.content_text);
        inflated = true;

        Logger2.debug("TemplateItemView", "onevent onFinishInflate()");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The name is spelled as used by callers. A missing post_image object makes pic null, and the
     * picture URL is then left empty so that the icon is hidden.
     */
    public void setContetView(JSONObject aData) {
        if (aData != null) {
            try {
                JSONObject pic = aData.optJSONObject("post_image");
                // A post_image object without img_url also yields an empty URL, since optString
                // defaults to an empty string.
                String content_pic_url = pic != null ? pic.optString("img_url") : "";
                String content_title = extractText(aData.optJSONObject("title"));
                String content_subtitle = extractText(aData.optJSONObject("sub_title"));
                String content_tag_one = "";
                String content_tag_two = "";
                String content_text = "";

                // Both arrays are optional; optJSONArray gives null when a key is missing or not
                // an array.
                JSONArray text_tag = aData.optJSONArray("text_tag");
                JSONArray main_content = aData.optJSONArray("main_content");

                if (text_tag != null && text_tag.length() > 0) {
                    // getJSONObject throws JSONException when the element is not an object, which
                    // ends the whole update in the catch below.
                    JSONObject tag_obj0 = text_tag.getJSONObject(0);
                    if (tag_obj0 != null) {
                        content_tag_one = extractText(tag_obj0);
                    }
                    // Only the first two tags are read; any further entries are ignored.
                    if (text_tag.length() > 1) {
                        JSONObject tag_obj1 = text_tag.getJSONObject(1);
                        if (tag_obj1 != null) {
                            content_tag_two = extractText(tag_obj1);
                        }
                    }
                }

                if (main_content != null) {
                    for (int i = 0; i < main_content.length(); i++) {
                        // Every main_content element must be an object with a text key, or
                        // getJSONObject or getString throws and no view is updated. The texts are
                        // joined with newlines, so elements with text a and text b give a, a line
                        // break, then b.
                        JSONObject obj = main_content.getJSONObject(i);
                        if (obj != null) {
                            if (i == 0) {
                                content_text = obj.getString("text");
                            } else {
                                content_text = content_text + "\n" + obj.getString("text");
                            }
                        }
                    }
                }
                Logger2.info("onevent", "content_title" + content_title + ",content_subtitle="
                        + content_subtitle + ",content_tag_one=" + content_tag_one + ", content_text ="
                        + content_text
                );
                // The setters run only after all parsing has succeeded, so a JSONException leaves
                // the views as they were.
                setItemIcon(content_pic_url);
                setTitle(content_title);
                setSubTitle(content_subtitle);
                setImportTag(content_tag_one, content_tag_two);
                // setSubTitle never hides its row, so the row is hidden here only when both the
                // subtitle and the first tag are empty. With a tag but no subtitle, the row keeps
                // whatever visibility it had.
                if (TextUtils.isEmpty(content_tag_one) && TextUtils.isEmpty(content_subtitle)) {
                    subTitleLayout.setVisibility(View.GONE);
                }
                setContentText(content_text);
            } catch (JSONException e) {
                Logger2.error("TemplateItemView", "text handler error: " + e.getMessage());
            }
        }
    }

    private void setTitle(String text) {
        if (!inflated) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(text);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other setters, an empty subtitle leaves the row's visibility and text unchanged.
     */
    private void setSubTitle(String text) {
        if (!inflated) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            subTitleLayout.setVisibility(View.VISIBLE);
            subTitleView.setText(text);
        }
    }

    /**
     * The second tag is shown only alongside a non-empty first tag. An empty first tag hides the
     * whole tag row, whatever the second tag holds.
     */
    private void setImportTag(String tag1, String tag2) {
        if (!inflated) {
            return;
        }
        if (!TextUtils.isEmpty(tag1)) {
            importTagLayout.setVisibility(View.VISIBLE);
            importTitleView.setText(tag1);
            if (!TextUtils.isEmpty(tag2)) {
                importTitleView2.setText(tag2);
                importTitleView2.setVisibility(View.VISIBLE);
            }else {
                importTitleView2.setVisibility(View.GONE);
            }
        } else {
            importTagLayout.setVisibility(View.GONE);
        }

    }
    private void setContentText(String text) {
        if (!inflated) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            contextLayout.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the picture, sets the title row's top margin and the title's width from one of two
     * dimension pairs. It uses dimen_32 with dimen_1100 without a picture and dimen_56 with
     * dimen_912 with one, changing both LayoutParams objects in place.
     */
    private void setItemIcon(String text) {
        if (!inflated) {
            return;
        }
        LayoutParams params = (LayoutParams)titleLayout.getLayoutParams();
        LayoutParams title_params = (LayoutParams)titleView.getLayoutParams();
        Resources res = getResources();
         if (TextUtils.isEmpty(text)) {
            picIcon.setVisibility(View.GONE);
            params.setMargins(0, res.getDimensionPixelSize(R.dimen.dimen_32),0,0);
             title_params.width = res.getDimensionPixelSize(R.dimen.dimen_1100);
        } else {
            picIcon.setImageUrl(text);
            picIcon.setVisibility(View.VISIBLE);
             params.setMargins(0, res.getDimensionPixelSize(R.dimen.dimen_56),0,0);
             title_params.width = res.getDimensionPixelSize(R.dimen.dimen_912);
        }
    }

    /**
     * Reads the text field of a JSON object, giving an empty string for a null object or a missing
     * key.
     */
    private String extractText(JSONObject aObj) {
        return  aObj != null ?  aObj.optString("text"): "";
    }
}
