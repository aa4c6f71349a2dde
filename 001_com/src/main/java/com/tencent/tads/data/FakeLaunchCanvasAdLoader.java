/*
 * A launch canvas loader that always reports itself as empty under the fixed id
 * "fakeLaunchCanvas". When shown, it sends a single dp3 event carrying oid "fake_oid" instead of
 * the wrapped loader's reports. getTadResource builds a new resource with subType 1 on each call.
 */
package com.tencent.tads.data;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.utility.TadUtil;

public class FakeLaunchCanvasAdLoader extends LaunchCanvasAdLoader {
   public FakeLaunchCanvasAdLoader(AdSingleLoader loader) {
      super(loader);
   }

   @Override
   public ITadWrapper.TadResource getTadResource() {
      ITadWrapper.TadResource resource = new ITadWrapper.TadResource();
      resource.subType = 1;
      return resource;
   }

   @Override
   public void onPageShown() {
      // Sent at once through reportNow. The wrapped AdSingleLoader's onPageShown is not called.
      ReporterFactory.scheduleCookieInit().fillDp3(34060, TadUtil.stringArray(new String[]{"oid"}), TadUtil.stringArray(new String[]{"fake_oid"}));
      ReporterFactory.scheduleCookieInit().reportNow();
      AdLogger.debug("FakeLaunchCanvasAdLoader", "onPageShown");
   }

   @Override
   public String getId() {
      return "fakeLaunchCanvas";
   }

   @Override
   public boolean isEmpty() {
      return true;
   }
}
