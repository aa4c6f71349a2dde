package androidx.databinding;

/**
 * The root mapper that DataBindingUtil creates, as the data binding compiler generates it: the
 * app's layout mapper, whose collectDependencies brings in the mappers of the other modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.lanvenex.video.LayoutBinderMapper());
    }
}
