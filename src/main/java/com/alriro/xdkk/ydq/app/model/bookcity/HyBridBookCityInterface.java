/*
 * Is meant to be registered with a WebView so the book-city H5 page can call native code through
 * the @JavascriptInterface methods. Most methods only write a log line and return. Two act on the
 * Activity given to the constructor: startRead hands a JSON string to ReaderJumpHelper on the UI
 * thread, and goToVip opens MyVipActivity. Both return without doing anything when that Activity
 * is null, as it is after the no-argument constructor.
 */
package com.alriro.xdkk.ydq.app.model.bookcity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.base.log.Logger;
import com.base.util.JumperHelper;
import com.alriro.xdkk.ydq.app.activity.MyVipActivity;
import com.alriro.xdkk.ydq.app.readlogical.readerjump.ReaderJumpHelper;

/***
 * 书城H5页面调用的JS接口
 */

public class HyBridBookCityInterface {
    public String TAG = "HyBridBookCityInterface";
    /**
     * This is package-private and set only by the one-argument constructor; otherwise it stays
     * null, which makes startRead and goToVip do nothing.
     */
    Activity mContext;

    /**
     * Leaves mContext null, so an instance built this way only logs.
     */
    public HyBridBookCityInterface() {
    }

    public HyBridBookCityInterface(Activity context) {
        mContext = context;
    }

    /****
     * 进入详情页
     * @param book
     */
    @JavascriptInterface
    public void intoBookDetailPage(String book) {
        Logger.e(TAG, "详情页");
    }

    /***
     * 打开新的WEB页面
     * @param url
     * @param title
     */
    @JavascriptInterface
    public void intoWebPage(String url, String title) {
        Logger.e(TAG, url + "打开新的H5页面" + title);
    }

    /***
     * 进入书架界面
     */
    @JavascriptInterface
    public void intoBookRackPage() {
        Logger.e(TAG, "跳转到书架页面");
    }

    @JavascriptInterface
    public void openLodingView() {
        Logger.e(TAG, "打开loding框");
    }

    @JavascriptInterface
    public void closeLodingView() {
        Logger.e(TAG, "关闭loding框");
    }

    @JavascriptInterface
    public void banLoadMore() {
        Logger.e(TAG, "禁止加载更多");
    }

    @JavascriptInterface
    public void updatePageNum() {
        Logger.e(TAG, "如果H5内有table切换页 切换时H5会调用这个方法更新分页所用的page");
    }

    @JavascriptInterface
    public void finishWebActivity() {
        Logger.e(TAG, "销毁所有WebActivity");
    }


    @JavascriptInterface
    public void shareBook(String params) {
        Logger.e(TAG, "分享书籍调用方法" + params);
    }

    @JavascriptInterface
    public void intoInvitationPage() {
        Logger.e(TAG, "跳转到邀请的界面");
    }

    @JavascriptInterface
    public void getWelfareTypeDetail(String type, String action) {
        Logger.e(TAG, "跳转到福利中心界面");
    }

    @JavascriptInterface
    public void shareWithdrawCode() {
        Logger.e(TAG, "提现界面中分享提现二维码");
    }

    @JavascriptInterface
    public void closeWithdrawPage() {
        Logger.e(TAG, "点击确定 关闭提现页面");
    }

    @JavascriptInterface
    public void startRecharge(String price, String payType, String rechardeType) {
        Logger.e(TAG, "充值页面中提交订单|price:" + price + "|payType:" + payType + "|rechardeType:" + rechardeType);
    }

    @JavascriptInterface
    public void shareActivityToWeChat(String params) {
        Logger.e(TAG, "动的H5页面中调起分享活动页到微信");
    }

    @JavascriptInterface
    public void updateBookRackData() {
        Logger.e(TAG, "单独设立方法 H5调起本地书架刷新功能 用于参加活动服务器直接送给用户书籍本地同步");
    }

    @JavascriptInterface
    public void showNativeToast(String python) {
        Logger.e(TAG, "用于H5控制本地弹出Toast用于一些说明提示" + python);
    }

    @JavascriptInterface
    public void intoPaySucessPage() {
        Logger.e(TAG, "用于支付成功后跳转到原生的支付成功页面");
    }

    @JavascriptInterface
    public void intoBookDetailForSource(String bookId, String sourceSign) {
        Logger.e(TAG, "小说最后一章弹出的推荐页进入详情页所用 参数是  id 与 来源标记");
    }

    @JavascriptInterface
    public void clickSourceStatistics(String H5Path) {
        Logger.e(TAG, "用于应用内的数据统计 记录进入详情页与阅读页的来源路径信息" + H5Path);
    }

    @JavascriptInterface
    public void saveReadRecord(String json) {
        Logger.e(TAG, "黑岩联运书籍专用保存阅读进度接口");

    }

    @JavascriptInterface
    public void setAutoBuy() {
        Logger.e(TAG, "黑岩联运书籍用于返回用户是否选择自动购买");
    }

    @JavascriptInterface
    public void startRead(final String json) {
        Logger.e(TAG, "开始阅读" + json);
        Logger.e("h5","json"+json);
        // Without an Activity there is nothing to jump from, so the call ends here after logging,
        // before any Runnable is posted.
        if(mContext==null){
            return;
        }
        // JavascriptInterface methods are invoked on a WebView background thread, not the main
        // thread, so the jump to the reader is posted to the UI thread. json is final so the
        // Runnable can capture it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderJumpHelper.jump(mContext, json);
            }
        });
    }

    @JavascriptInterface
    public void goToVip(){
        Logger.e(TAG,"vip跳转触发");
        // This is the same null guard as in startRead. Here the launch is made straight from the
        // calling thread, with no runOnUiThread step.
        if(mContext==null){
            return;
        }
        JumperHelper.launchActivity(mContext, MyVipActivity.class);
    }

}
