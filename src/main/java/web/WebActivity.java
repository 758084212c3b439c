/*
 * Opens a screen that shows a WebTransportModel's title in a bar and its page in a
 * WebHalfScreenFragment placed in flWeb. start packs the model into the intent as a Serializable
 * extra, and onCreate reads it back under the same key.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.basebean.bean.WebTransportModel;
import com.galmeto.base.R;

/** A full screen web page under a bar with its title and a back button. */
public class WebActivity extends AppCompatActivity {
    private static final String EXTRA_MODEL = "web_transport_model";

    public static void start(Context context, WebTransportModel model) {
        Intent intent = new Intent(context, WebActivity.class).putExtra(EXTRA_MODEL, model);
        // A non-activity context such as the application can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK, and startActivity throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The model must have been passed to start, since onCreate reads its title at once.
        WebTransportModel model = (WebTransportModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        ((TextView) findViewById(R.id.tvWebTitle)).setText(model.title);
        findViewById(R.id.tvWebBack).setOnClickListener(v -> finish());
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second page.
        if (savedInstanceState == null) {
            WebHalfScreenFragment fragment = new WebHalfScreenFragment();
            fragment.setWebTransportModel(model);
            getSupportFragmentManager().beginTransaction().add(R.id.flWeb, fragment).commit();
        }
    }
}
