/*
 * Plain id-and-name holder for one contact; its setters return nothing, so they cannot be chained
 * like Choice's.
 */
package com.torlavio.cowinslotfinderandnotifier;

//Class to store contact details
public class Contact {
    private int id;
    private String name;

    public Contact() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
