/*
 * Shows the bookshelf as a grid built from list rows, where each adapter row holds up to
 * columnCount books drawn into three fixed ShujiaItem slots. Entries are either RackBookModel
 * objects or LocalFiles, and optModel turns either kind into a RackBookModel so that dedup,
 * rendering and click handling share one shape. Each refresh goes through the overridden
 * notifyDataSetChanged, which drops duplicate books before the list redraws. A trailing entry of
 * type 100 is drawn as an add-book tile whose tap posts a RackChangeEditModeEvent. Book taps open
 * the local text reader or post an EventBus event for online books.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.CommonCallBackI;
import com.base.bean.LocalFiles;
import com.base.event.EventBusUtils;
import com.base.log.Logger;
import com.base.util.ComponentParams;
import com.base.util.JumperHelper;
import com.base.util.Tools;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.BookShelfEditActivity;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.model.litepal.RackBookModel;
import com.alriro.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.alriro.xdkk.ydq.app.widget.ShujiaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架适配器
 */
public class ShujiaAdapters extends BaseAdapter {
	public Context context;
	/**
	 * Books per row. getCount and getView both divide the flat item list by this value, and the
	 * row layout offers only three slots, so it must stay between 1 and 3.
	 */
	public int columnCount=3;
	/**
	 * Flat list of all books in display order. The constructors and addDatas keep the caller's
	 * list instance, but a dedup in notifyDataSetChanged swaps in a new list.
	 */
	public ArrayList<MultiItemEntity> items=new ArrayList<>();
	public CommonCallBackI mCommonCallBackI;

	public ShujiaAdapters(Context context,ArrayList<MultiItemEntity> items){
		this.items=items;
		this.context=context;
		this.columnCount=3;
	}
	public ShujiaAdapters(Context context,ArrayList<MultiItemEntity> items,int column){
		this.items=items;
		this.context=context;
		this.columnCount=column;
	}

	/**
	 * Replaces the whole list rather than appending, then refreshes on the UI thread.
	 */
	public void addDatas(ArrayList<MultiItemEntity> items){
		this.items=items;
		updatas();
	}

	/**
	 * Inserts at the front without redrawing, so the new entries appear only after a later
	 * refresh.
	 */
	public void addObjsII(List<LocalFiles> objs){
		items.addAll(0,objs);
	}

	/**
	 * Calls notifyDataSetChanged directly on the main thread, and otherwise posts it through the
	 * Activity. When the caller is off the main thread and the context is not an Activity, no
	 * refresh happens.
	 */
	private void updatas(){
		if(Looper.getMainLooper() == Looper.myLooper()){
			notifyDataSetChanged();
		}
		else{
			if(context instanceof Activity){
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}
	}




	/**
	 * Dedups before each redraw. A LinkedHashMap keeps the position where a key first appears,
	 * while a later duplicate overwrites the stored value; for example [A, B, A'], with A and A'
	 * sharing a key, becomes [A', B].
	 */
	@Override
	public void notifyDataSetChanged() {
		if (items!=null&&!items.isEmpty()){
			Map<String, RackBookModel> maps=new LinkedHashMap<String, RackBookModel>();

			for (int i=0;i<items.size();i++) {
				RackBookModel model = optModel(i);
				// Local text files and type-100 entries are keyed by bookPath, and other books by
				// novel_id. Because "" + null yields "null", all entries lacking their key
				// collapse into one.
				if (model.isLocalTxt) {
					maps.put(""+model.bookPath,model);
				} else {
					if(model.type!=100){
						maps.put(""+model.novel_id,model);
					}else{
						maps.put(""+model.bookPath,model);
					}
				}
			}
			// The list is rebuilt only when a duplicate was dropped, so the same list instance is
			// kept when none is found.
			if (maps.size() != items.size()) {
				ArrayList<MultiItemEntity> maps2=new ArrayList<>();
				for(Map.Entry<String,RackBookModel> maps_:maps.entrySet()){
					maps2.add(maps_.getValue());
				}
				items=maps2;
				System.out.println("可能发生重复,重新定义");
			} else {
				System.out.println("=======");
				System.out.println("===========数据正常,没有重复发生================");
				System.out.println("=======");
			}
		}
		super.notifyDataSetChanged();
	}

	public void addObjs(List<RackBookModel> objs){
		items.addAll(0,objs);
		updatas();
	}

	public void addObj(LocalFiles obj){
		items.add(0,obj);
		String s="添加本地书架-->>";
		Logger.e("task",s+obj);
		notifyDataSetChanged();
	}

	/**
	 * A LocalFiles entry is converted into a fresh RackBookModel on each call and is not stored
	 * back, so changes to the returned object are not kept for that position. Any entry that is
	 * neither type fails the cast.
	 */
	public RackBookModel optModel(int pos){
		RackBookModel task=null;
		MultiItemEntity itemEntity=items.get(pos);
		if(itemEntity instanceof RackBookModel){
			 task=(RackBookModel)itemEntity;
		}else{
			task=new RackBookModel();
			LocalFiles files=(LocalFiles)itemEntity;
			task.bookPath=files.absPath;
			task.length=files.getSize();
			task.type=files.type;
			if(task.type!=100){
				task.isLocalTxt=true;
			}
			task.isSelc=files.isSelc;
			task.novel_name=files.name;
			task.isChapterUpdate=false;
		}
		return task;
	}

	/**
	 * The row count is the item count divided by columnCount, rounded up: 7 items in 3 columns
	 * give 7 / 3 = 2 full rows plus one partial row, so 3.
	 */
	@Override
	public int getCount() {
		if(items==null||items.isEmpty()){
			return 0;
		}
		return items.size()%columnCount==0?items.size()/columnCount:items.size()/columnCount+1;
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
		ShujiaAdapters.CheeseViewHolder holder = (ShujiaAdapters.CheeseViewHolder) null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shujia_layout, parent, false);
			holder=new ShujiaAdapters.CheeseViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(CheeseViewHolder)convertView.getTag();
		}



		ShujiaItem shujiaItem1=holder.itemFunc1Layout;
		ShujiaItem shujiaItem2=holder.itemFunc2Layout;
		ShujiaItem shujiaItem3=holder.itemFunc3Layout;
		shujiaItem1.setVisibility(View.VISIBLE);
		// 本行需要显示的列数
		int isDetermine=0;
		// disc_ counts the items from this row's first index onward, and the next steps reduce it
		// to min(disc_, columnCount). With 7 items and 3 columns, row 0 has disc_ 7: 7 % 4 = 3,
		// then 7 / 3 > 0 gives 3 slots. Row 2 has disc_ 1: 1 % 4 = 1 and 1 / 3 = 0, giving 1 slot.
		int disc_=items.size()-(position*columnCount);
		isDetermine=disc_%(columnCount+1);
		if(isDetermine>=0){
			if(disc_/ columnCount >0){
				isDetermine=columnCount;
			}
		}
		System.out.println("#列表是#"+isDetermine+"=position="+position);


		// This local list of slots shadows the field, so the book list is reached as
		// ShujiaAdapters.this.items below.
		final List<ShujiaItem> items=new ArrayList<>();
		items.add(shujiaItem1);
		items.add(shujiaItem2);
		items.add(shujiaItem3);
		// A recycled row may still show slots from its previous position, so all three are hidden
		// first. INVISIBLE keeps their space in the layout.
		for(int i=0;i<items.size();i++){
			ShujiaItem item=items.get(i);
			item.setVisibility(View.INVISIBLE);
		}
		// Runs before the binding loop so that a real book in the same slot overwrites the
		// add-tile look and listeners. A type-100 entry is skipped by the loop and keeps them.
		addBookShelfLogical(isDetermine,items);
		for(int i=0;i<isDetermine;i++){
			final ShujiaItem item=items.get(i);
			item.setVisibility(View.VISIBLE);
			// Flat list index of this slot; with three columns, row 2, column 0 is index 6.
			final int index= position*columnCount+i;
			System.out.println("################index################"+index);
			try{
				final RackBookModel task=optModel(index);
				if(task.type!=100){
					item.mPicture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The entry is read again from the current list at tap time. A
								// RackBookModel entry is rebuilt as a LocalFiles of type 1, with
								// path and absPath both set to bookPath, because jumpReader takes
								// a LocalFiles.
								if(task.isLocalTxt){
									Tools.show("跳转本地");
									Object obj=ShujiaAdapters.this.items.get(index);
									LocalFiles files=null;
									if(obj instanceof RackBookModel){
										RackBookModel book=(RackBookModel)obj;
										Logger.e("bug","=============>>>"+book);
										files=new LocalFiles();
										files.type=1;
										files.path=files.absPath=book.bookPath;
										files.name=book.novel_name;
									}else{
										files=(LocalFiles)ShujiaAdapters.this.items.get(index);
									}
									Logger.e("k","item="+files);
									jumpReader(context,files);
								}else{
									Tools.show("跳转阅读器");
									// Online books are handed off as an event carrying the model
									// and code 116 for an EventBus subscriber.
									EventBus.getDefault().post(new EventBusUtils.Events(task,116));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					item.mBookeNameFuncTv.setVisibility(View.VISIBLE);
					item.mEditFuncIv.setVisibility(View.GONE);
					if(task.isLocalTxt){
						item.mUpdateFuncIv.setVisibility(View.GONE);
						item.mPicture.setImageResource(R.mipmap.ic_book_detault_img);
					}else {
						// The update badge appears only for online books flagged by
						// isChapterUpdate.
						if(task.isChapterUpdate()){
							item.mUpdateFuncIv.setVisibility(View.VISIBLE);
						}else{
							item.mUpdateFuncIv.setVisibility(View.GONE);
						}
						GlideHelperUtil.initBookConverImage(context,task.getNovel_litpic(),item.mPicture);
					}

					item.mBookeNameFuncTv.setText(""+task.novel_name);
					// Long-pressing any cover opens BookShelfEditActivity with the whole book list
					// serialized under "bean".
					item.mPicture.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Bundle bundle=new Bundle();
							bundle.putSerializable("bean",ShujiaAdapters.this.items);
							JumperHelper.launchActivity(context,
									BookShelfEditActivity.class,bundle);
							return true;
						}
					});
				}
			}catch (Exception exs){
				exs.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Passes the file, serialized under "bean", to the component selected by LOCAL_TXT_READS_TYPE.
	 */
	private void jumpReader(final Context context,LocalFiles files) {
		Bundle bundle=new Bundle();
		bundle.putSerializable("bean",files);
		JumperHelper.launchActivity(context, bundle, ComponentParams.LOCAL_TXT_READS_TYPE);
	}

	/**
	 * Checks the last entry of the whole list, not of this row. When that entry is type 100, slot
	 * isDetermine - 1 of whatever row is being drawn gets the add-book look, and on rows where
	 * that slot holds a real book, getView's loop then overwrites it.
	 */
	private void addBookShelfLogical(int isDetermine, List<ShujiaItem> items) {
		RackBookModel task=optModel(this.items.size()-1);

		try {
			System.out.println("#====task-->>>#"+task.type);
			if(task.type==100){
				ShujiaItem item=items.get(isDetermine-1);
				item.mPicture.setOnLongClickListener(null);
				item.mPicture.setImageResource(R.drawable.add_bookshelf_icon);
				item.mEditFuncIv.setVisibility(View.GONE);
				item.mUpdateFuncIv.setVisibility(View.GONE);
				item.mBookeNameFuncTv.setVisibility(View.INVISIBLE);
				item.mPicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new RackChangeEditModeEvent(700));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the row's three ShujiaItem slots, which are found once at inflation and reused through
	 * the view's tag.
	 */
	private static class CheeseViewHolder {
		public final View itemView;
		public ShujiaItem itemFunc1Layout;
		public ShujiaItem itemFunc2Layout;
		public ShujiaItem itemFunc3Layout;
		private CheeseViewHolder(View view) {
			itemView=view.findViewById(R.id.items);
			itemFunc1Layout=(ShujiaItem)view.findViewById(R.id.func1_layout);
			itemFunc2Layout=(ShujiaItem)view.findViewById(R.id.func2_layout);
			itemFunc3Layout=(ShujiaItem)view.findViewById(R.id.func3_layout);
		}
	}
}
