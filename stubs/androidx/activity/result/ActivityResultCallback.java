// Stand-in for the AndroidX Activity library (androidx.activity:activity), which no registry here
// serves: receives the parsed result of a launched contract.
package androidx.activity.result;

public interface ActivityResultCallback<O> {

    void onActivityResult(O result);
}
