/*
 * Receives the state and state text of the startByChapu reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface StartByChapuDelegate {
	void onStartByChapu(int stateValue, String stateInfo);

}
