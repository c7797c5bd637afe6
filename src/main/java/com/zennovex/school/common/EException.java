/*
 * Checked exception carrying only a detail message, which is handed to Exception unchanged.
 */
package com.zennovex.school.common;

public class EException extends Exception {
    public EException(String detail) {
        super(detail);
    }
}
