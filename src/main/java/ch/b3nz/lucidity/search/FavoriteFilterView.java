/*
 * A single-check-box filter whose checked state is mirrored into a Boolean LiveData. The box's
 * listener writes each change into favoriteState, which observers see as favoriteLiveData.
 * setFavorite drives the box from outside, and its change reaches the LiveData through that same
 * listener.
 */
package ch.b3nz.lucidity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import unnamed.MutableScoresLiveData;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FavoriteFilterView extends LinearLayout {
    public final CheckBox favoriteCheckBox;

    /**
     * Built with its no-argument constructor; the check box listener is the only writer.
     */
    public final MutableScoresLiveData favoriteState;
    public final LiveData<Boolean> favoriteLiveData;

    public final LiveData<Boolean> getFavoriteLiveData() {
        return favoriteLiveData;
    }

    public static final void onFavoriteChecked(FavoriteFilterView favoriteFilterView, CompoundButton compoundButton, boolean isChecked) {
        // Boxes the flag and stores it, replacing whatever value was there before.
        favoriteFilterView.favoriteState.setValue(Boolean.valueOf(isChecked));
    }

    public final void setFavorite(boolean isFavorite) {
        // setChecked with the current value does not fire the listener, so it writes nothing to
        // favoriteState.
        this.favoriteCheckBox.setChecked(isFavorite);
    }

    public FavoriteFilterView(Context context) {
        // Mask 6 nulls the attribute set and zeroes the style.
        this(context, null, 0, 6, null);
    }

    public FavoriteFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public FavoriteFilterView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FavoriteFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.favoriteState = new MutableScoresLiveData();
        this.favoriteLiveData = this.favoriteState;
        // Attaching the inflated layout to this view lets the lookup below use this view's own
        // findViewById.
        LayoutInflater.from(context).inflate(2131558708, this, true);
        View findViewById = findViewById(2131362506);
        this.favoriteCheckBox = (CheckBox) findViewById;

        final FavoriteFilterView filterView = this;
        this.favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                FavoriteFilterView.onFavoriteChecked(filterView, compoundButton, isChecked);
            }
        });
    }
}
