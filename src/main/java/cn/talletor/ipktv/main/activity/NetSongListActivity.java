/*
 * Shows a ranking of network songs, loaded once when the activity is created. The response becomes
 * SongMessage rows, which then trigger a fetch of the already-ordered song IDs, after which both
 * list adapters refresh. Action buttons on each expandable row send control commands through
 * UserServiceImpl, and each shows the single shared myLoadingDialog that its callback later
 * dismisses. A "local_ip" entry in the application's global map gates those commands, and mSongId
 * carries the clicked song to the order callbacks. isFlag, addFlag and deleteFlag keep the
 * application-wide order ID list in step with successful commands.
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

@SuppressLint("NewApi")
public class NetSongListActivity extends BaseActivity{

	private static final String TAG="NetSongListActivity";
	private View ll_songlistload;
	private ProgressBar pb_songlistload;
	private TextView tv_songlistempty;
	private MySlideExpandableNoFootListView selv_songlist;
	private MySlideExpandableListAdapter mySlideExpandableListAdapter;
	private MyHistoryAdapter myHistoryAdapter;
	
	private Context mContext;
	private View mBaseView;
	/**
	 * Holds one loading dialog at a time; each new request replaces it, and every callback
	 * dismisses whichever dialog is current, so nothing here tracks overlapping requests
	 * separately.
	 */
	private Dialog myLoadingDialog;
	/**
	 * Backing rows for myHistoryAdapter; updateData refills this same list in place rather than
	 * assigning a new one, and the row click listener indexes it by position.
	 */
	private ArrayList<SongMessage> mSongMessageList;
	private UserServiceImpl mUserServiceImpl = new UserServiceImpl();
	/**
	 * Song ID of the most recent row action; mOrderCallBack and mOrderDelCallBack read it only
	 * when their response arrives, so it must be assigned before the request is sent.
	 */
	private String mSongId;
	/**
	 * Raw song ID of the pending photo upload, which mHandler copies into mSongId when the upload
	 * finishes.
	 */
	private String mPhotoSongId;
	
	private WXLogin mLoginIn;
	private Platform mPlatform;
	private String unionid;
	private Dialog mLoginDialog;
	
	/**
	 * Callbacks are built once by initCallBack and reused by every request of the same kind.
	 */
	private HttpCallBack mNetCallBack;
	private HttpCallBack mOrderCallBack;
	private HttpCallBack mUploadCollectionCallBack;
	private HttpCallBack mGetChooseCallBack;
	private HttpCallBack mUploadRecordCallBack;
	private HttpCallBack mOrderDelCallBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_songitemlist);
		
		// init must run first because the callbacks touch the views and adapters it creates, and
		// initCallBack must run before getNetSongList so a non-null mNetCallBack is passed.
		init();
		initCallBack();
		getNetSongList();
	}

	public void init(){
		mContext = this;
		selv_songlist = (MySlideExpandableNoFootListView) findViewById(R.id.selv_songlist);
		pb_songlistload = (ProgressBar) findViewById(R.id.pb_songlistload);
		ll_songlistload = findViewById(R.id.ll_songlistload);
		
		tv_songlistempty = (TextView) findViewById(R.id.tv_songlistempty);
		// The empty-state text is prepared here but stays hidden until a load fails or returns
		// zero rows.
		tv_songlistempty.setText(mContext.getString(R.string.noData));
		findViewById(R.id.ll_songItem_banner).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_songItem_title)).setText(mContext.getString(R.string.network_rank));
		
		mSongMessageList = new ArrayList<SongMessage>();
		myHistoryAdapter = new MyHistoryAdapter(mContext,mSongMessageList);
		mySlideExpandableListAdapter = new MySlideExpandableListAdapter(
				myHistoryAdapter, R.id.ll_toggleview, R.id.ll_expandableview,mContext);
		mySlideExpandableListAdapter.setIsScoreVisible(false);
		selv_songlist.setAdapter(mySlideExpandableListAdapter);
		
		
		findViewById(R.id.ll_songItem_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The trailing view IDs after the listener list the child views whose clicks are reported,
		// together with the clicked row's position.
		selv_songlist.setItemActionListener(new MySlideExpandableNoFootListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				String songId = mSongMessageList.get(position).getId();
				mSongId = songId;
				MyApplication ma = (MyApplication)mContext.getApplicationContext();
				// Only the presence of "local_ip" is tested: with it every action is available,
				// and without it only collection works.
				String local_ip = (String) ma.getmGlobalMap().get("local_ip");
				
				if(local_ip != null){
					if (clickedView.getId() == R.id.rl_hotlist_order) {
						// Ordering is refused locally when the song is already in the application
						// order list, and the cancel action below is refused in the opposite case.
						if(isFlag(songId)){
							Toast.makeText(mContext, mContext.getString(R.string.SONG_CHOSEN_TIP), Toast.LENGTH_SHORT).show();	
						}else{
							// Control 3 with singType "0" sends controlValue "3,A12" for song
							// "A12"; on success mOrderCallBack flags the song and uploads a
							// history record.
							sendSongOrder(3,songId,"0",null);
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_top) {
						sendSongOrder(4,songId,"0",null);
					} else if (clickedView.getId() == R.id.rl_hotlist_collection) {
						uploadCollectionSong(songId);
					} else if (clickedView.getId() == R.id.rl_hotlist_cancel) {
						if(isFlag(songId)){
							sendSongOrderDel(2,songId,"0",null);	
						}else{
							Toast.makeText(mContext, mContext.getString(R.string.SONG_NO_CHOSEN_TIP), Toast.LENGTH_SHORT).show();	
						}
					} else if (clickedView.getId() == R.id.rl_hotlist_score) {
						// Score, imitation and matting reuse control 3 and differ only in singType
						// and singParameter, so a success takes the same flag-and-record path as a
						// plain order.
						sendSongOrder(3,songId,"1",null);
					} else if (clickedView.getId() == R.id.rl_hotlist_imitation) {						
						sendSongOrder(3,songId,"2",null);
					} else if (clickedView.getId() == R.id.rl_hotlist_photo) {
						uploadPhoto(songId);
					} else if (clickedView.getId() == R.id.rl_hotlist_matting) {
						sendSongOrder(3,songId,"6","1");
					} 
				}else{
					// Collection needs only the stored unionid, not the device address, so it
					// stays available while every other action opens the QR scan prompt.
					if (clickedView.getId() == R.id.rl_hotlist_collection) {
						uploadCollectionSong(songId);
					}else{	
						popQRScanDialog();
					}
				}
				
			}
			
		},R.id.rl_hotlist_order,R.id.rl_hotlist_top,R.id.rl_hotlist_collection,
		R.id.rl_hotlist_cancel,R.id.rl_hotlist_score,R.id.rl_hotlist_imitation,
		R.id.rl_hotlist_photo,R.id.rl_hotlist_matting);
	}
	
	public void initCallBack(){
		// Loads the ranking: a "data" value of "false" counts as failure, and a missing key or
		// non-array data throws JSONException, which lands in the catch and shows the empty state.
		mNetCallBack = new HttpCallBack() { 

			@Override
			public void onSuccess(String content) {			
				Log.i(TAG,"KTV必点歌曲查询的返回内容为:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					if(data != null && !data.trim().equals("false")){
						if(myLoadingDialog != null && myLoadingDialog.isShowing()){
							myLoadingDialog.dismiss();
						}
						
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = new JSONArray(data);
						ArrayList<SongMessage> songMessageList = new ArrayList<SongMessage>();

						for(int i=0;i<jsonArray.length();i++){
							JSONObject json2 = jsonArray.getJSONObject(i);   
							// Each array element is turned back into a string and decoded by Gson,
							// so SongMessage field names must match the JSON keys.
							SongMessage songMes = gson.fromJson(json2.toString(), SongMessage.class);
							songMessageList.add(songMes);
						}
						// Rows are shown first, then the ordered-ID request is started so the row
						// markers reflect what has already been chosen.
						updateData(songMessageList);
						getHasChooseListByAll();
						Log.i(TAG,"KTV必点歌曲查询成功！");
					}else{
						Log.i(TAG,"KTV必点歌曲查询失败！");
						if(myLoadingDialog != null && myLoadingDialog.isShowing()){
							myLoadingDialog.dismiss();
						}	
						failed2GetData();
						Toast.makeText(mContext, mContext.getString(R.string.singer_get_data_failed), Toast.LENGTH_SHORT).show();	
					}					
	
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG,"系统异常！错误信息："+e);
					if(myLoadingDialog != null && myLoadingDialog.isShowing()){
						myLoadingDialog.dismiss();
					}
					
					failed2GetData();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();	
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {				
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();	
			}
			
		};
		
		// Only a trimmed "data" of exactly "true" counts as success; any other value, including a
		// missing key caught as an exception, shows a failure toast and leaves the flags
		// unchanged.
		mOrderCallBack = new HttpCallBack() { 

			@Override				 
			public void onSuccess(String content) {			
				Log.i(TAG,"发送点歌指令请求的返回内容为:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					
					if("true".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();	
						Log.i(TAG,"发送点歌指令请求成功！");
						Log.v(TAG,"添加歌曲！");
						addFlag(mSongId);
						uploadSelectedSongRecord(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();	
						Log.i(TAG,"发送点歌指令请求失败！");
					}			
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();	
				}

				// Dismissal sits after the try so the dialog closes on success, on a rejected
				// command and on a parse error alike.
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {				
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();	
			}
			
		};
		
		mUploadCollectionCallBack = new HttpCallBack() { 

			@Override				 
			public void onSuccess(String content) {			
				Log.i(TAG,"上传收藏歌曲的返回内容为:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					
					System.out.println("data:"+data.trim());
					// The collection service answers "1" for newly collected and "2" for already
					// collected; any other value is reported as a failure.
					if("1".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();	
						Log.i(TAG,"歌曲收藏上传成功！");
					}else if("2".equals(data.trim())){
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

				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {				
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();	
			}
			
		};
		
		// Every outcome, whether success, "false", a parse error or a network failure, passes a
		// list to saveSongOrderIdList and refreshes both adapters; outside success that list is
		// empty.
		mGetChooseCallBack = new HttpCallBack() { 

			@Override				 
			public void onSuccess(String content) {			
				Log.v(TAG,"已点歌曲请求的返回内容为:"+content);
				ArrayList<String> haveSongIdList;
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					if(data != null && !"false".equals(data.trim())){
						Gson gson = new GsonBuilder().create();
						JSONArray jsonArray = new JSONArray(data);
						haveSongIdList = new ArrayList<String>();
						
						for(int i=0;i<jsonArray.length();i++){
							JSONObject json2 = jsonArray.getJSONObject(i);   
							// Only the id of each decoded SongListItem is kept.
							SongListItem item = gson.fromJson(json2.toString(), SongListItem.class);
							haveSongIdList.add(item.getId());
						}
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);
						Log.i(TAG,"已点列表获取成功！");
					}else{
						Log.i(TAG,"已点列表获取失败！");
						haveSongIdList = new ArrayList<String>();
						SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					haveSongIdList = new ArrayList<String>();
					Log.i(TAG,mContext.getString(R.string.ABNORMAL_SYSTEM));
					SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);	
				}
				
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}	
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {				
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				ArrayList<String> haveSongIdList = new ArrayList<String>();
				SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);		
				
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
				
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();	
			}
			
		};
		
		// The history upload runs in the background: results are only logged, with no toast or
		// dialog.
		mUploadRecordCallBack= new HttpCallBack() { 

			@Override				 
			public void onSuccess(String content) {			
				Log.i(TAG,"上传点歌记录的返回内容为:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					
					if("true".equals(data.trim())){
						Log.i(TAG,"点歌历史记录上传成功！");
					}else{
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
		
		// Mirrors mOrderCallBack, but on success it removes the flag through deleteFlag and
		// uploads no history record.
		mOrderDelCallBack = new HttpCallBack() { 

			@Override				 
			public void onSuccess(String content) {			
				Log.i(TAG,"发送点歌指令请求的返回内容为:"+content);
				try {
					JSONObject json = new JSONObject(content);
					String data=json.getString("data");
					
					if("true".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();	
						Log.i(TAG,"发送点歌指令请求成功！");
						Log.v(TAG,"删除歌曲！");
						deleteFlag(mSongId);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();	
						Log.i(TAG,"发送点歌指令请求失败！");
					}			
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();	
				}

				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {				
				Log.i(TAG,"网络异常！错误信息："+strMsg);
				if(myLoadingDialog != null && myLoadingDialog.isShowing()){
					myLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();	
			}
			
		};
	}
	
	//显示获取到的歌曲数据
	public void updateData(ArrayList<SongMessage> list){
		if(myLoadingDialog != null && myLoadingDialog.isShowing()){
			myLoadingDialog.dismiss();
		}
		
		if(mSongMessageList != null && list != null){	
			// Passing the list to its own removeAll empties it in place; when list is null the
			// previous rows are kept.
			mSongMessageList.removeAll(mSongMessageList);

			mSongMessageList.addAll(list);
		}

		if(pb_songlistload != null && pb_songlistload.getVisibility() == View.VISIBLE){
			pb_songlistload.setVisibility(View.GONE);
			ll_songlistload.setVisibility(View.GONE);
		}
		
		// A zero-row result shows the empty text instead of notifying the adapter.
		if(mSongMessageList != null && mSongMessageList.size() == 0){
			tv_songlistempty.setVisibility(View.VISIBLE);
		}else{
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}
	}
	
	//获取数据失败的显示
	public void failed2GetData(){
		if(myLoadingDialog != null && myLoadingDialog.isShowing()){
			myLoadingDialog.dismiss();
		}
		
		if(pb_songlistload != null && pb_songlistload.getVisibility() == View.VISIBLE){
			pb_songlistload.setVisibility(View.GONE);
		}

		// The empty text is shown whatever the list currently holds.
		tv_songlistempty.setVisibility(View.VISIBLE);
	}
	
	public void deleteFlag(String songId){
		MyApplication ap = (MyApplication)mContext.getApplicationContext();
		// temp ends as the index of the last matching entry, because the loop does not stop on a
		// match; with ["5","9","5"] and songId "5" it ends at 2.
		int temp = -1;
		if(ap.getmSongOrderIdList()!=null){
			for(int i=0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp = i;
				}
			}
			if(temp >=0){
				// temp is an int, so this is List.remove(int) and drops one entry by position, not
				// by value.
				ap.getmSongOrderIdList().remove(temp);
				myHistoryAdapter.notifyDataSetChanged();
				mySlideExpandableListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void addFlag(String songId){
		MyApplication ap = (MyApplication)mContext.getApplicationContext();
		if(ap.getmSongOrderIdList()!=null){
			// The song is appended only when no equal entry exists, and the adapters refresh only
			// when the list actually changed; a null list is left untouched.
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
	 * Returns true at the first equal entry, and false when the list is null or has no match.
	 */
	public Boolean isFlag(String songId){
		MyApplication ap = (MyApplication)mContext.getApplicationContext();
		Boolean temp=false;
		if(ap.getmSongOrderIdList()!=null){
			for(int i=0;i<ap.getmSongOrderIdList().size();i++){
				if(ap.getmSongOrderIdList().get(i).equals(songId)){
					temp= true;
					return temp;
				}
			}
			
		}
		return temp;
	}
	
	public void uploadCollectionSong(String song_id){
		
		// Without a stored unionid no request is made and the login prompt is shown instead.
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if(unionid != null){
			try{
				myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				myLoadingDialog.show();
				
				mUserServiceImpl.uploadCollectionSongByAll(mContext,unionid,song_id, mUploadCollectionCallBack);
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			popLoginDialog(mContext);
		}	
	}	
	
	//打开图片上传页面
	public void uploadPhoto(String songId){
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		if(unionid != null ){
			Intent it = new Intent(mContext, AllImgListActivity.class);
            Bundle bundle = new Bundle();
            // The activity receives the ID after CommonUtil.getSongId, while the unconverted ID is
            // kept in mPhotoSongId for the later order command.
            bundle.putString("songId", CommonUtil.getSongId(songId));
            it.putExtras(bundle);
            mPhotoSongId = songId;
            // mHandler is registered with FtpUpload before the activity starts so the upload's
            // completion message is delivered here.
            FtpUpload.setFragmentHandler(mHandler);
            mContext.startActivity(it);
		}else{
			popLoginDialog(mContext);
		}		
	}
	
	public void popLoginDialog(Context context){
		// A fresh WXLogin and platform object are created on each prompt, and the positive button
		// uses them.
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);	
		
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setMessage(mContext.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.WEBCHAT_LOGIN), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				mLoginDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
				mLoginDialog.show();
				try{
					mLoginIn.authorize(mPlatform);

					// The loading dialog is handed over only after authorize returns; if authorize
					// throws, the handover is skipped.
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
	
	public void popQRScanDialog(){
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.QR_SCAN_TIP));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.SCAN), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				startActivity(new Intent(mContext,CaptureActivity.class));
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
	
	public void sendSongOrder(int control,String songId,String singType,String singParameter){
		if(mContext != null){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
	
		// Commands are encoded as "control,songId", so control 4 with song "A12" gives "4,A12".
		String controlValue = control+","+songId;
		try{
			mUserServiceImpl.sendSongOrder(mContext,controlValue, singType, singParameter,mOrderCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if(myLoadingDialog != null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Same encoding as sendSongOrder, but the response goes to mOrderDelCallBack, so a success
	 * calls deleteFlag instead of addFlag.
	 */
	public void sendSongOrderDel(int control,String songId,String singType,String singParameter){
		if(mContext != null){
			myLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
			myLoadingDialog.show();
		}
	
		String controlValue = control+","+songId;
		try{
			mUserServiceImpl.sendSongOrder(mContext,controlValue, singType, singParameter,mOrderDelCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if(myLoadingDialog != null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}
	}

	public void getHasChooseListByAll(){
		try{		
			mUserServiceImpl.getHasChooseListByAll(mContext,mGetChooseCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if(myLoadingDialog != null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
			
			ArrayList<String> haveSongIdList = new ArrayList<String>();
			SaveSongOrderIdListUtil.saveSongOrderIdList(mContext, haveSongIdList);		
			myHistoryAdapter.notifyDataSetChanged();
			mySlideExpandableListAdapter.notifyDataSetChanged();
		}	
	}
	
	public void uploadSelectedSongRecord(String song_id){
		
		String unionid = new UserDataUtil(mContext).getString("unionid", null);
		// Without a unionid the record upload is skipped silently, and no loading dialog is used.
		if(unionid != null){
			try{
				
				mUserServiceImpl.uploadSelectedSongRecord(mContext,unionid,song_id, mUploadRecordCallBack);
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}	
	
	//加载网络歌曲排行榜
	public void getNetSongList(){
		
		// Showing the load panel and hiding the empty text only when needed means repeated calls
		// leave the views in the same state.
		if(ll_songlistload != null  && ll_songlistload.getVisibility() == View.GONE){
			ll_songlistload.setVisibility(View.VISIBLE);
			pb_songlistload.setVisibility(View.VISIBLE);
		}
		if(tv_songlistempty != null && tv_songlistempty.getVisibility() == View.VISIBLE){
			tv_songlistempty.setVisibility(View.GONE);
		}
		
		try{					
			mUserServiceImpl.getNetSongList(mContext,mNetCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if(myLoadingDialog != null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
			}
		}	
	}

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * the activity, so messages are handled there.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			if(myLoadingDialog != null && myLoadingDialog.isShowing()){
				myLoadingDialog.dismiss();
            }  
			// Message 10 signals a finished photo upload; its imgCount string becomes the
			// singParameter of a control 3, singType "5" order.
			switch (msg.what) { 
			case 10:   

				Log.v(TAG,"照片上传完成！");
				String imgCount=msg.getData().getString("imgCount");
				
				// Uses the song passed to uploadPhoto, even if another row was clicked since.
				mSongId = mPhotoSongId;
				sendSongOrder(3, mSongId, "5", imgCount);

				break; 
			default: 
				break; 
			} 
		}
		
	};

	
}
