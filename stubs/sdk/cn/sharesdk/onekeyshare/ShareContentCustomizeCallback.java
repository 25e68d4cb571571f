// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): the type of the
// customization ShareUtil hands to OnekeyShare. This app calls none of its members.
package cn.sharesdk.onekeyshare;

/**
 * Empty here; ShareSDK's interface declares onShare(Platform, ShareParams).
 */
public interface ShareContentCustomizeCallback {
}
