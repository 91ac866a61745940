/*
 * Value object for a configuration entry: type key, index, name and tips, all fixed at
 * construction. The no-argument constructor leaves the strings empty and the index 0, so equals
 * meets no null field from that constructor.
 */
package com.beldabex.bear3;

final class ValueKey {
	private String typeKey = "";
	private int index = 0;
	private String name = "";
	private String tips = "";

	public ValueKey() {
	}

	public ValueKey(String typeKey, int index, String name, String tips) {
		this.typeKey = typeKey;
		this.index = index;
		this.name = name;
		this.tips = tips;
	}

	public String getTypeKey() {
		return this.typeKey;
	}

	public int getIndex() {
		return this.index;
	}

	public String getName() {
		return this.name;
	}

	public String getTips() {
		return this.tips;
	}

	/**
	 * Hashes typeKey+name and index only; equal keys share these, so leaving tips out stays
	 * consistent with equals.
	 */
	public int hashCode() {
		// Example: typeKey "a", name "b", index 2. "ab".hashCode() is 3105, so result is 31 + 3105
		// = 3136, then 31 * 3136 + 2 = 97218.
		int result = 31;
		result = result
				+ (this.name == null ? 0 : (this.typeKey + this.name).hashCode());

		result = 31 * result + this.index;
		return result;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if ((obj instanceof ValueKey)) {
			return (((ValueKey) obj).typeKey.equals(this.typeKey))
					&& (((ValueKey) obj).index == this.index)
					&& (((ValueKey) obj).name.equals(this.name))
					&& (((ValueKey) obj).tips.equals(this.tips));

		}

		return false;
	}
}
