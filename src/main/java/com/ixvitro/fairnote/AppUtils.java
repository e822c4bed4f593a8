/*
 * Gathers static helpers used across the notes app together with a small abstract base type. The
 * helpers copy collections into arrays, inspect java.lang.reflect types, build dialogs through
 * DialogBuilder, encrypt and decrypt note text and image blobs, pick note colors, and style
 * drawables and label chips. Encryption runs in a fixed order: encryptNote calls
 * encryptNoteFields, then encryptImageBlobs, and saves only after both succeed. hasEncryptedImages
 * and needsEncryptionUpgrade decide what still needs work by inspecting the leading four bytes of
 * stored payloads through CryptoUtils. Subclasses of the abstract part implement onSetup, onReset
 * and executeRequest, and may override the empty hooks and getEndOffset.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.security.identity.IdentityCredential;
import android.security.keystore.KeyGenParameterSpec;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.Transition;

import com.dropbox.core.DbxException;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Being abstract, the class is never created directly; the static helpers need no instance, and
 * only the methods after addChip concern subclasses.
 */
public abstract class AppUtils implements ScrollOffsetCalculator {

    public static final Type[] emptyTypes = new Type[0];
    /**
     * Returned by collectionToArray for every empty collection, so all such callers share this one
     * zero-length instance.
     */
    public static final Object[] emptyObjects = new Object[0];
    /**
     * Entry i holds 10 raised to the power i, for i from 0 to 10, so an index up to 10 looks up a
     * power without calling Math.pow.
     */
    public static final float[] powersOfTen = {1.0f, 10.0f, 100.0f, 1000.0f, 10000.0f, 100000.0f, 1000000.0f, 1.0E7f, 1.0E8f, 1.0E9f, 1.0E10f};
    /**
     * Boxed, so besides true and false it can also hold null.
     */
    public static Boolean pendingFlag;
    /**
     * The state sets below are passed to ColorStateList lookups: statePressed, stateFocused and
     * statePressedSelected feed buildTintStateList, and stateEnabledPressed is used by
     * fixColorStateList.
     */
    public static final int[] statePressed = { android.R.attr.state_pressed };
    public static final int[] stateFocused = { android.R.attr.state_focused };
    public static final int[] statePressedSelected = { android.R.attr.state_selected, android.R.attr.state_pressed };
    public static final int[] stateSelected = { android.R.attr.state_selected };
    public static final int[] stateEnabledPressed = { android.R.attr.state_enabled, android.R.attr.state_pressed };
    public static final String[] visibilityKeys = { "android:visibilityPropagation:visibility",
            "android:visibilityPropagation:center" };



    /**
     * A Class gives its binary name from getName, for example "java.util.Map$Entry" for a nested
     * class; any other Type falls back to its toString form.
     */
    public static String typeName(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }


    /**
     * Follows the Collection.toArray(T[]) contract: a big enough array is filled and returned,
     * otherwise a new array of the same component type is made. Iteration, not size(), decides the
     * final length, so a collection that shrinks or grows while being read still yields every
     * element it actually returns.
     */
    public static final Object[] copyToArray(Collection collection, Object[] array) {
        int size = collection.size();
        // Empty input marks the end by nulling the first slot of a non-empty array and hands back
        // the same array.
        if (size == 0) {
            if (array.length > 0) {
                array[0] = (Object)null;
            }

            return array;
        } else {
            Iterator iter = collection.iterator();
            if (!iter.hasNext()) {
                if (array.length > 0) {
                    array[0] = (Object)null;
                }

                return array;
            } else {
                // Array.newInstance keeps the runtime component type; for a String[] argument that
                // is too short, a new String[] of the reported size is created.
                Object[] regenerated = size <= array.length ? array : (Object[])Array.newInstance(array.getClass().getComponentType(), size);
                int cp = 0;

                while(true) {
                    Object item = iter.next();
                    regenerated[cp++] = item;
                    if (cp >= regenerated.length) {
                        if (!iter.hasNext()) {
                            return regenerated;
                        }

                        // Grows by about half when the iterator returns more than size promised;
                        // cp = 4 gives (4 * 3 + 1) >>> 1 = 6.
                        int newSize = cp * 3 + 1 >>> 1;
                        // When cp * 3 + 1 overflows, the unsigned shift can give a value no larger
                        // than cp, so the size is capped at Integer.MAX_VALUE - 2, or
                        // OutOfMemoryError is thrown if cp is already that large.
                        if (newSize <= cp) {
                            if (cp >= 2147483645) {
                                throw new OutOfMemoryError();
                            }

                            newSize = Integer.MAX_VALUE - 2;
                        }

                        regenerated = Arrays.copyOf(regenerated, newSize);
                    } else if (!iter.hasNext()) {
                        if (regenerated == array) {
                            array[cp] = (Object)null;
                            return array;
                        }

                        return Arrays.copyOf(regenerated, cp);
                    }
                }
            }
        }
    }

    /**
     * Same loop as copyToArray, but always into a fresh Object[] sized from size(), with the same
     * growth on extra elements and a trim when fewer arrive.
     */
    public static final Object[] collectionToArray(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return emptyObjects;
        } else {
            Iterator iter = collection.iterator();
            if (!iter.hasNext()) {
                return emptyObjects;
            } else {
                Object[] result = new Object[size];
                int i = 0;

                while(true) {
                    Object item = iter.next();
                    result[i++] = item;
                    if (i >= result.length) {
                        if (!iter.hasNext()) {
                            return result;
                        }

                        int newSize = i * 3 + 1 >>> 1;
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw new OutOfMemoryError();
                            }

                            newSize = Integer.MAX_VALUE - 2;
                        }

                        result = Arrays.copyOf(result, newSize);
                    } else if (!iter.hasNext()) {
                        return Arrays.copyOf(result, i);
                    }
                }
            }
        }
    }

    /**
     * The WebDAV connection dialog, filled with the given settings (the saved ones, or the ones
     * that just failed). Save tests and stores them (SettingsDialogActions 5); Remove deletes the
     * stored connection (SettingsDialogActions 4).
     */
    public static void showWebdavConfig(WebDavConnection settings, Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.webdav);
        builder.setCustomView(LayoutRes.custom_view_webdav_connection);
        // Only saved or failed settings get prefilled fields and a Remove button; with null the
        // dialog offers just Save and Cancel.
        if (settings != null) {
            ((android.widget.EditText) builder.customView.findViewById(ViewIds.webdav_url)).setText((String) settings.url);
            ((android.widget.EditText) builder.customView.findViewById(ViewIds.webdav_username)).setText((String) settings.username);
            ((android.widget.EditText) builder.customView.findViewById(ViewIds.webdav_password)).setText((String) settings.password);
            ((android.widget.CheckBox) builder.customView.findViewById(ViewIds.webdav_validate_cert)).setChecked(settings.failed);
            builder.setNeutralButton(StringResources.remove);
            builder.onNeutral = new SettingsDialogActions(activity, (byte) 4);
        }
        // Save closes the dialog itself once all fields have text.
        builder.autoDismiss = false;
        builder.setPositiveButton(StringResources.save);
        builder.listener = new SettingsDialogActions(activity, (byte) 5);
        builder.setNegativeButton(StringResources.cancel);
        builder.onNegative = new DismissListener((byte) 0);
        builder.show();
    }

    /** After a note's rows are deleted: its reminder and pinned notification go too. */
    public static void deleteNote(Note note, Context context) {
        MiscUtils.removeNoteById(note.getId());
        // A reminder exists only when the id is non-null and above zero; null, zero or a negative
        // id means none was scheduled.
        if (note.getReminderId() != null && note.getReminderId() > 0L) {
            NoteNotificationHelper.removeReminder(note, context);
        }
        if (note.getPinned()) {
            NoteNotificationHelper.cancelPinNotification(note.getId(), context);
        }
    }

    /**
     * Case is ignored, but names are compared exactly as stored, without the trimming that
     * containsLabel applies; a null or empty list gives false.
     */
    public static boolean hasLabel(String label, List labels) {
        if (CollectionUtils.isNotEmpty(labels)) {
            for (Label item : (List<Label>) labels) {
                if (item.getName().equalsIgnoreCase(label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the labels as a multiple-choice list, with initialSelection giving the indices that
     * start checked; selection changes are reported to multiListener. Clear, Done and Add new
     * close the dialog because autoDismiss is set; Add new only runs addTask.
     */
    public static void showLabelsDialog(Activity activity, List labels, Integer[] initialSelection, EditingListener multiListener, Runnable addTask, Runnable cancelHandler) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.labels);
        builder.setNegativeButton(StringResources.clear);
        builder.setPositiveButton(StringResources.done);
        builder.setNeutralButton(StringResources.add_new);
        // With cancelable off, the dialog cannot be dismissed by tapping outside it or by pressing
        // back, so the user leaves through a button.
        builder.cancelable = false;
        builder.setItems(labels);
        builder.setMultiChoiceListener(initialSelection, multiListener);
        // Clear empties the selection and reports it, then the dialog closes.
        builder.onNegative = (DialogButtonListener) (dialog, which) -> dialog.clearSelectedIndices(true);
        builder.autoDismiss = true;
        builder.onNeutral = (DialogButtonListener) (dialog, which) -> addTask.run();
        builder.onCancel = new CancelHandler(cancelHandler);
        builder.show();
    }

    /**
     * Each action string is matched against the localized menu strings to choose an icon, so
     * iconsArray lines up index by index with actions; a label that matches none keeps the add
     * icon. Both favorite labels share the star icon.
     */
    public static void showActionsDialog(Activity activity, ArrayList actions, ItemClickListener listener) {
        int[] iconsArray = new int[actions.size()];
        int i = 0;
        for (String label : (ArrayList<String>) actions) {
            int icon = DrawableIds.ic_add_white_24dp;
            if (!label.equals(activity.getString(StringResources.add_to_favorites))
                    && !label.equals(activity.getString(StringResources.remove_from_favorites))) {
                if (label.equals(activity.getString(StringResources.change_color))) {
                    icon = DrawableIds.ic_palette_white_24dp;
                } else if (label.equals(activity.getString(StringResources.decrypt_note))) {
                    icon = DrawableIds.ic_lock_open_white_24dp;
                } else if (label.equals(activity.getString(StringResources.set_reminder))) {
                    icon = DrawableIds.ic_notifications_white_24dp;
                } else if (label.equals(activity.getString(StringResources.remove_reminder))) {
                    icon = DrawableIds.ic_notifications_off_white_24dp;
                } else if (label.equals(activity.getString(StringResources.pin_note_to_status_bar))) {
                    icon = DrawableIds.ic_campaign_white_24dp;
                } else if (label.equals(activity.getString(StringResources.unpin_from_status_bar))) {
                    icon = DrawableIds.ic_campaign_off_white_24dp;
                } else if (label.equals(activity.getString(StringResources.pin_note_to_top))) {
                    icon = DrawableIds.ic_keep_white_24dp;
                } else if (label.equals(activity.getString(StringResources.unpin_from_top))) {
                    icon = DrawableIds.ic_keep_off_white_24dp;
                } else if (label.equals(activity.getString(StringResources.delete_note))) {
                    icon = DrawableIds.ic_delete_white_24dp;
                } else if (label.equals(activity.getString(StringResources.share_note))) {
                    icon = DrawableIds.ic_share_white_24dp;
                } else if (label.equals(activity.getString(StringResources.make_a_copy))) {
                    icon = DrawableIds.ic_file_copy_white_24dp;
                } else if (label.equals(activity.getString(StringResources.restore_note))) {
                    icon = DrawableIds.ic_settings_backup_restore_white_24dp;
                } else if (label.equals(activity.getString(StringResources.remove_permanently))) {
                    icon = DrawableIds.ic_delete_forever_white_24dp;
                } else if (label.equals(activity.getString(StringResources.remove_images))) {
                    icon = DrawableIds.ic_hide_image_white_24dp;
                } else if (label.equals(activity.getString(StringResources.change_labels))) {
                    icon = DrawableIds.ic_label_white_24dp;
                } else if (label.equals(activity.getString(StringResources.encrypt_note))) {
                    icon = DrawableIds.ic_lock_white_24dp;
                } else if (label.equals(activity.getString(StringResources.select_note_batch_mode))) {
                    icon = DrawableIds.ic_select_all_white_24dp;
                } else if (label.equals(activity.getString(StringResources.view_readonly))) {
                    icon = DrawableIds.ic_chrome_reader_mode_white_24dp;
                } else if (label.equals(activity.getString(StringResources.edit_note))) {
                    icon = DrawableIds.ic_edit_white_24dp;
                } else if (label.equals(activity.getString(StringResources.archive_note))) {
                    icon = DrawableIds.ic_archive_white_24dp;
                } else if (label.equals(activity.getString(StringResources.unarchive_note))) {
                    icon = DrawableIds.ic_unarchive_white_24dp;
                }
            } else {
                icon = DrawableIds.ic_star_white_24dp;
            }
            iconsArray[i] = icon;
            i++;
        }

        ContextMenuAdapter dialogAdapter = new ContextMenuAdapter(actions, iconsArray);
        DialogBuilder builder = new DialogBuilder(activity);

        // An adapter list and a custom view cannot both be set; when the builder carries a custom
        // view, throwIllegalState is called instead of showing the list.
        if (builder.customView == null) {
            builder.adapter = dialogAdapter;
            builder.layoutManager = null;
            AppDialog dialog = builder.show();

            // The click listener is attached only after show because ActionDispatcher needs the
            // dialog instance that show returns; item clicks are forwarded to listener along with
            // code 8.
            dialogAdapter.listener = new ActionDispatcher(listener, dialog, (byte) 8);
            return;
        }
        SettingsCallbacks.throwIllegalState("You cannot set adapter() when you're using a custom view.");
    }

    /**
     * Shows a four-column grid of 48 dp bordered swatches from the app palette, with
     * lastPickedColor preselected; the chosen color is reported to builderListener.
     */
    public static void showColorPicker(Activity activity, int lastPickedColor, ColorChooserCallback builderListener) {
        ColorPickerBuilder colorBuilder = new ColorPickerBuilder(activity);
        colorBuilder.onColorSelected(builderListener);
        colorBuilder.title = activity.getString(StringResources.select_color);
        colorBuilder.setColors(MiscUtils.getPaletteColors(activity));
        colorBuilder.selectedColor = lastPickedColor;
        colorBuilder.columns = 4;
        colorBuilder.swatchWidthDp = 48;
        colorBuilder.swatchHeightDp = 48;
        colorBuilder.showColorBorder = true;
        colorBuilder.show();
    }


    /**
     * A non-null list is returned unchanged; null becomes a single-color list of 0, which is fully
     * transparent.
     */
    public static ColorStateList fixColorStateList(ColorStateList colors) {
        if (colors != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(colors.getDefaultColor()) == 0) {
                Color.alpha(colors.getColorForState(stateEnabledPressed, 0));
            }
            return colors;
        }
        return ColorStateList.valueOf(0);
    }

    /**
     * Returns true only when the note is encrypted, a valid master password hash is stored, and
     * the payload header shows the older scheme. Content is checked, or the title when content has
     * no text, matching the field that encryptNoteFields encrypts.
     */
    public static boolean needsEncryptionUpgrade(Note note) {
        if (note == null) {
            return false;
        }
        if (!note.getEncrypted()) {
            return false;
        }
        String passwd = CollectionUtils.getMpHash();
        if (passwd != null && CollectionUtils.isValidHash(passwd)) {
            String content = CollectionUtils.hasCharText(note.getContent()) ? note.getContent() : note.getTitle();
            try {
                Set knownVersions = CryptoUtils.knownVersions;
                // An undecodable payload or one shorter than four bytes gives false, and so does
                // any exception thrown during the check, which is logged first.
                byte[] blob = ByteProcessor.decodeBase64(content);
                if (blob != null && blob.length >= 4) {
                    byte[] headerBytes = Arrays.copyOfRange(blob, 0, 4);
                    int headerLength = headerBytes.length;
                    Arrays.toString(headerBytes);
                    int thegreatheader = ByteProcessor.readInt(headerBytes);
                    int version = CryptoUtils.versionOf(thegreatheader);

                    // The flag is true when the header is current: a nonzero version counts when
                    // it is at least 7, and an unversioned header is judged by
                    // isUnversionedIterationCount. The method returns its negation, so version 5
                    // returns true and version 7 returns false.
                    boolean needsUpgrade = version != 0
                            ? version >= 7
                            : CryptoUtils.isUnversionedIterationCount(thegreatheader);

                    boolean upgradeNeeded = !needsUpgrade;

                    return upgradeNeeded;
                }
                return false;
            } catch (Exception e) {
                StringUtils.logError(e, e, "Error in encryptionSchemeUpgradeNeeded()");
                return false;
            }
        }
        return false;
    }

    /**
     * Color 0 means either no color is set or the stored value parses to fully transparent black,
     * as with "#00000000". Both cases fall back to the default color setting and then to a theme
     * color, #191919 for dark and #E5E5E5 for light. Color.parseColor throws on unrecognized
     * strings.
     */
    public static int resolveNoteColorInt(Note note) {
        int parsedColor;
        if (note != null && note.getColor() != null) {
            parsedColor = Color.parseColor(note.getColor());
        } else {
            parsedColor = 0;
        }

        if (parsedColor == 0) {
            String defaultColor = AppSettings.defaultNoteColor;
            if (defaultColor != null) {
                // The default setting is returned as parsed, even when it is itself 0.
                return Color.parseColor(defaultColor);
            }
            if (Prefs.isDarkTheme()) {
                return Color.parseColor("#191919");
            }
            parsedColor = Color.parseColor("#E5E5E5");
        }

        return parsedColor;
    }

    /**
     * Unlike resolveNoteColorInt, there is no theme fallback and an explicit color of 0 is kept;
     * null means neither the note nor the settings give a color.
     */
    public static Integer resolveNoteColor(Note note) {
        if (note != null && note.getColor() != null) {
            return Color.parseColor(note.getColor());
        }
        String defaultColor = AppSettings.defaultNoteColor;
        if (defaultColor != null) {
            return Color.parseColor(defaultColor);
        }
        return null;
    }


    /**
     * Walks the declared hierarchy of contextRawType to find how toResolve appears as a supertype,
     * returning its generic form as written. With contextRawType ArrayList and toResolve List, the
     * result is List<E>, where E is ArrayList's own type variable and not substituted from
     * context. If no path is found, the raw toResolve class is returned.
     */
    public static Type resolveSupertype(Type context, Class contextRawType, Class toResolve) {
        if (toResolve == contextRawType) {
            return context;
        }
        if (toResolve.isInterface()) {
            Class[] interfaces = contextRawType.getInterfaces();
            int length = interfaces.length;
            // Only direct interfaces are scanned, and the generic interfaces array is indexed with
            // the same i; a subinterface of toResolve makes the search recurse into that
            // interface.
            for (int i = 0; i < length; i++) {
                Class candidate = interfaces[i];
                if (candidate == toResolve) {
                    return contextRawType.getGenericInterfaces()[i];
                }
                if (toResolve.isAssignableFrom(candidate)) {
                    return resolveSupertype(contextRawType.getGenericInterfaces()[i], interfaces[i], toResolve);
                }
            }
        }
        if (!contextRawType.isInterface()) {
            Class rawSupertype;
            // Interfaces of superclasses are reached through recursion: once a superclass is
            // assignable to toResolve, resolveSupertype starts again from that superclass and
            // checks its interfaces first.
            for (; contextRawType != Object.class; contextRawType = rawSupertype) {
                rawSupertype = contextRawType.getSuperclass();
                if (rawSupertype == toResolve) {
                    return contextRawType.getGenericSuperclass();
                }
                if (toResolve.isAssignableFrom(rawSupertype)) {
                    return resolveSupertype(contextRawType.getGenericSuperclass(), rawSupertype, toResolve);
                }
            }
        }
        return toResolve;
    }

    /**
     * Chooses the menu text: "remove reminder" when the note has a positive reminder id, otherwise
     * "set reminder".
     */
    public static String reminderLabel(FragmentActivity activity, Note note) {
        String message = activity.getString(StringResources.set_reminder);
        if (note.getReminderId() != null && note.getReminderId() > 0L) {
            return activity.getString(StringResources.remove_reminder);
        }

        return message;
    }

    /** True when a label of that name (ignoring case and surrounding blanks) is in the list. */
    public static boolean containsLabel(String name, List labels) {
        if (labels != null) {
            for (Object label : labels) {
                // Labels with a null name are skipped; name itself is trimmed, so it must not be
                // null.
                if (((Label) label).getName() != null && ((Label) label).getName().trim().equalsIgnoreCase(name.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the label only when NoteRepository.insertLabel reports success; otherwise null.
     */
    public static Label createLabel(String name) {
        Label label = new Label();
        label.setName(name);
        AppServices.INSTANCE.getLabelRepository();
        if (NoteRepository.insertLabel(label)) {
            return label;
        }
        return null;
    }


    /**
     * Shifts the first char left by 7 bits and adds the second; for "AB" at offset 0 this is 65 *
     * 128 + 66 = 8386. offset + 1 must be inside the string, or charAt throws.
     */
    public static final int combineChars(int offset, String str) {
        return (str.charAt(offset) << 7) + str.charAt(offset + 1);
    }

    /**
     * Same pattern as reminderLabel: the text offers unpinning when the note is pinned, and
     * pinning otherwise.
     */
    public static String pinLabel(FragmentActivity activity, Note note) {
        String message = activity.getString(StringResources.pin_note_to_status_bar);
        if (note.getPinned()) {
            return activity.getString(StringResources.unpin_from_status_bar);
        }

        return message;
    }


    /**
     * SQLite substr on a blob returns bytes, so only the first four bytes of each image of the
     * note are read. Returns true as soon as one prefix of four bytes lacks the version 7 marker;
     * null or shorter blobs are ignored, and a note without images gives false.
     */
    public static boolean hasEncryptedImages(long noteId) {
        Cursor cursor = null;
        try {
            cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery(
                    "select substr(blob, 1, 4) from NOTE_IMAGE where note_id = ?",
                    new String[]{String.valueOf(noteId)});
            while (cursor.moveToNext()) {
                byte[] prefix = cursor.getBlob(0);

                // Check if the prefix is non-null, not too short, and not a known version prefix
                if (prefix != null && prefix.length >= 4 && !CryptoUtils.isVersion7(prefix)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            CollectionUtils.logException(e);
            // A failed query counts as true, so callers such as getEncryptedNoteIds include the
            // note rather than drop it.
            return true; // Assume there are encrypted images if an error occurs
        } finally {
            // The cursor is closed in finally on every path, including the early return from
            // inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the repository for notes with encrypted = 1 through an extra where clause, then keeps
     * the ids for which hasEncryptedImages is true, which costs one image query per note.
     */
    public static ArrayList getEncryptedNoteIds() {
        ArrayList ids = new ArrayList<>();
        AppServices.INSTANCE.getNoteRepository();
        ArrayList notes = NoteRepository.queryNotes(" and a.encrypted = 1 ");

        if (CollectionUtils.isNotEmpty(notes)) {
            for (Note accountNote : (ArrayList<Note>) notes) {
                if (hasEncryptedImages(accountNote.getId())) {
                    ids.add(accountNote.getId());
                }
            }
        }

        return ids;
    }



    /**
     * Keys images by id; for duplicate ids the later image replaces the earlier one, and null or
     * empty input gives an empty map.
     */
    public static HashMap mapImagesById(List images) {
        HashMap map = new HashMap<>();
        if (!CollectionUtils.isEmptyCollection(images)) {
            for (NoteImage image : (List<NoteImage>) images) {
                map.put(image.getId(), image);
            }
        }
        return map;
    }

    /**
     * Returns, in the order of imageIds, each id that no image carries; repeated ids repeat in the
     * result. When images is null, the result is empty rather than every id.
     */
    public static ArrayList findMissingImageIds(ArrayList images, ArrayList imageIds) {
        ArrayList missing = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(imageIds) && images != null) {
            Set knownIds = mapImagesById(images).keySet();
            for (Long id : (ArrayList<Long>) imageIds) {
                if (!knownIds.contains(id)) {
                    missing.add(id);
                }
            }
        }
        return missing;
    }


    /**
     * Reduces any reflected Type to its erased Class. A GenericArrayType such as List<String>[]
     * gives List[].class through a zero-length array instance. A type variable erases to Object,
     * ignoring its bounds, and a wildcard uses its first upper bound, so "? super Integer" gives
     * Object.
     */
    public static Class getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            checkArgument(rawType instanceof Class);
            return (Class) rawType;
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0)
                    .getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        // Reached for null or for an unknown Type implementation; the trailing return null runs
        // only if throwIllegalArgumentOf returns normally.
        Checks.throwIllegalArgumentOf("Expected a Class, ParameterizedType, or GenericArrayType, but <",
                type, "> is of type ", type == null ? "null" : type.getClass().getName());
        return null;
    }

    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        // ColorStateListDrawable exists only from API 29, so it is checked only there; any other
        // drawable yields null.
        if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }


    /**
     * Takes the color for the given state, or the default color when nothing matches, and doubles
     * its alpha up to 255: alpha 64 becomes 128, and alpha 160 is capped at 255. A null list gives
     * 0, which stays 0.
     */
    public static int getStateAlphaColor(ColorStateList colors, int[] state) {
        int colorForState;
        if (colors != null) {
            colorForState = colors.getColorForState(state, colors.getDefaultColor());
        } else {
            colorForState = 0;
        }
        return androidx.core.graphics.ColorUtils.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

    /**
     * Makes sure state_checked is present. An array that already has it comes back unchanged, and
     * the first 0 slot is replaced in a clone, since state arrays may be padded with zeros. Only
     * when neither is found does the array grow by one. Scanning is in order, so a 0 that comes
     * before an existing state_checked is still replaced.
     */
    public static int[] addCheckedState(int[] states) {
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            if (state == 0) {
                int[] result = states.clone();
                result[i] = android.R.attr.state_checked;
                return result;
            }
        }
        int[] result = Arrays.copyOf(states, states.length + 1);
        result[states.length] = android.R.attr.state_checked;
        return result;
    }



    /**
     * Compares reflected types by structure rather than by implementation class. Parameterized
     * types need equal owners, or both null, equal raw types and equal argument arrays; those
     * arguments are compared with equals, not with this method.
     */
    public static boolean typesEqual(Type first, Type second) {
        if (first == second) {
            return true;
        }
        if (first instanceof Class) {
            return first.equals(second);
        }
        if (first instanceof ParameterizedType) {
            if (!(second instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType firstParameterized = (ParameterizedType) first;
            ParameterizedType secondParameterized = (ParameterizedType) second;
            Type firstOwner = firstParameterized.getOwnerType();
            Type secondOwner = secondParameterized.getOwnerType();
            return (firstOwner == secondOwner || firstOwner != null && firstOwner.equals(secondOwner))
                    && firstParameterized.getRawType().equals(secondParameterized.getRawType())
                    && Arrays.equals(firstParameterized.getActualTypeArguments(), secondParameterized.getActualTypeArguments());
        }
        if (first instanceof GenericArrayType) {
            if (!(second instanceof GenericArrayType)) {
                return false;
            }
            GenericArrayType firstArray = (GenericArrayType) first;
            GenericArrayType secondArray = (GenericArrayType) second;
            return typesEqual(firstArray.getGenericComponentType(), secondArray.getGenericComponentType());
        }
        if (first instanceof WildcardType) {
            if (!(second instanceof WildcardType)) {
                return false;
            }
            WildcardType firstWildcard = (WildcardType) first;
            WildcardType secondWildcard = (WildcardType) second;
            return Arrays.equals(firstWildcard.getUpperBounds(), secondWildcard.getUpperBounds())
                    && Arrays.equals(firstWildcard.getLowerBounds(), secondWildcard.getLowerBounds());
        }
        if (first instanceof TypeVariable) {
            if (!(second instanceof TypeVariable)) {
                return false;
            }
            // Type variables match only when they come from the same declaring class or method, by
            // identity, and have the same name.
            TypeVariable firstVariable = (TypeVariable) first;
            TypeVariable secondVariable = (TypeVariable) second;
            if (firstVariable.getGenericDeclaration() == secondVariable.getGenericDeclaration()
                    && firstVariable.getName().equals(secondVariable.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encrypts each image blob in place and returns the images that changed. Null blobs and blobs
     * already in version 7 format are skipped, so running it twice changes nothing the second
     * time. A single failure returns null, but images encrypted before it keep their new blobs in
     * memory.
     */
    public static ArrayList encryptImageBlobs(String passphrase, List images) {
        ArrayList updated = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(images)) {
            for (NoteImage image : (List<NoteImage>) images) {
                byte[] rawBlob = image.getBlob();
                if (rawBlob == null || CryptoUtils.isVersion7(rawBlob)) {
                    continue;
                }
                byte[] scrambledBlob = CryptoUtils.encryptImageBlob(passphrase, rawBlob);
                if (scrambledBlob == null) {
                    return null;
                }

                image.setBlob(scrambledBlob);
                updated.add(image);
            }
        }

        return updated;
    }

    /**
     * Does nothing for an already encrypted note. Fields are encrypted first and change the note
     * object in memory even when a later step fails, so a false result may leave an unsaved,
     * partly encrypted note. The encrypted flag is set, and runNoteTask persists, only after the
     * image blobs are ready.
     */
    public static boolean encryptNote(Note note, String passphrase) {
        if (!note.getEncrypted() && encryptNoteFields(note, passphrase)) {
            AppServices services = AppServices.INSTANCE;
            services.getImageRepository();
            long noteId = note.getId();
            List images = NoteRepository.findByNoteId(noteId);
            if (images != null) {
                ArrayList encryptedImages = encryptImageBlobs(passphrase, images);
                if (encryptedImages != null) {
                    note.setEncrypted(true);
                    return services.getNoteRepository().runNoteTask(note, encryptedImages, null);
                }
            }
        }
        return false;
    }

    /**
     * The content is encrypted when it has text; otherwise the title is encrypted in its place.
     * Results are written back only after each needed encryption has succeeded, so a null from
     * encryptText leaves the note as it was.
     */
    public static boolean encryptNoteFields(Note note, String passphrase) {
        boolean hasContent = CollectionUtils.hasCharText(note.getContent());
        String encryptedTitle = null;
        String encryptedContent;
        if (hasContent) {
            encryptedContent = CryptoUtils.encryptText(note.getContent(), passphrase);
            if (encryptedContent == null) {
                return false;
            }
        } else {
            encryptedContent = null;
        }

        // Without content the title is encrypted instead
        if (CollectionUtils.isEmptyText(note.getContent())) {
            encryptedTitle = CryptoUtils.encryptText(note.getTitle(), passphrase);
            if (encryptedTitle == null) {
                return false;
            }
        }

        if (encryptedContent != null) {
            note.setContent(encryptedContent);
        }

        if (encryptedTitle != null) {
            note.setTitle(encryptedTitle);
        }

        return true;
    }

    /**
     * Reverses encryptImageBlobs for version 7 blobs only, with the MD5 hex of the passphrase as
     * the key. A failed blob is logged and skipped instead of aborting the loop. The result lists
     * only the images that were actually decrypted.
     */
    public static ArrayList decryptImageBlobs(String passphrase, List images) {
        ArrayList updated = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(images)) {
            for (NoteImage image : (List<NoteImage>) images) {
                byte[] blob = image.getBlob();
                if (blob == null || !CryptoUtils.isVersion7(blob)) {
                    continue;
                }
                boolean isVersion7 = CryptoUtils.isVersion7(blob);
                byte[] decrypted = null;
                if (isVersion7) {
                    String key = CryptoUtils.md5Hex(passphrase);
                    try {
                        decrypted = CryptoUtils.decryptV7Bytes(key, blob);
                    } catch (Exception e) {
                        StringUtils.logError(e, e, "decryptImageBlobV7 error");
                    }
                }

                if (decrypted != null) {
                    image.setBlob(decrypted);
                    updated.add(image);
                }
            }
        }

        return updated;
    }

    /**
     * API 26 is Android 8.0 Oreo.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * A null drawable gives null, and without colors the drawable is returned untouched. With
     * colors it is mutated first, so changing the tint mode does not spread to other drawables
     * that share its loaded state.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors, PorterDuff.Mode tintMode) {
        if (drawable == null) {
            return null;
        }
        if (colors != null) {
            drawable = drawable.mutate();
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        }
        return drawable;
    }

    /**
     * Puts layer centered on top of surface; when either is null, the other is returned alone. A
     * width or height of -1 means that the layer's intrinsic size is used, then the surface's size
     * if the layer has none.
     */
    public static Drawable layerIcons(Drawable surface, Drawable layer, int width, int height) {
        if (surface == null) {
            return layer;
        }
        if (layer == null) {
            return surface;
        }

        if (width == -1) {
            width = layer.getIntrinsicWidth();
            if (width == -1) {
                width = surface.getIntrinsicWidth();
            }
        }

        if (height == -1) {
            height = layer.getIntrinsicHeight();
            if (height == -1) {
                height = surface.getIntrinsicHeight();
            }
        }

        // Shrink the layer to fit into the surface while keeping its aspect ratio
        if (width > surface.getIntrinsicWidth() || height > surface.getIntrinsicHeight()) {
            float aspect = (float) width / height;
            if (aspect >= (float) surface.getIntrinsicWidth() / surface.getIntrinsicHeight()) {
                width = surface.getIntrinsicWidth();
                height = (int) (width / aspect);
            } else {
                height = surface.getIntrinsicHeight();
                width = (int) (aspect * height);
            }
        }

        LayerDrawable layered = new LayerDrawable(new Drawable[]{surface, layer});

        // Index 1 is the layer; setLayerSize and setLayerGravity both need API 23 or higher.
        layered.setLayerSize(1, width, height);

        layered.setLayerGravity(1, Gravity.CENTER);

        return layered;
    }


    /**
     * ColorStateList returns the first entry that matches, so the catch-all StateSet.NOTHING must
     * come last. Selected views take the pressed-and-selected color, focused views take the
     * focused color, and all others take the pressed color, each with its alpha doubled by
     * getStateAlphaColor.
     */
    public static ColorStateList buildTintStateList(ColorStateList colors) {
        int[][] states = new int[3][];
        int[] stateColors = new int[3];
        states[0] = stateSelected;
        stateColors[0] = getStateAlphaColor(colors, statePressedSelected);
        // states[1] is assigned inside the argument, so it holds stateFocused for both the lookup
        // and the finished list.
        stateColors[1] = getStateAlphaColor(colors, states[1] = stateFocused);
        states[2] = StateSet.NOTHING;
        stateColors[2] = getStateAlphaColor(colors, statePressed);
        return new ColorStateList(states, stateColors);
    }

    /**
     * Only the positive button has a handler; neutral and negative just close the dialog.
     */
    public static void showConfirmDialog(Activity activity, int contentId, int positiveId, int neutralId, String negativeText, DialogButtonListener okHandler) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setMessage(contentId);
        builder.setPositiveButton(positiveId);
        builder.setNeutralButton(neutralId);
        builder.negativeText = negativeText;
        builder.onPositive = okHandler;
        builder.show();
    }




    /**
     * Rejects primitive classes such as int.class with IllegalArgumentException; every other Type
     * passes.
     */
    public static void checkNotPrimitive(Type type) {
        checkArgument(!(type instanceof Class) || !((Class) type).isPrimitive());
    }

    public static void checkArgument(boolean condition) {
        if (condition) {
            return;
        }
        throw new IllegalArgumentException();
    }


    /**
     * Shape 0 is GradientDrawable.RECTANGLE; the corner radius is 8 dp converted to pixels with
     * the screen density.
     */
    public static void styleLabelBackground(TextView view, Context context) {
        int labelBgColor = MiscUtils.resolveThemeColor(context, AttrRes.note_labels_background);
        float cornerPx = context.getResources().getDisplayMetrics().density * 8.0F;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(0);
        bg.setCornerRadius(cornerPx);
        bg.setColor(labelBgColor);
        view.setBackground(bg);
    }

    /**
     * Replaces the top byte of color with a: color 0xFF112233 with a = 0x80 gives 0x80112233. Only
     * the low 8 bits of a survive the shift.
     */
    public static int withAlpha(int color, int a) {
        return color & 0xFFFFFF | a << 24;
    }

    /**
     * padH is in dp and is rounded to pixels; with density 2 and padH 4, padHalf is 8 px on every
     * side of the chip. The text size comes from an integer resource, read as sp.
     */
    public static void addChip(FlowLayout layout, Context ctx, String text, Typeface typeface, boolean bold, int padH) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int padHalf = (int) (padH * density + 0.5F);
        TextView chip = new TextView(ctx);
        chip.setText(text);
        chip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, ctx.getResources().getInteger(IntegerResources.text_size_12));
        chip.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        chip.setPadding(padHalf, padHalf, padHalf, padHalf);
        styleLabelBackground(chip, ctx);
        layout.addView(chip);
        // A Space follows each chip in the flow layout, twice the padding wide (16 px in the
        // example above) and as tall as a text line plus that width plus 6 dp.
        View space = new Space(ctx);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int spaceWidth = sp.width = padHalf * 2;
        sp.height = chip.getLineHeight() + spaceWidth + (int) (6.0F * density + 0.5F);
        space.setLayoutParams(sp);
        layout.addView(space);
    }

    /**
     * Subclasses must supply onSetup, onReset and executeRequest; the following hooks default to
     * doing nothing.
     */
    public abstract void onSetup();

    public abstract void onReset();

    public void onTeardown() {}

    public void onStart() {}

    public void appendTo(Appendable appendable, String value) {}

    public void onEvent(ParentRef ref) {}

    public void onFinish() {}

    public void onProgress(int amount) {}

    /**
     * Subclasses run the request here; failures surface as the Dropbox SDK's DbxException.
     */
    public abstract Object executeRequest(ColorPickerCallback request) throws DbxException;


    /**
     * By default animations are never skipped; subclasses can return true to skip them.
     */
    public boolean shouldSkipAnimation() {
        return false;
    }

    /**
     * Uses the child's current vertical translation, in pixels, as the end offset; the parent is
     * not consulted.
     */
    @Override
    public float getEndOffset(ViewGroup parent, View child) {
        return child.getTranslationY();
    }
}
