package unnamed;

import android.graphics.Color;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Palette tables keyed by integer color id, plus a reverse lookup from hex string back to id.
 */
public final class ColorPalette2 {
    public static final ColorPalette2 INSTANCE = new ColorPalette2();

    public static final Map darkColors;

    public static final Map lightColors;

    public static final Set specialIds;

    public static final Map extraColors;

    public static final Map pastelColors;

    public static final Map accentColors;

    public static final Map allColors;

    public static final Map colorIndexByHex;

    static {
        darkColors = CollectionUtils.mapOf(Tuples.pair(1, "#77172E"), Tuples.pair(2, "#692B17"), Tuples.pair(3, "#7C4A03"),
                Tuples.pair(4, "#264D3B"), Tuples.pair(5, "#0C625D"), Tuples.pair(6, "#256377"), Tuples.pair(7, "#284255"),
                Tuples.pair(8, "#472E5B"), Tuples.pair(9, "#6C394F"), Tuples.pair(10, "#4B443A"), Tuples.pair(11, "#232427"));
        lightColors = CollectionUtils.mapOf(Tuples.pair(1, "#FF0000"), Tuples.pair(2, "#FF7A00"), Tuples.pair(3, "#F2C94C"),
                Tuples.pair(4, "#1EA208"), Tuples.pair(5, "#2D9CDB"), Tuples.pair(6, "#BB6BD9"), Tuples.pair(7, "#7879F1"),
                Tuples.pair(8, "#292B33"), Tuples.pair(9, "#FFD8B4"), Tuples.pair(10, "#4B443A"), Tuples.pair(11, "#DDFBD8"),
                Tuples.pair(12, "#3E505A"), Tuples.pair(13, "#F2D6FC"), Tuples.pair(14, "#0D1530"));
        // Holds light ids 8 to 14, which is every light id above 7.
        specialIds = SetUtils.setOf(new Integer[]{8, 9, 10, 11, 12, 13, 14});
        extraColors = CollectionUtils.mapOf(Tuples.pair(201, "#187461"), Tuples.pair(202, "#195F43"),
                Tuples.pair(203, "#0E3A4A"), Tuples.pair(204, "#5B6E48"));
        pastelColors = CollectionUtils.mapOf(Tuples.pair(1, "#FFE0F0"), Tuples.pair(2, "#EDC6CC"), Tuples.pair(3, "#FFDEAD"),
                Tuples.pair(4, "#FFF5E1"), Tuples.pair(5, "#FFFACD"), Tuples.pair(6, "#C6E0D7"), Tuples.pair(7, "#B0E0E6"),
                Tuples.pair(8, "#E0FFFF"), Tuples.pair(9, "#E6F7FF"), Tuples.pair(10, "#E6E6FA"));
        accentColors = CollectionUtils.mapOf(Tuples.pair(101, "#F69988"), Tuples.pair(102, "#FFCC80"), Tuples.pair(103, "#FFF59D"),
                Tuples.pair(104, "#C5E1A5"), Tuples.pair(105, "#81D4FA"), Tuples.pair(106, "#B39DDB"), Tuples.pair(107, "#BDBDBD"),
                Tuples.pair(108, "#9E9E9E"), Tuples.pair(109, "#BCAAA4"), Tuples.pair(110, "#80CBC4"), Tuples.pair(111, "#80DEEA"));
        // Only light and extra colors are merged here. Dark, pastel and accent ids are unknown to
        // getHex and indexOfColor. Light ids 1-14 and extra ids 201-204 do not overlap, so no
        // entry is overwritten.
        allColors = CollectionUtils.plus(lightColors, extraColors);
        // Reverse lookup: hex string -> color id
        Set<Map.Entry> entrySet = allColors.entrySet();
        // Sized from the entry count and never below 16, so filling the map should not trigger a
        // resize.
        int capacity = MathUtils.coerceAtLeast(CollectionUtils.mapCapacity(Dimensions.collectionSizeOrDefault(entrySet, 10)), 16);
        Map linkedHashMap = new LinkedHashMap(capacity);
        for (Map.Entry entry : entrySet) {
            // Keys are the uppercase hex strings, matching what toHexString produces. If two ids
            // shared a hex, the later id would win.
            linkedHashMap.put((String) entry.getValue(), ((Number) entry.getKey()).intValue());
        }
        colorIndexByHex = linkedHashMap;
    }

    /**
     * Alpha is ignored, so 0xFFFF0000 and 0x80FF0000 both return id 1. A color not in allColors
     * returns 0.
     */
    public final int indexOfColor(int color) {
        Integer it = (Integer) colorIndexByHex.get(toHexString(color));
        if (it != null) {
            return it.intValue();
        }
        return 0;
    }

    public final String toHexString(int color) {
        StringCompanion mt = StringCompanion.INSTANCE;
        // The mask keeps only RGB and zero-pads it to six digits. For example, 0x80FF7A00 becomes
        // "#FF7A00".
        String string = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
        NullChecks.checkValue(string, "format(...)");
        return string;
    }

    public final int toColor(int id) {
        // Id 0 and any unknown id both resolve to the same fallback color.
        if (id == 0) {
            return Color.parseColor("#282e4c");
        }
        return Color.parseColor(getHex(id));
    }

    public final Map getLightColors() {
        return lightColors;
    }

    public final Map getExtraColors() {
        return extraColors;
    }

    public final String getHex(int id) {
        String str = (String) allColors.get(Integer.valueOf(id));
        return str == null ? "#282e4c" : str;
    }

    public final Set getSpecialIds() {
        return specialIds;
    }
}
