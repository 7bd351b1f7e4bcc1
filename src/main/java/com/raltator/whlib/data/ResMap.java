/*
 * Pairs each constant with a string repeating its name and a drawable resource id from the
 * generated R class, returned by getResName and getId.
 */
package com.raltator.whlib.data;

import com.raltator.whlib.R;

public enum ResMap {
	input_normal_bg("input_normal_bg", R.drawable.lib_input_bg), pull_down_bg(
			"pull_down_bg", R.drawable.lib_pull_down_bg), phone_book_bg(
			"phone_book_bg", R.drawable.lib_phone_book_bg), phone_input_for_show(
			"phone_input_for_show", R.drawable.lib_input_for_show), input_select_bg("input_select_bg", R.drawable.lib_input_select_bg);

	private int id;
	private String resName;
	
	ResMap(String resName, int id) {
		this.resName = resName;
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String getResName() {
		return resName;
	}
}
