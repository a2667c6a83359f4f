/*
 * Turns ad-tracking requests from the script bridge into AdTrackingAndroid calls. It parses params
 * as a JSON object, reads fixed, case-sensitive keys for each operation, and forwards the values.
 * The reply is JSON whose "r" flag starts false and becomes true only when parsing and dispatch
 * finish without an exception.
 */
package com.zensatra.jzmy.scriptinterface.scriptobj;

import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.AdTrackingAndroid;

import org.json.JSONObject;

public class AdTrackOperation {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AdTrackOperation _instanceAdTrackOperation = null;

    /**
     * Only these four names are dispatched; any other operation does nothing yet still reports r
     * as true.
     */
    public static String OP_ADTRACK_REG = "onRegisterAdTrack";
    public static String OP_ADTRACK_CREATE_ROLE = "onCreateRoleAdTrack";
    public static String OP_ADTRACK_LOGIN = "onLoginAdTrack";
    public static String OP_ADTRACK_PAY = "onPayAdTrack";

    private AdTrackOperation() {

    }

    public static AdTrackOperation getInstance() {
        if (_instanceAdTrackOperation == null) {
            _instanceAdTrackOperation = new AdTrackOperation();
        }

        return _instanceAdTrackOperation;
    }

    public String operation(String operation, String params, String cb) {

        LogKit.debug("AdTrackOperation operation: " + operation);

        JSONObject resultData = new JSONObject();
        JSONObject paramsObj = null;

        try {
            resultData.putOpt("r", false);
            // Malformed params throw JSONException, which is caught, leaving the reply as
            // {"r":false}.
            if (params != null) paramsObj = new JSONObject(params);
            // parsed only to reject malformed callback JSON
            if (cb != null) new JSONObject(cb);

            // Every branch dereferences paramsObj, so a matching operation sent without params
            // throws a NullPointerException; for example onPayAdTrack with null params returns
            // {"r":false}.
            if (OP_ADTRACK_REG.equals(operation)) {

                AdTrackingAndroid.getInstance().onRegisterAdTrack(paramsObj.optString("msg"));
            } else if (OP_ADTRACK_CREATE_ROLE.equals(operation)) {
                // optString yields an empty string for a missing key, so absent fields reach the
                // tracker as "" rather than failing.
                String uid = paramsObj.optString("User_Id");
                String roleId = paramsObj.optString("Role_Id");
                String roleName = paramsObj.optString("Role_Name");

                AdTrackingAndroid.getInstance().onCreateRoleAdTrack(uid, roleId, roleName);
            } else if (OP_ADTRACK_LOGIN.equals(operation)) {
                String uid = paramsObj.optString("User_Id");
                String roleId = paramsObj.optString("Role_Id");
                String roleName = paramsObj.optString("Role_Name");

                AdTrackingAndroid.getInstance().onLoginAdTrack(uid, roleId, roleName);
            } else if (OP_ADTRACK_PAY.equals(operation)) {
                String uid = paramsObj.optString("User_Id");
                String orderId = paramsObj.optString("Order_Id");
                String amount = paramsObj.optString("Currency_Amount");
                String type = paramsObj.optString("Currency_Type");
                String payType = paramsObj.optString("Payment_Type");
                String payTime = paramsObj.optString("Payment_Time");

                AdTrackingAndroid.getInstance().onPayAdTrack(uid, orderId, amount, type, payType, payTime);
            }

            resultData.putOpt("r", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Produces text such as {"r":true}, which the bridge hands back to the page.
        return String.valueOf(resultData);
    }
}
