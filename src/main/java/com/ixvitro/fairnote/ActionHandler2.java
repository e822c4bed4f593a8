/*
 * Adapts one object to four callback interfaces, and each callback casts the shared target to the
 * type it needs: a boolean or int array, a Runnable, the widget setup activity, or an ApiKey. Only
 * the dialog button callback reads kind. The item click, list selection and activity result
 * callbacks use target alone, so an instance must be built with a target whose type matches the
 * callback it is registered for, or the cast throws ClassCastException.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.firebase.encoders.EncodingException;
import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.NoteWidgetConfigActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.widget.NoteWidgetProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ActionHandler2 implements ActivityResultCallback,
        DialogButtonListener, CancelListener, OnItemClickListener {
    // selects which of the callbacks below this instance serves
    public final byte kind;
    public final Object target;

    public ActionHandler2(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public void onClick(AppDialog appDialog, Sentiment sentiment) {
        switch (this.kind) {
            // The boolean array works as an out-parameter: whoever holds the same array can read
            // element 0 after the dialog closes to learn this button was pressed.
            case 4:
                ((boolean[]) this.target)[0] = true;
                appDialog.dismiss();
                return;
            default:
                // Every other kind expects a Runnable target; the dialog is dismissed first, so
                // the action runs after the dialog has closed.
                Runnable runnable = (Runnable) this.target;
                appDialog.dismiss();
                runnable.run();
                return;
        }
    }

    @Override
    public void onItemClicked(androidx.recyclerview.widget.RecyclerView recyclerView, int position, View view) {
        // Delegates to the widget setup handler; the RecyclerView argument is unused and the
        // adapter position passes through unchanged.
        onClick(view, position);
    }

    /** The widget setup list's item tap: the tapped note becomes the widget's note. */
    public void onClick(View view, int i) {
        NoteWidgetConfigActivity noteWidgetConfigActivity = (NoteWidgetConfigActivity) this.target;
        // The container's tag must hold a Note; an unset tag yields null and the getId call then
        // throws NullPointerException.
        long id = ((Note) view.findViewById(ViewIds.note_widget_config_item_container).getTag()).getId();
        SharedPreferences.Editor edit = noteWidgetConfigActivity.getSharedPreferences(PreferenceNames.getPrefsName(noteWidgetConfigActivity), Context.MODE_PRIVATE).edit();
        // The key is per widget, so widget id 7 stores its note under
        // "pref_note_widget_target_note_id_7" and several widgets can point at different notes.
        edit.putLong("pref_note_widget_target_note_id_" + noteWidgetConfigActivity.widgetId, id);
        // commit writes synchronously, so the choice is stored before the widget is redrawn and
        // the activity finishes.
        edit.commit();
        // If the database is not ready, the choice is still saved, but the widget is not redrawn
        // from here.
        if (LocalApplication.instance.dbReady) {
            NoteWidgetProvider.updateWidget(noteWidgetConfigActivity, AppWidgetManager.getInstance(noteWidgetConfigActivity), noteWidgetConfigActivity.widgetId);
        }
        // The launcher adds the widget only on RESULT_OK with the widget id echoed back under
        // "appWidgetId".
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", noteWidgetConfigActivity.widgetId);
        noteWidgetConfigActivity.setResult(Activity.RESULT_OK, intent);
        noteWidgetConfigActivity.finish();
    }

    @Override
    public boolean onSelection(AppDialog appDialog, int i, CharSequence charSequence) {
        ((int[]) this.target)[0] = i;
        // Index 0 labels the positive button with the set string; any other index labels it with
        // the get_pro string.
        CharSequence text = appDialog.getContext().getText(i == 0 ? StringResources.set : StringResources.get_pro);
        appDialog.builder.positiveText = text;
        appDialog.positiveButton.setText(text);
        // 8 and 0 are View.GONE and View.VISIBLE, so a null label hides the button instead of
        // showing it empty.
        appDialog.positiveButton.setVisibility(text == null ? 8 : 0);
        return true;
    }

    @Override
    public void onActivityResult(Object obj) {
        ApiKey apiKey = (ApiKey) this.target;
        // Any result other than RESULT_OK, including a cancel, finishes the activity and skips the
        // startup step.
        if (((ActivityResult) obj).getResultCode() == Activity.RESULT_OK) {
            // The startup step is marked done before proceed runs, so the flag is already set for
            // whatever proceed does next.
            LocalApplication.instance.markStartupDone();
            apiKey.proceed();
            return;
        }
        apiKey.activity.finish();
    }
}
