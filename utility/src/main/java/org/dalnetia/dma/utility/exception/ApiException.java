/*
 * Checked exception that copies an Action's message into the exception message and its code into a
 * final field, so both reach the catcher, e.g. JsonResult.error(ApiException).
 */
package org.dalnetia.dma.utility.exception;

import org.dalnetia.dma.utility.dmaenum.Action;

/**
 * Carries the code and message of an Action to the caller.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 3589304637427392174L;

    /**
     * Final, so the code cannot change after construction.
     */
    private final int code;

    public ApiException(Action action) {
        super(action.getMessage());
        this.code = action.getCode();
    }

    public int getCode() {
        return code;
    }
}
