// Stand-in for the audio-tag library's audio file (obfuscated d.a.a.d.c_2): a jaudiotagger AudioFile.
package d.a.a.d;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.Tag;

public class c_2 {
    public AudioFile file;
    // The file's tag, or a new default tag of its format when it has none.
    public Tag f;

    public c_2(AudioFile file) {
        this.file = file;
        f = file.getTagOrCreateAndSetDefault();
    }
}
