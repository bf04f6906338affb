package com.torlavio.cowinslotfinderandnotifier;

/**
 * Setters return this so calls can chain, e.g. new Slot().setTitle(t).setPrice(p). Fields stay
 * null until set, and SlotAdapter shows a null or empty price as blank.
 */
public class Slot {

    private String title, price, contact, link, duration;
    private int id;

    public int getId() {
        return id;
    }

    public Slot setId(int id) {
        this.id = id;

        return this;
    }

    public Slot setDuration(String duration) {
        this.duration = duration;

        return this;
    }

    public Slot setTitle(String title) {
        this.title = title;

        return this;
    }

    public String getDuration() {
        return duration;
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

    public Slot setContact(String contact) {
        this.contact = contact;

        return this;
    }

    public String getPrice() {
        return price;
    }

    public String getContact() {
        return contact;
    }
}
