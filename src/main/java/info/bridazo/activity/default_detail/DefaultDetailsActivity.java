package info.bridazo.activity.default_detail;

import androidx.appcompat.app.AppCompatActivity;

public class DefaultDetailsActivity extends AppCompatActivity {
}
