/*
 * Shows a paged list of merchants and keeps it in step with the user's search text, location and
 * scrolling. networkcall posts the page number, page size and search text through the shared
 * Volley queue. GetSpotZotOffers then parses the JSON reply into temp off the main thread and
 * appends it to data through setAdapter. The fields page, total, start, flag and loading are
 * shared by the scroll listener, the response task and the reset paths (search icon, Enter key,
 * back press), and each reset path zeroes them before a fresh first-page fetch. onAttach must run
 * before onCreateView because most setup uses the stored activity, and the host must be a
 * HomeListViewActivity because several paths cast to it.
 */
package com.elvezo.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.elvezo.android.Utils.GPSOperation;
import com.elvezo.android.Utils.Utils;
import com.elvezo.android.Utils.XmlParser;
import com.elvezo.android.adapter.Merchantsadpter;
import com.elvezo.android.barcode.CameraTestActivity;
import com.elvezo.android.httpclasses.HttpRequests;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Allmerchnats extends Fragment {

    private EditText search;
    private ListView list;
    private GetSpotZotOffers offers;
    private Merchantsadpter adapter;
    /**
     * Rows shown by the list; setAdapter appends each page's rows here, and the reset paths clear
     * it before a first-page fetch.
     */
    private List<HashMap<String, String>> data;
    private RelativeLayout noserach;
    /**
     * Last known coordinates as text, set by getLatLongFromLocation; they stay a single space
     * until a fix arrives and are only used in the search feed URL.
     */
    private String lat = " ", longitude = " ";
    int count = 0;
    String message = " ";
    /**
     * True while a page request is running or once the last page has arrived; load() refuses to
     * start paging while it is set.
     */
    private boolean loading = false;
    /**
     * Page step; total and start grow by this after each successful page.
     */
    private int add = 10;
    private int start = 0;
    /**
     * Equals 10 only until the first page of a fresh listing is applied, which is how setAdapter
     * and the empty-result check tell the first page from later ones.
     */
    private int total = 10;
    /**
     * 1-based page number sent to the server; the scroll listener raises it and the failure paths
     * step it back.
     */
    int page = 1;
    /**
     * Rows of the latest response only; cleared before each parse and then appended to data.
     */
    List<HashMap<String, String>> temp;
    ImageView imageView1, imageView2;
    Activity mactivity;
    private long idle_min = 1200;
    private long last_text_edit = 0;
    private Handler searchHandler = new Handler();
    private boolean isClickOnItem = false;
    private String lastStr = "";
    private GPSOperation gps;
    /**
     * Flag of the latest reply; "1" means more pages may follow, and onPostExecute forces it to
     * "0" when a page holds fewer than 10 rows.
     */
    String flag;
    private WebView webView1;
    private Button loadmore;
    /**
     * Spinner added as a list footer while a later page loads.
     */
    ProgressBar progress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.merchantxml, container, false);
        noserach = (RelativeLayout) view.findViewById(R.id.noserach);
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView2 = (ImageView) view.findViewById(R.id.imageView3);
        // The scanner icon opens the barcode camera screen.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, CameraTestActivity.class);
                startActivity(intent);
            }
        });
        progress=new ProgressBar(getActivity());
        // The search icon restarts the listing from page 1 with the current search text, clearing
        // the shown rows first so that old pages are not kept.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.hideKeyboard(mactivity);
                total = 10;
                start = 0;
                page = 1;
                loadmore.setEnabled(true);
                data.clear();
                if (adapter != null)

                {
                    adapter.notifyDataSetChanged();
                    list.invalidate();
                }
                utils.showdialog();
                networkcall();
            }
        });
        add = 10;
        total = 10;
        start = 0;
        page = 1;
        loading = false;
        list = (ListView) view.findViewById(R.id.instorelist);
        search = (EditText) view.findViewById(R.id.serachtext);
        search.setHint("   Enter your keywords to filter Stores...");
        utils = new Utils(mactivity);
        temp = new ArrayList<HashMap<String, String>>();
        data = new ArrayList<HashMap<String, String>>();
        // Called with the still-empty temp while total is 10, so the adapter is created up front
        // with no rows.
        setAdapter(temp);
        onItemListener();
        // Load-more button styled in code; its click only starts a parse when the last merchants
        // array holds more entries than start.
        loadmore=new Button(mactivity);
        loadmore.setBackgroundResource(R.color.blue);
        loadmore.setTextColor(Color.WHITE);
        loadmore.setText("Load More");
        loadmore.setTypeface(null, Typeface.BOLD);
        // Installs the scroll listener that fetches further pages when the bottom row comes into
        // view.
        listpaging();
        data = new ArrayList<HashMap<String, String>>();
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jSon != null && jSon.length() > start) {
                    new GetSpotZotOffers().execute();
                }
            }
        });
        // The no-results panel stays hidden until a first page comes back with no rows.
        noserach.setVisibility(View.GONE);
        serach();
        return view;
    }
    Utils utils;
    JSONArray jSon;

    /**
     * Factory that returns a new Instore fragment.
     */
    public static Instore newInstance() {
        return new Instore();
    }
    /**
     * Merges one page of rows into data. While total is 10 (first page), it builds a fresh
     * Merchantsadpter around data and attaches it to the list. For later pages it only appends and
     * notifies, so the adapter must already exist. Nothing happens before onAttach has stored the
     * activity.
     */
    @SuppressWarnings("unchecked")
    private void setAdapter(List<HashMap<String, String>> temp) {
        if (mactivity != null) {
            if (total == 10) {
                data.addAll(temp);
                adapter = new Merchantsadpter(data, mactivity);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                list.invalidate();
            } else {

                data.addAll(temp);
                adapter.notifyDataSetChanged();

                list.invalidate();
            }
        }
    }

    /**
     * Tapping a row opens the Webview screen with that row's "CLINK" value and stores "In Store"
     * under namewebview for that screen.
     */
    private void onItemListener() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String link = adapter.getItem(position).get("CLINK");
                Intent intent = new Intent(mactivity, Webview.class);
                intent.putExtra("link", link);
                mactivity.startActivity(intent);
                Utils.saveDataString("namewebview", "In Store", mactivity);
            }
        });

    }

    /**
     * If the stored "deals" flag is "1", hands control to the host's deals screen and resets the
     * flag. Otherwise it refreshes location and uses the stored formlink and formoffer flags to
     * choose a first-page fetch, the location prompt, or forwarding to the offer or merchant
     * detail screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.getDatastring("deals", "0", mactivity).equalsIgnoreCase("1")) {
            ((HomeListViewActivity) mactivity).deals();
            Utils.saveDataString("deals", "0", mactivity);
        } else {

            alertcheck = Utils.getDatastring("alershow", "1", mactivity);
            if (gps == null) {
                gps = new GPSOperation(mactivity);
            }
            // Uses the fix returned now; the listener keeps lat and longitude updated until
            // onPause removes it.
            getLatLongFromLocation(gps.getGps(locationListener));

            String check = Utils.getDatastring("formlink", "0", mactivity);
            String check2 = Utils.getDatastring("formoffer", "0", mactivity);
            // Both flags at "0" means no redirect is pending, so the list itself is shown.
            if (check.equalsIgnoreCase("0") && check2.equalsIgnoreCase("0")) {
                if (utils.isgpson(mactivity)) {
                    // Fetches only when nothing is listed and no search text is typed, so
                    // returning to the screen keeps the current rows and filter.
                    if (data != null && data.size()==0 && search.getText().length() == 0) {
                        utils.showdialog();
                        networkcall();
                    }

                } else {
                    // alershow stays "1" until the user cancels the location prompt; after that,
                    // the fetch runs without asking for location again.
                    if (alertcheck.equalsIgnoreCase("1")) {

                        dialogredeem("ElveZo needs to access your location. Please turn on Location services.");

                    } else {

                        if (data != null && data.size()==0 && search.getText().length() == 0) {
                            utils.showdialog();
                            networkcall();
                        }
                    }
                }

            } else {
                // formoffer "1" opens OfferActivity; otherwise formlink is reset before the host
                // shows merchant detail, so the next resume shows the list.
                if (check2.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(mactivity, OfferActivity.class);
                    startActivity(intent);

                } else {
                    Utils.saveDataString("formlink", "0", mactivity);
                    ((HomeListViewActivity) mactivity).merchantdeatial();
                }
            }
        }
    }

    /**
     * Feeds each new fix into lat and longitude; the provider callbacks do nothing.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            getLatLongFromLocation(location);
        }


        @Override
        public void onProviderDisabled(String provider) {
            // not in use now

        }

        @Override
        public void onProviderEnabled(String provider) {
            // not in use now

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // not in use now
        }
    };

    /**
     * Stops location updates while the fragment is paused; onResume registers the listener again.
     */
    @Override
    public void onPause() {
        if (gps != null) {
            gps.removeLcationListener(locationListener);
        }
        super.onPause();
    }


    /**
     * A null fix leaves the previous coordinates in place.
     */
    private void getLatLongFromLocation(Location location) {

        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

    }

    /**
     * Turns one server reply into rows: doInBackground parses the JSON passed as params[0] into
     * temp, and onPostExecute updates the paging state and the list on the main thread.
     */
    private class GetSpotZotOffers extends AsyncTask<String, String, Boolean> {
        String value;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the previous page's rows on the main thread before the background parse
            // refills temp.
            temp.clear();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            System.gc();
            HttpRequests requesst = new HttpRequests(mactivity);
            // params[0] is the server response delivered by networkcall()
            value = params[0];
            // An error reply detected by HttpRequests ends the task with false, which shows the
            // connection toast.
            if (requesst.checkError(value)) {
                return false;
            }

            try {
                JSONObject json = new JSONObject(value);
                // flag "0" carries a message for the user and flag "1" carries data.merchants; any
                // other flag leaves temp empty but still returns true.
                flag = json.getString("flag");
                if (flag.equalsIgnoreCase("0")) {
                    message = json.getString("message");
                }
                if (flag.equalsIgnoreCase("1")) {
                    json = json.getJSONObject("data");
                    jSon = json.getJSONArray("merchants");
                    // Each merchant becomes one map, for example offers_count under "cashup" and
                    // cashback_high under "exdate"; a missing field throws and fails the whole
                    // page.
                    for (int i = 0; i < jSon.length(); i++) {
                        JSONObject object = jSon.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", object.getString("id"));
                        map.put("merchant", object.getString("name"));
                        map.put("title", object.getString("description"));
                        map.put("Image1", object.getString("logo_url"));
                        map.put("cashup", object.getString("offers_count"));
                        map.put("exdate", object.getString("cashback_high"));
                        temp.add(map);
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
            super.onPostExecute(result);
            // Both the fragment's dialog and the host's dialog are dismissed, since either may
            // have been shown for this request.
            utils.dismissdialog();
            ((HomeListViewActivity)mactivity).dissmissdialog();
// The progress footer is only present for later pages; errors from removing it are ignored.
try {
    list.removeFooterView(progress);
}catch (Exception e){

}
            System.out.println("offerdetail" + value);
            if (result) {

                if (temp != null) {
                    // The server message is shown only for the first page, so an empty later page
                    // ends paging without a toast.
                    if (page == 1 && flag.equalsIgnoreCase("0")) {
                        Toast.makeText(mactivity, message, Toast.LENGTH_SHORT).show();
                    }
                    // A short page means nothing follows; for example, 4 rows on page 3 set flag
                    // to "0" and stop further paging.
                    if (temp.size() < 10) {
                        flag = "0";
                    }
                    // An empty first page swaps the list for the no-results panel; an empty later
                    // page only ends paging.
                    if (temp.size() == 0) {
                        if (total == 10) {
                            list.setVisibility(View.GONE);
                            noserach.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            flag = "0";
                        }

                    } else {
                        list.setVisibility(View.VISIBLE);
                        noserach.setVisibility(View.GONE);
                    }

                }

                // Applied while total is still 10 for the first page, so setAdapter builds the
                // adapter then; afterwards total and start grow by 10, for example 10 to 20 and 0
                // to 10.
                setAdapter(temp);
                total = total + add;
                start = start + add;
                // Leaving loading true when flag is "0" keeps load() false, which turns scroll
                // paging off; with flag "1", the next scroll to the bottom asks for page + 1.
                if (flag.equalsIgnoreCase("0"))
                {
                    loading = true;
                }
                else
                {
                    loading=false;
                }

            } else {
                Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_SHORT).show();
                // A failed later page steps page back, so the next scroll asks for the same page
                // again.
                if (loading) { loading = false; page--; }
            }
        }

    }

    /**
     * Searches by keyword near the current coordinates through a separate GET feed that returns
     * XML, and replaces the whole list with the parsed rows.
     */
    private class GetSpotZotSearch extends AsyncTask<Void, Void, Boolean> {
        String value;

        @Override
        protected void onPreExecute() {
            // Both lists are cleared before the request, so a failed search leaves the list empty.
            data.clear();
            temp.clear();
            super.onPreExecute();
            utils.showdialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Spaces become %20 and characters such as ? / : and quotes are dropped; for example,
            // "shoe store?" becomes "shoe%20store".
            String searchword = search
                    .getText()
                    .toString()
                    .replaceAll(" ", "%20")
                    .replaceAll("[|?*<\":>+\\[\\]/']", "");
            HttpRequests requesst = new HttpRequests(mactivity);
            value = requesst
                    .requestGetMthode("http://www.spotzot.com/feeds/search/"
                            + searchword + "/" + lat + "/" + longitude
                            + "/25/?api_key=YOUR_API_KEY&aff_id=YOUR_AFF_ID&uid="
                            + Utils.getDatastring("crisid", "", mactivity));
            Utils.print("value", value);
            if (requesst.checkError(value)) {
                return false;
            }

            try {
                XmlParser parser = new XmlParser();
                StringReader input = new StringReader(value);
                // temp is replaced by the parser's list rather than filled in place, so the field
                // points at the new list afterwards.
                temp = parser.parse(input);
            } catch (XmlPullParserException e) {
                message = e.toString();
                return false;
            } catch (IOException e) {
                message = e.toString();
                return false;
            } catch (Exception e) {
                message = e.toString();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            utils.dismissdialog();
            if (result) {
                System.out.println("output" + value);
                if (temp != null) {
                    if (temp.size() == 0) {
                        list.setVisibility(View.GONE);
                        noserach.setVisibility(View.VISIBLE);
                    } else {
                        list.setVisibility(View.VISIBLE);
                        noserach.setVisibility(View.GONE);
                    }
                }
                // A new adapter is built around data each time, so search results never mix with
                // earlier pages.
                data.addAll(temp);
                adapter = new Merchantsadpter(data, mactivity);
                list.setAdapter(adapter);
                list.invalidate();
            } else {
                // When the device is online, a failure is shown as no results rather than as a
                // connection error.
                if (!Utils.haveInternet(mactivity)) {
                    Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG).show();
                } else {

                    list.setVisibility(View.GONE);
                    noserach.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Posts one page request through the shared Volley queue and hands the reply to
     * GetSpotZotOffers. On error it toasts and closes both dialogs; during paging it also undoes
     * the page step and removes the footer.
     */
    public void networkcall() {
        RequestQueue queue = BranchApp.requestQueue(mactivity);
        String url = com.elvezo.android.Utils.Constants.urllocal;

        // Request a string response from the provided URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new GetSpotZotOffers().execute(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Response", error.toString());
                        Toast.makeText(mactivity, "Check your Internet connection.", Toast.LENGTH_LONG).show();
                        ((HomeListViewActivity) mactivity).dissmissdialog();
                        utils.dismissdialog();
                        if (loading) { loading = false; page--; list.removeFooterView(progress); }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", Utils.getDatastring("userid", "", mactivity));
                System.out.println("id" + Utils.getDatastring("userid", "", mactivity));
                params.put("app_id", "YOUR_APP_ID");
                params.put("category_id", Utils.getDatastring("cataid", "", mactivity));
                // Category and all-stores filters come from values stored elsewhere and default to
                // empty strings.
                params.put("get_all_stores", Utils.getDatastring("alllist", "", mactivity));
                params.put("page", String.valueOf(page));
                // Page size fixed at 10, matching add and the short-page check in onPostExecute.
                params.put("per_page", "10");
                params.put("search", search.getText().toString());
                params.put("device_type", "android");
                params.put("method", "listRbxMerchants");

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // 30 second first timeout with one retry, after which the error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        postRequest.setRetryPolicy(policy);
        queue.add(postRequest);
    }

    String alertcheck;

    /**
     * Non-cancelable location prompt. OK opens the system location settings. Cancel stores
     * alershow "0" so later resumes skip the prompt, then either fetches the first page or, when
     * formlinkcheck is set, resets it and opens merchant detail.
     */
    public void dialogredeem(String text2) {

        final Dialog loadingDialog2 = new Dialog(mactivity);
        loadingDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog2.setContentView(R.layout.gpslayout);
        loadingDialog2.setCancelable(false);
        loadingDialog2.setCanceledOnTouchOutside(false);
        TextView ok = (TextView) loadingDialog2.findViewById(R.id.ok);
        TextView cancel = (TextView) loadingDialog2.findViewById(R.id.cancel);
        TextView text = (TextView) loadingDialog2.findViewById(R.id.textView2);

        text.setText(text2);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog2.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadingDialog2.cancel();
                String check = Utils.getDatastring("formlinkcheck", "0", mactivity);
                Utils.saveDataString("alershow", "0", mactivity);
                if (check.equalsIgnoreCase("0")) {
                    if (data != null && data.size()==0 && search.getText().length() == 0) {
                        networkcall();
                    }

                } else {
                    Utils.saveDataString("formlinkcheck", "0", mactivity);
                    ((HomeListViewActivity) mactivity).merchantdeatial();
                }

            }
        });

        loadingDialog2.show();
    }

    /**
     * Location alert whose OK opens the system location settings; Cancel only closes it.
     */
    public void alertbox(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                mactivity).create();

        // Setting Dialog Title
        alertDialog.setTitle("Location Services Disabled");
        alertDialog.setCancelable(false);

        // Setting Dialog Message
        alertDialog.setMessage(message);


        // Setting OK Button
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                });

        alertDialog.setButton2("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Keeps the host activity for all later calls; onCreateView and the tasks rely on it being set
     * first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity = activity;
    }

    /**
     * Pressing Enter in the search box runs the same reset and fetch as the search icon; only the
     * key-down of Enter is consumed, and other events return false.
     */
    private void serach() {
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    utils.hideKeyboard(mactivity);
                    total = 10;
                    start = 0;
                    page = 1;
                    loadmore.setEnabled(true);
                    data.clear();
                    if (adapter != null)

                    {
                        adapter.notifyDataSetChanged();
                        list.invalidate();
                    }
                    utils.showdialog();
                    networkcall();

                    handled = true;
                }
                return handled;
            }
        });
    }
    private void listpaging() {

        AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            // Runs on every scroll. When the last row is fully shown and nothing is loading, it
            // marks loading and, if the last reply said more pages exist, asks for the next page
            // with a footer spinner.
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    if (Utils.haveInternet(mactivity)) {
                        // Set before the flag check, so when flag is "0" loading stays true and
                        // this path does not fire again.
                        loading = true;
                        if (flag.equalsIgnoreCase("1")) {
                            page++;
                            list.addFooterView(progress);
                            networkcall();
                        }


                    }
                }
            }

        };
        list.setOnScrollListener(mScrollListener);


    }

    /**
     * True only when the last row is visible (for example, first 5 + visible 5 == total 10), that
     * row's bottom edge lies within the list's height, and no load is running.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {

        boolean value = (firstVisibleItem + visibleItemCount == totalItemCount)
                && (list.getChildAt(visibleItemCount - 1) != null)
                && (list.getChildAt(visibleItemCount - 1).getBottom() <= list
                .getHeight());
        if (value && !loading) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Back handling called by the host: a non-empty search is cleared and the unfiltered first
     * page is fetched again without the progress dialog, while an empty search finishes the host
     * activity.
     */
    public void onbackpress()
    {
        utils.hideKeyboard(mactivity);
        if(!search.getText().toString().equals(""))
        {
            search.setText("");
            total = 10;
            start = 0;
            page = 1;
            loadmore.setEnabled(true);
            data.clear();
            if (adapter != null)

            {
                adapter.notifyDataSetChanged();
                list.invalidate();
            }
            networkcall();

        }
        else {
            mactivity.finish();
        }
    }
}
