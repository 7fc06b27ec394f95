/*
 * Receives the state and state text of the resetDevPwdValidate reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface ResetDevPwdValidateDelegate {
	public void onResetDevPwdValidate(int state, String stateInfo);
}
