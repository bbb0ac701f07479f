/*
 * Stand-in for the WeChat SDK's WXAPIFactory: WeChat counts as installed only when the package
 * manager knows com.tencent.mm; a sent request is only logged.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Never calls handler and returns false, while the WeChat SDK parses the intent
				// and passes the result to it.
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Any other request or media type throws ClassCastException here, unlike the
				// WeChat SDK.
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				WXMusicObject music = (WXMusicObject) r.message.mediaObject;
				Log.i("WXAPI", "sendReq title=" + r.message.title + " description="
						+ r.message.description + " musicUrl=" + music.musicUrl + " musicDataUrl="
						+ music.musicDataUrl + " scene=" + r.scene);
				return true;
			}
		};
	}
}
