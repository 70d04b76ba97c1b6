/*
 * Shows a swipeable set of dreams, given by id, in a ViewPager whose action bar and, from API 21,
 * status bar take on the current dream's color. On a fresh start a pre-draw listener scales the
 * root layout up from the starting y position while blending from the default color to the clicked
 * dream's color. It then fades the pager in and attaches DreamPageTransformer, which blends colors
 * while swiping; after recreation the pager and color are shown at once. One ColorDrawable is
 * shared by the color animation, setDreamColor and the transformer. Opening and closing are
 * announced on the default EventBus, and a CloseDreamEvent or a confirmed delete slides the layout
 * away.
 */
package ch.b3nz.lucidity.displaydream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.activities.MainActivity;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.CloseDreamEvent;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.Dream;
import unnamed.DreamClosingEvent;
import unnamed.DreamOpenedEvent;
import unnamed.DreamOpeningEvent;
import unnamed.DreamPagerAdapter;
import unnamed.DreamSignRepository;
import unnamed.EditDreamLauncher;
import de.greenrobot.event.EventBus;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ScreenUtils;
import unnamed.UiUtils;

public class DisplayDreamsFragment extends BaseFragment {

    @InjectView(R.id.display_dream_root_layout)
    FrameLayout rootLayout;

    @InjectView(R.id.display_dreams_pager)
    ViewPager pager;

    /**
     * Built in d() from the dream ids and search query; getCurrentDream, the edit action and the
     * page transformer all reach per-page fragments through it.
     */
    private DreamPagerAdapter adapter;
    /**
     * The one drawable whose color the enter animation, setDreamColor and DreamPageTransformer all
     * change.
     */
    private ColorDrawable background;

    /**
     * Packs the pager's inputs into a Bundle; each key string must stay identical to the one its
     * private getter below reads, or that getter gets nothing back.
     */
    public static DisplayDreamsFragment newInstance(final String[] dreamIds,
                                                    final int initialPos,
                                                    final int startingYPos,
                                                    final int clickedDreamColor,
                                                    final String searchQuery) {
        DisplayDreamsFragment fragment = new DisplayDreamsFragment();
        Bundle args = new Bundle();
        args.putInt("initial_pos", initialPos);
        args.putInt("starting_y_pos", startingYPos);
        args.putInt("clickedDreamColor", clickedDreamColor);
        args.putStringArray("dreams_ids_arg", dreamIds);
        args.putString("searchQuery", searchQuery);
        fragment.g(args);
        return fragment;
    }

    private String[] getDreamIds() {
        return j().getStringArray("dreams_ids_arg");
    }

    private int getInitialPos() {
        return j().getInt("initial_pos");
    }

    private int getStartingYPos() {
        return j().getInt("starting_y_pos");
    }

    private int getClickedDreamColor() {
        return j().getInt("clickedDreamColor");
    }

    private String getSearchQuery() {
        return j().getString("searchQuery");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_display_dream, container, false);
        ButterKnife.inject(this, view);

        // Only on a fresh start is the enter animation set up to run just before the first draw,
        // once the layout exists; after recreation d() shows the pager directly instead.
        if (savedInstanceState == null) {
            rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the animation run once rather than before
                    // every later frame.
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    showEnterAnimation();
                    return true;
                }
            });
        }
        return view;
    }

    @Override
    public void b() {

    }

    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);
        d(true);
        ((AppCompatActivity) m()).g().a(background);
        adapter = new DreamPagerAdapter(p(), getDreamIds(), getSearchQuery());

        // Set up the page adapter
        pager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive while swiping.
        pager.setOffscreenPageLimit(1);

        // Show the initially selected dream
        pager.setCurrentItem(getInitialPos(), false);

        // Add the color drawable as the action bar background
        background = new ColorDrawable(2);
        ((AppCompatActivity) m()).g().a(background);

        // Without the enter animation, show the pager and its color right away
        if (savedInstanceState != null) {
            // The page transformer is attached here or in showPager after the fade, so swipe color
            // blending only starts once the pager is visible.
            pager.setVisibility(View.VISIBLE);
            pager.setPageTransformer(false, new DreamPageTransformer());
            setDreamColor(getClickedDreamColor());
        }
    }

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
    }

    @Override
    public void z_() {
        super.z_();
        // Registering lets onEvent(CloseDreamEvent) receive posts from the default bus; A_()
        // undoes it, so the two must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void A_() {
        super.A_();
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void a(final Menu menu, final MenuInflater inflater) {
        // Clears items already in the menu so only the display-dream actions are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_display_dream, menu);
        super.a(menu, inflater);
    }

    @Override
    public boolean a(final MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_edit_dream:
                getCurrentDream();
                // Holds the screen width and 0, handed to startRevealAnimation together with the
                // current dream's color.
                int[] listener = new int[]{ScreenUtils.getScreenWidth(m()), 0};

                MainActivity activity = (MainActivity) m();
                if (activity != null) {
                    activity.startRevealAnimation(listener, getCurrentDream().getColor(),
                            new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // The edit screen is launched only after the reveal ends, with the
                            // current dream and the position its DreamFragment was created with.
                            EditDreamLauncher.launch(m(), getCurrentDream(),
                                    adapter.getFragment(pager.getCurrentItem()).getPosition());
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    });
                }
                handled = true;
                break;
            case R.id.action_delete_dream:
                deleteDream();
                handled = true;
                break;
            case R.id.action_share_dream:
                shareDream();
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void a(final int requestCode, final int resultCode, final Intent data) {
        // Acts only for request code 6695 with RESULT_OK: it reads the edited dream and its page
        // position from the extras, replaces that page's dream in the adapter and recolors the
        // bars to the edited dream's color.
        if (requestCode == 6695 && resultCode == Activity.RESULT_OK) {
            Log.i("LucidityMaterial", "onActivityResult, going to update adapter");
            int pos = data.getExtras().getInt("editDreamResultPositionArg");
            Dream updatedDream = (Dream) data.getExtras()
                    .getParcelable("editDreamResultDataArg");
            adapter.updateDream(pos, updatedDream);
            setDreamColor(updatedDream.getColor());
        }
    }

    private void shareDream() {
        Analytics.trackEvent("Share Dream");
        // The shared text is the title, a newline, then the description, sent as text/plain
        // through a chooser.
        String share = getCurrentDream().getTitle() + "\n";
        share += getCurrentDream().getDescription();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, share);
        intent.setType("text/plain");
        a(Intent.createChooser(intent, n().getText(R.string.share_dream_dialog_title)));
    }

    private void deleteDream() {
        // Asks for confirmation; only the positive button has a callback, which closes the pager
        // with deletion, while the cancel button has none.
        new MaterialDialog.Builder(m()).title(
                n().getString(R.string.text_warning)).content(
                n().getString(R.string.delete_dream_warning_dialog_content)).positiveText(
                n().getString(R.string.text_ok)).onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismiss(true);
                    }
                }).negativeText(
                n().getString(R.string.text_cancel)).show();
    }

    private void showEnterAnimation() {
        // Announces that a dream is opening before anything moves.
        EventBus.getDefault().post(new DreamOpeningEvent());
        // The layout starts at 10% height and grows to full height in 200 ms around a pivot at the
        // starting y position, so it seems to expand out of that line; with a pivot of 600, y=600
        // stays fixed while the rest stretches.
        rootLayout.setScaleY(0.1f);
        rootLayout.setPivotY(getStartingYPos());
        rootLayout.animate().scaleY(1).setDuration(200).setInterpolator(
                new AccelerateInterpolator()).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        showPager();
                    }
                }).start();
        // Runs alongside the scale, moving the bar color from the default color to the clicked
        // dream's color over the same 200 ms.
        animateColors(UiUtils.getDefaultColor(l()),
                      getClickedDreamColor());
    }

    private void showPager() {
        EventBus.getDefault().post(new DreamOpenedEvent());
        pager.setVisibility(View.VISIBLE);
        fadePagerIn();
        pager.setPageTransformer(false, new DreamPageTransformer());
    }

    private void fadePagerIn() {
        pager.setAlpha(0f);
        pager.animate().alpha(1f).setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void animateColors(final int colorFrom, final int colorTo) {
        // Animates a 0 to 1 fraction rather than colors; each frame blends both the bar color and
        // a darkened status-bar color by that fraction, so at 0.5 each sits halfway between start
        // and end.
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
        colorAnimation.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animator) {
                        float percent = animator.getAnimatedFraction();
                        int newColor = UiUtils.blendColors(colorFrom, colorTo, percent);
                        int oldStatusBarColor = UiUtils.darkenColor(colorFrom);
                        int newStatusBarColor = UiUtils.darkenColor(colorTo);
                        int newStatusColor = UiUtils.blendColors(oldStatusBarColor,
                                newStatusBarColor, percent);
                        // setStatusBarColor exists only from API 21, so older devices get just the
                        // action bar color.
                        if (Build.VERSION.SDK_INT >= 21) {
                            m().getWindow()
                                    .setStatusBarColor(newStatusColor);
                        }
                        background.setColor(newColor);

                    }
                });
        colorAnimation.setDuration(200).start();
    }

    private void setDreamColor( int toColor) {
        // Holds the darkened form of toColor for the status bar, while the action bar gets toColor
        // itself.
        int oldStatusBarColor = UiUtils.darkenColor(toColor);
        if (Build.VERSION.SDK_INT >= 21 && m() != null) {
            m().getWindow()
                    .setStatusBarColor(oldStatusBarColor);
        }
        background.setColor(toColor);
    }

    private Dream getCurrentDream() {
        // Returns the dream of the fragment on the current page, which stays null until that
        // DreamFragment's load callback has run.
        return adapter.getFragment(pager.getCurrentItem()).getDream();
    }

    public void onEvent(final CloseDreamEvent event) {
        // Closes the pager without deleting anything.
        dismiss(false);
    }

    private void dismiss(final boolean delete) {
        // Posts the closing event with the current dream's color, then slides the root layout down
        // by one screen height over 200 ms.
        EventBus.getDefault().post(new DreamClosingEvent(getCurrentDream().getColor()));
        rootLayout.animate().translationY(UiUtils.getScreenHeight(m())).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        FragmentActivity activity = m();
                        if (activity != null) {
                            activity.e().c();
                        }
                        // Deletion runs only after the slide ends, and only on the
                        // confirmed-delete path.
                        if (delete) {
                            DreamSignRepository.getInstance().deleteDream(getCurrentDream());
                        }
                    }
                }).start();
    }

    @Override
    protected String getScreenName() {
        return "Show Dream";
    }

    /**
     * Deals with the Background of the Dream {@link ColorDrawable} when Swiping through Dreams.
     */
    class DreamPageTransformer implements ViewPager.PageTransformer {

        private DreamPageTransformer() {
        }

        /**
         * Only the pager's current page drives the color, so calls for neighbouring pages change
         * nothing; the page index comes from the tag DreamFragment sets on its root view.
         */
        @Override
        public void transformPage(final View view, final float position) {
            int pagePosition = (int) view.getTag();
            if (pager.getCurrentItem() == pagePosition && isInView(position)) {
                // Page 0 has no previous dream, so it falls through to its own color.
                if (isScrollingToPrevious(position) && pagePosition != 0) {
                    // Blend towards the color of the previous dream
                    int prevColor = adapter.getFragment(pagePosition - 1).getDream().getColor();
                    int cur = adapter.getFragment(pagePosition).getDream().getColor();
                    setDreamColor(UiUtils.blendColors(cur, prevColor, position));
                } else if (isScrollingToNext(position) && pagePosition != adapter.b() - 1) {
                    // Blend towards the color of the next dream; the last dream has no next one
                    int cur = adapter.getFragment(pagePosition).getDream().getColor();
                    int next = adapter.getFragment(pagePosition + 1).getDream().getColor();
                    // While the current page moves toward the next one its position is negative,
                    // so Math.abs turns -0.25 into a 0.25 weight toward the next dream's color.
                    setDreamColor(UiUtils.blendColors(cur, next, Math.abs(position)));
                } else {
                    // In every other case, including either end of the list, the page shows its
                    // own dream's color unblended.
                    setDreamColor( adapter.getFragment(pagePosition).getDream().getColor());
                }
            }
        }
    }
}
