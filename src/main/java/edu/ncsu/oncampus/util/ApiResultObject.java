package edu.ncsu.oncampus.util;

/**
 * What a background task hands to its callback: the result, or null and a message telling what
 * went wrong.
 */
public class ApiResultObject {
    public Object result;
    public String errorMessage;

    public ApiResultObject(Object result, String errorMessage) {
        this.result = result;
        this.errorMessage = errorMessage;
    }
}
