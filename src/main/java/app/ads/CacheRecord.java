/*
 * Record of a key, url, title and free-text note. The artist and album arguments are accepted but
 * not kept, and the four-argument constructor leaves key at 0.
 */
package app.ads;

public class CacheRecord {
    public long key;
    public String url, title;
    public String note = "";

    public CacheRecord(long key, String url, String artist, String title, String album) {
        this.key = key;
        this.url = url;
        this.title = title;
    }

    public CacheRecord(String url, String artist, String title, String album) {
        this.url = url;
        this.title = title;
    }
}
