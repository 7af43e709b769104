/*
 * Splits a local text novel into chapters and reads them back by character offset. getFileCharSize
 * gives the total character count, which the caller passes to smartCurtChapterII as totalLength.
 * That method scans line by line and uses isHit to record each heading's start offset, then
 * returns Smart records keyed 1..n. getBuffsII skips to a record's start and reads its length, and
 * writerFiles can save those chars as a numbered file beside the source. All three readers choose
 * the charset the same way, so offsets from one are valid positions in the others.
 */
package com.alriro.xdkk.ydq.app.readlogical.smart;

import com.base.encode.EncodeType;
import com.base.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地txt自定义智能分章
 * 使用BufferedReader逐行读取内容，按照正则表达式全局匹配章节名称，根据规则生成章节数据，之后可根据章节数据读取某一段内容并写出到本地或者取出展示。
 */
public class SmartChutChapter {
    public static final int BUFF = 50 * 1024;
    public static final String TAG = "SmartChutChapter";

    /**
     * 设定从第几行开始截取分章
     */
    public static final int LINE_THRESHOLD = 50 * 1024;
    /**
     * 设基本匹配正则表达式
     */
    public static final String matchIII = "^[第|弟][[\\u4e00-\\u9fa5]|\\d]+章";

    /**
     * 返回文件字符个数
     *
     * @param pathname 文件全路径
     * @return 字符个数
     */
    public static int getFileCharSize(String pathname) {
        long start = System.currentTimeMillis();
        int charLength = 0;
        BufferedReader br = null;
        try {
            String encode = EncodeType.getEncodeType(pathname);
            // Pure ASCII text decodes to the same characters under UTF-8, so the reader opens with
            // UTF-8; the other readers make the same swap, which keeps their char offsets in step.
            if ("US-ASCII".equals(encode)) {
                encode = "UTF-8";
            }
            FileInputStream fileInputStream = new FileInputStream(pathname);
            br = new BufferedReader(new InputStreamReader(fileInputStream, encode));
            String thisLine;
            int[] consumed = new int[1];
            while ((thisLine = EncodeType.readLineCounted(br, consumed)) != null) {
                // Each line counts the characters it took from the file with its break, two for
                // "\r\n"; smartCurtChapterII counts offsets the same way. "ab\ncd" gives 5.
                charLength = consumed[0];
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br stays null if the open fails, and closeQuietly skips null. On success the reader
            // is already closed, and closing a closed BufferedReader again does nothing. On
            // IOException the count reached so far is returned.
            closeQuietly(br);
        }
        long end = System.currentTimeMillis();
        System.out.println("##获取字符个数------" + charLength + "个解析耗时##" + (
                end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        return charLength;
    }

    /**
     * 长字符匹配分章
     *
     * @param pathName    文件全路径
     * @param totalLength 文件总字符数
     */
    public static HashMap<Integer, Smart> smartCurtChapterII(String pathName, long totalLength) {
        long start = System.currentTimeMillis();
        HashMap<Integer, Smart> mSmartChutChapter = new HashMap<>();
        List<Integer> startsStartUl = new ArrayList<>();
        List<String> chapterNames = new ArrayList<>();
        BufferedReader br = null;
        try {
            String encode = EncodeType.getEncodeType(pathName);
            if ("US-ASCII".equals(encode)) {
                encode = "UTF-8";
            }
            FileInputStream fileInputStream = new FileInputStream(pathName);
            br = new BufferedReader(new InputStreamReader(fileInputStream, encode));
            String thisLine;
            int counter = 0;
            long ins = 0;
            int[] consumed = new int[1];
            while ((thisLine = EncodeType.readLineCounted(br, consumed)) != null) {
                //+回车
                thisLine = thisLine.concat("\n");
                // If only the opening entry at offset 0 exists after LINE_THRESHOLD lines, no
                // heading has matched and scanning stops. The single chapter then spans
                // 0..totalLength, and the size check below drops it if it reaches 500*1024 chars.
                if (counter >= LINE_THRESHOLD && startsStartUl.size() == 1) {
                    Logger.e(TAG, "给你太多机会,还没有命中分章失败了,读这么多行还分不出来吗");
                    break;
                }
                counter++;
                Logger.e(TAG, "读第" + counter + "行");
                // The first line always opens a chapter at offset 0. It is named after itself if
                // it is a heading, else 引子. Example: "前言\n第1章\nabc\n" gives 引子 at 0 and 第1章 at 3.
                // With totalLength 11 that makes chapter 1 (0..3) and chapter 2 (3..11).
                if (ins == 0) {
                    if (isHit(thisLine)) {
                        chapterNames.add(thisLine);
                    } else {
                        String preline = "引子";//引子或者序号
                        chapterNames.add(preline);
                    }
                    startsStartUl.add((int) ins);
                } else {
                    if (isHit(thisLine)) {
                        // ins still holds the offset before this line, so the start points at the
                        // heading itself; the stored name keeps the appended \n.
                        chapterNames.add(thisLine);
                        startsStartUl.add((int) ins);
                    }
                }
                // Offsets count the characters read from the file, breaks included, so they line
                // up with getFileCharSize and with the char skip in getBuffsII.
                ins = consumed[0];
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
        }
        // 10*1024 or more headings is treated as failed splitting, and the whole result is
        // discarded.
        if (startsStartUl.size() >= 10 * 1024) {
            Logger.e(TAG, "分章失败了,分了1W章,骗鬼呢");
            mSmartChutChapter.clear();
            return mSmartChutChapter;
        }
        long end = System.currentTimeMillis();
        System.out.println("获取所有章节:" + startsStartUl.size());
        for (int i = 0; i < startsStartUl.size(); i++) {
            Smart smart = new Smart();
            int index = i + 1;
            smart.chapterName = chapterNames.get(i);
            smart.page = index;
            smart.start = startsStartUl.get(i);
            // Each chapter ends where the next starts; the last one ends at totalLength.
            if (index > (startsStartUl.size() - 1)) {
                smart.end = totalLength;
            } else {
                smart.end = startsStartUl.get(index);
            }
            // getLength also stores the value in smart.length. A single chapter of 500*1024 chars
            // or more empties the map and stops the loop, so the caller never gets a partial list.
            if (smart.getLength() >= 500 * 1024) {
                System.out.println("分章失败了:" + smart.getLength());
                Logger.e(TAG, "分章失败了");
                mSmartChutChapter.clear();
                break;
            }
            mSmartChutChapter.put(index, smart);
        }
        System.out.println("##获取字符个数------" + 0 + "个解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        Logger.e(TAG, "##智能分章------" + 0 + "个解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        return mSmartChutChapter;
    }

    /**
     * 基本匹配正则
     *
     * @param findStr 待匹配的行
     * @return 是否为章节标题
     */
    public static boolean isHit(String findStr) {
        // Without the MULTILINE flag, ^ anchors at the start of the line string, so a heading
        // preceded by spaces or an indent does not hit. The pattern is compiled again on each
        // call.
        Pattern pattern = Pattern.compile(matchIII);
        Matcher matcher = pattern.matcher(findStr);
        return matcher.find();
    }

    /**
     * 读取指定章节位置的字符，线程被中断或读取失败时返回空数组
     */
    public static char[] getBuffsII(String filePath, Smart smart) {
        long startTime = System.currentTimeMillis();
        BufferedReader bis = null;
        String charEncoding = EncodeType.getEncodeType(filePath);
        if ("US-ASCII".equals(charEncoding)) {
            charEncoding = "UTF-8";
        }
        // Starts empty so that a failure before allocation returns a zero-length array.
        char[] chars = new char[0];
        try {
            FileInputStream fis = new FileInputStream(filePath);
            bis = new BufferedReader(new InputStreamReader(fis, charEncoding));
            chars = new char[smart.getLength()];
            // skip counts decoded characters, not bytes, matching how smartCurtChapterII counted
            // offsets.
            bis.skip(smart.start);
            // isInterrupted leaves the interrupt flag set for the caller; this return still passes
            // through finally, which closes the reader.
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "SmartChutChapter内部线程： 你取消我干啥？");
                return new char[0];
            }
            bis.read(chars);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "SmartChutChapter内部线程： 你取消我干啥？");
                return new char[0];
            }
            // 关闭失败时仍返回已读取的内容
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error yields an empty array, even if some chars were already read.
            chars = new char[0];
        } finally {
            closeQuietly(bis);
        }
        long endTime = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        Logger.e(TAG, "##解析耗时##" + (endTime - startTime) + "##毫秒##" + ((endTime - startTime) / 1000) + "##秒##");
        return chars;
    }

    /**
     * Writes chars to a file in the source's directory named base name + page + .txt: /sd/book.txt
     * with page 3 gives /sd/book3.txt. The path needs a '.' after its last '/', otherwise
     * substring throws an unchecked exception that is not caught here.
     */
    public static void writerFiles(String filePath, Smart smart, String charEncoding, char[] chars) {
        FileOutputStream fos = null;
        try {
            String cs = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            System.out.println(cs);
            String csjoin = cs + smart.page + ".txt";
            System.out.println(csjoin);
            String filePaths = filePath.substring(0, filePath.lastIndexOf("/") + 1) + csjoin;
            System.out.println(filePaths);
            fos = new FileOutputStream(filePaths);
            BufferedWriter bft = new BufferedWriter(new OutputStreamWriter(fos, charEncoding));
            bft.write(chars);
            bft.flush();
            bft.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Null-tolerant close used by all four readers and writers here; a close failure is printed,
     * never thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
