package info.bridazo.activity.event_list;

import androidx.appcompat.app.AppCompatActivity;

public class EventListActivity extends AppCompatActivity {
}
