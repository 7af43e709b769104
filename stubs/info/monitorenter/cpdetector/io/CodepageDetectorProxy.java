// Replacement of cpdetector's CodepageDetectorProxy, written from the app's calls: asks each detector in turn, the first answer wins.
package info.monitorenter.cpdetector.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodepageDetectorProxy implements ICodepageDetector {
    private static final CodepageDetectorProxy sInstance = new CodepageDetectorProxy();
    private final List<ICodepageDetector> detectors = new ArrayList<>();

    public static CodepageDetectorProxy getInstance() {
        return sInstance;
    }

    public synchronized void add(ICodepageDetector detector) {
        // Callers add the same kinds of detector on every call; one of each kind is kept.
        for (ICodepageDetector d : detectors) if (d.getClass() == detector.getClass()) return;
        detectors.add(detector);
    }

    @Override
    public synchronized Charset detectCodepage(InputStream in, int length) throws IOException {
        if (in.markSupported()) in.mark(length);
        byte[] buf = read(in, length);
        if (in.markSupported()) in.reset();
        for (ICodepageDetector d : detectors) {
            Charset c = d.detectCodepage(new ByteArrayInputStream(buf), buf.length);
            if (c != null) return c;
        }
        return null;
    }

    static byte[] read(InputStream in, int length) throws IOException {
        byte[] buf = new byte[Math.max(length, 0)];
        int n = 0;
        for (int r; n < buf.length && (r = in.read(buf, n, buf.length - n)) != -1; ) n += r;
        return Arrays.copyOf(buf, n);
    }
}
