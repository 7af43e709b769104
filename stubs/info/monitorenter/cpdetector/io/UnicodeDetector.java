// Replacement of cpdetector's UnicodeDetector, written from the app's calls: recognises the byte order marks of UTF-8, UTF-16 and UTF-32.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class UnicodeDetector implements ICodepageDetector {
    private static final UnicodeDetector sInstance = new UnicodeDetector();

    public static ICodepageDetector getInstance() {
        return sInstance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] b = CodepageDetectorProxy.read(in, Math.min(length, 4));
        int[] u = new int[4];
        for (int i = 0; i < b.length; i++) u[i] = b[i] & 0xFF;
        String name = null;
        if (b.length >= 4 && u[0] == 0 && u[1] == 0 && u[2] == 0xFE && u[3] == 0xFF) name = "UTF-32BE";
        else if (b.length >= 4 && u[0] == 0xFF && u[1] == 0xFE && u[2] == 0 && u[3] == 0) name = "UTF-32LE";
        else if (b.length >= 3 && u[0] == 0xEF && u[1] == 0xBB && u[2] == 0xBF) name = "UTF-8";
        else if (b.length >= 2 && u[0] == 0xFE && u[1] == 0xFF) name = "UTF-16BE";
        else if (b.length >= 2 && u[0] == 0xFF && u[1] == 0xFE) name = "UTF-16LE";
        // No byte order mark gives null in this stub, where cpdetector returns its UnknownCharset
        // instance.
        return name == null ? null : Charset.forName(name);
    }
}
