package com.talnevio.ring.model.enumModel;

/**
 * 喜欢的类型，removelike 的 type
 */
public enum LoveModelEnum {

    RING, PAPER

}
