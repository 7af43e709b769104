/*
 * Fills a list with up to eight fixed sections of book recommendations. Each position draws its
 * own layout from the BookCityModuleModel stored at that index. setData replaces the backing list
 * and asks for a redraw; getView then inflates a new row for the requested position, copies names,
 * descriptions, authors, word counts, labels and cover images into numbered slots, and hides any
 * slot that has no book. Every click handler in the rows, and the adapter's own onClick, first
 * calls isTourist. isTourist reads the static user info on MainActivity and, for one user type,
 * opens a dialog that can send a WeChat authorization request instead of letting the click
 * through. When a click is allowed, it records a per-section source tag on the statistics
 * singleton and then opens the book's detail screen or a book list, while position 3 also runs a
 * countdown held in a field so only one ticks at a time.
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

import com.base.util.Tools;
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
 * Items are held as plain Objects, but getView casts the items at indexes 0 to 5 and 7 to
 * BookCityModuleModel, so callers must put that type, or null, at those indexes. Index 6 is never
 * read. Which layout a row gets depends only on its position, never on what the item contains, so
 * the order of items passed to setData decides which section shows which data.
 */
public class WomanListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate every row, build the dialog in isTourist, load covers through
     * GlideHelperUtil and start activities; it is kept for the adapter's whole lifetime.
     */
    private Context mContext;

    /**
     * Created once in the constructor and afterwards only cleared and refilled by setData, so the
     * reference itself never changes.
     */
    private List<Object> datas;

    /**
     * Kept across getView calls so the timer from an earlier draw of position 3 can be cancelled
     * before a new one is created; without the field each redraw would leave another timer
     * running.
     */
    private Couterdown countdown;

    /**
     * The list starts empty, so getCount returns 0 and no row is drawn until setData supplies
     * items.
     */
    public WomanListAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // One row per stored item; with ten items the list asks for ten rows, although only
        // positions 0 to 7 have a layout of their own.
        return (datas != null) ? datas.size() : 0;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until setData is called again. The old items are always dropped first, so a
     * null or empty argument leaves the adapter empty. Either way the list view is told to redraw.
     */
    public void setData(List<Object> list) {
        datas.clear();
        if (list != null && list.size() != 0) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Like List.get, a position outside the stored range throws IndexOutOfBoundsException.
        return (datas != null) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since each position stands for one fixed section.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final View view;
    	// Position 0 is a three-entry list in which each entry shows cover, name, description,
    	// author, word count and an optional label.
    	if (position == 0) {
    		view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_three_item, null);

    		// The cast throws ClassCastException if the item here is not a BookCityModuleModel;
    		// the null check that follows only covers a missing item.
    		final BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}

    		// The click listeners below capture this list and read their book by fixed index when
    		// the click happens, not when the row is drawn.
    		final List<BookListModel> books = model.getLists();

	    	TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
	    	final TextView tvBookName1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
	    	final TextView tvBookDescribe1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
	    	final TextView tvAuthorName1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
	    	final TextView tvBookTextSize1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
			final TextView tvBookType1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);
			final ImageView ivBookImage1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
			// Each entry has a divider view next to its label, so the label and the divider are
			// hidden together.
			final View divider1 = (View) convertView.findViewById(R.id.v1);
			final LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);

			final TextView tvBookName2 = (TextView) convertView.findViewById(R.id.tv_book_name_2);
			final TextView tvBookDescribe2 = (TextView) convertView.findViewById(R.id.tv_book_describe_2);
			final TextView tvAuthorName2 = (TextView) convertView.findViewById(R.id.tv_author_name_2);
			final TextView tvBookTextSize2 = (TextView) convertView.findViewById(R.id.tv_book_text_size_2);
			final TextView tvBookType2 = (TextView) convertView.findViewById(R.id.tv_book_type_2);
			final ImageView ivBookImage2 = (ImageView) convertView.findViewById(R.id.img_book_image_2);
			final View divider2 = (View) convertView.findViewById(R.id.v2);
			final LinearLayout ll_item_2 = (LinearLayout) convertView.findViewById(R.id.ll_item_2);


			final TextView tvBookName3 = (TextView) convertView.findViewById(R.id.tv_book_name_3);
			final TextView tvBookDescribe3 = (TextView) convertView.findViewById(R.id.tv_book_describe_3);
			final TextView tvAuthorName3 = (TextView) convertView.findViewById(R.id.tv_author_name_3);
			final TextView tvBookTextSize3 = (TextView) convertView.findViewById(R.id.tv_book_text_size_3);
			final TextView tvBookType3 = (TextView) convertView.findViewById(R.id.tv_book_type_3);
			final ImageView ivBookImage3 = (ImageView) convertView.findViewById(R.id.img_book_image_3);
			final View divider3 = (View) convertView.findViewById(R.id.v3);
			final LinearLayout ll_item_3 = (LinearLayout) convertView.findViewById(R.id.ll_item_3);

			// The section heading comes from the module's column name.
			tvTitle.setText(model.getColumn_name());
			// With two books, entries 1 and 2 are filled from indexes 0 and 1 and ll_item_3 is
			// hidden; with five books only the first three are shown.
			if(books.size()>=1){
				tvBookName1.setText(books.get(0).getNovel_name());
				tvBookDescribe1.setText(books.get(0).getNovel_desc());
				tvAuthorName1.setText(books.get(0).getAuthor_name());
				// The unit 万字 is appended to the raw count, so a count of 35 is shown as "35万字".
				tvBookTextSize1.setText(books.get(0).getNumber_words()+"万字");
				// TextUtils.isEmpty treats null and "" alike, so either value hides both the label
				// text and its divider, and no stray separator is left.
				if(TextUtils.isEmpty(books.get(0).getNovel_label())){
					tvBookType1.setVisibility(View.GONE);
					divider1.setVisibility(View.GONE);
				}else {
					tvBookType1.setText(books.get(0).getNovel_label());
				}
				// Loading the cover is handed to GlideHelperUtil with the picture address from the
				// model and the slot's ImageView.
				GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),ivBookImage1);
				ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isTourist returns false only after it has shown its dialog, so the click
						// ends here; true lets navigation go on.
						if(!isTourist()){
							return;
						}
						// The source tag is set on the shared statistics singleton before the
						// detail screen opens. All three entries of this section use the same tag.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
			}else {
				// With no first book the entry is removed from layout entirely (GONE), not just
				// made blank.
				ll_item_1.setVisibility(View.GONE);
			}
			if(books.size()>=2){
				tvBookName2.setText(books.get(1).getNovel_name());
				tvBookDescribe2.setText(books.get(1).getNovel_desc());
				tvAuthorName2.setText(books.get(1).getAuthor_name());
				tvBookTextSize2.setText(books.get(1).getNumber_words()+"万字");
				if(TextUtils.isEmpty(books.get(1).getNovel_label())){
					tvBookType2.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
				}else {
					tvBookType2.setText(books.get(1).getNovel_label());
				}
				GlideHelperUtil.initBookConverImage(mContext,books.get(1).getNovel_litpic(),ivBookImage2);
				// Same pattern as entry 1, but it reads index 1 at click time.
				ll_item_2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
					}
				});
			}else {
				ll_item_2.setVisibility(View.GONE);
			}

			if(books.size()>=3){
				tvBookName3.setText(books.get(2).getNovel_name());
				tvBookDescribe3.setText(books.get(2).getNovel_desc());
				tvAuthorName3.setText(books.get(2).getAuthor_name());
				tvBookTextSize3.setText(books.get(2).getNumber_words()+"万字");
				if(TextUtils.isEmpty(books.get(2).getNovel_label())){
					tvBookType3.setVisibility(View.GONE);
					divider3.setVisibility(View.GONE);
				}else {
					tvBookType3.setText(books.get(2).getNovel_label());
				}
				GlideHelperUtil.initBookConverImage(mContext,books.get(2).getNovel_litpic(),ivBookImage3);
				// Entry 3 reads index 2; a fourth or later book in this section is never shown.
				ll_item_3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlzblj");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
			}else {
				ll_item_3.setVisibility(View.GONE);
			}
    	}else if(position == 1){
    		// Position 1 is a six-cover grid with a "more" button; the layout's change button is
    		// hidden right away.
    		view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

    		RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
    		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
    		RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
    		rl_change.setVisibility(View.GONE);

    		final RelativeLayout rlBookItemOne = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
	    	final TextView tvBookNameOne = (TextView) convertView.findViewById(R.id.tv_book_name_one);
	    	final ImageView bookCoverOne = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

			final RelativeLayout rlBookItemTow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
	    	final TextView tvBookNameTow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
	    	final ImageView bookCoverTow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

			final RelativeLayout rlBookItemThree= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
			final TextView tvBookNameThree = (TextView) convertView.findViewById(R.id.tv_book_name_three);
			final ImageView bookCoverThree = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

			final RelativeLayout rlBookItemFour= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
			final TextView tvBookNameFour = (TextView) convertView.findViewById(R.id.tv_book_name_four);
			final ImageView bookCoverFour = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

			final RelativeLayout rlBookItemFive= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
			final TextView tvBookNameFive = (TextView) convertView.findViewById(R.id.tv_book_name_five);
			final ImageView bookCoverFive = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

			final RelativeLayout rlBookItemSix= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
			final TextView tvBookNameSix = (TextView) convertView.findViewById(R.id.tv_book_name_six);
			final ImageView bookCoverSix = (ImageView)convertView.findViewById(R.id.img_book_cover_six);

    		// Here the views are looked up before the model is read; a null item still returns an
    		// empty View and discards that inflated layout.
    		final BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}

			tvTitle.setText(model.getColumn_name());

    		// Captured by the six cover listeners below, each of which reads its book by index
    		// when clicked.
    		final List<BookListModel> books = model.getLists();

			// The "more" button has its own source tag, distinct from the one its cover slots use.
			rl_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isTourist()){
						return;
					}
					UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrwgd");
                    // Opens BookListActivity with the fixed value 11 and this section's column
                    // name; model is final so the listener can read it.
                    BookListActivity.launchBookListActivity(mContext,11,model.getColumn_name());
				}
			});

			// Six cover slots follow the section rule; with four books, slots five and six are
			// hidden.
			if(books.size()>=1){
				tvBookNameOne.setText(books.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),bookCoverOne);
				rlBookItemOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						// Every cover in this grid records the same tag before the detail screen
						// opens.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
			}else {
				rlBookItemOne.setVisibility(View.GONE);
			}

			if(books.size()>=2){
				tvBookNameTow.setText(books.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(1).getNovel_litpic(),bookCoverTow);
				rlBookItemTow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
					}
				});
			}else {
				rlBookItemTow.setVisibility(View.GONE);
			}

			if(books.size()>=3){
				tvBookNameThree.setText(books.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(2).getNovel_litpic(),bookCoverThree);
				rlBookItemThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
			}else {
				rlBookItemThree.setVisibility(View.GONE);
			}
			if(books.size()>=4){
				tvBookNameFour.setText(books.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(3).getNovel_litpic(),bookCoverFour);
				rlBookItemFour.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
					}
				});
			}else {
				rlBookItemFour.setVisibility(View.GONE);
			}
			if(books.size()>=5){
				tvBookNameFive.setText(books.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(4).getNovel_litpic(),bookCoverFive);
				rlBookItemFive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(4).getNovel_id());
					}
				});
			}else {
				rlBookItemFive.setVisibility(View.GONE);
			}
			// Slot six is the last one, so books beyond the sixth in this section are never shown.
			if(books.size()>=6){
				tvBookNameSix.setText(books.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(5).getNovel_litpic(),bookCoverSix);
				rlBookItemSix.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcxrw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(5).getNovel_id());
					}
				});
			}else {
				rlBookItemSix.setVisibility(View.GONE);
			}

    	}else if(position == 2){
    		// Position 2 is a text-only list of up to five names with descriptions; its top line
    		// and "more" button are hidden.
    		view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_tow_item, null);

    		LinearLayout ll_top_line = (LinearLayout)convertView.findViewById(R.id.ll_top_line);
    		ll_top_line.setVisibility(View.GONE);

    		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
    		RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);

    		LinearLayout llLineOne = (LinearLayout)convertView.findViewById(R.id.ll_line_one);
			TextView tv_name_one = (TextView) convertView.findViewById(R.id.tv_name_one);
    		TextView tv_detail_one = (TextView) convertView.findViewById(R.id.tv_detail_one);

    		LinearLayout llLineTow = (LinearLayout)convertView.findViewById(R.id.ll_line_tow);
			TextView tv_name_tow = (TextView) convertView.findViewById(R.id.tv_name_tow);
    		TextView tv_detail_tow = (TextView) convertView.findViewById(R.id.tv_detail_tow);

    		LinearLayout ll_line_three = (LinearLayout)convertView.findViewById(R.id.ll_line_three);
			TextView tv_name_three = (TextView) convertView.findViewById(R.id.tv_name_three);
    		TextView tv_detail_three = (TextView) convertView.findViewById(R.id.tv_detail_three);

    		LinearLayout ll_line_four = (LinearLayout)convertView.findViewById(R.id.ll_line_four);
			TextView tv_name_four = (TextView) convertView.findViewById(R.id.tv_name_four);
    		TextView tv_detail_four = (TextView) convertView.findViewById(R.id.tv_detail_four);
    		View view_four = (View) convertView.findViewById(R.id.view_four);

    		LinearLayout ll_line_five = (LinearLayout)convertView.findViewById(R.id.ll_line_five);
			TextView tv_name_five = (TextView) convertView.findViewById(R.id.tv_name_five);
    		TextView tv_detail_five = (TextView) convertView.findViewById(R.id.tv_detail_five);
    		View view_five = (View) convertView.findViewById(R.id.view_five);

    		// Not declared final because no listener here needs the model; only the books list is
    		// captured.
    		BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}
    		
    		tvTitle.setText(model.getColumn_name());
    		rl_more.setVisibility(View.GONE);
    		
    		final List<BookListModel> books = model.getLists();

    		// Rows one to three are filled when enough books exist and are otherwise hidden.
    		if(books.size()>=1){
    			tv_name_one.setText(books.get(0).getNovel_name());
				tv_detail_one.setText(books.get(0).getNovel_desc());
				llLineOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						// All rows of this list share one source tag.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
			}else {
				llLineOne.setVisibility(View.GONE);
			}
    		if(books.size()>=2){
    			tv_name_tow.setText(books.get(1).getNovel_name());
				tv_detail_tow.setText(books.get(1).getNovel_desc());
				llLineTow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
					}
				});
			}else {
				llLineTow.setVisibility(View.GONE);
			}
    		if(books.size()>=3){
    			tv_name_three.setText(books.get(2).getNovel_name());
				tv_detail_three.setText(books.get(2).getNovel_desc());
				ll_line_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
			}else {
				ll_line_three.setVisibility(View.GONE);
			}
    		// Unlike rows one to three, rows four and five are made visible explicitly, together
    		// with their divider views view_four and view_five, before they are filled. With four
    		// books ll_line_five is hidden; with three both ll_line_four and ll_line_five are
    		// hidden.
    		if(books.size()>=4){
				ll_line_four.setVisibility(View.VISIBLE);
				view_four.setVisibility(View.VISIBLE);
    			tv_name_four.setText(books.get(3).getNovel_name());
				tv_detail_four.setText(books.get(3).getNovel_desc());
				ll_line_four.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
					}
				});
			}else {
				ll_line_four.setVisibility(View.GONE);
			}
    		if(books.size()>=5){
				ll_line_five.setVisibility(View.VISIBLE);
				view_five.setVisibility(View.VISIBLE);
    			tv_name_five.setText(books.get(4).getNovel_name());
				tv_detail_five.setText(books.get(4).getNovel_desc());
				ll_line_five.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljbsw");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(4).getNovel_id());
					}
				});
			}else {
				ll_line_five.setVisibility(View.GONE);
			}

    	}else if(position == 3){
    		// Position 3 is a six-cover grid with a timer strip: rl_time is shown, "more" is
    		// hidden and a countdown writes into tv_count_down.
    		BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}
    		// Holds the time left until the module's end time, computed below as end time in
    		// milliseconds minus the current clock. An end time 90 seconds ahead gives 90000; one
    		// already passed gives a negative value. If the end time text is not a number,
    		// Long.parseLong throws NumberFormatException.
    		long remainingMillis = 0;
    		if(model==null){
    			view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
    		}else{
    			// end_time is in seconds; append "000" to get milliseconds
    			remainingMillis = (Long.parseLong(model.getEnd_time()+"000") - System.currentTimeMillis());
    			// The same one-cover-grid layout as positions 1 and 4 is reused, with its timer
    			// strip switched on.
    			view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);
    			RelativeLayout rl_time = (RelativeLayout)convertView.findViewById(R.id.rl_time);
        		rl_time.setVisibility(View.VISIBLE);

        		RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
        		rl_more.setVisibility(View.GONE);

        		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        		final TextView tv_count_down = (TextView) convertView.findViewById(R.id.tv_count_down);

    			tvTitle.setText(model.getColumn_name());
    			
    			 // Cancelling the timer left by the previous draw of this row keeps only one timer
    			 // writing to the screen; any older row view simply stops being updated.
    			 if (countdown != null) {
    				 countdown.cancel();
    			 }
    			 // Built with the remaining milliseconds and a 1000 ms step. Each onTick writes
    			 // the formatted time left into this row's tv_count_down, which the anonymous
    			 // subclass captures.
    			 countdown = new Couterdown(remainingMillis,1000L) {
    				 	@Override
    					public void onTick(long millisUntilFinished) {
    				 		tv_count_down.setText(toClock(millisUntilFinished));
    					}
    				 	
    				 	// The text format stays with Couterdown; this override only forwards to
    				 	// it.
    				 	@Override
    					public String toClock(long timeInMilliseconds){
    						return super.toClock(timeInMilliseconds);
    					}
    			 	};
    			 // The timer starts on every draw of position 3 with a freshly computed remaining
    			 // time, so a row rebuilt 10 seconds later starts 10000 ms lower.
    			 countdown.start();

        		final RelativeLayout rlBookItemOne = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
    	    	final TextView tvBookNameOne = (TextView) convertView.findViewById(R.id.tv_book_name_one);
    	    	final ImageView bookCoverOne = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

    			final RelativeLayout rlBookItemTow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
    	    	final TextView tvBookNameTow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
    	    	final ImageView bookCoverTow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

    			final RelativeLayout rlBookItemThree= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
    			final TextView tvBookNameThree = (TextView) convertView.findViewById(R.id.tv_book_name_three);
    			final ImageView bookCoverThree = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

    			final RelativeLayout rlBookItemFour= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
    			final TextView tvBookNameFour = (TextView) convertView.findViewById(R.id.tv_book_name_four);
    			final ImageView bookCoverFour = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

    			final RelativeLayout rlBookItemFive= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
    			final TextView tvBookNameFive = (TextView) convertView.findViewById(R.id.tv_book_name_five);
    			final ImageView bookCoverFive = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

    			final RelativeLayout rlBookItemSix= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
    			final TextView tvBookNameSix = (TextView) convertView.findViewById(R.id.tv_book_name_six);
    			final ImageView bookCoverSix = (ImageView)convertView.findViewById(R.id.img_book_cover_six);
    		
    			// The cover slots follow the same at-least-n rule as position 1, each with this
    			// section's own source tag.
    			final List<BookListModel> books = model.getLists();
    			if(books.size()>=1){
    				tvBookNameOne.setText(books.get(0).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),bookCoverOne);

    				rlBookItemOne.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							// This tag is shared by all six cover slots of the timed section.
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemOne.setVisibility(View.GONE);
    			}

    			if(books.size()>=2){
    				tvBookNameTow.setText(books.get(1).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(1).getNovel_litpic(),bookCoverTow);

    				rlBookItemTow.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemTow.setVisibility(View.GONE);
    			}

    			if(books.size()>=3){
    				tvBookNameThree.setText(books.get(2).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(2).getNovel_litpic(),bookCoverThree);

    				rlBookItemThree.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemThree.setVisibility(View.GONE);
    			}
    			if(books.size()>=4){
    				tvBookNameFour.setText(books.get(3).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(3).getNovel_litpic(),bookCoverFour);

    				rlBookItemFour.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemFour.setVisibility(View.GONE);
    			}
    			if(books.size()>=5){
    				tvBookNameFive.setText(books.get(4).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(4).getNovel_litpic(),bookCoverFive);

    				rlBookItemFive.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(4).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemFive.setVisibility(View.GONE);
    			}
    			if(books.size()>=6){
    				tvBookNameSix.setText(books.get(5).getNovel_name());
    				GlideHelperUtil.initBookConverImage(mContext,books.get(5).getNovel_litpic(),bookCoverSix);

    				rlBookItemSix.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							if(!isTourist()){
								return;
							}
							UserReadOrRechargeStatisticsUtil.getInstance().setSource("girljrxm");
							NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(5).getNovel_id());
    					}
    				});
    			}else {
    				rlBookItemSix.setVisibility(View.GONE);
    			}
    			
    		}
    	}else if(position == 4){
    		// Position 4 is a six-cover grid that shows only its title; both the "more" and the
    		// change buttons are hidden.
    		view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_one_item, null);

    		RelativeLayout rl_more = (RelativeLayout)convertView.findViewById(R.id.rl_more);
    		rl_more.setVisibility(View.GONE);

    		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

    		RelativeLayout rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_change);
    		rl_change.setVisibility(View.GONE);

    		final RelativeLayout rlBookItemOne = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
	    	final TextView tvBookNameOne = (TextView) convertView.findViewById(R.id.tv_book_name_one);
	    	final ImageView bookCoverOne = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

			final RelativeLayout rlBookItemTow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
	    	final TextView tvBookNameTow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
	    	final ImageView bookCoverTow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

			final RelativeLayout rlBookItemThree= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
			final TextView tvBookNameThree = (TextView) convertView.findViewById(R.id.tv_book_name_three);
			final ImageView bookCoverThree = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

			final RelativeLayout rlBookItemFour= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_four);
			final TextView tvBookNameFour = (TextView) convertView.findViewById(R.id.tv_book_name_four);
			final ImageView bookCoverFour = (ImageView)convertView.findViewById(R.id.img_book_cover_four);

			final RelativeLayout rlBookItemFive= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_five);
			final TextView tvBookNameFive = (TextView) convertView.findViewById(R.id.tv_book_name_five);
			final ImageView bookCoverFive = (ImageView)convertView.findViewById(R.id.img_book_cover_five);

			final RelativeLayout rlBookItemSix= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_six);
			final TextView tvBookNameSix = (TextView) convertView.findViewById(R.id.tv_book_name_six);
			final ImageView bookCoverSix = (ImageView)convertView.findViewById(R.id.img_book_cover_six);

    		// A null item returns an empty View after all the lookups above, discarding the
    		// inflated layout.
    		final BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}

			tvTitle.setText(model.getColumn_name());

    		final List<BookListModel> books = model.getLists();


			// With one book only rlBookItemOne stays visible and slots two to six are removed.
			if(books.size()>=1){
				tvBookNameOne.setText(books.get(0).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),bookCoverOne);

				rlBookItemOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						// All slots of this section record the same source tag.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
			}else {
				rlBookItemOne.setVisibility(View.GONE);
			}

			if(books.size()>=2){
				tvBookNameTow.setText(books.get(1).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(1).getNovel_litpic(),bookCoverTow);

				rlBookItemTow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
					}
				});
			}else {
				rlBookItemTow.setVisibility(View.GONE);
			}

			if(books.size()>=3){
				tvBookNameThree.setText(books.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(2).getNovel_litpic(),bookCoverThree);

				rlBookItemThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
			}else {
				rlBookItemThree.setVisibility(View.GONE);
			}
			if(books.size()>=4){
				tvBookNameFour.setText(books.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(3).getNovel_litpic(),bookCoverFour);

				rlBookItemFour.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
					}
				});
			}else {
				rlBookItemFour.setVisibility(View.GONE);
			}
			if(books.size()>=5){
				tvBookNameFive.setText(books.get(4).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(4).getNovel_litpic(),bookCoverFive);

				rlBookItemFive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(4).getNovel_id());
					}
				});
			}else {
				rlBookItemFive.setVisibility(View.GONE);
			}
			if(books.size()>=6){
				tvBookNameSix.setText(books.get(5).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(5).getNovel_litpic(),bookCoverSix);

				rlBookItemSix.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girldwnhy");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(5).getNovel_id());
					}
				});
			}else {
				rlBookItemSix.setVisibility(View.GONE);
			}

    	}else if(position == 5){
    		// Position 5 is one large entry followed by three covers. Book 0 fills the large
    		// entry, and books 1 to 3 fill covers one to three, so cover slot n shows the book at
    		// index n.
    		view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_four_item, null);

    		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

    		LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
    		ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
    		TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
    		TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
    		TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
    		TextView tv_book_text_size_1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
    		// Divider placed beside the large entry's label; it is hidden together with the label.
    		View v = (View) convertView.findViewById(R.id.v);
    		TextView tv_book_type_1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);

    		RelativeLayout rlBookItemOne = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_one);
	    	TextView tvBookNameOne = (TextView) convertView.findViewById(R.id.tv_book_name_one);
	    	ImageView bookCoverOne = (ImageView)convertView.findViewById(R.id.img_book_cover_one);

	    	RelativeLayout rlBookItemTow = (RelativeLayout)convertView.findViewById(R.id.rl_book_item_tow);
	    	TextView tvBookNameTow = (TextView) convertView.findViewById(R.id.tv_book_name_tow);
	    	ImageView bookCoverTow = (ImageView)convertView.findViewById(R.id.img_book_cover_tow);

			RelativeLayout rlBookItemThree= (RelativeLayout)convertView.findViewById(R.id.rl_book_item_three);
			TextView tvBookNameThree = (TextView) convertView.findViewById(R.id.tv_book_name_three);
			ImageView bookCoverThree = (ImageView)convertView.findViewById(R.id.img_book_cover_three);

    		// Not final, since only books is captured by the listeners in this section.
    		BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
    		if(model == null){
    			return new View(mContext);
    		}

			tvTitle.setText(model.getColumn_name());

    		final List<BookListModel> books = model.getLists();

    		// With three books, the large entry and covers one and two are shown and cover three
    		// is hidden.
    		if(books.size() >= 1){
    			GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),img_book_image_1);
        		tv_book_name_1.setText(books.get(0).getNovel_name());
        		tv_book_describe_1.setText(books.get(0).getNovel_desc());
        		tv_author_name_1.setText(books.get(0).getAuthor_name());
        		// The word count gets the same 万字 suffix as in position 0.
        		tv_book_text_size_1.setText(books.get(0).getNumber_words()+"万字");
        		if(TextUtils.isEmpty(books.get(0).getNovel_label())){
        			v.setVisibility(View.GONE);
        			tv_book_type_1.setVisibility(View.GONE);
        		}else{
        			tv_book_type_1.setText(books.get(0).getNovel_label());
        		}
        		ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
    		}else{
    			ll_item_1.setVisibility(View.GONE);
    		}
    		// Because index 0 went to the large entry, cover slot one needs at least two books and
    		// reads index 1.
    		if(books.size()>=2){
    			tvBookNameOne.setText(books.get(1).getNovel_name());
    			GlideHelperUtil.initBookConverImage(mContext,books.get(1).getNovel_litpic(),bookCoverOne);

    			rlBookItemOne.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
    				}
    			});
    		}else {
    			rlBookItemOne.setVisibility(View.GONE);
    		}

			if(books.size()>=3){
				tvBookNameTow.setText(books.get(2).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(2).getNovel_litpic(),bookCoverTow);

				rlBookItemTow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
			}else {
				rlBookItemTow.setVisibility(View.GONE);
			}

			// Cover three reads index 3; a fifth book or later is never shown here.
			if(books.size()>=4){
				tvBookNameThree.setText(books.get(3).getNovel_name());
				GlideHelperUtil.initBookConverImage(mContext,books.get(3).getNovel_litpic(),bookCoverThree);

				rlBookItemThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlbdzca");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
					}
				});
			}else {
				rlBookItemThree.setVisibility(View.GONE);
			}
    	}else if (position == 6){
    		// the inflated layout is not used; an empty view is shown for this row
    		LayoutInflater.from(mContext).inflate(R.layout.layout_list_five_item, null);

    		// A plain View gives this index an empty row whatever its data item holds, and that
    		// item is never read.
    		return new View(mContext);

    	}else if(position == 7){
    		
			// Position 7 is one large entry plus three text lines; books 1 to 3 fill lines one to
			// three.
			view = convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_six_item, null);

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
    		LinearLayout ll_item_1 = (LinearLayout) convertView.findViewById(R.id.ll_item_1);
    		ImageView img_book_image_1 = (ImageView) convertView.findViewById(R.id.img_book_image_1);
    		TextView tv_book_name_1 = (TextView) convertView.findViewById(R.id.tv_book_name_1);
    		TextView tv_book_describe_1 = (TextView) convertView.findViewById(R.id.tv_book_describe_1);
    		TextView tv_author_name_1 = (TextView) convertView.findViewById(R.id.tv_author_name_1);
    		View v = (View) convertView.findViewById(R.id.v);
    		TextView tv_book_text_size_1 = (TextView) convertView.findViewById(R.id.tv_book_text_size_1);
    		TextView tv_book_type_1 = (TextView) convertView.findViewById(R.id.tv_book_type_1);

    		LinearLayout ll_line_one = (LinearLayout) convertView.findViewById(R.id.ll_line_one);
    		TextView tv_name_one = (TextView)convertView.findViewById(R.id.tv_name_one);
    		TextView tv_detail_one = (TextView)convertView.findViewById(R.id.tv_detail_one);

			LinearLayout ll_line_tow = (LinearLayout) convertView.findViewById(R.id.ll_line_tow);
			TextView tv_name_tow = (TextView)convertView.findViewById(R.id.tv_name_tow);
			TextView tv_detail_tow = (TextView)convertView.findViewById(R.id.tv_detail_tow);

			LinearLayout ll_line_three = (LinearLayout) convertView.findViewById(R.id.ll_line_three);
			TextView tv_name_three = (TextView)convertView.findViewById(R.id.tv_name_three);
			TextView tv_detail_three = (TextView)convertView.findViewById(R.id.tv_detail_three);

			// The model is read after every lookup; a null item returns an empty View.
			BookCityModuleModel model = (BookCityModuleModel)datas.get(position);
			if(model == null){
				return new View(mContext);
			}
			
			final List<BookListModel> books = model.getLists();
			
			tvTitle.setText(model.getColumn_name());

    		// The large entry shows cover, name, description, author, word count and an optional
    		// label, with the label and its divider v hidden when the label is empty.
    		if(books.size() >= 1){
    			GlideHelperUtil.initBookConverImage(mContext,books.get(0).getNovel_litpic(),img_book_image_1);
        		tv_book_name_1.setText(books.get(0).getNovel_name());
        		tv_book_describe_1.setText(books.get(0).getNovel_desc());
        		tv_author_name_1.setText(books.get(0).getAuthor_name());
        		tv_book_text_size_1.setText(books.get(0).getNumber_words()+"万字");
        		if(TextUtils.isEmpty(books.get(0).getNovel_label())){
        			v.setVisibility(View.GONE);
        			tv_book_type_1.setVisibility(View.GONE);
        		}else{
        			tv_book_type_1.setText(books.get(0).getNovel_label());
        		}
        		ll_item_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						// All four rows of this section record the same source tag.
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(0).getNovel_id());
					}
				});
    		}else{
    			ll_item_1.setVisibility(View.GONE);
    		}
			// With two books, only ll_line_one appears below the large entry; four books fill
			// every line.
			if(books.size() >= 2){
				tv_name_one.setText(books.get(1).getNovel_name());
				tv_detail_one.setText(books.get(1).getNovel_desc());
				ll_line_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(1).getNovel_id());
					}
				});
			}else{
				ll_line_one.setVisibility(View.GONE);
			}
    		if(books.size() >= 3){
    			tv_name_tow.setText(books.get(2).getNovel_name());
    			tv_detail_tow.setText(books.get(2).getNovel_desc());
    			ll_line_tow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(2).getNovel_id());
					}
				});
    		}else{
    			ll_line_tow.setVisibility(View.GONE);
    		}
    		// Line three reads index 3; a fifth book or later in this section is not shown.
    		if(books.size() >= 4){
    			tv_name_three.setText(books.get(3).getNovel_name());
    			tv_detail_three.setText(books.get(3).getNovel_desc());
    			ll_line_three.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isTourist()){
							return;
						}
						UserReadOrRechargeStatisticsUtil.getInstance().setSource("girlcnxh");
						NovelInfoActivity.launchNovelInfoActivity(mContext,books.get(3).getNovel_id());
					}
				});
    		}else{
    			ll_line_three.setVisibility(View.GONE);
    		}
    	}
    	
        // Returns the row built above: for positions 0 to 5 and 7 the newly inflated layout, and
        // for positions above 7 the convertView the list passed in.
        return convertView;
    }


    @Override
    public void onClick(View v) {
		if(!isTourist()){
			return;
		}
        switch (v.getId()) {
		case R.id.ll_city:
			Tools.showToast("城市");
			break;

		case R.id.ll_erotica:
			Tools.showToast("现代言情");
			break;
		case R.id.ll_free_charge:
			Tools.showToast("免费");
			break;
		case R.id.ll_over:
			Tools.showToast("完本");
			break;

		default:
			break;
		}
    }

	/**
	 * 判断是游客就弹框
	 */
	public boolean isTourist(){
		// Returns true, letting the caller go on, when no user info is loaded on MainActivity or
		// when its type is anything other than "5". Only type "5" shows the dialog and returns
		// false, so the caller stops.
		if(MainActivity.userInfoModel==null){
			return true;
		}
		// equals is called on getType() directly, so the loaded user info must carry a non-null
		// type.
		if (MainActivity.userInfoModel.getType().equals("5")){
			// A new bottom-styled dialog is built for each blocked click and holds its own two
			// button listeners.
			final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
			dialog.setContentView(R.layout.layout_wechat_alert_dialog);
			// This button only closes the dialog and leaves the user as they were.
			dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The other button sends an authorization request and then closes the dialog.
			dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a WeChat SDK SendAuth request for the snsapi_userinfo scope with a
					// fixed state string, then sends it through the application-wide iwxapi
					// instance. The response is not handled in this class.
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test_neng";
					MyApplication.iwxapi.sendReq(req);
					// Dismissing right after sending keeps the dialog from staying over the screen
					// while authorization runs outside it.
					dialog.dismiss();
				}
			});
			dialog.show();
			// Returns as soon as the dialog is shown, without waiting for the user, so the click
			// that triggered it is dropped even if authorization later succeeds.
			return false;
		}
		return true;
	}
}
