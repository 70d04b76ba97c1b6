/*
 * Holds the screen state of a symbol list as one immutable UiState inside a MutableStateFlow and
 * exposes it to observers as a read-only StateFlow. Each setter reads the current value, copies it
 * with a bit mask that keeps every field except the ones it replaces, and publishes the copy.
 * Because UiState compares field by field, publishing a copy equal to the current state does not
 * notify StateFlow collectors.
 */
package unnamed;

import ch.b3nz.lucidity.data.models.Symbol;

import java.util.Map;

import androidx.lifecycle.ViewModel;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SymbolViewModel extends ViewModel {
    public final MutableStateFlow mutableUiState;
    /**
     * Observers get this read-only view. Only this class writes, through mutableUiState.
     */
    public final StateFlow uiState;

    /**
     * An immutable snapshot of the state. A change is made by building a new instance with copy,
     * never by mutating an existing one.
     */
    public static final class UiState {
        public final Symbol.Category category;
        public final boolean doBlur;
        public final int nElementsToShow;
        public final int nFirstUnblurred;
        public final Map symbolCountMap;

        /**
         * The category may be null, but the count map must not be.
         */
        public UiState(Symbol.Category category, Map symbolCountMap, int i, boolean z, int i2) {
            Intrinsics.checkNotNullParameter(symbolCountMap, "symbolCountMap");
            this.category = category;
            this.symbolCountMap = symbolCountMap;
            this.nElementsToShow = i;
            this.doBlur = z;
            this.nFirstUnblurred = i2;
        }

        /**
         * Each set bit in i3 keeps the current field and ignores the argument passed for it: 1 for
         * category, 2 for map, 4 for nElementsToShow, 8 for doBlur and 16 for nFirstUnblurred.
         */
        public static /* synthetic */ UiState copy$default(UiState uiState, Symbol.Category category, Map map, int i, boolean z, int i2, int i3, Object obj) {
            if ((i3 & 1) != 0) {
                category = uiState.category;
            }
            if ((i3 & 2) != 0) {
                map = uiState.symbolCountMap;
            }
            if ((i3 & 4) != 0) {
                i = uiState.nElementsToShow;
            }
            if ((i3 & 8) != 0) {
                z = uiState.doBlur;
            }
            if ((i3 & 16) != 0) {
                i2 = uiState.nFirstUnblurred;
            }
            return uiState.copy(category, map, i, z, i2);
        }

        public final UiState copy(Symbol.Category category, Map symbolCountMap, int i, boolean z, int i2) {
            Intrinsics.checkNotNullParameter(symbolCountMap, "symbolCountMap");
            return new UiState(category, symbolCountMap, i, z, i2);
        }

        public final Symbol.Category getCategory() {
            return this.category;
        }

        public final boolean getDoBlur() {
            return this.doBlur;
        }

        public final int getNElementsToShow() {
            return this.nElementsToShow;
        }

        public final int getNFirstUnblurred() {
            return this.nFirstUnblurred;
        }

        public final Map getSymbolCountMap() {
            return this.symbolCountMap;
        }

        /**
         * A null category contributes 0. Every field that equals compares is mixed in, so equal
         * states hash alike.
         */
        public int hashCode() {
            Symbol.Category category = this.category;
            return ((((((((category == null ? 0 : category.hashCode()) * 31) + this.symbolCountMap.hashCode()) * 31) + Integer.hashCode(this.nElementsToShow)) * 31) + (this.doBlur ? 1 : 0)) * 31) + Integer.hashCode(this.nFirstUnblurred);
        }

        public String toString() {
            return "UiState(category=" + this.category + ", symbolCountMap=" + this.symbolCountMap + ", nElementsToShow=" + this.nElementsToShow + ", doBlur=" + this.doBlur + ", nFirstUnblurred=" + this.nFirstUnblurred + ')';
        }

        /**
         * Here a set bit in i3 substitutes a default instead of the argument: CHARACTER, an empty
         * map, 10, false and 5 in bit order 1, 2, 4, 8 and 16.
         */
        public UiState(Symbol.Category category, Map symbolCountMap, int i, boolean z, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
            this((i3 & 1) != 0 ? Symbol.Category.CHARACTER.INSTANCE : category, (i3 & 2) != 0 ? MapsKt.emptyMap() : symbolCountMap, (i3 & 4) != 0 ? 10 : i, (i3 & 8) != 0 ? false : z, (i3 & 16) != 0 ? 5 : i2);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof UiState)) {
                return false;
            }
            UiState uiState = (UiState) obj;
            // The maps are compared by content through areEqual, so two states built from equal
            // but distinct maps count as equal.
            return Intrinsics.areEqual(this.category, uiState.category) && Intrinsics.areEqual(this.symbolCountMap, uiState.symbolCountMap) && this.nElementsToShow == uiState.nElementsToShow && this.doBlur == uiState.doBlur && this.nFirstUnblurred == uiState.nFirstUnblurred;
        }
    }

    public SymbolViewModel() {
        // Mask 31 sets all five bits, so the initial state is entirely defaults: CHARACTER, an
        // empty map, 10 elements, no blur and 5 unblurred.
        MutableStateFlow state = StateFlowKt.MutableStateFlow(new UiState(null, null, 0, false, 0, 31, null));
        this.mutableUiState = state;
        this.uiState = FlowKt.asStateFlow(state);
    }

    public final StateFlow getUiState() {
        return this.uiState;
    }

    public final void setCategory(Symbol.Category category) {
        MutableStateFlow state = this.mutableUiState;
        // Mask 30 is 2+4+8+16, so only the category changes, and a null category is stored as
        // given.
        state.setValue(UiState.copy$default((UiState) state.getValue(), category, null, 0, false, 0, 30, null));
    }

    public final void setElementsToShow(int i) {
        MutableStateFlow state = this.mutableUiState;
        // Mask 27 is 1+2+8+16, which leaves only nElementsToShow to take the new value.
        state.setValue(UiState.copy$default((UiState) state.getValue(), null, null, i, false, 0, 27, null));
    }

    public final void setSymbolsCount(Map symbolsCount) {
        Intrinsics.checkNotNullParameter(symbolsCount, "symbolsCount");
        MutableStateFlow state = this.mutableUiState;
        // Mask 29 is 1+4+8+16, so only the count map is replaced.
        state.setValue(UiState.copy$default((UiState) state.getValue(), null, symbolsCount, 0, false, 0, 29, null));
    }

    public final void updateBlur(boolean z, int i) {
        MutableStateFlow state = this.mutableUiState;
        // Mask 7 is 1+2+4, so doBlur and nFirstUnblurred change together in one update.
        state.setValue(UiState.copy$default((UiState) state.getValue(), null, null, 0, z, i, 7, null));
    }
}
