/*
 * Holds an id and a display name for one dropdown entry; the setters return this so a value can be
 * built in one chained expression.
 */
package com.torlavio.cowinslotfinderandnotifier;

//Class to store choices for dropdown menu
public class Choice {
    private int id;
    private String name;

    public Choice() {
    }

    public int getId() {
        return id;
    }

    public Choice setId(int id) {
        this.id = id;
        return this;
    }

    public Choice setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
