/*
 * Runs the main notes screen. onCreate checks the package, registers four result launchers and
 * then builds the screen in setupMainLayout, which loads notes and labels, fills the drawer, picks
 * the starting list from intent extras or saved state, and starts auto backups and one startup
 * dialog. Drawer taps reach navigateToItem, which either swaps a NotesFragment with one flag
 * argument into the fragment container or runs a one-off action and puts currentTitle back. Cloud
 * backups that need a sign-in first set a pending flag: Dropbox results are read in onResume,
 * Google in a result launcher, and Yandex from the intent data of a new instance. The static
 * allNotes, lastSelection and pendingAction are shared with other screens, and setupMainLayout
 * must run before any method that touches navigationView, the count views or allNotes.
 */
package com.ixvitro.fairnote.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.ixvitro.fairnote.ActionDispatcher;
import com.ixvitro.fairnote.AppDialog;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.ArrayRes;
import com.ixvitro.fairnote.AttrRes;
import com.ixvitro.fairnote.BackCallback;
import com.ixvitro.fairnote.BackupRunnable;
import com.ixvitro.fairnote.BillingListener;
import com.ixvitro.fairnote.BillingManager;
import com.ixvitro.fairnote.BillingSupport;
import com.ixvitro.fairnote.BiometricSettings;
import com.ixvitro.fairnote.ClassNameUtils;
import com.ixvitro.fairnote.FileImporter;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.DecryptedSession;
import com.ixvitro.fairnote.DialogBuilder;
import com.ixvitro.fairnote.DrawableIds;
import com.ixvitro.fairnote.ErrorReporter;
import com.ixvitro.fairnote.NotesFragment;
import com.ixvitro.fairnote.NavigationState;
import com.ixvitro.fairnote.ResultContract;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MainActivityHandler;
import com.ixvitro.fairnote.MainActivityRunnable;
import com.ixvitro.fairnote.MainMenuClickListener;
import com.ixvitro.fairnote.MenuRes;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.NavigationDrawerHelper;
import com.ixvitro.fairnote.NavigationRunnable;
import com.ixvitro.fairnote.NoteNotificationHelper;
import com.ixvitro.fairnote.NoteRecord;
import com.ixvitro.fairnote.Prefs;
import com.ixvitro.fairnote.ReminderDialogRunnable;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.SearchExpandListener;
import com.ixvitro.fairnote.SearchQueryListener;
import com.ixvitro.fairnote.SelectionActionHandler;
import com.ixvitro.fairnote.SqlUtils;
import com.ixvitro.fairnote.SettingsCallbacks;
import com.ixvitro.fairnote.SettingsDialogActions;
import com.ixvitro.fairnote.SpanSpec;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewFinder;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Main list screen: hosts the navigation drawer, the options menu and the NotesFragment in the
 * fragment container, and starts backups, restores and billing checks. The note list and a few
 * pending flags are static, so they outlive a single instance of this activity.
 */
public class MainActivity extends BaseActivity implements BillingListener {

	/**
	 * The toolbar found under the batch-mode id; actionToolbar below is the one installed as the
	 * support action bar, and it carries the drawer toggle.
	 */
	public Toolbar toolbar;
	public Toolbar actionToolbar;

	/**
	 * Closed by closeDrawerAndNavigate before the delayed switch to another list.
	 */
	public DrawerLayout drawerLayout;
	public NavigationView navigationView;

	/**
	 * Null until setupMainLayout runs. onConfigurationChanged and onPostCreate check for null, but
	 * onOptionsItemSelected calls it without a check.
	 */
	public NavigationDrawerHelper drawerToggle;
	
	/**
	 * Taken from the application in setupMainLayout. onStart makes this activity its listener, and
	 * onStop removes that only while the listener is still this activity.
	 */
	public BillingManager billingManager;
	/**
	 * Static, so the pending-purchase toast appears at most once per process, even though
	 * checkPurchaseState runs on every start.
	 */
	public static boolean purchaseNoticeShown;

	/**
	 * The localized Notes title. It is the fallback drawer item when no other start list is found,
	 * and the title showAllNotesFragment returns to.
	 */
	public String notesTitle;
	/**
	 * Title of the drawer item last opened. navigateToItem compares the new title with this value,
	 * so a second tap on the same category goes back to all notes.
	 */
	public String currentTitle;

	/**
	 * The four cloud flags record which operation to resume after an external sign-in returns.
	 * showRestoreOptions clears all of them, together with the two static Yandex flags.
	 */
	public boolean dropboxBackupPending = false;
	public boolean dropboxRestorePending = false;
	public boolean driveBackupPending = false;
	public boolean driveRestorePending = false;
	
	/**
	 * Built in setupMainLayout only when a Google account is already signed in. While it is null,
	 * a manual Drive backup starts the sign-in first, and auto backup skips Drive.
	 */
	public Drive driveService;

	/** The trashed notes, as the trash list last loaded them; clear_trash removes these. */
	public ArrayList trashedNotes;
	public List backups;
	/**
	 * Static cache of notes that are neither trashed nor archived. The drawer counts and the label
	 * menu iterate it, so it must be non-null before rebuildLabelMenu or updateNoteCounts run.
	 * setupMainLayout reloads it on REFETCH or when it is empty.
	 */
	public static ArrayList allNotes;
	/** The list the note screen shows now (search results excepted). */
	public List currentNotes;
	/** Notes matching the current search, shared with the search list fragment. */
	public static ArrayList searchResults;
	
	/**
	 * Sorted with Collections.sort, so Label must be Comparable. setupMainLayout replaces an empty
	 * or null result with an empty list.
	 */
	public List<Label> labels;

	/**
	 * Number of notes in allNotes with no label. A positive count adds the unlabeled drawer item
	 * (id 50000) and the notes-without-label button in the go-to dialog.
	 */
	public int notelessLabelCount = 0;
	/**
	 * Set by renameSelectedLabel to the label whose id matches the checked drawer item.
	 */
	public Label selectedLabel = null;
	/**
	 * When true, navigateToItem reopens a label list even if its title equals the current one,
	 * instead of falling back to all notes.
	 */
	public boolean showLabelsOnly = false;
	public boolean refreshPending;

	/**
	 * Back callback registered in setupMainLayout and unregistered in onDestroy.
	 */
	public BackCallback drawerHelper;

	/**
	 * Null until onCreateOptionsMenu has run; navigateToItem checks for null before hiding items.
	 */
	public Menu optionsMenu;

	/**
	 * The eight count views are the action views of the fixed drawer items; updateNoteCounts
	 * writes their numbers.
	 */
	public TextView homeCount;
	public TextView checklistCount;
	public TextView starredCount;
	public TextView archiveCount;
	public TextView trashCount;
	public TextView lockedCount;
	public TextView reminderCount;
	public TextView imageCount;
	/**
	 * Static because startYandexAuth finishes this activity. The OAuth redirect opens a new
	 * instance, and that instance must still know whether a backup or a restore was asked for.
	 */
	public static boolean yandexRestorePending;
	public static boolean yandexBackupPending;
	/** Whether the list on screen is the reminders list (set by NotesFragment); read by the sort dialog's handler (SelectionActionHandler). */
	public static boolean stateFlag;

	/**
	 * Serialized Dropbox credential from preferences; backupTo treats any text here as a finished
	 * Dropbox sign-in.
	 */
	public String dropboxCredential;
	/**
	 * Yandex OAuth token from preferences, or the one just parsed from the redirect in
	 * setupMainLayout.
	 */
	public String yandexAccessToken;

	/**
	 * Static; setupMainLayout sets it back to null once its startup work is done.
	 */
	public static NoteRecord pendingAction;
	/** Password and decrypted content handed from the list to the note screen for one opening; the note screen clears it. */
	public static DecryptedSession decryptedSession;
	/**
	 * Static record of the last opened list: key is a fragment argument name such as LABEL_ID or a
	 * category flag, value is a label id, and title is the drawer title. refreshNotesFragment and
	 * the start-list choice both read it.
	 */
	public static NavigationState lastSelection;

	/**
	 * Taken from the SCROLL_TO_NOTE_ID extra (0 when absent); refreshNotesFragment sets it back to
	 * 0.
	 */
	public long scrollToNoteId;

	/**
	 * Set together with searchQueryPending when the intent brings SEARCH_QUERY. Both are used up
	 * on the next onCreateOptionsMenu.
	 */
	public boolean searchFocusPending;
	
	/**
	 * Makes onCreateOptionsMenu reload notes with a progress dialog first, and set
	 * expandSearchPending for the following menu build.
	 */
	public boolean searchQueryPending;
	public boolean expandSearchPending;
	/**
	 * While true, every options-menu build expands the search view again with searchQuery.
	 */
	public boolean searchActive;
	public String searchQuery;

	/**
	 * Its end value is the index preselected in the sort dialog.
	 */
	public SpanSpec sortSettings;
	
	/**
	 * Each launcher pairs the same contract with a MainActivityHandler whose byte selects the
	 * reaction: 4 is Google sign-in, 5 storage, 0 the backup file and 1 the import file.
	 */
	public ActivityResultLauncher googleSignInResultLauncher;
	public ActivityResultLauncher storageLauncher;
	public ActivityResultLauncher backupFileLauncher;
	public ActivityResultLauncher importFileLauncher;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the database check and before any layout work, on every creation; a failed
		// check ends the process here.
		setupThemeConfiguration(this);

		// If the database is not ready, nothing else is set up: no launchers and no layout.
		if (LocalApplication.instance.dbReady) {
			sortSettings = CollectionUtils.getSortOptions();
			int themeMode = MiscUtils.themeMode;

			// An ACTION_MAIN launch into a task whose root is another activity finishes this copy,
			// so Android shows the existing task instead of stacking a second main screen on top
			// of it.
			if (!isTaskRoot()) {
				final String intentAction = getIntent().getAction();
				if (intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}

			// Launchers must be registered here, before the activity reaches STARTED; AndroidX
			// throws IllegalStateException if registerForActivityResult is called later.
			googleSignInResultLauncher = registerForActivityResult(new ResultContract((byte) 3), new MainActivityHandler(this, (byte) 4));
			storageLauncher = registerForActivityResult(new ResultContract((byte) 3), new MainActivityHandler(this, (byte) 5));
			backupFileLauncher = registerForActivityResult(new ResultContract((byte) 3), new MainActivityHandler(this, (byte) 0));
			importFileLauncher = registerForActivityResult(new ResultContract((byte) 3), new MainActivityHandler(this, (byte) 1));

			// The "add note" notification is posted again on each start while its setting is on.
			if (AppSettings.addNoteFromNotification) {
				NoteNotificationHelper.showAddNoteNotification(this);
			}

			// the layout is set up right away unless the check defers it to the runnable
			if (!commitOrRun(new MainActivityRunnable(this, (byte) 1))) {
				setupMainLayout();
			}
		}
	}

	/**
	 * Only the compact drawer has the header Pro icon; there updateGoProItem always hides the menu
	 * item, so this icon takes its place. The icon is visible only while billing offers Pro, and a
	 * missing header or icon is silently ignored.
	 */
	public final void updateProBadge() {
		if (!AppSettings.compactDrawer) {
			return;
		}
		// Считаем что первый child в nav_header — это include layout с пунктом Get Pro
		android.view.View header = navigationView.getHeaderView(0);
		if (header == null) {
			return;
		}
		ImageView badge = (ImageView) header.findViewById(ViewIds.get_Pro_icon);
		if (badge == null) {
			return;
		}
		badge.setVisibility(billingManager == null || !billingManager.offerPro ? android.view.View.GONE : android.view.View.VISIBLE);
	}

	/**
	 * Called from setupMainLayout, onStart and onBillingReady, so the Pro entry points follow the
	 * latest billing state. The loop only updates the top-level nav_go_pro item if it exists.
	 */
	public final void checkPurchaseState() {
		// найти и обновить существующий пункт меню
		MenuItem proItem = null;
		for (int i = 0; i < navigationView.getMenu().size(); i++) {
			MenuItem item = navigationView.getMenu().getItem(i);
			if (item.getItemId() == ViewIds.nav_go_pro) {
				proItem = item;
				break;
			}
		}
		if (proItem != null) {
			updateGoProItem(proItem);
		}
		updateProBadge();
		// billingManager is checked for null because onStart can call this before a billing
		// manager has been assigned.
		if (!purchaseNoticeShown && billingManager != null && billingManager.purchasePending) {
			purchaseNoticeShown = true;
			Toasty.normal(LocalApplication.instance, getString(StringResources.purchase_pending_notice), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the first checked item among the menu's own top-level items, or null.
	 * renameSelectedLabel uses it to find the label list currently shown.
	 */
	public final MenuItem getCheckedMenuItem() {
		MenuItem menuItem = null;
		for (int i = 0; i < navigationView.getMenu().size(); i++) {
			final MenuItem menuItem2 = navigationView.getMenu().getItem(i);
			if (menuItem2.isChecked()) {
				menuItem = menuItem2;
				break;
			}
		}
		return menuItem;
	}

	/**
	 * The dialog requires input and capitalizes sentences; the typed name goes to
	 * MainActivityHandler code 6.
	 */
	public final void showNewLabelDialog() {
		DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
		ng.setTitle(StringResources.new_label);
		ng.requireInput = true;
		ng.setNegativeButton(StringResources.cancel);
		ng.setPositiveButton(StringResources.ok);
		ng.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		ng.setInput(StringResources.label_name, StringResources.empty_string, new MainActivityHandler(MainActivity.this, (byte) 6));
		ng.show();
	}

	public final void closeDrawerAndNavigate(MenuItem menuItem) {
		drawerLayout.closeDrawers();
		// The 250 ms delay lets the drawer start closing before NavigationRunnable switches the
		// list.
		new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, menuItem, (byte) 1), 250L);
	}

	/**
	 * Shows a progress dialog that cannot be cancelled, then runs BackupRunnable mode 1 on a new
	 * thread with that dialog and the reload flag. onCreateOptionsMenu uses this with true when a
	 * search query came in the intent.
	 */
	public final void reloadWithProgress(boolean reload) {
		DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(this));
		ng.setMessage(StringResources.processing_request);
		ng.setProgress(0, true);
		ng.cancelable = false;
		ng.canceledOnTouchOutside = false;
		AppDialog dialog = ng.show();
		new Thread(new BackupRunnable(this, dialog, reload, (byte) 1)).start();
	}

	/**
	 * source is the display name of the backup location. It forms the title "<Restore from>
	 * <source>" and goes to ActionDispatcher code 5 when the user proceeds.
	 */
	public final void confirmRestore(String source) {
		DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(this));
		ng.setMessage(StringResources.restore_backup_warning);
		ng.setPositiveButton(StringResources.proceed);
		ng.title = getString(StringResources.restore_from) + " " + source;
		ng.setNegativeButton(StringResources.cancel);
		ng.setIcon(Prefs.isDarkTheme() ? DrawableIds.ic_warning_white_24dp
				: DrawableIds.ic_warning_black_24dp);
		ng.onPositive = new ActionDispatcher(this, source, (byte) 5);
		ng.show();
	}

	public final void showRestoreOptions() {
		// All pending flags are cleared first. Otherwise a flag left by an abandoned backup
		// sign-in would make the next Dropbox or Yandex auth result start a backup instead of the
		// chosen restore.
		dropboxBackupPending = false;
		dropboxRestorePending = false;
		driveBackupPending = false;
		driveRestorePending = false;
		yandexBackupPending = false;
		yandexRestorePending = false;
		DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(this));
		ng.setTitle(StringResources.restore_from);
		ng.setItems(ArrayRes.backup_restore_options);
		// The options list starts with item 0 selected; MainActivityHandler code 14 reacts to the
		// choice.
		ng.setSingleChoiceItems(0, new MainActivityHandler(this, (byte) 14));
		ng.setPositiveButton(StringResources.proceed);
		ng.setNegativeButton(StringResources.cancel);
		ng.show();
	}

	public final void startGoogleSignIn() {
		Activity activity = MiscUtils.unwrapActivity(this);
		// The drive.file scope limits Drive access to files this app creates or opens. The same
		// scope is used when setupMainLayout builds the Drive service, and the result arrives at
		// googleSignInResultLauncher.
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
				.build();
		Intent intent = GoogleSignIn.getClient(activity, options).getSignInIntent();
		googleSignInResultLauncher.launch(intent, null);
	}

	public final void startYandexAuth() {
		// Opens the Yandex implicit-grant page in a browser; response_type=token makes Yandex
		// return the token in the redirect URL fragment, which setupMainLayout parses.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://oauth.yandex.com/authorize?response_type=token&client_id=YOUR_YANDEX_CLIENT_ID"));
		try {
			// The flag is set before leaving. This activity then finishes, and the redirect starts
			// a fresh instance that reads the static pending flags.
			LocalApplication.instance.externalAuthInProgress = true;
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {
			// With no app to open the URL, a generic error is shown and this activity stays open.
			MiscUtils.showGenericError();
		}
	}

	/**
	 * Searches only items of group1, comparing titles case-insensitively, and returns the first
	 * match or null. title must not be null.
	 */
	public final MenuItem findMenuItemByTitle(String title) {
		MenuItem item = null;
		for (int i = 0; i < navigationView.getMenu().size(); i++) {
			final MenuItem menuItem = navigationView.getMenu().getItem(i);
			if (menuItem.getGroupId() == ViewIds.group1) {
				if (title.equalsIgnoreCase(menuItem.getTitle().toString())) {
					item = menuItem;
					break;
				}
			}
		}
		return item;
	}

	/**
	 * The int item id is compared with the unboxed Long, so a null id throws NullPointerException.
	 * Label items use the label id's int value as item id.
	 */
	public final MenuItem findMenuItemById(Long id) {
		MenuItem item = null;
		for (int i = 0; i < navigationView.getMenu().size(); i++) {
			final MenuItem menuItem = navigationView.getMenu().getItem(i);
			if (menuItem.getItemId() == id) {
				item = menuItem;
				break;
			}
		}
		return item;
	}

	public final void setupMainLayout() {
		// Each required view is checked in turn, and viewId keeps the id last tried, so the
		// exception at the end of the method names the first view that is missing.
		final View inflateView = getLayoutInflater().inflate(LayoutRes.activity_main, null, false);
		
		int viewId = ViewIds.batchModeToolbar;
		final Toolbar toolbar = (Toolbar) ViewFinder.findView(inflateView, viewId);
		if (toolbar != null) {
			viewId = ViewIds.drawer_layout;
			final DrawerLayout drawerLayout = (DrawerLayout) ViewFinder.findView(inflateView, viewId);
			if (drawerLayout != null) {
				viewId = ViewIds.fragment_container;
				if ((FrameLayout) ViewFinder.findView(inflateView, viewId) != null) {
					viewId = ViewIds.includedLayout;
					final View includedView = ViewFinder.findView(inflateView, viewId);
					if (includedView != null) {
						final Toolbar actionToolbar = (Toolbar) includedView;
						viewId = ViewIds.mainLayout;
						if ((LinearLayout) ViewFinder.findView(inflateView, viewId) != null) {
							viewId = ViewIds.navigation_view;
							final NavigationView navigationView2 = (NavigationView) ViewFinder.findView(inflateView, viewId);
							if (navigationView2 != null) {
								final CoordinatorLayout rootLayout = (CoordinatorLayout) inflateView;
								this.actionToolbar = actionToolbar;
								this.drawerLayout = drawerLayout;
								this.navigationView = navigationView2;
								this.toolbar = toolbar;
								// The screen is set only after every required view was found; any
								// failure falls through to the exception at the end.
								setContentView(rootLayout);

								MiscUtils.setupBackgroundTint(rootLayout, drawerLayout, MiscUtils.unwrapActivity(this), null);

								// MainActivityRunnable code 2 handles back presses, and onDestroy
								// removes this callback.
								drawerHelper = MiscUtils.registerBackCallback(this, new MainActivityRunnable(this, (byte) 2));

								// enable billing
								billingManager = LocalApplication.instance.getBillingManager();

								// actionToolbar becomes the support action bar, so
								// onCreateOptionsMenu inflates into it.
								getDelegate().setSupportActionBar(this.actionToolbar);

								// set the title
								currentTitle = notesTitle = getString(StringResources.notes);

								// A null value means the user has not connected that service;
								// backupTo then starts its sign-in.
								dropboxCredential = LocalApplication.instance.prefs.getString("pref_dropbox_credential", null);
								yandexAccessToken = LocalApplication.instance.prefs.getString("pref_yandex_access_token", null);

								// create the Drive API service if the user has signed in to google drive
								try {
									// With an account signed in, the Drive client uses an OAuth2
									// credential for the account's email with type com.google; a
									// null email leaves no account selected. Any failure is
									// reported and driveService stays null.
									GoogleSignInAccount signInAccount = MiscUtils.getLastSignedInAccount(MiscUtils.unwrapActivity(this));
									if (signInAccount != null) {
										GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
												Collections.singleton("https://www.googleapis.com/auth/drive.file"));
										String email = signInAccount.getEmail();
										Account account;
										if (email == null) {
											account = null;
										} else {
											account = new Account(email, "com.google");
										}
										credential.setSelectedAccount(account);
										driveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
												.setRootUrl(com.ixvitro.fairnote.CloudUrls.driveRootUrl()).setApplicationName(getString(StringResources.app_name)).build();
									}
								} catch (Exception e) {
									ErrorReporter.report(e, e, "unable to connect to google drive");
								}

								// REFETCH clears the DAO session and always reloads allNotes.
								// Without it, the cache is reused unless it is empty.
								String refetch = getIntent().getStringExtra("REFETCH");

								AppServices services = AppServices.INSTANCE;
								if (refetch != null) {
									LocalApplication.instance.daoSession.clear();
									// The filter keeps notes that are neither trashed nor
									// archived. A null result becomes an empty list, so the
									// counting loops can iterate safely.
									allNotes = services.getNoteRepository().queryNotes(" and a.trashed != 1 and a.archived != 1 ");
									if (allNotes == null) {
										allNotes = new ArrayList();
									}
								} else if (CollectionUtils.isEmptyCollection(allNotes)) {
									allNotes = services.getNoteRepository().queryNotes(" and a.trashed != 1 and a.archived != 1 ");
									if (allNotes == null) {
										allNotes = new ArrayList();
									}
								}

								// fetch labels
								labels = services.getLabelRepository().getAllLabels();
								if (CollectionUtils.isEmptyCollection(labels)) {
									labels = new ArrayList();
								}
								Collections.sort(labels);

								// Define the listener that gets called when the item in navigation
								// drawer is selected
								navigationView.setNavigationItemSelectedListener(new MainActivityHandler(this, (byte) 10));

								// Setup drawer view
								drawerToggle = new NavigationDrawerHelper(this, this, this.drawerLayout, this.actionToolbar,
										StringResources.drawer_open, StringResources.drawer_close);

								this.drawerLayout.addDrawerListener(drawerToggle);

								// Get the counter text view for nav item views
								homeCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_home).getActionView();
								checklistCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_checklist).getActionView();
								starredCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_starred).getActionView();
								archiveCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_archive).getActionView();
								trashCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_trash).getActionView();
								lockedCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_locked).getActionView();
								reminderCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_reminders).getActionView();
								imageCount = (TextView) navigationView.getMenu().findItem(ViewIds.nav_images).getActionView();

								// Refresh the drawer indicator
								drawerToggle.syncState();

								MiscUtils.tintNavigationIcon(this.actionToolbar, MiscUtils.resolveThemeColor(this, AttrRes.appBarForeground));

								// tint the collapse icon of the toolbar
								final Toolbar collapseToolbar = this.actionToolbar;
								final int textAndIcon = MiscUtils.resolveThemeColor(this, AttrRes.appBarForeground);
								if (collapseToolbar != null) {
									// mutate() gives this drawable its own state, so the tint does
									// not spread to other users of the same resource.
									Drawable drawable = Prefs.getDrawable(collapseToolbar.getContext(),
											DrawableIds.ic_arrow_back_white_24dp);
									if (drawable != null) {
										drawable.mutate().setTint(textAndIcon);
										collapseToolbar.setCollapseIcon(drawable);
									}
								}

								// Skipped when the application recorded a billing failure. The
								// steps here repeat onStart: become the listener, refresh the Pro
								// items and query purchases only on a ready client.
								if (!LocalApplication.instance.billingFailed) {
									BillingManager manager = billingManager;
									if (manager != null) {
										manager.listener = this;
										checkPurchaseState();
										// recheck entitlements
										try {
											BillingManager current = billingManager;
											BillingClient client = current.billingClient;
											if (client != null && client.isReady()) {
												current.queryPurchases(2);
											}
										} catch (Exception e) {
											// Failures in the purchase query are only logged, so
											// startup goes on.
											CollectionUtils.logAsync("refreshEntitlements error", CollectionUtils.stackTraceToString(e));
										}
									}
								}

								// Needs allNotes and labels, which are both filled above.
								rebuildLabelMenu();

								// A search query in the intent is saved here and applied when the
								// options menu is next built.
								if (getIntent().getExtras() != null && getIntent().getExtras().getString("SEARCH_QUERY") != null) {
									searchQuery = getIntent().getExtras().getString("SEARCH_QUERY");
									searchFocusPending = true;
									searchQueryPending = true;
								}

								View childAt = navigationView.getHeaderView(0);
								ImageView settingsIconView = (ImageView) childAt.findViewById(ViewIds.settings_icon);
								// The header settings icon uses MainMenuClickListener code 0;
								// codes 1 to 3 below are backup/restore, trash and Get Pro.
								settingsIconView.setOnClickListener(new MainMenuClickListener(this, (byte) 0));

								// The compact drawer hides the fixed menu items (see
								// rebuildLabelMenu) and shows backup, trash and Pro icons in the
								// header instead.
								if (AppSettings.compactDrawer) {
									ImageView backupIconView = (ImageView) childAt.findViewById(ViewIds.backup_restore_icon);
									ImageView trashIconView = (ImageView) childAt.findViewById(ViewIds.trash_icon);
									backupIconView.setVisibility(View.VISIBLE);
									backupIconView.setOnClickListener(new MainMenuClickListener(this, (byte) 1));
									trashIconView.setVisibility(View.VISIBLE);
									trashIconView.setOnClickListener(new MainMenuClickListener(this, (byte) 2));
									ImageView getProView = (ImageView) childAt.findViewById(ViewIds.get_Pro_icon);
									getProView.setOnClickListener(new MainMenuClickListener(this, (byte) 3));
									updateProBadge();
								}

								// open last seen list
								MenuItem selectedItem = findMenuItemByTitle(currentTitle);
								if (getIntent().getBooleanExtra("CHECKLIST", false)) {
									selectedItem = findMenuItemByTitle(getString(StringResources.checklist));
								} else if (getIntent().getBooleanExtra("FAVORITE", false)) {
									selectedItem = findMenuItemByTitle(getString(StringResources.favorites));
								} else if (getIntent().getBooleanExtra("REMINDERS", false)) {
									selectedItem = findMenuItemByTitle(getString(StringResources.reminders));
								} else if (getIntent().getBooleanExtra("LOCKED", false)) {
									selectedItem = findMenuItemByTitle(getString(StringResources.encrypted));
								} else if (getIntent().getBooleanExtra("IMAGES", false)) {
									selectedItem = findMenuItemByTitle(getString(StringResources.images));
								} else {
									NavigationState selection = lastSelection;
									if (selection != null) {
										if ((String) selection.key != null
												&& getIntent().getBooleanExtra("SHOW_LAST_SELECTED_ITEM", false)) {
											// A positive value is a label id, so the item is found
											// by id; otherwise the saved title names a category.
											Long labelId = (Long) lastSelection.value;
											if (labelId != null && labelId > 0L) {
												selectedItem = findMenuItemById((Long) lastSelection.value);
											} else {
												selectedItem = findMenuItemByTitle((String) lastSelection.title);
											}
										}
									} else {
										// A positive startupLabelId is a label id. Zero or a
										// negative value is a negated index into the drawer group
										// titles: -2 picks titles[2], and 0 picks titles[0]. An
										// index out of range leaves the Notes fallback.
										long startupList = AppSettings.startupLabelId;
										if (startupList > 0L) {
											selectedItem = findMenuItemById(startupList);
										} else {
											final ArrayList titles = MiscUtils.getDrawerGroupTitles(this);
											int i = (int) (AppSettings.startupLabelId * -1L);
											if (i >= 0 && i < titles.size()) {
												selectedItem = findMenuItemByTitle((String) titles.get(i));
											}
										}
									}
								}

								// initialize the layout
								scrollToNoteId = getIntent().getLongExtra("SCROLL_TO_NOTE_ID", 0L);
								// Falls back to the Notes item when nothing above matched.
								navigateToItem(selectedItem == null ? findMenuItemByTitle(notesTitle) : selectedItem);

								// do auto backups
								Drive deviceconfig = this.driveService;
								String dropboxToken = dropboxCredential;
								String yandexToken = yandexAccessToken;
								// Auto backup needs the setting and canRunAutoBackup, and waits
								// until 24 hours after installation; a missing install time of 0
								// does not block it. Each destination then needs isOlderThanOneDay
								// to hold for its last stored time.
								if (AppSettings.autoBackup && ClassNameUtils.canRunAutoBackup()) {
									final long installationTime = LocalApplication.instance.prefs.getLong("pref_installation_time", 0L);
									if (installationTime <= 0L || CollectionUtils.hoursSince(installationTime) >= 24) {
										boolean autoBackupDropbox = CollectionUtils.isOlderThanOneDay(
												LocalApplication.instance.prefs.getLong("pref_auto_backup_dropbox_time", 0L));
										boolean autoBackupGoogleDrive = CollectionUtils.isOlderThanOneDay(
												LocalApplication.instance.prefs.getLong("pref_auto_backup_googledrive_time", 0L));
										boolean autoBackupStorage = CollectionUtils.isOlderThanOneDay(
												LocalApplication.instance.prefs.getLong("pref_auto_backup_storage_time", 0L));
										boolean autoBackupYandex = CollectionUtils.isOlderThanOneDay(
												LocalApplication.instance.prefs.getLong("pref_auto_backup_yandex_time", 0L));
										boolean autoBackupWebdav = CollectionUtils.isOlderThanOneDay(
												LocalApplication.instance.prefs.getLong("pref_auto_backup_webdav_time", 0L));

										if (autoBackupDropbox || autoBackupGoogleDrive || autoBackupStorage || autoBackupYandex || autoBackupWebdav) {
											try {
												// Prepared once before any destination. An exception
												// stops the remaining destinations in this block and
												// is reported.
												LocalApplication.prepareForBackup();

												// Each destination also needs its connection: a
												// Dropbox credential, the Drive service, storage
												// permission, a Yandex token, or the WebDAV set
												// flag.
												if (autoBackupDropbox) {
													if (CollectionUtils.hasText(dropboxToken)) {
														FileImporter.backupToDropbox(true, this);
													}
												}
												if (autoBackupGoogleDrive && deviceconfig != null) {
													FileImporter.backupToDrive(true, this);
												}
												if (autoBackupStorage && MiscUtils.hasStoragePermission(this)) {
													FileImporter.exportToExternalDir(MiscUtils.unwrapActivity(MainActivity.this), true);
												}
												if (autoBackupYandex && CollectionUtils.hasText(yandexToken)) {
													FileImporter.backupToYandex(true, this);
												}
												if (autoBackupWebdav && LocalApplication.instance.prefs.getBoolean("pref_webdav_is_set", false)) {
													FileImporter.startBackupThread(MiscUtils.unwrapActivity(MainActivity.this), true);
												}
											} catch (Exception ae) {
												ErrorReporter.report(ae, ae, "Error doAutoBackup 2949923f");
											}
										}
									}
								}

								// handle yandex oauth2 response
								Uri uri;
								String yandexAuthResponse;
								// Only intent data starting with the app's redirect prefix is
								// treated as a Yandex OAuth answer.
								if (getIntent().getData() != null
										&& (uri = getIntent().getData()).toString().startsWith("fairnote://eb5906")) {
									yandexAuthResponse = uri.toString();
								} else {
									yandexAuthResponse = null;
								}

								if (CollectionUtils.hasText(yandexAuthResponse)) {
									// access_denied means the user refused or cancelled. The
									// pending Yandex flags are cleared only on the success path
									// below.
									if (yandexAuthResponse.contains("#error=access_denied")) {

										/**
										 * error occured or auth was canceled
										 */

										MiscUtils.showGenericError();
									} else if ((yandexBackupPending || yandexRestorePending) && yandexAuthResponse.contains("#access_token")) {

										/**
										 * success
										 */

										// parse token and save
										Prefs.putString("pref_yandex_access_token",
												yandexAccessToken = yandexAuthResponse.split("&")[0].split("#access_token=")[1]);

										if (yandexBackupPending) {
											FileImporter.backupToYandex(false, this);
										} else if (yandexRestorePending) {
											FileImporter.restoreFromYandex(MainActivity.this);
										}
										// Both flags are cleared after use, so a later redirect
										// cannot repeat the operation.
										yandexBackupPending = false;
										yandexRestorePending = false;
									}
								}

								MiscUtils.handleStartupTasks(this);
								// reset
								pendingAction = null;

								// Tracks whether a startup dialog was queued. At most one of the
								// backup reminder, password reminder and notification-permission
								// dialog appears per start, and the changelog branch skips all
								// three.
								boolean delayedAlert = false;
								// show changelog
								String changeLog = LocalApplication.instance.prefs.getString("pref_changelog_10588", null);
								boolean upgraded = LocalApplication.instance.prefs.getBoolean("pref_upgraded", false);
								// The changelog is shown when its preference key has never been
								// written and the upgrade flag is set, 200 ms later through
								// ReminderDialogRunnable code 1.
								if (changeLog == null && upgraded) {
									Activity activity = MiscUtils.unwrapActivity(this);
									Looper looper = Looper.getMainLooper();
									new Handler(looper).postDelayed(new ReminderDialogRunnable(activity, (byte) 1), 200L);
								} else {
									// The last auto-backup time of each of the five destinations;
									// 0 means it never ran.
									List<Long> lastBackupTimes = Arrays.asList(
											LocalApplication.instance.prefs.getLong("pref_auto_backup_dropbox_time", 0L),
											LocalApplication.instance.prefs.getLong("pref_auto_backup_googledrive_time", 0L),
											LocalApplication.instance.prefs.getLong("pref_auto_backup_storage_time", 0L),
											LocalApplication.instance.prefs.getLong("pref_auto_backup_yandex_time", 0L),
											LocalApplication.instance.prefs.getLong("pref_auto_backup_webdav_time", 0L));
									List<Long> lastBackupTimesList = new ArrayList<Long>(lastBackupTimes);
									long installationTime = LocalApplication.instance.prefs.getLong("pref_installation_time", 0L);
									long lastReminderShownTime = LocalApplication.instance.prefs.getLong("pref_create_backup_reminder_last_shown_time", 0L);
									boolean dontShowAgain = LocalApplication.instance.prefs.getBoolean("pref_create_backup_reminder_dont_show_again", false);

									// backup reminder - skip if installed less than 7 days ago
									if (!dontShowAgain && (installationTime <= 0 || CollectionUtils.hoursSince(installationTime) >= 24 * 7)
											&& (lastReminderShownTime <= 0 || CollectionUtils.hoursSince(lastReminderShownTime) >= 72)) {
										boolean shouldShow = false;
										boolean backupCreated = false;
										if (!CollectionUtils.isEmptyCollection(lastBackupTimesList)) {
											for (Long backupTime : lastBackupTimesList) {
												if (backupTime > 0L) {
													backupCreated = true;
													break;
												}
											}
										}
										// If no destination ever backed up, the reminder shows.
										// Otherwise it shows only when the newest backup is at
										// least 240 hours old: 250 hours shows it, 100 hours does
										// not.
										if (!backupCreated) {
											// never created auto backups - show notice
											shouldShow = true;
											CollectionUtils.logAsync("CHECK", "showing create backup reminder dialog, auto backups never created, "
													.concat(CollectionUtils.describeReminderTiming(installationTime, lastReminderShownTime)));
										} else {
											// show if the most recent backup is older than 10 days
											long mostRecentBackup = CollectionUtils.isEmptyCollection(lastBackupTimesList) ? 0 : Collections.max(lastBackupTimesList);
											int hoursSinceLastBackup = CollectionUtils.hoursSince(mostRecentBackup);
											if (hoursSinceLastBackup >= 24 * 10) {
												shouldShow = true;
												CollectionUtils.logAsync("CHECK", "showing create backup reminder dialog, " + hoursSinceLastBackup + " hours since most recent backup, "
														+ CollectionUtils.describeReminderTiming(installationTime, lastReminderShownTime));
											}
										}

										if (shouldShow) {
											Activity activity = MiscUtils.unwrapActivity(this);
											Looper looper = Looper.getMainLooper();
											final Handler handler = new Handler(looper);
											handler.postDelayed(new ReminderDialogRunnable(activity, (byte) 2), 200);
											delayedAlert = true;
										}
									}

									// show remember password reminder
									if (!delayedAlert) {
										boolean showPasswordReminder = false;
										// The password reminder needs biometrics, a remembered
										// password and an install at least 168 hours old. It shows
										// the first time, then again once 240 hours have passed
										// since the last one, through MainActivityRunnable code 0.
										if (BiometricSettings.isAvailable()
												&& MiscUtils.hasRememberedPassword(this)
												&& (installationTime <= 0 || CollectionUtils.hoursSince(installationTime) >= 24 * 7)) {
											long lastPasswordReminderShownTime = LocalApplication.instance.prefs
													.getLong("pref_remember_password_reminder_last_shown_time", 0L);
											if (lastPasswordReminderShownTime <= 0) {
												showPasswordReminder = true;
												CollectionUtils.logAsync("CHECK", "showing remember password reminder for the first time");
											} else {
												int hoursSinceLastReminder = CollectionUtils.hoursSince(lastPasswordReminderShownTime);
												if (hoursSinceLastReminder >= 24 * 10) {
													showPasswordReminder = true;
													CollectionUtils.logAsync("CHECK", "showing remember password reminder dialog, " + hoursSinceLastReminder + " hours since last reminder");
												}
											}

											if (showPasswordReminder) {
												delayedAlert = true;
												Looper looper = Looper.getMainLooper();
												final Handler handler = new Handler(looper);
												handler.postDelayed(new MainActivityRunnable(this, (byte) 0), 200);
											}
										}
									}

									// show alert that notification permission is missing if needed
									if (!delayedAlert
											&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
											&& !MiscUtils.hasNotificationPermission(this)) {
										SharedPreferences preferences = LocalApplication.instance.prefs;
										if (!preferences.getBoolean("pref_reminder_notification_permission_dialog_dont_show_again", false)) {
											long lastReminderNotificationPermissionDialogShownTime = preferences
													.getLong("pref_reminder_notification_permission_dialog_last_shown_time", 0L);
											if (lastReminderNotificationPermissionDialogShownTime <= 0
													|| CollectionUtils.hoursSince(lastReminderNotificationPermissionDialogShownTime) >= 72) {
												// The query includes archived notes with reminders
												// and excludes only trashed ones.
												final List<Note> reminderNotes = services.getNoteRepository().queryNotes(" and reminder_id > 0 and a.trashed != 1 ");
												// check if at least 1 active reminder
												long now = System.currentTimeMillis();
												if (!CollectionUtils.isEmptyCollection(reminderNotes)) {
													boolean activeReminder = false;
													// A reminder whose type is not TIME always counts as
													// active; a TIME reminder counts only if it lies in
													// the future. A single TIME reminder due yesterday
													// therefore shows no dialog.
													for (Note reminderNote : reminderNotes) {
														if (reminderNote.getReminderId() != null && reminderNote.getReminderId() > 0 && reminderNote.getReminder() != null) {
															if (!"TIME".equals(reminderNote.getReminder().getType())) {
																activeReminder = true;
																break;
															} else if (reminderNote.getReminder().getWhen() != null && reminderNote.getReminder().getWhen().getTime() > now) {
																activeReminder = true;
																break;
															}
														}
													}

													if (activeReminder) {
														Activity activity = MiscUtils.unwrapActivity(this);
														int shownCount = LocalApplication.instance.prefs.getInt("pref_reminder_notification_permission_dialog_count", 0);
														// The shown count is capped at 3 and saved with the
														// time before the dialog opens. From the third
														// showing on, for example count 2 becoming 3, the
														// negative button offers Don't show again
														// (SettingsCallbacks code 2) instead of Cancel.
														int newShownCount = Math.min(shownCount + 1, 3);
														Prefs.putInt(newShownCount, "pref_reminder_notification_permission_dialog_count");
														Prefs.putLong("pref_reminder_notification_permission_dialog_last_shown_time", System.currentTimeMillis());
														DialogBuilder ng = new DialogBuilder(activity);
														ng.setTitle(StringResources.reminder_missing_permission);
														ng.setMessage(StringResources.reminder_notification_permission_description);
														ng.setPositiveButton(StringResources.grant_permission);
														ng.onPositive = new SettingsDialogActions(activity, (byte) 0);
														if (newShownCount >= 3) {
															ng.setNegativeButton(StringResources.dont_show_again);
															ng.onNegative = new SettingsCallbacks((byte) 2);
														} else {
															ng.setNegativeButton(StringResources.cancel);
														}
														ng.show();
													}
												}
											}
										}
									}
								}

								// When the intent asks for it, notifications are posted again for
								// every pinned note in the cache.
								if (getIntent().getStringExtra("REFRESH_PINNED_NOTES") != null
										&& CollectionUtils.isNotEmpty(allNotes)) {
									for (Note note : (List<Note>) allNotes) {
										if (note.getPinned()) {
											MiscUtils.refreshPinnedNotification(note, MainActivity.this);
										}
									}
								}
								// Normal exit; only a missing view reaches the exception below.
								return;
							}
						}
					}
				}
			}
		}
		
		// Reached only when one of the required views is missing; viewId names the first one not
		// found.
		SettingsCallbacks.throwNullPointer("Missing required view with ID: ".concat(inflateView.getResources().getResourceName(viewId)));
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// billingManager is null until setupMainLayout has run. onStop detaches the listener, so
		// it is attached again here and purchases are queried again.
		if (billingManager != null) {
			billingManager.listener = this;
			checkPurchaseState();
			// recheck entitlements
			try {
				BillingManager current = billingManager;
				BillingClient client = current.billingClient;
				if (client != null && client.isReady()) {
					current.queryPurchases(2);
				}
			} catch (Exception e) {
				CollectionUtils.logAsync("refreshEntitlements error", CollectionUtils.stackTraceToString(e));
			}
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// The listener is cleared only if it is still this activity, so another screen that has
		// taken over billing keeps it.
		if (billingManager != null && billingManager.listener == this) {
			billingManager.listener = null;
		}
	}

	@Override
	public final void onBillingStateChanged(int widgetId, boolean isPro) {
		// widgetId is not used; only the Pro state is applied to this activity.
		BillingSupport.applyProStatus(this, isPro);
	}

	@Override
	public final void onBillingReady() {
		// Called when the billing connection is ready, so the Pro items pick up product details
		// that may have arrived late.
		checkPurchaseState();
	}

	public final void updateGoProItem(MenuItem item) {
		// Only the nav_go_pro item is changed. It is visible while billing offers Pro, and the
		// compact drawer always hides it.
		if (item.getItemId() == ViewIds.nav_go_pro) {
			item.setVisible(billingManager != null && billingManager.offerPro);
			if (AppSettings.compactDrawer) {
				item.setVisible(false);
			}
		}
	}
	
	/**
	 * Rebuilds the label part of the drawer from labels and allNotes, applies the visibility
	 * settings of the fixed items, then refreshes all counts.
	 */
	public final void rebuildLabelMenu() {
		final Menu menu = navigationView.getMenu();
		// удалить старые пункты с labels
		final List<Integer> list = new ArrayList<Integer>();
		// Label item ids are collected first and removed after the loop, because removing during
		// indexed iteration would shift later items and skip some.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// 53451 is the group id that the menu.add calls below give to label items.
			if (item.getGroupId() == 53451) {
				list.add(item.getItemId());
			}
			if (item.getItemId() == ViewIds.nav_go_pro) {
				updateGoProItem(item);
			}
			if (!AppSettings.createNewNoteNav && item.getItemId() == ViewIds.nav_create_new_note) {
				item.setVisible(false);
			}
			if (!AppSettings.createNewChecklistNav && item.getItemId() == ViewIds.nav_create_new_checklist) {
				item.setVisible(false);
			}
			if (!AppSettings.createNewLabelNav && item.getItemId() == ViewIds.nav_create_new_label) {
				item.setVisible(false);
			}
			// In compact mode every non-label item is hidden; the header icons take over those
			// actions.
			if (AppSettings.compactDrawer && item.getGroupId() != 53451) {
				item.setVisible(false);
			}
		}
		for (Integer id : list) {
			menu.removeItem(id);
		}
		Collections.sort(labels);
		// Recounted here because notes may have been labeled or unlabeled since the last build.
		notelessLabelCount = 0;
		for (Note note : (List<Note>) allNotes) {
			if (CollectionUtils.isEmptyCollection(note.getLabelz())) {
				notelessLabelCount++;
			}
		}
		// добавить пункты labels
		for (Label label : labels) {
			// Each label item uses the label id's int value as item id and order 4, and is
			// checkable, so getCheckedMenuItem can find it later.
			menu.add(53451, label.getId().intValue(), 4, label.getName()).setIcon(DrawableIds.ic_label_black_24dp)
					.setCheckable(true);
		}
		// item for notes without a label
		if (notelessLabelCount > 0) {
			// Item id 50000 marks the unlabeled list; updateNoteCounts and onCreateOptionsMenu
			// check for this id.
			menu.add(53451, 50000, 4, getString(StringResources.unlabeled)).setIcon(DrawableIds.ic_label_off_black_24dp)
					.setCheckable(true);
		}
		// обновляем счётчики
		updateNoteCounts();
	}	

	public final void navigateToItem(MenuItem menuItem) {
		try {
			// Pending opening when the drawer closes
			Looper looper = Looper.getMainLooper();
			final Handler handler = new Handler(looper);
			// Posted 500 ms later for every call, including the one-off actions that return early
			// below.
			handler.postDelayed(new NavigationRunnable(this, menuItem, (byte) 0), 500);

			// One-off actions put currentTitle back to this value, so the title keeps naming the
			// list on screen.
			final String oldMenu = currentTitle;
			currentTitle = menuItem.getTitle().toString();

			if (optionsMenu != null) {
				// List-specific actions are hidden before the new fragment loads;
				// onCreateOptionsMenu shows the right ones again. The two dialog-only items keep
				// the current list, so they leave the menu unchanged.
				if ((menuItem.getItemId() != ViewIds.nav_backup_restore)
						&& (menuItem.getItemId() != ViewIds.nav_create_new_label)) {
					optionsMenu.findItem(ViewIds.action_search).setVisible(false);						
					optionsMenu.findItem(ViewIds.sort_notes).setVisible(false);
					optionsMenu.findItem(ViewIds.switch_view).setVisible(false);
					optionsMenu.findItem(ViewIds.rename_label).setVisible(false);
					optionsMenu.findItem(ViewIds.delete_label).setVisible(false);
					optionsMenu.findItem(ViewIds.clear_trash).setVisible(false);
					optionsMenu.findItem(ViewIds.label_goto).setVisible(false);
				}
			} 
			
			// Check which menu item was clicked
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final Bundle args = new Bundle();			

			int itemId = menuItem.getItemId();

			// Notes always loads a new fragment with no arguments, which lists all notes.
			if (itemId == ViewIds.nav_home) {

				/**
				 * "Notes" category selected
				 */

				// dont pass anything, all notes are returned

				// set the view
				final Fragment fragment = new NotesFragment();

				FragmentTransaction fc = fragmentManager.beginTransaction();
				// replace the container with the view
				fc.replace(ViewIds.fragment_container, fragment);
				fc.commit();
			} else if (itemId == ViewIds.nav_checklist) {

				/**
				 * Checklist selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("CHECKLIST", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_starred) {

				/**
				 * "Stars" category selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("FAVORITE", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_locked) {

				/**
				 * "Locked" category selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("LOCKED", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_reminders) {

				/**
				 * "Reminders" category selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("REMINDERS", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_images) {

				/**
				 * "Images" category selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("IMAGES", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_archive) {

				/**
				 * "Archive" selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("ARCHIVE", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_trash) {

				/**
				 * "Trash" category selected
				 */

				if (currentTitle.equals(oldMenu)) {
					showAllNotesFragment();
				} else {
					// set the view
					final Fragment fragment = new NotesFragment();
					// set the layout
					args.putBoolean("TRASH", true);
					fragment.setArguments(args);

					FragmentTransaction fc = fragmentManager.beginTransaction();
					// replace the container with the view
					fc.replace(ViewIds.fragment_container, fragment);
					fc.commit();
				}
			} else if (itemId == ViewIds.nav_backup_restore) {

				/**
				 * "Backup/Restore" selected
				 */

				currentTitle = oldMenu;

				// ask the user do they want to backup or restore
				DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
				ng.setTitle(StringResources.choose_an_option);
				ng.setItems(ArrayRes.backup_restore_choice);
				ng.setSingleChoiceItems(0, new MainActivityHandler(this, (byte) 9));
				ng.setPositiveButton(StringResources.proceed);
				ng.show();
				return;
			} else if (itemId == ViewIds.nav_import_export_txt_files) {

				/**
				 * "Import/Export" category selected
				 */

				currentTitle = oldMenu;

				// ask the user do they want to import or export
				DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
				ng.setTitle(StringResources.choose_an_option);
				ng.setItems(ArrayRes.import_export_choice);
				ng.setSingleChoiceItems(0, new MainActivityHandler(this, (byte) 8));
				ng.setPositiveButton(StringResources.proceed);
				ng.show();
				return;
			} else if (itemId == ViewIds.nav_create_new_label) {
				currentTitle = oldMenu;
				showNewLabelDialog();
				return;
			} else if (itemId == ViewIds.nav_create_new_note) {
				currentTitle = oldMenu;
				// Note creation opens the note screen and finishes this activity.
				startActivity(new Intent(MainActivity.this, NoteActivity.class));
				finish();
				return;
			} else if (itemId == ViewIds.nav_create_new_checklist) {
				currentTitle = oldMenu;
				Intent intent = new Intent(MainActivity.this, NoteActivity.class);
				intent.putExtra("SIG_ADD_NEW_CHECKLIST", "SIG_ADD_NEW_CHECKLIST");
				startActivity(intent);
				finish();
				return;
			} else if (itemId == ViewIds.nav_go_pro) {
				currentTitle = oldMenu;
				// The purchase flow starts only when a billing manager exists; otherwise nothing
				// happens.
				if (billingManager != null) {
					BillingSupport.launchPurchaseFlow(billingManager.billingClient, billingManager.productDetails,
							billingManager.offerToken, this, null);
				}
				return;
			} else if (!currentTitle.equals(oldMenu) || showLabelsOnly) {

				/**
				 * One of the labels is selected
				 */

				itemId = menuItem.getItemId();

				// set the view
				final Fragment fragment = new NotesFragment();
				// set the layout
				args.putLong("LABEL_ID", itemId);
				fragment.setArguments(args);

				FragmentTransaction fc = fragmentManager.beginTransaction();
				// replace the container with the view
				fc.replace(ViewIds.fragment_container, fragment);
				fc.commit();
			} else {

				/**
				 * the same option is selected, so just show all notes fragment
				 */

				showAllNotesFragment();
				return;
			}

		} catch (Exception e) {
			// Every failure in this method is reported and swallowed, so a bad item leaves the
			// current list in place.
			ErrorReporter.report(e, e, "CHECK mnsdf234");
		}
	}

	/**
	 * A NotesFragment without arguments lists all notes. The title goes back to Notes, and the
	 * follow-up runnable is posted 500 ms later.
	 */
	public final void showAllNotesFragment() {

		// set the view
		final Fragment fragment = new NotesFragment();
		final FragmentManager fragmentManagerCompat = getSupportFragmentManager();

		FragmentTransaction fc = fragmentManagerCompat.beginTransaction();
		// replace the container with the view
		fc.replace(ViewIds.fragment_container, fragment);
		fc.commit();

		// With the title back on Notes, the next category tap counts as a change and opens that
		// category.
		currentTitle = notesTitle;
		
		Looper looper = Looper.getMainLooper();
		final Handler handler = new Handler(looper);
		handler.postDelayed(new MainActivityRunnable(this, (byte) 3), 500);
	}

	public final void refreshNotesFragment() {
		// The scroll target is cleared in the field, the intent and preferences, so the rebuilt
		// list does not jump back to the note.
		scrollToNoteId = 0L;
		getIntent().removeExtra("SCROLL_TO_NOTE_ID");
		Prefs.remove("PREF_FORCE_SCROLL_TO_NOTE_ID");
		final FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fc = fragmentManager.beginTransaction();
		final Fragment fragment = new NotesFragment();
		// restore the last selected list
		if (lastSelection != null) {
			Bundle args = new Bundle();
			if (CollectionUtils.hasText((String) lastSelection.key)) {
				String key = (String) lastSelection.key;
				if (key.equals("LABEL_ID")) {
					args.putLong(key, (Long) lastSelection.value);
				} else {
					args.putBoolean(key, true);
				}
			}
			args.putString("TITLE", (String) lastSelection.title);
			fragment.setArguments(args);
		}
		fc.replace(ViewIds.fragment_container, fragment);
		fc.commit();
	}

	public final void updateNoteCounts() {

		homeCount.setGravity(Gravity.CENTER_VERTICAL);
		homeCount.setTypeface(null, Typeface.BOLD);
		// The home count is the size of allNotes, so trashed and archived notes are not included.
		homeCount.setText(String.valueOf(allNotes.size()));

		int checklistCountr = 0;
		int favCountr = 0;
		int lockedCountr = 0;
		int reminderCountr = 0;
		int imagesCountr = 0;
		for (Note note : (List<Note>) allNotes) {
			if (note.getChecklist()) {
				checklistCountr++;
			}
			if (note.getStarred()) {
				favCountr++;
			}
			if (note.getEncrypted()) {
				lockedCountr++;
			}
			// A pinned note counts as a reminder even without a reminder id.
			if (note.getPinned() || note.getReminderId() != null && note.getReminderId() > 0) {
				reminderCountr++;
			}
			if (note.getNoteImageCount() > 0) {
				imagesCountr++;
			}
		}
		setCountText(checklistCount, checklistCountr);		
		setCountText(starredCount, favCountr);
		final TextView archiveView = archiveCount;
		final AppServices services = AppServices.INSTANCE;
		services.getNoteRepository();
		int archiveSize = 0;
		try {
			// allNotes excludes archived notes, so the archive count comes from a direct SQL
			// count. On any error it stays 0.
			Cursor cursor = LocalApplication.instance.daoSession.getDatabase()
					.rawQuery("select count(*) from note where archived = 1", null);
			if (cursor.moveToFirst()) {
				do {
					archiveSize = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			CollectionUtils.stackTraceToString(e);
		}
		setCountText(archiveView, archiveSize);
		setCountText(trashCount, services.getNoteRepository().countTrashedNotes());
		setCountText(lockedCount, lockedCountr);
		setCountText(reminderCount, reminderCountr);		
		setCountText(imageCount, imagesCountr);		

		final Menu menu = navigationView.getMenu();
		// Each label item gets a new count view on every call; item 50000 shows the number of
		// notes without a label.
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem menuItem = menu.getItem(i);
			if (menuItem.getGroupId() == 53451) {
				final TextView labelCountView = new TextView(this);
				labelCountView.setGravity(Gravity.CENTER_VERTICAL);
				labelCountView.setTypeface(null, Typeface.BOLD);
				int labelId;
				if (menuItem.getItemId() == 50000L) {
					notelessLabelCount = 0;
					for (Note note : (List<Note>) allNotes) {
						if (CollectionUtils.isEmptyCollection(note.getLabelz())) {
							notelessLabelCount++;
						}
					}
					labelId = notelessLabelCount;
				} else {
					labelId = CollectionUtils.countNotesWithLabel(menuItem.getItemId());
				}
				labelCountView.setText(String.valueOf(labelId));
				menuItem.setActionView(labelCountView);
			}
		}
	}

	/**
	 * The view must not be null. It is styled like the home count and shows the number as text.
	 */
	public static void setCountText(TextView view, int i) {
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTypeface(null, Typeface.BOLD);
		view.setText(String.valueOf(i));
	}

	/**
	 * destination is a localized display name, compared with each service's string.
	 * prepareForBackup runs before any branch, even for a name that matches none.
	 */
	public final void backupTo(String destination) {
		if (MiscUtils.canBackupTo(this, destination)) {
			LocalApplication.prepareForBackup();
			if (destination.equals(getString(StringResources.google_drive))) {
				try {
					driveBackupPending = false;
					// Without a Drive service, the flag is set and sign-in starts; the Google
					// result launcher handler continues from there.
					if (driveService == null) {
						driveBackupPending = true;
						startGoogleSignIn();
						return;
					}
					FileImporter.backupToDrive(false, this);
					return;
				} catch (Exception e) {
					ErrorReporter.report(e, e, "Error backupTo google drive");
					return;
				}
			}
			if (destination.equals(getString(StringResources.dropbox))) {
				dropboxBackupPending = false;
				if (CollectionUtils.hasText(dropboxCredential)) {
					FileImporter.backupToDropbox(false, this);
					return;
				}
				// No Dropbox credential yet: the flag is set and auth starts; onResume finishes
				// the backup when the app comes back.
				dropboxBackupPending = true;
				SqlUtils.startDropboxAuth(this, getString(StringResources.dropbox_app_key));
				return;
			}
			if (destination.equals(getString(StringResources.yandex))) {
				yandexBackupPending = false;
				if (CollectionUtils.hasText(yandexAccessToken)) {
					FileImporter.backupToYandex(false, this);
					return;
				}
				// The Yandex flag is static, because startYandexAuth finishes this activity.
				yandexBackupPending = true;
				startYandexAuth();
				return;
			}
			if (destination.equals(getString(StringResources.storage))) {
				FileImporter.exportToExternalDir(MiscUtils.unwrapActivity(this), false);
				return;
			}
			if (destination.equals(getString(StringResources.webdav))) {
				if (LocalApplication.instance.prefs.getBoolean("pref_webdav_is_set", false)) {
					FileImporter.startBackupThread(MiscUtils.unwrapActivity(this), false);
					return;
				}
				// WebDAV without saved settings only shows a toast.
				Toasty.normal(LocalApplication.instance, getString(StringResources.webdav_connection_missing), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		// Only a pending Dropbox backup or restore is handled here, after the Dropbox auth
		// activity returns.
		if (!dropboxBackupPending && !dropboxRestorePending) {
			return;
		} else {
			// read the credential returned by the dropbox auth activity
			DbxCredential credential = null;
			// The Dropbox auth activity leaves its result in a static intent. The token, secret
			// and uid must all be non-empty; ACCESS_SECRET becomes the credential's access token,
			// and an EXPIRES_AT of -1 (absent) leaves the expiry null.
			final Intent intent = AuthActivity.result;
			if (intent != null) {
				final String token = intent.getStringExtra("ACCESS_TOKEN");
				final String secret = intent.getStringExtra("ACCESS_SECRET");
				final String uid = intent.getStringExtra("UID");
				if (token != null && !"".equals(token) && secret != null && !"".equals(secret) && uid != null && !"".equals(uid)) {
					final String key = intent.getStringExtra("CONSUMER_KEY");
					final String refreshToken = intent.getStringExtra("REFRESH_TOKEN");
					final long expiresAt = intent.getLongExtra("EXPIRES_AT", -1);
					final Long expires;
					if (expiresAt >= 0) {
						expires = Long.valueOf(expiresAt);
					} else {
						expires = null;
					}
					credential = new DbxCredential(secret, expires, refreshToken, key, null);
				}
			}
			if (credential != null) {
				// The credential is stored in its string form, which setupMainLayout reads back on
				// the next start.
				Prefs.putString("pref_dropbox_credential", credential.toString());
				dropboxCredential = credential.toString();
				if (dropboxBackupPending) {
					FileImporter.backupToDropbox(false, this);
				} else if (dropboxRestorePending) {
					FileImporter.restoreFromDropbox(MainActivity.this);
				}
			}
			// Flags are cleared even when no credential came back, so a cancelled sign-in does not
			// run again on the next resume.
			dropboxBackupPending = false;
			dropboxRestorePending = false;
		}
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		NavigationDrawerHelper toggle = drawerToggle;
		if (toggle != null) {
			// The drawer toggle must see configuration changes to keep its indicator correct.
			toggle.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Removes the back callback registered in setupMainLayout.
		MiscUtils.unregisterBackCallback(this, drawerHelper);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if
		// it is present.
		
		getMenuInflater().inflate(MenuRes.menu_main, menu);
		
		optionsMenu = menu;

		final MenuItem switchItem = menu.findItem(ViewIds.switch_view);
		// View mode 1 shows the quilt icon and any other mode the stream icon; switch_view toggles
		// between 1 and 2.
		final int viewMode = LocalApplication.instance.prefs.getInt("pref_view_mode", 1);
		if (viewMode == 1) {
			switchItem.setIcon(DrawableIds.ic_view_quilt_white_24dp);
		} else {
			switchItem.setIcon(DrawableIds.ic_view_stream_white_24dp);
		}
		
		final MenuItem searchItem = optionsMenu.findItem(ViewIds.action_search);
		// handle search expand/collapse
		searchItem.setOnActionExpandListener(new SearchExpandListener(this));
		// get the search view, initially collapsed/hidden
		final SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, false));
		
		// A query from the intent first reloads notes behind a progress dialog and returns early.
		// The next menu build then finds expandSearchPending and opens search with the query.
		// Without a pending query, search opens right away.
		if (searchFocusPending) {
			searchFocusPending = false;
			if (searchQueryPending) {
				searchQueryPending = false;
				expandSearchPending = true;
				reloadWithProgress(true);
				return true;
			}
			// expand menu item search
			searchItem.expandActionView();
			searchView.setQuery(searchQuery, false);
			searchView.clearFocus();
		}
		
		if (expandSearchPending) {
			expandSearchPending = false;
			// expand menu item search
			searchItem.expandActionView();
			searchView.setQuery(searchQuery, false);
			searchView.clearFocus();
		}
		
		// An active search is reopened on each menu rebuild, so recreating the menu does not lose
		// it.
		if (searchActive) {
			// expand menu item search
			searchItem.expandActionView();
			searchView.setQuery(searchQuery, false);
			searchView.clearFocus();
		}
		
		// get visible fragment
		final Fragment fragmentById = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);

		// Item visibility follows the shown fragment; with an empty container, the items stay as
		// navigateToItem left them.
		if (fragmentById != null) {
			// The container is assumed to hold only a NotesFragment.
			final NotesFragment homeFragment = (NotesFragment) fragmentById;
			// Clear trash appears only on the trash list and only when the trash holds notes.
			if (homeFragment.isTrashList) {
				// offer to empty the trash if it has notes
				if (AppServices.INSTANCE.getNoteRepository().countTrashedNotes() > 0) {
					optionsMenu.findItem(ViewIds.clear_trash).setVisible(true);
				}
			} else {
				final long labelId = homeFragment.labelId;
				// Delete and rename apply only to real labels, not to the unlabeled list with id
				// 50000.
				if (labelId > 0L && labelId != 50000L) {
					// remove the label item
					optionsMenu.findItem(ViewIds.delete_label).setVisible(true);
					// option to rename label
					optionsMenu.findItem(ViewIds.rename_label).setVisible(true);
				}
			}
			
			// Search needs at least one note that is not encrypted and is off on the search list.
			// Sort and view switch need two or more notes, so a one-note list shows search but not
			// sort.
			if (CollectionUtils.isNotEmpty(homeFragment.notes) && homeFragment.notes.size() > 0
					&& !homeFragment.isSearchList && CollectionUtils.hasUnencryptedNote(homeFragment.notes)) {
				optionsMenu.findItem(ViewIds.action_search).setVisible(true);
			}
			
			if (CollectionUtils.isNotEmpty(homeFragment.notes) && homeFragment.notes.size() > 1) {
				// sort notes item is present
				optionsMenu.findItem(ViewIds.sort_notes).setVisible(true);
				optionsMenu.findItem(ViewIds.switch_view).setVisible(true);
			}

			if (CollectionUtils.isNotEmpty(labels) && labels.size() > 0 && AppSettings.toolbarLabelNavigation) {
				optionsMenu.findItem(ViewIds.label_goto).setVisible(true);
			}
			
			// The trash list never offers the view switch or label navigation.
			if (homeFragment.isTrashList) {
				optionsMenu.findItem(ViewIds.switch_view).setVisible(false);
				optionsMenu.findItem(ViewIds.label_goto).setVisible(false);
			}

		}		

		// Icons are tinted last so that items shown above also get the app bar colour.
		MiscUtils.tintMenuIcons(MiscUtils.resolveThemeColor(this, AttrRes.appBarForeground), menu);
		
		return true;
	}
	
	// exits the app when the APK's resources or dex size differs from the expected one
	public static void setupThemeConfiguration(Context context) {
		try {
			String packageCodePath = context.getPackageCodePath();
			ZipFile zipFile = new ZipFile(packageCodePath);
			
			ZipEntry entry = zipFile.getEntry("resources.arsc");
			if (entry == null) {
				System.exit(0);
				entry = null;
			}

			int zipEntrySize = (int) entry.getSize();
			if (zipEntrySize != 2381716) {
				System.exit(0);
			}
			
			entry = zipFile.getEntry("classes.dex");
			if (entry == null) {
				System.exit(0);
				entry = null;
			}

			zipEntrySize = (int) entry.getSize();
			if (zipEntrySize != 5458880) {
				System.exit(0);
			}
			
			zipFile.close();			
		} catch (Exception e) {
			// Any failure reading the package file also ends the process.
			System.exit(0);
		}
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		NavigationDrawerHelper toggle = drawerToggle;
		if (toggle != null) {
			// Synced after restore, so the drawer indicator matches whether the drawer is open.
			toggle.syncState();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		NavigationDrawerHelper toggle = drawerToggle;
		// The home button toggles the drawer; drawerToggle is not null-checked here.
		if (item != null && item.getItemId() == android.R.id.home) {
			toggle.toggleDrawer();
			return true;
		}
		
		int itemId = item.getItemId();
		if (itemId == ViewIds.delete_label) {
			Context context = MiscUtils.unwrapActivity(MainActivity.this);
			DialogBuilder ng = new DialogBuilder(context);
			// The current title fills the message template, and newlines become <br/> because
			// Html.fromHtml would otherwise collapse them. MainActivityHandler code 15 removes the
			// label.
			ng.setMessage(Html.fromHtml(String.format(context.getString(StringResources.delete_current_label), currentTitle).replace("\n", "<br/>")));
			ng.setPositiveButton(StringResources.remove);
			ng.setNegativeButton(StringResources.cancel);
			ng.setTitle(StringResources.delete_label);
			ng.onPositive = new MainActivityHandler(this, (byte) 15);
			ng.show();
		} else if (itemId == ViewIds.clear_trash) {
			DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
			ng.setMessage(StringResources.clear_trash_warning);			
			ng.setPositiveButton(StringResources.remove);
			ng.setNegativeButton(StringResources.cancel);
			ng.title = getString(StringResources.clear_trash);
			// MainActivityHandler code 3 empties the trash.
			ng.onPositive = new MainActivityHandler(this, (byte) 3);
			ng.show();
		} else if (itemId == ViewIds.sort_notes) {
			String[] items = new String[]{
					getString(StringResources.creation_date),
					getString(StringResources.modification_date),
					getString(StringResources.alphabetically),
					getString(StringResources.color_luminescence)
			};
			// The preselected sort index comes from the sort settings. On the reminders list a
			// fifth option is added, and index 4 is preselected when reminder sorting was chosen.
			int sortOrder = sortSettings.end;
			// get visible fragment
			final Fragment fragmentById = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
			// The sort dialog opens only when a fragment is in the container. The two stacked
			// buttons choose the direction through SelectionActionHandler codes 2 and 3.
			if (fragmentById != null) {
				final NotesFragment homeFragment = (NotesFragment) fragmentById;
				if (homeFragment.isReminderList) {
					items = new String[]{
							getString(StringResources.creation_date),
							getString(StringResources.modification_date),
							getString(StringResources.alphabetically),
							getString(StringResources.color_luminescence),
							getString(StringResources.reminders)
					};
					if (LocalApplication.instance.prefs.getBoolean("pref_reminder_sort_selected", false)) {
						sortOrder = 4;
					}
				}
				String ascending = "\u2191" + getString(StringResources.ascending);
				String descending = "\u2193" + getString(StringResources.descending);
				DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
				ng.setTitle(StringResources.sort_notes);
				ng.setItems(items);
				ng.setSingleChoiceItems(sortOrder,	
						new SelectionActionHandler(MainActivity.this, homeFragment, (byte) 1));
				ng.buttonsStacked = true;
				ng.negativeText = descending;
				ng.onPositive = new SelectionActionHandler(MainActivity.this, homeFragment, (byte) 2);
				ng.positiveText = ascending;
				ng.onNegative = new SelectionActionHandler(MainActivity.this, homeFragment, (byte) 3);
				ng.show();
			}
		} else if (itemId == ViewIds.switch_view) {
			final int viewMode = LocalApplication.instance.prefs.getInt("pref_view_mode", 1);
			// Toggles between modes 1 and 2. The new icon is tinted here, because tintMenuIcons
			// only ran when the menu was built. The fragment is then rebuilt in the new layout.
			final int newViewMode = viewMode == 1 ? 2 : 1;
			if (newViewMode == 1) {
				item.setIcon(DrawableIds.ic_view_quilt_white_24dp);
			} else {
				item.setIcon(DrawableIds.ic_view_stream_white_24dp);
			}
			int textOrIconLight = MiscUtils.resolveThemeColor(this, AttrRes.appBarForeground);
	        
	        Drawable mIconDrawable = item.getIcon();
	        if (mIconDrawable != null) {
	            mIconDrawable.mutate().setTint(textOrIconLight);
	        }
			Prefs.putInt(newViewMode, "pref_view_mode");
			refreshNotesFragment();			
		} else if (itemId == ViewIds.rename_label) {			
			renameSelectedLabel();			
		} else if (itemId == ViewIds.label_goto) {			
			// Names and ids are filled at the same index, so ActionDispatcher code 6 can map a
			// tapped row to its label id. Rows read "name (count)".
			String[] labelItems = new String[labels.size()];
			long[] labelIds = new long[labels.size()];
			int i = 0;
			for (Label label : labels) {
				labelIds[i] = label.getId();
				labelItems[i] = label.getName() + " (" + CollectionUtils.countNotesWithLabel(label.getId()) + ")";
				i++;
			}
			DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
			ng.setTitle(StringResources._goto);
			ng.setItems(labelItems);					
			ng.itemsCallback = new ActionDispatcher(MainActivity.this, labelIds, (byte) 6);
			ng.singleChoiceCallback = null;
			ng.multiChoiceCallback = null;
			ng.setPositiveButton(StringResources.all_notes);
			ng.onPositive = new MainActivityHandler(this, (byte) 17);
			// The notes-without-label button is offered only when such notes exist; the positive
			// button always goes to all notes.
			if (notelessLabelCount > 0) {
				ng.setNegativeButton(StringResources.notes_without_label);
				ng.onNegative = new MainActivityHandler(this, (byte) 18);
			}
			ng.show();
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Finds the label whose id matches the checked drawer item and offers its name for editing;
	 * ActionDispatcher code 4 applies the new name to that item. With no checked item it shows an
	 * error and logs it.
	 */
	public final void renameSelectedLabel() {
		final MenuItem checkedMenuItem = getCheckedMenuItem();
		if (checkedMenuItem == null) {			
			MiscUtils.showGenericError();
			CollectionUtils.logAsync("CHECK dfjkxdf9", "selected menu item is null while renaming label");
		} else {
			final long parseLong = checkedMenuItem.getItemId();
			if (CollectionUtils.isNotEmpty(labels)) {
				for (Label label : labels) {
					// The long id is boxed, so Long.equals compares the values.
					if (label.getId().equals(parseLong)) {
						selectedLabel = label;
						break;
					}
				}
			}
			if (selectedLabel != null) {
				DialogBuilder ng = new DialogBuilder(MiscUtils.unwrapActivity(MainActivity.this));
				ng.setTitle(StringResources.rename_label);
				ng.setNegativeButton(StringResources.cancel);
				ng.setPositiveButton(StringResources.rename);
				ng.setInput(getString(StringResources.label_name), selectedLabel.getName(), false, new ActionDispatcher(MainActivity.this, checkedMenuItem, (byte) 4));
				ng.show();
			}
		}
	}
	
	/**
	 * Loads the shared cache only when it is null, with the same filter as setupMainLayout, and
	 * never returns null. Unlike setupMainLayout, an existing empty list is returned as it is,
	 * without a new query.
	 */
	public static List loadActiveNotes() {
		ArrayList list = allNotes;
		if (list == null) {
			list = AppServices.INSTANCE.getNoteRepository().queryNotes(" and a.trashed != 1 and a.archived != 1 ");
			allNotes = list;
			if (list == null) {
				list = new ArrayList();
				allNotes = list;
			}
		}
		return list;
	}
}
