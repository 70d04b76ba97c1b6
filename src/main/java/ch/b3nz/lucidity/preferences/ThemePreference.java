/*
 * Preference row that shows a set of theme swatches and switches the app theme when one is tapped.
 * Its title is the registry title of the theme stored in AppSettings. On each bind, every view
 * listed in ThemeRegistry.themeViews gets a click handler. A tap calls selectTheme, or calls the
 * non-premium listener instead when one is set. setPremium clears that listener so that taps
 * select themes again.
 */
package ch.b3nz.lucidity.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ch.b3nz.lucidity.R;

import unnamed.AppSettings;
import de.greenrobot.event.EventBus;
import android.support.v7.preference.PreferenceViewHolder;
import unnamed.ThemeChangedEvent;
import unnamed.ThemeInfo;
import unnamed.ThemeRegistry;

public class ThemePreference extends Preference {

  private Context context;
  private View previewView;

  private View.OnClickListener clickListener;

  public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context);
  }

  public ThemePreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context);
  }

  public ThemePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  public ThemePreference(Context context) {
    super(context);
    initialize(context);
  }

  private void initialize(Context context) {
    this.context = context;
    setLayoutResource(R.layout.preference_theme);
    // The stored theme id must have an entry in ThemeRegistry.themes, because the result is
    // dereferenced on the next line.
    final ThemeInfo themeInfo = ThemeRegistry.themes.get(AppSettings.getInstance().getTheme());
    setTitle(themeInfo.title);
  }

  /**
   * Any default given in XML is ignored, and the default is always 0.
   */
  @Override protected Object onGetDefaultValue(TypedArray a, int index) {
    return 0;
  }

  @Override public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    previewView = holder.itemView;
    // The row itself is made non-clickable, so only the swatch views respond to taps.
    holder.itemView.setClickable(false);
    for (int i = 0; i < ThemeRegistry.themeViews.size(); i++) {
      // Keys are theme ids and values are swatch view ids within this row's layout. Each handler
      // captures its own themeId.
      final int themeId = ThemeRegistry.themeViews.keyAt(i);
      View view = holder.findViewById(ThemeRegistry.themeViews.valueAt(i));
      view.setClickable(true);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // clickListener is read when the tap happens, not at bind time, so
          // setNonPremiumClickListener and setPremium take effect without rebinding.
          if (clickListener == null) {
            selectTheme(themeId);
          } else {
            clickListener.onClick(v);
          }
        }
      });
    }
  }

  private void selectTheme(int themeId) {
    // A tap on the current theme does nothing, so ThemeChangedEvent is posted only on an actual
    // change.
    if (AppSettings.getInstance().getTheme() != themeId) {
      AppSettings.getInstance().setTheme(themeId);
      EventBus.getDefault().post(new ThemeChangedEvent());
    }
  }

  public void setNonPremiumClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    Log.i("LucidityMaterial", "ThemePreference: non premium");
  }

  public void setPremium() {
    Log.i("LucidityMaterial", "ThemePreference: premium");
    this.clickListener = null;
  }
}
