package com.talnevio.ring.model.enumModel;

/**
 * 搜索排序
 */
public enum MusicSortEnum {

    BOOST

}
