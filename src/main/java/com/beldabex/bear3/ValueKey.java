package com.beldabex.bear3;

final class ValueKey {
	/**
	 * Fields start as empty strings so equals has non-null values to compare when the no-arg
	 * constructor is used.
	 */
	private String title = new String();
	private int level = 0;
	private String subtitle = new String();
	private String detail = new String();

	public ValueKey() {
	}

	public ValueKey(String title, int level, String subtitle, String detail) {
		this.title = title;
		this.level = level;
		this.subtitle = subtitle;
		this.detail = detail;
	}

	public String getTypeKey() {
		return this.title;
	}

	public int getIndex() {
		return this.level;
	}

	public String getName() {
		return this.subtitle;
	}

	public String getTips() {
		return this.detail;
	}

	/**
	 * Hashes title+subtitle and level only; equal keys share these, so leaving detail out stays
	 * consistent with equals.
	 */
	public int hashCode() {
		int result = 31;
		result = 
		
		result
				+ (this.subtitle == null ? 0 : new StringBuilder().append(
						this.title).append(this.subtitle).toString().hashCode());

		result = 31 * result + this.level;
		return result;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if ((obj instanceof ValueKey)) {
			return
			
			(((ValueKey) obj).title.equals(this.title))
					&& (((ValueKey) obj).level == this.level)
					&& (((ValueKey) obj).subtitle.equals(this.subtitle))
					&& (((ValueKey) obj).detail.equals(this.detail));

		}

		return false;
	}
}
