/*
 * Builds the rows of a home-screen ListView from a mixed list of models that setData fills. Each
 * position has its own layout and model type: 0 is a banner list with category shortcuts, 1 and 2
 * are six-cover columns with a refresh button, 4 is a six-cover column with a countdown and a
 * "more" link, and 5 is a three-row detailed list. Every book tap, shortcut tap and banner tap
 * first goes through isTourist, which may show a WeChat login dialog and stop the navigation.
 * Refresh taps post an EventBus event when their spin animation ends. A single Couterdown field is
 * shared so that position 4 never has two timers running at once.
 */
package com.alriro.xdkk.ydq.app.adapter.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookListActivity;
import com.alriro.xdkk.ydq.app.activity.FreeChargeActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.RankingActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookCityMoudelRefshEvent;
import com.alriro.xdkk.ydq.app.model.BannerModel;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.alriro.xdkk.ydq.app.util.Couterdown;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.view.BannerLayout;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 首页的适配器
 */
public class HomeListAdapter extends BaseAdapter implements View.OnClickListener, BannerLayout.OnBannerItemClickListener {

    private int offsetX;
    private int offsetX1;
    private int offsetX2;
    private int offsetX3;
    private int offsetX5;
    private int offsetX6;
    private int offsetY;
    private int offsetY1;
    private int offsetY2;
    private int offsetY3;
    private int offsetY5;
    private int offsetY6;
    private String pendingTitle = "";
    private Context mContext;
    /**
     * The adapter owns this list. Only setData changes its contents, and getView reads each slot
     * by its fixed position, so the caller must put the right model type at each index.
     */
    private List<Object> datas;
    private Animation animation;
    /**
     * Holds the countdown of the most recently built position-4 row, so that building the row
     * again can cancel the old timer before a new one starts.
     */
    private Couterdown couterdown;

    public HomeListAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
        // A rotate animation is loaded here, and each refresh tap loads its own copy.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
    }

    /**
     * Replaces all rows at once. The list is cleared first, so a null or empty argument leaves the
     * adapter with zero rows. The elements are then copied into the adapter's own list, and later
     * changes to the caller's list are not shown until setData is called again.
     */
    public void setData(List<Object> list) {
        datas.clear();
        if (null != list && list.size() != 0) {
            datas.addAll(list);
        }
        // Without this call the ListView keeps drawing the old rows and the old count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas is created in the constructor and is only cleared after that, so in practice this
        // is its size, which is zero before the first setData.
        return null != datas ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This passes the position straight to List.get, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException instead of returning null.
        return null != datas ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own. The position is the id, and it stays stable only as long
        // as setData keeps the same order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row type is chosen by position, not by the class of the item. Each of positions 0–5
        // inflates a new view on every call and ignores convertView, so no state carries over
        // between calls except the couterdown field.
        if (position == 0) {
            // The layout is inflated with a null parent, so its root layout params are not taken
            // from the ListView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_top_item, null);
            BannerLayout bl_banner = view.findViewById(R.id.bl_banner);
            LinearLayout ll_city = view.findViewById(R.id.ll_city);
            LinearLayout ll_erotica = view.findViewById(R.id.ll_erotica);
            LinearLayout ll_over = view.findViewById(R.id.ll_over);
            LinearLayout ll_free_charge = view.findViewById(R.id.ll_free_charge);
            LinearLayout ll_ranking = view.findViewById(R.id.ll_ranking);
            ll_city.setOnClickListener(this);
            ll_erotica.setOnClickListener(this);
            ll_over.setOnClickListener(this);
            ll_free_charge.setOnClickListener(this);
            ll_ranking.setOnClickListener(this);
            // This is an unchecked cast. Entry 0 must be a List<BannerModel>, or a
            // ClassCastException is thrown here. A null or empty list hides only the banner, and
            // the category shortcuts are still shown.
            List<BannerModel> bannerModelList = (List<BannerModel>) datas.get(position);
            // One URL is added per banner, in list order. The banner index passed to onItemClick
            // therefore lines up with bannerModelList, which onItemClick reads again from
            // datas.get(0).
            if (null != bannerModelList && bannerModelList.size() > 0) {
                List<String> imgUrls = new ArrayList<>();
                for (BannerModel bannerModel : bannerModelList) {
                    imgUrls.add(bannerModel.getBanner_litpic());
                }
                bl_banner.setViewUrls(imgUrls);
                // The click listener is set only when there are banners. With no banners,
                // onItemClick cannot be reached from this row.
                bl_banner.setOnBannerItemClickListener(this);
            } else {
                bl_banner.setVisibility(View.GONE);
            }
            return view;
        } else if (position == 1) {
            // Positions 1, 2 and 4 share this layout and switch its optional parts on or off. Here
            // the "more" link is hidden and the refresh control is shown.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = view.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = view.findViewById(R.id.tv_title);
            RelativeLayout rl_change = view.findViewById(R.id.rl_change);
            ImageView iv_change_img = view.findViewById(R.id.iv_change_img);
            rl_change.setVisibility(View.VISIBLE);
            RelativeLayout rl_book_item_one = view.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = view.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = view.findViewById(R.id.img_book_cover_one);
            RelativeLayout rl_book_item_tow = view.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = view.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = view.findViewById(R.id.img_book_cover_tow);
            RelativeLayout rl_book_item_three = view.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = view.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = view.findViewById(R.id.img_book_cover_three);
            RelativeLayout rl_book_item_four = view.findViewById(R.id.rl_book_item_four);
            TextView tv_book_name_four = view.findViewById(R.id.tv_book_name_four);
            ImageView img_book_cover_four = view.findViewById(R.id.img_book_cover_four);
            RelativeLayout rl_book_item_five = view.findViewById(R.id.rl_book_item_five);
            TextView tv_book_name_five = view.findViewById(R.id.tv_book_name_five);
            ImageView img_book_cover_five = view.findViewById(R.id.img_book_cover_five);
            RelativeLayout rl_book_item_six = view.findViewById(R.id.rl_book_item_six);
            TextView tv_book_name_six = view.findViewById(R.id.tv_book_name_six);
            ImageView img_book_cover_six = view.findViewById(R.id.img_book_cover_six);
            // Entry 1 must be a BookCityModuleModel, or the cast throws. A null entry yields an
            // empty placeholder view, and nothing is inflated into it.
            BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
            if (model == null) {
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            // This is final so the per-slot click listeners below can capture it. It must not be
            // null, and an empty list hides all six slots.
            final List<BookListModel> lists = model.getLists();
            //列表一的刷新的点击事件
            rl_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    iv_change_img.startAnimation(animation);
                    // Each tap loads its own Animation, so this listener reports this column only.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Total pages are read from the model when the animation ends, not
                            // when the row was built, so whatever model object this row captured
                            // supplies the number.
                            int pageCount = model.getTotal_pages();
                            // The first argument, 1, tells the subscriber which column to reload,
                            // and position 2 sends 2 instead. Subscribers tell the two columns
                            // apart only by this number.
                            EventBus.getDefault().post(new BookCityMoudelRefshEvent(1, pageCount));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
            // Slot k is filled when the list holds at least k books, and hidden otherwise. With
            // four books, slots one to four show covers and slots five and six are GONE.
            if (lists.size() >= 1) {
                tv_book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isTourist returns false only after it has shown the login dialog, so a
                        // guest sees the dialog and never reaches the novel page.
                        if (!isTourist()) {
                            return;
                        }
                        // The statistics source is set before the launch, so the opened novel page
                        // is credited to this column's tag.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            } else {
                // This uses GONE rather than INVISIBLE, so an empty slot takes no space in the
                // grid.
                rl_book_item_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2) {
                tv_book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            } else {
                rl_book_item_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3) {
                tv_book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            } else {
                rl_book_item_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4) {
                tv_book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), img_book_cover_four);
                rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                    }
                });
            } else {
                rl_book_item_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5) {
                tv_book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), img_book_cover_five);
                rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                    }
                });
            } else {
                rl_book_item_five.setVisibility(View.GONE);
            }
            // The sixth slot is the last one. Books past index 5 in the list are never shown or
            // made clickable.
            if (lists.size() >= 6) {
                tv_book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), img_book_cover_six);
                rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycns");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                    }
                });
            } else {
                rl_book_item_six.setVisibility(View.GONE);
            }
            return view;
        } else if (position == 2) {
            // Position 2 repeats position 1 step by step. It differs only in the event number
            // posted on refresh and the statistics tag set on book taps.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = view.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = view.findViewById(R.id.tv_title);
            RelativeLayout rl_change = view.findViewById(R.id.rl_change);
            ImageView iv_change_img = view.findViewById(R.id.iv_change_img);
            rl_change.setVisibility(View.VISIBLE);
            RelativeLayout rl_book_item_one = view.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = view.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = view.findViewById(R.id.img_book_cover_one);
            RelativeLayout rl_book_item_tow = view.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = view.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = view.findViewById(R.id.img_book_cover_tow);
            RelativeLayout rl_book_item_three = view.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = view.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = view.findViewById(R.id.img_book_cover_three);
            RelativeLayout rl_book_item_four = view.findViewById(R.id.rl_book_item_four);
            TextView tv_book_name_four = view.findViewById(R.id.tv_book_name_four);
            ImageView img_book_cover_four = view.findViewById(R.id.img_book_cover_four);
            RelativeLayout rl_book_item_five = view.findViewById(R.id.rl_book_item_five);
            TextView tv_book_name_five = view.findViewById(R.id.tv_book_name_five);
            ImageView img_book_cover_five = view.findViewById(R.id.img_book_cover_five);
            RelativeLayout rl_book_item_six = view.findViewById(R.id.rl_book_item_six);
            TextView tv_book_name_six = view.findViewById(R.id.tv_book_name_six);
            ImageView img_book_cover_six = view.findViewById(R.id.img_book_cover_six);
            // As at position 1, a wrong type throws and a null entry yields an empty placeholder
            // view.
            BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
            if (model == null) {
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            // This is captured by the slot listeners below. It must be non-null, and its size
            // decides how many of the six slots stay visible.
            final List<BookListModel> lists = model.getLists();
            //列表二的刷新的点击事件
            rl_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    iv_change_img.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            int pageCount = model.getTotal_pages();
                            // The 2 here routes the refresh to the second column, matching the 1
                            // that position 1 sends.
                            EventBus.getDefault().post(new BookCityMoudelRefshEvent(2, pageCount));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
            // Same slot rule as position 1: slot k is visible only when there are at least k
            // books.
            if (lists.size() >= 1) {
                tv_book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        // Book taps in this column carry their own statistics tag, different from
                        // position 1's.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            } else {
                rl_book_item_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2) {
                tv_book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            } else {
                rl_book_item_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3) {
                tv_book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            } else {
                rl_book_item_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4) {
                tv_book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), img_book_cover_four);
                rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                    }
                });
            } else {
                rl_book_item_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5) {
                tv_book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), img_book_cover_five);
                rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                    }
                });
            } else {
                rl_book_item_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6) {
                tv_book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), img_book_cover_six);
                rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("ycgirl");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                    }
                });
            } else {
                rl_book_item_six.setVisibility(View.GONE);
            }
            return view;
        } else if (position == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_hot_tag_item, null);
            return new View(mContext);
        } else if (position == 4) {//限免专区
            // The model is read and null-checked before inflating, so a missing entry costs no
            // layout inflation.
            final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
            if (model == null) {
                return new View(mContext);
            }
            // Appending three zeros turns the end time string into milliseconds before the current
            // time is subtracted. For example, an end_time of "12" becomes 12000. A value that is
            // not numeric makes parseLong throw NumberFormatException, and an end time already
            // past gives a negative result.
            long time = Long.parseLong(model.getEnd_time() + "000") - System.currentTimeMillis();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            // This is the only row that shows the timer strip and the "more" link, and it also
            // sets the caption text above the timer.
            RelativeLayout rl_time = view.findViewById(R.id.rl_time);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(R.string.more_book_no_money);
            rl_time.setVisibility(View.VISIBLE);
            RelativeLayout rl_more = view.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.VISIBLE);
            // Unlike the book slots, this "more" tap opens the free-charge screen without calling
            // isTourist.
            rl_more.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,FreeChargeActivity.class);
                    mContext.startActivity(intent);
                }
            });
            TextView tv_title = view.findViewById(R.id.tv_title);
            final TextView tv_count_down = view.findViewById(R.id.tv_count_down);
            tv_title.setText(model.getColumn_name());
            // Every rebuild of this row, for example when the list scrolls it back on screen,
            // would start another timer. Cancelling the old one first keeps only one timer writing
            // to a countdown view.
            if (couterdown != null) {
                couterdown.cancel();
            }
            // The remaining time and 1000L are passed to Couterdown. Each onTick writes toClock's
            // text for the milliseconds left into the countdown view of this inflated row.
            couterdown = new Couterdown(time, 1000L) {
                @Override
                public void onTick(long l) {
                    tv_count_down.setText(toClock(l));
                }

                @Override
                public String toClock(long millisUntilFinished) {
                    return super.toClock(millisUntilFinished);
                }
            };
            // The timer is started before the book slots are bound, so ticks can arrive while the
            // rest of the row is still being filled in.
            couterdown.start();
            RelativeLayout rl_book_item_one = view.findViewById(R.id.rl_book_item_one);
            TextView tv_book_name_one = view.findViewById(R.id.tv_book_name_one);
            ImageView img_book_cover_one = view.findViewById(R.id.img_book_cover_one);
            RelativeLayout rl_book_item_tow = view.findViewById(R.id.rl_book_item_tow);
            TextView tv_book_name_tow = view.findViewById(R.id.tv_book_name_tow);
            ImageView img_book_cover_tow = view.findViewById(R.id.img_book_cover_tow);
            RelativeLayout rl_book_item_three = view.findViewById(R.id.rl_book_item_three);
            TextView tv_book_name_three = view.findViewById(R.id.tv_book_name_three);
            ImageView img_book_cover_three = view.findViewById(R.id.img_book_cover_three);
            RelativeLayout rl_book_item_four = view.findViewById(R.id.rl_book_item_four);
            TextView tv_book_name_four = view.findViewById(R.id.tv_book_name_four);
            ImageView img_book_cover_four = view.findViewById(R.id.img_book_cover_four);
            RelativeLayout rl_book_item_five = view.findViewById(R.id.rl_book_item_five);
            TextView tv_book_name_five = view.findViewById(R.id.tv_book_name_five);
            ImageView img_book_cover_five = view.findViewById(R.id.img_book_cover_five);
            RelativeLayout rl_book_item_six = view.findViewById(R.id.rl_book_item_six);
            TextView tv_book_name_six = view.findViewById(R.id.tv_book_name_six);
            ImageView img_book_cover_six = view.findViewById(R.id.img_book_cover_six);
            // Captured by the slot listeners. The same six-slot rule applies as at positions 1 and
            // 2, but with this column's statistics tag.
            final List<BookListModel> lists = model.getLists();
            if (lists.size() >= 1) {
                tv_book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_cover_one);
                rl_book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        // Each slot in this column sets the same tag before opening the novel
                        // page.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            } else {
                rl_book_item_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2) {
                tv_book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_cover_tow);
                rl_book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            } else {
                rl_book_item_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3) {
                tv_book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_cover_three);
                rl_book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            } else {
                rl_book_item_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4) {
                tv_book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), img_book_cover_four);
                rl_book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                    }
                });
            } else {
                rl_book_item_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5) {
                tv_book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), img_book_cover_five);
                rl_book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(4).getNovel_id());
                    }
                });
            } else {
                rl_book_item_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6) {
                tv_book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), img_book_cover_six);
                rl_book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("syjrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(5).getNovel_id());
                    }
                });
            } else {
                rl_book_item_six.setVisibility(View.GONE);
            }
            return view;
        } else if (position == 5) {
            // Position 5 uses a separate layout with three full rows, each showing name,
            // description, author, word count, label and cover.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_three_item, null);
            final BookCityModuleModel model = (BookCityModuleModel) datas.get(position);
            if (model == null) {
                return new View(mContext);
            }
            // At most the first three books are shown. An empty list hides all three rows.
            final List<BookListModel> lists = model.getLists();
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(model.getColumn_name());
            TextView tv_book_name_1 = view.findViewById(R.id.tv_book_name_1);
            TextView tv_book_describe_1 = view.findViewById(R.id.tv_book_describe_1);
            TextView tv_author_name_1 = view.findViewById(R.id.tv_author_name_1);
            TextView tv_book_text_size_1 = view.findViewById(R.id.tv_book_text_size_1);
            TextView tv_book_type_1 = view.findViewById(R.id.tv_book_type_1);
            ImageView img_book_image_1 = view.findViewById(R.id.img_book_image_1);
            LinearLayout ll_item_1 = view.findViewById(R.id.ll_item_1);
            TextView tv_book_name_2 = view.findViewById(R.id.tv_book_name_2);
            TextView tv_book_describe_2 = view.findViewById(R.id.tv_book_describe_2);
            TextView tv_author_name_2 = view.findViewById(R.id.tv_author_name_2);
            TextView tv_book_text_size_2 = view.findViewById(R.id.tv_book_text_size_2);
            TextView tv_book_type_2 = view.findViewById(R.id.tv_book_type_2);
            ImageView img_book_image_2 = view.findViewById(R.id.img_book_image_2);
            LinearLayout ll_item_2 = view.findViewById(R.id.ll_item_2);
            TextView tv_book_name_3 = view.findViewById(R.id.tv_book_name_3);
            TextView tv_book_describe_3 = view.findViewById(R.id.tv_book_describe_3);
            TextView tv_author_name_3 = view.findViewById(R.id.tv_author_name_3);
            TextView tv_book_text_size_3 = view.findViewById(R.id.tv_book_text_size_3);
            TextView tv_book_type_3 = view.findViewById(R.id.tv_book_type_3);
            ImageView img_book_image_3 = view.findViewById(R.id.img_book_image_3);
            LinearLayout ll_item_3 = view.findViewById(R.id.ll_item_3);
            // Row k is bound when there are at least k books. With two books, rows one and two are
            // filled and row three is GONE.
            if (lists.size() >= 1) {
                tv_book_name_1.setText(lists.get(0).getNovel_name());
                tv_book_describe_1.setText(lists.get(0).getNovel_desc());
                tv_author_name_1.setText(lists.get(0).getAuthor_name());
                // The word count is shown with a fixed suffix, so a value of 35 is displayed as
                // "35万字".
                tv_book_text_size_1.setText(lists.get(0).getNumber_words() + "万字");
                tv_book_type_1.setText(lists.get(0).getNovel_label());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), img_book_image_1);
                ll_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        // Rows in this column open the novel page after the isTourist check
                        // without setting a statistics source first.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            } else {
                ll_item_1.setVisibility(View.GONE);
            }
            if (lists.size() >= 2) {
                tv_book_name_2.setText(lists.get(1).getNovel_name());
                tv_book_describe_2.setText(lists.get(1).getNovel_desc());
                tv_author_name_2.setText(lists.get(1).getAuthor_name());
                tv_book_text_size_2.setText(lists.get(1).getNumber_words() + "万字");
                tv_book_type_2.setText(lists.get(1).getNovel_label());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), img_book_image_2);
                ll_item_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            } else {
                ll_item_2.setVisibility(View.GONE);
            }
            if (lists.size() >= 3) {
                tv_book_name_3.setText(lists.get(2).getNovel_name());
                tv_book_describe_3.setText(lists.get(2).getNovel_desc());
                tv_author_name_3.setText(lists.get(2).getAuthor_name());
                tv_book_text_size_3.setText(lists.get(2).getNumber_words() + "万字");
                tv_book_type_3.setText(lists.get(2).getNovel_label());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), img_book_image_3);
                ll_item_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isTourist()) {
                            return;
                        }
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            } else {
                ll_item_3.setVisibility(View.GONE);
            }
            return view;
        } else {
            // Positions past 5 draw no view of their own and hand back whatever convertView the
            // ListView passed in.
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        if (!isTourist()) {
            return;
        }
        switch (v.getId()) {
            // The three category shortcuts open the same book-list screen with category numbers 1,
            // 2 and 3 and a localized title. Only these three set a statistics source.
            case R.id.ll_city:
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("syds");
                BookListActivity.launchBookListActivity(mContext, 1, mContext.getString(R.string.city));
                break;
            case R.id.ll_erotica:
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("syxy");
                BookListActivity.launchBookListActivity(mContext, 2, mContext.getString(R.string.erotica));
                break;
            case R.id.ll_over:
                UserReadOrRechargeStatisticsUtil.getInstance().setSource("sywb");
                BookListActivity.launchBookListActivity(mContext, 3, mContext.getString(R.string.over));
                break;
            // Free charge and ranking open their screens directly, with no extras and no
            // statistics source.
            case R.id.ll_free_charge:
                Intent intent1 = new Intent(mContext, FreeChargeActivity.class);
                mContext.startActivity(intent1);
                break;
            case R.id.ll_ranking:
                Intent intent = new Intent(mContext, RankingActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        if (!isTourist()) {
            return;
        }
        // The banner list is read again from entry 0 when the tap happens, so it must still be the
        // list that was bound, or the index may point to a different banner or past the end.
        List<BannerModel> bannerModelList = (List<BannerModel>) datas.get(0);
        BannerModel bannerModel = bannerModelList.get(position);
        // Type 1 opens a novel, type 2 opens a web page, and type 3 opens a special-topic book
        // list. Any other type does nothing.
        if (bannerModel.getType() == 1) {
            UserReadOrRechargeStatisticsUtil.getInstance().setSource("banner");
            NovelInfoActivity.launchNovelInfoActivity(mContext, bannerModel.getNovel_id());
        }
        else if (bannerModel.getType() == 2) {
            // The web page gets its URL and a fixed title in a Bundle under the keys "url" and
            // "title".
            Bundle bundle = new Bundle();
            bundle.putString("url", bannerModel.getJump_link());
            bundle.putString("title", "活动");
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        else if (bannerModel.getType() == 3) {
            String special_id = bannerModel.getId();
            String title = bannerModel.getName();
            // The book list is opened as type 13 with the banner id. An empty or null name falls
            // back to the localized special-topic title.
            if(TextUtils.isEmpty(title)){
                BookListActivity.launchBookListActivity(mContext, 13, mContext.getString(R.string.special), special_id);
            }else {
                BookListActivity.launchBookListActivity(mContext, 13, title, special_id);
            }
        }
    }


    /**
     * Builds a slide-in animation that runs from the given x and y offsets back to the view's own
     * place over 400 ms with ease-in-out. For example, animationStyle(100, 50) starts the view 100
     * px right and 50 px down and ends it at rest.
     */
    public Animation animationStyle(float offsetX, float offsetY1) {
        Animation animation = new TranslateAnimation(offsetX, 0, offsetY1, 0);
        animation.setDuration(400);
        animation.setInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator);
        // fillAfter keeps the final frame applied after the animation ends, and a repeat count of
        // 0 means it plays once.
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        return animation;
    }

    // 游客(type 为 "5")弹出微信登录对话框并返回 false,其他情况返回 true
    public boolean isTourist() {
        // With no user info loaded, taps are let through.
        if (null != MainActivity.userInfoModel) {
            if (MainActivity.userInfoModel.getType().equals("5")) {
                // For a type "5" user, a new dialog is built on every call, so repeated taps can
                // stack several dialogs.
                final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
                dialog.setContentView(R.layout.layout_wechat_alert_dialog);
                // The cancel button only closes the dialog. The caller has already been told
                // false, so nothing else happens.
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button sends a WeChat auth request for the snsapi_userinfo
                        // scope through the shared API object, then closes the dialog. The result
                        // of the request arrives somewhere other than this adapter.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test_neng";
                        MyApplication.iwxapi.sendReq(req);
                        dialog.dismiss();
                    }
                });
                // The dialog is shown without waiting for it. The method returns false at once so
                // that the caller stops its navigation.
                dialog.show();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

}
