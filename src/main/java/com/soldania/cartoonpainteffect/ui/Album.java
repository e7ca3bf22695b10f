/*
 * Holds one album's id, name, cover id and cover path, and count.
 */
package com.soldania.cartoonpainteffect.ui;

public class Album {
    public String id;
    public String name;
    public long coverId;
    public String coverPath;
    public int count;

    public Album() {
    }

    public Album(String name) {
        this.name = name;
    }
}
