/*
 * Abstract base for symbols, where each subclass returns its symbol text through getSymbol.
 */
package ch.b3nz.lucidity.data.models;

public abstract class ExtractedSymbol {
    public abstract String getSymbol();
}
