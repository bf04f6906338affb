package com.torlavio.cowinslotfinderandnotifier;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SlotSearchTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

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
        assertEquals("Westfield District Hospital", ((NotificationBuilder) adapter.getItem(0)).getTitle());
    }

    @Test
    public void emptyOrShortPinIsRejectedBeforeAnySearch() {
        ListView list = search("");
        assertEquals(main.getString(R.string.pleaseEnterKey), ShadowToast.getTextOfLatestToast());
        search("11001");
        assertEquals(main.getString(R.string.pleaseEnterKeyValid), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }
}
