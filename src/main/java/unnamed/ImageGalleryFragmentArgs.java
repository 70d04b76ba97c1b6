/*
 * Reads ImageGalleryFragment's arguments from a navigation Bundle into the values map, which the
 * three getters then read and cast. fromBundle checks each required key before storing it, so an
 * instance it returns holds all three entries.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of ImageGalleryFragment. The start position travels under the key
 * "initialPos", the name the gallery action writes.
 */
public class ImageGalleryFragmentArgs {
    public final HashMap values = new HashMap();

    public static ImageGalleryFragmentArgs fromBundle(Bundle bundle) {
        ImageGalleryFragmentArgs imageGalleryFragmentArgs = new ImageGalleryFragmentArgs();
        bundle.setClassLoader(ImageGalleryFragmentArgs.class.getClassLoader());
        // dreamId and drawingIds are required: a missing key or a null value throws
        // IllegalArgumentException, and no args object is returned.
        if (!bundle.containsKey("dreamId")) {
            throw new IllegalArgumentException("Required argument \"dreamId\" is missing and does not have an android:defaultValue");
        }
        String dreamId = bundle.getString("dreamId");
        if (dreamId == null) {
            throw new IllegalArgumentException("Argument \"dreamId\" is marked as non-null but was passed a null value.");
        }
        imageGalleryFragmentArgs.values.put("dreamId", dreamId);
        if (!bundle.containsKey("drawingIds")) {
            throw new IllegalArgumentException("Required argument \"drawingIds\" is missing and does not have an android:defaultValue");
        }
        String[] drawingIds = bundle.getStringArray("drawingIds");
        if (drawingIds == null) {
            throw new IllegalArgumentException("Argument \"drawingIds\" is marked as non-null but was passed a null value.");
        }
        imageGalleryFragmentArgs.values.put("drawingIds", drawingIds);
        // initialPos is optional and falls back to 0, the first drawing; the value is not checked
        // against the length of drawingIds.
        if (bundle.containsKey("initialPos")) {
            imageGalleryFragmentArgs.values.put("initialPos", Integer.valueOf(bundle.getInt("initialPos")));
        } else {
            imageGalleryFragmentArgs.values.put("initialPos", 0);
        }
        return imageGalleryFragmentArgs;
    }

    public String getDreamId() {
        return (String) this.values.get("dreamId");
    }

    public String[] getDrawingIds() {
        return (String[]) this.values.get("drawingIds");
    }

    /**
     * Reads the "initialPos" entry: a bundle holding initialPos 2 gives 2, one without it gives 0.
     */
    public int getStartPosition() {
        return ((Integer) this.values.get("initialPos")).intValue();
    }
}
