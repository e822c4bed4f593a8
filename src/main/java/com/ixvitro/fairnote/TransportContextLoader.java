/*
 * Builds exception messages by appending values to a prefix and throws them as unchecked, I/O or
 * JSON parse errors, so callers can fail in one call. One instance, told apart by its byte
 * variant, also serves several callback interfaces. These callbacks log a sign-in failure, pick a
 * dialog action, unwrap a pending result, and read transport contexts from SQLite. The contexts
 * are read only when they are joined to at least one event row.
 */
package com.ixvitro.fairnote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonParseException;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.ixvitro.fairnote.activity.MainActivity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class TransportContextLoader implements FailureListener, BiFunction, ActionConsumer, Function {
    /**
     * Selects the onClick branch: 0 and 15 execute the dialog's action, and every other value
     * dismisses it.
     */
    public final byte variant;

    public TransportContextLoader(byte b) {
        this.variant = b;
    }

    /**
     * Each helper like this one appends its values straight after the prefix with no separator.
     * For example, prefix "size=" and value 3 give "size=3". None of them returns normally.
     */
    public static void failWithValue(Object obj, String str) {
        String text = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(text.toString());
    }

    public static void throwStateError(Object obj, String str) {
        String text = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(text);
    }

    public static void throwInvalidObject(int value, String str) throws InvalidObjectException {
        // Unlike its siblings, this one ends the message with a period, so 7 and "bad count " give
        // "bad count 7.".
        throw new InvalidObjectException(new StringBuilder(str).append(value).append('.').toString());
    }

    public static void throwIllegalArgument(Throwable th) {
        throw new IllegalArgumentException(th);
    }

    public static void failWithValues(String str, Object obj, Object other) {
        String text = new StringBuilder(str).append(obj).append(other).toString();
        throw new IllegalStateException(text.toString());
    }

    public static void throwIllegalState(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void failWithCount(int value, String str) {
        String text = new StringBuilder(str).append(value).toString();
        throw new IllegalStateException(text.toString());
    }

    public static void throwBadArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwUnchecked(Throwable th) {
        throw new RuntimeException(th);
    }

    public static void throwRuntime(String str, Throwable th) {
        throw new RuntimeException(str, th);
    }

    public static void throwRuntimeWithValue(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwStateErrorWithValues(String str, Object obj, Object other) {
        String text = new StringBuilder(str).append(obj).append(other).toString();
        throw new IllegalStateException(text);
    }

    public static void throwIoError(Object obj, String str) throws IOException {
        String text = new StringBuilder(str).append(obj).toString();
        throw new IOException(text);
    }

    public static void throwJoinedStateError(Object first, Object second, Object third, Throwable th) {
        // String concatenation renders a null argument as "null" rather than failing.
        String text = "" + first + second + third;
        throw new IllegalStateException(text, th);
    }

    public static void throwMalformedNumber(Object obj, BaseJsonParser parser, Exception exc) {
        // JsonParseException is a checked exception, so it is caught right away and rethrown
        // through sneakyThrow. That way this method needs no throws clause.
        try {
            String text = "Malformed numeric value (" + obj + ")";
            throw new JsonParseException(parser, text, exc);
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw never runs. It only tells the
            // language that control ends here.
            throw sneakyThrow(thrown);
        }
    }

    public static void throwParseError(BaseJsonParser parser, String str) {
        try {
            throw new JsonParseException(parser, str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwStateErrorWithCount(int value, String str) {
        String text = new StringBuilder(str).append(value).toString();
        throw new IllegalStateException(text);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    @Override
    public final void onFailure(Exception exc) {
        boolean z = MainActivity.isRunning;
        DebugLog.stackTraceOf(exc);
        // The full stack trace text is included in the logged message, not only the exception
        // message.
        DebugLog.write("Check 454943e", "Google drive sign in failed " + DebugLog.stackTraceOf(exc));
    }

    @Override
    public final void onClick(AppDialog dismissibleView, Sentiment actionContext) {
        switch (this.variant) {
            case 0:
                dismissibleView.executeAction();
                break;
            case 15:
                dismissibleView.executeAction();
                break;
            default:
                dismissibleView.dismiss();
                break;
        }
    }

    @Override
    public final PendingResult wrapResult(PendingResult pendingResult) {
        int i = MaskableFrameLayout.Wwwwwwwwwwwwwwwwwwww;
        // A WrappedResult is replaced by a SimpleResult that holds its inner result. Any other
        // value passes through unchanged, including null, since instanceof is false for null.
        return pendingResult instanceof WrappedResult ? new SimpleResult(((WrappedResult) pendingResult).result) : pendingResult;
    }

    @Override
    public final Object apply(Object obj) {
        // The join with events plus DISTINCT returns each context once, and only if at least one
        // event refers to it, however many events there are. The empty argument array matches the
        // query having no placeholders.
        Cursor cursorRawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList arrayList = new ArrayList();
            while (cursorRawQuery.moveToNext()) {
                SyncListener syncListenerCreateBuilder = SyncCallback.createBuilder();
                syncListenerCreateBuilder.setBackendName(cursorRawQuery.getString(1));
                // The stored integer priority is mapped back to its enum-like value through
                // PriorityMapper.
                syncListenerCreateBuilder.priority = PriorityMapper.fromValue(cursorRawQuery.getInt(2));
                String string = cursorRawQuery.getString(3);
                // Extras are stored as Base64 text with default flags. A NULL column yields null
                // extras rather than an empty array.
                syncListenerCreateBuilder.extras = string == null ? null : Base64.decode(string, 0);
                arrayList.add(syncListenerCreateBuilder.build());
            }
            return arrayList;
        } finally {
            // The cursor is closed even when decoding or building throws partway through the rows.
            cursorRawQuery.close();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast never fails at run time and the original checked exception
        // propagates unchanged. The declared RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
