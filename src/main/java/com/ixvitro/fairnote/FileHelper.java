package com.ixvitro.fairnote;

import java.io.File;

/** File chores of backups and exports. */
public final class FileHelper {
    private FileHelper() {
    }

    /** Deletes the file, or the folder with everything in it; a missing path is ignored. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
