package androidx.databinding;

/** The mapper DataBindingUtil loads; a data-binding compiler would generate it. */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The app's own layouts are found through this mapper's one entry.
        addMapper(new com.welrerel.enstory.DataBinderMapperImpl());
    }
}
