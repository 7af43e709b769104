/*
 * Finds .txt files on external storage and streams each hit to a Handler as it is found. The
 * pooled IRunnable first posts SCAN_START, then walks /sdcard recursively, then queries the
 * MediaStore. Both passes skip paths containing SKIP, and the MediaStore pass also skips files the
 * walk already recorded in the shared mScanned set of canonical paths. Hits go out as SCAN_ING
 * messages whose delay grows by DEALY each time, followed by a SCAN_SUCCESS carrying the result
 * count. doScan toggles between starting a scan and cancelling it; cancelling clears isStartScan
 * so later sends are dropped, and posts SCAN_CANCEL.
 */
package com.file.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.ResLibConfig;
import com.base.ThreadPoolProxy;
import com.base.bean.LocalFiles;
import com.base.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描工具类
 * 
 */
public class Scanner {
	public static final String EXTERNAL = "external";
	/**
	 * Selection clause for the MediaStore query: matches rows whose stored MIME type is
	 * text/plain.
	 */
	public static final String MIME_TYPE = MediaStore.Files.FileColumns.MIME_TYPE
			+ "=\"text/plain\"";
	/**
	 * Message.what codes posted to mHandler: SCAN_START before the walk, SCAN_ING per hit,
	 * SCAN_SUCCESS at the end, SCAN_CANCEL when doScan cancels.
	 */
	public static final int SCAN_ING = 0;
	public static final int SCAN_CANCEL = -2;
	public static final int SCAN_SUCCESS = -1;
	public static final int SCAN_START = -3;
	/**
	 * Milliseconds added to delays before each queued message, so hits keep their order: the first
	 * three hits are sent at 50, 100 and 150 ms, and the success after them at 200 ms.
	 */
	public static final int DEALY = 50;
	public static final String SDCARD = "/sdcard";
	public static final String SKIP = ResLibConfig.SAVE_PATH;
	public static final String TAG = "Scanner";
	/**
	 * A ThreadLocal, so the running flag that doScan checks is visible only on the thread that set
	 * it.
	 */
	public ThreadLocal<Boolean> isRunnig = new ThreadLocal<Boolean>();
	
	public Context mContext;
	/**
	 * Cumulative delay for the next queued message, reset to 0 by each doScan call.
	 */
	public long delays = 0;
	public Handler mHandler = null;
	private static final String URI="content://media/external/file";
	public Scanner(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 执行扫描<br>
	 */
	public List<LocalFiles> execScan(Context context, String... extension) {
		// Stored before the task is committed because run returns at once when mContext is null.
		this.mContext = context;
		// The returned list is always null; results arrive through mHandler messages and the
		// mResult field.
		Logger.e(TAG, "#任务#" + ThreadPoolProxy.POOL.commitTask(task));
		return null;
	}

	private void sendMsg(Handler handler,LocalFiles obj) {
		// After a cancel, pending SCAN_ING and SCAN_SUCCESS messages are purged and the hit is
		// dropped, so the handler sees nothing further from this scan.
		if (!isStartScan) {
			Logger.e(TAG, "任务取消了");
			Logger.e("task", "任务取消了");
			if (handler != null) {
				handler.removeMessages(SCAN_ING);
				handler.removeMessages(SCAN_SUCCESS);
			}
			return;
		}
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = SCAN_ING;
			message.obj = obj;
			delays += DEALY;
			System.out.println("##发送消息----------------->>" + delays);
			handler.sendMessageDelayed(message, delays);
		}
	}

	/**
	 * 获取本地文件列表
	 */
	public static List<LocalFiles> getFilesList(File f) {
		// The first entry is the back node, and it is returned alone when f is null or listFiles
		// yields null, for example for an unreadable directory or a non-directory.
		List<LocalFiles> list = new ArrayList<LocalFiles>();
		// 首个元素添加返回节点
		list.add(new LocalFiles(true));
		if (f == null)
			return list;
		File[] files = f.listFiles();
		if (files == null)
			return list;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			LocalFiles files1 = new LocalFiles();
			if (file.isDirectory()) {
				// Type codes sort directories first (0), then .txt files (1), then other
				// extensions (3).
				files1.type = 0;// 文件夹类型
				files1.name = file.getName();
			} else if (file.isFile()) {
				String name = file.getName();
				int index = name.lastIndexOf(".");
				// A file without a dot gets only its path fields set below.
				if (index != -1) {
					if (".TXT".equalsIgnoreCase(name.substring(index)))
						files1.type = 1; // txt类型
					else
						files1.type = 3;
					files1.name = file.getName();
					files1.size = file.length();
				}
			}
			files1.absPath = file.getAbsolutePath();
			files1.path = file.getPath();
			list.add(files1);
		}
		// 排序列表
		Collections.sort(list, new Comparator<LocalFiles>() {
			@Override
			public int compare(LocalFiles lhs, LocalFiles rhs) {
				// Collections.sort is stable, so entries with equal type keep the order listFiles
				// returned them in.
				int result = lhs.type - rhs.type;
				return result;
			}
		});
		return list;
	}

	/*
	 * 扫描任务：先递归扫描SD卡，再查询媒体库
	 */
	public class IRunnable implements Runnable {
		/**
		 * 1 selects scanII, which queries by MIME type; any other value selects scanI, which
		 * queries by path suffix.
		 */
		public int scanTypeII = 1;

		@Override
		public synchronized void  run() {
			// run is synchronized on the single task instance, so two runs of it never overlap.
			if (mContext == null)
				return;
			// Reset shared state so a rerun does not treat earlier hits as already scanned; an
			// existing mResult list is cleared in place rather than replaced.
			mScanned.clear();
			if (mResult != null) {
				mResult.clear();
			} else {
				mResult = new ArrayList<LocalFiles>();
			}
			startTask();
			// On interruption the task returns without posting SCAN_SUCCESS.
			if (Thread.currentThread().isInterrupted()) {
				Logger.e(TAG, "内部线程： 你取消我干啥？");
				return ;
			}
			fileScanTypeII(new File(SDCARD));
			
			if (Thread.currentThread().isInterrupted()) {
				Logger.e(TAG, "内部线程： 你取消我干啥？");
				return;
			}
			System.out.println("====递归扫描完毕============");
			if(scanTypeII == 1){
				scanII();
			}else{
				scanI();
			}
		}
	}
	private void startTask(){
		// mHandler is dereferenced without a null check, so a Handler must be supplied to the
		// constructor before a scan runs.
		Message message = mHandler.obtainMessage();
		message.what = SCAN_START;
		mHandler.sendMessage(message);
	}

	/**
	 * Posts only the result count, not the list; callers read the list itself from mResult.
	 */
	private void scanSuccess(Handler handler,List<LocalFiles> result,boolean isSucess) {
		Message message = handler.obtainMessage();
		message.what = SCAN_SUCCESS;
		if (result == null)
			result = new ArrayList<LocalFiles>();
		message.obj = result.size();
		// Clearing the flag lets the next doScan on this thread start a fresh scan.
		isRunnig.set(null);
		if(isSucess){
			// A scan cancelled meanwhile posts no success message.
			if (!isStartScan)
				return;
			// The delay is added after all hits, so this message arrives after the last SCAN_ING.
			delays += DEALY;
			System.out.println(message.what + "##查询结果长度>>" + result.size());
			Logger.e(TAG, "##查询成功->>" + result.size());
			handler.sendMessageDelayed(message, delays);
		}else{
			System.out.println("##中断任务->>" + result.size());
			Logger.e(TAG, "##中断任务->>" + result.size());
			// Cancel path: pending hits and successes are purged, then SCAN_CANCEL with the count
			// so far is sent at once.
			handler.removeMessages(SCAN_ING);
			handler.removeMessages(SCAN_SUCCESS);
			message.what = SCAN_CANCEL;
			handler.sendMessage(message);
		}
	}
	private void scanSuccess(Handler handler,List<LocalFiles> result) {
		scanSuccess(handler, result,true);
	}
	private void scanSuccess(Handler handler) {
		// Unlike the overloads above, this sends the count immediately, with no delay or cancel
		// check.
		Message message = handler.obtainMessage();
		message.what = SCAN_SUCCESS;
		if (mResult == null) {
			mResult = new ArrayList<LocalFiles>();
		}
		message.obj = mResult.size();
		handler.sendMessage(message);
	}

	/**
	 * 文件扫描的实现方式2 递归扫描
	 */
	public void fileScanTypeII(File f) {
		// Depth-first walk from f that adds .txt files under 50 MB to mResult and posts each hit;
		// it stops at the next check once the thread is interrupted.
		System.out.println("文件路径:" + f.getAbsolutePath());
		if(Thread.currentThread().isInterrupted()){
			Logger.e(TAG, "内部线程： 你取消我干啥？");
			return ;
		}
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					String path = file.getAbsolutePath();
					// A substring match, so any directory whose absolute path contains SKIP
					// anywhere is pruned with its whole subtree.
					if (!path.contains(SKIP)) {
						fileScanTypeII(file);
					} else {
						Logger.e("bug", "跳过:" + path);
					}
				} else {
					String name = file.getName();
					String path;
					if (TextUtils.isEmpty(name))
						continue;
					path = file.getAbsolutePath();
					if (path.contains(SKIP)) {
						Logger.e("bug", "跳过:" + path);
						continue;
					}
					int index = name.lastIndexOf(".");
					if (index == -1)
						continue;
					LocalFiles files1 = new LocalFiles();
					if (".TXT".equalsIgnoreCase(name.substring(index))) {
						files1.name = file.getName();
						files1.absPath = file.getAbsolutePath();
						files1.path = file.getAbsolutePath();
						files1.size = file.length();
						files1.type = 2;
						// Recorded before the size check, so oversized files are also kept out of
						// the later MediaStore pass.
						mScanned.add(canonical(files1.absPath));
						if (mResult == null)
							mResult = new ArrayList<LocalFiles>();
						// The limit is 50 * 1024 * 1024 = 52,428,800 bytes; the long cast keeps
						// the product in long arithmetic.
						if (files1.size >= (long)50 * 1024 * 1024) {
							System.out.println("50M的文件算了吧~");
						} else {
							mResult.add(files1);
						}
						System.out.println("=递归扫描命中=" + mResult.size());
					}else{
						continue;
					}
					if(Thread.currentThread().isInterrupted()){
						Logger.e(TAG, "内部线程： 你取消我干啥？");
						return ;
					}
					// Sent for every .txt hit, including oversized ones that were not added to
					// mResult.
					sendMsg(mHandler, files1);
				}
			}
		}
	}

	/**
	 * 递归扫描
	 */
	public List<LocalFiles> fileScan(File f, Handler handler) {
		// Independent recursive walk with no SKIP filter; each level returns its own list and
		// merges the child lists into it, and mResult is repointed at the list of whichever level
		// produced the latest hit.
		List<LocalFiles> list = new ArrayList<LocalFiles>();
		System.out.println("文件路径:" + f.getAbsolutePath());
		File[] files = f.listFiles();

		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					list.addAll(fileScan(file, handler));
				} else {
					String name = file.getName();
					if (TextUtils.isEmpty(name))
						continue;
					int index = name.lastIndexOf(".");

					if (index == -1)
						continue;
					LocalFiles files1 = new LocalFiles();

					if (".TXT".equalsIgnoreCase(name.substring(index))) {
						files1.name = file.getName();
						files1.absPath = file.getAbsolutePath();
						files1.path = file.getAbsolutePath();
						files1.size = file.length();
						files1.type = 2;
						list.add(files1);
						System.out.println("====递归扫描命中=============");
						mResult = list;
						sendMsg(handler, files1);
					}
				}
			}
		}
		return list;
	}

	public List<LocalFiles> fileScan(File f) {
		return fileScan(f, null);
	}

	// 定义结果
	public List<LocalFiles> mResult;
	private final Set<String> mScanned = new HashSet<String>();

	private String canonical(String path) {
		try {
			// Resolving to the canonical path lets the same file reached through different paths
			// or symbolic links compare equal in mScanned.
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			// Falls back to the raw path, so such a file is matched only by exact string.
			return path;
		}
	}

	public Scanner doScan(Handler h) {
	    
		return this;
	}
	/**
	 * 扫描任务
	 */
	IRunnable task = new IRunnable();
	public boolean isStartScan = false;
	public Scanner doScan(Context context) {
		// No flag on this thread means start; a set flag means a scan is running and this call
		// cancels it.
		if(isRunnig.get() == null){
			isStartScan = true;
			isRunnig.set(true);
			delays = 0;
			execScan(context, ".txt");
			Logger.e("task", "=任务就绪=");
		}else{
			Logger.e("task", "=任务取消=");
			delays = 0;
			isStartScan = false;
			// Removes the task from the pool; a run already in progress keeps going, but
			// isStartScan is now false, so its sends are dropped.
			ThreadPoolProxy.POOL.removeTask(task);
			if(mHandler != null){
				mHandler.removeMessages(SCAN_START);
				if(mHandler.hasMessages(SCAN_ING)){
					mHandler.removeMessages(SCAN_ING);
					Logger.e("task", "=任务取消SCAN_ING=");
				}
				if(mHandler.hasMessages(SCAN_SUCCESS)){
					mHandler.removeMessages(SCAN_SUCCESS);
					Logger.e("task", "=任务取消SCAN_SUCCESS=");
				}
				if(mHandler.hasMessages(SCAN_CANCEL)){
					mHandler.removeMessages(SCAN_CANCEL);
					Logger.e("task", "=任务取消SCAN_CANCEL=");
				}
				// Reports the cancel with the count collected so far and clears the running flag.
				scanSuccess(mHandler,mResult,false);
			}
		}
		return this;
	}
	/**
	 * <p>
	 * 扫描
	 */
	public void scanII() {
		List<LocalFiles> reslut = new ArrayList<LocalFiles>();
		if (mContext == null)
			return;
		// Queries external MediaStore file rows whose MIME type is text/plain.
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Files.getContentUri(EXTERNAL), null, MIME_TYPE,
				null, null);
		if (cursor == null)
			return;
		StringBuilder builder = new StringBuilder();
		try {
		while (cursor.moveToNext()) {
			if(Thread.currentThread().isInterrupted()){
				Logger.e(TAG, "内部线程： 你取消我干啥？");
				return ;
			}
			// 文件id
			int id_index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
			// 文件路径
			int path_index = cursor
					.getColumnIndex(MediaStore.Files.FileColumns.DATA);
			// 文件大小
			int size_index = cursor
					.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
			// 文件标题
			int title_index = cursor
					.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
			String id = cursor.getString(id_index);
			String path = cursor.getString(path_index);
			
			// Files under SKIP are left out here too, matching the recursive walk.
			if (path.contains(SKIP)) {
				Logger.e("bug", "小说内部的跳过" + path);
				continue;
			}
			// Skips any file the recursive walk already reported.
			if (mScanned.contains(canonical(path))) {
				continue;
			}
			String size = cursor.getString(size_index);
			LocalFiles files = new LocalFiles();
			String name = path.substring(path.lastIndexOf("/") + 1);
			builder.setLength(0);
			builder.append("\n======\nid=" + id);
			builder.append("\npath=" + path);
			builder.append("\nsize=" + size);
			builder.append("\nname=" + name + "\n=================");
			files.absPath = path;
			files.path = path;
			// Long.valueOf throws NumberFormatException if the size column is null or not numeric.
			files.size = Long.valueOf(size);
			files.name = name;
			files.type = 2;
			reslut.add(files);
			if (mResult != null) {
				mResult.add(files);
			}
			sendMsg(mHandler, files);
		}
		// run always sets mResult beforehand, so the success message follows on a normal run.
		if (mResult != null) {
			Logger.e(TAG, "扫描结果=" + mResult.size());
			if (mHandler != null) {
				scanSuccess(mHandler, mResult);
			}
		}
		} finally {
			// The finally block also closes the cursor on the early return after an interruption.
			cursor.close();
		}
	}
	/**
	 * <p>
	 * 扫描2
	 */
	public void scanI() {
		List<LocalFiles> reslut = new ArrayList<LocalFiles>();
		System.out.println("=====扫描开始=====");
		String[] projection = new String[]{
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE
		};
		//根据后缀名来查找
		String selection = MediaStore.Files.FileColumns.DATA + " like ?";
		// LIKE with the pattern %.txt matches DATA values ending in .txt; SQLite's LIKE ignores
		// ASCII case by default.
		String args[] = {"%.txt"};
		//表内容提供者，查询数据库列表中的文件信息
		Uri uri = Uri.parse(URI);
		//查询数据库并将结果放入游标
		
		Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, args, null);
		StringBuilder builder = new StringBuilder();
		// moveToFirst followed by do/while skips the loop entirely when the cursor is empty.
		if(cursor != null && cursor.moveToFirst()){
			int id_index=cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
			int path_index=cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
			int size_index=cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
			do {
				LocalFiles files = new LocalFiles();
				String id = cursor.getString(id_index);
				String path = cursor.getString(path_index);
				// In a do/while, continue jumps to the moveToNext condition, so the cursor still
				// advances.
				if (mScanned.contains(canonical(path)))
					continue;
				String size = cursor.getString(size_index);
				String name = path.substring(path.lastIndexOf("/") + 1);
				
				builder.setLength(0);
				builder.append("\n======\nid=" + id);
				builder.append("\npath=" + path);
				builder.append("\nsize=" + size);
				builder.append("\nname=" + name + "\n=================");
				files.absPath = path;
				files.path = path;
				files.size = Long.valueOf(size);
				files.name = name;
				files.type = 2;
				reslut.add(files);
				// mResult must be non-null here; run ensures this before scanI is called.
				mResult.add(files);
				sendMsg(mHandler, files);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		if (mHandler != null) {
			scanSuccess(mHandler, mResult);
		}
	}
	
	/**
	 * The filter works as a visitor: it passes each visible subdirectory to fileScan and always
	 * returns false, so the array listFiles returns is empty.
	 */
	private void fileScanII(File directory) {
		// 递归获取目录下的所有文件
		directory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// 排除隐藏文件
				File temp = new File(dir, filename);
				if (temp.isDirectory() && !temp.isHidden()) {
					fileScan(temp);
				} else if (!temp.isHidden()) {
					if (temp.getName().endsWith(".txt")) {
					}
				}
				return false;
			}
		});
	}
}
