// Replacement of cpdetector's JChardetFacade, written from the app's calls: hands the bytes to jchardet (org.mozilla.intl.chardet).
package info.monitorenter.cpdetector.io;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class JChardetFacade implements ICodepageDetector {
    private static final JChardetFacade sInstance = new JChardetFacade();

    public static ICodepageDetector getInstance() {
        return sInstance;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] b = CodepageDetectorProxy.read(in, length);
        final String[] found = new String[1];
        nsDetector detector = new nsDetector(nsPSMDetector.CHINESE);
        detector.Init(new nsICharsetDetectionObserver() {
            @Override
            public void Notify(String charset) {
                found[0] = charset;
            }
        });
        if (b.length == 0 || detector.isAscii(b, b.length)) return null;
        detector.DoIt(b, b.length, false);
        detector.DataEnd();
        // windows-1252 accepts almost any bytes and UTF-16 without a byte order mark too: they
        // count only when nothing else fits. Of several candidates, valid UTF-8 is taken first.
        String name = "windows-1252".equals(found[0]) ? null : found[0];
        String[] probable = detector.getProbableCharsets();
        if (name == null && Arrays.asList(probable).contains("UTF-8")) name = "UTF-8";
        for (int i = 0; name == null && i < probable.length; i++) {
            String c = probable[i];
            if (!c.startsWith("UTF-16") && !"windows-1252".equals(c) && !"nomatch".equals(c)) name = c;
        }
        if (name == null && probable.length == 1 && "windows-1252".equals(probable[0])) name = probable[0];
        if ("GB2312".equals(name)) name = "GBK"; // GBK, the superset, also reads its extra characters
        return name != null && Charset.isSupported(name) ? Charset.forName(name) : null;
    }
}
