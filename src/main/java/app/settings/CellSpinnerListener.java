/*
 * Handles the cell spinner of one row. It stores the chosen type for that row and then clears the
 * same type from every other cell, resetting their spinners to 0. Type 0 is the empty choice and
 * may repeat across cells. For example, choosing type 3 in row 2 while row 0 holds 3 sets row 0 to
 * 0.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.velnelin.analogclocklivewallpaper7pro.SetCells;

public final class CellSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SetCells cells;
    public final int row;

    public CellSpinnerListener(SetCells cells, int row) {
        this.cells = cells;
        this.row = row;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int type, long id) {
        SetCells setCells = this.cells;
        setCells.updateBackground();
        setCells.clock.settings.slots[this.row] = type;
        // A type can be shown in one cell only: clear it from any other cell
        if (type > 0) {
            int[] types = setCells.clock.settings.slots;
            for (int cell = 0; cell < types.length; cell++) {
                if (this.row != cell && types[cell] == type) {
                    types[cell] = 0;
                    // Resetting a spinner makes its listener store 0 for that cell, which matches
                    // the value written just above.
                    setCells.spinners[cell].setSelection(0);
                }
            }
        }
        setCells.fadeOutAnimation();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
