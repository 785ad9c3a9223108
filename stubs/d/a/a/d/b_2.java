// Stand-in for the audio-tag library's tag (obfuscated d.a.a.d.b_2): a jaudiotagger Tag.
package d.a.a.d;

import java.util.Locale;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class b_2 {
    public Tag tag;

    // The file's tag (c_2 made a default one when the file had none).
    public b_2(Tag fileTag) {
        tag = fileTag;
    }

    // Sets a field; the key is a FieldKey name in lower case, e.g. "album_artist".
    public void put(String key, String value) throws Exception {
        tag.setField(FieldKey.valueOf(key.toUpperCase(Locale.ROOT)), value);
    }

    // Sets the cover art.
    public void a(a_2 art) throws Exception {
        tag.setField(art.artwork);
    }
}
