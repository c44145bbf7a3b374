/*
 * Shows a song list fetched from the server and turns taps on each row's action buttons into
 * order, priority, cancel, collection and photo requests. onCreate builds the views, then creates
 * the HTTP callbacks, then requests the list; the list callback fills mSongMessageList and then
 * fetches the already-ordered ids so the rows can show which songs are ordered. The ordered-song
 * id list on MyApplication is shared state: isFlag reads it before order and cancel taps, and
 * addFlag and deleteFlag update it when those requests succeed. mSongId and mPhotoSongId remember
 * which song a pending reply or photo upload belongs to.
 */
package cn.talletor.ipktv.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MyHistoryAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Activity for the KTV must-sing list; the NewApi lint suppression covers the whole class.
 */
@SuppressLint("NewApi")
public class KTVSongListActivity extends BaseActivity{
	private static final String TAG="KTVSongListActivity"; 
	/**
	 * Set to this activity in init; every toast, dialog, string lookup and request below goes
	 * through it, so init must run before any of them.
	 */
	private Context mContext;

	private View ll_songlistload;

	/**
	 * Single loading-dialog slot: each request that shows a dialog overwrites this field, and
	 * every callback dismisses whichever dialog is current, and only if it is still showing.
	 */
	private Dialog myLoadingDialog;
	private MySlideExpandableNoFootListView selv_songlist;  //歌曲列表ListView

	private ProgressBar pb_songlistload;  //加载刷新进度条
	
	private TextView tv_songlistempty;    //ListView的空提示
	private MyHistoryAdapter myHistoryAdapter;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;
	/**
	 * Backing list handed to MyHistoryAdapter by reference; updateData refills it in place rather
	 * than reassigning it, so the adapter keeps seeing the same object.
	 */
	private ArrayList<SongMessage> mSongMessageList;

	private UserServiceImpl mUserServiceImpl=new UserServiceImpl();
	/**
	 * These callbacks stay null until initCallBack runs, so no request may be sent before it.
	 */
	private HttpCallBack mKTVCallBack;
	private HttpCallBack mOrderCallBack;
	private HttpCallBack mOrderDelCallBack;
	private HttpCallBack mUploadCollectionCallBack;
	private HttpCallBack mGetChooseCallBack;
	private HttpCallBack mUploadRecordCallBack;

	private Dialog mLoginDialog;
	private WXLogin mLoginIn;
	private Platform mPlatform;
	
	private View mBaseView;
	/**
	 * Id of the song from the latest tap or finished photo upload; the order and cancel replies
	 * read it when they arrive, so a second tap before a reply changes which song gets flagged.
	 */
	private String mSongId;
	/**
	 * Song chosen for a photo, held until mHandler gets the upload-finished message and turns it
	 * into an order.
	 */
	private String mPhotoSongId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_songitemlist);
		this.init();
		this.initCallBack();
		this.getKTVSongList();
	}

	/**
	 * 控件初始化
	 */
	public void init(){
		// Assigned first because the getString call a few lines down already uses it.
		mContext=this;
		/**********恒定初始化项********/
		selv_songlist=(MySlideExpandableNoFootListView) findViewById(R.id.selv_songlist);
		pb_songlistload=(ProgressBar) findViewById(R.id.pb_songlistload);
		ll_songlistload=findViewById(R.id.ll_songlistload);
		tv_songlistempty=(TextView) findViewById(R.id.tv_songlistempty);
		tv_songlistempty.setText(mContext.getString(R.string.noData));
		/**********可变初始化项********/
		findViewById(R.id.ll_songItem_banner).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_songItem_title)).setText(mContext.getString(R.string.ktv_order));
		// Created empty before the adapter so the adapter holds this exact list from the start.
		mSongMessageList=new ArrayList<SongMessage>();
		//ListView及Adapter相关初始化
		myHistoryAdapter=new MyHistoryAdapter(mContext,mSongMessageList);
		// The expandable wrapper takes the id of the row view that toggles and the id of the panel
		// it opens.
		mySlideExpandableListAdapter=new MySlideExpandableListAdapter(myHistoryAdapter, R.id.ll_toggleview, R.id.ll_expandableview,mContext);
		mySlideExpandableListAdapter.setIsScoreVisible(false);
		selv_songlist.setAdapter(mySlideExpandableListAdapter);
		
		findViewById(R.id.ll_songItem_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
		//Item点击事件
		selv_songlist.setItemActionListener(new MySlideExpandableNoFootListView.OnActionClickListener() {
			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// position indexes mSongMessageList directly. mSongId holds the most recently
				// tapped song, and the order and cancel replies read it later.
				String songId=mSongMessageList.get(position).getId();
				mSongId=songId;
				MyApplication ma=(MyApplication) mContext.getApplicationContext();
				// With no local_ip in the global map, only the collection action is allowed and
				// every other tap opens the QR scan prompt instead.
				String local_ip=(String)ma.getmGlobalMap().get("local_ip");
				
				if(local_ip!=null){
					//点歌
					if(clickedView.getId() == R.id.rl_hotlist_order){
						//判断该歌曲是否已经被点
						if(isFlag(songId)){
							Toast.makeText(mContext, mContext.getString(R.string.SONG_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
						}else{
							// The request carries control and id joined by a comma, e.g. song
							// "123" becomes "3,123", with sing type "0" and no extra parameter.
							sendSongOrder(3, songId, "0", null);
						}
					}
					//优先点
					else if(clickedView.getId() == R.id.rl_hotlist_top){
						// Unlike the plain order, this path does not check isFlag, so an already
						// ordered song can be sent again.
						sendSongOrder(4, songId, "0", null);
					}
					//收藏
					else if(clickedView.getId() == R.id.rl_hotlist_collection){
						uploadCollectionSong(songId);
					}
					//取消
					else if(clickedView.getId() == R.id.rl_hotlist_cancel){
						if(isFlag(songId)){
							// Goes through sendSongOrderDel so a successful reply is routed to
							// mOrderDelCallBack, which removes the flag.
							sendSongOrderDel(2, songId, "0", null);
						}else{
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
						}
					}
					//歌曲评分
					else if(clickedView.getId() == R.id.rl_hotlist_score){
						// Same control value as a plain order, only the sing type differs; success
						// also flags the song via mOrderCallBack.
						sendSongOrder(3, songId, "1", null);
					}
					//模仿秀
					else if(clickedView.getId() == R.id.rl_hotlist_imitation){
						sendSongOrder(3, songId, "2", null);
					}
					//个性拍照
					else if(clickedView.getId() == R.id.rl_hotlist_photo){
						// No order is sent here; the order for this song follows from mHandler
						// after the photos are uploaded.
						uploadPhoto(songId);
					}else if(clickedView.getId() == R.id.rl_hotlist_matting){
						// The only action that passes a non-null sing parameter straight from the
						// tap.
						sendSongOrder(3, songId, "6", "1");
					}
				}else{
					//仅收藏的操作（不需要IP）
					if(clickedView.getId() == R.id.rl_hotlist_collection){
						uploadCollectionSong(songId);
					}
					//弹出扫二维码弹窗
					else{
						popQRScanDialog();
					}
				}
			}
		}, R.id.rl_hotlist_order, R.id.rl_hotlist_top,R.id.rl_hotlist_collection,R.id.rl_hotlist_cancel,R.id.rl_hotlist_score,R.id.rl_hotlist_imitation,R.id.rl_hotlist_photo,
		R.id.rl_hotlist_matting);
	}
	
	/**
	 * Builds the six reply handlers once; each inspects the "data" field of the JSON reply, and
	 * all but the history-upload handler dismiss the loading dialog on both success and failure.
	 */
	public void initCallBack(){
		/***********KTV必点歌曲查询的回调操作**********/
		mKTVCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "KTV必点歌曲查询的返回内容为:"+content);				
				try {
					JSONObject jObject=new JSONObject(content);
					// A missing "data" key throws JSONException, which lands in the catch below
					// and is handled like a failed fetch.
					String data=jObject.getString("data");
					// Only the literal "false" counts as a server-side failure; any other value is
					// expected to be a JSON array and is parsed below.
					if(data==null||data.trim().equals("false")){
						Log.i(TAG, "KTV必点歌曲查询失败！");
						if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						failed2GetData();
						Toast.makeText(mContext, mContext.getString(R.string.singer_get_data_failed), Toast.LENGTH_SHORT).show();
					}else{
						if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
							myLoadingDialog.dismiss();
						}
						Gson gson=new GsonBuilder().create();
						// A value that is not an array throws here and also ends in the catch
						// branch.
						JSONArray jsonArray =new JSONArray(data);
						ArrayList<SongMessage> songMessageList = new ArrayList<SongMessage>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							// Each element is turned back into text and mapped by Gson onto
							// SongMessage.
							SongMessage songMes = gson.fromJson(json.toString(), SongMessage.class);
							songMessageList.add(songMes);
						}
						// The list is shown first; the ordered ids are fetched afterwards so the
						// rows redraw with their ordered state once that reply arrives.
						updateData(songMessageList);
						getHasChooseListByAll();
						Log.i(TAG, "KTV必点歌曲查询成功！");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息："+e);
					if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
						myLoadingDialog.dismiss();
					}
					failed2GetData();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
			}	
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};

		/***********发送点歌指令的回调操作**********/
		mOrderCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:"+content);
				try{
					JSONObject jObject=new JSONObject(content);
					// Any exception, including a missing "data" key, falls to the generic catch
					// below and shows the system-error toast.
					String data=jObject.getString("data").trim();
					if("true".equals(data)){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "添加歌曲！");
						// mSongId is read at reply time, so it names the most recently tapped
						// song, not necessarily the one this reply is for.
						addFlag(mSongId);
						// The history record is uploaded only after a successful order; its reply
						// shows nothing to the user.
						uploadSelectedSongRecord(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				// Placed after the try so the dialog closes on success, on a "false" reply and on
				// a parse error alike.
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};

		/***********上传收藏歌曲的回调操作**********/
		mUploadCollectionCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "上传收藏歌曲的返回内容为:"+content);
				try{
					JSONObject jObject=new JSONObject(content);
					String data=jObject.getString("data");
					System.out.println("data:"+data.trim());
					// "1" means newly collected, "2" means already collected; any other value is
					// treated as failure.
					if("1".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传成功！");
					}else if("2".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_DONE_TIP), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲已经收藏！");
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "歌曲收藏上传失败！");
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};

		/***********获取已点列表的回调操作**********/
		mGetChooseCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.v(TAG, "已点歌曲请求的返回内容为:"+content);
				ArrayList<String> haveSongIdList;
				try{
					JSONObject jObject=new JSONObject(content);
					String data=jObject.getString("data");
					// Anything other than "false" is parsed as an array of SongListItem, and only
					// each item's id is kept.
					if(!"false".equals(data.trim())){
						Gson gson=new GsonBuilder().create();
						JSONArray jsonArray =new JSONArray(data);
						haveSongIdList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
							haveSongIdList.add(item.getId());
						}
						// Stores the fresh id list; the failure, exception and network paths all
						// store an empty list instead, so no row then shows as ordered.
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
						Log.i(TAG, "已点列表获取成功！");
					}else{
						Log.i(TAG, "已点列表获取失败！");
						haveSongIdList = new ArrayList<String>();
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
					}
				}catch (Exception e) {
					e.printStackTrace();
					haveSongIdList = new ArrayList<String>();
					Log.i(TAG, mContext.getString(R.string.ABNORMAL_SYSTEM));
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				// Both the inner and the wrapping adapter are notified so the rows redraw with the
				// new ordered state.
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};

		/***********上传点歌历史记录的回调操作**********/
		mUploadRecordCallBack=new HttpCallBack() {
			// Logs only and dismisses nothing, since uploadSelectedSongRecord shows no loading
			// dialog.
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "上传点歌记录的返回内容为:"+content);
				try{
					JSONObject jObject=new JSONObject(content);
					String data=jObject.getString("data").trim();
					if("true".equals(data)){
						Log.i(TAG, "点歌历史记录上传成功！");
					}else{
						Log.i(TAG, "点歌历史记录上传失败！");
					}
				}catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "异常信息："+e);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
			}
		};

		/***********发送取消点歌指令的回调操作**********/
		mOrderDelCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:"+content);
				try{
					JSONObject jObject=new JSONObject(content);
					String data=jObject.getString("data").trim();
					if("true".equals(data)){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						Log.v(TAG, "删除歌曲！");
						// Removes the flag for mSongId, which like the order reply refers to the
						// latest tap.
						deleteFlag(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * 数据更新
	 */
	public void updateData(ArrayList<SongMessage> list){
		// A null list leaves the current contents untouched; an empty list clears the rows and
		// shows the empty-text view.
		if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();
		}
		if(mSongMessageList!=null&&list!=null){
			// removeAll with the list itself clears it while keeping the same object the adapter
			// holds.
			mSongMessageList.removeAll(mSongMessageList);
			mSongMessageList.addAll(list);
		}
		// Hides the progress bar and its layout only if the bar is still visible, so repeated
		// calls are harmless.
		if(pb_songlistload!=null&&pb_songlistload.getVisibility()==View.VISIBLE){
			pb_songlistload.setVisibility(View.GONE);
			ll_songlistload.setVisibility(View.GONE);
		}
		if(mSongMessageList!=null&&mSongMessageList.size()==0){
			tv_songlistempty.setVisibility(View.VISIBLE);
		}else{
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据失败
	 */
	public void failed2GetData(){
		// Shows the empty-text view whatever the list currently holds, and hides only the progress
		// bar, not its layout.
		if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
			myLoadingDialog.dismiss();
		}
		if(pb_songlistload!=null&&pb_songlistload.getVisibility()==View.VISIBLE){
			pb_songlistload.setVisibility(View.GONE);
		}
		tv_songlistempty.setVisibility(View.VISIBLE);
	}

	/**
	 * Scans the whole list and keeps the index of the last match, so with duplicates only that one
	 * goes; e.g. ["a","b","a"] minus "a" gives ["a","b"]. A null list or no match changes nothing
	 * and notifies nothing.
	 */
	public void deleteFlag(String songId){
		MyApplication ap=(MyApplication) mContext.getApplicationContext();
		int temp=-1;
		if(ap.getmSongOrderIdList()!=null){
			//判断该对象是否已经存在
			for(int i=0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp=i;
				}
			}
			if(temp>=0){
				ap.getmSongOrderIdList().remove(temp);
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Appends the id only if it is absent, so repeated successful orders of one song leave a
	 * single entry; adapters are notified only when the list changed.
	 */
	public void addFlag(String songId){
		MyApplication ap=(MyApplication) mContext.getApplicationContext();
		if(ap.getmSongOrderIdList()!=null){
			//判断该对象是否已经存在
			Boolean temp=true;
			for(int i=0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp=false;
				}
			}
			if(temp){
				ap.getmSongOrderIdList().add(songId);
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns false when the app list is null, and stops at the first matching id.
	 */
	public Boolean isFlag(String songId){
		MyApplication ap=(MyApplication) mContext.getApplicationContext();
		Boolean temp=false;
		if(ap.getmSongOrderIdList()!=null){
			for(int i=0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp=true;
					break;
				}
			}
		}
		return temp;
	}

	private String unionid;
	/**
	 * 上传收藏歌曲方法
	 */
	public void uploadCollectionSong(String song_id){
		// The unionid stored by UserDataUtil decides the path: present sends the collection
		// request, absent opens the WeChat login prompt instead.
		UserDataUtil userData=new UserDataUtil(mContext);
		String unionid=userData.getString("unionid", null);
		if(unionid!=null){
			try{
				//发送收藏请求
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				myLoadingDialog.show();
				mUserServiceImpl.uploadCollectionSongByAll(mContext, unionid, song_id, mUploadCollectionCallBack);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//弹出微信登录对话框	
			popLoginDialog(mContext);
		}
	}

	/**
	 * 上传图片方法
	 * @param songId
	 */
	public void uploadPhoto(String songId){
		UserDataUtil userData=new UserDataUtil(mContext);
		String unionid=userData.getString("unionid", null);
		if(unionid!=null){
			// The target activity gets the id after CommonUtil.getSongId, while mPhotoSongId keeps
			// the raw id for the later order.
			Intent it = new Intent(mContext,AllImgListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("songId", CommonUtil.getSongId(songId));
			it.putExtras(bundle);
			mPhotoSongId=songId;
			// mHandler is registered with FtpUpload before the picker starts, so the
			// upload-finished message reaches this activity.
			FtpUpload.setFragmentHandler(mHandler);
			mContext.startActivity(it);
		}else{
			//弹出微信登录对话框	
			popLoginDialog(mContext);
		}
	}

	/**
	 * 弹出微信登录对话框
	 */
	public void popLoginDialog(Context context){
		//创建WXLogin对象
		mLoginIn=new WXLogin(mContext);
		// The login helper and platform are recreated on every prompt and kept in fields for the
		// button listener below.
		mPlatform=new Wechat(mContext);
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN),
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				// The loading dialog is handed to the login helper after authorize is called, so
				// the helper holds the dialog that was opened here.
				mLoginDialog=MyLoadingDialog.createLoadingDialog(mContext, null);
				mLoginDialog.show();
				try{
					//登陆微信
					mLoginIn.authorize(mPlatform);
					mLoginIn.setmDialog(mLoginDialog);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton(mContext.getString(R.string.WEBCHAT_LOGIN_CANCEL),
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 弹出扫描二维码对话框
	 */
	public void popQRScanDialog(){
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.QR_SCAN_TIP));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.SCAN),
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				// The scan screen is started from this activity, not from the dialog.
				startActivity(new Intent(mContext, CaptureActivity.class));
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.SCAN_CANCEL),
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 发送点歌指令
	 */
	public void sendSongOrder(int control,String songId,String singType,String singParameter){
		// Without a context no dialog is shown, but the request is still sent; e.g. control 4 and
		// id "123" produce "4,123".
		if(mContext!=null){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		String controlValue=control + "," + songId;
		try{
			//发送点歌请求
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType, singParameter,mOrderCallBack);
		}catch (Exception e) {
			e.printStackTrace();               
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 发送取消点歌指令
	 */
	public void sendSongOrderDel(int control,String songId,String singType,String singParameter){
		// Sends the same kind of request as sendSongOrder; only the reply handler differs, so
		// success removes the flag instead of adding it.
		if(mContext!=null){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		String controlValue=control + "," + songId;
		try{
			//发送点歌请求
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType, singParameter,mOrderDelCallBack);
		}catch (Exception e) {
			e.printStackTrace();               
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * 获取已点歌曲列表
	 */
	public void getHasChooseListByAll(){
		//获取已经点过的列表
		try{
			// If the call throws, the fallback below matches the callback's failure path: an empty
			// id list is saved and both adapters redraw.
			mUserServiceImpl.getHasChooseListByAll(mContext,mGetChooseCallBack);
		}catch (Exception e) {
			e.printStackTrace(); 
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
			myHistoryAdapter.notifyDataSetChanged();
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every message closes the loading dialog, but only what 10 leads to further work.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
			switch(msg.what){
			//图片上传完成，发送点歌指令
			case 10:
				Log.v(TAG, "照片上传完成！");
				// A what of 10 carries imgCount in its data bundle. It is sent as the parameter of
				// the follow-up order for the song whose photos were uploaded.
				String imgCount=msg.getData().getString("imgCount");
				// mSongId is switched to the photo song so mOrderCallBack flags that song when the
				// reply arrives.
				mSongId=mPhotoSongId;
				// Sing type "5" with the image count as parameter, e.g. three uploaded images send
				// "3" for the song id in "3,<id>".
				sendSongOrder(3, mSongId, "5", imgCount);
				break;
			}
		};
	};
	/**
	 * 上传点歌历史记录
	 * song_id:歌曲id
	 */
	public void uploadSelectedSongRecord(String song_id){
		UserDataUtil userData=new UserDataUtil(mContext);
		// Without a stored unionid nothing is uploaded and nothing is shown.
		String unionid=userData.getString("unionid", null);
		if(unionid!=null){
			try{
				mUserServiceImpl.uploadSelectedSongRecord(mContext, unionid, song_id, mUploadRecordCallBack);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询KTV必点歌曲
	 */
	public void getKTVSongList(){
		// Shows the load area and hides the empty text before requesting; no loading dialog is
		// created here, so the catch can only close one left open by an earlier action.
		if(ll_songlistload!=null&&ll_songlistload.getVisibility()==View.GONE){
			ll_songlistload.setVisibility(View.VISIBLE);
			pb_songlistload.setVisibility(View.VISIBLE);
		}
		if(tv_songlistempty!=null&&tv_songlistempty.getVisibility()==View.VISIBLE){
			tv_songlistempty.setVisibility(View.GONE);
		}
		try{
			mUserServiceImpl.getKTVSongList(mContext, mKTVCallBack);
		}catch (Exception e) {
			e.printStackTrace(); 
			if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
				myLoadingDialog.dismiss();
			}
		}
	}
}
