/*
 * Receives the outcome of a share action and, when a share completes, asks the server to award
 * share points. Every callback first stores the platform's context, because both the request and
 * the later Toasts read that field. After onComplete, sharepoint builds the request and hands it
 * to a pooled ReturnObjThread. Its reply comes back to the Handler tagged with USER_SHARE, where
 * the JSON is parsed, a thank-you Toast is shown and MyApp.points is updated on success.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.allen.View.MyPreference;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷分享的回调，分享成功后请求分享积分
 */
public class OneKeyShareCallback implements PlatformActionListener {
	/**
	 * Message what value passed to ReturnObjThread and matched in handleMessage, so the
	 * share-points reply is told apart from other messages.
	 */
	public static final int USER_SHARE = 4105;

	Context context = null;

	@Override
	public void onCancel(Platform platform, int action) {
		context = platform.getContext();

	}

	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		context = platform.getContext();
		sharepoint();

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		context = platform.getContext();
	}

	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == USER_SHARE) {
				try {
					// The reply object is read through toString and parsed as JSON; a parse
					// failure is only printed, so no Toast appears.
					JSONObject jsobj = new JSONObject(msg.obj.toString());
					String status = jsobj.optString("status");

					if (status.equals("ok")) {
						Toast.makeText(context, "感谢您分享本应用成功,获赠100积分!",
								Toast.LENGTH_SHORT).show();
						// Only the "ok" status updates the global point balance, taken from the
						// reply's point field; a status other than "ok" or "had" shows nothing.
						MyApp.points = Integer.parseInt(jsobj.optString("point"));
					} else if (status.equals("had")) {
						Toast.makeText(context,
								"感谢您分享本应用,您已通过分享赚取过积分,本次分享将不获赠积分!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * 分享获得积分接口，参数 uid、devid、appdzid、type 经 DES 加密后提交
	 */
	private void sharepoint() {
		Map<String, String> params = new HashMap<String, String>();
		MyPreference mf = new MyPreference(context);
		params.put("devtype", "1");

		try {
			// Each identifying value is DES-encrypted before sending; if one encryption throws,
			// the keys after it are left out, but the request is still sent with whatever was
			// already added.
			params.put("uid", Des.encryptDES(mf.readString("uid", ""),
					"DES_KEY_PLACEHOLDER"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(context), "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			params.put("type", Des.encryptDES("6", "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		ThreadPoolUtil.executor(new ReturnObjThread(context, USER_SHARE, hand,
				"http://api.reader.example/ebookreader/apijf/sharejf", params));
	}

}
