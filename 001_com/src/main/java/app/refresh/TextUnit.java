/*
 * Unit of view type 27 that holds a CharSequence, so styled text is kept, and sets it as the title
 * of a CharSequenceViewModel when bound.
 */
package app.refresh;

import com.tencent.qqlivetv.arch.viewmodels.CharSequenceViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.data.DataNode;

public class TextUnit extends ViewTypeUnit {
    private final CharSequence text;

    public TextUnit(DataNode owner, CharSequence text) {
        super(owner, 27);
        this.text = text;
    }

    @Override
    public void accept(TvViewModel vm) {
        super.accept(vm);
        // Any other view model type keeps its title; the text is not applied.
        if (vm instanceof CharSequenceViewModel) {
            CharSequenceViewModel textVm = (CharSequenceViewModel) vm;
            textVm.setTitle(text);
        }
    }
}
