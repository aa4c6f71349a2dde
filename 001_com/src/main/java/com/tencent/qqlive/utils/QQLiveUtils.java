/*
 * Small static helpers for string, list and JSON handling, plus one that switches the device
 * ringer between silent and normal through AudioManager.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class QQLiveUtils
{
    /**
     * Joins the array elements with " / ", for example ["a","b","c"] gives "a / b / c". An empty
     * array gives "".
     */
    public static String convertJArrayToString(JSONArray jArray)
        throws JSONException
    {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < jArray.length(); i++)
        {
            if(i < jArray.length() - 1)
            {
                builder.append(jArray.getString(i));
                builder.append(" / ");
            } else
            if(i == jArray.length() - 1)
                builder.append(jArray.getString(i));
        }

        return builder.toString();
    }

    /**
     * Removes a leading "QZOutputJson=" prefix, if there is one. A null or empty input returns
     * null rather than "".
     */
    public static String escapeQZOutputJson(String json)
    {
        String result = null;
        if(!TextUtils.isEmpty(json))
            if(json.startsWith("QZOutputJson="))
                result = json.substring("QZOutputJson=".length());
            else
                result = json;
        return result;
    }

    public static boolean isEmpty(String text)
    {
        return text == null || text.length() <= 0;
    }

    public static boolean isEmpty(List list)
    {
        return list == null || list.size() <= 0;
    }

    /**
     * Scans from the last character backwards. An empty string counts as numeric, and a null text
     * throws.
     */
    public static boolean isNumeric(String text)
    {
        int length;
        for(length = text.length(); --length >= 0;)
            if(!Character.isDigit(text.charAt(length)))
                return false;

        return true;
    }

    /**
     * Ringer mode 0 is silent and 2 is normal. Returns false only when the context or audio
     * service is unavailable.
     */
    public static boolean openMute(Context context, boolean open)
    {
        if(context == null)
            return false;
        AudioManager audioManager = (AudioManager)context.getSystemService("audio");
        if(audioManager == null)
            return false;
        if(open)
            audioManager.setRingerMode(0);
        else
            audioManager.setRingerMode(2);
        return true;
    }

    /**
     * Returns defaultValue for null, empty or unparsable text; a parse failure is logged.
     */
    public static int optInt(String text, int defaultValue)
    {
        try
        {
            if(!isEmpty(text))
                return Integer.parseInt(text);
        }
        catch(NumberFormatException e)
        {
            TVCommonLog.e("QQLiveUtils", e);
        }
        return defaultValue;
    }

    /**
	 * 去除字符串中的空格,回车,换行符,制表符
	 */
	public static String replaceBlank(String text) {
        String dest = "";
		if (text != null) {
			// The pattern removes every whitespace run, so "a b\tc\n" becomes "abc". A null input
			// returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(text);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
