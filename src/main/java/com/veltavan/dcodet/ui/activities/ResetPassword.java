/*
 * Lets the user set a new password using a reset code, together with a token taken from the
 * launching intent. Pressing the change button validates both fields and, if they pass, sends them
 * with the token through the auth API asynchronously while a progress dialog is up. The server's
 * reply, its error message, or a generic failure text is then shown in the coordinator layout.
 * Leaving takes two back or home presses, unless a request has already completed, in which case
 * one is enough.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.veltavan.dcodet.net.gson_pojo.Message;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ResetPassword extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @Bind(R.id.etNewPass)
    EditText etNewPass;

    @Bind(R.id.ac_reset_password_et_code)
    EditText etCode;

    @Bind(R.id.btnChangePass)
    Button btnChangePass;

    ProgressDialog progressDialog;
    /**
     * Parsed body of the last successful response, kept only long enough to show its message.
     */
    private Message responseMessage;
    private Gson gson;
    /**
     * May be null when the intent lacks the extra; it is passed to the request as is.
     */
    private String token;

    /**
     * Once set it is never cleared, so every back press after the flag turns on finishes the
     * activity; before that, a press only shows a hint. For example, the first back shows the
     * snackbar and a second back exits.
     */
    boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(
                ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)),
                new int[]{2130772069});
        final int activityStyle = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        getTheme().applyStyle(activityStyle, true);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnChangePass.setOnClickListener(this);
        gson = new Gson();

        if (getIntent() != null) {
            token = getIntent().getStringExtra("token");
        }

        // Built once and reused; the show and dismiss calls below check isShowing, so repeated
        // submits or callbacks neither stack it nor dismiss it twice.
        progressDialog = new ProgressDialog(getActivityContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChangePass) {
            // Nothing is sent unless validation passes, so an invalid form only shows field
            // errors.
            if (validateInputs())
                submitNewPassword();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                handleExit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // swallowed, so hiding the keyboard is simply skipped.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException ignored) {
        }
    }

    private void handleExit() {
        if (exitPending)
            finish();
        else {
            exitPending = true;
            UserInteraction.showSnackbarShort(coordinatorLayout, getString(R.string.type_back_one_more_to_exit));
        }
    }

    public void submitNewPassword() {

        hideKeyboard();

        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        // enqueue runs the request off the main thread and reports back through the callback
        // later, possibly after the activity has been paused.
        Call<ResponseBody> resetPasswordCall = ServiceGenerator.getAuthApiService(
                getActivityContext()).resetPassword(
                etNewPass.getText().toString(), etCode.getText().toString(), token);

        resetPasswordCall.enqueue(new retrofit.Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Any reply, success or error, arms single-press exit.
                exitPending = true;
                try {
                    if (response.isSuccess()) {
                        // The body is read as text and parsed with Gson; an unreadable body or a
                        // null parse result throws into the catch below, which shows the generic
                        // error instead.
                        responseMessage = gson.fromJson(response.body().string(), Message.class);
                        UserInteraction.showMessage(coordinatorLayout, responseMessage.getMessage());
                    } else {
                        // Error replies are parsed as ErrorResponse and shown only while the
                        // layout is on screen; otherwise the message is dropped.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if (errorResponse != null && coordinatorLayout != null && coordinatorLayout.isShown())
                            UserInteraction.showMessage(coordinatorLayout, errorResponse.getMessage());
                    }
                } catch (Exception e) {
                    if (getActivityContext() != null) {
                        UserInteraction.showMessage(coordinatorLayout, getString(R.string.unknown_error));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivityContext() != null) {
                    // A transport failure also arms single-press exit and reports a lost
                    // connection.
                    exitPending = true;
                    UserInteraction.showMessage(coordinatorLayout, getString(R.string.internet_connection_lost));
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks both fields every time rather than stopping at the first failure, so each bad field
     * gets its own error and focus ends on the last bad one. The length limits are inclusive: 4 to
     * 15 characters pass, so "abc" fails and "abcd" passes.
     */
    private boolean validateInputs() {
        boolean validate = true;

        String newPass = etNewPass.getText().toString();
        String code = etCode.getText().toString();

        if (newPass.length() < 4 || newPass.length() > 15) {
            validate = false;
            etNewPass.setError(getString(R.string.error_field_password));
            etNewPass.requestFocus();
        } else {
            etNewPass.setError(null);
        }

        // For the code, only emptiness is checked.
        if (code.isEmpty()) {
            validate = false;
            etCode.setError(getString(R.string.error_field_reset_pass_code));
            etCode.requestFocus();
        } else {
            etCode.setError(null);
        }

        return validate;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog from staying attached to a window the user has left; a
        // later callback skips its dismiss because isShowing is then false.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns this activity; the request and callbacks use it wherever a context is needed.
     */
    public AppCompatActivity getActivityContext() {
        return this;
    }

}
