/*
 * Shows a wiki page whose body is an HTML string resource, rendered into a TextView with tappable
 * links. onCreateView inflates and binds the views. onActivityCreated then fills the content
 * through toSpanned, which picks the Html.fromHtml overload that suits the running Android
 * version.
 */
package ch.b3nz.lucidity.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import unnamed.BaseFragment;

public class WikiFragment extends BaseFragment {

    @InjectView(R.id.wiki_title)
    TextView title;
    @InjectView(R.id.wiki_content)
    TextView content;

    public static WikiFragment newInstance() {
        return new WikiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_wiki, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onPremiumPurchased() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // LinkMovementMethod makes the link spans from the parsed HTML respond to taps. Without it
        // the links would render but do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(toSpanned(getString(R.string.wiki_content)));
    }

    /**
     * From API 24 the one-argument fromHtml is deprecated, so the flags overload is used there.
     * FROM_HTML_MODE_LEGACY keeps the older block spacing, so both branches give matching output.
     */
    public static Spanned toSpanned(String string){
        Spanned result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(string);
        }
        return result;
    }

    @Override
    protected String getTitle() {
        return "Wiki";
    }
}
