/*
 * Carries seven navigation arguments for the dream display screen in a string-keyed HashMap and
 * converts them to and from an Android Bundle. fromBundle reads each key if present and otherwise
 * stores a default: null for dreamIds and searchQuery, 0 for the three ints and false for the two
 * booleans. After fromBundle, every key therefore exists in the map. The Builder fills its own map
 * through setters, and build copies that map into a new instance. The getters cast and unbox
 * values straight from the map.
 */
package ch.b3nz.lucidity.displaydreams;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.ConstructorMarker;

public class DisplayDreamsFragmentArgs {
    public final HashMap values;

    /**
     * The marker argument only gives this constructor a distinct signature; the Builder passes
     * null for it, and the map is handed on to the copying constructor.
     */
    public DisplayDreamsFragmentArgs(HashMap hashMap, ConstructorMarker marker) {
        this(hashMap);
    }

    public DisplayDreamsFragmentArgs() {
        this.values = new HashMap();
    }

    /**
     * Copies the entries into a fresh map, so later puts into the source map, such as further
     * Builder setter calls, do not reach this instance. Array values are shared, not copied.
     */
    public DisplayDreamsFragmentArgs(HashMap hashMap) {
        HashMap hashMap2 = new HashMap();
        this.values = hashMap2;
        hashMap2.putAll(hashMap);
    }

    public static DisplayDreamsFragmentArgs fromBundle(Bundle bundle) {
        DisplayDreamsFragmentArgs displayDreamsFragmentArgs = new DisplayDreamsFragmentArgs();
        // Sets the loader the Bundle uses when it unparcels its contents, before any value is
        // read.
        bundle.setClassLoader(DisplayDreamsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("dreamIds")) {
            // The key can be present with a null value, in which case null is stored just as for a
            // missing key.
            displayDreamsFragmentArgs.values.put("dreamIds", bundle.getStringArray("dreamIds"));
        } else {
            displayDreamsFragmentArgs.values.put("dreamIds", null);
        }
        if (bundle.containsKey("initialPos")) {
            displayDreamsFragmentArgs.values.put("initialPos", Integer.valueOf(bundle.getInt("initialPos")));
        } else {
            displayDreamsFragmentArgs.values.put("initialPos", 0);
        }
        if (bundle.containsKey("startingYPos")) {
            displayDreamsFragmentArgs.values.put("startingYPos", Integer.valueOf(bundle.getInt("startingYPos")));
        } else {
            displayDreamsFragmentArgs.values.put("startingYPos", 0);
        }
        if (bundle.containsKey("clickedDreamColorRef")) {
            displayDreamsFragmentArgs.values.put("clickedDreamColorRef", Integer.valueOf(bundle.getInt("clickedDreamColorRef")));
        } else {
            displayDreamsFragmentArgs.values.put("clickedDreamColorRef", 0);
        }
        if (bundle.containsKey("searchQuery")) {
            displayDreamsFragmentArgs.values.put("searchQuery", bundle.getString("searchQuery"));
        } else {
            displayDreamsFragmentArgs.values.put("searchQuery", null);
        }
        if (bundle.containsKey("fromEditDream")) {
            displayDreamsFragmentArgs.values.put("fromEditDream", Boolean.valueOf(bundle.getBoolean("fromEditDream")));
        } else {
            displayDreamsFragmentArgs.values.put("fromEditDream", Boolean.FALSE);
        }
        if (bundle.containsKey("openAnalysisTab")) {
            displayDreamsFragmentArgs.values.put("openAnalysisTab", Boolean.valueOf(bundle.getBoolean("openAnalysisTab")));
        } else {
            displayDreamsFragmentArgs.values.put("openAnalysisTab", Boolean.FALSE);
        }
        return displayDreamsFragmentArgs;
    }

    /**
     * The int and boolean getters unbox directly. They throw NullPointerException when their key
     * is absent, as in an instance from the no-argument constructor or from a Builder whose
     * matching setter was never called.
     */
    public int getClickedDreamColorRef() {
        return ((Integer) this.values.get("clickedDreamColorRef")).intValue();
    }

    public String[] getDreamIds() {
        return (String[]) this.values.get("dreamIds");
    }

    public boolean getFromEditDream() {
        return ((Boolean) this.values.get("fromEditDream")).booleanValue();
    }

    public int getInitialPos() {
        return ((Integer) this.values.get("initialPos")).intValue();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DisplayDreamsFragmentArgs other = (DisplayDreamsFragmentArgs) obj;
        // Each field is checked in two steps: first whether both maps contain the key, then
        // whether the values match. A key holding its default in one instance and absent in the
        // other therefore makes the two unequal.
        if (this.values.containsKey("dreamIds") != other.values.containsKey("dreamIds")) {
            return false;
        }
        // String arrays are compared with Object.equals, which for arrays is identity. Two
        // instances holding distinct arrays with the same contents are therefore not equal.
        if (getDreamIds() != null ? !getDreamIds().equals(other.getDreamIds()) : other.getDreamIds() != null) {
            return false;
        }
        if (this.values.containsKey("initialPos") != other.values.containsKey("initialPos")) {
            return false;
        }
        if (getInitialPos() != other.getInitialPos()) {
            return false;
        }
        if (this.values.containsKey("startingYPos") != other.values.containsKey("startingYPos")) {
            return false;
        }
        if (getStartingYPos() != other.getStartingYPos()) {
            return false;
        }
        if (this.values.containsKey("clickedDreamColorRef") != other.values.containsKey("clickedDreamColorRef")) {
            return false;
        }
        if (getClickedDreamColorRef() != other.getClickedDreamColorRef()) {
            return false;
        }
        if (this.values.containsKey("searchQuery") != other.values.containsKey("searchQuery")) {
            return false;
        }
        if (getSearchQuery() != null ? !getSearchQuery().equals(other.getSearchQuery()) : other.getSearchQuery() != null) {
            return false;
        }
        if (this.values.containsKey("fromEditDream") != other.values.containsKey("fromEditDream")) {
            return false;
        }
        if (getFromEditDream() != other.getFromEditDream()) {
            return false;
        }
        if (this.values.containsKey("openAnalysisTab") != other.values.containsKey("openAnalysisTab")) {
            return false;
        }
        return getOpenAnalysisTab() == other.getOpenAnalysisTab();
    }

    public boolean getOpenAnalysisTab() {
        return ((Boolean) this.values.get("openAnalysisTab")).booleanValue();
    }

    public String getSearchQuery() {
        return (String) this.values.get("searchQuery");
    }

    public int getStartingYPos() {
        return ((Integer) this.values.get("startingYPos")).intValue();
    }

    public int hashCode() {
        // Starts from Arrays.hashCode of dreamIds plus 31, which is 31 for a null array, then
        // folds the other six fields with multiplier 31. A null searchQuery adds 0, and each
        // boolean adds 1 or 0.
        return ((((((((((((Arrays.hashCode(getDreamIds()) + 31) * 31) + getInitialPos()) * 31) + getStartingYPos()) * 31) + getClickedDreamColorRef()) * 31) + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0)) * 31) + (getFromEditDream() ? 1 : 0)) * 31) + (getOpenAnalysisTab() ? 1 : 0);
    }

    /**
     * Absent keys are written with the same defaults that fromBundle uses, so the Bundle always
     * holds all seven keys. fromBundle on the receiving side then finds every key present.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.values.containsKey("dreamIds")) {
            bundle.putStringArray("dreamIds", (String[]) this.values.get("dreamIds"));
        } else {
            bundle.putStringArray("dreamIds", null);
        }
        if (this.values.containsKey("initialPos")) {
            bundle.putInt("initialPos", ((Integer) this.values.get("initialPos")).intValue());
        } else {
            bundle.putInt("initialPos", 0);
        }
        if (this.values.containsKey("startingYPos")) {
            bundle.putInt("startingYPos", ((Integer) this.values.get("startingYPos")).intValue());
        } else {
            bundle.putInt("startingYPos", 0);
        }
        if (this.values.containsKey("clickedDreamColorRef")) {
            bundle.putInt("clickedDreamColorRef", ((Integer) this.values.get("clickedDreamColorRef")).intValue());
        } else {
            bundle.putInt("clickedDreamColorRef", 0);
        }
        if (this.values.containsKey("searchQuery")) {
            bundle.putString("searchQuery", (String) this.values.get("searchQuery"));
        } else {
            bundle.putString("searchQuery", null);
        }
        if (this.values.containsKey("fromEditDream")) {
            bundle.putBoolean("fromEditDream", ((Boolean) this.values.get("fromEditDream")).booleanValue());
        } else {
            bundle.putBoolean("fromEditDream", false);
        }
        if (this.values.containsKey("openAnalysisTab")) {
            bundle.putBoolean("openAnalysisTab", ((Boolean) this.values.get("openAnalysisTab")).booleanValue());
        } else {
            bundle.putBoolean("openAnalysisTab", false);
        }
        return bundle;
    }

    public String toString() {
        // dreamIds is concatenated directly, so it prints as the array's identity string rather
        // than its elements.
        return "DisplayDreamsFragmentArgs{dreamIds=" + getDreamIds() + ", initialPos=" + getInitialPos() + ", startingYPos=" + getStartingYPos() + ", clickedDreamColorRef=" + getClickedDreamColorRef() + ", searchQuery=" + getSearchQuery() + ", fromEditDream=" + getFromEditDream() + ", openAnalysisTab=" + getOpenAnalysisTab() + "}";
    }

    /**
     * Collects argument values one at a time, and a setter left uncalled leaves its key absent.
     * build hands the map to the copying constructor, so changing the Builder afterwards does not
     * affect instances already built.
     */
    public static final class Builder {
        public final HashMap values;

        public DisplayDreamsFragmentArgs build() {
            return new DisplayDreamsFragmentArgs(this.values, null);
        }

        public Builder setClickedDreamColorRef(int i) {
            this.values.put("clickedDreamColorRef", Integer.valueOf(i));
            return this;
        }

        public Builder setDreamIds(String[] strArr) {
            this.values.put("dreamIds", strArr);
            return this;
        }

        public Builder setFromEditDream(boolean z) {
            this.values.put("fromEditDream", Boolean.valueOf(z));
            return this;
        }

        public Builder setInitialPos(int i) {
            this.values.put("initialPos", Integer.valueOf(i));
            return this;
        }

        public Builder setOpenAnalysisTab(boolean z) {
            this.values.put("openAnalysisTab", Boolean.valueOf(z));
            return this;
        }

        public Builder setSearchQuery(String str) {
            this.values.put("searchQuery", str);
            return this;
        }

        public Builder setStartingYPos(int i) {
            this.values.put("startingYPos", Integer.valueOf(i));
            return this;
        }

        public Builder() {
            this.values = new HashMap();
        }
    }
}
