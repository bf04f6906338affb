/*
 * Holds one slot entry: an int id and five strings, read by SlotAdapter's rows and its filter.
 * Every setter returns the same object so calls can be chained, as in new
 * Slot().setId(3).setTitle(t). The strings start as null and the id as 0 until set.
 */
package com.torlavio.cowinslotfinderandnotifier;

public class Slot {

    private String title, price, description, link, publishTime;
    private int id;

    public int getId() {
        return id;
    }

    public Slot setId(int id) {
        this.id = id;

        return this;
    }

    public Slot setPublishTime(String publishTime) {
        this.publishTime = publishTime;

        return this;
    }

    public Slot setTitle(String title) {
        this.title = title;

        return this;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public Slot setLink(String link) {
        this.link = link;

        return this;
    }

    public String getTitle() {
        return title;
    }

    public Slot setPrice(String price) {
        this.price = price;

        return this;
    }

    public String getLink() {
        return link;
    }

    public Slot setDescription(String description) {
        this.description = description;

        return this;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
