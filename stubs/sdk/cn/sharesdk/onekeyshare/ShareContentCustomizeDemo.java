// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): the customization
// ShareUtil passes; the stand-in shares the content unchanged.
package cn.sharesdk.onekeyshare;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
}
