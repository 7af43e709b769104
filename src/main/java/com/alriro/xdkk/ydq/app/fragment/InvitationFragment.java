/*
 * Shows the invitation page in a hybrid web view and connects it to native screens, payments and
 * sharing. initView finds the views and sets up the WebView. initfunction loads the page with the
 * stored token and channel and exposes a JavaScript bridge named "HybridBookCity"; its callbacks
 * launch activities, post EventBus events and open the share dialog. The dialog either shares at
 * once or requests poster data with id GET_SHARE_DATA. The network callback turns that reply into
 * three chained Glide loads and a ShowBookTagsDialog, and stores a new token after the reconnect
 * login sent with id DEFAULT_LOGIN_GET_TOKEN.
 */
package com.alriro.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alriro.xdkk.ydq.app.R;
import com.alriro.xdkk.ydq.app.activity.AcceptApprenticeActivity;
import com.alriro.xdkk.ydq.app.activity.MainActivity;
import com.alriro.xdkk.ydq.app.activity.NovelInfoActivity;
import com.alriro.xdkk.ydq.app.activity.WebActivity;
import com.alriro.xdkk.ydq.app.base.MyApplication;
import com.alriro.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.alriro.xdkk.ydq.app.event.StartShakeEvent;
import com.alriro.xdkk.ydq.app.model.bookcity.BookCityHomeInfoModel;
import com.alriro.xdkk.ydq.app.model.bookcity.HyBridBookCityInterface;
import com.alriro.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.alriro.xdkk.ydq.app.util.BookFileDownload;
import com.alriro.xdkk.ydq.app.util.FunctionHelperUtil;
import com.alriro.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.alriro.xdkk.ydq.app.util.UserPayHelperUtil;
import com.alriro.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.alriro.xdkk.ydq.app.util.UsersAPI;
import com.alriro.xdkk.ydq.app.util.share.ShareUtil;
import com.alriro.xdkk.ydq.app.view.FoundWebView;
import com.alriro.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFragment extends BaseFragment {
	private ImageView img_apprentice;
	private RelativeLayout rl_sign_in;
	private TextView tv_is_sign_in;
	private RelativeLayout rl_strategy;
	private FoundWebView wv_html_show;
	private TextView tv_title_text;
	private RelativeLayout rl_network_null;
	private TextView tv_link_network;
	/**
	 * Request ids given to startHttp and matched in onResponse to pick how a reply is parsed; the
	 * two values must stay distinct.
	 */
	private final int GET_SHARE_DATA = 3;
	private final int DEFAULT_LOGIN_GET_TOKEN = 4538;

	/**
	 * Filled one at a time by the nested Glide callbacks in onResponse and read together only once
	 * the last of the three has arrived.
	 */
	private Bitmap bookCodeBitmap;
	private Bitmap bookImage;
	private Bitmap bookBgBitmap;

	/**
	 * page is reset to 2 and isBootom cleared by the bridge's updatePageNum; banLoadMore sets
	 * isBootom to true.
	 */
	private int page = 2;
	private boolean isBootom = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The guard is needed because onCreateView can run again on the same instance, and
		// registering an object twice makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The root view is inflated once and kept; later calls return the same view, so the fields
		// found from it stay valid.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_invitation, null);
		}
		return mRootView;
	}

	@Override
	public void initView() {
		img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
		rl_sign_in = (RelativeLayout) mRootView.findViewById(R.id.rl_sign_in);
		tv_is_sign_in = (TextView) mRootView.findViewById(R.id.tv_is_sign_in);
		rl_strategy = (RelativeLayout) mRootView.findViewById(R.id.rl_strategy);
		wv_html_show = (FoundWebView) mRootView.findViewById(R.id.wv_html_show);
		tv_title_text = (TextView) mRootView.findViewById(R.id.tv_title_text);
		rl_network_null = (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
		tv_link_network = (TextView) mRootView.findViewById(R.id.tv_link_network);

		// Cache is cleared and turned off so each load fetches the page fresh, with the token that
		// is current at that moment in its query.
		wv_html_show.clearCache(true);
		wv_html_show.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_html_show.getSettings().setSavePassword(false);
		wv_html_show.getSettings().setBuiltInZoomControls(false);
		wv_html_show.getSettings().setAppCacheEnabled(false);
		wv_html_show.getSettings().setUseWideViewPort(true);
		wv_html_show.getSettings().setLoadWithOverviewMode(false);
		wv_html_show.getSettings().setSupportZoom(true);
		wv_html_show.getSettings().setBuiltInZoomControls(true);
		wv_html_show.getSettings().setDisplayZoomControls(false);
		wv_html_show.getSettings().setAllowFileAccess(true);//设置可以访问文件
		wv_html_show.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_html_show.getSettings().setLoadsImagesAutomatically(true);
		wv_html_show.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
	}

	@Override
	public void initfunction() {
		// The analytics event is sent only when user info is loaded, and it carries the user_id as
		// its single attribute.
		if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
			HashMap<String, String> map = new HashMap<>();
			map.put("user_id", MainActivity.userInfoModel.getUser_id());
			MobclickAgent.onEvent(mContext, "InvitationAccess", map);
		}
		// One-shot delay: the task cancels its own Timer on the first run, 5000 ms later. Timer
		// threads are not the UI thread, so the image load is posted through runOnUiThread.
		final Timer timer = new Timer();
		TimerTask tk = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				//延迟加载任务入口图片
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If publicModel is null or has no picture URL, the entry image keeps what
						// the layout gives it; Glide uses the application context so the request
						// is not tied to this fragment.
						if (MainActivity.publicModel != null) {
							try {
								if (!TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
									Glide.with(mContext.getApplicationContext()).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
								}
							} catch (Exception e) {

							}
						}
					}
				});
			}
		};
		timer.schedule(tk, 5000);

		tv_title_text.setOnClickListener(this);
		rl_sign_in.setOnClickListener(this);
		rl_strategy.setOnClickListener(this);
		img_apprentice.setOnClickListener(this);
		tv_link_network.setOnClickListener(this);
		// JavaScript is turned on before loadUrl below, so the page's scripts and the bridge calls
		// work on the first load.
		wv_html_show.getSettings().setJavaScriptEnabled(true);
		wv_html_show.getSettings().setAppCacheEnabled(false);
		//控制网络未连接的遮罩层显示隐藏
		if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
			rl_network_null.setVisibility(View.VISIBLE);
		} else {
			final Timer network_null_timer = new Timer();
			TimerTask network_null_tk = new TimerTask() {
				@Override
				public void run() {
					network_null_timer.cancel();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rl_network_null.setVisibility(View.GONE);
						}
					});
				}
			};
			network_null_timer.schedule(network_null_tk, 500);
		}
		// The token is read from MyApplication when this runs; onRefresh reloads this same URL,
		// and only the UsersAPI event builds a new one.
		wv_html_show.loadUrl(
				"https://webh5.novelapp.example/invitation.html?"
						+ "token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&"
						+ "platform=2&channel=" + FunctionHelperUtil.getChannel(mContext));
		//将js和本类关联起来
		//activity和js的调用接口实现
		wv_html_show.addJavascriptInterface(new HyBridBookCityInterface(getActivity()) {
			@JavascriptInterface
			@Override
			public void openLodingView() {
				super.openLodingView();
				//显示进度条
				srl_pull_frame.post(new Runnable() {
					@Override
					public void run() {
						srl_pull_frame.setRefreshing(true);
					}
				});
			}

			@JavascriptInterface
			@Override
			public void closeLodingView() {
				super.closeLodingView();
				//隐藏进度条
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								srl_pull_frame.setRefreshing(false);
							}
						});
					}
				}, 1000);
			}

			@JavascriptInterface
			@Override
			public void intoWebPage(String title, String linkurl) {
				super.intoWebPage(title, linkurl);
				// Navigation goes ahead only when isTourist() returns true; otherwise the call
				// ends here.
				if (!isTourist()) {
					return;
				}
				if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("user_id", MainActivity.userInfoModel.getUser_id());
					MobclickAgent.onEvent(mContext, "InvitationAccess", map);
				}
				WebActivity.startWebActivity(mContext, linkurl, title);
			}

			@JavascriptInterface
			@Override
			public void intoBookDetailPage(String nid) {
				super.intoBookDetailPage(nid);
				if (!isTourist()) {
					return;
				}
				if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("user_id", MainActivity.userInfoModel.getUser_id());
					MobclickAgent.onEvent(mContext, "InvitationAccess", map);
				}
				// A fixed source tag is stored in the statistics singleton before the detail
				// screen opens, so the read that follows is counted under it.
				UserReadOrRechargeStatisticsUtil.getInstance().setSource("ydzbxs");
				NovelInfoActivity.launchNovelInfoActivity(mContext, nid);
			}

			@JavascriptInterface
			@Override
			public void intoBookRackPage() {
				// Tells subscribers to change the rack's edit mode, passing the value 1000 in the
				// event.
				EventBus.getDefault().post(new RackChangeEditModeEvent(1000));
			}

			@JavascriptInterface
			@Override
			public void updateBookRackData() {
				super.updateBookRackData();
				// An empty BookCityHomeInfoModel is posted only as a signal for subscribers to
				// refresh shelf data.
				EventBus.getDefault().post(new BookCityHomeInfoModel());
			}

			@JavascriptInterface
			@Override
			public void showNativeToast(String msg) {
				super.showNativeToast(msg);
				showToast(msg);
			}

			@JavascriptInterface
			@Override
			public void banLoadMore() {
				super.banLoadMore();
				//禁止加载更多
				isBootom = true;
			}

			@JavascriptInterface
			@Override
			public void updatePageNum() {
				super.updatePageNum();
				//更新页码
				page = 2;
				isBootom = false;
			}

			@JavascriptInterface
			@Override
			public void finishWebActivity() {
				super.finishWebActivity();
			}

			@JavascriptInterface
			@Override
			public void startRecharge(String money, String remark, String orderNo) {
				super.startRecharge(money, remark, orderNo);
				// Payment starts with the three strings from the page; any exception while
				// building or starting it is caught here.
				try {
					UserPayHelperUtil helper = new UserPayHelperUtil(mContext);
					helper.startPay(money, remark, orderNo);
				} catch (Exception e) {
				}
			}

			@JavascriptInterface
			@Override
			public void shareBook(String json) {
				super.shareBook(json);
				try {
					if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
						HashMap<String, String> map = new HashMap<>();
						map.put("user_id", MainActivity.userInfoModel.getUser_id());
						MobclickAgent.onEvent(mContext, "InvitationAccess", map);
					}
					// The payload is URL-encoded JSON. It is decoded as UTF-8, parsed, and shown
					// with dialog type 2, which needs the book fields. Any decode, parse or
					// missing-key error is printed and no dialog appears.
					String string = URLDecoder.decode(json, "UTF-8");
					JSONObject jsonObject = new JSONObject(string);
					showShareDialog(jsonObject, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			@Override
			public void shareActivityToWeChat(String json) {
				try {
					// Same decoding as shareBook, but dialog type 1 needs only title, desc, imgUrl
					// and jumpUrl.
					String string = URLDecoder.decode(json, "UTF-8");
					JSONObject jsonObject = new JSONObject(string);
					showShareDialog(jsonObject, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@JavascriptInterface
			@Override
			public void intoInvitationPage() {
				super.intoInvitationPage();
				if (MainActivity.userInfoModel != null && MainActivity.userInfoModel != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("user_id", MainActivity.userInfoModel.getUser_id());
					MobclickAgent.onEvent(mContext, "InvitationAccess", map);
				}
				mContext.launchActivity(AcceptApprenticeActivity.class);
			}
		}, "HybridBookCity");

		// Pull-to-refresh is allowed only at the top. Height plus scrollY equals the height only
		// when scrollY is 0: with height 1200, scrollY 0 gives 1200 and enables it, while scrollY
		// 40 gives 1240 and disables it.
		wv_html_show.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
			@Override
			public void onSChanged(int x, int y, int oldx, int oldy) {
				int webViewContentHeight = wv_html_show.getContentHeight();
				float webViewScale = wv_html_show.getScale();
				float currentHeight = wv_html_show.getHeight() + wv_html_show.getScrollY();
				//只有滚动到顶部时才允许下拉刷新
				if (currentHeight == wv_html_show.getHeight()) {
					srl_pull_frame.setEnabled(true);
				} else {
					srl_pull_frame.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_apprentice: {
				if (!isTourist()) {
					return;
				}
				// The version code is appended as a query. For example, taskurl ".../task.html"
				// with version 57 opens ".../task.html?version=57". The welfare page is the
				// fallback when publicModel is null or has no task URL.
				if (MainActivity.publicModel != null) {
					if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
						WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
					} else {
						WebActivity.startWebActivity(mContext, "http://webh5.novelapp.example/welfare.html", getString(R.string.title_welfare_center));
					}
				} else {
					WebActivity.startWebActivity(mContext, "http://webh5.novelapp.example/welfare.html", getString(R.string.title_welfare_center));
				}
			}
			break;
			case R.id.rl_sign_in:
				if (!isTourist()) {
					return;
				}
				break;
			case R.id.rl_strategy:
				if (!isTourist()) {
					return;
				}
				WebActivity.startWebActivity(mContext, "http://api.novelapp.example/" + "Invitation/loadStrategyView",
						getString(R.string.invitation_strategy));
				break;
			// When offline nothing happens and the overlay stays. When online, a visitor login is
			// posted with the invitation code as user_id, and its reply is handled under
			// DEFAULT_LOGIN_GET_TOKEN.
			case R.id.tv_link_network:
				//用户点击重新连接
				if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
				} else {
					//进行登录验证,获取新token值
					HashMap<String, String> map = new HashMap<>();
					try {
						map.put("user_id", FunctionHelperUtil.getInvitationCode(mContext));
						startHttp("post", "http://api.novelapp.example/UserAccount/visitorRegisterOrLogin", map, DEFAULT_LOGIN_GET_TOKEN);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.tv_title_text:
				if (!isTourist()) {
					return;
				}
				// AcceptApprenticeActivity opens only when a network is available.
				if (FunctionHelperUtil.isNetworkAvailable(mContext)) {
					launchActivity(AcceptApprenticeActivity.class);
				} else {
				}
				break;
		}
	}

	/**
	 * Runs on the main thread, as WebView calls require, and loads the page with type=4 and
	 * whatever token is stored at that moment.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UsersAPI android) {
		//收到UsersAPI事件后重新加载页面
		wv_html_show.loadUrl(
				"http://webh5.novelapp.example/invitation.html?type=4&"
						+ "token=" + ((MyApplication) mContext.getApplicationContext()).getToken() + "&"
						+ "platform=2&channel=" + FunctionHelperUtil.getChannel(mContext));
	}

	@Override
	public void initData() {
	}

	@Override
	public void showShareDialog(JSONObject json, int type) throws JSONException {
		// The map is filled only for type 2 and becomes the query for the poster request. For type
		// 1 it stays empty, so map.get("nid") yields null.
		final HashMap<String, String> map = new HashMap<>();
		// getString throws JSONException if any of these keys is missing. The exception goes to
		// the bridge caller, which prints it, and no dialog is built.
		final String title = json.getString("title");
		final String desc = json.getString("desc");
		final String imgUrl = json.getString("imgUrl");
		final String jumpUrl = json.getString("jumpUrl");
		//分享dialog
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom2);
		dialog.setContentView(R.layout.dialog_share);
		dialog.findViewById(R.id.ll_qq).setVisibility(View.GONE);
		dialog.findViewById(R.id.ll_wb).setVisibility(View.GONE);
		LinearLayout ll_book_tags = (LinearLayout) dialog.findViewById(R.id.ll_book_tags);
		// The type argument comes from the caller: 2 from shareBook and 1 from
		// shareActivityToWeChat. It is separate from the payload's own "type" field read below.
		if (type == 2) {
			dialog.findViewById(R.id.ll_share_title).setVisibility(View.VISIBLE);
			ll_book_tags.setVisibility(View.VISIBLE);
			map.put("nid", json.getString("nid"));
			map.put("bnid", json.getString("bnid"));
			map.put("companytype", json.getString("companytype"));
			map.put("num", json.getString("num"));
			map.put("uid", json.getString("uid"));
			map.put("channel_id", json.getString("channel_id"));
			// Ticket and commission are shown as given, with "%" added: a commission of "15" shows
			// "15%".
			String ticket = json.getString("ticket");
			String percentage = json.getString("commission");
			((TextView) dialog.findViewById(R.id.tv_bean_num)).setText(ticket);
			((TextView) dialog.findViewById(R.id.tv_percentage)).setText(percentage + "%");
		} else {
			dialog.findViewById(R.id.ll_share_title).setVisibility(View.GONE);
			ll_book_tags.setVisibility(View.GONE);
		}
		;
		//type判断需要隐藏的分享项
		try {
			// A payload type of 1 hides ll_wx and 2 hides ll_friend. A missing or non-integer type
			// is caught, and both stay visible.
			if (json.getInt("type") == 1) {
				dialog.findViewById(R.id.ll_wx).setVisibility(View.GONE);
			} else if (json.getInt("type") == 2) {
				dialog.findViewById(R.id.ll_friend).setVisibility(View.GONE);
			} else {
			}
		} catch (Exception e) {
		}
		// The book-tags panel always asks for poster data and closes the dialog; the reply arrives
		// in onResponse under GET_SHARE_DATA.
		ll_book_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ll_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the helper package is installed, ShareUtil.isShare picks between sharing the
				// link directly with target "weixintmline" and requesting poster data. If it is
				// not installed, a toast is shown and the helper download starts. Every branch
				// ends at the dismiss below.
				if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
					if (ShareUtil.isShare) {
						shareContentToWeChat(jumpUrl, imgUrl, title, desc, jumpUrl, "weixintmline", map.get("nid"));
					} else {
						startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
						dialog.dismiss();
					}
				} else {
					showToast("分享助手安装中,请稍后...");
					//安装apk
					BookFileDownload.downloadShareHelper(mContext);
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as ll_friend, but the direct share uses target "weixin".
				if (FunctionHelperUtil.isAvilible(mContext, "com.tencent.xiaoshuo")) {
					if (ShareUtil.isShare) {
						shareContentToWeChat(jumpUrl, imgUrl, title, desc, jumpUrl, "weixin", map.get("nid"));
					} else {
						startHttp("get", "http://api.novelapp.example/Tasks/getQrcodeandsignature", map, GET_SHARE_DATA);
						dialog.dismiss();
					}
				} else {
					showToast("分享助手安装中,请稍后...");
					//安装apk
					BookFileDownload.downloadShareHelper(mContext);
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//复制需要跳转的url
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(jumpUrl);
				showToast("复制成功");
				dialog.dismiss();
			}
		});
		// The window is changed after setContentView and before show, giving a full-width sheet
		// anchored to the bottom.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);//可以设置显示的位置
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StartShakeEvent android) {
		// Runs on the main thread, so both Handlers post there. After 500 ms the animator repeats
		// without end, and it is cancelled 1000 ms later, so the image shakes for about one
		// second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ObjectAnimator nope = BookRackAnimation.nope(img_apprentice);
				nope.setRepeatCount(-1);//-1代表无限循环
				nope.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						nope.cancel();
					}
				}, 1000);
			}
		}, 500);
	}


	@Override
	public void initNetCallback() {
		// Each reply and each error first stops the refresh spinner, whichever request it belongs
		// to.
		mNetResponseCallback = new DefaultHttpCallBack() {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				srl_pull_frame.setRefreshing(false);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// code is read for both request ids; invalid JSON or a missing "code" falls
					// into the catch, which shows the network toast.
					int code = jsonObject.getInt("code");
					if (id == DEFAULT_LOGIN_GET_TOKEN) {
						if (code == 200) {
							//操作成功.获取到新token值
							String token = jsonObject.getString("token");
							((MyApplication) mContext.getApplication()).setToken(token);
						} else {
						}
					} else if (id == GET_SHARE_DATA) {
						if (code == 200) {
							JSONObject json = jsonObject.getJSONObject("data");
							final String signature = json.getString("signature");
							final String codeUrl = json.getString("qrcodeurl");
							final String bookUrl = json.getString("novel_litpic");
							final String second_title = json.getString("second_title");
							final String nid = json.getString("nid");
							//依次加载背景图、二维码和书籍封面后显示分享图
							Glide.with(mContext).load(signature).asBitmap().into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									bookBgBitmap = resource;
									Glide.with(mContext).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
											bookCodeBitmap = resource;
											Glide.with(mContext).load(bookUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
												@Override
												public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
													bookImage = resource;
													// Reads the three bitmap fields set earlier in this
													// chain together with the title and nid from the
													// reply.
													ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(mContext, second_title, bookBgBitmap, bookCodeBitmap, bookImage, nid);
													showBookTagsDialog.show();
												}
											});
										}
									});
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("当前网络不佳,请稍后再试");
					//服务器出错
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				srl_pull_frame.setRefreshing(false);
			}
		};
	}

	/**
	 * initData does nothing here. History, form data and the app cache directory are cleared
	 * before reload, so the page is fetched again from the same URL.
	 */
	@Override
	public void onRefresh() {
		initData();
		//清除缓存
		wv_html_show.clearHistory();
		wv_html_show.clearFormData();
		BookRackFragment.deleteDir(mContext.getCacheDir());
		wv_html_show.reload();
	}
}
