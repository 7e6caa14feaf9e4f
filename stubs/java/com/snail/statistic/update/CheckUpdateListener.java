package com.snail.statistic.update;

/**
 * Stand-in (with VersionUtil) for the maker's app-update library: told when the update check is
 * over.
 */
public interface CheckUpdateListener {
	void onCheckFinished();
}
