/*
 * Maps between three pressure-unit codes, their positions 0 to 2 and a region number. Positions
 * follow the order of ALL.
 */
package units;

/**
 * Air pressure units. A code is what WidgetSettings.pressureUnit holds; an index (0 hPa, 1 mm Hg,
 * 2 in Hg) is what the prefs and the unit spinner hold.
 */
public final class PressureUnit {
    public static final int HPA = 1;
    public static final int MM_HG = 2;
    public static final int IN_HG = 3;

    private static final int[] ALL = {HPA, MM_HG, IN_HG};

    private PressureUnit() {
    }

    /**
     * The units offered up to a region's own unit, in index order: region 1 hPa, 2 adds mm Hg,
     * 3 adds in Hg.
     */
    public static int[] codes(int region) {
        // Clamps the count to 1 through 3: region 0 or below gives only hPa, and region 5 gives
        // all three.
        final int count = Math.max(1, Math.min(region, ALL.length));
        final int[] codes = new int[count];
        System.arraycopy(ALL, 0, codes, 0, count);
        return codes;
    }

    /** Index of a code; an unknown code counts as hPa. */
    public static int index(int code) {
        switch (code) {
            case MM_HG:
                return 1;
            case IN_HG:
                return 2;
            default:
                return 0;
        }
    }

    /** Index of the unit used by default in a region; an unknown region gets hPa. */
    public static int indexForRegion(int region) {
        // Region 2 gives 1 and region 3 gives 2, which is the last unit codes(region) offers. The
        // default is therefore always among the offered units.
        switch (region) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
