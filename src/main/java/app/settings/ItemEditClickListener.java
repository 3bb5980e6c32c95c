/*
 * Opens ActivityEdit for one alarm slot when its row is clicked. It copies the slot into a Bundle
 * under the extra "bundle".
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnelin.analogclocklivewallpaper7pro.ActivityEdit;

public final class ItemEditClickListener implements View.OnClickListener {
    public final AlarmListAdapter adapter;
    public final int position;

    public ItemEditClickListener(AlarmListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Looks up the slot at click time, so it reflects the adapter's current list for the
        // position stored at bind time.
        TimeSlot timeSlot = (TimeSlot) adapter.getItem(position);
        Intent intent = new Intent(view.getContext(), ActivityEdit.class);
        Bundle bundle = new Bundle();
        timeSlot.saveToBundle(bundle);
        intent.putExtra("bundle", bundle);
        // The result comes back to the SetAlarm activity with request code 2.
        adapter.alarm.startActivityForResult(intent, 2);
    }
}
