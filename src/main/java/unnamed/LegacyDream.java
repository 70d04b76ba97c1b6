package unnamed;

/** A dream of the old SQL database; its labels are a JSON list of label names. */
public class LegacyDream {

    private final String title;
    private final String text;
    private final String labelsJson;

    public LegacyDream(String title, String text, String labelsJson) {
        this.title = title;
        this.text = text;
        this.labelsJson = labelsJson;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLabelsJson() {
        return labelsJson;
    }
}
