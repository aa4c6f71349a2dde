/*
 * Contract for a model of loaded data: source and id strings, loading and validity flags, and
 * extras looked up by key, with DEFAULT set to EmptyDataSource.INSTANCE.
 */
package app.detail2;

public interface DataModel {
    DataModel DEFAULT = EmptyDataSource.INSTANCE;

    String getSource();
    String getModelId();
    boolean isLoading();

    boolean isValid();

    Object getExtra(String key);
    <T> T getExtraAs(String key, Class<T> cVal);
}
