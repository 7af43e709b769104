package com.alriro.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.R;

/**
 * 选择翻页方式：仿真、覆盖、滑动、无（Config.PAGE_MODE_*）
 */
public class PageModeDialog extends Dialog {
    private static final String[] MODE_NAMES = {"仿真", "覆盖", "滑动", "无"};

    private Config config;
    private PageModeListener mPageModeListener;
    private final TextView[] modeViews = new TextView[MODE_NAMES.length];

    public PageModeDialog(Context context) {
        super(context, R.style.setting_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Config.getInstance(getContext());
        LinearLayout root = SettingDialog.panel(getContext());
        LinearLayout row = SettingDialog.row(root);
        for (int i = 0; i < MODE_NAMES.length; i++) {
            final int mode = i;
            modeViews[i] = SettingDialog.option(row, MODE_NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.setPageMode(mode);
                    if (mPageModeListener != null) {
                        mPageModeListener.changePageMode(mode);
                    }
                    refresh();
                }
            });
        }
        SettingDialog.setPanel(this, root);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < modeViews.length; i++) {
            SettingDialog.select(modeViews[i], config.getPageMode() == i);
        }
    }

    public void setPageModeListener(PageModeListener pageModeListener) {
        mPageModeListener = pageModeListener;
    }

    public interface PageModeListener {
        void changePageMode(int pageMode);
    }
}
