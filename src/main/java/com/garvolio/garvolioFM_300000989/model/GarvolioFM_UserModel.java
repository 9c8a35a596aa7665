/*
 * Runs the app's account requests against URLs read from shared preferences or from Constants:
 * pre-registration, registration, login, auto-login, service info, feedback reports and the openid
 * bind calls. Most public methods start a new thread and check connectivity. They then build an
 * XML-like request body, usually through userNetWorker, post it with NetWork.httpPost, hand the
 * reply to ParseProtocol and report the outcome as a broadcast Intent whose action comes from
 * Constants. State is shared through the UserData singleton, SystemConfig settings, the
 * FMSongListContainer singleton and the love_song_radio content provider. Login fetches and parses
 * a prelogin reply before the login post, and requestSina instead runs on the caller's thread and
 * returns the raw reply.
 */
package com.garvolio.garvolioFM_300000989.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.bean.FMSongDetailInfo;
import com.garvolio.garvolioFM_300000989.bean.FMSongListContainer;
import com.garvolio.garvolioFM_300000989.bean.FMSongListInfo;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.config.SystemStru;
import com.garvolio.garvolioFM_300000989.db.LoveListResolver;
import com.garvolio.garvolioFM_300000989.db.LoveListenRadioStru;
import com.garvolio.garvolioFM_300000989.db.SharedPreferencesHelper;
import com.garvolio.garvolioFM_300000989.db.UserData;
import com.garvolio.garvolioFM_300000989.net.NetWork;
import com.garvolio.garvolioFM_300000989.protocol.ParseProtocol;
import com.garvolio.garvolioFM_300000989.util.Constants;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

//封装用户基本动作的数据请求于一体的model
public class GarvolioFM_UserModel {
    
    static private final String TAG = "GarvolioFM_UserModel";
    // 用户注册
    static public final int REGISTER = 2;
    // 用户登录
    static public final int LOGIN = 4;
    // 信息变更
    static public final int CHANGEINFO = 6;
    // 遗忘密码
    static public final int FINDINFO = 5;
    // 服务信息
    static public final int SERVICEINFO = 7;
    // 预注册
    static public final int PREREGISTER = 1;
    // 预登录
    static public final int PRELOGIN = 3;
    // 新增预注册
    static public final int NEW_PREREGISTER = 8;
    // 新浪一键注册,无用户名密码
    static public final int SINA_ONE_KEY_REGISTER = 10;
    // 新浪账号登陆
    static public final int SINA_LOGIN = 9;
    // 新浪账号绑定信息
    static public final int SINA_BIND_INFO = 11;
    // 解绑新浪账号
    static public final int SINA_REMOVE_BIND = 12;
    // 补充新浪账号信息
    static public final int SINA_ADD_INFO = 13;
    // 强制绑定厂商
    static public final int FORCE_BIND_SINA = 14;
    // 取消厂商绑定
    static public final int UNFORCE_BIND_SINA = 15;
    

    /**
     * Outcome of one registration inside requestRegister. resultCode is 0 on success, -1 when
     * regParse returns a list of at most one name, -2 when it returns more than one, and -3 when
     * there is no reply. names holds the parsed list for -1 and -2 and stays null otherwise.
     */
    static public class RegResultWraper {
        public int resultCode;
        public ArrayList<String> names;
    }

    /**
     * Registers userName with passwd on a new thread and reports REGISTER_SUCCESS or
     * REGISTER_ERROR. If there is no network, it sends PRE_REGISTER_ERROR with a text reason
     * instead and the thread returns without posting anything.
     */
    static public void requestRegister(final Context context, final String userName,
            final String passwd) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the connectivity check itself throws, only the stack trace is printed and
                    // registration still goes ahead as if the device were online.
                    if (!NetWork.isNetworkerConnect(context)) {
                        Intent errorIntent = new Intent(Constants.PRE_REGISTER_ERROR);
                        errorIntent.putExtra("preregister error reason", context.getResources()
                                .getString(R.string.app_net_error));
                        context.sendBroadcast(errorIntent);
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    RegResultWraper rw = new RegResultWraper();
                    // The name is lower-cased for the request and for the stored login info, but
                    // UserData below receives it as typed. For example, "Ann" is posted as "ann"
                    // while UserData holds "Ann".
                    String xmlData = userNetWorker(context, REGISTER, userName.toLowerCase(),
                            passwd);
                    // userNetWorker returns null only when the post threw URISyntaxException or
                    // IOException, so -3 stands for a transport failure rather than a rejected
                    // account.
                    if (xmlData == null) {
                        rw.resultCode = -3;
                    } else {
                        // 注册成功,显示登入状态
                        UserData.instance().setLoginName(userName);
                        UserData.instance().setPasswd(passwd);
                        // A null result from regParse is read as success. Any non-null list marks
                        // a failure, and its size selects the code: two names give -2, while one
                        // or zero names give -1.
                        ArrayList<String> names = ParseProtocol.regParse(context, xmlData);
                        if (names != null) {
                            if (names.size() > 1) {
                                rw.resultCode = -2;
                            } else {
                                rw.resultCode = -1;
                            }
                            rw.names = names;
                        } else {
                            rw.resultCode = 0;
                            // 存储登录信息
                            SystemConfig.setLatestUserLoginInfo(context, userName.toLowerCase(),
                                    passwd);
                            SystemConfig.setAutoLoginClient(context, true);
                        }
                    }

                    // Codes -1 and -2 send the same action with the name list as an ArrayList
                    // extra. Every other non-zero code sends a resource string under the same key,
                    // so a receiver must accept both value types.
                    if (rw.resultCode == 0) {
                        Intent successIntent = new Intent(Constants.REGISTER_SUCCESS);
                        context.sendBroadcast(successIntent);
                    } else if (rw.resultCode == -1) {
                        Intent errorIntent = new Intent(Constants.REGISTER_ERROR);
                        errorIntent.putExtra("register error reason", rw.names);
                        context.sendBroadcast(errorIntent);
                    } else if (rw.resultCode == -2) {
                        Intent errorIntent = new Intent(Constants.REGISTER_ERROR);
                        errorIntent.putExtra("register error reason", rw.names);
                        context.sendBroadcast(errorIntent);
                    } else {
                        Intent errorIntent = new Intent(Constants.REGISTER_ERROR);
                        errorIntent.putExtra("register error reason", context.getResources()
                                .getString(R.string.reglg_regist_error_net));
                        context.sendBroadcast(errorIntent);
                    }
                } catch (Exception e) {
                    // Any exception thrown during the request, the parse or the SystemConfig
                    // writes ends here and is reported with the same network-error text. A null
                    // userName reaches this branch too, through toLowerCase.
                    Intent errorIntent = new Intent(Constants.REGISTER_ERROR);
                    errorIntent.putExtra("register error reason", context.getResources().getString(
                            R.string.reglg_regist_error_net));
                    context.sendBroadcast(errorIntent);
                }
            }
        }.start();
    }

    /**
     * Logs in on a new thread with two posts: a PRELOGIN request whose reply preParse consumes,
     * then the LOGIN request. On ok it stores the credentials, enables auto-login, syncs this
     * user's favourites with the server and broadcasts LOGIN_SUCCESS. Each failure sends
     * PRE_LOGIN_ERROR or LOGIN_ERROR with a text reason.
     */
    static public void requestLogin(final Context context, final String userName,
            final String passwd) {
        new Thread() {
            @Override
            public void run() {
                // 首先把用户名和密码分别记录到UserData的单例中
                UserData.instance().setLoginName(userName.toLowerCase());
                UserData.instance().setPasswd(passwd);
                String preXmlData;
                try {
                    // As in requestRegister, an exception from the connectivity check is only
                    // printed and the login continues.
                    if (!NetWork.isNetworkerConnect(context)) {
                        Intent errorIntent = new Intent(Constants.PRE_LOGIN_ERROR);
                        errorIntent.putExtra("prelogin error reason", context.getResources()
                                .getString(R.string.app_net_error));
                        context.sendBroadcast(errorIntent);
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // 取prelogin信息
                try {
                    // An exception from the prelogin post or from preParse ends the thread with
                    // PRE_LOGIN_ERROR, so the LOGIN request is never sent.
                    preXmlData = userNetWorker(context, PRELOGIN, null, null);
                    ParseProtocol.preParse(context, preXmlData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent errorIntent = new Intent(Constants.PRE_LOGIN_ERROR);
                    errorIntent.putExtra("prelogin error reason", context.getResources().getString(
                            R.string.reglg_login_error_net));
                    context.sendBroadcast(errorIntent);
                    return;
                }

                // A reply that is empty or contains ERR anywhere also counts as a prelogin
                // failure, even though preParse has already processed it.
                if (DMUtil.isEmpty(preXmlData) || (preXmlData.contains("ERR"))) {
                    Intent errorIntent = new Intent(Constants.PRE_LOGIN_ERROR);
                    errorIntent.putExtra("prelogin error reason", context.getResources().getString(
                            R.string.reglg_login_error_net));
                    context.sendBroadcast(errorIntent);
                } else {
                    // 取登陆信息
                    String xmlData = userNetWorker(context, LOGIN, userName.toLowerCase(), passwd);
                    // A null reply means the login post threw a transport exception, so it is
                    // reported with the network-error text rather than the login-error text.
                    if (xmlData == null) {
                        Intent errorIntent = new Intent(Constants.LOGIN_ERROR);
                        errorIntent.putExtra("login error reason", context.getResources()
                                .getString(R.string.reglg_login_error_net));
                        context.sendBroadcast(errorIntent);
                    } else {
                        // loginParse yields ok, otherError or some other string. The other string
                        // is forwarded unchanged as the error reason in the last branch below.
                        String state = ParseProtocol.loginParse(context, xmlData,
                                userName.toLowerCase());
                        if (state.equals("ok")) {
                            // 存储登录信息
                            SystemConfig.setLatestUserLoginInfo(context, userName.toLowerCase(),
                                    passwd);
                            // 设置为自动登录，用于下次启动app的时候自动登录
                            SystemConfig.setAutoLoginClient(context, true);
                            // 获得收藏歌曲信息
                            Cursor cursor = context.getContentResolver().query(
                                    Uri.parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"),
                                    null, "userid=? ", new String[] {
                                        SystemConfig.getUserId(context)
                                    }, null);
                            // 声明存放收藏歌曲的sid的变量
                            Vector<String> vector = new Vector<String>();
                            // 声明同步时需要的收藏信息的版本号
                            int loveVersion = Integer.parseInt(SystemConfig.getMainVersion(context,
                                    SystemConfig.getUserId(context)));
                            // Creates an empty PRIVATE_RADIOID entry when the map lacks one. The
                            // sync code below calls get(PRIVATE_RADIOID).setFMSongList directly
                            // and relies on that entry being present.
                            if (FMSongListContainer.instance().getfMSongListMap().get(SystemStru.PRIVATE_RADIOID) == null) {
                                FMSongListInfo songInfo = new FMSongListInfo();
                                songInfo.setFMSongList(new ArrayList<FMSongDetailInfo>());
                                Map<String, FMSongListInfo> maps = FMSongListContainer.instance()
                                        .getfMSongListMap();
                                maps.put(SystemStru.PRIVATE_RADIOID, songInfo);
                                FMSongListContainer.instance().setfMSongListMap(maps);
                            }
                            // With local favourites for this user, their song ids from column
                            // IDX_KEY_SONG_ID are sent to syncMusic with 0 as the int argument.
                            // With none, an empty vector is sent with 1. The same value is passed
                            // to syncMusicBack so the reply is parsed for the matching request.
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor != null && cursor.moveToNext()) {
                                    vector.add(cursor.getString(LoveListenRadioStru.IDX_KEY_SONG_ID));
                                }
                                cursor.close();
                                // The cursor is closed before the sync post, so the query result
                                // is not held open during the network call.
                                String syncresult = GarvolioFM_SyncModel.syncMusic(context, null,
                                        vector, 0, null);
                                ArrayList<FMSongDetailInfo> songs = ParseProtocol.syncMusicBack(
                                        context, syncresult, 0, null);
                                // A null parse result leaves both the table and the in-memory list
                                // untouched. An empty list clears the PRIVATE_RADIOID list and
                                // deletes this user's rows. A non-empty list replaces the rows and
                                // reloads the list from the table.
                                if (songs != null) {
                                    if (songs.size() == 0) {
                                        FMSongListInfo songInfo = FMSongListContainer.instance()
                                                .getfMSongListMap().get(SystemStru.PRIVATE_RADIOID);
                                        if (songInfo != null) {
                                            songInfo.setFMSongList(new ArrayList<FMSongDetailInfo>());
                                            context.getContentResolver()
                                                    .delete(Uri
                                                            .parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"),
                                                            "userid=? ", new String[] {
                                                                SystemConfig.getUserId(context)
                                                            });
                                        }
                                    } else {
                                        context.getContentResolver()
                                                .delete(Uri
                                                        .parse("content://com.garvolio.garvolioFM_300000989.db/love_song_radio"),
                                                        "userid=? ", new String[] {
                                                            SystemConfig.getUserId(context)
                                                        });
                                        // SYNC_DB runs after the delete above, so the table ends
                                        // up holding only the songs the server returned. The
                                        // in-memory list is then rebuilt by querying that table,
                                        // not taken from songs directly.
                                        LoveListResolver.SYNC_DB(context, songs);
                                        FMSongListContainer
                                                .instance()
                                                .getfMSongListMap()
                                                .get(SystemStru.PRIVATE_RADIOID)
                                                .setFMSongList(
                                                        LoveListResolver.querySongInfoBySid(context,
                                                                SystemConfig.getUserId(context)));
                                    }
                                }
                            } else {
                                // The query may return null, and this branch is also reached when
                                // the cursor is empty, so the close is guarded.
                                if (cursor != null)
                                    cursor.close();
                                String xmlData1 = GarvolioFM_SyncModel.syncMusic(context, null,
                                        new Vector<String>(), 1, null);
                                ArrayList<FMSongDetailInfo> songsdetail = ParseProtocol
                                        .syncMusicBack(context, xmlData1, 1, null);
                                // Only a non-empty reply is written and loaded. An empty or null
                                // reply leaves the local table and the PRIVATE_RADIOID list as
                                // they were.
                                if (songsdetail != null && songsdetail.size() > 0) {
                                    LoveListResolver.SYNC_DB(context, songsdetail);
                                    FMSongListContainer container = FMSongListContainer.instance();
                                    Map<String, FMSongListInfo> map = container.getfMSongListMap();
                                    FMSongListInfo li = map.get(SystemStru.PRIVATE_RADIOID);
                                    if (container != null && map!=null && li!=null){
                                        // 存入内存
                                        FMSongListContainer
                                        .instance()
                                        .getfMSongListMap()
                                        .get(SystemStru.PRIVATE_RADIOID)
                                        .setFMSongList(
                                                LoveListResolver.querySongInfoBySid(context,
                                                        SystemConfig.getUserId(context)));
                                    }
                                    if (songsdetail != null) {
                                        FMSongListContainer
                                                .instance()
                                                .getfMSongListMap()
                                                .get(SystemStru.PRIVATE_RADIOID)
                                                .setFMSongList(
                                                        LoveListResolver.querySongInfoBySid(context,
                                                                SystemConfig.getUserId(context)));
                                    }
                                }
                            }
                            // LOGIN_SUCCESS is sent once the login state is ok, whatever the
                            // favourites sync returned, including a null parse result.
                            Intent successIntent = new Intent(Constants.LOGIN_SUCCESS);
                            context.sendBroadcast(successIntent);
                        } else if (state.equals("otherError")) {
                            // otherError is mapped to a generic login-error text from resources.
                            // Any other state string is shown to receivers as it came from the
                            // parser.
                            Intent errorIntent = new Intent(Constants.LOGIN_ERROR);
                            errorIntent.putExtra("login error reason", context.getResources()
                                    .getString(R.string.reglg_login_error));
                            context.sendBroadcast(errorIntent);
                        } else {
                            Intent errorIntent = new Intent(Constants.LOGIN_ERROR);
                            errorIntent.putExtra("login error reason", state);
                            context.sendBroadcast(errorIntent);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the addpreregister request on a new thread when connected and lets newPreParse handle
     * the reply. Nothing is broadcast, and when offline nothing is posted.
     */
    static public void requestNew_PreRegister(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (NetWork.isNetworkerConnect(context)) {
                        String preXmlData = userNetWorker(context, NEW_PREREGISTER, null, null);
                        ParseProtocol.newPreParse(context, preXmlData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Sends the preregister request on a new thread and broadcasts WELCOME_FINISH_USAGE_STATISTICS
     * with a result extra. The extra holds preParse's value when online and false when offline. If
     * an exception is thrown first, nothing is broadcast at all.
     */
    static public void requestPreRegister(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (NetWork.isNetworkerConnect(context)) {
                        String preXmlData = userNetWorker(context, PREREGISTER, null, null);
                        Boolean preResult = ParseProtocol.preParse(context, preXmlData);
                        Intent intent = new Intent(Constants.WELCOME_FINISH_USAGE_STATISTICS);
                        intent.putExtra("result", preResult);
                        context.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(Constants.WELCOME_FINISH_USAGE_STATISTICS);
                        intent.putExtra("result", false);
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Fetches service info from Constants.getUrl() on a new thread and hands the reply to
     * ParseProtocol.getService. There is no connectivity check and no broadcast, so callers only
     * see the effects of getService.
     */
    static public void requestServiceInfo(Context context) {
        {

            {
                new Thread() {
                    @Override
                    public void run() {
                        // requestGarvolioApkDownloadUrl sets this same flag to true around its own
                        // SERVICEINFO post. Here it is set to false before posting.
                        SystemConfig.SetUseGarvolioMusicClientVersionFlag(context, false);
                        String serviceXmlData = userNetWorker(context, SERVICEINFO, null, null);
                        ParseProtocol.getService(context, serviceXmlData);
                        // This sets the interrupted status of the worker thread just before run()
                        // returns, and the thread ends either way.
                        this.currentThread().interrupt();
                    }
                }.start();
            }
        }
    }

    /**
     * Uses the same prelogin-then-login sequence as requestLogin, but every failure sends a bare
     * AUTO_LOGIN_ERROR with no reason, and success sends no broadcast. It skips the favourites
     * sync and instead checks and resets the last-exit flag.
     */
    static public void requestAutoLogin(final Context context, final String userName,
            final String passwd) {
        new Thread() {
            @Override
            public void run() {
                // 首先把用户名和密码分别记录到UserData的单例中
                UserData.instance().setLoginName(userName.toLowerCase());
                UserData.instance().setPasswd(passwd);
                String preXmlData;
                try {
                    // When offline, this returns after the error broadcast. An exception from the
                    // check is only printed and the sequence continues.
                    if (!NetWork.isNetworkerConnect(context)) {
                        Intent errorIntent = new Intent(Constants.AUTO_LOGIN_ERROR);
                        context.sendBroadcast(errorIntent);
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // 取prelogin信息
                try {
                    preXmlData = userNetWorker(context, PRELOGIN, null, null);
                    ParseProtocol.preParse(context, preXmlData);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Intent errorIntent = new Intent(Constants.AUTO_LOGIN_ERROR);
                    context.sendBroadcast(errorIntent);
                    return;
                }

                if (DMUtil.isEmpty(preXmlData) || (preXmlData.contains("ERR"))) {
                    Intent errorIntent = new Intent(Constants.AUTO_LOGIN_ERROR);
                    context.sendBroadcast(errorIntent);
                }

                else {
                    // 取登陆信息
                    String xmlData = userNetWorker(context, LOGIN, userName.toLowerCase(), passwd);
                    if (xmlData == null) {
                        Intent errorIntent = new Intent(Constants.AUTO_LOGIN_ERROR);
                        context.sendBroadcast(errorIntent);
                    } else {
                        // Unlike the request body and the stored login info, loginParse receives
                        // userName as typed rather than lower-cased.
                        String state = ParseProtocol.loginParse(context, xmlData, userName);
                        if (state.equals("ok")) {
                            // 存储登录信息
                            SystemConfig.setLatestUserLoginInfo(context, userName.toLowerCase(),
                                    passwd);
                            // 设置为自动登录，用于下次启动app的时候自动登录
                            SystemConfig.setAutoLoginClient(context, true);
                            // 判断上一次退出程序是否为正常退出，不为正常退出，发送上次退出异常的log信息
                            if (!SystemConfig.isLastTimeExitNormal(context)) {
                                // The abnormal-exit report is sent before the flag is reset to
                                // false below, so it is based on the value left from the previous
                                // run.
                                GarvolioFM_LogReportModel.exitAbnormalLogReport(context);
                            }
                            // 登陆成功之后立即将设置设成false
                            SystemConfig.setLastTimeExitNormalFlag(context, false);
                        } else {
                            // Any state other than ok, including otherError, ends in the same
                            // AUTO_LOGIN_ERROR broadcast.
                            Intent errorIntent = new Intent(Constants.AUTO_LOGIN_ERROR);
                            context.sendBroadcast(errorIntent);
                        }
                    }
                }
            }
        }.start();

    }

    // 获取多米音乐客户端的下载地址
    static public void requestGarvolioApkDownloadUrl(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // The version flag is true only for the length of this SERVICEINFO post and is set
                // back to false before parsing. NetWork.resetHeader is called after each change of
                // the flag.
                SystemConfig.SetUseGarvolioMusicClientVersionFlag(context, true);
                NetWork.resetHeader();
                String xmlData = userNetWorker(context, SERVICEINFO, null, null);
                SystemConfig.SetUseGarvolioMusicClientVersionFlag(context, false);
                NetWork.resetHeader();
                // xmlData is null when the post threw, and it is passed to the parser as is.
                ParseProtocol.parseServiceForDownloadGarvolioApkUrl(context, xmlData);

            }
        }.start();
    }

    /**
     * Builds the request body for flag from elements such as k, imsi, imei and ic, posts it as
     * UTF-8 to the chosen URL and returns the reply text. It returns null when the post throws
     * URISyntaxException or IOException, and any other exception propagates to the calling thread.
     */
    static private String userNetWorker(Context context, int flag, String userName, String passwd) {
        String xmlData = null;
        StringBuffer body = new StringBuffer();
        String url;
        // SERVICEINFO posts to Constants.getUrl(). Every other flag posts to the url value saved
        // under the GarvolioUSER preferences module.
        if (flag != SERVICEINFO) {
            SharedPreferencesHelper helper = new SharedPreferencesHelper(context,
                    Preferences.MODLES[Preferences.GarvolioUSER]);
            url = helper.getValue("url");
        } else {
            url = Constants.getUrl();
        }
        // FINDINFO, CHANGEINFO and any flag without a case leave the body empty, and that empty
        // body is still posted.
        switch (flag) {
            case PREREGISTER:
                body = body.append("<k>preregister</k>")
                        .append("<imsi>").append(SystemConfig.getImsi(context)).append("</imsi>")
                        .append("<imei>").append(SystemConfig.getImei(context)).append("</imei>")
                        .append("<ic>").append(SystemConfig.getInstallCode(context)).append("</ic>");
                break;
            case NEW_PREREGISTER:
                // The rc element carries the string T=time&R=random, built from SystemConfig,
                // after it has passed through DMUtil.RSApkSina.
                body.append("<k>addpreregister</k>")
                        .append("<imsi>").append(SystemConfig.getImsi(context)).append("</imsi>")
                        .append("<imei>").append(SystemConfig.getImei(context)).append("</imei>")
                        .append("<ic>").append(SystemConfig.getInstallCode(context)).append("</ic>")
                        .append("<rc>")
                        .append(DMUtil.RSApkSina(
                                context,
                                "T=" + SystemConfig.getTime(context) + "&"
                                        + "R=" + SystemConfig.getRandomNum(context))).append("</rc>");
                break;
            case REGISTER:
                // The user name is sent twice: plainly in em, and inside rc together with uid and
                // passwd. The sc element holds the value of DMUtil.RSAReg.
                body = body.append("<k>addregister</k>")
                        .append("<imsi>").append(SystemConfig.getImsi(context)).append("</imsi>")
                        .append("<imei>").append(SystemConfig.getImei(context)).append("</imei>")
                        .append("<em>" + userName + "</em>")
                        .append("<ic>").append(SystemConfig.getInstallCode(context)).append("</ic>")
                        .append("<rc>")
                        .append(DMUtil.RSApkSina(
                                context,
                                "uid=" + SystemConfig.getUid(context) + "&"
                                        + "name=" + userName + "&"
                                        + "passwd=" + passwd))
                        .append("</rc>")
                        .append("<sc>").append(DMUtil.RSAReg(context)).append("</sc>");
                break;
            case FINDINFO:
                break;
            case CHANGEINFO:
                break;
            case LOGIN:
                // For login, sls and gls are a single space. The password is sent only through
                // DMUtil.DES with the SystemConfig time and random number, while the name goes
                // plainly in un.
                body = body.append("<k>userlogin</k>")
                        .append("<sls>").append(" ").append("</sls>")
                        .append("<gls>").append(" ").append("</gls>")
                        .append("<imsi>").append(SystemConfig.getImsi(context)).append("</imsi>")
                        .append("<imei>").append(SystemConfig.getImei(context)).append("</imei>")
                        .append("<ic>").append(SystemConfig.getInstallCode(context)).append("</ic>")
                        .append("<lc>")
                        .append(DMUtil.DES(context, SystemConfig.getTime(context),
                                SystemConfig.getRandomNum(context), passwd))
                        .append("</lc>")
                        .append("<un>").append(userName).append("</un>");
                break;
            case SERVICEINFO:
                // For service info, sls and gls carry the DMUtil cell-location and GPS values
                // instead of the blanks that login sends.
                body = body.append("<k>serviceinfo</k>")
                        .append("<sls>").append((DMUtil.getGsmCellLocation(context)))
                        .append("</sls>")
                        .append("<gls>").append((DMUtil.getGPS(context))).append("</gls>")
                        .append("<imei>").append((SystemConfig.getImei(context)))
                        .append("</imei>");
                break;
        }
        try {
            xmlData = NetWork.httpPost(context, url, "utf-8", body.toString(), true);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * Posts a feedback report of type and content to the GarvolioREPORT preferences URL on a new
     * thread. It then broadcasts FEEDBACK_SUBMIT_SUCCESS or FEEDBACK_SUBMIT_ERROR, depending on
     * the parsed result.
     */
    static public void requestReport(final String type, final String content,
            final Context context) {
        new Thread() {
            @Override
            public void run() {
                String xml = null;
                SharedPreferencesHelper helper = new SharedPreferencesHelper(context,
                        Preferences.MODLES[Preferences.GarvolioREPORT]);
                String url = helper.getValue("url");
                // type and content are appended unchanged between the t and z elements, with no
                // escaping done here.
                StringBuffer params = new StringBuffer().append("<k>report</k>")
                        .append("<r>")
                        .append("<t>").append(type).append("</t>")
                        .append("<z>").append(content).append("</z>").append("</r>");
                try {
                    xml = NetWork.httpPost(context, url, "utf-8", params.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 解析反馈返回信息
                String result = ParseProtocol.parseReport(context, xml);
                // A result containing ok or OK anywhere counts as success. Otherwise, a result
                // longer than 7 characters sends everything after its first 7 as errorReason; for
                // example, a 12-character result yields its last 5 characters. A shorter or null
                // result sends the error with no reason.
                if (result != null
                        && (result.contains("ok") || result.contains("OK"))) {
                    Intent intent = new Intent(Constants.FEEDBACK_SUBMIT_SUCCESS);
                    context.sendBroadcast(intent);
                } else if (result != null && result.length() > 7) {
                    Intent intent = new Intent(Constants.FEEDBACK_SUBMIT_ERROR);
                    intent.putExtra("errorReason", result.substring(7));
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(Constants.FEEDBACK_SUBMIT_ERROR);
                    context.sendBroadcast(intent);
                }
            }
        }.start();
    }

    /**
     * Builds and posts one openid call synchronously on the caller's thread and returns the raw
     * reply, or null if the post throws. The body wraps the call name, its arg block and the IMSI
     * inside me, nm and fc elements, and type selects which call is built.
     */
    static public String requestSina(final Context context, final int type,
            final String sinaName, final String sinaPwd, final String uid) {
        SharedPreferencesHelper helper;
        String url;
        String crypt;
        // An empty session id is sent as a single space for most types, but SINA_ONE_KEY_REGISTER
        // sends an empty string, and SINA_LOGIN always sends a space.
        String sessionId = SystemConfig.getSessionId(context);
        StringBuilder builder = new StringBuilder();
        String xml = null;
        
        builder.append("<me><nm>openid</nm><fc>");
        // The URL rule matches userNetWorker, except that non-SERVICEINFO types read the url from
        // the GarvolioBLOG preferences module.
        if(type != SERVICEINFO){
            helper = new SharedPreferencesHelper(context,
                    Preferences.MODLES[Preferences.GarvolioBLOG]);
            url = helper.getValue("url");
        }else{
            url = Constants.getUrl();
        }
        switch (type) {
            case SINA_ONE_KEY_REGISTER:
                // One-key registration encrypts only the password, and it asks for a bind with
                // bind set to 1.
                crypt = DMUtil.RSApkSina(context, "password=" + sinaPwd);
                builder.append("<nm>sina_reg</nm>");
                builder.append("<arg><ses>").append(DMUtil.isEmpty(sessionId) ? "" : sessionId)
                        .append("</ses><cry>").append(crypt)
                        .append("</cry><bind>1</bind>");
                break;
            
            case SINA_LOGIN:
                // SINA_LOGIN packs name, password and uid into one RSApkSina string and sends a
                // space for both session and bind.
                crypt = DMUtil.RSApkSina(context,
                        "name=" + sinaName + "&" + "password=" + sinaPwd + "&uid=" + uid);
                builder.append("<nm>sina_login</nm>");
                builder.append("<arg><ses>").append(" ").append("</ses><cry>").append(crypt)
                        .append("</cry><bind>").append(" ").append("</bind>");
                break;
            
            case SINA_BIND_INFO:
                builder.append("<nm>bind_info</nm><arg><ses>").append(
                        DMUtil.isEmpty(sessionId) ? " " : sessionId)
                        .append("</ses>");
                break;
            
            case SINA_REMOVE_BIND:
                builder.append("<nm>remove_bind</nm><arg><ses>").append(
                        DMUtil.isEmpty(sessionId) ? " " : sessionId).append("</ses>")
                        .append("<t>1</t>");
                break;
            
            case SINA_ADD_INFO:
                // An empty uid is sent as an empty value, so the encrypted string still has the
                // form uid=&name=...&password=....
                crypt = DMUtil.RSApkSina(
                        context,
                        "uid=" + (DMUtil.isEmpty(uid) ? "" : uid) + "&" + "name=" + sinaName + "&"
                                + "password=" + sinaPwd);
                builder.append("<nm>add_info</nm>");
                builder.append("<arg><ses>").append(
                        DMUtil.isEmpty(sessionId) ? " " : sessionId).append("</ses><cry>")
                        .append(crypt)
                        .append("</cry>");
                break;
            
            // FORCE_BIND_SINA and UNFORCE_BIND_SINA both send the sina_login call with the current
            // session and the same encrypted name and password. They differ only in the bind
            // value, 1 or 0.
            case FORCE_BIND_SINA:
                crypt = DMUtil.RSApkSina(context,
                        "name=" + sinaName + "&password=" + sinaPwd);
                builder.append("<nm>sina_login</nm>");
                builder.append("<arg><ses>").append(DMUtil.isEmpty(sessionId) ? " " : sessionId).append(
                                "</ses><cry>").append(crypt).append("</cry><bind>1</bind>");
                break;
            
            case UNFORCE_BIND_SINA:
                crypt = DMUtil.RSApkSina(context,
                        "name=" + sinaName + "&password=" + sinaPwd);
                builder.append("<nm>sina_login</nm>");
                builder.append("<arg><ses>").append(DMUtil.isEmpty(sessionId) ? " " : sessionId).append(
                                "</ses><cry>").append(crypt).append("</cry><bind>0</bind>");
                break;
            
        }
        // The IMSI is appended after the switch, so every type sends it as the last item inside
        // the arg block.
        builder.append("<imsi>").append(SystemConfig.getImsi(context)).append("</imsi>");
        builder.append("</arg>").append("</fc></me>");

        try {
            xml = NetWork.httpPost(context, url, "utf-8", builder.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // resetHeader runs only after a post that did not throw. When the post fails, the method
        // returns null before reaching this call.
        NetWork.resetHeader();
        return xml;
    }

}
