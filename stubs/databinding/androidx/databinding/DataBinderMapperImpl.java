// Stands in for the data-binding compiler's generated app mapper, which DataBindingUtil loads: it merges the app module's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dordalin.app.DataBinderMapperImpl());
    }
}
