package com.ixvitro.fairnote;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own markdown rendering for the read-only note view (in place of a markdown library):
 * the lines added with addSegment become styled text. Blocks: headings ("#" and, per the policy,
 * underlined ones), block quotes, bullet items and fenced code. Inline: code, links, bold, italic
 * and strikethrough.
 */
public final class MarkdownRenderer {
    private static final float[] HEADING_SIZES = {2.0f, 1.5f, 1.17f, 1.0f, 0.83f, 0.67f};
    private static final Pattern ATX_HEADING = Pattern.compile("^ {0,3}(#{1,6})\\s+(.*?)\\s*#*\\s*$");
    private static final Pattern SETEXT_LINE = Pattern.compile("^ {0,3}(=+|-+)\\s*$");
    private static final Pattern QUOTE = Pattern.compile("^ {0,3}>\\s?(.*)$");
    private static final Pattern BULLET = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern FENCE = Pattern.compile("^ {0,3}(```|~~~).*$");
    /** Inline rules, in the order they are applied: the group 1 text keeps the style. */
    private static final Pattern[] INLINE = {
            Pattern.compile("`([^`]+)`"),
            Pattern.compile("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)"),
            Pattern.compile("\\*\\*(.+?)\\*\\*"),
            Pattern.compile("__(.+?)__"),
            Pattern.compile("~~(.+?)~~"),
            Pattern.compile("\\*([^*\\s][^*]*?)\\*"),
            Pattern.compile("(?<![\\w])_([^_\\s][^_]*?)_(?![\\w])"),
    };

    public final BufferPolicy policy;
    public final ArrayList<String> lines = new ArrayList<>();

    public MarkdownRenderer(BufferPolicy policy) {
        this.policy = policy;
    }

    public void addSegment(TextSegment segment) {
        lines.add(segment.toString());
    }

    public SpannableStringBuilder render(Context context) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        boolean inFence = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (FENCE.matcher(line).matches()) {
                inFence = !inFence;
                continue;
            }
            if (out.length() > 0) {
                out.append('\n');
            }
            int start = out.length();
            if (inFence) {
                out.append(line);
                out.setSpan(new TypefaceSpan("monospace"), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            Matcher m;
            if (policy.setextHeadings && i + 1 < lines.size() && !line.trim().isEmpty()
                    && !BULLET.matcher(line).matches() && (m = SETEXT_LINE.matcher(lines.get(i + 1))).matches()) {
                heading(out, start, line.trim(), m.group(1).charAt(0) == '=' ? 1 : 2);
                i++;
            } else if (policy.atxHeadings && (m = ATX_HEADING.matcher(line)).matches()) {
                heading(out, start, m.group(2), m.group(1).length());
            } else if (policy.blockQuotes && (m = QUOTE.matcher(line)).matches()) {
                out.append(inline(m.group(1)));
                out.setSpan(new QuoteSpan(), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ((m = BULLET.matcher(line)).matches()) {
                out.append(inline(m.group(1)));
                out.setSpan(new BulletSpan(gap), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                out.append(inline(line));
            }
        }
        return out;
    }

    private static void heading(SpannableStringBuilder out, int start, String text, int level) {
        out.append(inline(text));
        out.setSpan(new RelativeSizeSpan(HEADING_SIZES[level - 1]), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Applies the inline rules one after another; each match is replaced by its styled text. */
    public static SpannableStringBuilder inline(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (int rule = 0; rule < INLINE.length; rule++) {
            int from = 0;
            while (true) {
                Matcher m = INLINE[rule].matcher(sb.toString());
                if (!m.find(from)) {
                    break;
                }
                String inner = m.group(1);
                sb.replace(m.start(), m.end(), inner);
                int end = m.start() + inner.length();
                Object span;
                switch (rule) {
                    case 0:
                        span = new TypefaceSpan("monospace");
                        break;
                    case 1:
                        span = new URLSpan(m.group(2));
                        break;
                    case 2:
                    case 3:
                        span = new StyleSpan(Typeface.BOLD);
                        break;
                    case 4:
                        span = new StrikethroughSpan();
                        break;
                    default:
                        span = new StyleSpan(Typeface.ITALIC);
                }
                sb.setSpan(span, m.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        return sb;
    }
}
