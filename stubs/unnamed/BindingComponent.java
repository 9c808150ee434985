// Stand-in for android.databinding.DataBindingComponent (data binding runtime, renamed in this app): the
// bindings here use no component adapters, so it has no members.
package unnamed;

public interface BindingComponent {
}
