/*
 * Empty subclass exposing the base library's FunctionHelperUtil in this package.
 */
package com.alriro.xdkk.ydq.app.util;

@SuppressWarnings("all")
public class FunctionHelperUtil extends com.base.http.FunctionHelperUtil {


}
