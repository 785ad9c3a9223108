/*
 * Holds an artist's name and album count; allArtists is a shared static list of such items.
 */
package app.ads;

import java.util.ArrayList;

public class ArtistItem {
    public String name;
    public int albumCount;

    public ArtistItem(String name, int albumCount) {
        this.name = name;
        this.albumCount = albumCount;
    }

    public static ArrayList<ArtistItem> allArtists;
}
