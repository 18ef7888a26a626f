package info.bridazo.activity.horoscope_detail;

import androidx.appcompat.app.AppCompatActivity;

public class HoroscopeDetailActivity extends AppCompatActivity {
}
