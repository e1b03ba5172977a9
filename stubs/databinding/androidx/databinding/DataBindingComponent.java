// Stands in for the data-binding compiler's generated component interface (this app binds no adapters of its own).
package androidx.databinding;

public interface DataBindingComponent {
}
