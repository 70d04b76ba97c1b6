/*
 * fromBundle copies the articleId and articleSlug strings from a Bundle into the values map, and
 * the getters read them back with a cast.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of ArticleFragment. Either may be null; missing keys read as null.
 */
public class ArticleFragmentArgs {
    public final HashMap values = new HashMap();

    public static ArticleFragmentArgs fromBundle(Bundle bundle) {
        ArticleFragmentArgs articleFragmentArgs = new ArticleFragmentArgs();
        bundle.setClassLoader(ArticleFragmentArgs.class.getClassLoader());
        // Both keys are put in every case, an absent one as null, so the map holds exactly these
        // two entries after fromBundle.
        if (bundle.containsKey("articleId")) {
            articleFragmentArgs.values.put("articleId", bundle.getString("articleId"));
        } else {
            articleFragmentArgs.values.put("articleId", null);
        }
        if (bundle.containsKey("articleSlug")) {
            articleFragmentArgs.values.put("articleSlug", bundle.getString("articleSlug"));
        } else {
            articleFragmentArgs.values.put("articleSlug", null);
        }
        return articleFragmentArgs;
    }

    public String getArticleId() {
        return (String) this.values.get("articleId");
    }

    public String getArticleSlug() {
        return (String) this.values.get("articleSlug");
    }
}
