package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.velnelin.analogclocklivewallpaper7pro.SetCells;

/**
 * Handles the type spinner of one cell row. Type 0 is the empty choice.
 */
public final class CellSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SetCells cells;
    public final int row;

    public CellSpinnerListener(SetCells setCells, int i) {
        this.cells = setCells;
        this.row = i;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        SetCells setCells = this.cells;
        setCells.updateBackground();
        setCells.clock.settings.slots[this.row] = i;
        // A type can be shown in one cell only: clear it from any other cell
        if (i > 0) {
            int i3 = 0;
            while (true) {
                WidgetSettings widgetSettings = setCells.clock.settings;
                int[] types = widgetSettings.slots;
                if (i3 >= types.length) {
                    break;
                }
                int i4 = this.row;
                // Type 0 may repeat in any number of cells. Resetting another spinner to 0 fires
                // its listener with 0, which clears no other cell.
                if (i4 != i3 && types[i3] == i) {
                    types[i3] = 0;
                    setCells.spinners[i3].setSelection(0);
                }
                i3++;
            }
        }
        setCells.fadeOutAnimation();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
