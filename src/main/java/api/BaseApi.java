/*
 * Wraps a Retrofit client for the web service and turns each request model into an asynchronous
 * call whose outcome goes to the caller's listeners. The constructor builds one client per
 * instance from the base URL in Settings. Each public method passes its call to enqueue, which
 * sorts the result into success or failure.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import model.BankSmsInfoModel;
import model.CustomerIdentityModel;
import model.CustomerModel;
import model.FeedBackModel;
import model.SmsModel;
import model.SmsPatternModel;
import model.WebUserIdentityModel;
import model.WebUserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tools.Settings;

/**
 * Calls the web service of GetData.BaseInterfaceApi asynchronously. The answer goes to the
 * SuccessListener; a failed call or an error status goes to the OnFailure, when one is given. Both
 * run on the main thread, as Retrofit does on Android.
 */
public class BaseApi {

    private final GetData.BaseInterfaceApi api;

    public BaseApi() {
        // Retrofit hands every callback to this main-looper Handler, so listeners may touch views
        // directly.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit tries converter factories in the order they are added. The scalars factory only
        // takes String and primitive types, so every other body type falls through to Gson.
        api = new Retrofit.Builder()
                .baseUrl(Settings.url(GetData.BaseUrl))
                // most answers are plain text, the rest JSON
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(GetData.BaseInterfaceApi.class);
    }

    public void sendSms(SmsModel smsModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SendSms(smsModel), successListener, onFailure);
    }

    public void saveCustomer(CustomerModel customerModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SaveCustomer(customerModel), successListener, onFailure);
    }

    public void saveWebUser(WebUserModel webUserModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SaveWebUser(webUserModel), successListener, onFailure);
    }

    public void getIdentityWebUser(WebUserIdentityModel webUserIdentityModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.GetIdentityWebUser(webUserIdentityModel), successListener, onFailure);
    }

    public void getBankSmsInfo(BankSmsInfoModel bankSmsInfoModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.GetBankSmsInfo(bankSmsInfoModel), successListener, onFailure);
    }

    public void saveSmsPattern(SmsPatternModel smsPatternModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SaveSmsPattern(smsPatternModel), successListener, onFailure);
    }

    public void saveFeedBack(FeedBackModel feedBackModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SaveFeedBack(feedBackModel), successListener, onFailure);
    }

    public void notification(CustomerIdentityModel customerIdentityModel, SuccessListener successListener, OnFailure onFailure) {
        enqueue(api.SendNotify(customerIdentityModel), successListener, onFailure);
    }

    /**
     * One generic helper serves every endpoint. successListener is called without a null check, so
     * callers must pass one. onFailure may be null, and then a failed call or an error status is
     * dropped without notice.
     */
    private <T> void enqueue(Call<T> call, final SuccessListener successListener, final OnFailure onFailure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means a 2xx status. Any other status is reported as its code and
                // reason, e.g. a 404 gives "404 Not Found".
                if (response.isSuccessful())
                    successListener.onSuccess(response.body());
                else if (onFailure != null)
                    onFailure.failure(response.code() + " " + response.message());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network and conversion errors reach here, not onResponse. The text is the
                // Throwable's toString, its class name and message.
                if (onFailure != null)
                    onFailure.failure(t.toString());
            }
        });
    }
}
