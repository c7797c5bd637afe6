/*
 * Three color values held as public, non-final static ints that any code can reassign.
 */
package com.solnezo.scanner;

public class GhcaColor {
    public static int viewfinder_mask = 0x60000000;
    public static int result_view = 0xb0000000;
    public static int possible_result_points = 0xc0ffff00;
}
