/*
 * Larger layout variant of the ranking card. It keeps all binding and polling logic from
 * GoldListCardViewModel and only replaces createView to inflate hive_grid_large.
 */
package app.goldlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.GoldListCardComponent;
import com.tencent.qqlivetv.arch.component.GoldListCardItemComponent;

import app.databinding.HiveGridBinding5;

public class GoldListCardW376H452ViewModel extends GoldListCardViewModel {

    @Override
    public void createView(ViewGroup parent) {
        TVCommonLog.i("GoldListCardW376H452ViewModel", "initView");
        HiveGridBinding5 binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.hive_grid_large, parent, false);

        onViewCreated(binding.getRoot());
        // coverView also holds index 6 below, so setContentVisible shows or hides the fixRecord
        // row, as in the parent layout.
        hiveView = binding.coverView;
        mainComponent = new GoldListCardComponent();
        binding.footerView.bind(mainComponent, null);

        // 初始化子组件
        for (int i = 0; i < 7; i++) {
            itemComponents.add(new GoldListCardItemComponent());
        }
        binding.progressView.bind(itemComponents.get(0), null);
        binding.titleView.bind(itemComponents.get(1), null);
        binding.subtitleView.bind(itemComponents.get(2), null);
        binding.iconView.bind(itemComponents.get(3), null);
        binding.badgeView.bind(itemComponents.get(4), null);
        binding.tagView.bind(itemComponents.get(5), null);
        binding.coverView.bind(itemComponents.get(6), null);
    }
}
