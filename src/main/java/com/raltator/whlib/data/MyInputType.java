/*
 * Maps a layout attribute's value to Android input-type flags; each constant name matches the
 * attribute value, and getType returns the combined flags.
 */
package com.raltator.whlib.data;

import android.text.InputType;

/**
 * 输入框类型: 布局属性lib_inputTyped的值即常量名(与android:inputType的取值同名)
 *
 */
public enum MyInputType {
	/**
	 * Each value ORs a class with a variation or flag; for example, numberDecimal is
	 * TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL.
	 */
	text(InputType.TYPE_CLASS_TEXT), number(InputType.TYPE_CLASS_NUMBER), phone(
			InputType.TYPE_CLASS_PHONE), numberDecimal(InputType.TYPE_CLASS_NUMBER
			| InputType.TYPE_NUMBER_FLAG_DECIMAL), textPassword(InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_VARIATION_PASSWORD), numberPassword(InputType.TYPE_CLASS_NUMBER
			| InputType.TYPE_NUMBER_VARIATION_PASSWORD);

	private int type;

	MyInputType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
