package assetbutton;

import model.ButtonData;
import texticon.TextIconViewModel;

/**
 * The asset button of the VIP account panel: a text-and-icon button whose panel puts the default
 * title color (the panel's main text highlight color, else the asset button title color) in the
 * data's highlightColor instead of textColor.
 */
public class AssetButtonViewModel extends TextIconViewModel {

    @Override
    protected int getDefaultTitleColor(ButtonData data) {
        return data.highlightColor;
    }
}
