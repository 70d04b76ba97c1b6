/*
 * A collapsible filter card with four check boxes for dream characteristics, backed by an
 * immutable SelectedCharacteristics value held in a LiveData. Each box's listener reads the
 * current value, copies it with only its own field replaced through copy$default, and writes the
 * copy back. Observers of getStateLiveData therefore receive a new object on every change.
 * setState works in the other direction and drives the boxes from a value. Because setChecked
 * fires the listeners, the state is then rebuilt one field at a time. The held value starts with
 * all four flags false.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.lifecycle.LiveData;

import unnamed.MutableScoresLiveData;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DreamCharacteristicFilterView extends ExpandableCardView {
    /**
     * Each box is wired in the constructor to one static onXChecked method, and that method
     * updates only the matching field.
     */
    public final CheckBox nightmareCheckBox;

    public final CheckBox recurrentCheckBox;

    public final CheckBox sleepParalysisCheckBox;

    public final CheckBox falseAwakeningCheckBox;

    /**
     * The writable holder; stateLiveData is this same object, exposed through the LiveData type.
     */
    public final MutableScoresLiveData stateHolder;

    public final LiveData<SelectedCharacteristics> stateLiveData;

    public final LiveData<SelectedCharacteristics> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Mask 14 (bits 2, 4 and 8) takes recurrent, sleepParalysis and falseAwakening from the
     * current value and isChecked for nightmare, so the three false arguments are ignored. If the
     * holder has no value, null is written back.
     */
    public static final void onNightmareChecked(DreamCharacteristicFilterView dreamCharacteristicFilterView, CompoundButton compoundButton, boolean isChecked) {
        MutableScoresLiveData stateHolder = dreamCharacteristicFilterView.stateHolder;
        SelectedCharacteristics selectedCharacteristics = (SelectedCharacteristics) stateHolder.getValue();
        stateHolder.setValue(selectedCharacteristics != null ? SelectedCharacteristics.copy$default(selectedCharacteristics, isChecked, false, false, false, 14, null) : null);
    }

    /**
     * Mask 13 is bits 1, 4 and 8, so only recurrent takes isChecked. For example, state (true,
     * false, false, false) with isChecked true becomes (true, true, false, false).
     */
    public static final void onRecurrentChecked(DreamCharacteristicFilterView dreamCharacteristicFilterView, CompoundButton compoundButton, boolean isChecked) {
        MutableScoresLiveData stateHolder = dreamCharacteristicFilterView.stateHolder;
        SelectedCharacteristics selectedCharacteristics = (SelectedCharacteristics) stateHolder.getValue();
        stateHolder.setValue(selectedCharacteristics != null ? SelectedCharacteristics.copy$default(selectedCharacteristics, false, isChecked, false, false, 13, null) : null);
    }

    /**
     * Mask 11 leaves only bit 4 clear, so sleepParalysis is the one field that changes.
     */
    public static final void onSleepParalysisChecked(DreamCharacteristicFilterView dreamCharacteristicFilterView, CompoundButton compoundButton, boolean isChecked) {
        MutableScoresLiveData stateHolder = dreamCharacteristicFilterView.stateHolder;
        SelectedCharacteristics selectedCharacteristics = (SelectedCharacteristics) stateHolder.getValue();
        stateHolder.setValue(selectedCharacteristics != null ? SelectedCharacteristics.copy$default(selectedCharacteristics, false, false, isChecked, false, 11, null) : null);
    }

    /**
     * Mask 7 leaves only bit 8 clear, so falseAwakening is the one field that changes.
     */
    public static final void onFalseAwakeningChecked(DreamCharacteristicFilterView dreamCharacteristicFilterView, CompoundButton compoundButton, boolean isChecked) {
        MutableScoresLiveData stateHolder = dreamCharacteristicFilterView.stateHolder;
        SelectedCharacteristics selectedCharacteristics = (SelectedCharacteristics) stateHolder.getValue();
        stateHolder.setValue(selectedCharacteristics != null ? SelectedCharacteristics.copy$default(selectedCharacteristics, false, false, false, isChecked, 7, null) : null);
    }

    /**
     * CompoundButton calls its listener only when the checked state actually changes. A selection
     * that differs in two fields therefore causes two separate writes to the holder, and matching
     * fields cause none. The selection must not be null, since its getters are called directly.
     */
    public final void setState(SelectedCharacteristics selection) {
        this.nightmareCheckBox.setChecked(selection.getNightmare());
        this.recurrentCheckBox.setChecked(selection.getRecurrent());
        this.sleepParalysisCheckBox.setChecked(selection.getSleepParalysis());
        this.falseAwakeningCheckBox.setChecked(selection.getFalseAwakening());
    }

    public DreamCharacteristicFilterView(Context context) {
        // Mask 6 turns the attribute set into null and the style into 0.
        this(context, null, 0, 6, null);
    }

    public DreamCharacteristicFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public DreamCharacteristicFilterView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask nulls the attribute set and bit 4 zeroes the style; the marker is unused.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DreamCharacteristicFilterView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Mask 15 sets all four bits, so the initial value is all false whatever booleans are
        // passed.
        this.stateHolder = new MutableScoresLiveData(new SelectedCharacteristics(false, false, false, false, 15, null));
        this.stateLiveData = this.stateHolder;
        // The layout is inflated without attaching and handed to setContent, so the lookups below
        // go through the inflated view rather than this.
        View view = LayoutInflater.from(context).inflate(2131558707, this, false);
        // Throws if inflation returned null, before setContent can receive it.
        Intrinsics.checkNotNull(view);
        setContent(view);
        setTitle(context.getString(2132017610));

        View findViewById = view.findViewById(2131362507);
        this.nightmareCheckBox = (CheckBox) findViewById;
        View findViewById2 = view.findViewById(2131362508);
        this.recurrentCheckBox = (CheckBox) findViewById2;
        View findViewById3 = view.findViewById(2131362509);
        this.sleepParalysisCheckBox = (CheckBox) findViewById3;
        View findViewById4 = view.findViewById(2131362505);
        this.falseAwakeningCheckBox = (CheckBox) findViewById4;

        // The listeners capture this final local to reach the state holder when a box is toggled.
        final DreamCharacteristicFilterView filterView = this;
        this.nightmareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DreamCharacteristicFilterView.onNightmareChecked(filterView, compoundButton, isChecked);
            }
        });
        this.recurrentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DreamCharacteristicFilterView.onRecurrentChecked(filterView, compoundButton, isChecked);
            }
        });
        this.sleepParalysisCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DreamCharacteristicFilterView.onSleepParalysisChecked(filterView, compoundButton, isChecked);
            }
        });
        this.falseAwakeningCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DreamCharacteristicFilterView.onFalseAwakeningChecked(filterView, compoundButton, isChecked);
            }
        });
    }

    /**
     * Immutable value with one flag per check box. Changes always produce a new instance through
     * copy, because all fields are final.
     */
    public static final class SelectedCharacteristics {
        public final boolean falseAwakening;
        public final boolean nightmare;
        public final boolean recurrent;
        public final boolean sleepParalysis;

        // Values whose bit is set in mask are taken from the given instance.
        public static SelectedCharacteristics copy$default(SelectedCharacteristics selectedCharacteristics, boolean nightmare, boolean recurrent, boolean sleepParalysis, boolean falseAwakening, int mask, Object unused) {
            if ((mask & 1) != 0) {
                nightmare = selectedCharacteristics.nightmare;
            }
            if ((mask & 2) != 0) {
                recurrent = selectedCharacteristics.recurrent;
            }
            if ((mask & 4) != 0) {
                sleepParalysis = selectedCharacteristics.sleepParalysis;
            }
            if ((mask & 8) != 0) {
                falseAwakening = selectedCharacteristics.falseAwakening;
            }
            // Delegates to copy, so a new instance is returned even when the mask keeps every
            // field.
            return selectedCharacteristics.copy(nightmare, recurrent, sleepParalysis, falseAwakening);
        }

        public final boolean getNightmare() {
            return this.nightmare;
        }

        public final boolean getRecurrent() {
            return this.recurrent;
        }

        public final boolean getSleepParalysis() {
            return this.sleepParalysis;
        }

        public final boolean getFalseAwakening() {
            return this.falseAwakening;
        }

        public final SelectedCharacteristics copy(boolean nightmare, boolean recurrent, boolean sleepParalysis, boolean falseAwakening) {
            return new SelectedCharacteristics(nightmare, recurrent, sleepParalysis, falseAwakening);
        }

        @Override
        public String toString() {
            return "SelectedCharacteristics(isNightmare=" + this.nightmare + ", isRecurrent=" + this.recurrent + ", isSleepParalysis=" + this.sleepParalysis + ", isFalseAwakening=" + this.falseAwakening + ')';
        }

        @Override
        public int hashCode() {
            // Folds the flags in a fixed order, multiplying by 31 at each step. For (true, false,
            // true, false): 1*31 = 31, (31+0)*31 = 961, (961+1)*31 = 29822, plus 0 gives 29822.
            int result = (this.nightmare ? 1 : 0) * 31;
            result = (result + (this.recurrent ? 1 : 0)) * 31;
            result = (result + (this.sleepParalysis ? 1 : 0)) * 31;
            return result + (this.falseAwakening ? 1 : 0);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The class is final, so instanceof admits only this exact type.
            if (!(obj instanceof SelectedCharacteristics)) {
                return false;
            }
            SelectedCharacteristics selectedCharacteristics = (SelectedCharacteristics) obj;
            // Compares the same four flags that hashCode uses, so equal values hash alike.
            return this.nightmare == selectedCharacteristics.nightmare && this.recurrent == selectedCharacteristics.recurrent && this.sleepParalysis == selectedCharacteristics.sleepParalysis && this.falseAwakening == selectedCharacteristics.falseAwakening;
        }

        public SelectedCharacteristics(boolean nightmare, boolean recurrent, boolean sleepParalysis, boolean falseAwakening) {
            this.nightmare = nightmare;
            this.recurrent = recurrent;
            this.sleepParalysis = sleepParalysis;
            this.falseAwakening = falseAwakening;
        }

        // Values whose bit is set in mask default to false.
        public SelectedCharacteristics(boolean nightmare, boolean recurrent, boolean sleepParalysis, boolean falseAwakening, int mask, DefaultConstructorMarker marker) {
            // The outer constructor passes mask 15 and clears all four flags; mask 0 would keep
            // every argument as given.
            this((mask & 1) != 0 ? false : nightmare, (mask & 2) != 0 ? false : recurrent, (mask & 4) != 0 ? false : sleepParalysis,
                    (mask & 8) != 0 ? false : falseAwakening);
        }
    }
}
