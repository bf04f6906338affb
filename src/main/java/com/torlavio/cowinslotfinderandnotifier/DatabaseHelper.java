package com.torlavio.cowinslotfinderandnotifier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private Context context;
    /**
     * Binds to the database file "CompanyRecord" at version 6 with the default cursor factory.
     * SQLiteOpenHelper runs onCreate when the file does not exist yet, and runs onUpgrade when the
     * stored file has a lower version.
     */
    public DatabaseHelper(Context context)
    {
        super(context, "CompanyRecord", null, 6);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Readers of this table use positional indices from SELECT *, so new columns must be
        // appended at the end. Column names do not describe their content. The update methods and
        // readers pair each column with a CowinSessionInfo field, for example AttachmentPath with
        // the address and companyId with uploadedTo, and every method must keep that same
        // pairing.
        db.execSQL("CREATE TABLE CompanyRecordInbox(CompanyRecordInbox_ID INT PRIMARY KEY,Scrip_CD TEXT,AttachmentPath TEXT,isSaved INT," +
                "DateTime TEXT,shortInfo TEXT,TimeTaken TEXT,SegmentType INT,remarks TEXT,category TEXT,companyId INT," +
                "compName TEXT,MoreInfo TEXT,uniqueId TEXT,isStarred int,scriptUrl TEXT," +
                "currentPrice TEXT,currentChangePer TEXT,currentChange TEXT)");
        db.execSQL("CREATE TABLE TODOList(TODOListID INT PRIMARY KEY,TODODateTime TEXT,TODOSub TEXT," +
                "isNotificationOn INT,TODOMSG TEXT,ReminderBeforeMin INT,ReminderAfterMin INT,Status TEXT,DateFormat INT)");
        // IgnoreContact, RecordContact and SaveContact share one shape: an id plus a mobile number
        // stored as TEXT, so leading zeros and a plus sign survive.
        db.execSQL("CREATE TABLE IgnoreContact(IgnoreContactID INT PRIMARY KEY,IgnoreContactMobileNumber TEXT)");
        db.execSQL("CREATE TABLE RecordContact(RecordContactID INT PRIMARY KEY,RecordContactMobileNumber TEXT)");
        db.execSQL("CREATE TABLE SaveContact(SaveContactID INT PRIMARY KEY,SaveContactMobileNumber TEXT)");
        db.execSQL("CREATE TABLE StockRecos(StockRecosID INT PRIMARY KEY,StockRecosBy TEXT,StockRecosName TEXT,StockRecosLink TEXT,StockRecosDesc " +
                "TEXT,StockRecosDateTime TEXT)");
        db.execSQL("CREATE TABLE BusinessNews(BusinessNewsID INT PRIMARY KEY,BusinessNewsBy TEXT,BusinessNewsName TEXT,BusinessNewsLink TEXT," +
                "BusinessNewsDesc TEXT,BusinessNewsDateTime TEXT,isNew INT)");
    }
    /**
     * Called by SQLiteOpenHelper before the first use of a file whose stored version is below 6.
     * Only the two old versions tested below get schema changes, and each branch runs at most once
     * because oldVersion is a single value.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion == 4)
        {
            // ALTER TABLE ADD COLUMN always appends, so these four columns take positions 15 to
            // 18. That matches the positional reads in readCompanyRecords, provided the version-4
            // table already held the first fifteen columns in onCreate's order.
            db.execSQL("Alter table CompanyRecordInbox add column scriptUrl TEXT");
            db.execSQL("Alter table CompanyRecordInbox add column currentPrice TEXT");
            db.execSQL("Alter table CompanyRecordInbox add column currentChangePer TEXT");
            db.execSQL("Alter table CompanyRecordInbox add column currentChange TEXT");
            db.execSQL("CREATE TABLE StockRecos(StockRecosID INT PRIMARY KEY,StockRecosBy TEXT,StockRecosName TEXT,StockRecosLink TEXT,StockRecosDesc " +
                    "TEXT,StockRecosDateTime TEXT)");
            db.execSQL("CREATE TABLE BusinessNews(BusinessNewsID INT PRIMARY KEY,BusinessNewsBy TEXT,BusinessNewsName TEXT,BusinessNewsLink TEXT," +
                    "BusinessNewsDesc TEXT,BusinessNewsDateTime TEXT,isNew INT)");
        }
        // A version-5 file lacks only the two feed tables. The CREATE statements match onCreate,
        // so upgraded and fresh installs end with the same table definitions.
        if (oldVersion == 5)
        {
            db.execSQL("CREATE TABLE StockRecos(StockRecosID INT PRIMARY KEY,StockRecosBy TEXT,StockRecosName TEXT,StockRecosLink TEXT,StockRecosDesc " +
                    "TEXT,StockRecosDateTime TEXT)");
            db.execSQL("CREATE TABLE BusinessNews(BusinessNewsID INT PRIMARY KEY,BusinessNewsBy TEXT,BusinessNewsName TEXT,BusinessNewsLink TEXT," +
                    "BusinessNewsDesc TEXT,BusinessNewsDateTime TEXT,isNew INT)");
        }
    }
    /**
     * Overwrites every column of each row whose AttachmentPath equals the record's address, and
     * returns the number of rows changed. If no row matches it returns 0 and inserts nothing.
     * CompanyRecordInbox_ID is rewritten too, so if the new centerId is already held by another
     * row, the primary key clash makes SQLite reject the update.
     */
    public int updateCompanyRecordByAttachment(CowinSessionInfo objCompanyRecord)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CompanyRecordInbox_ID", objCompanyRecord.getCenterId());
        values.put("Scrip_CD", objCompanyRecord.getCenterName());
        values.put("AttachmentPath", objCompanyRecord.getAddress());
        values.put("isSaved", objCompanyRecord.getSaved());
        values.put("DateTime", objCompanyRecord.getSessionDate());
        values.put("TimeTaken", objCompanyRecord.getFeeType());
        values.put("remarks", objCompanyRecord.getRemarks());
        values.put("category", objCompanyRecord.getTimeSlot());
        values.put("SegmentType", objCompanyRecord.getMinAge());
        values.put("shortInfo", objCompanyRecord.getVaccineName());
        values.put("compName", objCompanyRecord.getStateName());
        values.put("companyId", objCompanyRecord.getUploadedTo());
        values.put("MoreInfo", objCompanyRecord.getDistrictName());
        values.put("uniqueId", objCompanyRecord.getBlockName());
        values.put("isStarred", objCompanyRecord.getStarred());
        values.put("scriptUrl", objCompanyRecord.getSessionId());
        values.put("currentPrice", objCompanyRecord.getAgeGroup());
        values.put("currentChangePer", objCompanyRecord.getFeeAmount());
        values.put("currentChange", objCompanyRecord.getCenterCode());
        // The WHERE value is the same address written into AttachmentPath above, so a matched row
        // keeps its match key after the update.
        int returnValue = db.update("CompanyRecordInbox", values, "AttachmentPath=?",new String[] {String.valueOf(objCompanyRecord.getAddress())});
        db.close();
        return returnValue;
    }
    /**
     * Same column mapping as updateCompanyRecordByAttachment, but the row is found by
     * CompanyRecordInbox_ID. Because that column is the primary key, at most one row changes, and
     * the method returns 1 or 0.
     */
    public int updateCompanyRecord(CowinSessionInfo objCompanyRecord)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CompanyRecordInbox_ID", objCompanyRecord.getCenterId());
        values.put("Scrip_CD", objCompanyRecord.getCenterName());
        values.put("AttachmentPath", objCompanyRecord.getAddress());
        values.put("isSaved", objCompanyRecord.getSaved());
        values.put("DateTime", objCompanyRecord.getSessionDate());
        values.put("TimeTaken", objCompanyRecord.getFeeType());
        values.put("remarks", objCompanyRecord.getRemarks());
        values.put("category", objCompanyRecord.getTimeSlot());
        values.put("SegmentType", objCompanyRecord.getMinAge());
        values.put("shortInfo", objCompanyRecord.getVaccineName());
        values.put("compName", objCompanyRecord.getStateName());
        values.put("companyId", objCompanyRecord.getUploadedTo());
        values.put("MoreInfo", objCompanyRecord.getDistrictName());
        values.put("uniqueId", objCompanyRecord.getBlockName());
        values.put("isStarred", objCompanyRecord.getStarred());
        values.put("scriptUrl", objCompanyRecord.getSessionId());
        values.put("currentPrice", objCompanyRecord.getAgeGroup());
        values.put("currentChangePer", objCompanyRecord.getFeeAmount());
        values.put("currentChange", objCompanyRecord.getCenterCode());
        int returnValue = db.update("CompanyRecordInbox", values, "CompanyRecordInbox_ID=?",new String[] {String.valueOf(objCompanyRecord.getCenterId())});
        db.close();
        return returnValue;
    }
    /**
     * Only centerId is used; every other field of the object is ignored. When no row has that id,
     * the delete removes nothing and the method still returns normally.
     */
    public void deleteCompanyRecord(CowinSessionInfo objCompanyRecord)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("CompanyRecordInbox", "CompanyRecordInbox_ID=?",new String[] {String.valueOf(objCompanyRecord.getCenterId())});
        db.close();
    }
    /**
     * Inserts the contact only when no RecordContact row already holds the same number (taken from
     * getName). A second call with the same number is therefore a no-op.
     */
    public void addRecordContact(Contact objRecordContact)
    {
        // getRecordContact opens and closes its own connection. This lookup finishes before the
        // writable connection below is opened.
        Contact objNewRecordContact = getRecordContact(objRecordContact.getName());
        if (objNewRecordContact == null)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("RecordContactID", objRecordContact.getId());
            values.put("RecordContactMobileNumber", objRecordContact.getName());
            // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
            // throwing. If the id is already taken by a different number, the row is silently not
            // added.
            db.insert("RecordContact", null, values);
            db.close();
        }
    }

    public void insertBusinessNews(SlotRecord objSlotRecord)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The news record is spread over the news columns: title in BusinessNewsName, label in
        // BusinessNewsBy, publish time in BusinessNewsDateTime, link in BusinessNewsLink and
        // description in BusinessNewsDesc. getAllBusinessNews reads them back the same way.
        values.put("BusinessNewsID",  objSlotRecord.getId());
        values.put("BusinessNewsName", objSlotRecord.getTitle());
        values.put("BusinessNewsBy", objSlotRecord.getLabel());
        values.put("BusinessNewsDateTime",  objSlotRecord.getPublishTime());
        values.put("BusinessNewsLink", objSlotRecord.getLink());
        values.put("BusinessNewsDesc", objSlotRecord.getDescription());
        // Each inserted news item starts with isNew 0. markBusinessNewsAsNew is the only method
        // here that sets it to 1.
        values.put("isNew",  0);
        // The -1 that insert returns on a duplicate BusinessNewsID is dropped. Callers that need
        // to avoid duplicates can check businessNewsExists by link first.
        db.insert("BusinessNews",null, values);
        db.close(); // Closing database connection
    }

    /**
     * Writes one Slot as a StockRecos row. The id comes from the object, so a clash with an
     * existing StockRecosID leaves the table unchanged and returns no error.
     */
    public void insertStockRecommendation(Slot objSlot)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The price goes into StockRecosBy, the publish time into StockRecosDateTime and the
        // description into StockRecosDesc. getAllStockRecommendations reads them back the same way.
        values.put("StockRecosID",  objSlot.getId());
        values.put("StockRecosName", objSlot.getTitle());
        values.put("StockRecosBy", objSlot.getPrice());
        values.put("StockRecosDateTime",  objSlot.getPublishTime());
        values.put("StockRecosLink", objSlot.getLink());
        values.put("StockRecosDesc", objSlot.getDescription());
        db.insert("StockRecos",null, values);
        db.close(); // Closing database connection
    }

    public void insertTodo(TodoItem objTodoItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TODOListID",  objTodoItem.getId());
        values.put("TODODateTime", objTodoItem.getDateTime());
        values.put("TODOSub", objTodoItem.getTitle());
        values.put("TODOMSG",  objTodoItem.getDescription());
        // Fields are stored under unrelated column names: repeat count in ReminderAfterMin, alarm
        // offset in ReminderBeforeMin and clock format in DateFormat. getTodo, getAllTodos and
        // updateTodo use the same pairing.
        values.put("isNotificationOn", objTodoItem.getReminderOn());
        values.put("ReminderAfterMin", objTodoItem.getRepeatCount());
        values.put("ReminderBeforeMin", objTodoItem.getAlarmOffset());
        values.put("Status",  objTodoItem.getStatus());
        values.put("DateFormat", objTodoItem.getClockFormat());
        db.insert("TODOList",null, values);
        db.close(); // Closing database connection
    }
    /**
     * Matches by id only. A RecordContact row with the same number but a different id is kept.
     */
    public void deleteRecordContact(Contact objRecordContact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("RecordContact", "RecordContactID=?",new String[] {String.valueOf(objRecordContact.getId())});
        db.close();
    }
    /**
     * Deletes from the IgnoreContact table using the entry's id. The name stored with it plays no
     * part in the match.
     */
    public void deleteIgnoreContact(ActionEntry objIgnoreContact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("IgnoreContact", "IgnoreContactID=?",new String[] {String.valueOf(objIgnoreContact.getId())});
        db.close();
    }
    /**
     * Sets isNew to 1 for the news row with this id and returns the number of rows changed, 0 or 1
     * because BusinessNewsID is the primary key. An unknown id returns 0.
     */
    public int markBusinessNewsAsNew(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isNew", 1);
        int returnValue = db.update("BusinessNews", values, "BusinessNewsID=?",new String[] {String.valueOf(id)});
        db.close();
        return returnValue;
    }
    /**
     * Rewrites all columns of the to-do row whose id matches, using the same column pairing as
     * insertTodo. It returns 0 when the id is not stored, and never inserts in that case.
     */
    public int updateTodo(TodoItem objTodoItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TODOListID",  objTodoItem.getId());
        values.put("TODODateTime", objTodoItem.getDateTime());
        values.put("TODOSub", objTodoItem.getTitle());
        values.put("TODOMSG",  objTodoItem.getDescription());
        values.put("isNotificationOn", objTodoItem.getReminderOn());
        values.put("ReminderAfterMin", objTodoItem.getRepeatCount());
        values.put("ReminderBeforeMin", objTodoItem.getAlarmOffset());
        values.put("Status",  objTodoItem.getStatus());
        values.put("DateFormat", objTodoItem.getClockFormat());
        int returnValue = db.update("TODOList", values, "TODOListID=?",new String[] {String.valueOf(objTodoItem.getId())});
        db.close();
        return returnValue;
    }
    /**
     * Reads one record by id through an explicit column list in table order. That list lets the
     * positional getString and getInt calls line up with the constructor's arguments.
     */
    public CowinSessionInfo getCompanyRecord(int objCompanyRecordId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("CompanyRecordInbox", new String[] { "CompanyRecordInbox_ID",
                "Scrip_CD", "AttachmentPath", "isSaved", "DateTime", "shortInfo", "TimeTaken",
                "SegmentType", "remarks", "category", "companyId", "compName", "MoreInfo", "uniqueId",
                "isStarred", "scriptUrl", "currentPrice", "currentChangePer", "currentChange"}, "CompanyRecordInbox_ID=?", new String[] {String.valueOf(objCompanyRecordId)},null, null, null, null);
        CowinSessionInfo objCompanyRecord= null;
        try
        {
            // Integer.parseInt on columns 0, 3 and 7 throws for NULL or non-numeric text. The
            // catch below swallows that exception, so a missing row and an unreadable row both
            // return null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                objCompanyRecord = new CowinSessionInfo(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),Integer.parseInt(cursor.getString(3)),cursor.getString(4),cursor.getString(5),cursor.getString(6),Integer.parseInt(cursor.getString(7)),
                        cursor.getString(8),cursor.getString(9),cursor.getInt(10),cursor.getString(11),cursor.getString(12),cursor.getString(13),
                        cursor.getInt(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18));
            // The cursor is closed here on the normal path. The isClosed test in finally then
            // skips a second close, while still closing the cursor when an exception skipped this
            // line.
            if (cursor != null)
                cursor.close();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return objCompanyRecord;
    }
    /**
     * Returns true when at least one StockRecos row has exactly this link. The ORDER BY does not
     * change the result, since only the presence of a first row is tested.
     */
    public boolean stockRecommendationExists(String link)
    {
        boolean result = false;
        String selectQuery = "SELECT * FROM StockRecos where StockRecosLink=? Order by StockRecosID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null String gives the text "null", so a null link is compared
        // against that literal text and not against SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(link)});
        if (cursor.moveToFirst())
        {
            result=true;
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Same check as stockRecommendationExists, applied to BusinessNews links.
     */
    public boolean businessNewsExists(String link)
    {
        boolean result = false;
        String selectQuery = "SELECT * FROM BusinessNews where BusinessNewsLink=? Order by BusinessNewsID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(link)});
        if (cursor.moveToFirst())
        {
            result=true;
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Looks up a RecordContact by exact number and returns the first match, or null when none
     * exists. Columns are read by name, so the projection order does not matter.
     */
    public Contact getRecordContact(String mobileNumber)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("RecordContact", new String[] { "RecordContactID",
                "RecordContactMobileNumber"}, "RecordContactMobileNumber=?", new String[] {String.valueOf(mobileNumber)},null, null, null, null);
        Contact objRecordContact = null;
        if (cursor != null)
        {
            if (cursor.getCount() > 0 && cursor.moveToFirst())
            {
                objRecordContact = new Contact();
                // The id is read as text and parsed back to int. A NULL id would make parseInt
                // throw to the caller.
                objRecordContact.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("RecordContactID"))));
                objRecordContact.setName((cursor.getString(cursor.getColumnIndex("RecordContactMobileNumber"))));
            }
            cursor.close();
        }
        db.close();
        return objRecordContact;
    }
    /**
     * Returns the to-do with this id, or null when it is absent. Each field is read through
     * getColumnIndex, so the projection's order, which differs from the table's, has no effect.
     */
    public TodoItem getTodo(int objTodoId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("TODOList", new String[] { "TODOListID",
                "isNotificationOn", "ReminderBeforeMin", "TODOSub", "TODOMSG","ReminderAfterMin","Status","TODODateTime","DateFormat"}, "TODOListID=?", new String[] {String.valueOf(objTodoId)},null, null, null, null);
        TodoItem objTodoItem = null;
        if (cursor != null)
        {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                objTodoItem = new TodoItem();
                objTodoItem.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TODOListID"))));
                objTodoItem.setReminderOn(cursor.getInt(cursor.getColumnIndex("isNotificationOn")));
                objTodoItem.setAlarmOffset(cursor.getInt(cursor.getColumnIndex("ReminderBeforeMin")));
                objTodoItem.setTitle(cursor.getString(cursor.getColumnIndex("TODOSub")));
                objTodoItem.setDescription(cursor.getString(cursor.getColumnIndex("TODOMSG")));
                objTodoItem.setRepeatCount(cursor.getInt(cursor.getColumnIndex("ReminderAfterMin")));
                objTodoItem.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                objTodoItem.setDateTime(cursor.getString(cursor.getColumnIndex("TODODateTime")));
                objTodoItem.setClockFormat(cursor.getInt(cursor.getColumnIndex("DateFormat")));
            }
            cursor.close();
        }
        db.close();
        return objTodoItem;
    }
    /**
     * Same lookup as getRecordContact against the IgnoreContact table, returning an ActionEntry,
     * or null when no row holds the number.
     */
    public ActionEntry getIgnoreContact(String mobileNumber)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("IgnoreContact", new String[] { "IgnoreContactID",
                "IgnoreContactMobileNumber"}, "IgnoreContactMobileNumber=?", new String[] {String.valueOf(mobileNumber)},null, null, null, null);
        ActionEntry objIgnoreContact = null;
        if (cursor != null)
        {
            if (cursor.getCount() > 0 && cursor.moveToFirst())
            {
                objIgnoreContact = new ActionEntry();
                objIgnoreContact.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("IgnoreContactID"))));
                objIgnoreContact.setName((cursor.getString(cursor.getColumnIndex("IgnoreContactMobileNumber"))));
            }
            cursor.close();
        }
        db.close();
        return objIgnoreContact;
    }
    /**
     * Reads the first row of a descending sort, which is the largest BusinessNewsID, or returns 0
     * when the table is empty. The column has INT affinity, so ids sort as numbers: with ids 9 and
     * 10 stored, 10 is returned, not 9.
     */
    public int getLastBusinessNewsId()
    {
        int lastId = 0;
        ArrayList<String> first = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT BusinessNewsID FROM BusinessNews order by BusinessNewsID Desc ", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        {
            lastId = Integer.parseInt(cursor.getString(0));
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();
        }
        return lastId;
    }
    /**
     * Highest StockRecosID, or 0 for an empty table. This works the same way as
     * getLastBusinessNewsId.
     */
    public int getLastStockRecommendationId()
    {
        int lastId = 0;
        ArrayList<String> first = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT StockRecosID FROM StockRecos order by StockRecosID Desc ", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        {
            lastId = Integer.parseInt(cursor.getString(0));
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();
        }
        return lastId;
    }
    public int getLastTodoId()
    {
        int lastId = 0;
        ArrayList<String> first = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT TODOListID FROM TODOList order by TODOListID Desc ", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        {
            lastId = Integer.parseInt(cursor.getString(0));
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();
        }
        return lastId;
    }
    /**
     * Highest RecordContactID, or 0 when the table is empty. Both branches close the cursor and
     * the connection before returning.
     */
    public int getLastRecordContactId()
    {
        int lastId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT RecordContactID FROM RecordContact order by RecordContactID Desc ", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        {
            lastId = Integer.parseInt(cursor.getString(0));
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();
        }
        return lastId;
    }
    public List<SlotRecord> getAllBusinessNews()
    {
        List<SlotRecord> objSlotRecords = new ArrayList<SlotRecord>();
        // Newest id first. An empty table gives an empty list. The isNew flag, 0 or 1, is handed
        // back through setIsNew.
        String selectQuery = "SELECT * FROM BusinessNews Order by BusinessNewsID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                SlotRecord objSlotRecord = new SlotRecord();
                // The id is fetched as text and parsed. With INT affinity a stored 42 comes back
                // as "42" and parses to 42.
                objSlotRecord.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("BusinessNewsID"))));
                objSlotRecord.setTitle((cursor.getString(cursor.getColumnIndex("BusinessNewsName"))));
                objSlotRecord.setLabel((cursor.getString(cursor.getColumnIndex("BusinessNewsBy"))));
                objSlotRecord.setDescription((cursor.getString(cursor.getColumnIndex("BusinessNewsDesc"))));
                objSlotRecord.setLink((cursor.getString(cursor.getColumnIndex("BusinessNewsLink"))));
                objSlotRecord.setPublishTime((cursor.getString(cursor.getColumnIndex("BusinessNewsDateTime"))));
                objSlotRecord.setIsNew((cursor.getInt(cursor.getColumnIndex("isNew"))));
                objSlotRecords.add(objSlotRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        return objSlotRecords;
    }
    /**
     * Returns every StockRecos row as a Slot, newest id first, with the price read back from
     * StockRecosBy. An empty table yields an empty list, not null.
     */
    public List<Slot> getAllStockRecommendations()
    {
        List<Slot> objSlots = new ArrayList<Slot>();
        String selectQuery = "SELECT * FROM StockRecos Order by StockRecosID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Slot objSlot = new Slot();
                objSlot.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StockRecosID"))));
                objSlot.setTitle((cursor.getString(cursor.getColumnIndex("StockRecosName"))));
                objSlot.setPrice((cursor.getString(cursor.getColumnIndex("StockRecosBy"))));
                objSlot.setDescription((cursor.getString(cursor.getColumnIndex("StockRecosDesc"))));
                objSlot.setLink((cursor.getString(cursor.getColumnIndex("StockRecosLink"))));
                objSlot.setPublishTime((cursor.getString(cursor.getColumnIndex("StockRecosDateTime"))));
                objSlots.add(objSlot);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        return objSlots;
    }
    /**
     * Returns every to-do, newest id first. The fields are read by column name with the pairing
     * used by insertTodo.
     */
    public List<TodoItem> getAllTodos()
    {
        List<TodoItem> objTodoItems = new ArrayList<TodoItem>();
        String selectQuery = "SELECT * FROM TODOList Order by TODOListID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                TodoItem objTodoItem = new TodoItem();
                objTodoItem.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TODOListID"))));
                objTodoItem.setReminderOn(cursor.getInt(cursor.getColumnIndex("isNotificationOn")));
                objTodoItem.setAlarmOffset(cursor.getInt(cursor.getColumnIndex("ReminderBeforeMin")));
                objTodoItem.setTitle(cursor.getString(cursor.getColumnIndex("TODOSub")));
                objTodoItem.setDescription(cursor.getString(cursor.getColumnIndex("TODOMSG")));
                objTodoItem.setRepeatCount(cursor.getInt(cursor.getColumnIndex("ReminderAfterMin")));
                objTodoItem.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                objTodoItem.setDateTime(cursor.getString(cursor.getColumnIndex("TODODateTime")));
                objTodoItem.setClockFormat(cursor.getInt(cursor.getColumnIndex("DateFormat")));
                objTodoItems.add(objTodoItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection
        return objTodoItems;
    }
    /**
     * Builds the list inside a try whose catch is empty. If a row fails partway, for example when
     * the third id cannot be parsed, the first two contacts are still returned.
     */
    public List<Contact> getAllRecordContacts()
    {
        final List<Contact> objRecordContacts = new ArrayList<Contact>();
        String selectQuery = "SELECT * FROM RecordContact Order by RecordContactID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    Contact objRecordContact = new Contact();
                    objRecordContact.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("RecordContactID"))));
                    objRecordContact.setName((cursor.getString(cursor.getColumnIndex("RecordContactMobileNumber"))));
                    objRecordContacts.add(objRecordContact);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        // The finally block has already closed the connection on every path that reaches this
        // line.
        db.close(); // Closing database connection
        return objRecordContacts;
    }
    public List<CowinSessionInfo> getAllCompanyRecords()
    {
        // A NULL remarks value also fails remarks<>'', so rows with null or empty remarks are
        // both left out. Results are newest id first.
        String selectQuery = "SELECT * FROM CompanyRecordInbox where remarks<>'' Order by CompanyRecordInbox_ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        // readCompanyRecords closes the cursor itself, so only the connection is closed here.
        List<CowinSessionInfo> objCompanyRecords = readCompanyRecords(db.rawQuery(selectQuery, null));
        db.close(); // Closing database connection
        return objCompanyRecords;
    }
    // Stored records whose flag column (isSaved or isStarred) is 1, newest id first.
    public List<CowinSessionInfo> getFlaggedCompanyRecords(String flagColumn)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the value 1 is bound. flagColumn is joined into the SQL text, so it has to name a
        // column of CompanyRecordInbox, such as isSaved or isStarred.
        List<CowinSessionInfo> objCompanyRecords = readCompanyRecords(db.rawQuery("SELECT * FROM CompanyRecordInbox where " + flagColumn + "=? Order by CompanyRecordInbox_ID DESC", new String[] {"1"}));
        db.close();
        return objCompanyRecords;
    }
    /**
     * Turns every row of a SELECT * cursor on CompanyRecordInbox into a CowinSessionInfo, relying
     * on onCreate's column order. It closes the cursor but leaves the connection to the caller.
     */
    private List<CowinSessionInfo> readCompanyRecords(Cursor cursor)
    {
        List<CowinSessionInfo> objCompanyRecords = new ArrayList<CowinSessionInfo>();
        if (cursor.moveToFirst()) {
            do {
                CowinSessionInfo objCompanyRecord = new CowinSessionInfo();
                // Columns 0, 3 and 7 are parsed from text. A NULL or non-numeric value there makes
                // Integer.parseInt throw, and that exception reaches the caller because this
                // method has no catch.
                objCompanyRecord.setCenterId(Integer.parseInt(cursor.getString(0)));
                objCompanyRecord.setCenterName(cursor.getString(1));
                objCompanyRecord.setAddress(cursor.getString(2));
                objCompanyRecord.setSaved(Integer.parseInt(cursor.getString(3)));
                objCompanyRecord.setSessionDate(cursor.getString(4));
                objCompanyRecord.setVaccineName(cursor.getString(5));
                objCompanyRecord.setFeeType(cursor.getString(6));
                objCompanyRecord.setMinAge(Integer.parseInt(cursor.getString(7)));
                objCompanyRecord.setRemarks(cursor.getString(8));
                objCompanyRecord.setTimeSlot(cursor.getString(9));
                // Columns 10 and 14 are read with getInt directly, unlike the parsed columns
                // above.
                objCompanyRecord.setUploadedTo(cursor.getInt(10));
                objCompanyRecord.setStateName(cursor.getString(11));
                objCompanyRecord.setDistrictName(cursor.getString(12));
                objCompanyRecord.setBlockName(cursor.getString(13));
                objCompanyRecord.setStarred(cursor.getInt(14));
                objCompanyRecord.setSessionId(cursor.getString(15));
                objCompanyRecord.setAgeGroup(cursor.getString(16));
                objCompanyRecord.setFeeAmount(cursor.getString(17));
                objCompanyRecord.setCenterCode(cursor.getString(18));
                objCompanyRecords.add(objCompanyRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return objCompanyRecords;
    }
    /**
     * Returns records whose MoreInfo column, which holds the district name, is NULL or empty. Both
     * tests are needed because NULL never equals ''.
     */
    public List<CowinSessionInfo> getCompaniesWithoutMoreInfo()
    {
        String selectQuery = "SELECT * FROM CompanyRecordInbox where MoreInfo is null or MoreInfo=='' Order by CompanyRecordInbox_ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        List<CowinSessionInfo> objCompanyRecords = readCompanyRecords(db.rawQuery(selectQuery, null));
        db.close(); // Closing database connection
        return objCompanyRecords;
    }
    public int countSavedCompanyRecords()
    {
        ArrayList<String> objNA = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        // isSaved is written from getSaved() in the update methods, so this counts rows whose
        // stored value in that column is 1.
        Cursor cursor = db.rawQuery("SELECT * FROM CompanyRecordInbox where isSaved=1", null);
        // getCount walks the whole result to count it. With rows whose isSaved is 1, 1 and 0, this
        // returns 2.
        int countValue = cursor.getCount();
        cursor.close();
        db.close();
        return countValue;
    }
    /**
     * Counts rows whose isSaved is exactly 0. A row with NULL or any value other than 0 or 1 is
     * counted neither here nor in countSavedCompanyRecords. For example, rows with 1, 0 and NULL
     * give 1 for each count.
     */
    public int countUnsavedCompanyRecords()
    {
        ArrayList<String> objNA = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM CompanyRecordInbox where isSaved=0", null);
        int countValue = cursor.getCount();
        cursor.close();
        db.close();
        return countValue;
    }
}
