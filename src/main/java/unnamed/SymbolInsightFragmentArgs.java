/*
 * Reads the symbol navigation argument from a Bundle into a map, and getSymbol casts it back.
 */
package unnamed;

import android.os.Bundle;

import ch.b3nz.lucidity.data.models.Symbol;

import java.util.HashMap;

/**
 * Navigation arguments of SymbolInsightFragment. A missing symbol reads as null.
 */
public class SymbolInsightFragmentArgs {
    public final HashMap values = new HashMap();

    public static SymbolInsightFragmentArgs fromBundle(Bundle bundle) {
        SymbolInsightFragmentArgs symbolInsightFragmentArgs = new SymbolInsightFragmentArgs();
        // The class loader is set before getParcelable so the bundle can unparcel the app's Symbol
        // class.
        bundle.setClassLoader(SymbolInsightFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("symbol")) {
            symbolInsightFragmentArgs.values.put("symbol", bundle.getParcelable("symbol"));
        } else {
            // Without the key, the entry holds null, and getSymbol returns that null.
            symbolInsightFragmentArgs.values.put("symbol", null);
        }
        return symbolInsightFragmentArgs;
    }

    public Symbol getSymbol() {
        return (Symbol) this.values.get("symbol");
    }
}
