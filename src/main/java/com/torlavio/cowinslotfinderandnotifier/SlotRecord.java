/*
 * Plain holder for one news row: setters store their argument unchanged and getters return it,
 * with no checks, so any value the feed or database gives is kept as is.
 */
package com.torlavio.cowinslotfinderandnotifier;

/**
 * One news row, as FeedLoader reads it from the feed and DatabaseHelper keeps it in BusinessNews.
 * Int fields stay 0 and strings stay null until set.
 */
public class SlotRecord {
    /**
     * The id is whatever the caller sets; nothing here assigns or checks it.
     */
    private int id;
    private String title;
    private String label;
    private String link;
    private String description;
    private String publishTime;
    /**
     * An int, not a boolean; this class gives its values no meaning, so the code that writes it
     * and the code that reads it must agree on them.
     */
    private int isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
