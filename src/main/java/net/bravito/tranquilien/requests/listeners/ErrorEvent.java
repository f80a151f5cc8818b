/*
 * Bus event holding the status code of a failed request, in the same form as
 * RequestListener.onError receives it.
 */
package net.bravito.tranquilien.requests.listeners;

/**
 * Otto event carrying the HTTP status of a failed request (0 without an HTTP answer)
 */
public class ErrorEvent {

    private int _errorCode;

    public ErrorEvent(int errorCode) {
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }
}
