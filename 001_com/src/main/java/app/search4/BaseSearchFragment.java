/*
 * Declares the search fragment base class, which requires subclasses to handle the back key.
 */
package app.search4;

import com.tencent.qqlivetv.search.fragment.AsyncInflateFragment;

public abstract class BaseSearchFragment extends AsyncInflateFragment {
    /**
     * 后退返回键
     */
    public abstract boolean onBackPressed();
}
