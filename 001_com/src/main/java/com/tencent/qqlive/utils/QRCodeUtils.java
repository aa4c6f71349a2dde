/*
 * Turns a string into a black-and-white QR code Bitmap. createImage encodes the text with ZXing's
 * QRCodeWriter using UTF-8, and updateBit then crops the resulting matrix to the box around its
 * set modules and re-pads it with a chosen margin. Each matrix cell then becomes exactly one
 * pixel. A null string, an encoding failure or a matrix with no set modules all yield null.
 */
package com.tencent.qqlive.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.Hashtable;

public class QRCodeUtils {

	private static final String TAG = "QRCodeUtils";

	
	/**
	 * The returned bitmap's size comes from the cropped matrix plus twice quiteWidth, not directly
	 * from codeWidth and codeHeight.
	 */
	public static Bitmap createImage( int codeWidth, int codeHeight, int quiteWidth, String strContent ) {
		TVCommonLog.d(TAG, "createImage:strContent=" + strContent + ",width=" + codeWidth + ",height=" + codeHeight + ",margin=" + quiteWidth);
		Bitmap bitmap = null;
		try {
			if( strContent != null ){
			      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			      //生成矩阵
			      BitMatrix matrix = new QRCodeWriter().encode(strContent, BarcodeFormat.QR_CODE, codeWidth, codeHeight, hints);
			      // Replaces the encoder's own padding with quiteWidth empty cells on every side.
			      matrix = updateBit(matrix, quiteWidth);
			      int width = 0, height = 0;
			      if(matrix != null){
			    	  width = matrix.getWidth();
				      height = matrix.getHeight();
				      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				      for (int x = 0; x < width; x++) {
				          for (int y = 0; y < height; y++) {
				        	  // A set cell is drawn black and a clear cell white.
				        	  bitmap.setPixel(x, y, matrix.get(x, y)  ? Color.BLACK : Color.WHITE );
				          }
				      }
			      }
		    }
		} catch ( WriterException e ) {
			TVCommonLog.e(TAG ,"createImage:ERR=" + e.getMessage());
		}
		return bitmap;
	}
	
	/**
	 * getEnclosingRectangle returns {left, top, width, height} of the set bits, or null when none
	 * are set. For example, rec = {20, 20, 160, 160} with margin 4 gives a 168x168 matrix.
	 */
	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
	    int tempM = margin * 2;
	    int[] rec = matrix.getEnclosingRectangle(); 
	    if(rec == null || rec.length <= 3){
	        return null;
	    }
	    int resWidth = rec[2] + tempM; 
	    int resHeight = rec[3] + tempM; 
	    BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); 
	    // Every cell starts clear, so the margin band stays white.
	    resMatrix.clear(); 
	    for (int i = margin; i < resWidth - margin; i++) { 
	        for (int j = margin; j < resHeight - margin; j++) { 
	            // Shifts back by margin and forward by the crop origin, so with rec = {20, 20, …}
	            // and margin 4 the target cell (4,4) reads the source cell (20,20).
	            if (matrix.get(i - margin + rec[0], j - margin + rec[1])) { 
	                resMatrix.set(i, j); 
	            } 
	        } 
	    } 
	    return resMatrix; 
	}
}
