// Stand-in for the Umeng share SDK (com.umeng.socialize.media.CircleShareContent): content for the
// WeChat moments.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
}
