/*
 * Receives the state and state text of the modiReserveByChapu reply.
 */
package com.ixbelio.teamansdk.mt123;

public interface ModiReserveByChapuDelegate {
	void onModiReserveByChapu(int state, String stateInfo);
}
