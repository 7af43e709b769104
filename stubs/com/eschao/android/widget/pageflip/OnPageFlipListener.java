// Plain stand-in for the eschao PageFlip renderer, written from the app's callers: keeps textures and flip state, draws nothing.
package com.eschao.android.widget.pageflip;

public interface OnPageFlipListener {
    boolean canFlipForward();

    boolean canFlipBackward();
}
