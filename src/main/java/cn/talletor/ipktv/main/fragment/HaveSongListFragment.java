/*
 * A fragment that lists the songs already sung, where each row opens a panel of actions that send
 * song commands through UserServiceImpl. An outside caller starts a load with getHasSongList. The
 * reply fills the shared list in place, and then the chosen-song ids are fetched and saved through
 * SaveSongOrderIdListUtil. Row taps store the tapped song in mSongId and mExist, and the shared
 * reply callbacks read those fields later. Successful add or delete replies update the app-wide
 * chosen-id list in MyApplication. For photo singing, mHandler is handed to FtpUpload, and its
 * message with what 10 sends the final command.
 */
package cn.talletor.ipktv.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.MyHaveSongListAdapter;
import cn.talletor.ipktv.common.adapter.MySlideExpandableListAdapter;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.SaveSongOrderIdListUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.common.widget.MySlideExpandableNoFootListView;
import cn.talletor.ipktv.main.activity.AllImgListActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.ftp.FtpUpload;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

@SuppressLint("NewApi")
public class HaveSongListFragment extends Fragment{
	
	private static final String TAG = "HaveSongListFragment";
	private Context mContext;
	private MySlideExpandableNoFootListView selv_songlist;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;
	private MyHaveSongListAdapter mySongItemListAdapter;
	private TextView tv_songlistempty;
	private ProgressBar pb_songlistload;
	private View ll_songlistload;
	/**
	 * Replaced by a fresh instance in initCallBack, so that instance serves all requests.
	 */
	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();
	/**
	 * Each callback is built once in initCallBack and reused for every request of its kind.
	 */
	private HttpCallBack mOrderCallBack;
	private HttpCallBack mUploadCollectionCallBack;
	private HttpCallBack mUploadRecordCallBack;
	private HttpCallBack mGetHasSangCallBack;
	private HttpCallBack mGetChooseCallBack;
	private HttpCallBack  mOrderDelCallBack;
	/**
	 * The same list instance is given to MyHaveSongListAdapter, so updateData refills it in place
	 * instead of replacing it.
	 */
	private ArrayList<SongListItem> mSongListItemList;
	/**
	 * Holds the most recently created loading dialog, and every callback dismisses whichever
	 * dialog is current.
	 */
	private Dialog myLoadingDialog;
	private View mBaseView;
	private String unionid;
	private String mSongId;
	private String mPhotoSongId;// 上传照片的歌曲ID
	/**
	 * Read by addFlag to decide whether to show the selected-song tip.
	 */
	private String mExist;
	private Dialog mLoginDialog;
	private Platform mPlatform;
	private WXLogin mLoginIn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "HaveSongListFragment create");
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_songitemlist, container, false);
		
		// init wires the views and tap listener, and initCallBack builds the callback fields that
		// those taps and getHasSongList pass to the service.
		init();
		initCallBack();

		return mBaseView;
	}
	
	public void init(){
		selv_songlist = (MySlideExpandableNoFootListView) mBaseView.findViewById(R.id.selv_songlist);
		pb_songlistload = (ProgressBar) mBaseView.findViewById(R.id.pb_songlistload);
		ll_songlistload = mBaseView.findViewById(R.id.ll_songlistload);
		tv_songlistempty = (TextView) mBaseView.findViewById(R.id.tv_songlistempty);
		tv_songlistempty.setText(mContext.getString(R.string.noData));
		
		mSongListItemList = new ArrayList<SongListItem>();
		
		mySongItemListAdapter = new MyHaveSongListAdapter(mContext, mSongListItemList);
			
		// Wraps the song adapter so that tapping the ll_toggleview view of a row slides open its
		// ll_expandableview panel.
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(
				mySongItemListAdapter,
				R.id.ll_toggleview,
				R.id.ll_expandableview,this.mContext);
		
		mySlideExpandableListAdapter.setIsScoreVisible(false);
		
		selv_songlist.setAdapter(mySlideExpandableListAdapter);

		// The listener only fires for the eight action view ids passed after it, at the end of
		// this call.
		selv_songlist.setItemActionListener(new MySlideExpandableNoFootListView.OnActionClickListener(){

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// These fields are read later by the reply callbacks, so
				// they always hold the song of the most recent tap, not of the request being
				// answered.
				String songId = mSongListItemList.get(position).getId();
				String exist = mSongListItemList.get(position).getExists();
				mSongId = songId;
				mExist = exist;
				// Order a song: an id already in the chosen list only gets a tip. Otherwise exists
				// "0" sends control 5 and anything else, null included, sends control 3.
				if(clickedView.getId()==R.id.rl_hotlist_order){
					//"排序点歌"
					if(isFlag(songId)){
						Toast.makeText(mContext, mContext.getString(R.string.SONG_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
					}else if(null!=exist&&exist.trim().equals("0")){
						sendSongOrder(5, songId, "0",null);	
					}
					else{
						sendSongOrder(3, songId, "0",null);	
					}
					
				}else if(clickedView.getId()==R.id.rl_hotlist_top){
					//"插到最前"
					if(null!=exist&&exist.trim().equals("0")){
						sendSongOrder(5, songId, "0",null);	
					}else{
						sendSongOrder(4, songId, "0",null);
					}
					
				}else if(clickedView.getId()==R.id.rl_hotlist_collection){
					//"收藏"
					uploadCollectionSong(songId);
					
					
				}else if(clickedView.getId()==R.id.rl_hotlist_cancel){
					//"取消点歌"
					if(isFlag(songId)){
						sendSongOrderDel(2, songId, "0",null);	
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_CHOSEN_TIP), Toast.LENGTH_SHORT).show();
					}
					
				}else if(clickedView.getId()==R.id.rl_hotlist_score){
					//"唱歌打分"
					sendSongOrder(3, songId, "1",null);
					
				}else if(clickedView.getId()==R.id.rl_hotlist_imitation){
					//"模仿秀"
					sendSongOrder(3, songId, "2",null);
					
				}else if(clickedView.getId()==R.id.rl_hotlist_photo){
					//"照片唱歌"
					uploadPhoto(songId);
					
				}else if(clickedView.getId()==R.id.rl_hotlist_matting){
					//"自拍背景"
					sendSongOrder(3, songId, "6","1");
				}
			}
			
		}, R.id.rl_hotlist_order,R.id.rl_hotlist_top,R.id.rl_hotlist_collection,R.id.rl_hotlist_cancel,  
				R.id.rl_hotlist_score, R.id.rl_hotlist_imitation,R.id.rl_hotlist_photo,R.id.rl_hotlist_matting);
	}
	
	public void initCallBack(){
		mUserServiceImpl = new UserServiceImpl();
		
		mOrderCallBack = new HttpCallBack(){

			@Override
			public void onSuccess(String data) {
				Log.i(TAG, "发送点歌指令请求的返回内容为:" + data);
				
				try{
					
					JSONObject jsonObject = new JSONObject(data);
					// A missing "data" key throws and lands in the catch with the system-error
					// toast; only a trimmed value of exactly "true" counts as success.
					String isSucess = jsonObject.getString("data").trim();
					if("true".equals(isSucess)){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求成功！");
						
						Log.v(TAG, "添加歌曲！");
						// Recording the id first lets a later isFlag check see it, and the history
						// upload then runs only when a unionid is stored.
						addFlag(mSongId);
						//记录点歌历史
						uploadSelectedSongRecord(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
						Log.i(TAG, "发送点歌指令请求失败！");
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				// Runs after success, rejection or a parse exception, so the dialog shown by
				// sendSongOrder always closes.
				if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String data) {
				Log.i(TAG, "网络异常！错误信息：" + data);
				if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
			
		};
		
mUploadCollectionCallBack = new HttpCallBack(){

		@Override
		public void onSuccess(String data) {
			Log.i(TAG, "上传收藏歌曲的返回内容为:" + data);
			
			try{

				JSONObject jsonObject = new JSONObject(data);
				String isSucess = jsonObject.getString("data");
				System.out.println("data:" + isSucess.trim());
				// "1" means newly collected, "2" already collected, and any other value is a
				// failure.
				if("1".equals(isSucess.trim())){
					Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "歌曲收藏上传成功！");
				}else if("2".equals(isSucess.trim())){
					Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_DONE_TIP), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "歌曲已经收藏！");
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "歌曲收藏上传失败！");
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
			}
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}

		@Override
		public void onFailure(int errorNo, String data) {
			Log.i(TAG, "网络异常！错误信息：" + data);
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
		}
		
	};
		
	// Only logs, because uploadSelectedSongRecord shows no dialog and the user already saw the
	// order result.
	mUploadRecordCallBack = new HttpCallBack(){

		@Override
		public void onSuccess(String data) {
			Log.i(TAG, "上传点歌记录的返回内容为:" + data);
			
			try{
				JSONObject jsonObject = new JSONObject(data);
				String isSucess = jsonObject.getString("data").trim();
				
				if("true".equals(isSucess)){
					Log.i(TAG, "点歌历史记录上传成功！");
				}else{
					Log.i(TAG, "点歌历史记录上传失败！");
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.i(TAG, "异常信息：" + e);
			}
		}

		@Override
		public void onFailure(int errorNo, String data) {
			Log.i(TAG, "网络异常！错误信息：" + data);
		}
		
	};
		
	mGetHasSangCallBack = new HttpCallBack(){

		@Override
		public void onSuccess(String data) {
			//已唱列表
			Log.i(TAG, "已唱列表请求的返回内容为:" + data);
			
			try{
				JSONObject jsonObject = new JSONObject(data);
				
				
				String ary = jsonObject.getString("data");
			
				// A "false" value shows the empty-list text through failed2GetData.
				if(ary == null || "false".equals(ary.trim())){
					failed2GetData();
					Log.i(TAG, "已唱列表获取失败！");
				}else{
					Gson gson = new GsonBuilder().create();
					// The "data" value is parsed a second time as a JSON array, and each element
					// becomes a SongListItem through Gson. An empty array reaches updateData as an
					// empty list, which shows the empty text.
					JSONArray jAry = new JSONArray(ary);
					ArrayList<SongListItem> songItemList = new ArrayList<SongListItem>();
					
					for(int i = 0;i<jAry.length();i++){
						JSONObject json=jAry.getJSONObject(i);
						SongListItem item = gson.fromJson(json.toString(),SongListItem.class);
						songItemList.add(item);
					}
				
					// Fills the list first, then fetches the chosen ids; the loading dialog is
					// also dismissed by mGetChooseCallBack.
					updateData(songItemList);
					getHasChooseListByAll();
					Log.i(TAG, "已唱列表获取成功！");
				}

			}catch(Exception e){
				e.printStackTrace();
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int errorNo, String data) {
			Log.i(TAG, "网络异常！错误信息：" + data);
			failed2GetData();
			Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
		}
		
	};
		
	mGetChooseCallBack = new HttpCallBack(){

		@Override
		public void onSuccess(String data) {
			//已点列表
			Log.v(TAG, "已点歌曲请求的返回内容为:" + data);
			
			try{
				JSONObject jsonObject = new JSONObject(data);
				
				String ary = jsonObject.getString("data");
				
				// On a "false" reply, a parse error or a network failure, an empty id list is
				// saved, so no song is left marked as chosen from stale data.
				if(ary == null || "false".equals(ary.trim())){
					Log.i(TAG, "已点列表获取失败！");
					
					ArrayList<String> haveSongIdList = new ArrayList<String>();
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
				}else{
					Gson gson = new GsonBuilder().create();
					JSONArray jAry = new JSONArray(ary);
					ArrayList<SongListItem> songItemList = new ArrayList<SongListItem>();
					
					for(int i = 0;i<jAry.length();i++){
						JSONObject json=jAry.getJSONObject(i);
						SongListItem item = gson.fromJson(json.toString(),SongListItem.class);
						songItemList.add(item);
					}
					
					// Only the song ids are kept and saved, and the rest of each item is dropped.
					ArrayList<String> haveSongIdList = new ArrayList<String>();
					for(int i = 0;i<songItemList.size();i++){
						haveSongIdList.add(songItemList.get(i).getId());
					}
					
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
					
					Log.i(TAG, "已点列表获取成功！");
				}
			}catch(Exception e){
				e.printStackTrace();
				
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				
				Log.i(TAG, mContext.getString(R.string.ABNORMAL_SYSTEM));
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
			}
			// Dismissed after both branches and after the catch.
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}

		@Override
		public void onFailure(int errorNo, String data) {
			Log.i(TAG, "网络异常！错误信息：" + data);
			
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			

			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			
		}
		
	};
	
	// Handles cancel replies the same way as mOrderCallBack, but a "true" reply removes mSongId
	// from the chosen list.
	mOrderDelCallBack = new HttpCallBack(){

		@Override
		public void onSuccess(String data) {
			Log.i(TAG, "发送点歌指令请求的返回内容为:" + data);
			
			try{
				
				JSONObject jsonObject = new JSONObject(data);
				String isSucess = jsonObject.getString("data").trim();
				if("true".equals(isSucess)){
					Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "发送点歌指令请求成功！");
					
					Log.v(TAG, "删除歌曲！");
					deleteFlag(mSongId);
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
					Log.i(TAG, "发送点歌指令请求失败！");
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
			}
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			
		}

		@Override
		public void onFailure(int errorNo, String data) {
			Log.i(TAG, "网络异常！错误信息：" + data);
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
		}
		
	};
	
	}
	
	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, first closes the
	 * dialog and the loading row before the switch runs.
	 */
	public Handler mHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}

			
			if ( pb_songlistload!=null && pb_songlistload.getVisibility() == View.VISIBLE ) {
				pb_songlistload.setVisibility(View.GONE);
				ll_songlistload.setVisibility(View.GONE);
			}

			
			switch (msg.what) {
			// The handler is given to FtpUpload in uploadPhoto before the image activity starts.
			case 10: {
				// 照片上传完成后发送照片唱歌指令
				Log.v(TAG, "照片上传完成！");
				
				// The image count from the upload becomes the sing parameter for type "5", sent
				// for the song whose photos were uploaded.
				String imgCount = msg.getData().getString("imgCount");
				
				
				// Restores the photo song into mSongId so that the order callback records that
				// song rather than a row tapped in the meantime.
				mSongId = mPhotoSongId;
				sendSongOrder(3, mSongId, "5",imgCount);
				
				break;
			}
			default:
				break;
			}
			
		}
		
	};
	
	/**
	 * Closes any loading UI, then swaps the list contents and refreshes the wrapper adapter.
	 */
	public void updateData(ArrayList<SongListItem> list){
		if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
			myLoadingDialog.dismiss();
		}
		
		if ( pb_songlistload!=null && pb_songlistload.getVisibility() == View.VISIBLE ) {
			pb_songlistload.setVisibility(View.GONE);
			ll_songlistload.setVisibility(View.GONE);
		}
		
		if(mSongListItemList!=null){
			// removeAll on the list itself clears it while keeping the instance the adapter holds.
			mSongListItemList.removeAll(mSongListItemList);
			mSongListItemList.addAll(list);
		}
		
		// The empty text is only shown here, never hidden; getHasSongList hides it before each
		// request.
		if(mSongListItemList!=null && mSongListItemList.size()==0){
			tv_songlistempty.setVisibility(View.VISIBLE);
		}
		mySlideExpandableListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called on a "false" reply, a parse error or a network failure of the sung-list request.
	 */
	public void failed2GetData(){
		if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
			myLoadingDialog.dismiss();
		}
		
		if ( pb_songlistload!=null && pb_songlistload.getVisibility() == View.VISIBLE ) {
			pb_songlistload.setVisibility(View.GONE);
			ll_songlistload.setVisibility(View.GONE);
		}
		
		tv_songlistempty.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 删除已点歌流水号.
	 * 
	 * @param songId the song id
	 */
	public void deleteFlag(String songId){
		// The scan keeps the last matching index, so only one occurrence is removed. For example,
		// [a, b, a] with a removes index 2 and leaves [a, b]. A null list is left alone.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		int temp = -1;
		if(ap.getmSongOrderIdList()!=null){
			for(int i = 0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp = i;
				}
			}
			if(temp>=0){
				ap.getmSongOrderIdList().remove(temp);
			}
		}
	}
	
	/**
	 * 添加已点歌流水号.
	 * 
	 * @param songId the song id
	 */
	public void addFlag(String songId){
		// Adds the id only when it is absent, which keeps it to one entry. The tip shows only when
		// the tapped song's exists flag is "0".
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		if(ap.getmSongOrderIdList()!=null){
			Boolean temp = true;
			for(int i = 0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp = false;
				}
			}
			if(temp){
				if(null!=mExist&&mExist.trim().equals("0")){
					Toast.makeText(mContext, mContext.getString(R.string.selected_song_tip), Toast.LENGTH_SHORT).show();
				}
				ap.getmSongOrderIdList().add(songId);
			}
		}
	}
	
	/**
	 * Checks if the songId is in the order list.
	 * 
	 * @param songId the song id
	 * @return if it is，return true. if not, return false.
	 */
	public Boolean isFlag(String songId){
		// Linear scan with equals that stops at the first match; a null list gives false.
		MyApplication ap = (MyApplication) mContext.getApplicationContext();
		Boolean temp = false;
		
		if(ap.getmSongOrderIdList()!=null){
			for(int i = 0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp = true;
					break;
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * A synchronous failure is handled like a failed reply: the dialog closes and an empty id list
	 * is saved.
	 */
	public void getHasChooseListByAll(){
		try{
			mUserServiceImpl.getHasChooseListByAll(mContext, mGetChooseCallBack);
		}catch(Exception e){
			e.printStackTrace();
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
		}
	}
	
	/**
	 * upload selected song record.
	 *
	 * @param song_id the song id
	 */
	public void uploadSelectedSongRecord(String song_id){
		UserDataUtil utils = new UserDataUtil(mContext);
		// Reads the stored unionid, and without one the record is skipped silently.
		String unionid = utils.getString("unionid", null);
		if(null!=unionid){
			try{
				mUserServiceImpl.uploadSelectedSongRecord(mContext, unionid,song_id, mUploadRecordCallBack);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Collecting needs a stored unionid, and without one the WeChat login prompt is shown instead.
	 * The loading dialog only appears when the request is actually sent.
	 */
	public void uploadCollectionSong(String song_id){
		UserDataUtil utils = new UserDataUtil(mContext);
		String unionid = utils.getString("unionid", null);
		if(null!=unionid){
			try{
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				myLoadingDialog.show();
				mUserServiceImpl.uploadCollectionSongByAll(mContext, unionid, song_id, mUploadCollectionCallBack);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			popLoginDialog(mContext);
		}

	}
	
	/**
	 * The activity gets the song id converted by CommonUtil.getSongId, while mPhotoSongId keeps
	 * the raw id that the handler later sends. The handler is registered before the activity
	 * starts.
	 */
	public void uploadPhoto(String songId){
		UserDataUtil utils = new UserDataUtil(mContext);
		String unionid = utils.getString("unionid", null);
		if(null!=unionid){
			Intent it = new Intent(mContext, AllImgListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("songId", CommonUtil.getSongId(songId));
			it.putExtras(bundle);
			mPhotoSongId = songId;
			FtpUpload.setFragmentHandler(mHandler);
			mContext.startActivity(it);
		}else{
			popLoginDialog(mContext);
		}

	}
	
	/**
	 * Builds "control,songId", so control 3 and id "123" give "3,123". Without a context no dialog
	 * is shown, but the request is still sent.
	 */
	public void sendSongOrder(int control, String songId,String singType,String singParameter) {
		if(null!=mContext){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		
		String controlValue = control + "," + songId;
		
		try{
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,singParameter, mOrderCallBack);
		}catch(Exception e){
			e.printStackTrace();
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Same request as sendSongOrder, but replies go to mOrderDelCallBack.
	 */
	public void sendSongOrderDel(int control, String songId,String singType,String singParameter) {
		if(null!=mContext){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
		
		String controlValue = control + "," + songId;
		
		try{
			mUserServiceImpl.sendSongOrder(mContext, controlValue, singType,singParameter, mOrderDelCallBack);
		}catch(Exception e){
			e.printStackTrace();
			if( myLoadingDialog!=null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Shows the loading row and hides the empty text before requesting. The context argument is
	 * only used to read the unionid, and the request itself uses mContext.
	 */
	public void getHasSongList(Context context){

		if(ll_songlistload!=null&&ll_songlistload.getVisibility() == View.GONE ) {
			ll_songlistload.setVisibility(View.VISIBLE);
			pb_songlistload.setVisibility(View.VISIBLE);
		}
		
		if(tv_songlistempty!=null && tv_songlistempty.getVisibility() == View.VISIBLE){
			tv_songlistempty.setVisibility(View.GONE);
		}

		UserDataUtil utils = new UserDataUtil(context);

		unionid = utils.getString("unionid", null);

		try{
			mUserServiceImpl.getHasSongList(mContext, mGetHasSangCallBack);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Pop login dialog.
	 * if it's not logged,pop the login dialog.
	 * @param context the context
	 */
	public void popLoginDialog(Context context) {
		// Builds a new WXLogin and Wechat platform on each call. Confirming closes the prompt,
		// shows a loading dialog and starts authorization, then passes that dialog to the login
		// object.
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);	
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mLoginDialog = MyLoadingDialog.createLoadingDialog(mContext,null);
				mLoginDialog.show();
					
				try{
					mLoginIn.authorize(mPlatform);
					mLoginIn.setmDialog(mLoginDialog);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});

		builder.setNegativeButton(mContext.getString(R.string.WEBCHAT_LOGIN_CANCEL), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
