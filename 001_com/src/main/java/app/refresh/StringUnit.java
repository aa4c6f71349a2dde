/*
 * Unit of view type 25 that holds one string and writes it into a UnitSubTitleViewModel when
 * bound.
 */
package app.refresh;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.UnitSubTitleViewModel;

import app.data.DataNode;

public class StringUnit extends ViewTypeUnit {
    private String value;

    public StringUnit(DataNode owner, String value) {
        super(owner, 25);
        this.value = value;
    }

    @Override
    public void accept(TvViewModel vm) {
        // ViewTypeUnit's accept is empty, so this call has no effect with the shown parent.
        super.accept(vm);
        if (vm instanceof UnitSubTitleViewModel) {
            UnitSubTitleViewModel textVm = (UnitSubTitleViewModel) vm;
            textVm.applyData(value);
        }
    }
}
