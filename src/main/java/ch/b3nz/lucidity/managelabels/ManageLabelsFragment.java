/*
 * Shows a settings screen with five label-category rows and opens a list for the tapped category.
 * onCreateView inflates the layout and has ButterKnife fill the row fields. onActivityCreated then
 * registers the fragment as the click listener on each row, so the fields must already be bound.
 * onClick maps a row id to a type number, and openLabelsList passes that number to LabelsNavigator
 * and sets a slide transition on the host activity.
 */
package ch.b3nz.lucidity.managelabels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.SettingsMainItem;

import unnamed.BaseFragment;
import unnamed.LabelsNavigator;

public class ManageLabelsFragment extends BaseFragment implements
    View.OnClickListener {

  public static ManageLabelsFragment newInstance() {
    return new ManageLabelsFragment();
  }

  @InjectView(R.id.labels_tags) SettingsMainItem tags;
  @InjectView(R.id.labels_places) SettingsMainItem places;
  @InjectView(R.id.labels_characters) SettingsMainItem characters;
  @InjectView(R.id.labels_emotions) SettingsMainItem emotions;
  @InjectView(R.id.labels_techniques) SettingsMainItem techniques;

  public ManageLabelsFragment() { }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_manage_labels, container, false);
    // Binding happens here so that the fields are set before onActivityCreated dereferences them.
    ButterKnife.inject(this, view);
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    tags.setOnClickListener(this);
    characters.setOnClickListener(this);
    places.setOnClickListener(this);
    emotions.setOnClickListener(this);
    techniques.setOnClickListener(this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Type numbers are tags 0, characters 1, places 2, emotions 3 and techniques 4, so characters is
   * 1 and places is 2 although the fields are declared in the other order. Clicks from any other
   * view id fall through and do nothing.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.labels_tags:
        openLabelsList(0);
        break;

      case R.id.labels_characters:
        openLabelsList(1);
        break;

      case R.id.labels_places:
        openLabelsList(2);
        break;

      case R.id.labels_emotions:
        openLabelsList(3);
        break;

      case R.id.labels_techniques:
        openLabelsList(4);
        break;
    }
  }

  private void openLabelsList(int type) {
    LabelsNavigator.open(getActivity(), type);
    // This runs after LabelsNavigator.open because overridePendingTransition only changes a
    // transition already requested through startActivity or finish.
    applySlideAnimation();
  }

  private void applySlideAnimation() {
    getActivity().overridePendingTransition(R.anim.activity_right_to_left, R.anim.activity_hold);
  }

  @Override protected String getTitle() {
    return "Manage Labels";
  }
}
