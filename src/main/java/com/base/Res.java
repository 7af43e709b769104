/*
 * Static lookups of string and color resources; each call resolves Resources from the given
 * Context or, in the overloads without one, from ResLibConfig.CONTEXT.
 */
package com.base;

import android.content.Context;
import android.content.res.Resources;

/**
 * 必须在onCreate方法或者onCreate方法下面另一个自定义的初始化方法中设置ResLibConfig.CONTEXT 为你的主Activity或者BaseContext的翻版。
 * 否则无法使用getString( int ),getColor(int)两种无context参数的方法。
 */
public class Res {
    
    public static Resources getRes( Context context ){
        return context.getResources();
    }
    
    public static String getString( Context context,int resid,Object... parm ){
        // The varargs array is passed on as format arguments, so getString(ctx, id, 3) fills the
        // resource's first placeholder with 3.
        return getRes(context).getString(resid, (Object[])parm);
    }
    
    public static String getString( Context context,int resid )
    {
        return getRes(context).getString( resid );
    }
    
    public static String getString( int resid )
    {
        return getRes( ResLibConfig.CONTEXT ).getString( resid );
    }
    
    public static int getColor( Context context,int resid ){
        return getRes( context ).getColor( resid );
    }
    
    public static int getColor( int resid ){
        return getRes( ResLibConfig.CONTEXT ).getColor( resid );
    }
    
}
