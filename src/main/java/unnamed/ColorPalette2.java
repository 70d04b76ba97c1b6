/*
 * Holds fixed tables that map numeric color ids to "#RRGGBB" strings, and converts between ids,
 * hex strings and packed ARGB ints. Only the light and extra tables are merged into allColors,
 * which getHex, toColor and indexOfColor read; the dark, pastel and accent tables and specialIds
 * are reachable only as fields. The reverse map colorIndexByHex is built once in the static
 * initializer, so no setup call is needed.
 */
package unnamed;

import android.graphics.Color;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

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
        darkColors = MapsKt.mapOf(TuplesKt.to(1, "#77172E"), TuplesKt.to(2, "#692B17"), TuplesKt.to(3, "#7C4A03"),
                TuplesKt.to(4, "#264D3B"), TuplesKt.to(5, "#0C625D"), TuplesKt.to(6, "#256377"), TuplesKt.to(7, "#284255"),
                TuplesKt.to(8, "#472E5B"), TuplesKt.to(9, "#6C394F"), TuplesKt.to(10, "#4B443A"), TuplesKt.to(11, "#232427"));
        lightColors = MapsKt.mapOf(TuplesKt.to(1, "#FF0000"), TuplesKt.to(2, "#FF7A00"), TuplesKt.to(3, "#F2C94C"),
                TuplesKt.to(4, "#1EA208"), TuplesKt.to(5, "#2D9CDB"), TuplesKt.to(6, "#BB6BD9"), TuplesKt.to(7, "#7879F1"),
                TuplesKt.to(8, "#292B33"), TuplesKt.to(9, "#FFD8B4"), TuplesKt.to(10, "#4B443A"), TuplesKt.to(11, "#DDFBD8"),
                TuplesKt.to(12, "#3E505A"), TuplesKt.to(13, "#F2D6FC"), TuplesKt.to(14, "#0D1530"));
        // Ids 8 through 14, each of them a key of lightColors only.
        specialIds = SetsKt.setOf(new Integer[]{8, 9, 10, 11, 12, 13, 14});
        // Extra ids start at 201, so merging them with lightColors (ids 1 to 14) causes no key
        // collisions.
        extraColors = MapsKt.mapOf(TuplesKt.to(201, "#187461"), TuplesKt.to(202, "#195F43"),
                TuplesKt.to(203, "#0E3A4A"), TuplesKt.to(204, "#5B6E48"));
        pastelColors = MapsKt.mapOf(TuplesKt.to(1, "#FFE0F0"), TuplesKt.to(2, "#EDC6CC"), TuplesKt.to(3, "#FFDEAD"),
                TuplesKt.to(4, "#FFF5E1"), TuplesKt.to(5, "#FFFACD"), TuplesKt.to(6, "#C6E0D7"), TuplesKt.to(7, "#B0E0E6"),
                TuplesKt.to(8, "#E0FFFF"), TuplesKt.to(9, "#E6F7FF"), TuplesKt.to(10, "#E6E6FA"));
        accentColors = MapsKt.mapOf(TuplesKt.to(101, "#F69988"), TuplesKt.to(102, "#FFCC80"), TuplesKt.to(103, "#FFF59D"),
                TuplesKt.to(104, "#C5E1A5"), TuplesKt.to(105, "#81D4FA"), TuplesKt.to(106, "#B39DDB"), TuplesKt.to(107, "#BDBDBD"),
                TuplesKt.to(108, "#9E9E9E"), TuplesKt.to(109, "#BCAAA4"), TuplesKt.to(110, "#80CBC4"), TuplesKt.to(111, "#80DEEA"));
        // The result holds the lightColors entries first, then the extraColors entries, 18 in all.
        allColors = MapsKt.plus(lightColors, extraColors);
        // Reverse lookup: hex string -> color id
        Set<Map.Entry> entrySet = allColors.entrySet();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entrySet, 10)), 16);
        Map linkedHashMap = new LinkedHashMap(capacity);
        for (Map.Entry entry : entrySet) {
            // Every hex value in allColors is distinct and uppercase, so each maps back to exactly
            // one id; a repeated hex would keep the id that was put last.
            linkedHashMap.put((String) entry.getValue(), ((Number) entry.getKey()).intValue());
        }
        colorIndexByHex = linkedHashMap;
    }

    /**
     * Alpha is ignored, so 0xFF2D9CDB and 0x802D9CDB both give 5, and a color absent from
     * allColors gives 0.
     */
    public final int indexOfColor(int color) {
        Integer it = (Integer) colorIndexByHex.get(toHexString(color));
        if (it != null) {
            return it.intValue();
        }
        return 0;
    }

    public final String toHexString(int color) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads, so 0xFF0D1530 becomes
        // "#0D1530" with its leading zero kept.
        String string = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
        Intrinsics.checkNotNullExpressionValue(string, "format(...)");
        return string;
    }

    /**
     * Id 0, which indexOfColor returns for unknown colors, gives the same fallback that getHex
     * uses for missing ids; toColor(4) parses "#1EA208".
     */
    public final int toColor(int id) {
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

    /**
     * Looks only in allColors, so dark, pastel and accent ids such as 101 fall back to "#282e4c".
     */
    public final String getHex(int id) {
        String str = (String) allColors.get(Integer.valueOf(id));
        return str == null ? "#282e4c" : str;
    }

    public final Set getSpecialIds() {
        return specialIds;
    }
}
