package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;

import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.model.Note;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class ExportNotesRunnable implements Runnable {
    public final byte taskType;
    public final Object items;
    public final Object owner;
    public final Object source;
    public final Object host;

    public ExportNotesRunnable(MenuHoverHandler handler, OpenMenuInfo info, MenuEntry item, MenuModel menu) {
        this.taskType = 1;
        this.items = handler;
        this.owner = info;
        this.source = item;
        this.host = menu;
    }

    public ExportNotesRunnable(File directory, ArrayList notes, Activity activity, DismissibleView dismissibleView) {
        this.taskType = 0;
        this.owner = directory;
        this.source = notes;
        this.host = activity;
        this.items = dismissibleView;
    }

    public static void onExportFinished(DismissibleView dismissibleView, boolean success, String str, Activity activity) {
        MiscUtils.dismissIfAttached(dismissibleView);
        if (success) {
            File file = new File(str);
            Date date = FileImporter.fallbackDate;
            if (MiscUtils.isActivityAlive(activity)) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.themeHelper = new BackupSettings(file, 3, (byte) 5);
                baseActivity.firstResultLauncher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), null);
            }
        }
    }

    @Override
    public final void run() {
        byte type = this.taskType;
        switch (type) {
            case 0: {
                // Writes every note to its own text file inside a newly created folder.
                DismissibleView dismissibleView = (DismissibleView) this.items;
                Activity activity = (Activity) this.host;
                String absolutePath = ((File) this.owner).getAbsolutePath();
                String separator = File.separator;
                Format format = new SimpleDateFormat("", Locale.getDefault());
                Date date = new Date();
                int constant = ExportConstants.VALUE;
                String exportDir = absolutePath + separator + format.format(date);
                new File(exportDir).mkdir();
                BufferedInputStream input = null;
                OutputStream output = null;
                boolean success = true;
                try {
                    try {
                        Iterator iterator = ((ArrayList) this.source).iterator();
                        while (iterator.hasNext()) {
                            Note note = (Note) iterator.next();
                            NoteDao noteDao = DatabaseProvider.INSTANCE.getNoteDao();
                            long noteId = note.getId();
                            ValuePair texts = noteDao.loadTexts(noteId);
                            String text = StringHelper.combine((String) texts.first, (String) texts.second);
                            Date noteDate = note.getModifiedOn() != null ? note.getModifiedOn() : note.getCreatedOn();
                            StringBuilder builder = new StringBuilder().append(exportDir).append(File.separator);
                            String title = note.getTitle();
                            String content = note.getContent();
                            if (!StringHelper.isNotBlank(title)) {
                                title = content;
                            }
                            String fileName = builder.append(StringHelper.buildFileName(title, noteDate, "txt")).toString();
                            output = new BufferedOutputStream(new FileOutputStream(fileName));
                            input = new BufferedInputStream(new ByteArrayInputStream(text.getBytes("UTF-8")));
                            while (true) {
                                int read = input.read();
                                if (read == -1) {
                                    break;
                                }
                                output.write(read);
                            }
                            output.close();
                            input.close();
                            activity.runOnUiThread(new UiRunnable(dismissibleView, (byte) 17));
                        }
                    } catch (Exception e) {
                        success = false;
                        StringHelper.describe(e);
                        StringHelper.logError("exportNotesToText failed", StringHelper.describe(e));
                    }
                } catch (Throwable t) {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.runOnUiThread(new CompletionRunnable((byte) 0, dismissibleView, exportDir, activity, success));
                    throw t;
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                if (success) {
                    activity.runOnUiThread(new ResultRunnable(dismissibleView, exportDir, activity, (byte) 1));
                } else {
                    activity.runOnUiThread(new UiRunnable(dismissibleView, exportDir, activity));
                }
                return;
            }
            default: {
                // Closes the currently open submenu, then acts on the hovered item if it has a submenu.
                CascadingPopupWindow popup = (CascadingPopupWindow) ((MenuHoverHandler) this.items).popup;
                MenuEntry item = (MenuEntry) this.source;
                OpenMenuInfo info = (OpenMenuInfo) this.owner;
                if (info != null) {
                    popup.closeImmediately = true;
                    info.menu.close(false);
                    popup.closeImmediately = false;
                }
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuModel) this.host).performItemAction(item, null, 4);
                }
                return;
            }
        }
    }
}
