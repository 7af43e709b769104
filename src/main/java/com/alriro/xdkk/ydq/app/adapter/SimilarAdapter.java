/*
 * Binds each similar-novel entry from a NovelInfoModel. Glide loads the cover URL into iv_pic, the
 * name goes into tv_name, and taps on the whole item row are forwarded to the base adapter's
 * onItemClickListner.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.model.NovelInfoModel;
import com.alriro.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

public class SimilarAdapter extends BaseRecyclerViewAdapter<NovelInfoModel> {
	public SimilarAdapter(Context context, List<NovelInfoModel> datas, int itemRes) {
		super(context, datas, itemRes);
	}

	@Override
	protected void bindData(BaseViewHolderUtil holder, NovelInfoModel novelInfoModel, int position) {
        LinearLayout ll_item= (LinearLayout)holder.getView(R.id.ll_item);
		ImageView iv_pic= (ImageView)holder.getView(R.id.iv_pic);
		TextView tv_name= (TextView)holder.getView(R.id.tv_name);
		Glide.with(context).load(novelInfoModel.getNovel_litpic()).into(iv_pic);
		tv_name.setText(novelInfoModel.getNovel_name());
		// The listener is set again on each bind, so it reports the position this view was last
		// bound to. Taps are ignored while no listener is registered.
		ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListner!=null){
						onItemClickListner.onItemClickListner(holder.getRootView(),position);
					}
				}
			});
	}
}
