/*
 * Posts a star rating and written comment for one novel. initData reads the novel id from the
 * "novelID" intent extra. The title-bar button requires non-empty text of at least 10 characters,
 * then POSTs the id, rating, an empty title and the text with tag 0. It closes the page right
 * after starting the request. The response callback maps code 200 to a success toast, 300 to a
 * login prompt and anything else to the server's msg.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论小说页面
 */
public class PutCommentActivity extends BaseActivity {

    private RatingBar rb_score;//评分控件
    private EditText et_text;//输入评论控件
    private TextView tv_comment;//默认好评
    private TextView tv_title_right_btn;//发表评论

    /**
     * Read once from the intent in initData and sent unchanged as novel_id with each comment.
     */
    private String novelID;//小说id

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_put_comment);
    }

    @Override
    public void initData() {
        novelID = getIntent().getStringExtra("novelID");
    }

    @Override
    public void initView() {
        changeTitleText("我要评论");
        tv_comment = (TextView) findViewById(R.id.tv_comment);//默认好评
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);//评论按钮
        rb_score = (RatingBar) findViewById(R.id.rb_score);//评分
        et_text = (EditText) findViewById(R.id.et_text);//输入评论内容
        // Progress is in the bar's own units, which depend on the max and step settings in the
        // layout; getRating later reports the value in stars.
        rb_score.setProgress(10);//默认评分进度10
    }

    @Override
    public void initFunction() {
        // The button gets its own anonymous listener, which is why the activity's onClick below is
        // empty.
        tv_title_right_btn.setOnClickListener(new View.OnClickListener() {//发表评论
            @Override
            public void onClick(View v) {

                String str = et_text.getText().toString();//获取评论内容
                if (!TextUtils.isEmpty(str) )
                {
                    // length counts UTF-16 chars, so ten Chinese characters pass while a
                    // 9-character comment gets the "at least 10" toast.
                    if(str.length()>=10) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("novel_id", novelID);//小说ID
                        // The float rating is sent as text, for example 4.5 becomes "4.5".
                        params.put("evaluate_score", String.valueOf(rb_score.getRating()));//评论分数
                        // The title is always sent as an empty string; only the body text comes
                        // from the user.
                        params.put("evaluate_title", "");
                        params.put("evaluate_desc", str);//评论内容

                        startHttp("post",
                                "http://api.novelapp.example/Novelinfo/addUserEvaluate",
                                params, 0);
                        // The page closes straight after the request is started, without waiting
                        // for the response.
                        finish();
                    }else
                    {
                        showToast("评论内容不能少于10个字");
                    }
                }
                else
                {
                    showToast("评论内容不能为空！");
                }




            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int tag) {
                super.onResponse(response,tag);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("code");

                    if (code == 200) {
                        showToast("评论成功");
                    } else if (code == 300) {
                        showToast("请登录！");

                    } else {
                        showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints a stack trace; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                super.onError(call, e, tag);
                showToast("失败");

            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
