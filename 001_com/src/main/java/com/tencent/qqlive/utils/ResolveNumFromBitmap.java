/*
 * Renders strings of digits and colons as images by cutting glyphs from a horizontal sprite strip
 * where every glyph is BitmapWidth wide: digit n sits in column n and the colon in column 10.
 * Three getNumBitmap overloads take that strip as a BitmapDrawable, a Bitmap or an asset path.
 * Each one allocates a canvas of text.length() × BitmapWidth by BitmapHeight, draws one glyph per
 * character through drawBitmap, and then hands the result to zoomImage. zoomImage rescales the
 * image to the requested final size and recycles the unscaled intermediate. getBitmapFromFile
 * loads an asset image on its own.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.io.InputStream;

public class ResolveNumFromBitmap {
	private static final String TAG = "ResolveNumFromBitmap";
	/**
	 * Returns null when context or the drawable is null, or when value is empty; the drawable's
	 * bitmap is only read and is not recycled here.
	 */
	public static Bitmap getNumBitmap(Context context, BitmapDrawable bitmapDrawable,int BitmapWidth,int BitmapHeight,int BitmapAfterWidth,int BitmapAfterHeight,String value){
		Bitmap numBitmap = null;
		if(context == null || bitmapDrawable == null || TextUtils.isEmpty(value)){
			return null;
		}
		String text = value;
		// For value "8:55" with BitmapWidth 30, the strip is 4 × 30 = 120 pixels wide.
		numBitmap = Bitmap.createBitmap(text.length() * BitmapWidth, BitmapHeight, Bitmap.Config.ARGB_8888);
		Bitmap dbitmap = bitmapDrawable.getBitmap();
		Canvas canvas = new Canvas(numBitmap);
		for (int i = 0; i < text.length(); i++) {  
			RectF dst = new RectF();    
			// Character i fills its own slot from i × BitmapWidth to (i+1) × BitmapWidth across
			// the full height.
			dst.left = (float) (i*BitmapWidth);  
			dst.right = (float) ((i+1)*BitmapWidth);  
			dst.top = (float) 0.0;  
			dst.bottom = (float) BitmapHeight;  
            drawBitmap(canvas,dbitmap ,BitmapWidth,BitmapHeight, dst,String.valueOf(text.charAt(i)));
        }
		// zoomImage recycles the unscaled strip, so only the scaled bitmap survives.
		numBitmap = zoomImage(numBitmap, BitmapAfterWidth, BitmapAfterHeight);
		return numBitmap;
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param dbitmap 图片
	 * @param BitmapWidth 图片单个数字的宽度
	 * @param BitmapHeight 图片的高度
	 * @param BitmapAfterWidth 处理后的图片的宽度
	 * @param BitmapAfterHeight 处理后的图片的高度
	 * @param value  8:55
	 * @return
	 */
	public static Bitmap getNumBitmap(Context context, Bitmap dbitmap,int BitmapWidth,int BitmapHeight,int BitmapAfterWidth,int BitmapAfterHeight,String value){
		// Same steps as the drawable overload; the caller keeps ownership of dbitmap, which is
		// never recycled here.
		Bitmap numBitmap = null;
		if(context == null || dbitmap == null || TextUtils.isEmpty(value)){
			return null;
		}
		String text = value;
		numBitmap = Bitmap.createBitmap(text.length() * BitmapWidth, BitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(numBitmap);
		for (int i = 0; i < text.length(); i++) {  
			RectF dst = new RectF();    
			dst.left = (float) (i*BitmapWidth);  
			dst.right = (float) ((i+1)*BitmapWidth);  
			dst.top = (float) 0.0;  
			dst.bottom = (float) BitmapHeight;  
            drawBitmap(canvas,dbitmap ,BitmapWidth,BitmapHeight, dst,String.valueOf(text.charAt(i)));
        }
		numBitmap = zoomImage(numBitmap, BitmapAfterWidth, BitmapAfterHeight);
		return numBitmap;
	}
	/**
	 * 
	 * @param context 上下文
	 * @param assetsName 图片地址
	 * @param BitmapWidth 图片单个数字的宽度
	 * @param BitmapHeight 图片的高度
	 * @param BitmapAfterWidth 处理后的图片的宽度
	 * @param BitmapAfterHeight 处理后的图片的高度
	 * @param value  
	 * @return
	 */
	public static Bitmap getNumBitmap(Context context, String assetsName,int BitmapWidth,int BitmapHeight,int BitmapAfterWidth,int BitmapAfterHeight,String value){

		Bitmap bitmap = null;
		if(context == null || TextUtils.isEmpty(assetsName) || TextUtils.isEmpty(value)){
			return null;
		}

		String text = value;
		// The output is allocated before the asset is opened, so an IOException has to recycle it
		// and null it out; zoomImage then returns null.
		bitmap = Bitmap.createBitmap(text.length() * BitmapWidth, BitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		InputStream assetsInputStream = null;
		BitmapDrawable bmpDraw = null;
		Bitmap dbitmap = null;
		try {
			assetsInputStream = context.getAssets().open(assetsName);
			if (null != assetsInputStream) {
				// Assumes the asset decodes to a BitmapDrawable.
				bmpDraw = (BitmapDrawable) Drawable.createFromStream(assetsInputStream, "");
				dbitmap = bmpDraw .getBitmap();
				for (int i = 0; i < text.length(); i++) {  
					RectF dst = new RectF();    
					dst.left = (float) (i*BitmapWidth);  
					dst.right = (float) ((i+1)*BitmapWidth);  
					dst.top = (float) 0.0;  
					dst.bottom = (float) BitmapHeight;  
                    drawBitmap(canvas,dbitmap ,BitmapWidth,BitmapHeight, dst,String.valueOf(text.charAt(i)));
                }
			}
		} catch (IOException e) {
			TVCommonLog.w(TAG, "getNumBitmap ERROR: " + e.getMessage());
			bitmap.recycle();
			bitmap = null;
		} finally {
			if (null != bmpDraw) {
				bmpDraw.setCallback(null);
			}
			// The decoded strip is needed only for drawing, so it is recycled in finally on both
			// the success and failure paths.
			if (null != dbitmap) {
				dbitmap.recycle();
			}
			try {
				if (null != assetsInputStream) {
					assetsInputStream.close();
				}
			} catch (IOException e) {
				TVCommonLog.w(TAG, "getNumBitmap ERROR: " + e.getMessage());
			}
		} 
		bitmap = zoomImage(bitmap, BitmapAfterWidth, BitmapAfterHeight);
		return bitmap;
	}
	
	/**
	 * Maps one character to its source rectangle in the strip and draws it into dst, scaling if
	 * the sizes differ.
	 */
	private static void drawBitmap(Canvas canvas,Bitmap dbitmap ,int BitmapWidth,int BitmapHeight,RectF dst,String value){
		Rect rect = new Rect();
		if (TextUtils.equals(String.valueOf(value), ":")) {  
			rect.left = 10 * BitmapWidth;  
			rect.right = 11 * BitmapWidth;  
			rect.top = 0;  
			rect.bottom = BitmapHeight;  
		}else{
			// Any character other than ':' must be a single digit; otherwise parseInt throws
			// NumberFormatException, which reaches the getNumBitmap caller. For "5" with width 30,
			// the source spans x 150 to 180.
			int number = Integer.parseInt(value);
			rect.left = number * BitmapWidth;  
			rect.right = (number+1) * BitmapWidth;  
			rect.top = 0;  
			rect.bottom = BitmapHeight;  
		}
		canvas.drawBitmap(dbitmap, rect, dst, null);  
	}

	/**
	 * Scale factors are the target size over the current size, so 120x40 to 240x80 scales by 2 on
	 * both axes; a null input gives null.
	 */
	private static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeihgt) {
	    if (bitmap == null) {
	        return null;
	    }
	    float width = bitmap.getWidth();
	    float height = bitmap.getHeight();
	    Matrix matrix = new Matrix();
	    float scaleWidth = ((float) newWidth / width);
	    float scaleHeight = ((float) newHeihgt / height);
	    matrix.postScale(scaleWidth, scaleHeight);
	    // Filtering is enabled for smoother scaling; the input is recycled right after the copy.
	    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix,true);
	    bitmap.recycle();
	    return newBitmap;
	}
	
	
	/**
	 * 从assert目录下获取图片
	 * @param context
	 * @param srcBmpPath
	 * @return
	 */
	public static Bitmap getBitmapFromFile(Context context, String srcBmpPath) {
		// Returns null for an empty path or on an IOException; a non-empty path requires a
		// non-null context. The caller owns the returned bitmap.
		Bitmap srcBmp = null;
		InputStream srcinputStream = null;
		BitmapDrawable mDrawable = null;
		if (!TextUtils.isEmpty(srcBmpPath)) {
			try {
				srcinputStream = context.getAssets().open(srcBmpPath);
				if (null != srcinputStream) {
					mDrawable = (BitmapDrawable) Drawable.createFromStream(srcinputStream, "");
					srcBmp = mDrawable.getBitmap();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (null != srcinputStream) {
						srcinputStream.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return srcBmp;
	}


}
