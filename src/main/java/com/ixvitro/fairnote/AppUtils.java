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

public abstract class AppUtils implements ScrollOffsetCalculator {

    public static final Type[] emptyTypes = new Type[0];
    public static final Object[] emptyObjects = new Object[0];
    public static final float[] powersOfTen = {1.0f, 10.0f, 100.0f, 1000.0f, 10000.0f, 100000.0f, 1000000.0f, 1.0E7f, 1.0E8f, 1.0E9f, 1.0E10f};
    public static final NullType nullValue = new NullType("NULL", (byte) 3);
    public static Boolean pendingFlag;
    public static final int[] statePressed = { android.R.attr.state_pressed };
    public static final int[] stateFocused = { android.R.attr.state_focused };
    public static final int[] statePressedSelected = { android.R.attr.state_selected, android.R.attr.state_pressed };
    public static final int[] stateSelected = { android.R.attr.state_selected };
    public static final int[] stateEnabledPressed = { android.R.attr.state_enabled, android.R.attr.state_pressed };
    public static final String[] visibilityKeys = { "android:visibilityPropagation:visibility",
            "android:visibilityPropagation:center" };

    public static BiometricPrompt.CryptoObject toCryptoObject(final EncryptTask biometricCipher) {
        if (biometricCipher == null) {
            return null;
        }
        final Cipher cipher = (Cipher) biometricCipher.cipher;
        if (cipher != null) {
            return BiometricCryptoCompat.fromCipher(cipher);
        }
        final Signature signature = (Signature) biometricCipher.signature;

        if (signature != null) {
            return BiometricCryptoCompat.fromSignature(signature);
        }
        final Mac mac = (Mac) biometricCipher.mac;

        if (mac != null) {
            return BiometricCryptoCompat.fromMac(mac);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final IdentityCredential credential = (IdentityCredential) biometricCipher.identityCredential;

            if (credential != null) {
                return IdentityCredentialFactory.fromCredential(credential);
            }
        }
        return null;
    }

    public static final void validateMapping(FloatMapping mapping) {
        Boolean inRange = Boolean.TRUE;
        float[] values = mapping.values;
        int size = mapping.size;
        int wrapCount = 0;

        for (int index = 0; index < size; index++) {
            float value = values[index];
            inRange = inRange && 0.0F <= value && value <= 1.0F;
        }

        if (!inRange) {
            Checks.throwIllegalArgument("FloatMapping - Progress outside of range: "
                    .concat(FloatMapping.describe(mapping, 31)));
            return;
        }

        // Count how often the progress values decrease, i.e. wrap around
        IndexRange indices = RangeUtils.until(1, mapping.size);
        if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
            Iterator iterator = indices.iterator();
            while (true) {
                IndexRangeIterator rangeIterator = (IndexRangeIterator) iterator;
                if (!rangeIterator.hasNext) {
                    break;
                }
                int index = rangeIterator.nextInt();
                if (mapping.getValue(index) < mapping.getValue(index - 1) && ++wrapCount < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }

        if (wrapCount > 1) {
            Checks.throwIllegalArgument("FloatMapping - Progress wraps more than once: "
                    .concat(FloatMapping.describe(mapping, 31)));
        }
    }

    public static String typeName(Type type) {
        return type instanceof Class ? ((Class) type).getName() : type.toString();
    }

    public static float longToFloat(boolean sign, long bits, int scalePower) {
        // Fast path: small exponents and mantissas that fit exactly into a float
        if (-10 <= scalePower && scalePower <= 10 && Long.compare(0x8000000000000000L ^ bits, -9223372036837998593L) <= 0) {
            float value = bits;
            float scaled = scalePower < 0 ? value / powersOfTen[-scalePower] : value * powersOfTen[scalePower];
            return sign ? -scaled : scaled;
        }
        long binFp = SharedState.powerMantissas[scalePower + 325];
        long binExp = (scalePower * 217706L >> 16) + 191L;
        int shift = Long.numberOfLeadingZeros(bits);
        long upper = LongMath.multiply(bits << shift, binFp).high;
        long upperBit = upper >>> 63;
        long mantissa = upper >>> (int) (38L + upperBit);
        int exponentShift = shift + (int) (upperBit ^ 1L);
        long lowBits = upper & 0x3fffffffffL;
        if (lowBits != 274877906943L) {
            if (lowBits != 0L || (3L & mantissa) != 1L) {
                long rounded = mantissa + 1L >>> 1;
                if (rounded >= 16777216L) {
                    exponentShift--;
                    rounded = 8388608L;
                }
                long fraction = rounded & ~0x800000L;
                long biasedExponent = binExp - exponentShift;
                if (biasedExponent >= 1L && biasedExponent <= 254L) {
                    return Float.intBitsToFloat((int) (fraction | biasedExponent << 23 | (sign ? 2147483648L : 0L)));
                }
            }
        }
        return Float.NaN;
    }

    public static final Object[] copyToArray(Collection collection, Object[] array) {
        int size = collection.size();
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
                Object[] regenerated = size <= array.length ? array : (Object[])Array.newInstance(array.getClass().getComponentType(), size);
                int cp = 0;

                while(true) {
                    Object item = iter.next();
                    regenerated[cp++] = item;
                    if (cp >= regenerated.length) {
                        if (!iter.hasNext()) {
                            return regenerated;
                        }

                        int newSize = cp * 3 + 1 >>> 1;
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

    public static boolean hasLabel(String label, List labels) {
        if (CommonUtils.isNotEmpty(labels)) {
            for (Label item : (List<Label>) labels) {
                if (item.getName().equalsIgnoreCase(label)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showLabelsDialog(Activity activity, List labels, Integer[] initialSelection, EditingListener multiListener, Runnable addTask, Runnable cancelHandler) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title(StringResources.labels);
        builder.negativeText(StringResources.clear);
        builder.positiveText(StringResources.done);
        builder.neutralText(StringResources.add_new);
        builder.cancelable = false;
        builder.items(labels);
        builder.itemsMultiChoice(initialSelection, multiListener);
        builder.onNegative = new DialogCallbacks((byte) 15);
        builder.autoDismiss = true;
        builder.onNeutral = new RunnableCallback(addTask, (byte) 7);
        builder.onPositive = new DialogCallbacks((byte) 16);
        builder.onCancel = new CancelHandler(cancelHandler);
        builder.show();
    }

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

        if (builder.customView == null) {
            builder.adapter = dialogAdapter;
            builder.layoutManager = null;
            AppDialog dialog = builder.show();

            dialogAdapter.listener = new ActionDispatcher(listener, dialog, (byte) 8);
            return;
        }
        Checks.throwIllegalState("You cannot set adapter() when you're using a custom view.");
    }

    public static void showColorPicker(Activity activity, int lastPickedColor, ColorDialogBuilderListener builderListener) {
        ColorDialogBuilder colorBuilder = new ColorDialogBuilder(activity);
        colorBuilder.setListener(builderListener);
        colorBuilder.title = activity.getString(StringResources.select_color);
        colorBuilder.setInitialColor(ThemeUtils.getPaletteColors(activity));
        colorBuilder.selectedColor = lastPickedColor;
        colorBuilder.columns = 4;
        colorBuilder.width = 48;
        colorBuilder.height = 48;
        colorBuilder.showAlpha = true;
        colorBuilder.show();
    }

    public static void setConvexOutline(Outline outline, Path path) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.R) {
            OutlineCompatApi30.applyConvexPath(outline, path);
        } else if (sdk >= Build.VERSION_CODES.Q) {
            try {
                OutlineCompat.applyConvexPath(outline, path);
            } catch (IllegalArgumentException ignored) {
            }
        } else if (path.isConvex()) {
            OutlineCompat.applyConvexPath(outline, path);
        }
    }

    public static ColorStateList fixColorStateList(ColorStateList colors) {
        if (colors != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(colors.getDefaultColor()) == 0) {
                Color.alpha(colors.getColorForState(stateEnabledPressed, 0));
            }
            return colors;
        }
        return ColorStateList.valueOf(0);
    }

    public static boolean needsEncryptionUpgrade(Note note) {
        if (note == null) {
            return false;
        }
        if (!note.getEncrypted()) {
            return false;
        }
        String passwd = CommonUtils.fetchDecryptionKey();
        if (passwd != null && CommonUtils.isValidHash(passwd)) {
            String content = CommonUtils.hasCharText(note.getContent()) ? note.getContent() : note.getTitle();
            try {
                Set knownVersions = CryptoUtils.knownVersions;
                byte[] blob = AnimationDurations.toBytes(content);
                if (blob != null && blob.length >= 4) {
                    byte[] headerBytes = Arrays.copyOfRange(blob, 0, 4);
                    int headerLength = headerBytes.length;
                    Arrays.toString(headerBytes);
                    int thegreatheader = AnimationDurations.readInt(headerBytes);
                    int version = CryptoUtils.versionOf(thegreatheader);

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

    public static int resolveNoteColorInt(Note note) {
        int parsedColor;
        if (note != null && note.getColor() != null) {
            parsedColor = Color.parseColor(note.getColor());
        } else {
            parsedColor = 0;
        }

        if (parsedColor == 0) {
            String defaultColor = AppSettings.defaultColor;
            if (defaultColor != null) {
                return Color.parseColor(defaultColor);
            }
            if (Prefs.isDarkTheme()) {
                return Color.parseColor("#191919");
            }
            parsedColor = Color.parseColor("#E5E5E5");
        }

        return parsedColor;
    }

    public static Integer resolveNoteColor(Note note) {
        if (note != null && note.getColor() != null) {
            return Color.parseColor(note.getColor());
        }
        String defaultColor = AppSettings.defaultColor;
        if (defaultColor != null) {
            return Color.parseColor(defaultColor);
        }
        return null;
    }

    public static Type resolveTypeVariables(Type context, Class contextRawType, Type type, HashSet visitedTypeVariables) {
        while (true) {
            if (type instanceof TypeVariable) {
                TypeVariable typeVariable = (TypeVariable) type;
                if (visitedTypeVariables.contains(typeVariable)) {
                    return type;
                }

                visitedTypeVariables.add(typeVariable);
                GenericDeclaration declaration = typeVariable.getGenericDeclaration();
                Class typeDeclaration;
                if (declaration instanceof Class) {
                    typeDeclaration = (Class) declaration;
                } else {
                    typeDeclaration = null;
                }

                resolved: {
                    if (typeDeclaration != null) {
                        Type declaredByRaw = resolveSupertype(context, contextRawType, typeDeclaration);
                        if (declaredByRaw instanceof ParameterizedType) {
                            TypeVariable[] typeParameters = typeDeclaration.getTypeParameters();
                            int length = typeParameters.length;
                            for (int i = 0; i < length; i++) {
                                if (typeVariable.equals(typeParameters[i])) {
                                    type = ((ParameterizedType) declaredByRaw).getActualTypeArguments()[i];
                                    break resolved;
                                }
                            }
                            DialogCallbacks.throwMissingElement();
                            return null;
                        }
                    }
                    type = typeVariable;
                }

                if (type == typeVariable) {
                    return type;
                }
                continue;
            }

            if (type instanceof Class) {
                Class original = (Class) type;
                if (original.isArray()) {
                    Class componentType = original.getComponentType();
                    Type newComponentType = resolveTypeVariables(context, contextRawType, componentType, visitedTypeVariables);
                    if (componentType == newComponentType) {
                        return original;
                    }
                    return new GenericArrayTypeImpl(newComponentType);
                }
            }

            if (type instanceof GenericArrayType) {
                GenericArrayType original = (GenericArrayType) type;
                Type componentType = original.getGenericComponentType();
                Type newComponentType = resolveTypeVariables(context, contextRawType, componentType, visitedTypeVariables);
                if (componentType == newComponentType) {
                    return original;
                }
                return new GenericArrayTypeImpl(newComponentType);
            }

            if (type instanceof ParameterizedType) {
                ParameterizedType original = (ParameterizedType) type;
                Type ownerType = original.getOwnerType();
                Type newOwnerType = resolveTypeVariables(context, contextRawType, ownerType, visitedTypeVariables);
                boolean changed = newOwnerType != ownerType;
                Type[] args = original.getActualTypeArguments();
                int length = args.length;

                for (int t = 0; t < length; t++) {
                    Type resolvedTypeArgument = resolveTypeVariables(context, contextRawType, args[t], visitedTypeVariables);
                    if (resolvedTypeArgument != args[t]) {
                        if (!changed) {
                            args = args.clone();
                            changed = true;
                        }

                        args[t] = resolvedTypeArgument;
                    }
                }

                if (changed) {
                    return new ParameterizedTypeImpl(newOwnerType, original.getRawType(), args);
                }
                return original;
            }

            if (type instanceof WildcardType) {
                WildcardType original = (WildcardType) type;
                Type[] originalLowerBound = original.getLowerBounds();
                Type[] originalUpperBound = original.getUpperBounds();
                if (originalLowerBound.length == 1) {
                    Type newLowerBound = resolveTypeVariables(context, contextRawType, originalLowerBound[0], visitedTypeVariables);
                    if (newLowerBound != originalLowerBound[0]) {
                        Type[] lowerBounds = newLowerBound instanceof WildcardType ? ((WildcardType) newLowerBound).getLowerBounds()
                                : new Type[]{newLowerBound};
                        return new WildcardTypeImpl(new Type[]{Object.class}, lowerBounds);
                    }
                } else if (originalUpperBound.length == 1) {
                    Type newUpperBound = resolveTypeVariables(context, contextRawType, originalUpperBound[0], visitedTypeVariables);
                    if (newUpperBound != originalUpperBound[0]) {
                        Type[] upperBounds = newUpperBound instanceof WildcardType ? ((WildcardType) newUpperBound).getUpperBounds()
                                : new Type[]{newUpperBound};
                        return new WildcardTypeImpl(upperBounds, emptyTypes);
                    }
                }
            }

            return type;
        }
    }

    public static Type resolveSupertype(Type context, Class contextRawType, Class toResolve) {
        if (toResolve == contextRawType) {
            return context;
        }
        if (toResolve.isInterface()) {
            Class[] interfaces = contextRawType.getInterfaces();
            int length = interfaces.length;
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

    public static String reminderLabel(FragmentActivity activity, Note note) {
        String message = activity.getString(StringResources.set_reminder);
        if (note.getReminderId() != null && note.getReminderId() > 0L) {
            return activity.getString(StringResources.remove_reminder);
        }

        return message;
    }

    public static Label createLabel(String name) {
        Label label = new Label();
        label.setName(name);
        AppServices.INSTANCE.getLabelStore();
        if (LabelRepository.addLabel(label)) {
            return label;
        }
        return null;
    }

    public static void rebaseTheme(Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThemeCompat.rebase(theme);
            return;
        }
        synchronized (SharedState.rebaseLock) {
            if (!SharedState.rebaseChecked) {
                try {
                    (SharedState.rebaseMethod = Resources.Theme.class.getDeclaredMethod("rebase")).setAccessible(true);
                } catch (NoSuchMethodException ignored) {
                }

                SharedState.rebaseChecked = true;
            }

            Method rebaseMethod = SharedState.rebaseMethod;
            if (rebaseMethod != null) {
                try {
                    rebaseMethod.invoke(theme);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    SharedState.rebaseMethod = null;
                }
            }
        }
    }

    public static final int combineChars(int offset, String str) {
        return (str.charAt(offset) << 7) + str.charAt(offset + 1);
    }

    public static String pinLabel(FragmentActivity activity, Note note) {
        String message = activity.getString(StringResources.pin_note_to_status_bar);
        if (note.getPinned()) {
            return activity.getString(StringResources.unpin_from_status_bar);
        }

        return message;
    }

    public static String computePinHash(X509Certificate certificate) throws NoSuchAlgorithmException {
        ByteSequence empty = ByteSequence.EMPTY;
        byte[] encoded = certificate.getPublicKey().getEncoded();
        int length = encoded.length;
        Bounds.checkOffsetAndCount(encoded.length, 0L, length);
        ByteSequence publicKeyBytes = new ByteSequence(ArrayHelper.copyRange(encoded, 0, length));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(publicKeyBytes.data, 0, publicKeyBytes.size());
        byte[] hash = digest.digest();
        return "sha256/" + new ByteSequence(Objects.requireNonNull(hash)).base64();
    }

    public static boolean hasEncryptedImages(long noteId) {
        Cursor cursor = null;
        try {
            cursor = LocalApplication.instance.daoSession.getDatabase().rawQuery(
                    "select substr(blob, 1, 4) from NOTE_IMAGE where note_id = ?",
                    new String[]{String.valueOf(noteId)});
            while (cursor.moveToNext()) {
                byte[] prefix = cursor.getBlob(0);

                // Check if the prefix is non-null, not too short, and not a known version prefix
                if (prefix != null && prefix.length >= 4 && !CryptoUtils.isVersionedBlob(prefix)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return true; // Assume there are encrypted images if an error occurs
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static ArrayList getEncryptedNoteIds() {
        ArrayList ids = new ArrayList<>();
        AppServices.INSTANCE.getNoteStore();
        ArrayList notes = NoteRepository.queryNotes(" and a.encrypted = 1 ");

        if (CommonUtils.isNotEmpty(notes)) {
            for (Note accountNote : (ArrayList<Note>) notes) {
                if (hasEncryptedImages(accountNote.getId())) {
                    ids.add(accountNote.getId());
                }
            }
        }

        return ids;
    }

    public static final float linearMap(FloatMapping xValues, FloatMapping yValues, float x) {
        if (!(0.0F <= x) || !(x <= 1.0F)) {
            String message = "Invalid progress: " + x;
            throw new IllegalArgumentException(message);
        }
        Iterator iterator = RangeUtils.until(0, xValues.size).iterator();
        while (iterator.hasNext()) {
            int segmentStart = ((IndexRangeIterator) iterator).nextInt();
            float start = xValues.getValue(segmentStart);
            int next = segmentStart + 1;
            float end = xValues.getValue(next % xValues.size);
            // The segment may wrap around 1.0
            if (end >= start ? start <= x && x <= end : x >= start || x <= end) {
                int segmentEnd = next % xValues.size;
                float segmentSizeX = MathUtils.positiveModulo(xValues.getValue(segmentEnd)
                        - xValues.getValue(segmentStart), 1.0F);
                return MathUtils.positiveModulo(MathUtils.positiveModulo(yValues.getValue(segmentEnd)
                        - yValues.getValue(segmentStart), 1.0F) * (segmentSizeX < 0.001F ? 0.5F
                        : MathUtils.positiveModulo(x - xValues.getValue(segmentStart), 1.0F)
                        / segmentSizeX) + yValues.getValue(segmentStart), 1.0F);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public static final int indexOf(HashedArraySet set, Object key, int hash) {
        int size = set.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = AnimationDurations.binarySearch(size, hash, set.hashes);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0 || ObjectUtils.areEqual(key, set.items[index])) {
            return index;
        }
        int end;
        for (end = index + 1; end < size && set.hashes[end] == hash; end++) {
            if (ObjectUtils.areEqual(key, set.items[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && set.hashes[i] == hash; i--) {
            if (ObjectUtils.areEqual(key, set.items[i])) {
                return i;
            }
        }
        // Not found: encode the insertion point
        return ~end;
    }

    public static HashMap mapImagesById(List images) {
        HashMap map = new HashMap<>();
        if (!CommonUtils.isEmpty(images)) {
            for (NoteImage image : (List<NoteImage>) images) {
                map.put(image.getId(), image);
            }
        }
        return map;
    }

    public static ArrayList findMissingImageIds(ArrayList images, ArrayList imageIds) {
        ArrayList missing = new ArrayList<>();
        if (!CommonUtils.isEmpty(imageIds) && images != null) {
            Set knownIds = mapImagesById(images).keySet();
            for (Long id : (ArrayList<Long>) imageIds) {
                if (!knownIds.contains(id)) {
                    missing.add(id);
                }
            }
        }
        return missing;
    }

    public static int getViewCenter(TransitionSnapshot snapshot, int axis) {
        if (snapshot != null) {
            int[] center = (int[]) snapshot.values.get("android:visibilityPropagation:center");
            if (center != null) {
                return center[axis];
            }
        }
        return -1;
    }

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
        Checks.throwIllegalArgumentOf("Expected a Class, ParameterizedType, or GenericArrayType, but <",
                type, "> is of type ", type == null ? "null" : type.getClass().getName());
        return null;
    }

    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    public static int getStateAlphaColor(ColorStateList colors, int[] state) {
        int colorForState;
        if (colors != null) {
            colorForState = colors.getColorForState(state, colors.getDefaultColor());
        } else {
            colorForState = 0;
        }
        return ColorHelper.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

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

    public static ContentType parseContentType(String value) {
        MatchResultImpl typeMatch = ContentType.TYPE_SUBTYPE.matchAt(0, value);
        if (typeMatch == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + value + "\"");
        }
        GroupValues groupValues = (GroupValues) typeMatch.groupValues;
        if (groupValues == null) {
            groupValues = new GroupValues(typeMatch);
            typeMatch.groupValues = groupValues;
        }
        String typeGroup = (String) groupValues.get(1);
        Locale locale = Locale.ROOT;
        String type = typeGroup.toLowerCase(locale);
        GroupValues subtypeValues = (GroupValues) typeMatch.groupValues;
        if (subtypeValues == null) {
            subtypeValues = new GroupValues(typeMatch);
            typeMatch.groupValues = subtypeValues;
        }
        String subtype = ((String) subtypeValues.get(2)).toLowerCase(locale);
        ArrayList parameterNamesAndValues = new ArrayList<>();
        Matcher matcher = (Matcher) typeMatch.matcher;
        int parameterIndex = RangeUtils.until(matcher.start(), matcher.end()).last;
        int nextIndex;
        while (true) {
            nextIndex = parameterIndex + 1;
            if (nextIndex >= value.length()) {
                return new ContentType(value, type, subtype, (String[]) parameterNamesAndValues.toArray(new String[0]));
            }
            MatchResultImpl parameter = ContentType.PARAMETER.matchAt(nextIndex, value);
            if (parameter == null) {
                break;
            }
            Matcher parameterMatcher = (Matcher) parameter.matcher;
            MatchGroupCollection groups = (MatchGroupCollection) parameter.groups;
            MatchGroup nameGroup = groups.get(1);
            String parameterValue = null;
            String name;
            if (nameGroup != null) {
                name = nameGroup.value;
            } else {
                name = null;
            }
            if (name == null) {
                parameterIndex = RangeUtils.until(parameterMatcher.start(), parameterMatcher.end()).last;
                continue;
            }
            MatchGroup tokenGroup = groups.get(2);
            if (tokenGroup != null) {
                parameterValue = tokenGroup.value;
            }
            if (parameterValue == null) {
                MatchGroup quotedGroup = groups.get(3);
                parameterValue = quotedGroup.value;
            } else if (parameterValue.length() > 0 && CharHelper.charEquals(parameterValue.charAt(0), '\'', false)
                    && parameterValue.length() > 0
                    && CharHelper.charEquals(parameterValue.charAt(parameterValue.length() - 1), '\'', false)
                    && parameterValue.length() > 2) {
                // Strip single quotes around the value
                parameterValue = parameterValue.substring(1, parameterValue.length() - 1);
            }
            parameterNamesAndValues.add(name);
            parameterNamesAndValues.add(parameterValue);
            parameterIndex = RangeUtils.until(parameterMatcher.start(), parameterMatcher.end()).last;
        }
        String message = "Parameter is not formatted correctly: \"" + value.substring(nextIndex) + "\" for: \"" + value + "\"";
        throw new IllegalArgumentException(message);
    }

    public static TlsHandshake handshakeOf(SSLSession session) {
        String cipherSuite = session.getCipherSuite();
        if (cipherSuite != null) {
            if (!cipherSuite.equals("TLS_NULL_WITH_NULL_NULL") && !cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
                TlsCipherSuite suite = TlsCipherSuite.Companion.forJavaName(cipherSuite);
                String protocol = session.getProtocol();
                if (protocol != null) {
                    if (!"NONE".equals(protocol)) {
                        TlsProtocol tlsProtocol = TlsProtocolLookup.forJavaName(protocol);
                        List peerCertificates;
                        try {
                            peerCertificates = CertificateLists.toList(session.getPeerCertificates());
                        } catch (SSLPeerUnverifiedException e) {
                            peerCertificates = Lists.EMPTY;
                        }
                        return new TlsHandshake(tlsProtocol, suite, CertificateLists.toList(session.getLocalCertificates()),
                                new ValueSupplier(peerCertificates, (byte) 2));
                    }
                    Checks.throwIOException("tlsVersion == NONE");
                    return null;
                }
                Checks.throwIllegalState("tlsVersion == null");
                return null;
            }
            Checks.throwIOException("cipherSuite == ".concat(cipherSuite));
            return null;
        }
        Checks.throwIllegalState("cipherSuite == null");
        return null;
    }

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
            TypeVariable firstVariable = (TypeVariable) first;
            TypeVariable secondVariable = (TypeVariable) second;
            if (firstVariable.getGenericDeclaration() == secondVariable.getGenericDeclaration()
                    && firstVariable.getName().equals(secondVariable.getName())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList encryptImageBlobs(String passphrase, List images) {
        ArrayList updated = new ArrayList<>();
        if (CommonUtils.isNotEmpty(images)) {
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

    public static boolean encryptNote(Note note, String passphrase) {
        if (!note.getEncrypted() && encryptNoteFields(note, passphrase)) {
            AppServices services = AppServices.INSTANCE;
            services.getImageStore();
            long noteId = note.getId();
            List images = ImageRepository.findByNoteId(noteId);
            if (images != null) {
                ArrayList encryptedImages = encryptImageBlobs(passphrase, images);
                if (encryptedImages != null) {
                    note.setEncrypted(true);
                    return services.getNoteStore().updateNote(note, encryptedImages, null);
                }
            }
        }
        return false;
    }

    public static boolean encryptNoteFields(Note note, String passphrase) {
        boolean hasContent = CommonUtils.hasCharText(note.getContent());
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
        if (CommonUtils.isEmptyText(note.getContent())) {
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

    public static ArrayList decryptImageBlobs(String passphrase, List images) {
        ArrayList updated = new ArrayList<>();

        if (CommonUtils.isNotEmpty(images)) {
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

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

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

        layered.setLayerSize(1, width, height);

        layered.setLayerGravity(1, Gravity.CENTER);

        return layered;
    }

    public static EncryptTask createBiometricCipher() {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyStore.load(null);

            KeyGenParameterSpec.Builder kgSpecBuilder = KeyStoreHelper.createBuilder("androidxBiometric", 3);

            KeyStoreHelper.setUserAuthentication(kgSpecBuilder);

            KeyStoreHelper.setInvalidatedByBiometric(kgSpecBuilder);

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

            KeyStoreHelper.init(keyGenerator, KeyStoreHelper.build(kgSpecBuilder));

            keyGenerator.generateKey();

            SecretKey key = (SecretKey) keyStore.getKey("androidxBiometric", null);

            Cipher primaryCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            primaryCipher.init(Cipher.ENCRYPT_MODE, key);

            return new EncryptTask(primaryCipher);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException
                | CertificateException | KeyStoreException | InvalidKeyException
                | InvalidAlgorithmParameterException | UnrecoverableKeyException
                | IOException | NoSuchProviderException e) {
            return null;
        }
    }

    public static ColorStateList buildTintStateList(ColorStateList colors) {
        int[][] states = new int[3][];
        int[] stateColors = new int[3];
        states[0] = stateSelected;
        stateColors[0] = getStateAlphaColor(colors, statePressedSelected);
        stateColors[1] = getStateAlphaColor(colors, states[1] = stateFocused);
        states[2] = StateSet.NOTHING;
        stateColors[2] = getStateAlphaColor(colors, statePressed);
        return new ColorStateList(states, stateColors);
    }

    public static void showConfirmDialog(Activity activity, int contentId, int positiveId, int neutralId, String negativeText, FailureListener okHandler) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.content(contentId);
        builder.positiveText(positiveId);
        builder.neutralText(neutralId);
        builder.negativeLabel = negativeText;
        builder.onPositive = okHandler;
        builder.show();
    }

    public static int computeScrollRange(RecyclerState state, LayoutHelper orientationHelper,
                                         View firstVisibleChild, View lastVisibleChild,
                                         androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.Wwwwwwwwwwwww() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.getItemCount();
            }
            return (int) ((float) (orientationHelper.getDecoratedEnd(lastVisibleChild) - orientationHelper.getDecoratedStart(firstVisibleChild))
                    / (Math.abs(androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(firstVisibleChild)
                    - androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(lastVisibleChild)) + 1)
                    * state.getItemCount());
        }
        return 0;
    }

    public static int computeScrollOffset(RecyclerState state, LayoutHelper orientationHelper,
                                          View firstVisibleChild, View lastVisibleChild,
                                          androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww layoutManager,
                                          boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.Wwwwwwwwwwwww() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            int minPosition = Math.min(androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(firstVisibleChild),
                    androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(lastVisibleChild));
            int maxPosition = Math.max(androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(firstVisibleChild),
                    androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(lastVisibleChild));
            int itemsBefore;
            if (reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            return Math.round(itemsBefore * ((float) Math.abs(orientationHelper.getDecoratedEnd(lastVisibleChild)
                    - orientationHelper.getDecoratedStart(firstVisibleChild))
                    / (Math.abs(androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(firstVisibleChild)
                    - androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(lastVisibleChild)) + 1))
                    + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(firstVisibleChild)));
        }
        return 0;
    }

    public static int computeScrollExtent(RecyclerState state, LayoutHelper orientationHelper, View firstVisibleChild, View lastVisibleChild,
                                          androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.Wwwwwwwwwwwww() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(firstVisibleChild)
                        - androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkkkkkkkkkkkk(lastVisibleChild)) + 1;
            }
            int extend = orientationHelper.getDecoratedEnd(lastVisibleChild) - orientationHelper.getDecoratedStart(firstVisibleChild);
            return Math.min(orientationHelper.getTotalSpace(), extend);
        }
        return 0;
    }

    public static void checkNotPrimitive(Type type) {
        checkArgument(!(type instanceof Class) || !((Class) type).isPrimitive());
    }

    public static void checkArgument(boolean condition) {
        if (condition) {
            return;
        }
        DialogCallbacks.throwInvalidArgument();
    }

    public static Type canonicalize(Type type) {
        if (type instanceof Class) {
            Class c = (Class) type;
            if (c.isArray()) {
                return new GenericArrayTypeImpl(canonicalize(c.getComponentType()));
            }
            return c;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            return new ParameterizedTypeImpl(parameterized.getOwnerType(), parameterized.getRawType(),
                    parameterized.getActualTypeArguments());
        }
        if (type instanceof GenericArrayType) {
            GenericArrayType arrayType = (GenericArrayType) type;
            return new GenericArrayTypeImpl(arrayType.getGenericComponentType());
        }
        if (type instanceof WildcardType) {
            WildcardType wildcard = (WildcardType) type;
            return new WildcardTypeImpl(wildcard.getUpperBounds(), wildcard.getLowerBounds());
        }
        return type;
    }

    public static void styleLabelBackground(TextView view, Context context) {
        int labelBgColor = ThemeUtils.resolveThemeColor(context, AttrIds.note_labels_background);
        float cornerPx = context.getResources().getDisplayMetrics().density * 8.0F;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(0);
        bg.setCornerRadius(cornerPx);
        bg.setColor(labelBgColor);
        view.setBackground(bg);
    }

    public static int withAlpha(int color, int a) {
        return color & 0xFFFFFF | a << 24;
    }

    public static void addChip(FlowLayout layout, Context ctx, String text, Typeface typeface, boolean bold, int padH) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int padHalf = (int) (padH * density + 0.5F);
        TextView chip = new TextView(ctx);
        chip.setText(text);
        chip.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        chip.setTextSize(2, ctx.getResources().getInteger(DimenRes2.text_size_12));
        chip.setTypeface(typeface, bold ? 1 : 0);
        chip.setPadding(padHalf, padHalf, padHalf, padHalf);
        styleLabelBackground(chip, ctx);
        layout.addView(chip);
        View space = new Space(ctx);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-2, -2);
        int spaceWidth = sp.width = padHalf * 2;
        sp.height = chip.getLineHeight() + spaceWidth + (int) (6.0F * density + 0.5F);
        space.setLayoutParams(sp);
        layout.addView(space);
    }

    public abstract void onSetup();

    public abstract void onReset();

    public void onTeardown() {}

    public void onStart() {}

    public void appendTo(Appendable appendable, String value) {}

    public void onEvent(ParentRef ref) {}

    public void onFinish() {}

    public void onProgress(int amount) {}

    public abstract Object executeRequest(ColorPickerCallback request) throws DbxException;

    public abstract long computeDelay(ViewGroup sceneRoot, Transition transition, TransitionSnapshot startValues, TransitionSnapshot endValues);

    public void setEmptyItems(ItemDispatcher dispatcher) {
        dispatcher.dispatch(Collections.EMPTY_LIST);
    }

    public void setEmptyEntries(ItemDispatcher dispatcher) {
        dispatcher.dispatch(Collections.EMPTY_LIST);
    }

    public boolean shouldSkipAnimation() {
        return false;
    }

    @Override
    public float getEndOffset(ViewGroup parent, View child) {
        return child.getTranslationY();
    }
}
