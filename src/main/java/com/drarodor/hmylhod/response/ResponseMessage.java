/*
 * Holds the prompt and error texts of a reply's msg object.
 */
package com.drarodor.hmylhod.response;

public class ResponseMessage {
    public String prompt;
    public String error;
}
