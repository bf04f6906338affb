/*
 * Robolectric tests for finding vaccination slots, by PIN on MainActivity and by state and
 * district on StockRecosActivity, run against the local slot API whose address is in the
 * slotApi.url system property. Results arrive asynchronously, so tests wait with AppHost.await
 * until a list has an adapter or an expected toast appears. The counts asserted come from the
 * API's fixed data: PIN 110010 has one centre, PIN 110001 has seven sessions and district
 * Eastbrook has eight. Other tests cut the network or answer with a failing server, then check
 * that nothing is listed and that the noResult toast is shown.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import slotapi.SlotApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlotSearchTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.start();
        // A fresh MainActivity is built for each test, after AppHost.start.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Types the PIN and taps search, then returns the result list at once without waiting. Callers
     * await its adapter themselves.
     */
    private ListView search(String pin) {
        ((EditText) main.findViewById(R.id.edit10pin)).setText(pin);
        ((Button) main.findViewById(R.id.button2pin)).performClick();
        return main.findViewById(R.id.listView3);
    }

    @Test
    public void pinSearchListsTheCentresOfThatPin() throws Exception {
        ListView list = search("110010");
        AppHost.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        // Result rows are NotificationBuilder items. The single row for PIN 110010 names its
        // centre.
        assertEquals("Westfield District Hospital", ((NotificationBuilder) adapter.getItem(0)).getCenterName());
    }

    @Test
    public void emptyOrShortPinIsRejectedBeforeAnySearch() {
        // An empty PIN toasts pleaseEnterKey, and a five-digit PIN toasts pleaseEnterKeyValid.
        // Neither starts a search, so the list still has no adapter.
        ListView list = search("");
        assertEquals(main.getString(R.string.pleaseEnterKey), ShadowToast.getTextOfLatestToast());
        search("11001");
        assertEquals(main.getString(R.string.pleaseEnterKeyValid), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    /**
     * Blocks until the list has an adapter, then returns that adapter.
     */
    private static ListAdapter awaitList(ListView list) throws Exception {
        AppHost.await(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static Set<String> titles(ListAdapter adapter) {
        // A sorted set keeps each centre name once, so the eight Eastbrook sessions reduce to four
        // names.
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((NotificationBuilder) adapter.getItem(i)).getCenterName());
        }
        return titles;
    }

    /** PIN 110001 has seven sessions: three for 18+ and four for 45+. */
    @Test
    public void pinSearchKeepsSessionsWhoseAgeLimitIsAtMostTheAge() throws Exception {
        EditText age = main.findViewById(R.id.editAgeSubpin);
        // With the age field empty all seven sessions are listed. An age of 18 keeps the three
        // sessions with an 18 limit. An age of 45 lists all seven again, because both 18 and 45
        // are at most 45.
        assertEquals(7, awaitList(search("110001")).getCount());
        age.setText("18");
        ListAdapter adapter = awaitList(search("110001"));
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(18, ((NotificationBuilder) adapter.getItem(i)).getMinAgeLimit());
        }
        age.setText("45");
        assertEquals(7, awaitList(search("110001")).getCount());
    }

    private static void pickDistrict(StockRecosActivity stock, String age) throws Exception {
        Spinner state = stock.findViewById(R.id.spinner2);
        Spinner district = stock.findViewById(R.id.spinner3);
        ((EditText) stock.findViewById(R.id.editAgeSubpin)).setText(age);
        // Waits for the states to load, then selects position 1 and waits for the district list to
        // load for that state.
        AppHost.await(() -> state.getAdapter() != null);
        state.setSelection(1);
        AppHost.awaitTasks();
        // Confirms that the districts belong to the chosen state before Eastbrook is selected.
        assertEquals("Eastbrook", district.getAdapter().getItem(1));
        district.setSelection(1);
        AppHost.idle();
    }

    private ListAdapter districtSearch(StockRecosActivity stock, String age) throws Exception {
        pickDistrict(stock, age);
        stock.findViewById(R.id.btnSearch).performClick();
        return awaitList(stock.findViewById(R.id.lstRecos));
    }

    @Test
    public void stateAndDistrictSearchListsThatDistrictsCentres() throws Exception {
        StockRecosActivity stock = Robolectric.buildActivity(StockRecosActivity.class).setup().get();
        // With no age set, all eight Eastbrook sessions are listed. Their names include one with
        // an apostrophe and quotes.
        ListAdapter adapter = districtSearch(stock, "");
        assertEquals(8, adapter.getCount());
        assertEquals(new TreeSet<>(Arrays.asList("Eastbrook General Hospital", "Eastbrook PHC",
                "Riverside CHC", "St. Anne's \"Old Wing\" Clinic")), titles(adapter));
    }

    /** Eastbrook has eight sessions, four of them for 18+. */
    @Test
    public void districtSearchKeepsSessionsWhoseAgeLimitIsAtMostTheAge() throws Exception {
        StockRecosActivity stock = Robolectric.buildActivity(StockRecosActivity.class).setup().get();
        // An age of 18 keeps four of the eight sessions, each with an age limit of 18.
        ListAdapter adapter = districtSearch(stock, "18");
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(18, ((NotificationBuilder) adapter.getItem(i)).getMinAgeLimit());
        }
    }

    @Test
    public void searchShowsTheNoInternetDialogWhileOffline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, a search shows the no-internet dialog.
        connectivity.setActiveNetworkInfo(null);
        ListView list = search("110010");
        assertNoInternetDialog();
        // The network info comes back, but each registered callback is told the network was lost.
        // The next search still shows the dialog, so the app goes by these callbacks and not only
        // by the active network info.
        connectivity.setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        search("110010");
        assertNoInternetDialog();
        AppHost.idle();
        // Neither offline search set an adapter.
        assertNull(list.getAdapter());
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            // After onAvailable, the same search lists its one centre.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(1, awaitList(search("110010")).getCount());
    }

    private void assertNoInternetDialog() {
        // Checks that the latest dialog is showing the NoInternetConn title, then dismisses it. A
        // later check then passes only if the search shows the dialog again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.NoInternetConn), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
    }

    /**
     * Stops the slot API stand-in; unless body is null, a server on its address then answers
     * every request with body.
     */
    private static HttpServer replaceSlotApi(String body) throws IOException {
        // The replacement server binds to the port of the configured URL, so the app reaches it
        // without any change.
        URI api = URI.create(System.getProperty("slotApi.url"));
        // Stops the server on that address, which frees the port. With a null body nothing listens
        // there any more, and requests fail to connect.
        SlotApiServer.start(api.toString()).stop();
        if (body == null) {
            return null;
        }
        // Backlog 0 means the system default. The server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
        server.createContext("/", exchange -> {
            // Every path gets a 200 response with the same body, sent with its exact byte length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private void awaitNoResult(Runnable search) throws Exception {
        // Clears old toasts so that a noResult toast from an earlier step cannot satisfy this
        // wait.
        ShadowToast.reset();
        search.run();
        AppHost.await(() -> main.getString(R.string.noResult).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchesAndListsEndEmptyWhenTheServerIsDownOrAnswersNoData() throws Exception {
        StockRecosActivity stock = Robolectric.buildActivity(StockRecosActivity.class).setup().get();
        pickDistrict(stock, "");
        // Three cases are run: no server at all, a body that is not JSON, and JSON without slot
        // data. In each case both searches end with the noResult toast, and loading states or
        // districts fills nothing.
        for (String body : new String[]{null, "Too many requests", "{\"error\":\"busy\"}"}) {
            HttpServer server = replaceSlotApi(body);
            try {
                awaitNoResult(() -> search("110010"));
                awaitNoResult(() -> stock.findViewById(R.id.btnSearch).performClick());

                StockRecosActivity other = Robolectric.buildActivity(StockRecosActivity.class).setup().get();
                // The latest dialog right after the build is the states loading dialog. The test
                // waits for it to close.
                Dialog statesLoading = ShadowDialog.getLatestDialog();
                AppHost.await(() -> !statesLoading.isShowing());
                Spinner districts = other.findViewById(R.id.spinner3);
                // Loads the districts for state 1 directly. The spinner must end with no adapter
                // or with a single entry.
                new DistrictLoader(other, 1, districts).execute();
                Dialog districtsLoading = ShadowDialog.getLatestDialog();
                AppHost.await(() -> !districtsLoading.isShowing());
                assertTrue(districts.getAdapter() == null || districts.getAdapter().getCount() == 1);
            } finally {
                if (server != null) {
                    server.stop(0);
                }
                // Restarts the normal API on its address, so the next case and later tests see the
                // fixed data again.
                SlotApiServer.start(System.getProperty("slotApi.url"));
            }
        }
    }

    @Test
    public void agesAndPinsTooLongForAnIntAreStoredAsUnset() {
        // Every getInt below uses -1 as its default, so a 0 result shows that a value was written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        ((EditText) main.findViewById(R.id.editAgeSubpin)).setText("99999999999");
        ((EditText) main.findViewById(R.id.edit10pin)).setText("11001000000");
        // Typing alone stores the field. Eleven digits overflow an int, and each such value is
        // stored as 0, both on the main screen and on StockRecosActivity and AddContactActivity.
        assertEquals(0, prefs.getInt(main.getString(R.string.age1), -1));
        assertEquals(0, prefs.getInt(main.getString(R.string.pincode), -1));
        StockRecosActivity stock = Robolectric.buildActivity(StockRecosActivity.class).setup().get();
        ((EditText) stock.findViewById(R.id.editAgeSubpin)).setText("99999999999");
        assertEquals(0, prefs.getInt(main.getString(R.string.age1Dist), -1));
        AddContactActivity alerts = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) alerts.findViewById(R.id.editAgeSub)).setText("99999999999");
        assertEquals(0, prefs.getInt(main.getString(R.string.age), -1));
    }
}
