// Replacement of cpdetector's ParsingDetector, written from the app's calls: the charset an XML or HTML document declares at its start.
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingDetector implements ICodepageDetector {
    private static final Pattern DECLARED = Pattern.compile("(?i)(?:encoding|charset)\\s*=\\s*[\"']?([a-z0-9._:-]+)");
    private final boolean verbose;

    public ParsingDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        String head = new String(CodepageDetectorProxy.read(in, length), "ISO-8859-1").trim();
        if (!head.startsWith("<")) return null;
        Matcher m = DECLARED.matcher(head);
        // An undeclared or unsupported charset gives null in this stub, where cpdetector returns
        // its UnknownCharset or UnsupportedCharset instance.
        if (!m.find() || !Charset.isSupported(m.group(1))) return null;
        if (verbose) System.out.println("ParsingDetector: " + m.group(1));
        return Charset.forName(m.group(1));
    }
}
