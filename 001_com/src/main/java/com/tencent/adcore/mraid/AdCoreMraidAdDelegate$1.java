/*
 * Answers every feature-support query of FeatureSupportHandler with true, so video playback,
 * calendar, phone, SMS and storing pictures are all reported as supported.
 */
package com.tencent.adcore.mraid;

class AdCoreMraidAdDelegate$1
  implements AdCoreMraidAdDelegate.FeatureSupportHandler
{
  AdCoreMraidAdDelegate$1(AdCoreMraidAdDelegate paramAdCoreMraidAdDelegate) {}
  
  public Boolean shouldShouldPlayVideo()
  {
    return Boolean.valueOf(true);
  }
  
  public Boolean shouldSupportCalendar()
  {
    return Boolean.valueOf(true);
  }
  
  public Boolean shouldSupportPhone()
  {
    return Boolean.valueOf(true);
  }
  
  public Boolean shouldSupportSMS()
  {
    return Boolean.valueOf(true);
  }
  
  public Boolean shouldSupportStorePicture()
  {
    return Boolean.valueOf(true);
  }
}
