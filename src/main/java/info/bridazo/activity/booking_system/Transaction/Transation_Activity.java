/*
 * Fetches the signed-in user's transactions from a server and shows them in a list, switching
 * between loading, list, empty and offline panels. onCreate checks the network and either starts
 * Asynctask_Transaction or shows the offline panel. The task posts the stored user id in the
 * background and then hands the raw response to JsonParser on the main thread. JsonParser rebuilds
 * arrTransaction, picks the visible panel and notifies Adapter_Tras, which reads that same list
 * for every row. Tapping a row opens its PDF link in another app when the record has one.
 */
package info.bridazo.activity.booking_system.Transaction;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;

import info.bridazo.R;
import info.bridazo.activity.booking_system.JSONParser;
import info.bridazo.activity.booking_system.URLS;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Transation_Activity extends AppCompatActivity {

    /**
     * The four panels below are shown or hidden together by onCreate and JsonParser so that the
     * screen is in one state at a time.
     */
    ShimmerFrameLayout lay_loading;
    RelativeLayout lay_main;
    LinearLayout lay_no_data, lay_no_internet;
    ListView lstTransaction;
    /**
     * Shared by the adapter, the row click listener and JsonParser; JsonParser swaps in a new list
     * instead of clearing this one, and the adapter reads the field on every call, so it always
     * sees the current list.
     */
    ArrayList<Model_Transaction> arrTransaction = new ArrayList<>();
    Adapter_Trasaction Adapter_Tras;
    ImageView toolbar_end_img;
    TextView toolbar_title;
    private ImageView toolbar_start_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trasaction);
        init();

        // Both message panels start hidden; the branch below picks the panel that stays on screen.
        lay_no_data.setVisibility(View.GONE);
        lay_no_internet.setVisibility(View.GONE);

        // The network is checked only once, when the screen opens; this screen has no retry path.
        if (Global.isNetworkAvailable(this)) {
            lay_loading.setVisibility(View.VISIBLE);
            lay_main.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            // The request runs once per onCreate, and its outcome reaches the UI through
            // onPostExecute.
            new Asynctask_Transaction().execute();
        } else {
            lay_loading.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);
            lay_no_data.setVisibility(View.GONE);
        }
        Log.e("trasn", "calling transation");

    }

    /**
     * Binds the views and sets up the toolbar, then attaches the adapter while arrTransaction is
     * still empty, so the list shows no rows until JsonParser fills it.
     */
    private void init() {
        toolbar_end_img = findViewById(R.id.toolbar_end_img);
        toolbar_end_img.setVisibility(View.GONE);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Transaction");
        toolbar_start_img = findViewById(R.id.toolbar_start_img);
        toolbar_start_img.setImageResource(R.drawable.ic_back);

        lay_loading = findViewById(R.id.lay_loading);
        lay_main = findViewById(R.id.lay_main);
        lay_no_data = findViewById(R.id.lay_no_data);
        lay_no_internet = findViewById(R.id.lay_no_internet);
        lstTransaction = findViewById(R.id.lstTransaction);

        Adapter_Tras = new Adapter_Trasaction();
        lstTransaction.setAdapter(Adapter_Tras);

        toolbar_start_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rows map one to one onto arrTransaction, so the clicked position indexes the list
        // directly.
        lstTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pdf_url = arrTransaction.get(position).getPdf_url();
                // pdf_url is "" when the server sent a JSON null, so such rows ignore taps; for
                // example, a record with "pdf_url": null opens nothing.
                if (!pdf_url.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(pdf_url));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // If no installed app can open the link, the failure is only logged and the
                    // tap does nothing.
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Expects an object with a string "error" and, when it equals "0", a "data" array of
     * transaction records.
     */
    void JsonParser(String jsonStr) {
        // A failed request or an answer that cannot be read leaves the no-data panel shown.
        lay_no_data.setVisibility(View.VISIBLE);
        lay_main.setVisibility(View.GONE);
        if (jsonStr != null) {
            try {
                JSONObject jObj = new JSONObject(jsonStr);
                // A new list replaces the old one, so a second call never mixes old and new rows.
                arrTransaction = new ArrayList<>();
                String error = jObj.getString("error");
                // Only the exact string "0" counts as success; for {"error":"1"} the data array is
                // never read, the list stays empty and the no-data panel is shown.
                if (error.equals("0")) {
                    JSONArray jsonArray = jObj.getJSONArray("data");
                    // Each field is read with getString, which throws on a missing key, so one
                    // incomplete record stops the loop and sends control to the catch; only
                    // pdf_url accepts a JSON null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Model_Transaction obj = new Model_Transaction();
                        obj.setId(jsonObject.getString("id"));
                        obj.setUserId(jsonObject.getString("UserId"));
                        obj.setTempleId(jsonObject.getString("TempleId"));
                        obj.setFullname(jsonObject.getString("Fullname"));
                        obj.setMobile(jsonObject.getString("Mobile"));
                        obj.setEmail(jsonObject.getString("Email"));
                        obj.setProfilePic(jsonObject.getString("ProfilePic"));
                        obj.setAddress(jsonObject.getString("Address"));
                        obj.setCity(jsonObject.getString("City"));
                        obj.setState(jsonObject.getString("State"));
                        obj.setCountry(jsonObject.getString("Country"));
                        obj.setPinCode(jsonObject.getString("PinCode"));
                        obj.setIsAarti(jsonObject.getString("IsAarti"));
                        obj.setAarti_amount(jsonObject.getString("aarti_amount"));
                        obj.setIsPrasad(jsonObject.getString("IsPrasad"));
                        obj.setTemple_name(jsonObject.getString("temple_name"));
                        obj.setPrasad_amount(jsonObject.getString("prasad_amount"));
                        obj.setIsSringar(jsonObject.getString("IsSringar"));
                        obj.setSringar_amount(jsonObject.getString("sringar_amount"));
                        obj.setAarti_date(jsonObject.getString("aarti_date"));
                        obj.setAarti_timeslot(jsonObject.getString("aarti_timeslot"));
                        obj.setAarti_on_behalf(jsonObject.getString("aarti_on_behalf"));
                        obj.setPdf_url(jsonObject.isNull("pdf_url") ? "" : jsonObject.getString("pdf_url"));
                        obj.setTotal_amount(jsonObject.getString("total_amount"));
                        obj.setPymnt_status(jsonObject.getString("pymnt_status"));
                        arrTransaction.add(obj);
                    }
                }
                // An empty list, which happens with {"error":"0","data":[]} or any error value,
                // shows the no-data panel instead of the list.
                if (arrTransaction.size() == 0) {
                    lay_loading.setVisibility(View.GONE);
                    lay_no_data.setVisibility(View.VISIBLE);
                    lay_no_internet.setVisibility(View.GONE);
                    lay_main.setVisibility(View.GONE);
                } else {
                    lay_loading.setVisibility(View.GONE);
                    lay_no_data.setVisibility(View.GONE);
                    lay_no_internet.setVisibility(View.GONE);
                    lay_main.setVisibility(View.VISIBLE);
                }
                // The adapter is told to redraw from the newly assigned list.
                Adapter_Tras.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the HTTP request off the main thread. The response travels in the jsonStr field, not in
     * the task's result value.
     */
    private class Asynctask_Transaction extends AsyncTask<String, Void, String> {
        Dialog dd;
        JSONParser jsonParser = new JSONParser();
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lay_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                Log.e("user_id", PrefUtil.getStringPrefence(Transation_Activity.this, Common.prefUserId));
                // The user id comes from shared preferences and is written to the log before being
                // sent.
                nameValuePairs.add(new BasicNameValuePair("user_id", PrefUtil.getStringPrefence(Transation_Activity.this, Common.prefUserId)));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                // Any exception in the request is caught, which leaves jsonStr null; JsonParser
                // then keeps the no-data panel.
                jsonStr = jsonParser.makeHttpRequest(URLS.URL_GET_TRANSATION, "POST", nameValuePairs);
                Log.e("Responce : ", URLS.URL_GET_TRANSATION + " => " + jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Because this returns null, onPostExecute reads the response from jsonStr instead of
            // from its result argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading panel is hidden first, and JsonParser then chooses between the list and
            // the no-data panel.
            lay_loading.setVisibility(View.GONE);
            JsonParser(jsonStr);
        }
    }

    /**
     * Builds one row per transaction from arrTransaction, reusing recycled views through a view
     * holder.
     */
    class Adapter_Trasaction extends BaseAdapter {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * The count follows whatever list arrTransaction currently points to.
         */
        public int getCount() {
            return arrTransaction.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            holder holder;
            // A row layout is inflated only when no recycled view is passed in; its TextViews are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new holder();
                convertView = mInflater.inflate(R.layout.adapter_transation, null);
                holder.txtTraName = convertView.findViewById(R.id.txtTraName);
                holder.txtRs = convertView.findViewById(R.id.txtRs);
                holder.txtdate = convertView.findViewById(R.id.txtdate);
                convertView.setTag(holder);
            } else {
                holder = (holder) convertView.getTag();
            }
            holder.txtTraName.setText(arrTransaction.get(position).getTemple_name());
            // For example, a total_amount of "501" is shown as "Rs. 501".
            holder.txtRs.setText("Rs. " + arrTransaction.get(position).getTotal_amount());
            // The date and time slot are joined with a space after "on ".
            holder.txtdate.setText("on " + arrTransaction.get(position).getAarti_date() + " " + arrTransaction.get(position).getAarti_timeslot());
            return convertView;
        }

        class holder {
            TextView txtTraName, txtRs, txtdate;
        }
    }

}
