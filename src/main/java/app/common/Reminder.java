package app.common;

/**
 * One reminder: a time of day and its text.
 */
public class Reminder {
    public boolean enabled;
    public int hour, minute;
    public String text;
}
