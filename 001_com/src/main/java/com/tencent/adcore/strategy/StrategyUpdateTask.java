/*
 * Rebuilds the manager's strategy table. It reads secretViewCid, merges the default strategies and
 * then the configured rules into a new map, and puts that map into mgr.features. It then sets the
 * splash ad-disabled flag from the EnableAd feature and logs the elapsed time.
 */
package com.tencent.adcore.strategy;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager.Action;
import com.tencent.adcore.strategy.AdStrategyManager.Feature;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class StrategyUpdateTask implements Runnable{
    final AdStrategyManager mgr;
    StrategyUpdateTask(AdStrategyManager mgr)
    {
    	this.mgr=mgr;
    }
    
    // Time aligned with the server clock
    public static long currentTimeMillis(){
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }    
	@Override
	public void run() {
		// Filled locally and assigned to mgr.features in one step after both updates, so readers
		// never see a half-built table.
		HashMap<Feature, Map<Action, ArrayList<AdStrategyEntry>>> tmp= new HashMap<Feature, Map<Action, ArrayList<AdStrategyEntry>>>();
		long t1 = currentTimeMillis();
        AdLogger.info("AdStrategyManager","update Strategy from yingguang start");
        
        mgr.secretViewCid=AdConfig.getInstance().getSecretViewCid();
		// Defaults go in first, so the configured rules in the next call are merged into a map
		// that already holds them.
		mgr.updateStrategies(mgr.getDefaultStrategy(),false,tmp);
		mgr.updateStrategies(AdConfig2.getInstance().getStrategyRules(),true,tmp);
		mgr.features= tmp;
        AdLogger.info("AdStrategyManager","update Strategy from yingguang end:" + (currentTimeMillis() - t1));
        
        // Runs after the swap, so isFeatureEnable reads the new table.
        SplashHighSpeedFileUtils.setAdDisabled(!mgr.isFeatureEnable(Feature.EnableAd));
	}
}
