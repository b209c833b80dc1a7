/*
 * Four named constants, with no fields or methods of their own.
 */
package com.cyvofen.cake.update.appupdate.utils;

public enum DialogStep {
    STEP_INIT, STEP_DOWNLOADING, STEP_FAIL_1, STEP_FAIL_2
}
