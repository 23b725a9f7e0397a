// Stand-in for the Umeng analytics SDK: MobclickAgent, a no-op (nothing is reported).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 在线参数：不做任何事 */
	public static void updateOnlineConfig(Context context) {
	}
}
