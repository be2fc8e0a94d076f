/*
 * Part of the in-app billing stand-in (billing services are not rebuilt here): the outcome of a
 * billing call, a store response code and its message; 0 is success.
 */
package aked.checkers;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
