/*
 * Receives the state and state text of the resetDevPwdReq reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface ResetDevPwdReqDelegate {
	public void onResetDevPwdReq(int state, String stateInfo);
}
