/*
 * Process-wide holder for the current rack book and its chapter list. A single instance is created
 * lazily through a holder class. The attach overloads store references, and destory clears them.
 * After that, each getter hands back a new empty object on every call until something is attached
 * again, and that object is never stored.
 */
package com.alriro.xdkk.ydq.app.readlogical.helper;

import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;

import java.util.ArrayList;

public class DataSource {

    public RackBookModel mRackBookModel;

    /**
     * When nothing is attached, edits to the returned empty model are lost, since it is not kept.
     */
    public synchronized RackBookModel getRackBookModel(){
        if(mRackBookModel == null)
            return new RackBookModel();

        return mRackBookModel;
    }

    public ArrayList<ChapterModel> mChapterModels = new ArrayList<>();

    /**
     * Same as above: the empty list returned after destory is not stored, so items added to it
     * disappear.
     */
    public synchronized ArrayList<ChapterModel> getChapterModels() {
        if(mChapterModels == null)
            return new ArrayList<>();

        return mChapterModels;
    }

    private DataSource(){}

    public static DataSource getInstance(){
        return DataSourceHoler.INSTANCE;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, giving lazy, thread-safe
     * creation of the single instance.
     */
    private static final class DataSourceHoler{
        private static final DataSource INSTANCE = new DataSource();
    }

    /**
     * Stores the reference itself, so later changes by the caller are seen here; returns this for
     * chaining.
     */
    public DataSource attach(RackBookModel mRackBookModel){
        this.mRackBookModel = mRackBookModel;
        return this;
    }

    public DataSource attach(ArrayList<ChapterModel> mChapterModels){
        this.mChapterModels = mChapterModels;
        return this;
    }

    public DataSource attach(RackBookModel mRackBookModel, ArrayList<ChapterModel> mChapterModels){
        this.mRackBookModel = mRackBookModel;
        this.mChapterModels = mChapterModels;
        return this;
    }

    /**
     * Both fields become null; the getters then fall back to fresh empty objects.
     */
    public void destory(){
        mRackBookModel = null;
        mChapterModels = null;
    }
}
