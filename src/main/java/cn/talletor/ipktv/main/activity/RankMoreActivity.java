/*
 * Shows a paged list of songs that match a search value passed in the launching intent, and lets
 * the user act on each row. onCreate runs init to set up the views, title and list listeners, then
 * initCallBack to build the HTTP callbacks, then requests the first page. Each load-more asks for
 * REFRESH_NUM songs starting at mLastPosition; updateData appends the page and moves the offset
 * forward, and the already-chosen song ids are then fetched and saved. Row actions send order or
 * delete commands, upload favorites or open a photo picker, sharing one loading-dialog field that
 * whichever callback answers dismisses. Favorites and photos need a stored unionid, otherwise a
 * WeChat login dialog appears.
 */
package cn.talletor.ipktv.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MyHotListAdapter;
import cn.talletor.ipktv.common.adapter.MySlideExpandableListAdapter;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.SaveSongOrderIdListUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.common.widget.MySlideExpandableListView;
import cn.talletor.ipktv.frame.activity.BaseActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongSearchValue;
import cn.talletor.ipktv.main.ftp.FtpUpload;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class RankMoreActivity extends BaseActivity{

	private static final String TAG = "RankMoreActivity";
	/**
	 * Page size for every song request; a reply of exactly this many songs means the list may have
	 * more, so the offset advances by the full page.
	 */
	private static final int REFRESH_NUM = 10;
	/**
	 * The paging offset of this screen. init() resets it to 0.
	 */
	private int mLastPosition;
	
	private WXLogin mLoginIn;									// 微信授权登陆
	private Platform mPlatform;									// 微信授权登陆
	private Dialog mLoginDialog;								// 微信授权登陆
	private View mBaseView;
	private Dialog myLoadingDialog;								// 等待对话框
	private Context mContext;                                   // 上下文
	private HttpCallBack mGetSongCallBack;                      // 请求歌曲的CallBack
	private HttpCallBack mOrderCallBack;                        // 点歌指令的CallBack
	private HttpCallBack mUploadRecordCallBack;                 // 点歌记录上传CallBack
	private HttpCallBack mUploadCollectionCallBack;             // 歌曲收藏上传CallBack
	private HttpCallBack mGetChooseCallBack;					// 已点歌曲CallBack
	private HttpCallBack mOrderDelCallBack;                     // 删除指令的CallBack 
	/**
	 * Replaced with a fresh instance in initCallBack, so this initial instance is never used for a
	 * request.
	 */
	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();      
	private LinearLayout ll_hotlist2home;                       // 返回到主界面
	private TextView tv_starsong;                               // 歌曲类别
	private LinearLayout ll_hotlist_more;
	private ProgressBar pb_rankmoreload;
	private MyHotListAdapter myHotListAdapter;
	/**
	 * Every row loaded so far, the same list object handed to MyHotListAdapter in init. Pages are
	 * appended to it, and the row click listener indexes into it by position.
	 */
	private ArrayList<SongListItem> mSongMessageList;
	private Intent mIntent;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;
	private View rankmore_headerview;
	/**
	 * The most recent page received, kept by updateData to decide how far to move mLastPosition.
	 */
	private ArrayList<SongListItem> mSongItemList;
	/**
	 * Search conditions read from the intent extra "mSongSearchValue". When null, the query is
	 * only "ID=songs" and the title shows hot_list.
	 */
	private SongSearchValue mSongSearchValue;
	private MySlideExpandableListView selv_hotlist; 			// 滑动ListView
	/**
	 * Song that the next order or delete response applies to; row clicks and the photo handler set
	 * it before sending a command.
	 */
	private String mSongId;										// 歌曲id
	/**
	 * Raw id of the song whose photos are being uploaded, kept until mHandler receives the
	 * upload-finished message.
	 */
	private String mPhotoSongId;								// 上传照片的歌曲id
	/**
	 * Exist flag of the last clicked row; addFlag shows selected_song_tip when it equals "0".
	 */
	private String mExist;										// 歌曲存在标识
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hotlist);
		init();
		initCallBack();
		// getSongListByRank hands mGetSongCallBack to the request, so initCallBack must run first
		// or a null callback would be passed. init must also run first because the request reads
		// mSongSearchValue and mLastPosition.
		getSongListByRank();
	}

	/**
	 * 初始化
	 */
	public void init() {
		mLastPosition = 0;
		mContext = this;
		mIntent = getIntent();
		// getExtras() must be non-null, so the launching intent has to carry extras; the
		// parcelable itself may be absent and then stays null.
		mSongSearchValue = mIntent.getExtras().getParcelable("mSongSearchValue");
		ll_hotlist2home = (LinearLayout) findViewById(R.id.ll_hotlist2home);
		tv_starsong = (TextView) findViewById(R.id.tv_hotlist);
		selv_hotlist = (MySlideExpandableListView) findViewById(R.id.selv_hotlist);
		ll_hotlist_more = (LinearLayout) findViewById(R.id.ll_hotlist_more);
		// The header holds the progress bar shown while the first page loads; it is inflated
		// without a parent and attached to the list later in init.
		rankmore_headerview = LayoutInflater.from(mContext).inflate(R.layout.rankmore_headerview, null);
		pb_rankmoreload = (ProgressBar) rankmore_headerview.findViewById(R.id.pb_rankmoreload);
		// The footer stays hidden and the header spinner shows until the first reply; updateData
		// or failed2GetData hides the spinner.
		ll_hotlist_more.setVisibility(View.INVISIBLE);
		pb_rankmoreload.setVisibility(View.VISIBLE);
		if (mSongSearchValue != null) {
			String title = mSongSearchValue.getmTitle();
			// Known category titles are swapped for localized string resources; a title not in the
			// chain is shown unchanged, and a null title sets null text.
			if (title != null && title.equals("评分热歌榜")) {
				title = mContext.getString(R.string.recommendsong1);
			} else if (title != null && title.equals("国语排行")) {
				title = mContext.getString(R.string.recommendsong2);
			} else if (title != null && title.equals("KTV新歌榜")) {
				title = mContext.getString(R.string.recommendsong3);
			} else if (title != null && title.equals("粤语排行")) {
				title = mContext.getString(R.string.recommendsong4);
			} else if (title != null && title.equals("国语新歌")) {
				title = mContext.getString(R.string.morerank3);
			} else if (title != null && title.equals("粤语新歌")) {
				title = mContext.getString(R.string.morerank4);
			} else if (title != null && title.equals("中国好声音")) {
				title = mContext.getString(R.string.fashion1);
			} else if (title != null && title.equals("中国梦之声")) {
				title = mContext.getString(R.string.fashion2);
			} else if (title != null && title.equals("我是歌手")) {
				title = mContext.getString(R.string.fashion3);
			} else if (title != null && title.equals("中国好歌曲")) {
				title = mContext.getString(R.string.fashion4);
			} else if (title != null && title.equals("儿歌")) {
				title = mContext.getString(R.string.fashion5);
			} else if (title != null && title.equals("革命歌曲")) {
				title = mContext.getString(R.string.fashion6);
			} else if (title != null && title.equals("迪斯科")) {
				title = mContext.getString(R.string.fashion7);
			} else if (title != null && title.equals("慢摇")) {
				title = mContext.getString(R.string.fashion8);
			} else if (title != null && title.equals("情歌对唱")) {
				title = mContext.getString(R.string.fashion9);
			} else if (title != null && title.equals("舞曲")) {
				title = mContext.getString(R.string.fashion10);
			} else if (title != null && title.equals("喜庆")) {
				title = mContext.getString(R.string.fashion11);
			} else if (title != null && title.equals("戏曲")) {
				title = mContext.getString(R.string.fashion12);
			} else if (title != null && title.equals("国语")) {
				title = mContext.getString(R.string.language1);
			} else if (title != null && title.equals("闽南语")) {
				title = mContext.getString(R.string.language2);
			} else if (title != null && title.equals("粤语")) {
				title = mContext.getString(R.string.language3);
			} else if (title != null && title.equals("英语")) {
				title = mContext.getString(R.string.language4);
			} else if (title != null && title.equals("日语")) {
				title = mContext.getString(R.string.language5);
			} else if (title != null && title.equals("韩语")) {
				title = mContext.getString(R.string.language6);
			}
			tv_starsong.setText(title);
		} else {
			tv_starsong.setText(mContext.getString(R.string.hot_list));
		}
		ll_hotlist2home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mSongMessageList = new ArrayList<SongListItem>();
		// updateData reads this flag when a page comes back empty; while it stays false, an empty
		// page always shows CAN_NOT_GET_DATA.
		selv_hotlist.setIsSearchMoreState(false);
		// The header is added before setAdapter, the order that older ListView versions require.
		selv_hotlist.addHeaderView(rankmore_headerview);
		myHotListAdapter = new MyHotListAdapter(mContext, mSongMessageList);
		// Wraps the row adapter so the view with id ll_toggleview opens the ll_expandableview part
		// of the same row.
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(myHotListAdapter, R.id.ll_toggleview, R.id.ll_expandableview, mContext);
		selv_hotlist.setAdapter(mySlideExpandableListAdapter);
		selv_hotlist.setOnRefreshListener(new MySlideExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				getSongListByRank();
			}
		});
		// Only clicks on the view ids listed after the listener reach onClick; the branches below
		// compare clickedView's id against that same set.
		selv_hotlist.setItemActionListener(new MySlideExpandableListView.OnActionClickListener() {
			
			@Override
			public void onClick(android.view.View itemView, android.view.View clickedView, int position) {
				
					String songId = mSongMessageList.get(position).getId();
					String exist = mSongMessageList.get(position).getExists();
					// The song id and exist flag are kept in fields because the order and delete
					// callbacks read them later. If another row is clicked before a response
					// arrives, the later click's song is the one that gets flagged or deleted.
					mSongId = songId;
					mExist = exist;
					// Ordering: an already-chosen song only shows a toast. Otherwise the command
					// uses control 5 when the row's exist flag trims to "0", and control 3 for any
					// other value, including null; singType is "0".
					if (clickedView.getId() == R.id.rl_hotlist_order ) {
						if (isFlag(songId)) {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
						} else {
							if (exist != null && exist.trim().equals("0")) {
								sendSongOrder(5, songId, "0", null);
							} else {
								sendSongOrder(3, songId, "0", null);
							}
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_top) {
						if (exist != null && exist.trim().equals("0")) {
							sendSongOrder(5, songId, "0", null);
						} else {
							sendSongOrder(4, songId, "0", null);
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_collection) {
						uploadCollectionSong(songId);
					} else if (clickedView.getId() == R.id.rl_hotlist_cancel) {
						if (isFlag(songId)) {
							sendSongOrderDel(2, songId, "0", null);
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_score) {
						// Scoring and imitation are offered only when the row's pingfen equals
						// "1"; both send control 3 and differ only in singType, "1" versus "2".
						if (mSongMessageList != null && mSongMessageList.get(position).getPingfen().equals("1")) {
							sendSongOrder(3, songId, "1", null);
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_imitation) {
						if (mSongMessageList != null && mSongMessageList.get(position).getPingfen().equals("1")) {
							sendSongOrder(3, songId, "2", null);
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_SUPPORT_TIP), Toast.LENGTH_SHORT).show();
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_photo) {
						uploadPhoto(songId);
					} else if (clickedView.getId() == R.id.rl_hotlist_matting) {
						sendSongOrder(3, songId, "6", "1");
					}
			}
		}, R.id.rl_hotlist_order, R.id.rl_hotlist_top, R.id.rl_hotlist_collection, R.id.rl_hotlist_cancel,
			R.id.rl_hotlist_score, R.id.rl_hotlist_imitation, R.id.rl_hotlist_photo, R.id.rl_hotlist_matting);
	}
	
	/**
	 * 初始化回调函数
	 */
	public void initCallBack() {
		// Every callback below captures this instance through the field, and every later request
		// in this class goes through it.
		mUserServiceImpl = new UserServiceImpl();
		
		// 发送指令的回调函数
		mOrderCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String result = jsonObject.getString("data").trim();
					if ("true".equals(result)) {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "添加歌曲！");
						// mSongId is read when the response arrives, not when the command was
						// sent.
						addFlag(mSongId);
						uploadSelectedSongRecord(mSongId);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				// Runs after success, refusal and parse errors alike, so the loading dialog closes
				// in all three cases.
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		
		// 歌曲收藏上传回调函数
		mUploadCollectionCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "上传收藏歌曲的返回内容为:" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String result = jsonObject.getString("data");
					System.out.println("data:" + result.trim());
					if ("1".equals(result.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传成功！");
					} else if ("2".equals(result.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_DONE_TIP), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲已经收藏！");
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		
		// 已点歌曲的回调函数
		mGetChooseCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Log.v(TAG, "已点歌曲请求的返回内容为:" + t);
				ArrayList<String> haveSongIdList = null;
				try {
					JSONObject jsonObject = new JSONObject(t);
					String data = jsonObject.getString("data");
					if (data == null || "false".equals(data.trim())) {
						Log.i(TAG, "已点列表获取失败！");
						haveSongIdList = new ArrayList<String>();
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
					} else {
						Gson gson = new GsonBuilder().create();
				        JSONArray jsonArray = new JSONArray(data);
				        SongListItem songListItem = null;
				        haveSongIdList = new ArrayList<String>();
				        for(int i = 0; i < jsonArray.length(); i++) {
				        	JSONObject json = jsonArray.getJSONObject(i);
				        	// Each array element is mapped to a full SongListItem only so its id
				        	// can be collected.
				        	songListItem = gson.fromJson(json.toString(), SongListItem.class);
				        	haveSongIdList.add(songListItem.getId());
				        }
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
						Log.i(TAG, "已点列表获取成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					haveSongIdList = new ArrayList<String>();
					Log.i(TAG, mContext.getString(R.string.ABNORMAL_SYSTEM));
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		
		// 点歌记录上传回调函数
		mUploadRecordCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Log.i(TAG, "上传点歌记录的返回内容为:" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String result = jsonObject.getString("data").trim();
					if ("true".equals(result)) {
						Log.i(TAG, "点歌历史记录上传成功！");
					} else {
						Log.i(TAG, "点歌历史记录上传失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "异常信息：" + e);
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
			}
		};

		// 获取歌曲列表的回调函数
		mGetSongCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "网络获取歌曲列表的返回内容为:" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String result = jsonObject.getString("data");
					System.out.println("data:" + result.trim());
					if (!("false".equals(result.trim()))) {
						Gson gson = new GsonBuilder().create();
				        JSONArray jsonArray = new JSONArray(result);
				        SongListItem songListItem = null;
				        ArrayList<SongListItem> songItemList = new ArrayList<SongListItem>();
				        for(int i = 0; i < jsonArray.length(); i++) {
				        	JSONObject json = jsonArray.getJSONObject(i);
				        	songListItem = gson.fromJson(json.toString(), SongListItem.class);
				        	songItemList.add(songListItem);
				        }
						// The page is shown first. The chosen-id list is then re-fetched, and its
						// callback refreshes the adapters so each row can reflect its chosen
						// state.
						updateData(songItemList);
				        getHasChooseListByAll();
						Log.i(TAG, "歌曲列表获取成功！");
					} else {
						Log.i(TAG, "歌曲列表获取失败！");
						failed2GetData();
						Toast.makeText(mContext, mContext.getString(R.string.GET_SONG_LIST_FAILURE), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed2GetData();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		
		// 发送删除指令的回调函数
		mOrderDelCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String result = jsonObject.getString("data").trim();
					if ("true".equals(result)) {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "删除歌曲！");
						deleteFlag(mSongId);
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * 更新ListView的数据
	 */
	public void updateData(ArrayList<SongListItem> songList) {
    	// Closes the loading dialog that a row action may have left open.
    	if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
    		myLoadingDialog.dismiss();
    	}
		mSongItemList = songList;
		// Pages are appended, so earlier rows keep their positions as the list grows.
		mSongMessageList.addAll(mSongItemList);
		if (pb_rankmoreload != null && pb_rankmoreload.getVisibility() == View.VISIBLE) {
			pb_rankmoreload.setVisibility(View.GONE);
		}
		mySlideExpandableListAdapter.notifyDataSetChanged();
		selv_hotlist.onLoadMoreComplete();
		// Offset step, for example: starting at 0, a full page of 10 moves it to 10, and the next
		// request starts at 10. A page of 7 moves it to 17 and shows NO_MORE_DATA. An empty or
		// null page leaves the offset unchanged.
		if (mSongItemList != null && mSongItemList.size() == REFRESH_NUM) {
			mLastPosition += REFRESH_NUM;
		} else if (mSongItemList != null && mSongItemList.size() > 0 && mSongItemList.size() < REFRESH_NUM) {
			mLastPosition += mSongItemList.size();
			selv_hotlist.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
		} else {
			Log.i(TAG, "数据为空");
			// An empty page shows NO_MORE_DATA only in search-more state with rows already loaded;
			// every other case shows CAN_NOT_GET_DATA.
			if (selv_hotlist.getIsSearchMoreState()) {
				if (mSongMessageList == null || mSongMessageList.size() == 0) {
					selv_hotlist.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
				} else {
					selv_hotlist.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
				}
			} else {
				selv_hotlist.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
			}
		}
	}
	
	/**
	 * 向服务器请求失败
	 */
	public void failed2GetData() {
    	// The offset is not touched here, so the next load-more requests the same page again.
    	if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
    		myLoadingDialog.dismiss();
    	}
    	if (pb_rankmoreload != null && pb_rankmoreload.getVisibility() == View.VISIBLE) {
    		pb_rankmoreload.setVisibility(View.GONE);
    	}
		// Ends the list's load-more state after a failure, as updateData does after a success.
		selv_hotlist.onLoadMoreComplete();
	}
	
	/**
	 * 判断在歌曲序号队列中是否已经添加此歌曲ID
	 * 
	 * @param songId
	 * @return
	 */
	public Boolean isFlag(String songId) {
		// Linear scan of the id list held by MyApplication; a null list or no match returns false.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		Boolean temp = false;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = true;
					break;
				}
			}
		}
		return temp;
	}
	
	/**
	 * 删除标识符
	 * @param songId
	 */
	public void deleteFlag(String songId) {
		// The loop does not stop at the first match, so the last matching index is the one
		// removed; only one entry is removed per call.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		int temp = -1;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = i;
				}
			}
			// The adapters are refreshed only when an entry was actually removed.
			if (temp >= 0) {
				ap.getmSongOrderIdList().remove(temp);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加标识符
	 * 
	 * @param songId
	 */
	public void addFlag(String songId) {
		// Adds the id only when it is absent, so this path never creates duplicates. A null list
		// means nothing is added.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if (ap.getmSongOrderIdList() != null) {
			Boolean temp = true;
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = false;
				}
			}
			if (temp) {
				// The selected_song_tip toast appears only for a new id whose row had exist "0".
				if (mExist != null && mExist.trim().equals("0")) {
					Toast.makeText(mContext, mContext.getString(R.string.selected_song_tip), Toast.LENGTH_SHORT).show();
				}
				ap.getmSongOrderIdList().add(songId);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 加入查询条件
	 * 
	 * @param songSearchValue
	 * @return
	 */
	public String getSearchValue(SongSearchValue songSearchValue) {
		// Builds "ID=songs", then one ";key=value" pair for each non-empty condition in a fixed
		// order. For example, with only language set to 粤语 and family not "0", the result is
		// "ID=songs;语言=粤语".
		String value = "ID=songs";
		MyApplication ma = (MyApplication) mContext.getApplicationContext();
        String family = (String) ma.getmGlobalMap().get("family");
		// When the global "family" value is "0", the library condition on the passed object is set
		// to 本地. Since the object is changed in place, later pages keep that condition.
		if (songSearchValue != null && family != null && family.equals("0")) {
			songSearchValue.setmMusicLibrary("本地");
		}
		if (songSearchValue != null) {
			if (!(songSearchValue.getmLanguage() == null || songSearchValue.getmLanguage().equals(""))) {
				value += ";语言=" + songSearchValue.getmLanguage();
			}
			if (!(songSearchValue.getmSex() == null || songSearchValue.getmSex().equals(""))) {
				value += ";SEX=" + songSearchValue.getmSex();
			}
			if (!(songSearchValue.getmSinger() == null || songSearchValue.getmSinger().equals(""))) {
				value += ";歌星=" + songSearchValue.getmSinger();
			}
			if (!(songSearchValue.getmCode() == null || songSearchValue.getmCode().equals(""))) {
				value += ";编码=" + songSearchValue.getmCode();
			}
			if (!(songSearchValue.getmSongName() == null || songSearchValue.getmSongName().equals(""))) {
				value += ";歌名=" + songSearchValue.getmSongName();
			}
			if (!(songSearchValue.getmPinyin() == null || songSearchValue.getmPinyin().equals(""))) {
				value += ";拼音=" + songSearchValue.getmPinyin();
			}
			if (!(songSearchValue.getmWordCount() == null || songSearchValue.getmWordCount().equals(""))) {
				value += ";字数=" + songSearchValue.getmWordCount();
			}
			if (!(songSearchValue.getmRank() == null || songSearchValue.getmRank().equals(""))) {
				value += ";排序=" + songSearchValue.getmRank();
			}
			if (!(songSearchValue.getmMusicLibrary() == null || songSearchValue.getmMusicLibrary().equals(""))) {
				value += ";曲库=" + songSearchValue.getmMusicLibrary();
			}
			if (!(songSearchValue.getmEvaluation() == null || songSearchValue.getmEvaluation().equals(""))) {
				value += ";评分=" + songSearchValue.getmEvaluation();
			}
		}
		return value;
	}
	
	/**
	 * 获取歌曲列表
	 */
	public void getSongListByRank() {
		// Collapses any open row before more rows are requested.
		if (mSongMessageList != null && mSongMessageList.size() > 0) {
			mySlideExpandableListAdapter.collapseLastOpen();
		}
		String searchClass = "songs";
		// For example, with no conditions and an offset of 20, this produces "ID=songs,11,20,10,".
		String searchValue  = getSearchValue(mSongSearchValue) + ",11," + mLastPosition + "," + REFRESH_NUM + ",";
		try {
			mUserServiceImpl.getSongList(mContext, searchClass, searchValue, mGetSongCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			failed2GetData();
		}
	}
	
	/**
	 * 微信登陆对话框
	 * @param context
	 */
	public void popLoginDialog(Context context) {
		// A new login helper and Wechat platform are created on each call, and the confirm button
		// uses them.
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The loading dialog is passed to mLoginIn after authorize is called;
						// exceptions from either step are only printed.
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
		builder.setNegativeButton(mContext.getString(R.string.WEBCHAT_LOGIN_CANCEL),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 上传收藏歌曲
	 * @param song_id
	 */
	public void uploadCollectionSong(String song_id) {
		
		// Favorites need a stored unionid. Without one, the login dialog is shown and nothing is
		// uploaded.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (unionid != null) {
			try {
				// The shown dialog is closed by mUploadCollectionCallBack when the reply arrives.
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				myLoadingDialog.show();
				mUserServiceImpl.uploadCollectionSongByAll(mContext, unionid, song_id, mUploadCollectionCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			popLoginDialog(mContext);
		}
	}
	
	/**
	 * 发送点歌指令
	 * @param control
	 * @param songId
	 * @param singType
	 * @param singParameter
	 */
	public void sendSongOrder(int control, String songId, String singType, String singParameter) {
		if (mContext != null) {
			// A new dialog replaces the reference in myLoadingDialog, and the callbacks dismiss
			// whichever dialog the field holds when they run.
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
			// The command is "control,songId", for example "3," followed by the song id.
			String controlValue = control + "," + songId;
			try {
				// mOrderCallBack handles the reply; if the call throws synchronously, the dialog
				// is closed right away instead.
				mUserServiceImpl.sendSongOrder(mContext, controlValue, singType, singParameter, mOrderCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
	}
	
	/**
	 * 发送删除指令
	 * @param control
	 * @param songId
	 * @param singType
	 * @param singParameter
	 */
	public void sendSongOrderDel(int control, String songId, String singType, String singParameter) {
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
			String controlValue = control + "," + songId;
			try {
				// Uses the same service method as sendSongOrder, but mOrderDelCallBack handles the
				// reply, so a success calls deleteFlag rather than addFlag.
				mUserServiceImpl.sendSongOrder(mContext, controlValue, singType, singParameter, mOrderDelCallBack);
			} catch (Exception e) {
				e.printStackTrace();
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
	}
	
	/**
	 * 获取点歌列表
	 */
	public void getHasChooseListByAll() {
		try {
			// If the call throws, the same fallback as the failure callback runs: an empty chosen
			// list is saved and both adapters are refreshed.
			mUserServiceImpl.getHasChooseListByAll(mContext, mGetChooseCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
			myHotListAdapter.notifyDataSetChanged();
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 上传点歌记录
	 * @param song_id
	 */
	public void uploadSelectedSongRecord(String song_id) {
		
		// Without a unionid the record is skipped silently, with no login prompt, unlike favorites
		// and photos.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (unionid != null) {
			try {
				mUserServiceImpl.uploadSelectedSongRecord(mContext, unionid, song_id, mUploadRecordCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传照片
	 * @param songId
	 */
	public void uploadPhoto(String songId) {
        
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (unionid != null) {
			Intent it = new Intent(mContext, AllImgListActivity.class);
			Bundle bundle = new Bundle();
			// The gallery receives the id converted by CommonUtil.getSongId, while mPhotoSongId
			// keeps the raw id for the later order command.
			bundle.putString("songId", CommonUtil.getSongId(songId));
		    it.putExtras(bundle); 
			mPhotoSongId = songId;
			// The handler is registered before the gallery opens so that upload progress messages
			// reach this screen.
			FtpUpload.setFragmentHandler(mHandler);
	    	mContext.startActivity(it);
		} else {
			popLoginDialog(mContext);
		}
    }
	
	/**
	 * Registered with FtpUpload in uploadPhoto before the gallery starts. Any message closes the
	 * loading dialog. Only what 10, the upload-finished message, sends the photo order for the
	 * song whose photos were uploaded (mPhotoSongId).
	 */
	public Handler mHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			switch (msg.what) {
				// 照片上传完成
				case 10:
					Log.v(TAG, "照片上传完成！");
					// The uploaded image count travels as a string in the message data and is sent
					// as the order's singParameter.
					String imgCount = msg.getData().getString("imgCount");
					// mSongId is set so that mOrderCallBack flags, and records a play for, the
					// song whose photos were uploaded.
					mSongId = mPhotoSongId;
					sendSongOrder(3, mSongId, "5", imgCount);
					break;
			}
		}
	};
}
