package info.bridazo.activity.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.bridazo.R;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.helper.StorageUtil;
import info.bridazo.model.RadioDataItem;
import info.bridazo.services.AudioPlayService;

import java.util.ArrayList;

/**
 * Lists the radio stations and drives AudioPlayService: a tap on the playing station pauses it, a
 * tap on any other plays that one. The service reports back through the play/pause listener, and
 * the reported row shows PLAYING, PAUSED or STOP.
 */
public class RadioActivity extends AppCompatActivity implements RadioView, AudioPlayService.OnPlayPauseListener {

    /** Set by AudioPlayService once it has taken a command. */
    public static boolean serviceStart;

    private View lay_loading, lay_no_internet, lay_no_data;
    private RecyclerView rv_radio;
    private final ArrayList<RadioDataItem> list = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RadioAdapter();
    /** The row the service last reported on, and what it reported. */
    private int statusPosition = -1;
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        ImageView toolbar_start_img = findViewById(R.id.toolbar_start_img);
        findViewById(R.id.toolbar_end_img).setVisibility(View.GONE);
        toolbar_start_img.setImageResource(R.drawable.ic_back);
        toolbar_start_img.setOnClickListener(view -> onBackPressed());
        toolbar_title.setText(getString(R.string.radio));

        lay_loading = findViewById(R.id.lay_loading);
        lay_no_internet = findViewById(R.id.lay_no_internet);
        lay_no_data = findViewById(R.id.lay_no_data);
        rv_radio = findViewById(R.id.rv_radio);
        rv_radio.setLayoutManager(new LinearLayoutManager(this));
        rv_radio.setAdapter(mAdapter);

        // The listener is static in the service, so any instance registers it.
        new AudioPlayService().setOnPlayPauseListener(this);

        if (Global.isNetworkAvailable(this)) {
            show(lay_loading);
            new RadioPresenter(this).getRadioListApi(PrefUtil.getStringPrefence(this, Common.prefUserId));
        } else {
            show(lay_no_internet);
        }
    }

    /** Shows one of the four panels and hides the others. */
    private void show(View panel) {
        for (View view : new View[]{lay_loading, lay_no_internet, lay_no_data, rv_radio}) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The service builds its queue from the stored list, so the list is stored before any row can
     * be tapped.
     */
    @Override
    public void onSuccess(ArrayList<RadioDataItem> stations) {
        new StorageUtil(this).storeAudio(stations);
        list.clear();
        list.addAll(stations);
        mAdapter.notifyDataSetChanged();
        show(rv_radio);
    }

    @Override
    public void noData() {
        show(lay_no_data);
    }

    private void play(int position) {
        boolean isPlaying = position == statusPosition && status.equals("PLAYING");
        startService(new Intent(this, AudioPlayService.class)
                .putExtra("position", position)
                .putExtra("isplaying", isPlaying));
    }

    @Override
    public void onPlayPause(String status, int position) {
        this.status = status;
        statusPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop(String status) {
        this.status = status;
        mAdapter.notifyDataSetChanged();
    }

    private class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RadioDataItem item = list.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_radio_name)).setText(item.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_radio_category)).setText(item.getCategory());
            ((TextView) holder.itemView.findViewById(R.id.tv_radio_status)).setText(position == statusPosition ? status : "");
            holder.itemView.setOnClickListener(view -> play(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
