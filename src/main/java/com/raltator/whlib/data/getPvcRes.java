/*
 * Holds a reply whose public body carries a URL and an integer type. The body has no getter and
 * stays null unless assigned, and pvcType has no accessors.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class getPvcRes  extends BaseResult{
	private static final long serialVersionUID = 7782691463042009387L;
public Body body;
	
	public static class Body implements Serializable {
		private static final long serialVersionUID = 3314296915058393906L;
		private String pvcUrl;
		public int pvcType;
		public String getPvcUrl() {
			return pvcUrl == null ? "" : pvcUrl;
		}

		public void setPvcUrl(String pvcUrl) {
			this.pvcUrl = pvcUrl;
		}
	}
}
