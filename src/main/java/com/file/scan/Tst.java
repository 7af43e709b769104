/*
 * Prints the last dot index, the extension, and the case-insensitive .TXT match for 2.2.txt.
 */
package com.file.scan;

public class Tst {
    
    public static void main(String[] args) {
        System.out.println("2.2.txt".lastIndexOf("."));
        System.out.println("2.2.txt".substring("2.2.txt".lastIndexOf(".")));
        System.out.println("2.2.txt".substring("2.2.txt".lastIndexOf(".")).equalsIgnoreCase(".TXT"));
    }
    
}
