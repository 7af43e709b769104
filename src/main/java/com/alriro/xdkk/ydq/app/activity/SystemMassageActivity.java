/*
 * Shows the system messages passed in the intent as the parcelable list "model", in reversed
 * order. Tapping a message opens the novel detail page for that message's novel id. When there are
 * more than seven messages, the list is laid out from its end, so the view opens at the last row.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.adapter.MyMessageAdapter;
import com.alriro.xdkk.ydq.app.model.MessageModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class SystemMassageActivity extends BaseActivity{
    private RecyclerView rv_my_message;
    private MyMessageAdapter myMessageAdapter;
    private ArrayList<MessageModel> messageModels=new ArrayList<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_massage);
    }

    @Override
    public void initData() {
        // This replaces the empty list from the field initializer; getExtras() returns null when
        // the intent carries no extras.
        messageModels=getIntent().getExtras().getParcelableArrayList("model");
        // The list is reversed in place, and the same object goes to the adapter, so click
        // positions match the displayed order.
        Collections.reverse(messageModels);

    }

    @Override
    public void initView() {
        changeTitleText("系统消息");
        rv_my_message = (RecyclerView) findViewById(R.id.rv_my_message);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        // With eight or more messages, setStackFromEnd anchors the content to the bottom, so the
        // last row after reversal is in view first.
        if (messageModels.size()>7){
            layoutManager.setStackFromEnd(true);

        }
        rv_my_message.setLayoutManager(layoutManager);
    }

    @Override
    public void initNetCallback() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initFunction() {
        // The adapter is attached here rather than in initView, so rv_my_message must already be
        // found by then.
        myMessageAdapter=new MyMessageAdapter(this,messageModels,R.layout.layout_my_message_item);
        rv_my_message.setAdapter(myMessageAdapter);
        myMessageAdapter.setData(messageModels);
        myMessageAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                NovelInfoActivity.launchNovelInfoActivity(SystemMassageActivity.this, messageModels.get(position).getNovel_id());
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
