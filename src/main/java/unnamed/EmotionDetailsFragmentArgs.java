/*
 * Copies the optional emotionKey string from a navigation Bundle into a map; nothing is required
 * and nothing throws.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Navigation arguments of EmotionDetailsFragment. A missing emotionKey reads as null.
 */
public class EmotionDetailsFragmentArgs {
    public final HashMap values = new HashMap();

    public static EmotionDetailsFragmentArgs fromBundle(Bundle bundle) {
        EmotionDetailsFragmentArgs emotionDetailsFragmentArgs = new EmotionDetailsFragmentArgs();
        bundle.setClassLoader(EmotionDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("emotionKey")) {
            // A present key holding a non-string value also reads as null, since Bundle.getString
            // returns null for a wrong type.
            emotionDetailsFragmentArgs.values.put("emotionKey", bundle.getString("emotionKey"));
        } else {
            emotionDetailsFragmentArgs.values.put("emotionKey", null);
        }
        return emotionDetailsFragmentArgs;
    }

    public String getEmotionKey() {
        return (String) this.values.get("emotionKey");
    }
}
