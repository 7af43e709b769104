/*
 * Hosts five tab fragments that are created on first selection and afterwards only hidden or
 * shown, each found by the tag "tab" plus its index. On start it either hands off to GuideActivity
 * once, or sends a visitor login (when not logged in) or a user-info request, together with a
 * global-settings request. Responses fill the static userInfoModel and publicModel and are
 * announced over EventBus. Events from the fragments switch tabs and drive the bookshelf edit bar,
 * whose buttons answer with BookRackEvent codes.
 */
package com.alriro.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.LocalSaveServ;
import com.base.LocalSaveServHelper;
import com.base.event.EventBusUtils;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.BookRackEvent;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.event.RefreshBookRackDataEvent;
import com.alriro.xdkk.ydq.app.event.ShowWechatAlertEvent;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.fragment.BookCityFragmentII;
import com.alriro.xdkk.ydq.app.fragment.FindFragment;
import com.alriro.xdkk.ydq.app.fragment.InvitationFragment;
import com.alriro.xdkk.ydq.app.fragment.MyFragment;
import com.alriro.xdkk.ydq.app.fragment.bookcity.BookRackIIFragment;
import com.alriro.xdkk.ydq.app.model.PublicModel;
import com.alriro.xdkk.ydq.app.model.UserInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.parser.BaseJson;
import com.alriro.xdkk.ydq.app.parser.PublicModelInfoResponse;
import com.alriro.xdkk.ydq.app.parser.ResponseMessage;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Tab host (bookshelf, book city, find, invite, my). A new install's first start hands on to GuideActivity, which
 * starts the tabs anew. On start it signs in a visitor when no token is saved, then loads the user info and the
 * global settings into the static models the app reads.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Read across the app. Both stay null until their responses succeed, and a later failed
     * response leaves the last good value in place.
     */
    public static UserInfoModel userInfoModel;
    public static PublicModel publicModel;

    private static final int VISITOR_LOGIN = 1;
    private static final int USER_INFO = 2;
    private static final int GLOBAL_INFO = 3;
    /**
     * Index i here must match createTab(i) and the tag "tab" + i, so reorder all three together.
     */
    private static final int[] TAB_IDS = {R.id.rb_rack, R.id.rb_city, R.id.rb_find, R.id.rb_invite, R.id.rb_my};

    private RadioGroup rg_main_tab;
    private View ll_edit_bar;
    private TextView tv_edit_delete;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // A stored value below zero counts as "guide not yet shown". The flag 1 is saved before
        // launching the guide, so the next start skips this branch.
        if (LocalSaveServ.getInt(this, "guide_shown") < 0) {
            LocalSaveServ.saveInt(this, "guide_shown", 1);
            launchActivity(GuideActivity.class);
            // Finishing and returning skips the network start-up. GuideActivity starts a new
            // MainActivity, which runs initData again with the flag set.
            finish();
            return;
        }
        // With a saved login the user info is loaded at once. Otherwise the visitor login runs
        // first, and its VISITOR_LOGIN response starts the user-info request. If the invitation
        // code cannot be read, the login is still sent, just without user_id.
        if (LocalSaveServHelper.isLogin(this)) {
            loadUserInfo();
        } else {
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("user_id", FunctionHelperUtil.getInvitationCode(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startHttp(HTTP_POST, "http://api.novelapp.example/UserAccount/visitorRegisterOrLogin", params, VISITOR_LOGIN);
        }
        // Sent in both branches, so global settings load at the same time as the login or
        // user-info request.
        startHttp(HTTP_GET, "http://api.reader.example/Novelinfo/getGlobalVariableInfo", null, GLOBAL_INFO);
    }

    private void loadUserInfo() {
        startHttp(HTTP_POST, "http://api.reader.example/UserCenter/getUserInfoByToken", null, USER_INFO);
    }

    @Override
    public void initView() {
        rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        ll_edit_bar = findViewById(R.id.ll_edit_bar);
        tv_edit_delete = (TextView) findViewById(R.id.tv_edit_delete);
    }

    @Override
    public void initFunction() {
        reg();
        findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        findViewById(R.id.tv_edit_select_all).setOnClickListener(this);
        tv_edit_delete.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
        // Checking a tab fires onCheckedChanged, so the listener must be set first. This call adds
        // the bookshelf fragment on launch.
        rg_main_tab.check(R.id.rb_rack);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One transaction covers all five tabs. The chosen tab's text turns the primary colour and
        // its fragment is added or shown; the other tabs are greyed and their fragments hidden.
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton rb = (RadioButton) findViewById(TAB_IDS[i]);
            rb.setTextColor(TAB_IDS[i] == checkedId ? getResources().getColor(R.color.colorPrimary) : 0xff666666);
            // Fragments are looked up by tag and hidden rather than removed, so each is created
            // once and keeps its state between switches.
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (TAB_IDS[i] != checkedId) {
                if (f != null) ft.hide(f);
            } else if (f == null) {
                ft.add(R.id.fl_main_content, createTab(i), "tab" + i);
            } else {
                ft.show(f);
            }
        }
        // Commits at once rather than later, and does not throw if the activity state has already
        // been saved.
        ft.commitNowAllowingStateLoss();
        // The bookshelf's "+" popup must not stay over another tab.
        EventBus.getDefault().post(new EventBusUtils.Events(124));
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new BookRackIIFragment();
            case 1:
                return new BookCityFragmentII();
            case 2:
                return new FindFragment();
            case 3:
                return new InvitationFragment();
            default:
                return new MyFragment();
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // Global settings are parsed by their own response class before the generic
                    // JSON path. On failure publicModel keeps its value and no shake event is
                    // posted.
                    if (id == GLOBAL_INFO) {
                        PublicModelInfoResponse info = new PublicModelInfoResponse();
                        info.parseResponse(response);
                        if (info.getErrorCode() == ResponseMessage.SUCCESS && info.getResult() != null) {
                            publicModel = (PublicModel) info.getResult();
                            EventBus.getDefault().post(new StartShakeEvent());
                        }
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // For the other two requests, any code other than 200 ends handling silently,
                    // so a failed visitor login does not go on to load the user info.
                    if (jsonObject.getInt("code") != 200) return;
                    // The token is stored before loadUserInfo runs, so it is already in place when
                    // the user-info request is made.
                    if (id == VISITOR_LOGIN) {
                        ((MyApplication) getApplication()).setToken(jsonObject.getString("token"));
                        loadUserInfo();
                    } else if (id == USER_INFO) {
                        // The parsed model itself is posted. onMessageEvent(UserInfoModel) sees
                        // that it is the same object as userInfoModel and does not reload.
                        userInfoModel = BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                        EventBus.getDefault().post(userInfoModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** A sign-in elsewhere posts a new UserInfoModel; reload the profile (our own post is skipped). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel event) {
        // The comparison is by identity. Without it, this activity's own post would trigger a
        // reload, whose response would post again, in a loop. A fresh UserInfoModel from
        // elsewhere, such as the one NovelReadActivity posts after showing a downloaded chapter,
        // does cause a reload while logged in.
        if (event != userInfoModel && LocalSaveServHelper.isLogin(this)) loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent event) {
        // Tab jumps only check a radio button; the fragment switch itself happens in
        // onCheckedChanged. Ids without a case are ignored.
        switch (event.getId()) {
            case RackChangeEditModeEvent.JUMP:
                rg_main_tab.check(R.id.rb_city);
                break;
            case RackChangeEditModeEvent.JUMP_INVITE:
                rg_main_tab.check(R.id.rb_invite);
                break;
            case RackChangeEditModeEvent.JUMP_BOOK_RACK:
                rg_main_tab.check(R.id.rb_rack);
                break;
            case RackChangeEditModeEvent.OPEN:
                setEditBar(event.isBarOpen());
                break;
            case RackChangeEditModeEvent.BOOK_NUM:
                tv_edit_delete.setText("删除(" + event.getBookNum() + ")");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowWechatAlertEvent event) {
        isTourist();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookCityHomeInfoModel event) {
        EventBus.getDefault().post(new RefreshBookRackDataEvent());
    }

    /**
     * While open, the edit bar takes the tab bar's place. The delete label loses its count each
     * time this runs.
     */
    private void setEditBar(boolean open) {
        ll_edit_bar.setVisibility(open ? View.VISIBLE : View.GONE);
        rg_main_tab.setVisibility(open ? View.GONE : View.VISIBLE);
        tv_edit_delete.setText("删除");
    }

    @Override
    public void onClick(View v) {
        // Select all (300) leaves the bar open. Delete (400) and cancel (100) both close the bar
        // after posting.
        if (v.getId() == R.id.tv_edit_select_all) {
            EventBus.getDefault().post(new BookRackEvent(300));
            return;
        }
        EventBus.getDefault().post(new BookRackEvent(v.getId() == R.id.tv_edit_delete ? 400 : 100));
        setEditBar(false);
    }

    @Override
    public void onBackPressed() {
        // Back while editing acts like the cancel button, posting 100 and closing the bar instead
        // of leaving the screen.
        if (ll_edit_bar.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new BookRackEvent(100));
            setEditBar(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {

    }
}
