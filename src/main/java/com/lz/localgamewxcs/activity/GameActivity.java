/*
 * Declares an activity with no members beyond those inherited from BaseActivity.
 */
package com.lz.localgamewxcs.activity;

public class GameActivity extends BaseActivity {

}
