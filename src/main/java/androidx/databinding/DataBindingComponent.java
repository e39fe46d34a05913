package androidx.databinding;

/** The binding-adapter component type; a data-binding compiler would generate it, empty here. */
public interface DataBindingComponent {
}
