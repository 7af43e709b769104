// Replacement of cpdetector's ASCIIDetector, written from the app's calls: US-ASCII when every byte is below 0x80.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ASCIIDetector implements ICodepageDetector {
    private static final ASCIIDetector sInstance = new ASCIIDetector();

    public static ICodepageDetector getInstance() {
        return sInstance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] b = CodepageDetectorProxy.read(in, length);
        for (byte x : b) if (x < 0) return null;
        return b.length == 0 ? null : Charset.forName("US-ASCII");
    }
}
