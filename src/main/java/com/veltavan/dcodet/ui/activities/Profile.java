/*
 * Lets the signed-in user view and edit their profile. onCreate applies the stored theme, binds
 * views, shows the stored avatar or a placeholder, and builds a row of seven avatars to pick from.
 * It also sets up comma-separated autocomplete for languages, then calls loadProfile. loadProfile
 * fetches the profile from the authenticated API into the user field and fills the form.
 * saveProfile copies the form back into that same object and sends it, so saving only works after
 * a load has succeeded. The chosen image URL is held in imageUrl and stored through
 * ProfileDataHolder only after the server accepts an update.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.Message;
import com.veltavan.dcodet.net.model.User;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class Profile extends AppCompatActivity implements View.OnClickListener{

    /**
     * Suggestions for the language field. saveProfile also keeps values typed outside this list.
     */
    private static final String[] languages = new String[] {
            "C", "C++", "Java", "Php", "Python3","Python","C#","Objective-c","Ruby"
    };
    @Bind(R.id.llForAvatars)
    LinearLayout llForAvatars;
    @Bind(R.id.profileImage)
    ImageView profileImage;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.etName)
    EditText et_name;
    @Bind(R.id.etEmail)
    EditText et_email;
    @Bind(R.id.etPhone)
    EditText et_phone;
    @Bind(R.id.etLanguage)
    MultiAutoCompleteTextView et_language;
    @Bind(R.id.etCountry)
    EditText et_country;
    @Bind(R.id.tvName)
    TextView tv_name;
    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.fabSave)
    FloatingActionButton fab_save;
    /**
     * One 80dp square with 6dp margins, shared by every avatar view.
     */
    LinearLayout.LayoutParams avatarParams;
    /**
     * Index i holds the drawable for the avatar view with id i. onClick pairs index i with the
     * remote file dev(i+1).png.
     */
    int[] avatarResIds = {R.drawable.dev1,R.drawable.dev2,R.drawable.dev3,R.drawable.dev4,R.drawable.dev5,R.drawable.dev6,R.drawable.dev7};
    /**
     * Holds either a full http(s) URL or a path relative to the REMOTE string resource.
     * saveProfile sends this value as the user's image URL.
     */
    String imageUrl;
    /**
     * Set only by loadProfile. It is null until that request succeeds and its body parses.
     */
    private User user;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Apply theme
        TypedArray ta = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.themeName});
        int themeId = ta.getResourceId(0, 0);
        ta.recycle();
        this.getTheme().applyStyle(themeId, true);

        setContentView(R.layout.activity_profile);

        // Must follow setContentView, because bind looks up views in the inflated layout. toolbar,
        // used on the next line, is null before this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        gson = new Gson();

        imageUrl = ProfileDataHolder.getImageUrl(this);
        if(imageUrl!=null){
            // Relative paths are loaded from the remote server; the stored value stays unchanged
            String loadUrl = imageUrl;
            if(!(imageUrl.contains("http://")) && !(imageUrl.contains("https://"))){
                loadUrl = getString(R.string.REMOTE)+imageUrl;
            }
            Picasso.with(this).load(loadUrl)
                    .placeholder(getResources().getDrawable(R.drawable.ic_person_white_48dp)).into(profileImage);
        }else{
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_white_48dp));
        }

        // dpToPx turns density-independent sizes into pixels, so the avatars keep the same
        // physical size on every screen density.
        int len = PixelDpConverter.dpToPx(80,this);
        int margin = PixelDpConverter.dpToPx(6,this);
        avatarParams = new LinearLayout.LayoutParams(len,len);
        avatarParams.setMargins(margin,margin,margin,margin);
        float borderWidth = PixelDpConverter.dpToPx(2,getActivity());
        // The bound of 7 matches the length of avatarResIds.
        for(int i=0;i<7;i++){
            RoundedImageView imageView = new RoundedImageView(this);
            imageView.setImageResource(avatarResIds[i]);
            // Ids 0 to 6 let onClick tell avatar taps apart from other clicks by range. They are
            // plain numbers, not layout resource ids.
            imageView.setId(i);
            imageView.setBorderColor(Color.DKGRAY);
            imageView.setBorderWidth(borderWidth);
            imageView.setOval(true);
            imageView.setCornerRadius(7);
            imageView.setOnClickListener(this);
            this.llForAvatars.addView(imageView,avatarParams);
        }

        fab_save.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, languages);
        et_language.setAdapter(adapter);
        et_language.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        loadProfile();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // For example, tapping the third avatar (id 2) shows dev3 and sets imageUrl to REMOTE +
        // "/avatar/dev3.png". The choice stays local until saveProfile sends it.
        if(id>=0 && id<7){
            profileImage.setImageResource(avatarResIds[id]);
            imageUrl = getString(R.string.REMOTE)+"/avatar/dev"+(id+1)+".png";
        }
        if(id == R.id.fabSave){
            saveProfile();
        }

    }

    private void saveProfile(){
        // With no loaded user there is nothing to update, so the user sees an error and no request
        // is made.
        if(user == null ) {
            UserInteraction.showError(coordinatorLayout, getString(R.string.no_user_data));
        }else{
            // Writes into the object loadProfile fetched, so fields the form does not edit keep
            // their loaded values in the update.
            user.setUser_name(et_name.getText().toString());
            user.setUser_country(et_country.getText().toString());
            user.setUser_phone(et_phone.getText().toString());
            // When no image was stored or picked, the user's image URL stays as loaded.
            if(imageUrl!=null){
                user.setUser_image_url(imageUrl);
            }

            if(et_language.getText()!=null && et_language.getText().toString()!=""){
                // For example, "C, Java, ,Ruby" splits into "C", " Java", " " and "Ruby". Trimming
                // and dropping empty pieces gives [C, Java, Ruby].
                String[] inputLangs = et_language.getText().toString().split(",");
                ArrayList<String> langList = new ArrayList<>();
                for(int i=0;i<inputLangs.length;i++){
                    String s = inputLangs[i].trim();
                    if(s.length()>0){
                        langList.add(s);
                    }
                }
                user.setUser_languages(langList);
            }
            // The request runs asynchronously, so the callbacks may run after the user has left
            // this screen.
            ServiceGenerator.getAuthApiService(this)
                    .updateProfile(user)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Response<ResponseBody> response,Retrofit retrofit) {
                            if (getActivity() != null) {

                                if (response.isSuccess()) {
                                    try {
                                        // The image URL is persisted only after the server accepts
                                        // the update, so the next visit shows the saved avatar.
                                        ProfileDataHolder.setImageUrl(getActivity(),imageUrl);
                                        // The reply body is parsed as a Message and its text is
                                        // shown. A body that can't be read or parsed falls through
                                        // to the generic error in the catch.
                                        Message gsonMsg = gson.fromJson(
                                                response.body().string(),
                                                Message.class
                                        );
                                        UserInteraction.showMessage(coordinatorLayout, gsonMsg.getMessage());
                                    } catch (Exception e) {
                                        UserInteraction.showMessage(coordinatorLayout,getString(R.string.app_error));
                                    }
                                } else {
                                    // Any non-success HTTP status shows the generic error and
                                    // stores nothing.
                                    UserInteraction.showMessage(coordinatorLayout, getString(R.string.app_error));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                            // onFailure covers requests that produced no response, such as network
                            // errors.
                            if (getActivity() != null)
                                UserInteraction.showMessage(coordinatorLayout, getString(R.string.network_error));
                        }
                    });

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        getSupportFragmentManager().popBackStack();
        return true;
    }
    private Activity getActivity() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the menu that holds the change-password action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Opens ChangePassword on top of this screen, so returning from it comes back here.
            case R.id.action_change_password:{
                startActivity(new Intent(this,ChangePassword.class));
                return true;
            }

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    /**
     * Fetches the current user's profile, keeps it in user for saveProfile, and fills the form
     * fields and the header name. Email is shown, but saveProfile never reads it back.
     */
    public void loadProfile() {

        ServiceGenerator.getAuthApiService(this)
                .getProfile()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response,Retrofit retrofit) {
                        try {
                            if (response.isSuccess()) {
                                // user is replaced even when parsing gives null, in which case the
                                // form keeps its current contents.
                                user = gson.fromJson(
                                        response.body().string(),
                                        User.class
                                );
                                if (user == null || getActivity() == null) {
                                    return;
                                }

                                et_country.setText(user.getUser_country());
                                et_email.setText(user.getUser_email());
                                et_name.setText(user.getUser_name());
                                et_phone.setText(user.getUser_phone());
                                tv_name.setText(user.getUser_name());
                                if(user.getUser_languages()!=null){
                                    Iterator langIt = user.getUser_languages().iterator();
                                    // Joins the list with ", ". For example, [C, Java] becomes "C,
                                    // Java", the same form saveProfile splits back into a list.
                                    String langAll="";
                                    while (langIt.hasNext()) {
                                        String s = (String) langIt.next();
                                        if (langAll.length() == 0) {
                                            langAll += s;
                                        } else {
                                            langAll += ", "+s;
                                        }
                                    }
                                    et_language.setText(langAll);
                                }

                            }
                        } catch (Exception e) {
                            if (getActivity() != null) {
                                UserInteraction.showMessage(coordinatorLayout, getString(R.string.app_error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (getActivity() != null) {
                            UserInteraction.showMessage(coordinatorLayout, getString(R.string.network_error));
                        }
                    }

                });
    }
}
