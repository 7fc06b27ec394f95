/*
 * Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.CBViewHolderCreator (the library is not served by
 * any registry): makes the holder that builds and fills one banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
