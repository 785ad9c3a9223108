// Stand-in for the audio-tag library's reader and writer (obfuscated d.a.a.e.d_2): jaudiotagger's AudioFileIO.
package d.a.a.e;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFileIO;

import d.a.a.d.b_2;
import d.a.a.d.c_2;

public class d_2 {
    // Reads an audio file; jaudiotagger's other errors come wrapped in an IOException.
    public c_2 a(File file) throws IOException {
        try {
            return new c_2(AudioFileIO.read(file));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // Writes the tag into the file.
    public void a(File file, c_2 audio, b_2 tag) throws Exception {
        audio.file.setFile(file);
        audio.file.setTag(tag.tag);
        audio.file.commit();
    }
}
