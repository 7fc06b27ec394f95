/*
 * Receives the colour query state, its text, the count and per-colour maps.
 */
package com.ixbelio.teamansdk.mt123;

import java.util.List;
import java.util.Map;

public interface QryDevColorsDelegate {
	void onQryDevColors(int state, String stateInfo,int count,List<Map<String,Object>> colorInfo);
	

}
