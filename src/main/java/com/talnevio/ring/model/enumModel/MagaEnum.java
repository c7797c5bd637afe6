/*
 * Declares two constants, COLLECTIONS and PUBLICITY, with no fields or behaviour.
 */
package com.talnevio.ring.model.enumModel;

public enum MagaEnum {

    COLLECTIONS, PUBLICITY

}
