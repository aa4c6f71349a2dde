package com.tencent.qqlivetv.model.provider.constract;

import android.provider.BaseColumns;

/**
 * Columns every table of the app's content provider has.
 */
public interface TVBaseColumns extends BaseColumns {
}
