/*
 * Declares an empty public class with no fields or methods.
 */
package com.zennovex.school.ui.adapter;

public class TieZiXiangQingBiaoQViewpagerAdapter {

}
