/*
 * Robolectric tests of the screens built on stored records and on RSS feeds. setUp inserts three
 * records that differ in attachment path and remarks, and RemarksActivity lists them. A row click
 * opens a dialog of option titles, and choose picks one by its string; the option either changes
 * the database or starts another activity, which the test then builds from the started intent.
 * Other tests drive the search view, the list's multi-choice action mode, the clients of three web
 * views, and FeedLoader reading a local RSS file into a list. Asynchronous work is waited out with
 * AppHost.idle or AppHost.await before each check.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);

    @Before
    public void setUp() {
        AppHost.start();
        // Record 1002 has no attachment path and 1003 has no remarks; the tests rely on both gaps.
        store(1001, "Eastbrook General Hospital", "cert-1001.pdf", "second dose due");
        store(1002, "St. Anne's Clinic", "", "bring id card");
        store(1003, "Eastbrook PHC", "cert-1003.pdf", "");
    }

    private void store(int id, String centre, String address, String remarks) {
        ContentValues v = new ContentValues();
        v.put("CompanyRecordInbox_ID", id);
        v.put("Scrip_CD", centre);
        v.put("AttachmentPath", address);
        v.put("isSaved", 0);
        v.put("SegmentType", 45);
        v.put("remarks", remarks);
        // All records share compName Northmere and the same MoreInfo markup, whose tags the share
        // and copy texts drop.
        v.put("compName", "Northmere");
        v.put("MoreInfo", "<b>Eastbrook</b>");
        v.put("shortInfo", "COVISHIELD");
        db.getWritableDatabase().insert("CompanyRecordInbox", null, v);
    }

    /** Taps a row of the stored records and gives the titles in its options dialog. */
    private List<String> options(ListView records, int row) {
        shadowOf(records).performItemClick(row);
        AppHost.idle();
        ListView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listOptions);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            titles.add(((MenuItem2) options.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private void choose(ListView records, int row, int option) {
        // The option is found by its title, not its position; indexOf gives -1 if the dialog
        // leaves that title out.
        int position = options(records, row).indexOf(app.getString(option));
        ListView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listOptions);
        shadowOf(options).performItemClick(position);
        AppHost.idle();
    }

    private static void search(Activity activity, String query) {
        Menu menu = new MenuBuilder(activity);
        // A bare MenuBuilder passed to the activity's own onCreateOptionsMenu gives the test the
        // SearchView the activity sets up. With submit false the query only reaches the
        // text-change listener, which filters the lists here.
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search_Save).getActionView()).setQuery(query, false);
        AppHost.idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String sharedText(Intent chooser) {
        // The chooser wraps the share intent under EXTRA_INTENT, so the text is read from the
        // inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void storedRecordOptionsSaveShareAndDelete() {
        RemarksActivity remarks = open(RemarksActivity.class, null);
        ListView records = remarks.findViewById(R.id.listView);
        // Only the two records with remarks are listed, 1002 at row 0 and 1001 at row 1; 1003,
        // whose remarks are empty, is absent.
        assertEquals(2, records.getCount());
        assertEquals("St. Anne's Clinic", ((CowinSessionInfo) records.getItemAtPosition(0)).getCenterName());

        choose(records, 1, R.string.Save);
        assertEquals(1, db.getCompanyRecord(1001).getSaved());
        assertEquals(app.getString(R.string.RecordSaved), ShadowToast.getTextOfLatestToast());

        choose(records, 1, R.string.share);
        String text = sharedText(shadowOf(remarks).getNextStartedActivity());
        // The share text starts with compName, then MoreInfo without its tags: "<b>Eastbrook</b>"
        // gives "Northmere\nEastbrook\nFor more info: ".
        assertTrue(text, text.startsWith("Northmere\nEastbrook\nFor more info: "));

        choose(records, 1, R.string.Delete);
        // Delete asks first; only the positive button removes the row and the record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(1, records.getCount());
        assertNull(db.getCompanyRecord(1001));
    }

    @Test
    public void moreAttachmentAndHistoryOpenTheirScreens() throws Exception {
        RemarksActivity remarks = open(RemarksActivity.class, null);
        ListView records = remarks.findViewById(R.id.listView);

        choose(records, 1, R.string.More);
        MediaActivity media = open(MediaActivity.class, shadowOf(remarks).getNextStartedActivity());
        // More opens MediaActivity showing the record's shortInfo.
        assertEquals("COVISHIELD", ((TextView) media.findViewById(R.id.textViewMed)).getText().toString());
        shadowOf(media).clickMenuItem(R.id.action_med_share_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Northmere\nEastbrook\n"));

        choose(records, 1, R.string.ViewAttach);
        // The attachment viewer loads the gurl string followed by "&url=" and the record's
        // AttachmentPath.
        WebViewActivity viewer = open(WebViewActivity.class, shadowOf(remarks).getNextStartedActivity());
        assertEquals(app.getString(R.string.gurl) + "&url=cert-1001.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl());

        choose(records, 1, R.string.RecordHistory);
        RecordHistoryActivity history = open(RecordHistoryActivity.class, shadowOf(remarks).getNextStartedActivity());
        assertEquals("Northmere", ((TextView) history.findViewById(R.id.textContactNameHistory)).getText().toString());
        ListView sessions = history.findViewById(R.id.listViewHistory);
        // The history list fills asynchronously, so the wait is for its adapter. It then holds
        // three rows, as many as setUp stored, with 1001's centre first.
        AppHost.await(() -> sessions.getAdapter() != null);
        assertEquals(3, sessions.getCount());
        assertEquals("Eastbrook General Hospital", ((NotificationBuilder) sessions.getItemAtPosition(0)).getCenterName());
    }

    @Test
    public void savedScreenListsTheSavedRecordsOnly() throws Exception {
        choose(open(RemarksActivity.class, null).findViewById(R.id.listView), 1, R.string.Save);
        SaveActivity save = open(SaveActivity.class, null);
        ListView list = save.findViewById(R.id.listView2);
        // The query "d" matches both listed remarks; only one row remains, and its centre id is
        // 1001, the record saved just above.
        search(save, "d");
        AppHost.await(() -> list.getCount() == 1);
        assertEquals(1001, ((CowinSessionInfo) list.getItemAtPosition(0)).getCenterId());
    }

    @Test
    public void starredScreenListsTheStarredRecordsOnly() throws Exception {
        ListView records = open(RemarksActivity.class, null).findViewById(R.id.listView);
        // getView builds a new row for position 0 (record 1002), not the one on screen; clicking
        // its star button still stars that record.
        records.getAdapter().getView(0, null, records).findViewById(R.id.imageButtonStarredrem).performClick();
        StarredActivity starred = open(StarredActivity.class, null);
        ListView list = starred.findViewById(R.id.listViewStarred);
        search(starred, "d");
        AppHost.await(() -> list.getCount() == 1);
        // After the query only 1002 remains, the record starred above.
        assertEquals(1002, ((CowinSessionInfo) list.getItemAtPosition(0)).getCenterId());
    }

    @Test
    public void addRemarksOpensWithTheRecordsRemarksAndStoresAnEdit() {
        RemarksActivity remarks = open(RemarksActivity.class, null);
        choose(remarks.findViewById(R.id.listView), 1, R.string.AddEdit_Remarks);
        AddRemarksActivity add = open(AddRemarksActivity.class, shadowOf(remarks).getNextStartedActivity());
        // The title ends with a colon followed by the record's centre name.
        assertTrue(add.getTitle().toString().endsWith(":Eastbrook General Hospital"));
        EditText text = add.findViewById(R.id.editTextRemarks);
        assertEquals("second dose due", text.getText().toString());
        text.setText("second dose on 12 June");
        // There is no save step: the record's remarks change as soon as the field's text does.
        assertEquals("second dose on 12 June", db.getCompanyRecord(1001).getRemarks());
    }

    /** Finishes url with the blank title of an empty load, and gives what view loads last. */
    private static String finishBlank(WebView view, String url) {
        view.loadUrl("");
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void blankTitledPagesLoadOnceMoreAndFailedPartsLeaveThePageShown() {
        WebViewActivity viewer = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra(app.getString(R.string.compRecordId), 1001));
        WebView page = viewer.findViewById(R.id.web_view);
        WebView news = open(MoreNewsAct.class, new Intent(app, MoreNewsAct.class).putExtra(app.getString(R.string.newsLink), "http://127.0.0.1/news/tips")).findViewById(R.id.web_view_news);
        WebView registration = open(Search_Web.class, new Intent(app, Search_Web.class).putExtra(app.getString(R.string.compRecordId), 101)).findViewById(R.id.web_search);
        for (WebView view : new WebView[]{page, news, registration}) {
            String url = shadowOf(view).getLastLoadedUrl();
            // In each of the three web screens, the first finish of a blank-titled page loads url
            // once more, so url is the last load. The second finish loads nothing, so the empty
            // load stays last.
            assertEquals(url, finishBlank(view, url));
            assertEquals("", finishBlank(view, url));
        }

        // A favicon request that is not for the main frame.
        WebResourceRequest icon = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/favicon.ico"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(page).getWebViewClient().onReceivedError(page, icon, null);
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, icon, new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        // Errors on this sub-resource leave the page visible and the no-internet text hidden.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.txtNoInternet).getVisibility());
    }

    @Test
    public void searchThenMultiDeleteRemovesTheCheckedRecordsOnly() throws Exception {
        store(1004, "Riverside CHC", "", "Second dose booked");
        RemarksActivity remarks = open(RemarksActivity.class, null);
        ListView records = remarks.findViewById(R.id.listView);
        // Row 0's record has an empty attachment path, and its options leave out ViewAttach.
        assertFalse(options(records, 0).contains(app.getString(R.string.ViewAttach)));
        // The options dialog is closed so it does not stay over the list during the search.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The search ignores case: "SECOND DOSE" matches "second dose due" (1001) and "Second dose
        // booked" (1004), leaving two rows.
        search(remarks, "SECOND DOSE");
        AppHost.await(() -> records.getCount() == 2);
        // Checking row 0 starts the list's multi-choice action mode, and the click on row 1 adds
        // the second row.
        records.setItemChecked(0, true);
        shadowOf(records).performItemClick(1);
        // The action mode is kept in ListView's private mChoiceActionMode field, read here by
        // reflection to reach its menu.
        ActionMode mode = ReflectionHelpers.getField(records, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.action_multi_delete, 0);
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, records.getCount());
        assertEquals(app.getString(R.string.DeletedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertNull(db.getCompanyRecord(1004));
        assertNull(db.getCompanyRecord(1001));
        // Both checked records are gone, while 1002, filtered out of view, is kept.
        assertNotNull(db.getCompanyRecord(1002));
    }

    private void load(Activity host, ListView list, boolean news, String items) throws Exception {
        File feed = new File(app.getCacheDir(), news ? "news.xml" : "recos.xml");
        Files.write(feed.toPath(), ("<rss><channel><title>t</title>" + items + "</channel></rss>").getBytes());
        // Clearing the adapter makes the wait below end only on the adapter FeedLoader sets.
        list.setAdapter(null);
        // Each source string is the feed file's URI, a backslash, then a label; the label, here
        // "Health desk", appears on every row.
        new FeedLoader(host, list, news, new ArrayList<>(Arrays.asList(feed.toURI() + "\\Health desk"))).execute();
        AppHost.await(() -> list.getAdapter() != null);
    }

    /**
     * Two news items; the first item's description is escaped HTML.
     */
    private static final String NEWS = "<item><title>Camp opens</title><link>http://127.0.0.1/news/camp</link>"
            + "<description>&lt;p&gt;Walk-in camp at Eastbrook&lt;/p&gt;</description><pubDate>Mon, 10 May 2021</pubDate></item>"
            + "<item><title>Booking tips</title><link>http://127.0.0.1/news/tips</link>"
            + "<description>Book early</description><pubDate>Sun, 09 May 2021</pubDate></item>";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedItemsAreStoredListedAndOpenTheirLink() throws Exception {
        SaveActivity save = open(SaveActivity.class, null);
        ListView list = save.findViewById(R.id.listView2);
        load(save, list, true, NEWS);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camp opens", text(row, R.id.textView4));
        // The description's markup is removed: the escaped p tags around "Walk-in camp at
        // Eastbrook" do not show.
        assertEquals("Walk-in camp at Eastbrook", text(row, R.id.textContact));
        assertEquals("Health desk", text(row, R.id.textViewCurrentPrice));

        RecordActions.showRecosInbox(list, save);
        // After showRecosInbox, a click on row 0 opens MoreNewsAct on the first item's link.
        shadowOf(list).performItemClick(0);
        MoreNewsAct page = open(MoreNewsAct.class, shadowOf(save).getNextStartedActivity());
        assertEquals("http://127.0.0.1/news/camp", shadowOf((WebView) page.findViewById(R.id.web_view_news)).getLastLoadedUrl());
        // After the item is opened, the first stored news entry's isNew reads 1.
        assertEquals(1, db.getAllBusinessNews().get(0).getIsNew());
    }

    /** Lays list out again at a new height without measuring it, as a resize or scroll can. */
    private static void relayout(ListView list) {
        list.layout(0, 0, 480, list.getHeight() + 100);
    }

    @Test
    public void untitledItemsDropOutOfTheNewsAndRecoListsAsTheyAreDrawn() throws Exception {
        SaveActivity save = open(SaveActivity.class, null);
        ListView list = save.findViewById(R.id.listView2);
        load(save, list, true, NEWS + "<item><title></title><link>http://127.0.0.1/news/blank</link><description>-</description></item>");
        relayout(list);
        // The item with the empty title drops out once the list is laid out again, leaving only
        // the two titled rows drawn.
        assertEquals(2, list.getChildCount());

        Slot untitled = new Slot();
        untitled.setTitle("");
        list.setAdapter(new SlotAdapter(app, R.layout.recosinboxlayout, new ArrayList<>(Arrays.asList(untitled))));
        relayout(list);
        relayout(list);
        // After two layout passes, a lone untitled Slot has no drawn row left.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void refetchStoresOnlyNewLinksAndRecosSplitTheirTitle() throws Exception {
        SaveActivity save = open(SaveActivity.class, null);
        ListView list = save.findViewById(R.id.listView2);
        load(save, list, true, NEWS);
        load(save, list, true, NEWS);
        assertEquals(2, list.getCount());
        // A second load of the same feed adds no rows, and the last news id stays 2, so links
        // already stored are skipped.
        assertEquals(2, db.getLastBusinessNewsId());

        // Reco titles are split: ";" becomes " : " and the text after ":" goes to the price field,
        // so "Eastbrook;Walk-in:120 doses" gives "Eastbrook : Walk-in" and "120 doses". The second
        // item has no colon and no description; it is left out, which leaves one row.
        load(save, list, false, "<item><title>Eastbrook;Walk-in:120 doses</title><link>http://127.0.0.1/r/1</link>"
                + "<description>Till noon</description></item><item><title>No price</title><link>http://127.0.0.1/r/2</link></item>");
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eastbrook : Walk-in", text(row, R.id.textView4));
        assertEquals("120 doses", text(row, R.id.textViewCurrentPrice));

        // With no active network, MoreNewsAct shows the no-internet text and loads no URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MoreNewsAct offline = open(MoreNewsAct.class, new Intent(app, MoreNewsAct.class).putExtra(app.getString(R.string.newsLink), "http://127.0.0.1/news/tips"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.txtNoInternet).getVisibility());
        assertNull(shadowOf((WebView) offline.findViewById(R.id.web_view_news)).getLastLoadedUrl());
    }
}
