/*
 * Binds WikiFragment's title and content text views from the inflated layout by resource id, and
 * reset nulls both fields. A missing id fails in findRequiredView with the quoted field name in
 * its error.
 */
package ch.b3nz.lucidity.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ch.b3nz.lucidity.R;

public class WikiFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WikiFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wiki_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.wiki_content, "field 'content'");
    target.content = (TextView) view;
  }

  public static void reset(WikiFragment target) {
    target.title = null;
    target.content = null;
  }
}
