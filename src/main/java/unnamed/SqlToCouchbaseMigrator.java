/*
 * Copies a legacy SQL store into DataRepository: label names become Symbol objects, entries
 * grouped under dates become Dream objects, dream sign strings become DreamSign objects, and old
 * shared preference values are written into AppPreferences. migrate opens LegacyDatabase, stops
 * early when it is empty, and otherwise runs labels, dreams, signs and preferences in that order
 * before closing it. Labels go first because each label's save callback records its new id in
 * labelNames, which collectLabels reads to link dreams to labels; a dream only gets the id of a
 * label whose callback has already run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import ch.b3nz.lucidity.data.models.Dream;
import ch.b3nz.lucidity.data.models.DreamSign;
import ch.b3nz.lucidity.data.models.Symbol;
import ch.b3nz.lucidity.preferences.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class SqlToCouchbaseMigrator {

    /**
     * Matched with exact, case-sensitive List.contains, so a label such as "lucid" in lower case
     * does not mark a dream lucid.
     */
    public List<String> lucidWords = new ArrayList<>(Arrays.asList("Lucid", "Luzid", "Lucide"));
    public List<String> favoriteWords = new ArrayList<>(Arrays.asList("Favorite", "Favorit", "Favoris"));

    public Context context;
    /**
     * Maps a legacy label name to the id the repository passed to its save callback; it stays null
     * until migrate creates it, so putLabel and collectLabels rely on migrate having run.
     */
    public Map<String, String> labelNames;

    public Gson gson;
    public LegacyDatabase sqlDatabase;

    public SqlToCouchbaseMigrator(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * Returns only the number of migrated dreams, or 0 when the legacy store is empty; the label
     * and sign counts are not returned.
     */
    public int migrate(){
        sqlDatabase = new LegacyDatabase(context);
        sqlDatabase.open();

        // The empty case closes the database and returns before labelNames is created, so no other
        // migrate step runs.
        if (sqlDatabase.isEmpty()) {
            //migration not needed
            sqlDatabase.close();
            return 0;
        }

        labelNames = new HashMap<>();

        int labelsCount = migrateLabels();
        int dreamCount = migrateDreams();
        int dreamSignsCount = migrateDreamSigns();

        migratePreferences();

        sqlDatabase.close();

        new StringBuilder().append("SQLToCouchbaseMigrator: labelsCount = ").append(labelsCount);
        new StringBuilder().append("SQLToCouchbaseMigrator: dreamCount = ").append(dreamCount);
        new StringBuilder().append("SQLToCouchbaseMigrator: dreamSignsCount = ").append(dreamSignsCount);

        return dreamCount;
    }

    /**
     * Counts one per label returned, including duplicate names; each duplicate is saved again and
     * its later id replaces the earlier one in labelNames.
     */
    public final int migrateLabels(){
        ArrayList<String> allLabels = sqlDatabase.getLabels();
        int count = 0;
        for(String label: allLabels){
            migrateLabel(label);
            count++;
        }

        return count;
    }

    /**
     * Each sign string becomes its own new DreamSign with no check for duplicates, and the id
     * passed to the callback is discarded.
     */
    public final int migrateDreamSigns(){
        List<String> allDreamSigns = sqlDatabase.getDreamSigns();
        int count = 0;
        for (String sign: allDreamSigns){
            DreamSign dreamSign = new DreamSign();
            dreamSign.setTitle(sign);
            DataRepository.Companion.getInstance().save(dreamSign, id -> null);
            count++;
        }

        return count;
    }

    /**
     * Every dream under a date shares that date's yyyyMMdd value and stored color, so the color of
     * a legacy date is applied to each of its dreams.
     */
    public final int migrateDreams() {
        int count = 0;
        sqlDatabase.getDates().size();
        List<LegacyDate> db = sqlDatabase.getDates();
        for (LegacyDate dateItem : db) {
            int date = toDateInt(context, dateItem.getTimestamp());
            int color = dateItem.getColor();

            List<LegacyDream> temp = sqlDatabase.getDreams(dateItem.getId());
            int tempSize = temp.size();
            // dreams of a date are migrated in reverse order
            for(int j = 0; j < tempSize; j++){
                // With three dreams, j = 0, 1, 2 reads indexes 2, 1, 0, so the last dream in the
                // list is saved first.
                migrateDream(temp.get(tempSize - 1 - j), date, color);
                count++;
            }
        }

        return count;
    }

    /**
     * Missing keys fall back to false, 0 or "0000"; most values come from the named preferences
     * file, but the pin switch and random color switch come from the default preferences.
     */
    public final void migratePreferences() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.example.lucidity", Context.MODE_PRIVATE);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        AppPreferences.getInstance().setRemoveDreamsEnabled(sharedPreferences.getBoolean("sharedPrefsRemoveDreams", false));

        // times are stored as minutes of the day
        Date rcStartTime = new Date(sharedPreferences.getLong("sharedPrefsRcNotifFrom", 0));
        // Date.getHours and getMinutes use the default time zone, so a stored time showing 22:30
        // locally gives 22 * 60 + 30 = 1350; a missing key gives Date(0), whose local hour depends
        // on that zone.
        AppPreferences.getInstance().setRcTimeStart(rcStartTime.getHours() * 60 + rcStartTime.getMinutes());

        Date rcEndTime = new Date(sharedPreferences.getLong("sharedPrefsRcNotifTo", 0));
        AppPreferences.getInstance().setRcTimeEnd(rcEndTime.getHours() * 60 + rcEndTime.getMinutes());

        Date morningNotifSelectedTime = new Date(sharedPreferences.getLong("sharedPrefsMorningNotifTime", 0));
        AppPreferences.getInstance().setMorningTime(morningNotifSelectedTime.getHours() * 60 + morningNotifSelectedTime.getMinutes());

        Date eveningNotifSelectedTime = new Date(sharedPreferences.getLong("sharedPrefsEveningNotifTime", 0));
        AppPreferences.getInstance().setEveningTime(eveningNotifSelectedTime.getHours() * 60 + eveningNotifSelectedTime.getMinutes());

        AppPreferences.getInstance().setPauseAllEnabled(sharedPreferences.getBoolean("sharedPrefsSwitchPauseAll", false));
        AppPreferences.getInstance().setMorningEnabled(sharedPreferences.getBoolean("sharedPrefsSwitchMorningNotif", false));
        AppPreferences.getInstance().setEveningEnabled(sharedPreferences.getBoolean("sharedPrefsSwitchEeningNotif", false));
        AppPreferences.getInstance().setRcEnabled(sharedPreferences.getBoolean("sharedPrefsSwitchRcNotif", false));

        AppPreferences.getInstance().setPinEnabled(defaultPreferences.getBoolean("pin_checkbox", false));
        AppPreferences.getInstance().setPin(sharedPreferences.getString("sharedPrefsPinCode", "0000"));
        AppPreferences.getInstance().setRandomColorEnabled(defaultPreferences.getBoolean("random_colors_pref", false));
        AppPreferences.getInstance().setDefaultColor(sharedPreferences.getInt("sharedPrefsDefaultCardColor", 0));

        Date darkThemeStartTime = new Date(sharedPreferences.getLong("sharedPrefsDarkThemeStart", 0));
        AppPreferences.getInstance().setDarkThemeStartTime(darkThemeStartTime.getHours() * 60 + darkThemeStartTime.getMinutes());

        Date darkThemeEndTime = new Date(sharedPreferences.getLong("sharedPrefsDarkThemeEnd", 0));
        AppPreferences.getInstance().setDarkThemeEndTime(darkThemeEndTime.getHours() * 60 + darkThemeEndTime.getMinutes());
        AppPreferences.getInstance().setDarkThemeSelected(sharedPreferences.getBoolean("sharedPrefsDarkTheme", false));

        AppPreferences.getInstance().setAdaNotifEnabled(sharedPreferences.getBoolean("sharedPrefsSwitchAdaNotif", false));


    }

    /**
     * Builds the int from a four-digit year, two-digit month and two-digit day in the default time
     * zone, so comparing two results orders them by calendar day.
     */
    public static int toDateInt(Context context, long date) {
        Locale locale = context.getResources().getConfiguration().locale;
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", locale).format(new Date(date)));
    }

    public final void migrateLabel(String labelName){
        Symbol newLabel = new Symbol();
        newLabel.setTitle(labelName);
        newLabel.setCategory(Symbol.Category.OTHER.INSTANCE.getName());

        DataRepository.Companion.getInstance().save(newLabel, id -> putLabel(labelName, id));
    }

    /**
     * Returns null where the Kotlin callback expects Unit; a later call with the same name
     * overwrites the earlier id.
     */
    public final Unit putLabel(String labelName, String id) {
        labelNames.put(labelName, id);
        return null;
    }

    public final void migrateDream(LegacyDream sqlDream, int date, int color) {
        new StringBuilder().append("SQLToCouchbaseMigrator: color : ").append(color);
        // A stored color of -1 is replaced by a color resource before the palette index is looked
        // up, so both colorRef and colorIndex use the replacement.
        if (color == -1){
            // fallback color resource
            color = ContextCompat.getColor(context, 2131100543);
        }
        new StringBuilder().append("SQLToCouchbaseMigrator: date is : ").append(date);

        Dream dream = new Dream();

        dream.setTitle(sqlDream.getTitle());
        dream.setDescription(sqlDream.getText());

        dream.setDate(date);
        dream.setColorRef(color);
        dream.setColorIndex(ColorPalette2.INSTANCE.indexOfColor(color));


        dream.setSymbols(collectLabels(sqlDream, dream));

        DataRepository.Companion.getInstance().save(dream, id -> null);
    }


    /**
     * Gson yields a HashSet, so repeated names in the JSON array collapse into one; null or empty
     * input gives null, which collectLabels treats as no labels.
     */
    public final HashSet<String> parseLabels(String json){
        Type hashSetType = new TypeToken<HashSet<String>>() {}.getType();
        return gson.fromJson(json, hashSetType);
    }

    /**
     * Also sets lucidity and the bookmark on the dream as a side effect; a lucid or favorite word
     * is still returned as a link when labelNames knows it. For labels ["Lucid", "Work"] with both
     * mapped, lucidity becomes 1 and two ids are returned.
     */
    public final List<String> collectLabels(LegacyDream item, Dream dream) {
        List<String> relatedItems = new ArrayList<>();
        HashSet<String> labels = parseLabels(item.getLabelsJson());
        if (labels == null) {
            return relatedItems;
        }

        for (String word: labels){
            if (lucidWords.contains(word)){
                dream.setLucidity(1);
            }

            if (favoriteWords.contains(word)){
                dream.setBookmarked(true);
            }

            String id = labelNames.get(word);
            if (id != null){
                relatedItems.add(id);
            } else {
                new StringBuilder().append("SQLToCouchbaseMigrator: found label that wasn't migrated : ").append(word);
            }
        }

        return relatedItems;
    }

}
