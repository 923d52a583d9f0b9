/*
 * Keeps the promotion state in AppSettings and asks the server for the promotion. Screens check
 * shouldShowPromotion, which combines a settings flag, the stored state and the carrier test in
 * isEligibleOperator. Accepting calls requestPromotion, whose callbacks post PromotionEvent result
 * codes over EventBus to the promotion screen. init must run first, because isEligibleOperator
 * reads the stored Context and requestPromotion is reached through getInstance.
 */
package app.promotion;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.server.api.RegisterUserManager;
import app.server.callback.ErrorCallback;
import app.server.callback.NoArgCallback;
import app.server.callback.SuccessCallback;
import app.settings.AppSettings;
import app.util.ApiConfig;
import app.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager {


    /**
     * State values are stored as ints under one settings key, and 0 is read back when nothing is
     * stored. Their order matters: shouldShowPromotion allows only values up to STATE_EXPIRED.
     */
    public static int STATE_SHOWN = 1;
    public static int STATE_ACTIVE = 2; // user accepted the promotion
    public static int STATE_ERROR = 3; // error in requesting Premium feature
    public static int STATE_ALREADY_PREMIUM = 4; // user is already premium
    public static int STATE_EXPIRED = 5; // Promotion expired
    public static int STATE_GRANTED = 6; // promotion was granted
    public static int STATE_REJECTED = 7; // promotion was rejected
    public static int STATE_DECLINED = 8; // user cancelled the promotion (clicked Cancel)

    private static PromotionManager instance;
    private Context context;

    /**
     * Stored states 2 and 3, an accepted promotion or a failed request, both make this return
     * true.
     */
    public static boolean hasPremiumState() {
        int state = getState();
        return state == STATE_ACTIVE || state == STATE_ERROR;
    }

    public static int getState() {
        return AppSettings.getInt(AppSettings.deutcheTelekomStatusKey, 0);
    }

    public static PromotionManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new PromotionManager();
        instance.context = context;
    }

    /**
     * Without init, instance is null and the resulting exception is caught here, so the result is
     * false; a failure to parse the operator digits also ends in false.
     */
    public static boolean isEligibleOperator() {
        try {

            TelephonyManager telephonyManager = (TelephonyManager) instance.context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorName = telephonyManager.getNetworkOperatorName();


            if(operatorName != null && operatorName.length() > 0) {
                // The operator name must equal one of these strings exactly; a different case or
                // any extra text fails the check.
                boolean telekomName =
                        "Telekom".equals(operatorName) ||
                                "Telekom.de".equals(operatorName) ||
                                "Telekom D".equals(operatorName) ||
                                "T-Mobile".equals(operatorName) ||
                                "T-Mobile.de".equals(operatorName) ||
                                "T-Mobile D".equals(operatorName);

                if (telekomName && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                    // The numeric operator is split after three digits; e.g. "26201" gives mcc 262
                    // and mnc 1, which passes, while "26202" gives mnc 2 and fails.
                    if (telephonyManager.getNetworkOperator().length() > 3) {
                        int mcc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3));
                        int mnc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(3));
                        LogUtil.debug("PromotionManager mcc = " + mcc);
                        LogUtil.debug("PromotionManager mnc = " + mnc);

                        if (mcc == 262 && mnc == 1) {
                            return true;
                        }
                    } else {
                        LogUtil.error("PromotionManager, not GSM!");
                    }
                }
            }
        } catch(Exception ex) {
            LogUtil.logException(ex);
        }

        return false;
    }

    public static boolean shouldShowPromotion() {
        int deutcheTelekomState = AppSettings.getInt(AppSettings.deutcheTelekomStatusKey, 0);
        boolean deutcheTelekomEnabled = AppSettings.getBoolean(AppSettings.deutcheTelekomPromotionOngoingKey, false);

        // States 0 to 5 allow showing; e.g. 8 after declining or 6 after a grant hide the offer.
        // The carrier check runs last, so it is skipped when the flag is off or the state is too
        // high.
        return deutcheTelekomEnabled && deutcheTelekomState <= STATE_EXPIRED && isEligibleOperator();
    }

    public static void setState(int state) {
        AppSettings.setInt(AppSettings.deutcheTelekomStatusKey, state);
    }

    /**
     * Any string not listed, including null, maps to STATE_ERROR.
     */
    public void setStateFromResponse(String promotionResponse) {
        if("granted".equals(promotionResponse)) {
            setState(PromotionManager.STATE_GRANTED);
        } else if("expired".equals(promotionResponse)) {
            setState(PromotionManager.STATE_EXPIRED);
        } else if("alreadypremium".equals(promotionResponse)) {
            setState(PromotionManager.STATE_ALREADY_PREMIUM);
        } else if("rejected".equals(promotionResponse)) {
            setState(PromotionManager.STATE_REJECTED);
        } else {
            setState(PromotionManager.STATE_ERROR);
        }
    }

    public void requestPromotion() {

        // Premium is requested as part of the user refresh, and outcomes are reported through
        // PromotionEvent codes 0 to 4.
        RegisterUserManager.getInstance().refreshUserRequestingPremium(Boolean.TRUE, new SuccessCallback() {
            @Override
            public void onSuccess(String result, JSONObject responseJs) {
                LogUtil.debug("startDeutcheTelekomRequest onSucces(): status = " + result);

                // An empty body or the API error tag counts as a general failure: the error state
                // is stored and code 0 is posted.
                if (responseJs == null || responseJs.length() == 0 || result.equals(ApiConfig.errorTag)) {
                    setState(STATE_ERROR);
                    EventBus.getDefault().post(new PromotionEvent(0)); // general error
                } else {
                    try {
                        // The response string maps to event codes 1 to 4, and an unknown value
                        // posts 0.
                        if (responseJs.has("deutcheTelekomPremiumResponse")) {
                            String response = responseJs.getString("deutcheTelekomPremiumResponse");
                            if ("granted".equals(response)) {
                                EventBus.getDefault().post(new PromotionEvent(1));
                            } else if ("expired".equals(response)) {
                                EventBus.getDefault().post(new PromotionEvent(2));
                            } else if ("alreadypremium".equals(response)) {
                                EventBus.getDefault().post(new PromotionEvent(3));
                            } else if ("rejected".equals(response)) {
                                EventBus.getDefault().post(new PromotionEvent(4));
                            } else {
                                EventBus.getDefault().post(new PromotionEvent(0));
                            }
                        }

                        LogUtil.debug("PromotionManager handleResponse success!");
                    } catch (JSONException ex) {
                        LogUtil.logException(ex);
                        LogUtil.debug("PromotionManager handleResponse some error!!!");
                        setState(PromotionManager.STATE_ERROR); // Any error with parsing from the server
                        EventBus.getDefault().post(new PromotionEvent(0)); // general error

                    }
                }
            }
        }, new NoArgCallback() {
            @Override
            public void onComplete() {

            }
        }, new ErrorCallback() {
            @Override
            public void onError(String errorMessage) {
                // Mirrors the empty-body case above, so the screen shows the same message for both
                // failures.
                setState(PromotionManager.STATE_ERROR);
                EventBus.getDefault().post(new PromotionEvent(0)); // general error

            }
        });

    }
}
