/*
 * Callback contract for code that reacts when premium entitlements change.
 */
package ch.b3nz.lucidity;

public interface PremiumListener {
    void onPremiumChanged(PremiumManager.Entitlements entitlements);
}
