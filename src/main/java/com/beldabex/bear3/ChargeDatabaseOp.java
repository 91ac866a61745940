package com.beldabex.bear3;

/**
 * Charge records kept by the activity; only closing is asked of it.
 */
final class ChargeDatabaseOp {
	/**
	 * Does nothing, so any number of calls is harmless.
	 */
	void close() {
	}
}
