/*
 * Listener given a web page's new loading progress as an int.
 */
package com.zenrodor.aloha.framework.web.webinterface;

public interface WebProgressChanged {

	void progressChanged(int newProgress);
}
