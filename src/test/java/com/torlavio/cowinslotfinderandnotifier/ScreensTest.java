/*
 * Robolectric tests that drive the app's screens through their UI the way a user would. Most tests
 * build MainActivity, pick a drawer item, take the intent that item started and build the target
 * activity from that same intent. Assertions mostly read the application's default shared
 * preferences, where the screens store their choices, or Robolectric shadows of views, toasts and
 * dialogs. Each test calls AppHost.start first, and it calls AppHost.idle after a step whose
 * effect is posted rather than immediate.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Default shared preferences of the application, which the screens under test write. setUp
     * fetches them again for each test.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MainActivity main() {
        // setup() runs the whole create, start and resume lifecycle. Each call builds a new
        // instance, so the rate-dialog test counts every call as one launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item as a tap on it does and returns the intent the screen started. */
    private static Intent drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction dispatches through the menu's callback, so the activity's item
        // handler runs just as it would for a tap.
        nav.getMenu().performIdentifierAction(item, 0);
        // Pops the oldest started intent from the shadow's queue, or returns null if nothing was
        // started. Two calls in a row therefore see two different starts.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the drawer really targeted this class before building it. An intent without
        // a component would throw here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity with the very intent that was started, so it sees the same extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Resolves a string resource. Tests use it for preference keys as well as for expected texts.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void settingsSwitchRowsStoreTheirPreferencesAndTheVersionShows() {
        SettingsActivity settings = open(SettingsActivity.class, drawer(main(), R.id.nav_settings));
        ListView list = settings.findViewById(R.id.listViewSettings);
        // Rows are read by position after idling, because getChildAt returns null for rows that
        // are not attached yet.
        AppHost.idle();
        assertEquals("1.0", ((TextView) list.getChildAt(2).findViewById(R.id.textViewSettingsDet)).getText().toString());

        SwitchCompat notify = list.getChildAt(0).findViewById(R.id.checkBoxSettings);
        SwitchCompat sound = list.getChildAt(1).findViewById(R.id.checkBoxSettings);
        // In a fresh test both switches start checked.
        assertTrue(notify.isChecked() && sound.isChecked());
        // Trace: a click on row 0 writes false for isAlertNotificationOn and unchecks only that
        // row's switch. A click on row 1 does the same for notificationWithSound. A second click
        // on row 0 writes true again. Each getBoolean default is the opposite of the expected
        // value, so a missing key fails the assert.
        shadowOf(list).performItemClick(0);
        assertFalse(prefs.getBoolean(s(R.string.isAlertNotificationOn), true));
        assertFalse(notify.isChecked());
        assertTrue(sound.isChecked());
        shadowOf(list).performItemClick(1);
        assertFalse(prefs.getBoolean(s(R.string.notificationWithSound), true));
        assertFalse(sound.isChecked());
        shadowOf(list).performItemClick(0);
        assertTrue(prefs.getBoolean(s(R.string.isAlertNotificationOn), false));
        assertTrue(notify.isChecked());
    }

    @Test
    public void grantingNotificationAccessFlipsTheRecordingPreferenceNotTheFirstRowsSwitch() {
        SettingsActivity settings = open(SettingsActivity.class, drawer(main(), R.id.nav_settings));
        ListView list = settings.findViewById(R.id.listViewSettings);
        AppHost.idle();
        // Clears earlier starts so that the next intent popped is the one the dialog's positive
        // button starts.
        shadowOf(settings).clearNextStartedActivities();
        SettingsActivity.showNotificationAccessDialog(settings, "Recording", "Allow access?");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent access = shadowOf(settings).getNextStartedActivity();
        // Access looks granted once this secure setting lists NotifyService's flattened component
        // name. It must be written before the result is delivered.
        Settings.Secure.putString(settings.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(settings, NotifyService.class).flattenToString());
        // The result is matched to the request by the intent popped above.
        shadowOf(settings).receiveResult(access, Activity.RESULT_OK, null);
        AppHost.idle();
        assertTrue(prefs.getBoolean(s(R.string.WhatsAppRecordingOnOff), false));
        // Granting access turns on the recording preference, but row 0's switch keeps the state it
        // had.
        assertTrue(((SwitchCompat) list.getChildAt(0).findViewById(R.id.checkBoxSettings)).isChecked());
    }

    @Test
    public void passwordDialogStoresOnlyANonEmptyPassword() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A detached switch lets the test see whether the dialog checks the lock switch it was
        // handed.
        SwitchCompat lock = new SwitchCompat(settings);
        SettingsActivity.showPasswordDialog(settings, s(R.string.Set_Password), lock);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.setPassword);

        // An empty password shows the error and keeps the dialog open. It stores no key and leaves
        // the switch off.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(s(R.string.error_invalid_password), password.getError());
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains(s(R.string.key)) || lock.isChecked());

        // A non-empty password is stored as typed under the key preference. It also sets
        // isLoginEnabled, checks the switch and closes the dialog.
        password.setText("s3cret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("s3cret", prefs.getString(s(R.string.key), null));
        assertTrue(prefs.getBoolean(s(R.string.isLoginEnabled), false));
        assertTrue(lock.isChecked());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webSearchLoadsTheChosenEnginesUrl() {
        Search_Web web = open(Search_Web.class, drawer(main(), R.id.nav_web_search));
        WebView view = web.findViewById(R.id.web_search);
        View go = web.findViewById(R.id.btnView);
        EditText text = web.findViewById(R.id.searchText);

        // Text of only spaces counts as empty: a toast appears and the WebView gets no URL.
        text.setText("   ");
        go.performClick();
        assertEquals(s(R.string.EnterSearchText), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getLastLoadedUrl());

        // The query is trimmed and its inner space becomes '+': " cowin slot " turns into
        // "cowin+slot". Google and Bing take the query as q, Yahoo as p.
        text.setText(" cowin slot ");
        go.performClick();
        assertEquals("https://www.google.com/search?q=cowin+slot", shadowOf(view).getLastLoadedUrl());
        ((RadioButton) web.findViewById(R.id.rb_bing)).performClick();
        go.performClick();
        assertEquals("https://www.bing.com/search?q=cowin+slot", shadowOf(view).getLastLoadedUrl());
        ((RadioButton) web.findViewById(R.id.rb_yahoo)).performClick();
        go.performClick();
        assertEquals("https://search.yahoo.com/search?p=cowin+slot", shadowOf(view).getLastLoadedUrl());
        // After a search the back control is shown.
        assertEquals(View.VISIBLE, web.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void webSearchRefreshBeforeAnySearchLoadsNothing() {
        Search_Web web = open(Search_Web.class, drawer(main(), R.id.nav_web_search));
        // The action_settings menu item, clicked before any search, leaves the WebView with no
        // loaded URL.
        shadowOf(web).clickMenuItem(R.id.action_settings);
        assertNull(shadowOf((WebView) web.findViewById(R.id.web_search)).getLastLoadedUrl());
    }

    @Test
    public void registrationPageLoadsCowinRegWithTheSearchControlsHidden() {
        // The nav_stock_book item opens the web screen on the cowinReg page with the search field
        // and the engine choice hidden.
        Search_Web web = open(Search_Web.class, drawer(main(), R.id.nav_stock_book));
        WebView view = web.findViewById(R.id.web_search);
        assertEquals(s(R.string.cowinReg), shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.searchText).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.rg_search_block).getVisibility());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        MainActivity main = main();
        // Share opens a chooser that wraps an ACTION_SEND of plain text carrying the link string.
        Intent chooser = drawer(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(s(R.string.link), share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate opens the store details page for this package, and nav_voice opens the store
        // developer page.
        assertEquals("market://details?id=" + main.getPackageName(), drawer(main, R.id.nav_rate).getDataString());
        assertEquals("market://developer?id=Torlavio", drawer(main, R.id.nav_voice).getDataString());

        // No store app: startActivity throws and the web pages open instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser is registered only for the two web URIs, so each drawer action's fallback
        // intent resolves and becomes the next started activity.
        for (String link : new String[]{s(R.string.link), s(R.string.moreappslink)}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
        assertEquals(s(R.string.link), drawer(main, R.id.nav_rate).getDataString());
        assertEquals(s(R.string.moreappslink), drawer(main, R.id.nav_voice).getDataString());
    }

    @Test
    public void rateDialogShowsOnTheEleventhLaunchAndTheCountRestarts() {
        // Stores 9 earlier launches. The first launch below raises the count to 10 and shows no
        // dialog. The next one would reach 11, so it shows the rate dialog and stores 1.
        prefs.edit().putInt(s(R.string.count), 9).commit();
        main();
        assertEquals(10, prefs.getInt(s(R.string.count), 0));
        // A null latest dialog means no alert dialog has been shown in this test yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity main = main();
        assertEquals(1, prefs.getInt(s(R.string.count), 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.like), shadowOf(dialog).getTitle().toString());
        // The dialog's positive button leads to the same store details page as the drawer's Rate
        // item.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuOpensSettingsAndBackClosesTheDrawerFirst() {
        MainActivity main = main();
        // Runs main-looper tasks that are due within the next second before the toolbar menu is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The action_settings item reports that it was handled and starts SettingsActivity.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(new ComponentName(main, SettingsActivity.class), shadowOf(main).getNextStartedActivity().getComponent());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation and the listener is added afterwards, so it records
        // only what back does.
        drawer.openDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        // Trace: with the drawer open, back starts the drawer settling closed and does not finish
        // the activity. Once the drawer is closed, a second back finishes it.
        main.onBackPressed();
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherScreensOpenWithTheirData() {
        WhyPRO pro = Robolectric.buildActivity(WhyPRO.class).setup().get();
        // The WhyPRO text begins with pro1, pro11 and pro2, joined by blank lines. The fabBuy
        // button opens the linkpro page.
        assertTrue(((TextView) pro.findViewById(R.id.txtWWhyPro)).getText().toString()
                .startsWith(s(R.string.pro1) + "\n\n" + s(R.string.pro11) + "\n\n" + s(R.string.pro2)));
        pro.findViewById(R.id.fabBuy).performClick();
        assertEquals(s(R.string.linkpro), shadowOf(pro).getNextStartedActivity().getDataString());

        Intent remarks = new Intent(RuntimeEnvironment.getApplication(), AddRemarksActivity.class)
                .putExtra(s(R.string.mobile), "9876543210").putExtra(s(R.string.remarks), "second dose");
        AddRemarksActivity add = open(AddRemarksActivity.class, remarks);
        // AddRemarksActivity builds its title ending in ":" plus the mobile extra and fills the
        // remarks field from the remarks extra.
        assertTrue(add.getTitle().toString().endsWith(":9876543210"));
        assertEquals("second dose", ((EditText) add.findViewById(R.id.editTextRemarks)).getText().toString());

        StarredActivity starred = Robolectric.buildActivity(StarredActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // StarredActivity's bar is found by appcompat's action_bar id, and its search item's
        // action view carries the searchStarred hint.
        Toolbar bar = starred.findViewById(android.support.v7.appcompat.R.id.action_bar);
        SearchView find = (SearchView) bar.getMenu().findItem(R.id.action_search_Save).getActionView();
        assertEquals(s(R.string.searchStarred), find.getQueryHint().toString());

        Intent query = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchManager.QUERY, "hospital").putExtra(s(R.string.isSavedAct), true);
        // An ACTION_SEARCH intent with isSavedAct true opens the search screen with radioButton2
        // checked.
        SearchActivity search = open(SearchActivity.class, query);
        assertTrue(((RadioButton) search.findViewById(R.id.radioButton2)).isChecked());
        EditText text = search.findViewById(R.id.editText);
        text.setText("hospital");
        // imageButton2 clears the search text.
        search.findViewById(R.id.imageButton2).performClick();
        assertEquals("", text.getText().toString());
    }
}
