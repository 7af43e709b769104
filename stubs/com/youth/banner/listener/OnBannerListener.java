// Replacement of youth Banner 1.x's OnBannerListener, written from the app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
