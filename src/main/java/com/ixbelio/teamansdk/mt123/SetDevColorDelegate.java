/*
 * Receives the state and state text of the setDevColor reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface SetDevColorDelegate {
	public void onSetDevColor(int state, String stateInfo);
	
}
