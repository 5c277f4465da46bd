// Stand-in for the Umeng share SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in
// callback. The stand-in never signs in anywhere.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
