/*
 * Shows a paged song list in a home view and sends song-control orders for its rows. init binds
 * the list view and its two adapters and requests the first page. Each load-more request asks for
 * the next page. Each row button sends an order to a local address when the global "family" value
 * is "1", and otherwise to the stored "search_ip". Every reply comes back through mHandler, which
 * dismisses the shared loading dialog, appends pages, advances mLastPosition and updates the
 * application-wide list of ordered song ids. The list view, adapters, song lists, offset and
 * dialog are static, so all instances share them.
 */
package cn.talletor.ipktv.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MyHotListAdapter;
import cn.talletor.ipktv.common.adapter.MySlideExpandableListAdapter;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.main.activity.AllImgListActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SongControlOrder;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongSearchValue;
import cn.talletor.ipktv.main.ftp.FtpUpload;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import java.util.ArrayList;

public class HomeSongSearchView {
	private View mBaseView;
	private Context mContext;
	/**
	 * Page size: sent as the last number in search_value, and compared with each reply's size to
	 * decide whether more data may follow.
	 */
	private static final int REFRESH_NUM = 10;
	/**
	 * Assigned only in init and exposed through getSelv_home_song, so it stays null until init has
	 * run.
	 */
	private static MySlideExpandableListView selv_home_song;
	private SongSearchValue mSongSearchValue;
	/**
	 * mSongMessageList collects every page shown and backs the adapter; mSongItemList holds only
	 * the latest page read from usi.
	 */
	private static ArrayList<SongListItem> mSongMessageList, mSongItemList;
	private static MySlideExpandableListAdapter mySlideExpandableListAdapter;
	private static MyHotListAdapter myHotListAdapter;
	/**
	 * The exists value of the last clicked row; addFlag reads it to decide whether to show
	 * selected_song_tip.
	 */
	private static String mExist;
	/**
	 * One service instance shared by all requests; handler case 1 reads the last fetched page back
	 * from it through getSongItemList.
	 */
	private static UserServiceImpl usi = new UserServiceImpl();
	private static ProgressBar pb_hotlistload;
	/**
	 * Id of the last clicked row; handler cases 2 and 4 apply addFlag or deleteFlag to it, so a
	 * second click before a reply arrives changes which song gets marked.
	 */
	private String mSongId;
	/**
	 * Kept while the photo activity runs, because handler case 10 copies it back into mSongId.
	 */
	private String mPhotoSongId;// 上传照片的歌曲id
	/**
	 * Offset of the next page in the result set; init resets it to 0 and handler case 1 advances
	 * it.
	 */
	private static int mLastPosition;
	/**
	 * Each action replaces this dialog, and mHandler dismisses whichever one is current on every
	 * message.
	 */
	private static Dialog myLoadingDialog;

	public HomeSongSearchView(View baseView, Context context) {
		mBaseView = baseView;
		mContext = context;
	}

	/**
	 * Takes effect only on the next request, because init and onLoadMore copy the name into a new
	 * SongSearchValue each time.
	 */
	public void setmSongName(String mSongName) {
		this.mSongName = mSongName;
	}

	public static MySlideExpandableListView getSelv_home_song() {
		return selv_home_song;
	}
	/**
	 * Defaults to empty, so getSearchValue leaves the song-name clause out unless a name was set.
	 */
	private String mSongName=""; 

	/**
	 * Clears the list and resets the offset to 0, so calling it again starts a fresh list; it must
	 * run before any request, because it creates the adapters that mHandler refreshes.
	 */
	public void init() {
		mLastPosition = 0;
		selv_home_song = (MySlideExpandableListView) mBaseView
				.findViewById(R.id.selv_home_song);
		pb_hotlistload = (ProgressBar) mBaseView.findViewById(R.id.pb_homeload);
		pb_hotlistload.setVisibility(View.VISIBLE);
		mSongMessageList = new ArrayList<SongListItem>();

		// With this state false, an empty reply in handler case 1 always shows CAN_NOT_GET_DATA,
		// whatever the list holds.
		selv_home_song.setIsSearchMoreState(false);
		selv_home_song.getmLoadMoreProgress().setVisibility(View.GONE);
		selv_home_song.getmLoadMoreText().setText(
				mContext.getString(R.string.more));

		myHotListAdapter = new MyHotListAdapter(mContext, mSongMessageList);
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(
				myHotListAdapter, R.id.ll_toggleview, R.id.ll_expandableview,
				mContext);
		selv_home_song.setVisibility(View.VISIBLE);
		selv_home_song.setAdapter(mySlideExpandableListAdapter);

		selv_home_song
				.setOnRefreshListener(new MySlideExpandableListView.OnRefreshListener() {
					@Override
					public void onRefresh() {

					}

					@Override
					public void onLoadMore() {
						// The search value is rebuilt each time, but mLastPosition is kept, so the
						// request fetches the page after those already shown.
						mSongSearchValue = new SongSearchValue();
						mSongSearchValue.setmSongName(mSongName);
						mSongSearchValue.setmRank(mContext
								.getString(R.string.TOTAL_RANKING));
						getSongItemList();
					}

				});
		selv_home_song
				.setItemActionListener(
						new MySlideExpandableListView.OnActionClickListener() {

							@Override
							public void onClick(View itemView, View clickedView,
									int position) {
								// position indexes mSongMessageList directly, so the adapter must
								// be backed by that same list.
								String songId = mSongMessageList.get(position)
										.getId();
								String exist = mSongMessageList.get(position)
										.getExists();
								// Stored before the branch so that replies reaching mHandler act
								// on this row's song.
								mSongId = songId;
								mExist = exist;
								// Order button: a song already in the ordered-id list only gets a
								// toast; the dialog is created here but shown only on the send
								// path.
								if (clickedView.getId() == R.id.rl_hotlist_order) {
									myLoadingDialog = MyLoadingDialog
											.createLoadingDialog(mContext, null);
									if (isFlag(songId)) {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_CHOSEN_TIP),
												Toast.LENGTH_SHORT).show();
									}

									else {
										myLoadingDialog.show();
										// An exists value of "0" selects control 5, otherwise
										// control 3; for example, exists " 0 " trims to "0" and
										// sends "5,<id>".
										if (exist != null && exist
												.trim().equals("0"))
											sendSongOrder(5, songId, "0", null);
										else
											sendSongOrder(3, songId, "0", null);
										uploadSelectedSongRecord(songId);

									}

								} else if (clickedView.getId() == R.id.rl_hotlist_top) {
									myLoadingDialog = MyLoadingDialog
											.createLoadingDialog(mContext, null);
									myLoadingDialog.show();
									// The top button uses the same exists test, but falls back to
									// control 4 instead of 3.
									if (exist != null
											&& exist.trim().equals("0"))
										sendSongOrder(5, songId, "0", null);
									else
										sendSongOrder(4, songId, "0", null);
									uploadSelectedSongRecord(songId);
								} else if (clickedView.getId() == R.id.rl_hotlist_collection) {

									// uploadCollectionSong shows its own dialog, or a login prompt
									// when no unionid is stored.
									uploadCollectionSong(songId);
								} else if (clickedView.getId() == R.id.rl_hotlist_cancel) {
									myLoadingDialog = MyLoadingDialog
											.createLoadingDialog(mContext, null);
									// Cancel is sent as control 2, and only for a song already in
									// the ordered list; the id is removed from the list only when
									// handler case 4 arrives.
									if (isFlag(songId)) {
										myLoadingDialog.show();
										sendSongOrder(2, songId, "0", null);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_CHOSEN_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_score) {
									// Score and imitation both need pingfen "1" and send control
									// 3; they differ only in sing_type, "1" versus "2".
									if (mSongMessageList != null
											&& mSongMessageList
													.get(position)
													.getPingfen()
													.equals("1")) {
										myLoadingDialog = MyLoadingDialog
												.createLoadingDialog(mContext,
														null);
										myLoadingDialog.show();
										sendSongOrder(3, songId, "1", null);
										uploadSelectedSongRecord(songId);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_SUPPORT_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_imitation) {

									if (mSongMessageList != null
											&& mSongMessageList
													.get(position)
													.getPingfen()
													.equals("1")) {
										myLoadingDialog = MyLoadingDialog
												.createLoadingDialog(mContext,
														null);
										myLoadingDialog.show();
										sendSongOrder(3, songId, "2", null);
										uploadSelectedSongRecord(songId);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.SONG_NO_SUPPORT_TIP),
												Toast.LENGTH_SHORT).show();
									}
								} else if (clickedView.getId() == R.id.rl_hotlist_photo) {
									// Opens the photo picker; the follow-up order is sent from
									// handler case 10 once the upload finishes.
									uploadPhoto(songId);
								} else if (clickedView.getId() == R.id.rl_hotlist_matting) {

									myLoadingDialog = MyLoadingDialog
											.createLoadingDialog(mContext,
													null);
									myLoadingDialog.show();
									// Unlike the other actions, this passes a non-null
									// sing_parameter "1" along with sing_type "6".
									sendSongOrder(3, songId, "6", "1");
									uploadSelectedSongRecord(songId);
								}

							}
						}, R.id.rl_hotlist_order, R.id.rl_hotlist_top,
						R.id.rl_hotlist_collection, R.id.rl_hotlist_cancel,
						R.id.rl_hotlist_score, R.id.rl_hotlist_imitation,
						R.id.rl_hotlist_photo, R.id.rl_hotlist_matting);

		// The first page request uses TOTAL_RANKING as the sort value and offset 0.
		mSongSearchValue = new SongSearchValue();
		mSongSearchValue.setmSongName(mSongName);
		mSongSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
		getSongItemList();
	}

	/**
	 * Scans the application-wide id list and returns true on the first match; a null list gives
	 * false.
	 */
	public Boolean isFlag(String songId) {
		Boolean temp = false;
		MyApplication ap = ((MyApplication) mContext.getApplicationContext());
		if (null != ap.getmSongOrderIdList()) {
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
	 * Records the index of the last match, so with duplicate ids only the last copy is removed;
	 * the adapters are refreshed only if something was removed.
	 */
	public void deleteFlag(String songId) {
		MyApplication ap = ((MyApplication) mContext.getApplicationContext());
		int temp = -1;
		if (null != ap.getmSongOrderIdList()) {

			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = i;
				}
			}
			if (temp >= 0) {
				ap.getmSongOrderIdList().remove(temp);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Appends the id only when it is absent; when the application list is null nothing is added,
	 * because the list is never created here.
	 */
	public void addFlag(String songId) {
		MyApplication ap = ((MyApplication) mContext.getApplicationContext());
		Boolean temp = true;
		if (null != ap.getmSongOrderIdList()) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = false;
				}
			}
			if (temp) {
				if (mExist != null && mExist.trim().equals("0"))
					Toast.makeText(mContext,
							mContext.getString(R.string.selected_song_tip),
							Toast.LENGTH_SHORT).show();
				ap.getmSongOrderIdList().add(songId);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds "ID=songs" followed by ";key=value" for each non-null, non-empty field in a fixed
	 * order; for example, with only name "A" and rank "R" set, the result is "ID=songs;歌名=A;排序=R".
	 * When family is "0" it first sets the library field on the passed object, so that clause is
	 * appended too.
	 */
	public String getSearchValue(SongSearchValue songSearchValue) {
		String value = "ID=songs";
		MyApplication ma = ((MyApplication) mContext.getApplicationContext());
		// 直接判断是局域网
		String family = (String) ma.getmGlobalMap().get("family");

		if (null != family && family.equals("0")) {
			songSearchValue.setmMusicLibrary("本地");
		}

		if (null != songSearchValue) {
			if (null != songSearchValue.getmLanguage()
					&& !songSearchValue.getmLanguage().equals(""))
				value += ";语言=" + songSearchValue.getmLanguage();
			if (null != songSearchValue.getmSex()
					&& !songSearchValue.getmSex().equals(""))
				value += ";SEX=" + songSearchValue.getmSex();
			if (null != songSearchValue.getmSinger()
					&& !songSearchValue.getmSinger().equals(""))
				value += ";歌星=" + songSearchValue.getmSinger();
			if (null != songSearchValue.getmCode()
					&& !songSearchValue.getmCode().equals(""))
				value += ";编码=" + songSearchValue.getmCode();
			if (null != songSearchValue.getmSongName()
					&& !songSearchValue.getmSongName().equals(""))
				value += ";歌名=" + songSearchValue.getmSongName();
			if (null != songSearchValue.getmPinyin()
					&& !songSearchValue.getmPinyin().equals(""))
				value += ";拼音=" + songSearchValue.getmPinyin();
			if (null != songSearchValue.getmWordCount()
					&& !songSearchValue.getmWordCount().equals(""))
				value += ";字数=" + songSearchValue.getmWordCount();
			if (null != songSearchValue.getmRank()
					&& !songSearchValue.getmRank().equals(""))
				value += ";排序=" + songSearchValue.getmRank();
			if (null != songSearchValue.getmMusicLibrary()
					&& !songSearchValue.getmMusicLibrary().equals(""))
				value += ";曲库=" + songSearchValue.getmMusicLibrary();
			if (null != songSearchValue.getmEvaluation()
					&& !songSearchValue.getmEvaluation().equals(""))
				value += ";评分=" + songSearchValue.getmEvaluation();
		}
		return value;
	}

	// 获取主页数据的获取
	public void getSongItemList() {
		// Collapses any expanded row before new rows are appended.
		if (mSongMessageList != null && mSongMessageList.size() > 0)
			mySlideExpandableListAdapter.collapseLastOpen();

		MyApplication ma = ((MyApplication) mContext.getApplicationContext());

		// Values from the global map may be null; the later wxm + "" and getString(...) + "" then
		// send the text "null" rather than a null field.
		String wxm = (String) ma.getmGlobalMap().get("wxm"),// 终端号
				net_ip = (String) ma.getmGlobalMap().get("net_ip"), // 广域网
				local_ip = (String) ma.getmGlobalMap().get("local_ip"), // 局域网
				family = (String) ma.getmGlobalMap().get("family");
		SongControlOrder order = new SongControlOrder();
		UserDataUtil udu = new UserDataUtil(mContext);
		order.setWeixin(wxm + "");
		order.setWxm(wxm + "");
		order.setFunction("004");
		order.setUnionid(udu.getString("unionid", null) + "");
		order.setOpenid(udu.getString("openid", null) + "");
		order.setNick(udu.getString("nickname", null) + "");
		String netUrl = null;
		// 直接判断是局域网
		if (null != family && family.equals("1")) {// 判断是否是局域网
			netUrl = "http://" + local_ip + ":8000";

		} else {
			order.setIp(net_ip);
			netUrl = (String) ma.getmGlobalMap().get("search_ip");
		}
		order.setSearch_class("songs");
		// Adds ",11,offset,page size," after the search value; for example, at offset 20 it ends
		// ",11,20,10,".
		order.setSearch_value(getSearchValue(mSongSearchValue) + ",11,"
				+ mLastPosition + "," + REFRESH_NUM + ",");
		try {
			// The result is delivered to mHandler as message 1 for a page; the catch below treats
			// a thrown exception like a failed fetch.
			usi.getSongList(mContext, netUrl, order, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// 与请求失败相同: 隐藏进度条, 结束加载更多
			mHandler.sendEmptyMessage(0);
		}
	}

	// 操作歌曲信息
	public void sendSongOrder(int control, String songId) {

		MyApplication ma = ((MyApplication) mContext.getApplicationContext());

		String wxm = (String) ma.getmGlobalMap().get("wxm"),// 终端号
				net_ip = (String) ma.getmGlobalMap().get("net_ip"), // 广域网
				local_ip = (String) ma.getmGlobalMap().get("local_ip"), // 局域网
				family = (String) ma.getmGlobalMap().get("family");
		SongControlOrder order = new SongControlOrder();
		UserDataUtil udu = new UserDataUtil(mContext);
		order.setWeixin(wxm + "");
		order.setWxm(wxm + "");
		order.setFunction("005");
		order.setUnionid(udu.getString("unionid", null) + "");
		order.setOpenid(udu.getString("openid", null) + "");
		order.setNick(udu.getString("nickname", null) + "");
		String netUrl = null;
		// 直接判断是局域网
		if (null != family && family.equals("1")) {// 判断是否是局域网
			netUrl = "http://" + local_ip + ":8000";

		} else {
			order.setIp(net_ip);
			netUrl = (String) ma.getmGlobalMap().get("search_ip");
		}

		// For example, control 3 with song "abc" gives "3,abc".
		String control_value = control + "," + songId;
		order.setControl_value(control_value);
		try {
			usi.sendSongOrder(mContext, netUrl, order, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// 与点歌失败相同: 关闭转圈对话框, 并提示
			mHandler.sendEmptyMessage(3);
			Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
		}

	}

	// 操作歌曲信息
	public void sendSongOrder(int control, String songId, String sing_type,
			String sing_parameter) {
		MyApplication ma = ((MyApplication) mContext.getApplicationContext());

		String wxm = (String) ma.getmGlobalMap().get("wxm"),// 终端号
				net_ip = (String) ma.getmGlobalMap().get("net_ip"), // 广域网
				local_ip = (String) ma.getmGlobalMap().get("local_ip"), // 局域网
				family = (String) ma.getmGlobalMap().get("family");
		SongControlOrder order = new SongControlOrder();
		UserDataUtil udu = new UserDataUtil(mContext);
		order.setWeixin(wxm + "");
		order.setWxm(wxm + "");
		order.setFunction("005");
		order.setUnionid(udu.getString("unionid", null) + "");
		order.setOpenid(udu.getString("openid", null) + "");
		order.setNick(udu.getString("nickname", null) + "");
		order.setSing_type(sing_type);
		order.setSing_parameter(sing_parameter);
		String netUrl = null;
		// 直接判断是局域网
		if (null != family && family.equals("1")) {// 判断是否是局域网
			netUrl = "http://" + local_ip + ":8000";

		} else {
			order.setIp(net_ip);
			netUrl = (String) ma.getmGlobalMap().get("search_ip");
		}

		String control_value = control + "," + songId;
		order.setControl_value(control_value);
		Log.v("HomeSongSearch", "order的值： " + order.toString());
		try {
			usi.sendSongOrder(mContext, netUrl, order, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// 与点歌失败相同: 关闭转圈对话框, 并提示
			mHandler.sendEmptyMessage(3);
			Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
		}

	}

	// 文字点歌信息
	public void uploadSelectedSongRecord(String song_id) {
		// Runs only when a unionid is stored; no result reaches mHandler, and failures are only
		// printed.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (null != unionid)
			try {
				usi.uploadSelectedSongRecord(mContext, unionid, song_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	// 收藏歌曲
	public void uploadCollectionSong(String song_id) {

		// Needs a stored unionid; the loading dialog shown here is dismissed by mHandler when the
		// reply arrives.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (null != unionid)
			try {
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext,
						null);
				myLoadingDialog.show();
				usi.uploadCollectionSongByAll(mContext, unionid, song_id,
						mHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			popLoginDialog(mContext);
	}

	// 拍照
	public void uploadPhoto(String songId) {
		// The activity receives the id converted by CommonUtil.getSongId, while mPhotoSongId keeps
		// the raw id used for the later order.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if (null != unionid) {
			Intent it = new Intent(mContext, AllImgListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("songId", CommonUtil.getSongId(songId));
			it.putExtras(bundle);
			mPhotoSongId = songId;
			// Registers this handler with FtpUpload so that its completion message, case 10, is
			// delivered here.
			FtpUpload.setFragmentHandler(mHandler);
			mContext.startActivity(it);
		} else
			popLoginDialog(mContext);

	}

	/**
	 * Login state for popLoginDialog, replaced on each call.
	 */
	private Dialog mLoginDialog;
	private WXLogin mLoginIn;
	private Platform mPlatform;

	/**
	 * The dialog is built with the passed context, but its strings come from mContext; confirming
	 * shows a loading dialog, starts authorization and hands that dialog to WXLogin.
	 */
	public void popLoginDialog(Context context) {
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
		builder.setNegativeButton(
				mContext.getString(R.string.WEBCHAT_LOGIN_CANCEL),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Overrides dispatchMessage, so every message first dismisses the shared loading dialog and
	 * then branches on msg.what.
	 */
	public Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (myLoadingDialog != null && myLoadingDialog.isShowing())
				myLoadingDialog.dismiss();
			Log.i("HomeSongSearch", "mLastPosition 的值：" + mLastPosition);
			switch (msg.what) {
			// Fetch failed: hides the first-load progress bar and ends the load-more state without
			// changing the offset.
			case 0:
				if (pb_hotlistload != null
						&& pb_hotlistload.getVisibility() == View.VISIBLE)
					pb_hotlistload.setVisibility(View.GONE);
				selv_home_song.onLoadMoreComplete();
				break;

			case 1:
				// Appends the latest page read from usi to the shown list, then refreshes both
				// adapters.
				mSongItemList = usi.getSongItemList();
				mSongMessageList.addAll(mSongItemList);
				if (pb_hotlistload != null
						&& pb_hotlistload.getVisibility() == View.VISIBLE)
					pb_hotlistload.setVisibility(View.GONE);
				myHotListAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				selv_home_song.onLoadMoreComplete();
				// A full page moves the offset by REFRESH_NUM (10). A page
				// of 1 to 9 moves it by its size and shows "no more data". An empty reply leaves
				// the offset unchanged.
				if (mSongItemList != null && mSongItemList.size() == REFRESH_NUM) {
					mLastPosition += REFRESH_NUM;
				} else if (mSongItemList != null && mSongItemList.size() > 0
						&& mSongItemList.size() < REFRESH_NUM) {
					mLastPosition += mSongItemList.size();
					selv_home_song.getmLoadMoreText().setText(
							mContext.getString(R.string.NO_MORE_DATA));
				} else {

					Log.i("HomeSongSearch", "数据为空");
					// An empty reply shows NO_MORE_DATA only when search-more state is on and rows
					// already exist; otherwise it shows CAN_NOT_GET_DATA.
					if (selv_home_song.getIsSearchMoreState()) {
						if (mSongMessageList == null
								|| mSongMessageList.size() == 0) {
							selv_home_song.getmLoadMoreText().setText(
									mContext.getString(R.string.CAN_NOT_GET_DATA));
						} else {
							selv_home_song.getmLoadMoreText().setText(
									mContext.getString(R.string.NO_MORE_DATA));
						}
					} else {
						selv_home_song.getmLoadMoreText().setText(
								mContext.getString(R.string.CAN_NOT_GET_DATA));
					}
				}
				break;

			case 2:

				// Marks mSongId as ordered; mSongId holds whichever row was clicked most recently.
				addFlag(mSongId);
				break;
			case 4:

				// Unmarks mSongId, which lets the order button send that song again.
				deleteFlag(mSongId);
				break;
			case 10:
				Log.v("HomeSongSearch\t", "照片上传完成！");
				// The image count arrives as a string in the message bundle and is passed on
				// unchanged as sing_parameter.
				String imgCount = msg.getData().getString("imgCount");
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext,
						null);
				myLoadingDialog.show();
				// After a photo upload, a control 3 order with sing_type "5" and the image count
				// is sent for the song whose photos were uploaded.
				mSongId = mPhotoSongId;
				sendSongOrder(3, mSongId, "5", imgCount);
				uploadSelectedSongRecord(mSongId);
				break;
			default:
				break;
			}

		}
	};
}
