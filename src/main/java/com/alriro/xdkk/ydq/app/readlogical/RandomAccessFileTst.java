/*
 * Has an entry point, main, that does nothing with its arguments.
 */
package com.alriro.xdkk.ydq.app.readlogical;

public class RandomAccessFileTst {

    public static void main(String[] args){
    }
}
