/*
 * Starts a password reset by email. The address can be prefilled from the intent extra "email" and
 * must match Android's email pattern before sendResetRequest posts it through the authenticated
 * API service. A successful reply may carry a message to show; when its success flag is true, its
 * token is passed to ResetPassword as the extra "token". Failures show errors in the coordinator
 * layout. onCreate builds the Gson and the progress dialog that the request path relies on, and
 * onPause dismisses the dialog.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @Bind(R.id.etEmail)
    EditText etEmail;

    @Bind(R.id.btnSubmit)
    Button btnSubmit;

    ProgressDialog progressDialog;

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overlays the style from the preferred theme's MyCompat_Theme attribute before the layout
        // is inflated.
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.MyCompat_Theme});
        int theme = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(theme, true);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnSubmit.setOnClickListener(this);
        // The "email" extra is optional; when present, it prefills the field.
        Intent intent = getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("email");
            if (email != null)
                etEmail.setText(email);
        }
        gson = new Gson();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // The keyboard is hidden and the request sent only after the address validates; a bad
            // address leaves the field error and the keyboard in place.
            if (validateEmail()) {
                hideKeyboard();
                sendResetRequest();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard while the field still has focus, then closes the screen.
                hideKeyboard();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            // no view has focus
        }
    }

    /**
     * Shows the dialog unless it is already showing, then enqueues the request; the callbacks
     * below dismiss the dialog and report the result.
     */
    public void sendResetRequest() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(getActivity()).forgotPassword(etEmail.getText().toString());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                if (getActivity() != null) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    try {
                        if (response.isSuccess()) {
                            // The success body is read as a raw JSONObject. The "message" key is
                            // optional, but "success" is required, and "token" is required when
                            // success is true; a missing required key throws a JSONException,
                            // which is caught below.
                            JSONObject result = new JSONObject(response.body().string());
                            if (result.has("message")) {
                                UserInteraction.showMessage(getActivity(), result.getString("message"));
                            }
                            // For example, a reply with success false and a message shows the
                            // message and stays here. With success true and a token, ResetPassword
                            // starts on top of this screen, which is not finished.
                            if (result.getBoolean("success")) {
                                String token = result.getString("token");
                                Intent intent = new Intent(getActivity(), ResetPassword.class);
                                intent.putExtra("token", token);
                                startActivity(intent);
                            }
                        } else {
                            // Non-2xx replies are parsed as an ErrorResponse and shown only while
                            // the layout is visible.
                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                            if (errorResponse != null) {
                                if (coordinatorLayout != null && coordinatorLayout.isShown()) {
                                    UserInteraction.showSnackbar(coordinatorLayout, errorResponse.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any read or parse failure, including a JSONException from a missing key,
                        // shows the generic crash message.
                        if (getActivity() != null) {
                            UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.crash_exception));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

                if (getActivity() != null) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // Network or transport failures show a generic server error.
                    UserInteraction.showSnackbar(coordinatorLayout, getString(R.string.serverError));
                }
            }
        });
    }

    /**
     * Uses Patterns.EMAIL_ADDRESS, which also rejects an empty field, so no separate empty check
     * is needed. It returns true and clears the error only on a match.
     */
    private boolean validateEmail() {
        boolean valid = true;
        String email = etEmail.getText().toString();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.email_invalid));
            etEmail.requestFocus();
            valid = false;
        } else {
            etEmail.setError(null);
        }
        return valid;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from outliving the visible screen; a reply that
        // arrives later skips its dismiss because the dialog is no longer showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns this activity, so the anonymous callback can reach it as a Context.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

}
