/*
 * Collects a feedback title and message and posts them through the authenticated API service, then
 * shows the server's reply or an error over the root layout. onClick is the only entry point. It
 * hides the keyboard and rejects an empty message. Otherwise it shows a non-cancelable progress
 * dialog and enqueues the call, whose callback dismisses the dialog and reports the outcome.
 * onStop dismisses the dialog so it does not stay up once the screen is hidden.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.google.gson.JsonParseException;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.gson_pojo.Message;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class Feedback extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.rootLayout)
    CoordinatorLayout rootLayout;

    @Bind(R.id.btnSubmit)
    Button btnSubmit;

    @Bind(R.id.etMessage)
    EditText etMessage;

    @Bind(R.id.et_title)
    EditText et_title;

    ProgressDialog progressDialog;

    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set theme from user preferences
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this), this);
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.MyCompat_Theme});
        int theme = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(theme, true);

        setContentView(R.layout.activity_feedback);
        // Must run before setSupportActionBar and setOnClickListener, which use the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.. ");
        // Non-cancelable, so the user cannot close it while a request runs; only the callbacks and
        // onStop dismiss it.
        progressDialog.setCancelable(false);

        btnSubmit.setOnClickListener(this);
        gson = new Gson();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSubmit) {

            hideKeyboard();

            // Only the message is required; an empty title is sent as an empty string.
            if (etMessage.length() <= 0) {
                UserInteraction.showSnackbar(rootLayout, "Please enter the Message!");
            } else {
                Call<ResponseBody> call = ServiceGenerator.getAuthApiService(this).sendFeedback(et_title.getText().toString(), etMessage.getText().toString());

                // Shown after the call is built but before enqueue, so the callback finds it
                // showing and dismisses it.
                progressDialog.show();

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        try {
                            // A 2xx body is parsed as a Message and any other body as an
                            // ErrorResponse; each is shown through showMessage.
                            if (response.isSuccess()) {
                                Message message = gson.fromJson(response.body().string(), Message.class);
                                UserInteraction.showMessage(rootLayout, message.getMessage());
                            } else {
                                ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                                UserInteraction.showMessage(rootLayout, errorResponse.getMessage());
                            }
                        } catch (IOException e) {
                            // Reading the body stream failed, so the generic crash message
                            // replaces the server text.
                            e.printStackTrace();
                            UserInteraction.showMessage(rootLayout, getString(R.string.crash_exception));
                        } catch (JsonParseException e) {
                            // Malformed JSON shows the generic crash message, but only while
                            // rootLayout is still visible.
                            e.printStackTrace();
                            if (rootLayout != null) {
                                if (rootLayout.isShown()) {
                                    UserInteraction.showMessage(rootLayout, getString(R.string.crash_exception));
                                }
                            }
                            return;
                        } catch (IllegalStateException | NullPointerException e) {
                            // Covers a null body or a null parse result. For example, an empty
                            // body makes fromJson return null, so getMessage throws
                            // NullPointerException and ends up here.
                            e.printStackTrace();
                            if (rootLayout != null) {
                                if (rootLayout.isShown()) {
                                    UserInteraction.showMessage(rootLayout, getString(R.string.crash_exception));
                                }
                            }
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        // Transport failures show a generic server error, again only while the
                        // layout is visible.
                        if (rootLayout != null) {
                            if (rootLayout.isShown()) {
                                UserInteraction.showSnackbar(rootLayout, getString(R.string.serverError));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses on every stop; a callback that arrives later finds the dialog not showing and
        // skips its own dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hide Soft Key Pad from user
     */
    private void hideKeyboard() {
        // getCurrentFocus is null when no view has focus; the exception is caught so the click
        // still goes on.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            // no view has focus
        }
    }
}
