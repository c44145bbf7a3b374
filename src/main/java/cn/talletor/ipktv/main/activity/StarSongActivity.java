/*
 * Shows one singer's songs as an expandable list and sends control commands for them to the
 * server. onCreate reads the singer from the intent, loads a blurred and a clear singer image into
 * the list header, builds the callbacks and requests the first page. Each load-more requests the
 * next page of REFRESH_NUM songs starting at mLastPosition. Every page received is appended to
 * mSongMessageList, which the adapters display, and is followed by a request for the chosen-song
 * ids, which are saved and redrawn as row state. Row buttons send order, top, cancel, score,
 * imitation and matting commands, collect a song or start a photo upload, and mSongId carries the
 * song id to the reply callbacks and to addFlag or deleteFlag; collecting and photo upload need a
 * stored unionid and otherwise open a WeChat login dialog.
 */
package cn.talletor.ipktv.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MySlideExpandableListAdapter;
import cn.talletor.ipktv.common.adapter.MyStarSongAdapter;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.ImageUtil;
import cn.talletor.ipktv.common.util.SaveSongOrderIdListUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.common.widget.MySlideExpandableListView;
import cn.talletor.ipktv.frame.activity.BaseActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SingerSearchValue;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.ftp.FtpUpload;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 明星点歌详细列表类
 */
public class StarSongActivity extends BaseActivity{
	private static final String TAG = "StarSongActivity";
	// 该Activity中的控件
	private TextView tv_starsong;
	private MySlideExpandableListView selv_starsong;// 自定义View
	private LinearLayout ll_starsong2home;// 返回键
	/**
	 * Replaced by each command send and each collection upload, and dismissed by whichever
	 * callback finishes; every dismissal checks for null and isShowing first.
	 */
	private Dialog myLoadingDialog;// 加载对话框
	private ImageView iv_starsong_maximg;// 模糊的明星图片
	private ImageView iv_starsong_minimg;// 清晰的明星图片
	private ProgressBar pb_songstarload;// 指示条
	// 该Activity中的参数变量
	private View starsong_headerview;// 获取头部视图
	/**
	 * Stays empty when the intent carries no SingerSearchValue; otherwise it goes into both image
	 * URLs and every page query.
	 */
	private String mSinger = "";// 歌星名称
	private SingerSearchValue mSingerSearchValue;// 歌星搜索类
	/**
	 * Offset of the next page in the server query. updateData advances it by the size of each page
	 * received, and a failed request leaves it unchanged, so the next load-more asks for the same
	 * offset again.
	 */
	private int mLastPosition;// 获取列表的位置
	/**
	 * Backing list of both adapters. Pages are appended and never cleared, and the click handler
	 * indexes it by row position.
	 */
	private ArrayList<SongListItem> mSongMessageList;// 已获得的并已增量式显示的歌曲列表
	/**
	 * Holds only the most recent page; updateData replaces it on every reply.
	 */
	private ArrayList<SongListItem> mSongItemList;// 从服务器上获取的歌曲列表
	private MyStarSongAdapter myStarSongAdapter;//歌星单项列表适配器
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;//自定义ListView控件的适配器类
	private Context mContext;
	private Intent mIntent;
	// 歌曲Id
	private String mSongId;
	// 上传照片的歌曲Id
	private String mPhotoSongId;
	private View mBaseView;
	private Dialog mLoginDialog;//登录加载框
	private WXLogin mLoginIn;//微信登录类
	private Platform mPlatform;
   //存在标志
    private String mExist;
	//服务器通信类
	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();

	// 网络请求回调类
	private HttpCallBack mOrderCallBack;// 发送点歌指令请求回调结果类
	private HttpCallBack mUploadCollectionCallBack;// 上传收藏歌曲请求回调结果类
	private HttpCallBack mGetChooseCallBack;// 获取已点歌曲列表请求回调结果类
	private HttpCallBack mUploadRecordCallBack;// 上传已点歌曲记录请求回调结果类
	private HttpCallBack mGetSongCallBack; // 网络获取歌曲列表请求回调结果类
	private HttpCallBack mOrderDelCallBack;//发送删除点歌指令请求回调结果类

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_starsong);
		// init has to run first, because it builds the list and adapters that getSongItemList and
		// the callbacks use.
		init();
		initCallBack();
		// Requests the first page at offset 0; this needs the callbacks that initCallBack has just
		// created.
		getSongItemList(mSinger);
	}
	//初始化函数
	public void init(){
		mLastPosition = 0;
		mContext = this;
		mIntent = getIntent();
		// Reads the SingerSearchValue passed under the key "mSingerSearchValue"; if it is null,
		// the title and images stay unset and mSinger stays empty.
		mSingerSearchValue = mIntent.getExtras().getParcelable("mSingerSearchValue");
		ll_starsong2home = (LinearLayout) findViewById(R.id.ll_starsong2home);
		tv_starsong = (TextView) findViewById(R.id.tv_starsong);
		selv_starsong = (MySlideExpandableListView) findViewById(R.id.selv_starsong);
		starsong_headerview = LayoutInflater.from(mContext).inflate(
				R.layout.starsong_headerview, null);
		pb_songstarload = (ProgressBar) starsong_headerview
				.findViewById(R.id.pb_songstarload);
		iv_starsong_maximg = (ImageView) starsong_headerview
				.findViewById(R.id.iv_starsong_maximg);
		iv_starsong_minimg = (ImageView) starsong_headerview
				.findViewById(R.id.iv_starsong_minimg);
		pb_songstarload.setVisibility(View.VISIBLE);
		if (mSingerSearchValue != null) {
			mSinger = mSingerSearchValue.getmSinger();
			tv_starsong.setText(mSinger);
			if (mSinger != null) {
				// ImageLoader显示歌星图片
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheInMemory().cacheOnDisc().build();
				// The global ImageLoader is configured here, with memory and disc caching, every
				// time the screen is created and before either image is requested.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						mContext).defaultDisplayImageOptions(defaultOptions)
						.build();
				ImageLoader.getInstance().init(config);

				// The large image comes from the singer256 path. When it finishes loading, the
				// listener replaces the displayed bitmap with the result of
				// ImageUtil.doBlur(loadedImage, 8, false).
				ImageLoader.getInstance().displayImage("http://images.karaoke.example/php/singer256/"+mSinger+".jpg", iv_starsong_maximg,new SimpleImageLoadingListener(){
					@Override  
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
                        super.onLoadingComplete(imageUri, view, loadedImage);  
                        // 大图做模糊处理
                        iv_starsong_maximg.setImageBitmap(ImageUtil.doBlur(loadedImage, 8, false));  
                    } 
				});
				// The small image comes from the singer path and is shown unchanged.
				ImageLoader.getInstance().displayImage("http://images.karaoke.example/php/singer/"+mSinger+".jpg", iv_starsong_minimg);

			}
		}

		ll_starsong2home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();// 销毁当前Activity
			}

		});
		mSongMessageList = new ArrayList<SongListItem>();
		// While search-more state is false, an empty page in updateData always shows the
		// cannot-get-data text.
		selv_starsong.setIsSearchMoreState(false);
		selv_starsong.addHeaderView(starsong_headerview);
		
		// Both adapters share mSongMessageList, so appending to it and calling
		// notifyDataSetChanged on the outer adapter is enough to show new rows.
		myStarSongAdapter = new MyStarSongAdapter(mContext, mSongMessageList);
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(myStarSongAdapter,
				R.id.ll_toggleview_starsong,R.id.ll_expandableview_starsong,mContext);
		selv_starsong.setAdapter(mySlideExpandableListAdapter);

		selv_starsong
				.setOnRefreshListener(new MySlideExpandableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// Load-more fetches the next page from the offset held in mLastPosition.
						getSongItemList(mSinger);

					}

				});
		selv_starsong.setItemActionListener(new MySlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// The id and exists flag are copied into fields because the asynchronous callbacks
				// and addFlag read them after this method has returned.
				String songId = mSongMessageList.get(position).getId();
				String exist = mSongMessageList.get(position).getExists();
				mSongId = songId;
				mExist = exist;
				// A song already marked as chosen only gets a tip. Otherwise control 3 is sent, or
				// 5 when exists is "0"; for songId "123" with exists "1" the command value becomes
				// "3,123".
				if (clickedView.getId() == R.id.rl_order_starsong) {
					if (isFlag(songId)) {
						Toast.makeText(mContext, mContext.getString(R.string.SONG_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
					} else {
						if(exist!=null&&exist.trim().equals("0")){
							sendSongOrder(5, songId, "0", null);
						}else{
							sendSongOrder(3, songId, "0", null);
						}
					}
				} else if (clickedView.getId() == R.id.rl_top_starsong) {				
					// Top sends control 4 without checking whether the song is already chosen; an
					// exists flag of "0" switches it to control 5 here as well.
					if(exist!=null&&exist.trim().equals("0")){
						sendSongOrder(5, songId, "0", null);
					}else{
						sendSongOrder(4, songId, "0", null);
					}
					
				} else if (clickedView.getId() == R.id.rl_collection_starsong) {
				    // Needs a stored unionid; without one, uploadCollectionSong opens the login
				    // dialog instead.
				    uploadCollectionSong(songId);
				} else if (clickedView.getId() == R.id.rl_cancel_starsong) {
					// Cancel is sent only for songs marked as chosen. It uses control 2 through
					// the delete callback, which unmarks the song on success.
					if (isFlag(songId)) {
						sendSongOrderDel(2, songId, "0", null);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
					}
				} else if (clickedView.getId() == R.id.rl_score_starsong) {
					// Score and imitation need pingfen "1" on the row and send control 3 with
					// singType "1" and "2". Their replies also go through mOrderCallBack, so on
					// success the song is marked as chosen too.
					if(mSongMessageList!=null){
						if (mSongMessageList.get(position).getPingfen().equals("1")) {
							sendSongOrder(3, songId, "1", null);
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
					}	
				} else if (clickedView.getId() == R.id.rl_imitation_starsong) {
					if(mSongMessageList!=null){
						if (mSongMessageList.get(position).getPingfen().equals("1")) {
							sendSongOrder(3, songId, "2", null);
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
					}					
				} else if (clickedView.getId() == R.id.rl_photo_starsong) {
				 	uploadPhoto(songId);
				} else if (clickedView.getId() == R.id.rl_matting_starsong) {
					// Matting sends control 3 with singType "6" and parameter "1", with no
					// chosen-state or pingfen check.
					sendSongOrder(3, songId, "6", "1");
				}
			}

		}, R.id.rl_order_starsong, R.id.rl_top_starsong,
				R.id.rl_collection_starsong, R.id.rl_cancel_starsong,
				R.id.rl_score_starsong, R.id.rl_imitation_starsong,
				R.id.rl_photo_starsong, R.id.rl_matting_starsong);
	}
	//网络请求回调函数初始化
	public void initCallBack(){
		// Replaces the instance created by the field initializer; every request below uses this
		// one.
		mUserServiceImpl = new UserServiceImpl();
		// 初始化发送点歌指令请求回调类对象
		mOrderCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,"发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String data = json.getString("data");
					if ("true".equals(data.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"发送点歌指令请求成功！");
						Log.v(TAG,"添加歌曲！");
						// Both calls use mSongId as it stands when the reply arrives, not when the
						// command was sent.
						addFlag(mSongId);
						uploadSelectedSongRecord(mSongId);						
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				}  
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				} 
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		// 初始化上传收藏歌曲请求回调类对象
		mUploadCollectionCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,"上传收藏歌曲的返回内容为:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String data = json.getString("data");
					System.out.println("data:" + data.trim());
					if ("1".equals(data.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"歌曲收藏上传成功！");
					} else if("2".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_DONE_TIP), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"歌曲已经收藏！");
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"歌曲收藏上传失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				}  
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				} 
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		//获取已点歌曲列表请求回调函数
		mGetChooseCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.v(TAG,"已点歌曲请求的返回内容为:" + content);
				ArrayList<String> haveSongIdList;
               try {
				JSONObject json = new JSONObject(content);
				String data = json.getString("data");
				if (data==null||"false".equals(data.trim())) {
					Log.i(TAG,"已点列表获取失败！");
					haveSongIdList = new ArrayList<String>();
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
							haveSongIdList);
				} else {
					Gson gson = new GsonBuilder().create();
					JSONArray jsonArray;
					jsonArray = new JSONArray(data);
					SongListItem songsItem;
					haveSongIdList = new ArrayList<String>();
					// Each element is parsed into SongListItem only to take its id; a reply
					// holding songs with ids "7" and "9" saves the list ["7", "9"].
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item_json = jsonArray.getJSONObject(i);
						songsItem = gson.fromJson(item_json.toString(),
								SongListItem.class);
						haveSongIdList.add(songsItem.getId());
					}
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
							haveSongIdList);
					Log.i(TAG,"已点列表获取成功！");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				haveSongIdList = new ArrayList<String>();
				Log.i(TAG,mContext.getString(R.string.ABNORMAL_SYSTEM));
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
						haveSongIdList);
			}
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				} 
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}			

	@Override
	public void onFailure(int errorNo, String strMsg) {
		Log.i(TAG,"网络异常！错误信息："+strMsg);
		ArrayList<String> haveSongIdList = new ArrayList<String>();
		SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
				haveSongIdList);
		if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();                          
		} 
		mySlideExpandableListAdapter.notifyDataSetChanged();
		Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
				.show();
	}

};
		// 初始化上传已点歌曲记录请求回调类对象
		mUploadRecordCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,"上传点歌记录的返回内容为:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String data = json.getString("data");
					if ("true".equals(data.trim())) {
						Log.i(TAG,"点歌历史记录上传成功！");
					} else {
						Log.i(TAG,"点歌历史记录上传失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG,"异常信息："+e);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG,"网络异常！错误信息："+strMsg);
			}
		};
		// Any data other than "false" must be a JSON array of songs. It is parsed into one page,
		// appended by updateData, and then the chosen list is fetched so the new rows can show
		// their chosen state; an empty array still reaches updateData, which sets the end-of-list
		// text.
		mGetSongCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,"网络获取歌曲列表的返回内容为:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String data = json.getString("data");

					System.out.println("data:" + data.trim());

					if (!"false".equals(data.trim())) {
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = new JSONArray(data);
						SongListItem songsItem;
						ArrayList<SongListItem> songItemList = new ArrayList<SongListItem>();

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item_json = jsonArray.getJSONObject(i);
							songsItem = gson.fromJson(item_json.toString(),
									SongListItem.class);
							songItemList.add(songsItem);
						}
						updateData(songItemList);
						// Runs only after updateData, so the redraw it triggers already includes
						// this page.
						getHasChooseListByAll();
						Log.i(TAG,"歌曲列表获取成功！");
					} else {
						Log.i(TAG,"歌曲列表获取失败！");
						// failed2GetData leaves mLastPosition unchanged, so the next load-more
						// retries the same page.
						failed2GetData();
						Toast.makeText(mContext, mContext.getString(R.string.GET_SONG_LIST_FAILURE),Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed2GetData();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		// Uses the same reply check as mOrderCallBack, but on success it unmarks mSongId and
		// uploads no record.
		mOrderDelCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG,"发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject json = new JSONObject(content);
					String data = json.getString("data");
					if ("true".equals(data.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"发送点歌指令请求成功！");
						Log.v(TAG,"删除歌曲！");
						deleteFlag(mSongId);						
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG,"发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				}  
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();                          
				} 
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * * 读取数据，更新视图
	 * 
	 * @param list
	 */
	public void updateData(ArrayList<SongListItem> list) {
		if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();                          
		}
		// mSongItemList holds only this page, while mSongMessageList keeps every page received so
		// far.
		mSongItemList = list;
		mSongMessageList.addAll(mSongItemList);
		// The header progress bar is hidden after the first reply.
		if (pb_songstarload != null && pb_songstarload.getVisibility() == View.VISIBLE) {
			pb_songstarload.setVisibility(View.GONE);
		}
		mySlideExpandableListAdapter.notifyDataSetChanged();
		// Ends the load-more state before the footer text is chosen below.
		selv_starsong.onLoadMoreComplete();

		// A full page of 10 advances the offset by 10 and leaves more to load. A short page, such
		// as 4 rows after offset 10, moves it to 14 and shows no-more-data. An empty page leaves
		// the offset unchanged.
		if (mSongItemList != null && mSongItemList.size() == REFRESH_NUM) {
			mLastPosition += REFRESH_NUM;
		} else if (mSongItemList != null && mSongItemList.size() > 0
				&& mSongItemList.size() < REFRESH_NUM) {
			mLastPosition += mSongItemList.size();
			selv_starsong.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
		} else {
			Log.i(TAG,"数据为空");
			// For an empty page, the footer says no more data only in search-more state with rows
			// already shown; in every other case it says the data could not be got.
			if (selv_starsong.getIsSearchMoreState()) {
				if (mSongMessageList != null && mSongMessageList.size()!=0) {
					selv_starsong.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
				} else {
					selv_starsong.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
				}
			} else {
				selv_starsong.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
			}
		}
	}

	/**
	 * 获取数据失败
	 */
	public void failed2GetData() {
		// Undoes the loading indicators of a page request (dialog, header progress bar and
		// load-more footer) without touching the list or the offset.
		if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();                          
		} 
		if (pb_songstarload != null && pb_songstarload.getVisibility() == View.VISIBLE) {
			pb_songstarload.setVisibility(View.GONE);
		}
		selv_starsong.onLoadMoreComplete();
	}

	/**
	 * 获取已点歌曲标志位
	 * 
	 * @param songId
	 * @return
	 */
	public Boolean isFlag(String songId) {
		// Linear search of the application-wide chosen id list, in which a null list counts as not
		// chosen. Ids are compared with equals, so "12" and "012" do not match.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		Boolean temp = false;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)){
					temp = true;
					break;
				}
			}
			return temp;
		} else {
			return temp;
		}
	}

	/**
	 * 删除已点歌曲标志位
	 * 
	 * @param songId
	 */
	public void deleteFlag(String songId) {
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		// temp keeps the last index whose id matches, so when an id appears twice only its last
		// copy is removed; -1 means no match, and nothing changes.
		int temp = -1;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId))
					temp = i;
			}
			if (temp >= 0) {
				ap.getmSongOrderIdList().remove(temp);
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加已点歌曲标志位
	 * 
	 * @param songId
	 */
	public void addFlag(String songId) {
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if (ap.getmSongOrderIdList() != null) {
			// temp becomes false if the id is already present, so this method adds a song at most
			// once. A null list adds nothing and shows no tip.
			Boolean temp = true;
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId))
					temp = false;
			}
			if (temp) {
				// The tip appears only when the exists flag of the last clicked row was "0".
				if(mExist!=null&&mExist.trim().equals("0")){
					Toast.makeText(mContext, mContext.getString(R.string.selected_song_tip), Toast.LENGTH_SHORT).show();
				}
				ap.getmSongOrderIdList().add(songId);
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据歌星名称获得相应的歌曲列表
	 * 
	 * @param singerName
	 */
	public void getSongItemList(String singerName) {
		// Collapses the expanded row before the next page is requested, but only when rows already
		// exist.
		if(mSongMessageList!=null&&mSongMessageList.size()>0 ){
			mySlideExpandableListAdapter.collapseLastOpen(); 
		}
		
		MyApplication ma = (MyApplication) mContext.getApplicationContext();
		String class_name = "songs";
		String sore_string;
		// family is read from the application's global map; only the value "0" selects the
		// local-library query.
		String family = (String) ma.getmGlobalMap().get("family");
		if (family != null && family.equals("0")) {
			// updateData checks the same REFRESH_NUM page size to find the end of the list. With
			// offset 20 the string ends in "排序=总排行,11,20,10,". When family is "0" the extra
			// "曲库=本地" term is added.
			sore_string = "ID=songs" + ";歌星=" + singerName + ";曲库=本地;排序=总排行,11"
					+ "," + mLastPosition + "," + REFRESH_NUM + ",";
		} else {
			// For singer A at offset 0, the string is "ID=songs;歌星=A;排序=总排行,11,0,10,".
			sore_string = "ID=songs" + ";歌星=" + singerName + ";排序=总排行,11"
					+ "," + mLastPosition + "," + REFRESH_NUM + ",";
		}
		// Exceptions thrown while issuing the request are only printed.
		try {
			mUserServiceImpl.getSongList(mContext, class_name, sore_string,
					mGetSongCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送点歌指令
	 */
	public void sendSongOrder(int control, String songId, String singType,
			String singParameter) {
		// A new loading dialog is created for each command and stored in myLoadingDialog, where
		// the callback dismisses it.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show(); 
		}
		// control and songId are joined with a comma, so 4 and "88" give "4,88"; singType and
		// singParameter are passed through as given, and singParameter may be null.
		String controlValue = control + "," + songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,
					singParameter, mOrderCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			// If sending throws, the dialog is closed here as well.
			if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();                          
			} 
		}
	}
	/**
	 * 发送删除点歌指令
	 * @param control
	 * @param songId
	 * @param singType
	 * @param singParameter
	 */
	public void sendSongOrderDel(int control, String songId, String singType,
			String singParameter) {
		// Differs from sendSongOrder only in its callback, so a successful reply unmarks the song
		// instead of marking it.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show(); 
		}
		String controlValue = control + "," + songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,
					singParameter, mOrderDelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();                          
			} 
		}
	}

	/**
	 * 获取已点歌曲列表
	 */
	public void getHasChooseListByAll() {
		// If the request cannot be issued, the same fallback as the callback's failure path runs:
		// an empty list is saved and the rows are redrawn.
		try {
			mUserServiceImpl.getHasChooseListByAll(mContext, mGetChooseCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();                          
			} 
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
					haveSongIdList);
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上传点歌记录
	 * 
	 * @param song_id
	 */
	public void uploadSelectedSongRecord(String song_id) {
		// A stored unionid marks a logged-in user; without one, no record is uploaded and nothing
		// is shown.
		String unionid = new UserDataUtil(mContext).getString("unionid",
				null);
		if (unionid != null) {
			try {
				mUserServiceImpl.uploadSelectedSongRecord(mContext, unionid,
						song_id, mUploadRecordCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 打开登录框
	 */
	public void popLoginDialog(Context context) {
		// WXLogin and the Wechat platform are created each time the dialog opens. The positive
		// button shows a loading dialog, calls authorize and then hands that dialog to WXLogin.
		mLoginIn = new WXLogin(mContext);// WXLogin扩展类
        mPlatform = new Wechat(mContext);
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mLoginDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
						mLoginDialog.show(); 
						try {
							mLoginIn.authorize(mPlatform);
							mLoginIn.setmDialog(mLoginDialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(
				mContext.getString(R.string.WEBCHAT_LOGIN_CANCEL),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * 上传收藏的歌曲
	 */
	public void uploadCollectionSong(String song_id) {
		// 判断用户是否登录
		String unionid = new UserDataUtil(mContext).getString("unionid",
				null);
		// A logged-in user gets a loading dialog and the upload; otherwise the WeChat login dialog
		// opens and nothing is uploaded.
		if (unionid!=null) {
			// 从通信中读取用户信息
			try {
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				myLoadingDialog.show(); 
				mUserServiceImpl.uploadCollectionSongByAll(mContext,
						unionid, song_id, mUploadCollectionCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			popLoginDialog(mContext);
		}
	}
	public void uploadPhoto(String songId){
		// 判断用户是否登录
		String unionid = new UserDataUtil(mContext).getString("unionid",
				null);
		// Passes the id converted by CommonUtil.getSongId to AllImgListActivity, keeps the raw id
		// in mPhotoSongId, and registers mHandler with FtpUpload so this screen is told when the
		// upload ends.
		if (unionid!=null) {
			Intent it = new Intent(mContext,AllImgListActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("songId", CommonUtil.getSongId(songId));
		    it.putExtras(bundle);
		    mPhotoSongId = songId;
		    FtpUpload.setFragmentHandler(mHandler);
		    mContext.startActivity(it);
		} else {
			popLoginDialog(mContext);
		}
	} 
	/**
	 * Overrides dispatchMessage, so every message, whatever its what, first dismisses the loading
	 * dialog; only SHANGCHUANCHENGGONG leads to an order.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if (myLoadingDialog!=null&&myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();                          
			} 
			switch(msg.what){
			case SHANGCHUANCHENGGONG:
				Log.v(TAG,"照片上传完成！");
				// Bundle.getString returns null when the key is absent, and that null would then
				// be sent as the parameter.
				String imgCount = msg.getData().getString("imgCount");
				// The order is sent with singType "5" and the image count as the parameter, for
				// the song whose photo button was clicked.
				mSongId = mPhotoSongId;
				sendSongOrder(3,mSongId,"5",imgCount);
				break;
			}
		};
	};
	   //常量
	   private static final int REFRESH_NUM = 10;//加载的数量
	   /**
	    * Message code for a finished photo upload. It has the same value as REFRESH_NUM, but the
	    * two are used in different places.
	    */
	   private static final int SHANGCHUANCHENGGONG = 10;//上传成功标识
}
