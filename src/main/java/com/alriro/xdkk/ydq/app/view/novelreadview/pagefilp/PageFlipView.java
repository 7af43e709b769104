/*
 * A GLSurfaceView that renders only on request and acts as its own renderer, passing GL callbacks
 * to PageFlip and to the SinglePageRender set through setPageRender. The finger methods, called by
 * the host, update PageFlip, set the render's draw command and request a frame. After a frame the
 * render posts message 1, which mHandler handles on the main thread by asking onEndedDrawing
 * whether to draw again; message 3 only requests a frame. mLock serialises all PageFlip and render
 * access between the main and GL threads.
 */
package com.alriro.xdkk.ydq.app.view.novelreadview.pagefilp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.eschao.android.widget.pageflip.PageFlip;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that flips book pages with PageFlip; the page content comes from SinglePageRender.
 * Finger events come from the hosting activity and are applied under a lock shared with the GL thread.
 */
public class PageFlipView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private final PageFlip mPageFlip;
    private SinglePageRender mPageRender;
    private int mDuration = 800;
    private final Object mLock = new Object();
    /**
     * Volatile because onSurfaceCreated sets it on the GL thread, while requestRender reads it on
     * whichever thread calls it.
     */
    private volatile boolean mHasSurface;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mPageRender != null) {
                boolean again;
                synchronized (mLock) {
                    // Called under mLock, like every other use of the render, so it never overlaps
                    // a frame being drawn.
                    again = mPageRender.onEndedDrawing(msg.arg1);
                }
                // The next frame is requested only after the lock has been released.
                if (again) {
                    requestRender();
                }
            } else if (msg.what == 3) {
                requestRender();
            }
        }
    };

    public PageFlipView(Context context) {
        this(context, null);
    }

    public PageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageFlip = new PageFlip(context);
        // Requests a GLES 2.0 context; GLSurfaceView requires this to be set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only on request, so an animation keeps going only as long as the
        // handler keeps asking for frames.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setPageRender(Context context, RackBookModel rackBookModel, ArrayList<ChapterModel> chapterModels,
                              SinglePageRender.ReadProgressUpdate readProgressUpdate) {
        synchronized (mLock) {
            // The new render replaces any old one and becomes PageFlip's listener in the same
            // locked step, so the GL thread never sees one without the other.
            mPageRender = new SinglePageRender(context, rackBookModel, chapterModels, mPageFlip, mHandler,
                    readProgressUpdate);
            mPageFlip.setListener(mPageRender);
        }
        requestRender();
    }

    public SinglePageRender getPageRender() {
        return mPageRender;
    }

    public void setAnimateDuration(int duration) {
        mDuration = duration;
    }

    public void onFingerDown(float x, float y) {
        synchronized (mLock) {
            // Touches that arrive during an animation are ignored, from down through up.
            if (!mPageFlip.isAnimating()) {
                mPageFlip.onFingerDown(x, y);
            }
        }
    }

    public void onFingerMove(float x, float y) {
        synchronized (mLock) {
            // With no render yet, or a move that PageFlip doesn't accept, nothing is drawn.
            if (mPageRender == null || mPageFlip.isAnimating() || !mPageFlip.onFingerMove(x, y)) {
                return;
            }
            mPageRender.mDrawCommand = PageRender.DRAW_MOVING_FRAME;
        }
        requestRender();
    }

    public void onFingerUp(float x, float y) {
        synchronized (mLock) {
            if (mPageRender == null || mPageFlip.isAnimating()) {
                return;
            }
            // a tap (no drag before) starts an automatic flip here
            mPageFlip.canAnimate(x, y);
            // If onFingerUp returns false there is nothing to animate, so the draw command is left
            // as it was and no frame is requested. Otherwise the flip runs over mDuration ms,
            // which is 800 by default.
            if (!mPageFlip.onFingerUp(x, y, mDuration)) {
                return;
            }
            mPageRender.mDrawCommand = PageRender.DRAW_ANIMATING_FRAME;
        }
        requestRender();
    }

    /**
     * Without a GL surface (a host that never creates one) the frame is drawn at once on the calling thread.
     */
    @Override
    public void requestRender() {
        // mHasSurface becomes true only in onSurfaceCreated and is never reset in this class.
        if (mHasSurface) {
            super.requestRender();
        } else {
            // The inline draw passes a null GL10, which onDrawFrame never reads.
            onDrawFrame(null);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (mLock) {
            mHasSurface = true;
            mPageFlip.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (mLock) {
            mPageFlip.onSurfaceChanged(width, height);
            if (mPageRender != null) {
                mPageRender.onSurfaceChanged(width, height);
                // After a size change, the next frame redraws the whole page.
                mPageRender.mDrawCommand = PageRender.DRAW_FULL_PAGE;
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (mLock) {
            if (mPageRender != null) {
                mPageRender.onDrawFrame();
            }
        }
    }
}
