/*
 * Callback pair through which request results reach screens: either a parsed response or error
 * text.
 */
package com.zenrodor.aloha.framework.network;

public interface RequestListener {

	public void handleRequestResponse(BaseRes response);

	public void handleExceptionResponse(String errMsg);

}
