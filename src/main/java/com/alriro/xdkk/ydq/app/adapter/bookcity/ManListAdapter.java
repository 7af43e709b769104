/*
 * Binds a fixed sequence of book-city modules to list rows, one module per row, where the row's
 * position alone picks its layout, how many book slots it fills, which header controls it shows
 * and which statistics source tag its clicks record. setData copies the caller's modules into the
 * adapter's own list and asks the list to redraw. getView then inflates a fresh row for positions
 * 0 to 7, fills up to three or six book slots from that module's novel list and hides every slot
 * that has no book. Every book click and "more" click first goes through isTourist, which may show
 * a WeChat authorization dialog and stop there; otherwise it records a source tag and opens a book
 * detail or book list screen. Position 1 also runs a countdown, held in the single shared field
 * mCountDown.
 */
package com.alriro.xdkk.ydq.app.adapter.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookListActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.alriro.xdkk.ydq.app.util.Couterdown;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * 男人列表数据适配器子
 */
public class ManListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load covers, start the detail and list screens and build the dialog in
     * isTourist; because that dialog is shown on this context, on Android it has to be an Activity
     * context rather than the application context.
     */
    private Context mContext;

    /**
     * Modules in display order: entry i feeds row i. getView casts entries 0 to 7 to
     * BookCityModuleModel, so each of those must be that type or null, or the cast throws
     * ClassCastException. The list is created once in the constructor and after that only cleared
     * and refilled by setData.
     */
    private List<Object> datas;

    /**
     * The one countdown owned by this adapter, used only by the position-1 row; it is a field so
     * that each rebind of that row can cancel the timer created by the previous bind before making
     * a new one.
     */
    private Couterdown mCountDown;

    /**
     * The adapter starts with an empty list, so getCount is 0 and no row is drawn until setData
     * supplies modules.
     */
    public ManListAdapter(Context context){
        this.mContext = context;
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // datas is assigned in the constructor and never reassigned, so this is simply the list
        // size; each module is one row however many books it carries, e.g. five modules give five
        // rows.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Replaces rather than appends: the list is cleared first, then the elements of data are
     * copied into the adapter's own list, so later adding or removing on the caller's list is not
     * seen here. A null or empty argument leaves zero rows.
     */
    public void setData(List<Object> data){
        datas.clear();
        if (data != null && data.size() != 0){
            datas.addAll(data);
        }
        // Makes the attached list query getCount and getView again, which is what rebuilds every
        // row, including the position-1 countdown.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw module object; position must lie in 0 to getCount()-1, otherwise
        // ArrayList.get throws IndexOutOfBoundsException.
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the row slot and not the module in it;
        // after setData reorders modules the same id points at a different module.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (position == 0){
            // Because the row is freshly inflated on every call, the code below only ever sets
            // slots GONE and never needs to set them back to VISIBLE; every slot starts from the
            // layout's defaults.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_three_item, null);

            // The module for the first row; its entry must be a BookCityModuleModel or null for
            // this cast to pass.
            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            if (model == null){
                // A null module yields a bare empty View, so the list still gets a row object at
                // this position but it shows nothing; the layout inflated above is dropped.
                return new View(mContext);
            }

            // Books in slot order; getLists must not return null because size() is read on it
            // below with no check. An empty list hides all three slots and leaves only the title.
            final List<BookListModel> novel_list = model.getLists();

            TextView moName = (TextView) view.findViewById(R.id.tv_title);

            // Column title from the module, shown above the three books.
            moName.setText(model.getColumn_name());    //name

            // Each of the three slots has its own name, description, author, word count, label,
            // divider, cover and clickable container; slot n is always filled from novel_list
            // index n-1.
            TextView one_bookName = (TextView) view.findViewById(R.id.tv_book_name_1);   //一本书
            TextView one_bookDetail = (TextView) view.findViewById(R.id.tv_book_describe_1);
            TextView one_authorName = (TextView) view.findViewById(R.id.tv_author_name_1);
            TextView one_textSize = (TextView) view.findViewById(R.id.tv_book_text_size_1);
            TextView one_tv_book_type = (TextView) view.findViewById(R.id.tv_book_type_1);
            // Divider that sits beside slot one's label; it is hidden together with the label so
            // an empty label does not leave a lone separator.
            View v_l = view.findViewById(R.id.v1);
            ImageView one_bookCove = (ImageView) view.findViewById(R.id.img_book_image_1);
            LinearLayout one_ll_item = (LinearLayout) view.findViewById(R.id.ll_item_1);

            TextView tow_bookName = (TextView) view.findViewById(R.id.tv_book_name_2);   //第二本书
            TextView tow_bookDetail = (TextView) view.findViewById(R.id.tv_book_describe_2);
            TextView tow_authorName = (TextView) view.findViewById(R.id.tv_author_name_2);
            TextView tow_textSize = (TextView) view.findViewById(R.id.tv_book_text_size_2);
            TextView tow_tv_book_type = (TextView) view.findViewById(R.id.tv_book_type_2);
            ImageView tow_bookCove = (ImageView) view.findViewById(R.id.img_book_image_2);
            View v_2 = view.findViewById(R.id.v2);
            LinearLayout tow_ll_item = (LinearLayout) view.findViewById(R.id.ll_item_2);

            TextView three_bookName = (TextView) view.findViewById(R.id.tv_book_name_3);  //第三本书
            TextView three_bookDetail = (TextView) view.findViewById(R.id.tv_book_describe_3);
            TextView three_authorName = (TextView) view.findViewById(R.id.tv_author_name_3);
            TextView three_textSize = (TextView) view.findViewById(R.id.tv_book_text_size_3);
            TextView three_tv_book_type = (TextView) view.findViewById(R.id.tv_book_type_3);
            View v_3 = view.findViewById(R.id.v3);
            ImageView three_bookCove = (ImageView) view.findViewById(R.id.img_book_image_3);
            LinearLayout three_ll_item = (LinearLayout) view.findViewById(R.id.ll_item_3);

            // Slot one needs at least one book. Example: with size 2, this check and the next
            // pass, and the third check hides slot three.
            if (novel_list.size() >= 1){
                one_bookName.setText(novel_list.get(0).getNovel_name());
                one_bookDetail.setText(novel_list.get(0).getNovel_desc());
                one_authorName.setText(novel_list.get(0).getAuthor_name());
                // The word count is joined with the unit suffix 万字 (ten-thousand characters) by
                // string concatenation, so 35 shows as "35万字"; a null from the getter would show
                // as "null万字".
                one_textSize.setText(novel_list.get(0).getNumber_words() + "万字");
                // TextUtils.isEmpty is true for both null and "", so a missing label hides the
                // label view and its divider instead of showing a blank tag.
                if (TextUtils.isEmpty(novel_list.get(0).getNovel_label())){
                    one_tv_book_type.setVisibility(View.GONE);
                    v_l.setVisibility(View.GONE);
                }else {
                    one_tv_book_type.setText(novel_list.get(0).getNovel_label());
                }
                // Loads the cover from getNovel_litpic into slot one's image through the project's
                // Glide helper; the request is made with mContext.
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), one_bookCove);
                // The listener captures novel_list and a fixed index, so a click opens the book
                // that was bound when this row was built, even if setData has since replaced the
                // modules.
                one_ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");
                        // Runs only when isTourist returned true; a blocked click returns before
                        // setSource, so the previously stored source tag stays unchanged.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                // With an empty list the whole first container is removed from layout rather than
                // shown blank.
                one_ll_item.setVisibility(View.GONE);
            }

            // Same fill rules as slot one, read from index 1. Since a size of at least 2 implies
            // at least 1, slot two can only show when slot one also shows.
            if (novel_list.size() >= 2){
                tow_bookName.setText(novel_list.get(1).getNovel_name());
                tow_bookDetail.setText(novel_list.get(1).getNovel_desc());
                tow_authorName.setText(novel_list.get(1).getAuthor_name());
                tow_textSize.setText(novel_list.get(1).getNumber_words() + "万字");
                // Same empty-label rule as slot one, applied to the second label and its own
                // divider.
                if (TextUtils.isEmpty(novel_list.get(1).getNovel_label())){
                    tow_tv_book_type.setVisibility(View.GONE);
                    v_2.setVisibility(View.GONE);
                }else {
                    tow_tv_book_type.setText(novel_list.get(1).getNovel_label());
                }
                // Second cover, loaded the same way from the second book.
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), tow_bookCove);
                // Uses the same source tag as slot one, so all three books in this row report one
                // shared source.
                tow_ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");
                        // Index 1 is fixed at bind time, matching the slot this container was
                        // filled from.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                // Fewer than two books: the second container is removed from layout.
                tow_ll_item.setVisibility(View.GONE);
            }

            // Third and last slot of this layout; books at index 3 and above are never shown in
            // this row, e.g. a list of 5 shows only the first three.
            if (novel_list.size() >= 3){
                three_bookName.setText(novel_list.get(2).getNovel_name());
                three_bookDetail.setText(novel_list.get(2).getNovel_desc());
                three_authorName.setText(novel_list.get(2).getAuthor_name());
                three_textSize.setText(novel_list.get(2).getNumber_words() + "万字");
                // Same empty-label rule; v_3 is the third slot's divider.
                if (TextUtils.isEmpty(novel_list.get(2).getNovel_label())){
                    three_tv_book_type.setVisibility(View.GONE);
                    v_3.setVisibility(View.GONE);
                }else {
                    three_tv_book_type.setText(novel_list.get(2).getNovel_label());
                }
                // Third cover, same loader as the other slots.
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), three_bookCove);
                three_ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npzblj");

                        // Index 2 is captured for the third slot; the same source tag as the other
                        // two slots was stored just before.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                // Fewer than three books: the third container is removed from layout.
                three_ll_item.setVisibility(View.GONE);
            }

        }else if (position == 1){
            // Unlike the other rows, the module is read before inflation here, because the
            // countdown length is derived from it first.
            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            if (model == null){
                return new View(mContext);
            }

            if (null != model) {
                // Appends three zeros to the end-time text before parsing, which treats it as
                // whole seconds and turns it into milliseconds: "1500" becomes 1500000. The value
                // must be a plain digit string; null gives "null000", and that or any decimal or
                // blank value makes parseLong throw NumberFormatException.
                long end_time = Long.parseLong(model.getEnd_time() + "000");
                long currentTime = System.currentTimeMillis();
                // Remaining milliseconds, measured once at bind time: an end 90 seconds ahead
                // gives 90000. An end already passed gives a negative value, which is handed to
                // the countdown unchanged.
                long time = end_time - currentTime;

                view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

                RelativeLayout rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);    //限时
                // Only this branch makes the timer header visible; the other rows using this
                // layout leave rl_time at the layout's default.
                rl_time.setVisibility(View.VISIBLE);

                RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多
                // This row has no "more" link; unlike positions 2, 5, 6 and 7 it also leaves
                // rl_change at its layout default.
                rl_more.setVisibility(View.GONE);

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题
                // Final so the anonymous countdown can write into it; it refers to the view
                // inflated by this call, not to any earlier row.
                final TextView tv_count_down = (TextView) view.findViewById(R.id.tv_count_down);   //倒计时
                tv_title.setText(model.getColumn_name());

                // A timer created by an earlier bind is cancelled before the field is overwritten,
                // so a rebind never drops the only reference to a timer without cancelling it
                // first.
                if (mCountDown != null) {
                    mCountDown.cancel();
                }
                // Counts down from the remaining time with a 1000 ms interval; each tick writes
                // the formatted remaining time into this row's tv_count_down.
                mCountDown = new Couterdown(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Formatting of the remaining milliseconds is done by toClock, which in
                        // turn uses Couterdown's own formatting.
                        tv_count_down.setText(toClock(millisUntilFinished));
                    }

                    @Override
                    public String toClock(long time) {
                        // Delegates unchanged to the base formatting; overriding it changes
                        // nothing as written.
                        return super.toClock(time);
                    }
                };
                // Started only after tv_count_down has been found and captured, so every tick has
                // a view to write into.
                mCountDown.start();


                // Six cover slots, each with a container, a name and a cover; slot n is filled
                // from index n-1, and books past the sixth are never shown in this layout.
                RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
                TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);
                ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);

                RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
                TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);
                ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);

                RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
                TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);
                ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);

                RelativeLayout book_item_four = (RelativeLayout) view.findViewById(R.id.rl_book_item_four);
                TextView book_name_four = (TextView) view.findViewById(R.id.tv_book_name_four);
                ImageView book_cover_four = (ImageView) view.findViewById(R.id.img_book_cover_four);

                RelativeLayout book_item_five = (RelativeLayout) view.findViewById(R.id.rl_book_item_five);
                TextView book_name_five = (TextView) view.findViewById(R.id.tv_book_name_five);
                ImageView book_cover_five = (ImageView) view.findViewById(R.id.img_book_cover_five);

                RelativeLayout book_item_six = (RelativeLayout) view.findViewById(R.id.rl_book_item_six);
                TextView book_name_six = (TextView) view.findViewById(R.id.tv_book_name_six);
                ImageView book_cover_six = (ImageView) view.findViewById(R.id.img_book_cover_six);

                // Same precondition as in row 0: getLists must be non-null, as size() is read
                // below without a check.
                final List<BookListModel> novel_list = model.getLists();
                // Example: with 4 books, slots one to four are filled and the checks for five and
                // six hide those containers.
                if (novel_list.size() >= 1){
                    book_name_one.setText(novel_list.get(0).getNovel_name());
                    // Cover for the first slot, loaded with the shared Glide helper like every
                    // other slot.
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                    book_item_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            // Every slot in this countdown row stores the same source tag before
                            // opening the book, and there is no "more" target in this row.
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                        }
                    });
                }else {
                    // No books at all: the first cover slot is removed from layout.
                    book_item_one.setVisibility(View.GONE);
                }

                // Second slot shows only when at least two books exist; its click opens index 1.
                if (novel_list.size() >= 2){
                    book_name_tow.setText(novel_list.get(1).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                    book_item_tow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                        }
                    });
                }else {
                    // Fewer than two books: the second slot is removed from layout.
                    book_item_tow.setVisibility(View.GONE);
                }

                // Third slot, index 2; same pattern of name, cover and click.
                if (novel_list.size() >= 3){
                    book_name_three.setText(novel_list.get(2).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                    book_item_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                        }
                    });
                }else {
                    // Fewer than three books: the third slot is removed from layout.
                    book_item_three.setVisibility(View.GONE);
                }

                // Fourth slot, index 3; a list of exactly 3 stops here and hides four to six.
                if (novel_list.size() >= 4){
                    book_name_four.setText(novel_list.get(3).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(3).getNovel_litpic(), book_cover_four);
                    book_item_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                        }
                    });
                }else {
                    // Fewer than four books: the fourth slot is removed from layout.
                    book_item_four.setVisibility(View.GONE);
                }

                // Fifth slot, index 4.
                if (novel_list.size() >= 5){
                    book_name_five.setText(novel_list.get(4).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(4).getNovel_litpic(), book_cover_five);
                    book_item_five.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                        }
                    });
                }else {
                    // Fewer than five books: the fifth slot is removed from layout.
                    book_item_five.setVisibility(View.GONE);
                }

                // Sixth and last slot, index 5; a list of 6 or more fills every slot.
                if (novel_list.size() >= 6){
                    book_name_six.setText(novel_list.get(5).getNovel_name());
                    GlideHelperUtil.initBookConverImage(mContext, novel_list.get(5).getNovel_litpic(), book_cover_six);
                    book_item_six.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是不是游客 是的话提示
                            if (!isTourist())return;
                            //存入 流量统计源
                            UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjrxm");
                            NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                        }
                    });
                }else {
                    // Fewer than six books: the sixth slot is removed from layout.
                    book_item_six.setVisibility(View.GONE);
                }

            }
        }else if (position == 2){
            // Same six-cover layout as position 1, but with no countdown; rl_time is left at the
            // layout default here.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题

            RelativeLayout rl_change = (RelativeLayout) view.findViewById(R.id.rl_change);
            // The change control is hidden in this row, leaving the title and the "more" link in
            // the header.
            rl_change.setVisibility(View.GONE);

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);

            RelativeLayout book_item_four = (RelativeLayout) view.findViewById(R.id.rl_book_item_four);
            TextView book_name_four = (TextView) view.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView) view.findViewById(R.id.img_book_cover_four);

            RelativeLayout book_item_five = (RelativeLayout) view.findViewById(R.id.rl_book_item_five);
            TextView book_name_five = (TextView) view.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView) view.findViewById(R.id.img_book_cover_five);

            RelativeLayout book_item_six = (RelativeLayout) view.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView) view.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView) view.findViewById(R.id.img_book_cover_six);

            // The module is read after the view lookups; a null module drops the inflated row and
            // returns a bare View.
            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            if (model == null){
                return new View(mContext);
            }

            tv_title.setText(model.getColumn_name());

            // Book list for this row; must be non-null, as its size is read below.
            final List<BookListModel> novel_list = model.getLists();
            // The "more" container opens the full book list for this column, gated by isTourist
            // like the book clicks.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是不是游客 是的话提示
                    if (!isTourist())return;
                    //存入 流量统计源
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpftgd");
                    // Passes the fixed value 6 with the column name; each row that has a "more"
                    // link passes its own value: 6 here, 7, 8, 9 and 10 for positions 3 to 6.
                    // model is captured as final, so the name is read from the bound module at
                    // click time.
                    BookListActivity.launchBookListActivity(mContext, 6, model.getColumn_name());
                }
            });

            // Six cover slots follow the same rules as position 1, e.g. 2 books fill slots one and
            // two and hide three to six.
            if (novel_list.size() >= 1){
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        // All six books in this row share one source tag, stored just before the
                        // detail screen opens.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2){
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                // Fewer than two books: the second slot is removed from layout.
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3){
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                // Fewer than three books: the third slot is removed from layout.
                book_item_three.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 4){
                book_name_four.setText(novel_list.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(3).getNovel_litpic(), book_cover_four);
                book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            }else {
                // Fewer than four books: the fourth slot is removed from layout.
                book_item_four.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 5){
                book_name_five.setText(novel_list.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(4).getNovel_litpic(), book_cover_five);
                book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            }else {
                // Fewer than five books: the fifth slot is removed from layout.
                book_item_five.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 6){
                book_name_six.setText(novel_list.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(5).getNovel_litpic(), book_cover_six);
                book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npjpft");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            }else {
                // Fewer than six books: the sixth slot is removed from layout.
                book_item_six.setVisibility(View.GONE);
            }
        }else if (position == 3){
            // A different layout: three cover slots for books at indices 0 to 2, then three text
            // rows with name and description for indices 3 to 5.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_tow_item, null);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题
            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);

            // The first text row: a clickable container with a name and a description but no
            // cover.
            LinearLayout  ll_line_one = (LinearLayout) view.findViewById(R.id.ll_line_one);
            TextView  name_one = (TextView) view.findViewById(R.id.tv_name_one);
            TextView  detail_one = (TextView) view.findViewById(R.id.tv_detail_one);

            LinearLayout  ll_line_tow = (LinearLayout) view.findViewById(R.id.ll_line_tow);
            TextView  name_tow = (TextView) view.findViewById(R.id.tv_name_tow);
            TextView  detail_tow = (TextView) view.findViewById(R.id.tv_detail_tow);

            LinearLayout  ll_line_three = (LinearLayout) view.findViewById(R.id.ll_line_three);
            TextView  name_three = (TextView) view.findViewById(R.id.tv_name_three);
            TextView  detail_three = (TextView) view.findViewById(R.id.tv_detail_three);

            // The cast requires this entry to be a BookCityModuleModel or null; a null drops the
            // inflated row.
            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            if (model == null){
                return new View(mContext);
            }

            tv_title.setText(model.getColumn_name());
            final List<BookListModel> novel_list = model.getLists();
            // This row's "more" link opens the book list with the value 7 and the column name.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是不是游客 是的话提示
                    if (!isTourist())return;
                    //存入 流量统计源
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxddsgd");
                    // The fixed value 7 and the column name are passed to BookListActivity.
                    BookListActivity.launchBookListActivity(mContext, 7, model.getColumn_name());
                }
            });

            // Cover slots take the first three books; e.g. with 2 books the third cover slot and
            // all three text rows are hidden.
            if (novel_list.size() >= 1){
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        // Cover slots and text rows in this row all store the same source tag
                        // before opening a book.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2){
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3){
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                // Fewer than three books: the third cover slot is removed from layout.
                book_item_three.setVisibility(View.GONE);
            }

            // Index 3 goes to the first text row; e.g. with 5 books, text rows one and two are
            // filled and row three is hidden.
            if (novel_list.size() >= 4){
                name_one.setText(novel_list.get(3).getNovel_name());
                // Descriptions appear only in the text rows; the cover slots above show name and
                // cover only.
                detail_one.setText(novel_list.get(3).getNovel_desc());
                ll_line_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        // Opens the fourth book; the index is fixed when the row is bound.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            }else {
                // Fewer than four books: the first text row is removed from layout.
                ll_line_one.setVisibility(View.GONE);
            }

            // Second text row, index 4.
            if (novel_list.size() >= 5){
                name_tow.setText(novel_list.get(4).getNovel_name());
                detail_tow.setText(novel_list.get(4).getNovel_desc());
                ll_line_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            }else {
                // Fewer than five books: the second text row is removed from layout.
                ll_line_tow.setVisibility(View.GONE);
            }

            // Third text row, index 5; books past the sixth are not shown in this layout.
            if (novel_list.size() >= 6){
                name_three.setText(novel_list.get(5).getNovel_name());
                detail_three.setText(novel_list.get(5).getNovel_desc());
                ll_line_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxdds");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            }else {
                // Fewer than six books: the third text row is removed from layout.
                ll_line_three.setVisibility(View.GONE);
            }

        }else if (position == 4){
            // Same three-cover plus three-text structure as position 3; only the "more" value and
            // the source tags differ.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_tow_item, null);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题
            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);

            LinearLayout  ll_line_one = (LinearLayout) view.findViewById(R.id.ll_line_one);
            TextView  name_one = (TextView) view.findViewById(R.id.tv_name_one);
            TextView  detail_one = (TextView) view.findViewById(R.id.tv_detail_one);

            LinearLayout  ll_line_tow = (LinearLayout) view.findViewById(R.id.ll_line_tow);
            TextView  name_tow = (TextView) view.findViewById(R.id.tv_name_tow);
            TextView  detail_tow = (TextView) view.findViewById(R.id.tv_detail_tow);

            LinearLayout  ll_line_three = (LinearLayout) view.findViewById(R.id.ll_line_three);
            TextView  name_three = (TextView) view.findViewById(R.id.tv_name_three);
            TextView  detail_three = (TextView) view.findViewById(R.id.tv_detail_three);

            // A null module returns a bare View, dropping the row inflated above.
            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            if (model == null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> novel_list = model.getLists();

            // "More" link for this row, gated by isTourist like the rest.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是不是游客 是的话提示
                    if (!isTourist())return;
                    //存入 流量统计源
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxhgd");
                    // Passes the fixed value 8 with the column name.
                    BookListActivity.launchBookListActivity(mContext, 8, model.getColumn_name());
                }
            });

            // Cover slots take indices 0 to 2, as in position 3.
            if (novel_list.size() >= 1){
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        // Book clicks in this row use one shared tag, different from the tag
                        // stored by the "more" link above.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2){
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3){
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                book_item_three.setVisibility(View.GONE);
            }

            // First text row takes index 3; a list of 3 books hides all three text rows.
            if (novel_list.size() >= 4){
                name_one.setText(novel_list.get(3).getNovel_name());
                detail_one.setText(novel_list.get(3).getNovel_desc());
                ll_line_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            }else {
                // Fewer than four books: the first text row is removed from layout.
                ll_line_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 5){
                name_tow.setText(novel_list.get(4).getNovel_name());
                detail_tow.setText(novel_list.get(4).getNovel_desc());
                ll_line_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            }else {
                // Fewer than five books: the second text row is removed from layout.
                ll_line_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 6){
                name_three.setText(novel_list.get(5).getNovel_name());
                detail_three.setText(novel_list.get(5).getNovel_desc());
                ll_line_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npdfxh");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            }else {
                // Fewer than six books: the third text row is removed from layout.
                ll_line_three.setVisibility(View.GONE);
            }

        }else if (position == 5){
            // Same six-cover layout and structure as position 2, with its own tags and list value.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题

            RelativeLayout rl_change = (RelativeLayout) view.findViewById(R.id.rl_change);
            // The change control is hidden, as in positions 2, 6 and 7.
            rl_change.setVisibility(View.GONE);

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);

            RelativeLayout book_item_four = (RelativeLayout) view.findViewById(R.id.rl_book_item_four);
            TextView book_name_four = (TextView) view.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView) view.findViewById(R.id.img_book_cover_four);

            RelativeLayout book_item_five = (RelativeLayout) view.findViewById(R.id.rl_book_item_five);
            TextView book_name_five = (TextView) view.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView) view.findViewById(R.id.img_book_cover_five);

            RelativeLayout book_item_six = (RelativeLayout) view.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView) view.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView) view.findViewById(R.id.img_book_cover_six);

            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            // A null module returns a bare View, dropping the row inflated above.
            if (model == null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> novel_list = model.getLists();

            // "More" link for this row, gated by isTourist.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是不是游客 是的话提示
                    if (!isTourist())return;
                    //存入 流量统计源
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxxgd");
                    // Passes the fixed value 9 with the column name.
                    BookListActivity.launchBookListActivity(mContext, 9, model.getColumn_name());
                }
            });

            // Six cover slots, indices 0 to 5, hidden from the first missing book onward.
            if (novel_list.size() >= 1){
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        // All six books in this row share one source tag.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2){
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3){
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                book_item_three.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 4){
                book_name_four.setText(novel_list.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(3).getNovel_litpic(), book_cover_four);
                book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            }else {
                // Fewer than four books: the fourth slot is removed from layout.
                book_item_four.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 5){
                book_name_five.setText(novel_list.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(4).getNovel_litpic(), book_cover_five);
                book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            }else {
                book_item_five.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 6){
                book_name_six.setText(novel_list.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(5).getNovel_litpic(), book_cover_six);
                book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxzxx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            }else {
                // Fewer than six books: the sixth slot is removed from layout.
                book_item_six.setVisibility(View.GONE);
            }
        }else if (position == 6){
            // Same six-cover structure as positions 2 and 5.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题

            RelativeLayout rl_change = (RelativeLayout) view.findViewById(R.id.rl_change);
            rl_change.setVisibility(View.GONE);

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);

            RelativeLayout book_item_four = (RelativeLayout) view.findViewById(R.id.rl_book_item_four);
            TextView book_name_four = (TextView) view.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView) view.findViewById(R.id.img_book_cover_four);

            RelativeLayout book_item_five = (RelativeLayout) view.findViewById(R.id.rl_book_item_five);
            TextView book_name_five = (TextView) view.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView) view.findViewById(R.id.img_book_cover_five);

            RelativeLayout book_item_six = (RelativeLayout) view.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView) view.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView) view.findViewById(R.id.img_book_cover_six);

            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            // A null module returns a bare View, dropping the row inflated above.
            if (model == null){
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> novel_list = model.getLists();

            // "More" link for this row, gated by isTourist.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是不是游客 是的话提示
                    if (!isTourist())return;
                    //存入 流量统计源
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxylygd");
                    // Passes the fixed value 10 with the column name.
                    BookListActivity.launchBookListActivity(mContext, 10, model.getColumn_name());
                }
            });

            if (novel_list.size() >= 1){
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        // All six books in this row share one source tag.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            }else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2){
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            }else {
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3){
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            }else {
                book_item_three.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 4){
                book_name_four.setText(novel_list.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(3).getNovel_litpic(), book_cover_four);
                book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            }else {
                // Fewer than four books: the fourth slot is removed from layout.
                book_item_four.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 5){
                book_name_five.setText(novel_list.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(4).getNovel_litpic(), book_cover_five);
                book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            }else {
                book_item_five.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 6){
                book_name_six.setText(novel_list.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(5).getNovel_litpic(), book_cover_six);
                book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxyly");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            }else {
                // Fewer than six books: the sixth slot is removed from layout.
                book_item_six.setVisibility(View.GONE);
            }
        }else if (position == 7) {
            // Last handled row: the same six-cover layout with the "more" link and the change
            // control both hidden, so only the title and books remain.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

            RelativeLayout rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);    //查看更多
            // No click listener is attached to rl_more in this row, so hiding it leaves no way to
            // open a full list from here.
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);   //标题

            RelativeLayout rl_change = (RelativeLayout) view.findViewById(R.id.rl_change);
            rl_change.setVisibility(View.GONE);

            RelativeLayout book_item_one = (RelativeLayout) view.findViewById(R.id.rl_book_item_one);
            TextView book_name_one = (TextView) view.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView) view.findViewById(R.id.img_book_cover_one);

            RelativeLayout book_item_tow = (RelativeLayout) view.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow = (TextView) view.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView) view.findViewById(R.id.img_book_cover_tow);

            RelativeLayout book_item_three = (RelativeLayout) view.findViewById(R.id.rl_book_item_three);
            TextView book_name_three = (TextView) view.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView) view.findViewById(R.id.img_book_cover_three);

            RelativeLayout book_item_four = (RelativeLayout) view.findViewById(R.id.rl_book_item_four);
            TextView book_name_four = (TextView) view.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView) view.findViewById(R.id.img_book_cover_four);

            RelativeLayout book_item_five = (RelativeLayout) view.findViewById(R.id.rl_book_item_five);
            TextView book_name_five = (TextView) view.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView) view.findViewById(R.id.img_book_cover_five);

            RelativeLayout book_item_six = (RelativeLayout) view.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView) view.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView) view.findViewById(R.id.img_book_cover_six);

            final BookCityModuleModel model = ((BookCityModuleModel) datas.get(position));

            // A null module returns a bare View, dropping the row inflated above.
            if (model == null) {
                return new View(mContext);
            }
            tv_title.setText(model.getColumn_name());
            final List<BookListModel> novel_list = model.getLists();

            // Same slot rules as the other six-cover rows; e.g. 1 book fills slot one and hides
            // two to six.
            if (novel_list.size() >= 1) {
                book_name_one.setText(novel_list.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(0).getNovel_litpic(), book_cover_one);
                book_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        // All six books in this row share one source tag.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(0).getNovel_id());
                    }
                });
            } else {
                book_item_one.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 2) {
                book_name_tow.setText(novel_list.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(1).getNovel_litpic(), book_cover_tow);
                book_item_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(1).getNovel_id());
                    }
                });
            } else {
                book_item_tow.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 3) {
                book_name_three.setText(novel_list.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(2).getNovel_litpic(), book_cover_three);
                book_item_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(2).getNovel_id());
                    }
                });
            } else {
                book_item_three.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 4) {
                book_name_four.setText(novel_list.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(3).getNovel_litpic(), book_cover_four);
                book_item_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(3).getNovel_id());
                    }
                });
            } else {
                // Fewer than four books: the fourth slot is removed from layout.
                book_item_four.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 5) {
                book_name_five.setText(novel_list.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(4).getNovel_litpic(), book_cover_five);
                book_item_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(4).getNovel_id());
                    }
                });
            } else {
                book_item_five.setVisibility(View.GONE);
            }

            if (novel_list.size() >= 6) {
                book_name_six.setText(novel_list.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, novel_list.get(5).getNovel_litpic(), book_cover_six);
                book_item_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是不是游客 是的话提示
                        if (!isTourist())return;
                        //存入 流量统计源
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("npxstj");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, novel_list.get(5).getNovel_id());
                    }
                });
            } else {
                // Fewer than six books: the sixth slot is removed from layout.
                book_item_six.setVisibility(View.GONE);
            }
        }

        // For positions 0 to 7 this is the newly inflated row; for any higher position it is the
        // view the list passed in, unchanged.
        return view;
    }

    /**
     * Click gate used by every listener in getView: true means the click may go on. It returns
     * false only when a user model is loaded and its type equals "5", and in that case it first
     * shows an authorization dialog. With no user model loaded it returns true.
     */
    public boolean isTourist(){
        // Reads the static MainActivity.userInfoModel at click time, so the result follows
        // whatever value that field holds then, not its value when the row was bound.
        if (MainActivity.userInfoModel != null){
            // Compared as text, so only the exact string "5" blocks; getType must be non-null
            // whenever the model exists, since equals is called on its result.
            if (MainActivity.userInfoModel.getType().equals("5")){
                // A new dialog is built on mContext for each blocked click, using the project's
                // bottom dialog style and the WeChat alert layout.
                final Dialog mCacheDialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
                mCacheDialog.setContentView(R.layout.layout_wechat_alert_dialog);
                // This button only closes the dialog; the click that was blocked is not retried.
                mCacheDialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCacheDialog.dismiss();
                    }
                });
                mCacheDialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a WeChat SDK authorization request asking for the snsapi_userinfo
                        // scope.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // A fixed state string is attached to the request.
                        req.state = "wechat_sdk_demo_test_neng";
                        // Sent through the app-wide API object held in MyApplication.iwxapi, which
                        // has to be non-null by the time this button is pressed.
                        MyApplication.iwxapi.sendReq(req);
                        // The dialog closes right after sending, without waiting for any reply.
                        mCacheDialog.dismiss();
                    }
                });
                mCacheDialog.show();
                // Returning false makes each caller return before it stores a source tag or opens
                // a screen.
                return false;
            }else {
                // A loaded user whose type is not "5" passes the gate.
                return true;
            }
        }
        // With no user model loaded, the click passes the gate.
        return true;
    }
}
