/*
 * Lets the user pick an opacity for a newly placed note-list widget and stores it for that widget.
 * onCreate reads the widget id, presets a cancelled result and shows a single-choice dialog of
 * five percentage steps with a ConfigurableHandler attached. saveOpacity stores the chosen value,
 * refreshes the widget when it can and returns success to the host.
 */
package com.ixvitro.fairnote.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvitro.fairnote.ConfigurableHandler;
import com.ixvitro.fairnote.DialogBuilder;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.PreferenceNames;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.widget.NoteListWidgetProvider;

import java.util.Arrays;

public class NoteListWidgetConfigActivity extends AppCompatActivity {
    /**
     * Starts at 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras
     * leaves the id invalid and onCreate finishes.
     */
    public int widgetId;

    public NoteListWidgetConfigActivity() {
        this.widgetId = 0;
    }

    /**
     * The opacity is saved under a key ending in the widget id, so each widget instance keeps its
     * own value. commit writes synchronously, so the value is stored before updateWidget runs.
     * RESULT_OK confirms the widget placement.
     */
    public final void saveOpacity(int arg) {
        SharedPreferences settings = this.getSharedPreferences(PreferenceNames.getPrefsName(this), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt("pref_note_list_widget_opacity_" + this.widgetId, arg);
        edit.commit();
        int id = this.widgetId;
        int requestForId = NoteListWidgetProvider.requestCode;
        // The widget is redrawn only when the database is ready; the opacity is saved either way.
        if (LocalApplication.instance.dbReady) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            NoteListWidgetProvider.updateWidget(this, appWidgetManager, id);
        }

        Intent resultValue = new Intent();
        // "appWidgetId" is the same key as AppWidgetManager.EXTRA_APPWIDGET_ID, so the host reads
        // the id back from this result.
        resultValue.putExtra("appWidgetId", this.widgetId);
        this.setResult(Activity.RESULT_OK, resultValue);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle arg7) {
        super.onCreate(arg7);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Preset to RESULT_CANCELED so that leaving without saving cancels the widget placement.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        this.setResult(Activity.RESULT_CANCELED, resultValue);
        // Without a valid id there is nothing to configure; finishing here returns the cancelled
        // result set above.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.finish();
            return;
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(StringResources.widget_transparency);
        String[] values = new String[]{"0%", "25%", "50%", "75%", "100%"};
        builder.setItems(Arrays.asList(values));
        // Index 2 preselects "50%", the middle of the five choices.
        builder.setSingleChoiceItems(2, new ConfigurableHandler(this, (byte) 4));
        builder.setPositiveButton(StringResources.save);
        builder.show();
    }
}
