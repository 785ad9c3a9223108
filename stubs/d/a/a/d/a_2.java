// Stand-in for the audio-tag library's artwork (obfuscated d.a.a.d.a_2): a jaudiotagger Artwork.
package d.a.a.d;

import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class a_2 {
    public Artwork artwork = ArtworkFactory.getNew();

    public a_2(byte[] data, String mime, String description, int pictureType) {
        // Only the bytes and their details are set, so no image decoding (java.awt) is needed.
        artwork.setBinaryData(data);
        // An empty mime type is taken from the bytes' signature.
        artwork.setMimeType(mime == null || mime.isEmpty() ? ImageFormats.getMimeTypeForBinarySignature(data) : mime);
        artwork.setDescription(description);
        artwork.setPictureType(pictureType);
    }
}
