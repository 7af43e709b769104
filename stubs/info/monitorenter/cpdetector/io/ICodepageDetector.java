// Replacement of cpdetector's ICodepageDetector, written from the app's calls: null means "not recognised".
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface ICodepageDetector {
    Charset detectCodepage(InputStream in, int length) throws IOException;
}
