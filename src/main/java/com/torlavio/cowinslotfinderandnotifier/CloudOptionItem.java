/*
 * Holds a list option's position and label; both setters return the same object, so calls can be
 * chained.
 */
package com.torlavio.cowinslotfinderandnotifier;

public class CloudOptionItem {
    private int position;
    private String label;

    public int getPosition()
    {
        return position;
    }

    public CloudOptionItem setPosition(int position) {
        this.position = position;
        return this;
    }
    public CloudOptionItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }
}
