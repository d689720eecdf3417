/* Stand-in for xUtils 2's HttpException (com.lidroid.xutils is not served on Maven Central). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
