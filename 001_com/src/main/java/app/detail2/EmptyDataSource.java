package app.detail2;

/**
 * A single shared DataModel whose methods all delegate to DataModelUtils. Each passes itself where
 * the helper takes a model, while getExtra passes only the key. The private constructor keeps
 * INSTANCE as the only instance.
 */
public final class EmptyDataSource implements DataModel {

    public static final EmptyDataSource INSTANCE = new EmptyDataSource();

    private EmptyDataSource() {}

    @Override
    public boolean isValid() {
        return DataModelUtils.isFromCache(this);
    }

    @Override
    public final Object getExtra(String key) {
        return DataModelUtils.resolveValue(key);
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
    public boolean isLoading() {
        return DataModelUtils.isLiteData(this);
    }

    @Override
    public String getSource() {
        return DataModelUtils.getCurrentTabName(this);
    }
}
