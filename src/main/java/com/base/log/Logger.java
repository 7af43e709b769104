/*
 * Logging helpers around android.util.Log. i, w, d, log and three of the four e overloads do
 * nothing. e(tag, message) writes only for one tag, while tst and backdoor always write. Each
 * method that writes prefixes the caller's class, method, file and line.
 */
package com.base.log;

import android.util.Log;

public class Logger {
    public static final boolean DEBUG = false;
    public static final String TAG = "System.out";

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }
        
    public static void e(Exception e){}
    public static void e(String e){}
    public static void e(String s,Throwable e){}

    /**
     * Logs with the caller's location, only for the "bug" tag.
     */
    public static void e(String tag, String message) {        
   	 	 	
   	 // Index 0 of a fresh stack trace is this method, so index 1 is its caller.
   	 StackTraceElement st = new Exception().getStackTrace()[1];
	  
	 String log = "\n" + st.getClassName()+"."+st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber()+ "):" ;
	 
	 if("bug".equals(tag))Log.i(tag, log + ":" + message);
    } 
    
    public static void tst(String tag,String message){
   	  	StackTraceElement st = new Exception().getStackTrace()[1];
  	 String log = "\n" + st.getClassName()+"."+st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber()+ ")  \n" ;
  	// Each call writes twice at error level: once under the fixed "JULY" tag and once under the
  	// caller's tag.
  	Log.e("JULY", log + "\n" + message);
   	  Log.e(tag, log + "\n" + message);
     }
    public static void tst(String message){
    	 // Delegating adds a frame, so the location shown is this overload rather than its caller;
    	 // the message also goes out under an empty tag.
    	 tst("",message);
      }
    public static void backdoor(String tag,String message){
   	  	StackTraceElement st = new Exception().getStackTrace()[1];
  	 String log = "\n" + st.getClassName()+"."+st.getMethodName() + "(" + st.getFileName() + ":" + st.getLineNumber()+ ")  \n" ;
   	  // Writes under the "bug" tag as well as the given one.
   	  Log.e("bug", log + "\n" + message);
   	Log.e(tag, log + "\n" + message);
     }
    public static void backdoor(String message){
    	// As with tst, the location shown is this overload, and the second write uses an empty
    	// tag.
    	backdoor("",message);
      }
    public static String log(String tag,String message){
    	
    	// Always returns an empty string and logs nothing.
    	return "";
    }
}
