// Stand-in for the WeChat SDK: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 成功，-1 错误，-2 用户取消 */
	public int errCode;

	/** 回应类型，5 = 支付 */
	public abstract int getType();
}
