// Stand-in for the Umeng share SDK (com.umeng.socialize.media.WeiXinShareContent): content for a
// WeChat friend.
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {
}
