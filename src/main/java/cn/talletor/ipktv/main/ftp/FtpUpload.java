/*
 * Uploads a list of local images, one at a time, to an FTP server under a per-user directory, and
 * reports per-file progress through a shared array and a caller's Handler. Every FTP command is a
 * Runnable built by CmdFactory and run on a single-thread executor, so commands run strictly in
 * the order they are queued. The constructor queues a connect. On success, mHandler starts a
 * reconnect thread and queues a command that creates and enters the upload directory, which starts
 * a chain of CmdUpload tasks; each task launches the next one until mItemNum reaches the list
 * size. Results reach ftpHandler, which toasts, notifies the static fragmentHandler and finishes
 * the hosting Activity, so the Context passed in must be an Activity.
 */
package cn.talletor.ipktv.main.ftp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.util.ImageUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.main.entity.FileInfo;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SongControlOrder;
import cn.talletor.ipktv.main.http.UserServiceImpl;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FtpUpload {

	private final String TAG = "FtpUpload";

	/**
	 * Static, so every instance shares the Context of the most recently constructed FtpUpload; it
	 * is used for preferences, toasts, dialogs and the cast to Activity.
	 */
	private static Context mContext;

	/**
	 * The upload task in flight; CmdUpload checks this field's cancel flag rather than its own, so
	 * it must point at the running task.
	 */
	private CmdUpload mCurrentCmdUpload;


	/**
	 * The caller's Handler; the transfer listener sends it empty message 0 after every progress
	 * change so the caller can redraw rows from mFileProgressList.
	 */
	private Handler handler;

	/**
	 * One ftp4j client shared by every queued command and by the reconnect thread.
	 */
	private FTPClient mFTPClient;

	private static String mAtSDCardPath;
	private String mCurrentPWD;
	private int mFirstItem;
	private int mItemCount;
	private CmdFactory mCmdFactory;
	private ExecutorService mThreadPool;
	private ProgressDialog mDialog;
	/**
	 * The maximum of the upload row's ProgressBar, read once in the constructor; per-file progress
	 * is scaled to the range 0 to this value.
	 */
	private int mMaxProgress;


	private static final String FTP_PASSWORD = "YOUR_FTP_PASSWORD";
	private static final String FTP_USER = "YOUR_FTP_USER";
	private static final int FTP_PORT = 21;
	/**
	 * Replaced in the constructor by the address stored in the application's global map.
	 */
	private static String mFtpIp = "203.0.113.16";



	private static final int DIALOG_LOAD = 40;


	/**
	 * Static receiver of the final outcome: what 10 with an "imgCount" string on success, or 11 on
	 * failure; it is cleared after use so it is notified once.
	 */
	public static Handler fragmentHandler = null;
	/**
	 * Local paths in upload order; mItemNum is the index of the file being uploaded.
	 */
	private ArrayList<String> mFilePathList = new ArrayList<String>();
	
	/**
	 * what values that the FTP commands post to mHandler on the main thread.
	 */
	private static final int MSG_CMD_CONNECT_OK = 0x01;
	private static final int MSG_CMD_CONNECT_FAILED = 0x02;
	private static final int MSG_CMD_LIST_OK = 0x03;
	private static final int MSG_CMD_LIST_FAILED = 0x04;
	private static final int MSG_CMD_CWD_OK = 0x05;
	private static final int MSG_CMD_CWD_FAILED = 0x06;
	private static final int MSG_CMD_DELE_OK = 0x07;
	private static final int MSG_CMD_DELE_FAILED = 0x08;
	private static final int MSG_CMD_RENAME_OK = 0x09;
	private static final int MSG_CMD_RENAME_FAILED = 10;
	/**
	 * Remote paths of the uploaded files, each followed by ';'.
	 */
	private String image_url_list = "";
	/**
	 * @return the mSongId
	 */
	public String getmSongId() {
		return mSongId;
	}

	/**
	 * @param mSongId the mSongId to set
	 */
	public void setmSongId(String mSongId) {
		// Each call appends "/" + id + "/" to the current directory name, so a second call nests
		// the id again; for example "photoshow/u1" becomes "photoshow/u1/42/". It must be called
		// before CmdCD2Upload runs, because that command reads mSubmitFileName.
		this.mSongId = mSongId;
		
		if(null != mSongId){
			mSubmitFileName = mSubmitFileName  + "/" + mSongId + "/";
		}
	}

	private String mSubmitFileName = "";
	private String mSongId;

	private String mFtpDir = "";

	private String mUnionid = "";
	
	/**
	 * @description:获取ftp_ip地址
	 * @return String
	 */
	public String getFtpIp(){
		// Appending "" turns a missing "ftp_ip" entry into the text "null" instead of a null
		// reference.
		MyApplication mApp=(MyApplication)mContext.getApplicationContext();			
		String ftp_ip =  mApp.getmGlobalMap().get("ftp_ip")+ "";
		Log.v("", "ftp_ip  \u7684\ufffd?\ufffd\uff1a   " +ftp_ip);
		return  ftp_ip;
	}

	/**
	 * @discription: 返回当前系统时间
	 * @return String
	 */
	public String getCurrentTime() {
		// Fourteen digits, from year to second, with no separators, in the device's default
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		return sdf.format(new Date());
	}
	
	//获取亲友或者关注人的openid
	public String getOpenId(){
		// Falls back to "customer" when no "openid" preference is stored; getUnionid below does
		// the same for "unionid".
		String id = "customer";
		UserDataUtil udu = new UserDataUtil(mContext);
		if (udu.getString("openid", null) != null) {
			id = udu.getString("openid", null);
		}	
		return id;
	}
	
	//获取自己的uniond
	public String getUnionid(){
		String id = "customer";
		UserDataUtil udu = new UserDataUtil(mContext);
		if (udu.getString("unionid", null) != null) {
			id = udu.getString("unionid", null);
		}	
		return id;
	}
	
	/**
	 * Guards the replacement of mFileList contents in CmdLIST.
	 */
	private Object mLock = new Object();

	/**
	 * Index into mFileList that CmdRENAME and CmdDownLoad act on; -1 means nothing is selected.
	 */
	private int mSelectedPosistion = -1;
	private final static int MENU_DEFAULT_GROUP = 0;

	private final static int MENU_OPTIONS_BASE = 0;
	private final static int MENU_OPTIONS_DOWNLOAD = MENU_OPTIONS_BASE + 20;
	private final static int MENU_OPTIONS_RENAME = MENU_OPTIONS_BASE + 21;
	private final static int MENU_OPTIONS_DELETE = MENU_OPTIONS_BASE + 22;

	private static final String OLIVE_DIR_NAME = "OliveDownload";


	/**
	 * In milliseconds: the reconnect thread's polling period and the delay before a connect
	 * failure is reported.
	 */
	private final static int MAX_DAMEON_TIME_WAIT = 2000;
	private Thread mDameonThread = null;

	/**
	 * Cleared by disConnectFtp and cancelUploadTask, which stops the reconnect loop and suppresses
	 * CmdConnect's delayed failure message; nothing in this class sets it back to true.
	 */
	private boolean mDameonRunning = true;



	/** 文件上传下载进度值.*/
    private int[] mFileProgressList;
    /** fileInfo列表.*/
    private List<FileInfo> mUploadFileList;
    /** 当前上传的文件序号.*/
    private int mItemNum = 0;
    
    private String mSdcardRootPath;
	
	/**
	 * The scaled bitmap of the file currently uploading; cancelUploadTask recycles it.
	 */
	private Bitmap bm; // 当前图片
	
    private ListView mListView;
    private int mItemTotal; // 暂时没用途
    

	public void setmDialog(ProgressDialog mDialog) {
		this.mDialog = mDialog;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * The array is shared with the caller and must have at least as many entries as the list,
	 * because the listener writes mFileProgressList[mItemNum].
	 */
	public void setmFileDataList(ArrayList<String> filePathList, int[] mFileProgressList2) {
		mFilePathList = filePathList;
		mFileProgressList = mFileProgressList2;
		
	}

	public static Handler getFragmentHandler() {
		return fragmentHandler;
	}

	public static void setFragmentHandler(Handler fragmentHandler) {
		FtpUpload.fragmentHandler = fragmentHandler;
	}

	/**
	 * The order matters: mContext is set before getFtpIp and getUnionid, which read it, and the
	 * executor is created before executeConnectRequest submits to it. Setters should be called
	 * right after construction, before the connect-success message is handled on this thread.
	 */
	public FtpUpload(Context context) {
		
		mContext = context;
		mCmdFactory = new CmdFactory();
		mFTPClient = new FTPClient();
		mFtpIp = getFtpIp();
		mUnionid = getUnionid();
		mSubmitFileName = "photoshow/" + mUnionid;
		// 进度条(upload_item 的 pb_upload)的最大值, 在主线程上传开始前读取
		mMaxProgress = ((ProgressBar) LayoutInflater.from(context).inflate(R.layout.upload_item, null)
				.findViewById(R.id.pb_upload)).getMax();
		mThreadPool = Executors.newSingleThreadExecutor();

		// 首先连接FTP服务器
		executeConnectRequest(); 

	}

	/**
	 * Polls every MAX_DAMEON_TIME_WAIT ms on its own thread, outside the command executor, and
	 * reconnects and logs in whenever the client reports it is disconnected; failures are only
	 * printed and retried on the next cycle.
	 */
	public class DameonFtpConnector implements Runnable {
		@Override
		public void run() {
			while (mDameonRunning) {
				// ( Is Connect break and Retry..., When requestMessage...)
				if (mFTPClient != null && !mFTPClient.isConnected()) {
					try {
						
						mFTPClient.connect(mFtpIp, FTP_PORT);
						Log.i("FtpUpload", "mFtpIp : " +  mFtpIp + " FTP_PORT : " +  FTP_PORT);
						mFTPClient.login(FTP_USER, FTP_PASSWORD);
						Log.i("FtpUpload", "FTP_USER : " +  FTP_USER);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				try {
					// The sleep runs whether or not a reconnect happened, so the loop ends up to
					// about two seconds after mDameonRunning is cleared.
					Thread.sleep(MAX_DAMEON_TIME_WAIT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @discription: 断开Ftp连接
	 * @return void
	 */
	public void disConnectFtp() {
		// The flag is cleared first so that a pending connect failure is not reported. The
		// disconnect is queued before shutdown, which still runs tasks already submitted but
		// rejects new ones, so any later execute* call on this instance is refused.
		mDameonRunning = false;
		executeDisConnectRequest();
		if (mThreadPool != null)
			mThreadPool.shutdown();
	}

	/**
	 * The current transfer is aborted first so that the blocked upload call returns, then the task
	 * is cancelled, its bitmap freed and the path list dropped; the disconnect is queued last,
	 * after anything already on the executor.
	 */
	public void cancelUploadTask() {

		mDameonRunning = false;

		if (mCurrentCmdUpload != null && mFTPClient != null) {
			try {
				mFTPClient.abortCurrentDataTransfer(true);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (FTPIllegalReplyException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
		}
		
		if (mCurrentCmdUpload != null) {
			mCurrentCmdUpload.cancel(true);
			if (bm != null) {
				bm.recycle();
			}
			bm = null;
			mFilePathList = null;
		}
		
		executeDisConnectRequest();
	}
	
	
	

	/**
	 * @description:弹出提示框
	 * @return void
	 */
	public void createPromptDialog() {

		// A non-cancelable choice: retry shows the progress dialog again and queues a new connect,
		// while cancel disconnects and finishes the Activity.
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setMessage(mContext.getString(R.string.IS_RETRY_FTP));
		builder.setPositiveButton(mContext.getString(R.string.FTP_RETRY),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						if (mDialog != null)
							mDialog.show();
						executeConnectRequest(); // 立刻连接重试
					}

				});
		builder.setNegativeButton(mContext.getString(R.string.FTP_RETRY_CANCEL),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						disConnectFtp();
						((Activity) mContext).finish();
					}

				});

		Dialog dg = builder.create();
		dg.setCancelable(false);
		dg.show();
	}

	/**
	 * Each execute* method wraps a new command object and queues it on the single worker thread,
	 * behind any command still pending.
	 */
	private void executeConnectRequest() {
		mThreadPool.execute(mCmdFactory.createCmdConnect());
	}

	private void executeGetCurrentDir() {
		mThreadPool.execute(mCmdFactory.createCmdGetCurrentDir());
	}

	private void executeDisConnectRequest() {
		mThreadPool.execute(mCmdFactory.createCmdDisConnect());
	}

	private void executePWDRequest() {
		mThreadPool.execute(mCmdFactory.createCmdPWD());
	}

	private void executeCDRequest() {
		mThreadPool.execute(mCmdFactory.createCmdCD());
	}
	private void executeCD2UploadRequest() {
		mThreadPool.execute(mCmdFactory.createCmdCD2Upload());
	}

	private void executeLISTRequest() {
		mThreadPool.execute(mCmdFactory.createCmdLIST());
	}

	private void executeDELERequest(String path, boolean isDirectory) {
		mThreadPool.execute(mCmdFactory.createCmdDEL(path, isDirectory));
	}

	private void executeREANMERequest(String newPath) {
		mThreadPool.execute(mCmdFactory.createCmdRENAME(newPath));
	}
	
	private void logv(String log) {
		Log.v(TAG, log);
	}

	private void toast(String hint) {
		Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Bound to the Looper of the thread that constructed this object, normally the main thread, so
	 * the result handling below runs there and can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			logv("mHandler --->" + msg.what);
			switch (msg.what) {
			case MSG_CMD_CONNECT_OK: {
				if (mDialog != null)
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				Log.i("FtpUpload", "FTP服务器连接成功！");

				// Reset on every successful connect, so after a retry the upload starts again from
				// the first file.
				mItemNum = 0;  // 初始化上传列表值为0

				// The reconnect thread is started only once, on the first successful connection.
				if (mDameonThread == null) {
					mDameonThread = new Thread(new DameonFtpConnector());
					mDameonThread.setDaemon(true);
					mDameonThread.start();
				}
				// Both commands go onto the same executor, so mFtpDir is set before CmdCD2Upload
				// runs; the log on the next line runs here on the main thread and may still print
				// the earlier value.
				executeGetCurrentDir(); // 感觉这项操作没用，有点累赘。
				Log.i("FtpUpload", "Ftp根目录是   : " + mFtpDir);
				executeCD2UploadRequest();
				break;
			}
			// Shown after the two-second delay from CmdConnect; the prompt decides between
			// retrying and leaving.
			case MSG_CMD_CONNECT_FAILED: {
				if (mDialog != null)
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				toast(mContext.getString(R.string.FTP_RECONNECT_TIP));
				createPromptDialog();
				break;
			}
			case MSG_CMD_LIST_OK: {
				toast("List\u8bf7\u6c42\u6570\u636e\u6210\u529f\ufffd??");
				break;
			}
			case MSG_CMD_LIST_FAILED: {
				toast("List\u8bf7\u6c42\u6570\u636e\u5931\u8d25\ufffd??");
				break;
			}
			// A successful directory change, delete or rename is followed by a fresh listing so
			// that mFileList matches the server.
			case MSG_CMD_CWD_OK: {
				toast("Cwd\u8bf7\u6c42\u6570\u636e\u6210\u529f\ufffd??");
				executeLISTRequest();
				break;
			}
			case MSG_CMD_CWD_FAILED: {
				toast("Cwd\u8bf7\u6c42\u6570\u636e\u5931\u8d25\ufffd??");
				break;
			}
			case MSG_CMD_DELE_OK: {
				toast("Dele\u8bf7\u6c42\u6570\u636e\u6210\u529f\ufffd??");
				executeLISTRequest();
				break;
			}
			case MSG_CMD_DELE_FAILED: {
				toast("Dele\u8bf7\u6c42\u6570\u636e\u5931\u8d25\ufffd??");
				break;
			}
			case MSG_CMD_RENAME_OK: {
				toast("ReName\u8bf7\u6c42\u6570\u636e\u6210\u529f\ufffd??");
				executeLISTRequest();
				break;
			}
			case MSG_CMD_RENAME_FAILED: {
				toast("ReName\u8bf7\u6c42\u6570\u636e\u5931\u8d25\ufffd??");
				break;
			}
			}
		}
	};
	
	@SuppressLint("HandlerLeak") 
	public Handler ftpHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(
						mContext,
						mContext.getString(R.string.UPLOAD_FAILURE),
						Toast.LENGTH_SHORT).show();
				if (fragmentHandler != null) {
					fragmentHandler.sendEmptyMessage(11);
					fragmentHandler = null;
				}
				((Activity) mContext).finish();
				break;

			case 1: // 上传成功
				Toast.makeText(
						mContext,
						mContext.getString(R.string.UPLOAD_SUCCESS),
						Toast.LENGTH_SHORT).show();
				if (fragmentHandler != null) {
					Message message = new Message();
					message.what = 10;
					Bundle bundle = new Bundle();
					// The count is the size of the whole path list as text, for example "3" for
					// three photos.
					bundle.putString("imgCount", mFilePathList.size()+"");
					message.setData(bundle);
					fragmentHandler.sendMessage(message);
				}
				fragmentHandler = null;
				((Activity) mContext).finish();
				break;
			default:
				fragmentHandler = null;
				((Activity) mContext).finish();
				break;
			}
		}
	};
	
	/**
	 * Used for uploads too. A new instance per file keeps the byte total starting at zero, and
	 * every event writes the slot of mFileProgressList at mItemNum and pings handler.
	 */
	private class DownloadFTPDataTransferListener implements
			FTPDataTransferListener {
	
		

		private int totolTransferred = 0;
		private long fileSize = -1;

		private int maxProgress = 0;
		
		public DownloadFTPDataTransferListener(long size) {
			// A zero or negative size would make the percentage a division by zero; the exception
			// reaches the upload's catch, so that file counts as a failed upload.
			if (size <= 0) {
				throw new RuntimeException(
						"the size of file muset be larger than zero.");
			}
			this.fileSize = size;
			maxProgress = mMaxProgress;
		}

		@Override
		public void aborted() {
			logv("FTPDataTransferListener : aborted   mItemNum\u7684\ufffd?? :" + mItemNum);
		}

		@Override
		public void completed() {
			// 文件上传成功
			logv("FTPDataTransferListener : completed");
			Log.v(TAG, "\u6bcf\u6b21\u4e0a\u4f20\u5b8c\u7684 mItemNum\u7684\ufffd?? :" + mItemNum);
			// Forces the slot to full even when integer truncation in transferred left it below
			// the maximum.
			mFileProgressList[mItemNum] = maxProgress; //	逐个进度列表赋值 
			handler.sendEmptyMessage(0);
			
		}

		@Override
		public void failed() {
			logv("FTPDataTransferListener : failed");
		}

		@Override
		public void started() {	//文件上传开始
			logv("FTPDataTransferListener : started");
			Log.v(TAG, "mListView.getCount()  \ufffd?? " + mListView.getFirstVisiblePosition());
			mFileProgressList[mItemNum] = 0;
			handler.sendEmptyMessage(0);
		}

		@Override
		public void transferred(int length) {
			totolTransferred += length;
			// For example, 50000 of 200000 bytes gives 0.25, and with a maximum of 100 the slot
			// becomes 25.
			float fPer = (float) totolTransferred / fileSize;
			logv("FTPDataTransferListener : transferred # percent @@" + fPer);
			
			mFileProgressList[mItemNum] = (int) (maxProgress * fPer);
			handler.sendEmptyMessage(0);
		}
	};

	public abstract class FtpCmd implements Runnable {
		@Override
		public abstract void run();
	}

	/**
	 * Every call returns a new command object, so no command instance is ever run twice.
	 */
	public class CmdFactory {
		public CmdFactory() {
		}

		public FtpCmd createCmdConnect() {
			return new CmdConnect();
		}

		public FtpCmd createCmdGetCurrentDir() {
			return new CmdGetCurrentDir();
		}

		public FtpCmd createCmdDisConnect() {
			return new CmdDisConnect();
		}

		public FtpCmd createCmdPWD() {
			return new CmdPWD();
		}

		public FtpCmd createCmdCD() {
			return new CmdCD();
		}
		public FtpCmd createCmdCD2Upload() {
			return new CmdCD2Upload();
		}

		public FtpCmd createCmdLIST() {
			return new CmdLIST();
		}

		public FtpCmd createCmdDEL(String path, boolean isDirectory) {
			return new CmdDELE(path, isDirectory);
		}

		public FtpCmd createCmdRENAME(String newPath) {
			return new CmdRENAME(newPath);
		}
	}
	
	/**
	 * Connects and logs in on the worker thread. Success is posted at once; any of the four caught
	 * failures posts MSG_CMD_CONNECT_FAILED after MAX_DAMEON_TIME_WAIT, but only while
	 * mDameonRunning is still true.
	 */
	public class CmdConnect extends FtpCmd {
		public CmdConnect() {
		};

		@Override
		public void run() {
			boolean errorAndRetry = false;
			try {

				Log.i("FtpUpload", "\ufffd??\u59cb\u8fde\u63a5Ftp\ufffd??");
				Log.i("FtpUpload", "mFtpIp : " + mFtpIp + " FTP_PORT : " + FTP_PORT);
				String[] lines = mFTPClient.connect(mFtpIp, FTP_PORT);
				Log.i("FtpUpload", "mFtpIp : " + mFtpIp + " FTP_PORT : " + FTP_PORT);

				if (null != lines) {
					for (String line : lines) {
						logv("connect " + line);
					}
				}
				mFTPClient.login(FTP_USER, FTP_PASSWORD);
				mHandler.sendEmptyMessage(MSG_CMD_CONNECT_OK);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				errorAndRetry = true;
			} catch (IOException e) {
				e.printStackTrace();
				errorAndRetry = true;
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
				errorAndRetry = true;
			} catch (FTPException e) {
				e.printStackTrace();
				errorAndRetry = true;
			}

			if (errorAndRetry && mDameonRunning) {
				mHandler.sendEmptyMessageDelayed(MSG_CMD_CONNECT_FAILED,MAX_DAMEON_TIME_WAIT);
			}
		};
	}

	/**
	 * Logs out and then, in finally, closes the connection if it is still open, so the socket is
	 * closed even when logout throws; the rethrow inside the catch is caught straight away and
	 * only logged.
	 */
	public class CmdDisConnect extends FtpCmd {
		public CmdDisConnect() {
		};

		@Override
		public void run() {
			Log.i("FtpUpload", "\u65ad\u5f00Ftp\u8fde\u63a5\u3002\ufffd?\ufffd\ufffd?\ufffd\ufffd??");

			if (mFTPClient != null) {
				try {
					mFTPClient.logout();
				} catch (FTPException ex) {
					Log.v("FTPException_out", "FTPException_out : " + ex);
				} catch (Exception ex) {
					Log.v("Exception_out", "Exception_out : " + ex);
					try {
						throw ex;
					} catch (Exception e) {
						Log.v("Exception", "Exception : " + e);
						e.printStackTrace();
					}

				} finally {
					if (mFTPClient.isConnected()) {
						try {
							mFTPClient.disconnect(true);
						} catch (IllegalStateException e) {
							Log.v("IllegalStateException", "IllegalStateException : " + e);
							e.printStackTrace();
						} catch (IOException e) {
							Log.v("IOException", "IOException : " + e);
							e.printStackTrace();
						} catch (FTPIllegalReplyException e) {
							Log.v("FTPIllegalReplyException", "FTPIllegalReplyException : " + e);
							e.printStackTrace();
						} catch (FTPException e) {
							Log.v("FTPException", "FTPException : " + e);
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	
	/**
	 * The same logout-then-disconnect steps as CmdDisConnect, without the opening log line.
	 */
	public class FtpDisConnect extends FtpCmd {
		public FtpDisConnect() {
		};

		@Override
		public void run() {
			if (mFTPClient != null) {
				try {
					mFTPClient.logout();
				} catch (FTPException ex) {
					Log.v("FTPException_out", "FTPException_out : " + ex);
				} catch (Exception ex) {
					Log.v("Exception_out", "Exception_out : " + ex);
					try {
						throw ex;
					} catch (Exception e) {
						Log.v("Exception", "Exception : " + e);
						e.printStackTrace();
					}

				} finally {
					if (mFTPClient.isConnected()) {
						try {
							mFTPClient.disconnect(true);
						} catch (IllegalStateException e) {
							Log.v("IllegalStateException", "IllegalStateException : " + e);
							e.printStackTrace();
						} catch (IOException e) {
							Log.v("IOException", "IOException : " + e);
							e.printStackTrace();
						} catch (FTPIllegalReplyException e) {
							Log.v("FTPIllegalReplyException", "FTPIllegalReplyException : " + e);
							e.printStackTrace();
						} catch (FTPException e) {
							Log.v("FTPException", "FTPException : " + e);
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	
	/**
	 * Stores the server's working directory in mFtpDir; on any error the previous value is kept.
	 */
	public class CmdGetCurrentDir extends FtpCmd {
		public CmdGetCurrentDir() {
		};

		@Override
		public void run() {

			if (mFTPClient != null) {
				try {
					mFtpDir = mFTPClient.currentDirectory();
					Log.v("", "\u5f53\u524d\u7684\u76ee\u5f55\u4e3a\ufffd?? "+mFtpDir);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (FTPIllegalReplyException e) {
					e.printStackTrace();
				} catch (FTPException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public class CmdPWD extends FtpCmd {
		public CmdPWD() {
		};

		@Override
		public void run() {
			try {
				String pwd = mFTPClient.currentDirectory();
				logv("pwd --- > " + pwd);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Creates mSubmitFileName with one MKD and then enters it; a failed create, such as for an
	 * existing directory, is ignored so the directory change is still tried.
	 */
	public class CmdCD extends FtpCmd {
		public CmdCD() {
		};

		@Override
		public void run() {
			// changeDirectory 更换目录
			try {
				mFTPClient.createDirectory(mSubmitFileName);
				Log.i("FtpUpload", "创建目录 :" + mSubmitFileName);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				mFTPClient.changeDirectory(mSubmitFileName);
				Log.i("FtpUpload", "要进入的mSubmitFileName目录 :" + mSubmitFileName);
				Log.i("FtpUpload", "进入的mFTPClient.currentDirectory()目录 :" + mFTPClient.currentDirectory());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
			} catch (FTPException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Walks the path one level at a time: "photoshow/u1/42/" splits into three names (String.split
	 * drops the trailing empty one) and creates "photoshow/", "photoshow/u1/" and
	 * "photoshow/u1/42/", ignoring errors for levels that already exist. Entering the directory
	 * then starts the upload chain; if that fails, it disconnects and reports failure through
	 * ftpHandler.
	 */
	public class CmdCD2Upload extends FtpCmd {
		public CmdCD2Upload() {
		};

		@Override
		public void run() {
			// changeDirectory 更换目录
			// MKD 只建最后一级目录, 所以逐级创建
			String dir = "";
			for (String name : mSubmitFileName.split("/")) {
				dir += name + "/";
				try {
					mFTPClient.createDirectory(dir);
					Log.i("FtpUpload", "创建目录 :" + dir);
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			try {
				mFTPClient.changeDirectory(mSubmitFileName);
				Log.i("FtpUpload", "要进入的mSubmitFileName目录 :" + mSubmitFileName);
				Log.i("FtpUpload", "进入的mFTPClient.currentDirectory()目录 :" + mFTPClient.currentDirectory());
				nultiTaskUpload(mFilePathList); // 上传文件
			} catch (IllegalStateException e) {
				e.printStackTrace();
				disConnectFtp();
				ftpHandler.sendEmptyMessage(0); // 进不了上传目录: 上传失败
			} catch (IOException e) {
				e.printStackTrace();
				disConnectFtp();
				ftpHandler.sendEmptyMessage(0);
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
				disConnectFtp();
				ftpHandler.sendEmptyMessage(0);
			} catch (FTPException e) {
				e.printStackTrace();
				disConnectFtp();
				ftpHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Each list() inside a log call sends its own request to the server, so one run issues three
	 * listings; only the middle one fills mFileList.
	 */
	public class CmdLIST extends FtpCmd {
		public CmdLIST() {
		};

		@Override
		public void run() {
			try {
				mCurrentPWD = mFTPClient.currentDirectory();
				Log.v(TAG, "   mCurrentPWD:" + mFTPClient.currentDirectory());
				Log.v(TAG, " mFTPClient.list()  : " + mFTPClient.list()); 
				FTPFile[] files = mFTPClient.list();
				Log.v(TAG, " mFTPClient.list()  : " + mFTPClient.list());
				synchronized (mLock) {
					mFileList.clear();
					mFileList.addAll(Arrays.asList(files));
				}
				mHandler.sendEmptyMessage(MSG_CMD_LIST_OK);
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(MSG_CMD_LIST_FAILED);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the directory or the file delete from the flag given by the caller; either outcome
	 * is posted to mHandler.
	 */
	public class CmdDELE extends FtpCmd {
		String realivePath;
		boolean isDirectory;

		public CmdDELE(String path, boolean isdir) {
			realivePath = path;
			isDirectory = isdir;
		};

		@Override
		public void run() {
			try {
				if (isDirectory) {
					mFTPClient.deleteDirectory(realivePath);
				} else {
					mFTPClient.deleteFile(realivePath);
				}
				mHandler.sendEmptyMessage(MSG_CMD_DELE_OK);
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(MSG_CMD_DELE_FAILED);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Takes the old name from mFileList at mSelectedPosistion, so it needs an earlier LIST and a
	 * valid selection; otherwise the exception becomes MSG_CMD_RENAME_FAILED.
	 */
	public class CmdRENAME extends FtpCmd {
		String newPath;

		public CmdRENAME(String newpath) {
			newPath = newpath;
		};

		@Override
		public void run() {
			try {
				mFTPClient.rename(mFileList.get(mSelectedPosistion) // 重命名之前的路径
						.getName(), newPath);
				mHandler.sendEmptyMessage(MSG_CMD_RENAME_OK);
			} catch (Exception ex) {
				mHandler.sendEmptyMessage(MSG_CMD_RENAME_FAILED);
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Downloads the selected listing entry into the local File made from photoPath, sizing the
	 * progress listener from the entry's reported size; the Boolean result is toasted on the main
	 * thread.
	 */
	public class CmdDownLoad extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String photoPath = "";
				File file = new File(photoPath);
				mFTPClient.download(mFileList.get(mSelectedPosistion).getName(),file,new DownloadFTPDataTransferListener(mFileList.get(mSelectedPosistion).getSize()));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		};

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			toast(result.booleanValue() ? "下载成功" : "下载失败");
		}
	}
	
	// 单任务 12  图片文件上传
	public class CmdUpload extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Set in doInBackground to the local path being uploaded; the Dialog constructor argument
		 * is not used.
		 */
		String path;

		public CmdUpload(Dialog dialog) {
		}
		
		/**
		 * A task cancelled before it starts returns null; AsyncTask then calls onCancelled instead
		 * of onPostExecute, so the chain stops there.
		 */
		@SuppressWarnings("static-access")
		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(String... params) {
			
			if(mCurrentCmdUpload.isCancelled()){  
                return null;  
            } 

			path = params[0];
			try {
				File file = new File(path);

				ImageUtil mImageUtil = new ImageUtil();
				// The file is re-encoded from a scaled bitmap through ImageUtil, so the bytes sent
				// are the stream's contents, not the original file.
				bm = mImageUtil.getSmallBitmap(path);

				// 图片地址转换成InputStream
				InputStream is = ImageUtil.Bitmap2PNGinputStream(bm);
				
				// The remote name is one more than the index and is placed in the directory
				// entered by CmdCD2Upload; the third file, at mItemNum 2, becomes "3.jpg". The
				// size given to the listener is is.available(), and 0 makes the listener throw,
				// which marks the upload as failed.
				mFTPClient.upload((mItemNum + 1 ) + ".jpg", is, 0, 0,
						new DownloadFTPDataTransferListener(is.available()));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			if(mCurrentCmdUpload.isCancelled()){  
                return ;  
            } 
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			if(mCurrentCmdUpload.isCancelled()){  
                return ;  
            } 
			
			Log.v(TAG, "result\u7684\ufffd?\ufffd\u662f    : " + result);
			// The index is incremented before the path is built, so the recorded name matches the
			// uploaded one: after "1.jpg", mItemNum is 1.
			mItemNum += 1;
			Log.v(TAG, "mItemNum \u7684\ufffd?\ufffd\uff1a" + mItemNum);
			// On success the remote path is added to image_url_list, for example
			// "photoshow/u1/42/" + 1 + ".jpg;". When the count reaches the list size, it
			// disconnects, builds and logs a SongControlOrder from the global map and preferences,
			// and reports success; otherwise the next file is started.
			if(result){
				// 获取指到对应文件list上
				image_url_list += mSubmitFileName  + mItemNum + ".jpg" + ";";
				
				if (mItemNum == mFilePathList.size()) {	// 判断是当前列表是否还有未上传的照片
					disConnectFtp();
					
					MyApplication mApp=(MyApplication)mContext.getApplicationContext();
					String wxm=(String)mApp.getmGlobalMap().get("wxm");
					String machineIp=(String)mApp.getmGlobalMap().get("machine_ip");
					String net_ip=(String)mApp.getmGlobalMap().get("net_ip");
					String local_ip=(String)mApp.getmGlobalMap().get("local_ip");
					String family=(String)mApp.getmGlobalMap().get("family");
					UserServiceImpl userService = new UserServiceImpl();
					final SongControlOrder songControlOrder = new SongControlOrder();
					UserDataUtil udu = new UserDataUtil(mContext);
					songControlOrder.setWeixin(wxm + "");
					songControlOrder.setWxm(wxm + "");
					songControlOrder.setFunction("011");	
					songControlOrder.setUnionid(udu.getString("unionid", null) + "");
					songControlOrder.setOpenid(udu.getString("openid", null) + "");
					songControlOrder.setNick(udu.getString("nickname", null) + "");
					songControlOrder.setIp(net_ip); 

					Log.v(TAG, "" + songControlOrder.toString());
					ftpHandler.sendEmptyMessage(1);
					
				} else { // 当前列表照片未上传完毕，继续上传
					// Each next task is created and started from onPostExecute on the main thread,
					// so uploads never overlap.
					mCurrentCmdUpload = new CmdUpload(null);
					mCurrentCmdUpload.execute(mFilePathList.get(mItemNum));
				}
				
			} else {
				// Any failed file ends the whole batch: it disconnects and sends failure message
				// 0.
				Log.v(TAG, "\u5df2\u65ad\ufffd??\u8fde\u63a5\ufffd??" + mItemNum  + " || " + mFilePathList.size());
				disConnectFtp();
				// 上传失败
				ftpHandler.sendEmptyMessage(0);
			}
			

		}
	}

	/**
	 * 单任务多图片上传
	 */
	public void nultiTaskUpload(ArrayList<String> filePathList) {
		
		// Called from CmdCD2Upload on the worker thread and starts the first task at index
		// mItemNum, which is 0 after a connect. For a null or empty list, the toast is posted to
		// mHandler's thread, the connection is closed and failure is reported.
		if (filePathList != null && filePathList.size() > 0) {
			mCurrentCmdUpload = new CmdUpload(null);
			mCurrentCmdUpload.execute(filePathList.get(mItemNum)); 
		} else {
			// 在上传线程上调用: 提示交给主线程, 并报告上传失败
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(mContext.getString(R.string.FTP_NO_FILE_TIP));
				}
			});
			disConnectFtp();
			ftpHandler.sendEmptyMessage(0);
		}
	}

	

	/**
	 * @discription: 设置上传进度
	 * @return void
	 */
	public void setLoadProgress(int progress) {
		// Does nothing while mPbLoad is null.
		if (mPbLoad != null) {
			mPbLoad.setProgress(progress);
		}
	}

	private ProgressBar mPbLoad = null;

	/**
	 * The last directory listing; CmdLIST replaces its contents, and rename and download index it
	 * with mSelectedPosistion.
	 */
	private List<FTPFile> mFileList;
}
