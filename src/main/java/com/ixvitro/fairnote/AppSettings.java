/*
 * Keeps each setting as a public static field that any class can read or assign directly, with no
 * accessors, listeners or storage of its own, so a value written here lasts only for the process
 * unless other code saves it.
 */
package com.ixvitro.fairnote;

/**
 * Process-wide copies of the user's settings. BaseActivity.onCreate re-reads them from the
 * preferences on every activity creation; the values below are the defaults used before that
 * (and when a key is absent).
 */
public final class AppSettings {
    public static boolean cardView = true;
    public static boolean showCreationDate = false;
    public static boolean showModificationDate = true;
    public static boolean autoSave = true;
    public static boolean addNoteFromNotification = false;
    public static boolean sendErrors = false;
    public static boolean autoBackup = false;
    public static boolean exitNoteOnBackPress = true;
    public static boolean noteOpenReadonly = false;
    public static boolean allowScreenshots = true;
    public static boolean moveCheckedDown = false;
    public static boolean searchFullMatch = false;
    public static boolean appLock = false;
    public static long startupLabelId = 0L;
    public static boolean notificationSound = true;
    public static boolean notificationVibrate = true;
    public static boolean pinNewNote = false;
    public static boolean cursorPositionContent = false;
    public static boolean useMainAreaCallback = false;
    public static boolean plaintextLinks = false;
    public static boolean twoLinePreview = false;
    public static boolean titleOnlyPreview = false;
    public static int fontSize = 16;
    public static boolean timeFormat24h = false;
    /**
     * typeface and accentColor hold names ("DEFAULT", "Pink") rather than resolved objects, so a
     * reader must map the string itself and handle a name it does not know.
     */
    public static String typeface = "DEFAULT";
    public static float lineSpacing = 1.0f;
    public static int noteColorIntensity = 100;
    public static boolean createNewNoteNav = true;
    public static boolean createNewChecklistNav = true;
    public static boolean createNewLabelNav = true;
    public static boolean toolbarLabelNavigation = true;
    public static boolean markdown = false;
    public static boolean lockTitleInChecklist = false;
    public static String accentColor = "Pink";
    public static boolean linksUseTextColor = false;
    public static boolean darkTheme = false;
    public static boolean darkThemeOled = false;
    public static boolean followSystemTheme = false;
    /**
     * The only field whose default is null, so readers must check for null before using it as a
     * color name.
     */
    public static String defaultNoteColor = null;
    public static boolean noteLabels = true;
    public static boolean showImageCount = true;
    public static boolean showNoteColorBar = true;
    public static boolean compactDrawer = false;

    // Not backed by a preference: values set by the settings screens.
    public static int selectedValue = 0;

    /**
     * Never instantiated; only the static fields are used.
     */
    private AppSettings() {
    }
}
