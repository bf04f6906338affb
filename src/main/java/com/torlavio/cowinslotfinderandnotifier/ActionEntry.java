/*
 * Holds an integer id that can be read and written, and a name that can only be set.
 */
package com.torlavio.cowinslotfinderandnotifier;

public class ActionEntry {
    private String name;

	private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
