/*
 * Builds the navigation drawer: thirteen menu rows, each getting its icon and title from the same
 * index in three parallel arrays. One click listener handles every row and switches on the view
 * id. The header shows the stored user name, score and avatar from ProfileDataHolder. onResume
 * reloads the avatar and requests the profile to refresh the score. A menu choice can swap the
 * screen in the activity's mainframe container, usually reusing a fragment found by tag and adding
 * a back stack entry. Other choices start another activity, send a share, mail or store intent, or
 * clear the stored session and return to login.
 */
package com.veltavan.dcodet.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.User;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.About;
import com.veltavan.dcodet.ui.activities.Feedback;
import com.veltavan.dcodet.ui.activities.HelpActivity;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.Profile;
import com.veltavan.dcodet.ui.activities.Purchase;
import com.veltavan.dcodet.ui.activities.Settings;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DrawerFrag extends Fragment implements View.OnClickListener {

    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    ImageView profileImage;
    TextView nameView, scoreView;
    LinearLayout logoutLayout;
    TextView logoutLabel;
    private Gson gson;

    /**
     * menuIds, menuIcons and menuTitles are parallel arrays: index i of each describes the same
     * row, so all three need the same length and order, e.g. index 3 is the upgrade row with the
     * offers icon.
     */
    int[] menuIds = {R.id.code, R.id.algoyo, R.id.leaderboard, R.id.upgrade, R.id.archive,
            R.id.settings, R.id.help, R.id.about, R.id.feedback, R.id.spreadtheword,
            R.id.rateus, R.id.logout, R.id.brain};

    int[] menuIcons = {R.drawable.ic_ads_plus_fit, R.drawable.ic_ads_exclamation, R.drawable.ic_ads_compiler,R.drawable.ic_offers, R.drawable.archive_circle,
            R.drawable.ic_ads_settings, R.drawable.ic_ads_question_fit, R.drawable.ic_ads_profile, R.drawable.ic_ads_feedback,
            R.drawable.ic_spread_the_word, R.drawable.ic_rate_us, R.drawable.ic_logout, R.drawable.ic_ads_brain};

    String[] menuTitles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.drawer_fragment,
                container, false);
        // Used by the profile callback in onResume, which runs after this.
        gson = new Gson();
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than as a field initializer because getString needs the fragment
        // attached.
        menuTitles = new String[]{getString(R.string.code), getString(R.string.algo_yo), getString(R.string.leaderboard),
                getString(R.string.upgrade), "Archive News", getString(R.string.settings), getString(R.string.help),
                getString(R.string.menu_about), getString(R.string.feedback), getString(R.string.spread_the_word),
                getString(R.string.rate_us), getString(R.string.menu_signout), getString(R.string.puzz_it)};

        profileImage = (ImageView) view.findViewById(R.id.iv_clap);
        nameView = (TextView) view.findViewById(R.id.user_name);
        scoreView = (TextView) view.findViewById(R.id.score_view);
        logoutLayout = (LinearLayout) view.findViewById(R.id.logout);
        // The logout row's title is looked up separately; the loop below sets it first, and the
        // check after the loop may then override it with the sign-in text.
        logoutLabel = (TextView) logoutLayout.findViewById(R.id.title);

        ViewGroup[] menuView = new ViewGroup[menuIds.length];
        // Each id must resolve to a ViewGroup that contains views with ids icon and title, since
        // the lookups are used without null checks.
        for (int i = 0; i < menuIds.length; i++) {


            menuView[i] = (ViewGroup) view.findViewById(menuIds[i]);
            menuView[i].setOnClickListener(this);

            ImageView icon = (ImageView) menuView[i].findViewById(R.id.icon);
            icon.setImageResource(menuIcons[i]);

            TextView title = (TextView) menuView[i].findViewById(R.id.title);
            title.setText(menuTitles[i]);

        }

        // Shows sign-in when there is no username, the username is the placeholder "Hello!", or no
        // token is stored; tapping the row still runs the logout case, which clears data and opens
        // login either way.
        if (ProfileDataHolder.getUsername(getActivity()) == null || ProfileDataHolder.getUsername(getActivity()).equalsIgnoreCase("Hello!") || ProfileDataHolder.getToken(getActivity()) == null) {
            logoutLabel.setText(getString(R.string.signin));
        }

        String name = ProfileDataHolder.getUsername(getActivity());
        if (name != null) {
            nameView.setText(name);
        }

        Integer score = ProfileDataHolder.getUserScore(getActivity());
        if (score != null) {
            scoreView.setText(String.valueOf(score));
        }

        String imageUrl = ProfileDataHolder.getImageUrl(getActivity());
        if (imageUrl != null && getActivity() != null) {
            // A url that already contains an http or https scheme is used as it is; anything else
            // is appended to the image_url resource as a path, and the placeholder shows until
            // Picasso finishes loading.
            Picasso.with(getActivity()).load(imageUrl.contains("http://") || imageUrl.contains("https://") ? imageUrl : getString(R.string.image_url) + imageUrl)
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user_icon)).into(profileImage);
        }
        profileImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clap:
                startActivity(new Intent(getActivity(), Profile.class));
                break;
            case R.id.code:
                // replaceFragment shows an already tagged CodeNow if the manager has one, and the
                // new instance is then discarded.
                replaceFragment(new CodeNow(), "CodeNow");
                ((Home) getActivity()).showHomePage();
                break;
            case R.id.algoyo:
                // Unlike replaceFragment, this path always installs a new AlgoYo, and it removes
                // any MindIt in the same transaction first.
                transaction = null;
                fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();

                if (fragmentManager.findFragmentByTag("MindIt") != null) {
                    transaction.remove(fragmentManager.findFragmentByTag("MindIt"));
                }
                transaction.replace(R.id.mainframe, new AlgoYo(), "AlgoYo");
                // The back stack entry lets Back return to the screen that was showing before.
                transaction.addToBackStack(null);
                transaction.commit();
                ((Home) getActivity()).showHomePage();
                break;
            case R.id.archive:
                replaceFragment(new MindIt(), "MindIt");
                ((Home) getActivity()).showHomePage();
                break;
            case R.id.leaderboard:
                replaceFragment(new LeaderBoard(), "LeaderBoard");
                ((Home) getActivity()).showHomePage();
                break;
            case R.id.upgrade:
                Intent intent = new Intent(getActivity(), Purchase.class);
                startActivity(intent);

                break;
            case R.id.settings:
                Intent settingIntent = new Intent(getActivity(), Settings.class);
                startActivity(settingIntent);
                break;
            case R.id.about:
                Intent aboutIntent = new Intent(getActivity(), About.class);
                startActivity(aboutIntent);
                break;
            case R.id.help:
                Intent help = new Intent(getActivity(), HelpActivity.class);
                startActivity(help);
                break;
            case R.id.feedback:
                // If the version lookup fails, the subject loses its version part: "(Android )"
                // instead of e.g. "(Android V: 2.1)".
                PackageInfo pInfo = null;
                try {
                    pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String email = "support@app.example";
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Dcoder Mobile App (Android " + ((pInfo != null) ? "V: " + pInfo.versionName : "") + ")");

                // Checks for a mail handler first. If there is none, the feedback address from
                // resources is shown as a toast and the Feedback screen opens instead.
                if (!getActivity().getPackageManager().queryIntentActivities(emailIntent, 0).isEmpty()) {
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.select_email_provider)));
                } else {
                    String feedbackEmail = getResources().getString(R.string.feedback_email);
                    UserInteraction.showToast(getActivity(), feedbackEmail);
                    startActivity(new Intent(getActivity(), Feedback.class));
                }
                break;
            case R.id.spreadtheword:
                String inviteMsg = getString(R.string.promoting_text);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.dcoder_invite_text));
                sendIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.invite_users)));
                break;
            case R.id.rateus:
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.logout:
                // Stored identity fields are cleared and the score is reset to 0 before leaving;
                // finish() does not end this method, so the login activity is still started
                // afterwards.
                ProfileDataHolder.setUserId(getActivity(), null);
                ProfileDataHolder.setUsername(getActivity(), null);
                ProfileDataHolder.setImageUrl(getActivity(), null);
                ProfileDataHolder.setToken(getActivity(), null);
                ProfileDataHolder.setUserScore(getActivity(), 0);
                // Also ends the Facebook SDK login session, so the next sign-in starts fresh.
                LoginManager.getInstance().logOut();

                getActivity().finish();
                Intent loginIntent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.brain:
                ((Home) getActivity()).showHomePage();
                closeDrawer();
                break;
        }
    }

    private void closeDrawer() {
        ((Home) getActivity()).showHomePage();
    }

    /**
     * Takes a new fragment and its tag, but if the activity's manager already holds a fragment
     * with that tag, that instance is shown instead; every call adds a back stack entry.
     */
    void replaceFragment(Fragment replaceFrag, String fragTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragTag);

        if (fragment != null) {
            replaceFrag = fragment;
        }

        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainframe, replaceFrag, fragTag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the load from onViewCreated so that a url stored since then is picked up when
        // the drawer resumes.
        String imageUrl = ProfileDataHolder.getImageUrl(getActivity());
        if (imageUrl != null && getActivity() != null) {
            Picasso.with(getActivity()).load(imageUrl.contains("http://") || imageUrl.contains("https://") ? imageUrl : getString(R.string.image_url) + imageUrl)
                    .placeholder(getResources().getDrawable(R.drawable.ic_default_user_icon)).into(profileImage);
        }

        // Requested on every resume; the visible score changes only when the fragment is still
        // attached and the response carries a non-null score.
        ServiceGenerator.getAuthApiService(getActivity()).getProfile().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        // A malformed body makes fromJson throw; the catch prints it and the score
                        // shown stays as it was.
                        User user = gson.fromJson(response.body().string(), User.class);

                        if (getActivity() != null) {
                            ProfileDataHolder.setUserScore(getActivity(), user.getUser_score());
                        }
                        Integer score = user.getUser_score();
                        if (score != null) {
                            if (getActivity() != null) {
                                scoreView.setText(String.valueOf(score));
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
 }
