/*
 * Presents circle-image cards bound to CircleImageViewInfo. It makes the root view focusable and
 * clickable and supplies no style data. On each bind it fills the voice lookup keys in the extra
 * data from the item's description, unless both keys are already there.
 */
package app.poster;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.cardstyle.ImageCard;
import app.ui.holder.CircleImageBinder;
import app.viewmodel2.GenericBindingPresenter;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import java.util.Map;

/**
 * 圆形方图
 * */
public abstract class CircleImageCard<Component extends AbstractCircleImageComponent, Binding extends  CircleImageBinder<Component>>
        extends GenericBindingPresenter<CircleImageViewInfo, Component, Binding> {

    @CallSuper
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setClickable(true);
    }
    @Override
    protected Class<CircleImageViewInfo> getDataClass() {
        return CircleImageViewInfo.class;
    }

    @Nullable
    @Override
    public ImageCard createCssData() {
        return null;
    }

    @Override
    protected boolean bindData(CircleImageViewInfo data) {
        super.bindData(data);
        Map<String, Value> extraData = getExtraData();
        // Both voice entries are written only when the extra-data map exists and at least one key
        // is missing. If both are present they are kept, and if only one is present both are
        // overwritten.
        if(extraData !=null && !(extraData.containsKey("voiceKey") && extraData.containsKey("voiceTitle"))){
            // One Value instance is shared by both keys, so both resolve to the same description
            // string.
            Value value = new Value();
            value.valueType = 3; //VALUE_TYPE_STRING
            value.strVal = data.desc;
            extraData.put("voiceKey", value);
            extraData.put("voiceTitle", value);
        }
        return true;
    }

    @Override
    public boolean isLazyBinding() {
        return true;
    }
}
