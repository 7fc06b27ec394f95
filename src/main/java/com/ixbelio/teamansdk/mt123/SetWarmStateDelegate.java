/*
 * Receives the state and state text of the setWarmState reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface SetWarmStateDelegate {
	void onSetWarmState(int stateValue, String stateInfo);
}
