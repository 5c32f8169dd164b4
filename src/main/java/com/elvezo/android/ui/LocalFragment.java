/*
 * Shows a scrollable list of nearby businesses fetched from a server, and lets the user search
 * that list by text. onCreateView wires up the search field, the search button and the list, reads
 * a location fix into the static latitude and longitude, and shortly afterwards queues a POST
 * request (networkcall). GetLocalData then parses the response off the main thread into Merchant
 * objects. The parsed business array is kept in jarray and revealed ten entries at a time through
 * the start/total window. Only a task that runs while total is 10 parses a new response; later
 * pages, started by scrolling to the bottom or by Load More, slice the same array further. Every
 * search path clears merchants, nulls jarray and resets the window before requesting again, and
 * the loading flag keeps scroll events from starting overlapping page tasks.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.adapter.LocalAdapter;
import com.elvezo.android.adapter.MerchantCategoryAdapter;
import com.elvezo.android.httpclasses.HttpRequests;
import com.elvezo.android.models.Merchant;
import com.elvezo.android.models.MerchantCategory;
import com.elvezo.android.views.CustomSpinner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error and result callbacks cast the host to HomeListViewActivity, so the fragment must be
 * attached to that activity. mactivity is set in onAttach, which runs before onCreateView, and it
 * is the context used throughout.
 */
public class LocalFragment extends Fragment {
    LocalAdapter adapter;

    private CustomSpinner catagoriesSpinner;
    /**
     * A single space is the sentinel for no fix yet. The field is static, so every instance and
     * every request shares the last coordinates written by getGps, by the location listener or by
     * the fallback in the request builders.
     */
    public static String longitude = " ";

    /**
     * Paired with longitude. The request builders test only this field for the sentinel before
     * replacing both.
     */
    public static String latitude = " ";
    ProgressBar progressBar1;
    private String noofbusiness;
    private Utils utils;
    private ListView list;
    private EditText serach = null;
    /**
     * True while a scroll-started page task is pending. load() refuses to start another until
     * GetLocalData's onPostExecute or a new search sets it back to false.
     */
    private boolean loading = false;
    private JSONObject Json = null;
    /**
     * Holds the whole business array from the last parsed response. Page tasks slice it by the
     * start/total window, and searches set it to null so that stale pages are not shown.
     */
    private JSONArray jarray = null;
    private Button loadmore;
    /**
     * Sent as the page parameter only by GetFeaturedDeals. Searches reset it to 0, while
     * networkcall always sends page 1.
     */
    private int page = 1;
    /**
     * Buffer for the merchants parsed by the current GetLocalData task. It is cleared in
     * onPreExecute and appended to merchants only when the task succeeds.
     */
    ArrayList<Merchant> temp = new ArrayList<Merchant>();
    /**
     * "0" means no category filter. networkcall adds the cat parameter only for other values, and
     * "0" is also the id GetMerchantCategory gives its default entry.
     */
    private String cat = "0";
    private Button featured;
    private String[] items1;
    /**
     * Together with start, marks the half-open slice [start, total) of jarray that is parsed next.
     * A total equal to 10 also marks the first page, which parses a fresh response and creates a
     * new adapter.
     */
    int total = 10;
    /**
     * The step by which start and total both advance after each successful page.
     */
    int add = 10;
    private RelativeLayout noserach;
    Activity mactivity;
    int start = 0;
    private String value;
    private Boolean val;
    private String name;
    /**
     * "1" sends searches through GetFeaturedDeals; at its initial "0", searches go through
     * networkcall.
     */
    String check = "0";

    ArrayList<MerchantCategory> merchantCategories = new ArrayList<MerchantCategory>();
    /**
     * The merchants shown in the list. Pages are appended to it and searches clear it; the adapter
     * built on the first page keeps a reference to this list.
     */
    ArrayList<Merchant> merchants = new ArrayList<Merchant>();
    private ImageView mobilephone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.local, null);
        noserach = (RelativeLayout) view.findViewById(R.id.noserach);
        mobilephone = (ImageView) view.findViewById(R.id.mobilephone);

        imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        // The search button runs the same steps as pressing Enter in the field (see serach()), so
        // keep the two in step when changing either one.
        imageView2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is saved before the request because GetFeaturedDeals reads the search
                // word from this saved value, and GetLocalData restores the field from it.
                Utils.saveDataString("serach", serach.getText().toString(), mactivity);
                loading = false;
                utils.showdialog();
                start = 0;
                total = 10;
                utils.hideKeyboard(mactivity);
                merchants.clear();
                // Arms the TextWatcher, so that clearing the field later reloads the unfiltered
                // list once.
                call = true;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    list.invalidate();

                }

                // With the array dropped, a page task still running returns early in its
                // onPostExecute, and Load More and scrolling cannot slice the old results.
                jarray = null;
                // Text that parses entirely as a number takes the first branch. An empty field
                // also counts as numeric (see isNumeric).
                val = isNumeric(serach.getText().toString());


                // Numeric text with check at "0" goes straight to networkcall without refreshing
                // the location. Non-numeric text first calls getGps, and the request then sends
                // whatever coordinates it stored.
                if (val) {
                    if (check.equalsIgnoreCase("1")) {
                        page = 0;
                        getzip(serach.getText().toString());
                        new GetFeaturedDeals().execute();
                    } else {
                        utils.showdialog();
                        networkcall();
                    }
                } else {
                    page = 0;
                    if (check.equalsIgnoreCase("1")) {
                        getGps();
                        new GetFeaturedDeals().execute();

                    } else {
                        getGps();
                        utils.showdialog();
                        networkcall();
                    }
                }


            }
        });

        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

        // Built from mactivity, which onAttach has already set by the time onCreateView runs.
        utils = new Utils(mactivity);
        // New lists are created on each view creation, so a recreated view starts with no
        // merchants or categories.
        merchantCategories = new ArrayList<MerchantCategory>();
        merchants = new ArrayList<Merchant>();

        list = (ListView) view.findViewById(R.id.local_list);
        catagoriesSpinner = (CustomSpinner) view
                .findViewById(R.id.catagories);
        loadmore = new Button(mactivity);

        loadmore.setBackgroundResource(R.color.blue);
        loadmore.setTextColor(Color.WHITE);
        loadmore.setText("Load More");
        loadmore.setTypeface(null, Typeface.BOLD);
        // Load More shows the next slice of the array already parsed and starts no request. It
        // does nothing before the first response, or once start has reached the array's end.
        loadmore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (jarray != null) {
                    if (jarray.length() > start) {
                        new GetLocalData().execute();
                    }
                }

            }
        });

        featured = (Button) view.findViewById(R.id.featured);
        featured.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                alertbox8("Featured deals coming soon");


            }
        });

        System.out.println("profile" + Utils.getDatastring("profileimage", "", mactivity));

        // Selection changes are ignored here; cat changes only through newInstance.
        catagoriesSpinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });

        items1 = new String[]{" LOCAL CATEGORIES", " Food & Drink",
                " Health & Fitness", " Beauty & Spas", "Shopping", " Professional Services", " Home Services"};

        // Resets the window so the first response is parsed from index 0 and handled as a first
        // page.
        start = 0;
        total = 10;

        utils.hideKeyboard(mactivity);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            list.invalidate();

        }

        // Reads a location before the first request, so networkcall can send real coordinates when
        // a last known fix exists.
        getGps();

        serach = (EditText) view.findViewById(R.id.serachtext);
        // Stores the field's current text as the saved search word before anything reads it back.
        Utils.saveDataString("serach", serach.getText().toString(), mactivity);
        noserach.setVisibility(View.GONE);
        listpaging();
        serach();


        // TYPE_NULL keeps the soft keyboard from opening on its own. The touch listener switches
        // to text input on the first touch and passes the event on, returning false so normal
        // touch handling also runs.
        serach.setInputType(InputType.TYPE_NULL);
        serach.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                serach.setInputType(InputType.TYPE_CLASS_TEXT);
                serach.onTouchEvent(arg1);

                return false;
            }
        });

        serach.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the field becomes empty after a search has armed call. call is
                // cleared at once, so the reload happens one time per search.
                if (s.length() == 0 && call) {

                    loading = false;
                    Utils.saveDataString("serach", serach.getText().toString(), mactivity);

                    utils.showdialog();
                    // Qualified because the parameter named start shadows the field here.
                    LocalFragment.this.start = 0;
                    total = 10;
                    utils.hideKeyboard(mactivity);

                    call = false;
                    merchants.clear();
                    page = 0;
                    networkcall();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With no category, the blocking dialog is shown and the progress bar hidden; GetLocalData
        // hides the bar for categories "1" to "9" instead.
        if (cat.equalsIgnoreCase("0")) {
            utils.showdialog();
            progressBar1.setVisibility(View.GONE);
        }
        // Queued on the main thread, so the first request starts about 100 ms later, after
        // onCreateView has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                networkcall();
            }
        }, 100);

        setCursorDrawableColor(serach, Color.WHITE);
        return view;
    }

    /**
     * Sets the window and the category. onCreateView later resets start to 0 and total to 10, so
     * when this is called before the view is built only cat takes effect.
     */
    public void newInstance(int s, int t, String ca) {
        start = s;
        total = t;
        cat = ca;
    }

    /**
     * Armed by a search and consumed by the TextWatcher when the field is cleared.
     */
    Boolean call = false;

    /**
     * Sends the getBusiness request through the shared request queue and hands the response string
     * to GetLocalData. That task parses a response only while total is 10, so callers reset the
     * window first.
     */
    public void networkcall() {
        RequestQueue queue = BranchApp.requestQueue(mactivity);
        String url = com.elvezo.android.Utils.Constants.urllocal;

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("value" + response);
                        // Parsing runs in an AsyncTask so the JSON work stays off the main thread,
                        // where Volley delivers its responses.
                        new GetLocalData().execute(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Does nothing once the fragment is detached. Otherwise both dialogs are
                        // closed and a toast is shown; the cast requires the host to be
                        // HomeListViewActivity.
                        if (mactivity != null) {
                            utils.dismissdialog();
                            ((HomeListViewActivity) mactivity).dissmissdialog();
                            Toast.makeText(mactivity, "Check internet connection", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // Built when the request is sent, so the search text, coordinates and cat are read
                // at that moment, not when networkcall was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Utils.getDatastring("userid", "", mactivity));
                System.out.println("checkthis" + Utils.getDatastring("userid", "", mactivity));
                // Always page 1. Further pages come from slicing the same response, not from new
                // requests.
                params.put("page", "1");
                params.put("search_word", serach.getText().toString());
                System.out.println("checkthis" + serach.getText().toString());
                params.put("app_id", "YOUR_APP_ID");

                // When no fix has been stored yet, fixed fallback coordinates are written into the
                // static fields. They stay in use for later requests until a real fix replaces
                // them.
                if (latitude.equalsIgnoreCase(" ")) {
                    latitude = "31.530916";
                    longitude = "74.352342";
                }
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                if (!cat.equalsIgnoreCase("0")) {
                    params.put("cat", cat);
                }
                System.out.println("checkthis" + cat);
                params.put("method", "getBusiness");
                return params;
            }

        };

        // Allows one retry after a first attempt with a 30-second timeout.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    /**
     * Handles Enter as a search, with the same steps as the search button. The listener returns
     * true only for Enter key-down, so other keys reach the field normally.
     */
    private void serach() {
        serach.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Utils.saveDataString("serach", serach.getText().toString(), mactivity);
                    loading = false;
                    utils.showdialog();
                    start = 0;
                    total = 10;
                    call = true;
                    utils.hideKeyboard(mactivity);
                    merchants.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        list.invalidate();

                    }

                    jarray = null;
                    val = isNumeric(serach.getText().toString());

                    if (val) {
                        if (check.equalsIgnoreCase("1")) {

                            page = 0;
                            getzip(serach.getText().toString());
                            new GetFeaturedDeals().execute();
                        } else {
                            utils.showdialog();
                            networkcall();
                        }
                    } else {
                        page = 0;
                        if (check.equalsIgnoreCase("1")) {
                            getGps();
                            new GetFeaturedDeals().execute();
                        } else {
                            getGps();
                            utils.showdialog();
                            networkcall();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The last fix read in getGps. It is never reset, so once it is set, later calls skip the GPS
     * provider block.
     */
    private Location location; // location

    /**
     * Updates are delivered after at least 10 m of movement, with no minimum time between them.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10
    // meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 0;

    // Declaring a Location Manager
    private LocationManager locationManager;

    /**
     * Requests updates from the enabled providers and copies the last known fix, if any, into
     * latitude and longitude. The network provider is tried first, and GPS only while location is
     * still null. If neither provider is enabled the coordinates are left as they are, and any
     * exception, such as a missing location permission, is printed and swallowed.
     */
    private void getGps() {
        try {
            locationManager = (LocationManager) mactivity
                    .getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            System.out.println("isgps en:" + isGPSEnabled);

            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            System.out.println("isgps nt en:" + isNetworkEnabled);
            if (!isGPSEnabled && !isNetworkEnabled) {
                System.out.println("no network called");
                // no network provider is enabled

            } else {
                System.out.println("can get");
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // The listener may deliver a fix later, after the request has already been
                    // built. Until then, the last known fix read below is what gets sent.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = String.valueOf(location.getLatitude());
                            longitude = String.valueOf(location.getLongitude());

                            System.out.println("longitude:" + longitude);
                            System.out.println("lotitude:" + latitude);

                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());

                                System.out.println("longitude:" + longitude);
                                System.out.println("lotitude:" + latitude);

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first fix from either provider, stores it, and unregisters itself, so each getGps
     * call yields at most one update through this listener.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location1) {
            if (location1 != null) {
                latitude = String.valueOf(location1.getLatitude());
                longitude = String.valueOf(location1.getLongitude());


                // Removes this listener from both providers at once, since both registrations
                // share it.
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {

        }
    };

    /**
     * Shows a dialog that cannot be cancelled. OK records "localcheckdata" as "1" and opens the
     * system location settings; Cancel runs GetLocalData.
     */
    public void alertbox(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                mactivity).create();
        alertDialog.setTitle("Location Services Disabled");
        alertDialog.setCancelable(false);
        alertDialog
                .setMessage("ElveZo needs to access your location. Please turn on Location services.");

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.saveDataString("localcheckdata","1",mactivity);
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });
        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new GetLocalData().execute();
            }
        });

        alertDialog.show();
    }

    /**
     * Reverse-geocodes one result and returns its locality, country name and country code, each
     * followed by a space. An empty string comes back when no address matches or the geocoder
     * throws IOException.
     */
    public String getAddress(Context ctx, double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String locality = address.getLocality();
                String city = address.getCountryName();
                String region_code = address.getCountryCode();
                String zipcode = address.getPostalCode();
                double lat = address.getLatitude();
                double lon = address.getLongitude();
                result.append(locality + " ");
                result.append(city + " " + region_code + " ");

            }
        } catch (IOException ex) {
            Log.e("tag", ex.getMessage());
        }

        return result.toString();
    }

    /**
     * Fetches the featured business list with its own request and shows its first ten entries in a
     * new adapter, replacing what the list showed. merchants is left untouched.
     */
    private class GetFeaturedDeals extends AsyncTask<Void, Void, Boolean> {
        ArrayList<Merchant> featuredBusiness = new ArrayList<Merchant>();

        @Override
        protected void onPreExecute() {
            // Reset on the main thread before doInBackground reads the window.
            start = 0;
            total = 10;
            utils.showdialog();


        }

        @Override
        protected Boolean doInBackground(Void... v) {

            HttpRequests requesst = new HttpRequests(mactivity);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("user_id", Utils
                    .getDatastring("userid", "", mactivity)));
            parameters.add(new BasicNameValuePair("page", String
                    .valueOf(page)));
            // The search word comes from the saved value, which every search path writes before
            // starting this task.
            parameters.add(new BasicNameValuePair("search_word", Utils
                    .getDatastring("serach", "", mactivity)));

            parameters.add(new BasicNameValuePair("app_id",
                    "YOUR_APP_ID"));
            // Uses the same sentinel test as networkcall but different fallback coordinates;
            // whichever runs first fixes the shared static values.
            if (latitude.equalsIgnoreCase(" ")) {
                latitude = "3.122 ";
                longitude = "3.2344";
            }
            parameters.add(new BasicNameValuePair("latitude", latitude));
            parameters.add(new BasicNameValuePair("longitude", longitude));

            parameters.add(new BasicNameValuePair("method",
                    "getBusinessFeatured"));
            value = requesst.requestPostMethode(
                    com.elvezo.android.Utils.Constants.urllocal,
                    parameters);
            // A response flagged by checkError ends the task with false, which leads to the
            // no-data toast.
            if (requesst.checkError(value)) {
                return false;
            }

            try {
                Json = new JSONObject(value);

                Json = Json.getJSONObject("data");
                noofbusiness = Json.getString("total_count");

                jarray = Json.getJSONArray("business");
                // Only the first slice, indexes 0 to 9, is parsed; the guard stops early when the
                // array has fewer entries.
                for (int x = start; x < total; x++) {
                    if (x < jarray.length()) {
                        Json = jarray.getJSONObject(x);
                        Merchant merchant = new Merchant();
                        String city = Json.getString("city");
                        String state = Json.getString("state");
                        String address = Json.getString("address1");

                        merchant.setCity(address + "," + city + "," + state);
                        merchant.setId(Json.getString("id"));
                        merchant.setAddress1(Json.getString("address1"));
                        merchant.setAddress2(Json.getString("address2"));
                        // Unlike in GetLocalData, the offer's name goes to setOffer here.
                        JSONObject obj = Json.getJSONObject("offer");
                        merchant.setOffer(obj.getString("name"));
                        merchant.setBusinessName(Json
                                .getString("business_name"));
                        merchant.setBusinessDesc(Json
                                .getString("business_description"));
                        merchant.setSmallImageUrl(Json
                                .getString("small_image"));
                        merchant.setDistance(Json.getLong("distance"));
                        merchant.setFrindsWereHere(Json.getInt("friends_were_here"));
                        merchant.setFacebookUrl(Json.getString("facebook_url"));
                        merchant.setGoogleUrl(Json.getString("google_url"));
                        merchant.setTwitterUrl(Json.getString("twitter_url"));
                        merchant.setBusinessUrl(Json.getString("business_url"));
                        merchant.setLatitude(Json.getDouble("latitude"));
                        merchant.setLongitude(Json.getDouble("longitude"));

                        merchant.setPhoneNumber(Json
                                .getString("phone_number"));
                        merchant.setLargeImageUrl(Json
                                .getString("large_image"));
                        featuredBusiness.add(merchant);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Shows the raw response text in a dialog before the result is handled.
            alertbox8(value);

            mactivity.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            utils.dismissdialog();

            if (result) {
                // An empty business array shows the no-results view instead of the list.
                if (jarray.length() == 0) {
                    list.setVisibility(View.GONE);
                    noserach.setVisibility(View.VISIBLE);
                } else {
                    if (mactivity != null) {

                        // Advances the window to [10, 20), so a later Load More or scroll slices
                        // the next entries of this featured array.
                        start += add;
                        total += add;
                        LocalAdapter adp = new LocalAdapter(
                                featuredBusiness, mactivity);
                        adp.notifyDataSetChanged();
                        list.setAdapter(adp);
                    }

                    list.setVisibility(View.VISIBLE);
                    noserach.setVisibility(View.GONE);
                }
            } else {

                Toast.makeText(mactivity, "No Data Found", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Returns true when the last adapter row is on screen, its bottom edge is inside the list, and
     * no page is loading. Example: firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10
     * give 10 == 10; the child at index 4 must then exist and end at or above the list's height.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount
                && list.getChildAt(visibleItemCount - 1) != null
                && list.getChildAt(visibleItemCount - 1).getBottom() <= list.getHeight();
        if (!lastItem || loading)
            return false;
        return true;

    }

    /**
     * Loads the next page when the user scrolls to the bottom of the list.
     */
    private void listpaging() {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)
                        && Utils.haveInternet(mactivity)) {
                    // Set before starting the task, so the further onScroll calls of the same
                    // fling fail load() and do not start duplicate tasks until the page has
                    // loaded.
                    loading = true;
                    // Example with 25 businesses: the first page shows indexes 0-9 and moves the
                    // window to [10, 20). Scrolling then shows 10-19, then 20-24, leaving start at
                    // 30. Since 25 is not greater than 30, no further task starts.
                    if (jarray != null && jarray.length() > start) {
                        new GetLocalData().execute();
                    }
                }
            }
        });
    }

    /**
     * Parses one page of businesses. With total at 10 it takes the response string passed to
     * execute and rebuilds jarray; otherwise it reuses the stored jarray and only slices the next
     * window.
     */
    private class GetLocalData extends
            AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {

            temp.clear();


        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (total == 10) {
                HttpRequests requesst = new HttpRequests(mactivity);

                // Only the first page needs a response argument; later pages are executed with
                // none.
                value = params[0];
                if (requesst.checkError(value)) {
                    return false;
                }
            }

            try {
                if (total == 10) {
                    Json = new JSONObject(value);

                    Json = Json.getJSONObject("data");
                    noofbusiness = Json.getString("total_count");

                    jarray = Json.getJSONArray("business");
                }
                // Indexes past the end are skipped, so the last page can hold fewer than ten
                // merchants.
                for (int x = start; x < total; x++) {
                    if (x < jarray.length()) {
                        Json = jarray.getJSONObject(x);
                        Merchant merchant = new Merchant();
                        String city = Json.getString("city");
                        String state = Json.getString("state");
                        String address = Json.getString("address1");
                        String zip = Json.getString("zip");

                        // Example: address1 "1 Main", city "Town" and state "ST" give "1
                        // Main,Town,ST". address1 itself is stored with the zip appended, as in "1
                        // Main,12345".
                        merchant.setCity(address + "," + city + "," + state);
                        merchant.setId(Json.getString("id"));
                        merchant.setMerchant_id(Json.getString("merchant_id"));
                        merchant.setAddress1(Json.getString("address1") + "," + zip);
                        merchant.setAddress2(Json.getString("address2"));
                        JSONObject obj = Json.getJSONObject("offer");

                        // The offer's name and its small image URL are stored separately here.
                        merchant.setoffername(obj.getString("name"));

                        merchant.setOffer(obj.getString("offer_small_image"));

                        merchant.setBusinessName(Json.getString("business_name"));
                        merchant.setBusinessDesc(Json
                                .getString("business_description"));
                        merchant.setBusinessUrl(Json.getString("business_url"));
                        merchant.setSmallImageUrl(Json
                                .getString("small_image"));
                        merchant.setLargeImageUrl(Json
                                .getString("large_image"));
                        // getLong drops any fractional part, so a distance of 2.9 is stored as 2.
                        merchant.setDistance(Json.getLong("distance"));
                        merchant.setFrindsWereHere(Json.getInt("friends_were_here"));
                        merchant.setFacebookUrl(Json.getString("facebook_url"));
                        merchant.setGoogleUrl(Json.getString("google_url"));
                        merchant.setTwitterUrl(Json.getString("twitter_url"));
                        merchant.setLatitude(Json.getDouble("latitude"));
                        merchant.setLongitude(Json.getDouble("longitude"));
                        merchant.setPhoneNumber(Json.getString("phone_number"));
                        // Timings are optional. When present, each day reads as open hour:minute
                        // AM/PM "to" close, so 9, 00, AM, 5, 30, PM give "9:00AM to 5:30PM". A
                        // missing key throws a JSONException, caught here: that day and the days
                        // after it stay unset, but the merchant is still added.
                        if (Json.has("business_timings")) {
                            try {
                                JSONObject timingsObj = Json.getJSONObject("business_timings");
                                String sunday = timingsObj.getString("sundayOpenHour") + ":"
                                        + timingsObj.getString("sundayOpenMinute") + timingsObj.getString("sundayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("sundayCloseHour") + ":"
                                        + timingsObj.getString("sundayCloseMinute") + timingsObj.getString("sundayCloseAMPM");
                                merchant.setSundayTiming(sunday);

                                String monady = timingsObj.getString("mondayOpenHour") + ":"
                                        + timingsObj.getString("mondayOpenMinute") + timingsObj.getString("mondayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("mondayCloseHour") + ":"
                                        + timingsObj.getString("mondayCloseMinute") + timingsObj.getString("mondayCloseAMPM");
                                merchant.setMondayTiming(monady);

                                String tuesday = timingsObj.getString("tuesdayOpenHour") + ":"
                                        + timingsObj.getString("tuesdayOpenMinute") + timingsObj.getString("tuesdayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("tuesdayCloseHour") + ":"
                                        + timingsObj.getString("tuesdayCloseMinute") + timingsObj.getString("tuesdayCloseAMPM");
                                merchant.setTuesdayTiming(tuesday);

                                String wednesday = timingsObj.getString("wednesdayOpenHour") + ":"
                                        + timingsObj.getString("wednesdayOpenMinute") + timingsObj.getString("wednesdayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("wednesdayCloseHour") + ":"
                                        + timingsObj.getString("wednesdayCloseMinute") + timingsObj.getString("wednesdayCloseAMPM");
                                merchant.setWednesdayTiming(wednesday);

                                String thursday = timingsObj.getString("thursdayOpenHour") + ":"
                                        + timingsObj.getString("thursdayOpenMinute") + timingsObj.getString("thursdayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("thursdayCloseHour") + ":"
                                        + timingsObj.getString("thursdayCloseMinute") + timingsObj.getString("thursdayCloseAMPM");
                                merchant.setThursdayTiming(thursday);

                                String friday = timingsObj.getString("fridayOpenHour") + ":"
                                        + timingsObj.getString("fridayOpenMinute") + timingsObj.getString("fridayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("fridayCloseHour") + ":"
                                        + timingsObj.getString("fridayCloseMinute") + timingsObj.getString("fridayCloseAMPM");
                                merchant.setFridayTiming(friday);

                                String saturday = timingsObj.getString("saturdayOpenHour") + ":"
                                        + timingsObj.getString("saturdayOpenMinute") + timingsObj.getString("saturdayOpenAMPM")
                                        + " " + "to" + " " + timingsObj.getString("saturdayCloseHour") + ":"
                                        + timingsObj.getString("saturdayCloseMinute") + timingsObj.getString("saturdayCloseAMPM");
                                merchant.setSaturdayTiming(saturday);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        temp.add(merchant);
                    }

                }
            } catch (Exception e) {
                // Any other missing or mistyped field fails the whole page. temp may hold part of
                // the page, but it is discarded because the result is false.
                e.printStackTrace();

                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            utils.dismissdialog();
            // Cleared before the array check, so a later scroll can start the next page even when
            // this one is dropped.
            loading = false;
            // Categories "1" to "9" hide the progress bar.
            if (cat.equalsIgnoreCase("1")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("2")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("3")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("4")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("5")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("6")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("7")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("8")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (cat.equalsIgnoreCase("9")) {
                progressBar1.setVisibility(View.GONE);

            }
            if (mactivity != null) {

                ((HomeListViewActivity) mactivity).dissmissdialog();
            }
            // Puts the saved search word back into the field; setText also runs the TextWatcher.
            serach.setText(Utils.getDatastring("serach", "", mactivity));
            System.out.println("val" + value);
            // A new search dropped the array while this page loaded; that search shows its own.
            if (jarray == null) return;
            if (result) {
                if (jarray.length() == 0) {
                    list.setVisibility(View.GONE);
                    noserach.setVisibility(View.VISIBLE);
                } else {
                    if (mactivity != null) {


                        // On the first page the window moves to [10, 20) and a new adapter is
                        // created over merchants. Later pages append to merchants and only notify
                        // the existing adapter.
                        if (total == 10) {

                            start += add;
                            total += add;
                            merchants.addAll(temp);
                            adapter = new LocalAdapter(
                                    merchants, mactivity);
                            list.setAdapter(adapter);

                            adapter.notifyDataSetChanged();
                            list.invalidate();
                        } else {

                            start += add;
                            total += add;
                            merchants.addAll(temp);
                            adapter.notifyDataSetChanged();
                            list.invalidate();
                        }


                    }
                    list.setVisibility(View.VISIBLE);
                    noserach.setVisibility(View.GONE);

                }
            } else {

                if (mactivity != null) {
                    Toast.makeText(mactivity, "Check your Internet connection.",
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Loads merchant categories for the spinner, always starting with a default entry of id "0",
     * the same value that means no filter in cat.
     */
    private class GetMerchantCategory extends
            AsyncTask<Void, Void, Boolean> {

        private String message = "";
        private JSONObject Json = null;
        private JSONArray jarray = null;
        private String name;

        @Override
        protected void onPreExecute() {
            utils.showdialog();
        }

        @Override
        protected Boolean doInBackground(Void... v) {

            HttpRequests requesst = new HttpRequests(mactivity);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("user_id", Utils.getDatastring(
                    "userid", "", mactivity)));
            parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            parameters.add(new BasicNameValuePair("method",
                    "merchantsCategory"));
            value = requesst.requestPostMethode(
                    com.elvezo.android.Utils.Constants.urllocal,
                    parameters);

            MerchantCategory defaultMCat = new MerchantCategory();
            defaultMCat.setId("0");
            defaultMCat.setName("Local Categories");
            // Added before the error check, so the default entry is present even when the request
            // fails. merchantCategories is not cleared, so each run appends another set.
            merchantCategories.add(defaultMCat);
            if (requesst.checkError(value)) {
                return false;
            }

            try {
                Json = new JSONObject(value);
                jarray = Json.getJSONArray("data");
                for (int x = 0; x < jarray.length(); x++) {
                    Json = jarray.getJSONObject(x);
                    MerchantCategory mCat = new MerchantCategory();
                    mCat.setId(Json.getString("id"));
                    mCat.setName(Json.getString("name"));
                    mCat.setSmallImage(Json.getString("image"));

                    merchantCategories.add(mCat);
                }
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            utils.dismissdialog();
            if (result) {

                if (mactivity != null) {
                    MerchantCategoryAdapter adp = new MerchantCategoryAdapter(merchantCategories, mactivity);
                    catagoriesSpinner.setAdapter(adp);
                }
            } else {
                Toast.makeText(mactivity,
                        "Check your Internet connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the first geocoder match for the given text; an IOException is ignored.
     */
    private void getzip(String zip) {
        Geocoder geocoder = new Geocoder(mactivity);
        try {
            List<Address> addresses = geocoder.getFromLocationName(zip, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String.format("Latitude: %f, Longitude: %f",
                        address.getLatitude(), address.getLongitude());
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns true when the default-locale NumberFormat consumes the whole string. "12345" stops
     * at index 5, which equals its length, so the result is true; "12ab" stops at 2 of 4, so it is
     * false. An empty string also returns true, since the failed parse leaves the index at 0,
     * equal to its length.
     */
    public static boolean isNumeric(String str) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }

    /**
     * Sends the same category request as GetMerchantCategory from the calling thread. It stores
     * the response in value and returns whether checkError passes; nothing is parsed.
     */
    public Boolean getcatagoryy() {

        HttpRequests requesst = new HttpRequests(mactivity);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("user_id", Utils.getDatastring(
                "userid", "", mactivity)));
        parameters.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
        parameters.add(new BasicNameValuePair("method",
                "merchantsCategory"));
        value = requesst.requestPostMethode(
                com.elvezo.android.Utils.Constants.urllocal,
                parameters);
        System.out.println("val" + value);

        if (requesst.checkError(value)) {
            return false;
        } else {
            return true;

        }
    }

    ImageView imageView2;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the soft keyboard when the fragment pauses.
        utils.hideKeyboard(mactivity);

    }

    /**
     * Shows a plain message dialog whose OK button only closes it.
     */
    public void alertbox8(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                mactivity).create();

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    // Tints the EditText cursor through reflection on TextView internals
    public static void setCursorDrawableColor(EditText editText, int color) {
        try {
            // Reads the cursor drawable resource id, loads two copies tinted with SRC_IN, and
            // stores them in the editor's cursor drawable array. Any failure, such as a field
            // absent in the running platform, is swallowed, and the cursor keeps its default look.
            Field fCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField(
                    "mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources()
                    .getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources()
                    .getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (final Throwable ignored) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the first visible row and its pixel offset, so scrolling can be restored to the
        // same spot.
        int index = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop());
        outState.putInt("index", index);
        outState.putInt("top", top);
    }

    int index;
    int top;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", -1);
            top = savedInstanceState.getInt("top", 0);
        }
        // Without saved state, index stays at its default 0, so the list is set to its first row.
        if (index != -1) list.setSelectionFromTop(index, top);
    }

}
