/*
 * Shows the main settings menu and routes each tap to its destination. onCreateView inflates the
 * layout and lets ButterKnife bind the seven SettingsMainItem fields, onActivityCreated runs
 * afterwards and registers the fragment as their shared click listener, and onDestroyView unbinds
 * them. onClick switches on the tapped view id: the two tab rows and the export, backup and about
 * rows go through SettingsNavigator followed by a slide transition, while feedback and rate build
 * implicit intents handed to startIntent.
 */
package ch.b3nz.lucidity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.ui.SettingsMainItem;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.SettingsNavigator;

public class SettingsMainFragment extends BaseFragment implements View.OnClickListener{

    @InjectView(R.id.settings_main_general) SettingsMainItem general;
    @InjectView(R.id.settings_main_appearance) SettingsMainItem appearance;
    @InjectView(R.id.settings_main_export) SettingsMainItem export;

    @InjectView(R.id.settings_main_backup) SettingsMainItem backup;
    @InjectView(R.id.settings_main_feedback) SettingsMainItem feedback;
    @InjectView(R.id.settings_main_rate) SettingsMainItem rate;
    @InjectView(R.id.settings_main_about) SettingsMainItem about;


    public static SettingsMainFragment newInstance() {
        SettingsMainFragment fragment = new SettingsMainFragment();
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);

        // Binding must happen here, because onActivityCreated dereferences these fields to attach
        // the click listener.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so the fragment keeps no reference to the destroyed view
        // hierarchy; a later onCreateView binds them again.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarVisible(true);


        general.setOnClickListener(this);
        appearance.setOnClickListener(this);
        export.setOnClickListener(this);
        backup.setOnClickListener(this);
        feedback.setOnClickListener(this);
        rate.setOnClickListener(this);
        about.setOnClickListener(this);
    }


    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.settings_main_general:
                // Ids 0 and 1 are the only ones SubSettingsActivity turns into a toolbar title,
                // for general and appearance respectively.
                openSettingsTab(0);
                break;
            case R.id.settings_main_appearance:
                openSettingsTab(1);
                break;
            case R.id.settings_main_export:
                exportData();
                break;
            case R.id.settings_main_backup:
                openBackup();
                break;
            case R.id.settings_main_feedback:
                sendFeedback();
                break;
            case R.id.settings_main_rate:
                rateApp();
                break;
            case R.id.settings_main_about:
                openAbout();
                break;
            default:
                break;
        }
    }



    private void openSettingsTab(int settingsId) {
        SettingsNavigator.openTab(getBaseActivity(), settingsId);
        applyTransition();
    }

    private void exportData() {
        SettingsNavigator.openExport(getBaseActivity());
        applyTransition();
    }
    private void openBackup() {
        SettingsNavigator.openBackup(getBaseActivity());
        applyTransition();
    }

    private void rateApp() {
        Analytics.logEvent("Rate app");
        // An ACTION_VIEW intent on the store page link lets the system pick the handler, such as
        // the store app or a browser.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ch.b3nz.lucidity"));
        startIntent(marketIntent);
    }

    private void openAbout() {
        SettingsNavigator.openAbout(getBaseActivity());
        applyTransition();
    }

    private void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the handlers to apps that send mail, and EXTRA_EMAIL
        // must be a String array even for one recipient.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lucidity : Suggestion, request, idea");
        startIntent(emailIntent);
    }

    /**
     * Must run straight after the navigation call so the override applies to the activity just
     * started: it slides in from the right while this screen holds, the reverse of the hold and
     * left-to-right pair the settings and backup activities play when they close.
     */
    private void applyTransition() {
        getBaseActivity().overridePendingTransition(R.anim.activity_right_to_left, R.anim.activity_hold);
    }



    @Override
    protected String getScreenName() {
        return "Settings Main";
    }
}
