/*
 * Feeds an AdapterView with chapter-count choices. Every data item except the last two shows
 * "后N章", the second-last shows the remaining chapter count taken from the whole-info model, and
 * the last is the manual-input entry. Taps go to a listener set by the caller, which receives
 * every row TextView created so far plus the tapped position, so it can change selection across
 * rows. The adapter holds the list passed to the constructor and changes it in place in clear and
 * setData.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.alriro.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;

import java.util.ArrayList;
import java.util.List;

public class CustomChapterAdapter extends BaseAdapter {

    private List<ChapterCustomInfoModel> datas;
    private ChapterWholeInfoModel chapterWholeInfoModel;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Gets one entry each time getView inflates a new row and is never emptied here. It holds the
     * TextViews of created rows in creation order, not in data order.
     */
    private List<TextView> listTV = new ArrayList<>();
    protected OnItemClickListner onItemClickListner;

    public CustomChapterAdapter(Context context, List<ChapterCustomInfoModel> mList, ChapterWholeInfoModel chapterWholeInfoModel) {
        this.mContext = context;
        this.datas = mList;
        this.chapterWholeInfoModel = chapterWholeInfoModel;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public List getData() {
        return datas;
    }

    /**
     * Empties the held list and refills it from mList, so a null or empty mList leaves the adapter
     * empty. Because datas is the caller's own list, the caller sees the same changes. If mList is
     * that same list, clear() empties it first and nothing is added back.
     */
    public void setData(List<ChapterCustomInfoModel> mList) {
        datas.clear();
        if (mList != null && mList.size() != 0) {
            datas.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // A new row inflates the item layout, caches its TextView in the tag and registers it in
        // listTV. A reused row takes the holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_custom_chapter_item,null);
            hoder = new ViewHoder();
            hoder.tv_custom_chapter = convertView.findViewById(R.id.tv_custom_chapter);
            listTV.add(hoder.tv_custom_chapter);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder)convertView.getTag();
        }

        // Example with 5 items: positions 0 to 2 show 后N章, position 3 shows 剩余M章 from
        // chapterWholeInfoModel, and position 4 shows 手动输入; the data of the last two items is not
        // read. With 2 items, position 0 already takes the 剩余 branch.
        if(position == datas.size()-2) {
            hoder.tv_custom_chapter.setText("剩余" + chapterWholeInfoModel.getChapter_after_num() + "章");
        }else if(position == datas.size()-1){
            hoder.tv_custom_chapter.setText("手动输入");
        }else {
            // Only position 0 is marked selected here, and no branch in getView clears the
            // selected state.
            if(position==0){
                //初始默认被选中的
                    hoder.tv_custom_chapter.setSelected(true);
            }
            ChapterCustomInfoModel model = datas.get(position);
            hoder.tv_custom_chapter.setText("后" + model.getChapter_after_num() + "章");
        }

        // The listener is called directly, so setOnItemClickListner must be called before a row
        // can be tapped.
        hoder.tv_custom_chapter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onItemClickListner.onItemClickListner(listTV,position);
            }
        });
        return convertView;
    }
    class ViewHoder {
        TextView tv_custom_chapter;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
    public interface OnItemClickListner {
        void onItemClickListner(List<TextView> listTV, int position);
    }
}
