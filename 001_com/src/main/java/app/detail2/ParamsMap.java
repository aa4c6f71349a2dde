package app.detail2;

import java.util.HashMap;

/**
 * Read-only detail model backed by a map snapshot from DetailStateStore; parsed values and flags
 * come from DetailModelUtil.
 */
public final class ParamsMap implements IDetailModel {
    /**
     * The raw map is public, so code that holds this object can still change it.
     */
    public final HashMap map;

    public ParamsMap(HashMap map) {
        this.map = map;
    }

    @Override
    public boolean isLoading() {
        return DetailModelUtil.isLoading(this);
    }

    @Override
    public final Object getExtra(String key) {
        return map.get(key);
    }

    @Override
    public Object getExtraAs(String key, Class type) {
        return DetailModelUtil.getParsedValue(this, key, type);
    }

    @Override
    public String getModelId() {
        return DetailModelUtil.getModelId(this);
    }

    @Override
    public boolean isFromCache() {
        return DetailModelUtil.isFromCache(this);
    }

    @Override
    public String getCurrentTabName() {
        return DetailModelUtil.getCurrentTabName(this);
    }

}
