/*
 * Shows the signed-in user's favourite songs in a slide-expandable list. Each row's buttons can
 * send playback commands, delete the favourite or upload photos. Requests go through
 * UserServiceImpl, with one HttpCallBack per kind of request, all built in initCallBack before the
 * first request. Those callbacks update the shared mSongMessageList, the application-wide
 * chosen-song id list and the current loading dialog. Loading the favourites chains into loading
 * the chosen-song list, and both adapters are notified once that list is saved. mHandler is handed
 * to FtpUpload and reacts to message codes 6 and 10, either reloading the list or sending the
 * photo command.
 */
package cn.talletor.ipktv.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MyCollectionAdapter;
import cn.talletor.ipktv.common.adapter.MySlideExpandableListAdapter;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.SaveSongOrderIdListUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.common.widget.MySlideExpandableNoFootListView;
import cn.talletor.ipktv.frame.activity.BaseActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongMessage;
import cn.talletor.ipktv.main.ftp.FtpUpload;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Every callback used by the row actions is created in initCallBack, which onCreate runs right
 * after init, so no request can start before its callback exists.
 */
public class CollectionActivity extends BaseActivity {
	
	private static final String TAG = "CollectionActivity";
	private MySlideExpandableNoFootListView selv_collection;
	private LinearLayout ll_collection2home;
	private ProgressBar pb_collectionload;
	private TextView tv_collectionempty;
	private TextView tv_collectionnologin;
	private View ll_collectionload;
	/**
	 * The callbacks read this when they run, not when the request was sent, so it names the song
	 * whose button was tapped last, or the one whose photos mHandler has just sent.
	 */
	private String mSongId;
	/** 上传照片的歌曲 */
	private String mPhotoSongId;
	/**
	 * One callback per request kind, each assigned once in initCallBack and shared by every
	 * request of that kind, so they tell requests apart only through mSongId.
	 */
	private HttpCallBack mOrderCallBack;
	private HttpCallBack mGetCollectionCallBack;
	private HttpCallBack mGetChooseCallBack;
	private HttpCallBack mOrderDelCallBack;
	private HttpCallBack mDeleteCallBack;
	private HttpCallBack mUploadRecordCallBack;
	/**
	 * myCollectionAdapter draws rows from mSongMessageList; mySlideExpandableListAdapter wraps it
	 * with the toggle and expandable view ids and is the adapter the list view holds, so both are
	 * notified when chosen flags change.
	 */
	private MyCollectionAdapter myCollectionAdapter;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;
	/**
	 * Created once in init and handed to MyCollectionAdapter; updateData empties and refills this
	 * same object so the adapter keeps seeing it.
	 */
	private ArrayList<SongMessage> mSongMessageList;
	private Context mContext;
	/**
	 * Replaced by a new instance in initCallBack, and that instance serves every request.
	 */
	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();
	/**
	 * Holds only the most recently created loading dialog; each sendSongOrder, sendSongOrderDel
	 * and deleteCollectionSong call replaces it, and the callbacks and mHandler dismiss whichever
	 * one is current.
	 */
	private Dialog myLoadingDialog;
	private View mBaseView;
	/**
	 * Read once in onCreate to decide whether to load favourites; uploadPhoto,
	 * uploadSelectedSongRecord and deleteCollectionSong read the stored value again instead of
	 * using this field.
	 */
	private String unionid;
	private Dialog mLoginDialog;
	/**
	 * Both are created anew each time popLoginDialog runs.
	 */
	private WXLogin mLoginIn;
	private Platform mPlatform;
	
	/**
	 * init sets mContext, which the UserDataUtil lookup needs, and initCallBack must run before
	 * getCollectionSong passes mGetCollectionCallBack. Without a stored unionid no request is sent
	 * and only the not-logged-in text is shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_collection);
		init();
		initCallBack();
		unionid = new UserDataUtil(mContext).getString("unionid", null);
		if(unionid!=null){
			getCollectionSong();
		}else{
			tv_collectionnologin.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Binds the views, makes the back layout finish the activity, and attaches one action listener
	 * that routes taps on the eight listed row buttons by the clicked view's id.
	 */
	public void init() {
		mContext = this;
		selv_collection = (MySlideExpandableNoFootListView) findViewById(R.id.selv_collection);
		ll_collection2home = (LinearLayout) findViewById(R.id.ll_collection2home);
		pb_collectionload = (ProgressBar) findViewById(R.id.pb_collectionload);
		ll_collectionload = findViewById(R.id.ll_collectionload);
		tv_collectionempty = (TextView) findViewById(R.id.tv_collectionempty);
		tv_collectionnologin = (TextView) findViewById(R.id.tv_collectionnologin);
		ll_collection2home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mSongMessageList = new ArrayList<SongMessage>();
		myCollectionAdapter = new MyCollectionAdapter(mContext,
				mSongMessageList);
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(
				myCollectionAdapter, R.id.ll_colletion_toggleview,
				R.id.ll_colletion_expandableview, mContext);
		selv_collection.setAdapter(mySlideExpandableListAdapter);
		selv_collection
				.setItemActionListener(
						new MySlideExpandableNoFootListView.OnActionClickListener() {

							@Override
							public void onClick(View itemView, View clickedView,
									int position) {
								// position indexes mSongMessageList directly, so the list must
								// still match what the adapter shows.
								String songId = mSongMessageList.get(position)
										.getId();
								// Stored before any request so the reply callbacks can act on this
								// song.
								mSongId = songId;
								MyApplication ma = (MyApplication) mContext
										.getApplicationContext();
								String local_ip = (String) ma.getmGlobalMap().get(
										"local_ip");
								// When local_ip is absent, every button except cancel-collection
								// opens the scan prompt; deleting a favourite works without it.
								if (local_ip != null) {
									if (clickedView.getId() == R.id.rl_colletion_order) {
										// Ordering a song already in the chosen list is refused
										// locally; otherwise control 3 is sent with singType "0".
										if (isFlag(songId)) {
											Toast.makeText(
													mContext,
													mContext.getString(R.string.SONG_CHOSEN_TIP),
													Toast.LENGTH_SHORT).show();
										} else {
											sendSongOrder(3, songId, "0",null);
										}
									} else if (clickedView.getId() == R.id.rl_colletion_top) {
										// Top uses control 4 and does not check the chosen list.
										sendSongOrder(4, songId, "0",null);
									}else if(clickedView.getId() == R.id.rl_colletion_cancelcollection){
										popCollectionDialog(songId);
									}else if (clickedView.getId() == R.id.rl_colletion_cancel) {
										// The reverse check: only a chosen song is sent, with
										// control 2 through sendSongOrderDel, so success clears
										// its flag.
										if (isFlag(songId)) {
											sendSongOrderDel(2, songId, "0",null);
										} else {
											Toast.makeText(
													mContext,
													mContext.getString(R.string.SONG_NO_CHOSEN_TIP),
													Toast.LENGTH_SHORT).show();
										}

									} else if (clickedView.getId() == R.id.rl_colletion_score) {
										// Score and imitation reuse control 3 with singType "1"
										// and "2", so on success mOrderCallBack also marks the
										// song chosen.
										sendSongOrder(3,songId, "1",null);
									} else if (clickedView.getId() == R.id.rl_colletion_imitation) {
										sendSongOrder(3,songId, "2",null);
									} else if (clickedView.getId() == R.id.rl_colletion_photo) {
										uploadPhoto(songId);
									} else if(clickedView.getId() == R.id.rl_colletion_matting){
										// Matting is the only button that passes a fourth
										// parameter, "1", with singType "6".
										sendSongOrder(3, songId, "6", "1");
									}
								} else {
									if(clickedView.getId() == R.id.rl_colletion_cancelcollection){
										popCollectionDialog(songId);
									}else{
										popQRScanDialog();
									}
								}
							}
						}, R.id.rl_colletion_order, R.id.rl_colletion_top,R.id.rl_colletion_cancelcollection,
						R.id.rl_colletion_cancel, R.id.rl_colletion_score,
						R.id.rl_colletion_imitation, R.id.rl_colletion_photo,R.id.rl_colletion_matting);
	}

	/**
	 * Each success handler parses the body as a JSON object whose "data" string is either
	 * "true"/"false" or, for list requests, a JSON array.
	 */
	public void initCallBack(){
		mUserServiceImpl = new UserServiceImpl();
		 // On "true", the song named by mSongId when the reply arrives is flagged as chosen and a
		 // selection record is uploaded; the loading dialog is dismissed in every path.
		 mOrderCallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					// A body without a "data" key makes getString throw, which lands in the catch
					// and shows the system-error toast.
					String result = jo.getString("data");
					if("true".equals(result.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT)
						.show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "添加歌曲！");
						addFlag(mSongId);
						uploadSelectedSongRecord(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT)
								.show();
							Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT)
							.show();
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
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		 // Parses each array element through Gson into SongMessage and replaces the list. A
		 // "false" reply or an exception only hides the progress bar and leaves the old rows in
		 // place.
		 mGetCollectionCallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "获取收藏列表的返回内容为:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					String data = jo.getString("data");
					if (data == null || "false".equals(data.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.GET_COLLECTION_LIST_FAILURE), Toast.LENGTH_SHORT)
								.show();
						Log.i(TAG, "获取收藏列表失败！");
						if (pb_collectionload != null&&pb_collectionload.getVisibility() == View.VISIBLE) {
							pb_collectionload.setVisibility(View.GONE);
						}
						return;
					} else {
						Log.i(TAG, "获取收藏列表成功！");
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						JSONArray jsonarray = new JSONArray(data);
						List<SongMessage> songMessageList = new ArrayList<SongMessage>();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);
							SongMessage songMes = gson.fromJson(json.toString(),
									SongMessage.class);
							songMessageList.add(songMes);
						}
						updateData(songMessageList);
						// Chained here so the chosen-id list is refreshed after every favourites
						// reload, including the one that follows a deletion.
						getHasChooseListByAll();
						Log.i(TAG, "收藏夹查询成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (pb_collectionload != null&&pb_collectionload.getVisibility() == View.VISIBLE) {
						pb_collectionload.setVisibility(View.GONE);
					}
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if (pb_collectionload != null&&pb_collectionload.getVisibility() == View.VISIBLE) {
					pb_collectionload.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		// Keeps only each item's id and saves the list with SaveSongOrderIdListUtil. A "false"
		// reply, a parse error or a network failure saves an empty list instead, so a failed
		// refresh counts as no chosen songs.
		mGetChooseCallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				Log.v(TAG, "已点歌曲请求的返回内容为:" + content);
				ArrayList<String> haveSongIdList = null;
				try {
					JSONObject jo = new JSONObject(content);
					String data = null;
					data = jo.getString("data");
					if (!"false".equals(data.trim())) {
						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						JSONArray jsonarray = new JSONArray(data);
						haveSongIdList = new ArrayList<String>();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);
							SongListItem sli = gson.fromJson(json.toString(),
									SongListItem.class);
							haveSongIdList.add(sli.getId());
						}
						SaveSongOrderIdListUtil.saveSongOrderIdList(
								mContext, haveSongIdList);
						Log.i(TAG, "已点列表获取成功！");
					} else {
						Log.i(TAG, "已点列表获取失败！");
						haveSongIdList = new ArrayList<String>();
						SaveSongOrderIdListUtil.saveSongOrderIdList(
								mContext, haveSongIdList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, mContext.getString(R.string.ABNORMAL_SYSTEM));
					haveSongIdList = new ArrayList<String>();
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
							haveSongIdList);
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				// Both adapters are notified after every outcome, since the saved id list is
				// written in each path.
				myCollectionAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext,
						haveSongIdList);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				myCollectionAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		 // Same reply check as mOrderCallBack, but success clears the chosen flag for mSongId and
		 // uploads no record.
		 mOrderDelCallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					String result = jo.getString("data");
					if("true".equals(result.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT)
							.show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "删除歌曲！");
						deleteFlag(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT)
								.show();
							Log.i(TAG, "发送点歌指令请求失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT)
							.show();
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
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		// On "true", the whole favourites list is fetched again rather than the row being removed
		// locally; that fetch also refreshes the chosen list.
		mDeleteCallBack = new HttpCallBack() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "删除收藏歌曲的返回内容为:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					String result = jo.getString("data");
					if ("true".equals(result.trim())) {
						Toast.makeText(mContext, mContext.getString(R.string.DELETE_COLLECTION_SUCCESS), Toast.LENGTH_SHORT)
								.show();
						getCollectionSong();
						Log.i(TAG, "删除歌曲收藏成功！");
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.DELETE_COLLECTION_FAILURE), Toast.LENGTH_SHORT)
								.show();
						Log.i(TAG, "删除歌曲收藏失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT)
							.show();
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
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT)
						.show();
			}
		};
		// The result is only logged; nothing on screen depends on it.
		mUploadRecordCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "上传点歌记录的返回内容为:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					String result = jo.getString("data");
					if ("true".equals(result.trim())) {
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
	}
	/**
	 * The progress bar and load layout are hidden together only while the bar is visible, and the
	 * empty text is shown for a zero-size reply. Only the wrapping adapter is notified here; the
	 * chosen-list callbacks notify both later.
	 */
	public void updateData(List<SongMessage> data) {
		if (mSongMessageList != null) {
			// removeAll with the list itself empties it in place, keeping the object
			// MyCollectionAdapter holds.
			mSongMessageList.removeAll(mSongMessageList);
		}
		mSongMessageList.addAll(data);
		if(pb_collectionload!=null&&pb_collectionload.getVisibility() == View.VISIBLE){
			pb_collectionload.setVisibility(View.GONE);
			ll_collectionload.setVisibility(View.GONE);
		}
		if(mSongMessageList != null&&mSongMessageList.size()==0){
			tv_collectionempty.setVisibility(View.VISIBLE);
		}
		mySlideExpandableListAdapter.notifyDataSetChanged();
	}

	 
	/**
	 * Scans the whole application-wide chosen list and keeps the last matching index, then removes
	 * by that int index, so one entry goes per call: with [a,b,a] and songId a, index 2 is
	 * removed. The adapters are redrawn only when something was removed; a null list does nothing.
	 */
	public void deleteFlag(String songId){
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if (ap.getmSongOrderIdList() != null) {
			int temp = -1;
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = i;
				}
			}
			if (temp >= 0) {
				ap.getmSongOrderIdList().remove(temp);
				myCollectionAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		} else {
			return;
		}
	}
	
	/**
	 * Adds songId only when no entry equals it, so this path never creates duplicates: with [a,b],
	 * addFlag(b) changes nothing, while addFlag(c) gives [a,b,c] and redraws both adapters.
	 */
	public void addFlag(String songId) {
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if (ap.getmSongOrderIdList() != null) {
			Boolean temp = true;
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
					temp = false;
				}
			}
			if (temp) {
				ap.getmSongOrderIdList().add(songId);
				myCollectionAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		} else {
			return;
		}
	}

	/**
	 * Linear search that stops at the first match; a null application list counts as not chosen.
	 */
	public Boolean isFlag(String songId) {
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		Boolean temp = false;
		if (ap.getmSongOrderIdList() != null) {
			for (int i = 0; i < ap.getmSongOrderIdList().size(); i++) {
				if (ap.getmSongOrderIdList().get(i).equals(songId)) {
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
	 * AndroidIP网络未连接弹窗
	 * 
	 */
	public void popQRScanDialog() {
		// The tapped action isn't stored, so it is not resumed once scanning ends; the negative
		// button only closes the prompt.
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.QR_SCAN_TIP));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.SCAN),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(mContext, CaptureActivity.class));
					}
				});
		builder.setNegativeButton(mContext.getString(R.string.SCAN_CANCEL),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * song_id is final so the confirm listener can capture it; deletion starts only on confirm,
	 * after the dialog is dismissed.
	 */
	public void popCollectionDialog(final String song_id) {
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.DELETE_COLLECTION_SONG));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.DELETE_COLLECTION_SONG_TIP),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCollectionSong(song_id);
					}
				});
		builder.setNegativeButton(mContext.getString(R.string.CANCEL_DELETE_COLLECTION_SONG),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	// 上传照片到FTP服务器;
		public void uploadPhoto(String songId) {
			// A stored unionid is required; without it the WeChat login prompt opens instead of
			// the image picker.
			String unionid = new UserDataUtil(mContext).getString("unionid", null);
			if (unionid != null) {
				Intent it = new Intent(mContext,
						AllImgListActivity.class);
				Bundle bundle = new Bundle();
				// The id goes through CommonUtil.getSongId before it is passed to
				// AllImgListActivity.
				bundle.putString("songId", CommonUtil.getSongId(songId));
				it.putExtras(bundle);
				// Remembered apart from mSongId, which later taps overwrite, so the
				// upload-finished message in mHandler can still name this song.
				mPhotoSongId = songId;
				// Registered before the picker starts, so FtpUpload holds this activity's mHandler
				// while the photos are handled.
				FtpUpload.setFragmentHandler(mHandler);
				startActivity(it);
			} else {
				popLoginDialog(mContext);
			}
		}
		
		/**
		 * 
		 * 微信登录弹窗
		 * 
		 */
		public void popLoginDialog(Context context) {
			// A new WXLogin and Wechat platform are made for each prompt, even when it is
			// cancelled.
			mLoginIn = new WXLogin(mContext);
			mPlatform = new Wechat(mContext);
			MyDialog.Builder builder = new MyDialog.Builder(context);
			builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
			builder.setTitle(mContext.getString(R.string.app_name));
			builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The loading dialog is passed to mLoginIn only after authorize is
							// called; if authorize throws, setmDialog is skipped and the error is
							// only printed.
							mLoginDialog = MyLoadingDialog
									.createLoadingDialog(mContext, null);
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
		
		
	//*****************************************************************数据请求模块**********************************************************************//
	public void getCollectionSong() {
		// Collapses any open row before the reload, since the rows under it may change. The
		// progress bar is hidden again only by the callback or by a thrown exception.
		if(mSongMessageList!=null&&mSongMessageList.size()>0){
			mySlideExpandableListAdapter.collapseLastOpen();
		}
		pb_collectionload.setVisibility(View.VISIBLE);
		try {
			mUserServiceImpl.getCollectionSong(mContext,
					mGetCollectionCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (pb_collectionload != null&&pb_collectionload.getVisibility() == View.VISIBLE) {
				pb_collectionload.setVisibility(View.GONE);
			}
		}
	}
	//全部已点歌曲列表;
	public void getHasChooseListByAll() {
		// If the call throws, the same fallback as the failure callback applies: an empty list is
		// saved and both adapters are notified.
		try {
			mUserServiceImpl.getHasChooseListByAll(
					mContext, mGetChooseCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil
					.saveSongOrderIdList(mContext, haveSongIdList);
			myCollectionAdapter.notifyDataSetChanged();
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The command string joins control and songId with a comma, so control 3 with songId "abc"
	 * gives "3,abc"; singType and singParameter pass through as given. A new loading dialog
	 * replaces myLoadingDialog on each call and is dismissed by mOrderCallBack, or here if the
	 * call throws.
	 */
	public void sendSongOrder(int control, String songId, String singType,String singParameter) {
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog
					.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		String controlValue = control+","+songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext,
					controlValue,singType,singParameter, mOrderCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}
	/**
	 * Builds the same "control,songId" string through the same service method as sendSongOrder;
	 * only the callback differs, so success clears the chosen flag instead of setting it.
	 */
	public void sendSongOrderDel(int control, String songId, String singType,String singParameter) {
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog
					.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		String controlValue = control+","+songId;
		try {
			mUserServiceImpl.sendSongOrder(mContext,
					controlValue,singType,singParameter, mOrderDelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}
	/**
	 * Silently skipped when no unionid is stored; the reply only reaches the log.
	 */
	public void uploadSelectedSongRecord(String song_id) {
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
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
	 * unionid is read again here and passed even when null; the dialog is closed by
	 * mDeleteCallBack, or here if the request throws.
	 */
	public void deleteCollectionSong(String song_id) {
		if (mContext != null) {
			myLoadingDialog = MyLoadingDialog
					.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		try {
			mUserServiceImpl.deleteCollectionSong(mContext,
					unionid, song_id, mDeleteCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if (myLoadingDialog != null&&myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so a Message's own callback is ignored,
	 * and every message, whatever its code, first dismisses the current loading dialog.
	 */
	public Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			switch (msg.what) {
			// Code 6 reloads the favourites list.
			case 6:
				getCollectionSong();
			break;
			case 10:
				Log.v(TAG, "照片上传完成！");
				// The count arrives as a string under "imgCount" and is sent as the fourth
				// parameter with singType "5", for the song whose photos were uploaded.
				String imgCount = msg.getData().getString("imgCount");
				// Copied into mSongId so mOrderCallBack flags and records this song rather than
				// the last one tapped.
				mSongId = mPhotoSongId;
				sendSongOrder(3,mSongId,"5",imgCount);
				break;
			}
		};
	};
}
