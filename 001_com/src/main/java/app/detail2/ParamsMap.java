/*
 * Each DataModel getter maps onto one DataModelUtils reader of this instance. isLoading reports
 * the lite-data flag, isValid the from-cache flag, getModelId the instance id and getSource the
 * current tab name. getExtra reads the map directly.
 */
package app.detail2;

import java.util.HashMap;

/**
 * Read-only detail model backed by a map snapshot from DetailStateStore; parsed values and flags
 * come from DataModelUtils.
 */
public final class ParamsMap implements DataModel {
    /**
     * Stored as passed, without a copy; DetailStateStore hands in its own fresh copy.
     */
    public final HashMap map;

    public ParamsMap(HashMap map) {
        this.map = map;
    }

    @Override
    public boolean isLoading() {
        return DataModelUtils.isLiteData(this);
    }

    @Override
    public final Object getExtra(String key) {
        return map.get(key);
    }

    @Override
    public Object getExtraAs(String key, Class type) {
        return DataModelUtils.getParsedValue(this, key, type);
    }

    @Override
    public String getModelId() {
        return DataModelUtils.getDataModelInstanceId(this);
    }

    @Override
    public boolean isValid() {
        return DataModelUtils.isFromCache(this);
    }

    @Override
    public String getSource() {
        return DataModelUtils.getCurrentTabName(this);
    }

}
