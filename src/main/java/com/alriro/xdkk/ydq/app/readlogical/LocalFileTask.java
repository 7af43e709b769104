/*
 * Offers two ways to count pages in a local text file: by lines, in groups of MAX_ROW, or by
 * bytes, in blocks of SIZE. readFileByRandomAccess prints one SIZE-byte block, using the same
 * 1-based page numbering as exeSubchapterII. The static helpers share only the constants.
 * Separately, each instance is a Runnable that spins in run until another thread calls destory.
 */
package com.alriro.xdkk.ydq.app.readlogical;

import com.alriro.xdkk.ydq.app.helper.LocalTxtHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;

public class LocalFileTask implements Runnable {


    /**
     * Lines per page for exeSubchapter.
     */
    public static final int MAX_ROW = 3;
    /**
     * Bytes per page for exeSubchapterII and readFileByRandomAccess.
     */
    public static final int SIZE = 30000;
    public static final String UTF_8 = "UTF-8";

    /**
     * 方法1：通过指定行数来实现分章达到分页
     */
    public static int exeSubchapter(String path) {
        int lineNumber = getFileLineNumber(path);//获取总行数
        if (lineNumber != 0) {
            // Rounds up, e.g. 7 lines with MAX_ROW 3 gives 7/3 + 1 = 3 pages.
            int total = lineNumber % MAX_ROW == 0 ? lineNumber / MAX_ROW : lineNumber / MAX_ROW + 1;
            return total;
        }
        // A file that could not be read counts as 0 lines, so it gives 0 pages.
        return 0;
    }

    /**
     * 获取文件总行数。
     */
    public static int getFileLineNumber(String path) {
        long ts = System.currentTimeMillis();
        int linenumber = 0;
        try {
            //将指定的文件路径封装成LineNumberReader的对象
            LineNumberReader lnr = new LineNumberReader(new FileReader(path));
            //获得总行数
            lnr.skip(Long.MAX_VALUE);//跳到最后一行
            // getLineNumber counts the line terminators skipped, so +1 also counts the text after
            // the last one; an empty file gives 1.
            linenumber = lnr.getLineNumber() + 1;
            lnr.close();
        } catch (Exception ex) {
        }
        long ts2 = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (ts2 - ts) + "##毫秒##" + ((ts2 - ts) / 1000) + "##秒##");
        return linenumber;
    }

    /**
     * 方法2：通过指定文字大小来截图章，实现分页
     */
    public static int exeSubchapterII(String path) {
        File file = new File(path);
        // Stays -1 when the file does not exist.
        int total = -1;
        if (file != null && file.exists()) {
            //获得文件的字节长度
            long totalSize = file.length();
            System.out.println("文件字节长度" + totalSize + "分" + totalSize / SIZE + "章");
            //根据截图章算总页码
            total = (int) (totalSize % SIZE == 0 ? totalSize / SIZE : totalSize / SIZE + 1);
        }
        return total;
    }

    /**
     * @param path
     * @param page 当前位于第几页
     *             使用RandomAccessFile指定每页内容
     */
    public static void readFileByRandomAccess(String path, int page) {
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(path, "r");
            String encode = LocalTxtHelper.getEncodeType(path);
            // Pages are 1-based: page 1 starts at byte 0 and page 2 at byte 30000.
            long beginIndex = (page - 1) * SIZE;
            //定义从一个指定位置开始读
            if (randomFile.length() > 0) {
                //移动读取的正确位置
                randomFile.seek(beginIndex);
            } else {
                randomFile.seek(0);
            }
            byte[] bFile = new byte[SIZE];
            if (UTF_8.equalsIgnoreCase(encode)) {
            }
            // Near the end of the file, read may return fewer than SIZE bytes, so only bRead bytes
            // are decoded, with the detected charset when one is known.
            int bRead = randomFile.read(bFile);
            if (bRead != -1) {
                String str = encode != null ? new String(bFile, 0, bRead, encode) : new String(bFile, 0, bRead);
                System.out.print(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * volatile, so a write from destory on another thread is seen by the loop in run.
     */
    public volatile boolean runing = true;

    @Override
    public void run() {


        // Busy-waits with no work until destory clears runing.
        while (runing) {

        }
    }

    public void destory() {
        runing = false;
    }
}
