/*
 * Downloads one or more RSS feeds on a background thread, stores their items in the local database
 * and then shows the stored rows in a ListView. Each entry of urls holds a feed address and a
 * label. fetchItems parses each feed and, depending on rssMode, saves its items either as news
 * records or as slot records whose title also carries a price, skipping any whose link is already
 * stored. showItems then dismisses the progress dialog, shows a toast and binds an adapter built
 * from all rows of the matching table.
 */
package com.torlavio.cowinslotfinderandnotifier;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FeedLoader extends AsyncTask<Void, Void, Void> {
    Set<String> seenLinks = new HashSet<String>();
    /**
     * Holds the label of the feed being processed; it is overwritten for each url.
     */
    String label;
    ArrayList<String> urls;
    private ProgressDialog progressDialog;
    private static boolean loadingFlag = false;
    private Context appContext;
    boolean rssMode;
    ListView listView;


    public FeedLoader(Context source, ListView list, boolean rssModeActive, ArrayList<String> urls) {
        this.appContext = source.getApplicationContext();
        this.rssMode = rssModeActive;
        this.urls=urls;
        this.listView = list;
        this.progressDialog = new ProgressDialog(source);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(source.getString(R.string.LoadingData));
        try {
            this.progressDialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    /**
     * Looks at the first descendant with the tag anywhere under element, not only its direct
     * children; a missing tag yields an empty string.
     */
    public String getChildText(Element element, String tag) {
        Node node = element.getElementsByTagName(tag).item(0);
        return getNodeText(node);
    }

    /**
     * Returns the value of the first direct text or CDATA child only, or an empty string when the
     * node is null or has no children. For <title><![CDATA[Hi]]></title> it gives Hi; for a title
     * whose text is split by a child element, it gives just the part before that element.
     */
    public final String getNodeText(Node node) {
        String text = "";


        if (node == null || !node.hasChildNodes()) {

            return text;

        }

        Node child = node.getFirstChild();

        while (child != null) {

            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE){
                text = child.getNodeValue();
                break;}

            child = child.getNextSibling();

        }

        return text;

    }
    protected Void fetchItems(Void... args) {
        String itemTitle = "";
        String itemValue = "";
        int itemId=0;


        // One Slot and one SlotRecord are refilled for every item, so each item's values are
        // inserted before the next item overwrites them.
        Slot slotInfo = new Slot();
        SlotRecord record = new SlotRecord();


        DatabaseHelper db=new DatabaseHelper(appContext);
        try {
            for (String url : urls) {
                // each entry holds the feed url and its label separated by a backslash
                URL feedUrl = new URL(url.split(Pattern.quote("\\"))[0]);
                label = url.split(Pattern.quote("\\"))[1];
                // External entity resolution is turned off where the parser supports it; a parser
                // that rejects these features is used unchanged.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
                Document doc = documentBuilder.parse(new InputSource(feedUrl.openStream()));
                // Only the first channel element is read; a feed without one makes the next call
                // throw, which ends the whole fetch.
                Node info = doc.getElementsByTagName("channel").item(0);

                Element infoElement = (Element) info;
                NodeList nodeList = infoElement.getElementsByTagName("item");
                Log.d("length1", String.valueOf(nodeList.getLength()));
                // Items are walked from last to first, so the feed's last item is handled and
                // stored first.
                for (int j = nodeList.getLength() - 1; j >= 0; j--) {
                    Element element = (Element) nodeList.item(j);


                        if(rssMode) {
                            itemId=db.getLastBusinessNewsId();
                            record.setId(itemId+1);
                            itemTitle=getChildText(element, "title");
                            // Turns leftover #39; sequences in the text into apostrophes.
                            itemValue = itemTitle.replace("#39;", "'");
                            record.setTitle(itemValue);//title
                            record.setLabel(label);
                            itemValue=getChildText(element, "link");
                            record.setLink(itemValue);//link
                            itemTitle=getChildText(element, "description");
                            itemValue = itemTitle.replace("#39;", "'");
                            record.setDescription(itemValue);//description
                            itemValue=getChildText(element, "pubDate");
                            record.setPublishTime(itemValue);//publishTime
                            // The link, stored through setLink, is the duplicate key, so
                            // refetching a feed inserts only new links.
                            if (!db.businessNewsExists(record.getLink())) {
                                db.insertBusinessNews(record);
                            }
                        }else
                        {
                            try{
                                itemId=db.getLastStockRecommendationId();
                                slotInfo.setId(itemId+1);
                                itemTitle=getChildText(element, "title");
                                // The #39; replacement must come before semicolons become colons,
                                // or its semicolon would add a split point. The title needs at
                                // least three colon-separated parts: ABC; Buy: 120 gives title ABC
                                // :  Buy and price  120. A title with fewer parts throws into the
                                // empty catch, so that item is skipped.
                                itemValue = itemTitle.replace("#39;", "'").replace(";", ":");
                                String[] itemValues = itemValue.split(":");
                                slotInfo.setTitle(itemValues[0]+" : "+itemValues[1]);//title
                                slotInfo.setPrice(itemValues[2]);

                                itemValue=getChildText(element, "link");
                                slotInfo.setLink(itemValue);//link
                                itemTitle=getChildText(element, "description");
                                itemValue = itemTitle.replace("#39;", "'");
                                slotInfo.setDescription(itemValue);//description
                                itemValue=getChildText(element, "pubDate");
                                slotInfo.setPublishTime(itemValue);//publishTime
                                if (!db.stockRecommendationExists(slotInfo.getLink())) {
                                    db.insertStockRecommendation(slotInfo);
                                }
                            }catch (Exception ex)
                            {}


                        }
                    Log.d("Title", "1");
                }
            }
        } catch (Exception e) {
            Log.d("log", e.getMessage());
            return null;
        }
        return null;

    }

    /**
     * The adapter shows every row of the table, not only the rows from this fetch; the list from
     * the database is cast to ArrayList for the adapter constructors.
     */
    protected void showItems(Void aVoid) {
        super.onPostExecute(aVoid);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            RecordActions.showToast(appContext.getString(R.string.loadedSuccessfully), appContext);
            try {
               DatabaseHelper db = new DatabaseHelper(appContext);
            if(this.rssMode) {
            ShareableSlotAdapter shareableSlotAdapter = new ShareableSlotAdapter(appContext, R.layout.recosinboxlayout, (ArrayList<SlotRecord>) db.getAllBusinessNews());
            this.listView.setAdapter(shareableSlotAdapter);}
            else
            {
                SlotAdapter slotAdapter = new SlotAdapter(appContext, R.layout.recosinboxlayout, (ArrayList<Slot>) db.getAllStockRecommendations());
                this.listView.setAdapter(slotAdapter);}

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        return fetchItems(args);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showItems(aVoid);
    }

    protected void onPreExecute() {
        super.onPreExecute();


    }
}
