package com.talnevio.ring.model.enumModel;

/**
 * Declaration order fixes ordinal(), so inserting a value shifts later ones.
 */
public enum ShareTypeEnum {

    PUBLICITY,//广告
    COLLECTIONS,//合集
    MUSIC//歌曲

}
