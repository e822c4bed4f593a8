/*
 * Link movement method that finds the clickable span under a touch, tints it with a background
 * while it is pressed, and acts on it when the finger lifts over that same span. When a host is
 * set, a matching up opens a dialog offering open, copy and share, with a shortened, decoded link
 * as the title; without a host it calls the span's own onClick. Up and cancel always clear the
 * highlight. Highlight state is kept partly in fields and partly in view tags, which hold the
 * added background span and the view's original highlight color.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

public final class SpanHighlightMovementMethod extends LinkMovementMethod {
    /**
     * Hash of the last TextView handled; when it changes, autolinking is turned off once for the
     * new view instead of on every event.
     */
    public int lastViewHash;
    /**
     * Span under the finger at ACTION_DOWN; a click fires only if ACTION_UP finds this same span.
     */
    public ClickableSpan pressedSpan;
    public final RectF rectF = new RectF();

    public PasswordOptionCallback host;
    /**
     * True while a background span is applied, which stops repeated move events from stacking a
     * second highlight.
     */
    public boolean highlighted;

    public static SpanHighlightMovementMethod instance;

    /**
     * Undoes a press highlight: it removes the stored background span, sets the text again so it
     * redraws, drops the selection and restores the saved highlight color. It does nothing when no
     * highlight is active.
     */
    public final void clearHighlight(TextView view) {
        if (this.highlighted) {
            this.highlighted = false;
            Spannable span = (Spannable) view.getText();
            Object bgSpan = view.getTag(ViewIds.bettermovementmethod_highlight_background_span);
            if (bgSpan != null) {
                span.removeSpan(bgSpan);
                view.setTag(ViewIds.bettermovementmethod_highlight_background_span, null);
            }
            view.setText(span);
            Selection.removeSelection(span);

            Object origHighlightColor = view.getTag(ViewIds.bettermovementmethod_original_highlight_color);
            if (origHighlightColor instanceof Integer) {
                view.setHighlightColor(((Integer) origHighlightColor));
                view.setTag(ViewIds.bettermovementmethod_original_highlight_color, null);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(TextView view, Spannable span, MotionEvent event) {

        if (lastViewHash != view.hashCode()) {

            lastViewHash = view.hashCode();

            /* Disable the TextView's own autolinking */

            view.setAutoLinkMask(0);
        }


        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts the touch point from view coordinates into layout coordinates by removing
        // padding and adding the scroll offset.
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();

        x += view.getScrollX();
        y += view.getScrollY();

        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Bounds of the touched line's drawn text; without them, a touch past the end of a short
        // line would still map to that line's last offset and could hit a span there.
        rectF.left = layout.getLineLeft(line);
        rectF.top = layout.getLineTop(line);
        rectF.right = layout.getLineWidth(line) + rectF.left;
        rectF.bottom = layout.getLineBottom(line);

        RequestConfig config = null;

        // Only spans under the touch point within the line's drawn bounds count
        if (rectF.contains(x, y)) {
            for (Object objSpan : span.getSpans(off, off, ClickableSpan.class)) {

                if (objSpan instanceof ClickableSpan) {

                    ClickableSpan clickSpan = (ClickableSpan) objSpan;
                    Spanned _span = (Spanned) view.getText();
                    // A URLSpan yields its target URL, and any other clickable span falls back to
                    // the text it covers.
                    String url = clickSpan instanceof URLSpan ? ((URLSpan) clickSpan).getURL() : _span.subSequence(_span.getSpanStart(clickSpan), _span.getSpanEnd(clickSpan)).toString();

                    config = new RequestConfig((byte) 7, false);
                    config.object = clickSpan;
                    config.text = url;
                    break;
                }
            }
        }

        ClickableSpan clickableSpan = config == null ? null : (ClickableSpan) config.object;


        if (config != null) {

            ClickableSpan targetSpan = (ClickableSpan) config.object;
            if (!highlighted) {
                highlighted = true;

                int start = span.getSpanStart(targetSpan);
                int end = span.getSpanEnd(targetSpan);

                // The original highlight color is saved only once, so a later press cannot
                // overwrite it with the transparent value set below.
                if (view.getTag(ViewIds.bettermovementmethod_original_highlight_color) == null) {
                    view.setTag(ViewIds.bettermovementmethod_original_highlight_color, view.getHighlightColor());
                }

                int highlightColor = MiscUtils.withAlpha(view, 56);

                BackgroundColorSpan bgSpan = new BackgroundColorSpan(highlightColor);
                span.setSpan(bgSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                view.setTag(ViewIds.bettermovementmethod_highlight_background_span, bgSpan);

                view.setText(span);
                // A transparent selection color lets only the background span show while the
                // span's text is selected.
                view.setHighlightColor(Color.TRANSPARENT);

                Selection.setSelection(span, start, end);
            }
        } else {
            clearHighlight(view);
        }

        // Down, move, up and cancel return true so the view keeps receiving the gesture, and all
        // other actions fall through to false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A click happens only when the finger lifts over the span it went down on, so
                // dragging onto or off a link does nothing; a non-null span here also means config
                // is non-null.
                if (clickableSpan != null && clickableSpan == pressedSpan) {
                    String text = (String) config.text;

                    if (host != null) {
                        Context context = host.context;

                        List<String> contents = Arrays.asList(
                                context.getString(StringResources.open),
                                context.getString(StringResources._copy),
                                context.getString(StringResources.share));

                        String url;
                        try {
                            // A malformed percent escape throws IllegalArgumentException, and the
                            // title then falls back to the undecoded text.
                            url = URLDecoder.decode(text, "UTF-8");

                            // Strip the scheme prefix from phone, map and mail links
                            if (url.startsWith("tel:") || url.startsWith("geo:0,0?q=") || url.startsWith("mailto:")) {

                                // For example, geo:0,0?q=Main+St decodes to geo:0,0?q=Main St and
                                // is cut after the first '=' to give Main St, while tel:12 keeps
                                // what follows the first ':' and becomes 12.
                                url = url.startsWith("geo:0,0?q=") ? url.substring(url.indexOf("=") + 1) : url.substring(url.indexOf(":") + 1);
                            }
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            CollectionUtils.logAsync(e.getClass().getSimpleName(), CollectionUtils.stackTraceToString(e));
                            url = text;
                        }

                        String title = url;
                        // Titles longer than 50 characters are cut to their first 50 characters
                        // followed by the dots string; a 70-character link, for example, shows 50
                        // characters and then the dots.
                        if (url.length() > 50) {
                            title = new StringBuilder(url.substring(0, 50)).append(context.getString(StringResources.dots)).toString();
                        }

                        DialogBuilder dialog = new DialogBuilder(context);
                        dialog.title = title;
                        dialog.setItems(contents);
                        // The dialog callback gets both the raw span text and its decoded,
                        // prefix-stripped form.
                        dialog.listener = new TaggedCallback(context, text, url);
                        dialog.onNeutral = null;
                        dialog.dismissListener = null;
                        dialog.show();
                    } else {
                        ((ClickableSpan) config.object).onClick(view);
                    }
                }

                // Reset after every up, whether or not a click fired.
                pressedSpan = null;
                clearHighlight(view);

                return true;

            case MotionEvent.ACTION_DOWN:

                // This is null when the press lands outside any span, which blocks a click on the
                // following up.
                pressedSpan = clickableSpan;
                return true;

            case MotionEvent.ACTION_MOVE:

                return true;

            case MotionEvent.ACTION_CANCEL:

                pressedSpan = null;
                clearHighlight(view);

                return true;
        }

        return false;
    }
}
