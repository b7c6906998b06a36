/*
 * Shows a yes/no exit prompt. Yes finishes this prompt and every activity below it in the task
 * that shares its affinity. No starts a fresh home screen and then closes the prompt.
 */
package com.lanvilin.idial.screen.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvilin.idial.screen.MainActivity;
import com.lanvilin.idial.screen.R;

/**
 * Opened by Back on the home screen: Yes closes the app, No opens the home screen again.
 */
public class ExitListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_list);

        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finishAffinity ends the app's stacked activities in this task, not just this
                // screen, so the app leaves to whatever was below it.
                finishAffinity();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ExitListActivity.this, MainActivity.class));
                // Finished after starting home, so Back from the new home screen does not land on
                // this prompt again.
                finish();
            }
        });
    }
}
