/*
 * Receives the state and state text of the cancelChapu reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface CancelChapuDelegate {
	void onCancelChapu(int state, String stateInfo);
}
