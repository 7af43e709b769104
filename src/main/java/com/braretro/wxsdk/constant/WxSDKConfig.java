package com.braretro.wxsdk.constant;

/**
 * 
 * 类描述：SDK 配置参数
 * 
 */
public class WxSDKConfig {

	public static String sdk_ver = "v1.0";	// SDK版本号
}
