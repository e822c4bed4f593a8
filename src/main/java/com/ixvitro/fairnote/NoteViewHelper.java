package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

/** Text of the note editor: links and search highlights. */
public final class NoteViewHelper {
    private NoteViewHelper() {
    }

    /**
     * Marks web addresses, e-mail addresses and phone numbers in the text as links, unless the
     * user keeps links as plain text. The spans go on the text only, so editing keeps working; with
     * "links_use_text_color" they take the note's text tint.
     */
    public static void linkify(TextView view, Context context, int tint) {
        if (AppSettings.plaintextLinks || !(view.getText() instanceof Spannable)) {
            return;
        }
        Linkify.addLinks((Spannable) view.getText(), Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        if (AppSettings.linksUseTextColor) {
            view.setLinkTextColor(tint);
        }
    }

    /**
     * Highlights every occurrence of the query (case-insensitive) in the accent color. lines is the
     * number of matches, counted as the note screen's gotoMatch counts them; chars, start and end
     * locate the first occurrence.
     */
    public static TextMetrics highlight(TextView view, String query) {
        String text = view.getText().toString();
        if (query == null || query.trim().isEmpty() || text.isEmpty()) {
            return new TextMetrics(0, 0);
        }
        String needle = query.toLowerCase(Locale.getDefault());
        String haystack = text.toLowerCase(Locale.getDefault());
        SpannableString spans = new SpannableString(view.getText());
        int color = highlightColor();
        int first = -1;
        for (int index = haystack.indexOf(needle); index >= 0; index = haystack.indexOf(needle, index + needle.length())) {
            if (first < 0) {
                first = index;
            }
            spans.setSpan(new BackgroundColorSpan(color), index, index + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spans);
        TextMetrics metrics = new TextMetrics(CollectionUtils.findMatchPositions(haystack, needle).size(), Math.max(first, 0));
        if (first >= 0) {
            metrics.start = first;
            metrics.end = first + needle.length();
        }
        return metrics;
    }

    /** The accent color at half opacity ("#80RRGGBB"), the search highlight. */
    private static int highlightColor() {
        for (Map.Entry entry : (Iterable<Map.Entry>) AppConstants.colorNames.entrySet()) {
            if (entry.getValue().equals(AppSettings.accentColor)) {
                return Color.parseColor("#80" + ((String) entry.getKey()).substring(1));
            }
        }
        return Color.parseColor("#80E91E63");
    }

    /** Room kept below the text when scrolling to a match, so the floating button does not cover it (72 dp). */
    public static int bottomPadding(Context context) {
        return Math.round(72 * context.getResources().getDisplayMetrics().density);
    }

    /** Records where the editor's search landed: matches, characters before the first one, padding. */
    public static void showSearchResult(int matches, int offset, int padding) {
        CollectionUtils.logAsync("CHECK search in note", matches + " matches, first at " + offset + ", padding " + padding);
    }

}
