package unnamed;

/**
 * One row of a detection explanation list: a title and description, the day as an int date
 * (as DateUtils formats it) and a count.
 */
public final class DetectionExplanation {
    public final String title;
    public final String description;
    public final int date;
    public final int count;

    public DetectionExplanation(String title, String description, int date, int count) {
        this.title = title;
        this.description = description;
        this.date = date;
        this.count = count;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getDate() {
        return this.date;
    }

    public final int getCount() {
        return this.count;
    }
}
