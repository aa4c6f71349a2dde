/*
 * A frame layout that inflates one layout showing a cover image with tag overlays: images in the
 * two top corners, a top-right text label, and text labels along the bottom. Each ImageTag's text
 * fills a text view. Its image URL is read as a background color when it starts with "#", and as
 * an image address for the corner images otherwise. setTagAttrs spreads up to five tags over
 * top-left, top-right, bottom-left, bottom-right and bottom, in that order. setBottomRightTag
 * reads bottomLeftText's current text, while setBottomLeftTag and setBottomTag clear the
 * backgrounds of other labels, so the order of these calls changes what is shown.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.BottomTag;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import jq.ColorParser;

import java.util.ArrayList;

public class VideoImageViewTag extends TVCompatFrameLayout {

	/**
	 * Found by id in both constructors, so the inflated layout must contain each id with a
	 * matching view type.
	 */
	private TextView bottomLeftText,bottomRightText,topRightLabel,bottomText;
	public AnimTVImageView coverImage;
	private AnimTVImageView topLeftImage,topRightImage;
	/**
	 * Kept for resource lookups of the transparent background color.
	 */
	private Context context;

	/**
	 * Both constructors inflate and look up the same views, so a change to one must be made in the
	 * other too.
	 */
	public VideoImageViewTag(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(ResourceIds2.video_image_view_tag, this);
		coverImage = (AnimTVImageView)this.findViewById(R.id.video_image);
		topLeftImage = (AnimTVImageView)this.findViewById(R.id.top_left_image);
		topRightImage = (AnimTVImageView)this.findViewById(R.id.top_right_image);
		bottomLeftText = (TextView)this.findViewById(R.id.bottom_left_text);
		bottomRightText = (TextView)this.findViewById(R.id.bottom_right_text);
		topRightLabel = (TextView)this.findViewById(R.id.top_right_label);
		bottomText = (TextView)this.findViewById(R.id.bottom_text);

		topLeftImage.setDisableSizeMultiplier(true);
		topRightImage.setDisableSizeMultiplier(true);
	}
	
	public VideoImageViewTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(ResourceIds2.video_image_view_tag, this);
		coverImage = (AnimTVImageView)this.findViewById(R.id.video_image);
		topLeftImage = (AnimTVImageView)this.findViewById(R.id.top_left_image);
		topRightImage = (AnimTVImageView)this.findViewById(R.id.top_right_image);
		bottomLeftText = (TextView)this.findViewById(R.id.bottom_left_text);
		bottomRightText = (TextView)this.findViewById(R.id.bottom_right_text);
		topRightLabel = (TextView)this.findViewById(R.id.top_right_label);
		bottomText = (TextView)this.findViewById(R.id.bottom_text);

		topLeftImage.setDisableSizeMultiplier(true);
		topRightImage.setDisableSizeMultiplier(true);

	}

	public NetworkImageView getCoverImageView(){
		return coverImage;
	}
	/**
	 * A null or blank tag blanks both the right text and the top-right label with a single space
	 * and no background. Otherwise the text is split on ":": "Score:9" shows "Score:" in the label
	 * and "9" below, while "12:30" (numeric first part) or "a:b:c" (three parts) shows the whole
	 * text in bottomRightText. A dimensionValue of 0 or less keeps the current text sizes.
	 */
	public void setBottomRightTag(ImageTag tag,float dimensionValue){
		if(tag == null || TextUtils.isEmpty(tag.getText().trim())){
			bottomRightText.setBackgroundDrawable(null);
			bottomRightText.setText(" ");

			topRightLabel.setBackgroundDrawable(null);
			topRightLabel.setText(" ");
			return;
		}
		
		if(tag.getImageUrl().startsWith("#")){
			topRightLabel.setBackgroundColor(ColorParser.parseColor(tag.getImageUrl()));
			bottomRightText.setBackgroundColor(ColorParser.parseColor(tag.getImageUrl()));
		}else if(bottomLeftText.getText() == null || TextUtils.isEmpty(bottomLeftText.getText().toString().trim())){
			topRightLabel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			bottomRightText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}else{
			bottomRightText.setBackgroundDrawable(null);
			topRightLabel.setBackgroundDrawable(null);
		}
		bottomRightText.setVisibility(View.VISIBLE);
		if(dimensionValue > 0){
			bottomRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
			topRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
		}
		String[] split = tag.getText().split(":");
		if(split.length != 2 || QQLiveUtils.isNumeric(split[0])){
			topRightLabel.setText(" ");
			bottomRightText.setText(tag.getText());
		}else{
			topRightLabel.setVisibility(View.VISIBLE);
			topRightLabel.setText(split[0]+":");
			bottomRightText.setText(split[1]);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Also asks the three image children to lay out again whenever this layout is invalidated.
	 */
	@Override
	public void requestLayout() {
		super.requestLayout();
		if (coverImage != null) {
			coverImage.requestLayout();
		}

		if (topLeftImage != null) {
			topLeftImage.requestLayout();
		}

		if (topRightImage != null) {
			topRightImage.requestLayout();
		}


	}

	/**
	 * A null or blank tag leaves a single space on a fully transparent background. Any non-empty
	 * tag also removes the right-hand backgrounds.
	 */
	public void setBottomLeftTag(ImageTag tag){
		if(tag == null || TextUtils.isEmpty(tag.getText().trim())){
			bottomLeftText.setBackgroundColor(ColorParser.parseColor("#00000000"));
			bottomLeftText.setText(" ");
			return;
		}
		if(tag.getImageUrl().startsWith("#")){
			bottomLeftText.setBackgroundColor(ColorParser.parseColor(tag.getImageUrl()));
		}else{
			bottomLeftText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
		bottomRightText.setBackgroundDrawable(null);
		topRightLabel.setBackgroundDrawable(null);
		bottomLeftText.setText(tag.getText());
	}
	public void setBottomRightTextColor(int color){
		bottomRightText.setTextColor(color);
	}
	/**
	 * Unlike the other setters, this checks for an empty image URL before testing for "#"; it also
	 * removes the backgrounds of the other three text labels.
	 */
	public void setBottomTag(ImageTag tag){
		if(tag == null || TextUtils.isEmpty(tag.getText()) || TextUtils.isEmpty(tag.getText().trim())){
			bottomText.setBackgroundColor(ColorParser.parseColor("#00000000"));
			bottomText.setText(" ");
			return;
		}
		if(!TextUtils.isEmpty(tag.getImageUrl()) && tag.getImageUrl().startsWith("#")){
			bottomText.setBackgroundColor(ColorParser.parseColor(tag.getImageUrl()));
		}else{
			bottomText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
		bottomLeftText.setBackgroundDrawable(null);
		bottomRightText.setBackgroundDrawable(null);
		topRightLabel.setBackgroundDrawable(null);
		bottomText.setText(tag.getText());
	}
	public void setBottomTextColor(int color){
		bottomText.setTextColor(color);
	}
	public void setBottomTextSize(float dimensionValue){
		if(dimensionValue > 0){
			bottomLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
			topRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
			bottomRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
			bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionValue);
		}
	}
	
	public void setDefaultVideoImg(Drawable drawable){
		coverImage.setDefaultImageDrawable(drawable);
	}

	/**
	 * A null or empty list changes nothing, and a shorter list leaves the later positions
	 * untouched. The bottom-right size argument of 0 keeps the current text size.
	 */
	public void setTagAttrs(ArrayList<ImageTag> tags){
		if(tags == null || tags.size() <1) {
			return;
		}
		if(tags.size() > 0){
			setTopLeftTag(tags.get(0));
		}
		if(tags.size() > 1){
			setTopRightTag(tags.get(1));
		}
		if(tags.size() > 2){
			setBottomLeftTag(tags.get(2));
		}
		if(tags.size() > 3){
			setBottomRightTag(tags.get(3),0);
		}
		if(tags.size() > 4){
			setBottomTag(tags.get(4));
		}
	}
	public void setTopLeftTag(ImageTag tag){
		if(tag == null || TextUtils.isEmpty(tag.getImageUrl().trim())){
			topLeftImage.setImageUrl(null);
			return;
		}
		if(tag.getImageUrl().startsWith("#")){
			topLeftImage.setImageUrl(null);
		}else{
			String url = tag.getImageUrl();
			int httpStartPos = url.indexOf("http:",0);

			if (httpStartPos >= 0)
			{
				String httpUrl = url.substring(httpStartPos);
				topLeftImage.setImageUrl(httpUrl);
			}
		}
	}

	public void setTopRightTag(ImageTag tag){
		if(tag == null || TextUtils.isEmpty(tag.getImageUrl().trim())){
			topRightImage.setImageUrl(null);
			return;
		}
		if(tag.getImageUrl().startsWith("#")){
			topRightImage.setImageUrl(null);
		}else{
			String url = tag.getImageUrl();
			int httpStartPos = url.indexOf("http:",0);
			if (httpStartPos >= 0)
			{
				String httpUrl = url.substring(httpStartPos);
				topRightImage.setImageUrl(httpUrl);
			}
		}
	}
	public void setVideoImg(String videoImageUrl){
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		coverImage.setImageUrl(videoImageUrl);
	}

	
	/**
	 * Despite the name, this sizes and fills topRightImage from the tag's design-pixel width and
	 * height; a null tag hides that image with INVISIBLE, so it still takes its space.
	 */
	public void setBottomTag(BottomTag tag){
		if (tag != null){
			ViewGroup.LayoutParams layoutParams = topRightImage.getLayoutParams();
			int width = AutoDesignUtils.designpx2px(tag.width);
			int height = AutoDesignUtils.designpx2px(tag.height);
			if (layoutParams!= null){
				layoutParams.height = height;
				layoutParams.width = width;
				topRightImage.setLayoutParams(layoutParams);
			}
			topRightImage.setPosterWH(width, height);
			topRightImage.setImageUrl(tag.strPicUrl);
			topRightImage.setVisibility(View.VISIBLE);
		}
		else {
			topRightImage.setVisibility(View.INVISIBLE);
		}
	}

}
