/*
 * Shows a selected merchant's detail page and offer page inside one content frame. The merchant
 * arrives as a Serializable intent extra under "mylist", and the hosted fragments can read it and
 * a selected offer through the getters and setters. A stack of tag strings records the order in
 * which pages were shown. merchantdeatial and offerdetail move their tag to the top before
 * swapping in their fragment, and onBackPressed pops the stack to decide whether to close the
 * activity or show the page now on top again.
 */
package com.elvezo.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.helpshift.Helpshift;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.models.MerchantOffer;
import com.elvezo.android.tutorial.Merchantdetailfragment;

import java.util.Stack;

public class MainActivity2 extends FragmentActivity {
    /**
     * Holds fragment tags, which also serve as header titles; because each push first removes any
     * existing copy, a tag appears at most once.
     */
    Stack<String> backstack ;
    private Fragment merchandetal1=null,offer=null;
    TextView textView1;
    ImageView imageView2;
    FrameLayout FrameLayout;
    private TextView headertext;
    ImageView merchantpic;
    private Merchant selectedMerchant;
    private MerchantOffer selectedOffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_activity2);
        // A missing extra leaves selectedMerchant null, because getSerializableExtra returns null
        // for an absent key.
        selectedMerchant = (Merchant) getIntent().getSerializableExtra("mylist");
        setSelectedMerchant(selectedMerchant);
        merchantpic=(ImageView) findViewById(R.id.merchantpic);
        merchantpic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the merchant picture opens the Helpshift FAQ screen over this activity.
                Helpshift.showFAQs(MainActivity2.this);
            }
        });
        backstack = new Stack<String>();

        textView1 = (TextView) findViewById(R.id.textView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);

        FrameLayout = (FrameLayout) findViewById(R.id.content_frame);

        headertext = (TextView) findViewById(R.id.header_text);

        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The on-screen back arrow runs the same tag-stack logic as the hardware back key.
                onBackPressed();
            }
        });

        // The merchant detail page is shown first and so sits at the bottom of the tag stack.
        merchantdeatial();

    }

    public void merchantdeatial() {
        // Remove-then-push moves an existing tag to the top instead of duplicating it; for example
        // [Merchant Detail, Offer Detail] becomes [Offer Detail, Merchant Detail].
        if (backstack.contains("Merchant Detail")) {
            backstack.remove("Merchant Detail");
            backstack.push("Merchant Detail");

        } else {
            backstack.push("Merchant Detail");
        }

        // The fragment instance is created once and reused on later calls.
        if (merchandetal1 == null) {
            merchandetal1 = new Merchantdetailfragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.content_frame, merchandetal1, "Merchant Detail");

        if (merchandetal1.isAdded()) {
            transaction.remove(merchandetal1);
        }

        transaction.commit();

        headertext.setText("Merchant Detail");
    }

    public void offerdetail() {

        // Same move-to-top rule as merchantdeatial, applied to the offer tag.
        if (backstack.contains("Offer Detail")) {
            backstack.remove("Offer Detail");
            backstack.push("Offer Detail");

        } else {
            backstack.push("Offer Detail");
        }
        // The title and back arrow are made visible when the offer page opens.
        textView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.VISIBLE);

        if (offer == null) {
            offer = new OfferDetail();
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.content_frame, offer, "Offer Detail");

        // A manager back-stack entry is added only when no fragment is currently registered under
        // this tag and the offer fragment is not already added.
        if(getSupportFragmentManager().findFragmentByTag("Offer Detail")==null) {

            if (transaction.isAddToBackStackAllowed() && !offer.isAdded()) {
                transaction.addToBackStack("Offer Detail");
            }

        }

        transaction.commit();

        headertext.setText("Offer Detail");
    }

    @Override
    public void onBackPressed() {

        try {
            // A single space never matches a tag, so with an empty stack control falls to the size
            // check and the method returns.
            String topTag =" ";
            if(!backstack.isEmpty()) {
                topTag = backstack.pop();
            }

            // Popping the merchant page closes the activity with a slide transition.
            if(topTag.equalsIgnoreCase("Merchant Detail")) {
                finish();
                overridePendingTransition(R.drawable.leftin, R.drawable.rightin);
            }else if(backstack.size()==0 || getSupportFragmentManager().findFragmentByTag(backstack.get(backstack.size() - 1)) == null){
                return;
            }else {
                genral(getSupportFragmentManager().findFragmentByTag(backstack.get(backstack.size() - 1)),backstack.get(backstack.size() -1));

            }

        }catch (Exception e) {
            // Any exception from the stack or the fragment lookup ends the back press with nothing
            // done.
            return;

        }
    }



    /**
     * Swaps the given fragment into the content frame under the tag, with no back-stack entry, and
     * uses the tag as the header title.
     */
    public void genral(Fragment merchandetal, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_frame, merchandetal,tag);
        transaction.commit();
        headertext.setText(tag);
    }

    public Merchant getSelectedMerchant() {
        return selectedMerchant;
    }

    public void setSelectedMerchant(Merchant selectedMerchant) {
        this.selectedMerchant = selectedMerchant;
    }

    public MerchantOffer getSelectedOffer() {
        return selectedOffer;
    }

    public void setSelectedOffer(MerchantOffer selectedOffer) {
        this.selectedOffer = selectedOffer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "deals" value defaults to "0"; a stored "1" closes this screen each time it resumes,
        // including on its first showing.
        if(Utils.getDatastring("deals", "0", MainActivity2.this).equalsIgnoreCase("1")){
            finish();
            overridePendingTransition(R.drawable.rightout, R.drawable.leftout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
