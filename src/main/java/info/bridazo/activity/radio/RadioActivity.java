package info.bridazo.activity.radio;

import androidx.appcompat.app.AppCompatActivity;

public class RadioActivity extends AppCompatActivity {
}
