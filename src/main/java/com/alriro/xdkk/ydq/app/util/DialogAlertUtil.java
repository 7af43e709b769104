/*
 * Builds and shows three kinds of AlertDialog from state set by the constructor: a single-choice
 * list read from a string-array resource, a two-button confirm dialog and a reusable loading
 * dialog. The constructor used decides which show method has the data it needs. showDialog uses
 * title and itemsId, while showDefaultDialog uses title, message and the two button labels.
 * Results come back through the two callback interfaces rather than as return values.
 */
package com.alriro.xdkk.ydq.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alriro.xdkk.ydq.app.R;

public class DialogAlertUtil {
    private Context mContext;
    private int itemsId;
    private String title;
    private String result;
    private String message;
    private String negativeButton;
    private String positiveButton;
    /**
     * Cached loading dialog, created on the first showLodingDialog call and reused after that.
     */
    private AlertDialog loading;

    public interface AlertDialogCallBack {
        void onResult(String data);
    }

    public interface DefaultAlertDialogCallBack {
        void confirm();

        void cancel();
    }

    public DialogAlertUtil(Context context) {
        mContext = context;
    }

    public DialogAlertUtil(Context context, String title, int itemsId) {
        this.title = title;
        this.itemsId = itemsId;
        this.mContext = context;
    }

    public DialogAlertUtil(Context context, String title, String message,
                           String negativeButton, String positiveButton) {
        this.title = title;
        this.mContext = context;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.message = message;
    }

    public void showDialog(final AlertDialogCallBack alertDialogCallBack) {
        // Cleared at each showing so a choice from an earlier showing is not carried over; the
        // list listener stores the tapped item here.
        result = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // Index 0 is preselected, which matches the fallback to items[0] when OK is pressed
        // without a tap.
        builder.setSingleChoiceItems(itemsId, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] items = mContext.getResources().getStringArray(itemsId);
                result = items[which];
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without this, confirming the preselected first item without tapping it would
                // pass null to the callback.
                if (TextUtils.isEmpty(result)) {
                    String[] items = mContext.getResources().getStringArray(itemsId);
                    result = items[0];
                }
                alertDialogCallBack.onResult(result);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showDefaultDialog(final DefaultAlertDialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // The leading newline puts a blank line above the message text.
        builder.setMessage("\n"+message);
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.cancel();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.confirm();
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * 显示等待的dialog
     *
     * @param context Activity
     */
    public void showLodingDialog(Context context) {

        // The view is inflated with the context of the first call only; later calls reuse that
        // dialog even if a different context is passed.
        if (loading == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loding_dialog,null);
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(true);
            loading = builder.show();
        }else{
            loading.show();
        }
    }

    /**
     * 隐藏等待dialog
     */
    public void closeLodingDialog(Context context){
        // Does nothing if no loading dialog has been shown yet; the context argument is not used.
        if (loading !=null){
            loading.dismiss();
        }

    }



}
