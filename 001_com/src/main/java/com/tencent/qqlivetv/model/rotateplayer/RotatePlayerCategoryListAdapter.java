/*
 * Shows rotate-play categories as a RecyclerView list of text rows, giving paid (VIP) rows their
 * own background, underline, text colours and an optional tag icon. Callers give the rows with
 * setCategoryList and mark the playing row with setSelection; both redraw every row. Each
 * ViewHolder reports clicks and focus to the OnRecyclerViewListener and records the focused row.
 * notifyFocusChanged restyles one holder and changes the text alpha of every holder created so
 * far. The key listener must be set before holders are created, because each holder copies it
 * once.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.widget.plist.PlistAnimationView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RotatePlayerCategoryListAdapter extends RecyclerView.Adapter<RotatePlayerCategoryListAdapter.ViewHolder>{
	
	/**
	 * Null until setCategoryList is called; getItemCount reports 0 meanwhile.
	 */
	private ArrayList<RotatePlayerCategoryInfo> mCategoryList;
	private Context mContext;
	/**
	 * Holders are added in onCreateViewHolder and never removed, so alpha changes and recycle()
	 * reach every holder the RecyclerView has made, on screen or not.
	 */
	private List<ViewHolder> mItemHolders;
	private OnRecyclerViewListener mOnRecyclerViewListener; 
	private final String TAG = "RotatePlayerCategoryListAdapter";
	/**
	 * -1 means no row is playing; onFocusChange compares each holder's position with it to start
	 * or stop the playing animation.
	 */
	private int mSelectedPosition = -1;
	private int mFocusedPosition = -1;
	/**
	 * Read only in the ViewHolder constructor, so changing it later does not affect holders
	 * already created.
	 */
	private View.OnKeyListener mOnKeyListener;
	
	public RotatePlayerCategoryListAdapter(Context context){
		super();
		this.mContext = context;
		mItemHolders = new LinkedList<>();

	}

	/**
	 * The list is kept as given and all rows are rebound.
	 */
	public void setCategoryList(ArrayList<RotatePlayerCategoryInfo> categoryList) {
		this.mCategoryList = categoryList;
		notifyDataSetChanged();
	}
	
	public void setSelection(int position){
		mSelectedPosition = position;
		notifyDataSetChanged();
	}
	
	public int getSelection(){
		return mSelectedPosition;
	}

	/**
	 * Returns null for out-of-range positions or before a list is set.
	 */
	public RotatePlayerCategoryInfo getCategoryInfo(int position){
		if (mCategoryList != null && position >= 0 && position < mCategoryList.size()) {
			return mCategoryList.get(position);
		}
		return null;
	}

	/**
	 * The row that last took focus; -1 before any row was focused.
	 */
	public int getFocusedPosition(){
		return mFocusedPosition;
	}
	
	/**
	 * Touches only the title text of each holder, not the row background or icons.
	 */
	private void changeViewHolderAlpha(float alpha){
		for(ViewHolder viewHolder:mItemHolders){
			viewHolder.categoryNameText.setAlpha(alpha);
		}
	}
	
	/**
	 * The holder must come from this adapter because of the cast; null is ignored. Focus sets full
	 * alpha on all rows and hides this row's underline, with dark text for VIP rows and white
	 * otherwise. Losing focus dims all rows to 0.6, shows the underline, stops the playing
	 * animation and colours the text gold for VIP rows or orange otherwise.
	 */
	public void notifyFocusChanged(RecyclerView.ViewHolder viewHolder,boolean focus){
		ViewHolder holder = (ViewHolder)viewHolder;
		if(holder != null){
			if(focus){
				changeViewHolderAlpha(1.0f);
				holder.spliteIcon.setVisibility(View.INVISIBLE);
				holder.categoryNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_white")));
				if(holder.isVip){
					holder.categoryNameText.setTextColor(Color.parseColor("#420000"));
					holder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical_vip"));
				}else{
					holder.categoryNameText.setTextColor(Color.WHITE);
					holder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical"));
				}
			}else{
				changeViewHolderAlpha(0.6f);
				holder.spliteIcon.setVisibility(View.VISIBLE);
				holder.playingImageView.stopAnimation();
				// After every row is dimmed to 0.6, only this row goes back to full alpha, so it
				// stands out.
				holder.categoryNameText.setAlpha(1);
				if(holder.isVip){
					holder.categoryNameText.setTextColor(Color.parseColor("#ffcc33"));
				}else{
					holder.categoryNameText.setTextColor(mContext.getResources().getColor(ResHelper.getColorResIDByName(mContext, "color_orange")));
				}
			}
		}
	}


	
	/**
	 * Stops the playing animation on every holder ever created.
	 */
	public void recycle(){
		for(ViewHolder vh:mItemHolders){
			vh.playingImageView.stopAnimation();
		}
	}
	

	@Override
	public int getItemCount() {
		return (mCategoryList != null) ? mCategoryList.size():0;
	}

	@Override
	public RotatePlayerCategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(ResHelper.getLayoutResIDByName(mContext, "layout_rotate_player_category_list_item"), parent, false);
		ViewHolder holder = new ViewHolder(view);
		mItemHolders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

		// mCategoryList is read without a null check; RecyclerView only binds positions below
		// getItemCount, which is 0 while the list is null.
		if(position >= 0 && position < mCategoryList.size()){
			// The stored position is what click, focus and hover callbacks report.
			viewHolder.position = position;
			RotatePlayerCategoryInfo RotatePlayerCategoryInfo = mCategoryList.get(position);
			viewHolder.categoryNameText.setText(RotatePlayerCategoryInfo.getCategoryTitle());
			// A reused view may still be animating for another row, so the animation is stopped
			// and only onFocusChange restarts it.
			viewHolder.playingImageView.stopAnimation();
			viewHolder.categoryNameText.setTextColor(Color.WHITE);
			viewHolder.isVip = RotatePlayerCategoryInfo.isNeedPay();
			
			// Both sizes go back to wrap content, so a width capped for a long VIP title does not
			// carry over when the view is reused.
			ViewGroup.LayoutParams lp = viewHolder.categoryNameText.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			if(RotatePlayerCategoryInfo.isNeedPay()){
				viewHolder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_vip_list_selector"));
				viewHolder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical_vip"));
				// With an empty bid picture the tag icon is hidden.
				if(!TextUtils.isEmpty(RotatePlayerCategoryInfo.getPayinfo().getBidPic())){
					// The title's drawn width is compared with dimen_144 in pixels: if the text
					// measures 200 and the cap is 144, the width becomes 144; if it measures 100,
					// it stays wrap content.
					float width = viewHolder.categoryNameText.getPaint().measureText(RotatePlayerCategoryInfo.getCategoryTitle());
					int maxWidth = mContext.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_144"));
					if(width < maxWidth){
						lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					}else{
						lp.width = maxWidth;
					}
					viewHolder.categoryNameText.setLayoutParams(lp);
					viewHolder.tagIcon.setVisibility(View.VISIBLE);
					viewHolder.tagIcon.setImageUrl(RotatePlayerCategoryInfo.getPayinfo().getBidPic());
				}else{
					viewHolder.tagIcon.setVisibility(View.GONE);
				}
			}else{
				// Free rows never show the tag icon and use the normal selector and underline.
				viewHolder.tagIcon.setVisibility(View.GONE);
				viewHolder.contentView.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "rotate_player_menu_list_selector"));
				viewHolder.spliteIcon.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "common_navigate_underline_vertical"));
			}
			viewHolder.categoryNameText.setLayoutParams(lp);

		}
	}

	public void setOnKeyListener(View.OnKeyListener listener){
		mOnKeyListener = listener;
	}
	
	public  class  ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener{
		public View contentView;
		public TextView categoryNameText;
		private ImageView spliteIcon;
		private TVImageView tagIcon;
		private PlistAnimationView playingImageView;
		public int position;
		public boolean isVip;
		
		/**
		 * Views are found by resource name; the adapter's current key listener is attached here
		 * once.
		 */
		public ViewHolder(View view) {
			super(view);
			categoryNameText = (TextView) view.findViewById(ResHelper.getIdResIDByName(mContext, "category_name"));
			playingImageView = (PlistAnimationView) view.findViewById(ResHelper.getIdResIDByName(mContext, "category_playing_plist"));
			spliteIcon = (ImageView) view.findViewById(ResHelper.getIdResIDByName(mContext, "category_icon"));
			tagIcon = (TVImageView) view.findViewById(ResHelper.getIdResIDByName(mContext, "vip_tag_icon"));
			contentView = view;
			contentView.setOnClickListener(this);
			contentView.setOnFocusChangeListener(this);
			contentView.setOnHoverListener(this);
			
			view.setOnKeyListener(mOnKeyListener);
		}

		@Override
		public void onClick(View v) {
			if(mOnRecyclerViewListener != null){
				mOnRecyclerViewListener.onItemClick(v, position);
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			TVCommonLog.d(TAG,"ViewHolder onFocusChange position="+position+",hasFocus="+hasFocus+",mSelectedPosition="+mSelectedPosition);
			if(position == mSelectedPosition){
				if(hasFocus){
					playingImageView.stopAnimation();
				}else{
					playingImageView.startAnimation();
				}
			}
			if(hasFocus){
				mFocusedPosition = position;
				categoryNameText.setSelected(true);
				if(isVip){
					categoryNameText.setTextColor(Color.parseColor("#420000"));
				}else{
					categoryNameText.setTextColor(Color.WHITE);
				}
			}else{
				categoryNameText.setSelected(false);
				categoryNameText.setTextColor(Color.WHITE);
			}
			if(mOnRecyclerViewListener != null){
				mOnRecyclerViewListener.onItemFocus(v, position);
			}
		}

		@Override
		public boolean onHover(View v, MotionEvent event) {
			final int action = event.getAction();
			if(action == MotionEvent.ACTION_HOVER_ENTER){
				v.requestFocus();
			}
			return true;
		}
		
	
	}
	
	public interface OnRecyclerViewListener{
		void onItemClick(View view, int position);
		void onItemFocus(View itemView, int position);
	}
	
	public void setOnRecyclerViewListener(OnRecyclerViewListener listener){
		mOnRecyclerViewListener = listener;
	}
}
