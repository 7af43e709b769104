/*
 * Builds a centered popup ad from the ParamInfo in the fragment arguments. A transparent
 * full-screen RelativeLayout holds a FrameLayout centered in it, which stacks the ad image, a
 * bottom-left logo, a bottom-right text badge and a top-right close button. Each remote image is
 * fetched through ImageLoading and set from a UI-thread runnable. Tapping the image opens
 * params.click_url through enterBrowser when isFastClick() allows it, and tapping close calls
 * destroy().
 */
package com.braretro.wxsdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braretro.wxsdk.entity.ParamInfo;
import com.braretro.wxsdk.event.AdListener;
import com.braretro.wxsdk.utils.ImageLoading;
import com.braretro.wxsdk.utils.Target;

public class WxCenterFragment extends BaseFragment {
	private AdListener adListener;
	boolean canJump = false;
	long lastTime = 0;
	long clickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs an arguments Bundle with a ParamInfo under "params": a missing Bundle makes
		// getArguments() return null and throw here, and another type fails the cast.
		params = (ParamInfo) getArguments().getSerializable("params");

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// The root fills the screen and has colour 0x00000000, with alpha zero, so whatever lies
		// behind stays visible around the centered ad.
		RelativeLayout rl = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rlp);
		rl.setBackgroundColor(0x00000000);

		final FrameLayout layout = new FrameLayout(getActivity());
		RelativeLayout.LayoutParams paramsRlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centers the frame both ways inside the full-screen root, and the
		// frame's WRAP_CONTENT height follows the image.
		paramsRlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(paramsRlp);

		final ImageView ad_image = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ad_image.setLayoutParams(lp);
		// With adjustViewBounds and WRAP_CONTENT height, the image height tracks the bitmap's
		// aspect ratio at full width.
		ad_image.setAdjustViewBounds(true);
		ad_image.setScaleType(ImageView.ScaleType.FIT_XY);
		new ImageLoading().showImg(this.params.image_src).execute(
				new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap) {
						// The bitmap is applied through runOnUiThread because the load callback is
						// not assumed to be on the UI thread, and views may only be changed there.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ad_image.setImageBitmap(bitmap);
							}
						});
					}
				});
		// Add order is draw order in a FrameLayout, so the image goes first and the overlays that
		// follow are drawn over it.
		layout.addView(ad_image);
		ad_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The browser opens only when isFastClick() returns true, and other taps are
				// dropped.
				if (isFastClick()) {
					if (adListener != null) {
					}
					enterBrowser(params.click_url);
				}
			}
		});

		final ImageView ad_logo = new ImageView(getActivity());
		FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// BOTTOM with no horizontal gravity places the logo at the bottom left of the frame, not
		// of the screen.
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
		// The 25 by 13 badge is pinned to the bottom right of the frame.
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

		ImageView ad_close = new ImageView(getActivity());
		FrameLayout.LayoutParams ad_closeLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// RIGHT with the default top alignment places the close button in the frame's top right
		// corner, over the image.
		ad_closeLp.gravity = Gravity.RIGHT;
		ad_close.setLayoutParams(ad_closeLp);
		// The close bitmap comes back directly from ImageLoading.getAssets, so it is set at once
		// rather than through a callback.
		ad_close.setImageBitmap(ImageLoading.getAssets(getActivity()));
		layout.addView(ad_close);

		ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListener != null) {
				}
				// Every close tap calls destroy(), with no fast-click check.
				destroy();
			}
		});

		// The centering rule only takes effect once the frame is a child of the RelativeLayout,
		// and the outer layout is the view returned.
		rl.addView(layout);
		return rl;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
