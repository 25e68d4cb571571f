/*
 * Runs a background service that downloads zipped chapters queued per book, unpacks each one into
 * a cache folder and tracks progress. Callers pass a book's chapter list to addDownLoadTask, which
 * records a zero count in down_item and the list size in down_sum, then puts each chapter on a
 * bounded queue. A worker started in onCreate takes chapters one at a time. If a chapter's html
 * file already exists it skips the download; otherwise it downloads and unzips the file. Either
 * way it writes the row through the database helper and posts a delayed message to the handler set
 * by setHandler. The static maps, queue and helper are shared between callers and the worker, and
 * addDownLoadTask relies on onCreate having set db.
 */
package com.telribex.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telribex.dish.Dishmulu2;
import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.ZipException;

/**
 * 后台下载线程
 */
public class DownLoadServer extends Service{
	//SD卡不存在
	public static final int SDCARD_NO_SPEC = 0x203;
	//文件读取异常
	public static final int ERROR_FILE_IO = 0x202;
	//解压文件异常
	public static final int ERROR_UNZIP = 0x201;
	//下载OK
	public static final int DOWN_LOAD_SUCCESS = 0x200;
	/**
	 * Set in onCreate and read by addDownLoadTask and the worker, so it is null until the service
	 * has been created.
	 */
	private static DownListDBOpera db;
	/**
	 * Loop flag for DownThread. It is cleared in onDestroy or when the worker is interrupted, and
	 * set back to true in onCreate and onBind.
	 */
	public static boolean isRunning = true;
	/**
	 * Receives DOWN_LOAD_SUCCESS or SDCARD_NO_SPEC messages, with arg1 set to the percent done and
	 * obj set to the book id. While it is null, no progress is reported.
	 */
	private static Handler handler = null;
	/**
	 * Holds at most 1000 chapters across all books. put blocks the caller when the queue is full,
	 * and take blocks the worker when it is empty.
	 */
	private static BlockingQueue<Dishmulu2> downs = new ArrayBlockingQueue<Dishmulu2>(1000);
	/**
	 * 已下载条目个数,每解压一个+1
	 */
	public static HashMap<String,Integer> down_item = new HashMap<String,Integer>();

	/**
	 * 每个书最大下载条数
	 */
	public static HashMap<String,Integer> down_sum = new HashMap<String,Integer>();

	/**
	 * Rewritten for every chapter the worker handles; it holds the path of the html file that
	 * chapter unpacks to.
	 */
	String htmlpath;
	
	@Override
	public IBinder onBind(Intent intent) {
		isRunning = true;
		return null;
	}
	/**
	 * 初始化数据库
	 */
	@Override
	public void onCreate() {
		db = new DownListDBOpera(this);
		isRunning = true;
		// Starts one worker on the shared pool for each onCreate. It loops as long as isRunning
		// stays true.
		ThreadPoolUtil.executor(new DownThread());
		super.onCreate();
	}


	/**
	 * 设置要执行的handler
	 * @param handler
	 */
	public static void setHandler(Handler handler){
		DownLoadServer.handler = handler;
	}

	/**
	 * 检测当前书籍是否下载过或者正在下载队列中，如果存在就忽略
	 * 如果不存在，将其放入下载队列
	 * @param infos
	 */
	public static void addDownLoadTask(String bid,List<Dishmulu2> infos){
		// A book already marked downloaded in the database, or one that still has a count in
		// down_item because it is queued or in progress, is ignored, so repeated calls for the
		// same book add nothing.
		boolean result = db.downListIsDownLoaded(bid);
		if(result || down_item.containsKey(bid)){
			return;
		}
			// Both counters are set before any chapter is queued, so getPercent always finds both
			// entries for the book.
			down_item.put(bid, 0);//初始化已经下载数量
			down_sum.put(bid, infos.size());//放入控制
			for(Dishmulu2 item : infos){
				try {
					// Blocks when the queue is full. An interrupt drops only this chapter, and the
					// loop goes on with the next one.
					downs.put(item);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	}
	private class DownThread implements Runnable{
		
		@Override
		public void run() {
			while(isRunning){
				try {
					// Blocks until a chapter is queued. An interrupt here ends the loop and stops
					// the service.
					final Dishmulu2 info = downs.take();
					String url = info.getZip();
					// The MD5 of the zip URL names both the chapter's folder and its zip file, so
					// the same URL always maps to the same cache location.
					String md5url =  MD5Encoder.EncoderByMd5(url);
					String path ;
					//将path地址设定为缓存目标
					if(MyApp.QIKANID.equals("0")){
						// A QIKANID of "0" puts the folder directly under the book cache; any
						// other value adds a sub-folder named after it.
						path = MyApp.CACHE_BOOK.getPath() + File.separator + md5url
								+ File.separator;
					}else{
						path = MyApp.CACHE_BOOK.getPath() +File.separator+MyApp.QIKANID+File.separator+md5url +File.separator;
					}
					File dir = SDCardUtil.createFolder(path);
					/**
					 * 创建相应的zip和html
					 */
					String dmno = info.getBookno();
					// Book numbers containing "GK" unpack to index.html and all others to
					// info.html. Whether this file exists decides if the chapter counts as already
					// cached.
					if(dmno!=null&&dmno.indexOf("GK")!=-1){
						htmlpath = path + "index.html";
					}else{
						htmlpath = path + "info.html";
					}
					String zippath = path + md5url + ".zip";
					File htmlfile = new File(htmlpath);
					// The row is inserted with status "1" and page "0" before any download, so the
					// chapter is listed while still in progress.
					info.setCacheDownUrl(htmlpath);
					info.setDown_page("0");
					info.setDown_sum(down_sum.get(info.getBookid()) + "");
					//默认为正在下载
					info.setDownStatus("1");			
					db.downListInsert(info);
					/**
					 * 判断本地路径是否存在缓存信息
					 */
					if(htmlfile.exists()){
						// A cached chapter still advances the counter, so progress reaches 100
						// once every chapter of the book has been handled, whether it was
						// downloaded or found on disk.
						float p = getPercent(info);
						// Example: the third of four chapters gives 3/4 = 0.75, stored as 75. Only
						// 4/4 gives 100, which sets the book's status to "2".
						p = (int) (p * 100);
						if(p == 100){
							db.downListUpdateDownStatus("2", info.getBookid());
						}
						// Inserted again so the row picks up the page and total that getPercent
						// wrote into info.
						db.downListInsert(info);
						if(handler != null){
							Message msg = handler.obtainMessage();
							msg.arg1 = (int) p;
							msg.obj = info.getBookid();
							msg.what = DOWN_LOAD_SUCCESS;
							// Posted two seconds later rather than immediately.
							handler.sendMessageDelayed(msg, 2000);
						}	
					}else{	
						File download = new File(zippath);	
						int down_status = HttpConnect.download(url, download);
						float p = 0;
						//表示下载成功,这时进行解压操作
						if(down_status == 1){							
							try {
								// An extraction error is handled as a failed download below.
								ZipUtil.upZipFile(download,dir.getPath());
							} catch (ZipException e) {
								e.printStackTrace();
								down_status = -1;
							} catch (IOException e) {
								e.printStackTrace();
								down_status = -1;
							}						
						}
						// Status values other than 1 and -1 fall through both branches, so nothing
						// is updated or reported for that chapter.
						if(down_status == 1){
							p = getPercent(info);
							p = (int) (p * 100);
							if(p == 100){
								db.downListUpdateDownStatus("2", info.getBookid());
							}
							db.downListInsert(info);
							if(handler != null){
								Message msg = handler.obtainMessage();
								msg.arg1 = (int) p;
								msg.obj = info.getBookid();
								msg.what = DOWN_LOAD_SUCCESS;
								handler.sendMessageDelayed(msg, 2000);
							}							
						}else if(down_status == -1){
							//下载失败了，删掉此书在数据库下载的记录以备重新下载
							String bid = info.getBookid();
							// Dropping both counters lets a later addDownLoadTask call queue this
							// book again.
							down_item.remove(bid);
							down_sum.remove(bid);
							// Only chapters of this book at the head of the queue are removed; the
							// loop stops at the first chapter of another book.
							Dishmulu2 tmp = downs.peek();
							while(tmp != null && tmp.getBookid().equals(bid)){
								downs.poll();//将下载列表中的此书的所有章节从队列中删除								
								tmp = downs.peek();
							}							
							db.downListDeleteItem(bid);
							// The message carries p, which is still 0 on this path, under the
							// SDCARD_NO_SPEC code.
							if(handler != null){
								Message msg = handler.obtainMessage();
								msg.arg1 = (int) p;
								msg.obj = info.getBookid();
								msg.what = SDCARD_NO_SPEC;
								handler.sendMessageDelayed(msg, 2000);
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					isRunning = false;
					stopSelf();
				}
			}			
		}
		
		/**
		 * Counts one more finished chapter for the book and returns finished/total as a fraction
		 * between 0 and 1. It also copies both numbers into info as strings for the database row.
		 */
		private float getPercent(Dishmulu2 info){
			String bid = info.getBookid();
			int value = down_item.get(bid);
			int sum = down_sum.get(bid);//当前书籍下载总数量
			value ++;
			down_item.put(bid, value);
			info.setDown_page(value +"");
			info.setDown_sum(sum + "");
			return (float)value / sum;
		}
	}
    
    @Override
    	public void onDestroy() {
    		super.onDestroy();
    		// The worker checks this flag only between chapters, so a worker waiting in take keeps
    		// waiting until another chapter is queued.
    		isRunning = false;
    	}
}
