/*
 * Pairs an rp_id with a title in a small mutable bean, set through the two-argument constructor or
 * the setters; it does not implement Serializable.
 */
package de.greenrobot.daoexample.model;

public class WorkPost {
	private String rp_id;
	private String title;

	public WorkPost(String rp_id, String title) {
		super();
		this.rp_id = rp_id;
		this.title = title;
	}

	public WorkPost() {
		super();
	}

	public String getRp_id() {
		return rp_id;
	}

	public void setRp_id(String rp_id) {
		this.rp_id = rp_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
