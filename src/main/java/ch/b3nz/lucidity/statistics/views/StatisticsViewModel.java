/*
 * Holds the statistics screen's state, the list of all dreams and a selected time range index, in
 * a single StateFlow. Each setter builds a new immutable UiState from the current one, changing
 * only its own field, and publishes it. Observers read the read-only uiState. A StateFlow skips a
 * value equal to its current one, so setting the same list and index again notifies no one.
 */
package ch.b3nz.lucidity.statistics.views;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import androidx.lifecycle.ViewModel;

public final class StatisticsViewModel extends ViewModel {
    /**
     * Starts with an empty list and index 0, because mask 3 sets both default bits of the UiState
     * constructor.
     */
    public final MutableStateFlow state = StateFlowKt.MutableStateFlow(new UiState(null, 0, 3, null));
    public final StateFlow uiState;

    public StatisticsViewModel() {
        MutableStateFlow state2 = this.state;
        // Read-only view of state, so observers cannot set values themselves.
        this.uiState = FlowKt.asStateFlow(state2);
    }

    public final StateFlow getUiState() {
        return this.uiState;
    }

    public final void setAllDreams(List allDreams) {
        Intrinsics.checkNotNullParameter(allDreams, "allDreams");
        MutableStateFlow state2 = this.state;
        // Mask 2 keeps the current timeRangeIndex and replaces only the list.
        state2.setValue(UiState.copyDefault((UiState) this.state.getValue(), allDreams, 0, 2, null) );
    }

    public final void setTimeRangeIndex(int index) {
        MutableStateFlow state2 = this.state;
        // Mask 1 keeps the current list and replaces only the index.
        state2.setValue(UiState.copyDefault((UiState) this.state.getValue(), null, index, 1, null) );
    }

    /**
     * Immutable snapshot. Changes go through copy, so each update is a new object that the
     * StateFlow compares with the previous one by equals.
     */
    public static final class UiState {
        public final List allDreams;
        public final int timeRangeIndex;

        public UiState(List allDreams, int timeRangeIndex) {
            Intrinsics.checkNotNullParameter(allDreams, "allDreams");
            this.allDreams = allDreams;
            this.timeRangeIndex = timeRangeIndex;
        }

        public final List getAllDreams() {
            return this.allDreams;
        }

        public final int getTimeRangeIndex() {
            return this.timeRangeIndex;
        }

        /**
         * Bit 1 of the mask substitutes an empty list for allDreams, and bit 2 substitutes 0 for
         * timeRangeIndex.
         */
        public UiState(List allDreams, int timeRangeIndex, int $mask, DefaultConstructorMarker $constructor_marker) {
            this((((($mask & 1) != 0) ? CollectionsKt.emptyList() : allDreams)), (((($mask & 2) != 0) ? 0 : timeRangeIndex)));
        }

        /**
         * Fields whose bit is set in mask are taken from uiState and the rest from the arguments;
         * for example, mask 2 with a new list yields that list and the old index.
         */
        public static UiState copyDefault(UiState uiState, List allDreams, int timeRangeIndex, int mask, Object object) {
            if ((mask & 1) != 0) {
                allDreams = uiState.allDreams;
            }
            if ((mask & 2) != 0) {
                timeRangeIndex = uiState.timeRangeIndex;
            }
            return uiState.copy(allDreams, timeRangeIndex);
        }

        public final UiState copy(List allDreams, int timeRangeIndex) {
            Intrinsics.checkNotNullParameter(allDreams, "allDreams");
            UiState copied = new UiState(allDreams, timeRangeIndex);


            return copied;
        }

        /**
         * Value equality on both fields, with the list compared by its own equals.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof UiState)) {
                return false;
            }

            UiState uiState = (UiState) other;
            if (!Intrinsics.areEqual(this.allDreams, uiState.allDreams)) {
                return false;
            }




            if (this.timeRangeIndex != uiState.timeRangeIndex) {
                return false;
            }

            return true;
        }

        /**
         * Combines the list's hash and the index with the 31 multiplier, matching the fields
         * equals compares.
         */
        public int hashCode() {
            int result2 = this.allDreams.hashCode();
            result2 = result2 * 31 + Integer.hashCode(this.timeRangeIndex);
            return result2;
        }

        public String toString() {
            List list = this.allDreams;
            int timeRangeIndex = this.timeRangeIndex;
            return "UiState(allDreams=" + list + ", timeRangeIndex=" + timeRangeIndex + ")";
        }
    }
}
