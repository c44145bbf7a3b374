/*
 * Shows a paged hot-song ranking list with a search box and four shortcut tiles that open a ranked
 * detail screen, and lets the user act on each row through an expandable action panel. onCreate
 * runs init to wire views and listeners, then initCallBack to build the HTTP callbacks, then
 * requests the first page. mGetSongCallBack appends each page through updateData and then fetches
 * the ids of already-chosen songs so rows can be redrawn. Row actions go through sendSongOrder or
 * sendSongOrderDel, whose callbacks read mSongId and mExist and update the application's chosen-id
 * list through addFlag and deleteFlag. mSongSearchValue and mLastPosition hold the current query
 * and paging offset and are reset together whenever the query changes.
 */
package cn.talletor.ipktv.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * 热歌榜
 */
public class HotListActivity extends BaseActivity {

	private static final String TAG = "HotListActivity";
	private View mBaseView;// 视图窗口
	/**
	 * Static, and assigned to this activity in init; every callback and helper below reads it, so
	 * init must run before any of them.
	 */
	private static Context mContext;
	private LinearLayout ll_hotlist2home;// 榜返回首页按钮
	private MySlideExpandableListView selv_hotlist;// 热歌榜ListView

	private MyHotListAdapter myHotListAdapter;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;

	private View ll_hotlist_more;// 热歌榜更多

	private View hotlist_headerview;
	private EditText et_hotlist_search;// 热歌榜搜索
	private ImageView iv_hotlist_search;
	private LinearLayout ll_recommendsong1;// 评分热歌榜
	private LinearLayout ll_recommendsong2;// 国语排行
	private LinearLayout ll_recommendsong3;// KTV新歌榜
	private LinearLayout ll_recommendsong4;// 粤语排行
	private ProgressBar pb_hotlistload;// 数据加载请稍等
	/**
	 * Loading dialog shared by the order, delete and collection requests and by the photo handler;
	 * each new request replaces the reference, and every callback dismisses it only when it exists
	 * and is showing.
	 */
	private Dialog myLoadingDialog;

	private SongSearchValue mSongSearchValue;
	/**
	 * Offset of the next page to request; updateData advances it by the size of each non-empty
	 * page, and it is reset to 0 whenever the query changes.
	 */
	private int mLastPosition;
	/**
	 * The most recent page only, assigned in updateData.
	 */
	private ArrayList<SongListItem> mSongItemList;
	/**
	 * Accumulated rows shown by the list; this same instance is handed to MyHotListAdapter, so it
	 * is emptied and appended in place rather than replaced.
	 */
	private ArrayList<SongListItem> mSongMessageList;

	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();// 用户管理
	private HttpCallBack mOrderCallBack;// 发送点歌指令请求的回调
	private HttpCallBack mGetChooseCallBack;// 获取已点歌曲列表请求的回调
	private HttpCallBack mGetSongCallBack;// 获取歌曲列表请求的回调
	private HttpCallBack mOrderDelCallBack;// 删除已点歌曲指令请求的回调

	private WXLogin mLoginIn;// 登录入口
	private Platform mPlatform;// 微信平台
	private Dialog mLoginDialog;// 登录转圈圈
	/**
	 * The callbacks read this when their reply arrives; it is set on every row action and by the
	 * photo handler.
	 */
	private String mSongId;// 操作的歌曲ID
	/**
	 * Kept across the trip to the image picker; the handler copies it into mSongId before
	 * ordering.
	 */
	private String mPhotoSongId;// 上传照片的歌曲ID
	/**
	 * Read by addFlag to decide whether to show the selected-song tip.
	 */
	private String mExist;// 操作的歌曲的存在标志


	private HttpCallBack mUploadCollectionCallBack;
	private HttpCallBack mUploadRecordCallBack;// 上传点歌记录的回调

	/**
	 * Used both as the number of rows requested per page and as the full-page threshold in
	 * updateData.
	 */
	private static final int REFRESH_NUM = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hotlist);
		// init must come first because it assigns mContext, which the lines below read;
		// initCallBack must run before getSongItemList, since the request passes mGetSongCallBack.
		init();
		initCallBack();

		// The first query has no filters, only the total-ranking order, and starts at offset 0.
		mSongSearchValue = new SongSearchValue();
		mSongSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
		getSongItemList();
	}

	/**
	 * 初始化控件及监听
	 */
	public void init() {
		mLastPosition = 0;
		// Set before the inflater or any getString call uses it.
		mContext = this;

		ll_hotlist2home = (LinearLayout) findViewById(R.id.ll_hotlist2home);
		selv_hotlist = (MySlideExpandableListView) findViewById(R.id.selv_hotlist);
		ll_hotlist_more = findViewById(R.id.ll_hotlist_more);

		hotlist_headerview = LayoutInflater.from(mContext).inflate(
				R.layout.hotlist_headerview, null);
		et_hotlist_search = (EditText) hotlist_headerview
				.findViewById(R.id.et_hotlist_search);
		iv_hotlist_search = (ImageView) hotlist_headerview
				.findViewById(R.id.iv_hotlist_search);
		ll_recommendsong1 = (LinearLayout) hotlist_headerview
				.findViewById(R.id.ll_recommendsong1);
		ll_recommendsong2 = (LinearLayout) hotlist_headerview
				.findViewById(R.id.ll_recommendsong2);
		ll_recommendsong3 = (LinearLayout) hotlist_headerview
				.findViewById(R.id.ll_recommendsong3);
		ll_recommendsong4 = (LinearLayout) hotlist_headerview
				.findViewById(R.id.ll_recommendsong4);
		pb_hotlistload = (ProgressBar) hotlist_headerview
				.findViewById(R.id.pb_hotlistload);

		// The header's progress bar stays visible until the first page arrives or the request
		// fails; updateData and failed2GetData hide it.
		pb_hotlistload.setVisibility(View.VISIBLE);
		ll_hotlist_more.setVisibility(View.VISIBLE);

		mSongMessageList = new ArrayList<SongListItem>();
		selv_hotlist.setIsSearchMoreState(false);
		// The header is inflated with no parent and attached to the list, so the search box and
		// tiles scroll with the rows.
		selv_hotlist.addHeaderView(hotlist_headerview);
		myHotListAdapter = new MyHotListAdapter(mContext, mSongMessageList);
		// Wraps the row adapter; the two ids tell it which view in each row toggles the panel and
		// which view expands.
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(
				myHotListAdapter, R.id.ll_toggleview, R.id.ll_expandableview,
				mContext);
		selv_hotlist.setAdapter(mySlideExpandableListAdapter);

		// 热歌榜返回首页按钮
		ll_hotlist2home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HotListActivity.this.finish();
			}
		});

		// 热歌榜搜索
		et_hotlist_search.addTextChangedListener(new TextWatcher() {

			// Typing alone never searches; this listener only reacts when the box becomes empty,
			// restoring the unfiltered total-ranking list from offset 0.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// 搜索框清空时恢复总排行列表
				if (arg0 == null || arg0.length() == 0) {
					selv_hotlist.setIsSearchMoreState(false);
					selv_hotlist.getmLoadMoreText().setText(
							mContext.getString(R.string.more));

					mSongSearchValue = new SongSearchValue();
					mSongSearchValue.setmRank(mContext
							.getString(R.string.TOTAL_RANKING));
					pb_hotlistload.setVisibility(View.VISIBLE);
					mLastPosition = 0;

					// Any open row panel is collapsed before the rows it belongs to are cleared.
					if (mSongMessageList != null && mSongMessageList.size() > 0) {
						mySlideExpandableListAdapter.collapseLastOpen();
					}
					// Removing the list from itself empties it in place, keeping the instance the
					// adapter holds.
					mSongMessageList.removeAll(mSongMessageList);
					getSongItemList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});

		iv_hotlist_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trimmed text must be non-empty; otherwise only a tip toast is shown and the
				// current list is left as it is.
				String song = et_hotlist_search.getText().toString().trim();
				if (song != null && !song.equals("")) {

					// The footer spinner and text are reset because a new query starts from the
					// first page.
					selv_hotlist.getmLoadMoreProgress().setVisibility(View.GONE);
					selv_hotlist.getmLoadMoreText().setText(
							mContext.getString(R.string.more));
					selv_hotlist.setIsSearchMoreState(false);

					mSongSearchValue = new SongSearchValue();
					if (song != null) {
						// The song name is lowercased before it goes into the query string.
						mSongSearchValue.setmSongName(song.toLowerCase());
					} else {
						mSongSearchValue.setmSongName(song);
					}

					mSongSearchValue.setmRank(mContext
							.getString(R.string.TOTAL_RANKING));
					pb_hotlistload.setVisibility(View.VISIBLE);
					mLastPosition = 0;

					if (mSongMessageList != null && mSongMessageList.size() > 0) {
						mySlideExpandableListAdapter.collapseLastOpen();
					}
					// Same reset as when the box is cleared, but the new query also carries the
					// song name.
					mSongMessageList.removeAll(mSongMessageList);
					getSongItemList();
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.INPUT_SONG_NAME_TIP),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 评分热歌榜
		ll_recommendsong1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tile builds its own SongSearchValue with one filter, an order key and a
				// title, and passes it to RankMoreActivity under "mSongSearchValue"; this screen's
				// own query and rows are not touched.
				Bundle bundle = new Bundle();
				SongSearchValue songSearchValue = new SongSearchValue();
				songSearchValue.setmEvaluation("是");
				songSearchValue.setmRank(mContext
						.getString(R.string.TOTAL_RANKING));
				songSearchValue.setmTitle("评分热歌榜");
				bundle.putParcelable("mSongSearchValue", songSearchValue);
				toRankMoreActivity(bundle);
			}
		});

		// 国语排行
		ll_recommendsong2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				SongSearchValue songSearchValue = new SongSearchValue();
				songSearchValue.setmLanguage("国语");
				songSearchValue.setmRank(mContext
						.getString(R.string.TOTAL_RANKING));
				songSearchValue.setmTitle("国语排行");
				bundle.putParcelable("mSongSearchValue", songSearchValue);
				toRankMoreActivity(bundle);
			}
		});

		// KTV新歌榜
		ll_recommendsong3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				SongSearchValue songSearchValue = new SongSearchValue();
				// This tile orders by a different key instead of TOTAL_RANKING and sets no
				// language or evaluation filter.
				songSearchValue.setmRank("日期");
				songSearchValue.setmTitle("KTV新歌榜");
				bundle.putParcelable("mSongSearchValue", songSearchValue);
				toRankMoreActivity(bundle);
			}
		});

		// 粤语排行
		ll_recommendsong4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				SongSearchValue songSearchValue = new SongSearchValue();
				songSearchValue.setmLanguage("粤语");
				songSearchValue.setmRank(mContext
						.getString(R.string.TOTAL_RANKING));
				songSearchValue.setmTitle("粤语排行");
				bundle.putParcelable("mSongSearchValue", songSearchValue);
				toRankMoreActivity(bundle);
			}
		});

		// 热歌榜更多
		ll_hotlist_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Opens the full list screen with no extras.
				 startActivity(new Intent(mContext,
						 HotListMoreActivity.class));

			}
		});

		// listview上拉加载下拉刷新
		selv_hotlist
				.setOnRefreshListener(new MySlideExpandableListView.OnRefreshListener() {
					// Pull-to-refresh does nothing here; only load-more fetches, requesting the
					// next page at the current mLastPosition.
					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						getSongItemList();
					}
				});

		// Registered with the ids of the eight action views; clickedView is whichever of them was
		// tapped, and position is used directly as an index into mSongMessageList.
		selv_hotlist
				.setItemActionListener(
						new MySlideExpandableListView.OnActionClickListener() {
							@Override
							public void onClick(View itemView,
									View clickedView, int position) {

								String songId = mSongMessageList.get(position)
										.getId();
								String exist = mSongMessageList.get(position)
										.getExists();
								// These are saved because the shared callbacks read
								// mSongId and mExist when the reply comes. A second action before
								// then overwrites them, so the reply applies to the later song.
								mSongId = songId;
								mExist = exist;

								// Ordering an already-chosen song only shows a tip. Otherwise an
								// exists value of "0" sends control 5 and anything else sends
								// control 3, e.g. exists "1" gives "3,<id>" with singType "0".
								if (clickedView.getId() == R.id.rl_hotlist_order) {

									if (isFlag(songId)) {
										Toast.makeText(mContext,
												mContext.getString(R.string.SONG_CHOSEN_TIP),
												Toast.LENGTH_SHORT).show();
									} else {
										if (exist != null
												&& exist.trim().equals("0")) {
											sendSongOrder(5, songId, "0", null);
										} else {
											sendSongOrder(3, songId, "0", null);
										}
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_top) {
									// 置顶
									if (exist != null
											&& exist.trim().equals("0")) {
										sendSongOrder(5, songId, "0", null);
									} else {
										sendSongOrder(4, songId, "0", null);
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_collection) {
									// 收藏
									uploadCollectionSong(songId);
								} else if (clickedView.getId() == R.id.rl_hotlist_cancel) {
									// 删除
									if (isFlag(songId)) {
										sendSongOrderDel(2, songId, "0", null);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_CHOSEN_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_score) {
									// 评分
									if (mSongMessageList != null
											&& mSongMessageList.get(position)
													.getPingfen().equals("1")) {
										sendSongOrder(3, songId, "1", null);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_SUPPORT_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_imitation) {
									// 模仿
									if (mSongMessageList != null
											&& mSongMessageList.get(position)
													.getPingfen().equals("1")) {
										sendSongOrder(3, songId, "2", null);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_SUPPORT_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_photo) {
									// 上传照片
									uploadPhoto(songId);
								} else if (clickedView.getId() == R.id.rl_hotlist_matting) {
									// Sent with singType "6" and parameter "1", with no chosen or
									// pingfen check.
									sendSongOrder(3, songId, "6", "1");

								}

							}
						}, R.id.rl_hotlist_order, R.id.rl_hotlist_top,
						R.id.rl_hotlist_collection, R.id.rl_hotlist_cancel,
						R.id.rl_hotlist_score, R.id.rl_hotlist_imitation,
						R.id.rl_hotlist_photo, R.id.rl_hotlist_matting);

	}

	/**
	 * 点歌操作的回调初始化
	 */
	public void initCallBack() {

		// Replaces the instance created at field initialisation.
		mUserServiceImpl = new UserServiceImpl();
		// 发送点歌指令的回调
		mOrderCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject object = new JSONObject(content);
					// getString throws when "data" is missing, which falls into the catch and
					// shows the system-error toast.
					String code = object.getString("data");
					if ("true".equals(code.trim())) {
						Toast.makeText(mContext,
								mContext.getString(R.string.OPERATION_SUCCESS),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "添加歌曲！");
						addFlag(mSongId);
						uploadSelectedSongRecord(mSongId);

					} else {
						Toast.makeText(mContext,
								mContext.getString(R.string.OPERATION_FAILURE),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}

				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 上传收藏歌曲的回调
		mUploadCollectionCallBack = new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "上传收藏歌曲的返回内容为:" + content);
				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("data");
					System.out.println("data:" + code.trim());
					if ("1".equals(code.trim())) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.COLLECTION_SUCCESS),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传成功！");
					} else if ("2".equals(code.trim())) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.COLLECTION_DONE_TIP),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲已经收藏！");
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.COLLECTION_FAILURE),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 获取全部已选歌曲的Id的回调
		mGetChooseCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.v(TAG, "已点歌曲请求的返回内容为:" + content);
				ArrayList<String> haveSongIdList;
				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("data");
					if ((code == null) || ("false".equals(code.trim()))) {
						Log.i(TAG, "已点列表获取失败！");
						haveSongIdList = new ArrayList<String>();
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
								haveSongIdList);
					} else {
						// Each array element becomes a full SongListItem only to read its id.
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = new JSONArray(code);
						haveSongIdList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject tempObject = jsonArray.getJSONObject(i);
							SongListItem entity = gson.fromJson(
									tempObject.toString(), SongListItem.class);
							haveSongIdList.add(entity.getId());
						}
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
								haveSongIdList);
						Log.i(TAG, "已点列表获取成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					haveSongIdList = new ArrayList<String>();
					Log.i(TAG, mContext.getString(R.string.ABNORMAL_SYSTEM));
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
							haveSongIdList);
				}
				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
						haveSongIdList);

				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 上传点歌记录的回调
		mUploadRecordCallBack = new HttpCallBack() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "上传点歌记录的返回内容为:" + content);
				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("data");
					if ("true".equals(code.trim())) {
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

		// 获取歌曲列表的回调
		mGetSongCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "网络获取歌曲列表的返回内容为:" + content);

				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("data");
					System.out.println("data:" + code.trim());

					// A "false" data value means no list was returned and is handled like a
					// failure.
					if ((code == null) || ("false".equals(code.trim()))) {
						Log.i(TAG, "歌曲列表获取失败！");
						failed2GetData();
						Toast.makeText(
								mContext,
								mContext.getString(R.string.GET_SONG_LIST_FAILURE),
								Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = new JSONArray(code);
						ArrayList<SongListItem> songItemList = new ArrayList<SongListItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject tempObject = jsonArray.getJSONObject(i);
							SongListItem entity = gson.fromJson(
									tempObject.toString(), SongListItem.class);
							songItemList.add(entity);
						}
						updateData(songItemList);
						getHasChooseListByAll();
						Log.i(TAG, "歌曲列表获取成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed2GetData();
					Toast.makeText(mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				failed2GetData();
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 删除已点歌曲指令请求的回调
		mOrderDelCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject object = new JSONObject(content);
					String code = object.getString("data");
					if ("true".equals(code.trim())) {
						Toast.makeText(mContext,
								mContext.getString(R.string.OPERATION_SUCCESS),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");

						Log.v(TAG, "删除歌曲！");
						deleteFlag(mSongId);

					} else {
						Toast.makeText(mContext,
								mContext.getString(R.string.OPERATION_FAILURE),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}

				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
					myLoadingDialog.dismiss();
				}

				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

	}

	/**
	 * 数据转换_请求数据跟新ListView时
	 */
	public void updateData(ArrayList<SongListItem> list) {

		// Appends a page to the list and moves the offset. With offset 0 and a 10-row page the
		// offset becomes 10; a following 4-row page makes it 14 and sets the footer to
		// no-more-data; an empty page leaves it at 14.
		if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
			myLoadingDialog.dismiss();
		}

		mSongItemList = list;
		// Rows are appended, so earlier pages stay visible while later ones load.
		mSongMessageList.addAll(mSongItemList);

		if (pb_hotlistload != null && pb_hotlistload.getVisibility() == View.VISIBLE) {
			pb_hotlistload.setVisibility(View.GONE);
		}

		myHotListAdapter.notifyDataSetChanged();
		mySlideExpandableListAdapter.notifyDataSetChanged();
		// Ends the footer's loading state so another load-more can be triggered.
		selv_hotlist.onLoadMoreComplete();

		if ((mSongItemList != null) && (mSongItemList.size() == REFRESH_NUM)) {
			mLastPosition = mLastPosition + REFRESH_NUM;
		} else if ((mSongItemList != null) && (mSongItemList.size() > 0)
				&& (mSongItemList.size() < REFRESH_NUM)) {
			mLastPosition = mLastPosition + mSongItemList.size();
			selv_hotlist.getmLoadMoreText().setText(
					mContext.getString(R.string.NO_MORE_DATA));
		} else {
			// An empty page in search-more state shows no-more-data when earlier rows exist and
			// can't-get-data when none do; outside that state it always shows can't-get-data.
			Log.i(TAG, "数据为空");
			if (selv_hotlist.getIsSearchMoreState()) {
				if (mSongMessageList != null && mSongMessageList.size() != 0) {
					selv_hotlist.getmLoadMoreText().setText(
							mContext.getString(R.string.NO_MORE_DATA));
				} else {
					selv_hotlist.getmLoadMoreText().setText(
							mContext.getString(R.string.CAN_NOT_GET_DATA));
				}
			} else {
				selv_hotlist.getmLoadMoreText().setText(
						mContext.getString(R.string.CAN_NOT_GET_DATA));
			}

		}
	}

	/**
	 * 获取数据失败后,初始化控件
	 */
	public void failed2GetData() {
		// Only resets the loading visuals; rows and mLastPosition are left as they were, so the
		// next load-more asks for the same offset again.
		if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
			myLoadingDialog.dismiss();
		}
		if (pb_hotlistload != null && pb_hotlistload.getVisibility() == View.VISIBLE) {
			pb_hotlistload.setVisibility(View.GONE);
		}
		selv_hotlist.onLoadMoreComplete();
	}

	/**
	 * 首页热歌榜移除点歌标志存储_编号
	 * 
	 * @param songId
	 */
	public void deleteFlag(String songId) {
		// The whole list is scanned and the index of the last match is kept, so only one
		// occurrence is removed. temp is an int, so remove takes it as an index, not as an
		// element.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		int temp = -1;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = i;
				}
			}

			// Nothing changes and no redraw happens when the id is absent or the list is null.
			if (temp >= 0) {
				ap.getmSongOrderIdList().remove(temp);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 首页热歌榜添加进入点歌标志存储_编号
	 * 
	 * @param songId
	 */
	public void addFlag(String songId) {
		// Adds the id only when it is absent, so repeated successful orders leave a single entry;
		// nothing happens when the list is null.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if (ap.getmSongOrderIdList() != null) {
			Boolean temp = true;
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = false;
				}
			}

			if (temp) {

				// mExist comes from the latest row action, not necessarily from the song being
				// added.
				if (mExist != null && mExist.trim().equals("0")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.selected_song_tip),
							Toast.LENGTH_SHORT).show();
				}

				ap.getmSongOrderIdList().add(songId);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 首页热歌榜查询是否点过编号
	 * 
	 * @param songId
	 * @return 有则有true
	 */
	public Boolean isFlag(String songId) {
		// Returns true at the first matching id and false when the list is null or has no match.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		Boolean temp;
		temp = false;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = true;
					return temp;
				}
			}
		}

		return temp;
	}

	/**
	 * 根据搜索条件拼接查询字符串
	 */
	public String getSearchValue(SongSearchValue songSearchValue) {
		// Builds "ID=songs" and then appends ";key=value" for each non-empty field in a fixed
		// order. With only the order set the result is "ID=songs;排序=<order>"; a language filter
		// adds ";语言=<language>" before it.
		String value = "ID=songs";

		MyApplication ma = (MyApplication) mContext
				.getApplicationContext();
		String family = (String) ma.getmGlobalMap().get("family");
		// When the global "family" value is "0", the music library is set on the passed object
		// itself, so it stays in mSongSearchValue and is sent with every later page.
		if ((family != null) && (family.equals("0"))) {
			songSearchValue.setmMusicLibrary("本地");
		}

		if (songSearchValue != null) {

			if (songSearchValue.getmLanguage() != null
					&& !songSearchValue.getmLanguage().equals("")) {
				value = value + ";语言=" + songSearchValue.getmLanguage();
			}

			if (songSearchValue.getmSex() != null
					&& !songSearchValue.getmSex().equals("")) {
				value = value + ";SEX=" + songSearchValue.getmSex();
			}

			if (songSearchValue.getmSinger() != null
					&& !songSearchValue.getmSinger().equals("")) {
				value = value + ";歌星=" + songSearchValue.getmSinger();
			}

			if (songSearchValue.getmCode() != null
					&& !songSearchValue.getmCode().equals("")) {
				value = value + ";编码=" + songSearchValue.getmCode();
			}

			if (songSearchValue.getmSongName() != null
					&& !songSearchValue.getmSongName().equals("")) {
				value = value + ";歌名=" + songSearchValue.getmSongName();
			}

			if (songSearchValue.getmPinyin() != null
					&& !songSearchValue.getmPinyin().equals("")) {
				value = value + ";拼音=" + songSearchValue.getmPinyin();
			}

			if (songSearchValue.getmWordCount() != null
					&& !songSearchValue.getmWordCount().equals("")) {
				value = value + ";字数=" + songSearchValue.getmWordCount();
			}

			if (songSearchValue.getmRank() != null
					&& !songSearchValue.getmRank().equals("")) {
				value = value + ";排序=" + songSearchValue.getmRank();
			}

			if (songSearchValue.getmMusicLibrary() != null
					&& !songSearchValue.getmMusicLibrary().equals("")) {
				value = value + ";曲库=" + songSearchValue.getmMusicLibrary();
			}

			if (songSearchValue.getmEvaluation() != null
					&& !songSearchValue.getmEvaluation().equals("")) {
				value = value + ";评分=" + songSearchValue.getmEvaluation();
			}
		}
		return value;
	}

	/**
	 * 网络请求获取歌曲列表
	 * 
	 */
	public void getSongItemList() {

		// Any open row panel is collapsed before more rows are added.
		if (mSongMessageList != null && mSongMessageList.size() > 0) {
			mySlideExpandableListAdapter.collapseLastOpen();
		}

		String searchClass = "songs";
		// The filter string is followed by ",11," then the offset and the page size, e.g. offset
		// 20 gives "<filters>,11,20,10,".
		String searchValue = getSearchValue(mSongSearchValue) + ",11,"
				+ mLastPosition + "," + REFRESH_NUM + ",";

		// The catch only covers exceptions thrown while starting the request; reply errors arrive
		// in mGetSongCallBack.
		try {
			mUserServiceImpl.getSongList(mContext, searchClass,
					searchValue, mGetSongCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (pb_hotlistload != null && pb_hotlistload.getVisibility() == View.VISIBLE) {
				pb_hotlistload.setVisibility(View.GONE);
			}
			selv_hotlist.onLoadMoreComplete();
		}
	}

	/**
	 * 网络请求发送点歌指令
	 * 
	 * @param control
	 * @param singType
	 * @param singParameter
	 */
	public void sendSongOrder(int control, String songId, String singType,
			String singParameter) {
		// A new loading dialog is created for every request and stays up until mOrderCallBack or
		// the catch dismisses it.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(
					mContext, null);
			myLoadingDialog.show();
		}
		// Control and song id are joined with a comma, e.g. control 3 with id "A" gives "3,A".
		String controlValue = control + "," + songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext, controlValue,
					singType, singParameter, mOrderCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 网络请求发送删除已点歌曲指令
	 * 
	 * @param control
	 * @param singType
	 * @param singParameter
	 */
	public void sendSongOrderDel(int control, String songId, String singType,
			String singParameter) {
		// Identical to sendSongOrder except that the reply goes to mOrderDelCallBack, which
		// removes the song from the chosen-id list instead of adding it.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(
					mContext, null);
			myLoadingDialog.show();
		}
		String controlValue = control + "," + songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext, controlValue,
					singType, singParameter, mOrderDelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 网络请求获取全部已选歌曲的Id
	 * 
	 */
	public void getHasChooseListByAll() {

		// If starting the request throws, the same empty id list is saved and both adapters are
		// redrawn, as when the request fails, but no toast is shown.
		try {
			mUserServiceImpl.getHasChooseListByAll(mContext,
					mGetChooseCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
				myLoadingDialog.dismiss();
			}
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
					haveSongIdList);

			myHotListAdapter.notifyDataSetChanged();
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 网络请求上传点歌记录
	 * 
	 * @param song_id
	 */
	public void uploadSelectedSongRecord(String song_id) {
		// Without a stored unionid the record is skipped silently, with no login prompt.
		String unionid = new UserDataUtil(mContext).getString(
				"unionid", null);
		if (unionid != null) {
			try {
				mUserServiceImpl.uploadSelectedSongRecord(mContext,
						unionid, song_id, mUploadRecordCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络请求收藏歌曲
	 * 
	 * @param song_id
	 */
	public void uploadCollectionSong(String song_id) {
		// Without a stored unionid a login dialog is shown instead of the request.
		String unionid = new UserDataUtil(mContext).getString(
				"unionid", null);
		if (unionid != null) {
			try {
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(
						mContext, null);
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

	// 照片上传完成后发送点歌指令
	public Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// overrides dispatchMessage, so every message passes here and the loading dialog is
			// dismissed whatever its what value; only what 10 goes on to order the song.
			if ((myLoadingDialog != null) && (myLoadingDialog.isShowing())) {
				myLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case 10:
				Log.v(TAG, mContext.getString(R.string.PHOTO_UPLOAD_SUCCESS));
				Toast.makeText(mContext,
						mContext.getString(R.string.PHOTO_UPLOAD_SUCCESS),
						Toast.LENGTH_SHORT).show();
				// Read as a string from the message bundle and passed on as the order parameter;
				// it is null if the sender did not set it.
				String imgCount = msg.getData().getString("imgCount");
				// This orders the song whose photos were uploaded, with singType "5" and the image
				// count from the message.
				mSongId = mPhotoSongId;
				sendSongOrder(3, mSongId, "5", imgCount);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 上传照片
	 * 
	 * @param songId
	 */
	public void uploadPhoto(String songId) {

		String unionid = new UserDataUtil(mContext).getString(
				"unionid", null);
		// Without a stored unionid a login dialog is shown instead of the picker.
		if (unionid != null) {
			Intent it = new Intent(mContext, AllImgListActivity.class);
			Bundle bundle = new Bundle();
			// The picker receives the id converted by CommonUtil.getSongId, while mPhotoSongId
			// keeps the raw id used later for the order.
			bundle.putString("songId", CommonUtil.getSongId(songId));
			it.putExtras(bundle);
			mPhotoSongId = songId;
			// The handler is registered with FtpUpload before the picker starts so the upload
			// result is delivered back to this screen.
			FtpUpload.setFragmentHandler(mHandler);
			startActivity(it);
		} else {
			popLoginDialog(mContext);
		}

	}

	/**
	 * 弹出微信登录框
	 */
	public void popLoginDialog(Context context) {

		// A new login helper and platform object are created each time the dialog is shown; the
		// dialog's buttons use these fields.
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);

		// The passed context is used only to build the dialog; its texts come from mContext.
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// After the prompt closes, a loading dialog is shown and handed to the
						// login helper along with the authorization call; an exception is only
						// printed.
						dialog.dismiss();
						mLoginDialog = MyLoadingDialog.createLoadingDialog(
								mContext, null);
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
	 * 跳转至热歌榜详情
	 * 
	 * @param bundle
	 */
	public void toRankMoreActivity(Bundle bundle) {
		// Forwards the tile's bundle unchanged as the extras of RankMoreActivity.
		Intent it = new Intent(mContext, RankMoreActivity.class);
		it.putExtras(bundle);
		startActivity(it);

	}

}
