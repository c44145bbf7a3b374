/*
 * Runs the home screen: init finds its views, sizes the three menu rows from the screen width and
 * wires each entry to an activity, a dialog or a search. Most entries first check two pieces of
 * shared state, a "local_ip" value in the application's global map and a stored "unionid", and
 * otherwise open the QR-scan or WeChat login dialog instead. A search swaps the home layout for a
 * two-page ViewPager of song and singer results, and emptying the search box swaps it back.
 * Barrage messages go through popBarrageDialog, sendWords2Screen and mBarrageCallBack, and the
 * static loading dialog stays up until that callback or mHandler dismisses it.
 */
package cn.talletor.ipktv.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.adapter.FragmentAdapter;
import cn.talletor.ipktv.common.util.MyWindowManager;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.common.widget.MyBarrageDialog;
import cn.talletor.ipktv.common.widget.MyDialog;
import cn.talletor.ipktv.common.widget.MyLoadingDialog;
import cn.talletor.ipktv.main.activity.CaptureActivity;
import cn.talletor.ipktv.main.activity.CollectionActivity;
import cn.talletor.ipktv.main.activity.GameActivity;
import cn.talletor.ipktv.main.activity.HistoryListActivity;
import cn.talletor.ipktv.main.activity.HotListActivity;
import cn.talletor.ipktv.main.activity.KTVSongListActivity;
import cn.talletor.ipktv.main.activity.LanguageActivity;
import cn.talletor.ipktv.main.activity.NetSongListActivity;
import cn.talletor.ipktv.main.activity.SingerGameActivity;
import cn.talletor.ipktv.main.activity.SingerWelcomeActivity;
import cn.talletor.ipktv.main.activity.SongCategoryActivity;
import cn.talletor.ipktv.main.activity.SongListActivity;
import cn.talletor.ipktv.main.activity.StarActivity;
import cn.talletor.ipktv.main.activity.StarSongActivity;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.http.UserServiceImpl;
import cn.talletor.ipktv.wxapi.WXLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class HomeFragment extends BaseFragment {
	/**
	 * Host activity captured in onCreateView; every listener, dialog and toast in this class uses
	 * it as its Context.
	 */
	private Context mContext;
	private final static String TAG = "HomeFragment";
	private LinearLayout mLLScan;//扫描
	private LinearLayout mLLSearch;//模糊搜索
	private EditText mETSearch;//搜索编辑框
	/**
	 * Static so the static mHandler can reach it; sendWords2Screen replaces it with a new loading
	 * dialog on each send, and the barrage callback or handler messages 0 and 2 dismiss it.
	 */
	private static Dialog mLoadingDialog;

	private LinearLayout mLLHome; //首页内容
	private LinearLayout mLLSearchContent; //搜索的内容

	private ViewPager mVPTabContent;
	private LinearLayout mLLTabSinger; //歌手Tab;
	private LinearLayout mLLTabSong; //歌曲Tab;
	private ImageView mIVTabSong;
	private ImageView mIVTabSinger;
	private TextView mTVTabSinger;
	private TextView mTVTabSong;

	private HomeSongSearchFragment homeSongSearchFragment; //搜索歌曲内容
	private HomeSingerSearchFragment homeSingerSearchFragment; //搜索歌手（内含有歌曲的内容）
	private FragmentManager mChildFragmentManager;//Fragment管理类
	private FragmentAdapter mFragmentAdapter; //ViewPager适配器
	/**
	 * Pages for mVPTabContent: index 0 holds the song results and index 1 the singer results. It
	 * is empty while the home layout is showing. Once the adapter exists, this same list object is
	 * emptied and refilled rather than replaced.
	 */
	private List<Fragment> mFragmentList; //存放Fragment的List

	private Platform mPlatform; //微信登录平台
	private WXLogin mLoginIn; //微信登录辅助类
	private Dialog mLoginDialog; //登录时弹出的对话框

	private LinearLayout mLLControl; //常用
	private LinearLayout mLLInteraction; //互动（微信发弹幕）

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before delegating to the base class, so mContext is already set if the base
		// view creation reaches setContentView and init.
		mContext = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_home;
	}

	@Override
	public void setContentView(LayoutInflater inflater) {
		// init looks every view up in contentView, so the base call must run first.
		super.setContentView(inflater);
		init();
	}
	/**
	 * Caches the last value toSingerGame read from preferences; it is not otherwise consulted.
	 */
	boolean isFirstIn = false;
	private LinearLayout mLLGame1;
	/**
	 * Handed to WXLogin in popLoginDialog. Messages 0 and 2 dismiss the shared loading dialog if
	 * it is showing, message 1 does nothing, and any other value is ignored.
	 */
	public static Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {//判断标志位
			case 0:
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
		   			mLoadingDialog.dismiss(); 
		   		}
				break;
			case 1:  
				break;  	   
			case 2:
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
		   			mLoadingDialog.dismiss(); 
		   		}
				break;   
			}   
		}
	};
	private LinearLayout mLLLine1;
	private RelativeLayout mRLMenu1;
	private RelativeLayout mRLMenu2;
	private RelativeLayout mRLMenu3;
	private RelativeLayout mRLMenu4;
	private RelativeLayout mRLMenu5;
	private RelativeLayout mRLMenu6;
	private RelativeLayout mRLMenu7;
	private RelativeLayout mRLMenu8;
	private RelativeLayout mRLMenu9;
	private LinearLayout mLLLine2;
	private LinearLayout mLLLine3;
	private LinearLayout mLLGame2;

	public void init() {
		mLoginIn = new WXLogin(mContext);
		mPlatform = new Wechat(mContext);
		// Each init starts on the song tab and creates fresh result fragments, so results from an
		// earlier view are not reused.
		mCurrentTab = 0;
		homeSingerSearchFragment = new HomeSingerSearchFragment();
		homeSongSearchFragment = new HomeSongSearchFragment();
		if (mFragmentList == null) {
			mFragmentList = new ArrayList<Fragment>();
		}

		mLLScan = (LinearLayout)contentView.findViewById(R.id.ll_scan);
		mLLSearch = (LinearLayout)contentView.findViewById(R.id.ll_search);
		mETSearch = (EditText)contentView.findViewById(R.id.et_search);

		mLLHome = (LinearLayout)contentView.findViewById(R.id.ll_home);
		mLLSearchContent = (LinearLayout)contentView.findViewById(R.id.ll_home_search);

		mVPTabContent = (ViewPager)contentView.findViewById(R.id.vp_home_tabContent);
		mIVTabSong = (ImageView)contentView.findViewById(R.id.iv_home_tabSong);
		mIVTabSinger = (ImageView)contentView.findViewById(R.id.iv_home_tabSinger);
		mTVTabSinger = (TextView)contentView.findViewById(R.id.tv_home_tabSinger);
		mTVTabSong = (TextView)contentView.findViewById(R.id.tv_home_tabSong);
		mLLTabSinger = (LinearLayout)contentView.findViewById(R.id.ll_home_tabSinger);
		mLLTabSong = (LinearLayout)contentView.findViewById(R.id.ll_home_tabSong);
		mLLGame1 = (LinearLayout)contentView.findViewById(R.id.ll_game1);
		mLLGame2 = (LinearLayout)contentView.findViewById(R.id.ll_game2);
		mLLControl = (LinearLayout)contentView.findViewById(R.id.ll_control);
		mLLInteraction = (LinearLayout)contentView.findViewById(R.id.ll_interaction);
		
		//第一部分，第二部分，第三部分的线性布局
		mLLLine1 = (LinearLayout)contentView.findViewById(R.id.ll_home_line1);
		mLLLine2 = (LinearLayout)contentView.findViewById(R.id.ll_home_line2);
		mLLLine3 = (LinearLayout)contentView.findViewById(R.id.ll_home_line3);
		
		
		mRLMenu1 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem1);
		mRLMenu2 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem2);
		mRLMenu3 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem3);
		mRLMenu4 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem4);
		mRLMenu5 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem5);
		mRLMenu6 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem6);
		mRLMenu7 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem7);
		mRLMenu8 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem8);
		mRLMenu9 = (RelativeLayout)contentView.findViewById(R.id.rl_menuItem9);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = getResources().getDisplayMetrics().density;
		
		//每行高度为屏幕宽度的三分之一
		int itemHeight = metrics.widthPixels/3; 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,itemHeight);
		mLLLine1.setLayoutParams(params);
		mLLLine2.setLayoutParams(params);
		mLLLine3.setLayoutParams(params);

		// On the first init the adapter field is still null, so the pager has no pages until the
		// first search builds the adapter.
		mVPTabContent.setAdapter(mFragmentAdapter);
		mLLTabSinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(arg0);
			}
		});
		mLLTabSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(arg0);
			}
		});
		mVPTabContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both tabs are grayed first, then only the selected one is colored orange;
				// position 0 is the song tab and 1 the singer tab, matching the order of
				// mFragmentList.
				resetAllTab();
				switch (position) {
				case 0:
					mIVTabSong.setBackgroundResource(R.color.orange);
					mTVTabSong.setTextColor(getResources().getColor(R.color.orange));
					break;
				case 1:
					mIVTabSinger.setBackgroundResource(R.color.orange);
					mTVTabSinger.setTextColor(getResources().getColor(R.color.orange));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mLLScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, CaptureActivity.class));
			}
		});

		// The hint is hidden while the box has focus and comes back on blur only if the text is
		// blank after trimming, so typed text is never covered.
		mETSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					mETSearch.setHint(null);
				}else{
					if(mETSearch.getText() != null && mETSearch.getText().toString().trim().equals("")){
						mETSearch.setHint(mContext.getString(R.string.enterContent));					
					}
				}
			}
		});

		mETSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// Clearing the box ends the search view: the pages are dropped, the adapter is
				// refreshed if it exists, and the home layout returns.
				if(arg0 == null || arg0.length() == 0){
					if(mFragmentList != null){
						mFragmentList.removeAll(mFragmentList);
					}
					if(mFragmentAdapter != null){
						mFragmentAdapter.notifyDataSetChanged();
					}
					mLLHome.setVisibility(View.VISIBLE);
					mLLSearchContent.setVisibility(View.GONE);
				}				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mLLSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The query is trimmed and then lowercased, so "  Jay " is searched as "jay"; a
				// blank query only shows a toast.
				String searchValue = mETSearch.getText().toString().trim();
				if(searchValue == null || searchValue.equals("")){
					Toast.makeText(mContext, mContext.getString(R.string.INPUT_SEARCH_CONTENT_TIP), Toast.LENGTH_SHORT).show();
				}else{
					if(searchValue != null){
						searchValue = searchValue.toLowerCase();
					}
					MyApplication ma = (MyApplication) mContext.getApplicationContext();
					String local_ip = (String)ma.getmGlobalMap().get("local_ip");
					// Without a bound device the QR dialog opens and nothing changes on screen,
					// because the return comes before the layouts swap.
					if(local_ip == null){
						popQRScanDialog();
						return ;
					}

					mLLHome.setVisibility(View.GONE);
					mLLSearchContent.setVisibility(View.VISIBLE);

					mCurrentTab = 0;

					//给歌手搜索Fragment设置监听器
					mOnItemListener = new HomeSingerSearchFragment.OnItemListener() {

						@Override
						public void toStarSongFragment(Bundle bundle) {
							toStarSongAcitvity(bundle);						
						}
					};

					if(homeSingerSearchFragment == null){
						homeSingerSearchFragment.initAll();
						homeSingerSearchFragment.setmOnItemListener(mOnItemListener);
						homeSingerSearchFragment.setSearchSinger(searchValue);
					}else{
						// Each search clears the fragment's earlier state with initAll before
						// handing it the new query.
						homeSingerSearchFragment.initAll();
						homeSingerSearchFragment.setmOnItemListener(mOnItemListener);
						homeSingerSearchFragment.setSearchSinger(searchValue);
					}

					if(homeSongSearchFragment == null){
						homeSongSearchFragment.initAll();
						homeSongSearchFragment.setmSongName(searchValue);
					}else{
						homeSongSearchFragment.initAll();
						homeSongSearchFragment.setmSongName(searchValue);
					}

					// The song fragment is added before the singer fragment, so page indices match
					// the tab positions used by setTab and onPageSelected.
					if(mFragmentList != null){
						mFragmentList.removeAll(mFragmentList);
					}else{
						mFragmentList = new ArrayList<Fragment>();						
					}
					mFragmentList.add(homeSongSearchFragment);
					mFragmentList.add(homeSingerSearchFragment);

					// The song tab is colored directly because selecting the page that is already
					// current does not fire onPageSelected.
					mVPTabContent.setCurrentItem(mCurrentTab);
					mIVTabSong.setBackgroundResource(R.color.orange);
					mTVTabSong.setTextColor(getResources().getColor(R.color.orange));
					// On later searches the existing adapter is reattached and refreshed. The
					// first search builds it on the fragment manager with mFragmentList.
					if(mFragmentAdapter !=  null){
						mVPTabContent.setAdapter(mFragmentAdapter);
						mFragmentAdapter.notifyDataSetChanged();
					}else{
						mChildFragmentManager = getFragmentManager();
						mFragmentAdapter = new FragmentAdapter(mChildFragmentManager, mFragmentList);
						mVPTabContent.setAdapter(mFragmentAdapter);						
					}
				}
			}

		});

		//开启歌手游戏
		mLLGame1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//弹出要绑定微信窗口
				UserDataUtil udu = new UserDataUtil(mContext);//获得SP操作工具类
				String unionid = udu.getString("unionid", null);
				if(unionid != null){
					//验证电视盒是否绑定二维码
					MyApplication ma = (MyApplication) mContext.getApplicationContext();
					String local_ip = (String)ma.getmGlobalMap().get("local_ip");
					if(local_ip == null){
						popQRScanDialog();
						return ;
					}
					toSingerGame();
				}else{
					//去登录
					popLoginDialog(mContext);
				}
			}
		});

		//开启超级游戏
		mLLGame2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				String family = (String)ma.getmGlobalMap().get("family"); //获取产品型号
				if(local_ip != null){
					// When the global map holds family "1", the game is refused with a toast even
					// though a device is bound.
					if(family != null && family.equals("1")){
						Toast.makeText(mContext, mContext.getString(R.string.game_no_support), Toast.LENGTH_SHORT).show();
						return ;
					}else{
						Intent it = new Intent(mContext, GameActivity.class);
						mContext.startActivity(it);						
					}
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});

		//常用
		mLLControl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					// Both window calls receive the application context, so they are not tied to
					// this fragment's activity.
					MyWindowManager.createBigWindow(mContext.getApplicationContext());
					MyWindowManager.removeSmallWindow(mContext.getApplicationContext());
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});

		mLLInteraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					popBarrageDialog();				
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		// Menu items 1 and 2 open their lists with no device or login check.
		mRLMenu1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext, NetSongListActivity.class));
			}
		});
		mRLMenu2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext,KTVSongListActivity.class));
			}
		});
		// Menu items 3, 4, 6, 7 and 8 open their activity only when local_ip is set; otherwise the
		// QR-scan dialog opens.
		mRLMenu3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					mContext.startActivity(new Intent(mContext, HotListActivity.class));
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		mRLMenu4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					mContext.startActivity(new Intent(mContext, LanguageActivity.class));
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		// Menu items 5 and 9 need a stored unionid instead of a bound device; without one the
		// login dialog opens.
		mRLMenu5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//验证登录
				UserDataUtil udu = new UserDataUtil(mContext);//获得SP操作工具类
				String unionid = udu.getString("unionid", null);
				if(unionid != null){
					mContext.startActivity(new Intent(mContext, CollectionActivity.class));
				}else{
					popLoginDialog(mContext);
				}
			}
		});
		mRLMenu6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					mContext.startActivity(new Intent(mContext,StarActivity.class));
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		mRLMenu7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					mContext.startActivity(new Intent(mContext,SongCategoryActivity.class));
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		mRLMenu8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				MyApplication ma = (MyApplication) mContext.getApplicationContext();
				String local_ip = (String)ma.getmGlobalMap().get("local_ip");
				if(local_ip != null){
					mContext.startActivity(new Intent(mContext,SongListActivity.class));
				}else{ //说明设备还没有绑定
					popQRScanDialog();
				}
			}
		});
		mRLMenu9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//验证登录
				UserDataUtil udu = new UserDataUtil(mContext);//获得SP操作工具类
				String unionid = udu.getString("unionid", null);
				if(unionid != null){
					mContext.startActivity(new Intent(mContext, HistoryListActivity.class));
				}else{
					popLoginDialog(mContext);
				}
			}
		});

		
		// Runs last in init, so mBarrageCallBack exists before any send button can be reached.
		initCallBack();
	}

	private HomeSingerSearchFragment.OnItemListener mOnItemListener;

	private HttpCallBack mBarrageCallBack; //发送弹幕的回调方法

	public void initCallBack(){
		// Reply handler for sendWords2Screen. Every path, whether success, a non-true reply, a
		// parse error or a network failure, ends with the shared loading dialog dismissed and a
		// toast shown.
		mBarrageCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "发送弹幕指令请求的返回内容为:"+ content);
				try {
					JSONObject jo = new JSONObject(content);
					String data = jo.getString("data");
					// The reply is read as JSON with a "data" string. {"data":" true "} counts as
					// success after trimming, {"data":"false"} as failure, and a reply with no
					// "data" key throws, which leads to the ABNORMAL_SYSTEM toast.
					if(data != null && "true".equals(data.trim())){
						Toast.makeText(mContext, mContext.getString(R.string.BARRAGE_SEND_SUCCESS), Toast.LENGTH_SHORT).show();					
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.BARRAGE_SEND_FAILURE), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
				}
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
	    			mLoadingDialog.dismiss(); 
	    		}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				
				Log.i(TAG, "网络异常！错误信息：" + strMsg);
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
	    			mLoadingDialog.dismiss(); 
	    		}
				Toast.makeText(mContext, mContext.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
			}
		};
	}

	private int mCurrentTab = 0;
	private UserServiceImpl usi = new UserServiceImpl();
	/**
	 * 设置Tab，切换当前界面
	 */
	public void setTab(View view){
		// Only the two tab layouts are handled; any other view id leaves the page unchanged. The
		// highlight is then applied by the page-change listener.
		switch (view.getId()) {
		case R.id.ll_home_tabSong: 
			mCurrentTab = 0;
			mVPTabContent.setCurrentItem(mCurrentTab);
			break;
		case R.id.ll_home_tabSinger:			
			mCurrentTab = 1;
			mVPTabContent.setCurrentItem(mCurrentTab);
			break;
		}
	}

	/**
	 * 重置所有Tab选项
	 */
	public void resetAllTab(){
		// Gray and black are the unselected look; callers color one tab orange afterwards.
		mIVTabSinger.setBackgroundResource(R.color.light_gray);
		mIVTabSong.setBackgroundResource(R.color.light_gray);
		mTVTabSinger.setTextColor(getResources().getColor(R.color.black));
		mTVTabSong.setTextColor(getResources().getColor(R.color.black));
	}

	public void popQRScanDialog(){
		//弹出扫描二维码的对话框
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.QR_SCAN_TIP));
		builder.setTitle(mContext.getString(R.string.app_name));
		builder.setPositiveButton(mContext.getString(R.string.SCAN),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(mContext, CaptureActivity.class));
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.SCAN_CANCEL), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
	public void popLoginDialog(Context context) {
		MyDialog.Builder builder = new MyDialog.Builder(mContext);
		builder.setMessage(context.getString(R.string.IS_WECHAT_LOGIN));
		builder.setTitle(context.getString(R.string.app_name));
		builder.setPositiveButton(context.getString(R.string.WEBCHAT_LOGIN),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A separate loading dialog is shown before authorization starts and is
						// handed to WXLogin, which also receives mHandler before authorize is
						// called.
						mLoginDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
						mLoginDialog.show();
						try {
							mLoginIn.setHandler(mHandler);
							mLoginIn.authorize(mPlatform);
							mLoginIn.setmDialog(mLoginDialog);
						} catch (Exception e) {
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
	public void popBarrageDialog() {
		MyBarrageDialog.Builder builder = new MyBarrageDialog.Builder(mContext);
		// Only the three-argument onClick does anything. An empty message shows a toast and leaves
		// the dialog open; otherwise the dialog closes and the text is sent.
		builder.setPositiveButton(new MyBarrageDialog.Builder.MySendButtonClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
			@Override
			public void onClick(DialogInterface dialog, int arg1,String msg) {
				if(msg == null || msg.equals("")){
					Toast.makeText(mContext, mContext.getString(R.string.BARRAGE_INPUT_TIP), Toast.LENGTH_SHORT).show();					
				}else{
					dialog.dismiss();
					sendWords2Screen(msg);
				}
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// Not cancelable, so only the send or cancel button closes the dialog.
		dialog.setCancelable(false);
		dialog.show();
	}
	public void sendWords2Screen(String controlValue){
		//发送弹幕指令
		mLoadingDialog = MyLoadingDialog.createLoadingDialog(mContext, null);
		mLoadingDialog.show();
		try {
			usi.sendWords2Screen(mContext,controlValue, mBarrageCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
    			mLoadingDialog.dismiss(); 
    		}
		}
	}
	public void toSingerGame(){
		SharedPreferences prefs = mContext.getSharedPreferences("mySingerData", Context.MODE_PRIVATE);
		// The preference defaults to true, so the welcome activity opens every time until some
		// code stores false under "isFirstIn" in "mySingerData"; after that the game opens
		// directly.
		isFirstIn = prefs.getBoolean("isFirstIn", true);
		if(!isFirstIn){
			Intent it = new Intent(mContext,SingerGameActivity.class);
			mContext.startActivity(it);
		}else{
			Intent it = new Intent(mContext,SingerWelcomeActivity.class);
			mContext.startActivity(it);
		}
	}

	public void toStarSongAcitvity(Bundle bundle){
		Intent it = new Intent(mContext,StarSongActivity.class);
		// All extras from the singer fragment's bundle are copied into the intent as they are.
		it.putExtras(bundle);
		startActivity(it);
	}
}
