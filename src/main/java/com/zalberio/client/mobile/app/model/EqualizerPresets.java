/*
 * Supplies equalizer presets by index: getPresetName maps 0–10 to a localized label, and
 * getBandGain reads one band's gain from the matching 5- or 6-band table. Both switches share one
 * order: 0 normal, 1 classical, 2 dance, 3 flat, 4 folk, 5 heavy metal, 6 hip hop, 7 jazz, 8 pop,
 * 9 rock, 10 custom. Both fall back to normal for any other index. The ten fixed presets are int
 * tables; the custom pair are editable short tables.
 */
package com.zalberio.client.mobile.app.model;

import com.zalberio.client.mobile.app.R;
import com.zalberio.client.mobile.app.AppContext;

public class EqualizerPresets {

    /**
     * Each table holds one gain per band index, 0 to 4 here and 0 to 5 in the 6-band tables; flat
     * is all zero.
     */
    public static final int[] normalBands5 = new int[]{300, 0, 0, 0, 300};

    public static final int[] classicalBands5 = new int[]{500, 300, -200, 400,
            400};

    public static final int[] danceBands5 = new int[]{600, 0, 200, 400, 100};

    public static final int[] flatBands5 = new int[]{0, 0, 0, 0, 0};

    public static final int[] folkBands5 = new int[]{300, 0, 0, 200, 100};

    public static final int[] heavyMetalBands5 = new int[]{400, 100, 900, 300,
            0};

    public static final int[] hipHopBands5 = new int[]{500, 300, 0, 100, 300};

    public static final int[] jazzBands5 = new int[]{400, 200, -200, 200, 500};

    public static final int[] popBands5 = new int[]{-100, 200, 500, 100, -200};

    public static final int[] rockBands5 = new int[]{500, 300, -100, 300, 500};

    public static final int[] normalBands6 = new int[]{300, 0, 0, 0, 0, 300};

    public static final int[] classicalBands6 = new int[]{500, 300, -200,
            -200, 400, 400};

    public static final int[] danceBands6 = new int[]{600, 200, 0, 200, 400,
            100};

    public static final int[] flatBands6 = new int[]{0, 0, 0, 0, 0, 0};

    public static final int[] folkBands6 = new int[]{300, 100, 0, 0, 200, 100};

    public static final int[] heavyMetalBands6 = new int[]{400, 100, 600, 900,
            300, 0};

    public static final int[] hipHopBands6 = new int[]{500, 300, 100, 0, 100,
            300};

    public static final int[] jazzBands6 = new int[]{400, 200, -200, 200, 300,
            500};

    public static final int[] popBands6 = new int[]{-100, 200, 500, 500, 100,
            -200};

    public static final int[] rockBands6 = new int[]{500, 300, -100, -100, 300,
            500};

    /**
     * Public and not final, so callers can edit entries or swap the array, and getBandGain reads
     * whatever is there, widening short to int.
     */
    public static short[] customBands5 = new short[]{500, 300, -100, 300, 500};

    public static short[] customBands6 = new short[]{500, 300, -100, -100, 300,
            500};

    public EqualizerPresets() {
    }

    /**
     * Labels come from AppContext.getString, and an index such as 11 or -1 yields the normal
     * label, the same as 0.
     */
    public static String getPresetName(int preset) {
        switch (preset) {
        case 0:
            return AppContext.getString(R.string.label_normal);
        case 1:
            return AppContext.getString(R.string.label_classical);
        case 2:
            return AppContext.getString(R.string.label_dance);
        case 3:
            return AppContext.getString(R.string.label_flat);
        case 4:
            return AppContext.getString(R.string.label_folk);
        case 5:
            return AppContext.getString(R.string.label_heavy_metal);
        case 6:
            return AppContext.getString(R.string.label_hip_hop);
        case 7:
            return AppContext.getString(R.string.label_jazz);
        case 8:
            return AppContext.getString(R.string.label_pop);
        case 9:
            return AppContext.getString(R.string.label_rock);
        case 10:
            return AppContext.getString(R.string.label_custom);

        default:
            return AppContext.getString(R.string.label_normal);
        }
    }

    /**
     * The preset picks the table, is_6band picks its width, and band indexes into it:
     * getBandGain(9, 2, false) reads rockBands5[2], -100, while getBandGain(42, 5, true) falls
     * back to normalBands6[5], 300. A band past the chosen width throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getBandGain(int preset, int band, boolean is_6band) {
        switch (preset) {
        case 0:
            return is_6band ? normalBands6[band] : normalBands5[band];
        case 1:
            return is_6band ? classicalBands6[band] : classicalBands5[band];
        case 2:
            return is_6band ? danceBands6[band] : danceBands5[band];
        case 3:
            return is_6band ? flatBands6[band] : flatBands5[band];
        case 4:
            return is_6band ? folkBands6[band] : folkBands5[band];
        case 5:
            return is_6band ? heavyMetalBands6[band] : heavyMetalBands5[band];
        case 6:
            return is_6band ? hipHopBands6[band] : hipHopBands5[band];
        case 7:
            return is_6band ? jazzBands6[band] : jazzBands5[band];
        case 8:
            return is_6band ? popBands6[band] : popBands5[band];
        case 9:
            return is_6band ? rockBands6[band] : rockBands5[band];
        case 10:
            return is_6band ? customBands6[band] : customBands5[band];

        default:
            return is_6band ? normalBands6[band] : normalBands5[band];
        }
    }

}// EqualizerPresets
