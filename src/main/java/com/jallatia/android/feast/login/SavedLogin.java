/*
 * Realm record that counts how many times recordLogin has seen each email. LoginFragment uses
 * these counts to rank its email suggestions. recordLogin adds to an existing row or creates a new
 * one in an asynchronous transaction. getRealm provides the Realm used both here and by
 * LoginFragment.
 */
package com.jallatia.android.feast.login;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class SavedLogin extends RealmObject {

	/**
	 * Matched exactly, so addresses that differ only in letter case get separate rows.
	 */
	public String email;
	/**
	 * Sort key for the suggestions, highest first.
	 */
	public int count;

	/**
	 * Finds the row by exact email: an existing row gets count + 1, and a new row starts at 1.
	 * Example: recording the same address twice leaves one row with count 2. No success or error
	 * callbacks are passed.
	 */
	public static void recordLogin(final String email) {
		final Realm realm = getRealm();
		realm.executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm r) {
				RealmQuery<SavedLogin> results = r.where(SavedLogin.class);
				results.equalTo("email", email);
				SavedLogin login = results.findFirst();
				if (login != null) {
					login.setCount(login.getCount() + 1);
				} else {
					login = r.createObject(SavedLogin.class);
					login.setEmail(email);
					login.setCount(1);
				}
			}
		}, null, null);
		realm.close();
	}

	public static Realm getRealm() {
		return RealmManager.deviceRealm2();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String str) {
		this.email = str;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int i) {
		this.count = i;
	}

}
