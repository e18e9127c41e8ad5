/*
 * Declares the member API's endpoints for Retrofit. Each method returns an unstarted Call whose
 * path fills {brandId} and, where a method has them, the session header and a JSON body written by
 * Gson.
 */
package com.huafu.doraemon.command;

import java.util.Map;

import profile.MemberInfo;
import request.EmailVerifyRequest;
import request.InfoMemberRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import userinfo.UserInfoConstraints;

/**
 * The brand's member API. Calls about the signed-in member carry its session id in the sessionId
 * header; mobile numbers are in the 886 form.
 */
public interface API_command {

    @GET("brands/{brandId}/constraints")
    Call<UserInfoConstraints> getUserInfoConstraints(@Path("brandId") String brandId);

    @GET("brands/{brandId}/members/me")
    Call<MemberInfo> getMemberInfo(@Path("brandId") String brandId, @Header("sessionId") String sessionId);

    /**
     * The response type is Object, so Gson parses whatever comes back into generic maps and lists
     * rather than into a model class.
     */
    @PUT("brands/{brandId}/members/me")
    Call<Object> updateMemberInfo(@Path("brandId") String brandId, @Header("sessionId") String sessionId,
                                  @Body InfoMemberRequest request);

    /** The body holds oldPassword and newPassword. */
    @PUT("brands/{brandId}/members/me/password")
    Call<Object> changePassword(@Path("brandId") String brandId, @Header("sessionId") String sessionId,
                                @Body Map<String, String> passwords);

    /**
     * Carries no session header; the member is given in the body as a mobile number with a hash.
     */
    @POST("brands/{brandId}/emails/verify")
    Call<Object> sendEmailToVerify(@Path("brandId") String brandId, @Body EmailVerifyRequest request);

    /**
     * The account is picked by the mobile number in the path, not by a session header.
     */
    @DELETE("brands/{brandId}/members/{mobile}")
    Call<Object> deleteAccount(@Path("brandId") String brandId, @Path("mobile") String mobile);
}
