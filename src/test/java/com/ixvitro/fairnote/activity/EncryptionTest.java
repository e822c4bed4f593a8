/*
 * Robolectric tests of the master-password encryption flows. They cover unlocking a note from the
 * list and encrypting it again on leaving the editor, and decrypting all notes from Settings with
 * their images restored to the original bytes. They also cover setting the password on a note's
 * first encryption, and the app-lock prompt after more than a minute in the background. Notes are
 * inserted with SQL, password dialogs are filled and confirmed by type(), and waitFor polls until
 * a database flag or a dialog shows the background work is done. Static state in MainActivity and
 * AppSettings outlives a test, so it is reset before or after use.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.AppUtils;
import com.ixvitro.fairnote.Argon2Verifier;
import com.ixvitro.fairnote.CryptoUtils;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.NotesFragment;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class EncryptionTest {
    /**
     * Used both to build the stored verifier and to encrypt or decrypt content directly with
     * CryptoUtils.
     */
    private static final String PASSWORD = "correct horse";

    /**
     * allNotes and decryptedSession are static, so without this an unlocked session or a loaded
     * list from an earlier test would carry into the next one.
     */
    @Before
    public void forgetTheProcessWideState() {
        MainActivity.allNotes = null;
        MainActivity.decryptedSession = null;
    }

    private static SQLiteDatabase db() {
        return LocalApplication.instance.daoSession.getDatabase();
    }

    /**
     * Returns column 0 of the first row as a string, or null for no rows; flags come back as "0"
     * or "1".
     */
    private static String value(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * content is stored as given, so an encrypted note needs ciphertext made by the caller, as the
     * first test does with CryptoUtils.
     */
    private static void saveNote(long id, boolean encrypted, String content) {
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (?, 1000, 'u', ?, 0, 0, 0, 'title', ?, 1000, 0, 0)",
                new Object[] {id, encrypted ? 1 : 0, content});
    }

    /** Runs the main looper until the background work (password check, encryption) is done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; a timeout does not fail here, and the assertion
        // that follows reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An input dialog without a custom view gets the text in its input field; otherwise it goes
     * into the password field. A confirm field, present in the set-password layout, gets the same
     * text, and then the positive button is pressed.
     */
    private static void type(String password) {
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (prompt.getCustomView() == null) {
            prompt.getInputEditText().setText(password);
        } else {
            ((EditText) prompt.getCustomView().findViewById(ViewIds.password)).setText(password);
        }
        if (prompt.getCustomView() != null && prompt.getCustomView().findViewById(ViewIds.confirm_password) != null) {
            ((EditText) prompt.getCustomView().findViewById(ViewIds.confirm_password)).setText(password);
        }
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static NoteActivity open(Intent intent) {
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anUnlockedNoteEditedAndLeftIsStoredEncryptedAgain() throws Exception {
        NoteRepository.putKeyValue("MP_HASH", Argon2Verifier.createVerifier(PASSWORD));
        // The note is flagged encrypted and holds ciphertext made with PASSWORD, so only that
        // password can unlock it.
        saveNote(40, true, CryptoUtils.encryptText("secret text", PASSWORD));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The notes list is measured and laid out by hand so that position 0, the only note, has a
        // view holder to long-click.
        RecyclerView list = ((NotesFragment) main.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragment_container)).notesRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView options = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 3000);
        options.findViewHolderForAdapterPosition(4).itemView.performClick(); // "Decrypt note"
        shadowOf(Looper.getMainLooper()).idle();
        type(PASSWORD);
        // Unlocking ends by starting the editor. peek leaves the intent queued, so
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        NoteActivity editor = open(shadowOf(main).getNextStartedActivity());
        editor.editNoteFragment.contentEdit.setText("secret text, edited");
        // Leaving the editor asks for the password again before the note is stored, so type()
        // answers that prompt.
        editor.backCallback.onBackInvoked();
        shadowOf(Looper.getMainLooper()).idle();
        type(PASSWORD);
        waitFor(() -> "1".equals(value("select encrypted from note where _id = 40")));
        assertEquals("1", value("select encrypted from note where _id = 40"));
        // Decrypting the stored content with PASSWORD must give the edited text, not the original.
        assertEquals("secret text, edited",
                CryptoUtils.decryptText(value("select content from note where _id = 40"), PASSWORD, null));
    }

    @Test
    public void decryptAllStoresTheImagesPlainAgain() throws Exception {
        NoteRepository.putKeyValue("MP_HASH", Argon2Verifier.createVerifier(PASSWORD));
        saveNote(41, false, "with pictures");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG stored as two images of note 41; both are compared with these exact bytes
        // at the end.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (long id : new long[] {1, 2}) {
            db().execSQL("insert into note_image (_id, note_id, mime_type, blob) values (?, 41, 'image/png', ?)",
                    new Object[] {id, png.toByteArray()});
        }
        // The note and its images are encrypted before decrypt-all runs, so the final check proves
        // decryption restores the image bytes.
        AppUtils.encryptNote(NoteRepository.getNoteWithImageCount(41L), PASSWORD);
        // Only create() is run; the decryption is started by calling the activity's method
        // directly.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).create().get();
        settings.confirmDecryption(false); // Settings > Encryption > "Decrypt all notes"
        shadowOf(Looper.getMainLooper()).idle();
        type(PASSWORD);
        waitFor(() -> "0".equals(value("select encrypted from note where _id = 41")));
        // Every image row of note 41 must come back byte-equal to the original PNG.
        try (Cursor c = db().rawQuery("select blob from note_image where note_id = 41", null)) {
            while (c.moveToNext()) {
                assertArrayEquals(png.toByteArray(), c.getBlob(0));
            }
        }
    }

    @Test
    public void theFirstEncryptSetsThePasswordAndStoresCiphertext() throws Exception {
        // No MP_HASH is stored here, so encrypting first asks to set a password.
        saveNote(42, false, "secret text");
        NoteActivity editor = open(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 42L));
        editor.onOptionsItemSelected(new RoboMenuItem(ViewIds.encrypt_note));
        shadowOf(Looper.getMainLooper()).idle();
        type(PASSWORD); // Set password
        // Waits until the latest dialog has a custom view without a confirm field, which means the
        // set-password dialog has given way to the encrypt prompt.
        waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(ViewIds.confirm_password) == null);
        type(PASSWORD); // the encrypt prompt that follows
        waitFor(() -> "1".equals(value("select encrypted from note where _id = 42")));
        // Decrypting with the new password must give back the original text.
        assertEquals("secret text", CryptoUtils.decryptText(value("select content from note where _id = 42"), PASSWORD, null));
    }

    @Test
    public void comingBackAfterAMinuteAsksToUnlock() {
        LocalApplication.instance.prefs.edit().putBoolean("pref_lock_pro", true).commit(); // this test's own Pro state
        // A secure device lets the app lock ask for biometrics or the device credential.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsDeviceSecure(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppSettings.appLock = true; // turned on in Settings after the start
        controller.pause().stop();
        // Moving lastCheckTime back 61,000 ms while stopped makes the return count as more than a
        // minute, 61 s against 60 s.
        LocalApplication.instance.lastCheckTime -= 61_000L;
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The BiometricFragment found by its tag shows the unlock prompt was requested on resume.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
        // appLock is static, so it is turned off again to keep later tests from starting locked.
        AppSettings.appLock = false;
    }
}
