/*
 * Holds one Chinese prompt: place the QR code in the frame to scan automatically.
 */
package com.solnezo.scanner;

public class GhcaString {
    public static String scan_text = "将二维码放入框内, 即可自动扫描";
}
