package com.lanvenex.video.activity.onepage;

import com.lanvenex.video.activity.onepage.base.OnePageActivity;

/**
 * A one-page activity opened on the normal stack for pages that are not the home, such as a cover
 * detail page; the page to show comes in the intent extras as for every {@link OnePageActivity}.
 */
public class NormalOnePageActivity extends OnePageActivity {
}
