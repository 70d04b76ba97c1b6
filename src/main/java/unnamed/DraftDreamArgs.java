/*
 * Reads EditDreamFragment's three navigation arguments from a Bundle into a map and fills an
 * absent key with its default (null for both dreams, 0 for the date), so an instance built by
 * fromBundle has all three keys and its getters only cast.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import ch.b3nz.lucidity.data.models.DraftDream;
import ch.b3nz.lucidity.data.models.Dream;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation arguments of EditDreamFragment, read under the keys the edit-dream actions write:
 * "draftDream", "dream" (the existing dream) and "initialDateInt" (the draft's date, 0 when none).
 */
public class DraftDreamArgs {
    /**
     * fromBundle puts all three keys here; the getters read them back by the same names.
     */
    public final HashMap values = new HashMap();

    public static DraftDreamArgs fromBundle(Bundle bundle) {
        DraftDreamArgs draftDreamArgs = new DraftDreamArgs();
        // The bundle needs the app's class loader to unparcel the DraftDream and Dream values,
        // which the system loader cannot find.
        bundle.setClassLoader(DraftDreamArgs.class.getClassLoader());
        if (bundle.containsKey("draftDream")) {
            // Rejects the argument type unless it is Parcelable or Serializable, the only forms a
            // Bundle carries it in; a present key holding null still stores null.
            if (!Parcelable.class.isAssignableFrom(DraftDream.class) && !Serializable.class.isAssignableFrom(DraftDream.class)) {
                throw new UnsupportedOperationException(DraftDream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            draftDreamArgs.values.put("draftDream", (DraftDream) bundle.get("draftDream"));
        } else {
            draftDreamArgs.values.put("draftDream", null);
        }
        if (bundle.containsKey("dream")) {
            if (!Parcelable.class.isAssignableFrom(Dream.class) && !Serializable.class.isAssignableFrom(Dream.class)) {
                throw new UnsupportedOperationException(Dream.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            draftDreamArgs.values.put("dream", (Dream) bundle.get("dream"));
        } else {
            draftDreamArgs.values.put("dream", null);
        }
        if (bundle.containsKey("initialDateInt")) {
            draftDreamArgs.values.put("initialDateInt", Integer.valueOf(bundle.getInt("initialDateInt")));
        } else {
            // A missing date stores 0, which the editor reads as no initial date.
            draftDreamArgs.values.put("initialDateInt", 0);
        }
        return draftDreamArgs;
    }

    public DraftDream getDraftDream() {
        return (DraftDream) this.values.get("draftDream");
    }

    public Dream getExistingDream() {
        return (Dream) this.values.get("dream");
    }

    public int getInitialDateInt() {
        // Unboxes the stored Integer; fromBundle stores one under this key whether or not the
        // bundle had it.
        return ((Integer) this.values.get("initialDateInt")).intValue();
    }
}
