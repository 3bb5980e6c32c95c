// Stand-in for the AndroidX Activity library (androidx.activity:activity), which no registry here
// serves: the handle that starts a registered contract's intent for a result.
package androidx.activity.result;

/**
 * Made by ComponentActivity.registerForActivityResult; launch starts the contract's intent with
 * the request code of its registration.
 */
public abstract class ActivityResultLauncher<I> {

    public abstract void launch(I input);
}
