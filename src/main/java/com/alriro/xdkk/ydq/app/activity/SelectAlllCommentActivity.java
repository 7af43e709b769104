/*
 * Shows every comment for one novel and lets the user like any of them. The novel id comes from
 * the launching intent, and initData requests the comment list under request id ALL_COMMEND. The
 * one callback built in initNetCallback routes each reply by its request id: a successful list
 * reply replaces the adapter data. Tapping a row posts a like under ADD_EVALUATE_FABULOUS, and a
 * like reply whose code is 200 requests the whole list again so the shown counts update. The
 * comment button opens PutCommentActivity with the same novel id.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.adapter.AllCommentAdapter;
import com.alriro.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.alriro.xdkk.ydq.app.model.AllCommentModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.AllCommendDefaultListInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAlllCommentActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {
    //全部评论
    public static final int ALL_COMMEND=1;
    //点赞
    public static final int ADD_EVALUATE_FABULOUS=2;
    private RecyclerView rv_all_comment;
    private AllCommentAdapter allCommentAdapter;
    /**
     * Backs the adapter and is indexed by row position on click. It is replaced, not appended to,
     * on each successful load.
     */
    private List<AllCommentModel> allCommentModelArrayList=new ArrayList<>();
    /**
     * Page count from the last successful list reply.
     */
    public int allPageNum;
    private TextView tv_comment;
    private String novelID;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_all);
    }

    @Override
    public void initData() {
        novelID = getIntent().getStringExtra("novelID");
        HashMap<String,String> params = new HashMap<>();
        params.put("novel_id",novelID);
        startHttp("get", "http://api.reader.example/Novelinfo/getEvaluateListByNid",params,ALL_COMMEND);
    }

    @Override
    public void initView() {
        changeTitleText("全部评论");
        rv_all_comment = (RecyclerView) findViewById(R.id.rv_all_comment);
        tv_comment = ((TextView) findViewById(R.id.tv_comment));

        //纵向列表
        rv_all_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_all_comment.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // The adapter starts with the empty list; rows appear only once a reply calls setData.
        allCommentAdapter=new AllCommentAdapter(this,allCommentModelArrayList,R.layout.layout_novel_info_comment_item);
        rv_all_comment.setAdapter(allCommentAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initFunction() {
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转发表评论界面
                Bundle bundle=new Bundle();
                bundle.putString("novelID",novelID);
                launchActivity(PutCommentActivity.class,bundle);
            }
        });
        // allCommentAdapter is created in initView, so initView must already have run or this
        // throws NullPointerException.
        allCommentAdapter.setOnItemClickListner(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback=new DefaultHttpCallBack(){
            @Override
            public void onError(Call call, Exception e, int requestID) {
                super.onError(call, e, requestID);
                showToast("数据返回异常,请稍后再试");
            }

            @Override
            public void onResponse(String response, int requestID) {
                super.onResponse(response, requestID);
                // Both requests share this callback, so the request id decides how the body is
                // parsed.
                if(requestID==ALL_COMMEND){

                    AllCommendDefaultListInfoResponse allCommendModelReponse =new  AllCommendDefaultListInfoResponse();
                    allCommendModelReponse.parseResponse(response);
                    LogUtil.d(response);
                    // Only a SUCCESS error code touches the list; any other code keeps the current
                    // rows and shows a toast.
                    if (allCommendModelReponse.getErrorCode()== ResponseMessage.SUCCESS) {
                        allPageNum = allCommendModelReponse.getPageNum();
                        // The field is reassigned before setData so that onItemClickListner
                        // indexes the same list the adapter shows.
                        allCommentModelArrayList=(List<AllCommentModel>)allCommendModelReponse.getResult();
                        allCommentAdapter.setData(allCommentModelArrayList);

                    } else {
                        showToast("数据返回异常,请稍后再试");

                    }
                }else if (requestID==ADD_EVALUATE_FABULOUS){
                    JSONObject jsonObject;

                    try {
                        jsonObject=new JSONObject(response);
                        // getInt throws JSONException when "code" is missing; the catch below then
                        // drops the reply with only a stack trace.
                        if (jsonObject.getInt("code")==200){
                            showToast("点赞成功！");
                            HashMap<String,String> paramsomment = new HashMap<>();
                            paramsomment.put("novel_id",novelID);
                            // Reusing ALL_COMMEND sends the reloaded list through the list branch
                            // above, which replaces the old rows.
                            startHttp("get", "http://api.reader.example/Novelinfo/getEvaluateListByNid",paramsomment,ALL_COMMEND);

                        }else {
                            showToast(jsonObject.getString("msg"));
                            LogUtil.e("jsonObject",jsonObject.getString("msg"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClickListner(View v, int position) {
        //点赞
        HashMap<String,String> params=new HashMap<>();
        // The position indexes allCommentModelArrayList, which matches the adapter because both
        // are set together on each load.
        params.put("evaluate_id",allCommentModelArrayList.get(position).getEvaluate_id());
        startHttp("post","http://api.reader.example/Novelinfo/addEvaluateFabulous",params,ADD_EVALUATE_FABULOUS);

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
