package info.bridazo.activity.horoscope_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import info.bridazo.R;
import info.bridazo.helper.Global;

/** Belongs to a part not in this project: only its titled toolbar with back. */
public class HoroscopeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_toolbar);
        Global.setToolbar(this, "Horoscopes");
    }
}
