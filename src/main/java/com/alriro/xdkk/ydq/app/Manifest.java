/*
 * Holds string constants naming the app's two custom permissions, one for passing messages and one
 * for push info.
 */
package com.alriro.xdkk.ydq.app;

public final class Manifest {
	
	/* 当前应用使用的权限 */
	public static final class permission {
		/* 自定义 传递信息 的权限 */
		public static final String JPUSH_MESSAGE = "com.yuelie.novelfree.permission.JPUSH_MESSAGE";
		/* 百度推送 */
		public static final String app = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.alriro.xdkk.ydq.app";
	}
}
