package com.alriro.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.os.Handler;

import com.eschao.android.widget.pageflip.OnPageFlipListener;
import com.eschao.android.widget.pageflip.PageFlip;

/**
 * Base of the page renderers drawn by PageFlipView on its GL thread. mDrawCommand says what the next
 * frame draws; after each frame the renderer sends mHandler a message (what 1, arg1 = the command),
 * and PageFlipView then asks onEndedDrawing whether to draw again.
 */
public abstract class PageRender implements OnPageFlipListener {
    public static final int DRAW_MOVING_FRAME = 0;
    public static final int DRAW_ANIMATING_FRAME = 1;
    public static final int DRAW_FULL_PAGE = 2;

    protected int mDrawCommand = DRAW_FULL_PAGE;
    protected PageFlip mPageFlip;
    protected Handler mHandler;

    public PageRender(Context context, PageFlip pageFlip, Handler handler) {
        mPageFlip = pageFlip;
        mHandler = handler;
    }

    public abstract void onDrawFrame();

    public abstract void onSurfaceChanged(int width, int height);

    /**
     * @return true to draw another frame
     */
    public abstract boolean onEndedDrawing(int drawCommand);
}
