/*
 * Reads the required category string from a navigation Bundle into a map and fails fast: an absent
 * key or a null value throws IllegalArgumentException, so an instance from fromBundle holds a
 * non-null category.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of EditSymbolsFragment: the name of the symbol category to edit.
 */
public class EditSymbolsFragmentArgs {
    public final HashMap values = new HashMap();

    public static EditSymbolsFragmentArgs fromBundle(Bundle bundle) {
        EditSymbolsFragmentArgs editSymbolsFragmentArgs = new EditSymbolsFragmentArgs();
        bundle.setClassLoader(EditSymbolsFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("category")) {
            throw new IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue");
        }
        String category = bundle.getString("category");
        // containsKey does not prove a value: a key put with null passes it and is caught here.
        if (category == null) {
            throw new IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.");
        }
        editSymbolsFragmentArgs.values.put("category", category);
        return editSymbolsFragmentArgs;
    }

    public String getCategory() {
        return (String) this.values.get("category");
    }
}
