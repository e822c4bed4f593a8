/*
 * Shows one stored note read-only, then hands the user on to the editor or to the main list.
 * onCreate checks that the database is ready and that every required view exists, and binds those
 * views to public fields. It reads the search query, the edit-origin flag and the note id from the
 * launch extras, then loads the note; a missing or encrypted note sends the user back to
 * MainActivity. For a note it can show, it starts a background image preview and renders the title
 * and content, colours, dates, search highlights and typography. openNoteEditor needs the note
 * that onCreate loaded, and it applies and clears any pending MainActivity.decryptedSession before
 * leaving; onDestroy removes the thumbnails and unregisters the back callback.
 */
package com.ixvitro.fairnote.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.ixvitro.fairnote.LoadTask;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.SettingsCallbacks;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.ViewFinder;
import com.ixvitro.fairnote.ActivityListener;
import com.ixvitro.fairnote.PreviewTask;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.DecryptedSession;
import com.ixvitro.fairnote.SecurityHelper;
import com.ixvitro.fairnote.Prefs;
import com.ixvitro.fairnote.NoteActions;
import com.ixvitro.fairnote.AttrRes;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.misc.MFab;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.NoteUtils;
import com.ixvitro.fairnote.AnimationDurations;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.AppUtils;
import com.ixvitro.fairnote.MenuRes;
import com.ixvitro.fairnote.PasswordVerifier;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.BackCallback;
import com.ixvitro.fairnote.SpanHighlightMovementMethod;
import com.ixvitro.fairnote.BiometricSettings;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.TextMetrics;
import com.ixvitro.fairnote.DrawableIds;

import es.dmoral.toasty.Toasty;

import io.noties.markwon.Markwon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Every view and state field is public and is filled in only by onCreate, so these fields are null
 * or default until onCreate has passed all of its checks.
 */
public class NoteReadonlyActivity extends BaseActivity {

    /**
     * Holds the note title, which is shown in its own view, not in the toolbar; it sits inside a
     * scroll wrapper that is kept only as a local in onCreate.
     */
    public TextView titleView;
    /**
     * Passed to the background-tint setup and the note colouring together with the root, so both
     * tints reach the main content area.
     */
    public LinearLayout mainArea;

    /**
     * Receives either Markwon-rendered markdown or plain text, depending on AppSettings.markdown
     * when the screen is created.
     */
    public TextView contentView;
    /**
     * Shows the created date, plus the modified date when the note has one, in the chosen
     * typeface.
     */
    public TextView metaView;

    /**
     * Its click handler is an ActivityListener built with byte 0.
     */
    public MFab editFab;

    /**
     * Coloured with the other content views, so it takes the note colour along with the title,
     * content and meta text.
     */
    public HorizontalScrollView imagesScroll;
    /**
     * onDestroy removes the children carrying the image_thumbnail id from this container.
     */
    public LinearLayout imagesContainer;

    // Flag to determine if current activity was launched from NoteActivity.
    public boolean cameFromEditNote = false;
    /**
     * Set only when the SEARCH_QUERY extra is non-null; it is passed on to the editor or the main
     * list when the user leaves.
     */
    public String searchQuery;
    /**
     * True exactly when searchQuery was taken from the extras; an empty string still counts,
     * because only null is excluded.
     */
    public boolean hasSearchQuery;

    /**
     * Loaded by id together with its image count; onCreate finishes the activity when it is null
     * or encrypted, so later code here dereferences it without checks.
     */
    public Note note;
    public static final int defaultRequestId = 0;
    /**
     * Pre-incremented just before each preview task is created, so the first load on a fresh
     * activity passes generation 1 to the task.
     */
    public int renderGeneration;

    /**
     * The layout's included view, cast to a Toolbar; it carries navigation, the read-only menu and
     * the note colour.
     */
    public Toolbar toolbar;
    /**
     * The handle returned by registerBackCallback, kept so that onDestroy can pass the same object
     * to unregisterBackCallback.
     */
    public BackCallback noteChangeListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the readiness check, so even an early return leaves the base
        // activity properly created.
        super.onCreate(savedInstanceState);

        // LocalApplication.instance is read as a static singleton; the dbReady flag it holds
        // decides whether this screen can load anything at all.
        LocalApplication app = LocalApplication.instance;
        boolean ready = app.dbReady;

        // Database is not ready, go no further.
        if (!ready) {
            // The early exit sets no content view and loads no note, so every view field and note
            // stay null for the life of this activity.
            return;
        }

        // The secure flag is applied before the layout is inflated and set as content.
        MiscUtils.applySecureFlag(this);

        // Inflate the activity layout.
        LayoutInflater inflater = getLayoutInflater();
        // The parent is null and attachToRoot is false because the inflated tree itself becomes
        // the content view; its root must be a CoordinatorLayout, or the later cast throws.
        View view = inflater.inflate(LayoutRes.activity_readonly_note, null, false);
        // id always holds the resource id of the view being looked up, so the exception at the end
        // can name the first view that was missing.
        int id = ViewIds.content_readonly;

        // Locate required views.
        TextView content = (TextView)ViewFinder.findView(view, id);
        // Each lookup runs only after the previous one has succeeded; if any returns null, control
        // drops out of the nesting to the exception at the end with that view's id.
        if (content != null) {
            id = ViewIds.content_readonly_wrapper;
            NestedScrollView contentWrapper = (NestedScrollView)ViewFinder.findView(view, id);
            if (contentWrapper != null) {
                id = ViewIds.fab_edit_note_readonly;
                MFab editFab = (MFab)ViewFinder.findView(view, id);
                if (editFab != null) {
                    id = ViewIds.images_container;
                    LinearLayout imagesContainer = (LinearLayout)ViewFinder.findView(view, id);
                    if (imagesContainer != null) {
                        id = ViewIds.images_scroll;
                        HorizontalScrollView imagesScroll =
                            (HorizontalScrollView)ViewFinder.findView(view, id);
                        if (imagesScroll != null) {
                            id = ViewIds.includedLayout;
                            // The includedLayout view is cast to Toolbar only after the null
                            // check; any other view type there throws a ClassCastException.
                            View view2 = ViewFinder.findView(view, id);
                            if (view2 != null) {
                                Toolbar toolbar = (Toolbar)view2;
                                id = ViewIds.mainArea;
                                LinearLayout mainArea = (LinearLayout)ViewFinder.findView(view, id);
                                if (mainArea != null) {
                                    id = ViewIds.meta_readonly;
                                    TextView meta = (TextView)ViewFinder.findView(view, id);
                                    if (meta != null) {
                                        id = ViewIds.title_readonly;
                                        TextView title = (TextView)ViewFinder.findView(view, id);
                                        if (title != null) {
                                            id = ViewIds.title_readonly_wrapper;
                                            ScrollView titleWrapper =
                                                (ScrollView)ViewFinder.findView(view, id);
                                            if (titleWrapper != null) {
                                                // Only here, with every lookup passed, does the
                                                // layout become the activity content; a failed
                                                // lookup therefore never shows a half-built screen.
                                                CoordinatorLayout root = (CoordinatorLayout)view;
                                                setContentView(root);

                                                // The tint covers both the root and the main area,
                                                // and gets the unwrapped activity instead of this
                                                // context.
                                                MiscUtils.setupBackgroundTint(
                                                    root,
                                                    mainArea,
                                                    MiscUtils.unwrapActivity(this),
                                                    null
                                                );

                                                // Save references to current views for later
                                                // retrieval.
                                                this.titleView = title;
                                                this.contentView = content;
                                                this.metaView = meta;
                                                this.editFab = editFab;
                                                // The fab passes byte 0 and the navigation button
                                                // byte 1, while the menu and scroll listeners use
                                                // the one-argument ActivityListener constructor.
                                                editFab.setOnClickListener(
                                                    new ActivityListener(this, (byte) 0)
                                                );
                                                this.imagesScroll = imagesScroll;
                                                this.imagesContainer = imagesContainer;
                                                this.mainArea = mainArea;
                                                this.toolbar = toolbar;

                                                // Set up the toolbar.
                                                toolbar.setTitle("");
                                                this.toolbar.setNavigationIcon(
                                                    DrawableIds.ic_arrow_back_white_24dp
                                                );
                                                this.toolbar.setNavigationOnClickListener(
                                                    new ActivityListener(this, (byte) 1)
                                                );
                                                // The menu is inflated before tinting, because
                                                // tintMenuIcons works on the items the menu holds
                                                // when it is called.
                                                this.toolbar.inflateMenu(MenuRes.menu_readonly_note);
                                                this.toolbar.setOnMenuItemClickListener(
                                                    new ActivityListener(this)
                                                );

                                                // Tint icons from toolbar.
                                                MiscUtils.tintNavigationIcon(
                                                    this.toolbar,
                                                    MiscUtils.resolveThemeColor(
                                                        this,
                                                        AttrRes.appBarForeground
                                                    )
                                                );
                                                Menu menuBar = this.toolbar.getMenu();
                                                MiscUtils.tintMenuIcons(
                                                    MiscUtils.resolveThemeColor(
                                                        this,
                                                        AttrRes.appBarForeground
                                                    ),
                                                    menuBar
                                                );

                                                // The back callback wraps a LoadTask built with this
                                                // activity and tag 14; the returned handle is stored
                                                // so that onDestroy can unregister it.
                                                this.noteChangeListener =
                                                    MiscUtils.registerBackCallback(
                                                        this,
                                                        new LoadTask(
                                                            this,
                                                            (byte)14
                                                        )
                                                    );

                                                // Stays null unless the extras carry a positive
                                                // NOTE_ID, and a null id leads straight to the
                                                // note-not-found exit below.
                                                Long noteId = null;

                                                // See where did we came from. If search query
                                                // exists, store it.
                                                Bundle extras = getIntent().getExtras();
                                                if (extras != null) {

                                                    // The query is read twice, once to test for null and
                                                    // once to store it.
                                                    String key = "SEARCH_QUERY";
                                                    if (extras.getString(key) != null) {
                                                        this.searchQuery = extras.getString(
                                                            key
                                                        );
                                                        this.hasSearchQuery = true;
                                                    }

                                                    // If we came from our own activity, we need
                                                    // to set a flag.
                                                    key = "CAME_FROM_EDIT_NOTE";
                                                    // getBoolean returns false when the key is absent,
                                                    // so a launch without this extra behaves like a
                                                    // launch from anywhere other than the editor.
                                                    this.cameFromEditNote =
                                                        extras.getBoolean(key);

                                                    key = "NOTE_ID";
                                                    // getLong returns 0 for a missing key, so the
                                                    // greater-than-zero test rejects absent, zero and
                                                    // negative ids alike; for example, no NOTE_ID gives
                                                    // 0, noteId stays null, and the not-found toast is
                                                    // shown.
                                                    if (extras.getLong(key) > 0L) {
                                                        noteId = extras.getLong(key);
                                                    }
                                                }

                                                // Get note.
                                                if (noteId != null) {
                                                    AppServices.INSTANCE.getNoteRepository();
                                                    // The note is fetched by the static repository
                                                    // method, together with its image count; it may come
                                                    // back null if no row matches.
                                                    this.note = NoteRepository.getNoteWithImageCount(noteId);
                                                }

                                                // Note couldn't be found, so leave quickly.
                                                if (this.note == null) {
                                                    // The toast uses the application context, so it
                                                    // stays on screen after this activity finishes.
                                                    Toasty.normal(
                                                        LocalApplication.instance,
                                                        this.getString(
                                                            StringResources.note_not_found
                                                        ),
                                                        Toast.LENGTH_LONG
                                                    ).show();
                                                    // Return user to MainActivity.
                                                    startActivity(new Intent(
                                                        this,
                                                        MainActivity.class
                                                    ));
                                                    // finish followed by return keeps the rest of
                                                    // onCreate from running against a null note.
                                                    finish();
                                                    return;
                                                }

                                                // Encrypted notes have to be decrypted first.
                                                if (this.note.getEncrypted()) {
                                                    Toasty.normal(
                                                        LocalApplication.instance,
                                                        this.getString(
                                                            StringResources
                                                                .decrypt_to_access_encrypted_note
                                                        ),
                                                        Toast.LENGTH_LONG
                                                    ).show();
                                                    // Take the user back to MainActivity.
                                                    startActivity(new Intent(
                                                        this,
                                                        MainActivity.class
                                                    ));
                                                    finish();
                                                    return;
                                                }

                                                // A preview load starts only for a note whose id is
                                                // present and positive.
                                                if (this.note != null
                                                    && this.note.getId() != null
                                                    && this.note.getId() > 0L) {

                                                    long previewNoteId = this.note.getId();
                                                    // Thumbnails are capped at 160 dp converted to
                                                    // pixels and truncated; for example, a density of
                                                    // 2.75 gives 440 px, and 1.5 gives 240 px.
                                                    int maxWidth = (int)(
                                                        this.getResources().getDisplayMetrics().density
                                                            * 160.0F
                                                    );
                                                    // Pre-increment, so the task receives the new value;
                                                    // the counter is a plain int field.
                                                    int generation = ++this.renderGeneration;

                                                    // Load the note's images on a background
                                                    // thread.
                                                    new Thread(new PreviewTask(
                                                        this,
                                                        previewNoteId,
                                                        maxWidth,
                                                        generation
                                                    )).start();
                                                }

                                                // Read once here to choose the branch. The linkify
                                                // and suggestion steps further down read
                                                // AppSettings.markdown again instead of this
                                                // local.
                                                boolean markdownEnabled = AppSettings
                                                    .markdown;
                                                // Locals alias the fields; the markdown branch and
                                                // the plain branch both set the title as plain text.
                                                TextView titleText = this.titleView;
                                                Note note = this.note;

                                                // Markdown enabled, raise markdown enabled
                                                // content. Otherwise, just load text content.
                                                if (markdownEnabled) {
                                                    titleText.setText(note.getTitle());

                                                    // Content is rendered only when it has some text, so
                                                    // an empty note leaves the content view as the
                                                    // layout defined it.
                                                    if (CollectionUtils.hasCharText(this.note.getContent())) {
                                                        TextView contentText = this.contentView;
                                                        String markup = this.note.getContent();
                                                        // Markwon renders the markdown: its core plugin
                                                        // draws headings, block quotes, emphasis, lists,
                                                        // code and links (in the TextView's link colour,
                                                        // from the theme's textColorLink).
                                                        Markwon markwon = Markwon.builder(this).build();
                                                        
                                                        // One SpanHighlightMovementMethod is created lazily
                                                        // and kept in its static field, so later screens
                                                        // reuse the same instance.
                                                        SpanHighlightMovementMethod method =
                                                            SpanHighlightMovementMethod.instance;
                                                        if (method == null) {
                                                            method =
                                                                new SpanHighlightMovementMethod();
                                                            SpanHighlightMovementMethod.instance =
                                                                method;
                                                        }
                                                        // Set first, so Markwon keeps it instead of its own
                                                        // LinkMovementMethod.
                                                        contentText.setMovementMethod(method);
                                                        markwon.setMarkdown(contentText, markup);
                                                    }
                                                } else {
                                                    titleText.setText(note.getTitle());
                                                    // The plain branch sets the content even when it is
                                                    // empty or null.
                                                    this.contentView.setText(this.note.getContent());
                                                }

                                                // A null colour means the note has none, and no
                                                // colouring is applied; the title, content, meta and
                                                // image strip keep their theme look.
                                                Integer integer =
                                                    AppUtils
                                                        .resolveNoteColor(
                                                            this.note
                                                        );
                                                if (integer != null) {
                                                    final int actualColor =
                                                        integer;
                                                    // The numeric colour is mapped to its name, which is
                                                    // passed with the value as the bottom colour
                                                    // argument.
                                                    final String bottomColor =
                                                        NoteActions
                                                            .colorNameAt(
                                                                actualColor
                                                            );
                                                    // These four views take the note colour together
                                                    // with the toolbar and main area; the two null
                                                    // arguments leave out the other views the helper
                                                    // accepts.
                                                    ArrayList<View>
                                                        viewsToColor =
                                                        new ArrayList<>();
                                                    viewsToColor.add(
                                                        this.titleView
                                                    );
                                                    viewsToColor.add(
                                                        this.contentView
                                                    );
                                                    viewsToColor.add(
                                                        this.metaView
                                                    );
                                                    viewsToColor.add(
                                                        this.imagesScroll
                                                    );
                                                    SecurityHelper
                                                        .applyNoteColor(
                                                            this,
                                                            this.toolbar,
                                                            this.mainArea,
                                                            viewsToColor,
                                                            null,
                                                            null,
                                                            actualColor,
                                                            bottomColor
                                                        );
                                                }

                                                // The colour is resolved again for the link tint,
                                                // and here a null colour is passed on as null with a
                                                // null name instead of being skipped.
                                                Integer integer2 =
                                                    AppUtils
                                                        .resolveNoteColor(
                                                            this.note
                                                        );
                                                String optColorName;
                                                if (integer2 !=
                                                    null) {
                                                    optColorName =
                                                        NoteActions
                                                            .colorNameAt(
                                                                integer2.intValue()
                                                            );
                                                } else {
                                                    optColorName = null;
                                                }

                                                // This single tint is used both for the link colours
                                                // here and for linkifying the title and content
                                                // below.
                                                int linkColor =
                                                    SecurityHelper
                                                        .textTint(
                                                            this,
                                                            integer2,
                                                            optColorName
                                                        );
                                                // The link colour is set on both text views whether
                                                // or not they hold any links yet.
                                                MiscUtils.setLinkColors(
                                                    linkColor,
                                                    this.titleView,
                                                    this.contentView
                                                );

                                                // Builds the meta line as "<created label>: <date>";
                                                // with a modified date it becomes "<created label>:
                                                // <date> | <modified label>: <date>", both dates
                                                // passing through formatDateTime.
                                                String fmt =
                                                    this.getString(
                                                        StringResources
                                                            .created
                                                    ) +
                                                    ": " +
                                                    CollectionUtils
                                                        .formatDateTime(this
                                                        .note
                                                        .getCreatedOn());
                                                if (this.note
                                                    .getModifiedOn() != null) {
                                                    fmt = fmt.concat(
                                                        " | " +
                                                        this.getString(
                                                            StringResources
                                                                .modified
                                                         ) +
                                                        ": " +
                                                           CollectionUtils
                                                               .formatDateTime(this
                                                               .note
                                                               .getModifiedOn())
                                                    );
                                                }

                                                // The meta text is set before the typeface step
                                                // below, which may restyle it.
                                                this.metaView.setText(fmt);

                                                // Convert URLs to links.
                                                if (CollectionUtils.hasCharText(this.note.getTitle())) {
                                                    // The title is linkified in both modes, but only
                                                    // when it has text.
                                                    MiscUtils.linkifyText(this.titleView, this, linkColor);
                                                }
                                                // Content is linkified only in plain mode, because
                                                // in markdown mode Markwon already builds its links.
                                                if (!AppSettings.markdown
                                                    && CollectionUtils.hasCharText(this.note.getContent())) {
                                                    MiscUtils.linkifyText(this.contentView, this, linkColor);
                                                }

                                                // Highlight search query if search is enabled.
                                                if (hasSearchQuery) {

                                                    // The start and end fields of each TextMetrics
                                                    // result are added up separately for the title and
                                                    // the content.
                                                    int titleMatches;
                                                    int total;
                                                    TextMetrics metrics2;

                                                    // With no title text, both sums start at 0 and only
                                                    // the content can add matches.
                                                    if (CollectionUtils.hasCharText(this.note.getTitle())) {
                                                        metrics2 = MiscUtils
                                                            .highlightSearchMatches(
                                                                this.titleView,
                                                                searchQuery
                                                            );
                                                        titleMatches = metrics2.start;
                                                        total = metrics2.end;
                                                    } else {
                                                        total = 0;
                                                        titleMatches = 0;
                                                    }

                                                    // Content is not searched for checklist notes, so
                                                    // their toast counts only title results.
                                                    if (CollectionUtils.hasCharText(this.note.getContent())
                                                        && !this.note.getChecklist()) {
                                                        metrics2 = MiscUtils
                                                            .highlightSearchMatches(
                                                                this.contentView,
                                                                searchQuery
                                                            );
                                                        // Example: the title gives start 1 and end 3 and the
                                                        // content gives 2 and 4, so the toast gets 3 and 7.
                                                        titleMatches += metrics2.start;
                                                        total += metrics2.end;
                                                    }

                                                    // The toast is shown even when both sums are 0, with
                                                    // the unwrapped activity as its host.
                                                    MiscUtils.showSearchMatchesToast(
                                                        titleMatches,
                                                        total,
                                                        MiscUtils.unwrapActivity(this)
                                                    );
                                                }

                                                // Text size, font and line spacing apply only to
                                                // non-checklist notes. textSize is taken in sp.
                                                if (!this.note.getChecklist()) {
                                                    // Example: a fontSize of 18 gives 18 sp, which
                                                    // Android then scales by the user's system font
                                                    // scale.
                                                    this.titleView
                                                        .setTextSize(
                                                            TypedValue.COMPLEX_UNIT_SP,
                                                            AppSettings
                                                                .fontSize
                                                        );
                                                    this.contentView
                                                        .setTextSize(
                                                            TypedValue.COMPLEX_UNIT_SP,
                                                            AppSettings
                                                                .fontSize
                                                        );
                                                    // The typeface is resolved from the stored setting
                                                    // once and shared by all three views.
                                                    Typeface typeface =
                                                        MiscUtils
                                                            .getTypeface(
                                                                AppSettings.
                                                                typeface
                                                            );
                                                    // The title is bold in the chosen font while
                                                    // content and meta use its normal style.
                                                    this.titleView
                                                        .setTypeface(
                                                            typeface,
                                                       Typeface.BOLD
                                                       );
                                                    this.contentView
                                                        .setTypeface(
                                                       typeface
                                                          );
                                                    this.metaView
                                                        .setTypeface(
                                                       typeface
                                                          );
                                                    // Extra spacing 0 with the setting as multiplier, so
                                                    // a value of 1.0 keeps the font's own line height
                                                    // and 1.5 gives half as much again.
                                                    this.contentView
                                                        .setLineSpacing(
                                                        0.0f,
                                                        AppSettings
                                                            .lineSpacing
                                                       );
                                                }

                                                // Suggest enabling markdown while it is
                                                // disabled, a limited number of times.
                                                if (!AppSettings.
                                                    markdown
                                                ) {
                                                    // The shown-count defaults to 0, so the hint appears
                                                    // at counts 0, 1 and 2, and stops after the third
                                                    // showing writes 3.
                                                    int preferenceValue =
                                                        LocalApplication
                                                            .instance
                                                            .prefs
                                                            .getInt(
                                                            "PREF_ENABLE_MARKDOWN_SETTINGS_COUNT",
                                                            0
                                                       );
                                                    if (preferenceValue < 3) {
                                                        Toasty.normal(
                                                            LocalApplication
                                                                .instance,
                                                            this.getString(
                                                                StringResources
                                                                    .enable_markdown_in_settings
                                                            ),
                                                            Toast.LENGTH_LONG
                                                           ).show();
                                                        // Prefs.putInt takes the value first and the key
                                                        // second; the same key string is used for both the
                                                        // read and the write.
                                                        Prefs
                                                            .putInt(
                                                            preferenceValue + 1,
                                                            "PREF_ENABLE_MARKDOWN_SETTINGS_COUNT"
                                                           );
                                                    }
                                                }

                                                // If the title is empty, hide the title views
                                                // and add top padding to the content.
                                                boolean emptyTitle =
                                                    CollectionUtils
                                                        .isEmptyText(
                                                            this.titleView
                                                                .getText()
                                                                .toString()
                                                       );
                                                TextView titleLabel = this.titleView;
                                                if (emptyTitle) {
                                                    // Neither the title nor its wrapper takes any
                                                    // space.
                                                    titleLabel.setVisibility(
                                                        View.GONE
                                                    );
                                                    // The wrapper must be hidden too; hiding only the
                                                    // title view would leave the wrapper's space in the
                                                    // layout.
                                                    titleWrapper
                                                        .setVisibility(
                                                       View.GONE
                                                    );

                                                    // Doubles the top padding to make up for the missing
                                                    // title; for example, 16 px becomes 32 px, while the
                                                    // left, right and bottom padding are kept.
                                                    int paddingTop =
                                                        this.contentView.getPaddingTop();
                                                    TextView contentLabel = this.contentView;
                                                    contentLabel.setPadding(
                                                        contentLabel
                                                            .getPaddingLeft(),
                                                        paddingTop * 2,
                                                        this.contentView
                                                            .getPaddingRight(),
                                                        this.contentView
                                                            .getPaddingBottom()
                                                    );

                                                } else if (
                                                    titleLabel.getText().toString().length() > 500
                                                        && CollectionUtils.hasCharText(
                                                            this.contentView.getText().toString()
                                                        )
                                                ) {
                                                    // Limit the room taken by a very long
                                                    // title.
                                                    LinearLayout.LayoutParams p =
                                                        new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                            0
                                                        );
                                                    // A height of 0 with a weight of 0.3 makes the title
                                                    // wrapper share the parent's height by weight
                                                    // instead of growing with a long title.
                                                    p.weight = 0.3F;
                                                    titleWrapper
                                                        .setLayoutParams(
                                                            p
                                                        );
                                                }

                                                // The scroll listener is attached last, after all
                                                // content and layout changes are in place.
                                                contentWrapper
                                                    .setOnScrollChangeListener(
                                                    new ActivityListener(
                                                        this
                                                    )
                                                );

                                                // The normal exit; without it, a fully set-up screen
                                                // would fall through to the exception below.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns id into its full
        // resource name for the message.
        SettingsCallbacks.throwNullPointer("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, and then this activity's own cleanup follows.
        super.onDestroy();

        // If images exist for this note, free them.
        AnimationDurations.removeChildrenWithId(imagesContainer, ViewIds.image_thumbnail);

        // Unregisters the same handle that onCreate stored, so the LoadTask callback does not
        // outlive this activity.
        MiscUtils.unregisterBackCallback(this, this.noteChangeListener);
    }

    /**
     * Leaves this screen by one of two routes; both need the note loaded in onCreate, since
     * note.getId() is unboxed without a null check.
     */
    public final void openNoteEditor() {
        // Raise NoteActivity if this activity was raised from NoteActivity and
        // user decides to return.
        if (cameFromEditNote) {
            // The edit route opens NoteActivity with this note's id and the query, if there is
            // one, and skips the pending-session handling below.
            long noteId = this.note.getId();
            // Get search query if exists.
            String searchQuery = null;
            if (this.hasSearchQuery) {
                searchQuery = this.searchQuery;
            }

            Intent intent = new Intent(this, NoteActivity.class);
            intent.putExtra("NOTE_ID", noteId);
            if (searchQuery != null) {
                intent.putExtra("SEARCH_QUERY", searchQuery);
            }
            startActivity(intent);
            // finish right after startActivity removes this read-only screen from the back stack,
            // so returning from the editor does not land here.
            finish();
            return;
        }

        long noteId = this.note.getId();

        // Get search query if exists.
        String searchQuery = this.hasSearchQuery ? this.searchQuery : null;

        // The main-list intent is built before the session work, and it starts the same way
        // whatever that work does.
        Intent intent = MiscUtils.buildMainActivityIntent(
            this,
            noteId,
            searchQuery,
            false
        );

        // Handle a pending action for this note before leaving.
        DecryptedSession recipe = MainActivity.decryptedSession;
        if (recipe != null) {
            // A session is acted on only when its keyHash matches the current hash and its noteId
            // equals this note's id; otherwise it is just dropped.
            String tag = CollectionUtils.getMpHash();

            // The action is applied only when its tag matches the current hash from
            // CollectionUtils.getMpHash and it names this note's id.
            if (PasswordVerifier.hashesMatch(recipe.keyHash, tag)) {
                // Make sure it is the right note.
                if (recipe.noteId == this.note.getId().longValue()) {
                    // Stored image ids are fetched only when the session carries images; with
                    // none, storedImages stays null and no error follows from it.
                    ArrayList attachments = recipe.images;
                    AppServices services = AppServices.INSTANCE;
                    ArrayList storedImages;
                    if (attachments == null) {
                        storedImages = null;
                    } else {
                        services.getImageRepository();
                        storedImages = NoteRepository.getImageIds(this.note.getId());
                    }

                    long id = this.note.getId();
                    // A session with images is an error if the stored id lookup returns null.
                    boolean error = attachments != null && storedImages == null;
                    // A session without images is also an error when the note already has stored
                    // images; for example, null images and a count of 2 show the generic error and
                    // drop the session.
                    if ((attachments == null && NoteRepository.countImages(id) > 0) || error) {
                        MiscUtils.showGenericError();
                        MainActivity.decryptedSession = null;
                    } else {
                        // Put the pending encrypted data back on the note.
                        this.note.setEncrypted(true);
                        this.note.setTitle(recipe.encryptedTitle);
                        this.note.setContent(recipe.encryptedContent);

                        // runNoteTask gets the note, the session's images and the ids that
                        // findMissingImageIds computes from those images and the stored ids, and
                        // it reports success as a boolean.
                        boolean success = services.getNoteRepository().runNoteTask(
                            this.note,
                            attachments,
                            AppUtils.findMissingImageIds(attachments, storedImages)
                        );
                        if (success) {
                            Note target = this.note;

                            // Apply the same changes to the note in the main list.
                            Iterator it = ((ArrayList)MainActivity.loadActiveNotes()).iterator();
                            while (it.hasNext()) {
                                final Note n2 = (Note)it.next();
                                if (n2.getId().equals(target.getId())) {
                                    n2.setEncrypted(this.note.getEncrypted());
                                    n2.setTitle(this.note.getTitle());
                                    n2.setContent(this.note.getContent());
                                    break;
                                }
                            }
                        } else {
                            // If the task fails, the generic error is shown and the cached list is
                            // left as it was, but the session is still cleared below.
                            MiscUtils.showGenericError();
                        }

                        MainActivity.decryptedSession = null;
                    }
                } else {
                    MainActivity.decryptedSession = null;
                }
            } else {
                MainActivity.decryptedSession = null;
            }
        }

        // The main-list intent starts whatever happened with the session, and finish removes this
        // screen.
        startActivity(intent);
        this.finish();
    }
}
