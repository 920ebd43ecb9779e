/*
 * Declares the backend's HTTP calls in Retrofit 1 style. Each method sends its request
 * asynchronously and passes the raw Response to the given Callback, so callers must parse the body
 * themselves.
 */
package interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface RetrofitServiceInteface {
    /**
     * Interface fields are implicitly public static final, so this constant is shared by any code
     * that reads it.
     */
    String url = "https://backend.example/customer";


    @FormUrlEncoded
    @POST("/login")
    void Login(@Field("mobile") String mobile,
               @Field("device_token") String device_token,
               @Field("token") String token,
               Callback<Response> callback);

    @FormUrlEncoded
    @POST("/question")
    void SendQuestion(@Header("Authorization") String token,
                      @Field("question") String question,
                      Callback<Response> callback);


    /**
     * The Authorization header carries the token exactly as the caller passes it; no prefix is
     * added here.
     */
    @GET("/question")
    void getQuestions(@Header("Authorization") String token,
                      Callback<Response> callback);


    @GET("/notification")
    void getNotification(@Header("Authorization") String token,
                      Callback<Response> callback);


}
