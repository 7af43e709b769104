/*
 * Backs a list of filter categories, one TextView per ScreenModel, with contents loaded through
 * setData, which also sets selectMode. While rows are bound, each row's TextView is collected into
 * a shared list, and a tap passes that list and the tapped position to OnItemClickListner. In
 * selectMode a bind only clears the row's selected state and sets no text or listener.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.ScreenModel;

import java.util.ArrayList;
import java.util.List;

public class ScreendAdapter extends BaseAdapter {

    public Context context;
    /**
     * Filled only through setData and emptied by clear; the adapter keeps its own list, separate
     * from the caller's.
     */
    private List<ScreenModel> datas;
    private LayoutInflater inflater;
    private boolean selectMode;
    protected OnItemClickListner onItemClickListner;
    private View cView;
    int kj = 0;
    /**
     * TextViews of the rows bound since the last reset, in bind order, handed whole to the click
     * listener.
     */
    List<TextView> list;

    public ScreendAdapter(Context context, List<ScreenModel> list) {
        this.context = context;
        datas = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.list = new ArrayList<TextView>();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Copies the given items; a null or empty list leaves the adapter empty.
     */
    public void setData(List<ScreenModel> data, boolean selectMode) {
        this.selectMode = selectMode;
        datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding position 0 starts a new pass and resets the collected views; binding positions
        // 0, 1 and 2 in order leaves three entries.
        if(position==0){
            list.clear();
        }
        ViewHoder hoder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_screend_item, null);
            hoder = new ViewHoder();
            hoder.tv_type = convertView.findViewById(R.id.tv_type);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        if (position == 0) {
            // Guards against a second bind of position 0 in the same pass adding that row's view
            // twice.
            if (list.size() == 0) {
                list.add(hoder.tv_type);
            }
        }else{
            list.add(hoder.tv_type);
        }
        // Select mode leaves text and click listener as set by an earlier bind.
        if(selectMode){
            hoder.tv_type.setSelected(false);
        }else{

            hoder.tv_type.setText(datas.get(position).getClass_name());
            hoder.tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListner.onItemClickListner(list, position);
                }
            });
        }
        return convertView;
    }



    class ViewHoder {
        TextView tv_type;
    }

    /**
     * 将条目的TextView列表和position传递给监听者
     */
    public interface OnItemClickListner {
        public void onItemClickListner(List<TextView> list, int position);
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
