package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The reader server's fonts: what the font list gives and each font file's bytes. */
public class EpubData {

    public static class Font {
        public int id;
        public String name;
        public String objectId;
        public String suffix;
        public String image2x;
        public String image3x;
        public byte[] content;
    }

    public static final List<Font> fonts = new CopyOnWriteArrayList<Font>();

    public static void clear() {
        fonts.clear();
    }
}
