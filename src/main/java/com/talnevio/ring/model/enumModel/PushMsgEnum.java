/*
 * Declares five lowercase constants; their order fixes each one's ordinal.
 */
package com.talnevio.ring.model.enumModel;

public enum PushMsgEnum {

	tb, wap, message, ring, collection

}
