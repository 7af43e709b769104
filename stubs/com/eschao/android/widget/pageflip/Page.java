// Plain stand-in for the eschao PageFlip renderer, written from the app's callers: keeps textures and flip state, draws nothing.
package com.eschao.android.widget.pageflip;

import android.graphics.Bitmap;

/** The shown page (first texture) and the page a flip uncovers (second texture). */
public class Page {
    private Bitmap first;
    private Bitmap second;

    public boolean isFirstTextureSet() {
        return first != null;
    }

    public boolean isSecondTextureSet() {
        return second != null;
    }

    public void setFirstTexture(Bitmap b) {
        first = b;
    }

    public void setSecondTexture(Bitmap b) {
        second = b;
    }

    public void setFirstTextureWithSecond() {
        first = second;
        second = null;
    }

    public void setSecondTextureWithFirst() {
        second = first;
        first = null;
    }

    public void deleteSecondPageTextures() {
        second = null;
    }
}
