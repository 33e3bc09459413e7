/*
 * Declares the backend endpoints as Retrofit methods, which ServiceGenerator turns into live
 * objects. Whether a call carries the x-access-token header depends only on which of its two
 * services made the call. Every method returns an unexecuted Call holding the raw ResponseBody, so
 * callers parse the response themselves. @Body arguments are serialized to JSON by the Gson
 * converter, @FormUrlEncoded methods send their @Field values as a form body, and @Path values
 * fill the braces in the relative path.
 */
package com.veltavan.dcodet.net.retrofit.service;

import com.veltavan.dcodet.net.gson_pojo.CodeData;
import com.veltavan.dcodet.net.model.User;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Url;

public interface ApiService {

    @POST(value = "/code/solveadvance")
    Call<ResponseBody> solveAdvance(@Body CodeData solveCData);

    @POST
    Call<ResponseBody> postCodeToUrl(@Body CodeData code, @Url String fullUrl);

    @POST(value = "/user/profile")
    Call<ResponseBody> updateProfile(@Body User user);

    @FormUrlEncoded
    @POST(value = "/user/password/forgot")
    Call<ResponseBody> forgotPassword(@Field(value = "user_email") String email);

    /**
     * The token travels as a form field here, independent of the x-access-token header.
     */
    @FormUrlEncoded
    @POST(value = "/user/appstartdata11")
    Call<ResponseBody> getAppStartData(@Field(value = "token") String token, @Field(value = "versionCode") int versionCode);

    /**
     * Example: id "5", page 2 and perPage 10 request /news/category/5/2/10.
     */
    @GET(value = "/news/category/{id}/{page}/{perPage}")
    Call<ResponseBody> getNewsByCategory(@Path(value = "id") String id, @Path(value = "page") int page, @Path(value = "perPage") int perPage);

    @GET(value = "/news/category")
    Call<ResponseBody> getNewsCategories();

    @FormUrlEncoded
    @POST(value = "/user/password/update")
    Call<ResponseBody> updatePassword(@Field(value = "old_password") String oldPassword, @Field(value = "new_password") String newPassword);

    @FormUrlEncoded
    @POST(value = "/user/password/reset")
    Call<ResponseBody> resetPassword(@Field(value = "user_password") String password, @Field(value = "code") String resetCode, @Field(value = "token") String token);

    @GET(value = "/user/profile")
    Call<ResponseBody> getProfile();

    @POST(value = "/user/register")
    Call<ResponseBody> registerUser(@Body User user);

    /**
     * level, page and perPage fill the path in that order, so level "easy", page 1 and perPage 20
     * become /question/easy/1/20.
     */
    @GET(value = "/question/{level}/{page}/{perPage}")
    Call<ResponseBody> getQuestions(@Path(value = "level") String level, @Path(value = "page") int pageNumber, @Path(value = "perPage") int perPage);

    @FormUrlEncoded
    @POST(value = "/feedback/")
    Call<ResponseBody> sendFeedback(@Field(value = "title") String title, @Field(value = "message") String message);

    @GET(value = "/user/leaderboard")
    Call<ResponseBody> getLeaderboard();

    @POST(value = "/user/login")
    Call<ResponseBody> loginUser(@Body User user);

    @GET(value = "/faq.json")
    Call<ResponseBody> getFaq();

    @POST(value = "/user/verify/resend")
    Call<ResponseBody> resendVerification(@Body User user);

    @GET(value = "/json/compiler_version.json")
    Call<ResponseBody> getCompilerVersion();

    @POST(value = "/user/login/socialsecure")
    Call<ResponseBody> loginWithSocial(@Body User user);

    @GET(value = "/json/user_input.json")
    Call<ResponseBody> getUserInput();

    @GET(value = "/json/multi_user_input.json")
    Call<ResponseBody> getMultiUserInput();

    @GET(value = "/json/solution.json")
    Call<ResponseBody> getSolution();

    @GET(value = "/code/mysubmissions")
    Call<ResponseBody> getMySubmissions();
}
