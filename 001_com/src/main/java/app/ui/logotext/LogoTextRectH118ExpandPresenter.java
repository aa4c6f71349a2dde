/*
 * Expandable logo-text presenter sized 165 by 118 by default; setSize changes the dimensions that
 * both sizing hooks apply.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.detail.view.LogoTextW147H140ExpandRectComponent;
import com.tencent.qqlivetv.detail.vm.LogoTextW147H140ExpandViewModel;

public class LogoTextRectH118ExpandPresenter extends LogoTextW147H140ExpandViewModel {

    private int width = 165;
    private int height = 118;

    @Override
    protected void applyDefaultSize(){
        setViewSize(width, this.height);
    }

    @Override
    protected void applyLayoutSize(){
        setViewSize(width, this.height);
        // Only the default width 165 maps to content width 212; any other width is used as is, for
        // example setSize(200, 118) gives content width 200.
        if(width == 165){
            getComponent().setContentWidth(212);
        }else{
            getComponent().setContentWidth(width);
        }

    }
    @Override
    public LogoTextW147H140ExpandRectComponent createComponent() {
        return new LogoTextW147H140ExpandRectComponent();
    }

    /**
     * Only stores the values; they take effect at the next applyDefaultSize or applyLayoutSize.
     */
    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }
}
