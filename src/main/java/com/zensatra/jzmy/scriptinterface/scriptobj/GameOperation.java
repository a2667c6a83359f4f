/*
 * Dispatches named game operations from the script bridge to static GameAndroid methods, plus a
 * forced activity exit. It parses params as JSON and rejects malformed cb text. It then walks an
 * equality chain over the operation constants. Query operations store their answer under the
 * operation name itself, so isLogined replies like {"r":true,"isLogined":...}. The "r" flag starts
 * false and turns true only when no exception is thrown, including for unknown names that match no
 * branch.
 */
package com.zensatra.jzmy.scriptinterface.scriptobj;

import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.GameAndroid;

import org.json.JSONObject;

public class GameOperation {
    /**
     * Lazily created on the first getInstance call and then shared by every caller.
     */
    private static GameOperation _instanceGameOperation = null;

    public static final String OP_LOGIN_STATE = "isLogined";//判断是否已经登陆
    public static final String OP_LOGIN = "login";//登陆
    public static final String OP_LOGIN_INFO = "login_info";//带参数登陆
    public static final String OP_LOGIN_OUT = "logout";//登出

    public static final String OP_PAYMENT = "payment";//付款

    /**
     * Both callback setters take the script function name from the "cb" field inside params, not
     * from the cb argument.
     */
    public static final String OP_IAP_JSCALLBACK = "setIAPJsCallback";//付款回调监听

    public static final String OP_USER_JSCALLBACK = "setUserJsCallback";//登陆回调监听

    public static final String OP_GET_USERID = "getUserID";

    public static final String OP_GET_CHANNEL = "getChannelID";

    public static final String OP_GET_FRAMEV = "getFrameworkVersion";
    public static final String OP_LOGIN_DATA = "loginData";

    public static final String OP_ENTER_PLATFORM = "enterPlatform";//进入平台

    public static final String OP_SHOW_TOOLBAR = "showToolBar";//显示悬浮按钮
    public static final String OP_HIDE_TOOLBAR = "hideToolBar";//隐藏悬浮按钮
    public static final String OP_ACCOUNT_SWITCH = "accountSwitch";//切换账号

    public static final String OP_REAL_NAME_REGISTER = "realNameRegister";//实名验证

    public static final String OP_ANTIADDICTION_QUERY = "antiAddictionQuery";//防沉迷查询

    public static final String OP_SERVICE_CENTER = "openServiceCenter";//客服中心
    public static final String OP_EXIT = "exit";//退出
    public static final String OP_IS_INIT_GAME = "isInitGame";//是否初始化完成

    public static final String OP_SUBMIT_LOGIN_GAME_ROLE = "submitLoginGameRole";

    public static final String OP_GAME_EXIT = "GameExit";

    private GameOperation(){

    }

    public static GameOperation getInstance(){
        if(_instanceGameOperation==null){
            _instanceGameOperation = new GameOperation();
        }

        return _instanceGameOperation;
    }

    public String operation(String operation, String params, String cb){

        LogKit.debug("GameOperation operation: " + operation);

        JSONObject resultData = null;
        JSONObject paramsObj = null;

        // Logs the raw params and cb text before any parsing.
        LogKit.debug("====params========="+params + "==="+cb);
        try{
            resultData = new JSONObject();
            resultData.putOpt("r", false);
            // Malformed params throw JSONException, which is caught, and the caller gets
            // {"r":false}.
            if(params!=null) paramsObj = new JSONObject(params);
            // parsed only to reject malformed callback JSON
            if(cb!=null) new JSONObject(cb);

            // Names are matched exactly, so "login" and "login_info" never overlap, and the first
            // match ends the chain.
            if(OP_LOGIN.equals(operation)){
                GameAndroid.login();
            }else if(OP_LOGIN_INFO.equals(operation)){
                // paramsObj is null here when no params were sent, and it is passed on as it is.
                GameAndroid.login(paramsObj);
            }else if (OP_LOGIN_STATE.equals(operation)){
                // Storing the answer under the operation name lets the page read it with the same
                // string it sent.
                resultData.putOpt(operation, GameAndroid.isLogined());
            }else if(OP_LOGIN_DATA.equals(operation)){
                resultData.putOpt(operation, GameAndroid.getLoginData());
            }else if(OP_PAYMENT.equals(operation)){
                GameAndroid.payment(paramsObj);
            }else if(OP_IAP_JSCALLBACK.equals(operation)){
                // With params {"cb":"onPay"} the IAP callback becomes "onPay"; without params,
                // paramsObj is null and the call throws, leaving r false.
                GameAndroid.setIAPJsCallback(paramsObj.optString("cb"));
            }else if(OP_USER_JSCALLBACK.equals(operation)){
                GameAndroid.setUserJsCallback(paramsObj.optString("cb"));
            }else if(OP_GET_CHANNEL.equals(operation)){
                resultData.putOpt(operation, GameAndroid.getChannelID());
            }else if(OP_GET_FRAMEV.equals(operation)){
                resultData.putOpt(operation, GameAndroid.getFrameworkVersion());
            }else if(OP_GET_USERID.equals(operation)){
                resultData.putOpt(operation, GameAndroid.getUserID());
            }else if(OP_LOGIN_OUT.equals(operation)){
                GameAndroid.logout();
            }else if(OP_ENTER_PLATFORM.equals(operation)){
                GameAndroid.enterPlatform();
            }else if(OP_SERVICE_CENTER.equals(operation)){
                // paramsObj.toString() re-serialises the parsed object, so key order and spacing
                // may differ from the text the page sent.
                GameAndroid.openServiceCenter(paramsObj.toString());
            }else if(OP_SHOW_TOOLBAR.equals(operation)){
                // optInt gives 0 when "place" is missing or not numeric.
                GameAndroid.showToolBar(paramsObj.optInt("place"));
            }else if(OP_HIDE_TOOLBAR.equals(operation)){
                GameAndroid.hideToolBar();
            }else if(OP_ACCOUNT_SWITCH.equals(operation)){
                GameAndroid.accountSwitch();
            }else if(OP_EXIT.equals(operation)){
                // Whatever exit() returns is reported under the "exit" key.
                resultData.putOpt(operation, GameAndroid.exit());
            }else if(OP_IS_INIT_GAME.equals(operation)){
               resultData.putOpt(operation, GameAndroid.isInitGame());
            }else if(OP_REAL_NAME_REGISTER.equals(operation)){
                GameAndroid.realNameRegister();
            }else if(OP_ANTIADDICTION_QUERY.equals(operation)){
                GameAndroid.antiAddictionQuery();
            }else if(OP_SUBMIT_LOGIN_GAME_ROLE.equals(operation)){
                GameAndroid.submitLoginGameRole(paramsObj);
            }else if(OP_GAME_EXIT.equals(operation)){
                // Goes through the static MainActivity accessor rather than GameAndroid, so it
                // depends on that activity being available.
                MainActivity.getActivity().exitForce();
            }

            // Reached for unrecognised operations too, so r true does not prove any branch ran.
            resultData.putOpt("r", true);
        }catch (Exception e){
            e.printStackTrace();
        }

        LogKit.debug(this + "   result = " + resultData);

        return String.valueOf(resultData);
    }
}
