/*
 * Picks a contact in two steps. startPhoneBook opens the system picker with the request code. The
 * caller then passes the Intent returned to onActivityResult to getPhoneNum, which queries the
 * picked row's number and replies with the cleaned digits.
 */
package com.raltator.whlib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 从通讯录选取联系人的手机号
 */
public class PhoneBook {

	/** 选取联系人的请求码, 结果在调用者的onActivityResult中交给getPhoneNum */
	private static final int REQUEST_CODE = 90000;

	public interface GetPhoneNum {
		void reply(String phone);
	}

	/** 打开通讯录, 只列出有电话号码的联系人 */
	public void startPhoneBook(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 读取选中的号码, 去掉空格、横线和+86等前缀后交给getPhoneNum, 例如"+86 138-0013-8000"得到"13800138000"
	 */
	public void getPhoneNum(Context context, Intent data, GetPhoneNum getPhoneNum) {
		if (data.getData() == null)
			return;
		Cursor cursor = context.getContentResolver().query(data.getData(),
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// No cursor, no row or a null number means reply is never called.
		if (cursor == null)
			return;
		try {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				String phone = cursor.getString(0).replaceAll("\\D", "");
				// Keeping the last 11 digits drops a country prefix; 11 digits or fewer stay
				// whole, e.g. "010-1234567" gives "0101234567".
				if (phone.length() > 11)
					phone = phone.substring(phone.length() - 11);
				getPhoneNum.reply(phone);
			}
		} finally {
			cursor.close();
		}
	}
}
