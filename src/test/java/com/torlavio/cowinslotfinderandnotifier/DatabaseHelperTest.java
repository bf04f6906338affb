/*
 * Tests DatabaseHelper's RecordContact table, where each Contact's name carries a pin code, and
 * its upgrade from older CompanyRecord schemas. oldDatabase writes a version 4 or 5 file directly
 * through SQLite. A DatabaseHelper built afterwards opens that file at the older version and
 * upgrades it.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addPin(DatabaseHelper db, int id, String pin) {
        Contact c = new Contact();
        c.setId(id);
        c.setName(pin);
        db.addRecordContact(c);
    }

    @Test
    public void lastIdIsTheHighestAndDuplicatePinsOrIdsAreNotStored() {
        DatabaseHelper db = new DatabaseHelper(app);
        // A fresh helper's empty table reports a last id of 0.
        assertEquals(0, db.getLastRecordContactId());
        addPin(db, 3, "110001");
        addPin(db, 10, "110002");
        addPin(db, 5, "110010");
        // Ids go in out of order (3, 10, 5), and the last id is the highest, 10, not the last one
        // inserted.
        assertEquals(10, db.getLastRecordContactId());

        // A repeated pin under a new id and a repeated id with a new pin are both left out, so the
        // count stays at three.
        addPin(db, 11, "110001");
        addPin(db, 5, "220001");
        List<Contact> pins = db.getAllRecordContacts();
        assertEquals(3, pins.size());
        // The list starts from the highest ids: 10 ("110002"), then 5 ("110010").
        assertEquals("110002", pins.get(0).getName());
        assertEquals("110010", pins.get(1).getName());
    }

    private void oldDatabase(int version, String inboxTail) {
        // Deleting first gives each loop pass a new file, with no tables left from the pass
        // before.
        app.deleteDatabase("CompanyRecord");
        SQLiteDatabase old = app.openOrCreateDatabase("CompanyRecord", 0, null);
        old.execSQL("CREATE TABLE CompanyRecordInbox(CompanyRecordInbox_ID INT PRIMARY KEY,Scrip_CD TEXT,AttachmentPath TEXT,isSaved INT,"
                + "DateTime TEXT,shortInfo TEXT,TimeTaken TEXT,SegmentType INT,remarks TEXT,category TEXT,companyId INT,"
                + "compName TEXT,MoreInfo TEXT,uniqueId TEXT,isStarred int" + inboxTail + ")");
        old.execSQL("CREATE TABLE TODOList(TODOListID INT PRIMARY KEY,TODODateTime TEXT,TODOSub TEXT,"
                + "isNotificationOn INT,TODOMSG TEXT,ReminderBeforeMin INT,ReminderAfterMin INT,Status TEXT,DateFormat INT)");
        old.execSQL("CREATE TABLE IgnoreContact(IgnoreContactID INT PRIMARY KEY,IgnoreContactMobileNumber TEXT)");
        old.execSQL("CREATE TABLE RecordContact(RecordContactID INT PRIMARY KEY,RecordContactMobileNumber TEXT)");
        old.execSQL("CREATE TABLE SaveContact(SaveContactID INT PRIMARY KEY,SaveContactMobileNumber TEXT)");
        // A seed contact with id 4 lets the test check that the upgrade keeps existing rows.
        old.execSQL("INSERT INTO RecordContact VALUES(4, '110010')");
        // The stored version is what makes the helper treat this file as old.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFromVersionsFourAndFiveAddsWhatTheyLackAndKeepsTheData() {
        String newColumns = ",scriptUrl TEXT,currentPrice TEXT,currentChangePer TEXT,currentChange TEXT";
        for (int version : new int[]{4, 5}) {
            oldDatabase(version, version == 4 ? "" : newColumns);
            DatabaseHelper db = new DatabaseHelper(app);
            // execSQL throws if currentChange is missing. This insert passes only if the upgrade
            // added the four columns to version 4 and kept version 5's.
            db.getWritableDatabase().execSQL("INSERT INTO CompanyRecordInbox(CompanyRecordInbox_ID,currentChange) VALUES(1,'+2')");
            // Last ids of 0 show both tables exist and are empty after the upgrade; a contact id
            // of 4 shows the old row survived.
            assertEquals(0, db.getLastStockRecommendationId());
            assertEquals(0, db.getLastBusinessNewsId());
            assertEquals(4, db.getLastRecordContactId());
            // Closing releases the file so the next pass can delete it.
            db.close();
        }
    }
}
