package com.tencent.qqlivetv.utils;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * Finds a main color of a bitmap in native code, using a mode, window size, step size and sample
 * ratio fixed at construction. Invalid settings or unsupported bitmap formats give 0.
 */
public class MovingWindowPicker {
   private Type type;
   private int windowSize;
   private int stepSize;
   private float sampleRatio;

   public MovingWindowPicker() {
      this(MovingWindowPicker.Type.normal, 30, 5, 1.0F);
   }

   public MovingWindowPicker(MovingWindowPicker.Type type, int windowSize, int stepSize, float sampleRatio) {
      this.type = type;
      if (type == null) {
         this.type = MovingWindowPicker.Type.normal;
      }

      // Window size is clamped to 1..360, so 500 becomes 360 and 0 becomes 1, and sample ratio is
      // clamped to 0..1. Step size is not clamped here but is checked against each bitmap.
      this.windowSize = Math.max(Math.min(windowSize, 360), 1);
      this.stepSize = stepSize;
      this.sampleRatio = Math.max(Math.min(sampleRatio, 1.0F), 0.0F);
   }

   static native int getMainColorInner(Bitmap bitmap, int type, int windowSize, int stepSize, float sampleRatio);

   public int getMainColor(Bitmap bitmap) {
      // Step size must be positive and smaller than both sides of the bitmap, so a step of 5 on a
      // bitmap 4 pixels wide returns 0.
      if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0 && this.windowSize > 0 && this.windowSize <= 360 && this.stepSize > 0 && this.stepSize < bitmap.getWidth() && this.stepSize < bitmap.getHeight() && !(this.sampleRatio > 1.0F) && !(this.sampleRatio < 0.0F)) {
         if (bitmap.getConfig() == Bitmap.Config.ARGB_4444) {
            return 0;
         } else {
            return Build.VERSION.SDK_INT >= 26 && bitmap.getConfig() == Bitmap.Config.RGBA_F16 ? 0 : getMainColorInner(bitmap, this.type.getValue(), this.windowSize, this.stepSize, this.sampleRatio);
         }
      } else {
         return 0;
      }
   }

   public static enum Type {
      normal(0),
      hist(1);

      private int value;

      private Type(int value) {
         this.value = value;
      }

      public int getValue() {
         return this.value;
      }
   }
}
