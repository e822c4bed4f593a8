package com.ixvitro.fairnote;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.ixvitro.fairnote.widget.NoteListWidgetProvider;
import com.ixvitro.fairnote.widget.NoteWidgetProvider;

/**
 * Mode 0 refreshes the widgets. (The other modes, AppCompat's locale migration and the profile
 * installer's delayed start that R8 merged in here, are in StartupTaskLibraryParts.)
 */
public final class StartupTask implements Runnable {
    public final Context context;
    public final byte mode;

    public StartupTask(Context context, byte mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;

        switch (this.mode) {
            case 0:
                try {
                    // Both widget kinds refresh only once the database is ready, as their
                    // providers' onUpdate does.
                    if (LocalApplication.instance.dbReady) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        NoteListWidgetProvider.updateWidgets(context, appWidgetManager,
                            appWidgetManager.getAppWidgetIds(
                                new ComponentName(context, NoteListWidgetProvider.class)));
                    }
                    if (LocalApplication.instance.dbReady) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                            new ComponentName(context, NoteWidgetProvider.class));
                        for (int appWidgetId : appWidgetIds) {
                            NoteWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
                        }
                    }
                } catch (Exception e) {
                    // A failed refresh is only logged and never propagates out of run.
                    StringUtils.logError(e, e, "reloadWidgets failed");
                }
                break;
        }
    }

}
