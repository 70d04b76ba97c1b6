/*
 * Holds the reminder and tone settings of the cockpit screen as one immutable UiState inside a
 * live-data holder that observers read through getUiState. Every setter except the tone-name
 * setter first writes the new value to the shared AppPreferences instance. Each setter then
 * replaces the current state with a copy that differs in a single field. A six-bit mask, one bit
 * per field, decides which fields keep their old value, and the initial state sets all six bits so
 * that the times and the vibrate setting come from preferences.
 */
package ch.b3nz.lucidity.cockpit;

import androidx.lifecycle.LiveData;

import ch.b3nz.lucidity.preferences.AppPreferences;

import androidx.lifecycle.ViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.MutableScoresLiveData;

public final class CockpitViewModel extends ViewModel {
    /**
     * Mask 63 sets all six bits (1+2+4+8+16+32), so the passed values are ignored: both enabled
     * flags start false, both times and vibrate are read from AppPreferences, and the tone name
     * starts as an empty string.
     */
    public final MutableScoresLiveData mutableState = new MutableScoresLiveData(new UiState(false, 0, false, 0, false, null, 63, null));
    /**
     * The same object, typed as LiveData for callers that only observe.
     */
    public final LiveData state = mutableState;

    public final LiveData getUiState() {
        return this.state;
    }

    /**
     * Persists first, then updates the state; when there is no current value, null is passed to
     * update instead of a new state.
     */
    public final void setJournalingReminderTime(int time) {
        AppPreferences.Companion.getInstance().setMorningTime(time);
        UiState uiState = (UiState) mutableState.getValue();
        // Mask 61 is 63 minus 2: every field is copied from the old state except
        // journalingReminderTime, which takes time.
        mutableState.update(uiState == null ? null : UiState.copy$default(uiState, false, time, false, 0, false, null, 61, null));
    }

    public final void setEveningReminderTime(int time) {
        AppPreferences.Companion.getInstance().setEveningTime(time);
        UiState uiState = (UiState) mutableState.getValue();
        // Mask 55 is 63 minus 8, so only eveningReminderTime is replaced.
        mutableState.update(uiState == null ? null : UiState.copy$default(uiState, false, 0, false, time, false, null, 55, null));
    }

    public final void setVibrate(boolean vibrate) {
        AppPreferences.Companion.getInstance().setRcVibrate(vibrate);
        UiState uiState = (UiState) mutableState.getValue();
        // Mask 47 is 63 minus 16, so only vibrate changes.
        mutableState.update(uiState == null ? null : UiState.copy$default(uiState, false, 0, false, 0, vibrate, null, 47, null));
    }

    /**
     * Unlike the other setters, this one writes nothing to AppPreferences; the tone name lives
     * only in the state.
     */
    public final void setToneName(String toneName) {
        Intrinsics.checkNotNullParameter(toneName, "toneName");
        UiState uiState = (UiState) mutableState.getValue();
        // Mask 31 is 63 minus 32, so only toneName is replaced.
        mutableState.update(uiState == null ? null : UiState.copy$default(uiState, false, 0, false, 0, false, toneName, 31, null));
    }

    /**
     * Immutable snapshot of the screen; every change goes through copy and yields a new instance.
     * None of the setters here changes the two enabled flags.
     */
    public static final class UiState {
        public final boolean journalingReminderEnabled;
        public final int journalingReminderTime;
        public final boolean eveningReminderEnabled;
        public final int eveningReminderTime;
        public final boolean vibrate;
        public final String toneName;

        public UiState(boolean journalingReminderEnabled, int journalingReminderTime, boolean eveningReminderEnabled, int eveningReminderTime, boolean vibrate, String toneName) {
            Intrinsics.checkNotNullParameter(toneName, "toneName");
            this.journalingReminderEnabled = journalingReminderEnabled;
            this.journalingReminderTime = journalingReminderTime;
            this.eveningReminderEnabled = eveningReminderEnabled;
            this.eveningReminderTime = eveningReminderTime;
            this.vibrate = vibrate;
            this.toneName = toneName;
        }

        /**
         * For each set bit, the matching field is taken from uiState and the passed argument is
         * ignored; clear bits keep the argument. Example: mask 61 is binary 111101, which leaves
         * only bit 2 clear, so journalingReminderTime comes from the caller and the other five
         * fields from uiState.
         */
        public static UiState copy$default(UiState uiState, boolean journalingReminderEnabled, int journalingReminderTime, boolean eveningReminderEnabled, int eveningReminderTime, boolean vibrate, String toneName, int mask, Object marker) {
            if ((mask & 1) != 0) {
                journalingReminderEnabled = uiState.journalingReminderEnabled;
            }
            if ((mask & 2) != 0) {
                journalingReminderTime = uiState.journalingReminderTime;
            }
            int journalingTime = journalingReminderTime;
            if ((mask & 4) != 0) {
                eveningReminderEnabled = uiState.eveningReminderEnabled;
            }
            boolean eveningEnabled = eveningReminderEnabled;
            if ((mask & 8) != 0) {
                eveningReminderTime = uiState.eveningReminderTime;
            }
            int eveningTime = eveningReminderTime;
            if ((mask & 16) != 0) {
                vibrate = uiState.vibrate;
            }
            boolean vibrateValue = vibrate;
            if ((mask & 32) != 0) {
                toneName = uiState.toneName;
            }
            // copy checks that toneName is not null before building the new instance.
            return uiState.copy(journalingReminderEnabled, journalingTime, eveningEnabled, eveningTime, vibrateValue, toneName);
        }

        public final UiState copy(boolean journalingReminderEnabled, int journalingReminderTime, boolean eveningReminderEnabled, int eveningReminderTime, boolean vibrate, String toneName) {
            Intrinsics.checkNotNullParameter(toneName, "toneName");
            return new UiState(journalingReminderEnabled, journalingReminderTime, eveningReminderEnabled, eveningReminderTime, vibrate, toneName);
        }

        public final int getEveningReminderTime() {
            return this.eveningReminderTime;
        }

        public final int getJournalingReminderTime() {
            return this.journalingReminderTime;
        }

        public final String getToneName() {
            return this.toneName;
        }

        public final boolean isVibrate() {
            return this.vibrate;
        }

        public UiState(boolean journalingReminderEnabled, int journalingReminderTime, boolean eveningReminderEnabled, int eveningReminderTime, boolean vibrate, String toneName, int mask, DefaultConstructorMarker marker) {
            // Uses the same bit layout as copy$default, but a set bit picks false, an empty tone
            // name or a value from AppPreferences instead of a field of an existing state.
            this((mask & 1) != 0 ? false : journalingReminderEnabled, (mask & 2) != 0 ? AppPreferences.Companion.getInstance().getMorningTime() : journalingReminderTime, (mask & 4) != 0 ? false : eveningReminderEnabled, (mask & 8) != 0 ? AppPreferences.Companion.getInstance().getEveningTime() : eveningReminderTime, (mask & 16) != 0 ? AppPreferences.Companion.getInstance().getRcVibrate() : vibrate, (mask & 32) != 0 ? "" : toneName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof UiState)) {
                    return false;
                }
                UiState uiState = (UiState) obj;
                if (this.journalingReminderEnabled != uiState.journalingReminderEnabled) {
                    return false;
                }
                if (this.journalingReminderTime != uiState.journalingReminderTime) {
                    return false;
                }
                if (this.eveningReminderEnabled != uiState.eveningReminderEnabled) {
                    return false;
                }
                if (this.eveningReminderTime != uiState.eveningReminderTime) {
                    return false;
                }
                if (this.vibrate != uiState.vibrate) {
                    return false;
                }
                // toneName is compared by value, and a null on either side is handled by
                // Intrinsics.areEqual.
                return Intrinsics.areEqual(this.toneName, uiState.toneName);
            }
            return true;
        }

        @Override
        public int hashCode() {
            int journalingEnabledHash = this.journalingReminderEnabled ? 1 : 0;
            int eveningEnabledHash = this.eveningReminderEnabled ? 1 : 0;
            // Folds the fields in declaration order with multiplier 31, starting from the first
            // field's hash instead of 1.
            int partial = ((((journalingEnabledHash * 31) + Integer.hashCode(this.journalingReminderTime)) * 31) + eveningEnabledHash) * 31;
            int hashCode = Integer.hashCode(this.eveningReminderTime);
            int vibrateHash = this.vibrate ? 1 : 0;
            return ((((partial + hashCode) * 31) + vibrateHash) * 31) + this.toneName.hashCode();
        }

        @Override
        public String toString() {
            return "UiState(isJournalingReminderEnabled=" + this.journalingReminderEnabled + ", journalingReminderTime=" + this.journalingReminderTime + ", isEveningReminderEnabled=" + this.eveningReminderEnabled + ", eveningReminderTime=" + this.eveningReminderTime + ", isVibrate=" + this.vibrate + ", toneName=" + this.toneName + ')';
        }
    }
}
