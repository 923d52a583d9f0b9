package com.jallatia.android.feast.login;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/**
 * One row per email, with how many times that email has logged in.
 */
public class SavedLogin extends RealmObject {

	public String email;
	public int count;

	/**
	 * The first login for an email stores a row with count 1, and each later login adds one. For
	 * example, three logins leave count 3. The count orders the saved-email list, most used first.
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
					login.o5(login.E5() + 1);
				} else {
					login = r.createObject(SavedLogin.class);
					login.W5(email);
					login.o5(1);
				}
			}
		}, null, null);
		realm.close();
	}

	public static Realm getRealm() {
		return RealmManager.deviceRealm2();
	}

	public String o2() {
		return email;
	}

	public void W5(String str) {
		this.email = str;
	}

	public int E5() {
		return count;
	}

	public void o5(int i) {
		this.count = i;
	}

}
