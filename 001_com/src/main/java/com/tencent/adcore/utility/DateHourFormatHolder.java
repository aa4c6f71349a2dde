/*
 * Gives each thread its own SimpleDateFormat with pattern "yyyy-MM-dd-HH" in English locale,
 * because SimpleDateFormat instances must not be shared across threads.
 */
package com.tencent.adcore.utility;

import java.text.SimpleDateFormat;
import java.util.Locale;

class DateHourFormatHolder extends ThreadLocal<SimpleDateFormat> {
    final WorkThreadManager manager;

    DateHourFormatHolder(WorkThreadManager manager) {
        super();
        this.manager = manager;
    }

    protected SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd-HH", Locale.ENGLISH);
    }

    /**
     * Runs on a thread's first get().
     */
    protected SimpleDateFormat initialValue() {
        return createDateFormat();
    }
}
