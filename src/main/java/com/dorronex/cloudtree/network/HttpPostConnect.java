/*
 * Runs one HTTP POST per instance on its own background thread, decodes the JSON reply and reports
 * the outcome to the rest of the app as local broadcast Intents. A byte request type chosen by the
 * caller drives both parseMsg, which picks the parser for a reply, and dispatchException, which
 * picks the broadcast sent when the request or a parser throws. The form fields passed in are
 * posted, and several parsers read them back afterwards to echo ids and times into their Intents.
 * In the result broadcasts, RESULT 1 generally means the server's rc was 0 (some parsers demand
 * more), 2 a rejected or incomplete reply, and 3 a transport or JSON failure. Parsers also write
 * shared static state in Service, AppConst, Feed, Space, MessageModel and SharePreferencesUtil,
 * starting with Service.lastServerTick from the reply's tm field.
 */
package com.dorronex.cloudtree.network;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.dorronex.cloudtree.AppConst;
import com.dorronex.cloudtree.BaseApplication;
import com.dorronex.cloudtree.activities.baby_show.util.LocalBroadcast;
import com.dorronex.cloudtree.entity.SpaceListEntity;
import com.dorronex.cloudtree.entity.VersionEntity;
import com.dorronex.cloudtree.model.Common;
import com.dorronex.cloudtree.model.Feed;
import com.dorronex.cloudtree.model.MessageModel;
import com.dorronex.cloudtree.model.Service;
import com.dorronex.cloudtree.model.Space;
import com.dorronex.cloudtree.model.User;
import com.dorronex.cloudtree.task.UploadTask;
import com.dorronex.cloudtree.util.LogUtil;
import com.dorronex.cloudtree.util.SharePreferencesUtil;
import com.dorronex.cloudtree.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Constructing an instance is what starts the request: both constructors create and start a new
 * Thread on this Runnable, so there is no separate call to begin it.
 */
public class HttpPostConnect implements Runnable {
    private final String TAG = "HttpPostConnect";
    private String mUrl = null;
    /**
     * Request kind; parseMsg and dispatchException both switch on it, so a new kind needs a case
     * in each to get a parser and a failure broadcast.
     */
    private byte mType;
    /**
     * Form fields to post; parsers also read keys such as feedId, spaceId, sortTime, text, comment
     * and uid back from it after the reply, so callers must include those keys for the matching
     * types.
     */
    private Map<String, String> mParams = null;
    /**
     * Set only by the four-argument constructor.
     */
    private OnHttpEnd onHttpEnd;
    /**
     * Connect timeout in seconds, multiplied by 1000 in executePost; it stays 6 unless the
     * three-argument constructor reads a positive value from KEY_TIMEOUT.
     */
    private int mTimeoutSecs = 6;
    
    /**
     * Optional params key holding the timeout in whole seconds as a decimal string; the entry
     * stays in the map, so it is also posted as a form field.
     */
    public static final String KEY_TIMEOUT = "timeoutKey";

    /**
     * Application object used as the context for every LocalBroadcast lookup; it is read once when
     * the class is initialised, so BaseApplication.INSTANCE must already be set by then.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    
    public HttpPostConnect(String url, byte type,Map<String, String> params) {
        mUrl = null;
        mParams = null;
        mUrl = url;
        mType = type;

        mParams = params;

        // Reads the override before any thread starts; params must be non-null here, and a
        // non-numeric value makes Integer.parseInt throw out of the constructor before the request
        // begins.
        if (params.containsKey(KEY_TIMEOUT)) {
            mTimeoutSecs = Integer.parseInt(params.get(KEY_TIMEOUT));
        }

        // Zero or negative falls back to the default: "0" or "-3" gives 6 seconds, while "15"
        // stays 15 and becomes a 15000 ms connect timeout.
        if (mTimeoutSecs <= 0) {
            mTimeoutSecs = 6;
        }

        // Started only after url, type, params and timeout are all assigned; Thread.start makes
        // those writes visible to the new thread.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Does not look at KEY_TIMEOUT, so requests made this way use the 6 second default, and unlike
     * the three-argument constructor it does not dereference params itself.
     */
    public HttpPostConnect(String url, byte type, Map<String, String> params, OnHttpEnd httpOk) {
        mUrl = null;
        mParams = null;
        mUrl = url;
        mType = type;
        
        mParams = params;
        
        Thread thread = new Thread(this);
        thread.start();
        onHttpEnd = httpOk;
        
    }
    
    List<Map<String,String>> list=new ArrayList<Map<String,String>>();

    // Http接口分发
    @Override
    public void run() {
        HttpClient httpClient = null;

        if ((null != mUrl) && (mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
            // Gives this worker thread a Looper; Looper.prepare throws if the thread already has
            // one, which the constructors avoid by always running on a thread they just created.
            Looper.prepare();
            // A fresh scheme registry, connection manager and client are built for every request,
            // so nothing is shared between instances.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // The default SSL socket factory on port 443 is registered only when the URL itself is
            // https.
            if (mUrl.startsWith("https://")) {
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }

            final HttpParams params = new BasicHttpParams();
            // Requests go out as HTTP/1.1.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            ClientConnectionManager conman = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(conman, params);
            // Blocks this thread until the POST finishes. Null comes back either after executePost
            // has already sent the failure broadcast, or for a non-200 status, which sends no
            // broadcast at all.
            byte[] data = executePost(mUrl, mParams, httpClient);
            if (data != null) {
                try {
                    // Decodes the body as UTF-8 and hands a tokenizer, not a parsed object, to
                    // parseMsg; each parser pulls the first JSON value itself.
                    String rs = new String(data, "utf-8");
                    JSONTokener tk = new JSONTokener(rs);

                    parseMsg(tk, mType);
                } catch (Exception e) {
                    // Reached for exceptions that escape a parser, such as a ClassCastException
                    // when the reply's first value is an array rather than an object, or a
                    // NumberFormatException from Long.parseLong on a request field; the parsers
                    // catch only JSONException.
                    dispatchException();
                }
            }
        }
    }
    
    /**
     * Sends the RESULT 3 broadcast under the same action name the matching parser uses, so
     * receivers handle transport failures and parse failures alike. Types with no case here, 38
     * among them, send nothing on failure.
     */
    private void dispatchException() {
        switch (mType) {
        case 1:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_LOGINCODE_RESULT").putExtra("RESULT", 3));
            break;
        case 2:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_BINDCODE_RESULT").putExtra("RESULT", 3));
            break;            
        case 3:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_LOGIN_WEIXIN_RESULT").putExtra("RESULT", 3));    
            break;
        case 4:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_LOGINPHONE_RESULT").putExtra("RESULT", 3));    
            break;
        case 6:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_FEEDLIST_RESULT").putExtra("RESULT", 3));                
            break;
        // Adds sortTime as pubtime, mirroring the pubtime extra parseFeedCreate puts on its own
        // failure broadcasts.
        case 7:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_FEEDCREATE_RESULT").putExtra("RESULT", 3).putExtra("pubtime", mParams.get("sortTime")));    
            break;
        // Echoes the request's feedId, matching the failure extras of parseFeedEdit.
        case 9:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_FEEDEDIT_RESULT").putExtra("RESULT", 3).putExtra("feedId", mParams.get("feedId")));    
            break;    
        // Both like types share one action, and here no feedId, spaceId or isfeeddetail is
        // attached, unlike the parser's success path.
        case 10:
        case 11:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_LIKE_RESULT").putExtra("RESULT", 3));                
            break;
        case 12:
        case 13:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_CLIKE_RESULT").putExtra("RESULT", 3));                
            break;
        case 14:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_FEEDDELETE_RESULT").putExtra("RESULT", 3));                
            break;
        case 15:
        case 16:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_COMMENT_RESULT").putExtra("RESULT", 3));                
            break;
        case 17:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_ENTER_RESULT").putExtra("RESULT", 3));                
            break;
        case 18:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SPACEMEMBER_RESULT").putExtra("RESULT", 3));                
            break;
        case 22:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SETTINGNICK_RESULT").putExtra("RESULT", 3));                
            break;
        case 23:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SETTINGINFO_RESULT").putExtra("RESULT", 3));                
            break;
        case 24:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SETTINGUPDATE_RESULT").putExtra("RESULT", 3));                
            break;
        case 26:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_RECODEUPDATE_RESULT").putExtra("RESULT", 3));                
            break;
        case 27:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SPACELIST_RESULT").putExtra("RESULT", 3));                
            break;
        // Braces scope uid to this case; isself compares the request's uid with Service.uid, as
        // parseBackout does, and a missing uid makes Long.parseLong throw.
        case 29:{
            long uid = Long.parseLong(mParams.get("uid")); 
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_BACKOUT_RESULT").putExtra("RESULT", 3).putExtra("isself", uid == Service.uid));                
            break;
            }
        case 30:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SPACECREATE_RESULT").putExtra("RESULT", 3));                
            break;  
        case 31:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SPACEDELETE_RESULT").putExtra("RESULT", 3));                
            break;   
        case 32:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SETADMIN_RESULT").putExtra("RESULT", 3));                
            break;  
        case 33:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_SHARE_SPACEINVITE_RESULT").putExtra("RESULT", 3));                
            break; 
        // All four apply types map to one action; the APPLY_TYPE extra that tells them apart on
        // success is absent here.
        case 34:
        case 35:
        case 36:
        case 37:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_FEED_APPLYAPP_RESULT").putExtra("RESULT", 3)); 
            break; 
        // Init and resume config share one action; a RESULT 3 here carries no refreshAuth or
        // showSpaceList extra.
        case 39:
        case 40:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_COMMON_CONFIG_RESULT").putExtra("RESULT", 3)); 
            break;
        case 43:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_USER_INFOGET_RESULT").putExtra("RESULT", 3)); 
            break; 
        case 44:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_USER_INFOUPDATE_RESULT").putExtra("RESULT", 3)); 
            break;
        // Types 46 and 47 both send RECEIVE_MESSAGE_LIST, the same action parseMessageList uses in
        // either mode.
        case 46:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_MESSAGE_LIST").putExtra("RESULT", 3)); 
            break;
        case 47:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_MESSAGE_LIST").putExtra("RESULT", 3)); 
            break; 
        case 48:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_MESSAGE_DETAIL").putExtra("RESULT", 3)); 
            break;
        case 49:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_MESSAGE_COUNT_UNREAD").putExtra("RESULT", 3)); 
            break;
        case 50:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_INVITE_APP").putExtra("RESULT", 3));
            break;
        case 51:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_BIND_PHONE_RESULT").putExtra("RESULT", 3));
            break;
        case 52:
            LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(
                    new Intent("RECEIVE_BIND_WEIXIN_RESULT").putExtra("RESULT", 3));
            break;
        }
    }
    
    /**
     * Maps the request type to its parser and turns paired types into flags: 10/11, 12/13 and
     * 15/16 pass false then true, 34 to 37 pass apply types 1 to 4, 39/40 pick init or resume,
     * 46/47 pick start or append. It returns true for every type, including ones with no case.
     */
    public boolean parseMsg(JSONTokener tk, int msgType) {
        boolean parseOK = true;
        switch (msgType) {
        case 1:
            parseLogincode(tk);
            break;
        case 2:
            parseBindcode(tk);
            break;            
        case 3:
            parseLoginWeixin(tk);    
            break;
        case 4:
            parseLoginPhone(tk);    
            break;
        case 6:
            parseFeedList(tk);                
            break;
        case 7:
            parseFeedCreate(tk);    
            break;
        case 9:
            parseFeedEdit(tk);    
            break;   
        case 10:
            parseFeedLike(tk,false);                
            break;
        case 11:
            parseFeedLike(tk,true);                
            break;
        case 12:
            parseFeedClike(tk,false);                
            break;
        case 13:
            parseFeedClike(tk,true);                
            break;
        case 14:
            parseFeedDelete(tk);                
            break;
        case 15:
            parseFeedComment(tk ,false);                
            break;
        case 16:
            parseFeedComment(tk,true);                
            break;
        case 17:
            parseSpaceEnter(tk);                
            break;
        case 18:
            parseMember(tk);                
            break;
        case 22:
            parseSettingNick(tk);                
            break;
        case 23:
            parseSettingInfo(tk);                
            break;
        case 24:
            parseSettingUpdate(tk);                
            break;
        case 26:
            parseRecodeUpdate(tk);                
            break;
        case 27:
            parseSpaceList(tk);                
            break;
        case 29:
            parseBackout(tk);                
            break;
        case 30:
            parseSpaceCreate(tk);                
            break;
        case 31:
            parseSpacedelete(tk);                
            break;
        case 32:
            parseSetAdmin(tk);                
            break;
        case 33:
            parseShareInvite(tk);                
            break;
        case 34:
            parseShareFeedapply(tk,(byte) 1);                 
            break;
        case 35:
            parseShareFeedapply(tk,(byte) 2);                 
            break;
        case 36:
            parseShareFeedapply(tk,(byte) 3);                 
            break;
        case 37:
            parseShareFeedapply(tk,(byte) 4);                 
            break;
        // Stat replies are parsed, but parseCommonStat sends no broadcast.
        case 38:
            parseCommonStat(tk);
            break;
        case 39:
            parseCommonConfig(tk,true);
            break;
        case 40:
            parseCommonConfig(tk,false);
            break;
        case 43:
            parseInfoget(tk);                
            break;
        case 44:
            parseInfoupdate(tk);                
            break;
        case 46:
            parseMessageList(tk,true);                
            break;
        case 47:
            parseMessageList(tk,false);                
            break; 
        case 48:
            parseMessageDetail(tk);                
            break; 
        case 49:
            parseCountUnread(tk);                
            break;
        case 50:
            parseInviteApp(tk);                
            break;
            
        case 51:
            parseBindphone(tk);                
            break;
            
        case 52:
            parseBindweixin(tk);                
            break;
        }

        return parseOK;
    }
    
    /**
     * Callback type taken by the four-argument constructor, which stores it in onHttpEnd.
     */
    public interface OnHttpEnd{
        public void handle(int result);
    }
    
    /**
     * Reports type 29 and tags every outcome with isself, true when the uid posted in the request
     * equals the signed-in Service.uid. The uid is parsed before the try, so a
     * NumberFormatException from it is not turned into RESULT 3 here.
     */
    private void parseBackout(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_BACKOUT_RESULT");
        long uid = Long.parseLong(mParams.get("uid")); 
        try {
            int rc = -1;
            
            // nextValue reads only the first JSON value; malformed text throws JSONException,
            // caught below as RESULT 3, while a value that is not an object fails the cast with an
            // exception left for run.
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                // rc defaults to -1 when the field is missing, so a reply without rc counts as a
                // server failure with RESULT 2, never as success.
                rc = Utils.jsTryInt("rc", jsObj, -1);
                // Every parser records the server's tm here, so Service.lastServerTick holds the
                // time from whichever reply was parsed most recently.
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                intent.putExtra("RESULT", 1);
               
                intent.putExtra("isself", uid == Service.uid);

            } else {
                intent.putExtra("RESULT", 2);
                intent.putExtra("isself", uid == Service.uid);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            
            intent.putExtra("isself", uid == Service.uid);
        }
       
        LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
    } 
    
    /**
     * Plain rc check for type 32: RESULT 1 on rc 0, 2 otherwise, 3 on a JSON error, with no other
     * extras or state changes.
     */
    private void parseSetAdmin(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SETADMIN_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                intent.putExtra("RESULT", 1);
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    
    
    /**
     * Handles apply types 34 to 37; type is the 1 to 4 value parseMsg passes, echoed as APPLY_TYPE
     * only on success.
     */
    private void parseShareFeedapply(JSONTokener tk,byte type) {
        Intent intent = new Intent("RECEIVE_FEED_APPLYAPP_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                String image = Utils.jsTryStr("image", jsObj);
                // rc 0 alone is not enough: without an image URL the reply is reported as RESULT
                // 2.
                if (TextUtils.isEmpty(image)) {
                    intent.putExtra("RESULT", 2);
                } else {
                    String picpath = "";
                    // An image URL containing default_icon.png is not passed to Utils.downPicfile
                    // and picpath stays the empty string; any other URL is passed to it on this
                    // worker thread before the broadcast, and its return value becomes picpath.
                    if (!image.contains("default_icon.png")) {
                        picpath = Utils.downPicfile(image);
                    }
                    
                    intent.putExtra("RESULT", 1);
                    intent.putExtra("picpath", picpath);
                    intent.putExtra("title", Utils.jsTryStr("title", jsObj));
                    intent.putExtra("content",Utils.jsTryStr("content", jsObj));
                    intent.putExtra("url",Utils.jsTryStr("url", jsObj));
                    intent.putExtra("RESULT", 1);
                    intent.putExtra("APPLY_TYPE", type);
                }
                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 2 result: only rc matters, reported as RESULT 1 or 2, with no state stored.
     */
    private void parseBindcode(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_BINDCODE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseBindcode 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 52 result. On rc 0 the reply either carries an auth, which switches the app to that
     * account, or carries binding details used to update the stored weixin nickname.
     */
    private void parseBindweixin(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_BIND_WEIXIN_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) { 
                // RESULT 1 is set before the auth branch, so success is reported whether or not an
                // auth came back.
                intent.putExtra("RESULT", 1);
                
                String auth = Utils.jsTryStr("auth", jsObj);
                if (!TextUtils.isEmpty(auth)) {
                    // a new auth replaces the current session
                    Service.logout();
                    // The new auth and uid are stored after Service.logout and before the three
                    // follow-up calls, so those calls run only once the new account's values are
                    // in place.
                    SharePreferencesUtil.setAuth(auth);
                    SharePreferencesUtil.setUserId(Utils.jsTryLong("uid", jsObj));
                    MessageModel.countUnread();
                    User.infoGet();
                    Space.list();
                } else {
                    String appOpenId = Utils.jsTryStr("appOpenId", jsObj);
                    // A non-empty appOpenId means a binding exists, and the nickname is written
                    // only when it differs from Service.bindWeixin; an empty appOpenId clears the
                    // stored nickname to "".
                    if (!TextUtils.isEmpty(appOpenId)) {
                        String wx = Utils.jsTryStr("wxNickname", jsObj);
                        if (!Service.bindWeixin.equals(wx)) {
                            SharePreferencesUtil.setBindWeixin(wx);
                        }
                    } else {
                        SharePreferencesUtil.setBindWeixin("");
                    }
                }

                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 51 result; on rc 0 the returned phone is written through SharePreferencesUtil only when
     * it differs from Service.bindPhone, then RESULT 1 is set.
     */
    private void parseBindphone(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_BIND_PHONE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseBindphone 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) { 
                
                String phone = Utils.jsTryStr("phone", jsObj);
                if (!Service.bindPhone.equals(phone)) {
                    SharePreferencesUtil.setBindPhone(phone);
                }
                
                intent.putExtra("RESULT", 1);
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 49 result; the unread total goes into the static MessageModel.allunreadCount before the
     * broadcast, so receivers read it from there, since the Intent carries only RESULT.
     */
    private void parseCountUnread(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_MESSAGE_COUNT_UNREAD");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseCountUnread 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
                
                MessageModel.allunreadCount = Utils.jsTryInt("allunreadCount", jsObj);
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 26 result: rc alone decides RESULT 1 or 2.
     */
    private void parseRecodeUpdate(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_RECODEUPDATE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    
    
    /**
     * Type 30 result. Success sets the hasRecode flag to true, makes the new spaceId the stored
     * space and echoes it in the Intent; failure passes the server's msg text with RESULT 2.
     */
    private void parseSpaceCreate(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_SPACECREATE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseSpaceCreate 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {

                SharePreferencesUtil.setHasRecode(true);
                long spaceId=Utils.jsTryLong("spaceId", jsObj);
                SharePreferencesUtil.setSpaceId(spaceId);
                intent.putExtra("spaceId",spaceId);
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
                intent.putExtra("msg", Utils.jsTryStr("msg", jsObj));
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 48 result; on rc 0 the detail is loaded into MessageModel before RESULT 1 is broadcast,
     * and on failure the server's msg goes with RESULT 2.
     */
    private void parseMessageDetail(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_MESSAGE_DETAIL");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                
                MessageModel.resolveMessageDetail(jsObj);
                
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("msg",Utils.jsTryStr("msg", jsObj));
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * startOrAppcend is true for type 46 and false for 47 and is passed straight to
     * MessageModel.resolveMessageList, whose return value becomes LIST_COUNT.
     */
    private void parseMessageList(JSONTokener tk,boolean startOrAppcend) {
        Intent intent = new Intent("RECEIVE_MESSAGE_LIST");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               int listCount=MessageModel.resolveMessageList(jsObj, startOrAppcend);
               intent.putExtra("RESULT", 1);
               intent.putExtra("LIST_COUNT",listCount);
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    
    
    /**
     * Type 24 result: rc alone decides RESULT 1 or 2.
     */
    private void parseSettingUpdate(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_SETTINGUPDATE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "dev 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 38 reply: only Service.lastServerTick is updated. No broadcast is sent on any outcome,
     * and dispatchException has no case 38, so stat requests report nothing to listeners.
     */
    private void parseCommonStat(JSONTokener tk) {
        
        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseCommonStat 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
        } catch (JSONException e) {
     }
  }    

    /**
     * Handles both config requests, with initOrResume true for type 39 and false for 40. Each
     * branch updates different global state; both then report RESULT 1 with refreshAuth and may
     * replace the stored auth.
     */
    private void parseCommonConfig(JSONTokener tk,boolean initOrResume) {
        
        Intent intent = new Intent("RECEIVE_COMMON_CONFIG_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                
                // Init path: turns on AppConst.isStatistics, loads the relation list and keeps
                // version details only when the server's version string differs from
                // AppConst.CURRENT_VERSION.
                if (initOrResume) {
                    AppConst.isStatistics = true;
                    Common.resolveRelationList(jsObj,true);
                    
                    JSONObject lastVersionInfo = Utils.jsTryJSONObject("lastVersionInfo", jsObj);
                    if (lastVersionInfo != null) {
                        String serverVersion = Utils.jsTryStr("version", lastVersionInfo);
                        // The check is plain string inequality: with CURRENT_VERSION "2.1", a
                        // server version "2.2" stores a new VersionEntity in
                        // AppConst.mVersionData, while "2.1" leaves it as it was.
                        if (!AppConst.CURRENT_VERSION.equals(serverVersion)) {
                            VersionEntity mVersionData = new VersionEntity();
                            mVersionData.parseMsg(lastVersionInfo);
                            AppConst.mVersionData=mVersionData;
                        }
                    }
                    
                } else {
                    // Resume path: a non-zero spaceId becomes the stored space, sets both relation
                    // flags in AppConst and adds showSpaceList to the Intent; a spaceId of 0
                    // changes nothing.
                    long spaceId = Utils.jsTryLong("spaceId", jsObj);
                    LogUtil.i("TREE_BASE", "spaceId:" + spaceId);
                    if (spaceId != 0) {
                        AppConst.needRelationSet = true;
                        AppConst.needRelationSetAllways = true;
                        SharePreferencesUtil.setSpaceId(spaceId);
                        intent.putExtra("showSpaceList", true);
                    }
                }
                
                
                intent.putExtra("RESULT", 1);
                // refreshAuth is passed to receivers on both paths, whatever its value.
                intent.putExtra("refreshAuth", Utils.jsTryInt("refreshAuth", jsObj));
                
                // The server's auth replaces the stored one only when the app already has a
                // Service.auth, so a config reply cannot sign in a user who has none.
                if (!TextUtils.isEmpty(Service.auth)) {
                    String auth = Utils.jsTryStr("auth", jsObj);
                    if (!TextUtils.isEmpty(auth)) {
                        SharePreferencesUtil.setAuth(auth);
                        SharePreferencesUtil.setUserId(Utils.jsTryLong("uid", jsObj));
                    }
                }
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 3 result. rc 0 with a non-empty auth signs in: auth and uid are stored and RESULT 1
     * carries isFirst and hasRecode; rc 0 without an auth is reported as RESULT 2.
     */
    private void parseLoginWeixin(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_LOGIN_WEIXIN_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseLoginWeixin 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                String auth = Utils.jsTryStr("auth", jsObj);
                if (!TextUtils.isEmpty(auth)) {
                    SharePreferencesUtil.setAuth(auth);
                    SharePreferencesUtil.setUserId(Utils.jsTryLong("uid", jsObj));
                }
                
                if (!TextUtils.isEmpty(auth)) {
                    intent.putExtra("RESULT", 1);
                    
                    // isFirst defaults to 1, so a reply without the field counts as a first login;
                    // hasRecode is true for any count above 0, so 3 gives true and 0 or a missing
                    // field gives false.
                    intent.putExtra("isFirst", Utils.jsTryInt("isFirst", jsObj, 1) == 1);
                    int recodeNum=Utils.jsTryInt("hasRecode", jsObj, 0);
                    intent.putExtra("hasRecode",recodeNum>0);
                    SharePreferencesUtil.setHasRecode(recodeNum>0);
                } else {
                    intent.putExtra("RESULT", 2);
                }
                // The whole reply is cached as the login session whenever rc is 0, even when no
                // auth came back; rc failures and JSON errors clear it to "".
                SharePreferencesUtil.setSessionLogin(jsObj.toString());
                
            } else {
                intent.putExtra("RESULT", 2);
                SharePreferencesUtil.setSessionLogin("");
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            SharePreferencesUtil.setSessionLogin("");
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    
    
    /**
     * Type 50 result; on rc 0 the Intent carries msg, url, title, content and wxshareType from the
     * reply, and on failure only msg with RESULT 2.
     */
    private void parseInviteApp(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_INVITE_APP");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               
                intent.putExtra("RESULT", 1);
                intent.putExtra("msg",Utils.jsTryStr("msg", jsObj));
                intent.putExtra("url", Utils.jsTryStr("url", jsObj));
                intent.putExtra("title", Utils.jsTryStr("title", jsObj));
                intent.putExtra("content", Utils.jsTryStr("content", jsObj));
                intent.putExtra("wxshareType", Utils.jsTryInt("wxshareType", jsObj));
               
            } else {
                intent.putExtra("msg",Utils.jsTryStr("msg", jsObj));
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }  
    
    /**
     * Same fields and rules as parseInviteApp, but for type 33 under
     * RECEIVE_SHARE_SPACEINVITE_RESULT.
     */
    private void parseShareInvite(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SHARE_SPACEINVITE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               
                intent.putExtra("RESULT", 1);
                intent.putExtra("msg",Utils.jsTryStr("msg", jsObj));
                intent.putExtra("url", Utils.jsTryStr("url", jsObj));
                intent.putExtra("title", Utils.jsTryStr("title", jsObj));
                intent.putExtra("content", Utils.jsTryStr("content", jsObj));
                intent.putExtra("wxshareType", Utils.jsTryInt("wxshareType", jsObj));
               
            } else {
                intent.putExtra("msg",Utils.jsTryStr("msg", jsObj));
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 31 result: rc alone decides RESULT 1 or 2, and no local space data is removed here.
     */
    private void parseSpacedelete(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SPACEDELETE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 22 result: rc alone decides RESULT 1 or 2.
     */
    private void parseSettingNick(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SETTINGNICK_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
        }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 44 result: rc alone decides RESULT 1 or 2; nothing from the reply is stored.
     */
    private void parseInfoupdate(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_USER_INFOUPDATE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               
                intent.putExtra("RESULT", 1);
                
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    

    /**
     * Type 43 result; on rc 0 User.resolveInfoGet loads the reply before RESULT 1 is broadcast, so
     * receivers find the user data already updated.
     */
    private void parseInfoget(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_USER_INFOGET_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                User.resolveInfoGet(jsObj);
                intent.putExtra("RESULT", 1);
                
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            LogUtil.i("TREE_BASE", "parseInfoget--->" + 2);
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  } 


    /**
     * Type 14 result. On rc 0 the feed named by the request's feedId is removed locally and the
     * feed count of the matching space drops by one before RESULT 1 is sent.
     */
    private void parseFeedDelete(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_FEEDDELETE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               // feedId comes from the request, not the reply, so it must be a numeric string in
               // params; otherwise Long.parseLong throws and run sends the RESULT 3 broadcast
               // instead.
               Feed.deleteFeedById(Long.parseLong(mParams.get("feedId")));
               
               ArrayList<SpaceListEntity> spaceList = Space.getSpaceList();
               if (spaceList != null) {
                   
                   // Every entry whose id equals Service.spaceId is decremented, so a space
                   // showing 5 feeds then shows 4; a null list skips this step.
                   for (SpaceListEntity item:spaceList) {
                       if (item.getSpaceId()==Service.spaceId) {
                           item.setFeedCount(item.getFeedCount()-1);
                       }
                   }
               }
               
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    
 
    /**
     * Type 18 result; on rc 0 Space.resolveSpaceMember loads the member data before RESULT 1 is
     * sent.
     */
    private void parseMember(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SPACEMEMBER_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);

            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
               Space.resolveSpaceMember(jsObj);
               
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  } 

    /**
     * Type 4 result, following the same rules as parseLoginWeixin for auth, isFirst, hasRecode and
     * the cached session, with one addition on failure.
     */
    private void parseLoginPhone(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_LOGINPHONE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseLoginPhone 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                
                String auth = Utils.jsTryStr("auth", jsObj);
                if (!TextUtils.isEmpty(auth)) {
                    SharePreferencesUtil.setAuth(auth);
                    SharePreferencesUtil.setUserId(Utils.jsTryLong("uid", jsObj));
                }
                
                if (!TextUtils.isEmpty(auth)) {
                    intent.putExtra("RESULT", 1);
                    intent.putExtra("isFirst", Utils.jsTryInt("isFirst", jsObj, 1) == 1);
                    int recodeNum=Utils.jsTryInt("hasRecode", jsObj, 0);
                    intent.putExtra("hasRecode",recodeNum>0);
                    SharePreferencesUtil.setHasRecode(recodeNum>0);
                } else {
                    intent.putExtra("RESULT", 2);
                }
                SharePreferencesUtil.setSessionLogin(jsObj.toString());
                
            } else {
                // A non-empty server msg is passed as REASON with RESULT 2; an empty msg leaves
                // REASON out.
                String msg = Utils.jsTryStr("msg", jsObj);
                if (!TextUtils.isEmpty(msg)) {
                    intent.putExtra("REASON", msg);
                }
                intent.putExtra("RESULT", 2);
                SharePreferencesUtil.setSessionLogin("");
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            SharePreferencesUtil.setSessionLogin("");
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    
    
    /**
     * Type 1 result: rc alone decides RESULT 1 or 2, with no state stored.
     */
    private void parseLogincode(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_LOGINCODE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }
            
            if (rc == 0) {
                intent.putExtra("RESULT", 1);
                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    

    /**
     * Type 9 result; the success broadcast carries only RESULT.
     */
    private void parseFeedEdit(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_FEEDEDIT_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_HTTPLOG", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            // Both failure outcomes, RESULT 2 and RESULT 3, add the request's feedId.
            if (rc == 0) {
                intent.putExtra("RESULT", 1);
            } else {
                intent.putExtra("RESULT", 2);
                intent.putExtra("feedId", mParams.get("feedId"));
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            intent.putExtra("feedId", mParams.get("feedId"));
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }    
    
    /**
     * Type 7 result. Success echoes the request's spaceId, auth, sortTime as pubtime and text as
     * subject, plus the feedId from the reply; every outcome includes pubtime.
     */
    private void parseFeedCreate(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_FEEDCREATE_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "publish dev 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                
                intent.putExtra("RESULT", 1);
                String feedId=Utils.jsTryStr("feedId", jsObj);
                intent.putExtra("feedId", feedId);
                intent.putExtra("spaceId", mParams.get("spaceId"));
                intent.putExtra("auth", mParams.get("auth"));
                String pubtime = mParams.get("sortTime");
                intent.putExtra("pubtime", pubtime);
                intent.putExtra("subject", mParams.get("text"));
                
                // Passes pubtime and the new feedId to UploadTask.createFeedSuccess before the
                // broadcast is sent.
                UploadTask.createFeedSuccess(pubtime, feedId);
                
            } else {
                intent.putExtra("RESULT", 2);
                intent.putExtra("pubtime", mParams.get("sortTime"));
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
            intent.putExtra("pubtime", mParams.get("sortTime"));
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    

    /**
     * Type 6 result.
     */
    private void parseFeedList(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_FEEDLIST_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
               
                int listCount = Utils.jsTryInt("listCount", jsObj); 
                // Only a positive listCount adds to Feed's count and loads the feeds; 0 still
                // reports RESULT 1 with LIST_COUNT 0.
                if (listCount > 0) {
                    
                    Feed.addListCount(listCount);
                    
                    Feed.resolveFeedList(jsObj);
                    
                }
                intent.putExtra("RESULT", 1);
                intent.putExtra("LIST_COUNT",listCount);
                // spaceId and enterTime are echoed from the request as longs; a missing or
                // non-numeric value throws past the JSONException catch, and run then sends the
                // RESULT 3 broadcast instead.
                intent.putExtra("spaceId", Long.parseLong(mParams.get("spaceId")));
                intent.putExtra("enterTime", Long.parseLong(mParams.get("enterTime")));
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    
    
    
    /**
     * Types 15 and 16, with isdetail false for 15 and true for 16; success echoes the request's
     * feedId and spaceId as longs and its comment text.
     */
    private void parseFeedComment(JSONTokener tk,boolean isdetail) {
        
        Intent intent = new Intent("RECEIVE_COMMENT_RESULT");

        try {
            int rc = -1;

            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
                intent.putExtra("feedId", Long.parseLong(mParams.get("feedId")));
                intent.putExtra("spaceId", Long.parseLong(mParams.get("spaceId")));
                intent.putExtra("comment", mParams.get("comment"));
                intent.putExtra("isdetail", isdetail);
                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
       
  }    

    /**
     * Types 10 and 11, with isfeeddetail false then true; success echoes the request's feedId and
     * spaceId as longs.
     */
    private void parseFeedLike(JSONTokener tk,boolean isfeeddetail) {
        
        Intent intent = new Intent("RECEIVE_LIKE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
                intent.putExtra("feedId", Long.parseLong(mParams.get("feedId")));
                intent.putExtra("spaceId", Long.parseLong(mParams.get("spaceId")));
                intent.putExtra("isfeeddetail", isfeeddetail);
                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }   
    

    
    /**
     * Same shape as parseFeedLike, for types 12 and 13 under RECEIVE_CLIKE_RESULT.
     */
    private void parseFeedClike(JSONTokener tk,boolean isfeeddetail) {
        
        Intent intent = new Intent("RECEIVE_CLIKE_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                intent.putExtra("RESULT", 1);
                intent.putExtra("feedId", Long.parseLong(mParams.get("feedId")));
                intent.putExtra("spaceId", Long.parseLong(mParams.get("spaceId")));
                intent.putExtra("isfeeddetail", isfeeddetail);
                
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }   
    

    
    /**
     * Type 23 result.
     */
    private void parseSettingInfo(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SETTINGINFO_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                // The raw reply is cached only when info is present and not JSON null, but
                // Space.resolveSettingInfo runs on every rc 0 reply.
                if (!jsObj.isNull("info")) {
                    SharePreferencesUtil.setSettinginfo(jsObj.toString());
                }
                
                Space.resolveSettingInfo(jsObj);
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }

    /**
     * Type 17 result.
     */
    private void parseSpaceEnter(JSONTokener tk) {
        
        Intent intent = new Intent("RECEIVE_ENTER_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "parseSpaceEnter 返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                // Caches the whole reply only when it has a non-null list.
                if (!jsObj.isNull("list")) {
                    SharePreferencesUtil.setSpaceEnter(jsObj.toString());
                }
                
                // RECEIVE_STOP_SCROLL is sent before the enter data is resolved and before the
                // result broadcast.
                LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(new Intent("RECEIVE_STOP_SCROLL"));
                Space.resolveSpaceEnter(jsObj);
                int listCount = Utils.jsTryInt("listCount", jsObj);
                
                intent.putExtra("RESULT", 1);
                intent.putExtra("LIST_COUNT",listCount);
               
            } else {
                // Only rc 1540 is passed on as RESULT_CODE; other failure codes give RESULT 2
                // alone.
                if (rc==1540) {
                    intent.putExtra("RESULT_CODE",rc);
                }
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }
    
    /**
     * Type 27 result; the reply is cached when list is present, then Space.resolveSpaceList(jsObj,
     * false) loads it before RESULT 1.
     */
    private void parseSpaceList(JSONTokener tk) {
        Intent intent = new Intent("RECEIVE_SPACELIST_RESULT");

        try {
            int rc = -1;
            
            JSONObject jsObj = (JSONObject) tk.nextValue();
            LogUtil.i("TREE_BASE", "返回信息=========" + jsObj);
            if (jsObj != null) {
                rc = Utils.jsTryInt("rc", jsObj, -1);
                Service.lastServerTick = Utils.jsTryLong("tm", jsObj);
            }

            if (rc == 0) {
                if (!jsObj.isNull("list")) {
                    SharePreferencesUtil.setSpaceList(jsObj.toString());
                }
                
                Space.resolveSpaceList(jsObj,false);
                intent.putExtra("RESULT", 1);
               
            } else {
                intent.putExtra("RESULT", 2);
            }
            
        } catch (JSONException e) {
            intent.putExtra("RESULT", 3);
     }
        
       LocalBroadcast.getLocalBroadcast(mBaseApplication).sendBroadcast(intent);
  }
    
    
    /**
     * Posts params as a UTF-8 form and returns the raw body only for HTTP 200. Any other status
     * returns null without a broadcast; any exception sends the type's failure broadcast through
     * dispatchException and returns null.
     */
    public byte[] executePost(String url, Map<String, String> params, HttpClient httpClient) {
        byte[] result = null;
        HttpPost httpPost = null;

        try {
            // HttpPost throws for a URL it cannot parse; that is reported like any other failure.
            httpPost = new HttpPost(url);
        } catch (Exception e) {
            dispatchException();
            return result;
        }

        try {
            httpPost.setHeader("accept", "*/*");
            // Sets only the connect timeout, in milliseconds, so 6 seconds becomes 6000; no socket
            // read timeout is set in this method.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mTimeoutSecs * 1000);

            // Null or empty params send no body at all.
            if ((params != null) && (params.size() > 0)) {
                Set<Entry<String, String>> entries = params.entrySet();
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                 Iterator it= entries.iterator();
                 Entry entry;
                 while(it.hasNext()){
                  entry=(Entry) it.next();               
                  
                  // values may carry auth tokens or phone numbers, so only the key is logged
                  LogUtil.i("HttpPostConnect executePost","entry.getKey(): "+ entry.getKey());
                  
                  // Keys and values are posted exactly as given, KEY_TIMEOUT included when
                  // present.
                  nvps.add(new BasicNameValuePair((String)entry.getKey(),(String)entry.getValue()));
                 }
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            }
            
            HttpResponse rsp = httpClient.execute(httpPost);

            if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {                
                // The body is read fully into memory here, before the finally block aborts the
                // request.
                result = EntityUtils.toByteArray(rsp.getEntity());
            }

        } catch (Exception e2) {
            dispatchException();
        } finally {
            if (httpPost != null) {
                // abort runs on every path, after the body has been read or after a failure,
                // releasing the request's connection.
                httpPost.abort();
            }
        }

        return result;
    }
}
