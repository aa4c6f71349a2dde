/*
 * Holds one strategy entry: a feature, the rule that decides it, an action with an optional text
 * parameter, and a force flag. fromJson builds an entry from one JSON object and sets the rule's
 * preload flag. toString gives a one-line summary.
 */
package com.tencent.adcore.strategy;

import android.text.TextUtils;

import com.tencent.adcore.strategy.AdStrategyManager.Action;
import com.tencent.adcore.strategy.AdStrategyManager.Feature;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStrategyEntry {
	AdStrategyManager.Feature feature;	
	AdStrategyRule rule;
	AdStrategyManager.Action action;
	String actionParam;
	boolean force=false;

	/**
	 * Throws JSONException if "feature", "rule" or "action" is missing. Enum valueOf throws
	 * IllegalArgumentException for a name that is not a Feature or Action.
	 */
	static AdStrategyEntry fromJson(JSONObject json) throws JSONException
	{
		AdStrategyEntry ret=new AdStrategyEntry();
		
		ret.feature=AdStrategyManager.Feature.valueOf(json.getString("feature"));
		ret.rule=AdStrategyRule.parse(json.getJSONObject("rule"));

		// These features are never preloaded unless the json says so
		if(AdStrategyManager.Feature.TLDef==ret.feature 
				|| AdStrategyManager.Feature.CheckKey==ret.feature
				|| AdStrategyManager.Feature.Switch==ret.feature
		  )
		{
			ret.rule.setPreload(false);
		}
		
		// This runs after the feature default, so an explicit key wins: a TLDef entry with
		// "preload":true ends up preloaded.
		if(json.has("preload"))
		{
			ret.rule.setPreload(json.getBoolean("preload"));
		}
		
		ret.action=AdStrategyManager.Action.valueOf(json.getString("action"));
		// optString gives an empty string when the key is absent, so actionParam is not null after
		// parsing.
		ret.actionParam=json.optString("actionparam");
		// Only the string "1" sets force. Any other value, or no key, leaves it false.
		ret.force= "1".equals(json.optString("force"));
		return ret;
	}

	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();
		
		sb.append("feature[");
		sb.append(feature.name());

		sb.append("]force[");
		sb.append(force?"1":"0");
		
		sb.append("]action[");
		sb.append(action.name());
		// Leaves out the parenthesised part when there is no parameter, giving e.g.
		// "feature[X]force[0]action[Y]rules{...}".
		if(!TextUtils.isEmpty(actionParam))
		{
			sb.append("(");
			sb.append(actionParam);
			sb.append(")");
		}
		
		sb.append("]rules{");
		sb.append(rule.toString());
		sb.append("}");
		
		return sb.toString();
	}

	public AdStrategyEntry()
	{
		
	}

	public AdStrategyEntry(Feature fea, AdStrategyRule rule, Action ac,String acPa,boolean force) {
		super();
		this.feature = fea;
		this.rule = rule;
		this.action = ac;
		this.actionParam=acPa;
		this.force=force;
	}

}
