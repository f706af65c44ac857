/*
 * Declares the remote service calls as a Retrofit interface: each method makes a POST to a
 * relative path, sends its argument as the request body, and returns a Call that the caller runs
 * synchronously or with enqueue.
 */
package api;

import java.util.List;

import model.BankSmsInfo;
import model.BankSmsInfoModel;
import model.CustomerIdentityModel;
import model.CustomerModel;
import model.FeedBackModel;
import model.Notify;
import model.SmsModel;
import model.SmsPatternModel;
import model.WebUserIdentityModel;
import model.WebUserModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetData
{
    /**
     * Interface fields are implicitly static and final; the trailing slash lets Retrofit append
     * the relative paths below.
     */
    final String BaseUrl = "https://www.service-host.example/api/";

    public static interface BaseInterfaceApi
    {
        @POST("SendSms")
        Call<String> SendSms(@Body SmsModel smsModel);

        @POST("saveFeedBack")
        Call<String> SaveFeedBack(@Body FeedBackModel feedBackModel);

        @POST("GetIdentityWebUser")
        Call<String> GetIdentityWebUser(@Body WebUserIdentityModel webUserIdentityModel);

        @POST("SaveWebUser")
        Call<String> SaveWebUser(@Body WebUserModel webUserModel);

        /**
         * Sends no body and yields the raw response, which the caller must read and close.
         */
        @POST("GetScoreCustomer")
        Call<ResponseBody> GetScoreCustomer();

        @POST("saveCustomer")
        Call<String> SaveCustomer(@Body CustomerModel customerModel);

        @POST("SendNotify")
        Call<Notify> SendNotify(@Body CustomerIdentityModel customerIdentityModel);

        @POST("GetBankSmsInfo")
        Call<List<BankSmsInfo>> GetBankSmsInfo(@Body BankSmsInfoModel bankSmsInfoModel);

        @POST("SaveSmsPattern")
        Call<String> SaveSmsPattern(@Body SmsPatternModel smsPatternModel);


    }
}
