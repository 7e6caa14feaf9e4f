/**
 * Stand-in (with VersionUtil) for the maker's app-update library: told when the update check is
 * over.
 */
package com.snail.statistic.update;

public interface CheckUpdateListener {
	void onCheckFinished();
}
