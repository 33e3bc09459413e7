/*
 * Pairs a billing response code with a message that already ends in that code; e.g. new
 * IabResult(3, "x") has the message "x (response: 3)". Success means the code is exactly 0.
 */
package com.veltavan.dcodet.inapp.util;

/**
 * Outcome of a billing operation: the billing service's response code (0 is OK) and a message.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
