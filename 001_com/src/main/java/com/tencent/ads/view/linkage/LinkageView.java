/*
 * Builds in code a one-row card: an icon, a title with a type label and star rating beneath it, a
 * download button and a close button. fillViewWithData fills the card from an
 * ActivityMedalListBinding. Text is set directly. The icon is fetched on a background thread and
 * passed back through a Handler. The stars are drawn from the rating. Download taps go to the
 * InternalListener, close taps go to the weakly held EventListener2, and taps elsewhere on the
 * card are only logged. clone builds a fresh card with the same internal listener and data for
 * another context.
 */
package com.tencent.ads.view.linkage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.ActivityMedalListBinding;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;

import java.lang.ref.WeakReference;

import jq.ColorParser;

public class LinkageView extends LinearLayout {

	public interface EventListener2 {
		void onCloseClicked();
	}
	
	public interface InternalListener {
		void onDownloadClicked();
	}
	
	/**
	 * Held weakly, so the card does not keep the close listener alive; CloseClickListener reads it
	 * at each tap.
	 */
	public WeakReference<EventListener2> linkageViewEventListenerWeakReference;
	
	/**
	 * Public so DownloadClickListener can read it at tap time; while it is null, download taps are
	 * only logged.
	 */
	public InternalListener mInternalListener;
	
	private ImageView icon;
	private TextView titleTv;
	private TextView typeTv;
	private TextView dotTv2;
	private LinearLayout starContainer;
	private Button downloadBtn;
	
	/**
	 * The last info passed to fillViewWithData; clone reads it to refill the new card.
	 */
	private ActivityMedalListBinding mLinkageInfo;

	private Context mContext;
	
	public LinkageView(Context context) {
		super(context);
		
		this.mContext = context;
		
		init();
	}
	
	/**
	 * The copy gets new child views and starts a new icon load. The close listener is not carried
	 * over, so it must be set again on the copy. If the old card was never filled, the copy stays
	 * empty.
	 */
	public static LinkageView clone(Context context, LinkageView oldLinkageView) {
		if (context == null || oldLinkageView == null) {
			return null;
		}
		
		LinkageView newLinkageView = new LinkageView(context);
		newLinkageView.setInternalListener(oldLinkageView.getInternalListener());
		newLinkageView.fillViewWithData(oldLinkageView.getLinkageInfo());
		return newLinkageView;
	}
	/**
	 * The order of the addView calls sets the left-to-right order: icon, then text, download
	 * button and close button.
	 */
	private void init() {
		// 初始化LinearLayout
		this.setOrientation(HORIZONTAL);
		// The 52dp row height matches the 52x52dp icon.
		LayoutParams linkageContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(52));
		this.setLayoutParams(linkageContainerLayoutParams);
		this.setPadding(Utils.dip2px(12), Utils.dip2px(0), Utils.dip2px(12), Utils.dip2px(0));
		this.setBackgroundColor(Color.WHITE);
		
		// 初始化Icon
		icon = new ImageView(mContext);
		icon.setAdjustViewBounds(true);
		LayoutParams iconLayoutParams = new LayoutParams(Utils.dip2px(52), Utils.dip2px(52));
		icon.setLayoutParams(iconLayoutParams);
		addView(icon);
		
		// 初始化TextContainer
		LinearLayout textContainer = new LinearLayout(mContext);
		textContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams textContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 lets the text column take whatever width the icon and the two buttons leave.
		textContainerLayoutParams.weight = 1;
		textContainerLayoutParams.setMargins(Utils.dip2px(5), 0, Utils.dip2px(5), 0);
		textContainer.setLayoutParams(textContainerLayoutParams);
		
		// 初始化AppName
		titleTv = new TextView(mContext);
		titleTv.setTextSize(16);
		titleTv.setSingleLine();
		titleTv.setEllipsize(TruncateAt.END);
		titleTv.setTextColor(Color.argb(255, 34, 34, 34));
		
		textContainer.addView(titleTv);
		
		// 初始化starContainer
		LinearLayout starContainer2 = new LinearLayout(mContext);
		starContainer2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		starContainer2.setPadding(0, Utils.dip2px(4), 0, 0);
		
		TextView scoreTextView = new TextView(mContext);
		TextView scoreNameTextView = new TextView(mContext);
		typeTv = new TextView(mContext);
		dotTv2 = new TextView(mContext);
		
		scoreTextView.setTextColor(Color.argb(255, 13, 139, 244));
		scoreNameTextView.setTextColor(Color.argb(255, 151, 151, 151));
		dotTv2.setTextColor(Color.argb(255, 151, 151, 151));
		typeTv.setTextColor(Color.argb(255, 151, 151, 151));
		
		scoreTextView.setTextSize(14);
		scoreNameTextView.setTextSize(14);
		dotTv2.setTextSize(14);
		typeTv.setTextSize(14);
		
		
		scoreTextView.setText("");
		scoreNameTextView.setText("");
		dotTv2.setText("");
		
		starContainer = new LinearLayout(mContext);
		LayoutParams starContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		starContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		starContainerLayoutParams.setMargins(Utils.dip2px(0), 0, 0, 0);
		starContainer.setLayoutParams(starContainerLayoutParams);
		
		starContainer2.addView(scoreTextView);
		starContainer2.addView(scoreNameTextView);
		starContainer2.addView(typeTv);
		starContainer2.addView(dotTv2);
		starContainer2.addView(starContainer);
		
		textContainer.addView(starContainer2);
		
		// 初始化downloadBtn
		downloadBtn = new Button(mContext);
		downloadBtn.setText("");
		LayoutParams downloadBtnLayoutParams = new LayoutParams(Utils.dip2px(65), Utils.dip2px(37));
		downloadBtnLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		downloadBtn.setLayoutParams(downloadBtnLayoutParams);
		downloadBtn.setTextSize(16);
		downloadBtn.setTextColor(ColorParser.parse(""));
		downloadBtn.setGravity(Gravity.CENTER);
		int downloadBtnStrokeColor = ColorParser.parse("");
		int downloadBtnFillColor = ColorParser.parse("");
		GradientDrawable downloadBtnGD = new GradientDrawable();
		downloadBtnGD.setColor(downloadBtnFillColor);
		// GradientDrawable takes the radius and stroke width in raw pixels, so these do not scale
		// with screen density as the dip2px sizes do.
		downloadBtnGD.setCornerRadius(10);
		downloadBtnGD.setStroke(3, downloadBtnStrokeColor);
		downloadBtn.setBackgroundDrawable(downloadBtnGD);
		// The listener reads mInternalListener when tapped, so it works whether
		// setInternalListener runs before or after this.
		downloadBtn.setOnClickListener(new DownloadClickListener(this));
		
		// 初始化Close按钮
		ImageView closeBtn = new ImageView(mContext);
		Drawable closeDrawable = Utils.drawableFromAssets("images/linkage_close.png", 1f);
		closeBtn.setImageDrawable(closeDrawable);
		closeBtn.setAdjustViewBounds(true);
		LayoutParams closeBntLayoutParams = new LayoutParams(Utils.dip2px(16), Utils.dip2px(16));
		closeBntLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		closeBntLayoutParams.setMargins(Utils.dip2px(10), 0, 0, 0);
		closeBtn.setLayoutParams(closeBntLayoutParams);
		closeBtn.setOnClickListener(new CloseClickListener(this));
		
		// 将各个子元素添加到LinearLayout中
		addView(textContainer);
		addView(downloadBtn);
		addView(closeBtn);
		
		// A tap on the card outside the two buttons goes here and is only logged.
		this.setOnClickListener(new RootClickListener(this));
	}
	
	/**
	 * Null info leaves the card unchanged. Each call starts a new icon load and adds star images
	 * to starContainer, which is not cleared here first.
	 */
	public void fillViewWithData(ActivityMedalListBinding linkageInfo) {
		if (linkageInfo == null) {
			return;
		}
		

		mLinkageInfo = linkageInfo;

		if (titleTv != null) {
			titleTv.setText(linkageInfo.getTitle());
		}
		
		if (typeTv != null) {
			String type = linkageInfo.getType();
			// With no type, the separator is hidden along with the label; with a type, the
			// separator is shown.
			if (TextUtils.isEmpty(type)) {
				typeTv.setVisibility(GONE);
				if (dotTv2 != null) {
					dotTv2.setVisibility(GONE);
				}
			}else {
				typeTv.setText(type);
				if (dotTv2 != null) {
					dotTv2.setVisibility(VISIBLE);
				}
			}
		}
		
		if (icon != null) {
			// IconHandler uses the looper of the calling thread, so this must be called on the UI
			// thread for the bitmap to be set there. The thread holds only weak references to the
			// info and the handler.
			IconLoadThread iconLoadThread = new IconLoadThread(linkageInfo, new IconHandler(icon));
			iconLoadThread.start();
		}
		
		if (starContainer != null) {
			StarInfo2 starInfo = processStars(linkageInfo.getStars());
			
			int starCount = starInfo.stars;
			boolean hasHalf = starInfo.halfStar;
			
			AdLogger.debug("LinkageView", "star count: " + starCount + ", hasHalf: " + hasHalf);
			
			// One drawable is shared by every full-star ImageView.
			Drawable star = Utils.drawableFromAssets("images/linkage_star_orange.png", 1f);
			
			int starLayoutWH = Utils.dip2px(13);
			
			for (int i = 0; i < starCount; i ++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageDrawable(star);
				imageView.setAdjustViewBounds(true);
				LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(starLayoutWH, starLayoutWH);
				imageView.setLayoutParams(imageLayoutParams);
				starContainer.addView(imageView);
			}
			
			if (hasHalf) {
				Drawable halfStar = Utils.drawableFromAssets("images/linkage_star_orange_half.png", 1f);
				ImageView imageView = new ImageView(mContext);
				imageView.setImageDrawable(halfStar);
				imageView.setAdjustViewBounds(true);
				LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(starLayoutWH, starLayoutWH);
				imageView.setLayoutParams(imageLayoutParams);
				starContainer.addView(imageView);
			}
		}
	}

	public InternalListener getInternalListener() {
		return mInternalListener;
	}

	public ActivityMedalListBinding getLinkageInfo() {
		return mLinkageInfo;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdLogger.debug("LinkageView", "onAttachedToWindow");
	}

	public void setInternalListener(InternalListener listener) {
		this.mInternalListener = listener;
	}

	public void setLinkageViewEventListener(EventListener2 linkageViewEventListener) {
		this.linkageViewEventListenerWeakReference = new WeakReference<EventListener2>(linkageViewEventListener);
	}
	
	/**
	 * Both references are weak, so a collected info or handler makes the thread return before it
	 * loads anything.
	 */
	private static class IconLoadThread extends Thread {
		private WeakReference<Handler> handlerRef;
		private WeakReference<ActivityMedalListBinding> infoRef;
		
		public IconLoadThread(ActivityMedalListBinding info, Handler handler) {
			this.infoRef = new WeakReference<ActivityMedalListBinding>(info);
			this.handlerRef = new WeakReference<Handler>(handler);
		}

		@Override
		public void run() {
			Handler handler = handlerRef.get();
			ActivityMedalListBinding linkageInfo = infoRef.get();
			if (linkageInfo == null) {
				return;
			}

			if (handler == null) {
				return;
			}

			String activityOid = linkageInfo.getActivityOid();
			String imgUrl = linkageInfo.getImgUrl();

			// Prepares and then fetches the bitmap keyed by activity oid and URL; a null result
			// sends no message and leaves the icon blank.
			ImageLoader2.prepareBitmap(activityOid, imgUrl);
			Bitmap bitmap = ImageLoader2.getBitmap(activityOid, imgUrl);
			
			if (bitmap != null) {
				AdLogger.debug("LinkageView", "Linkage icon load success!");
				
				// Message code 1 is the only one IconHandler acts on.
				Message msg = handler.obtainMessage(1);
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}else {
				AdLogger.debug("LinkageView", "Linkage icon load error!");
			}
		}
	}
	
	/**
	 * Ignores every message code except 1, and drops the bitmap if the ImageView has already been
	 * collected.
	 */
	private static class IconHandler extends Handler {
		private WeakReference<ImageView> imageRef;
		
		public IconHandler(ImageView icon) {
			imageRef = new WeakReference<ImageView>(icon);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (imageRef.get() == null) {
					return;
				}
				
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					imageRef.get().setImageBitmap(bitmap);
				}
			}
		}
	}
	
	private static class StarInfo2 {
		public StarInfo2(int stars2, boolean halfStar2) {
			this.stars = stars2;
			this.halfStar = halfStar2;
		}
		int stars;
		boolean halfStar;
	}
	
	/**
	 * Worked cases: 3.5 gives 3 full stars and a half, 0.5 gives a lone half star, 0.3 falls back
	 * to 3, 4.7 rounds to 5, and 5.5 is capped at 5 with no half.
	 */
	private StarInfo2 processStars(double stars) {
		// The cast truncates toward zero, so -0.5 becomes 0 with a fraction of -0.5 and then falls
		// back to 3.
		int star = (int) stars;
		double decimal = stars - star;
		boolean hasHalf = false;
		
		// A fraction within 0.001 of .5 gives a half star, a larger one rounds up, and a smaller
		// one is dropped: 3.7 gives 4 and 3.2 gives 3.
		if (Math.abs(decimal - 0.5) < 0.001) {
			hasHalf = true;
		}else if (decimal > 0.5) {
		 	star = star + 1;
		}
		
		// out-of-range ratings fall back to 3 stars or are capped at 5, both without a half star
		if (star < 0 || (star == 0 && !hasHalf)) {
			star = 3;
			hasHalf = false;
		} else if (star >= 5) {
			star = 5;
			hasHalf = false;
		}
		return new StarInfo2(star, hasHalf);
	}
}
