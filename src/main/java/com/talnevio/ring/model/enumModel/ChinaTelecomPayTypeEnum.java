package com.talnevio.ring.model.enumModel;

/**
 * 包月与单曲两种计费
 */
public enum ChinaTelecomPayTypeEnum {

    MONTHLY, SINGLE

}
