/*
 * An AppCompat activity with no added behavior, which the drawer activity extends.
 */
package com.jallatia.android.feast.common;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

}
