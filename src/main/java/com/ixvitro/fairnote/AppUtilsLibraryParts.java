/*
 * Gathers independent static helpers that share no data path with each other; rebaseTheme alone
 * keeps state, a reflectively found method cached in SharedState and guarded by
 * SharedState.rebaseLock. The three scroll metrics use the same emptiness guard and report in one
 * unit, item counts or pixels, chosen by smoothScrollbarEnabled, so a scrollbar gets consistent
 * extent, offset and range. canonicalize and resolveTypeVariables rebuild reflection types into
 * the Impl classes, the latter recursing through arrays, parameterized types and wildcards. The
 * class is abstract with a private constructor, so only classes nested in it can subclass it to
 * reach computeDelay and the empty-list dispatch methods.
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
import android.security.keystore.KeyProperties;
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

/**
 * Library code that R8 merged into AppUtils: androidx.biometric crypto objects, Lottie-style float mappings, Gson type resolution, appcompat theme rebasing, OkHttp certificate pins, content types and TLS handshakes, Material outlines, RecyclerView scroll metrics and a markdown renderer's empty-list dispatch (ItemDispatcher). It is kept out of the build: the library classes it names are not in the project. The app's part (labels, actions, confirm and color dialogs, note colors, image encryption helpers, label chips) stays in AppUtils.
 */
public abstract class AppUtilsLibraryParts {
    /**
     * One NullType instance created at class load and shared by every reference to nullValue.
     */
    public static final NullType nullValue = new NullType("NULL", (byte) 3);
    private AppUtilsLibraryParts() {
    }
    /**
     * Classes pass through unless they are arrays, which become a GenericArrayTypeImpl of the
     * canonicalized component, so String[][] turns into
     * GenericArrayTypeImpl(GenericArrayTypeImpl(String.class)). Parameterized, generic-array and
     * wildcard types are rewrapped from their parts in the matching Impl class; any other Type,
     * such as a TypeVariable, is returned as is.
     */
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

    public static int computeScrollExtent(RecyclerState state, LayoutHelper orientationHelper, View firstVisibleChild, View lastVisibleChild,
                                          androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        // All three metrics return 0 when nothing is laid out, the adapter has no items, or either
        // boundary child is null.
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            // Without smooth scrolling the extent counts visible items inclusively: positions 3
            // and 7 give |3 - 7| + 1 = 5, whichever child is first.
            if (!smoothScrollbarEnabled) {
                return Math.abs(layoutManager.getPosition(firstVisibleChild)
                        - layoutManager.getPosition(lastVisibleChild)) + 1;
            }
            // Smooth extent is the pixel span from the first child's decorated start to the last
            // child's decorated end, capped at the helper's total space so partly visible children
            // cannot exceed the visible area.
            int extend = orientationHelper.getDecoratedEnd(lastVisibleChild) - orientationHelper.getDecoratedStart(firstVisibleChild);
            return Math.min(orientationHelper.getTotalSpace(), extend);
        }
        return 0;
    }

    public static int computeScrollOffset(RecyclerState state, LayoutHelper orientationHelper,
                                          View firstVisibleChild, View lastVisibleChild,
                                          androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager,
                                          boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            int minPosition = Math.min(layoutManager.getPosition(firstVisibleChild),
                    layoutManager.getPosition(lastVisibleChild));
            int maxPosition = Math.max(layoutManager.getPosition(firstVisibleChild),
                    layoutManager.getPosition(lastVisibleChild));
            int itemsBefore;
            // A reversed layout counts from the end: with 20 items and visible positions 5 to 9,
            // 20 - 9 - 1 = 10 items lie before the view; otherwise it is the lowest visible
            // position, 5.
            if (reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            // Items before times average item size, plus how far the first child has moved past
            // the start padding. Example: positions 5 to 9 spanning 500 px give 100 px per item; 5
            // items before is 500, and a first child starting at -30 with padding 0 adds 30,
            // giving 530.
            return Math.round(itemsBefore * ((float) Math.abs(orientationHelper.getDecoratedEnd(lastVisibleChild)
                    - orientationHelper.getDecoratedStart(firstVisibleChild))
                    / (Math.abs(layoutManager.getPosition(firstVisibleChild)
                    - layoutManager.getPosition(lastVisibleChild)) + 1))
                    + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(firstVisibleChild)));
        }
        return 0;
    }

    public static int computeScrollRange(RecyclerState state, LayoutHelper orientationHelper,
                                         View firstVisibleChild, View lastVisibleChild,
                                         androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && firstVisibleChild != null
                && lastVisibleChild != null) {
            if (!smoothScrollbarEnabled) {
                // The item count, matching the item units of the non-smooth extent and offset.
                return state.getItemCount();
            }
            // Estimates the list's full pixel length as average visible item size times item
            // count: 500 px over 5 items is 100 px, times 20 items is 2000. The cast truncates,
            // unlike the rounding in computeScrollOffset.
            return (int) ((float) (orientationHelper.getDecoratedEnd(lastVisibleChild) - orientationHelper.getDecoratedStart(firstVisibleChild))
                    / (Math.abs(layoutManager.getPosition(firstVisibleChild)
                    - layoutManager.getPosition(lastVisibleChild)) + 1)
                    * state.getItemCount());
        }
        return 0;
    }

    /**
     * Generates an AES key under the fixed alias "androidxBiometric" in the Android Keystore,
     * reads it back and returns an AES/CBC/PKCS7Padding cipher set for encryption, wrapped in an
     * EncryptTask for toCryptoObject. Key generation runs again on every call under the same
     * alias. Any listed checked exception yields null, so callers must handle null; unchecked
     * exceptions from the helpers are not caught.
     */
    public static EncryptTask createBiometricCipher() {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

            // An Android Keystore must be loaded before keys are read; it takes no input stream,
            // hence null.
            keyStore.load(null);

            KeyGenParameterSpec.Builder kgSpecBuilder = KeyStoreHelper.createBuilder("androidxBiometric", 3);

            kgSpecBuilder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);

            kgSpecBuilder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            KeyStoreHelper.setUserAuthentication(kgSpecBuilder);

            KeyStoreHelper.setInvalidatedByBiometric(kgSpecBuilder);

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

            KeyStoreHelper.init(keyGenerator, KeyStoreHelper.build(kgSpecBuilder));

            keyGenerator.generateKey();

            // Keystore keys have no password, so null is passed.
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

    /**
     * Rejects placeholder session values before building the handshake, checking the cipher suite
     * before the protocol: a null goes to Checks.throwIllegalState, while the TLS_NULL/SSL_NULL
     * suites and protocol "NONE" go to Checks.throwIOException with the value in the message.
     */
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
                            // An unverified peer is not an error: its certificate list becomes
                            // empty, while the local certificates are still converted.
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

    /**
     * Type and subtype come from TYPE_SUBTYPE matched at offset 0, or an IllegalArgumentException
     * if it fails. PARAMETER is then matched repeatedly, each match starting where the previous
     * one ended, until the end of the value. Names and values go alternately into one flat array,
     * e.g. ["charset", "utf-8"].
     */
    public static ContentType parseContentType(String value) {
        MatchResultImpl typeMatch = ContentType.TYPE_SUBTYPE.matchAt(0, value);
        if (typeMatch == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + value + "\"");
        }
        // Group values are built lazily and cached on the match result, so the lookup for the
        // subtype reuses them.
        GroupValues groupValues = (GroupValues) typeMatch.groupValues;
        if (groupValues == null) {
            groupValues = new GroupValues(typeMatch);
            typeMatch.groupValues = groupValues;
        }
        String typeGroup = (String) groupValues.get(1);
        // Locale.ROOT keeps lowercasing independent of the device locale, where some rules would
        // turn "I" into a dotless i.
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
        // The last index of the range is end - 1, so nextIndex starts exactly where the match
        // ended.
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
            // A match without a name adds nothing; parsing continues after it.
            if (name == null) {
                parameterIndex = RangeUtils.until(parameterMatcher.start(), parameterMatcher.end()).last;
                continue;
            }
            MatchGroup tokenGroup = groups.get(2);
            if (tokenGroup != null) {
                parameterValue = tokenGroup.value;
            }
            // Group 2 is used when present, stripping a pair of single quotes only when it is
            // longer than two characters: 'utf-8' becomes utf-8 but '' stays; without group 2,
            // group 3 supplies the value.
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
            // Names are stored as matched, not lowercased like type and subtype.
            parameterNamesAndValues.add(name);
            parameterNamesAndValues.add(parameterValue);
            parameterIndex = RangeUtils.until(parameterMatcher.start(), parameterMatcher.end()).last;
        }
        String message = "Parameter is not formatted correctly: \"" + value.substring(nextIndex) + "\" for: \"" + value + "\"";
        throw new IllegalArgumentException(message);
    }


    /**
     * Returns the entry at index axis of the int array stored under the visibility-propagation
     * center key; -1 means no snapshot or no stored center.
     */
    public static int getViewCenter(TransitionSnapshot snapshot, int axis) {
        if (snapshot != null) {
            int[] center = (int[]) snapshot.values.get("android:visibilityPropagation:center");
            if (center != null) {
                return center[axis];
            }
        }
        return -1;
    }

    /**
     * Binary search on the sorted hashes finds some slot with this hash; equal hashes form a run,
     * scanned forward then backward for an equal item. Example: hashes [5, 7, 7, 9] and a key of
     * hash 7 matching neither item 1 nor 2 stops the forward scan at end = 3 and returns ~3 = -4,
     * whose complement is the insertion point after the run.
     */
    public static final int indexOf(HashedArraySet set, Object key, int hash) {
        int size = set.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            // An out-of-bounds access means size and the hashes array disagree, and is reported as
            // a ConcurrentModificationException instead of an index error.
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

    /**
     * Points are joined in order and the last back to the first, on a circle of length 1.0. x
     * outside [0, 1], NaN included, is rejected; a mapping of size 0 has no segment and ends in
     * NoSuchElementException.
     */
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
                // Differences are taken modulo 1.0 so a segment crossing 1.0 still has positive
                // width. With x points [0.0, 0.5], y points [0.0, 0.25] and x = 0.75: the closing
                // segment 0.5 to 0.0 matches, width 0.5, fraction 0.25 / 0.5 = 0.5, y span 0.75,
                // result 0.25 + 0.75 * 0.5 = 0.625. A width under 0.001 uses fraction 0.5 rather
                // than dividing by nearly zero.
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

    /**
     * Builds an OkHttp-style pin: SHA-256 of the certificate's encoded public key, base64-encoded
     * and prefixed with "sha256/", so a reissued certificate with the same key keeps the same pin.
     */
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

    /**
     * From API 29 ThemeCompat rebases directly; earlier, Resources.Theme.rebase is found by
     * reflection once per process under SharedState.rebaseLock and cached.
     */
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

                // Set even when the lookup fails, so a missing method is searched for only once
                // and later calls do nothing.
                SharedState.rebaseChecked = true;
            }

            Method rebaseMethod = SharedState.rebaseMethod;
            if (rebaseMethod != null) {
                try {
                    rebaseMethod.invoke(theme);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failed call drops the cached method; with rebaseChecked already true it is
                    // never looked up again, so later calls skip rebasing.
                    SharedState.rebaseMethod = null;
                }
            }
        }
    }

    /**
     * Replaces type variables with the arguments context, whose raw class is contextRawType,
     * supplies for them, rebuilding arrays, parameterized types and wildcards around the results.
     * Returning the same instance when nothing changed lets each level compare with == and
     * allocate a new Impl only when a part changed. visitedTypeVariables stops cycles: a variable
     * already seen comes back unresolved.
     */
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
                        // When the supertype of context at the declaring class is parameterized,
                        // the argument at the variable's index among that class's type parameters
                        // replaces the variable.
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
                    // A variable declared by a method or constructor, or by a class context
                    // reaches only raw, stays as it is and is returned below.
                    type = typeVariable;
                }

                if (type == typeVariable) {
                    return type;
                }
                // The resolved argument may itself be a type variable, so the loop runs again on
                // it.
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
                            // Cloned before the first write, so the array obtained from original
                            // is left unmodified.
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
                // A lower bound means ? super X, so the rebuilt wildcard keeps Object as upper
                // bound; a resolved bound that is itself a wildcard gives up its bounds so
                // wildcards are not nested.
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

    /**
     * On API 30 and up the path is applied directly; on API 29 an IllegalArgumentException is
     * swallowed, leaving the outline unchanged; below 29 only convex paths are applied.
     */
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

    /**
     * Turns the decimal significand bits and exponent scalePower into the nearest float, or NaN
     * when the result cannot be settled here: an ambiguous rounding case or an exponent outside
     * the normal float range.
     */
    public static float longToFloat(boolean sign, long bits, int scalePower) {
        // Fast path: small exponents and mantissas that fit exactly into a float
        if (-10 <= scalePower && scalePower <= 10 && Long.compare(0x8000000000000000L ^ bits, -9223372036837998593L) <= 0) {
            float value = bits;
            float scaled = scalePower < 0 ? value / powersOfTen[-scalePower] : value * powersOfTen[scalePower];
            return sign ? -scaled : scaled;
        }
        // The table is indexed by scalePower + 325, so scalePower must be at least -325 and within
        // the table's length.
        long binFp = SharedState.powerMantissas[scalePower + 325];
        long binExp = (scalePower * 217706L >> 16) + 191L;
        // bits is shifted until its top bit is set, and only the high 64 bits of the product with
        // the table entry are kept; 39 low bits are dropped when that word's top bit is set and 38
        // otherwise, leaving the mantissa plus one rounding bit.
        int shift = Long.numberOfLeadingZeros(bits);
        long upper = LongMath.multiply(bits << shift, binFp).high;
        long upperBit = upper >>> 63;
        long mantissa = upper >>> (int) (38L + upperBit);
        int exponentShift = shift + (int) (upperBit ^ 1L);
        long lowBits = upper & 0x3fffffffffL;
        // When the 38 dropped bits are all ones (2^38 - 1) the truncated product may sit just
        // below a rounding boundary; all zeros with a mantissa ending in binary 01 may be an exact
        // halfway case. Both yield NaN.
        if (lowBits != 274877906943L) {
            if (lowBits != 0L || (3L & mantissa) != 1L) {
                // Adding 1 and shifting rounds away the extra bit; a carry to 2^24 makes the
                // mantissa 2^23 and raises the exponent by one.
                long rounded = mantissa + 1L >>> 1;
                if (rounded >= 16777216L) {
                    exponentShift--;
                    rounded = 8388608L;
                }
                // Masking bit 23 drops the implicit leading one; biased exponents 1 to 254 are the
                // normal float range, and the sign goes in bit 31.
                long fraction = rounded & ~0x800000L;
                long biasedExponent = binExp - exponentShift;
                if (biasedExponent >= 1L && biasedExponent <= 254L) {
                    return Float.intBitsToFloat((int) (fraction | biasedExponent << 23 | (sign ? 2147483648L : 0L)));
                }
            }
        }
        return Float.NaN;
    }

    /**
     * Every value must lie in [0, 1], NaN failing too, and values may decrease between neighbours
     * at most once: [0.2, 0.6, 0.1] passes, [0.5, 0.1, 0.4, 0.2] is rejected. The step from the
     * last value back to the first is not counted.
     */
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

    /**
     * The first non-null of cipher, signature and mac wins, in that order, then an identity
     * credential on API 30 and up; null input or no usable member gives null.
     */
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

    public abstract long computeDelay(ViewGroup sceneRoot, Transition transition, TransitionSnapshot startValues, TransitionSnapshot endValues);

    /**
     * Collections.EMPTY_LIST is one shared immutable list, so dispatchers must not add to it.
     */
    public void setEmptyItems(ItemDispatcher dispatcher) {
        dispatcher.dispatch(Collections.EMPTY_LIST);
    }

    public void setEmptyEntries(ItemDispatcher dispatcher) {
        dispatcher.dispatch(Collections.EMPTY_LIST);
    }
}
