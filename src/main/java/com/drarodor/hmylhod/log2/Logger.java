/*
 * Defines four severity levels, ordered from DEBUG up to ERROR.
 */
package com.drarodor.hmylhod.log2;

public class Logger {

    public enum Level {
        DEBUG, INFO, WARNING, ERROR;
    }

}
