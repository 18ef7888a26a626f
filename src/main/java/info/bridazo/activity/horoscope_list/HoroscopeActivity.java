package info.bridazo.activity.horoscope_list;

import androidx.appcompat.app.AppCompatActivity;

public class HoroscopeActivity extends AppCompatActivity {
}
