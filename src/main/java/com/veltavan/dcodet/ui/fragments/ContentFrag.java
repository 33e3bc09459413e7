/*
 * Hosts the main screen area by putting one screen into the activity's mainframe container. On a
 * fresh start that screen is the code screen; after recreation it is the one named by
 * Home.appName. findOrCreateFragment maps a screen name to an existing fragment with that tag or a
 * new instance, and falls back to a new code screen for unknown names. On a fresh start,
 * handleIntent then checks the launching intent's action and may replace the screen with a web
 * page or the AlgoYo screen, or open the purchase activity. Every screen change here uses the
 * activity's fragment manager and commitAllowingStateLoss.
 */
package com.veltavan.dcodet.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.Purchase;
import com.veltavan.dcodet.util.L;

public class ContentFrag extends Fragment {

    /**
     * This is the activity's manager, not a child manager, so tags such as "AlgoYo" are shared
     * with DrawerFrag's transactions on the same container.
     */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    /**
     * Last url taken from a SHOW_WEBPAGE intent; findOrCreateFragment uses it when it has to build
     * a new WebViewFragment.
     */
    String webUrl;
    Fragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // Home.appName is set by screens in onPause, e.g. AlgoYo sets "AlgoYo"; a name not covered
        // by the switch gives a new CodeNow.
        if (savedInstanceState != null) {
            currentFragment = findOrCreateFragment(Home.appName);
            transaction.replace(R.id.mainframe, currentFragment, Home.appName);
            // commitAllowingStateLoss lets the commit proceed even after the activity's state was
            // saved, at the cost of losing this change if the activity is later restored from that
            // state.
            transaction.commitAllowingStateLoss();

        } else {
            currentFragment = findOrCreateFragment("CodeNow");
            transaction.replace(R.id.mainframe, currentFragment, "CodeNow");
            transaction.commitAllowingStateLoss();
        }

        // Runs after the default screen's transaction, so a screen requested by the intent follows
        // it. Only on a fresh start: after recreation the intent was already handled.
        if(savedInstanceState == null && handleIntent(getActivity().getIntent())) {

        }
    }

    public boolean handleIntent(Intent intent) {
        // Returns true only when the screen was replaced; OFFER starts Purchase but still returns
        // false, as does SHOW_WEBPAGE with missing extras or an empty url.
        if (intent != null && intent.getAction() != null) {

            L.logDebug(intent.getAction());
            if ("SHOW_WEBPAGE".equals(intent.getAction())) {

                // The url is read from the intent being handled.
                if(intent.getExtras() != null){
                    webUrl = intent.getExtras().getString("url");
                    if (webUrl != null && webUrl.length() > 0) {
                        // A new transaction is needed because the one begun in onViewCreated has
                        // already been committed.
                        transaction = fragmentManager.beginTransaction();
                        currentFragment = WebViewFragment.newInstance(webUrl);
                        transaction.replace(R.id.mainframe, currentFragment, "WebViewFragment");
                        transaction.commitAllowingStateLoss();
                        L.logDebug("Url Received to open in webview");
                        return true;
                    }
                }
            } else if ("ALGOYO".equals(intent.getAction())) {
                transaction = fragmentManager.beginTransaction();
                currentFragment = findOrCreateFragment("AlgoYo");
                L.logDebug(intent.getAction());
                transaction.replace(R.id.mainframe, currentFragment, "AlgoYo");
                transaction.commitAllowingStateLoss();
                return true;
            } else if("OFFER".equals(intent.getAction())){
                Intent offerIntent = new Intent(getActivity(), Purchase.class);
                startActivity(offerIntent);
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private Fragment findOrCreateFragment(String appName) {
        Fragment fragment;
        // appName must not be null, since a switch on a null String throws NullPointerException.
        switch (appName) {
            case "CodeNow":
                // Reusing the fragment found by tag keeps its state instead of adding a duplicate,
                // e.g. "MindIt" returns the existing MindIt if the manager still holds one.
                fragment = fragmentManager.findFragmentByTag(appName);
                if (fragment == null)
                    fragment = new CodeNow();
                break;
            case "MindIt":
                fragment = fragmentManager.findFragmentByTag(appName);
                if (fragment == null)
                    fragment = new MindIt();
                break;
            case "LeaderBoard":
                fragment = fragmentManager.findFragmentByTag(appName);
                if (fragment == null)
                    fragment = new LeaderBoard();
                break;
            case "AlgoYo":
                fragment = fragmentManager.findFragmentByTag(appName);
                if (fragment == null)
                    fragment = new AlgoYo();
                break;
            case "WebViewFragment":
                fragment = fragmentManager.findFragmentByTag(appName);
                if (fragment == null)
                    fragment = WebViewFragment.newInstance(webUrl);
                break;
            default:
                // Unknown names get a fresh CodeNow without any tag lookup.
                fragment = new CodeNow();
        }
        return fragment;
    }

}
