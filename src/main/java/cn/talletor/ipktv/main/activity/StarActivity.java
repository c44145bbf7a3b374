/*
 * Shows a pageable list of singers under a header that holds four recommended singers and a search
 * box, and opens StarSongActivity for whichever singer is tapped. onCreate builds the views and
 * listeners in init, creates both HTTP callbacks, then starts the recommended-singer request and
 * the first page request. Each page request is built by getSingerList from the current
 * mSingerSearchValue and mLastPosition. Its callback parses the JSON "data" array and hands the
 * rows to updateData, which appends them and advances mLastPosition. mState records whether paging
 * continues the full ranking or a name search, and the clear-text watcher and the search button
 * both reset the list, offset and mode before asking for page one again.
 */
package cn.talletor.ipktv.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.StarListAdapter;
import cn.talletor.ipktv.common.widget.CircleImageView;
import cn.talletor.ipktv.common.widget.MyStarListView;
import cn.talletor.ipktv.frame.activity.BaseActivity;
import cn.talletor.ipktv.main.entity.SingerSearchValue;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongMessage;
import cn.talletor.ipktv.main.http.UserServiceImpl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class StarActivity extends BaseActivity {
	
	private static final String TAG = "StarActivity";
	private Context mContext;
	
	@SuppressWarnings("unused")
	private View mBaseView;
	
	/**
	 * True means load-more pages continue the full ranking; false means they repeat the name
	 * search held in searchSinger. It is set by init, the text watcher and the search button, and
	 * read in onLoadMore.
	 */
	private Boolean mState;
	private String searchSinger;
	
	/**
	 * Offset of the next page sent to the server; it starts at 0, is reset to 0 on each mode
	 * change, and only updateData advances it.
	 */
	private int mLastPosition;
	/**
	 * Page size sent with every singer request; updateData compares the received count against it
	 * to tell a full page from the last one.
	 */
	private static final int REFRESH_NUM = 10;
	
	private LinearLayout ll_star2home;
	private EditText et_star_search;
	private ImageView iv_star_search;
	private MyStarListView lv_star;
	private ProgressBar pb_starlistload;
	private View starlist_headerview;
	private LinearLayout ll_recommendsinger1;
	private LinearLayout ll_recommendsinger2;
	private LinearLayout ll_recommendsinger3;
	private LinearLayout ll_recommendsinger4;
	private CircleImageView civ_hotstar1;
	private CircleImageView civ_hotstar2;
	private CircleImageView civ_hotstar3;
	private CircleImageView civ_hotstar4;
	private TextView tv_hotstar1;
	private TextView tv_hotstar2;
	private TextView tv_hotstar3;
	private TextView tv_hotstar4;
	/**
	 * Index i of this list and of mHotSingerNameList refer to the same header slot;
	 * updateHotSingers fills both in parallel and the four recommend click handlers read names by
	 * index 0 to 3.
	 */
	private ArrayList<CircleImageView> mHotSingerImgList;
	private ArrayList<TextView> mHotSingerNameList;
	private ArrayList<SongMessage> mRecommendSingerList=new ArrayList<SongMessage>();
	
	/**
	 * The adapter is built on this exact list instance, so it is always emptied and appended in
	 * place rather than replaced.
	 */
	private ArrayList<SongListItem> mSongItemList;
	private ArrayList<SongListItem> mUpdateSongItemList;
	private StarListAdapter mStarListAdapter;
	private StarListAdapter.OnItemClickClass onItemClickClass;
	
	/**
	 * Filter for the next singer-list request; a fresh object is created on every mode change and
	 * every load-more.
	 */
	private SingerSearchValue mSingerSearchValue;
	
	private UserServiceImpl mUserServiceImpl=new UserServiceImpl();
	
	private HttpCallBack mGetHotSingerCallBack;
	private HttpCallBack mGetSingerCallBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_star);
		// initCallBack must run before the two requests because they pass the callback fields, and
		// mSingerSearchValue must be set before getSingerList reads it.
		init();
		initCallBack();
		getHotSingers();
		mSingerSearchValue=new SingerSearchValue();
		mSingerSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
		getSingerList();
	}
	public void init() {		
		mState=true;
		mLastPosition=0;
		// Assigned before the header is inflated, because the inflater and every later toast and
		// string lookup use it.
		mContext=this;
		
		ll_star2home=(LinearLayout) findViewById(R.id.ll_star2home);
		lv_star=(MyStarListView) findViewById(R.id.lv_star);
		// The search box, progress bar and recommend slots live in this header rather than in the
		// activity layout, so they are looked up on starlist_headerview.
		starlist_headerview=LayoutInflater.from(mContext).inflate(R.layout.starlist_headerview, null);
		ll_recommendsinger1=(LinearLayout) starlist_headerview.findViewById(R.id.ll_recommendsinger1);
		ll_recommendsinger2=(LinearLayout) starlist_headerview.findViewById(R.id.ll_recommendsinger2);
		ll_recommendsinger3=(LinearLayout) starlist_headerview.findViewById(R.id.ll_recommendsinger3);
		ll_recommendsinger4=(LinearLayout) starlist_headerview.findViewById(R.id.ll_recommendsinger4);
		civ_hotstar1=(CircleImageView) starlist_headerview.findViewById(R.id.civ_hotstar1);
		civ_hotstar2=(CircleImageView) starlist_headerview.findViewById(R.id.civ_hotstar2);
		civ_hotstar3=(CircleImageView) starlist_headerview.findViewById(R.id.civ_hotstar3);
		civ_hotstar4=(CircleImageView) starlist_headerview.findViewById(R.id.civ_hotstar4);
		tv_hotstar1=(TextView) starlist_headerview.findViewById(R.id.tv_hotstar1);
		tv_hotstar2=(TextView) starlist_headerview.findViewById(R.id.tv_hotstar2);
		tv_hotstar3=(TextView) starlist_headerview.findViewById(R.id.tv_hotstar3);
		tv_hotstar4=(TextView) starlist_headerview.findViewById(R.id.tv_hotstar4);
		et_star_search=(EditText) starlist_headerview.findViewById(R.id.et_star_search);
		iv_star_search=(ImageView) starlist_headerview.findViewById(R.id.iv_star_search);
		pb_starlistload=(ProgressBar) starlist_headerview.findViewById(R.id.pb_starlistload);
		mHotSingerImgList=new ArrayList<CircleImageView>();
		mHotSingerNameList=new ArrayList<TextView>();
		mHotSingerImgList.add(civ_hotstar1);
		mHotSingerImgList.add(civ_hotstar2);
		mHotSingerImgList.add(civ_hotstar3);
		mHotSingerImgList.add(civ_hotstar4);
		mHotSingerNameList.add(tv_hotstar1);
		mHotSingerNameList.add(tv_hotstar2);
		mHotSingerNameList.add(tv_hotstar3);
		mHotSingerNameList.add(tv_hotstar4);
		
		ll_star2home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarActivity.this.finish();
			}
		});
		
		et_star_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an emptied box acts here: it returns to the full ranking by resetting mode
				// and offset, clearing rows and reloading page one. Typing a name does nothing
				// until the search button is pressed.
				if(s==null||s.length()==0){
					lv_star.setIsSearchMoreState(false);
					lv_star.getmLoadMoreText().setText(mContext.getString(R.string.more));
					
					mSingerSearchValue=new SingerSearchValue();
					mSingerSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
					
					pb_starlistload.setVisibility(View.VISIBLE);
					
					mLastPosition=0;
					mState=true;
					
					// removeAll with the list itself empties it while keeping the instance the
					// adapter holds.
					mSongItemList.removeAll(mSongItemList);
					getSingerList();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
			}
		});
		
		iv_star_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, which shows the input tip
				// instead of searching.
				searchSinger=et_star_search.getText().toString().trim();
				if(searchSinger!=null&&!searchSinger.equals("")){
					lv_star.setIsSearchMoreState(false);
					lv_star.getmLoadMoreProgress().setVisibility(View.GONE);
					lv_star.getmLoadMoreText().setText(mContext.getString(R.string.more));
					
					mSingerSearchValue=new SingerSearchValue();
					if(searchSinger!=null){
						// The name is sent lowercased; onLoadMore lowercases searchSinger the same
						// way so later pages match page one.
						mSingerSearchValue.setmSinger(searchSinger.toLowerCase());
					}else{
						mSingerSearchValue.setmSinger(searchSinger);
					}
					mSingerSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
					
					pb_starlistload.setVisibility(View.VISIBLE);
					
					mLastPosition=0;
					// Switching mState to false makes onLoadMore keep paging this name search.
					mState=false;
					
					mSongItemList.removeAll(mSongItemList);
					getSingerList();
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.INPUT_SINGER_NAME_TIP), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ll_recommendsinger1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				SingerSearchValue singerSearchValue=new SingerSearchValue();
				// Sends whatever text slot 0 shows now, so before updateHotSingers has filled it
				// the layout's own text is passed on.
				singerSearchValue.setmSinger(mHotSingerNameList.get(0).getText().toString().trim());
				bundle.putParcelable("mSingerSearchValue", singerSearchValue);
				toStarSongAcitvity(bundle);
			}
		});
		ll_recommendsinger2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				SingerSearchValue singerSearchValue=new SingerSearchValue();
				singerSearchValue.setmSinger(mHotSingerNameList.get(1).getText().toString().trim());
				bundle.putParcelable("mSingerSearchValue", singerSearchValue);
				toStarSongAcitvity(bundle);
			}
		});
		ll_recommendsinger3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				SingerSearchValue singerSearchValue=new SingerSearchValue();
				singerSearchValue.setmSinger(mHotSingerNameList.get(2).getText().toString().trim());
				bundle.putParcelable("mSingerSearchValue", singerSearchValue);
				toStarSongAcitvity(bundle);
			}
		});
		ll_recommendsinger4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				SingerSearchValue singerSearchValue=new SingerSearchValue();
				singerSearchValue.setmSinger(mHotSingerNameList.get(3).getText().toString().trim());
				bundle.putParcelable("mSingerSearchValue", singerSearchValue);
				toStarSongAcitvity(bundle);
			}
		});
		
		onItemClickClass = new StarListAdapter.OnItemClickClass() {

			@Override
			public void OnItemClick(View v, int position) {
				Bundle bundle=new Bundle();
				SingerSearchValue singerSearchValue=new SingerSearchValue();
				// position is used as an index into mSongItemList as delivered by the adapter's
				// callback.
				singerSearchValue.setmSinger(mSongItemList.get(position).getPlayer());
				bundle.putParcelable("mSingerSearchValue", singerSearchValue);
				toStarSongAcitvity(bundle);
			}
		};
		
		lv_star.setIsSearchMoreState(false);
		mSongItemList=new ArrayList<SongListItem>();
		mStarListAdapter = new StarListAdapter(mContext, mSongItemList,onItemClickClass);
		lv_star.addHeaderView(starlist_headerview);
		lv_star.setAdapter(mStarListAdapter);
		// Row taps are handled by onItemClickClass inside the adapter; this listener does nothing.
		lv_star.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		lv_star.setOnRefreshListener(new MyStarListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadMore() {
				// Only the filter is rebuilt here; mLastPosition is left as updateData set it, so
				// the request continues from the next offset.
				if(mState){
					mSingerSearchValue=new SingerSearchValue();
					mSingerSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
				}else{
					mSingerSearchValue=new SingerSearchValue();
					mSingerSearchValue.setmSinger(searchSinger.toLowerCase());
					mSingerSearchValue.setmRank(mContext.getString(R.string.TOTAL_RANKING));
				}
				getSingerList();
			}
		});
	}
	public void initCallBack() {
		mGetSingerCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "歌星列表获取的返回内容为:"+content);
				
				try {
					// getString throws JSONException when "data" is missing, which falls to the
					// catch and the failure path.
					JSONObject json=new JSONObject(content);
					String data=json.getString("data");
					System.out.println("data:"+data.trim());
					
					// The string "false" marks no result; anything else is parsed as a JSON array
					// and each element is mapped by Gson to a SongListItem.
					if(data!=null&&!"false".equals(data.trim())){
						Gson gson=new GsonBuilder().create();
						JSONArray jsonArray=new JSONArray(data);
						ArrayList<SongListItem> songItemList=new ArrayList<SongListItem>();
						for(int i=0;i<jsonArray.length();i++){
							json=jsonArray.getJSONObject(i);
							SongListItem item=gson.fromJson(json.toString(), SongListItem.class);
							songItemList.add(item);
						}
						updateData(songItemList);
						Log.i(TAG, "歌星列表获取成功！");
					}else{
						// Both failure paths call failed2GetData so the spinner hides and the list
						// leaves its loading state.
						failed2GetData();
						Toast.makeText(mContext, mContext.getString(R.string.GET_SINGER_LIST_FAILURE), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息："+e);
					failed2GetData();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				failed2GetData();
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
		
		mGetHotSingerCallBack=new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "查询获取推荐歌星的返回内容为:"+content);
				
				try {
					JSONObject json=new JSONObject(content);
					String data=json.getString("data");
					
					// On a "false" result this callback only logs, and the header keeps its
					// current names and images.
					if(data!=null&&!"false".equals(data.trim())){
						Gson gson=new GsonBuilder().create();
						JSONArray jsonArray=new JSONArray(data);
						ArrayList<SongMessage> songMessageList=new ArrayList<SongMessage>();
						for(int i=0;i<jsonArray.length();i++){
							json=jsonArray.getJSONObject(i);
							SongMessage songMes=gson.fromJson(json.toString(), SongMessage.class);
							songMessageList.add(songMes);
						}
						updateHotSingers(songMessageList);
						Log.i(TAG, "查询获取推荐歌星成功！");
					}else{
						Log.i(TAG, "查询获取推荐歌星失败！");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(TAG, "系统异常！错误信息："+e);
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Log.i(TAG, "网络异常！错误信息："+strMsg);
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
	}
	/**
	 * Appends a page and sets the footer text. Example: a page of 10 moves mLastPosition from 0 to
	 * 10 and leaves more to load; a page of 4 then moves it from 10 to 14 and shows NO_MORE_DATA.
	 */
	public void updateData(ArrayList<SongListItem> list){
		mUpdateSongItemList=list;
		
		mSongItemList.addAll(mUpdateSongItemList);
		if(pb_starlistload!=null&&pb_starlistload.getVisibility()==View.VISIBLE){
			pb_starlistload.setVisibility(View.GONE);
		}
		mStarListAdapter.notifyDataSetChanged();
		
		lv_star.onLoadMoreComplete();
		// A null or empty page falls to the last branch and leaves mLastPosition unchanged.
		if(mUpdateSongItemList!=null&&mUpdateSongItemList.size()==REFRESH_NUM){
			mLastPosition+=REFRESH_NUM;
		}else if(mUpdateSongItemList!=null&&mUpdateSongItemList.size()>0&&mUpdateSongItemList.size()<REFRESH_NUM){
			mLastPosition+=mUpdateSongItemList.size();
			lv_star.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
		}else{
			Log.i(TAG, "数据为空");
			// In search-more state an empty page reads CAN_NOT_GET_DATA only when no rows were
			// shown at all, otherwise NO_MORE_DATA; outside that state it always reads
			// CAN_NOT_GET_DATA.
			if(lv_star.getIsSearchMoreState()){
				if(mSongItemList==null||mSongItemList.size()==0){
					lv_star.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
				}else{
					lv_star.getmLoadMoreText().setText(mContext.getString(R.string.NO_MORE_DATA));
				}
			}else{
				lv_star.getmLoadMoreText().setText(mContext.getString(R.string.CAN_NOT_GET_DATA));
			}
		}
	}
	/**
	 * Shared end state for every failed request: hide the header spinner and tell the list its
	 * load-more is finished, without touching rows or offset.
	 */
	public void failed2GetData(){
		if(pb_starlistload!=null&&pb_starlistload.getVisibility()==View.VISIBLE){
			pb_starlistload.setVisibility(View.GONE);
		}
		lv_star.onLoadMoreComplete();
	}
	/**
	 * Builds a semicolon-separated key=value string that starts with ID=singers and adds each
	 * non-empty field in the fixed order sex, pinyin, word count, name, rank. With only name and
	 * rank set, the result is ID=singers followed by the name pair and then the rank pair; a null
	 * argument gives just ID=singers.
	 */
	public String getSearchValue(SingerSearchValue singerSearchValue){
		String searchValue="ID=singers";
		
		if(singerSearchValue!=null){
			if(singerSearchValue.getmSex()!=null&&!singerSearchValue.getmSex().equals("")){
				searchValue+=";SEX="+singerSearchValue.getmSex();
			}
			if(singerSearchValue.getmPinyin()!=null&&!singerSearchValue.getmPinyin().equals("")){
				searchValue+=";拼音="+singerSearchValue.getmPinyin();
			}
			if(singerSearchValue.getmWordCount()!=null&&!singerSearchValue.getmWordCount().equals("")){
				searchValue+=";字数="+singerSearchValue.getmWordCount();
			}
			if(singerSearchValue.getmSinger()!=null&&!singerSearchValue.getmSinger().equals("")){
				searchValue+=";歌星名="+singerSearchValue.getmSinger();
			}
			if(singerSearchValue.getmRank()!=null&&!singerSearchValue.getmRank().equals("")){
				searchValue+=";排序="+singerSearchValue.getmRank();
			}
		}
		return searchValue;
	}
	public void updateHotSingers(ArrayList<SongMessage> list){
		mRecommendSingerList=list;
		
		// Images are cached in memory and on disk, and the loader is configured again on every
		// call.
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration loaderConfiguration=new ImageLoaderConfiguration.Builder(mContext).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(loaderConfiguration);
		
		int count=0;
		// count is the smaller of the two sizes: 2 recommended singers update only slots 0 and 1,
		// leaving the others as they were, while 6 fill all four slots.
		if(mRecommendSingerList.size()<mHotSingerNameList.size()){
			count=mRecommendSingerList.size();
		}else{
			count=mHotSingerNameList.size();
		}
		
		for(int i=0;i<count;i++){
			// Each image is fetched from a path built from the singer name plus ".jpg", and the
			// same name becomes the slot label.
			ImageLoader.getInstance().displayImage("http://media.example/php/singer/"+mRecommendSingerList.get(i).getPlayer()+".jpg", mHotSingerImgList.get(i));
			mHotSingerNameList.get(i).setText(mRecommendSingerList.get(i).getPlayer());
		}
	}
	/**
	 * Exceptions while starting the request are only printed; the header keeps its layout content.
	 */
	public void getHotSingers(){
		try {
			mUserServiceImpl.getHotSingers(mContext, mGetHotSingerCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void getSingerList(){
		String searchClass="singers";
		String searchValue;
		
		// The filter is followed by comma-separated fields ending with the offset and page size;
		// with mLastPosition 10 the tail is ",11,10,10,".
		searchValue=getSearchValue(mSingerSearchValue)+",11,"+mLastPosition+","+REFRESH_NUM+",";
		try {
			mUserServiceImpl.getSingerList(mContext, searchClass, searchValue, mGetSingerCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			// Without this call the spinner and the load-more footer would stay active after a
			// request that never started.
			failed2GetData();
		}
	}
	/**
	 * Callers put a SingerSearchValue under the key "mSingerSearchValue"; the bundle is copied
	 * into the intent unchanged.
	 */
	public void toStarSongAcitvity(Bundle bundle){
		Intent it=new Intent(mContext, StarSongActivity.class);
		it.putExtras(bundle);
		startActivity(it);
	}
}
