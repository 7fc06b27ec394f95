/*
 * Callback pair for a finished request: success result, or failure with a message.
 */
package com.ixbelio.android.modle;

public  interface   RequestListener  {
	
	void handleRequestResponse(BaseRes baseRes);
	
	void handleExceptionResponse(BaseRes baseRes,String ex);

}
