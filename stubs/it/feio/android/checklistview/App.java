package it.feio.android.checklistview;

/**
 * Stand-in for App of the checklistview library (it.feio.android.checklistview), which no
 * registry serves: it holds the checklist settings that the app sets before converting views.
 */
public class App {
    private static final Settings SETTINGS = new Settings();

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static final class Settings {
        /** Shows an empty row with a hint at the end of the list for a new entry. */
        public boolean showNewEntryRow;
        public String newEntryHint = "";
        public boolean dragEnabled;

        /** The app never moves checked rows to the bottom, so rows swap whatever their ticks. */
        public int getMoveCheckedOnBottom() {
            return 0;
        }
    }
}
