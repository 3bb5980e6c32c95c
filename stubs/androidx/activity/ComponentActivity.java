// Stand-in for the AndroidX Activity library (androidx.activity:activity), which no registry here
// serves: an Activity that registers result contracts and hands each result to its callback.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity that starts contracts' intents for a result. Each registered launcher owns a request
 * code of this activity; onActivityResult parses the result of that code with the contract and
 * passes it to the callback.
 */
public class ComponentActivity extends Activity {

    // Codes start above the 16-bit range the app's own startActivityForResult calls use. They are
    // handed out in registration order, so an activity recreated after a configuration change
    // gives its launchers the same codes again and a pending result still finds its callback.
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final SparseArray<Registration<?, ?>> registrations = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    /**
     * This stub has no lifecycle check; the library throws IllegalStateException when a launcher
     * is registered after the activity has reached STARTED.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        // Codes here come from a counter; the library picks random codes and keeps them in the
        // saved instance state.
        final int requestCode = nextRequestCode++;
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Registration<?, ?> registration = registrations.get(requestCode);
        // Codes of no launcher belong to the subclass, which handles them in its own override.
        if (registration != null) {
            registration.dispatch(resultCode, data);
        }
    }

    private static final class Registration<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void dispatch(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
