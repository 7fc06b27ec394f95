/*
 * Receives an upload's request and its server reply, null after network failure.
 */
package com.framework.upload;

import com.ixbelio.android.modle.BaseReq;

public interface UploadResultListener {

	public void onPostResult(BaseReq request, String result);

}
