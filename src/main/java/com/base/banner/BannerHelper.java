/*
 * Configures a carousel Banner and forwards its clicks. Each static of call creates a fresh
 * helper, which then becomes the banner's click listener and stays alive as long as the banner
 * holds it. The list variant builds images and titles from BannerResp entries; the varargs variant
 * ignores its strings and loads a fixed set of six remote images with blank titles. Both use style
 * 1, a 3000 ms auto-play delay and indicator gravity 6, and MyLoader fetches images through Glide.
 * Clicks reach a callback only when one has been stored, which only the list variant does.
 */
package com.base.banner;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.base.CommonCallBackI;
import com.base.bean.BannerResp;
import com.base.log.Logger;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper implements OnBannerListener {
    public static void of(Context context, Banner banner, CommonCallBackI callBackI, List<BannerResp> banners){
        BannerHelper helper = new BannerHelper();
        helper.show(context, banner, callBackI, banners);
    }

    public static void of(Context context, Banner banner, CommonCallBackI callback, String... ids){
        BannerHelper helper = new BannerHelper();
        helper.show(context, banner, callback, ids);
    }

    List<BannerResp> mBanners;
    CommonCallBackI mCommonCallBackI;
    /**
     * Stores the list and callback for OnBannerClick, then hands the banner parallel URL and title
     * lists before starting it.
     */
    public void show(Context context, Banner banner, CommonCallBackI callBackI, List<BannerResp> banners) {
        // A null list leaves the banner untouched; an empty list still configures and starts it
        // with no images.
        if (banners == null) return;
        mBanners = banners;
        mCommonCallBackI = callBackI;
        List<String> data1 = new ArrayList<String>();
        List<String> title = new ArrayList<String>();
        // Taking the image and title from the same entry keeps title i aligned with image i.
        for (int i = 0; i < banners.size(); i++) {
            data1.add(banners.get(i).banner_litpic);
            title.add(banners.get(i).name);
        }
        //设置样式
        banner.setBannerStyle(1);
        //设置加载方式
        banner.setImageLoader(new MyLoader());
        //设置图片资源
        banner.setImages(data1);
        //设置轮播样式
        banner.setBannerAnimation(Transformer.Default);
        //设置标题
        banner.setBannerTitles(title);
        //设置时间
        banner.setDelayTime(3000);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)
                //开始轮播
                .start();
    }

    /**
     * Holds the URLs from the most recent varargs show call; each call replaces the list.
     */
    public ArrayList<String> list_path;                     //网络图片地址

    /**
     * The callback and titles parameters are not read, so mCommonCallBackI keeps whatever an
     * earlier call left, usually null.
     */
    public void show(Context context, Banner banner, CommonCallBackI callback, String... titles) {
        list_path = new ArrayList<>();

        List<String> title = new ArrayList<String>();
        list_path.add("http://img.zcool.cn/community/0166c756e1427432f875520f7cc838.jpg");
        list_path.add("http://img.zcool.cn/community/018fdb56e1428632f875520f7b67cb.jpg");
        list_path.add("http://img.zcool.cn/community/01c8dc56e1428e6ac72531cbaa5f2c.jpg");
        list_path.add("http://img.zcool.cn/community/01fda356640b706ac725b2c8b99b08.jpg");
        list_path.add("http://img.zcool.cn/community/01fd2756e142716ac72531cbf8bbbf.jpg");
        list_path.add("http://img.zcool.cn/community/0114a856640b6d32f87545731c076a.jpg");
        // Adds one empty title per image, so both lists have six entries.
        for (int i = 0; i < list_path.size(); i++) {
            title.add("");
        }
        //设置内置样式
        banner.setBannerStyle(1);
        //设置图片加载器，图片加载器在下方
        banner.setImageLoader(new MyLoader());
        //设置图片网址或地址的集合
        banner.setImages(list_path);
        //设置轮播的动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播图的标题集合
        banner.setBannerTitles(title);
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        //设置为自动轮播
        banner.isAutoPlay(true);
        //设置指示器的位置，居中
        banner.setIndicatorGravity(6)
                //设置点击监听
                .setOnBannerListener(this)
                //轮播图准备就绪后，开始轮播。
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        if (mCommonCallBackI != null) {
            mCommonCallBackI.doCallback(position);
        }
        Log.i("tag", "你点了第" + position + "张轮播图");
        Logger.e("task", "你点了第" + position + "张轮播图");
    }

    /**
     * Loader that the banner calls once for each image path.
     */
    class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast relies on both show variants passing lists of String URLs. Using the
            // application context ties the Glide request to the application rather than to the
            // hosting activity.
            Glide.with(context.getApplicationContext()).load((String) path).into(imageView);
        }
    }
}
