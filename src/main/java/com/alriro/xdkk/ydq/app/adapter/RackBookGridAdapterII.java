/*
 * Backs a bookshelf grid with a list of LocalMedia entries, inflating one cell per entry and
 * choosing its look from the entry's itemType and shows flags. Entries with itemType 0 draw an add
 * placeholder, and only a placeholder in the last position forwards taps to mCommonCallBackI;
 * other entries draw a book cover with an optional update badge. A long press on any cell opens
 * BookShelfEditActivity. setAllHeight measures one cell and sets the grid's height to fit every
 * row at once.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.CommonCallBackI;
import com.base.bean.LocalMedia;
import com.base.util.JumperHelper;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.alriro.xdkk.ydq.app.view.rackgridview.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class RackBookGridAdapterII extends BaseAdapter  {

	public Context 					context;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so the adapter
	 * reads the caller's list directly and sees its changes on the next bind.
	 */
	public List<LocalMedia> 		items = new ArrayList<>();
	public int columnCount = 0;


	public RackBookGridAdapterII(Context context, List<LocalMedia> list, int columnCount) {
		super();
		this.items = list;
		this.context = context;
		this.columnCount = columnCount;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = items.size();


		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CheeseViewHolder holder;

		// Cells are recycled: a new view is inflated and its holder is attached as the tag only
		// when no old view is offered; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bookshelf_layout, null);
			holder = new CheeseViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CheeseViewHolder) convertView.getTag();
		}
		LocalMedia item = (LocalMedia) getItem(position);
		if(item.itemType==0){
			holder.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
			holder.mEditFuncIv.setVisibility(View.GONE);
			holder.mUpdateFuncIv.setVisibility(View.GONE);

			// The add action is wired only for the final position; every other placeholder gets
			// its listener cleared so a recycled cell cannot keep a listener from an earlier bind.
			if (position == getCount() - 1) {
				holder.mPicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(mCommonCallBackI != null){
							mCommonCallBackI.doCallback();
						}
					}
				});
			} else {
				holder.mPicture.setOnClickListener(null);
			}

			holder.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
		}else{
			holder.mBookeNameFuncTv.setVisibility(View.VISIBLE);
			holder.mEditFuncIv.setVisibility(View.GONE);
			// Cleared because this view may earlier have served as the tappable add cell.
			holder.mPicture.setOnClickListener(null);

			// shows picks both the badge visibility and which default cover is drawn.
			if(item.shows){
				holder.mUpdateFuncIv.setVisibility(View.VISIBLE);
				holder.mPicture.setImageResource(R.drawable.bookshelf_def1_icon);
			}else{
				holder.mUpdateFuncIv.setVisibility(View.GONE);
				holder.mPicture.setImageResource(R.drawable.bookshelf_def2_icon);
			}


		}



		// The long-press listener goes on the view found by R.id.item_view inside the cell and is
		// set again on every bind.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				JumperHelper.launchActivity(context,BookShelfEditActivity.class);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Rows are the ceiling of count divided by 3: for 7 items, 7/3 = 2 with remainder 1, so 3
	 * rows, and the height becomes 3 × cell height + 120. getView(0, ...) reads items.get(0), so
	 * the list must hold at least one entry; measure(0, 0) passes UNSPECIFIED for both sides so
	 * the cell reports its natural height.
	 */
	public void setAllHeight(DynamicGridView gridView) {
			View view = getView(0,null,gridView);
		    view.measure(0, 0);
		    int height = view.getMeasuredHeight();
			int num =  getCount() / 3;
			int last = getCount() % 3;
			if (last > 0) {
				num += 1;
			}
			int all = 0;
			if (num > 1) {
				all += (height * num);
			} else {
				all += (height * num);
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = (all+120);
			gridView.setLayoutParams(params);
	}

	/**
	 * Caches the cell's child views so recycled cells skip repeated findViewById lookups.
	 */
	private static class CheeseViewHolder {
		public final ImageView mPicture;
		public final ImageView mUpdateFuncIv;
		public final ImageView mEditFuncIv;
		public final TextView mBookeNameFuncTv;
		public final View itemView;

		private CheeseViewHolder(View view) {
			mPicture 		= (ImageView) view.findViewById(R.id.picture);
			itemView = view.findViewById(R.id.item_view);
			mUpdateFuncIv = (ImageView) view.findViewById(R.id.update_func_iv);
			mEditFuncIv = (ImageView) view.findViewById(R.id.edit_func_iv);
			mBookeNameFuncTv = (TextView) view.findViewById(R.id.booke_name_func_tv);
		}
	}

	/**
	 * Called when the last placeholder cell is tapped; while null, such taps do nothing.
	 */
	public CommonCallBackI mCommonCallBackI;
}
