/*
 * Value pairing a type key string with a count; the one-argument constructor sets the count to 1.
 */
package com.beldabex.bear3;

final class PlaneTypeKey {
	private String key;
	private int count;

	public PlaneTypeKey() {
	}

	public PlaneTypeKey(String key) {
		this(key, 1);
	}

	public PlaneTypeKey(String key, int count) {
		this.key = key;
		this.count = count;
	}

	public String getTypeKey() {
		return this.key;
	}

	public int getCount() {
		return this.count;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if ((obj instanceof PlaneTypeKey)) {
			// Two keys are equal only when both key text and count match, so ("a",1) and ("a",2)
			// differ.
			return (((PlaneTypeKey) obj).key.equals(this.key))
					&& (((PlaneTypeKey) obj).count == this.count);

		}

		return false;
	}
}
