/*
 * Requests the purchase of a novel's chapters and downloads each chapter file the server returns.
 * The static of method sets the activity, the novel and a loading dialog on a new helper, then
 * calls exec. exec fills the inherited request map with the token, novel id, a fixed buy type and
 * the company type, and posts it. On a successful, non-empty reply each chapter goes to
 * BookFileDownload. An empty list, a failed reply or a network error all end in errors(), which
 * closes the dialog and shows a toast.
 */
package com.alriro.xdkk.ydq.app.readlogical.buychapter;

import android.app.Activity;

import com.base.LocalSaveServ;
import com.base.bean.CommonObjsResp;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterInfoModel;
import com.alriro.xdkk.ydq.app.readlogical.helper.CommonHelper;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.CustomLoadingDialog;

import java.util.List;

import okhttp3.Call;

public class BuyChapterHelper extends CommonHelper<BuyChapterHelper> {

    public static final String TAG = "BuyChapterHelper";

    //========================================对外api===========================================
    public static BuyChapterHelper of(Activity mContext, NovelInfoModel mNovelInfoModel) {
        BuyChapterHelper mBuyChapterHelper = new BuyChapterHelper();
        mBuyChapterHelper.mNovelInfoModel = mNovelInfoModel;
        mBuyChapterHelper.mContext = mContext;
        mBuyChapterHelper.mLoadingDialog = new CustomLoadingDialog(mContext);
        // The request is posted inside of itself, so callers get back a helper whose request has
        // already been sent; calling exec again would post a second request.
        return mBuyChapterHelper.exec();
    }

    @Override
    public BuyChapterHelper exec() {
        // Without an activity or novel nothing is posted and the helper is returned as it is.
        if (mContext != null && mNovelInfoModel != null) {
            map.put("token", LocalSaveServ.getToken(mContext));
            map.put("novel_nid", mNovelInfoModel.getNovel_nid());
            map.put("buy_type", String.valueOf(1));
            map.put("company_type", mNovelInfoModel.getCompany_type());

            Http.doPost("http://api.novelapp.example/Buychapter/addUserBuyChapterInfo", map, new ResponseCallback<CommonObjsResp<ChapterInfoModel>>() {
                @Override
                public void onResponse(CommonObjsResp<ChapterInfoModel> response, int id) {
                    if (response.isSuccess()) {
                        List<ChapterInfoModel> mDatas =  response.getDatas();
                        // An empty chapter list is handled like a failed response.
                        if(mDatas.isEmpty()){
                            errors();
                        }else{
                            for (int i = 0; i < mDatas.size(); i++) {
                                ChapterInfoModel temp =  mDatas.get(i);
                                String chapter_download_url = temp.chapter_download_url;
                                String num = temp.num;
                                try {
                                    // num is passed both as text and parsed to int, for example
                                    // "12" gives "12" and 12; a null or non-numeric num throws
                                    // here and is caught below.
                                    BookFileDownload.downloadFile(chapter_download_url,temp.novel_name,num,Integer.parseInt(num));
                                }catch (Exception e){
                                    // A failure on one chapter shows a toast and logs, but the
                                    // loop goes on with the next chapter.
                                    showToast("数据异常，请稍后再试");
                                    Logger.e(TAG,"=购买免费章节="+e);
                                }
                            }
                        }
                    } else {
                        errors();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The base callback runs first, then errors() closes the dialog and shows the
                    // generic toast.
                    super.onError(call, e, id);
                    errors();
                }
            });
        }
        return super.exec();
    }
}
