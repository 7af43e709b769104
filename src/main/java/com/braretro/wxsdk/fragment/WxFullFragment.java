/*
 * Shows a full-screen ad from the ParamInfo in the fragment arguments. It first sets the host
 * activity's window to full screen, then fills a FrameLayout with the ad image stretched to the
 * screen and overlays a bottom-left logo and a bottom-right text badge. Each image is fetched
 * through ImageLoading and set from a UI-thread runnable. Tapping the image opens params.click_url
 * through enterBrowser when isFastClick() allows it, and this class adds no close view.
 */
package com.braretro.wxsdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braretro.wxsdk.entity.ParamInfo;
import com.braretro.wxsdk.event.AdListener;
import com.braretro.wxsdk.utils.ImageLoading;
import com.braretro.wxsdk.utils.Target;

public class WxFullFragment extends BaseFragment {
	private AdListener adListener;
	/**
	 * Root view built and returned by onCreateView.
	 */
	private FrameLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs arguments holding a ParamInfo under "params": without a Bundle, getArguments()
		// returns null and this throws, and another type fails the cast.
		params = (ParamInfo) getArguments().getSerializable("params");
		// The flag is set on the activity's window, so it affects the whole activity and not only
		// this fragment's view, and nothing in this class clears it.
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new FrameLayout(getActivity());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(0x00000000);
		
		final ImageView imageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		imageView.setAdjustViewBounds(true);
		// With MATCH_PARENT on both sides and FIT_XY, the bitmap is stretched to the full screen
		// whatever its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		new ImageLoading().showImg(this.params.image_src).execute(
				new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap) {
						// Posted to the UI thread because the load callback is not assumed to run
						// there, and views may only be changed on it.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				});
		// The image is added first, so the logo and badge added afterwards are drawn over it.
		layout.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The browser opens only when isFastClick() returns true.
				if (isFastClick()) {
					if (adListener != null) {
					}
					// WxFullFragment.this.params is the same inherited field that the anonymous
					// listener could also reach as plain params.
					enterBrowser(WxFullFragment.this.params.click_url);
				}
			}
		});

		final ImageView ad_logo = new ImageView(getActivity());
		FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// BOTTOM with no horizontal gravity puts the 20 by 20 logo in the screen's bottom left
		// corner.
		logoLp.gravity = Gravity.BOTTOM;
		logoLp.width = ImageLoading.dip2px(getActivity(), 20);
		logoLp.height = ImageLoading.dip2px(getActivity(), 20);
		ad_logo.setLayoutParams(logoLp);
		new ImageLoading().showImg(this.params.mob_adlogo).execute(
				new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ad_logo.setImageBitmap(bitmap);
							}
						});
					}
				});
		layout.addView(ad_logo);

		final ImageView ad_icon = new ImageView(getActivity());
		FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The 25 by 13 badge sits in the bottom right corner, over the image.
		iconLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		iconLp.width = ImageLoading.dip2px(getActivity(), 25);
		iconLp.height = ImageLoading.dip2px(getActivity(), 13);
		ad_icon.setLayoutParams(iconLp);
		new ImageLoading().showImg(this.params.mob_adtext).execute(
				new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ad_icon.setImageBitmap(bitmap);
							}
						});
					}
				});
		layout.addView(ad_icon);

		return layout;
	}
	public void setAdListener(AdListener adListener){
		this.adListener = adListener;
	}
}
