/*
 * Builds the note-editing screen hosted by a NoteActivity. onCreate registers an image-result
 * callback and reads the forced checklist values from the arguments. onCreateView then inflates
 * and binds the views, fills them from the activity's note or from a recent in-memory draft, and
 * hands the editors and their undo managers to the activity. State flows both ways: the activity's
 * note, search query and scroll offset drive setup, while the fragment writes back views, match
 * counts and color. onDestroyView removes thumbnails and drops view references.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class EditNoteFragment extends Fragment {

    /**
     * Host activity, cast from getActivity() in onCreateView; its note supplies the text, color
     * and checklist mode used throughout setup.
     */
    public NoteActivity activity;
    public EditText titleEdit;
    public EditText contentEdit;
    public ScrollView contentScrollView;
    public HorizontalScrollView imagesScroll;
    public LinearLayout imagesContainer;
    /**
     * Title and content as loaded at view creation, possibly replaced by an accepted draft;
     * scheduleSave compares new text against them.
     */
    public String title;
    public String content;
    /**
     * Set once by scheduleSave and reset in onCreate; while true, further edits post no more save
     * actions.
     */
    public boolean dirty = false;
    public boolean destroyed = false;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In search mode, the sum of the title and content "lines" counts from highlighting, passed to
     * showSearchResult.
     */
    public int scrollOffset;
    /**
     * Launcher from registerForActivityResult, obtained in onCreate because registration has to
     * happen before the fragment is started.
     */
    public androidx.activity.result.ActivityResultLauncher viewModel;
    /**
     * Taken from the CHECKLIST_FORCED_CONTENT and CHECKLIST_FORCED_META arguments; when non-empty
     * they override the note's content and the checklist meta.
     */
    public String forcedContent;
    public String forcedMeta;
    /**
     * Pre-incremented per thumbnail request, so the first request id is 1 and each later call gets
     * a new one.
     */
    public int thumbnailRequestCounter = 0;

    /**
     * Removes every BackgroundColorSpan and ClickableSpan from the text in place and keeps other
     * span types; a null view or non-Spannable text is left alone.
     */
    public static void clearSpans(final TextView textView) {
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                for (BackgroundColorSpan span : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
                    spannable.removeSpan(span);
                }
                for (ClickableSpan span : spannable.getSpans(0, spannable.length(), ClickableSpan.class)) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    /**
     * Treats null as "" on both sides, so stored null and new "" count as equal. Example: stored
     * ("a","b"), new ("a","b") posts nothing; new ("a","bc") sets dirty and posts one action.
     * Later changes post nothing until dirty is reset.
     */
    public final void scheduleSave(final String title, final String content) {
        if (!this.dirty && !((this.title == null ? "" : this.title).equals(title == null ? "" : title)
                && (this.content == null ? "" : this.content).equals(content == null ? "" : content))) {
            this.dirty = true;
            this.mainHandler.post(new PostedAction(this, (byte) 10));
        }
    }

    /**
     * Needs a saved note with a positive id and an attached activity, otherwise returns without
     * work. The pixel size is 160 times the display density, e.g. 320 px at density 2.0; the work
     * runs on a new thread.
     */
    public final void generateThumbnail() {
        Note note = activity.note;
        if (note == null || note.getId() == null || note.getId() <= 0) return;
        final long noteId = note.getId();
        final int size = (int) (160 * getResources().getDisplayMetrics().density);
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;
        final int requestId = ++thumbnailRequestCounter;
        new Thread(new ThumbnailTask(this, noteId, size, fragmentActivity, requestId)).start();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity hostActivity = requireActivity();
        NoteMenuProvider provider = new NoteMenuProvider(this, (byte) 0);
        LifecycleOwner lifecycleOwner = getView() != null ? getViewLifecycleOwner() : null;
        if (lifecycleOwner != null) {
            hostActivity.addMenuProvider(provider, lifecycleOwner, Lifecycle.State.RESUMED);
            return;
        }
        throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Thumbnails are removed while imagesContainer is still set; clearing the fields first
        // would pass null here.
        AnimationDurations.removeChildrenWithId(imagesContainer, R.id.image_thumbnail);
        // Dropping the references keeps views from being held after the view hierarchy is
        // destroyed.
        titleEdit = null;
        contentEdit = null;
        contentScrollView = null;
        imagesContainer = null;
        imagesScroll = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        final EditText contentEdit = (EditText) view.findViewById(R.id.content_edit);
        final ScrollView contentScrollView = (ScrollView) view.findViewById(R.id.content_scrollView);
        final LinearLayout imagesContainer = (LinearLayout) view.findViewById(R.id.images_container);
        final HorizontalScrollView imagesScroll = (HorizontalScrollView) view.findViewById(R.id.images_scroll);
        final EditText titleEdit = (EditText) view.findViewById(R.id.title_edit);

        // the first view that could not be found, in layout binding order
        final int missingId = contentEdit == null ? R.id.content_edit
                : contentScrollView == null ? R.id.content_scrollView
                : imagesContainer == null ? R.id.images_container
                : imagesScroll == null ? R.id.images_scroll
                : titleEdit == null ? R.id.title_edit
                : 0;
        // throwNullPointer receives the resource name of the first missing view; the return after
        // it runs only if that call returns.
        if (missingId != 0) {
            SettingsCallbacks.throwNullPointer("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
            return null;
        }
        // Assumes the layout root is a LinearLayout.
        final LinearLayout rootView = (LinearLayout) view;

        this.titleEdit = titleEdit;
        this.contentEdit = contentEdit;
        this.contentScrollView = contentScrollView;
        this.imagesScroll = imagesScroll;
        this.imagesContainer = imagesContainer;

        activity = ((NoteActivity) getActivity());
        // With no note to edit, the user is sent to MainActivity, the host finishes, and no view
        // is returned.
        if (activity != null && activity.note == null) {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
            return null;
        }

        if (activity != null) {
            Note note = activity.note;
            title = note.getTitle();
            content = note.getContent();

            // Reuse the in-memory draft only if it belongs to this note and session,
            // is newer than the stored note, differs from it and is at most 300 seconds old.
            if (NoteActivity.draftBackup != null && note.getId() != null) {
                long noteIdInt = note.getId();
                NoteBackup draftBackup = NoteActivity.draftBackup;
                if (draftBackup != null) {
                    String mmX = (String) draftBackup.content;
                    String mtX = (String) draftBackup.title;
                    Date time = (Date) draftBackup.savedAt;
                    // Every failing check below sets denyDrafts and clears the shared draft, and
                    // an accepted draft is cleared after use, so a draft is applied at most once.
                    boolean denyDrafts = false;
                    if (draftBackup.noteId != noteIdInt) {
                        NoteActivity.draftBackup = null;
                        denyDrafts = true;
                    }
                    if (!denyDrafts) {
                        // A draft whose stored keyHash differs from the current getMpHash value is
                        // dropped.
                        final String currentNonce = (String) draftBackup.keyHash;
                        final String inMemoNonce = CollectionUtils.getMpHash();
                        if (!Objects.equals(currentNonce, inMemoNonce)) {
                            NoteActivity.draftBackup = null;
                            denyDrafts = true;
                        }
                    }
                    if (!denyDrafts) {
                        Date noteTime = note.getModifiedOn();
                        // A never-modified note falls back to its creation time; a note newer than
                        // the draft wins.
                        if (noteTime == null) noteTime = note.getCreatedOn();
                        if (noteTime.after(time)) {
                            NoteActivity.draftBackup = null;
                            denyDrafts = true;
                        }
                    }

                    if (!denyDrafts) {
                        if (Objects.equals(mtX, title) && Objects.equals(mmX, content)) {
                            denyDrafts = true;
                            NoteActivity.draftBackup = null;
                        }
                    }

                    if (!denyDrafts) {
                        // Age in whole seconds, truncated: saved 299.9 s ago gives 299 and is
                        // kept, exactly 300 is kept, 301 is dropped.
                        final int age = (int) ((new Date().getTime() - time.getTime()) / 1000L);
                        if (age > (60 * 5)) {
                            NoteActivity.draftBackup = null;
                        } else {
                            Toasty.normal(activity, getString(R.string.using_draft_note_from_memory), Toast.LENGTH_SHORT).show();
                            title = mtX;
                            content = mmX;
                            NoteActivity.draftBackup = null;
                        }
                    }
                }
            }
            titleEdit.setText(title);
            // The forced content replaces only what the editor shows; the content field keeps the
            // note or draft text used by the checks below.
            contentEdit.setText(CollectionUtils.hasText(forcedContent) ? forcedContent : content);
        }

        // Both editors start non-focusable; touches go to EditTouchListener, with 0 for the title
        // and 1 for the content.
        titleEdit.setFocusable(false);
        contentEdit.setFocusable(false);

        titleEdit.setOnTouchListener(new EditTouchListener(this, (byte) 0));
        contentEdit.setOnTouchListener(new EditTouchListener(this, (byte) 1));

        // Each editor gets its own UndoRedo, so title and content histories stay separate.
        activity.contentView = contentEdit;
        activity.undoManagerEdit = new UndoRedo(contentEdit);
        activity.titleView = titleEdit;
        activity.undoManagerTitle = new UndoRedo(titleEdit);
        activity.scrollView = contentScrollView;
        activity.setImagesScroll(imagesScroll);
        generateThumbnail();

        Integer colorInt = AppUtils.resolveNoteColor(activity.note);
        String colorHex = null;
        if (colorInt != null)
            colorHex = NoteActions.colorNameAt(colorInt);

        // The tint is derived from the resolved color and, when one exists, its name from
        // colorNameAt; otherwise null is passed for both.
        int iconTint = SecurityHelper.textTint(getActivity(), colorInt, colorHex);

        if (CollectionUtils.hasText(title))
            NoteViewHelper.linkify(titleEdit, getActivity(), iconTint);

        // Only plain notes linkify the content editor here; checklist items are linkified further
        // down.
        if (!activity.note.getChecklist()) {
            if (CollectionUtils.hasText(content)) {
                NoteViewHelper.linkify(contentEdit, getActivity(), iconTint);
            }
        }

        final TitleWatcher titleWatcher = new TitleWatcher(this, (byte) 0);
        final TitleWatcher contentWatcher = new TitleWatcher(this, (byte) 1);

        if (activity.note.getChecklist()) {
            // Must run before search highlighting, which reads the checklist rows from
            // checklistContainer.
            activity.switchToChecklistView(CollectionUtils.hasText(forcedMeta) ? forcedMeta : null);
        }

        // Counts accumulate from the title and then the content. Example: title 2 lines/5 chars
        // and content 3/7 give scrollOffset 5 and deltaReal 12.
        if (activity.searchActive) {

            int deltaReal = 0;

            scrollOffset = 0;

            if (CollectionUtils.hasText(title)) {
                TextMetrics metrics = NoteViewHelper.highlight(titleEdit, activity.searchQuery);
                scrollOffset += metrics.lines;
                deltaReal += metrics.chars;
                activity.titleMatchCount = metrics.lines;
            }

            if (CollectionUtils.hasText(content)) {
                TextMetrics metrics;
                if (activity.note.getChecklist()) {
                    final ChecklistView lv = (ChecklistView) activity.checklistContainer;
                    final ArrayList<EditText> checks = new ArrayList<>();
                    for (int i = 0; i < lv.getChildCount(); i++) {
                        final ChecklistItemView holder = lv.getItemView(i);
                        // Hint rows are skipped, so only real items are highlighted.
                        if (!holder.isHint()) {
                            checks.add((EditText) holder.findViewWithTag("checklistview_edittext"));
                        }
                    }

                    int lines = 0;
                    int chars = 0;
                    for (final EditText cv : checks) {
                        metrics = NoteViewHelper.highlight(cv, activity.searchQuery);
                        lines += metrics.lines;
                        chars += metrics.chars;
                    }
                    // Checklist totals are folded into one TextMetrics so they are accumulated
                    // like plain content.
                    metrics = new TextMetrics(lines, chars);
                } else {
                    metrics = NoteViewHelper.highlight(contentEdit, activity.searchQuery);
                }
                scrollOffset += metrics.lines;
                deltaReal += metrics.chars;
                activity.contentMatchCount = metrics.lines;
            }

            int finalPadding = NoteViewHelper.bottomPadding(getActivity());
            NoteViewHelper.showSearchResult(scrollOffset, deltaReal, finalPadding);
        }

        // Watchers are attached only after setText and highlighting, so filling the editors does
        // not reach scheduleSave; checklist notes get no content watcher.
        titleEdit.addTextChangedListener(titleWatcher);
        if (!activity.note.getChecklist()) contentEdit.addTextChangedListener(contentWatcher);

        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
        titleEdit.setTypeface(UiUtils.getTypeface(AppSettings.typeface), Typeface.BOLD);
        if (!activity.note.getChecklist()) {
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppSettings.fontSize);
            contentEdit.setTypeface(UiUtils.getTypeface(AppSettings.typeface));
            contentEdit.setLineSpacing(0, AppSettings.lineSpacing);
        } else {
            // This loop includes hint rows, unlike the others: every item editor becomes
            // non-focusable with its own touch listener.
            activity.applyChecklistTextStyle();
            final ChecklistView lv = (ChecklistView) activity.checklistContainer;
            final ArrayList<EditText> checks = new ArrayList<>();
            for (int i = 0; i < lv.getChildCount(); i++) {
                final ChecklistItemView holder = lv.getItemView(i);
                checks.add((EditText) holder.findViewWithTag("checklistview_edittext"));
            }
            for (final EditText cv : checks) {
                cv.setFocusable(false);
                cv.setOnTouchListener(new ChecklistTouchListener((byte) 1));
            }
        }

        // Non-hint checklist items are linkified with a tint computed from the note color, as done
        // above for the content editor.
        final java.util.List<EditText> checks = new ArrayList<>();
        if (activity.note.getChecklist()) {
            final ChecklistView lv = (ChecklistView) activity.checklistContainer;
            for (int i = 0; i < lv.getChildCount(); i++) {
                final ChecklistItemView holder = lv.getItemView(i);
                if (!holder.isHint()) {
                    checks.add((EditText) holder.findViewWithTag("checklistview_edittext"));
                }
            }
            final Integer checklistColor = AppUtils.resolveNoteColor(activity.note);
            final String checklistColorHex = checklistColor != null ? NoteActions.colorNameAt(checklistColor) : null;
            final int checklistTint = SecurityHelper.textTint(getActivity(), checklistColor, checklistColorHex);
            for (final EditText cv : checks) {
                NoteViewHelper.linkify(cv, getActivity(), checklistTint);
            }
        }

        colorInt = AppUtils.resolveNoteColor(activity.note);
        if (colorInt != null) {
            boolean livid = false;
            // livid is true when the note has no color of its own but one still resolves.
            if (activity.note.getColor() == null) livid = true;

            activity.changeNoteColor(colorInt, livid);
        }
        if (activity.scrollOffset > 0) {
            if (contentScrollView != null) {
                try {
                    // Posted to the scroll view so the restore runs later on the UI thread rather
                    // than during view creation; any exception from posting is logged, not thrown.
                    contentScrollView.post(new PostedAction(this, (byte) 9));
                } catch (Exception e) {
                    String em = CollectionUtils.stackTraceToString(e);
                    CollectionUtils.logAsync("CHECK 32343mf outer", em);
                }
            }
        }

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets dirty so a recreated fragment again accepts the first edit.
        this.dirty = false;
        // An image viewer that deleted images answers RESULT_OK, and the thumbnails are built again.
        this.viewModel = registerForActivityResult(new ResultContract((byte) 3), result -> {
            // Thumbnails are rebuilt only when the result code is RESULT_OK; other results are
            // ignored.
            if (result instanceof ActivityResult && ((ActivityResult) result).getResultCode() == android.app.Activity.RESULT_OK) {
                generateThumbnail();
            }
        });

        BaseBundle b = getArguments();
        if (b != null) {
            if (b.getString("CHECKLIST_FORCED_CONTENT") != null) forcedContent = b.getString("CHECKLIST_FORCED_CONTENT");
            if (b.getString("CHECKLIST_FORCED_META") != null) forcedMeta = b.getString("CHECKLIST_FORCED_META");
        }
    }

}
