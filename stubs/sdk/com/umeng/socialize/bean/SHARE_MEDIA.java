// Stand-in for the Umeng share SDK's platform list (the share service cannot be had here).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SMS, EMAIL, WEIXIN, WHATSAPP, WEIXIN_CIRCLE, SINA, QZONE, QQ, FACEBOOK
}
