/*
 * Runs a two-page login screen: a ViewPager backed by the inner FragmentStatePagerAdapter shows
 * the social login page at position 0 and the email sign-in page at position 1. Tapping either
 * header text view scrolls the pager to its page. The page-change listener then hides the keyboard
 * and restyles both headers and their indicator views, so the selected header is white over a
 * white bar and the other is black over the button drawable.
 */
package com.elvezo.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.viewpagerindicator.TabPageIndicator;

public class LoginActivity extends FragmentActivity {

    private final String TAG_LOGIN = "login1";
    private final String TAG_SOCIAL= "social";
    private Button Emailscreen;
    private Button sociallogin;
    /**
     * CONTENT supplies both the page titles and the page count, so a third title would add a third
     * page, and getItem would hand that page the email fragment because it treats every non-zero
     * position as email.
     */
    private static final String[] CONTENT = new String[] { "Social Login", "Login via Email"};
    private static boolean isLoginOpen = true;
    Sociallogin social;
    SignIn email;
    View view1,view2;
    TextView text1,text2;
    Utils utils;
    ViewPager pager;
    FragmentStatePagerAdapter adapter;
    TabPageIndicator indicator;
    int state;
    LinearLayout lin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        text1=(TextView) findViewById(R.id.social);
        text2=(TextView) findViewById(R.id.signin);
        utils=new Utils(this);
        pager=(ViewPager) findViewById(R.id.pager);
        state=0;
        lin=(LinearLayout)findViewById(R.id.lin);
        // The adapter gets the support fragment manager, which attaches and detaches the page
        // fragments as the user swipes.
        adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        text1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is the social page in the adapter; the true flag animates the scroll,
                // and the resulting selection fires onPageSelected, which does the restyling.
                pager.setCurrentItem(0, true);
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 1 is the email page; header styling again comes from onPageSelected rather
                // than from this click.
                pager.setCurrentItem(1, true);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only position 0 styles the social header as selected; every other position is
                // styled as the email page.
                if(position==0)
                {
                    // The keyboard is hidden on each page change, so a keyboard opened for the
                    // email fields does not stay up after moving to the other page.
                    utils.hideKeyboard(LoginActivity.this);
                    text1.setTextColor(Color.WHITE);
                    text2.setTextColor(Color.BLACK);
                    view1.setBackgroundColor(Color.WHITE);
                    view2.setBackgroundResource(R.drawable.button);
                }
                else
                {
                    utils.hideKeyboard(LoginActivity.this);
                    text2.setTextColor(Color.WHITE);
                    text1.setTextColor(Color.BLACK);
                    view2.setBackgroundColor(Color.WHITE);
                    view1.setBackgroundResource(R.drawable.button);
                }
            }

            // Scroll offsets and scroll state are ignored; only the final selection changes the
            // header styling.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void selectFragmentemail() {
        Emailscreen.setTextColor(Color.WHITE);
        sociallogin.setTextColor(Color.BLACK);
        view2.setBackgroundColor(Color.WHITE);
        view1.setBackgroundResource(R.drawable.tabbg);
    }

    private void selectFragmentsocial() {
        Emailscreen.setTextColor(Color.BLACK);
        sociallogin.setTextColor(Color.WHITE);
    }

    private SignIn getUserFragmentemail() {
        SignIn userFragment = getUserFragmentByManageremail();
        if (userFragment == null) {
            userFragment = new SignIn();
        }
        return userFragment;
    }

    private Sociallogin getUserFragmentsocial() {
        Sociallogin userFragment = getUserFragmentByManagersocial();
        if (userFragment == null) {
            userFragment = new Sociallogin();
        }
        return userFragment;
    }

    private SignIn getUserFragmentByManageremail() {
        SignIn fragment = (SignIn) getSupportFragmentManager()
                .findFragmentByTag(TAG_LOGIN);
        return fragment;
    }

    private Sociallogin getUserFragmentByManagersocial() {
        Sociallogin fragment = (Sociallogin) getSupportFragmentManager()
                .findFragmentByTag(TAG_SOCIAL);
        return fragment;
    }

    /**
     * Caches the two pages in the activity's social and email fields, so each position returns the
     * same fragment instance for the activity's lifetime instead of a new one on each request.
     */
    class GoogleMusicAdapter extends FragmentStatePagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // For example, position 0 creates social on first use and returns it after that, while
            // position 1 does the same with email.
            if (position == 0) {
                if (social == null) {
                    social = new Sociallogin();
                }

                fragment = social;
            } else {
                if (email== null) {
                    email = new SignIn();
                }

                fragment = email;
            }


            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes CONTENT directly, so only the values 0 and 1 allowed by
            // getCount are valid here.
            return CONTENT[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }



}
