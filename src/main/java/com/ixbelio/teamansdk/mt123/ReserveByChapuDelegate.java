/*
 * Receives the reserveByChapu reply state, its text and the reservation number.
 */
package com.ixbelio.teamansdk.mt123;

public interface ReserveByChapuDelegate {
	void onReserveByChapu(int state, String stateInfo,int reserNo);
}
