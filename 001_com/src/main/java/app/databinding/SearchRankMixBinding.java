/*
 * Abstract binding that exposes one view, the rank mix list, for a subclass to supply and callers
 * to read.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.search.utils.SearchRankMixListView;

public abstract class SearchRankMixBinding extends ViewDataBinding {
   public final SearchRankMixListView rankMixList;

   protected SearchRankMixBinding(Object bindingComponent, View root, int localFieldCount, SearchRankMixListView rankMixList) {
      super(bindingComponent, root, localFieldCount);
      this.rankMixList = rankMixList;
   }
}
