/*
 * Declares the server endpoints as Retrofit methods. Each returns a Single that emits one parsed
 * response or an error, and ApiCall subscribes to it. Paths are relative to the Retrofit base URL.
 * @Body objects are serialized into the request body, and @Query arguments are appended to the URL
 * query string, so a call like attend(5, 1) becomes trips/attend?user_id=5&unattend=1.
 */
package com.brisatra.mtc.data.api;

import io.reactivex.Single;

import com.brisatra.mtc.data.request.ChangePasswordRequest;
import com.brisatra.mtc.data.request.CheckInRequest;
import com.brisatra.mtc.data.request.FeedbackRequest;
import com.brisatra.mtc.data.request.GeneralMessageRequest;
import com.brisatra.mtc.data.request.LoginRequest;
import com.brisatra.mtc.data.request.ReceiverMessageRequest;
import com.brisatra.mtc.data.request.StationMessageRequest;
import com.brisatra.mtc.data.request.SupportRequest;
import com.brisatra.mtc.data.request.UserIdRequest;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.ChatsResponse;
import com.brisatra.mtc.data.response.FeedbackResponse;
import com.brisatra.mtc.data.response.MessagesResponse;
import com.brisatra.mtc.data.response.NotificationsResponse;
import com.brisatra.mtc.data.response.StationResponse;
import com.brisatra.mtc.data.response.StationsResponse;
import com.brisatra.mtc.data.response.StatusObjectResponse;
import com.brisatra.mtc.data.response.SupportResponse;
import com.brisatra.mtc.data.response.TripResponse;
import com.brisatra.mtc.data.response.UrlResponse;
import com.brisatra.mtc.data.response.UserResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

  /**
   * Login posts credentials and returns the user. The next two methods, declared on the same line,
   * send the device push token as push_token: one adds lang_id to change the language, and the
   * other sends the token alone to fetch the current status.
   */
  @POST("auth/login") Single<UserResponse> login(@Body LoginRequest request);@GET("users/change_lang")
  Single<BaseResponse> pushAppLanguage(@Query("push_token")String ticket ,@Query("lang_id")String lang);@GET("users/current_status")
  Single<StatusObjectResponse> getCurrentStatus(@Query("push_token")String ticket );
  /**
   * Logout identifies the device by the push token sent as push_token.
   */
  @GET("users/logout") Single<BaseResponse> logout(@Query("push_token")String fcm);
  @POST("users/change_password") Single<BaseResponse> changePassword(@Body ChangePasswordRequest request);
  @POST("users/check_in_out") Single<BaseResponse> checkInOut(@Body CheckInRequest request);
  /**
   * The second int goes out as unattend, so one endpoint handles both marking and unmarking
   * attendance for the given user id. The arrive endpoint follows the same pattern with unarrive.
   */
  @GET("trips/attend") Single<BaseResponse> attend(@Query("user_id")int id ,@Query("unattend")int unattend);
  /**
   * Direction is sent as an int query value, and the same kind of value selects stations in
   * getAllStations.
   */
  @GET("trips/start_trip") Single<TripResponse> startTrip(@Query("direction") int direction);
  @GET("trips/end_trip") Single<BaseResponse> endTrip(@Query("trip_id")int tripId);
  @GET("routes/get_all_stations") Single<StationsResponse> getAllStations(@Query("direction") int direction);
  @GET("trips/arrive")Single<BaseResponse> arrive(@Query("user_id")int id ,@Query("unarrive")int unarrive);
  @GET("trips/station_check_in")Single<BaseResponse> stationCheckIn(@Query("station_id")int station_id);
  @GET("routes/get_station_by_id")Single<StationResponse> getStationById(@Query("station_id")int station_id);
  /**
   * The three send endpoints differ in audience by request type: a single receiver, one station,
   * or everyone.
   */
  @POST("chats/send_message") Single<BaseResponse> sendMessage(@Body ReceiverMessageRequest request);
  @POST("chats/send_station_broadcast_message")
  Single<BaseResponse> sendStationBroadCast(@Body StationMessageRequest request);

  @POST("chats/send_broadcast_message")
  Single<BaseResponse> sendBroadCastToAll(@Body GeneralMessageRequest request);

  /**
   * Fetches one conversation with a POST that carries the user id in the body rather than in a
   * query.
   */
  @POST("chats/view_user_messages")
  Single<MessagesResponse> getChat(@Body UserIdRequest request);
  @GET("chats/view_all_chats")
  Single<ChatsResponse> getAllChats();
  @GET("feedbacks/info")Single<FeedbackResponse> getFeedbackInfo();
  @POST("feedbacks/feedback")Single<BaseResponse> sendFeedback(@Body FeedbackRequest request);
  @GET("support/info")Single<SupportResponse> getSupportInfo();
  @POST("support/sendSupportMessage")Single<BaseResponse> sendSupportMessage(@Body SupportRequest request);
  /**
   * Notifications are looked up by the device push token.
   */
  @GET("push_notifications/notifications")Single<NotificationsResponse> getNotifications(@Query("push_token")String ticket);
  /**
   * Registers the push token together with an int mobile_type_id that identifies the device type.
   */
  @GET("push_notifications/push_token")Single<BaseResponse> pushToken(@Query("push_token")String ticket,@Query("mobile_type_id")int type);
  @GET("pages/aboutUs")
  Single<UrlResponse> getAboutUs();

}
