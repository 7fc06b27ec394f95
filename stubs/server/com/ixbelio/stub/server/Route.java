/*
 * Part of the stand-in for the app's server "TeamanAccServ": the handler of one element tag.
 */
package com.ixbelio.stub.server;

public interface Route {
	Reply handle(Call call);
}
