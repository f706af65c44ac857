/*
 * Package-private holder for a single String key, which stays null until set.
 */
package model;

class NotifyModel {
	private String Key;

	public NotifyModel() {

	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}
}
