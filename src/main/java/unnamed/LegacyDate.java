package unnamed;

/** A day of the old SQL database: its row id, its time in milliseconds and its card color (-1: none). */
public class LegacyDate {

    private final long id;
    private final long timestamp;
    private final int color;

    public LegacyDate(long id, long timestamp, int color) {
        this.id = id;
        this.timestamp = timestamp;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getColor() {
        return color;
    }
}
