package app.ads;

/**
 * Without a key argument, key stays 0. note always starts empty.
 */
public class CacheRecord {
    public long key;
    public String url, title;
    public String note = "";

    public CacheRecord(long k, String u, String a1, String ti, String a2) {
        key = k;
        url = u;
        title = ti;
    }

    public CacheRecord(String u, String a1, String ti, String a2) {
        url = u;
        title = ti;
    }
}
