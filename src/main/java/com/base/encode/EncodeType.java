/*
 * Detects a text file's character set with cpdetector, falling back to UTF-8, and splits the file
 * into pages for a reader. Two chunk readers take 1000-unit windows by bytes or by decoded
 * characters and keep per-page offsets in a caller-owned List, so pages must be read in order for
 * the offsets to line up. The line-based path starts with exeSubchapterI, whose page count and
 * last-page line count drive the line-based getBuffs overloads and getTxtSize. Those skip earlier
 * pages by character counts that readLineCounted measures, line breaks included. Each page read
 * reopens the file and runs encoding detection again.
 */
package com.base.encode;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.log.Logger;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncodeType {
    public static final String TAG = "task";
    public static final String US_ASCII = "US-ASCII";
    /**
     * Holds the same charset name as UTF_8; the line-based readers substitute it for US-ASCII.
     */
    public static final String ISO = "UTF-8";
    public static final String UTF_8 = "UTF-8";
    /**
     * Window size for the chunk-based page counters and for getBuffs with a correction list.
     * getPageII counts it in decoded characters, while getPage and getBuffs count it in bytes.
     */
    public static final int READ_SIZE = 1000;//每页1000个文件长度 读文件 page页长
    /**
     * Lines per page for exeSubchapterI, getTxtSize and the line-based getBuffs overloads; only a
     * file's last page may hold fewer.
     */
    public final static int SIZE = 500;//以行为单位分页
    public final static int MAX_ROW = 500;//读文件时以布局最大行数为单位,防止编码里面含有回车导致 SIZE不够填满布局
    public final static boolean NEED_PRINT = false;//是否需要打印

//-----------------------------------文件.txt 编码,获取文本编码格式,长度,文件大小------------------------------------//

    /**
     * 根据文件字符长度算页数
     *
     * @param path
     * @return
     */
    public static int getPageII(String path) {
        long currentT = SystemClock.currentThreadTimeMillis();
        int row = 0;
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
             InputStreamReader isr = new InputStreamReader(in, getEncodeType(path))) {
            // Decodes the whole file with the detected charset, 1000 characters per read, so row
            // ends as the number of decoded characters, not bytes.
            int readLength;
            do {
                char[] input = new char[READ_SIZE];
                readLength = isr.read(input);
                if (readLength != -1) {
                    row = row + readLength;
                }
            } while (readLength != -1);
            isr.close();

            if (in != null) {
                in.close();
            }
            if (isr != null) {
                isr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ceiling division: 2500 characters give 2 full pages plus a remainder of 500, so 3 pages,
        // while exactly 2000 give 2. If the file cannot be opened, row stays 0 and the result is
        // 0.
        int page = 0;
        if (row % READ_SIZE == 0) {
            page = row / READ_SIZE;
        } else {
            page = row / READ_SIZE + 1;
        }
        Logger.e(TAG, "文件长度" + row + "|||" + (row / READ_SIZE) + "|页数|" + page);
        currentT = SystemClock.currentThreadTimeMillis() - currentT;
        Logger.e(TAG, TAG + "##解析耗时##" + currentT + "##毫秒##" + (currentT / 1000) + "##秒##");
        return page;
    }

    /**
     * 根据文件file获取文本编码格式
     *
     * @param path
     * @return
     */

    public static String getEncodeType(String path) {
        Charset charset = null;
        try {
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
            // 注意顺序
            detector.add(new ParsingDetector(false));// 探测是否是可解析的，如html，xml
            detector.add(JChardetFacade.getInstance());// 用JChardet检查
            detector.add(ASCIIDetector.getInstance());// 检查ASCII
            detector.add(UnicodeDetector.getInstance());// 检查Unicode
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(path))) {
                charset = detector.detectCodepage(bufferedInputStream, 8);
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null charset, whether left by an exception or returned by the detector, falls back to
        // UTF-8.
        if (charset == null) {
            return UTF_8;
        } else return charset.name() + "";
    }

    /**
     * 根据文件字节长度算页数
     *
     * @param path
     * @return
     */
    public static int getPage(String path) {
        long currentT = SystemClock.currentThreadTimeMillis();
        File txtFile = new File(path);
        // Counts raw bytes without decoding, so for multi-byte text the page count is higher than
        // getPageII gives for the same file; 1001 bytes give 2 pages. A missing file returns -1
        // rather than 0.
        if (txtFile != null && txtFile.exists()) {
            long txtFileL = txtFile.length();
            System.out.println("文件字节长度" + txtFileL + "|||" + (txtFileL / READ_SIZE));
            int page = 0;
            if (txtFileL % READ_SIZE == 0) {
                page = (int) (txtFileL / READ_SIZE);
            } else {
                page = (int) (txtFileL / READ_SIZE + 1);
            }
            Logger.e(TAG, "文件长度" + txtFileL + "|||" + (txtFileL / READ_SIZE) + "|页数|" + page);
            currentT = SystemClock.currentThreadTimeMillis() - currentT;
            Logger.e(TAG, TAG + "##解析耗时##" + currentT + "##毫秒##" + (currentT / 1000) + "##秒##");
            return page;
        }
        return -1;
    }

    /**
     * RandomAccessFile随机访问文本文件读出一页(1000字节)数据
     *
     * @param txtPath 文件路径
     * @param page    页数
     * @param jump    各页的字节校正位置
     */
    public static char[] getBuffs(String txtPath, int page, List<Integer> jump) {
        // Returned unchanged, as 1000 NUL characters, if opening or reading the file throws.
        char[] newBuff = new char[READ_SIZE];
        long start = System.currentTimeMillis();
        RandomAccessFile currentRandomAccessFile = null;
        try {
            int lastCorrectionIntTemp = 0;
            // Only the newest correction is used. It is the total number of trailing bytes the
            // earlier chunks dropped, and seeking back by it makes this chunk start where the
            // previous one ended.
            if (!jump.isEmpty()) {//有校正位置前页
                lastCorrectionIntTemp = jump.get(jump.size() - 1);
            }
            currentRandomAccessFile = new RandomAccessFile(txtPath, "r");
            // US-ASCII is a subset of UTF-8, so decoding it as UTF-8 gives the same characters.
            String encode = getEncodeType(txtPath);
            if (US_ASCII.equals(encode)) {//文件编码集
                encode = UTF_8;
            }
            //定位游标
            int firstPosition = 0;
            if (currentRandomAccessFile.length() > 0) {
                // Page 3 with a dropped-byte total of 2 starts at 2000 and seeks back to byte
                // 1998. An empty file keeps position 0.
                firstPosition = (page - 1) * READ_SIZE;
            }
            int firstPositionTemp = firstPosition - lastCorrectionIntTemp;
            System.out.print("\n");
            System.out.println("==");
            System.out.println("#编码#" + encode + "#起始位置#" + firstPositionTemp + "#校正位置#" + lastCorrectionIntTemp);
            System.out.println("========");
            currentRandomAccessFile.seek(firstPositionTemp);//seek前页
            byte[] bytes = new byte[READ_SIZE];
            // Reads at most 1000 bytes. Near the end of the file it returns fewer, and past the
            // end it returns -1, which leaves success false.
            int newLengthI = currentRandomAccessFile.read(bytes, 0, bytes.length);
            byte[] bytesI = new byte[1];
            byte[] bytesII = new byte[2];
            byte[] bytesIII = new byte[3];
            boolean success = false;
            if (newLengthI != -1) {
                byte[] newResult = new byte[newLengthI];
                for (int i = 0; i < newLengthI; i++) {
                    newResult[i] = bytes[i];
                }
                print(newResult, "newResult");
                // Each of the three loops walks the chunk backwards and fills its array from the
                // right, so bytesI, bytesII and bytesIII hold the last one, two and three bytes in
                // file order. An array is filled only when the chunk is at least that long;
                // otherwise it stays zeroed.
                int j = bytesI.length - 1;
                if (newLengthI >= bytesI.length) {
                    success = true;
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        if (j < 0) {//超
                            break;
                        }
                        bytesI[j] = newResult[i];
                        j--;
                    }
                }
                print(bytesI, "bytesI");
                j = bytesII.length - 1;
                if (newLengthI >= bytesII.length) {
                    success = true;
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        if (j < 0) {//超
                            break;
                        }
                        bytesII[j] = newResult[i];
                        j--;
                    }
                }
                print(bytesII, "bytesII");
                j = bytesIII.length - 1;
                if (newLengthI >= bytesIII.length) {
                    success = true;
                    for (int i = newResult.length - 1; i >= 0; i--) {
                        if (j < 0) {//超
                            break;
                        }
                        bytesIII[j] = newResult[i];
                        j--;
                    }
                }
                print(bytesIII, "bytesIII");
            }
            // Number of trailing bytes to cut so the chunk does not end inside a multi-byte
            // character; it stays 0 when nothing was read.
            int i = 0;
            if (success) {
                String key1 = new String(bytesI, encode);
                String key2 = new String(bytesII, encode);
                String key3 = new String(bytesIII, encode);
                byte[] bytesIVTemp = {bytesIII[0], bytesIII[1]};
                String key4 = new String(bytesIVTemp, encode);
                System.out.println("key4=" + key4);
                // 按页尾1~3个字节是否乱码决定当前页少读的字节数
                if (!isMessyCode(key1)) {
                    if (!isMessyCode(key3)) {
                        i = 0;
                    } else {
                        i = UTF_8.equals(encode) ? 0 : 3;
                    }
                } else {
                    if (!isMessyCode(key2)) {
                        i = 1;
                    } else {
                        if (!isMessyCode(key3)) {
                            i = 2;
                        } else {
                            i = 3;
                        }
                    }
                }
                // Each entry is the running total of dropped bytes. Totals never shrink, so a zero
                // total is not recorded and the last entry always holds the current total.
                if (lastCorrectionIntTemp + i != 0) {
                    jump.add(lastCorrectionIntTemp + i);//保存前字节校正位置
                }
            }
            // Drops the cut bytes from the tail. Math.max keeps the length at 0 when the read
            // returned -1, so reading past the end yields an empty array.
            byte[] result = new byte[Math.max(newLengthI - i, 0)];
            if (newLengthI != -1) {
                for (int j = 0; j < result.length; j++) {
                    result[j] = bytes[j];
                }
            }
            if (US_ASCII.equals(encode)) {//文件编码集
                encode = UTF_8;
            }
            String fileS = new String(result, encode).replaceAll("\0", "");
            System.out.print(fileS);
            newBuff = fileS.toCharArray();
            Logger.e(TAG, "==文件读出数据实际长度==" + newBuff.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (currentRandomAccessFile != null) {
                try {
                    currentRandomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long end = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        Logger.e(TAG, TAG + "##读文件耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");

        return newBuff;
    }

    /**
     * InputStreamReader的skip函数跳过指定字符数
     * 从text文本里按页数读文件
     *
     * @param txtPath 文件路径
     * @param page    页数
     */
    public static char[] getBuffsII(String txtPath, int page, List<Integer> jump) {
        long currentT = SystemClock.currentThreadTimeMillis();
        char[] newBuff = new char[READ_SIZE];
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(txtPath));
             InputStreamReader isr = new InputStreamReader(bufferedInputStream, getEncodeType(txtPath))) {
            //定位游标
            if (!jump.isEmpty()) {//有校正位置 前页
                // Sums the character counts recorded for pages 1 to page-1 and skips that many
                // decoded characters. Unlike the byte-based getBuffs, entries here are per-page
                // counts rather than running totals, so a list filled by one method does not fit
                // the other.
                int jumpPageII = 0;
                for (int i = 0; i < jump.size() && i < page - 1; i++) {
                    int temp = jump.get(i);
                    if (temp != -1) {//-1 为读到文件末尾, 不加
                        jumpPageII += temp;
                    }
                }
                isr.skip(jumpPageII);
            }
            //读数据
            char[] buff = new char[1000];
            // Reads up to 1000 characters; this count, or -1 at end of file, is what gets recorded
            // for the page.
            int newLengthI = isr.read(buff, 0, buff.length);
            // A page already in the list is overwritten on re-read, and any other page is
            // appended. The entry therefore lands at index page-1 only when pages are first read
            // in order 1, 2, 3.
            if (page > 0 && page <= jump.size()) {
                jump.set(page - 1, newLengthI);
            } else {
                jump.add(newLengthI);
            }
            // Builds the string from the whole 1000-char buffer, so unfilled slots stay NUL
            // characters until the last replacement removes them.
            String newLengthII = new String(buff);
            // A double CRLF becomes one newline and HTML paragraph boundaries become newlines. A
            // space is then put after every CR and LF, so "a\r\nb" turns into "a\r \n b".
            String newLengthIIstring = newLengthII.replaceAll("\r\n\r\n", "\n");
            newLengthIIstring = newLengthIIstring.replaceAll("</p><p>", "\n");
            newLengthIIstring = newLengthIIstring.replaceAll("\r", "\r ");
            newLengthIIstring = newLengthIIstring.replaceAll("\n", "\n ");
            newLengthIIstring = newLengthIIstring.replaceAll("\0", "");
            newBuff = newLengthIIstring.toCharArray();
            System.out.println(newLengthIIstring);
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (isr != null) {
                isr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentT = SystemClock.currentThreadTimeMillis() - currentT;
        Logger.e(TAG, TAG + "##解析耗时,读文件##" + currentT + "##毫秒##" + (currentT / 1000) + "##秒##");
        return newBuff;
    }


    /**
     * True if any character lies in the CJK range U+4E00 to U+9FA5; the pattern is compiled on
     * each call.
     */
    public static boolean isChinese(String strName) {
        String pattern = "[\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(strName);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * True if any character matches \w, which without the Unicode flag means ASCII letters, digits
     * and underscore.
     */
    public static boolean isChar(String strName) {
        String pattern = "\\w";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher((strName));
        if (m.find()) {
            return true;
        }
        return false;
    }

    //判断String中是否包含乱码
    public static boolean isMessyCode(String key4) {
        boolean isZhongWenII = true;// 是否全是数字,字母,中文
        try {
            // The first alternative, \s*, already strips every whitespace run, and Unicode
            // punctuation is removed after it. Spaces, line breaks and marks such as commas
            // therefore never count as garbled.
            char[] key4AtsIV = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(key4).replaceAll("").replaceAll("\\p{P}", "").trim().toCharArray();
            int lengthIV = key4AtsIV != null ? key4AtsIV.length : 0;
            // Every remaining character must be a Unicode letter or digit or lie in the CJK range.
            // A single other character, such as the U+FFFD that new String puts in place of bytes
            // it cannot decode, makes the result true. A string that is empty after stripping
            // counts as clean.
            for (int j = 0; j < lengthIV; j++) {
                boolean isWord = Character.isLetterOrDigit(key4AtsIV[j]);
                boolean isChar = ("" + key4AtsIV[j]).matches("[\u4e00-\u9fa5]+");
                if (isWord || isChar) {
                    isZhongWenII = true;
                } else {
                    isZhongWenII = false;//保持全是数字,字母,中文
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return !isZhongWenII;
    }


    //--------------------------------文件.txt 编码,获取文本编码格式,长度------------------------------------//
//--------------------------------文件分页逻辑------------------------------------//

    /**
     * 文件分页逻辑
     *
     * @param args
     */
    public static void main(String[] args) {
        long currentTime = System.currentTimeMillis();
        String filePath = "/Users/reader/Desktop/tst.txt";
        // Counts pages with the default 500 lines, then totals the characters of all pages
        // starting from offset 0 at page 1.
        int[] subchapterPageLines = exeSubchapterI(filePath);
        System.out.println("#分" + subchapterPageLines[0] + "#页,最后一页#" + subchapterPageLines[1]);
        currentTime = System.currentTimeMillis();
        long size = getTxtSize(filePath, 0, 1, subchapterPageLines);
        long currentOver = System.currentTimeMillis();
        System.out.println("字符长度:" + size + "##解析耗时##" + (currentOver - currentTime) + "##毫秒##" + ((currentOver - currentTime) / 1000) + "##秒##");
        currentTime = System.currentTimeMillis();
        List<String[]> subchapterList = new ArrayList<String[]>();
        for (int i = 1; i <= subchapterPageLines[0]; i++) {
        }
        currentOver = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (currentOver - currentTime) + "##毫秒##" + ((currentOver - currentTime) / 1000) + "##秒##");
    }

    /**
     * 按行读取指定页内容,并记录当前页读出的文本长度
     */
    public static char[] getBuffs(String txt, SparseArray<Integer> allTxtByteLength, int page, int[] subchapterPageLines) {
        // An empty array is returned if the read throws.
        char[] newBuff = new char[0];
        long start = System.currentTimeMillis();
        String encode = getEncodeType(txt);
        if (US_ASCII.equals(encode)) {//文件编码集
            // ISO holds "UTF-8", so ASCII files are decoded as UTF-8 here as well.
            encode = ISO;
        }
        try (BufferedReader currentReader = new BufferedReader(new InputStreamReader(new FileInputStream(txt), encode))) {
            //定位到某行 seek
            int skipC = 0;
            // The skip is the sum of the character counts this method stored for earlier pages,
            // keyed from 1. Page N therefore starts in the right place only after pages 1 to N-1
            // have each been read once.
            if (allTxtByteLength != null) {
                int allTxtByteLengthSize = allTxtByteLength.size();
                // Pages 1 to page-1 are summed in both cases. Missing keys count as 0.
                if (page > allTxtByteLengthSize) {
                    for (int i = 1; i < page; i++) {
                        if (allTxtByteLength.get(i) != null) {
                            skipC += allTxtByteLength.get(i);
                        }
                    }
                } else
                    for (int i = 1; i < page; i++) {
                        if (allTxtByteLength.get(i) != null) {
                            skipC += allTxtByteLength.get(i);
                        }
                    }
            }
            // The skip counts decoded characters, the same unit readLineCounted records.
            currentReader.skip(skipC);
            String text;
            StringBuilder builder = new StringBuilder();
            int lines = SIZE;
            // The last page reads only the remainder; when the line total divides evenly, the
            // remainder is 0 and the last page reads the full 500. With 1203 lines, page 3 reads
            // 203.
            if (page == subchapterPageLines[0] && subchapterPageLines[1] != 0) {
                lines = subchapterPageLines[1];
            }
            Logger.e(TAG, "#读第#" + page + "页跳过" + skipC + "字符,读" + lines + "行");
            Logger.e("s", "#读第#" + page + "页跳过" + skipC + "字符,读" + lines + "行");
            System.out.println("读第" + page + "页,读" + lines + "行");
            // A single-slot array lets readLineCounted add to a total that the loop keeps across
            // lines.
            int[] consumed = new int[1];
            for (int i = 0; i < lines; i++) {
                text = readLineCounted(currentReader, consumed);
                if (text != null) {
                    // Terminators are stripped and one '\n' is added back, while recorded lengths
                    // count the characters actually consumed from the file.
                    builder.append(text + "\n");
                }
            }
            newBuff = builder.toString().toCharArray();
            // For lines "ab\r\n" and "c\n" this stores 4 + 2 = 6, which the next page then skips.
            allTxtByteLength.put(page, consumed[0]);//当前页读出的文本长度
        } catch (Exception e) {
            System.out.println("读异常" + e);
            Logger.e("s", "读异常" + e);
        }
        long end = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        Logger.e("s", "##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        return newBuff;
    }

    /**
     * Reads one page of lines from a character offset the caller supplies, such as one getTxtSize
     * returns. It uses readLine and so measures and records nothing.
     */
    public static char[] getBuffs(String txt, long skip, int page, int[] subchapterPageLines) {
        char[] newBuff = new char[0];
        long start = System.currentTimeMillis();
        String encode = getEncodeType(txt);
        if (US_ASCII.equals(encode)) {//文件编码集
            encode = ISO;
        }
        try (BufferedReader currentReader = new BufferedReader(new InputStreamReader(new FileInputStream(txt), encode))) {
            //定位到某行 seek
            currentReader.skip(skip);
            String text;
            StringBuilder builder = new StringBuilder();
            int lines = SIZE;
            if (page == subchapterPageLines[0] && subchapterPageLines[1] != 0) {
                lines = subchapterPageLines[1];
            }
            Logger.e(TAG, "#读第#" + page + "页跳过" + skip + "字符,读" + lines + "行");
            Logger.e("s", "#读第#" + page + "页跳过" + skip + "字符,读" + lines + "行");
            System.out.println("读第" + page + "页,读" + lines + "行");
            for (int i = 0; i < lines; i++) {
                text = currentReader.readLine();
                if (text != null) {
                    builder.append(text + "\n");
                }
            }
            newBuff = builder.toString().toCharArray();
        } catch (Exception e) {
            System.out.println("读异常" + e);
            Logger.e("s", "读异常" + e);
        }
        long end = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        Logger.e("s", "##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        return newBuff;
    }

    public static long getTxtSize(String txt, long skip, int page, int[] subchapterPageLines) {
        // Uses the default of 500 lines per page.
        return getTxtSize(txt, skip, page, subchapterPageLines, SIZE);
    }

    /**
     * 从指定页开始递归累计文本字符长度
     */
    public static long getTxtSize(String txt, long skip, int page, int[] subchapterPageLines, int lines) {
        // Recursion ends one past the last page and returns the offset reached; starting from page
        // 1 at offset 0, that is the character count of all pages. Each level reopens the file, so
        // the depth equals the page count.
        if (page > subchapterPageLines[0]) {
            return skip;
        }
        String encode = getEncodeType(txt);
        if (US_ASCII.equals(encode)) {//文件编码集
            encode = ISO;
        }

        String text;
        try (BufferedReader currentReader = new BufferedReader(new InputStreamReader(new FileInputStream(txt), encode))) {
            long newSeek = 0;
            // A negative skip is treated as 0.
            if (skip > 0) {
                newSeek = skip;
            }
            System.out.println("跳" + newSeek + "字节跳" + newSeek + "字符");
            currentReader.skip(newSeek);
            //定位到某行 seek
            if (page == subchapterPageLines[0] && subchapterPageLines[1] != 0) {
                lines = subchapterPageLines[1];
            }
            System.out.println("读第" + page + "页,读" + lines + "行");
            System.out.print("beginIndex:" + lines);
            int[] consumed = new int[1];
            for (int i = 0; i < lines; i++) {
                text = readLineCounted(currentReader, consumed);
                if (text != null) {
                    // Counts the characters the lines took from the file, two for a CRLF break,
                    // as the line-based getBuffs records them.
                    skip = newSeek + consumed[0];
                }
            }
            System.out.println();
            System.out.println("======" + System.lineSeparator() + "======---" + System.getProperty("line.separator") + "|||");
            System.out.println("==================");
        } catch (Exception e) {
            System.out.println("读异常" + e);
        }
        // Recursion goes on even after an exception or a page with no lines, carrying the offset
        // unchanged, so a failing read does not stop the walk.
        int newPage = page + 1;
        long currentOver = System.currentTimeMillis();
        skip = getTxtSize(txt, skip, newPage, subchapterPageLines, lines);
        return skip;
    }


    /**
     * 分页逻辑
     * 测文件总长度
     *
     * @param txtPath
     * @return
     */
    public static int[] exeSubchapterI(String txtPath, int size) {
        // result[1] of 0 means the last page is full. With size 500, 1203 lines give a modulo of
        // 203, so 3 pages with 203 lines on the last, while 1000 lines give 2 pages and 0. size
        // must be positive, since 0 would make the modulo throw.
        int[] result = new int[2];// 0 总共页数,1最后一页的行数
        int allSubchapterPageLines = getFileLineNumber(txtPath);// 总行数
        // A count of 0, which getFileLineNumber returns when reading fails, leaves both entries 0.
        if (allSubchapterPageLines != 0) {
            int modulo = allSubchapterPageLines % size;// 取模 :留最后一页
            result[0] = modulo == 0 ? allSubchapterPageLines / size : (allSubchapterPageLines / size) + 1;// 多少页
            result[1] = modulo;// 最后一页的行数
        }
        System.out.println("一共" + allSubchapterPageLines + "行,分" + result[0] + "页");
        Logger.e("NovelReadLocalTxtActivity", "一共" + allSubchapterPageLines + "行,分" + result[0] + "页");
        return result;
    }

    public static int[] exeSubchapterI(String txtPath) {
        return exeSubchapterI(txtPath, SIZE);
    }

    /**
     * 获取文件中的行号
     */
    public static int getFileLineNumber(String txtPath) {
        long start = System.currentTimeMillis();
        // Stays 0 when opening or reading throws, since the exception is swallowed.
        int rowCount = 0;
        try {
            // Skipping to the end makes LineNumberReader count every line terminator, and adding 1
            // counts a last line that has none. A file ending in a newline is therefore counted
            // one line higher, and an empty file counts as 1. FileReader decodes with the platform
            // default charset, not the detected one.
            LineNumberReader rf = new LineNumberReader(new FileReader(txtPath));
            rf.skip(Long.MAX_VALUE);
            rowCount = rf.getLineNumber() + 1;
            rf.close();
        } catch (Exception ex) {
        }
        long end = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (end - start) + "##毫秒##" + ((end - start) / 1000) + "##秒##");
        return rowCount;
    }

    /**
     * Reads one line without its terminator and adds the characters consumed, terminator included,
     * to consumed[0]. That total accumulates across calls, so the caller must zero it first.
     * Returns null only when already at end of file. For "ab\r\ncd" the first call returns "ab"
     * and adds 4.
     */
    public static String readLineCounted(BufferedReader reader, int[] consumed) throws IOException {
        int c = reader.read();
        if (c == -1) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        while (c != -1 && c != '\n' && c != '\r') {
            line.append((char) c);
            c = reader.read();
        }
        // The 1 covers a CR or LF; nothing is added when the line ends at end of file.
        consumed[0] += line.length() + (c == -1 ? 0 : 1);
        if (c == '\r') {
            // Peeks one character after a CR. A following LF is consumed as part of a CRLF break,
            // and anything else is pushed back by reset so the next call reads it.
            reader.mark(1);
            if (reader.read() == '\n') {
                consumed[0]++;
            } else {
                reader.reset();
            }
        }
        return line.toString();
    }

    public static void print(byte[] bytes, String name) {
    }
}
