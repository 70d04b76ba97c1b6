/*
 * Hosts a five-tab bottom bar over a container that shows one label-editing list at a time for the
 * current dream: tags, characters, places, emotions and techniques. onActivityCreated builds a
 * badge per category holding that category's count from getDream, then builds the tabs. onStart
 * registers on the EventBus and selects the first tab, which swaps the matching list fragment into
 * the container. Each LabelSelectionEvent replaces one category's selection set and its badge
 * text, and collectAllLabels merges those sets. The options menu opens label management at the tab
 * currently shown.
 */
package ch.b3nz.lucidity.editdream.labels;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import unnamed.BaseDreamFragment;
import unnamed.DreamSign;
import unnamed.EditDreamCharactersFragment;
import unnamed.EditDreamEmotionsFragment;
import unnamed.EditDreamPlacesFragment;
import unnamed.EditDreamTagsFragment;
import unnamed.EditDreamTechniquesFragment;
import unnamed.IconDrawableBuilder;
import unnamed.LabelSelectionEvent;
import unnamed.ManageLabelsLauncher;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import androidx.core.view.ViewCompat;

public class EditDreamLabelsFragment extends BaseDreamFragment implements BottomNavigationBar
    .OnTabSelectedListener {

    @InjectView(R.id.bottom_navigation_bar) BottomNavigationBar bottomBar;
    @InjectView(R.id.edit_dreams_labels_container) FrameLayout container;
    /**
     * Position last passed to selectTab and read by openLabelSettings; it stays 0 until a tab is
     * selected.
     */
    private int selectedTab;
    TextBadgeItem tagBadge;
    TextBadgeItem characterBadge;
    TextBadgeItem placeBadge;
    TextBadgeItem emotionBadge;
    TextBadgeItem techniqueBadge;
    /**
     * Per-category selections, each replaced as a whole by a LabelSelectionEvent. They start
     * empty, so before any event collectAllLabels returns an empty set even when the badges show
     * nonzero counts taken from the dream.
     */
    private Set<String> tagLabels = new HashSet<>();
    private Set<String> characterLabels = new HashSet<>();
    private Set<String> placeLabels = new HashSet<>();
    private Set<String> emotionLabels = new HashSet<>();
    private Set<String> techniqueLabels = new HashSet<>();

    public static EditDreamLabelsFragment newInstance() {

        EditDreamLabelsFragment fragment = new EditDreamLabelsFragment();
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_dream_labels, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Must run before the tabs are built, because setBadgeItem receives these badge fields and
        // they stay null until this call.
        updateBadgeCounts();

        // Tabs are added in the order tags, characters, places, emotions, techniques, so bar
        // positions 0–4 match the cases in selectTab and openLabelSettings.
        bottomBar
                .addItem(new BottomNavigationItem(new IconDrawableBuilder(getActivity())
                        .icon(DreamSign.Type.TAG.icon).sizeDp(24)
                        .color(Color.WHITE),
                        getString(R.string.manage_labels_tags_title))
                        .setBadgeItem(tagBadge))
                .addItem(new BottomNavigationItem(new IconDrawableBuilder(getActivity())
                        .icon(DreamSign.Type.CHARACTER.icon).sizeDp(24)
                        .color(Color.WHITE),
                        getString(R.string.manage_labels_characters_title))
                        .setBadgeItem(characterBadge))
                .addItem(new BottomNavigationItem(new IconDrawableBuilder(getActivity())
                        .icon(DreamSign.Type.PLACE.icon).sizeDp(24)
                        .color(Color.WHITE),
                        getString(R.string.manage_labels_places_title))
                        .setBadgeItem(placeBadge))
                .addItem(new BottomNavigationItem(new IconDrawableBuilder(getActivity())
                        .icon(DreamSign.Type.EMOTION.icon).sizeDp(24)
                        .color(Color.WHITE),
                        getString(R.string.manage_labels_emotions_title))
                        .setBadgeItem(emotionBadge))
                .addItem(new BottomNavigationItem(new IconDrawableBuilder(getActivity())
                        .icon(DreamSign.Type.TECHNIQUE.icon).sizeDp(24)
                        .color(Color.WHITE),
                        getString(R.string.manage_labels_techniques_title_short))
                        .setBadgeItem(techniqueBadge)).initialise();
        bottomBar.setTabSelectedListener(this);
        bottomBar.setAutoHideEnabled(false);

        ViewCompat.setElevation(bottomBar, 5);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editdream_labels, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                openLabelSettings();
                return true;
            default:
                return false;
        }
    }

    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Selecting tab 1 first makes the selection of tab 0 a change of tab rather than a
        // reselect, whose handler does nothing. onTabSelected therefore runs and puts the tags
        // list in the container each time the fragment starts.
        bottomBar.selectTab(1, true);
        bottomBar.selectTab(0, true);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so events arrive only while the fragment is
        // started. By then onActivityCreated has created the badges that onEvent writes to.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onTabSelected(int position) {
        selectTab(position);
    }

    @Override public void onTabUnselected(int position) {
    }

    @Override public void onTabReselected(int position) {
    }

    /**
     * Records the position, then replaces whatever list is in the container with a new instance
     * for that category. Every call builds a fresh fragment, so switching tabs back and forth
     * never reuses an earlier list.
     */
    private void selectTab(int position) {
        selectedTab = position;
        EditDreamListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = EditDreamTagsFragment.newInstance();
                break;
            case 1:
                fragment = EditDreamCharactersFragment.newInstance();
                break;
            case 2:
                fragment = EditDreamPlacesFragment.newInstance();
                break;
            case 3:
                fragment = EditDreamEmotionsFragment.newInstance();
                break;
            case 4:
                fragment = EditDreamTechniquesFragment.newInstance();
                break;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.edit_dreams_labels_container, fragment).commit();
    }


    /**
     * Builds a new badge for each category with the dream's current count as its text. For
     * example, a dream with three tags gives the tag badge "3".
     */
    private void updateBadgeCounts() {

        tagBadge = createCountBadge().setText(Integer.toString(getDream().getTags().size()));
        characterBadge = createCountBadge().setText(Integer.toString(getDream().getCharacters().size()));
        emotionBadge = createCountBadge().setText(Integer.toString(getDream().getEmotions().size()));
        placeBadge = createCountBadge().setText(Integer.toString(getDream().getPlaces().size()));
        techniqueBadge = createCountBadge().setText(Integer.toString(getDream().getTechniques().size()));
    }

    /**
     * Shared badge style for all five tabs; setHideOnSelect(false) keeps the count visible on the
     * selected tab as well.
     */
    private TextBadgeItem createCountBadge() {

        return new TextBadgeItem()
                .setBorderWidth(4)
                .setBackgroundColorResource(R.color.primary)
                .setHideOnSelect(false);
    }

    /**
     * For positions 0–4 the manage-labels screen opens at the same index as the selected tab; any
     * other value falls back to 0.
     */
    private void openLabelSettings() {
        int tabIndex = 0;
        switch (selectedTab) {
            case 0:
                break;
            case 1:
                tabIndex = 1;
                break;
            case 2:
                tabIndex = 2;
                break;
            case 3:
                tabIndex = 3;
                break;
            case 4:
                tabIndex = 4;
                break;
        }

        ManageLabelsLauncher.start(getContext(), tabIndex);
    }


    /**
     * Event types run 1–5 in tab order (tags, characters, places, emotions, techniques), one above
     * the matching tab position. The event's set is stored as given, and the badge shows its size:
     * a type 2 event with two labels sets the character badge to "2". Types outside 1–5 change
     * nothing.
     */
    public void onEvent(LabelSelectionEvent event) {

        Set<String> selected = event.getSelection();

        String newBadgeNumber = String.valueOf(selected.size());

        switch (event.getType()) {
            case 1:
                tagLabels = selected;
                tagBadge.setText(newBadgeNumber);
                break;
            case 2:
                characterLabels = selected;
                characterBadge.setText(newBadgeNumber);
                break;
            case 3:
                placeLabels = selected;
                placeBadge.setText(newBadgeNumber);
                break;
            case 4:
                emotionLabels = selected;
                emotionBadge.setText(newBadgeNumber);
                break;
            case 5:
                techniqueLabels = selected;
                techniqueBadge.setText(newBadgeNumber);
                break;
        }
    }

    /**
     * Returns a new set holding the union of the five category selections, so a label present in
     * two categories appears only once.
     */
    public HashSet<String> collectAllLabels() {

        HashSet<String> result = new HashSet<>();
        result.addAll(tagLabels);
        result.addAll(characterLabels);
        result.addAll(placeLabels);
        result.addAll(emotionLabels);
        result.addAll(techniqueLabels);
        return result;
    }
}
