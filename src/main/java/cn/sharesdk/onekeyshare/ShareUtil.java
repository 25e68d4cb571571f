/*
 * Configures and shows the one-key share panel for a link, a description and an optional image.
 * getShare initialises the SDK and fills the title, text, links and image. It attaches
 * OneKeyShareCallback so that a completed share requests points, hides three platforms and shows
 * the panel. copyToSD supplies a local image by copying a bundled drawable into the cache's
 * screenshot folder, and records that file in the static file field.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.telribex.Magazine.R;
import com.telribex.utils.MyApp;
import com.telribex.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareUtil
{

	private Context context;
	/**
	 * Set by each copyToSD call to the copied image file, and shared by all instances.
	 */
	public static File file;

	public ShareUtil(Context mContext)
	{
		context = mContext;

	}

	public void getShare(String sharelink, String sharedes, String shareimg)
	{
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.wexin, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(sharedes);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(sharelink);
		// text是分享文本
		oks.setText(sharedes);
		// 没有图片或图片是网络地址时，使用复制到本地的内置图片
		if (TextUtils.isEmpty(shareimg))
		{
			shareimg = copyToSD();
		}
		// A remote address cannot serve as a local path, so any string containing "http" gets the
		// bundled copy as its image path, while setImageUrl still receives the original string; an
		// empty image was already replaced by the copy's path above.
		if (shareimg.indexOf("http") != -1)
		{
			oks.setImagePath(copyToSD());
		} else
		{
			oks.setImagePath(shareimg);
		}
		oks.setImageUrl(shareimg);
		// url是分享的链接
		oks.setUrl(sharelink);
		// comment是我对这条分享的评论
		oks.setComment(context.getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(sharelink);

		// 非静默分享，显示分享界面
		oks.setSilent(false);
		oks.setCallback(new OneKeyShareCallback());
		// 自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.addHiddenPlatform(Douban.NAME); //隐藏豆瓣分享平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.show(context);


	}

	/**
	 * 将内置图片资源复制到缓存目录下，返回文件路径
	 */
	public String copyToSD()
	{

		InputStream is = null;
		FileOutputStream fos = null;
		String fileName = null;
		try
		{
			fileName = MyApp.getCachePath(context) + "/screenshot";
			SDCardUtil.createFolder(fileName);
			// The same file name is used on every call, and opening the output stream truncates
			// it, so each copy overwrites the previous one.
			fileName += "/" + "readerImage" + ".png";
			file = new File(fileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
			is = context.getResources().openRawResource(R.drawable.wexin);
			fos = new FileOutputStream(file);
			byte[] buff = new byte[444416];
			int len;
			// Reads until read returns 0 or -1 and writes only the bytes actually read in each
			// pass.
			while ((len = is.read(buff)) > 0)
			{
				fos.write(buff, 0, len);
			}
		} catch (Exception e)
		{
			// 复制失败时仍返回路径
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return fileName;
	}

}
