/*
 * Runs the screen for creating or editing a dream, backed by a single DreamModel that initDream
 * builds from saved state, a draft extra, a dream extra or a blank new dream. onCreate binds the
 * injected views, builds the tab pager and applies the model's color. After the first layout it
 * starts the entry reveal, which ends by posting RevealEndEvent, and the reveal background's state
 * callbacks then bring in the content. Color changes go through applyColor, which fades the bars
 * and tabs and broadcasts every frame on EventBus. Leaving always runs a slide-out animation: Done
 * applies the description page, returns a result and saves, while back or home asks before
 * discarding.
 */
package ch.b3nz.lucidity.editdream;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.BaseActivity;
import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.RevealBackgroundView;

import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ColorAnimationEndEvent;
import unnamed.ColorChangedEvent;
import unnamed.ColorPickerDialog;
import androidx.core.content.ContextCompat;
import unnamed.DeviceUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DraftDream;
import unnamed.Dream;
import unnamed.DreamModel;
import unnamed.DreamSignCallbacks;
import unnamed.DreamSignRepository;
import unnamed.DreamUtils;
import unnamed.EditDreamPagerAdapter;
import de.greenrobot.event.EventBus;
import com.afollestad.materialdialogs.MaterialDialog;
import android.view.ViewAnimationUtils;
import unnamed.RevealEndEvent;
import unnamed.UiUtils;
import androidx.core.view.ViewCompat;

public class EditDreamActivity extends BaseActivity implements RevealBackgroundView.OnStateChangeListener, PropertyChangeListener, ColorPickerDialog.ColorPickerListener
{
	@InjectView(R.id.edit_dream_root_layout)
	RelativeLayout mRootLayout;
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.tabs)
	SmartTabLayout tabs;
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.linear_layout)
	LinearLayout linearLayout;
	@InjectView(R.id.adView)
	AdView adView;
	private EditDreamPagerAdapter pagerAdapter;
	/**
	 * Set once by initDream and read by every other method, so it must not be used before
	 * initDream has run in onCreate.
	 */
	private DreamModel dreamModel;

	// 0 = new dream, 1 = draft dream, 2 = existing dream
	private int dreamMode;
	/**
	 * Set on the first Done tap and never cleared, because the activity finishes after that save.
	 */
	private boolean saving = false;

	@Override protected String getScreenTitle()
	{
		// Fixed text; the visible action bar title is set separately by initDream for each mode.
		return "Add Dream";
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Called before super.onCreate to suppress the default window entry transition, so only
		// the reveal animation is seen.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_dream);
		ButterKnife.inject(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		// Must come before applyColor, which reads the model's color, and before any code that
		// calls getDreamModel.
		initDream(savedInstanceState);
		setupPager();
		// Here the model's color is both the start and the end color, so the fade has no visible
		// change but still posts the color events for listeners.
		applyColor(getDreamModel().getColor());
		mRootLayout.addOnLayoutChangeListener(
			new View.OnLayoutChangeListener()
			{
				@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom)
				{
					// Unregisters on the first call so the reveal runs once, after the root layout
					// is attached and measured, and not on later layout passes.
					v.removeOnLayoutChangeListener(this);
					startReveal();
				}
			});
		initAds(adView);
	}

	@Override protected boolean isAdSupported()
	{
		return false;
	}

	@Override protected void hideAds()
	{
		if (adView != null)
		{
			adView.setVisibility(View.GONE);
		}
	}

	private void setupPager()
	{
		pagerAdapter = new EditDreamPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);

		// 0 dp always converts to 0 px, so pages have no gap between them.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// ViewCompat.setElevation takes pixels, so this is 8 px rather than 8 dp.
		ViewCompat.setElevation(toolbar, 8f);
		ViewCompat.setElevation(tabs, 8f);
		ViewCompat.setElevation(pager, 8f);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override public void onPageSelected(int position)
			{
			}

			@Override public void onPageScrollStateChanged(int state)
			{
				// Runs on every scroll state change, including the start of a drag, so the
				// keyboard closes before the page moves.
				UiUtils.hideKeyboard(EditDreamActivity.this);
			}
		});
	}

	private void startReveal()
	{
		final int revealDuration = 350;
		// The screen diagonal, so a circle with this radius centered on a corner covers the whole
		// screen; for a 1080 by 1920 screen that is about 2203 px.
		final float finalRadius = (float) Math.hypot(UiUtils.getScreenWidth(this), UiUtils.getScreenHeight(this));
		// When the caller supplied a reveal start location, no circular reveal runs here and
		// RevealEndEvent is posted at once.
		if (getRevealStartLocation() != null)
		{
			EventBus.getDefault().post(new RevealEndEvent());
		}
		else
		{
			final Animator revealAnimator = ViewAnimationUtils
				.createCircularReveal(mRootLayout, 0, 0, 0f, finalRadius);
			revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			revealAnimator.setDuration(revealDuration);
			revealAnimator.addListener(new Animator.AnimatorListener()
			{

				@Override public void onAnimationStart(Animator animation)
				{

				}

				@Override public void onAnimationEnd(Animator animation)
				{
					// Posted only on normal completion; a cancelled reveal never posts this event.
					EventBus.getDefault().post(new RevealEndEvent());
				}

				@Override public void onAnimationCancel(Animator animation)
				{

				}

				@Override public void onAnimationRepeat(Animator animation)
				{

				}
			});
			revealAnimator.start();
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_edit_dream, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Home (shown as a close or delete icon) follows the same path as the back button.
				discardChanges_confirm();
				return true;

			case R.id.action_change_color:
				showColorPicker();
				return true;

			case R.id.action_done:
				// Guards against a second save while the exit animation from the first tap is
				// still running.
				if (saving)
				{
					return true;
				} // do nothing

				saving = true;

				// The tag a FragmentPagerAdapter-style adapter gives the fragment at position 0;
				// when no fragment is found under it, the description edits are not applied before
				// saving.
				String fragmentTag = "android:switcher:" + pager.getId() + ":" + 0;
				EditDreamDescriptionFragment descriptionFragment = (EditDreamDescriptionFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
				if (descriptionFragment != null)
				{
					descriptionFragment.applyChanges();
				}

				startExitAnimation(new Animation.AnimationListener()
				{
					@Override public void onAnimationStart(Animation animation)
					{

					}

					@Override public void onAnimationEnd(Animation animation)
					{
						// setResult has to run before finish for the caller to receive the result;
						// the model is saved after that.
						returnResult();
						getDreamModel().save();
						finish();
						overridePendingTransition(0, 0);
					}

					@Override public void onAnimationRepeat(Animation animation)
					{

					}
				});
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only this request code with RESULT_OK is handled; any other result is ignored.
		if (requestCode == 21396
			&& resultCode == RESULT_OK)
		{
			Log.i("LucidityMaterial", "EditDreamActivity: Got result ....... :^)");

			// The extra holds the path of a temporary image file that setImageFromFile consumes.
			if (data.getStringExtra("tempFileNameArg") != null)
			{
				setImageFromFile(data.getStringExtra("tempFileNameArg"));
			}
		}
	}

	private void setImageFromFile(String imageFilePath)
	{
		// decode the image file

		File imageFile = new File(imageFilePath);

		Log.i("LucidityMaterial", "EditDreamActivity: b FILE PATH : " + imageFile.getAbsolutePath());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// Decodes at full size in ARGB_8888 with no downsampling; if decoding fails, decodeFile
		// returns null and that null is passed to the model.
		Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

		getDreamModel().setImage(scaledBitmap);

		// delete the file in temp folder

		imageFile.delete();
	}

	public DreamModel getDreamModel()
	{
		return dreamModel;
	}

	private void showColorPicker()
	{
		int[] colors;
		// The palette follows the orientation setting, using the height-based or the width-based
		// color set.
		if (AppSettings.getInstance().isPortrait())
		{
			colors = UiUtils.getScreenHeightColors(this);
		}
		else
		{
			colors = UiUtils.getScreenWidthColors(this);
		}

		if (AppSettings.getInstance().shouldAppendDefaultColor())
		{
			colors = UiUtils.appendColor(colors, UiUtils.getDefaultColor(this));
		}

		// Preselects the model's current color with alpha disabled; picking a color comes back
		// through onColorSelected.
		new ColorPickerDialog.Builder(this, R.string.color_picker_default_title).colors(colors, (int[][]) null).selectedColor(dreamModel.getColor()).setAlphaEnabled(false)
			.positiveButton(R.string.editdream_color_dialog_positive_btn).negativeButton(R.string.text_cancel).show();
	}

	@Override public void onColorSelected(ColorPickerDialog dialog, int color)
	{
		applyColor(color);
	}

	public int getMode()
	{
		return dreamMode;
	}

	/**
	 * The saved-state path wins over the intent extras, and it always rebuilds the model from the
	 * saved draft with the same flag the draft case uses, whatever the original mode was.
	 */
	private void initDream(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			getSupportActionBar().setTitle(savedInstanceState.getString("title"));
			dreamModel = new DreamModel((DraftDream) savedInstanceState.getParcelable("draftDream"), true);
			// Falls back to mode 0 (new dream) when the key is absent.
			dreamMode = savedInstanceState.getInt("dreamMode", 0);
			dreamModel.setChangeListener(this);
		}
		else
		{
			// CASE I : Check if we are editing a draft dream
			Bundle b = getIntent().getExtras();
			if (b != null && b.getParcelable("draftDream") != null)
			{
				Log.i("LucidityMaterial", "EditDreamActivity: Editing Draft Dream");
				final DraftDream extra = b.getParcelable("draftDream");
				getSupportActionBar().setTitle(getString(R.string.title_activity_draft_dream));
				// A draft shows a delete icon instead of the close icon set in onCreate, because
				// leaving a draft can discard it.
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_delete_white_24dp);
				dreamModel = new DreamModel(extra, true);
				dreamMode = 1;

			}
			else
			{
				// CASE III : Check if we want to edit an existing dream
				Bundle b2 = getIntent().getExtras();
				Dream extra;
				if (b2 != null && (extra = b2.getParcelable("dream")) != null)
				{
					Log.i("LucidityMaterial", "Editing Dream");
					getSupportActionBar().setTitle(getString(R.string.title_activity_edit_dream));

					dreamModel = new DreamModel(extra);
					dreamMode = 2;
				}
				else // CASE II : If we are dealing with the activity's defaults
				{
					Log.i("LucidityMaterial", "New Dream");
					getSupportActionBar().setTitle(getString(R.string.title_activity_new_dream));
					dreamModel = new DreamModel();
					// A new dream is stamped with the formatted current sign, and the same
					// formatted value is the lookup key below.
					dreamModel.setDreamSign(DreamUtils.formatSign(DreamUtils.getCurrentSign()));
					dreamMode = 0;

					// Loads dreams that share the current sign; the callback can arrive after the
					// screen is showing and then overwrites the title and description.
					DreamSignRepository.getInstance().loadDreamSigns(DreamUtils.formatSign(DreamUtils.getCurrentSign()),
						new DreamSignCallbacks.Callback()
						{
							@Override public void onDreamSignsLoaded(List<Dream> dreamSigns)
							{
								if (dreamSigns != null && !dreamSigns.isEmpty())
								{
									// Only the first dream of a non-empty result is used; a null
									// or empty list leaves the blank fields as they are.
									dreamModel.setTitle(dreamSigns.get(0).getTitle());
									dreamModel.setDescription(dreamSigns.get(0).getDescription());
								}
							}
						});
				}
			}
			// Registered after every intent branch so each branch's model reports its changes to
			// propertyChange.
			dreamModel.setChangeListener(this);
		}
	}

	private void applyColor(int newColor)
	{
		// Read before setColor so the fade runs from the old color to the new one.
		final int startColor = dreamModel.getColor();
		dreamModel.setColor(newColor);

		// For example, a phone fades over 1200 ms and a tablet over 300 ms.
		final int fadeDuration = DeviceUtils.isTablet() ? 300 : 1200;
		// The status bar fades between darkened versions of the same two colors, so it stays a
		// shade darker than the action bar.
		final int startStatusColor = UiUtils.darkenColor(startColor);
		final int endStatusColor = UiUtils.darkenColor(newColor);
		final int endColor = newColor;
		ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override public void onAnimationUpdate(ValueAnimator animation)
			{
				float fraction = animation.getAnimatedFraction();
				int blendedColor = UiUtils.blendColors(startColor, endColor, fraction);
				int blendedStatusColor = UiUtils.blendColors(startStatusColor, endStatusColor, fraction);
				// Status bar color can only be set from Lollipop on; earlier devices animate only
				// the action bar and tabs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					getWindow().setStatusBarColor(blendedStatusColor);
				}
				ColorDrawable actionBarDrawable = new ColorDrawable(blendedColor);
				getSupportActionBar().setBackgroundDrawable(actionBarDrawable);
				tabs.setBackgroundColor(blendedColor);
				// Posted on every frame so other views can follow the fade.
				EventBus.getDefault().post(new ColorChangedEvent(blendedColor));
			}
		});
		colorAnimation.addListener(new Animator.AnimatorListener()
		{
			@Override public void onAnimationStart(Animator animator)
			{
			}

			@Override public void onAnimationEnd(Animator animator)
			{
				// Carries the final color and is not posted when the animation is cancelled.
				EventBus.getDefault().post(new ColorAnimationEndEvent(endColor));
			}

			@Override public void onAnimationCancel(Animator animator)
			{
			}

			@Override public void onAnimationRepeat(Animator animator)
			{
			}
		});
		colorAnimation.setDuration(fadeDuration).start();
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys are read back by initDream when the activity is recreated.
		outState.putParcelable("draftDream", getDreamModel().getDraft());
		outState.putInt("dreamMode", dreamMode);
		// Relies on initDream having set a title in every path, since getTitle is converted to a
		// string without a check.
		outState.putString("title", getSupportActionBar().getTitle().toString());
	}

	@Override protected void onRestoreInstanceState(android.os.Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override public void onBackPressed()
	{
		// Back never closes the screen directly; it always goes through the discard check.
		discardChanges_confirm();
	}

	private void discardChanges_confirm()
	{
		boolean isEmpty1 = true;

		// Any title that is not empty counts as content worth confirming.
		for (String str : getDreamModel().getTitles())
		{
			if (!str.isEmpty())
			{
				isEmpty1 = false; // this means that there at least one non-empty title
				break;
			}
		}

		boolean isEmpty2 = true;

		for (String str : getDreamModel().getDescriptions())
		{
			if (!str.isEmpty())
			{
				isEmpty2 = false; // this means that there at least one non-empty description
				break;
			}
		}

		// With no text, images, sounds or audio, the dream is discarded at once with no dialog.
		if (isEmpty1 && isEmpty2 && getDreamModel().getImagePaths().isEmpty() && getDreamModel().getSoundPaths().isEmpty() && getDreamModel().getAudioPaths().isEmpty())
		{
			discardChanges();
			return;
		}

		new MaterialDialog.Builder(this).title(getResources().getString(R.string.text_warning))
			.content(dreamMode == 0 ? R.string.delete_dream_warning_dialog_content : R.string.discard_dream_changes_warning_dialog_content)
			.positiveText(getResources().getString(R.string.text_ok)).onPositive(new MaterialDialog.SingleButtonCallback()
			{
				@Override public void onClick(MaterialDialog dialog, DialogAction which)
				{
					discardChanges();
				}
			}).negativeText(getResources().getString(R.string.text_cancel)).show();
	}

	private void discardChanges()
	{
		// The model is discarded before the animation starts, so nothing is kept even if the
		// screen lingers during the slide.
		getDreamModel().discard();
		startExitAnimation(null);
	}

	private void startExitAnimation(android.view.animation.Animation.AnimationListener listener)
	{
		UiUtils.hideKeyboard(this);

		// dismiss this activity by sliding it out of view
		Animation slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		slideOutAnimation.setDuration(200);
		// Keeps the layout at its end position until finish takes effect, so it does not snap back
		// for a frame.
		slideOutAnimation.setFillAfter(true);
		// A null listener gets a default that only finishes with no transition; a caller-supplied
		// listener must call finish itself.
		slideOutAnimation.setAnimationListener(listener == null ? new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation)
			{

			}

			@Override public void onAnimationEnd(Animation animation)
			{
				finish();
				overridePendingTransition(0, 0);
			}

			@Override public void onAnimationRepeat(Animation animation)
			{
			}

		} : listener);
		mRootLayout.startAnimation(slideOutAnimation);
	}

	private void returnResult()
	{
		if (getIntent() != null)
		{
			// -10 marks that the caller passed no position; in that case no result is set, and the
			// caller gets the default cancelled result.
			int positionInAdapter = getIntent().getIntExtra("positionInAdapter", -10);
			if (positionInAdapter != -10)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("editDreamResultDataArg", dreamModel.getResultData());
				returnIntent.putExtra("editDreamResultPositionArg", positionInAdapter);
				setResult(RESULT_OK, returnIntent);
			}
		}
	}

	/**
	 * Carries no extras, so the started screen takes the new-dream path in initDream.
	 */
	public static Intent createIntent(Context context)
	{
		return new Intent(context, EditDreamActivity.class);
	}

	@Override protected boolean hasBackButton()
	{
		return true;
	}

	@Override public void onStateChanged(int state)
	{
		// Only states 1 and 2 are acted on; any other state is ignored.
		switch (state)
		{
			case 1:
				Log.i("RevealBackgroundView", "STATE_FILL_STARTED");
				break;

			case 2:
				revealContent();
				Log.i("RevealBackgroundView", "STATE_FINISHED");
				break;
		}

		if (state == 2)
		{
			// The content container becomes visible only once the reveal background reports state
			// 2.
			linearLayout.setVisibility(View.VISIBLE);
		}
	}

	private void revealContent()
	{
		animateViews();
		final int startColor = dreamModel.getColor();
		// The container fades from the dream's color to the normal window background, so the
		// reveal color gives way to the page.
		final int endColor = ContextCompat.getColor(this, R.color.background_window);
		ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override public void onAnimationUpdate(ValueAnimator animation)
			{
				float fraction = animation.getAnimatedFraction();
				int blendedColor = UiUtils.blendColors(startColor, endColor, fraction);
				linearLayout.setBackgroundColor(blendedColor);
			}
		});
		colorAnimation.setDuration(250).start();
	}

	private void animateViews()
	{
		// For example, tabs at y = 56 with height 48 give 104, so the tabs and the toolbar both
		// start 104 px up, fully above the top, and slide down to 0.
		final float transY = tabs.getY() + tabs.getHeight();
		tabs.setTranslationY(-transY);
		toolbar.setTranslationY(-transY);
		tabs.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		toolbar.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		pager.setAlpha(0);
		// The alpha is set to 0 before the fade so the pager does not show at full opacity first.
		pager.animate().alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
	}

	@Override public void propertyChange(PropertyChangeEvent evt)
	{
		// Only the "color" property is handled, and only by logging; other model changes pass
		// through unused.
		if (evt.getPropertyName().equals("color"))
		{
			Log.i("LucidityMaterial", "EditDreamActivity: Color changed");
		}
	}

	private int[] getRevealStartLocation()
	{
		// Returns null when the extra is absent, and that null is what startReveal uses to choose
		// the circular reveal.
		return getIntent().getIntArrayExtra("reveal_start_location");
	}
}
