/*
 * Callback receiving either a parsed result or a failure with message.
 */
package com.dorritec.safe.http;

public interface ContentListener<T> {
	void onSuccess( T result );
	
	void onError( Throwable throwable, String message );
}
