/*
 * Lets the user import local e-book files, either by browsing folders from the storage root or by
 * running a background scan whose results arrive through mHandler. Two stacked layouts share the
 * screen: the folder list, rebuilt by scan() on every navigation, and the scan-result list fed by
 * Scanner messages; bringToFront decides which one is visible. The title button starts a scan, and
 * tapping it again while running reaches Scanner.doScan again. mScanner.isRunnig holding null
 * marks an idle scanner, and cancel() resets it to null. Each book row shares addBookShelfLogical,
 * which checks a per-user shelf key, marks the row as added, posts a sticky event and uploads the
 * name when the user is logged in.
 */
package com.file.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriro.xdkk.ydq.app.util.UserTool;
import com.base.CommonCallBackI;
import com.base.FileUtil;
import com.base.LocalSaveServHelper;
import com.base.PermissionCompat;
import com.base.Res;
import com.base.ToastUtil;
import com.base.adapt.MultiItemAdapterWrap;
import com.base.base.BaseActivityWrap;
import com.base.bean.CommonResp;
import com.base.bean.LocalFiles;
import com.base.brodcastreceive.BroadcastTaskImpl;
import com.base.brodcastreceive.RecvCallBack;
import com.base.event.EventBusUtils;
import com.base.http.Http;
import com.base.http.callback.ResponseCallback;
import com.base.log.Logger;
import com.base.util.ComponentParams;
import com.base.util.JumperHelper;
import com.base.util.NoFastClickUtils;
import com.base.util.Tools;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScanFilesActivityII extends BaseActivityWrap{
    public RelativeLayout mBackFuncLayout;
    public TextView mRightTitleFuncTv;
    public TextView mCenterTitleFuncTv;
    //scan file layout
    public LinearLayout mScanFileFuncLayout;
    public TextView mScanTipsFuncTv;
    public RecyclerView mScanRecycleFuncView;
    /**
     * Adapter for scan results, created in scanConfig() over mDatas; its data is cleared at the
     * start of each new scan.
     */
    public MultiItemAdapterWrap mCommonAdapterII;
    //scanner
    public Scanner mScanner;

    //local file layout
    public LinearLayout mFileListFuncLayout;
    public TextView mTipsFuncTv;
    public RecyclerView mRecycleFuncView;
    /**
     * Adapter for the folder browser; scan() replaces it with a new instance each time the current
     * folder changes.
     */
    public MultiItemAdapterWrap mCommonAdapter;

    //data
    public List<LocalFiles> mDatas =new ArrayList<>();
    /**
     * Folder shown by the browser; starts at the storage root from funcsLogical() and moves on
     * folder or "upper" row clicks.
     */
    public File mCurrentScanFile;
    public RelativeLayout mRlLayoutTitle;
    /**
     * Receiver registered in getContentViewRsId() and unregistered in onDestroy(); it only logs
     * media scanner start and finish.
     */
    public BroadcastTaskImpl mBroadcastTaskImpl ;

    /**
     * Besides returning the layout id, registers the media-scanner broadcast receiver, so a
     * receiver is registered exactly once per layout inflation.
     */
    @Override
    public int getContentViewRsId() {

        //register the scan envrioment
         mBroadcastTaskImpl = BroadcastTaskImpl.of(this, new RecvCallBack() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                    Logger.e("scan","扫描----开始----文件");
                }else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                    Logger.e("scan","扫描结束-----------");
                }
            }
        }).scanRegister();

        return R.layout.activity_scan_local_file_layout;
    }

    @Override
    public void initViews() {
        mBackFuncLayout = (RelativeLayout) findViewById(R.id.back_funcs_layout);
        mRightTitleFuncTv = (TextView) findViewById(R.id.right_title_func_tv);
        mCenterTitleFuncTv = (TextView) findViewById(R.id.center_title_func_tv);

        //scan_file func
        mScanFileFuncLayout = (LinearLayout) findViewById(R.id.scan_file_func_layout);
        // Both tips views share the id tips_func_tv inside different included layouts, so each
        // lookup is scoped to its parent layout to get the right one.
        mScanTipsFuncTv = (TextView) ((LinearLayout) findViewById(R.id.scan_tips_func_tv)).findViewById(R.id.tips_func_tv);
        mScanRecycleFuncView = (RecyclerView) findViewById(R.id.scan_recycle_func_view);
        mScanRecycleFuncView.setLayoutManager(new LinearLayoutManager(this));
        // Must run before funcsLogical() wires the scan button, because that click handler reads
        // mCommonAdapterII.
        scanConfig();

        //file list func
        mFileListFuncLayout = (LinearLayout) findViewById(R.id.file_list_func_layout);
        mTipsFuncTv = (TextView) ((LinearLayout) findViewById(R.id.file_list_tips_func_layout))
                .findViewById(R.id.tips_func_tv);
        mRecycleFuncView = (RecyclerView) findViewById(R.id.recycle_func_view);
        mRecycleFuncView.setLayoutManager(new LinearLayoutManager(this));

        // Sets mCurrentScanFile, which scan() needs below; without it scan() returns immediately.
        funcsLogical(); //logical functions

        //permission
        if (PermissionCompat.hasPermissions(this)) {
            scan();
        } else {
            PermissionCompat.check(this, null);
        }

        mBackFuncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initDatas() {

    }

    private void funcsLogical() {
        //根路径
        mCurrentScanFile = FileUtil.getSDCardFile(getApplicationContext());
        mRightTitleFuncTv.setText("扫描");
        mCenterTitleFuncTv.setText("导入本地书籍");

        // Order matters: permission check, lazy Scanner creation bound to mHandler, then the
        // fast-click filter, so a quick double tap still creates the scanner but starts no second
        // scan.
        mRightTitleFuncTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionCompat.hasPermissions(ScanFilesActivityII.this)) {
                    return;
                }
                if (mScanner == null) {
                    mScanner = new Scanner(mHandler);
                }
                if(NoFastClickUtils.isFastClick()) return;
                mScanFileFuncLayout.bringToFront();
                Boolean runing = mScanner.isRunnig.get();
                //第一次点击
                if(runing==null) {
                    mRightTitleFuncTv.setText("停止");
                    List data = mCommonAdapterII.getData();
                    if(data!=null &&!data.isEmpty()) {
                        data.clear();
                        mCommonAdapterII.notifyDataSetChanged();
                    }
                }
                Logger.e(TAG,"#任务状态#"+runing);
                mScanner.doScan(ScanFilesActivityII.this);
            }
        });

    }

    /**
     * Runs fileScan synchronously on the calling thread and prints each result; mScanner must
     * already be non-null or this throws.
     */
    public void scanTypeII(){
        File rootFile = new File("/sdcard");
        List<LocalFiles> localFiles = mScanner.fileScan(rootFile, null);
        for(int i=0;i<localFiles.size();i++) {
            System.out.println(localFiles.get(i));
        }
    }

    public boolean lock= true;
    public boolean taskCancel=false;
    /**
     * Message codes sent by the scanner: 0 carries one found LocalFiles, -1 is a normal finish
     * with the count in obj, -2 a cancel and -3 an unlock; messages after the activity starts
     * finishing are ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            // A finish message arriving after a cancel is swallowed here and only resets the flag,
            // so the result count written by the cancel branch is not overwritten.
            if (taskCancel && msg.what==-1) {
                taskCancel=false;
                Logger.e(TAG,"任务取消了还她妈来");
            }
            else if(msg.what == -3) { //unlock
                lock =false;
                taskCancel=false;
                Logger.e("task","========解锁==");
            }else if(msg.what ==0) { //ing
                Logger.e("task","=任务中=");
                LocalFiles bean = (LocalFiles) msg.obj;
                mCommonAdapterII.addData(bean);
                mScanTipsFuncTv.setText("正在扫描:"+bean.absPath);
            }else if(msg.what==-2){ //cancel
                Logger.e("task","=取消任务=");

                // Dropping queued progress messages keeps rows from being appended after the
                // cancel summary is shown.
                mHandler.removeMessages(0);
                taskCancel = true;
                List data = mCommonAdapterII.getData();
                if(data!=null && !data.isEmpty())
                mScanTipsFuncTv.setText("扫描完毕,共找到"+data.size()+"本电子书");
                else
                mScanTipsFuncTv.setText("扫描完毕,共找到"+0+"本电子书");
                mRightTitleFuncTv.setText("扫描");
                cancel();
            }
            else if(msg.what == -1) { // finish
                cancel();
                taskCancel=false;
                mRightTitleFuncTv.setText("扫描");
                // The count comes from the scanner's message, not from the adapter, so it can
                // differ from the rows shown if progress messages were removed.
                mScanTipsFuncTv.setText("扫描完毕,共找到"+msg.obj+"本电子书");
            }
        }
    };

    /**
     * Resetting the flag to null makes the next title click take the first-click branch again.
     */
    private void cancel(){
        if(mScanner!=null)
            mScanner.isRunnig.set(null);
    }

    public void scanConfig(){

        mCommonAdapterII = new MultiItemAdapterWrap<LocalFiles>(mDatas) {

            @Override
            public void inject(int viewType) {
                // Only type 2 is registered, so every scan result is expected to report item type
                // 2.
                addItemType(2, R.layout.item_local_files_txt_type2_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, LocalFiles item) {

                TextView tvName = holder.getView(R.id.name_func_tv);
                TextView tvSize = holder.getView(R.id.size_func_tv);
                TextView tvPath = holder.getView(R.id.path_func_tv);
                TextView tvAdds = holder.getView(R.id.adds_func_tv);
                View lineV = holder.getView(R.id.line_func_view);

                tvName.setText(""+item.name);
                tvSize.setText("" + item.getSize());
                tvPath.setText("" + item.absPath);

                addBookShelfLogical(mContext, item, tvAdds);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row clicks open the reader only for books already on the shelf; the key
                        // is the name plus the user id, so "book.txt" for user 7 checks
                        // "book.txt7".
                        boolean logined = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
                        if(logined) {
                            jumpReader(mContext, item);
                        }
                    }
                });
            }
        };
        mCommonAdapterII.bindToRecyclerView(mScanRecycleFuncView); 
    }

    public void scan(){
        if(mCurrentScanFile==null) return;

        mTipsFuncTv.setText("路径:"+ mCurrentScanFile.getAbsolutePath());
        // A new adapter is built on each folder change instead of updating the old one's data.
        List<LocalFiles> data = Scanner.getFilesList(mCurrentScanFile);
        mCommonAdapter = new MultiItemAdapterWrap<LocalFiles>(data) {

            @Override
            public void inject(int viewType) {
                // View types come from each LocalFiles: 0 is a folder or the "upper" row, 1 a book
                // with an add button, 3 a book with the button hidden, 2 the scan-result layout.
                addItemType(0, R.layout.item_local_files_floder_layout);
                addItemType(1, R.layout.item_local_files_txt_type1_layout);
                addItemType(3, R.layout.item_local_files_txt_type1_layout);
                addItemType(2, R.layout.item_local_files_txt_type2_layout);
            }

            @Override
            protected void convert(BaseViewHolder holder, LocalFiles item) {

                View lineV;
                switch (holder.getItemViewType()) {
                    case 0: {
                        TextView tvName = holder.getView(R.id.floder_func_tv);
                        lineV = holder.getView(R.id.line_func_view);

                        // The "upper" row shows a fixed label instead of a name, and clicking it
                        // moves to the parent folder rather than into a child.
                        if(item.isUpper) {
                            tvName.setText(Res.getString(mContext, R.string.upper));
                        }else {
                            tvName.setText(""+item.name);
                        }

                        // interface
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(item.isUpper) {
                                    if(mCurrentScanFile!=null)
                                        mCurrentScanFile = mCurrentScanFile.getParentFile();
                                }else {
                                    mCurrentScanFile=new File(item.absPath);
                                }

                                // Re-entering scan() reloads the list for the new folder and
                                // rebinds a fresh adapter.
                                scan();
                            }
                        });
                    } return;
                    case 3:
                    case 1: {
                        TextView tvName = (TextView) holder.getView(R.id.name_func_tv);
                        TextView tvSize = (TextView) holder.getView(R.id.size_func_tv);
                        TextView tvPath = (TextView) holder.getView(R.id.path_func_tv);
                        TextView tvAdds = (TextView) holder.getView(R.id.adds_func_tv);
                        lineV = holder.getView(R.id.line_func_view);

                        tvName.setText(""+item.name);
                        tvSize.setText("" + item.getSize());
                        // Type 3 rows return before any add logic or click listener is attached,
                        // so they are display-only.
                        if(holder.getItemViewType()==3) {
                            tvAdds.setVisibility(View.INVISIBLE);
                            return;
                        }else {
                            tvAdds.setVisibility(View.VISIBLE);
                        }
                        addBookShelfLogical(mContext, item, tvAdds);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean logined = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
                                if(logined) {
                                    jumpReader(mContext, item);
                                }
                            }
                        });
                    } break;

                }
            }
        };
        mCommonAdapter.bindToRecyclerView(mRecycleFuncView);
    }

    private final  static String upload_url = "http://api.books.example/LocalUpload/upload";

    /**
     *加入书架逻辑
     */
    public void addBookShelfLogical(final Context mContext, final LocalFiles item, final TextView mAddsFuncTv) {
        boolean logined = LocalSaveServHelper.isAddedToBookShelf(mContext, item.name + UserTool.optUserId());
        addToBookShelfStatus(mAddsFuncTv,logined);

        if(!logined){
            // Clicking marks the button as added at once, which also clears this listener, so
            // repeated taps do nothing until the row is rebound.
            mAddsFuncTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.showToast("导入本地书籍成功");
                    addToBookShelfStatus(mAddsFuncTv, true);
                    //先发出广播到 shelf 更新
                    EventBus.getDefault().postSticky(new EventBusUtils.Events<LocalFiles>(item, 115));
                    //上传服务端
                    if(LocalSaveServHelper.isLogin(mContext)){
                        upload(item);
                    }
                }
            });
        } else {
            // Set after addToBookShelfStatus(true) has cleared the listener, so an already-added
            // button opens the reader instead.
            mAddsFuncTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpReader(mContext,item);
                }
            });
        }

    }

    /**
     * Sends only the book name; the response is logged and not otherwise used.
     */
    private void upload(LocalFiles item){
        HashMap<String,String> map = new HashMap<>();
        map.put("name",item.name);

        Http.doPost(upload_url, map, new ResponseCallback<CommonResp>() {

            @Override
            public void onResponse(CommonResp response, int errorCode) {
                Logger.e("task","上传接口=parseNetworkResponse===="+response);

            }

        });
    }

    /**
     *  跳转阅读
     */
    private void jumpReader(Context mContext, LocalFiles item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",item);
        // The whole LocalFiles is passed as a Serializable under "bean" to the local text reader
        // component.
        JumperHelper.launchActivity(mContext,bundle, ComponentParams.LOCAL_TXT_READS_TYPE);
    }

    /**
     * 加入书架状态
     * @param tvAdds
     * @param logined 是否已加入书架
     */
    private void addToBookShelfStatus(TextView tvAdds, boolean logined) {
        if(logined) {
            tvAdds.setBackgroundResource(R.drawable.gray_frame_shape_r6);
            tvAdds.setOnClickListener(null);
            tvAdds.setTextColor(Res.getColor(this, R.color.color_666666));
            tvAdds.setText(Res.getString(this, R.string.bookshelf_added));
        }else {
            tvAdds.setBackgroundResource(R.drawable.green_frame_shape_r6);
            tvAdds.setTextColor(Res.getColor(this, R.color.color_48C0A3));
            tvAdds.setText(Res.getString(this,R.string.bookshelf_unadd));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] per,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, per, grantResults);
        // Only results for request code 200 are handled; other request codes are left to the
        // superclass.
        if (requestCode == 200) {
            boolean allPermissionsGranted = PermissionCompat.hasAllPermissionsGranted(grantResults);
            if (allPermissionsGranted) {// 如果所有的权限都授予了, 则执行扫描
                scan();
            } else {// 提示用户需要权限, 并引导用户去应用权限管理中手动打开权限
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // When the system will no longer show the dialog, the user is sent to the app's
                // permission settings, and the callback closes this screen.
                if (!showRequestPermission) {
                    Log.e("bug", "不在询问:" + showRequestPermission);
                    ToastUtil.showShort("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
                    //不再询问   如果showRequestPermission为false表示系统不再弹出该对话框了
                    PermissionCompat.tryOpenPermission(this, new CommonCallBackI() {
                        @Override
                        public void doCallback(Object... params) {
                            ScanFilesActivityII.this.finish();
                        }
                    });

                } else {// 一直询问   如果showRequestPermission为true表示系统会弹出权限申请对话框
                    Log.e("bug", "一直询问:" + showRequestPermission);
                }
            }
        }
    }

    /**
     * While a scanner exists, back does not leave: it stops any running scan, shows the folder
     * list and drops the scanner, so a second back press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(mScanner==null) {
            super.onBackPressed();
            finish();
        }else {
            if(mFileListFuncLayout!=null)
                mFileListFuncLayout.bringToFront();
            stopRunningScan();
            mScanner = null;
            List data = mCommonAdapterII.getData();
            // Falls back to 0 when the adapter has no data list.
            mScanTipsFuncTv.setText("扫描完毕,共找到"+(data!=null ? data.size() : 0)+"本电子书");
            mRightTitleFuncTv.setText("扫描");
        }
    }

    /**
     * Calls doScan only while the flag holds TRUE, the same call the title button makes on a tap
     * during a scan, then drops queued progress rows.
     */
    private void stopRunningScan() {
        if (mScanner != null && Boolean.TRUE.equals(mScanner.isRunnig.get())) {
            mScanner.doScan(this);
            mHandler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
         stopRunningScan();
         // Clearing every pending message keeps the scanner's late results from reaching views
         // after destruction.
         mHandler.removeCallbacksAndMessages(null);
         if(mBroadcastTaskImpl!=null) {
            mBroadcastTaskImpl.unregister();
         }
        super.onDestroy();
    }
}
