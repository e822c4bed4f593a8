package com.ixvitro.fairnote;

/**
 * Startup maintenance queued by StartupStepTask. Kind 1 deletes preferences that no version reads
 * any more; kind 2 deletes label rows and note-label links left without their note or label.
 */
public final class DatabaseCleanupTask implements Runnable {
    public final LocalApplication application;
    public final byte kind;

    public DatabaseCleanupTask(LocalApplication application, byte kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // The plain Dropbox token was replaced by "pref_dropbox_credential"; changelog flags of
            // older versions are never read again.
            Prefs.remove("pref_dropbox_access_token");
            for (String key : application.prefs.getAll().keySet()) {
                if (key.startsWith("pref_changelog_") && !key.equals("pref_changelog_10588")) {
                    Prefs.remove(key);
                }
            }
        } else {
            LocalApplication.cleanupOrphanRows();
        }
    }
}
