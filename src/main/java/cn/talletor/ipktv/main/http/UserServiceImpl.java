package cn.talletor.ipktv.main.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.talletor.ipktv.R;
import cn.talletor.ipktv.common.constant.Constant;
import cn.talletor.ipktv.common.util.CommonUtil;
import cn.talletor.ipktv.common.util.SaveSongOrderIdListUtil;
import cn.talletor.ipktv.common.util.StringUtil;
import cn.talletor.ipktv.common.util.UserDataUtil;
import cn.talletor.ipktv.main.entity.ComServerMessage;
import cn.talletor.ipktv.main.entity.GameMessage;
import cn.talletor.ipktv.main.entity.MyApplication;
import cn.talletor.ipktv.main.entity.SingerGameUserInfo;
import cn.talletor.ipktv.main.entity.SongControlOrder;
import cn.talletor.ipktv.main.entity.SongListItem;
import cn.talletor.ipktv.main.entity.SongMessage;
import cn.talletor.ipktv.main.entity.UserMessage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class UserServiceImpl implements UserService {

    /**
     * Default log tag for the Handler-style methods; many of the callback-style methods log under
     * their own method name instead.
     */
    private static final String TAG = "UserServiceImpl";
    /**
     * One client is shared by every instance and every call, so a timeout set by one method stays
     * in force for the next request. This is why almost every method calls setTimeout(TIMEOUT)
     * again right before it posts.
     */
    public static AsyncHttpClient client;
    /**
     * Request timeout in milliseconds. It is used for both the shared AsyncHttpClient and each
     * KJHttp HttpConfig.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Box name from the last getBoxName call. It is reset to null at the start of each call and
     * stays null unless the server answers with something other than "false".
     */
    private String mBoxName;
    /**
     * Replaced with an empty GameMessage when getGameMsg starts, then filled from the whole
     * response object once the response's "result" field is not "false".
     */
    private GameMessage gameMessage;

    /**
     * Handler codes used by the Handler-style sendSongOrder. Each call overwrites them before
     * posting, and the callbacks read final copies taken at that moment.
     */
    private int msg_success = 2;
    private int msg_failed = 3;
    /**
     * Holds the favourites, the play records or the hot singers, depending on which of
     * getCollectionSong, getSelectedSongRecords or getHotSingers ran last. Each of them replaces
     * the list before it sends its request.
     */
    public ArrayList<SongMessage> songMessageList;
    /**
     * Shared by getSongList, getSingerList, getHasSongList and getHasChooseList. Each of them
     * assigns a new list, and its callback appends to whatever list the field holds when the
     * response arrives. If these calls overlap, the results of an earlier call land in the newer
     * list.
     */
    private ArrayList<SongListItem> songItemList;
    /**
     * Starts as an empty object. A successful getComServerMessage replaces it with the box
     * connection data parsed by Gson.
     */
    public ComServerMessage comServerMessage = new ComServerMessage();
    static {
        // Runs once when the class loads, so the client exists before any static or instance
        // method uses it.
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);
    }

    /**
     * Does no set-up. The list fields stay null until a fetch method assigns them.
     */
    public UserServiceImpl() {
    }

    /**
     * Returns null until a getBoxName response other than "false" has arrived.
     */
    public String getmBoxName() {
        return mBoxName;
    }

    /**
     * Returns the live list that getHasChooseListByAll fills, not a copy. It is null before that
     * method's first call.
     */
    public ArrayList<String> getHaveSongIdList() {
        return haveSongIdList;
    }

    /**
     * Ids of songs already ordered on the box. getHasChooseListByAll builds this list, and the
     * same list is saved through SaveSongOrderIdListUtil.
     */
    private ArrayList<String> haveSongIdList;

    /**
     * Returns the live list, so a caller that reads it before the Handler code arrives sees an
     * empty or partly filled list.
     */
    public ArrayList<SongMessage> getSongMessageList() {
        return songMessageList;
    }

    /**
     * Returns the live list. It is empty from the moment a fetch starts until its response has
     * been parsed.
     */
    public ArrayList<SongListItem> getSongItemList() {
        return songItemList;
    }

    /**
     * Returns whatever object the field holds at the moment of the call. Read it after
     * getComServerMessage has reported back; a later successful lookup replaces the object.
     */
    public ComServerMessage getComServerMessage() {
        return comServerMessage;
    }

    /**
     * Holds data only after getGameMsg has sent Constant.MSG_GAME_SUCCESS. Before that it is null
     * or a fresh empty GameMessage.
     */
    public GameMessage getGameMessage() {
        return gameMessage;
    }

    /**
     * Sends the user profile to the central server (function 2001). The token is saved only when
     * the server answers "true"; on every failure path the stored token is deleted. On success,
     * this method also triggers the user-info query chain.
     */
    @Override
    public void uploadloginMessage(final Context context,
                                   final UserMessage userMes,
                                   final Dialog dialog,
                                   final String token,
                                   final Handler handler)
            throws Exception {

        // Created before the network check because the offline branch also needs it, to delete the
        // token.
        final UserDataUtil util = new UserDataUtil(context);
        // Without a network no request is sent: the token is deleted, the dialog is closed and a
        // toast is shown.
        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";

            // Every profile field of userMes is sent under its own key next to the function code.
            RequestParams params = new RequestParams();
            params.put("function", "2001");
            params.put("unionid", userMes.getUnionid());
            params.put("openid", userMes.getOpenid());
            params.put("nickname", userMes.getNickname());
            params.put("sex", userMes.getSex());
            params.put("city", userMes.getCity());
            params.put("country", userMes.getCountry());
            params.put("province", userMes.getProvince());
            params.put("language", userMes.getLanguage());
            params.put("headimgurl", userMes.getHeadimgurl());
            params.put("subscribe_time", userMes.getSubscribe_time());
            System.out.println("login_url:" + url);
            Log.i(TAG, "\u7528\u6237\u4fe1\u606f\u4e3a\uff1a" + userMes.toString());
            // Restores the timeout, which verificationNet may have left at 3000 ms on the shared
            // client.
            client.setTimeout(TIMEOUT);
            // The response arrives later on a callback, so this method returns before the outcome
            // is known. The dialog, handler and toasts carry the result.
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u4e0a\u4f20\u7528\u6237\u4fe1\u606f\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                    // The progress dialog is closed as soon as any response arrives, before
                    // parsing, so it also closes when the body turns out to be malformed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject dataJson = new JSONObject(content);
                        // getString throws if "data" is missing or the body is not JSON. Both
                        // cases land in the catch below, which deletes the token and shows the
                        // system-error toast.
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // Only the exact text "true" (after trimming) counts as success. For
                        // example, "1" or "TRUE" takes the failure branch, which deletes the
                        // token.
                        if ("true".equals(data.trim())) {
                            // The token and the profile are both persisted before the handler is
                            // told, so a receiver of -1 can already read them through
                            // UserDataUtil.
                            util.saveToken(token);
                            util.saveUserInfo(userMes);
                            Log.i(TAG, "\u4fdd\u5b58\u7684\u5185\u5bb9\u4e3a:token :***| userMes :" + userMes);
                            Toast.makeText(context, context.getString(R.string.WECHAT_LOGIN_SUCCESS), Toast.LENGTH_SHORT).show();
                            if (handler != null) {
                                // -1 is the login-success code of this method. The handler may be
                                // null, in which case only the toast reports success.
                                handler.sendEmptyMessage(-1);
                            }

                            // Connection values written to the global map by earlier calls. Any of
                            // them may be null if the box lookup has not run yet.
                            MyApplication ma = (MyApplication) context.getApplicationContext();
                            String wxm = (String) ma.getmGlobalMap().get("wxm");
                            String machine_ip = (String) ma.getmGlobalMap().get("machine_ip");
                            String net_ip = (String) ma.getmGlobalMap().get("net_ip");
                            String local_ip = (String) ma.getmGlobalMap().get("local_ip");
                            String family = (String) ma.getmGlobalMap().get("family");

                            // A new ComServerMessage is built from the global map rather than
                            // using the comServerMessage field. This way the follow-up query uses
                            // what the app currently stores.
                            ComServerMessage csm = new ComServerMessage();
                            csm.setFamily(family);
                            csm.setLocal_ip(local_ip);
                            csm.setNet_ip(net_ip);
                            csm.setMachine_ip(machine_ip);
                            csm.setWxm(wxm);
                            // The user-info query is skipped when no local_ip is known. It runs
                            // with no callback and no handler, so its result only goes to
                            // Constant.mSingerGameUserInfo and on to uploadUserInfo.
                            if (local_ip != null){
                                queryUserInfo(context,userMes.getUnionid(),userMes.getOpenid(),csm,null,null);
                            }

                        } else {
                            // Any answer other than "true" counts as a rejected login, and any
                            // token left from an earlier session is removed.
                            util.deleteToken();
                            Toast.makeText(context, context.getString(R.string.WECHAT_LOGIN_FAILURE), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // The dialog is checked again because the exception may have come from
                        // code that ran before the dismiss above had any effect; the isShowing
                        // guard makes a second dismiss a no-op.
                        e.printStackTrace();
                        util.deleteToken();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Transport failures, such as a timeout after TIMEOUT ms or an unreachable
                    // server, also clear the token.
                    util.deleteToken();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            // The offline path does the same cleanup as a failed request: token deleted, dialog
            // closed, toast shown.
            util.deleteToken();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same request and flow as the token overload, but a successful login saves only the profile.
     * The failure branches still delete any stored token.
     */
    public void uploadloginMessage(final Context context,
                                   final UserMessage userMes,
                                   final Dialog dialog,
                                   final Handler handler) throws Exception {
        final UserDataUtil util = new UserDataUtil(context);
        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";
            RequestParams params = new RequestParams();
            params.put("function", "2001");
            params.put("unionid", userMes.getUnionid());
            params.put("openid", userMes.getOpenid());
            params.put("nickname", userMes.getNickname());
            params.put("sex", userMes.getSex());
            params.put("city", userMes.getCity());
            params.put("country", userMes.getCountry());
            params.put("province", userMes.getProvince());
            params.put("language", userMes.getLanguage());
            params.put("headimgurl", userMes.getHeadimgurl());
            params.put("subscribe_time", userMes.getSubscribe_time());
            System.out.println("login_url:" + url);
            Log.i(TAG, "\u7528\u6237\u4fe1\u606f\u4e3a\uff1a" + userMes.toString());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u4e0a\u4f20\u7528\u6237\u4fe1\u606f\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // The null test comes after data.trim() has already run, so this check
                        // never changes the outcome. A missing "data" field is still handled by
                        // the catch.
                        if (data != null && "true".equals(data.trim())) {
                            // Only the profile is saved here; any token stays as it was.
                            util.saveUserInfo(userMes);
                            Log.i(TAG, "\u4fdd\u5b58\u7684\u5185\u5bb9\u4e3a:| userMes :" + userMes);
                            Toast.makeText(context, context.getString(R.string.WECHAT_LOGIN_SUCCESS), Toast.LENGTH_SHORT).show();
                            if (handler != null) {
                                handler.sendEmptyMessage(-1);
                            }

                            MyApplication ma = (MyApplication) context.getApplicationContext();
                            String wxm = (String) ma.getmGlobalMap().get("wxm");
                            String machine_ip = (String) ma.getmGlobalMap().get("machine_ip");
                            String net_ip = (String) ma.getmGlobalMap().get("net_ip");
                            String local_ip = (String) ma.getmGlobalMap().get("local_ip");
                            String family = (String) ma.getmGlobalMap().get("family");

                            ComServerMessage csm = new ComServerMessage();
                            csm.setFamily(family);
                            csm.setLocal_ip(local_ip);
                            csm.setNet_ip(net_ip);
                            csm.setMachine_ip(machine_ip);
                            csm.setWxm(wxm);
                            if (local_ip != null){
                                queryUserInfo(context,userMes.getUnionid(),userMes.getOpenid(),csm,null,null);
                            }

                        } else {
                            // A rejected login also removes a token saved by an earlier call of
                            // the token overload.
                            util.deleteToken();
                            Toast.makeText(context, context.getString(R.string.WECHAT_LOGIN_FAILURE), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        util.deleteToken();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    util.deleteToken();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            util.deleteToken();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds a song to the user's favourites on the central server (function 2002). The handler must
     * not be null, because every path calls sendEmptyMessage on it without a check.
     */
    @Override
    public void uploadCollectionSongByAll(final Context context,
                                          String unionid,
                                          String song_id,
                                          final Handler handler)
            throws Exception {

        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";

            RequestParams params = new RequestParams();
            params.put("function", "2002");
            params.put("unionid", unionid);
            params.put("song_id", song_id);
            System.out.println("login_url:" + url);
            client.setTimeout(TIMEOUT);
            // Handler codes: 6 when the song was added, -6 when it was already a favourite, and 7
            // for every other answer, parse error, transport failure or missing network.
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u4e0a\u4f20\u6536\u85cf\u6b4c\u66f2\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());

                        // "1": collected, "2": already in the collection
                        if ("1".equals(data.trim())) {
                            // The handler is messaged before the toast, so the receiver can
                            // refresh its UI at the same time the confirmation appears.
                            handler.sendEmptyMessage(6);
                            Toast.makeText(context, context.getString(R.string.COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "\u6b4c\u66f2\u6536\u85cf\u4e0a\u4f20\u6210\u529f\uff01");
                        } else if ("2".equals(data.trim())) {
                            handler.sendEmptyMessage(-6);
                            Toast.makeText(context, context.getString(R.string.COLLECTION_DONE_TIP), Toast.LENGTH_SHORT).show();
                        } else {
                            handler.sendEmptyMessage(7);
                            Toast.makeText(context, context.getString(R.string.COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "\u6b4c\u66f2\u6536\u85cf\u4e0a\u4f20\u5931\u8d25\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body without a "data" field or one that is not JSON ends here and is
                        // reported with the same code 7 as a refusal.
                        handler.sendEmptyMessage(7);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(7);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            // Offline calls also get code 7, so the caller cannot tell them apart from a server
            // refusal except by the toast.
            handler.sendEmptyMessage(7);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Removes a song from the favourites (function 2007). It uses the same codes as adding: 6 on a
     * "true" answer and 7 otherwise. The handler must be non-null on every path.
     */
    @Override
    public void deleteCollectionSong(final Context context,
                                     String unionid,
                                     String song_id,
                                     final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";

            RequestParams params = new RequestParams();
            params.put("function", "2007");
            params.put("unionid", unionid);
            params.put("song_id", song_id);
            Log.i("deleteCollectionSong", "params:" + params.toString());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u5220\u9664\u6536\u85cf\u6b4c\u66f2\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // Unlike the add call, deleting has no "already" case: any answer except
                        // "true" counts as failure.
                        if ("true".equals(data.trim())) {
                            handler.sendEmptyMessage(6);
                            Toast.makeText(context, context.getString(R.string.DELETE_COLLECTION_SUCCESS), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "\u5220\u9664\u6b4c\u66f2\u6536\u85cf\u6210\u529f\uff01");
                        } else {
                            handler.sendEmptyMessage(7);
                            Toast.makeText(context, context.getString(R.string.DELETE_COLLECTION_FAILURE), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "\u5220\u9664\u6b4c\u66f2\u6536\u85cf\u5931\u8d25\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(7);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(7);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            handler.sendEmptyMessage(7);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records a played song on the central server (function 2004). There is no handler, so the
     * outcome is only logged, or shown as a toast on errors.
     */
    @Override
    public void uploadSelectedSongRecord(final Context context,
                                         String unionid,
                                         String song_id)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";

            RequestParams params = new RequestParams();
            params.put("function", "2004");
            params.put("unionid", unionid);
            params.put("song_id", song_id);
            System.out.println("login_url:" + url + unionid + song_id);
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u4e0a\u4f20\u70b9\u6b4c\u8bb0\u5f55\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("uploadsongrecord_data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            Log.i(TAG, "\u70b9\u6b4c\u5386\u53f2\u8bb0\u5f55\u4e0a\u4f20\u6210\u529f\uff01");
                        } else {
                            Log.i(TAG, "\u70b9\u6b4c\u5386\u53f2\u8bb0\u5f55\u4e0a\u4f20\u5931\u8d25\uff01");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the favourites (function 2003) into songMessageList. A "false" answer, an error or no
     * network sends 0. On success no code is sent here; control passes to getHasChooseListByAll,
     * which sends 1 once the ordered-id list is refreshed.
     */
    @Override
    public void getCollectionSong(final Context context,
                                  String unionid,
                                  final Handler handler) throws Exception {
        // The list is replaced before the network check, so even an offline call leaves an empty
        // list instead of the previous favourites.
        songMessageList = new ArrayList<SongMessage>();
        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";

            RequestParams params = new RequestParams();
            params.put("function", "2003");
            params.put("unionid", unionid);
            System.out.println("login_url:" + url);
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override

                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "\u83b7\u53d6\u6536\u85cf\u5939\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);

                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("getsongrecord_data:" + data.trim());
                        // "false" is the server's empty-or-failed answer; any other text is
                        // treated as a JSON array of songs.
                        if ("false".equals(data.trim())) {
                            handler.sendEmptyMessage(0);
                            Toast.makeText(context, context.getString(R.string.GET_COLLECTION_LIST_FAILURE), Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            // The "data" value is parsed a second time as an array. For example,
                            // "[{...},{...}]" yields two SongMessage entries mapped by Gson from
                            // each element's JSON text.
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongMessage songMes = gson.fromJson(json.toString(), SongMessage.class);
                                songMessageList.add(songMes);
                            }
                            // The success signal is deferred to getHasChooseListByAll, so the
                            // receiver of code 1 sees both the favourites and the current ordered
                            // ids.
                            getHasChooseListByAll(context, handler);
                            Log.i(TAG, "\u6536\u85cf\u5939\u67e5\u8be2\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } else {
            handler.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the user's play records (function 2005) into songMessageList. It uses the same code
     * pattern as getCollectionSong: 0 on any failure, and 1 later from getHasChooseListByAll on
     * success.
     */
    @Override
    public void getSelectedSongRecords(final Context context,
                                       String unionid,
                                       final Handler handler)
            throws Exception {
        // The list is replaced even when the request fails, so stale records from a previous fetch
        // are never shown as current.
        songMessageList = new ArrayList<SongMessage>();

        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";
            RequestParams params = new RequestParams();
            params.put("function", "2005");
            params.put("unionid", unionid);
            System.out.println("url:" + url);
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "\u70b9\u6b4c\u8bb0\u5f55\u67e5\u8be2\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("\u70b9\u6b4c\u8bb0\u5f55\u67e5\u8be2\u7684data:" + data.trim());
                        // A "false" answer sends 0 without a toast, unlike the favourites fetch,
                        // so an empty history fails silently apart from the log.
                        if ("false".equals(data.trim())) {
                            handler.sendEmptyMessage(0);
                            Log.i(TAG, "\u70b9\u6b4c\u5386\u53f2\u8bb0\u5f55\u67e5\u8be2\u5931\u8d25\uff01");
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongMessage songMes = gson.fromJson(json.toString(), SongMessage.class);
                                songMessageList.add(songMes);
                            }

                            // Chaining here means a success sends code 1 only after the ordered-id
                            // list is saved, whatever state that save ends in.
                            getHasChooseListByAll(context, handler);
                            Log.i(TAG, "\u70b9\u6b4c\u5386\u53f2\u8bb0\u5f55\u67e5\u8be2\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads recommended singers (function 2006) into songMessageList. It reports 2 on success and
     * 3 on any failure, and does not refresh the ordered-id list.
     */
    @Override
    public void getHotSingers(final Context context,
                              final Handler handler)
            throws Exception {

        // This shares songMessageList with the favourites and play-record fetches, so running it
        // replaces whatever list those stored.
        songMessageList = new ArrayList<SongMessage>();

        if (GetNetState.isNetworkAvailable(context)) {
            String url = "http://www.song-service.example/php/app_server.php";
            RequestParams params = new RequestParams();
            params.put("function", "2006");

            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "getHotSingers\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("false".equals(data.trim())) {
                            // Codes 2 and 3 keep this result distinct from the 0 and 1 that other
                            // fetches send, so one handler can receive both.
                            handler.sendEmptyMessage(3);
                            Log.i(TAG, "\u63a8\u8350\u6b4c\u661f\u83b7\u53d6\u5931\u8d25\uff01");
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongMessage songMes = gson.fromJson(json.toString(), SongMessage.class);
                                songMessageList.add(songMes);
                            }
                            handler.sendEmptyMessage(2);
                            Log.i(TAG,"\u63a8\u8350\u6b4c\u661f\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(3);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            handler.sendEmptyMessage(3);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the box connection data for a wxm value. On state "ok" it stores the data in
     * comServerMessage and continues with verificationNet, which finally reports to the handler.
     * Every failure sends 0.
     */
    @Override
    public void getComServerMessage(final Context context,
                                    String wxm,
                                    final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            // The wxm value is passed as a query-string parameter; this request sends no form
            // body.
            String url = "http://www.song-service.example/php/dianGe/interface_wxm.php";

            url += "?";
            url += "wxm=";
            url += wxm;
            System.out.println("login_url:" + url);
            client.setTimeout(TIMEOUT);
            client.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "ComServer\u4fe1\u606f\u67e5\u8be2\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        // the response is a one-element JSON array; strip the brackets
                        JSONObject dataJson = new JSONObject(content.substring(1,content.length()-1));
                        // A body that is too short for the substring, such as an empty string
                        // where substring(1, -1) throws, ends in the catch and sends 0 with the
                        // system-error toast.
                        String state = dataJson.getString("state");
                        if ("ok".equals(state.trim())) {
                            Gson gson = new GsonBuilder().create();
                            // The whole object, including "state", is mapped onto ComServerMessage
                            // and replaces the field that getComServerMessage() returns.
                            comServerMessage = gson.fromJson(dataJson.toString(), ComServerMessage.class);
                            System.out.println(" comServerMessage\u7684\u503c\uff1a " + comServerMessage.toString());
                            Log.i(TAG, "ComServer\u4fe1\u606f\u67e5\u8be2\u6210\u529f\uff01");

                            // Only the function is set on this order; its other fields stay unset
                            // when verificationNet copies them into the request.
                            SongControlOrder order = new SongControlOrder();
                            order.setFunction("003");
                            // The looked-up wxm is written back so later requests built from
                            // comServerMessage carry the value used for this lookup.
                            comServerMessage.setWxm(wxm);
                            // From here verificationNet picks the local or central address and,
                            // through queryUserInfo, sends the final 1 or 0 to the handler.
                            verificationNet(context,comServerMessage,order,handler);

                        } else {
                            // The result is discarded. Only the fact that the call throws when
                            // "message" is missing matters: that routes the response to the catch,
                            // which adds the system-error toast to code 0.
                            dataJson.getString("message");
                            handler.sendEmptyMessage(0);
                            Log.i(TAG, "ComServer\u4fe1\u606f\u67e5\u8be2\u5931\u8d25\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }

            });

        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends a binding order to a caller-given URL. The box answers with a one-element array, so
     * the first and last characters are stripped before parsing, and the result is shown only as a
     * toast.
     */
    @Override
    public void verificationBinding(final Context context,
                                    String netUrl,
                                    final SongControlOrder order,
                                    final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "verificationBinding\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        // The same bracket stripping as in getComServerMessage. Bodies too short
                        // for the substring end in the catch with the system-error toast.
                        JSONObject dataJson = new JSONObject(content.substring(1,content.length()-1));
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            Toast.makeText(context, context.getString(R.string.BINDING_SUCCESS), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.BINDING_FAILURE), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks whether the box is reachable on the local network and stores the
     * address to use for further requests ("search_ip", "ftp_ip").
     */
    @Override
    public void verificationNet(final Context context, ComServerMessage csm, final SongControlOrder order, final Handler handler) throws Exception {
        final String local_ip = "http://" + csm.getLocal_ip() + ":8000";
        final UserDataUtil udu = new UserDataUtil(context);
        if (GetNetState.isNetworkAvailable(context)) {
            String url = local_ip;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            // A shorter timeout of 3000 ms keeps the local probe quick. It stays on the shared
            // client until the next method resets it to TIMEOUT.
            client.setTimeout(3000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // Any successful HTTP answer counts as reachable; the response body is never
                    // inspected.
                    Log.v("verificationNet", "\u9a8c\u8bc1ip\u8fde\u63a5\u6210\u529f\uff01");
                    MyApplication ma = (MyApplication) context.getApplicationContext();
                    // search_ip is the base URL that later box requests use when family is not
                    // "1", and ftp_ip is the host used for file transfer.
                    ma.getmGlobalMap().put("search_ip", local_ip);
                    ma.getmGlobalMap().put("ftp_ip", csm.getLocal_ip());
                    // With a handler, a stored unionid continues into queryUserInfo, which sends 1
                    // or 0. Without a stored unionid, 1 is sent at once because there is no user
                    // to query yet.
                    if (handler != null) {
                        String unionid = udu.getString("unionid", null);
                        String openid = udu.getString("openid", null);
                        if(unionid != null){
                            try {
                                queryUserInfo(context, unionid, openid, csm, null, handler);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // When the local box cannot be reached, requests are routed through the
                    // central data-communication endpoint, and ftp_ip switches to the box's
                    // net_ip.
                    Log.v("verificationNet", "\u9a8c\u8bc1ip\u8fde\u63a5\u5931\u8d25\uff01");
                    MyApplication ma = (MyApplication) context.getApplicationContext();
                    ma.getmGlobalMap().put("search_ip", "http://www.song-service.example/php/dianGe/data_communication.php");
                    ma.getmGlobalMap().put("ftp_ip", csm.getNet_ip());
                    if (handler != null) {
                        String unionid = udu.getString("unionid", null);
                        String openid = udu.getString("openid", null);
                        if(unionid != null){
                            try {
                                queryUserInfo(context, unionid, openid, csm, null, handler);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            });
        } else {
            // With no network at all the central fallback is stored, so later calls are set up for
            // the central route once connectivity returns.
            Log.v("verificationNet", "\u9a8c\u8bc1ip\u65e0\u7f51\u7edc\u8fde\u63a5\uff01");

            MyApplication ma = (MyApplication) context.getApplicationContext();
            ma.getmGlobalMap().put("search_ip", "http://www.song-service.example/php/dianGe/data_communication.php");
            ma.getmGlobalMap().put("ftp_ip", csm.getNet_ip());
            if (handler != null) {
                String unionid = udu.getString("unionid", null);
                String openid = udu.getString("openid", null);
                if(unionid != null){
                    try {
                        queryUserInfo(context, unionid, openid, csm, null, handler);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }

        }


    }

    /**
     * Requests a song list from the box (function 004) with the order's search class and value,
     * and fills songItemList. A "false" answer or an error sends 0; success passes to
     * getHasChooseListByAll, which sends 1.
     */
    @Override
    public void getSongList(final Context context,
                            String netUrl,
                            final SongControlOrder order,
                            final Handler handler)
            throws Exception {
        // Replaced before the request, so readers see an empty list until the response is parsed.
        songItemList = new ArrayList<SongListItem>();
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;

            RequestParams params = new RequestParams();
            // The function code is fixed here, and the function set on the order is not used.
            params.put("function", "004");
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("search_class", order.getSearch_class());
            params.put("search_value", order.getSearch_value());
            Log.i("Leaf\t","params.toString() :"+params.toString() + "  netUrl:" + netUrl);
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String content) {
                    Log.i(TAG, "onSuccess\uff01");
                    try {
                        Log.i(TAG, "\u6b4c\u66f2\u5217\u8868\u7684\u8bf7\u6c42\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");

                        System.out.println("data:" + data.trim());
                        if ("false".equals(data.trim())) {
                            handler.sendEmptyMessage(0);
                            Log.i(TAG, "\u6b4c\u66f2\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff01");
                            Toast.makeText(context, context.getString(R.string.GET_SONG_LIST_FAILURE), Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
                                songItemList.add(item);
                            }
                            // Refreshing the ordered ids here lets the list screen mark songs
                            // already ordered before it gets code 1.
                            getHasChooseListByAll(context, handler);
                            Log.i(TAG, "\u6b4c\u66f2\u5217\u8868\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } else {
            handler.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a singer list from the box using the order's own function code. Results go into
     * songItemList, and the handler gets 1 on success or 0 on failure.
     */
    @Override
    public ArrayList<SongListItem> getSingerList(final Context context,
                                                 String netUrl,
                                                 final SongControlOrder order,
                                                 final Handler handler)
            throws Exception {

        // The returned reference is this new list, which is still empty when the method returns.
        // It fills only when the response is parsed, so callers should wait for code 1.
        songItemList = new ArrayList<SongListItem>();
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;

            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("search_class", order.getSearch_class());
            params.put("search_value", order.getSearch_value());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "getSingerList\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("false".equals(data.trim())) {
                            Toast.makeText(context, context.getString(R.string.GET_SINGER_LIST_FAILURE), Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(0);
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
                                songItemList.add(item);
                            }
                            // Unlike getSongList, this does not chain into getHasChooseListByAll,
                            // so the ordered-id list is left as it was.
                            handler.sendEmptyMessage(1);
                            Log.i(TAG, "\u6b4c\u661f\u5217\u8868\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            handler.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
        // Returned before the asynchronous response arrives; see the note at the list assignment
        // above.
        return songItemList;
    }

    /**
     * Requests the already-sung list from the box (function 008) into songItemList. There is no
     * handler, so callers can only see the list change; failures are logged or shown as a toast.
     */
    @Override
    public void getHasSongList(final Context context,
                               String netUrl,
                               final SongControlOrder order)
            throws Exception {
        songItemList = new ArrayList<SongListItem>();
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            // The function code is fixed here, and the function set on the order is not used.
            params.put("function", "008");
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());

            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "\u5df2\u5531\u5217\u8868\u8bf7\u6c42\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // A "false" answer leaves songItemList empty and shows no toast.
                        if ("false".equals(data.trim())) {
                            Log.i(TAG, "\u5df2\u5531\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff01");
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
                                songItemList.add(item);
                            }
                            System.out.println("songItemList:" + songItemList.toString());
                            Log.i(TAG, "\u5df2\u5531\u5217\u8868\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the ordered-song list from the box (function 001) into songItemList. The handler,
     * passed as hander, gets 1 on success and 0 on every failure. Unlike getHasChooseListByAll it
     * keeps full items, not only ids.
     */
    @Override
    public void getHasChooseList(final Context context,
                                 String netUrl,
                                 final SongControlOrder order,
                                 final Handler hander)
            throws Exception {
        songItemList = new ArrayList<SongListItem>();

        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            // The function code is fixed here, and the function set on the order is not used.
            params.put("function", "001");
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "\u5df2\u70b9\u6b4c\u66f2\u8bf7\u6c42\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("false".equals(data.trim())) {
                            hander.sendEmptyMessage(0);
                            Log.i(TAG, "\u5df2\u70b9\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff01");
                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
                                songItemList.add(item);
                            }
                            System.out.println("songItemList:" + songItemList.toString());
                            hander.sendEmptyMessage(1);
                            Log.i(TAG, "\u5df2\u70b9\u5217\u8868\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hander.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    hander.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            hander.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the ids of the songs already ordered and stores them through
     * SaveSongOrderIdListUtil; the handler always gets 1 once done.
     */
    @Override
    public void getHasChooseListByAll(final Context context, final Handler handler)
            throws Exception {
        // A new list is created on every call, so each failure path saves an empty list and clears
        // ids stored by an earlier call.
        haveSongIdList = new ArrayList<String>();

        if (GetNetState.isNetworkAvailable(context)) {
            // The address and ids are read from the global map and UserDataUtil rather than passed
            // in, so this can be chained from any fetch callback.
            MyApplication ma = (MyApplication) context.getApplicationContext();
            String wxm = (String) ma.getmGlobalMap().get("wxm");
            String machine_ip = (String) ma.getmGlobalMap().get("machine_ip");
            String net_ip = (String) ma.getmGlobalMap().get("net_ip");
            String local_ip = (String) ma.getmGlobalMap().get("local_ip");
            String family = (String) ma.getmGlobalMap().get("family");
            final UserDataUtil udu = new UserDataUtil(context);
            String url = null;
            if (family != null&&family.equals("1")){
                url = "http://"+local_ip+":8000";
            }else{
               url = (String) ma.getmGlobalMap().get("search_ip");
            }
            // search_ip is missing until verificationNet has run; the empty string keeps url
            // non-null for the post call.
            if (url==null){
                url="";
            }


            RequestParams params = new RequestParams();
            params.put("function", "001");
            // Concatenating with "" turns a missing value into the text "null". For example, an
            // unset wxm is sent as weixin=null and wxm=null.
            params.put("weixin", wxm + "");
            params.put("openid", udu.getString("openid", null) + "");
            params.put("nick", udu.getString("nickname", null) + "");
            // net_ip is passed without the + "" step, so a missing value is not turned into the
            // text "null" the way the other fields are.
            params.put("ip", net_ip);
            params.put("wxm", wxm + "");
            Log.v("getHasChooseListByAll", "params : " + params.toString());

            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Log.v("getHasChooseListByAll", "\u5df2\u70b9\u6b4c\u66f2\u8bf7\u6c42\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // A "false" answer still saves the empty list and sends 1, so callers
                        // treat it as done rather than failed.
                        if ("false".equals(data.trim())) {
                            Log.i("getHasChooseListByAll", "\u5df2\u70b9\u5217\u8868\u83b7\u53d6\u5931\u8d25\uff01");
                            SaveSongOrderIdListUtil.saveSongOrderIdList(context, haveSongIdList);
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }

                        } else {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                SongListItem item = gson.fromJson(json.toString(), SongListItem.class);
                                // Only the id of each item is kept. For an answer with three
                                // items, the saved list holds their three ids in server order.
                                haveSongIdList.add(item.getId());
                            }
                            SaveSongOrderIdListUtil.saveSongOrderIdList(context, haveSongIdList);
                            Log.i("getHasChooseListByAll", "\u5df2\u70b9\u5217\u8868\u83b7\u53d6\u6210\u529f\uff01");

                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    } catch (Exception e) {
                        // If parsing fails partway, the ids collected so far are saved and 1 is
                        // still sent.
                        e.printStackTrace();
                        Log.i("getHasChooseListByAll", context.getString(R.string.ABNORMAL_SYSTEM));
                        SaveSongOrderIdListUtil.saveSongOrderIdList(context, haveSongIdList);
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.i("getHasChooseListByAll", context.getString(R.string.SERVER_CANNOT_ACCESS));
                    SaveSongOrderIdListUtil.saveSongOrderIdList(context, haveSongIdList);
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }


            });
        } else {
            Log.i("getHasChooseListByAll", context.getString(R.string.NETWORK_ANOMALY));
            SaveSongOrderIdListUtil.saveSongOrderIdList(context, haveSongIdList);
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }


    }

    /**
     * Fetches the box name with the order's function code into mBoxName. The handler is accepted
     * but receives no message, so callers read getmBoxName() after the response.
     */
    @Override
    public void getBoxName(final Context context, String netUrl, final SongControlOrder order, final Handler handler)
            throws Exception {
        // Cleared first so a failed or pending request never leaves the previous box name
        // readable.
        mBoxName = null;
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "getBoxName\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("false".equals(data.trim())) {
                            Log.i("getBoxName", "\u5305\u53a2\u540d\u83b7\u53d6\u5931\u8d25\uff01");

                        } else {
                            // The untrimmed "data" text is stored, so surrounding whitespace from
                            // the server is kept.
                            mBoxName = data;
                            Log.i("getBoxName", "\u5305\u53a2\u540d\u83b7\u53d6\u6210\u529f\uff01");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a song order built from the order object to a caller-given URL. It reports success or
     * failure through the codes chosen below: 2/3 normally, 4/5 for control values starting with
     * "2".
     */
    @Override
    public void sendSongOrder(final Context context, String netUrl, final SongControlOrder order, final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            UserDataUtil udu = new UserDataUtil(context);
            // The unionid comes from local storage and not from the order. It defaults to "" when
            // none is stored.
            String unionid = udu.getString("unionid", "");
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("unionid", unionid);
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("sing_type", order.getSing_type());
            params.put("sing_parameter", order.getSing_parameter());
            // The escaped control value is written back into the caller's order, so the caller's
            // object is changed by this call.
            if (order != null && order.getControl_value() != null) {
                order.setControl_value(StringUtil.escapeExprSpecialWord(order.getControl_value()));
            }
            params.put("control_value", order.getControl_value());
            Log.i(TAG, "params\u7684\u503c\uff1a " + params.toString());
            Log.i(TAG, "order.getControl_value().startsWith(2) ? " + order.getControl_value() + " | "
                    + (order.getControl_value() != null && order.getControl_value().startsWith("2")));
            // control values starting with "2" report through messages 4/5 instead of 2/3
            if (order.getControl_value() != null && order.getControl_value().startsWith("2")) {
                msg_success = 4;
                msg_failed = 5;
            } else {
                msg_success = 2;
                msg_failed = 3;
            }
            // 本次请求的消息码, 不受之后请求的改动影响
            final int success = msg_success;
            final int failed = msg_failed;
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendSongOrder\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            handler.sendEmptyMessage(success);
                            Toast.makeText(context, context.getString(R.string.OPERATION_SUCCESS), Toast.LENGTH_SHORT).show();
                        } else {
                            handler.sendEmptyMessage(failed);
                            Toast.makeText(context, context.getString(R.string.OPERATION_FAILURE), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(failed);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(failed);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            // The offline branch uses the current field value, since the code choice above runs
            // only when a network is available.
            handler.sendEmptyMessage(msg_failed);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a control command from the order to a caller-given URL, adding the stored unionid. The
     * handler gets 1 for a "true" answer and 0 for everything else, and must not be null.
     */
    @Override
    public void sendControlOrder(final Context context, String netUrl, final SongControlOrder order, final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            UserDataUtil udu = new UserDataUtil(context);
            String unionid = udu.getString("unionid", "");
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("unionid", unionid);
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("control_value", order.getControl_value());
            Log.i(TAG, "params : " + params.toString());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendControlOrder\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        // The toast is given the resource id directly. Toast.makeText resolves it,
                        // so the result matches the getString form used elsewhere.
                        if ("true".equals(data.trim())) {
                            handler.sendEmptyMessage(1);
                            Toast.makeText(context, R.string.OPERATION_SUCCESS, Toast.LENGTH_SHORT).show();
                        } else {
                            handler.sendEmptyMessage(0);
                            Toast.makeText(context, R.string.OPERATION_FAILURE, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            handler.sendEmptyMessage(0);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a control command (function 002) from the game screens.
     *
     * @param controlValue control value
     * @param callBack     result callback
     */
    public void sendControlOrderByGame(final Context context, final String controlValue, final HttpCallBack callBack) throws Exception {

        // No network check is made; connectivity problems reach the caller only through callBack's
        // failure method.
        final MyApplication ma = (MyApplication) context.getApplicationContext();
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");

        String url = null;
        // The same box-address choice as getHasChooseListByAll. Here a missing search_ip leaves
        // url null instead of the empty string.
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }
        UserDataUtil udu = new UserDataUtil(context);
        String openid = udu.getString("openid", null);
        String nickname = udu.getString("nickname", null);
        String unionid = udu.getString("unionid", null);


        // cacheTime 0 keeps KJHttp from reusing a cached answer, which matters because repeated
        // control commands with the same parameters must each reach the box.
        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "002");
        // Each value is sent only when present, so missing ids drop their keys instead of being
        // sent as the text "null".
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (controlValue != null) {
            params.put("control_value", controlValue);
        }

        Log.i("sendControlOrderByGame", "url \uff1a" + url);
        Log.i("sendControlOrderByGame", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:"+unionid+" openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " control_value:" + controlValue + " function:002");
        // The raw response goes straight to callBack. Nothing is parsed and no instance field is
        // changed.
        kjh.post(url, params, callBack);
    }

    /**
     * Sends a switch command built from the order to a caller-given URL. It reports 2 for "true"
     * and 3 otherwise, and the handler must be non-null.
     */
    @Override
    public void sendSwitchOrder(final Context context, String netUrl, final SongControlOrder order, final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("control_value", order.getControl_value());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendControlOrder\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            handler.sendEmptyMessage(2);
                            Toast.makeText(context, R.string.OPERATION_SUCCESS, Toast.LENGTH_SHORT).show();
                        } else {
                            handler.sendEmptyMessage(3);
                            Toast.makeText(context, R.string.OPERATION_FAILURE, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(3);
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            handler.sendEmptyMessage(3);
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends on-screen text to the box. The handler may be null; when present it gets 2 on success
     * and 0 on failure.
     */
    @Override
    public void sendWords2Screen(final Context context, String netUrl, final SongControlOrder order, final Handler handler)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            // The function is fixed at 007, and the function set on the order is not used.
            params.put("function", "007");
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("control_value", order.getControl_value());
            Log.i("sendWords2Screen", "params \u7684\u503c\uff1a"+params.toString());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendWords2Screen\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            // The null guard lets callers send text without listening for the
                            // result; the toast still reports it.
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                            Toast.makeText(context, context.getString(R.string.BARRAGE_SEND_SUCCESS), Toast.LENGTH_SHORT).show();
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                            Toast.makeText(context, context.getString(R.string.BARRAGE_SEND_FAILURE), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a microphone command from the order. There is no handler, so the result is shown only
     * as a toast.
     */
    @Override
    public void sendMicrophoneOrder(final Context context, String netUrl, final SongControlOrder order)
            throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("control_value", order.getControl_value());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendMicrophoneOrder\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            Toast.makeText(context, R.string.OPERATION_SUCCESS, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.OPERATION_FAILURE, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the box about uploaded image paths (image_url_list). The optional handler gets 1 for a
     * "true" answer and 0 otherwise.
     */
    @Override
    public void sendFtpFilePath(final Context context, String netUrl, String image_url_list, final SongControlOrder order, final Handler handler) throws Exception {
        if (GetNetState.isNetworkAvailable(context)) {
            String url = netUrl;
            RequestParams params = new RequestParams();
            params.put("function", order.getFunction());
            params.put("weixin", order.getWeixin());
            params.put("openid", order.getOpenid());
            params.put("nick", order.getNick());
            // Unlike the other order senders, unionid is taken from the order rather than from
            // UserDataUtil, so the caller must have set it.
            params.put("unionid", order.getUnionid());
            params.put("ip", order.getIp());
            params.put("wxm", order.getWxm());
            params.put("image_url_list", image_url_list);

            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i(TAG, "sendFtpFilePath\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        String data = dataJson.getString("data");
                        System.out.println("data:" + data.trim());
                        if ("true".equals(data.trim())) {
                            Log.i(TAG, "\u64cd\u4f5c\u6210\u529f\uff01"+content);
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            Log.i(TAG, "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01"+content);
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }

            });
        } else {
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }


    }

    /**
     * @param uString  image url
     * @param bHandler handler receiving the image bytes
     */
    @Override
    public void downloadImg(String uString, BinaryHttpResponseHandler bHandler) throws Exception {
        // This is a GET on the shared client; the image bytes or the error go to bHandler, and
        // nothing is stored here.
        client.setTimeout(TIMEOUT);
        client.get(uString, bHandler);
    }

    /**
     * @param handler gets Constant.MSG_GAME_SUCCESS or Constant.MSG_GAME_FAILED
     */
    @Override
    public void getGameMsg(final Context context, final Handler handler) throws Exception {
        // Replaced before the request so a failed fetch never leaves the previous game data
        // readable.
        gameMessage = new GameMessage();
        if (GetNetState.isNetworkAvailable(context)) {
            MyApplication ma = (MyApplication) context.getApplicationContext();
            String net_ip = (String) ma.getmGlobalMap().get("net_ip");
            String url = "http://" + net_ip + ":8100";
            RequestParams params = new RequestParams();

            params.put("function", "1017");

            Log.v("getGameMessage", "url : " + url);
            Log.v("getGameMessage", "params : " + params.toString());
            client.setTimeout(TIMEOUT);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    try {
                        Log.i("getGameMessage", "\u67e5\u8be2\u6e38\u620f\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                        JSONObject dataJson = new JSONObject(content);
                        // This service reports its status under "result" rather than "data". A
                        // response without "result" throws and is handled as a failure.
                        String data = dataJson.getString("result");
                        System.out.println("result:" + data.trim());
                        if ("false".equals(data.trim())) {
                            Log.i("getGameMessage", "\u67e5\u8be2\u6e38\u620f\u83b7\u53d6\u5931\u8d25\uff01" + data);
                            if (handler != null) {
                                handler.sendEmptyMessage(Constant.MSG_GAME_FAILED);
                            }
                            Toast.makeText(context, context.getString(R.string.GET_GAME_DATA_FAILURE_TIP), Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            Log.v("getGameMessage", "jsonObject.toString() \u7684\u503c\uff1a" + dataJson.toString());
                            // Gson maps the whole response object, not just "result", so
                            // GameMessage picks up all of the top-level fields.
                            gameMessage = gson.fromJson(dataJson.toString(), GameMessage.class);
                            Log.i("getGameMessage", "\u67e5\u8be2\u6e38\u620f\u83b7\u53d6\u6210\u529f\uff01");

                            if (handler != null) {
                                handler.sendEmptyMessage(Constant.MSG_GAME_SUCCESS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("getGameMessage", context.getString(R.string.ABNORMAL_SYSTEM));
                        if (handler != null) {
                            handler.sendEmptyMessage(Constant.MSG_GAME_FAILED);
                        }
                        Toast.makeText(context, context.getString(R.string.ABNORMAL_SYSTEM), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    Log.i("getGameMessage", context.getString(R.string.SERVER_CANNOT_ACCESS));
                    if (handler != null) {
                        handler.sendEmptyMessage(Constant.MSG_GAME_FAILED);
                    }
                    Toast.makeText(context, context.getString(R.string.SERVER_CANNOT_ACCESS), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Log.i("getGameMessage", context.getString(R.string.NETWORK_ANOMALY));
            if (handler != null) {
                handler.sendEmptyMessage(Constant.MSG_GAME_FAILED);
            }
            Toast.makeText(context, context.getString(R.string.NETWORK_ANOMALY), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries the user's basic info (function 2009). Without a callback the result
     * is kept in Constant.mSingerGameUserInfo and pushed to the box via uploadUserInfo.
     */
    public void queryUserInfo(final Context context, final String unionid, final String openid, final ComServerMessage csm,final HttpCallBack callBack, final Handler handler)
            throws Exception {

        // The network check applies to both modes. Without a network, only a non-null handler
        // hears about it, with 0, and callBack is never called.
        if (GetNetState.isNetworkAvailable(context)) {
            MyApplication ma = (MyApplication) context.getApplicationContext();
            String net_ip = null;
            // The ip comes from the csm argument and not from the global map, so callers choose
            // which box's net_ip goes with the query.
            if(csm != null){
                 net_ip = csm.getNet_ip();
            }

            String url = "http://www.song-service.example/php/app_server.php";

            HttpConfig httpconfig = new HttpConfig();
            httpconfig.cacheTime = 0;
            httpconfig.TIMEOUT = TIMEOUT;
            KJHttp kjh = new KJHttp();
            kjh.setConfig(httpconfig);

            HttpParams params = new HttpParams();
            params.put("function", "2009");
            if (unionid != null) {
                params.put("unionid", unionid);
            }
            if(openid != null){
                params.put("openid", openid);
            }
            if (net_ip != null) {
                params.put("ip", net_ip);
            }

            Log.i("queryUserInfo", "url \uff1a" + url);
            Log.i("queryUserInfo", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1a" + params.toString());
            // With a caller callback the raw response is handed over and no state is updated. The
            // default branch below is the one that stores the user and pushes it to the box.
            if (callBack != null) {
                kjh.post(url, params, callBack);
            } else {
                kjh.post(url, params, new HttpCallBack() {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.i("getGameMessage", "\u7528\u6237\u57fa\u672c\u4fe1\u606f\u67e5\u8be2\u7684\u8fd4\u56de\u5185\u5bb9\u4e3a:" + content);
                            JSONObject dataJson = new JSONObject(content);
                            String data = dataJson.getString("data");
                            Log.i("getGameMessage", "data\u5185\u5bb9\u4e3a:" + data);
                            // An empty or "false" answer means no user record. Only the handler is
                            // told; Constant.mSingerGameUserInfo keeps its previous value.
                            if ("".equals(data.trim()) || data == null || "false".equals(data.trim())) {
                                Log.i("queryUserInfo", "\u7528\u6237\u57fa\u672c\u4fe1\u606f\u67e5\u8be2\u83b7\u53d6\u5931\u8d25\uff01" + data);
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {

                                Log.i("queryUserInfo", "\u7528\u6237\u57fa\u672c\u4fe1\u606f\u67e5\u8be2\u83b7\u53d6\u6210\u529f\uff01");

                                Gson gson = new Gson();
                                // Here "data" is a JSON object, which getString returned as JSON
                                // text. Gson maps it straight onto SingerGameUserInfo.
                                SingerGameUserInfo userInfo = gson.fromJson(data, SingerGameUserInfo.class);
                                Constant.mSingerGameUserInfo = userInfo;

                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                                // The handler already has 1 before this upload starts, and the
                                // upload gets no handler, so its outcome is only logged. The
                                // parameter is derived from the full response, not only from
                                // "data".
                                uploadUserInfo(context, csm, userInfo.getOpenid(), CommonUtil.getUserParameter(content), null,null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("queryUserInfo", context.getString(R.string.ABNORMAL_SYSTEM));
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        Log.i("queryUserInfo", context.getString(R.string.SERVER_CANNOT_ACCESS));
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                });
            }

        } else {
            Log.v("queryUserInfo", context.getString(R.string.NETWORK_ANOMALY));
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Runs the same user query (function 2009) as queryUserInfo for game screens, taking ip from
     * the global map. The response always goes raw to callBack, and no network check is made.
     */
    public void queryUserInfoByGame(final Context context, final String unionid, final HttpCallBack callBack) throws Exception {

        final String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        // net_ip here comes from the global map, whereas queryUserInfo takes it from a
        // ComServerMessage.
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2009");
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getUserInfo", "url \uff1a" + url);
        Log.i("getUserInfo", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip + ";unionid:" + unionid);
        kjh.post(url, params, callBack);

    }

    /**
     * Queries the user's props (function 2011) on the central server. The raw response goes to
     * callBack, and missing ids are simply left out of the request.
     */
    public void queryUserProp(Context context, String unionid, HttpCallBack callBack) throws Exception {
        final String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2011");
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("queryUserProp", "url \uff1a" + url);
        Log.i("queryUserProp", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip + ";unionid:" + unionid);
        kjh.post(url, params, callBack);
    }

    /**
     * Queries the shop's props (function 2012). The only user-related value sent is the box ip.
     */
    public void queryShopProp(final Context context, HttpCallBack callBack) throws Exception {

        final String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2012");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("queryShopProp", "url \uff1a" + url);
        Log.i("queryShopProp", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip :" + net_ip);
        kjh.post(url, params, callBack);
    }

    /**
     * Searches songs on the box (function 004 with search_class "songs"). The address is chosen as
     * in the other box calls, and the raw response goes to callBack.
     */
    public void querySongList(final Context context, String search_value, HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String unionid = udu.getString("unionid", null);
        String openid = udu.getString("openid", null);

        String url = null;
        // When family is not "1" and verificationNet has not stored search_ip, url stays null.
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }
        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "004");
        // The search class is fixed, so only search_value narrows the result. The caller cannot
        // ask for a different class through this method.
        params.put("search_class", "songs");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (search_value != null) {
            params.put("search_value", search_value);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("queryShopProp", "url \uff1a" + url);
        Log.i("queryShopProp", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1asearch_value :" + search_value + ";openid:" + openid + ";weixin:" + wxm + ";ip" + net_ip);
        kjh.post(url, params, callBack);

    }

    /**
     * Orders a song (function 005).
     *
     * @param sing_type      defaults to "0" when null
     * @param sing_parameter defaults to "" when null
     */
    public void sendSongOrder(Context context, String control_value, String sing_type, String sing_parameter, HttpCallBack callBack) throws Exception {
        // The address and identity come from stored state. Unlike the Handler overload, no
        // instance fields are changed and nothing is reported except through callBack.
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String unionid = udu.getString("unionid", null);
        String openid = udu.getString("openid", null);
        String nick = udu.getString("nickname", null);

        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }


        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "005");
        // A null sing_type or sing_parameter is sent with the default value rather than left out,
        // so the box always receives both keys.
        if (sing_type != null) {
            params.put("sing_type", sing_type);
        } else {
            params.put("sing_type", "0");
        }
        if (sing_parameter != null) {
            params.put("sing_parameter", sing_parameter);
        } else {
            params.put("sing_parameter", "");
        }
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (nick != null) {
            params.put("nick", nick);
        }
        // Escaping is applied only to a non-null value. A null control_value leaves the key out of
        // the request altogether.
        if (control_value != null) {
            control_value = StringUtil.escapeExprSpecialWord(control_value);
            params.put("control_value", control_value);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("sendSongOrder", "url \uff1a" + url);
        Log.i("sendSongOrder", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1acontrolValue :" + control_value + "unionid :"+unionid+";openid:" + openid + ";weixin:" + wxm + ";ip:" + net_ip + ";nick:" + nick + ";sing_type:" + sing_type + ";sing_parameter:" + sing_parameter);
        kjh.post(url, params, callBack);
    }

    /**
     * Runs a global search on the box (function 013, search_class "global"). It sends the same
     * identity fields as sendSongOrder and passes the raw response to callBack.
     */
    public void querySearchSongList(Context context, String search_value, HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String unionid = udu.getString("unionid", null);
        String openid = udu.getString("openid", null);
        String nick = udu.getString("nickname", null);

        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        // Both the function code and the class are fixed, which is what separates this from the
        // song search in querySongList.
        params.put("function", "013");
        params.put("search_class", "global");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (nick != null) {
            params.put("nick", nick);
        }
        if (search_value != null) {
            params.put("search_value", search_value);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("queryShopProp", "url \uff1a" + url);
        Log.i("queryShopProp", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1asearchValue :" + search_value + ";openid:" + openid + ";weixin:" + wxm + ";ip:" + net_ip + ";nick:" + nick);
        kjh.post(url, params, callBack);
    }

    /**
     * Fetches the KTV song list from the central server (function 2015), sending only the box ip.
     */
    public void getKTVSongList(final Context context, final HttpCallBack callBack) throws Exception {
        String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2015");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getKTVSongList", "url \uff1a" + url);
        Log.i("getKTVSongList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip);
        kjh.post(url, params, callBack);
    }

    /**
     * Fetches the network song list from the central server (function 2008), sending only the box
     * ip.
     */
    public void getNetSongList(final Context context, HttpCallBack callBack) throws Exception {
        String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2008");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        Log.i("getNetSongList", "url \uff1a" + url);
        Log.i("getNetSongList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip);
        kjh.post(url, params, callBack);
    }

    /**
     * Pushes the user's parameters to the box (function 015).
     *
     * @param callBack if null, a default callback reports 1 (success) or 0 to the handler
     */
    public void uploadUserInfo(Context context,
                               ComServerMessage csm,
                               String openid,
                               String parameter,
                               HttpCallBack callBack,
                               final Handler handler) throws Exception {

        // The global map is consulted only for search_ip. Every other value comes from csm, so the
        // push goes to the box described by csm.
        MyApplication ma = (MyApplication) context.getApplicationContext();
        // With a null csm these stay "", so the request is routed to search_ip and sends empty ip
        // and wxm values instead of leaving those keys out.
        String wxm = "";
        String family = "";
        String local_ip = "";
        String net_ip = "";
        if (csm != null) {
            wxm = csm.getWxm();
            family = csm.getFamily();
            local_ip = csm.getLocal_ip();
            net_ip = csm.getNet_ip();
        }
        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "015");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (parameter != null) {
            params.put("parameter", parameter);
        }
        Log.i("getNetSongList", "url \uff1a" + url);
        Log.i("getNetSongList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip + " weixin:" + wxm + " wxm:" + wxm + " openid:" + openid
                + " parameter:" + parameter);

        // A caller callback replaces the default handling entirely, so the handler argument is
        // then never messaged.
        kjh.post(url, params, callBack != null ? callBack : new HttpCallBack() {

            @Override
            public void onSuccess(String content) {
                Log.i(TAG, "\u8fd4\u56de\u503ccontent\uff1a" + content);
                try {
                    // Only the exact text "true" counts as a successful push. Any other value,
                    // including an empty one, reports 0.
                    String data = new JSONObject(content).getString("data");
                    if (data != null && data.trim().equals("true")) {
                        Log.i(TAG, "\u7528\u6237\u4fe1\u606f\u63a8\u9001\u6210\u529f\uff01");
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        Log.i(TAG, "\u7528\u6237\u4fe1\u606f\u63a8\u9001\u5931\u8d25\uff01");
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "\u7cfb\u7edf\u5f02\u5e38\uff01\u9519\u8bef\u4fe1\u606f\uff1a" + e);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }

            }

            // Transport failures are reported as 0 with no toast, since this push runs in the
            // background after a user query.
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

        });
    }

    /**
     * Uses a prop (function 019); the user's ids are appended to the parameter.
     */
    public void useUserProp(final Context context, String parameter, final HttpCallBack callBack) throws Exception {
        // Every stored id defaults to "" rather than null, so missing values appear as empty
        // entries in the parameter string.
        MyApplication ma = (MyApplication) context.getApplicationContext();
        final UserDataUtil udu = new UserDataUtil(context);

        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        // These four values are appended to the caller's parameter below in a fixed key=value;
        // format.
        final String unionid = udu.getString("unionid", "");
        final String openid = udu.getString("openid", "");
        final String nickname = udu.getString("nickname", "");
        final String headimgurl = udu.getString("headimgurl", "");

        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }


        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "019");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        // For example, parameter "p;" with unionid U, openid O, nickname N and headimgurl H
        // becomes "p;unionid=U;openid=O;nickname=N;headimgurl=H;".
        if (parameter != null) {
            parameter += "unionid=" + unionid + ";"
                    + "openid=" + openid + ";"
                    + "nickname=" + nickname + ";"
                    + "headimgurl=" + headimgurl + ";";
            params.put("parameter", parameter);
        } else {
            // A null parameter is sent as an empty string, and the identity fields are not added.
            params.put("parameter", "");
        }

        Log.i("useUserProp", "url \uff1a" + url);
        Log.i("useUserProp", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1a"
                + " ip:" + net_ip
                + " weixin:" + wxm
                + " parameter:" + parameter
                + " function:" + "019");
        kjh.post(url, params, callBack);
    }

    /**
     * Queries the singer game grades (function 2016) from the central server, sending only the box
     * ip.
     */
    public void querySingerGameGrade(final Context context, HttpCallBack callBack) throws Exception {
        String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2016");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("querySingerGameGrade", "url \uff1a" + url);
        Log.i("querySingerGameGrade", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aip:" + net_ip);
        kjh.post(url, params, callBack);
    }

    /**
     * The callback form of the favourite removal (function 2007). It skips the network check and
     * leaves out null ids, and the raw response goes to callBack.
     */
    public void deleteCollectionSong(final Context context,
                                     String unionid,
                                     String song_id,
                                     final HttpCallBack callBack)
            throws Exception {
        String url = "http://www.song-service.example/php/app_server.php";

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2007");
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (song_id != null) {
            params.put("song_id", song_id);
        }

        Log.i("deleteCollectionSong", "url \uff1a" + url);
        Log.i("deleteCollectionSong", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " song_id:" + song_id);
        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of the play-record upload (function 2004). Null ids are left out, and no
     * network check is made.
     */
    public void uploadSelectedSongRecord(final Context context,
                                         String unionid,
                                         String song_id,
                                         final HttpCallBack callBack)
            throws Exception {
        String url = "http://www.song-service.example/php/app_server.php";

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2004");
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (song_id != null) {
            params.put("song_id", song_id);
        }

        Log.i("uploadSelectedSongRecord", "url \uff1a" + url);
        Log.i("uploadSelectedSongRecord", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " song_id:" + song_id);
        kjh.post(url, params, callBack);
    }

    /**
     * Sends the same function-002 command as sendControlOrderByGame, with the same address choice
     * and the same optional fields.
     */
    public void sendControlOrder(final Context context, String control_value, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);
        String family = (String) ma.getmGlobalMap().get("family");

        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "002");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (control_value != null) {
            params.put("control_value", control_value);
        }

        Log.i("sendControlOrder", "url \uff1a" + url);
        Log.i("sendControlOrder", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " control_value:" + control_value + " function:002");
        kjh.post(url, params, callBack);
    }

    /**
     * The callback form of the favourites fetch (function 2003). Unlike the Handler form, it sends
     * the stored openid, nick, wxm and ip as well, and does not touch songMessageList.
     */
    public void getCollectionSong(final Context context, final HttpCallBack callBack) throws Exception {

        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String unionid = udu.getString("unionid", null);
        String openid = udu.getString("openid", null);
        String nick = udu.getString("nickname", null);
        String url = "http://www.song-service.example/php/app_server.php";


        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2003");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (nick != null) {
            params.put("nick", nick);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getCollectionSong", "url \uff1a" + url);
        Log.i("getCollectionSong", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid :" + unionid + ";openid:" + openid + ";weixin:" + wxm + ";ip:" + net_ip + ";nick:" + nick + ";function:2003");

        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of the ordered-list fetch (function 001). It returns the raw response and
     * does not save the id list through SaveSongOrderIdListUtil, so the stored ids are not
     * refreshed by this call.
     */
    public void getHasChooseListByAll(final Context context, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String unionid = udu.getString("unionid", null);
        String openid = udu.getString("openid", null);
        String nick = udu.getString("nickname", null);

        String url = null;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }
        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "001");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (nick != null) {
            params.put("nick", nick);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getHasChooseListByAll", "url \uff1a" + url);
        Log.i("getHasChooseListByAll", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid :" + unionid + ";openid:" + openid + ";weixin:" + wxm + ";ip:" + net_ip + ";nick:" + nick + ";function:001");
        kjh.post(url, params, callBack);

    }

    /**
     * Fetches game data (function 1017) from port 8100 of net_ip, sending the stored identity
     * fields. The Handler form sends only the function code.
     */
    public void getGameMsg(final Context context, final HttpCallBack callBack) throws Exception {

        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);
        String family = (String) ma.getmGlobalMap().get("family");

        String url = "http://" + net_ip + ":8100";

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "1017");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getGameMsg", "url \uff1a" + url);
        Log.i("getGameMsg", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " function:1017");
        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of the play-record fetch (function 2005), sent to the central server with
     * all available identity fields.
     */
    public void getSelectedSongRecords(Context context, HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);
        String url = "http://www.song-service.example/php/app_server.php";

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2005");

        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);

        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getSelectedSongRecords", "url \uff1a" + url);
        Log.i("getSelectedSongRecords", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " function:2005");
        kjh.post(url, params, callBack);
    }

    /**
     * Requests a song list from the box (function 004) with an optional search class and value.
     * getSingerList sends the same request, so the class decides what comes back.
     */
    public void getSongList(Context context, String search_class, String search_value, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);
        String url;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }
        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "004");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (search_class != null) {
            params.put("search_class", search_class);
        }
        if (search_value != null) {
            params.put("search_value", search_value);
        }

        Log.i("getSongList", "url \uff1a" + url);
        Log.i("getSongList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " search_class:" + search_class + " search_value:" + search_value + " function:004");

        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of adding a favourite (function 2002). It sends song_id, openid, unionid
     * and ip when present; the wxm and nickname read here appear only in the log.
     */
    public void uploadCollectionSongByAll(final Context context, String unionid, String song_id, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String openid = udu.getString("openid", null);
        String nickname = udu.getString("nickname", null);
        String url = "http://www.song-service.example/php/app_server.php";

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2002");
        if (song_id != null) {
            params.put("song_id", song_id);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("uploadCollectionSongByAll", "url \uff1a" + url);
        Log.i("uploadCollectionSongByAll", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " function:2002");

        kjh.post(url, params, callBack);
    }

    /**
     * Builds exactly the same function-004 request as the callback form of getSongList. Only the
     * log tag differs, so search_class must select singers.
     */
    public void getSingerList(Context context, String search_class, String search_value, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);

        String url;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "004");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (search_class != null) {
            params.put("search_class", search_class);
        }
        if (search_value != null) {
            params.put("search_value", search_value);
        }

        Log.i("getSingerList", "url \uff1a" + url);
        Log.i("getSingerList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " search_class:" + search_class + " search_value:" + search_value + " function:004");

        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of the hot-singer fetch (function 2006), sending only the box ip.
     */
    public void getHotSingers(Context context, HttpCallBack callBack) throws Exception {

        String url = "http://www.song-service.example/php/app_server.php";

        MyApplication ma = (MyApplication) context.getApplicationContext();
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "2006");
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getHotSingers", "url \uff1a" + url);
        Log.i("getHotSingers", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + " ip:" + net_ip + " function:2006");

        kjh.post(url, params, callBack);
    }

    /**
     * The callback form of the ordered-song list (function 001) with full items. The address is
     * chosen by family exactly like the other box calls.
     */
    public void getHasChooseList(Context context, HttpCallBack callBack) throws Exception {

        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);

        String url;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }


        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "001");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getHasChooseList", "url \uff1a" + url);
        Log.i("getHasChooseList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " function:001");
        kjh.post(url, params, callBack);
    }

    /**
     * The callback form of the already-sung list (function 008). The raw response goes to
     * callBack, and songItemList is left untouched.
     */
    public void getHasSongList(final Context context, HttpCallBack callBack) throws Exception {

        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);

        String url;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }


        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "008");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }

        Log.i("getHasSongList", "url \uff1a" + url);
        Log.i("getHasSongList", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " function:008");
        kjh.post(url, params, callBack);

    }

    /**
     * The callback form of the on-screen text sender (function 007). A null control_value leaves
     * the text key out of the request.
     */
    public void sendWords2Screen(final Context context, String control_value, final HttpCallBack callBack) throws Exception {
        MyApplication ma = (MyApplication) context.getApplicationContext();
        UserDataUtil udu = new UserDataUtil(context);
        String wxm = (String) ma.getmGlobalMap().get("wxm");
        String net_ip = (String) ma.getmGlobalMap().get("net_ip");
        String local_ip = (String) ma.getmGlobalMap().get("local_ip");
        String family = (String) ma.getmGlobalMap().get("family");
        String openid = udu.getString("openid", null);
        String unionid = udu.getString("unionid", null);
        String nickname = udu.getString("nickname", null);
        String url;
        if (family != null&&family.equals("1")){
            url = "http://"+local_ip+":8000";
        }else{
            url = (String) ma.getmGlobalMap().get("search_ip");
        }

        HttpConfig httpconfig = new HttpConfig();
        httpconfig.cacheTime = 0;
        httpconfig.TIMEOUT = TIMEOUT;
        KJHttp kjh = new KJHttp();
        kjh.setConfig(httpconfig);

        HttpParams params = new HttpParams();
        params.put("function", "007");
        if (wxm != null) {
            params.put("weixin", wxm);
            params.put("wxm", wxm);
        }
        if (openid != null) {
            params.put("openid", openid);
        }
        if (unionid != null) {
            params.put("unionid", unionid);
        }
        if (nickname != null) {
            params.put("nick", nickname);
        }
        if (net_ip != null) {
            params.put("ip", net_ip);
        }
        if (control_value != null) {
            params.put("control_value", control_value);
        }

        Log.i("sendWords2Screen", "url \uff1a" + url);
        Log.i("sendWords2Screen", "\u53d1\u9001\u7684\u53c2\u6570\u4e3a\uff1aunionid:" + unionid + " openid:" + openid + " wxm:" + wxm + " nick:" + nickname + " ip:" + net_ip + " control_value:" + control_value + " function:007");
        kjh.post(url, params, callBack);
    }
}
