/*
 * Builds the rows of a fixed-order screen of free books as a BaseAdapter. setData copies a mixed
 * list into the adapter. getView then picks a layout purely from the row's position: index 0 is
 * cast to a list of BannerModel, and indexes 1 to 8 are cast to BookCityModuleModel. Each module
 * row fills either up to six cover slots, or one detailed entry plus three text lines, from the
 * module's book list, and hides the slots it cannot fill. Tapping a book opens NovelInfoActivity
 * with that book's id; rows 1, 2, 6 and 7 first store a source tag on the
 * UserReadOrRechargeStatisticsUtil singleton. The caller must pass entries to setData in exactly
 * this order, because getView casts by position without checking types.
 */
package com.alriro.xdkk.ydq.app.adapter.bookcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.Tools;
import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookListActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.model.BannerModel;
import com.alriro.xdkk.ydq.app.model.BookListModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityModuleModel;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also a View.OnClickListener through its own onClick at the end of the class,
 * which reacts to four specific view ids. getView attaches separate anonymous listeners to each
 * book slot instead of using that method.
 */
public class FreeChargeListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds one entry per list row, typed as Object because the rows need different shapes.
     * getView expects a List<BannerModel> at index 0 and a BookCityModuleModel at each of indexes
     * 1 to 8. The constructor creates the list, and setData only clears and refills it, so this
     * reference is never replaced.
     */
    private List<Object> datas;
    /**
     * This Context is used for inflating every row, for Glide and GlideHelperUtil image loads, for
     * launching both activities and for reading the string resource of the "more" link. Click
     * listeners keep it alive for as long as the rows that hold them exist.
     */
    private Context mContext;

    /**
     * Starts with an empty list, so getCount returns 0 and no row is built until setData supplies
     * entries.
     */
    public FreeChargeListAdapter(Context context) {
        this.mContext = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The count is simply the number of stored entries, and each entry becomes exactly one
        // row. getView has branches only for positions 0 to 8. With ten entries, position 9
        // matches no branch, and the convertView passed in is returned unchanged.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Replaces the adapter's content with the given entries and redraws the list. The adapter
     * keeps its own list and copies the caller's elements into it. Adding or removing elements in
     * the caller's list afterwards therefore does not change the rows, although the element
     * objects themselves are shared.
     */
    public void setData(List<Object> datas){
        // The old rows are cleared first, so every call replaces the content rather than appending
        // to it. Passing null or an empty list leaves the adapter empty, with a count of 0.
        this.datas.clear();
        // A null or empty argument skips addAll entirely. The size check spares an addAll call
        // that would add nothing anyway.
        if (datas != null && datas.size() != 0){
            this.datas.addAll(datas);
        }
        // This notifies the attached list view, which then asks getCount and getView again. Rows
        // reflect the new entries only after this call.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw stored element with no cast: a List<BannerModel> for position 0 and a
        // BookCityModuleModel for later positions, following the casts in getView. Callers must
        // cast it themselves. A position outside 0 to size-1 makes List.get throw
        // IndexOutOfBoundsException.
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just row positions. After setData changes the order, an id therefore names
        // whatever entry now sits at that position, not a stable entry.
        return position;
    }

    /**
     * Each branch inflates a fresh layout on every call, without a parent. A recycled convertView
     * passed in by the list is overwritten and never reused, and XML layout parameters on the
     * inflated root are not applied, because no parent ViewGroup is given. Each branch looks up
     * its child views by id, casts the stored entry, and binds text, images and click listeners.
     * If the stored module is null, a branch returns an empty View sized by the list instead of
     * the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is the banner row. Its entry is treated as a list of BannerModel rather than
        // as a module object.
        if (position == 0 ){
            // The banner uses its own layout, layout_list_seven_item, and only the ImageView
            // iv_banner_image inside it is bound.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_seven_item, null);
            ImageView bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner_image);
            // This is an unchecked cast, so a wrong element type here only fails when it is cast
            // or used. The banner list must hold at least one element, because the next line reads
            // one by index.
            List<BannerModel> bannerModels = (List<BannerModel>) datas.get(position);
            // Because this branch runs only when position is 0, get(position) always reads the
            // first banner. The image address from getBanner_litpic is handed to Glide, which
            // loads it into the banner view asynchronously after getView has returned.
            Glide.with(mContext).load(bannerModels.get(position).getBanner_litpic()).into(bannerImage);
        }else if (position == 1 ){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            // The grid layout has a "more" area. Only position 7 shows it, so this row hides it to
            // keep the header to just the title.
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
            // rl_change is hidden here and in rows 7 and 8. Rows 2, 3 and 6 hide rl_time instead,
            // which leaves rl_change in the state the layout sets.
            rl_change.setVisibility(View.GONE);
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            // The module is read only after all child views have been looked up. If it is null,
            // the freshly inflated layout is thrown away below.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            // A null module yields a bare View instead of the grid, so the row shows nothing and
            // never reaches getLists. A module whose getLists returns null is not covered by this
            // check, and lists.size() below would then throw.
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            tv_title.setText(bookCityModuleModel.getColumn_name());
            // The list is declared final so that the anonymous click listeners can capture it.
            // Each listener reads its element again at click time, through lists.get(index), from
            // this same list object.
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            // Slot N shows element N-1 and is kept only when the list has at least N books;
            // otherwise the slot is set to GONE. For example, a list of four books fills slots one
            // to four and hides slots five and six. Books beyond the sixth are never shown.
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                // The listener goes on the whole slot container, not just the cover, so tapping
                // the name or the image opens the same book.
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The source tag is stored on the shared singleton first, and the detail
                        // screen is opened afterwards, so the tag is already in place when
                        // NovelInfoActivity starts. Rows that make no setSource call leave the
                        // last stored tag unchanged.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                // GONE removes the empty slot from layout entirely rather than leaving a blank gap
                // of the same size, as INVISIBLE would.
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            // The sixth slot is the last one this layout offers. Its check closes the chain, so a
            // list of exactly six books fills the whole grid and nothing is hidden.
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freejrxm");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }else if (position == 2 ){
            // Unlike rows 1, 7 and 8, this branch reads and null-checks the module before
            // inflating. A null entry therefore costs no inflation and simply returns an empty
            // View.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
            // Rows 2, 3 and 6 hide the time area and the "more" area, but leave rl_change as the
            // layout defines it.
            rl_time.setVisibility(View.GONE);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(bookCityModuleModel.getColumn_name());
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            // The slot-filling below follows the same pattern as row 1: slot N shows element N-1
            // if the list has at least N books, and is GONE otherwise. Only the source tag
            // differs.
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All six slots of this row tag "freewbcx", including the first.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }else if (position == 3 ){
            // Position 3 builds the same grid and header as row 2, but its clicks open the book
            // without storing any source tag. The tag left by an earlier click in another row
            // stays as it was.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
            rl_time.setVisibility(View.GONE);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(bookCityModuleModel.getColumn_name());
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            // A module with an empty book list still shows its title, with all six slots GONE. An
            // empty list is not treated like a null module.
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No setSource call comes before this launch, so NovelInfoActivity sees
                        // whatever source an earlier tagged click stored, if any.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }else if (position == 4){
            // Position 4 uses layout_list_six_item, a different shape from the grid. The first
            // book gets a detailed block with cover, name, description, author, word count and
            // label. Books two to four each get one line holding name and description.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_six_item, null);
            TextView  tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            LinearLayout ll_one = (LinearLayout)convertView.findViewById(R.id.ll_item_1);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.img_book_image_1);
            TextView tvName = (TextView)convertView.findViewById(R.id.tv_book_name_1);
            TextView tvDes = (TextView)convertView.findViewById(R.id.tv_book_describe_1);
            TextView tvAuthorName = (TextView)convertView.findViewById(R.id.tv_author_name_1);
            TextView tvSize = (TextView)convertView.findViewById(R.id.tv_book_text_size_1);
            TextView tvType = (TextView)convertView.findViewById(R.id.tv_book_type_1);
            // The three compact lines are named by their place in the layout, not by the book
            // index. ll_line_one shows element 1, ll_line_tow shows element 2, and ll_line_three
            // shows element 3.
            LinearLayout llOne = (LinearLayout)convertView.findViewById(R.id.ll_line_one);
            TextView tv_name_one = (TextView)convertView.findViewById(R.id.tv_name_one);
            TextView tv_detail_one = (TextView)convertView.findViewById(R.id.tv_detail_one);
            LinearLayout llTow = (LinearLayout)convertView.findViewById(R.id.ll_line_tow);
            TextView tv_name_tow = (TextView)convertView.findViewById(R.id.tv_name_tow);
            TextView tv_detail_tow = (TextView)convertView.findViewById(R.id.tv_detail_tow);
            LinearLayout llThree = (LinearLayout)convertView.findViewById(R.id.ll_line_three);
            TextView tv_name_three = (TextView)convertView.findViewById(R.id.tv_name_three);
            TextView tv_detail_three = (TextView)convertView.findViewById(R.id.tv_detail_three);
            // Here too the module is read after inflation and all child lookups. If it is null,
            // that inflated layout is discarded for an empty View.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            tv_title.setText(bookCityModuleModel.getColumn_name());
            // Only the first book gets a cover image. Books shown in the compact lines below have
            // text only.
            if (lists.size() >= 1){
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), imageView);
                tvName.setText(lists.get(0).getNovel_name());
                tvDes.setText(lists.get(0).getNovel_desc());
                tvAuthorName.setText(lists.get(0).getAuthor_name());
                // The word count is joined with a fixed suffix through string concatenation, so a
                // value of 12 is shown as "12万字". The suffix is appended exactly as stored, with
                // no unit conversion of the number.
                tvSize.setText(lists.get(0).getNumber_words() + "万字");
                tvType.setText(lists.get(0).getNovel_label());
                ll_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                ll_one.setVisibility(View.GONE);
            }
            // The second book fills the first compact line. With a list of two books, ll_line_tow
            // and ll_line_three are set to GONE, and the detailed block plus one line remain.
            if (lists.size() >= 2){
                tv_name_one.setText(lists.get(1).getNovel_name());
                tv_detail_one.setText(lists.get(1).getNovel_desc());
                llOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            }else {
                llOne.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                tv_name_tow.setText(lists.get(2).getNovel_name());
                tv_detail_tow.setText(lists.get(2).getNovel_desc());
                llTow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            }else {
                llTow.setVisibility(View.GONE);
            }
            // The fourth book is the last one this layout shows. Any fifth or later book in the
            // module is ignored.
            if (lists.size() >= 4){
                tv_name_three.setText(lists.get(3).getNovel_name());
                tv_detail_three.setText(lists.get(3).getNovel_desc());
                llThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                    }
                });
            }else {
                llThree.setVisibility(View.GONE);
            }
        }else if (position == 5){
            // Position 5 repeats row 4 exactly: same layout, same bindings, and no source tag. It
            // differs only in which module it reads from the stored list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_six_item, null);
            TextView  tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            LinearLayout ll_one = (LinearLayout)convertView.findViewById(R.id.ll_item_1);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.img_book_image_1);
            TextView tvName = (TextView)convertView.findViewById(R.id.tv_book_name_1);
            TextView tvDes = (TextView)convertView.findViewById(R.id.tv_book_describe_1);
            TextView tvAuthorName = (TextView)convertView.findViewById(R.id.tv_author_name_1);
            TextView tvSize = (TextView)convertView.findViewById(R.id.tv_book_text_size_1);
            TextView tvType = (TextView)convertView.findViewById(R.id.tv_book_type_1);
            LinearLayout llOne = (LinearLayout)convertView.findViewById(R.id.ll_line_one);
            TextView tv_name_one = (TextView)convertView.findViewById(R.id.tv_name_one);
            TextView tv_detail_one = (TextView)convertView.findViewById(R.id.tv_detail_one);
            LinearLayout llTow = (LinearLayout)convertView.findViewById(R.id.ll_line_tow);
            TextView tv_name_tow = (TextView)convertView.findViewById(R.id.tv_name_tow);
            TextView tv_detail_tow = (TextView)convertView.findViewById(R.id.tv_detail_tow);
            LinearLayout llThree = (LinearLayout)convertView.findViewById(R.id.ll_line_three);
            TextView tv_name_three = (TextView)convertView.findViewById(R.id.tv_name_three);
            TextView tv_detail_three = (TextView)convertView.findViewById(R.id.tv_detail_three);
            // The entry at index 5 must be a BookCityModuleModel. Any other type stored there
            // throws ClassCastException during rendering.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            tvTitle.setText(bookCityModuleModel.getColumn_name());
            if (lists.size() >= 1){
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), imageView);
                tvName.setText(lists.get(0).getNovel_name());
                tvDes.setText(lists.get(0).getNovel_desc());
                tvAuthorName.setText(lists.get(0).getAuthor_name());
                // This uses the same word-count suffix as row 4. For example, getNumber_words
                // returning 30 shows "30万字".
                tvSize.setText(lists.get(0).getNumber_words() + "万字");
                tvType.setText(lists.get(0).getNovel_label());
                ll_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                ll_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                tv_name_one.setText(lists.get(1).getNovel_name());
                tv_detail_one.setText(lists.get(1).getNovel_desc());
                llOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(1).getNovel_id());
                    }
                });
            }else {
                llOne.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                tv_name_tow.setText(lists.get(2).getNovel_name());
                tv_detail_tow.setText(lists.get(2).getNovel_desc());
                llTow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(2).getNovel_id());
                    }
                });
            }else {
                llTow.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                tv_name_three.setText(lists.get(3).getNovel_name());
                tv_detail_three.setText(lists.get(3).getNovel_desc());
                llThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(3).getNovel_id());
                    }
                });
            }else {
                llThree.setVisibility(View.GONE);
            }
        }else if (position == 6 ){
            // Position 6 is the same header setup as row 2, hiding the time and "more" areas. Its
            // six slots tag clicks with the same source "freewbcx" as row 2, so taps in both rows
            // record the same tag.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
            rl_time.setVisibility(View.GONE);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_title.setText(bookCityModuleModel.getColumn_name());
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            // If the list has one book, only slot one stays visible, and every later size check
            // fails, hiding slots two to six.
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("freewbcx");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }else if (position == 7){
            // Position 7 is the only row that shows the "more" area. Tapping it opens a book list
            // screen rather than a single book.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            // VISIBLE is set explicitly here because every other grid row hides this area. The
            // layout's default visibility is not relied on.
            rl_more.setVisibility(View.VISIBLE);
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "more" link and the book slots in this row store different source tags.
                    // The link stores "free1zcdgd", while each slot below stores "free1zcd".
                    UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcdgd");
                    // BookListActivity receives the fixed number 12 and the text of the string
                    // resource geng_duo, which is read through mContext when the link is tapped.
                    BookListActivity.launchBookListActivity(mContext, 12, mContext.getString(R.string.geng_duo));
                }
            });
            TextView  tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
            rl_change.setVisibility(View.GONE);
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            // As in rows 1 and 8, the module is fetched only after every child view has been
            // found, so a null module discards that work.
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            tv_title.setText(bookCityModuleModel.getColumn_name());
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every slot in this row stores "free1zcd" before opening the book,
                        // matching the rule of the other tagged rows.
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserReadOrRechargeStatisticsUtil.getInstance().setSource("free1zcd");
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }else if (position == 8){
            // Position 8 is set up like row 1, with the "more" and "change" areas hidden, but its
            // clicks store no source tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
            RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
            rl_more.setVisibility(View.GONE);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
            rl_change.setVisibility(View.GONE);
            RelativeLayout book_one = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
            TextView book_name_one  = (TextView)convertView.findViewById(R.id.tv_book_name_one);
            ImageView book_cover_one = (ImageView)convertView.findViewById(R.id.img_book_cover_one);
            RelativeLayout book_tow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
            TextView book_name_tow  = (TextView)convertView.findViewById(R.id.tv_book_name_tow);
            ImageView book_cover_tow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);
            RelativeLayout book_three = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
            TextView book_name_three  = (TextView)convertView.findViewById(R.id.tv_book_name_three);
            ImageView book_cover_three = (ImageView)convertView.findViewById(R.id.img_book_cover_three);
            RelativeLayout book_four = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
            TextView book_name_four  = (TextView)convertView.findViewById(R.id.tv_book_name_four);
            ImageView book_cover_four = (ImageView)convertView.findViewById(R.id.img_book_cover_four);
            RelativeLayout book_five = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
            TextView  book_name_five = (TextView)convertView.findViewById(R.id.tv_book_name_five);
            ImageView book_cover_five = (ImageView)convertView.findViewById(R.id.img_book_cover_five);
            RelativeLayout book_six = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
            TextView book_name_six = (TextView)convertView.findViewById(R.id.tv_book_name_six);
            ImageView book_cover_six = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
            BookCityModuleModel bookCityModuleModel = (BookCityModuleModel) datas.get(position);
            if (bookCityModuleModel == null){
                return new View(mContext);
            }
            tv_title.setText(bookCityModuleModel.getColumn_name());
            final List<BookListModel> lists = bookCityModuleModel.getLists();
            if (lists.size() >= 1){
                book_name_one.setText(lists.get(0).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(0).getNovel_litpic(), book_cover_one);
                book_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Like rows 3, 4 and 5, this launch leaves the singleton's source tag
                        // untouched.
                        NovelInfoActivity.launchNovelInfoActivity(mContext, lists.get(0).getNovel_id());
                    }
                });
            }else {
                book_one.setVisibility(View.GONE);
            }
            if (lists.size() >= 2){
                book_name_tow.setText(lists.get(1).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(1).getNovel_litpic(), book_cover_tow);
                book_tow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(1).getNovel_id());
                    }
                });
            }else {
                book_tow.setVisibility(View.GONE);
            }
            if (lists.size() >= 3){
                book_name_three.setText(lists.get(2).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(2).getNovel_litpic(), book_cover_three);
                book_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(2).getNovel_id());
                    }
                });
            }else {
                book_three.setVisibility(View.GONE);
            }
            if (lists.size() >= 4){
                book_name_four.setText(lists.get(3).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(3).getNovel_litpic(), book_cover_four);
                book_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(3).getNovel_id());
                    }
                });
            }else {
                book_four.setVisibility(View.GONE);
            }
            if (lists.size() >= 5){
                book_name_five.setText(lists.get(4).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(4).getNovel_litpic(), book_cover_five);
                book_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(4).getNovel_id());
                    }
                });
            }else {
                book_five.setVisibility(View.GONE);
            }
            // This is the last slot of the last handled row. A module with more than six books
            // still shows only the first six.
            if (lists.size() >= 6){
                book_name_six.setText(lists.get(5).getNovel_name());
                GlideHelperUtil.initBookConverImage(mContext, lists.get(5).getNovel_litpic(), book_cover_six);
                book_six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelInfoActivity.launchNovelInfoActivity(mContext,lists.get(5).getNovel_id());
                    }
                });
            }else {
                book_six.setVisibility(View.GONE);
            }
        }
        // Every handled branch returns early on a null module, or reaches this point with its
        // newly inflated layout. For positions above 8, the convertView supplied by the list
        // reaches this point unchanged.
        return convertView;
    }

    /**
     * Shows a fixed toast for four specific view ids and ignores any other id. It only runs for
     * views that have this adapter set as their click listener.
     */
    @Override
    public void onClick(View view) {
        // The dispatch uses the clicked view's resource id, so which view was clicked matters only
        // through its id.
        switch (view.getId()){
            case R.id.ll_free_charge:
                Tools.showToast("免费");
                break;
            case R.id.ll_over:
                Tools.showToast("完本");
                break;
            case R.id.ll_city:
                Tools.showToast("城市");
                break;
            case R.id.ll_erotica:
                Tools.showToast("现代言情");
                break;
            // Ids other than the four listed fall through to here, and nothing happens.
            default:
                break;
        }
    }
}
