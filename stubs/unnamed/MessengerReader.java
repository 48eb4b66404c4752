/*
 * Stand-in name for a ZXing QR code reader; decoding is done by ZXing's QRCodeReader and the
 * result's text is exposed as the field the project's code reads.
 */
package unnamed;

import com.google.zxing.ReaderException;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

public final class MessengerReader {
    private final QRCodeReader reader = new QRCodeReader();

    /** The argument is a default-argument mask; no option is taken from it. */
    public MessengerReader(int mask) {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Decoded decode(BinaryImage image, Map hints) throws ReaderException {
        return new Decoded(reader.decode(image.bitmap, hints).getText());
    }

    public static final class Decoded {
        public final String text;

        Decoded(String text) {
            this.text = text;
        }
    }
}
