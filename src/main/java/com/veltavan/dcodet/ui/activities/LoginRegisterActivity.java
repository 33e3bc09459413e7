/*
 * Runs the sign-in screen, which has a log-in tab and a register tab, and sends email credentials,
 * Facebook results or Google results to the backend through asynchronous Retrofit calls. onCreate
 * applies the theme, binds the views and goes straight to Home when a stored session exists, then
 * wires the tabs, the Facebook button, the Google client and the click listeners. onClick sends
 * form input through validation to attemptLogin or attemptRegister. Google results come back
 * through onActivityResult, Facebook results reach the callback through callbackManager, and both
 * end in loginWithSocialAccount. All requests share progressDialog for progress and
 * coordinatorLayout for snackbar messages, and a successful login stores profile data in
 * ProfileDataHolder before opening Home.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.gson_pojo.LoginResponse;
import com.veltavan.dcodet.net.gson_pojo.Message;
import com.veltavan.dcodet.net.model.User;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.BitmapHelper;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.ConnectionDetector;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Serves as the click listener for the four buttons and the forgot-password text, and as the
 * connection-failure listener for the auto-managed Google API client.
 */
public class LoginRegisterActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the scaled background image that setBackgroundImage loads; the field keeps the bitmap
     * referenced while the coordinator layout draws it.
     */
    Bitmap backgroundBitmap = null;
    @Bind(R.id.login_layout)
    ScrollView loginLayout;
    @Bind(R.id.register_layout)
    ScrollView registerLayout;
    @Bind(R.id.tabs)
    TabLayout tabLayout;
    @Bind(R.id.btn_login_fb)
    LoginButton btnFb;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_skip)
    Button btnSkip;

    @Bind(R.id.et_email_login)
    EditText etEmailLogin;
    @Bind(R.id.et_password_login)
    EditText etPasswordLogin;

    @Bind(R.id.et_email_register)
    EditText etEmaiRegister;
    @Bind(R.id.et_re_email_register)
    EditText etEmailReEnterRegister;
    @Bind(R.id.et_name_register)
    EditText etNameRegister;
    @Bind(R.id.et_password_register)
    EditText etPasswordRegister;

    @Bind(R.id.tv_forgot_password)
    TextView tvForgotPass;

    @Bind(R.id.btn_google_sign_in)
    SignInButton googleSignInButton;

    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Created in onCreate and used by every callback to parse both success bodies and error bodies
     * into their POJOs.
     */
    Gson gson;
    /**
     * A single non-cancelable dialog shared by the register, login, resend and social requests;
     * each callback dismisses it, and onStop dismisses it as well.
     */
    ProgressDialog progressDialog;
    /**
     * Must be created before the Facebook callback is registered; onActivityResult forwards
     * results to it so that they reach that callback.
     */
    private CallbackManager callbackManager;
    /**
     * Set to getLocalClassName() in onCreate and used as the tag for log lines.
     */
    String logTag;
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private GoogleSignInOptions signInOptions;
    public GoogleApiClient googleApiClient;
    /**
     * Request code for the Google sign-in intent; both onActivityResult and startActivityForResult
     * compare against it to recognise that flow.
     */
    private int signInRequestCode = 100;
    /**
     * Set to true once a resolution or error dialog has been started, after which
     * onConnectionFailed ignores later failures; nothing in this class resets it to false.
     */
    private boolean connectionResolutionPending = false;

    /**
     * Order matters here: the theme and the logo style are applied before setContentView so that
     * the inflated layout uses them, and ButterKnife.bind follows setContentView so the fields can
     * find their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(10, this);
        // Reads the loginLogo attribute from the style of the currently chosen theme;
        // getResourceId returns 0 when the attribute is not set.
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.loginLogo});
        int resId = typedArray.getResourceId(0, 0);
        // The TypedArray is recycled right after its single value has been read.
        typedArray.recycle();
        // Overlays the logo style on the activity theme; passing true lets its values replace
        // attributes that are already set.
        getTheme().applyStyle(resId, true);
        setContentView(R.layout.activity_login_register);
        ButterKnife.bind(this);
        logTag = getLocalClassName();

        // A session counts as existing only when the stored username is present and is not the
        // skip placeholder "Hello!", and a token is also stored. For example, after btnSkip the
        // username is "Hello!", so the next launch stays on this screen. getUsername is called
        // twice, the first call serving as the null check.
        if (ProfileDataHolder.getUsername(this) != null && !ProfileDataHolder.getUsername(this).equalsIgnoreCase("Hello!") && (ProfileDataHolder.getToken(this) != null)) {
            startActivity(new Intent(this, Home.class));
            // finish() does not return from onCreate, so the rest of the setup below still runs
            // for the finishing activity.
            finish();
        }
        // Needs coordinatorLayout to be bound already, because the loaded bitmap becomes its
        // background.
        setBackgroundImage();
        // The check only informs the user; the screen still loads and requests can still be
        // attempted without a connection.
        checkInternetConnection();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.. ");
        // Not cancelable, so the back key cannot close it; only the request callbacks and onStop
        // dismiss it.
        progressDialog.setCancelable(false);
        gson = new Gson();
        // setupGoogleSignIn also registers googleSignInButton's click listener itself, which is
        // why only the other four clickable views are wired below.
        setupTabs();
        setupFacebookLogin();
        setupGoogleSignIn();
        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        btnRegister.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);
    }

    /**
     * check for internet
     */
    private void checkInternetConnection() {

        // A failed check shows a snackbar and nothing more; a successful one shows nothing.
        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        if (!connectionDetector.isConnectingToInternet()) {

            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_internet_connection));
        }
    }

    /**
     * The options are built once and shared by the button scopes and the API client.
     * requestIdToken makes account.getIdToken() available later, and handleGoogleSignInResult
     * sends that token to the backend as the social token.
     */
    private void setupGoogleSignIn() {
        // Configure sign-in starting from DEFAULT_SIGN_IN, which includes
        // the user's ID and basic profile.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        // SIZE_WIDE gives the button room for the longer label that onWindowFocusChanged may set.
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        // Makes the button show the same scopes that the client requests.
        googleSignInButton.setScopes(signInOptions.getScopeArray());

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and reports unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
        googleSignInButton.setOnClickListener(this);
    }

    /**
     * setup facebook login
     */
    private void setupFacebookLogin() {

        // Created before registerCallback and before any result can arrive in onActivityResult,
        // which forwards results to this manager.
        callbackManager = CallbackManager.Factory.create();
        // Requests the profile and email read permissions that the Graph request in the callback
        // below relies on.
        btnFb.setReadPermissions(Arrays.asList("public_profile", "email"));

        // On success a second, asynchronous Graph request fetches the user's id, name and email,
        // and only that request's callback goes on to the backend login.
        btnFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                try {

                    // Logs only whether a token exists, never the token's value.
                    Log.d(logTag, "FB ACCESS TOKEN present: " + (loginResult.getAccessToken().getToken() != null));

                    // newMeRequest asks for the profile of the user who owns the login result's
                    // access token.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    try {
                                        // getString throws JSONException when a field is missing,
                                        // for example when the user withheld email, and that case
                                        // shows the no-email message, as does a null object
                                        // (NullPointerException).
                                        String id = object.getString("id");
                                        String name = object.getString("name");
                                        String email = object.getString("email");
                                        // The gender value is discarded, so a missing gender does
                                        // not stop the login.
                                        object.optString("gender");
                                        // The picture address is built from the Facebook id and
                                        // requests a square image 300 pixels on each side.
                                        String imageUrl = "http://graph.facebook.com/" + id + "/picture?type=square&height=300&width=300";

                                        Log.d("image_url", imageUrl);
                                        // Name and picture are stored before the backend call, so
                                        // they stay stored even if that call fails.
                                        ProfileDataHolder.setUsername(LoginRegisterActivity.this, name);
                                        ProfileDataHolder.setImageUrl(LoginRegisterActivity.this, imageUrl);

                                        // The Facebook access token is passed on as the social
                                        // token, and "facebook" as the medium.
                                        loginWithSocialAccount(name, email, imageUrl, "facebook", loginResult.getAccessToken().getToken());
                                    } catch (JSONException jex) {
                                        jex.printStackTrace();
                                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_email_from_fb));
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_email_from_fb));
                                    }
                                }
                            });
                    // The fields parameter limits the reply to these four values; getString above
                    // requires three of them.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender");
                    request.setParameters(parameters);
                    // executeAsync returns at once, and onCompleted runs when the Graph response
                    // arrives.
                    request.executeAsync();


                } catch (NullPointerException ex) {
                    // A null access token in the login result makes the log line above throw, and
                    // that case shows the no-email message.
                    ex.printStackTrace();
                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_email_from_fb));
                }


            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login shows only a toast and changes no stored data.
                Toast.makeText(LoginRegisterActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException e) {

                // Shows the SDK's exception message as a long toast.
                Toast.makeText(LoginRegisterActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // The override does nothing; onDestroy stops this tracker along with the token tracker.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };

        // Every token change is forwarded to onAccessTokenChanged, so a change to null, as after a
        // Facebook logout, recreates this activity.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                onAccessTokenChanged(currentToken);
            }
        };

    }

    /**
     * Adding tabs
     */
    private void setupTabs() {

        // Tabs are inserted at explicit positions, log-in at 0 and register at 1, with their
        // labels taken from string resources.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.log_in)), 0);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.register)), 1);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The panels are switched by comparing tab.getText() with the literals "Login" and
                // "Register". Any other value leaves visibility unchanged.
                if (tab.getText().equals("Login")) {

                    loginLayout.setVisibility(View.VISIBLE);
                    registerLayout.setVisibility(View.GONE);
                }
                if (tab.getText().equals("Register")) {
                    loginLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                }
            }

            // Unselecting or reselecting a tab changes neither panel.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Posts an empty delayed task while a token is present; recreates the activity otherwise.
     *
     * @param currentToken
     */
    private void onAccessTokenChanged(final AccessToken currentToken) {

        if (currentToken != null) {

            // The Handler uses the calling thread's looper and runs the empty task after 100 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
        } else {
            //means Logged Out, recreate the activity
            recreate();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result for any request shows "Cancelled" and goes to neither the superclass
        // nor the Facebook manager.
        if (resultCode != RESULT_CANCELED) {

            // Every result that is not cancelled goes to the superclass and to callbackManager
            // whatever its request code, so Facebook results reach the callback registered on
            // btnFb.
            super.onActivityResult(requestCode, resultCode, data);

            callbackManager.onActivityResult(requestCode, resultCode, data);

            // Google Sign In Result
            if (requestCode == signInRequestCode) {

                // Only RESULT_OK for the Google request code is read as a sign-in result; any
                // other result code for that request shows the generic error.
                if (resultCode == RESULT_OK) {
                    // getSignInResultFromIntent may return null, and that case shows the same
                    // generic error as a bad result code.
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    if (result != null) {
                        // handle the result
                        handleGoogleSignInResult(result);
                    } else {
                        UserInteraction.showSnackbarShort(coordinatorLayout, getString(R.string.something_went_wrong));
                    }
                } else {
                    UserInteraction.showSnackbarShort(coordinatorLayout, getString(R.string.something_went_wrong));
                }
            }

        } else {
            UserInteraction.showSnackbarShort(coordinatorLayout, "Cancelled");
        }
    }

    /**
     * Returns this activity, so listener bodies can reach the outer instance without a qualified
     * this.
     */
    private AppCompatActivity getActivityContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 8350 is handled here: a granted first permission starts Google
        // sign-in, a refusal shows a toast, and every other code goes to the superclass.
        switch (requestCode) {
            case 8350:
                // An empty grant array, which Android delivers when a permission request is
                // interrupted, counts as a refusal.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    UserInteraction.showToast(getActivityContext(), "Unable to get Permissions.");

                } else {

                    signInWithGoogle();

                }
                break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by id; a view without a case is ignored.
        switch (view.getId()) {

            case R.id.btn_google_sign_in:
                signInWithGoogle();
                break;

            case R.id.btn_skip:
                // Skipping stores the placeholder "Hello!" as the username, which onCreate's
                // session check treats as no session, then opens Home and closes this screen.
                ProfileDataHolder.setUsername(this, "Hello!");
                startActivity(new Intent(this, Home.class));
                finish();
                break;

            case R.id.btn_login:
                attemptLogin();
                break;

            case R.id.btn_register:
                attemptRegister();
                break;

            case R.id.tv_forgot_password:

                Intent intent = new Intent(this, ForgotPassword.class);

                // The typed login email is passed as the "email" extra only when the field is
                // non-empty; a blank field starts ForgotPassword without the extra.
                if (etEmailLogin.getText().length() > 0)
                    intent.putExtra("email", etEmailLogin.getText().toString());

                startActivity(intent);

                break;

        }
    }

    /**
     * Attempts to register, getting values from the text views {@link #etEmaiRegister},
     * {@link #etNameRegister} AND {@link #etPasswordRegister} if validations are correct
     */
    private void attemptRegister() {

        // The keyboard is hidden before validation, so it is closed even when the form has errors.
        hideKeyboard();

        // Nothing is sent when any field fails; validateRegisterForm has already marked each bad
        // field with its error.
        if (validateRegisterForm()) {

            User user = new User().setUser_email(etEmaiRegister.getText().toString().trim().toLowerCase()).setUser_password(etPasswordRegister.getText().toString().trim()).setUser_name(etNameRegister.getText().toString().trim());

            // Registration uses the auth service built with this context, whereas email login uses
            // getApiService().
            Call<ResponseBody> call = ServiceGenerator.getAuthApiService(this).registerUser(user);
            progressDialog.show();
            // enqueue runs the request in the background and delivers onResponse or onFailure on
            // the main thread, where the views can be updated.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                    // check that activity should be present
                    if (getActivityContext() == null) {
                        return;
                    }

                    try {

                        // The dialog is dismissed first, so every outcome below, including a parse
                        // error, leaves it closed.
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }

                        // isSuccess means an HTTP 2xx status; such a body is parsed as a Message
                        // and its text is shown.
                        if (response.isSuccess()) {

                            Message message = gson.fromJson(response.body().string(), Message.class);

                            // Snackbars appear only while the layout is attached and visible, so a
                            // response that arrives after the screen has gone shows nothing.
                            if (coordinatorLayout != null && coordinatorLayout.isShown())
                                UserInteraction.showSnackbar(coordinatorLayout, message.getMessage());

                        } else {

                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                            // An empty error body parses to null, and a body without a message
                            // gives a null message; both show the response error instead.
                            if (coordinatorLayout != null && coordinatorLayout.isShown())
                                UserInteraction.showSnackbar(coordinatorLayout, errorResponse != null && errorResponse.getMessage() != null
                                        ? errorResponse.getMessage() : getString(R.string.response_error));

                        }
                    } catch (final IOException e) {
                        // A failed body read and the two parse exceptions below all end in the
                        // same generic response error.
                        e.printStackTrace();

                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }

                    } catch (JsonParseException ex) {
                        ex.printStackTrace();
                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // onFailure runs when no HTTP response was obtained, for example on a network
                    // error, and reports it as no internet.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();

                    }

                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_internet));
                    }
                }
            });
        }
    }

    /**
     * Attempts to login, getting values from the text views {@link #etEmailLogin}
     * AND {@link #etPasswordLogin} if validations are correct
     */
    private void attemptLogin() {
        // As with registration, the keyboard closes before validation.
        hideKeyboard();

        if (validateLoginForm()) {

            // Unlike registration, the login email is trimmed but not lower-cased before it is
            // sent; it is lower-cased only when stored as the user id.
            final User user = new User().setUser_email(etEmailLogin.getText().toString().trim()).setUser_password(etPasswordLogin.getText().toString().trim());

            // Uses the API service built without a context, unlike the auth service used for
            // registration and social login.
            Call<ResponseBody> call = ServiceGenerator.getApiService().loginUser(user);

            progressDialog.show();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {

                    // check that activity should be present
                    if (getActivityContext() == null) {
                        return;
                    }

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }


                        if (response.isSuccess()) {

                            // A 2xx status still does not mean the login succeeded; the body's own
                            // flag decides that below.
                            LoginResponse loginResponse = gson.fromJson(response.body().string(), LoginResponse.class);


                            // Profile data is written only when the flag in the body reports
                            // success, so a failed login keeps the stored session.
                            if (loginResponse.isSuccess()) {
                                ProfileDataHolder.setToken(getApplicationContext(), loginResponse.getToken());
                                ProfileDataHolder.setImageUrl(getApplicationContext(), loginResponse.getUser_image_url());
                                ProfileDataHolder.setUserId(getApplicationContext(), user.getUser_email().toLowerCase());
                                // A missing score leaves the stored score unchanged; a present
                                // score arrives as text and is parsed to an int.
                                if (loginResponse.getUser_score() != null)
                                    ProfileDataHolder.setUserScore(getApplicationContext(), Integer.parseInt(loginResponse.getUser_score()));
                                ProfileDataHolder.setUsername(getApplicationContext(), loginResponse.getUser_name());
                            }

                            // The server's message is shown as a toast whatever the flag says, so
                            // a rejected login also gets its reason.
                            UserInteraction.showToast(LoginRegisterActivity.this, loginResponse.getMessage());

                            // The flag in the body, not the HTTP status, decides whether Home
                            // opens.
                            if (loginResponse.isSuccess()) {
                                Intent intent = new Intent(LoginRegisterActivity.this, Home.class);
                                // Home starts with CLEAR_TOP and NEW_TASK, and finish() below
                                // removes this screen so Back from Home does not return to it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } else {

                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);

                            // The resend prompt depends on the server message containing this
                            // exact phrase. Any other wording falls through to a plain error
                            // snackbar, and an empty body or one without a message shows the
                            // response error.
                            if (errorResponse == null || errorResponse.getMessage() == null) {
                                if (coordinatorLayout != null && coordinatorLayout.isShown())
                                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                            } else if (errorResponse.getMessage().contains("Account not yet verified")) {

                                if (coordinatorLayout != null && coordinatorLayout.isShown()) {

                                    // LENGTH_INDEFINITE keeps the prompt on screen until the user
                                    // taps the action or another snackbar replaces it.
                                    Snackbar.make(coordinatorLayout, getString(R.string.resend_verification),
                                            Snackbar.LENGTH_INDEFINITE)
                                            .setAction("Yes", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // verificationResendCount is a static counter shared by every
                                                    // instance in the process, and it is raised before
                                                    // the check. Starting from 0, the first tap makes it
                                                    // 1 and resends; the second makes it 2 and only
                                                    // shows the limit message.
                                                    DcoderApp.verificationResendCount++;

                                                    if (DcoderApp.verificationResendCount <= 1) {
                                                        // The resend uses whatever email is in the login
                                                        // field at the moment of the tap.
                                                        resendVerification();
                                                    } else {

                                                        // Once the shared counter has passed 1, every later
                                                        // tap from any instance shows only this message.
                                                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.max_verification_attempts));

                                                    }

                                                }
                                            }).show();

                                }
                            } else {

                                // Any other server error is shown with its message text unchanged.
                                if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                                    UserInteraction.showSnackbar(coordinatorLayout, errorResponse.getMessage());
                                }

                            }

                        }
                    } catch (final IOException e) {
                        // A failed body read and the parse exceptions below all end in the same
                        // generic response error.
                        e.printStackTrace();

                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }

                    } catch (JsonParseException ex) {
                        ex.printStackTrace();
                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();

                        if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    // Network failures close the dialog and report no internet, just as the other
                    // requests do.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }

                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_internet));
                    }
                }
            });

        }

    }

    /**
     * re-send verification email for un-verified accounts
     */
    private void resendVerification() {

        if (progressDialog != null) {
            progressDialog.show();
        }

        // Only the email is set on the user, read from the login field at the moment the resend
        // starts.
        final User user = new User().setUser_email(etEmailLogin.getText().toString().trim());

        // Uses the same context-free API service as email login.
        Call<ResponseBody> call = ServiceGenerator.getApiService().resendVerification(user);

        progressDialog.show();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (getActivityContext() == null) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Success shows the server message; an empty body parses to null and then
                    // shows nothing.
                    if (response.isSuccess()) {

                        Message message = gson.fromJson(response.body().string(), Message.class);
                        if (message != null && coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, message.getMessage());

                        }
                    } else {

                        // A parsed error's message is shown as is; an empty error body parses to
                        // null and shows nothing.
                        ErrorResponse error = gson.fromJson(response.errorBody().string(), ErrorResponse.class);

                        if (error != null && coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, error.getMessage());

                        }
                    }
                } catch (final IOException e) {
                    // A failed body read and the parse exceptions below all end in the same
                    // generic response error.
                    e.printStackTrace();
                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }

                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();

                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // check that activity should be present
                if (getActivityContext() == null) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

                if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_internet));
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trackers start tracking when they are made in onCreate; they stop with the activity.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
    }

    @Override
    public void onStop() {
        // Dismissing on stop keeps the dialog from staying up after the screen leaves view; a
        // callback that arrives later finds it no longer showing and skips dismissing it.
        super.onStop();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void hideKeyboard() {
        // getCurrentFocus() returns null when no view has focus, and the NullPointerException that
        // follows is swallowed, so hiding then does nothing.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            //ignore
        }
    }

    private void signInWithGoogle() {
        // Builds the sign-in intent from the auto-managed client and starts it with
        // signInRequestCode, so the result comes back to onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, signInRequestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Covers every startActivityForResult call made through this activity: any exception from
        // starting is swallowed, and only a failure for the Google request code shows a message.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            if (requestCode == signInRequestCode) {
                //Sign in Intent
                UserInteraction.showSnackbarShort(coordinatorLayout, getString(R.string.something_went_wrong));
            }
        }
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {

        // Any exception here, such as one caused by a null account, is printed and swallowed, and
        // the user sees no message.
        try {

            // A result that is not successful is ignored here with no message to the user.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                ProfileDataHolder.setUsername(this, account.getDisplayName());
                // When the account has no photo, the previously stored image address stays in
                // place, and that stored value is what gets sent below.
                if (account.getPhotoUrl() != null) {
                    ProfileDataHolder.setImageUrl(this, account.getPhotoUrl().toString());
                }
                // The Google id token requested in setupGoogleSignIn is sent as the social token,
                // with "google" as the medium.
                loginWithSocialAccount(account.getDisplayName(), account.getEmail(), ProfileDataHolder.getImageUrl(this), "google", account.getIdToken());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Login with a social account (facebook or google)
     *
     * @param name
     * @param email
     * @param imageUrl
     * @param medium
     * @param token
     */
    private void loginWithSocialAccount(final String name, String email,
                                        String imageUrl, final String medium,
                                        String token) {

        // Logs only whether a token exists, never the token's value.
        Log.d(logTag, medium + " ACCESS TOKEN present: " + (token != null));

        // A null name or email stops the flow before any request is made, showing a prompt to try
        // another sign-in method.
        if (name == null || email == null) {

            if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                UserInteraction.showSnackbar(coordinatorLayout, "Unable to get User email, Please try another method.");
            }

            return;
        }

        // The social token is set on the user through set_id, and medium is "facebook" or "google"
        // depending on the caller.
        final User user = new User()
                .setUser_email(email)
                .setUser_name(name)
                .setUser_image_url(imageUrl)
                .set_id(token)
                .setMedium(medium);

        ProfileDataHolder.setUserId(getApplicationContext(), user.getUser_email().toLowerCase());

        // Uses the auth service built with this context, as registration does.
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(this).loginWithSocial(user);

        try {

            // Any exception from showing the dialog is ignored, and the request is still queued.
            progressDialog.show();
        } catch (Exception e) {
            //ignore
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {


                    // check that activity should be present
                    if (getActivityContext() == null) {
                        return;

                    }

                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }

                    if (response.isSuccess()) {

                        LoginResponse loginResponse = gson.fromJson(response.body().string(), LoginResponse.class);

                        // As with email login, token, picture, score and name are stored only
                        // when the flag in the body reports success.
                        if (loginResponse.isSuccess()) {
                            // The user id was stored before the request was made, so it is not set
                            // again here.
                            ProfileDataHolder.setToken(getApplicationContext(), loginResponse.getToken());
                            ProfileDataHolder.setImageUrl(getApplicationContext(), loginResponse.getUser_image_url());
                            if (loginResponse.getUser_score() != null)
                                ProfileDataHolder.setUserScore(getApplicationContext(), Integer.parseInt(loginResponse.getUser_score()));
                            ProfileDataHolder.setUsername(getApplicationContext(), loginResponse.getUser_name());
                        }

                        // The server's message is shown as a toast whatever the flag says.
                        UserInteraction.showToast(LoginRegisterActivity.this, loginResponse.getMessage());

                        if (loginResponse.isSuccess()) {

                            Intent intent = new Intent(LoginRegisterActivity.this, Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {

                        // The error message is shown when the error body parses; an empty body
                        // parses to null and shows nothing.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);

                        if (errorResponse != null && coordinatorLayout != null && coordinatorLayout.isShown()) {
                            UserInteraction.showSnackbar(coordinatorLayout, errorResponse.getMessage());
                        }
                    }

                } catch (final IOException e) {
                    // A failed body read and the parse exceptions below all end in the same
                    // generic response error.
                    e.printStackTrace();

                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }

                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                        UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.response_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // check that activity should be present
                if (getActivityContext() == null) {
                    return;
                }

                // As in the other callbacks, the dialog is closed and the failure is reported as
                // no internet.
                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

                if (coordinatorLayout != null && coordinatorLayout.isShown()) {

                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.no_internet));
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Once a resolution or error dialog has been started, later failures return at once, so
        // each activity instance makes at most one such attempt.
        if (connectionResolutionPending) return;

        if (connectionResult != null) {
            // hasResolution means the failure carries an intent the user can act on; it is started
            // here with request code 1001.
            if (connectionResult.hasResolution()) {
                try {
                    // The flag is set before the resolution starts, so a failure reported while it
                    // runs is ignored.
                    connectionResolutionPending = true;
                    connectionResult.startResolutionForResult(this, 1001);
                } catch (IntentSender.SendIntentException e) {

                    // If the resolution intent cannot be sent, the client simply tries to connect
                    // again, and the flag stays set.
                    googleApiClient.connect();
                }
            } else {

                // When there is no resolution, Google Play services shows its own error dialog for
                // this error code.
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, connectionResult.getErrorCode(), 100211);

                connectionResolutionPending = true;
            }

        } else {

            // A null connection result shows the generic error as a toast.
            UserInteraction.showToast(getActivityContext(), getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scans the button's direct children for the first TextView, rewrites that label and
        // returns, so any later children are left as they are; this runs on every focus change.
        for (int i = 0; i < googleSignInButton.getChildCount(); i++) {
            View v = googleSignInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Log.d("width", String.valueOf(googleSignInButton.getWidth()));
                // The label depends on the button's width in pixels: a width over 500 shows the
                // long sign-in text, otherwise the short one, and a button that has not been laid
                // out yet has width 0 and gets the short label.
                if (googleSignInButton.getWidth() > 500) {
                    tv.setText(getString(R.string.sign_in_using_google));
                } else {
                    tv.setText(getString(R.string.google));
                }

                tv.setPadding(2, 2, 2, 2);
                // Fixes the label size at 13.3 sp, so it scales with the user's font setting.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3F);
                tv.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                return;
            }
        }
    }

    private boolean validateLoginForm() {

        // Every field is checked even after a failure, so each invalid field gets its own error;
        // the last failing field requests focus last and keeps it, so with both fields wrong the
        // password field ends up focused.
        boolean isValid = true;
        String email = etEmailLogin.getText().toString();
        String password = etPasswordLogin.getText().toString();

        // The email must match the platform's EMAIL_ADDRESS pattern; no trimming is done first, so
        // text with a trailing space does not match.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            //invalid username
            etEmailLogin.setError(getString(R.string.valid_email_error));
            etEmailLogin.requestFocus();
            isValid = false;
        } else {

            etEmailLogin.setError(null);
        }

        // The password length must be 4 to 15 characters inclusive: "abc" fails and "abcd" passes.
        // The untrimmed length is checked, while attemptLogin sends the trimmed text, so "abc "
        // passes here and is sent as "abc".
        if (password.isEmpty() || (password.length() < 4 || password.length() > 15)) {
            //invalid password
            etPasswordLogin.setError(getString(R.string.valid_password_error));

            etPasswordLogin.requestFocus();

            isValid = false;
        } else {

            etPasswordLogin.setError(null);
        }

        return isValid;
    }


    private boolean validateRegisterForm() {

        // Checks run in the order email, re-entered email, name, password; each failing check
        // requests focus, so the last failing one keeps it.
        boolean isValid = true;
        String emailText = etEmaiRegister.getText().toString();
        String reEnteredEmailText = etEmailReEnterRegister.getText().toString();
        String passwordText = etPasswordRegister.getText().toString();
        String nameText = etNameRegister.getText().toString();
        /*** validate email ***/
        if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {

            etEmaiRegister.setError(getString(R.string.valid_email_error));
            etEmaiRegister.requestFocus();
            isValid = false;

        } else {

            etEmaiRegister.setError(null);
        }

        if (!emailText.equals(reEnteredEmailText)) {

            etEmailReEnterRegister.setError(getString(R.string.same_error));
            etEmailReEnterRegister.requestFocus();
            isValid = false;
        } else {

            etEmailReEnterRegister.setError(null);
        }

        // Only an empty name fails; a name of spaces alone passes here and is sent trimmed to an
        // empty string.
        if (nameText.isEmpty()) {

            etNameRegister.setError(getString(R.string.name_error));
            etNameRegister.requestFocus();
            isValid = false;
        } else {

            etNameRegister.setError(null);
        }
        // Same 4 to 15 character rule as log-in, again applied to the untrimmed text.
        if (passwordText.isEmpty() || (passwordText.length() < 4 || passwordText.length() > 15)) {

            etPasswordRegister.setError(getString(R.string.valid_password_error));
            etPasswordRegister.requestFocus();
            isValid = false;
        } else {

            etPasswordRegister.setError(null);
        }

        return isValid;
    }

    /**
     * set background image
     */
    private void setBackgroundImage() {

        // The target size is 320 by 480 dp, converted to pixels for this device.
        int orientation = getResources().getConfiguration().orientation;
        int height = PixelDpConverter.dpToPx(480.0F, getApplicationContext());
        int width = PixelDpConverter.dpToPx(320.0F, getApplicationContext());
        //do a garbage collection
        System.gc();
        // Landscape passes the two sizes in the opposite order to portrait, so the landscape image
        // is loaded at 480 by 320 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backgroundBitmap = BitmapHelper.loadScaledBitmap(getResources(), R.drawable.login_background_land, height, width);

        } else {

            backgroundBitmap = BitmapHelper.loadScaledBitmap(getResources(), R.drawable.login_background_pot, width, height);
        }

        // The bitmap is wrapped with the activity's resources, so the drawable uses the display
        // density.
        coordinatorLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
    }
}
