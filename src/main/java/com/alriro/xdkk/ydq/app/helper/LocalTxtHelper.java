/*
 * Splits a local text file into pages and reads one page at a time, in three schemes: raw bytes
 * (THRESHOLD_SIZE per page, trimming a multibyte character cut at the page end), characters
 * (READ_SIZE or PAGE_COUNT per page) and lines (MAX_ROW per page). Most readers first get a
 * charset from getEncodeType, replace US-ASCII with UTF-8, and decode through a reader. Line
 * paging starts with exeSubchapterI, which returns the page count and the last page's line count.
 * getTxtSize then walks every page recursively, storing each page's starting character offset in
 * ChapterModel.SKIPS, and the line-based getBuffs overloads reach a page from such an offset or
 * from a SparseArray of per-page counts. The skip lists passed in belong to the caller and are
 * updated page by page, while MAX_ROW is static state that exeSubchapterI may raise for large
 * files.
 */
package com.alriro.xdkk.ydq.app.helper;

import android.os.SystemClock;
import android.util.SparseArray;

import com.base.encode.EncodeType;
import com.base.log.Logger;
import com.alriro.xdkk.ydq.app.model.litepal.ChapterModel;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalTxtHelper {

    /**
     * Lines per page for line paging and the default page size for exeSubchapterI and getTxtSize.
     * It is not final because exeSubchapterI sets it to 10,000 for files of a million lines or
     * more, and that value then holds for every later call in the process.
     */
    public static int MAX_ROW = 1000;
    /**
     * Characters per page for the character paging in exeSubchapterII and the three-argument
     * getBuffs, 51,200 in all; count also reads in chunks of this size.
     */
    public static final int PAGE_COUNT = 50 * 1024;
    /**
     * Raw bytes per page read by the byte-based getBuffs before its tail trim.
     */
    public static final int THRESHOLD_SIZE = 1000;
    /**
     * Divisor of the byte length in getPage, and the number of characters getBuffsII reads per
     * call, so for multibyte text the two count in different units.
     */
    public static final int READ_SIZE = 1000;
    /**
     * Gate for print; as declared false, so print writes nothing.
     */
    public static final boolean NEED_PRINT = false;
    public static final String TAG = "k";

    public static final String ISO = "UTF-8";
    public static final String UTF_8 = "UTF-8";
    /**
     * Detector result that the readers replace with UTF-8 before decoding, which works because
     * ASCII bytes decode the same way in UTF-8.
     */
    public static final String US_ASCII = "US-ASCII";

    /**
     * 获取文本编码
     *
     * @param filePath 文本绝对地址
     * @return 文本编码
     */
    public static String getEncodeType(String filePath) {
        Charset code = null;
        try {
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
            detector.add(new ParsingDetector(false));
            detector.add(JChardetFacade.getInstance()); // Using JChardet Lib
            detector.add(ASCIIDetector.getInstance());
            detector.add(UnicodeDetector.getInstance());
            try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(filePath))) {
                // The second argument limits how many bytes the detectors examine, so the guess
                // rests on the start of the file.
                code = detector.detectCodepage(fis, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing file or a detector error leaves code null, so this method always returns a
        // charset name and falls back to UTF-8.
        if (code == null) {
            return UTF_8;
        }
        return "" + code.name();
    }

    /**
     * @param filePath
     * @return 返回一共需要分为多少章
     */
    public static int getPage(String filePath) {
        final long read = SystemClock.currentThreadTimeMillis();
        File file = new File(filePath);
        // A path that does not exist returns -1 instead of a page count.
        if (file == null || !file.exists()) {
            return -1;
        }
        long fileLength = file.length();
        System.out.println("文件字节长度" + fileLength + "|||" + fileLength / READ_SIZE);
        // Ceiling division of the byte length by READ_SIZE: 2,500 bytes gives 2 full pages plus a
        // partial one, so 3; exactly 2,000 bytes gives 2; an empty file gives 0.
        int page = (int) (fileLength % READ_SIZE == 0 ? fileLength / READ_SIZE : fileLength / READ_SIZE + 1);
        Logger.e(TAG, "文件长度" + fileLength + "|||" + fileLength / READ_SIZE + "|页数|" + page);
        final long end = SystemClock.currentThreadTimeMillis();
        final long time = end - read;
        Logger.e(TAG, TAG + "##解析耗时##" + time + "##毫秒##" + time / 1000 + "##秒##");
        return page;
    }


    /**
     * Reads one page of THRESHOLD_SIZE raw bytes and trims a multibyte character cut off at the
     * page end. The caller keeps skip across calls. The running total of trimmed bytes is appended
     * to it, and the next page starts that many bytes earlier so the trimmed bytes are read again.
     * Example: page 3 after a total trim of 2 reads from byte 2000 - 2 = 1998.
     */
    public static char[] getBuffs(String filePath, int page, List<Integer> skip) {
        /*按字节读取指定页的内容，并校正页尾被截断的多字节字符*/
        long startTime = System.currentTimeMillis();
        byte[] newResult = new byte[0];
        // Returned unchanged, as 1,000 NUL characters, if an IOException occurs before the decoded
        // text replaces it.
        char[] buff = new char[1000];
        RandomAccessFile fdIndexSave = null;
        try {
            int j = 0;
            int start = 0;
            int lastSkip = 0;
            boolean fixLastSkip = false;
            // lastSkip is the running total of bytes trimmed on earlier pages; an empty list means
            // nothing has been trimmed yet.
            if (!skip.isEmpty()) {
                lastSkip = skip.get(skip.size() - 1);
            }
            fdIndexSave = new RandomAccessFile(filePath, "r");
            String encodeType = getEncodeType(filePath);

            // 若是解析为ascii异常的处理方式 使用utf-8
            if (US_ASCII.equals(encodeType)) {
                encodeType = UTF_8;
            }
            if (fdIndexSave.length() <= 0) {
                //空页处理
                start = 0;
            } else {
                start = (page - 1) * THRESHOLD_SIZE;
            }
            // Only the last entry of skip is subtracted, not the sum, because it already holds the
            // total trimmed from all earlier pages.
            start = start - lastSkip;
            System.out.print("\n");
            System.out.println("==");
            System.out.println("#编码#"+encodeType+"#起始位置#"+start+"#校正位置#"+lastSkip);
            System.out.println("========");
            // bytes_1, bytes_2 and bytes_3 receive the last one, two and three bytes of the page;
            // when the page holds fewer bytes than an array's size, that array stays all zero.
            byte[] bytes_1 = new byte[1];
            byte[] bytes_2 = new byte[2];
            byte[] bytes_3 = new byte[3];
            byte[] bytes = new byte[THRESHOLD_SIZE];
            // start becomes negative if lastSkip exceeds (page - 1) * THRESHOLD_SIZE; seek then
            // throws and the 1,000-NUL buffer is returned.
            fdIndexSave.seek(start);
            // read returns -1 when start is at or past the end of the file, which leaves
            // fixLastSkip false and the page empty.
            int len = fdIndexSave.read(bytes, 0, bytes.length);
            if (!(len == -1)) {
                newResult = new byte[len];
                for (int i = 0; i < len; i++) {
                    newResult[i] = bytes[i];
                }
                print(newResult, "newResult");
                // 取出末尾的 1、2、3 个字节，用于判断最后一个字符是否被截断
                int j2 = bytes_1.length - 1;
                // Each loop fills its array from the end backwards. Example: a page ending in
                // bytes 41 E4 B8 gives bytes_1 = [B8], bytes_2 = [E4, B8] and bytes_3 = [41, E4,
                // B8].
                if (newResult.length >= bytes_1.length) {
                    for (int i2 = newResult.length - 1; i2 >= 0; i2--) {
                        if (j2 < 0) {
                            break;
                        }
                        bytes_1[j2] = newResult[i2];
                        j2--;
                        fixLastSkip = true;
                    }
                }

                print(bytes_1, "bytesI");
                int j3 = bytes_2.length - 1;
                if (newResult.length >= bytes_2.length) {
                    for (int i3 = newResult.length - 1; i3 >= 0; i3--) {
                        if (j3 < 0) {
                            break;
                        }
                        bytes_2[j3] = newResult[i3];
                        j3--;
                        fixLastSkip = true;
                    }
                }

                print(bytes_2, "bytesII");
                int j4 = bytes_3.length - 1;
                if (newResult.length >= bytes_3.length) {
                    for (int i4 = newResult.length - 1; i4 >= 0; i4--) {
                        if (j4 < 0) {
                            break;
                        }
                        bytes_3[j4] = newResult[i4];
                        j4--;
                        fixLastSkip = true;
                    }
                }
                print(bytes_3, "bytesIII");
            }
            // True whenever at least one byte was read, because every non-empty page fills
            // bytes_1.
            if (fixLastSkip) {
                String s1 = new String(bytes_1, encodeType);
                String s2 = new String(bytes_2, encodeType);
                String s3 = new String(bytes_3, encodeType);
                // key4, the decoded first two of the last three bytes, is only printed and plays
                // no part in choosing j.
                byte[]bytes_4={bytes_3[0],bytes_3[1]};
                String key4 = new String(bytes_4, encodeType);
                System.out.println("key4=" + key4);
                // j is the number of trailing bytes to drop. In UTF-8 they are the bytes of a
                // sequence that the page end cuts short: a lead byte last drops 1, a lead byte of
                // three or four bytes second to last drops 2, and one of four bytes third to last
                // drops 3. Otherwise each tail is decoded on its own, and a cut multibyte sequence
                // decodes to U+FFFD, which isMessyCode treats as messy. Clean 1-byte and 3-byte
                // tails keep the page whole. A clean 1-byte tail with a messy 3-byte tail drops 3.
                // Otherwise a clean 2-byte tail drops 1, a clean 3-byte tail drops 2, and anything
                // else drops 3.
                if (UTF_8.equals(encodeType)) {
                    // With the tail 41 E4 B8, B8 & 0xC0 is 0x80, not 0xC0, while E4 & 0xE0 is
                    // 0xE0, so j is 2 and the two bytes of the cut character are left for the next
                    // page to read again.
                    j = (bytes_1[0] & 0xC0) == 0xC0 ? 1 : (bytes_2[0] & 0xE0) == 0xE0 ? 2 : (bytes_3[0] & 0xF0) == 0xF0 ? 3 : 0;
                } else if (!isMessyCode(s1)) {
                    if (!isMessyCode(s3)) {
                        j = 0;
                    } else {
                        j = 3;
                    }
                } else if (!isMessyCode(s2)) {
                    j = 1;
                } else if (!isMessyCode(s3)) {
                    j = 2;
                } else {
                    j = 3;
                }
                // A zero total is never stored. A nonzero total is appended again even when j is
                // 0, so the last entry stays the running total; each page must therefore be read
                // once and in order, or its trim is added twice.
                if (lastSkip + j != 0) {
                    skip.add(lastSkip + j);
                }
            }
            // With len -1 and j 0, trueLen is -1; Math.max keeps the array empty, and the guard
            // below skips the copy.
            int trueLen = len - j;
            byte[] result = new byte[Math.max(trueLen, 0)];
            if (!(len == -1)) {
                for (int i = 0; i < trueLen; i++) {
                    result[i] = bytes[i];
                }
            }
            String s = "";
            if (UTF_8.equals(encodeType)) {
                // NUL characters are stripped from the decoded page.
                s = new String(result, encodeType).replaceAll("\0", "");
            } else {
                s = new String(result, encodeType).replaceAll("\0", "");
            }
            System.out.print(s);
            buff = s.toCharArray();
            Logger.e(TAG, "==文件读出数据实际长度==" + buff.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fdIndexSave != null) {
                try {
                    fdIndexSave.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e(TAG, TAG + "##读文件耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return buff;
    }


    /**
     * Reads READ_SIZE characters after skipping the read counts of the earlier pages in skip, and
     * records this page's count at its own index.
     */
    public static char[] getBuffsII(String filePath, int startPageRadixI, List<Integer> skip) {
        long read = SystemClock.currentThreadTimeMillis();
        // Slots not filled by the read stay NUL and are removed after the rewriting below, so a
        // short last page returns only what was read.
        char[] buff = new char[READ_SIZE];
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
             InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, getEncodeType(filePath))) {
            String s = "";
            if (!skip.isEmpty()) {
                int skipCount = 0;
                // Sums the counts for pages 1 to startPageRadixI - 1, held at indexes 0 to
                // startPageRadixI - 2, leaving out the -1 end-of-file markers. Example: skip
                // [1000, 1000, 1000] and page 3 skip 2,000 characters.
                for (int i = 0; i < skip.size() && i < startPageRadixI - 1; i++) {
                    Integer integer = skip.get(i);
                    if (integer != -1) {
                        skipCount = skipCount + integer;
                    }
                }
                inputStreamReader.skip(skipCount);
            }
            // The recorded count is the number of characters actually read, or -1 at end of file,
            // taken before the newline rewriting below changes the length.
            int readCount = inputStreamReader.read(buff, 0, buff.length);
            // A page already in the list has its count replaced. Otherwise the count is appended,
            // which lands at index startPageRadixI - 1 only when the list holds exactly the
            // earlier pages.
            if (startPageRadixI > 0 && startPageRadixI <= skip.size()) {
                skip.set(startPageRadixI - 1, readCount);
            } else {
                skip.add(readCount);
            }
            s = new String(buff);
            // Example: a, CR LF CR LF, b becomes a, LF, b and then a, LF, space, b; a single CR LF
            // becomes CR, space, LF, space. The returned array can therefore be longer than
            // readCount.
            s = s.replaceAll("\r\n\r\n", "\n").replaceAll("</p><p>", "\n")
                    .replaceAll("\r", "\r ").replaceAll("\n", "\n ")
                    .replaceAll("\0", "");
            buff = s.toCharArray();
            System.out.println(s);
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = SystemClock.currentThreadTimeMillis() - read;
        Logger.e(TAG, TAG + "##解析耗时,读文件##" + end + "##毫秒##" + end / 1000 + "##秒##");
        return buff;
    }


    /**
     * 判断字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否为中文
     * @warn 不能校验是否为中文标点符号
     */


    public static boolean isChinese(String str) {
        // Returns true as soon as one character in U+4E00 to U+9FA5 appears anywhere, so mixed
        // text such as Latin letters plus one ideograph counts; an empty string gives false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断字符串是否有字母
     *
     * @param str 待校验字符串
     * @return 是否包含字母、数字或下划线
     */


    public static boolean isChar(String str) {
        // Without the UNICODE_CHARACTER_CLASS flag, Java's \w matches only ASCII letters, digits
        // and underscore, so a string of Chinese characters alone gives false.
        Pattern p = Pattern.compile("\\w");
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * 判断是否为乱码
     */

    public static boolean isMessyCode(String strName) {
        try {
            // Every alternative can match the empty string, but the first one takes any run of
            // whitespace, so replaceAll deletes all whitespace and adds nothing at the empty
            // matches.
            Pattern p = Pattern.compile("\\s*|\t*|\r*|\n*");
            Matcher m = p.matcher(strName);
            String after = m.replaceAll("");
            /** \pP 其中的小写 p 是 property 的意思，表示 Unicode 属性，用于 Unicode 正表达式的前缀。
             大写 P 表示 Unicode 字符集七个字符属性之一：标点字符。
             其他六个是：

             L：字母；
             M：标记符号（一般不会单独出现）；
             Z：分隔符（比如空格、换行等）；
             S：符号（比如数学符号、货币符号等）；
             N：数字（比如阿拉伯数字、罗马数字等）；
             C：其他字符
             * 　　另：字符串内不含空白符
             */
            String tempLine = after.replaceAll("\\p{P}", "");
            // trim also drops leading and trailing control characters up to U+0020 that \s does
            // not cover, such as NUL, so NUL padding at the ends is not judged messy.
            String temp = tempLine.trim();
            char[] chars = temp.toCharArray();
            int length = 0;
            if (chars != null) {
                length = chars.length;
            }
            // Any character that is neither a letter or digit nor in U+4E00 to U+9FA5 makes the
            // string messy, including U+FFFD and symbols such as + or $. Example: a,b becomes ab
            // and gives false, while a+b gives true. An empty or all-punctuation string gives
            // false, as does any exception.
            for (int i = 0; i < length; i++) {
                if (Character.isLetterOrDigit(chars[i]) ||
                        (chars[i] + "").matches("[\u4e00-\u9fa5]+")) {
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs line paging end to end on one file: exeSubchapterI for the page count and last page's
     * line count, then getTxtSize from offset 0 and page 1, printing the final offset and the time
     * taken.
     */
    public static void main(String[] args) {
        long beforeTime = System.currentTimeMillis();
        String filePath3 = "/Users/reader/Desktop/tst.txt";
        //第一步
        int[] ints = exeSubchapterI(filePath3);
        System.out.println("#分" + ints[0] + "#页,最后一页#" + ints[1]);



        //第二步
        long beforeTime2 = System.currentTimeMillis();
        long page = getTxtSize(filePath3, 0, 1, ints);
        long afterTime2 = System.currentTimeMillis();
        System.out.println("字符长度:" + page + "##解析耗时##" + (afterTime2 - beforeTime2) + "##毫秒##" + (afterTime2 - beforeTime2) / 1000 + "##秒##");

        //第四步
        long beforeTime4 = System.currentTimeMillis();
        List<Integer> skip = new ArrayList<>();
        for (int i = 1; i <= (int) ints[0]; i++) {
        }
        long afterTime4 = System.currentTimeMillis();
        System.out.println("##解析耗时##" + (afterTime4 - beforeTime4) + "##毫秒##" + (afterTime4 - beforeTime4) / 1000 + "##秒##");
    }


    /**
     * Writes each byte as a signed decimal between markers, so 0xE4 prints as -28.
     */
    public static void print(byte[] bytes, String info) {
        if (NEED_PRINT) {
            System.out.print("====" + info + "===(");
            for (byte b : bytes) {
                System.out.print(b + "、");
            }
            System.out.println(")-------");
        }
    }


    /**
     * Pages by lines. skips maps a page number to the character count that page took from the
     * file, and the sum for earlier pages is skipped before reading: pages 1 to startPageRadixI - 1
     * are summed.
     */
    public static char[] getBuffs(String filePath, SparseArray<Integer> skips, int startPageRadixI, int[] subchapterI) {
        /*跳过之前各页的字符，返回指定页的内容*/
        char[] result = new char[0];
        long startTime = System.currentTimeMillis();
        String encodeType = getEncodeType(filePath);
        // 若是解析为ascii异常的处理方式 使用utf-8
        if (US_ASCII.equals(encodeType)) {
            encodeType = UTF_8;
        }
        //输入流，这里声明在try里面，不用特意去关闭。
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), encodeType))) {
            String line2;
            int skip = 0;
            // Whichever branch runs, it sums the stored counts for pages 1 to startPageRadixI - 1
            // and adds nothing for missing keys. Example: skips {1: 5000, 2: 4800} and page 3 skip
            // 9,800 characters; page 1 skips none.
            if (skips != null) {
                int histroy = skips.size();

                if (startPageRadixI > histroy) {
                    for (int i = 1; i < startPageRadixI; i++) {
                        if (skips.get(i) != null) {
                            skip = skip + skips.get(i);
                        }
                    }
                } else {
                    for (int i = 1; i < startPageRadixI; i++) {
                        if (skips.get(i) != null) {
                            skip = skip + skips.get(i);
                        }
                    }
                }
            }
            br.skip(skip);

            int maxline = MAX_ROW;
            // Only the last page, subchapterI[0], reads fewer lines, and only when subchapterI[1]
            // is nonzero, because a zero remainder means the last page is full. Example: with {3,
            // 500}, pages 1 and 2 read MAX_ROW lines and page 3 reads 500.
            if (startPageRadixI == subchapterI[0]) {
                if (subchapterI[1] != 0) {
                    maxline = subchapterI[1];
                }
            }
            Logger.e(TAG, "#读第#" + startPageRadixI + "页跳过" + skip + "字符,读" + maxline + "行");
            Logger.e("x", "#读第#" + startPageRadixI + "页跳过" + skip + "字符,读" + maxline + "行");
            System.out.println("读第" + startPageRadixI + "页,读" + maxline + "行");
            StringBuilder build = new StringBuilder();
            int i1 = 0;
            int[] consumed = new int[1];
            for (int i = 0; i < maxline; i++) {
                line2 = EncodeType.readLineCounted(br, consumed);
                if (line2 != null) {
                    // The terminator is dropped and one '\n' is added back, while the stored
                    // length counts the characters the page took from the file, two for a CRLF
                    // break. Reads past end of file add nothing.
                    build.append(line2 + '\n');
                }
            }
            final String s = build.toString();
            result = s.toCharArray();
            // i1 is 0 here, so the count is stored under startPageRadixI itself and replaces any
            // earlier count for that page. With skips null this put throws inside the try, so the
            // text is still returned but nothing is stored.
            skips.put(i1 + startPageRadixI, consumed[0]);
            i1++;
        } catch (Exception e) {
            System.out.println("读异常" + e);
            Logger.e("s", "读异常" + e);
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e("s", "##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return result;
    }

    /**
     * Reads lines the same way as the SparseArray overload above, but positions the reader at the
     * caller's startOffset, such as an offset getTxtSize stored in ChapterModel.SKIPS.
     */
    public static char[] getBuffs(String filePath, long startOffset, SparseArray<Integer> skips, int startPageRadixI, int[] subchapterI) {
        /*从给定的字符位置开始，返回指定页的内容*/
        char[] result = new char[0];
        long startTime = System.currentTimeMillis();
        String encodeType = getEncodeType(filePath);
        // 若是解析为ascii异常的处理方式 使用utf-8
        if (US_ASCII.equals(encodeType)) {
            encodeType = UTF_8;
        }
        //输入流，这里声明在try里面，不用特意去关闭。
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), encodeType))) {
            String line2;
            int skip = 0;
            if (skips != null) {
                int histroy = skips.size();
                if (startPageRadixI > histroy) {
                    for (int i = 1; i < startPageRadixI; i++) {
                        if (skips.get(i) != null) {
                            skip = skip + skips.get(i);
                        }
                    }
                } else {
                    for (int i = 1; i < startPageRadixI; i++) {
                        if (skips.get(i) != null) {
                            skip = skip + skips.get(i);
                        }
                    }
                }
            }
            // 以传入的起始位置作为本次的开始位置
            br.skip(startOffset);
            int maxline = MAX_ROW;
            if (startPageRadixI == subchapterI[0]) {
                if (subchapterI[1] != 0) {
                    maxline = subchapterI[1];
                }
            }
            Logger.e(TAG, "#读第#" + startPageRadixI + "页跳过" + startOffset + "字符,读" + maxline + "行");
            Logger.e("s", "#读第#" + startPageRadixI + "页跳过" + startOffset + "字符,读" + maxline + "行");
            System.out.println("读第" + startPageRadixI + "页,读" + maxline + "行");
            StringBuilder build = new StringBuilder();
            int i1 = 0;
            int[] consumed = new int[1];
            for (int i = 0; i < maxline; i++) {
                line2 = EncodeType.readLineCounted(br, consumed);
                if (line2 != null) {
                    build.append(line2 + '\n');
                }
            }
            final String s = build.toString();
            result = s.toCharArray();
            // The page's character count is still stored under startPageRadixI, as in the overload
            // above.
            skips.put(i1 + startPageRadixI, consumed[0]);
            i1++;
        } catch (Exception e) {
            System.out.println("读异常" + e);
            Logger.e("s", "读异常" + e);
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e("s", "##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return result;
    }

    /**
     * Reads the page from startOffset with plain readLine and records nothing; the last-page line
     * limit is the same as in the other line readers.
     */
    public static char[] getBuffs(String filePath, long startOffset, int startPageRadixI, int[] subchapterI) {
        /*从给定的字符位置开始，返回指定页的内容*/
        char[] result = new char[0];
        long startTime = System.currentTimeMillis();
        String encodeType = getEncodeType(filePath);
        // 若是解析为ascii异常的处理方式 使用utf-8
        if (US_ASCII.equals(encodeType)) {
            encodeType = UTF_8;
        }
        //输入流，这里声明在try里面，不用特意去关闭。
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), encodeType))) {
            String line2;
            br.skip(startOffset);
            int maxline = MAX_ROW;
            if (startPageRadixI == subchapterI[0]) {
                if (subchapterI[1] != 0) {
                    maxline = subchapterI[1];
                }
            }
            Logger.e(TAG, "#读第#" + startPageRadixI + "页跳过" + startOffset + "字符,读" + maxline + "行");
            Logger.e("s", "#读第#" + startPageRadixI + "页跳过" + startOffset + "字符,读" + maxline + "行");
            System.out.println("读第" + startPageRadixI + "页,读" + maxline + "行");
            StringBuilder build = new StringBuilder();
            for (int i = 0; i < maxline; i++) {
                // readLine treats LF, CR and CR LF alike and one LF is appended, so the text has
                // only LF breaks; calls after the end of the file add nothing.
                line2 = br.readLine();
                if (line2 != null) {
                    build.append(line2 + '\n');
                }
            }
            result = build.toString().toCharArray();
        } catch (Exception e) {
            System.out.println("读异常" + e);
            Logger.e(TAG, "读异常" + e);
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e(TAG, "读出字符长度" + result.length + "##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return result;
    }

    /**
     * @param filePath       文件路径
     * @param startOffset    每页在文件中的起始字符位置
     * @param startPageRadix 解析从几开始第几页，本方法首次解析从1开始
     * @param subchapterI    页数和最后一页的行数
     * @return 读到末页时累计的字符数
     */
    public static long getTxtSize(String filePath, long startOffset, int startPageRadix, int[] subchapterI) {
        // MAX_ROW is read at call time, so a value raised by exeSubchapterI applies here.
        return LocalTxtHelper.getTxtSize(filePath, startOffset, startPageRadix, subchapterI, MAX_ROW);
    }

    /**
     * @param filePath       文件路径
     * @param startOffset    每页在文件中的起始字符位置
     * @param startPageRadix 解析从几开始第几页，本方法首次解析从1开始
     * @param subchapterI    页数和最后一页的行数
     * @param maxLine        每页的行数
     * @return 读到末页时累计的字符数
     */
    public static long getTxtSize(String filePath, long startOffset, int startPageRadix, int[] subchapterI, int maxLine) {
        // Recursion stops once the page number passes subchapterI[0], and the offset reached then,
        // the start of the page after the last, is the result. Example: with {3, 500}, the calls
        // for pages 1, 2 and 3 each store a start offset, and the call for page 4 returns at once.
        if (startPageRadix > subchapterI[0]) return startOffset;
        long startTime = System.currentTimeMillis();
        String encodeType = getEncodeType(filePath);
        // 若是解析为ascii异常的处理方式 使用utf-8
        if (US_ASCII.equals(encodeType)) {
            encodeType = UTF_8;
        }
        try (FileInputStream in = new FileInputStream(filePath);
             InputStreamReader en = new InputStreamReader(in, encodeType);
             BufferedReader no = new BufferedReader(en);
        ) {
            String line;
            //每页在文件中的起始位置
            long skipOffset = startOffset > 0 ? startOffset : 0;
            System.out.println("跳" + skipOffset + "字节跳" + skipOffset + "字符");
            no.skip(skipOffset);
            ChapterModel.SKIPS.put(startPageRadix, skipOffset);
            int maxline = maxLine;
            if (startPageRadix == subchapterI[0]) {
                if (subchapterI[1] != 0) {
                    maxline = subchapterI[1];
                }
            }
            System.out.println("读第" + startPageRadix + "页,读" + maxline + "行");
            System.out.print("beginIndex:"+maxline);
            int i = 0;
            int[] consumed = new int[1];
            while (i < maxline) {
                line = EncodeType.readLineCounted(no, consumed);
                if (line != null) {
                    // The offset is the page start plus the characters its lines took from the
                    // file, two for a CRLF break, the same count the line-based getBuffs overloads
                    // store for a page. Null reads past end of file leave it unchanged.
                    startOffset = skipOffset + consumed[0];
                }
                i++;
            }
            System.out.println();
            System.out.println("======"+System.lineSeparator()+"======---"+ System.getProperty("line.separator")+"|||");
            System.out.println("==================");

        } catch (Exception e) {
            System.out.println("读异常" + e);
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        int page = startPageRadix + 1;
        Logger.e("kk", "读第" + page + "页#解析耗##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        long size;
        //下一页开始
        startPageRadix = page;
        // Each page reopens the file and detects the charset again; the number of nested calls
        // equals the page count plus one.
        size = getTxtSize(filePath, startOffset, startPageRadix, subchapterI, maxLine);
        return size;
    }

    public static int[] exeSubchapterII(int wholePage) {
        //只存 页的数量，和最后一章的具体字符长度
        int[] result = new int[2];
        if (wholePage == 0) {
        } else {
            //每页 PAGE_COUNT 个字符
            result[0] = (wholePage % PAGE_COUNT) == 0 ? wholePage / PAGE_COUNT : wholePage / PAGE_COUNT + 1;
            //最后一页有多长
            result[1] = wholePage % PAGE_COUNT;
        }
        for (int list = 1; list <= result[0]; list++) {
            // Page starts are multiples of PAGE_COUNT (0, 51,200, 102,400 for pages 1 to 3),
            // computed in long so large page numbers do not overflow int.
            ChapterModel.SKIPS.put(list, (list - 1) * (long) PAGE_COUNT);
        }
        System.out.println("一共" + wholePage + "个字符,分" + result[0] + "页");
        Logger.e("kk", "一共" + wholePage + "个字符,分" + result[0] + "页");
        return result;
    }

    /**
     * @param filePath file路径
     * @param pageSize 设置多少行为1页
     * @return 页数和最后一页的行数
     */
    public static int[] exeSubchapterI(String filePath, int pageSize) {
        //只存 页的数量，和最后一页的具体长度
        int[] result = new int[2];
        // wholePage is 0 only when the file cannot be opened, because getFileLineNumberII
        // otherwise starts at 1; that case returns {0, 0}.
        int wholePage = getFileLineNumberII(filePath);
        if (wholePage == 0) {
        } else {
            // Files of one million lines or more use 10,000 lines per page whatever pageSize was
            // passed, so one million lines gives 100 pages. MAX_ROW takes the same value, so the
            // readers and getTxtSize read that many lines per page.
            if (wholePage >= 1000 * 1000) {
                pageSize = MAX_ROW = 1000 * 10;
            }
            // Example: 2,500 lines with pageSize 1,000 gives {3, 500}; 3,000 lines gives {3, 0},
            // and the readers treat that 0 as a full last page. Below a million lines, a pageSize
            // of 0 throws ArithmeticException.
            result[0] = (wholePage % pageSize) == 0 ? wholePage / pageSize : wholePage / pageSize + 1;
            result[1] = wholePage % pageSize;
        }
        System.out.println("一共" + wholePage + "行,分" + result[0] + "页");
        Logger.e("k", "按" + pageSize + "分,一共" + wholePage + "行,一共" + wholePage + "行,分" + result[0] + "页");
        return result;
    }

    public static int[] exeSubchapterI(String filePath) {
        // Uses the current MAX_ROW, which stays 10,000 after any earlier call on a file of a
        // million lines or more.
        return exeSubchapterI(filePath, MAX_ROW);
    }

    /**
     * 统计文件中的换行符得到行数
     *
     * @param fileName
     * @return 行数，文件打不开时为0
     */
    public static int getFileLineNumberII(String fileName) {
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(fileName));
            byte[] c = new byte[1024 * 5];
            // count starts at 1 only once the file is open, so an open failure returns 0 and an
            // empty file returns 1.
            count = 1;
            int readChars = 0;
            while ((readChars = is.read(c)) != -1) {
                for (int i = 0; i < readChars; ++i) {
                    // Counting raw 0x0A bytes needs no decoding for ASCII-compatible encodings
                    // such as UTF-8. A final newline counts as one more line, so a, LF, b, LF
                    // gives 3.
                    if (c[i] == '\n')
                        ++count;
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e("kk", "##获取行" + count + "号解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return count;
    }

    public static int getFileLineNumber(String fileName) {
        /*获取文本的所有行数*/
        long startTime = System.currentTimeMillis();
        int count = 0;
        try {
            // FileReader decodes with the platform default charset, not the detected one.
            // LineNumberReader treats LF, CR and CR LF each as one terminator, so files with lone
            // CR breaks can count differently from getFileLineNumberII.
            LineNumberReader read = new LineNumberReader(new FileReader(
                    fileName));
            read.skip(Long.MAX_VALUE);
            // Lines are the number of terminators plus one: a, LF, b gives 1 + 1 = 2, and an empty
            // file gives 1; any exception leaves 0.
            count = read.getLineNumber() + 1;
            read.close();
        } catch (Exception e) {
        }

        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e("kk", "##获取行号解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return count;
    }

    public static int getLines(String filePath) {
        /*获取文本的行数*/
        int count = 0;
        Scanner scanner = null;
        FileInputStream fileInputStream = null;
        try {
            String encode = getEncodeType(filePath);
            if (US_ASCII.equals(encode)) {
                encode = UTF_8;
            }
            fileInputStream = new FileInputStream(filePath);
            scanner = new Scanner(fileInputStream, encode);
            // Scanner counts no empty last line after a final break, so a, LF, b, LF gives 2 here
            // against 3 from getFileLineNumberII; an empty file or one that cannot be opened gives
            // 0.
            while (scanner.hasNextLine()) {
                count = count + 1;
                scanner.nextLine();
            }
        } catch (IOException e) {
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (scanner != null) {
                scanner.close();
            }
        }
        return count;
    }


    public static void mains(String[] args) throws IOException {
        File file = new File("C:\\TDDOWNLOAD\\query.log.td");
        FileInputStream in = new FileInputStream(file);
        FileChannel channel = in.getChannel();
        // Each pass reads up to 1024 * 50 * 1024 = 52,428,800 bytes and writes what was read,
        // after flip, to a new file named from Math.random(), returning at the end of the input.
        ByteBuffer by = ByteBuffer.allocate(1024 * 50 * 1024);
        while (true) {
            FileChannel open;
            by.clear();
            if (channel.read(by) == -1) {
                return;
            }
            by.flip();
            open = new FileOutputStream("d:\\temp\\" + Math.random() + ".log").getChannel();
            open.write(by);
            System.out.println(by);
        }
    }


    public static char[] getBuffs(final String filePath, int startPageRadixI, int[] subchapterI) {
        char[] buff = new char[0];
        long beforeTime = System.currentTimeMillis();
        String encodeType = getEncodeType(filePath);
        // 若是解析为ascii异常的处理方式 使用utf-8
        if (US_ASCII.equals(encodeType)) {
            encodeType = UTF_8;
        }
        FileInputStream in = null;
        BufferedReader no = null;
        try {
            in = new FileInputStream(filePath);
            InputStreamReader en = new InputStreamReader(in, encodeType);
            no = new BufferedReader(en);
            char[] buf = new char[PAGE_COUNT];
            // Skips (startPageRadixI - 1) * PAGE_COUNT characters, so page 3 starts at 102,400.
            // The interrupt checks before and after the read return the empty array, so a
            // cancelled load yields no text.
            no.skip((startPageRadixI - 1) * PAGE_COUNT);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "k内部线程： 你取消我干啥？");
                return buff;
            }
            long length = no.read(buf);
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("bug", "k内部线程： 你取消我干啥？");
                return buff;
            }
            // Only the last page is cut to the characters actually read, matching the remainder
            // from exeSubchapterII, which is never negative for a non-negative count. Other pages
            // return the whole PAGE_COUNT buffer, and a last page whose read returns -1 gives the
            // empty array.
            if (startPageRadixI == subchapterI[0] && subchapterI[1] >= 0) {
                if (length != -1) {
                    buff = new char[(int) length];
                    for (int i = 0; i < length; i++) {
                        buff[i] = buf[i];
                    }
                }
            } else {
                buff = buf;
            }
            no.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long after = System.currentTimeMillis();
        System.out.println("##读取章节解析耗时##" + (after - beforeTime) + "##毫秒##" + (after - beforeTime) / 1000 + "##秒##");
        Logger.e("result", "===结果===" + "|\n" + (new String(buff)) + "\n===结果===\n");
        return buff;
    }

    public static int count(String filePath) {
        /*计算文本共有多少字符*/
        int count = 0;
        long startTime = System.currentTimeMillis();
        try {
            String encodeType = getEncodeType(filePath);
            // 若是解析为ascii异常的处理方式 使用utf-8
            if (US_ASCII.equals(encodeType)) {
                encodeType = UTF_8;
            }
            FileInputStream fileInputStream = new FileInputStream(filePath);
            InputStreamReader en = new InputStreamReader(fileInputStream, encodeType);
            BufferedReader no = new BufferedReader(en);
            char[] buf = new char[PAGE_COUNT];
            // Reads PAGE_COUNT characters at a time until read returns -1, summing characters
            // decoded with the detected charset.
            while (true) {
                long l = no.read(buf);
                if (l != -1) {
                    count = count + (int) l;
                } else {
                    break;
                }
            }
            // The total is raised by one after the loop, so a 10-character file gives 11 and an
            // empty file 1. A file that cannot be opened gives 0, and a failure partway through
            // the read skips the increment.
            count++;
            no.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long elapsedMs = endTime - startTime;
        long elapsedS = elapsedMs / 1000;
        System.out.println("##获取字符个数------" + count + "个解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        Logger.e("kk", "##获取字符个数------" + count + "个解析耗时##" + elapsedMs + "##毫秒##" + elapsedS + "##秒##");
        return count;
    }

}
