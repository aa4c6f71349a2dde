/*
 * Both static hooks do nothing and return false, so every request reads as not handled.
 */
package com.lanvenex.video.activity;

import android.app.Activity;
import android.content.Intent;

public class EntryStarter
{
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public static boolean startTarget(Activity activity, Intent data)
    {
        return false;
    }
}
