/*
 * Returns a launcher shortcut that opens NoteActivity, labelled with the new_note string and a
 * note-add icon, then finishes at once without showing anything; the result intent carries the
 * shortcut extras.
 */
package com.ixvitro.fairnote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixvitro.fairnote.R;

public class ShortcutActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent shortcutIntent = new Intent(this, NoteActivity.class);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.new_note));

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_note_add_black_48dp);

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        // The requesting caller receives the shortcut only through this result, and finish()
        // follows because the activity has nothing to display.
        setResult(RESULT_OK, intent);
        finish();
    }
}
