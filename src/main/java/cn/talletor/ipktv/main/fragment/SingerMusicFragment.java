/*
 * Shows a singer-game song list fetched from a song-request machine, a swipeable strip of game
 * grade levels, and buttons that send play, top, delete and rob commands for a song. onCreateView
 * inflates the layout, init wires views, adapters and listeners, and initCallBack builds the HTTP
 * callbacks; only if the global map holds "local_ip" does it fire the first song query and grade
 * query. Song queries send an offset (mLastPosition) and page size (REFRESH_NUM); the callback
 * parses the reply into mData and updateData appends it to mDataList, clearing first when isSearch
 * marks a new search. The rob path chains sendRobSongOrder, mRobCallBack, sendControlOrder and
 * mCutCallBack, sharing one loading dialog across both requests.
 */
package cn.talletor.ipktv.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.GateViewPagerAdapter;
import cn.talletor.ipktv.common.adapter.SingerSongListViewAdapter;
import cn.talletor.ipktv.common.constant.Constant;
import cn.talletor.ipktv.common.widget.MyFreshListView;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.frame.fragment.BaseFragment;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SingerGameGrade;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongSearchValue;
import cn.talletor.ipktv.main.http.UserServiceImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Implements ViewPager.OnPageChangeListener so that swipes on the grade pager keep mCurrentTab in
 * step with the previous and next buttons.
 */
public class SingerMusicFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = "SingerMusicFragment";
	/**
	 * Set from getActivity() in onCreateView before init runs, because init casts it to Activity
	 * and every toast and string lookup goes through it.
	 */
	private Context mContext;
	/**
	 * Shared by every request: each send method replaces it with a newly shown dialog, and every
	 * callback dismisses whichever dialog the field holds when the reply arrives.
	 */
	private Dialog myLoadingDialog;
	private View mBaseView;
	private LayoutInflater mLayoutInflater;

	private LinearLayout mLLContainer;
	private LinearLayout mLLSearch;
	private ImageView mIVGateUp;
	private ImageView mIVGateNext;
	private ViewPager mViewPager;
	private MyFreshListView mLVSongList;
	private EditText mETSearch;
	// 控制的当前项
	private int mCurrentTab;
	// 分页的等级数据
	private List<SingerGameGrade> mGradeList;
	// 分页适配器
	private GateViewPagerAdapter mGateViewPagerAdapter;

	/** 已查询的歌曲列表上一级的值 */
	private List<SongListItem> mData;
	/** 已查询的歌曲列表 */
	private List<SongListItem> mDataList;
	/** 每次获取的数据个数 */
	private final int REFRESH_NUM = 10;
	/** 最后的返回位置 */
	private int mLastPosition;
	/** 进行搜索的字段 */
	private String mSearchValue;
	/** 是否进行了搜索 */
	private Boolean isSearch;
	/** 歌曲列表适配器 */
	private SingerSongListViewAdapter mSingerSongListViewAdapter;

	/**
	 * Created in initCallBack, so initCallBack must run before any query or send method is called.
	 */
	private UserServiceImpl mUserServiceImpl;
	/**
	 * Each callback is built once in initCallBack and reused for every request of its kind.
	 */
	private HttpCallBack mCutCallBack;
	private HttpCallBack mRobCallBack;
	private HttpCallBack mSongCallBack;
	private HttpCallBack mSearchCallBack;
	private HttpCallBack mGradeCallBack;
	private HttpCallBack mOrderCallBack;

	/** 歌曲的搜索变量 */
	private SongSearchValue mSongSearchValue;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * setup happens in onCreateView instead.
	 */
	public SingerMusicFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be assigned before init, which casts this context to Activity to get its
		// LayoutInflater.
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_singer_music, container,
				false);
		init();
		// Must come after init, because the queries below pass mSongCallBack and mGradeCallBack,
		// which only exist once this method has run.
		initCallBack();
		// 判断点歌机地址是否存在，若存在则进行第一次查询
		MyApplication ma = (MyApplication) mContext.getApplicationContext();
		// When no machine address is stored, neither request is sent, so the list stays empty
		// until the user taps search or scrolls to load more.
		String local_ip = (String) ma.getmGlobalMap().get("local_ip");

		// 如果指定了点歌机地址就进行一次请求
		if (local_ip != null) {
			querySongList();// 歌曲列表
			querySingerGameGrade();// 查询游戏登记信息
		}
		return mBaseView;
	}

	/**
	 * 不处理可见性变化
	 * 
	 * @param isVisibleToUser
	 *            boolean类型，是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		// 显示分页的第一页
		mCurrentTab = 0;
		// Paging offset sent with each song query, advanced by updateData after every page that
		// returns rows.
		mLastPosition = 0;
		mSearchValue = null;
		isSearch = false;
		// Throws ClassCastException if the fragment's context is not an Activity; onCreateView
		// sets it from getActivity(), which meets this.
		mLayoutInflater = ((Activity) mContext).getLayoutInflater();
		// 主要控件
		mLLContainer = (LinearLayout) mBaseView
				.findViewById(R.id.ll_singerGame_container);
		mLLSearch = (LinearLayout) mBaseView.findViewById(R.id.ll_singer_search);
		mIVGateUp = (ImageView) mBaseView.findViewById(R.id.iv_singer_imgUp);
		mIVGateNext = (ImageView) mBaseView
				.findViewById(R.id.iv_singer_imgNext);
		mViewPager = (ViewPager) mBaseView.findViewById(R.id.vp_singerGame_gate);
		mLVSongList = (MyFreshListView) mBaseView
				.findViewById(R.id.lv_singer_songList);
		mETSearch = (EditText) mBaseView.findViewById(R.id.et_singer_search);

		// These lists are created here, before the adapters that take them, and are later cleared
		// and refilled in place rather than replaced.
		mGradeList = new ArrayList<SingerGameGrade>();
		mDataList = new ArrayList<SongListItem>();
		mData = new ArrayList<SongListItem>();

		// 设置ViewPager相关属性
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin(10);

		// Forwards touches on the surrounding container to the pager, so a swipe that starts
		// outside the pager's own bounds still changes pages; the pager's dispatch result decides
		// whether the event counts as consumed.
		mLLContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 将容器的touch事件交由ViewPager处理
				return mViewPager.dispatchTouchEvent(event);
			}
		});

		// 设置适配器
		mGateViewPagerAdapter = new GateViewPagerAdapter(mGradeList);

		mViewPager.setAdapter(mGateViewPagerAdapter);

		mViewPager.setOnPageChangeListener(this);

		// 上一页
		mIVGateUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At page 0 the index stays 0, but setCurrentItem is still called, which just
				// reselects the first page.
				if (mCurrentTab > 0) {
					mCurrentTab--;
				}
				mViewPager.setCurrentItem(mCurrentTab);
			}
		});

		// 下一页
		mIVGateNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Upper bound is the last grade index; with no grades loaded size()-1 is -1, so
				// the button does nothing.
				if (mCurrentTab < mGradeList.size() - 1) {
					mCurrentTab++;
					mViewPager.setCurrentItem(mCurrentTab);
				}
			}
		});

		// Every watcher method is empty, so typing never triggers a query; searches start only
		// from the search button below.
		mETSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 搜索歌名
		mLLSearch.setOnClickListener(new View.OnClickListener() {

			// Clears mData and sets isSearch so that the next updateData empties mDataList before
			// appending, and resets the offset to 0 so results start from the first row. Blank or
			// whitespace-only input sends null as the name, which runs the default listing; input
			// "  Abc " is trimmed to "Abc" here and lowercased to "abc" in querySongList.
			@Override
			public void onClick(View v) {
				// 清空原始数据，同时设置为当前是正在搜索中
				if (mData != null) {
					mData.removeAll(mData);
				} else {
					mData = new ArrayList<SongListItem>();
				}
				isSearch = true;
				if (mETSearch.getText() == null
						|| mETSearch.getText().toString().trim().equals("")) {
					// 当输入框的内容被删除或为空时，执行默认搜索
					mSearchValue = null;
					mLastPosition = 0;
					querySongList();
				} else {
					mLastPosition = 0;// 用于恢复到当前的请求数
					mSearchValue = mETSearch.getText().toString().trim();
					querySongList();
				}
			}
		});

		// Rob sends code 4 through sendRobSongOrder, whose callback then sends a switch command;
		// top uses the same code 4 through sendSongOrder with no follow-up command; play uses 3
		// and delete uses 2.
		mOnExpandRobClickListener = new SingerSongListViewAdapter.OnExpandButtonClickClass() {
			@Override
			public void onClick(View view, int position, SongListItem mSingerRankItem) {
				sendRobSongOrder(mSingerRankItem.getId());
			}
		};
		mOnExpandTopClickListener = new SingerSongListViewAdapter.OnExpandButtonClickClass() {
			@Override
			public void onClick(View view, int position, SongListItem mSingerRankItem) {
				sendSongOrder("4", mSingerRankItem.getId());
			}
		};
		mOnExpandPlayClickListener = new SingerSongListViewAdapter.OnExpandButtonClickClass() {
			@Override
			public void onClick(View view, int position, SongListItem mSingerRankItem) {
				sendSongOrder("3", mSingerRankItem.getId());
			}
		};
		mOnExpandDelClickListener = new SingerSongListViewAdapter.OnExpandButtonClickClass() {
			@Override
			public void onClick(View view, int position, SongListItem mSingerRankItem) {
				sendSongOrder("2", mSingerRankItem.getId());

			}
		};
		// The four listeners must be assigned above before this constructor call; the fields hold
		// null until then.
		mSingerSongListViewAdapter = new SingerSongListViewAdapter(mContext,
				mDataList, mOnExpandRobClickListener, mOnExpandTopClickListener,
				mOnExpandPlayClickListener, mOnExpandDelClickListener);

		// 设置是否已刷新
		mLVSongList.setIsSearchMoreState(false);
		mLVSongList.setAdapter(mSingerSongListViewAdapter);
		// Pull-to-refresh does nothing; reaching the end of the list requests the next page from
		// the current mLastPosition with the current mSearchValue.
		mLVSongList
				.setOnRefreshListener(new MyFreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// 请求服务获取滚动列表数据
						querySongList();
					}
				});
	}

	/**
	 * 初始化网络请求回调方法
	 */
	public void initCallBack() {
		mUserServiceImpl = new UserServiceImpl();

		// 切歌的回调方法
		mCutCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "发送切歌操作的返回内容为:" + s);
				JSONObject json;
				try {
					json = new JSONObject(s);
					String data = json.getString("data");

					if ((data != null) && (data.trim().equals("true"))) {

						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.OPERATION_SUCCESS),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "切歌操作成功！");
					} else {
						Log.i(TAG, "切歌操作失败！");
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.OPERATION_FAILURE),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 抢歌的回调方法
		mRobCallBack = new HttpCallBack() {
			// Unlike the other callbacks, a successful rob leaves the loading dialog open, because
			// sendControlOrder reuses it and mCutCallBack dismisses it when the switch command
			// answers.
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "发送抢歌操作的返回内容为:" + s);
				JSONObject json;
				try {
					json = new JSONObject(s);
					String data = json.getString("data");

					if ((data != null) && (data.trim().equals("true"))) {
						Log.i(TAG, "抢歌操作成功！");
						// 抢歌成功后就切歌
						sendControlOrder(Constant.CONTROL_VALUE_SWITCH);

					} else {
						Log.i(TAG, "抢歌操作失败！");
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.OPERATION_FAILURE),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 歌曲列表查询的回调方法
		mSongCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "唱将游戏歌曲列表查询的返回内容为:" + s);
				JSONObject json;
				JSONArray jsonArray;
				try {
					json = new JSONObject(s);
					String data = json.getString("data");
					// 表示已加载完
					mLVSongList.onLoadMoreComplete();
					if ((data == null) || (data.trim().equals("false"))) {
						Log.i(TAG, "唱将游戏歌曲列表查询失败！");
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.singer_get_data_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						// 正常的返回值
						Gson gson = new GsonBuilder().create();
						// A "data" value that is not a JSON array throws here, and the catch below
						// shows the system-error toast instead of touching the list.
						jsonArray = new JSONArray(data);
						if (mData != null) {
							mData.removeAll(mData);
						} else {
							mData = new ArrayList<SongListItem>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject isong = jsonArray.getJSONObject(i);
							SongListItem song = gson.fromJson(isong.toString(),
									SongListItem.class);
							mData.add(song);
						}
						updateData(mData);
						Log.i(TAG, "唱将游戏歌曲列表查询成功！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					// 表示已加载完
					mLVSongList.onLoadMoreComplete();
					Toast.makeText(
							mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				// 表示已加载完
				mLVSongList.onLoadMoreComplete();
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 点歌搜索召回方法
		mSearchCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "唱将游戏歌曲列表检索的返回内容为:" + s);
				JSONObject json;
				JSONArray jsonArray;
				try {
					json = new JSONObject(s);
					String data = json.getString("songs_data");

					// 表示已加载完
					mLVSongList.onLoadMoreComplete();
					if ((data == null) || (data.trim().equals("false"))) {
						Log.i(TAG, "唱将游戏歌曲列表检索失败！");
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.singer_get_data_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						// 正常的返回值
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Gson gson = new GsonBuilder().create();
						jsonArray = new JSONArray(data);
						if (mData != null) {
							mData.removeAll(mData);
						} else {
							mData = new ArrayList<SongListItem>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject isong = jsonArray.getJSONObject(i);
							SongListItem song = gson.fromJson(isong.toString(),
									SongListItem.class);
							mData.add(song);
						}
						updateData(mData);
						Log.i(TAG, "唱将游戏歌曲列表检索成功！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
					// 表示已加载完
					mLVSongList.onLoadMoreComplete();
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				// 表示已加载完
				mLVSongList.onLoadMoreComplete();
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

		// 游戏等级记录
		mGradeCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "游戏等级获取的返回内容为:" + s);
				JSONObject json;
				JSONArray jsonArray;
				try {
					json = new JSONObject(s);
					String data = json.getString("data");

					if ((data == null) || (data.trim().equals("false"))) {
						Log.i(TAG, "游戏等级获取失败！");
					} else {
						Log.i(TAG, "游戏等级获取成功！");
						// 正常的返回值
						jsonArray = new JSONArray(data);
						// 重新初始化
						List<SingerGameGrade> gradeList = new ArrayList<SingerGameGrade>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							SingerGameGrade grade = new SingerGameGrade();
							grade.setId(item.getString("id"));
							grade.setName(item.getString("name"));
							gradeList.add(grade);
						}
						updateGrade(gradeList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
			}
		};

		// 点歌的回调方法
		mOrderCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
				Log.i(TAG, "发送点歌操作的返回内容为:" + s);
				JSONObject json;
				try {
					json = new JSONObject(s);
					String data = json.getString("data");

					if ((data != null) && (data.trim().equals("true"))) {

						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.OPERATION_SUCCESS),
								Toast.LENGTH_SHORT).show();
						Log.i(TAG, "操作成功！");
					} else {
						Log.i(TAG, "操作失败！");
						if (myLoadingDialog != null
								&& myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Toast.makeText(
								mContext,
								mContext.getString(R.string.OPERATION_FAILURE),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息：" + e);
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					Toast.makeText(
							mContext,
							mContext.getString(R.string.ABNORMAL_SYSTEM),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext,
						mContext.getString(R.string.NETWORK_ANOMALY),
						Toast.LENGTH_SHORT).show();
			}
		};

	}

	/**
	 * 更新更多歌曲列表数据
	 * 
	 * @param apps
	 */
	public void updateData(List<SongListItem> apps) {
		// The isSearch flag is cleared after the first clear, so later load-more pages of the same
		// search append instead of wiping the list. Only the offset changes with page size: 10
		// rows add 10 and show "more", 12 rows still add just 10, 7 rows add 7 and show
		// no-more-data, and 0 rows leave the offset unchanged and show the cannot-get-data text.
		if (mDataList != null) {
			if (isSearch) {
				mDataList.removeAll(mDataList);
				isSearch = false;
			}
		} else {
			mDataList = new ArrayList<SongListItem>();
		}
		if (apps != null) {
			mDataList.addAll(apps);
			if (apps.size() == REFRESH_NUM || apps.size() > REFRESH_NUM) {
				mLastPosition += REFRESH_NUM;
				mLVSongList.getmLoadMoreText().setText(
						mContext.getString(R.string.more));
			} else if (apps.size() > 0 && apps.size() < REFRESH_NUM) {
				mLastPosition += apps.size();
				mLVSongList.getmLoadMoreText().setText(
						mContext.getString(R.string.NO_MORE_DATA));
			} else {
				mLVSongList.getmLoadMoreText().setText(
						mContext.getString(R.string.CAN_NOT_GET_DATA));
			}
		} else {
			mLVSongList.getmLoadMoreText().setText(
					mContext.getString(R.string.CAN_NOT_GET_DATA));
		}

		// mDataList was changed in place, so the adapter built on it only needs this notification
		// to redraw.
		if (mSingerSongListViewAdapter != null) {
			mSingerSongListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新游戏等级列表数据
	 * 
	 * @param apps
	 */
	public void updateGrade(List<SingerGameGrade> apps) {
		// Clears and refills the list the pager adapter holds, then inflates one item_singer_gate
		// view per grade and attaches it to that grade. Inflating with a null parent ignores the
		// layout's root layout parameters.
		if (mGradeList != null) {
			mGradeList.removeAll(mGradeList);
		} else {
			mGradeList = new ArrayList<SingerGameGrade>();
		}

		if (apps != null) {
			mGradeList.addAll(apps);
			for (int i = 0; i < mGradeList.size(); i++) {
				View v = mLayoutInflater.inflate(R.layout.item_singer_gate,
						null);
				mGradeList.get(i).setView(v);
			}
		}
		// 当前的等级
		int grade = 0;
		// The current grade defaults to 0 when there is no user info or no grade id; otherwise the
		// id must be numeric text, since Integer.parseInt throws NumberFormatException for
		// anything else.
		if (Constant.mSingerGameUserInfo != null) {
			if (Constant.mSingerGameUserInfo.getGame_grade_id() != null) {
				grade = Integer.parseInt(Constant.mSingerGameUserInfo
						.getGame_grade_id());
			}
		}
		if (mGateViewPagerAdapter != null) {
			mGateViewPagerAdapter.setmGrade(grade);
			mGateViewPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发送已有的歌曲列表查询请求
	 */
	public void querySongList() {
		// Builds the query string and sends it with mSongCallBack, using the current mSearchValue
		// and mLastPosition. With name "abc", offset 20 and no family library, the string is
		// "ID=songs;歌名=abc;排序=<total ranking text>;唱将=是,11,20,10," with the 11 sent as a fixed
		// field.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext,
					null);
			myLoadingDialog.show();
		}
		mSongSearchValue = new SongSearchValue();
		String srcValue = mSearchValue;
		if (mSearchValue != null) {
			srcValue = mSearchValue.toLowerCase();
		}
		mSongSearchValue.setmSongName(srcValue);
		mSongSearchValue.setmRank(mContext
				.getString(R.string.TOTAL_RANKING));// 歌曲的全排行
		String searchValue = getSearchValue(mSongSearchValue);
		String CHANGECHAR = ";唱将=是";
		searchValue = searchValue + CHANGECHAR + ",11," + mLastPosition + ","
				+ REFRESH_NUM + ",";
		// If the call throws before the request goes out, the dialog shown above is dismissed
		// here, since no callback will run to close it.
		try {
			mUserServiceImpl.querySongList(mContext, searchValue, mSongCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 获取1-8的任意随机数
	 * 
	 * @return
	 */
	private String getRandomNum() {
		// Math.random() is in [0,1), so the product truncates to 0 through 7 and the result is "1"
		// through "8"; for example 0.99 gives 7.92, then 7, then "8".
		int data = (int) (Math.random() * 8);
		return String.valueOf(data + 1);
	}

	/**
	 * 获取当前搜索的所有字段
	 * 
	 * @return
	 */
	public String getSearchValue(SongSearchValue songSearchValue) {
		// Each field is appended as ";name=value" in a fixed order (language, sex, singer, code,
		// song name, pinyin, word count, ranking, library, rating), and only when it is non-null
		// and non-empty. When the global "family" value is "0", the library field is first set to
		// the literal 本地.
		String searchValue = "ID=songs";
		MyApplication ma = (MyApplication) mContext.getApplicationContext();
		String family = (String) ma.getmGlobalMap().get("family");
		if (family != null && family.equals("0")) {
			songSearchValue.setmMusicLibrary("本地");
		}
		if (songSearchValue != null) {
			if (songSearchValue.getmLanguage() != null
					&& !songSearchValue.getmLanguage().equals("")) {
				searchValue = searchValue + ";语言="
						+ songSearchValue.getmLanguage();
			}
			if (songSearchValue.getmSex() != null
					&& !songSearchValue.getmSex().equals("")) {
				searchValue = searchValue + ";SEX=" + songSearchValue.getmSex();
			}
			if (songSearchValue.getmSinger() != null
					&& !songSearchValue.getmSinger().equals("")) {
				searchValue = searchValue + ";歌星="
						+ songSearchValue.getmSinger();
			}
			if (songSearchValue.getmCode() != null
					&& !songSearchValue.getmCode().equals("")) {
				searchValue = searchValue + ";编码="
						+ songSearchValue.getmCode();
			}
			if (songSearchValue.getmSongName() != null
					&& !songSearchValue.getmSongName().equals("")) {
				searchValue = searchValue + ";歌名="
						+ songSearchValue.getmSongName();
			}
			if (songSearchValue.getmPinyin() != null
					&& !songSearchValue.getmPinyin().equals("")) {
				searchValue = searchValue + ";拼音="
						+ songSearchValue.getmPinyin();
			}
			if (songSearchValue.getmWordCount() != null
					&& !songSearchValue.getmWordCount().equals("")) {
				searchValue = searchValue + ";字数="
						+ songSearchValue.getmWordCount();
			}
			if (songSearchValue.getmRank() != null
					&& !songSearchValue.getmRank().equals("")) {
				searchValue = searchValue + ";排序="
						+ songSearchValue.getmRank();
			}
			if (songSearchValue.getmMusicLibrary() != null
					&& !songSearchValue.getmMusicLibrary().equals("")) {
				searchValue = searchValue + ";曲库="
						+ songSearchValue.getmMusicLibrary();
			}
			if (songSearchValue.getmEvaluation() != null
					&& !songSearchValue.getmEvaluation().equals("")) {
				searchValue = searchValue + ";评分="
						+ songSearchValue.getmEvaluation();
			}
		}
		return searchValue;
	}

	/**
	 * 查询游戏等级
	 */
	public void querySingerGameGrade() {
		// Sent without a loading dialog; an exception thrown here is only printed, and the grade
		// strip stays as it was.
		try {
			mUserServiceImpl.querySingerGameGrade(mContext, mGradeCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点歌发回给服务器的操作
	 * 
	 * @param type
	 * @param songID
	 */
	public void sendSongOrder(String type, String songID) {
		// The command string is the type code, a comma, and the song id, for example "3,123" for
		// play; it is sent with the fixed sing type "7" and a random parameter from getRandomNum.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext,
					null);
			myLoadingDialog.show();
		}
		try {
			String controlValue = type + "," + songID;
			String singType = "7";

			String singParameter = getRandomNum();

			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,
					singParameter, mOrderCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 抢歌
	 * 
	 * @param songID
	 */
	public void sendRobSongOrder(String songID) {
		// Uses the same "4,id" command string as the top action, but passes mRobCallBack, so a
		// successful reply triggers a switch command that reuses this dialog.
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext,
					null);
			myLoadingDialog.show();
		}
		try {
			String controlValue = "4," + songID;
			String singType = "7";
			String singParameter = getRandomNum();

			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,
					singParameter, mRobCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 切歌
	 * 
	 * @param controlValue
	 */
	public void sendControlOrder(String controlValue) {
		// Shows no dialog of its own; it reuses the one opened by sendRobSongOrder, and it
		// dismisses that dialog here if sending throws, because mCutCallBack will then never run.
		try {
			mUserServiceImpl.sendControlOrder(mContext, controlValue,
					mCutCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Redraws the pager on every scroll step, so that neighbouring grade pages shown in the
		// page margins repaint while the pager moves.
		if (mViewPager != null) {
			mViewPager.invalidate();
		}
	}

	// 记录当前选中的页
	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrentTab on the page the user swiped to, so the previous and next buttons step
		// from the page actually shown.
		mCurrentTab = position;
	}

	// 操作控制列表

	private SingerSongListViewAdapter.OnExpandButtonClickClass mOnExpandDelClickListener;

	private SingerSongListViewAdapter.OnExpandButtonClickClass mOnExpandTopClickListener;

	private SingerSongListViewAdapter.OnExpandButtonClickClass mOnExpandRobClickListener;

	private SingerSongListViewAdapter.OnExpandButtonClickClass mOnExpandPlayClickListener;
}
