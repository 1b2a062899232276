/*
 * Adds nothing of its own; all of its behaviour comes from the share library's callback activity
 * that it extends.
 */
package com.dorritec.safe.activities;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
