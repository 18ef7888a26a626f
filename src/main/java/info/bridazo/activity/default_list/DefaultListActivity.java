package info.bridazo.activity.default_list;

import androidx.appcompat.app.AppCompatActivity;

public class DefaultListActivity extends AppCompatActivity {
}
